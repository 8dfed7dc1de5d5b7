// Replacement for the Google Drive Android API's DriveId (play-services-drive): a file's id is the
// name of the folder in the local app folder that holds it.
package com.google.android.gms.drive;

import java.io.File;
import java.io.IOException;

public class DriveId {
    final File dir;

    DriveId(File dir) {
        this.dir = dir;
    }

    /**
     * The one file in this id's folder, named by the title.
     */
    File content() throws IOException {
        File[] files = dir.listFiles();
        if (files == null || files.length != 1) {
            throw new IOException("No such file: " + dir.getName());
        }
        return files[0];
    }

    public DriveFile asDriveFile() {
        return new DriveFile(this);
    }

    public String encodeToString() {
        return "DriveId:" + dir.getName();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DriveId && ((DriveId) other).dir.equals(dir);
    }

    @Override
    public int hashCode() {
        return dir.hashCode();
    }

    @Override
    public String toString() {
        return encodeToString();
    }
}
