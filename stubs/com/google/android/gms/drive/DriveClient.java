// Replacement for the Google Drive Android API's DriveClient (play-services-drive): the app
// folder is local, so a sync only makes sure that it exists.
package com.google.android.gms.drive;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

public class DriveClient {
    private final File appFolder;

    DriveClient(File appFolder) {
        this.appFolder = appFolder;
    }

    public Task<Void> requestSync() {
        return Tasks.call(new Callable<Void>() {
            @Override
            public Void call() throws IOException {
                if (!appFolder.isDirectory() && !appFolder.mkdirs()) {
                    throw new IOException("Cannot create " + appFolder);
                }
                return null;
            }
        });
    }
}
