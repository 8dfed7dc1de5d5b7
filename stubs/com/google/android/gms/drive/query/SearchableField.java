// Replacement for the Google Drive Android API's SearchableField (play-services-drive): the
// metadata fields that a query can filter on.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

public final class SearchableField {
    public static final SearchableField TITLE = new SearchableField();
    public static final SearchableField TRASHED = new SearchableField();

    private SearchableField() {
    }

    Object valueOf(Metadata metadata) {
        return this == TITLE ? metadata.getTitle() : (Object) metadata.isTrashed();
    }
}
