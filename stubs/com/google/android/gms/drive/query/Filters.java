// Replacement for the Google Drive Android API's query Filters (play-services-drive).
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

public final class Filters {
    private Filters() {
    }

    public static Filter eq(final SearchableField field, final Object value) {
        return new Filter() {
            @Override
            public boolean matches(Metadata metadata) {
                // Tested here on local metadata; the Drive API's filters have no matches method.
                return value.equals(field.valueOf(metadata));
            }
        };
    }

    public static Filter not(final Filter filter) {
        return new Filter() {
            @Override
            public boolean matches(Metadata metadata) {
                return !filter.matches(metadata);
            }
        };
    }
}
