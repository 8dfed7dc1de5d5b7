// Replacement for the Google Drive Android API's DriveContents (play-services-drive): the open
// stream of one file of the local app folder.
package com.google.android.gms.drive;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public class DriveContents {
    final File file;
    private final InputStream inputStream;
    private final OutputStream outputStream;

    DriveContents(File file, InputStream inputStream, OutputStream outputStream) {
        this.file = file;
        this.inputStream = inputStream;
        this.outputStream = outputStream;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }
}
