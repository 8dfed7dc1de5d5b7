// Replacement for the Google Drive Android API's MetadataBuffer (play-services-drive): the results
// of a query of the local app folder.
package com.google.android.gms.drive;

import java.util.Iterator;
import java.util.List;

public class MetadataBuffer implements Iterable<Metadata> {
    private final List<Metadata> metadata;

    MetadataBuffer(List<Metadata> metadata) {
        this.metadata = metadata;
    }

    @Override
    public Iterator<Metadata> iterator() {
        return metadata.iterator();
    }
}
