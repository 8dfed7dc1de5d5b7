// Replacement for the Google Drive Android API's DriveResourceClient (play-services-drive): creates,
// lists, queries, reads and deletes the files of the app folder on this machine (see Drive). Each
// call runs on the main thread after the caller returns, like the real API's callbacks.
package com.google.android.gms.drive;

import com.google.android.gms.drive.query.Query;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

public class DriveResourceClient {
    private final File appFolder;

    DriveResourceClient(File appFolder) {
        this.appFolder = appFolder;
    }

    public Task<DriveFolder> getAppFolder() {
        return Tasks.call(new Callable<DriveFolder>() {
            @Override
            public DriveFolder call() throws IOException {
                return new DriveFolder(folder(appFolder));
            }
        });
    }

    /**
     * New contents to write, kept in the hidden ".contents" folder until createFile names them.
     */
    public Task<DriveContents> createContents() {
        return Tasks.call(new Callable<DriveContents>() {
            @Override
            public DriveContents call() throws IOException {
                File file = new File(folder(new File(appFolder, ".contents")), UUID.randomUUID().toString());
                return new DriveContents(file, null, new FileOutputStream(file));
            }
        });
    }

    /**
     * Null contents fail here, whereas the real API takes null contents to mean an empty file.
     */
    public Task<DriveFile> createFile(final DriveFolder parent, final MetadataChangeSet changeSet, final DriveContents contents) {
        return Tasks.call(new Callable<DriveFile>() {
            @Override
            public DriveFile call() throws IOException {
                File dir = folder(new File(parent.folder, UUID.randomUUID().toString()));
                if (!contents.file.renameTo(new File(dir, changeSet.title))) {
                    throw new IOException("Cannot create " + changeSet.title);
                }
                return new DriveFile(new DriveId(dir));
            }
        });
    }

    /**
     * The files of the app folder that pass the query's filters, in its sort order.
     */
    public Task<MetadataBuffer> query(final Query query) {
        return Tasks.call(new Callable<MetadataBuffer>() {
            @Override
            public MetadataBuffer call() throws IOException {
                List<Metadata> found = new ArrayList<>();
                for (File dir : folder(appFolder).listFiles()) {
                    if (dir.getName().startsWith(".")) {
                        continue;
                    }
                    Metadata metadata = new Metadata(new DriveId(dir));
                    if (query.getFilter().matches(metadata)) {
                        found.add(metadata);
                    }
                }
                if (query.getSortOrder() != null) {
                    Collections.sort(found, query.getSortOrder());
                }
                return new MetadataBuffer(found);
            }
        });
    }

    /**
     * Opens the file for reading.
     */
    public Task<DriveContents> openFile(final DriveFile file, int mode) {
        // This stub ignores the mode and always gives a read stream with no write stream, while
        // the real API gives a write stream for MODE_WRITE_ONLY.
        return Tasks.call(new Callable<DriveContents>() {
            @Override
            public DriveContents call() throws IOException {
                File content = file.getDriveId().content();
                return new DriveContents(content, new FileInputStream(content), null);
            }
        });
    }

    public Task<Void> delete(final DriveFile file) {
        return Tasks.call(new Callable<Void>() {
            @Override
            public Void call() throws IOException {
                File dir = file.getDriveId().dir;
                File content = file.getDriveId().content();
                if (!content.delete() || !dir.delete()) {
                    throw new IOException("Cannot delete " + dir);
                }
                return null;
            }
        });
    }

    private static File folder(File dir) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        return dir;
    }
}
