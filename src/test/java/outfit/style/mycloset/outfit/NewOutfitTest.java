/*
 * Robolectric tests of AddOutfitActivity, whose pager shows categories on page 0 and a sticker
 * editor on page 1. Clothes arrive as results from ViewClosetActivity carrying JSON in UrlPicked,
 * and each becomes a StickerView on an OutfitLayout. Saving writes an Outfit row and a ReadOutfit
 * row, which the tests read back with raw SQL. Other tests cover moving, resizing, rotating,
 * flipping and removing a sticker, the empty-closet dialog, the interstitial ad field under
 * premium flags, and screen recreation. editorWith and drag are shared helpers.
 */
package outfit.style.mycloset.outfit;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

import db.GsonFactory;
import outfit.style.mycloset.AppTestBase;
import outfit.style.mycloset.R;
import outfit.style.mycloset.addclothes.AddClothesActivity;
import outfit.style.mycloset.addoutfit.AddOutfitActivity;
import outfit.style.mycloset.addoutfit.ViewClosetActivity;
import outfit.style.mycloset.addoutfit.sticker.OutfitLayout;
import outfit.style.mycloset.addoutfit.sticker.StickerView;
import outfit.style.mycloset.common.CacheBase;
import outfit.style.mycloset.common.CachedApp;
import outfit.style.mycloset.common.MoneyUtils;
import outfit.style.mycloset.database.OutfitDatabase;
import outfit.style.mycloset.database.ReadOutfitDao;
import outfit.style.mycloset.model.ClosetGroup;
import outfit.style.mycloset.model.Clothes;
import outfit.style.mycloset.model.Outfit;
import outfit.style.mycloset.model.ReadOutfit;
import outfit.style.mycloset.viewclothes.ViewClothesActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewOutfitTest extends AppTestBase {

    @Test
    public void newOutfitNeedsACategoryThenStoresStickersPhotoAndCategories() throws Exception {
        // Adds the user category "Work" and reads back its generated id to build the expected
        // CategoryID.
        new CachedApp().putCategoryOutfitNew("Work");
        ClosetGroup work = new CachedApp().getCategoryOutfitCached().get(0);
        Clothes shirt = OutfitFixtures.clothes(OutfitFixtures.SHIRTS, 12.5);
        // Storage permissions are granted before the activity is built, ahead of the gallery pick
        // and the image files the save writes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AddOutfitActivity activity = Robolectric.buildActivity(AddOutfitActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        ShadowLooper.idleMainLooper();

        // Page one: no category checked is refused.
        shadow.clickMenuItem(R.id.action_done);
        // With no category checked, Done shows an error toast and the pager stays on page 0.
        assertEquals(activity.getString(R.string.error_new_outfit_not_category), ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.getViewPager().getCurrentItem());

        RecyclerView groups = activity.findViewById(R.id.rcvOutfit);
        // Checks the rows at positions 1 and 5. Position 5 is scrolled to and idled first, because
        // a row that is not laid out has no view holder.
        groups.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cbBox).performClick();
        groups.scrollToPosition(5);
        ShadowLooper.idleMainLooper();
        groups.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.cbBox).performClick();
        shadow.clickMenuItem(R.id.action_done);
        ShadowLooper.idleMainLooper();
        assertEquals(1, activity.getViewPager().getCurrentItem());
        assertEquals("+ Spring\n+ Work", ((TextView) activity.findViewById(R.id.tvCategory)).getText().toString());

        // Page two: a photo from the gallery, one item from the closet, favourite.
        activity.findViewById(R.id.llTakePic).performClick();
        // The photo comes from an ACTION_PICK request answered with a file URI to a generated PNG.
        // The photo list appears only after loading, so idleUntil polls for it.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = OutfitFixtures.png(0xff00ff00);
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        final RecyclerView photos = activity.findViewById(R.id.rcvPicOutfit);
        OutfitFixtures.idleUntil(() -> photos.getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.llAddClothesIntro).performClick();
        // Adding clothes opens ViewClosetActivity for a result; the reply imitates it with the
        // shirt as JSON in UrlPicked.
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        assertEquals(ViewClosetActivity.class.getName(), picker.getComponent().getClassName());
        shadow.receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("UrlPicked", GsonFactory.createGson().toJson(shirt)));
        ShadowLooper.idleMainLooper();
        // One item at 12.5, so the total equals its price.
        assertEquals(activity.getString(R.string.total_price_outfit, MoneyUtils.getInstance().formatMoney(12.5)),
                ((TextView) activity.findViewById(R.id.tvTotalPrice)).getText().toString());
        ((TextView) activity.findViewById(R.id.edtName)).setText("Monday");
        activity.findViewById(R.id.cbFavorite).performClick();

        // Done on page 1 saves the outfit and finishes the activity.
        shadow.clickMenuItem(R.id.action_done);
        assertTrue(activity.isFinishing());

        List<Outfit> outfits = OutfitDatabase.getInstance().rawQuery("SELECT * FROM Outfit");
        assertEquals(1, outfits.size());
        Outfit outfit = outfits.get(0);
        assertEquals("Monday", outfit.getOutfitName());
        assertEquals(1, outfit.getFavorite());
        assertEquals(12.5, outfit.getTotalPrice(), 0.001);
        // Categories are joined by prepending ";id;" for each checked group.
        assertEquals(";" + work.getClosetGroupID() + ";;" + OutfitFixtures.SPRING + ";", outfit.getCategoryID());
        // OutfitDetail is a JSON array of clothes ids. ClothesDetail holds the sticker data
        // labelled by clothes id, and the outfit image file must be non-empty.
        assertEquals("[\"" + shirt.getClothesID() + "\"]", outfit.getOutfitDetail());
        assertTrue(outfit.getClothesDetail().contains("\"label\":\"" + shirt.getClothesID() + "\""));
        assertTrue(new File(outfit.getImage()).length() > 0);
        // Saving also writes one ReadOutfit row for the same outfit, with its own image file.
        List<ReadOutfit> reads = ReadOutfitDao.getInstance().rawQuery("SELECT * FROM ReadOutfit");
        assertEquals(1, reads.size());
        assertEquals(outfit.getOutfitID(), reads.get(0).getOutfitID());
        assertTrue(new File(reads.get(0).getImage()).exists());
    }

    @Test
    public void eachItemIsAStickerThatMovesResizesRotatesFlipsAndIsRemoved() throws Exception {
        Clothes shirt = OutfitFixtures.clothes(OutfitFixtures.SHIRTS, 12.5);
        AddOutfitActivity activity = Robolectric.buildActivity(AddOutfitActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        OutfitLayout editor = editorWith(activity, shirt);
        StickerView sticker = editor.getStickerList().get(0);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) sticker.getLayoutParams();
        // The starting margins and width are captured, so each gesture can be checked as a delta.
        int left = params.leftMargin, top = params.topMargin, width = params.width;

        View content = ReflectionHelpers.getField(sticker, "contentView");
        // Dragging the content by (30, 50) shifts the margins by the same amounts.
        drag(content, 100, 100, 130, 150);
        assertEquals(left + 30, params.leftMargin);
        assertEquals(top + 50, params.topMargin);

        // Dragging the resize handle by 20 widens the sticker by 20.
        drag(ReflectionHelpers.getField(sticker, "resizeButton"), 0, 0, 20, 20);
        assertEquals(width + 20, sticker.getLayoutParams().width);

        Rect rect = new Rect();
        sticker.getGlobalVisibleRect(rect);
        // The drag goes from 100 px right of the sticker's centre to 100 px below it, a quarter
        // turn, so the rotation is 90 degrees within 1.
        drag(ReflectionHelpers.getField(sticker, "rotateButton"), rect.centerX() + 100, rect.centerY(), rect.centerX(), rect.centerY() + 100);
        assertEquals(90f, sticker.getClothesOfOutfitInfo().getRotation(), 1f);

        ((View) ReflectionHelpers.getField(sticker, "flipButton")).performClick();
        // The flip button sets the private flipped field, read here through reflection.
        assertTrue((Boolean) ReflectionHelpers.getField(sticker, "flipped"));

        ((View) ReflectionHelpers.getField(sticker, "removeButton")).performClick();
        // Once the only sticker is removed, Done is refused with a toast and no Outfit row is
        // written.
        assertTrue(editor.getStickerList().isEmpty());
        shadow.clickMenuItem(R.id.action_done);
        assertEquals(activity.getString(R.string.error_new_out_not_have_clothes), ShadowToast.getTextOfLatestToast());
        assertTrue(OutfitDatabase.getInstance().rawQuery("SELECT * FROM Outfit").isEmpty());
    }

    @Test
    public void aRemovedItemIsLeftOutOfTheSavedOutfit() throws Exception {
        Clothes shirt = OutfitFixtures.clothes(OutfitFixtures.SHIRTS, 12.5);
        // Both items are filed under SHIRTS; the second is priced 40. Removing sticker 1, the
        // second one picked, leaves 12.5 rather than 52.5.
        Clothes sneakers = OutfitFixtures.clothes(OutfitFixtures.SHIRTS, 40);
        AddOutfitActivity activity = Robolectric.buildActivity(AddOutfitActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        OutfitLayout editor = editorWith(activity, shirt, sneakers);
        ((View) ReflectionHelpers.getField(editor.getStickerList().get(1), "removeButton")).performClick();
        shadow.clickMenuItem(R.id.action_done);

        Outfit outfit = OutfitDatabase.getInstance().rawQuery("SELECT * FROM Outfit").get(0);
        assertEquals("[\"" + shirt.getClothesID() + "\"]", outfit.getOutfitDetail());
        assertEquals(12.5, outfit.getTotalPrice(), 0.001);
        // The item screen is reached through the main screen, which builds the closet groups that it reads.
        OutfitFixtures.main();
        ViewClothesActivity view = Robolectric.buildActivity(ViewClothesActivity.class,
                new Intent().putExtra("ClothesID", sneakers.getClothesID())).setup().get();
        // The removed item belongs to no saved outfit.
        assertEquals("0 outfits with this item", ((TextView) view.findViewById(R.id.tvOutfitItem)).getText().toString());
    }

    @Test
    public void withAnEmptyClosetAddClothesIsOffered() {
        // In an empty closet, action_new shows a dialog whose positive button starts
        // AddClothesActivity.
        AddOutfitActivity activity = Robolectric.buildActivity(AddOutfitActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_new);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(AddClothesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noAdIsAskedForWhenPremiumIsSet() {
        // Without flags the interstitialAd field is set. With either flag it stays null. Each flag
        // is cleared after its check, so the next pass tests one flag alone.
        assertNotNull(ReflectionHelpers.getField(Robolectric.buildActivity(AddOutfitActivity.class).setup().get(), "interstitialAd"));
        for (String flag : new String[]{"ISREMOVEAD", "IsBilling1"}) {
            CacheBase.getInstance().putBoolean(flag, true);
            assertNull(ReflectionHelpers.getField(Robolectric.buildActivity(AddOutfitActivity.class).setup().get(), "interstitialAd"));
            CacheBase.getInstance().clear(flag);
        }
    }

    /**
     * One gesture in three events: down at the start point, a single move to the end point and up
     * there, at times 0, 10 and 20.
     */
    private static void drag(View view, int fromX, int fromY, int toX, int toY) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void afterTheScreenIsRecreatedDoneOpensTheEditPageWithTheCheckedCategory() throws Exception {
        // The activity is recreated before any interaction; checking the row at position 1 then
        // yields only "+ Spring".
        AddOutfitActivity activity = Robolectric.buildActivity(AddOutfitActivity.class).setup().recreate().get();
        ShadowLooper.idleMainLooper();
        RecyclerView groups = activity.findViewById(R.id.rcvOutfit);
        groups.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cbBox).performClick();
        shadowOf(activity).clickMenuItem(R.id.action_done);
        ShadowLooper.idleMainLooper();
        assertEquals(1, activity.getViewPager().getCurrentItem());
        assertEquals("+ Spring", ((TextView) activity.findViewById(R.id.tvCategory)).getText().toString());
    }

    /** Checks the first category, goes on to the editor and picks each of the clothes into it. */
    private static OutfitLayout editorWith(AddOutfitActivity activity, Clothes... picked) {
        // Checks the row at position 0 to pass page one. Each pick answers the picker request with
        // JSON and idles, so the sticker is added. The result is the first child of
        // editorContentLayout cast to OutfitLayout.
        ShadowActivity shadow = shadowOf(activity);
        ShadowLooper.idleMainLooper();
        RecyclerView groups = activity.findViewById(R.id.rcvOutfit);
        groups.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cbBox).performClick();
        shadow.clickMenuItem(R.id.action_done);
        for (Clothes clothes : picked) {
            shadow.clickMenuItem(R.id.action_new);
            shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().putExtra("UrlPicked", GsonFactory.createGson().toJson(clothes)));
            ShadowLooper.idleMainLooper();
        }
        return (OutfitLayout) ((ViewGroup) activity.findViewById(R.id.editorContentLayout)).getChildAt(0);
    }
}
