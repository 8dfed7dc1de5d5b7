/*
 * Exercises the outfit editor opened on an outfit that is already stored, driving it with
 * Robolectric clicks, dialogs and activity results, then checking what reached the Outfit and
 * ReadOutfit tables and the file system. Before each test, storeOutfit grants storage permissions
 * and saves one spring outfit whose clothes detail points at one shirt sticker. open then launches
 * the editor with that outfit's id. Work off the main thread is waited for with
 * OutfitFixtures.idleUntil. positive always answers the latest dialog, so a step must show its
 * dialog before positive is called.
 */
package outfit.style.mycloset.outfit;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import db.GsonFactory;
import outfit.style.mycloset.AppTestBase;
import outfit.style.mycloset.R;
import outfit.style.mycloset.addoutfit.AddOutfitActivity;
import outfit.style.mycloset.database.OutfitDatabase;
import outfit.style.mycloset.database.ReadOutfitDao;
import outfit.style.mycloset.model.Clothes;
import outfit.style.mycloset.model.Outfit;
import outfit.style.mycloset.model.ReadOutfit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OpenOutfitTest extends AppTestBase {
    /**
     * The outfit saved before each test; open passes its id, and the assertions compare photo rows
     * and stored rows against it.
     */
    private Outfit outfit;
    /**
     * The clothes item the outfit's clothes detail refers to. Its price of 12.5 equals the
     * outfit's total, so adding a 7.0 item later gives 19.5.
     */
    private Clothes shirt;

    @Before
    public void storeOutfit() throws Exception {
        // Both storage permissions are granted before any activity starts, so the editor finds
        // them already held when it reads or writes image files.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shirt = OutfitFixtures.clothes(OutfitFixtures.SHIRTS, 12.5);
        // The category string wraps the id in semicolons, the form every test here uses; the first
        // test expects it shown as "+ Spring".
        outfit = OutfitFixtures.outfit("Monday", 12.5, 0, ";" + OutfitFixtures.SPRING + ";", 1000);
        // The clothes detail is a JSON array with one sticker: a file URI to the shirt's image,
        // the shirt's id as label, size, margins and price. The edit test later checks that this
        // id is still present after saving.
        outfit.setClothesDetail("[{\"imagePath\":\"file:///" + shirt.getFileImage() + "\",\"label\":\""
                + shirt.getClothesID() + "\",\"width\":200,\"height\":300,\"leftMargin\":10,\"topMargin\":20,\"price\":12.5}]");
        // The fixture already saved the outfit; saving again makes the stored row carry the
        // clothes detail set just above.
        OutfitDatabase.getInstance().save(outfit);
    }

    /**
     * Launches the editor for the stored outfit through the OUTFIT_ID extra and runs it to the
     * resumed state. It then idles the main looper so that work posted during setup has run before
     * the caller reads any view.
     */
    private AddOutfitActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddOutfitActivity.class)
                .putExtra("OUTFIT_ID", outfit.getOutfitID());
        AddOutfitActivity activity = Robolectric.buildActivity(AddOutfitActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Returns the first Outfit row, or null once the table is empty. Each test stores only one
     * outfit, so the first row is that outfit.
     */
    private Outfit stored() {
        List<Outfit> rows = OutfitDatabase.getInstance().rawQuery("SELECT * FROM Outfit");
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * Answers the most recent dialog. It types the input only when the input is not null, presses
     * the positive button, and idles so the click's handlers run. Confirm dialogs without a text
     * field are answered with null.
     */
    private static MaterialDialog positive(String input) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        if (input != null) {
            dialog.getInputEditText().setText(input);
        }
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void renameFavouriteAndPhotosAreSavedAtOnce() throws Exception {
        AddOutfitActivity activity = open();
        ShadowActivity shadow = shadowOf(activity);
        // The stored category ";SPRING;" appears on the category label as "+ Spring".
        assertEquals("+ Spring", ((TextView) activity.findViewById(R.id.tvCategory)).getText().toString());

        // Renaming writes to the database at once, with no separate save step, and the name label
        // follows the new name.
        activity.findViewById(R.id.ivNameAction).performClick();
        positive("Party");
        assertEquals("Party", stored().getOutfitName());
        assertEquals("Party", ((TextView) activity.findViewById(R.id.tvName)).getText().toString());

        // Ticking favourite stores 1 immediately.
        activity.findViewById(R.id.cbFavorite).performClick();
        assertEquals(1, stored().getFavorite());

        // Take-photo starts an activity for result. Answering it with a green PNG's file URI makes
        // the editor store a ReadOutfit row off the main thread, so the test waits until that
        // table is no longer empty.
        activity.findViewById(R.id.llTakePic).performClick();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(OutfitFixtures.png(0xff00ff00))));
        OutfitFixtures.idleUntil(() -> !ReadOutfitDao.getInstance().rawQuery("SELECT * FROM ReadOutfit").isEmpty());
        ReadOutfit photo = ReadOutfitDao.getInstance().rawQuery("SELECT * FROM ReadOutfit").get(0);
        assertEquals(outfit.getOutfitID(), photo.getOutfitID());

        RecyclerView photos = activity.findViewById(R.id.rcvPicOutfit);
        ShadowLooper.idleMainLooper();
        // Clicking the photo cell at adapter position 1 makes the delete icon visible, which is
        // checked next.
        photos.findViewHolderForAdapterPosition(1).itemView.performClick();
        View delete = activity.findViewById(R.id.ivDelete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // The delete confirmation has no text field, so null is passed. The removal completes off
        // the main thread, and the wait ends once the delete icon is hidden again.
        positive(null);
        OutfitFixtures.idleUntil(() -> delete.getVisibility() == View.GONE);
        assertTrue(ReadOutfitDao.getInstance().rawQuery("SELECT * FROM ReadOutfit").isEmpty());
        // Deleting a photo removes its image file as well as its row.
        assertFalse(new File(photo.getImage()).exists());
    }

    @Test
    public void saveWritesTheImageWithANotificationAndShareSendsIt() throws Exception {
        AddOutfitActivity activity = open();
        // Fetched before saving so the notification count can be read afterwards.
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

        activity.findViewById(R.id.llSave).performClick();
        OutfitFixtures.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The save toast is the success string, a space, then the written file's path. Removing
        // that prefix leaves the path, and the file at that path must be non-empty.
        String saved = ShadowToast.getTextOfLatestToast().replace(activity.getString(R.string.image_save_success) + " ", "");
        assertTrue(new File(saved).length() > 0);
        // Saving posts exactly one notification.
        assertEquals(1, shadowOf(notifications).size());

        activity.findViewById(R.id.llShare).performClick();
        // Sharing starts an ACTION_SEND activity carrying an EXTRA_STREAM. The wait gives the
        // intent time to be started after work off the main thread.
        OutfitFixtures.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM) != null);
    }

    @Test
    public void editedStickersAreSavedAgainAndDeleteRemovesEverything() throws Exception {
        AddOutfitActivity activity = open();
        ShadowActivity shadow = shadowOf(activity);
        // Edit mode comes first. The add-new item then asks another screen for a clothes item, and
        // the result returns it as Gson JSON under UrlPicked.
        shadow.clickMenuItem(R.id.action_edit);
        ShadowLooper.idleMainLooper();
        // A second item priced 7 joins the 12.5 shirt, so the saved total must be 12.5 + 7 = 19.5.
        Clothes shoes = OutfitFixtures.clothes(OutfitFixtures.SHIRTS, 7);
        shadow.clickMenuItem(R.id.action_new);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("UrlPicked", GsonFactory.createGson().toJson(shoes)));
        ShadowLooper.idleMainLooper();
        // Done saves and finishes the editor. The stored row must list both clothes ids and keep
        // the category string unchanged.
        shadow.clickMenuItem(R.id.action_done);
        assertTrue(activity.isFinishing());
        Outfit edited = stored();
        assertEquals(19.5, edited.getTotalPrice(), 0.001);
        assertTrue(edited.getClothesDetail().contains(shirt.getClothesID()));
        assertTrue(edited.getClothesDetail().contains(shoes.getClothesID()));
        assertEquals(";" + OutfitFixtures.SPRING + ";", edited.getCategoryID());

        // A photo row with its own PNG is added directly, so the delete below can show that photos
        // and their files go along with the outfit.
        ReadOutfit photo = new ReadOutfit();
        photo.setReadOutfitID("photo");
        photo.setOutfitID(outfit.getOutfitID());
        photo.setImage(OutfitFixtures.png(0xff00ff00).getAbsolutePath());
        ReadOutfitDao.getInstance().save(photo);
        // A fresh editor is opened because the first one has already finished.
        activity = open();
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        positive(null);
        AddOutfitActivity deleting = activity;
        OutfitFixtures.idleUntil(deleting::isFinishing);
        // After the delete, no Outfit or ReadOutfit row is left, and both the edited outfit's
        // image and the photo file are gone.
        assertEquals(null, stored());
        assertTrue(ReadOutfitDao.getInstance().rawQuery("SELECT * FROM ReadOutfit").isEmpty());
        assertFalse(new File(edited.getImage()).exists());
        assertFalse(new File(photo.getImage()).exists());
    }

    @Test
    public void aPhotoThatCannotBeReadIsNotAdded() throws Exception {
        AddOutfitActivity activity = open();
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.llTakePic).performClick();
        // A path in the app's files directory that is never written. Picking it makes the editor
        // show error_save_image_outfit and store no photo row.
        File missing = new File(RuntimeEnvironment.getApplication().getFilesDir(), "missing.png");
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(missing)));
        OutfitFixtures.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.error_save_image_outfit), ShadowToast.getTextOfLatestToast());
        assertTrue(ReadOutfitDao.getInstance().rawQuery("SELECT * FROM ReadOutfit").isEmpty());
    }
}
