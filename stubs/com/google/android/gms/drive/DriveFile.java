// Replacement for the Google Drive Android API's DriveFile (play-services-drive): one file of the
// local app folder.
package com.google.android.gms.drive;

public class DriveFile {
    public static final int MODE_READ_ONLY = 268435456;

    private final DriveId driveId;

    DriveFile(DriveId driveId) {
        this.driveId = driveId;
    }

    public DriveId getDriveId() {
        return driveId;
    }
}
