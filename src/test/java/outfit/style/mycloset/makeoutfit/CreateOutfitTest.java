/*
 * Robolectric tests that drive the outfit builder opened from the main screen's menu, with clothes
 * written to the closet database before any screen is built. The helpers store clothes with a
 * creation time, open the builder from the intent the main screen started, tap a clothes page in a
 * section's pager, open a section's overflow popup and list a spinner's entries. The tests follow
 * selections from per-section counts to the action bar subtitle and then to AddOutfitActivity as
 * JSON. They also follow the group picker, which returns its selection as a result intent that is
 * fed back into the builder.
 */
package outfit.style.mycloset.makeoutfit;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import db.GsonFactory;
import outfit.style.mycloset.AppTestBase;
import outfit.style.mycloset.MainActivity;
import outfit.style.mycloset.R;
import outfit.style.mycloset.addoutfit.AddOutfitActivity;
import outfit.style.mycloset.common.CacheBase;
import outfit.style.mycloset.common.MoneyUtils;
import outfit.style.mycloset.database.ClosetDatabase;
import outfit.style.mycloset.model.Clothes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CreateOutfitTest extends AppTestBase {
    /**
     * Shared with FilterCreateOutfitTest, so both test classes build their group paths from the
     * same top-level group.
     */
    static final String TOPS = FilterCreateOutfitTest.TOPS;
    /**
     * A group path is a sub-group id and its parent id joined by ";". SHIRTS and T_SHIRTS both end
     * in TOPS, so both land in the tops section. BAGS is two ids joined the same way and does not
     * contain TOPS.
     */
    static final String SHIRTS = "e3c531a3-056e-48db-a0e3-41bbf63e83c0;" + TOPS;
    static final String T_SHIRTS = "0cce4e95-a8b6-4ce0-91c4-c70378873b2d;" + TOPS;
    static final String BAGS = "4a4029d3-a691-497b-b947-3ef912d5d991;070bb1d4-9e2e-4806-9bf1-e9671e89858a";

    /**
     * FilterCreateOutfitTest.save already writes the row, so the created date is set afterwards
     * and the row is written a second time to store it; created is in epoch milliseconds, as given
     * to Date.
     */
    private Clothes save(String group, String brand, double price, long created) {
        Clothes clothes = FilterCreateOutfitTest.save(group, brand, price);
        clothes.setCreatedDate(new Date(created));
        ClosetDatabase.getInstance().save(clothes);
        return clothes;
    }

    /**
     * Builds the builder from the intent the main screen actually started, so it gets the same
     * extras as a real menu tap. visible() attaches the window, so pager pages and popups can be
     * clicked.
     */
    private CreateOutfitActivity openFromMainScreen() {
        MainActivity main = FilterCreateOutfitTest.mainScreen();
        shadowOf(main).clickMenuItem(R.id.action_create_outfit);
        return Robolectric.buildActivity(CreateOutfitActivity.class, shadowOf(main).getNextStartedActivity()).setup().visible().get();
    }

    /** Taps the page that shows this clothes in a section's pager. */
    private static void tapPage(ViewPager pager, Clothes clothes) {
        // Finds the page whose clothes id matches and clicks its image. The loop does not stop at
        // a match, but with random UUID ids only one page matches.
        CreateOutfitActivityFragment.ClothesPagerAdapter adapter = (CreateOutfitActivityFragment.ClothesPagerAdapter) pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.items.get(i).getClothes().getClothesID().equals(clothes.getClothesID())) {
                // Jumping without a smooth scroll and then idling the main looper lets pending
                // fragment work finish before the page's view is looked up.
                pager.setCurrentItem(i, false);
                ShadowLooper.idleMainLooper();
                ((Fragment) adapter.instantiateItem(pager, i)).getView().findViewById(R.id.ivClothes).performClick();
            }
        }
    }

    private static View moreMenu(Activity activity, int moreButton) {
        activity.findViewById(moreButton).performClick();
        // Robolectric's application shadow records the most recently shown PopupWindow; its
        // content view holds the sort and show-all rows.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sorts every entry except the first, so "All" stays at index 0 and the rest compare
     * independently of adapter order; for example, [All, T-shirts (1), Shirts (1)] becomes [All,
     * Shirts (1), T-shirts (1)]. The spinner needs at least one entry for subList(1, size).
     */
    private static String styles(Spinner spinner) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) items.add(String.valueOf(spinner.getItemAtPosition(i)));
        Collections.sort(items.subList(1, items.size()));
        return items.toString();
    }

    @Test
    public void builderSelectsPerSectionSortsAndHandsTheOutfitToTheEditor() {
        // Two tops that differ in price and creation time, plus one bag that fills the accessories
        // section.
        Clothes cheap = save(SHIRTS, "A", 10, 1000);
        Clothes dear = save(T_SHIRTS, "B", 30, 2000);
        Clothes bag = save(BAGS, "C", 5, 1000);
        CreateOutfitActivity activity = openFromMainScreen();
        // Two tops are saved and the first page is shown, so the tops counter reads "1/2".
        assertEquals("1/2", text(activity, R.id.tvTop));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNewShoes).getVisibility());

        // Picks one top and one accessory; the subtitle sums the sections, 1 + 1 = 2.
        tapPage((ViewPager) activity.findViewById(R.id.rcvTops), cheap);
        ((RecyclerView) activity.findViewById(R.id.rcvAccessories)).getChildAt(0).performClick();
        assertEquals("1 selected", text(activity, R.id.tvPickTop));
        assertEquals("1 selected", text(activity, R.id.tvPickAccess));
        assertEquals("2 selected", activity.getSupportActionBar().getSubtitle());

        // Price high to low is applied and remembered: the popup shows it when opened again.
        moreMenu(activity, R.id.ivMoreTops).findViewById(R.id.llSortPriceDesc).performClick();
        // After sorting price high to low, the 30-priced T-shirt comes ahead of the 10-priced
        // shirt.
        ViewPager tops = activity.findViewById(R.id.rcvTops);
        assertEquals(dear.getClothesID(), ((CreateOutfitActivityFragment.ClothesPagerAdapter) tops.getAdapter()).items.get(0).getClothes().getClothesID());
        View popup = moreMenu(activity, R.id.ivMoreTops);
        // iv2 and iv1 are the popup's markers; only the chosen sort's marker is visible.
        assertEquals(View.VISIBLE, popup.findViewById(R.id.iv2).getVisibility());
        assertEquals(View.INVISIBLE, popup.findViewById(R.id.iv1).getVisibility());

        // Creating hands the selection to the editor as a JSON array of Clothes in the
        // OUTFIT_DETAIL extra.
        shadowOf(activity).clickMenuItem(R.id.action_create);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddOutfitActivity.class.getName(), editor.getComponent().getClassName());
        Clothes[] outfit = GsonFactory.createGson().fromJson(editor.getStringExtra("OUTFIT_DETAIL"), Clothes[].class);
        assertEquals(2, outfit.length);
        // The sort moved the cheap shirt off the first page, yet it is still the picked top: the
        // selection follows clothes ids, not page positions. Tops come before accessories in the
        // array.
        assertEquals(cheap.getClothesID(), outfit[0].getClothesID());
        assertEquals(bag.getClothesID(), outfit[1].getClothesID());
        // The editor opens on its canvas with both pieces: their total price is shown.
        AddOutfitActivity added = Robolectric.buildActivity(AddOutfitActivity.class, editor).setup().visible().get();
        ShadowLooper.idleMainLooper();
        assertEquals(added.getString(R.string.total_price_outfit, MoneyUtils.getInstance().formatMoney(15)), text(added, R.id.tvTotalPrice));
    }

    @Test
    public void groupPickerFiltersSortsAndKeepsTheBuildersSelection() {
        // Two tops with different brands, so the picker's brand spinner has something to filter,
        // plus one accessory to select in the builder.
        Clothes shirt = save(SHIRTS, "Zara", 10, 1000);
        Clothes tshirt = save(T_SHIRTS, "Uniqlo", 30, 2000);
        save(BAGS, "C", 5, 1000);
        // The key "ViewGroup" plus the group id holds the picker's saved sort for that group; it
        // is stored before the builder opens the picker.
        CacheBase.getInstance().putInt("ViewGroup" + TOPS, 3);
        CreateOutfitActivity builder = openFromMainScreen();
        tapPage((ViewPager) builder.findViewById(R.id.rcvTops), shirt);
        ((RecyclerView) builder.findViewById(R.id.rcvAccessories)).getChildAt(0).performClick();

        moreMenu(builder, R.id.ivMoreTops).findViewById(R.id.llShowAll).performClick();
        // The request is kept, so the picker's result can later be delivered to the builder
        // against the same intent.
        ShadowActivity.IntentForResult request = shadowOf(builder).getNextStartedActivityForResult();
        PickClothesOfGroupActivity picker = Robolectric.buildActivity(PickClothesOfGroupActivity.class, request.intent).setup().visible().get();
        ShadowLooper.idleMainLooper();
        // The saved sort (price low to high) is applied and shown; the builder's pick is selected.
        Spinner sort = picker.findViewById(R.id.spinnerSort);
        // With prices sorted low to high, the 10-priced shirt, which was already picked in the
        // builder, is row 0 and shows as selected; the 30-priced T-shirt is row 1 and is not.
        assertEquals(3, sort.getSelectedItemPosition());
        RecyclerView grid = picker.findViewById(R.id.rcv);
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.ivSelected).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.ivSelected).getVisibility());

        Spinner brand = picker.findViewById(R.id.spinnerBrand);
        // Brand position 2 narrows the grid to the single Uniqlo item, which is then clicked to
        // add it. Position 0 clears the brand filter again.
        brand.setSelection(2);
        ShadowLooper.idleMainLooper();
        assertEquals("Uniqlo", brand.getSelectedItem());
        assertEquals(1, grid.getAdapter().getItemCount());
        assertTrue(((TextView) grid.getChildAt(0).findViewById(R.id.tvInfo)).getText().toString().startsWith("Uniqlo"));
        grid.getChildAt(0).performClick();
        brand.setSelection(0);
        ShadowLooper.idleMainLooper();
        // After the brand filter is cleared, each style counts its one item.
        assertEquals("[All, Shirts (1), T-shirts (1)]", styles((Spinner) picker.findViewById(R.id.spinnerStyle)));

        shadowOf(picker).clickMenuItem(R.id.action_create);
        // listSelected is a JSON list of ids: the builder's earlier pick first, then the one added
        // in the picker.
        assertEquals(GsonFactory.createGson().toJson(Arrays.asList(shirt.getClothesID(), tshirt.getClothesID())), shadowOf(picker).getResultIntent().getStringExtra("listSelected"));
        // After the result is delivered, tops shows 2 and the subtitle totals 2 + 1 accessory = 3.
        shadowOf(builder).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("2 selected", text(builder, R.id.tvPickTop));
        assertEquals("3 selected", builder.getSupportActionBar().getSubtitle());
    }

    @Test
    public void groupPickerReturnsSelectionsHiddenByAFilterAndCountsUnbrandedStyles() {
        Clothes shirt = save(SHIRTS, "Zara", 10, 1000);
        // The T-shirt is saved with an empty brand string.
        Clothes tshirt = save(T_SHIRTS, "", 30, 2000);
        CacheBase.getInstance().putInt("ViewGroup" + TOPS, 3);
        CreateOutfitActivity builder = openFromMainScreen();
        moreMenu(builder, R.id.ivMoreTops).findViewById(R.id.llShowAll).performClick();
        PickClothesOfGroupActivity picker = Robolectric.buildActivity(PickClothesOfGroupActivity.class,
                shadowOf(builder).getNextStartedActivityForResult().intent).setup().visible().get();
        ShadowLooper.idleMainLooper();
        // Both styles are counted, including the item saved with an empty brand.
        assertEquals("[All, Shirts (1), T-shirts (1)]", styles((Spinner) picker.findViewById(R.id.spinnerStyle)));

        RecyclerView grid = picker.findViewById(R.id.rcv);
        // Both rows are selected. Brand position 1 then leaves one row in the grid, yet the result
        // still lists both ids, so a selection hidden by a filter is kept.
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        ((Spinner) picker.findViewById(R.id.spinnerBrand)).setSelection(1);
        ShadowLooper.idleMainLooper();
        assertEquals(1, grid.getAdapter().getItemCount());
        shadowOf(picker).clickMenuItem(R.id.action_create);
        assertEquals(GsonFactory.createGson().toJson(Arrays.asList(shirt.getClothesID(), tshirt.getClothesID())),
                shadowOf(picker).getResultIntent().getStringExtra("listSelected"));
    }
}
