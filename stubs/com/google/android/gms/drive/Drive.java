// Replacement for the Google Drive Android API (play-services-drive), which can't be had here.
// The signed-in user's app folder is a folder on this machine, named by the system property
// "mycloset.drive.dir" (default: drive/appfolder under the app's files). Each Drive file is a
// folder named by its id that holds one file named by its title.
package com.google.android.gms.drive;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.io.File;

public final class Drive {
    public static final Scope SCOPE_APPFOLDER = new Scope("https://www.googleapis.com/auth/drive.appdata");

    private Drive() {
    }

    public static DriveClient getDriveClient(Context context, GoogleSignInAccount account) {
        return new DriveClient(appFolder(context, account));
    }

    public static DriveResourceClient getDriveResourceClient(Context context, GoogleSignInAccount account) {
        return new DriveResourceClient(appFolder(context, account));
    }

    private static File appFolder(Context context, GoogleSignInAccount account) {
        if (account == null) {
            throw new IllegalStateException("Not signed in");
        }
        String dir = System.getProperty("mycloset.drive.dir");
        return dir != null ? new File(dir) : new File(context.getFilesDir(), "drive/appfolder");
    }
}
