/*
 * Robolectric tests of ViewClosetActivity used as a picker for a single clothes item, reached
 * through the category tree, the colour list or a group's show-all icon, and also after the
 * activity is recreated. page finds a fragment's view by type, row finds a category row by its
 * title, and pickFirst clicks the first clothes item on the list page. pickFirst then checks that
 * the activity finishes with RESULT_OK and that the picked id appears in UrlPicked. Each test
 * saves one shirt through OutfitFixtures, so the first listed item is always that shirt.
 */
package outfit.style.mycloset.outfit;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import outfit.style.mycloset.AppTestBase;
import outfit.style.mycloset.CategoryClosetFragment;
import outfit.style.mycloset.R;
import outfit.style.mycloset.addoutfit.ViewClosetActivity;
import outfit.style.mycloset.closet.ClothesListFragment;
import outfit.style.mycloset.model.Clothes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ClosetPickerTest extends AppTestBase {

    /**
     * Scans the fragments currently in the manager and returns the view of the first one of the
     * given type; if none matches, it fails with the type named.
     */
    private static View page(ViewClosetActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment.getView();
        }
        throw new AssertionError(type + " is not shown");
    }

    /**
     * Idles first, so pending adapter changes are laid out before searching. Children without
     * tvGroup are skipped, and only laid-out children are searched.
     */
    private static View row(RecyclerView list, String title) {
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tvGroup);
            if (text != null && title.equals(text.getText().toString())) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * Picks the first item of the list page and checks that it comes back as the result.
     */
    private static void pickFirst(ViewClosetActivity activity, Clothes expected) {
        // Picking a category or colour must have moved the pager from the category page (0) to the
        // list page (1).
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewPaper)).getCurrentItem());
        RecyclerView clothes = page(activity, ClothesListFragment.class).findViewById(R.id.rcv);
        ShadowLooper.idleMainLooper();
        clothes.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Only checks that the id appears inside the extra, not the extra's exact form.
        assertTrue(shadowOf(activity).getResultIntent().getStringExtra("UrlPicked").contains(expected.getClothesID()));
    }

    /** Opens Tops, then Shirts, on the category page and picks the first item listed. */
    private static void pickByCategory(ViewClosetActivity activity, Clothes shirt) {
        ShadowLooper.idleMainLooper();
        RecyclerView tree = page(activity, CategoryClosetFragment.class).findViewById(R.id.rcv);
        // Tapping Tops expands it, so the Shirts row exists when row() looks for it; row() idles
        // before each search.
        row(tree, activity.getString(R.string.tops)).performClick();
        row(tree, activity.getString(R.string.shirts)).performClick();
        ShadowLooper.idleMainLooper();
        pickFirst(activity, shirt);
    }

    @Test
    public void oneItemIsPickedByCategoryOrByColour() throws Exception {
        Clothes shirt = OutfitFixtures.clothes(OutfitFixtures.SHIRTS, 12.5);
        pickByCategory(Robolectric.buildActivity(ViewClosetActivity.class).setup().get(), shirt);

        ViewClosetActivity activity = Robolectric.buildActivity(ViewClosetActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView colours = page(activity, CategoryClosetFragment.class).findViewById(R.id.rcvColorForout);
        // The first colour row leads to a list whose first item is the shirt, the only item saved
        // in this test.
        colours.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        pickFirst(activity, shirt);
    }

    @Test
    public void aTopLevelGroupsShowAllIconListsItsClothes() throws Exception {
        Clothes shirt = OutfitFixtures.clothes(OutfitFixtures.SHIRTS, 12.5);
        ViewClosetActivity activity = Robolectric.buildActivity(ViewClosetActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView tree = page(activity, CategoryClosetFragment.class).findViewById(R.id.rcv);
        // The Tops row's show-all icon goes straight to the list page without opening a
        // sub-category.
        row(tree, activity.getString(R.string.tops)).findViewById(R.id.ivShowALl).performClick();
        ShadowLooper.idleMainLooper();
        pickFirst(activity, shirt);
    }

    @Test
    public void afterTheScreenIsRecreatedAGroupStillListsItsClothes() throws Exception {
        Clothes shirt = OutfitFixtures.clothes(OutfitFixtures.SHIRTS, 12.5);
        // recreate() destroys and rebuilds the activity before any tap, so the category path is
        // exercised on a rebuilt screen.
        pickByCategory(Robolectric.buildActivity(ViewClosetActivity.class).setup().recreate().get(), shirt);
    }
}
