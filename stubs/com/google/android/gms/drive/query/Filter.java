// Replacement for the Google Drive Android API's query Filter (play-services-drive): a test on a
// file's metadata.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

public interface Filter {
    boolean matches(Metadata metadata);
}
