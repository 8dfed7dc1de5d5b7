// Replacement for the Google Drive Android API's DriveFolder (play-services-drive): the local app
// folder that new files go into.
package com.google.android.gms.drive;

import java.io.File;

public class DriveFolder {
    final File folder;

    DriveFolder(File folder) {
        this.folder = folder;
    }
}
