/*
 * Adds and views clothes under Robolectric by clicking through real screens. MainActivity's strips
 * open AddClothesActivity, and addPhoto fakes its gallery and crop results. A saved item's row
 * opens ViewClothesActivity, whose facts, photo sharing and saving, edit and delete are checked.
 * Fixtures and helpers such as main, item, png, row, waitUntil and the SHIRTS and TOPS ids come
 * from ClosetTestData. Each test checks the database through ClosetDatabase.rawQuery and the
 * screens through their views, toasts, dialogs and the activities they start.
 */
package outfit.style.mycloset.closet;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Date;
import java.util.List;

import outfit.style.mycloset.AppTestBase;
import outfit.style.mycloset.MainActivity;
import outfit.style.mycloset.R;
import outfit.style.mycloset.addclothes.AddClothesActivity;
import outfit.style.mycloset.cache.AppCache;
import outfit.style.mycloset.common.CacheBase;
import outfit.style.mycloset.common.ClothesColor;
import outfit.style.mycloset.common.MoneyUtils;
import outfit.style.mycloset.crop.CropImageActivity;
import outfit.style.mycloset.database.ClosetDatabase;
import outfit.style.mycloset.database.OutfitDatabase;
import outfit.style.mycloset.model.Clothes;
import outfit.style.mycloset.model.Outfit;
import outfit.style.mycloset.viewclothes.ViewClothesActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static outfit.style.mycloset.closet.ClosetTestData.*;

public class AddAndViewClothesTest extends AppTestBase {

    /** Picks a photo in the gallery and hands the crop screen's result back, as the crop screen leaves it. */
    private void addPhoto(AddClothesActivity add, int color) throws Exception {
        ShadowActivity shadow = shadowOf(add);
        // button2 starts the gallery pick for a result. Its intent is answered with the file Uri
        // of a PNG filled with the given colour.
        add.findViewById(R.id.button2).performClick();
        Intent gallery = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png("photo", color))));
        // The add screen then starts CropImageActivity for a result, which is answered without
        // running that screen.
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        Bitmap cropped = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(color);
        // The crop result carries no data, so the picture travels through the static workBitmap.
        // It must be set before receiveResult; here it is a 20 by 20 bitmap of the same colour.
        CropImageActivity.workBitmap = cropped;
        shadow.receiveResult(crop, Activity.RESULT_OK, null);
        // Runs what the result posted to the main looper, so the photo is in rcvImages before the
        // caller looks.
        ShadowLooper.idleMainLooper();
    }

    /** Opens the add screen from a strip's "add new" text, with the storage permissions granted. */
    private static AddClothesActivity openAdd(MainActivity main, int newViewId) {
        main.findViewById(newViewId).performClick();
        // Built from the intent the strip started, so any extras it set reach the add screen.
        AddClothesActivity add = Robolectric.buildActivity(AddClothesActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().visible().get();
        // Granted on the application after setup, before any photo is picked.
        shadowOf(add.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        return add;
    }

    @Test
    public void addClothesRefusesWithoutPhotoOrBrandThenSavesAndReloadsTheCloset() throws Exception {
        MainActivity main = main();
        AddClothesActivity add = openAdd(main, R.id.tvNewTops);

        // The photo check fires first; the brand check only shows at the later save.
        add.findViewById(R.id.btnSave).performClick();
        assertEquals("Please add a photo first.", ShadowToast.getTextOfLatestToast());
        addPhoto(add, 0xFF1E2A80);
        addPhoto(add, 0xFFEEEEEE);
        RecyclerView photos = add.findViewById(R.id.rcvImages);
        assertEquals(2, photos.getAdapter().getItemCount());
        // Tapping the second photo's ivMain makes it the main image. This shows later as
        // getFileImage equal to the second image's url.
        photos.getChildAt(1).findViewById(R.id.ivMain).performClick();
        add.findViewById(R.id.btnSave).performClick();
        assertEquals("Please enter a brand.", ShadowToast.getTextOfLatestToast());
        // A refused save leaves the table empty.
        assertEquals(0, ClosetDatabase.getInstance().rawQuery("SELECT * FROM Clothes").size());

        ((EditText) add.findViewById(R.id.edtBranch)).setText("Acme");
        ((EditText) add.findViewById(R.id.edtName)).setText("Blue shirt");
        // cbFavorite is clicked once, so the item is saved with favorite 1.
        add.findViewById(R.id.cbFavorite).performClick();
        // The price field opens an input dialog, and its positive button sets 49.5.
        add.findViewById(R.id.edtPrice).performClick();
        MaterialDialog price = (MaterialDialog) ShadowDialog.getLatestDialog();
        price.getInputEditText().setText("49.5");
        price.getActionButton(DialogAction.POSITIVE).performClick();
        add.findViewById(R.id.viewMainColor).performClick();
        // The colour list is tapped after idling; its ninth row, index 8, saves as #f44336.
        ShadowLooper.idleMainLooper();
        ((RecyclerView) add.findViewById(R.id.rcvColor)).getChildAt(8).performClick();
        add.findViewById(R.id.tvClosets).performClick();
        ShadowLooper.idleMainLooper();
        // Clicks the row of rcv whose tvGroup text is Shirts. The saved ClosetGroupID is then the
        // Shirts id, ';', and the Tops id.
        row((RecyclerView) add.findViewById(R.id.rcv), R.id.tvGroup, "Shirts").performClick();
        ShadowLooper.idleMainLooper();
        add.findViewById(R.id.btnSave).performClick();

        List<Clothes> saved = ClosetDatabase.getInstance().rawQuery("SELECT * FROM Clothes");
        assertEquals(1, saved.size());
        Clothes c = saved.get(0);
        assertEquals("Acme", c.getBrand());
        assertEquals("Blue shirt", c.getName());
        assertEquals(49.5, c.getPrice(), 0);
        assertEquals(1, c.getFavorite());
        assertEquals("#f44336", c.getMainColor());
        assertEquals(SHIRTS + ";" + TOPS, c.getClosetGroupID());
        assertEquals(2, c.getObjImages().size());
        assertEquals(c.getObjImages().get(1).getUrl(), c.getFileImage());
        // The brand is added to the cached brand list under LIST_CACHED_BRANCH.
        assertTrue(AppCache.getInstance().getString("LIST_CACHED_BRANCH").contains("Acme"));
        assertTrue(add.isFinishing());
        // The main screen's tops strip shows the new item without being reopened.
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.rcvTops)).getAdapter().getItemCount());
    }

    @Test
    public void itemAddedFromAStripWithoutACategoryShowsOnThatStrip() throws Exception {
        MainActivity main = main();
        AddClothesActivity add = openAdd(main, R.id.tvNewShoes);
        addPhoto(add, 0xFF1E2A80);
        ((EditText) add.findViewById(R.id.edtBranch)).setText("Vans");
        // No group was chosen, so the item falls into the strip the add screen was opened from,
        // here shoes.
        add.findViewById(R.id.btnSave).performClick();
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.rcvShoes)).getAdapter().getItemCount());
    }

    @Test
    public void photoColourSnapsToThePalette() throws Exception {
        // Worked example: 0xFF1E2A80 snaps to 0xFF1A237E, and 0x80F8F8F8, half transparent, snaps
        // to opaque white.
        assertEquals(0xFF1A237E, ClothesColor.getBestColor(0xFF1E2A80));
        assertEquals(0xFFFFFFFF, ClothesColor.getBestColor(0x80F8F8F8));
        MainActivity main = main();
        AddClothesActivity add = openAdd(main, R.id.tvNewTops);
        addPhoto(add, 0xFF1E2A80);
        ((EditText) add.findViewById(R.id.edtBranch)).setText("Acme");
        add.findViewById(R.id.tvClosets).performClick();
        ShadowLooper.idleMainLooper();
        row((RecyclerView) add.findViewById(R.id.rcv), R.id.tvGroup, "Hoodies").performClick();
        ShadowLooper.idleMainLooper();
        add.findViewById(R.id.btnSave).performClick();
        // No colour was picked, so the main colour comes from the photo. 0xFF1E2A80 snaps to
        // 0xFF1A237E and is stored as #1a237e, lowercase and without alpha.
        assertEquals("#1a237e", ClosetDatabase.getInstance().rawQuery("SELECT * FROM Clothes").get(0).getMainColor());
    }

    @Test
    public void itemDetailShowsItsFactsOutfitsAndPhotosAndEditsAndDeletes() throws Exception {
        item("a", SHIRTS, "Zara", 12.5, "#f44336", 1000);
        Outfit outfit = new Outfit();
        outfit.setOutfitID("o1");
        // OutfitDetail lists item ids as JSON. Holding "a" makes this outfit count for the item,
        // hence "1 outfits with this item".
        outfit.setOutfitDetail("[\"a\"]");
        outfit.setCreatedDate(new Date());
        OutfitDatabase.getInstance().save(outfit);
        MainActivity main = main();
        ((RecyclerView) main.findViewById(R.id.rcvTops)).getChildAt(0).performClick();
        ViewClothesActivity view = Robolectric.buildActivity(ViewClothesActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().visible().get();
        ShadowActivity shadow = shadowOf(view);
        // The detail shows the fixture's name for id a, the brand, the price formatted by
        // MoneyUtils, and the group path as top group -> sub group.
        assertEquals("a name", ((TextView) view.findViewById(R.id.tvName)).getText().toString());
        assertEquals("Zara", ((TextView) view.findViewById(R.id.tvBranch)).getText().toString());
        assertEquals(MoneyUtils.getInstance().formatMoney(12.5), ((TextView) view.findViewById(R.id.edtPrice)).getText().toString());
        assertEquals("Tops -> Shirts", ((TextView) view.findViewById(R.id.tvCategory)).getText().toString());
        assertEquals("1 outfits with this item", ((TextView) view.findViewById(R.id.tvOutfitItem)).getText().toString());
        view.findViewById(R.id.llOutfit).performClick();
        view.findViewById(R.id.tvViewAllOutfit).performClick();
        // The started intent carries the item's id as ID_CLOTHES.
        assertEquals("a", shadow.getNextStartedActivity().getStringExtra("ID_CLOTHES"));

        shadowOf(view.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        RecyclerView photos = view.findViewById(R.id.rcvImages);
        ShadowLooper.idleMainLooper();
        photos.getChildAt(0).findViewById(R.id.llShare).performClick();
        // The share intent is not started within the click, so the test waits for it before
        // checking ACTION_SEND.
        waitUntil(() -> shadow.peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_SEND, shadow.getNextStartedActivity().getAction());
        photos.getChildAt(0).findViewById(R.id.llSave).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("Image saved"));

        shadow.clickMenuItem(R.id.action_edit);
        // Edit starts AddClothesActivity for a result, and that screen opens filled in from the
        // item.
        Intent edit = shadow.getNextStartedActivityForResult().intent;
        AddClothesActivity add = Robolectric.buildActivity(AddClothesActivity.class, edit).setup().visible().get();
        assertEquals("Zara", ((EditText) add.findViewById(R.id.edtBranch)).getText().toString());
        assertEquals("Tops -> Shirts", ((TextView) add.findViewById(R.id.tvClosets)).getText().toString());

        shadow.clickMenuItem(R.id.action_delete);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming the delete dialog removes the row and finishes the detail screen.
        assertEquals(0, ClosetDatabase.getInstance().rawQuery("SELECT * FROM Clothes").size());
        assertTrue(view.isFinishing());
        ShadowLooper.idleMainLooper();
        // After idling, the now empty tops strip shows its add-new text again.
        assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.tvNewTops).getVisibility());
    }

    @Test
    public void aPhotoIsTakenBeforeAGroupIsChosen() throws Exception {
        // Built with no intent extras, so no group is set when the photo comes in.
        AddClothesActivity add = Robolectric.buildActivity(AddClothesActivity.class).setup().visible().get();
        shadowOf(add.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        addPhoto(add, 0xFF1E2A80);
        assertEquals(1, ((RecyclerView) add.findViewById(R.id.rcvImages)).getAdapter().getItemCount());
    }

    /**
     * Runs pending main-looper work before clicking the first tops row. It runs it again after
     * building ViewClothesActivity from the started intent with storage granted, so the photo rows
     * can be taken by index.
     */
    private static ViewClothesActivity openDetail(MainActivity main) {
        ShadowLooper.idleMainLooper();
        ((RecyclerView) main.findViewById(R.id.rcvTops)).getChildAt(0).performClick();
        ViewClothesActivity view = Robolectric.buildActivity(ViewClothesActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().visible().get();
        shadowOf(view.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowLooper.idleMainLooper();
        return view;
    }

    @Test
    public void sharingOrSavingAPhotoThatIsGoneClosesTheProgressAndSaysSo() throws Exception {
        // The item's main image file is deleted before the screen opens, so both share and save
        // find no file.
        new File(item("a", SHIRTS, "Zara", 12.5, "#f44336", 1000).getFileImage()).delete();
        ViewClothesActivity view = openDetail(main());
        View photo = ((RecyclerView) view.findViewById(R.id.rcvImages)).getChildAt(0);
        photo.findViewById(R.id.llShare).performClick();
        // The progress dialog is the latest one; the test goes on once it has closed.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(view.getString(R.string.error_share), ShadowToast.getTextOfLatestToast());
        photo.findViewById(R.id.llSave).performClick();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(view.getString(R.string.error_save_image_outfit), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachSavedPhotosNotificationSharesItsOwnPhoto() throws Exception {
        Clothes c = item("a", SHIRTS, "Zara", 12.5, "#f44336", 1000);
        // FileImages is a ';'-separated list with a trailing ';', so this gives the item two
        // photos: its own and a second PNG.
        c.setFileImages(c.getFileImage() + ";" + png("b", 0xFF00FF00).getAbsolutePath() + ";");
        ClosetDatabase.getInstance().save(c);
        ViewClothesActivity view = openDetail(main());
        RecyclerView photos = view.findViewById(R.id.rcvImages);
        for (int i = 0; i < 2; i++) {
            photos.getChildAt(i).findViewById(R.id.llSave).performClick();
            // A copy of i + 1 is needed because the lambda may only capture an effectively final
            // variable. Each save must bring the toast count to 1, then to 2.
            int saved = i + 1;
            waitUntil(() -> ShadowToast.shownToastCount() == saved);
        }
        NotificationManager manager = (NotificationManager) view.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            // The first action's PendingIntent holds an intent whose EXTRA_INTENT is the share
            // intent. Its EXTRA_STREAM must be the Uri the notification opens, so each
            // notification shares the photo it shows.
            Intent share = shadowOf(n.actions[0].actionIntent).getSavedIntent().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(shadowOf(n.contentIntent).getSavedIntent().getData(), share.getParcelableExtra(Intent.EXTRA_STREAM));
        }
    }

    @Test
    public void itemAddedWithoutASubCategoryOpensUnderItsTopGroup() throws Exception {
        // GENDER is set to 1 before the main screen opens. The last assert checks that the add and
        // view screens left it at 1.
        CacheBase.getInstance().putInt("GENDER", 1);
        MainActivity main = main();
        AddClothesActivity add = openAdd(main, R.id.tvNewTops);
        addPhoto(add, 0xFF1E2A80);
        ((EditText) add.findViewById(R.id.edtBranch)).setText("Acme");
        add.findViewById(R.id.btnSave).performClick();
        ViewClothesActivity view = openDetail(main);
        // With no sub-group chosen, the category line shows the top group alone, with no arrow.
        assertEquals("Tops", ((TextView) view.findViewById(R.id.tvCategory)).getText().toString());
        assertEquals(1, CacheBase.getInstance().getInt("GENDER"));
    }
}
