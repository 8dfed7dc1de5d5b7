/*
 * Launches MainActivity from the package's launch intent, with the first-start flags already set
 * in CacheBase. It checks the main screen both on an empty closet and with one saved top.
 */
package outfit.style.mycloset;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;

import outfit.style.mycloset.common.CacheBase;
import outfit.style.mycloset.database.ClosetDatabase;
import outfit.style.mycloset.model.Clothes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTestBase {

    private MainActivity launch() {
        CacheBase.getInstance().putBoolean("FirtSetting", true); // first-start settings done
        // Both flags are written before the activity is built, so it reads them during setup.
        CacheBase.getInstance().putBoolean("FirtSettingIntroPremium", true);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        MainActivity activity = (MainActivity) Robolectric.buildActivity(MainActivity.class, launch).setup().visible().get();
        // Runs the work the activity posted to the main looper, so the strips are filled before
        // the asserts.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getApplication() instanceof App);
        return activity;
    }

    @Test
    public void launcherOpensTheMainScreenOnAnEmptyCloset() {
        MainActivity activity = launch();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        assertEquals(activity.getString(R.string.tab_my_closet), tabs.getTabAt(0).getText());
        // With no clothes saved, the tops strip shows its add-new text.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNewTops).getVisibility());
    }

    @Test
    public void launcherOpensTheMainScreenOnAClosetWithItems() {
        Clothes top = new Clothes();
        top.setClothesID("t1");
        // Two group ids joined by ';'. The second is the tops id that DataLayerTest also uses, so
        // the item lands in rcvTops.
        top.setClosetGroupID("e3c531a3-056e-48db-a0e3-41bbf63e83c0;e13eb25d-1a53-43f3-8525-a7ececc0db24");
        top.setBrand("Brand");
        top.setMainColor("#ff0000");
        top.setCreatedDate(new Date());
        // The image files named here do not exist, yet the strip still counts the item.
        top.setFileImage("missing.png");
        top.setFileImages("missing.png;");
        ClosetDatabase.getInstance().save(top);
        MainActivity activity = launch();
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rcvTops)).getAdapter().getItemCount());
    }
}
