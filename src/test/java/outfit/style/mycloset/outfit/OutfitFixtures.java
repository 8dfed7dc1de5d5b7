/*
 * Builds test data in the form the app stores it, and drives the main screen. png writes a
 * solid-colour 60 by 90 PNG under a random name in the app's files directory. clothes and outfit
 * each create such an image, fill a model with a random UUID id, save it through the matching
 * database singleton and return it. idleUntil waits for work off the main thread. main and
 * openPage reach a page of the main screen's pager.
 */
package outfit.style.mycloset.outfit;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.Callable;

import outfit.style.mycloset.MainActivity;
import outfit.style.mycloset.R;
import outfit.style.mycloset.common.CacheBase;
import outfit.style.mycloset.database.ClosetDatabase;
import outfit.style.mycloset.database.OutfitDatabase;
import outfit.style.mycloset.model.Clothes;
import outfit.style.mycloset.model.Outfit;

/**
 * Clothes and outfits stored the way the app stores them, with real image files.
 */
final class OutfitFixtures {
    /**
     * Fixed ids shared by the outfit tests. SPRING and WINTER are outfit category ids that tests
     * wrap as ";id;". TOPS is a clothes group.
     */
    static final String TOPS = "e13eb25d-1a53-43f3-8525-a7ececc0db24";
    /** A clothes item's group as the app stores it: sub-group ";" group. */
    static final String SHIRTS = "e3c531a3-056e-48db-a0e3-41bbf63e83c0;" + TOPS;
    static final String SPRING = "09be3180-5517-4fd4-9fa7-361cb3f44ef0";
    static final String WINTER = "42b3082a-e973-435d-828b-e803a24e85be";

    /**
     * Each call writes a new file with a random UUID name, so images never overwrite one another.
     */
    static File png(int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), UUID.randomUUID() + ".png");
        Bitmap bitmap = Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Every item gets the name Shirt and a black main colour, whatever its group. fileImages is
     * the single image path followed by ";".
     */
    static Clothes clothes(String groupId, double price) throws Exception {
        Clothes clothes = new Clothes();
        clothes.setClothesID(UUID.randomUUID().toString());
        clothes.setClosetGroupID(groupId);
        clothes.setName("Shirt");
        clothes.setPrice(price);
        clothes.setMainColor("#000000");
        clothes.setFileImage(png(Color.BLUE).getAbsolutePath());
        clothes.setFileImages(clothes.getFileImage() + ";");
        clothes.setCreatedDate(new Date());
        ClosetDatabase.getInstance().save(clothes);
        return clothes;
    }

    /**
     * createdAt is in milliseconds since the epoch, so tests order outfits by date with small
     * values such as 1000 and 3000. Both details start as empty JSON arrays, and each outfit gets
     * its own red image.
     */
    static Outfit outfit(String name, double price, int favorite, String categoryId, long createdAt) throws Exception {
        Outfit outfit = new Outfit();
        outfit.setOutfitID(UUID.randomUUID().toString());
        outfit.setOutfitName(name);
        outfit.setTotalPrice(price);
        outfit.setFavorite(favorite);
        outfit.setCategoryID(categoryId);
        outfit.setImage(png(Color.RED).getAbsolutePath());
        outfit.setClothesDetail("[]");
        outfit.setOutfitDetail("[]");
        outfit.setCreatedDate(new Date(createdAt));
        OutfitDatabase.getInstance().save(outfit);
        return outfit;
    }

    /**
     * Runs the main looper until the condition holds, for work done on background threads.
     */
    static void idleUntil(Callable<Boolean> condition) throws Exception {
        // Stops after 200 rounds of 25 ms, about five seconds, without failing; the caller's
        // assertions then report what did not happen. The final idle runs whatever the last
        // background step posted.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * The main screen, with the first-start settings and premium intro taken as done.
     */
    static MainActivity main() {
        // Both flags are set before the activity is built, so the main screen starts with the
        // first-start steps treated as done.
        CacheBase.getInstance().putBoolean("FirtSetting", true);
        CacheBase.getInstance().putBoolean("FirtSettingIntroPremium", true);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Turns the main screen to the page of the given fragment class.
     */
    static View openPage(MainActivity activity, Class<? extends Fragment> page) {
        // Finds the page whose item is an instance of the class, turns to it and idles so its view
        // exists. Fails the test when no page matches.
        ViewPager pager = activity.findViewById(R.id.viewPager);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (page.isInstance(adapter.getItem(i))) {
                pager.setCurrentItem(i);
                ShadowLooper.idleMainLooper();
                return adapter.getItem(i).getView();
            }
        }
        throw new AssertionError(page + " is not on the main screen");
    }
}
