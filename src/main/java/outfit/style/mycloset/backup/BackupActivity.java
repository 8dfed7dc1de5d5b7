/*
 * Signs the user in to Google with the Drive app-folder scope, then backs up or restores the local
 * database file and the images in the app's external app_image pictures folder. A backup runs
 * startBackup, finishBackup, uploadDatabase, uploadImages with one uploadFile per image, then
 * recordBackupSuccess and deleteOldFiles. A restore runs startRestore, restoreDatabase,
 * restoreDatabaseFromDrive, restoreImages and checkRestoreComplete, which returns to MainActivity.
 * The two Drive clients are assigned only in onActivityResult after a successful sign-in, so
 * sign-in must come first. Uploads, deletes and image downloads share one set of counters, and
 * busy blocks the back button while work runs.
 */
package outfit.style.mycloset.backup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveClient;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.google.android.gms.drive.query.SortOrder;
import com.google.android.gms.drive.query.SortableField;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import db.DateUtils;
import db.DatabaseManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import outfit.style.mycloset.MainActivity;
import outfit.style.mycloset.R;
import outfit.style.mycloset.common.CacheBase;

public class BackupActivity extends Activity {

    /**
     * Request code for the Google sign-in screen; onActivityResult handles only this code, so any
     * other result reaching this activity is ignored.
     */
    private static final int REQUEST_CODE_SIGN_IN = 0;
    /**
     * Both Drive clients stay null until onActivityResult receives RESULT_OK for the sign-in
     * request and builds them from the last signed-in account. Every Drive call in the backup and
     * restore paths dereferences them, so those paths can only run after a successful sign-in.
     */
    private DriveClient driveClient;
    private DriveResourceClient driveResourceClient;

    /**
     * Read from the "Type" extra in onCreate, with -1 when the extra is absent. A value of 1 opens
     * sign-in as soon as the activity is created. A value of 2 starts a restore, without a
     * confirmation dialog, right after sign-in, and also lets the back button work while busy.
     */
    private int launchType;

    /**
     * These four views carry the screen's state: loadingView is shown while a transfer runs,
     * actionsView holds the backup and restore buttons, loginView starts sign-in, and skipView
     * leaves for the main screen. Each path below switches their visibility itself when it starts,
     * succeeds or fails.
     */
    private View loadingView;
    private View actionsView;
    private View loginView;
    private View skipView;
    /**
     * Non-cancelable progress dialog shown by signIn. Both branches of the sign-in result dismiss
     * it, each time inside try/catch, so an exception from dismiss cannot stop the rest of the
     * result handling.
     */
    private MaterialDialog loginDialog;
    /**
     * Set to true when a backup or restore starts, and set back to false when that path ends in
     * success or in an error dialog. While it is true, onBackPressed ignores the back button
     * unless launchType is 2.
     */
    private boolean busy;

    /**
     * Filled by showLastBackupTime with either the last error time in red or the last successful
     * backup time in green, or hidden when neither is stored.
     */
    private TextView lastBackupText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keep the screen on while syncing
        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        setContentView(R.layout.activity_backup);

        loadingView = findViewById(R.id.llSyncLoading);
        lastBackupText = findViewById(R.id.tvLastBackup);
        skipView = findViewById(R.id.llSkip);

        // Skip leaves without any transfer; goToMain starts MainActivity and finishes this
        // activity.
        findViewById(R.id.llSkip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToMain();
            }
        });

        loginView = findViewById(R.id.llLogin);
        loginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signIn();
            }
        });

        actionsView = findViewById(R.id.llActions);
        // Backup and restore each go through a confirmation dialog first. Only the positive button
        // starts the work, and cancel simply closes the dialog.
        findViewById(R.id.llBackup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(BackupActivity.this)
                        .content(R.string.confirm_backup).positiveText(R.string.backup).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction action) {
                        startBackup();
                    }
                }).negativeText(R.string.cancel).negativeColorRes(R.color.md_grey_500)
                        .show();

            }
        });

        findViewById(R.id.llRestore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MaterialDialog.Builder(BackupActivity.this)
                        .content(R.string.confirm_restore).positiveText(R.string.restore).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction action) {
                        startRestore();
                    }
                }).negativeText(R.string.cancel).negativeColorRes(R.color.md_grey_500)
                        .show();
            }
        });

        // Without the extra the value is -1, so the user has to tap the login view; a value of 2
        // is acted on only later, in the sign-in success handling.
        launchType = getIntent().getIntExtra("Type", -1);
        if (launchType == 1) {
            signIn();
        }

        // Reads only stored strings and needs no Drive client, so the last backup status is shown
        // even before the user signs in.
        showLastBackupTime();
    }

    /**
     * Shows the loading view, hides the actions and skip views, and sets busy before any network
     * work, so the screen reflects the transfer while it runs.
     */
    public void startBackup() {
        loadingView.setVisibility(View.VISIBLE);
        actionsView.setVisibility(View.GONE);
        skipView.setVisibility(View.GONE);
        busy = true;
        // The outcome of the sync request does not change the path: success and failure both go on
        // to finishBackup. A refused or failed sync therefore never stops the backup itself.
        driveClient
                .requestSync()
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        BackupActivity.this.finishBackup();
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        e.printStackTrace();
                        BackupActivity.this.finishBackup();
                    }
                });

    }

    // Uploads the database and the images; the earlier backup's files are deleted only once all of
    // them are up (recordBackupSuccess), so a failed upload leaves that backup in place
    public void finishBackup() {
        // deleteOldFiles keeps exactly the IDs in this list. Clearing it at the start of each run
        // stops IDs left from an earlier run in this activity from sparing those files from
        // deletion.
        uploadedFiles.clear();
        uploadDatabase(new ResultCallback() {
            @Override
            public void onSuccess() {
                uploadImages();
            }

            @Override
            public void onFailure() {
                // If the database upload fails, no image is uploaded and deleteOldFiles never
                // runs. The stored error time makes showLastBackupTime report a failure until a
                // later recordBackupSuccess clears it, and Try again reruns the whole backup from
                // startBackup.
                loadingView.setVisibility(View.GONE);
                actionsView.setVisibility(View.VISIBLE);
                busy = false;
                CacheBase.getInstance().putString("LAST_BACKUP_ERROR", DateUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
                new MaterialDialog.Builder(BackupActivity.this)
                        .content(R.string.confirm_backup_faild).cancelable(false).positiveText(R.string.try_again).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction action) {
                        startBackup();
                    }
                }).negativeText(R.string.cancel)
                        .show();
            }
        });
    }


    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity to the front and removes the
     * activities above it, and finish removes this one, so back does not return to this screen.
     */
    public void goToMain() {
        Intent intent = new Intent(BackupActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }


    /**
     * Mirrors startBackup: it switches the views and sets busy, then continues to restoreDatabase
     * whether the sync request succeeds or fails.
     */
    public void startRestore() {
        try {
            loadingView.setVisibility(View.VISIBLE);
            actionsView.setVisibility(View.GONE);
            skipView.setVisibility(View.GONE);
            busy = true;
            driveClient
                    .requestSync()
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            restoreDatabase();
                        }
                    }).addOnFailureListener(this, new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    restoreDatabase();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();

        }

    }


    public void restoreDatabase() {
        // The local database is closed before the Drive query starts and stays closed through the
        // download. restoreDatabaseFromDrive then passes the downloaded stream to replaceDatabase.
        DatabaseManager.getInstance().closeDatabase();
        restoreDatabaseFromDrive(new ResultCallback() {
            @Override
            public void onSuccess() {
                restoreImages();
            }

            @Override
            public void onFailure() {
                // On failure the actions and skip views come back, busy is cleared, and Try again
                // goes through startRestore, which requests a sync and closes the database again
                // before retrying.
                loadingView.setVisibility(View.GONE);
                actionsView.setVisibility(View.VISIBLE);
                skipView.setVisibility(View.VISIBLE);
                busy = false;
                new MaterialDialog.Builder(BackupActivity.this)
                        .content(R.string.confirm_restore_faild)
                        .cancelable(false)
                        .positiveText(R.string.try_again)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction action) {
                                startRestore();
                            }
                        }).negativeText(R.string.cancel).negativeColorRes(R.color.md_grey_500)
                        .show();
            }
        });
    }

    /**
     * The progress dialog is shown before the Google sign-in screen is launched; the result
     * arrives in onActivityResult under REQUEST_CODE_SIGN_IN.
     */
    private void signIn() {
        loginDialog = new MaterialDialog.Builder(this)
                .content(R.string.loging).cancelable(false).progress(true, 0).show();
        startActivityForResult(buildSignInClient().getSignInIntent(), REQUEST_CODE_SIGN_IN);
    }

    /**
     * Builds on the default sign-in options and adds only the Drive app-folder scope, the folder
     * where every upload in this class is created.
     */
    private GoogleSignInClient buildSignInClient() {
        GoogleSignInOptions signInOptions =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestScopes(Drive.SCOPE_APPFOLDER)
                        .build();

        return GoogleSignIn.getClient(this, signInOptions);
    }

    /**
     * Shared by uploadImages with uploadFile, by deleteOldFiles and by restoreImages, and each
     * resets them before it starts its batch. The Task listeners that update them run on the main
     * thread, which is the default for Task listeners, so the increments are not interleaved.
     */
    int totalFiles = 0;
    int processedCount = 0;
    int failedCount = 0;
    // The files this backup has uploaded, which deleteOldFiles keeps
    private final List<DriveId> uploadedFiles = new ArrayList<>();

    /**
     * Lists only the entries directly inside app_image and skips subdirectories without descending
     * into them. listFiles returns null when the folder is missing or cannot be read, and that
     * case is treated like an empty folder. All uploads are started together, and the counters
     * decide when the batch is finished.
     */
    public void uploadImages() {
        File externalRoot = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        final File root = new File(externalRoot, "app_image");
        File[] listFile = root.listFiles();
        List<File> files = new ArrayList<>();
        if (listFile != null) {
            for (int i = 0; i < listFile.length; i++) {
                File fileImage = listFile[i];
                if (!fileImage.isDirectory()) {
                    Log.d("ListFileImages", fileImage.getName());
                    files.add(fileImage);
                }
            }
        }
        // With no images, the database upload alone counts as a complete backup, so the UI is
        // reset and recordBackupSuccess runs right away.
        if (files.isEmpty()) {
            loadingView.setVisibility(View.GONE);
            actionsView.setVisibility(View.VISIBLE);
            busy = false;
            skipView.setVisibility(View.VISIBLE);
            recordBackupSuccess();
            return;
        }
        // The counters are set before any upload starts, and the callbacks only run later on the
        // main thread. For example, with 3 images totalFiles is 3, and only the third callback to
        // arrive ends the batch.
        totalFiles = files.size();
        processedCount = 0;
        failedCount = 0;
        for (File file : files) {
            uploadFile(file);
        }

    }

    /**
     * Uploads one image to the app folder under its own file name. If the file cannot be opened or
     * read, the upload fails and is counted as failed, so no empty or partial copy is created.
     */
    private void uploadFile(final File file) {
        // The app folder and a new contents object are requested in parallel, and whenAll finishes
        // once both are done. If either failed, getResult throws inside the continuation, which
        // fails the chained task and sends it to the failure listener.
        Task<DriveFolder> getAppFolderTask = driveResourceClient.getAppFolder();
        Task<DriveContents> createContentsTask = driveResourceClient.createContents();
        Tasks.whenAll(getAppFolderTask, createContentsTask)
                .continueWithTask(task -> {
                    DriveFolder parent = getAppFolderTask.getResult();
                    DriveContents contents = createContentsTask.getResult();
                    OutputStream outputStream = contents.getOutputStream();
                    InputStream fileInput = null;
                    try {
                        // If the image cannot be opened, the Drive output stream is closed first
                        // and the exception is then rethrown, so the task fails and createFile is
                        // never reached.
                        fileInput = new FileInputStream(file);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        outputStream.close();
                        throw e;
                    }
                    // Copies in 1 KB chunks until read returns -1 at the end of the file. The
                    // finally block closes both streams whether or not the copy succeeds.
                    byte[] buf = new byte[1024];
                    int len;
                    try {
                        if (fileInput != null) {
                            while ((len = fileInput.read(buf)) > 0) {
                                outputStream.write(buf, 0, len);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw e;
                    } finally {
                        if (fileInput != null)
                            fileInput.close();
                        outputStream.close();
                    }

                    // The Drive title is the local file name, and restoreImages later writes each
                    // download back under its title, so names must stay unique within app_image.
                    MetadataChangeSet changeSet =
                            new MetadataChangeSet.Builder()
                                    .setTitle(file.getName())
                                    .setStarred(true)
                                    .build();
                    // createFile commits the written contents as a new file in the app folder; its
                    // DriveFile result is what the success listener receives.
                    return driveResourceClient.createFile(parent, changeSet, contents);
                })
                .addOnSuccessListener(this,
                        driveFile -> {
                            // The new ID is recorded before the batch can finish, so
                            // deleteOldFiles, which runs only after the last upload, keeps this
                            // file.
                            uploadedFiles.add(driveFile.getDriveId());
                            processedCount++;
                            // Only the last callback to arrive goes on. For example, with 3 images
                            // where the second fails, the callbacks arrive as success, failure,
                            // success; the third sees processedCount 3 and failedCount 1 and shows
                            // the retry dialog.
                            if (processedCount < totalFiles) {
                                return;
                            }
                            loadingView.setVisibility(View.GONE);
                            actionsView.setVisibility(View.VISIBLE);
                            skipView.setVisibility(View.VISIBLE);
                            busy = false;
                            if (failedCount <= 0) {
                                // When every image succeeded, a sync is requested and
                                // recordBackupSuccess stores the time and deletes the earlier
                                // backup's files.
                                driveClient.requestSync();
                                recordBackupSuccess();
                            } else {
                                // When any image failed, the error time is stored and shown, and
                                // the earlier backup is left in place, because deleteOldFiles runs
                                // only from recordBackupSuccess.
                                CacheBase.getInstance().putString("LAST_BACKUP_ERROR", DateUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
                                new MaterialDialog.Builder(BackupActivity.this)
                                        .content(R.string.confirm_backup_faild).cancelable(false).positiveText(R.string.try_again).onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction action) {
                                        startBackup();
                                    }
                                }).negativeText(R.string.cancel).negativeColorRes(R.color.md_grey_500)
                                        .show();
                                showLastBackupTime();
                            }
                        })
                .addOnFailureListener(this, e -> {
                    // A failed upload counts toward both processedCount and failedCount, so when a
                    // failure is the last callback the batch ends with the error time stored and
                    // the retry dialog shown.
                    processedCount++;
                    failedCount++;
                    if (processedCount < totalFiles) {
                        return;
                    }
                    loadingView.setVisibility(View.GONE);
                    actionsView.setVisibility(View.VISIBLE);
                    busy = false;
                    if (failedCount <= 0) {
                        driveClient.requestSync();
                    } else {
                        CacheBase.getInstance().putString("LAST_BACKUP_ERROR", DateUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
                        new MaterialDialog.Builder(BackupActivity.this)
                                .content(R.string.confirm_backup_faild).cancelable(false).positiveText(R.string.try_again).onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction action) {
                                startBackup();
                            }
                        }).negativeText(R.string.cancel).negativeColorRes(R.color.md_grey_500)
                                .show();
                        showLastBackupTime();
                    }
                });
    }

    /**
     * Clearing LAST_BACKUP_ERROR is required, because showLastBackupTime shows an error whenever
     * that key is non-empty, even if a newer successful backup exists. The new backup is complete
     * here, so the earlier backup's files are deleted; any that fail to go are deleted by the next
     * backup.
     */
    private void recordBackupSuccess() {
        CacheBase.getInstance().clear("LAST_BACKUP_ERROR");
        busy = false;
        // Stored in the same yyyy-MM-dd HH:mm:ss pattern that showLastBackupTime parses, so the
        // write and the read have to keep matching patterns.
        CacheBase.getInstance().putString("LAST_BACKUP", DateUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
        showLastBackupTime();
        // Both callbacks are empty: the UI already shows success, and a failed delete only leaves
        // old files for the next backup to remove.
        deleteOldFiles(new ResultCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * The error key is checked first, so a stored error hides any stored success time. Each stored
     * value is parsed with the yyyy-MM-dd HH:mm:ss pattern and shown as a short date and time in
     * the device's locale.
     */
    private void showLastBackupTime() {
        try {
            String lastBackupError = CacheBase.getInstance().getString("LAST_BACKUP_ERROR");
            if (lastBackupError != null && lastBackupError.length() > 0) {
                Date date = DateUtils.parse(lastBackupError, "yyyy-MM-dd HH:mm:ss");
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
// format it as per your requirement
                String formattedDate = (java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.SHORT, java.text.DateFormat.SHORT, Locale.getDefault()))
                        .format(date);
                System.out.println("Date: " + formattedDate);
                // The error time is shown through the last_backup_error string in red, which
                // recordBackupSuccess clears again after the next complete backup.
                lastBackupText.setText(getString(R.string.last_backup_error, formattedDate));
                lastBackupText.setTextColor(ContextCompat.getColor(BackupActivity.this, R.color.md_red_500));
                lastBackupText.setVisibility(View.VISIBLE);

            } else {
                String lastBackup = CacheBase.getInstance().getString("LAST_BACKUP");
                if (lastBackup != null && lastBackup.length() > 0) {
                    Date date = DateUtils.parse(lastBackup, "yyyy-MM-dd HH:mm:ss");
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
// format it as per your requirement
                    String formattedDate = (java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.SHORT, java.text.DateFormat.SHORT, Locale.getDefault()))
                            .format(date);
                    System.out.println("Date: " + formattedDate);
                    lastBackupText.setText(getString(R.string.last_backup, formattedDate));
                    lastBackupText.setVisibility(View.VISIBLE);
                    lastBackupText.setTextColor(ContextCompat.getColor(BackupActivity.this, R.color.md_green_500));
                } else {
                    // Neither key holds a value, for example before any backup has been made, so
                    // the status line is hidden.
                    lastBackupText.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            // Any exception while reading, parsing or formatting is only printed, so the status
            // text keeps whatever it showed before.
            ex.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        // Back is ignored silently while a transfer runs, so the user cannot leave in the middle
        // of one, except when the activity was launched with type 2.
        if (launchType == 2 || !busy) {
            super.onBackPressed();
        }
    }

    /**
     * Completion signal between the chained Drive steps: uploadDatabase, restoreDatabaseFromDrive
     * and deleteOldFiles report their outcome through it, and the caller decides the next step.
     */
    public interface ResultCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * Uses the same parallel-folder-and-contents pattern as uploadFile, but reads the file at
     * DatabaseManager's database path and names the result closet.db. restoreDatabaseFromDrive
     * searches for that title and restoreImages leaves it out, so the title must stay the same in
     * all three places.
     */
    private void uploadDatabase(ResultCallback callBack) {
        Task<DriveFolder> getAppFolderTask = driveResourceClient.getAppFolder();
        Task<DriveContents> createContentsTask = driveResourceClient.createContents();
        Tasks.whenAll(getAppFolderTask, createContentsTask)
                .continueWithTask(task -> {
                    DriveFolder parent = getAppFolderTask.getResult();
                    DriveContents contents = createContentsTask.getResult();
                    OutputStream outputStream = contents.getOutputStream();
                    InputStream fileInput = null;
                    try {
                        // If the database file is missing, the Drive output stream is closed and
                        // the exception is rethrown, so the callback receives onFailure and no
                        // image is uploaded.
                        File fileDb = new File(DatabaseManager.getInstance().getDatabasePath());
                        fileInput = new FileInputStream(fileDb);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        outputStream.close();
                        throw e;
                    }
                    byte[] buf = new byte[1024];
                    int len;
                    try {
                        if (fileInput != null) {
                            while ((len = fileInput.read(buf)) > 0) {
                                outputStream.write(buf, 0, len);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw e;
                    } finally {
                        if (fileInput != null) {
                            fileInput.close();
                        }
                        outputStream.close();
                    }

                    MetadataChangeSet changeSet =
                            new MetadataChangeSet.Builder()
                                    .setTitle("closet.db")
                                    .setStarred(true)
                                    .build();
                    return driveResourceClient.createFile(parent, changeSet, contents);
                })
                .addOnSuccessListener(this, driveFile -> {
                    Log.e("drive-quickstart", "addOnSuccessListener" + driveFile.getDriveId().encodeToString());
                    // The database ID is added to uploadedFiles before onSuccess starts the image
                    // uploads, so the new database copy survives deleteOldFiles.
                    uploadedFiles.add(driveFile.getDriveId());
                    callBack.onSuccess();
                })
                .addOnFailureListener(this, e -> {
                    Log.e("drive-quickstart", "Unable to create file", e);
                    callBack.onFailure();
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        switch (requestCode) {
            case REQUEST_CODE_SIGN_IN:
                // Cancelled or failed sign-in shows the skip view, closes the progress dialog and
                // shows an error toast. The login view is not hidden, so the user can try again.
                if (resultCode != RESULT_OK) {
                    try {
                        skipView.setVisibility(View.VISIBLE);
                        loginDialog.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    try {
                        Toasty.error(this, getString(R.string.login_error), Toast.LENGTH_SHORT).show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }


                } else {
                    try {
                        Log.i("drive-quickstart", "Signed in successfully.");
                        // The clients are built from getLastSignedInAccount rather than from the
                        // result intent; both use the same account.
                        driveClient = Drive.getDriveClient(this, GoogleSignIn.getLastSignedInAccount(this));
                        driveResourceClient = Drive.getDriveResourceClient(this, GoogleSignIn.getLastSignedInAccount(this));
                        // Both outcomes of this sync reveal the actions, hide the login view, show
                        // the success toast and start a restore for launchType 2. Only the success
                        // branch also refreshes the last-backup line.
                        driveClient
                                .requestSync()
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        actionsView.setVisibility(View.VISIBLE);
                                        loginView.setVisibility(View.GONE);
                                        try {
                                            loginDialog.dismiss();
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                        Toasty.success(BackupActivity.this, getString(R.string.login_success), Toast.LENGTH_SHORT).show();
                                        skipView.setVisibility(View.VISIBLE);
                                        showLastBackupTime();
                                        if (launchType == 2) {
                                            // With launchType 2 the restore begins straight away,
                                            // without the confirmation dialog the restore button
                                            // shows.
                                            startRestore();
                                        }
                                    }
                                }).addOnFailureListener(this, new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                try {
                                    loginDialog.dismiss();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                actionsView.setVisibility(View.VISIBLE);
                                loginView.setVisibility(View.GONE);
                                skipView.setVisibility(View.VISIBLE);
                                Toasty.success(BackupActivity.this, getString(R.string.login_success), Toast.LENGTH_SHORT).show();
                                if (launchType == 2) {
                                    startRestore();
                                }
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Looks for non-trashed files titled closet.db, newest modification first, and uses only the
     * first match, so when several copies exist the most recently modified one replaces the local
     * database.
     */
    public void restoreDatabaseFromDrive(ResultCallback callBack) {
        SortOrder sortOrder =
                new SortOrder.Builder()
                        .addSortDescending(SortableField.MODIFIED_DATE).build();

        Query query = new Query.Builder()
                .addFilter(Filters.eq(SearchableField.TITLE, "closet.db"))
                .addFilter(Filters.eq(SearchableField.TRASHED, false))
                .setSortOrder(sortOrder)
                .build();
        Task<MetadataBuffer> queryTask = driveResourceClient.query(query);
        queryTask.addOnSuccessListener(this,
                        new OnSuccessListener<MetadataBuffer>() {
                            @Override
                            public void onSuccess(MetadataBuffer metadataBuffer) {
                                Iterator<Metadata> iterator = metadataBuffer.iterator();
                                // With no match, onFailure runs and the loop below does not run,
                                // so the callback fires exactly once.
                                if (!iterator.hasNext()) {
                                    callBack.onFailure();
                                }
                                while (iterator.hasNext()) {
                                    Metadata metadata = iterator.next();
                                    Task<DriveContents> openFileTask =
                                            driveResourceClient.openFile(metadata.getDriveId().asDriveFile(), DriveFile.MODE_READ_ONLY);
                                    openFileTask.addOnSuccessListener(new OnSuccessListener<DriveContents>() {
                                                @Override
                                                public void onSuccess(DriveContents driveContents) {
                                                    handleContents(driveContents);
                                                }

                                                public void handleContents(DriveContents driveContents) {
                                                    try {
                                                        // The downloaded stream goes straight to
                                                        // replaceDatabase; any exception there reports
                                                        // failure, which leads to the restore retry dialog.
                                                        DatabaseManager.getInstance().replaceDatabase(driveContents.getInputStream());
                                                        callBack.onSuccess();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        callBack.onFailure();
                                                    }
                                                }
                                            })
                                            .addOnFailureListener(new OnFailureListener() {
                                                @Override
                                                public void onFailure(Exception e) {
                                                    callBack.onFailure();
                                                }
                                            });
                                    // Stops after opening the first match, so at most one database
                                    // is downloaded.
                                    break;
                                }
                            }
                        })
                .addOnFailureListener(this, e -> {
                    Log.e("drive-quickstart", "Error retrieving files", e);
                    callBack.onFailure();
                });

    }


    /**
     * Deletes every non-trashed, non-folder file the query returns, except those this backup
     * uploaded. There is no title filter, so the database and all images go alike.
     * recordBackupSuccess runs this only after every upload has succeeded.
     */
    private void deleteOldFiles(ResultCallback callBack) {
        // No title filter is set, so every file the query returns is a candidate; the sort order
        // does not affect the result, because every candidate is handled.
        SortOrder sortOrder =
                new SortOrder.Builder()
                        .addSortDescending(SortableField.MODIFIED_DATE).build();

        Query query = new Query.Builder()
                .addFilter(Filters.eq(SearchableField.TRASHED, false))
                .setSortOrder(sortOrder)
                .build();
        Task<MetadataBuffer> queryTask = driveResourceClient.query(query);
        queryTask
                .addOnSuccessListener(this,
                        metadataBuffer -> {
                            List<Metadata> metadatas = new ArrayList<>();
                            int lengGuid = "7b85bca3-e81b-4ca5-8837-88ab65eece0d1484833539.jpg".length();
                            for (Metadata metadata : metadataBuffer) {
                                Log.e("drive-quickstart",
                                        "Metadata : " + metadata.getDriveId() + " _ " + metadata.getTitle() + " " + metadata.isRestricted() + metadata.getCreatedDate().toString());
                                // For example, if the earlier backup left closet.db and a.jpg and
                                // this run uploaded new copies of both, the new IDs are in
                                // uploadedFiles and only the two old entries are deleted, so
                                // totalFiles becomes 2.
                                if (metadata.isFolder() || uploadedFiles.contains(metadata.getDriveId())) {
                                    continue;
                                }
                                metadatas.add(metadata);

                            }

                            // Reusing the shared counters is possible here because
                            // recordBackupSuccess runs only after the upload batch has finished.
                            totalFiles = metadatas.size();
                            processedCount = 0;
                            failedCount = 0;
                            // Nothing to delete, such as on the first backup, counts as success
                            // straight away.
                            if (metadatas.size() == 0) {
                                callBack.onSuccess();
                            } else {
                                for (Metadata metadata : metadatas) {
                                    Task<Void> deleteTask = driveResourceClient.delete(metadata.getDriveId().asDriveFile());
                                    deleteTask.addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {
                                            onDeleted(aVoid);
                                        }

                                        public void onDeleted(Void aVoid) {
                                            try {
                                                processedCount++;
                                                // Whichever delete callback arrives last decides the
                                                // outcome. For example, with 4 files and 1 failed
                                                // delete, the fourth callback sees processedCount 4
                                                // and failedCount 1, so it calls onFailure.
                                                if (processedCount >= totalFiles) {
                                                    if (failedCount <= 0) {
                                                        callBack.onSuccess();
                                                    } else {
                                                        callBack.onFailure();
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    }).addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(Exception e) {
                                            // A failed delete counts toward both counters, and the
                                            // same rule applies: whichever callback arrives last
                                            // reports the outcome.
                                            failedCount++;
                                            processedCount++;
                                            if (processedCount >= totalFiles) {
                                                if (failedCount <= 0) {
                                                    callBack.onSuccess();
                                                } else {
                                                    callBack.onFailure();
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        }).addOnFailureListener(this, e -> {
            // The query failure hides the loading view and shows the skip view before reporting
            // failure; recordBackupSuccess passes callbacks that do nothing.
            Log.e("drive-quickstart", "Error retrieving files", e);
            loadingView.setVisibility(View.GONE);
            skipView.setVisibility(View.VISIBLE);
            callBack.onFailure();
        });
    }

    /**
     * Every non-folder, non-trashed file not titled closet.db is treated as an image, downloaded
     * in parallel and written under its title into app_image.
     */
    private void restoreImages() {
        SortOrder sortOrder =
                new SortOrder.Builder()
                        .addSortDescending(SortableField.MODIFIED_DATE).build();

        Query query = new Query.Builder()
                .addFilter(Filters.not(Filters.eq(SearchableField.TITLE, "closet.db")))
                .addFilter(Filters.eq(SearchableField.TRASHED, false))
                .setSortOrder(sortOrder)
                .build();
        Task<MetadataBuffer> queryTask = driveResourceClient.query(query);
        queryTask
                .addOnSuccessListener(this,
                        metadataBuffer -> {
                            List<Metadata> metadatas = new ArrayList<>();
                            int lengGuid = "7b85bca3-e81b-4ca5-8837-88ab65eece0d1484833539.jpg".length();
                            for (Metadata metadata : metadataBuffer) {
                                Log.e("drive-quickstart",
                                        "Metadata : " + metadata.getDriveId() + " _ " + metadata.getTitle() + " " + metadata.isRestricted() + metadata.getCreatedDate().toString());
                                if (metadata.isFolder()) {
                                    continue;
                                }
                                metadatas.add(metadata);

                            }

                            // For example, with 5 images where one fails to open, the fifth
                            // callback to arrive sees processedCount 5 and failedCount 1, and
                            // checkRestoreComplete shows the retry dialog instead of going to the
                            // main screen.
                            totalFiles = metadatas.size();
                            processedCount = 0;
                            failedCount = 0;
                            if (metadatas.size() == 0) {
                                loadingView.setVisibility(View.GONE);
                                // With no images, checkRestoreComplete sees 0 processed of 0 total
                                // and finishes at once, so a backup made with no images still
                                // restores and goes to the main screen.
                                checkRestoreComplete();
                            } else {
                                for (Metadata item : metadatas) {
                                    Task<DriveContents> openFileTask =
                                            driveResourceClient.openFile(item.getDriveId().asDriveFile(), DriveFile.MODE_READ_ONLY);
                                    openFileTask.addOnSuccessListener(new OnSuccessListener<DriveContents>() {
                                                @Override
                                                public void onSuccess(DriveContents driveContents) {
                                                    handleContents(driveContents);
                                                }

                                                public void handleContents(DriveContents driveContents) {
                                                    try {
                                                        // item is the loop's own variable, captured
                                                        // separately in each listener, so every download is
                                                        // written under the title of the file it came from.
                                                        writeImageFile(item.getTitle(), driveContents.getInputStream());
                                                        processedCount++;
                                                        checkRestoreComplete();
                                                    } catch (Exception e) {
                                                        // A file that can't be written counts as failed
                                                        e.printStackTrace();
                                                        failedCount++;
                                                        processedCount++;
                                                        checkRestoreComplete();
                                                    }
                                                }
                                            })
                                            .addOnFailureListener(new OnFailureListener() {
                                                @Override
                                                public void onFailure(Exception e) {
                                                    failedCount++;
                                                    processedCount++;
                                                    checkRestoreComplete();
                                                }
                                            });
                                }
                            }
                        }).addOnFailureListener(this, e -> {
            // The database has already been replaced at this point; Try again reruns the full
            // restore from startRestore, including the database download.
            loadingView.setVisibility(View.GONE);
            skipView.setVisibility(View.VISIBLE);
            busy = false;
            new MaterialDialog.Builder(BackupActivity.this)
                    .content(R.string.confirm_restore_faild).cancelable(false).positiveText(R.string.try_again).onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction action) {
                    startRestore();
                }
            }).negativeText(R.string.cancel).negativeColorRes(R.color.md_grey_500)
                    .show();
        });
    }

    /**
     * Runs after every image callback, and once when there are no images, and returns until
     * processedCount reaches totalFiles. On success it requests a sync and goToMain finishes this
     * activity; on any failure the retry dialog reruns the whole restore.
     */
    public void checkRestoreComplete() {
        if (processedCount < totalFiles) {
            return;
        }
        loadingView.setVisibility(View.GONE);
        skipView.setVisibility(View.VISIBLE);
        busy = false;
        if (failedCount <= 0) {
            driveClient.requestSync();
            goToMain();
        } else {
            new MaterialDialog.Builder(BackupActivity.this)
                    .content(R.string.confirm_restore_faild).cancelable(false).positiveText(R.string.try_again).onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction action) {
                    startRestore();
                }
            }).negativeText(R.string.cancel).negativeColorRes(R.color.md_grey_500)
                    .show();
        }
    }

    /**
     * Writes into the same app_image folder that uploadImages reads from. mkdir creates only that
     * last folder, and its parent comes from getExternalFilesDir. The Drive title is used as the
     * file name exactly as it is.
     */
    public void writeImageFile(String name, InputStream inputStream) throws Exception {
        File externalRoot = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        final File fileDir = new File(externalRoot, "app_image");
        if (!fileDir.exists()) {
            fileDir.mkdir();
        }
        File file = new File(fileDir, name);
        // An existing file with the same name is kept, not overwritten, so a local copy takes
        // precedence over the Drive copy. Both streams are closed on every path.
        try {
            if (!file.exists()) {
                // The output file is the same path as file, and the loop copies in 1 KB chunks
                // until read returns -1.
                OutputStream outputStream = new FileOutputStream(new File(fileDir, name));
                try {
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = inputStream.read(buf)) > 0) {
                        outputStream.write(buf, 0, len);
                    }
                    // Flushed before the finally block closes the stream, so the copied bytes are
                    // written out before the file is considered done.
                    outputStream.flush();
                } finally {
                    outputStream.close();
                }
            }
        } finally {
            inputStream.close();
        }

        Log.d("drive-quickstart", "writeDatabase sucess iamge");
    }

}
