/*
 * Drives BackupActivity end to end under Robolectric. It signs in by running the sign-in activity
 * the screen starts and handing back its result code, backs up through the confirm dialog, then
 * opens the screen again with the Type extra 2 to restore. One test deletes an item and its
 * picture after a backup and gets both back; the other makes a later backup fail and still
 * restores the earlier one.
 */
package outfit.style.mycloset.backup;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.auth.api.signin.GoogleSignInActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;

import outfit.style.mycloset.AppTestBase;
import outfit.style.mycloset.MainActivity;
import outfit.style.mycloset.R;
import outfit.style.mycloset.database.ClosetDatabase;
import outfit.style.mycloset.model.Clothes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static outfit.style.mycloset.configscreen.ConfigActivityTest.waitFor;

public class BackupActivityTest extends AppTestBase {

    /**
     * Clicking llLogin starts the sign-in intent. That intent is run in GoogleSignInActivity, and
     * its result code is handed back with no data.
     */
    private static BackupActivity signedIn(Intent intent) throws Exception {
        BackupActivity activity = Robolectric.buildActivity(BackupActivity.class, intent).setup().get();
        activity.findViewById(R.id.llLogin).performClick();
        Intent signIn = shadowOf(activity).getNextStartedActivity();
        Activity account = Robolectric.buildActivity(GoogleSignInActivity.class, signIn).setup().get();
        shadowOf(activity).receiveResult(signIn, shadowOf(account).getResultCode(), null);
        return activity;
    }

    private static Clothes blueShirt() {
        Clothes clothes = new Clothes();
        clothes.setClothesID(UUID.randomUUID().toString());
        clothes.setName("Blue shirt");
        // Saved straight to the database with a random id, so the backup holds one row named Blue
        // shirt.
        ClosetDatabase.getInstance().save(clothes);
        return clothes;
    }

    /** Taps backup and confirms it. */
    private static void backUp(BackupActivity backup) {
        backup.findViewById(R.id.llBackup).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void backupThenRestoreBringsBackADeletedItemAndItsImage() throws Exception {
        Clothes clothes = blueShirt();
        BackupActivity backup = signedIn(new Intent());
        // A 3-byte picture under app_image in the external pictures folder, written before the
        // backup so it is included; the restore must bring back all 3 bytes.
        File image = new File(backup.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "app_image/shirt.jpg");
        image.getParentFile().mkdirs();
        Files.write(image.toPath(), new byte[]{1, 2, 3});

        waitFor(() -> backup.findViewById(R.id.llActions).getVisibility() == View.VISIBLE);
        backUp(backup);
        waitFor(() -> backup.findViewById(R.id.tvLastBackup).getVisibility() == View.VISIBLE);
        // last_backup formatted with an empty string gives the fixed prefix, so the check holds
        // whatever backup time follows it.
        assertTrue(((TextView) backup.findViewById(R.id.tvLastBackup)).getText().toString()
                .startsWith(backup.getString(R.string.last_backup, "")));

        ClosetDatabase.getInstance().delete(clothes);
        image.delete();
        assertEquals(0, ClosetDatabase.getInstance().rawQuery("SELECT * FROM Clothes").size());

        // Type 2 takes the restore path, which ends by starting MainActivity with the deleted row
        // back in the database.
        BackupActivity restore = signedIn(new Intent().putExtra("Type", 2));
        ShadowActivity shadow = shadowOf(restore);
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertEquals("Blue shirt", ClosetDatabase.getInstance().rawQuery("SELECT * FROM Clothes").get(0).getName());
        assertEquals(3, Files.readAllBytes(image.toPath()).length);
    }

    @Test
    public void aBackupWhoseUploadFailsKeepsTheEarlierBackup() throws Exception {
        Clothes clothes = blueShirt();
        BackupActivity backup = signedIn(new Intent());
        waitFor(() -> backup.findViewById(R.id.llActions).getVisibility() == View.VISIBLE);
        backUp(backup);
        waitFor(() -> backup.findViewById(R.id.tvLastBackup).getVisibility() == View.VISIBLE);

        // Drive now takes no new file, so the next backup's database upload fails
        File contents = new File(backup.getFilesDir(), "drive/appfolder/.contents");
        // With &&, createNewFile runs only when delete succeeded, so this also checks that the
        // first backup left the file. Afterwards the file is empty.
        assertTrue(contents.delete() && contents.createNewFile());
        backUp(backup);
        // The failure shows as the dialog text confirm_backup_faild.
        waitFor(() -> backup.getString(R.string.confirm_backup_faild).equals(
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString()));

        ClosetDatabase.getInstance().delete(clothes);
        BackupActivity restore = signedIn(new Intent().putExtra("Type", 2));
        waitFor(() -> shadowOf(restore).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(restore).getNextStartedActivity().getComponent().getClassName());
        // The row deleted after the failed backup comes back, so the failure left the first backup
        // in place.
        assertEquals("Blue shirt", ClosetDatabase.getInstance().rawQuery("SELECT * FROM Clothes").get(0).getName());
    }
}
