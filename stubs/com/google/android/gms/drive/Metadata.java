// Replacement for the Google Drive Android API's Metadata (play-services-drive): read from the
// file's folder in the local app folder. Deleting there is final, so nothing is ever trashed.
package com.google.android.gms.drive;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class Metadata {
    private final DriveId driveId;
    private final File content;

    Metadata(DriveId driveId) throws IOException {
        this.driveId = driveId;
        this.content = driveId.content();
    }

    public DriveId getDriveId() {
        return driveId;
    }

    public String getTitle() {
        return content.getName();
    }

    public boolean isFolder() {
        return content.isDirectory();
    }

    public boolean isRestricted() {
        return !content.canRead();
    }

    public boolean isTrashed() {
        return false;
    }

    public Date getCreatedDate() {
        return new Date(driveId.dir.lastModified());
    }

    public Date getModifiedDate() {
        return new Date(content.lastModified());
    }
}
