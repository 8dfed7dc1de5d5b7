/*
 * Static helpers imported by the closet and crop tests. item saves a Clothes row to ClosetDatabase
 * with its own PNG written by png, and main builds MainActivity past its first-start screens.
 * waitUntil, row and infoOfFirst run the main looper before reading or checking views, so posted
 * work has run first.
 */
package outfit.style.mycloset.closet;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.concurrent.Callable;

import outfit.style.mycloset.MainActivity;
import outfit.style.mycloset.R;
import outfit.style.mycloset.common.CacheBase;
import outfit.style.mycloset.database.ClosetDatabase;
import outfit.style.mycloset.model.Clothes;

import static org.junit.Assert.assertTrue;

/**
 * Items, photo files and waiting for background work, for the closet screens' tests.
 */
class ClosetTestData {
    /**
     * Group ids that items store as "group;parent", with TOPS and BOTTOMS used as parents and the
     * other three as their sub-groups.
     */
    static final String TOPS = "e13eb25d-1a53-43f3-8525-a7ececc0db24";
    static final String BOTTOMS = "f72518f6-ab31-4234-a9e1-542f3ba74e9c";
    static final String SHIRTS = "e3c531a3-056e-48db-a0e3-41bbf63e83c0";
    static final String HOODIES = "d8be28e4-06ba-435a-850d-fc70db27f550";
    static final String JEANS = "90330b3f-b4fc-4c16-bd2a-4e9678650b75";

    /**
     * Always files the item under TOPS; items with another parent need the seven-argument
     * overload.
     */
    static Clothes item(String id, String group, String brand, double price, String color, long date) throws Exception {
        return item(id, group, TOPS, brand, price, color, date);
    }

    static Clothes item(String id, String group, String parent, String brand, double price, String color, long date) throws Exception {
        Clothes c = new Clothes();
        c.setClothesID(id);
        // For example SHIRTS + ";" + TOPS.
        c.setClosetGroupID(group + ";" + parent);
        c.setBrand(brand);
        c.setName(id + " name");
        c.setPrice(price);
        c.setMainColor(color);
        // The date is in milliseconds since the epoch; the tests rely only on the order of these
        // values.
        c.setCreatedDate(new Date(date));
        // The file is named after the id, so saving the same id twice overwrites the first image;
        // the image list ends with ";".
        String path = png(id, 0xFF3060C0).getAbsolutePath();
        c.setFileImage(path);
        c.setFileImages(path + ";");
        ClosetDatabase.getInstance().save(c);
        return c;
    }

    /** A 40x60 PNG: left half red, right half the given colour. */
    static File png(String name, int right) throws Exception {
        Bitmap b = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        b.eraseColor(right);
        // Paints columns 0 to 19 of the 40.
        for (int x = 0; x < 20; x++) for (int y = 0; y < 60; y++) b.setPixel(x, y, 0xFFFF0000);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        FileOutputStream out = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return f;
    }

    static MainActivity main() throws Exception {
        // With both flags true, MainActivity starts neither ConfigActivity nor
        // IntroPremiumActivity, which the configscreen tests show it does when they are unset.
        CacheBase.getInstance().putBoolean("FirtSetting", true);
        CacheBase.getInstance().putBoolean("FirtSettingIntroPremium", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Runs posted and background work until the condition holds (at most some seconds). */
    static void waitUntil(Callable<Boolean> done) throws Exception {
        // 600 rounds of idle plus a 10 ms sleep, about 6 s; done is called once more for the
        // assert.
        for (int i = 0; i < 600 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    /** The row of a list whose text view with this id shows this text. */
    static View row(RecyclerView list, int textId, String text) {
        // Only rows laid out as children are searched, so a row scrolled out of view is reported
        // as missing.
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(textId);
            if (t != null && text.equals(t.getText().toString())) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    static String infoOfFirst(RecyclerView list) {
        // Throws NullPointerException on an empty list, since getChildAt(0) is then null.
        ShadowLooper.idleMainLooper();
        return ((TextView) list.getChildAt(0).findViewById(R.id.tvInfo)).getText().toString();
    }
}
