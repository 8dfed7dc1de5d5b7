// Replacement for the Google Drive Android API's SortOrder (play-services-drive): orders query
// results by the fields added, the first one first.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Unlike the Drive API's SortOrder, this one is a local Comparator and sorts only descending; the
 * real builder also has addSortAscending.
 */
public class SortOrder implements Comparator<Metadata> {
    private final List<SortableField> descending;

    private SortOrder(List<SortableField> descending) {
        this.descending = descending;
    }

    @Override
    public int compare(Metadata first, Metadata second) {
        for (SortableField field : descending) {
            int result = field.valueOf(second).compareTo(field.valueOf(first));
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    public static class Builder {
        private final List<SortableField> descending = new ArrayList<>();

        public Builder addSortDescending(SortableField field) {
            descending.add(field);
            return this;
        }

        public SortOrder build() {
            return new SortOrder(descending);
        }
    }
}
