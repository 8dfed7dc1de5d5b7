// Replacement for the Google Drive Android API's SortableField (play-services-drive): the metadata
// fields that a query can sort by.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

import java.util.Date;

public final class SortableField {
    public static final SortableField MODIFIED_DATE = new SortableField();

    private SortableField() {
    }

    Date valueOf(Metadata metadata) {
        return metadata.getModifiedDate();
    }
}
