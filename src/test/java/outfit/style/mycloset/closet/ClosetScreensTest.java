/*
 * Robolectric tests that drive the closet screens through their views. They cover the main
 * screen's tops strip and its sort popup, the category tree, the colour list and totals, the
 * per-category list with its sort, brand and style spinners, sub-category editing, and deleting
 * from the item view. Each test saves items with ClosetTestData.item, builds MainActivity with
 * main(), clicks views and checks adapter counts, row texts and the extras of the intents the
 * clicks start. A later screen is built from the intent the earlier one started, so the checks
 * follow the app's own navigation. That screen's changes are then checked on the screen still open
 * behind it.
 */
package outfit.style.mycloset.closet;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

import outfit.style.mycloset.AppTestBase;
import outfit.style.mycloset.MainActivity;
import outfit.style.mycloset.MyClosetFragment;
import outfit.style.mycloset.R;
import outfit.style.mycloset.addclothes.AddClothesActivity;
import outfit.style.mycloset.cache.AppCache;
import outfit.style.mycloset.common.CacheBase;
import outfit.style.mycloset.common.ClothesColor;
import outfit.style.mycloset.common.MoneyUtils;
import outfit.style.mycloset.editcategoryclothes.EditCategoryClothesActivity;
import outfit.style.mycloset.model.Clothes;
import outfit.style.mycloset.viewclothes.ViewClothesActivity;
import outfit.style.mycloset.viewlistclothes.ViewListClosetActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static outfit.style.mycloset.closet.ClosetTestData.*;

public class ClosetScreensTest extends AppTestBase {

    /**
     * Saves three tops: a and b under SHIRTS, both "#000000", priced 10 and 30; c under HOODIES in
     * a different colour, priced 20, with the latest date (3000). So the tops total 60 and two of
     * them share one colour, which the totals, colour counts and spinner counts below depend on.
     */
    private void threeTops() throws Exception {
        item("a", SHIRTS, "Zara", 10, "#000000", 1000);
        item("b", SHIRTS, "Nike", 30, "#000000", 2000);
        item("c", HOODIES, "Gap", 20, "#f44336", 3000);
    }

    /**
     * Clicks ivMoreTops on every call, so each call opens a new popup, and reads the view from the
     * popup the shadow application saw last; a row taken from an earlier call belongs to an older
     * popup.
     */
    private View popupRow(MainActivity main, int id) {
        main.findViewById(R.id.ivMoreTops).performClick();
        PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(id);
    }

    @Test
    public void myClosetShowsStripsSortsAndOpensScreens() throws Exception {
        threeTops();
        MainActivity main = main();
        ShadowActivity shadow = shadowOf(main);
        RecyclerView tops = main.findViewById(R.id.rcvTops);
        assertEquals(3, tops.getAdapter().getItemCount());
        // Before any sort is chosen, the first row is expected to be Gap, the item with the latest
        // date.
        assertTrue(infoOfFirst(tops).startsWith("Gap"));
        assertEquals(View.VISIBLE, popupRow(main, R.id.iv1).getVisibility());

        // Price descending puts Nike (30) ahead of Gap (20) and Zara (10), so clicking the first
        // row must then carry b, Nike's id, as ClothesID.
        popupRow(main, R.id.llSortPriceDesc).performClick();
        assertTrue(infoOfFirst(tops).startsWith("Nike"));
        tops.getChildAt(0).performClick();
        assertEquals("b", shadow.getNextStartedActivity().getStringExtra("ClothesID"));

        // The Show all row opens the category list for the whole tops group, titled with the group
        // name and its item count.
        popupRow(main, R.id.llShowAll).performClick();
        Intent all = shadow.getNextStartedActivity();
        assertEquals(TOPS, all.getStringExtra("GROUP_ID"));
        assertEquals("Tops - 3 items", all.getStringExtra("Title"));

        main.findViewById(R.id.tvNewBottoms).performClick();
        Intent add = shadow.getNextStartedActivity();
        assertEquals(AddClothesActivity.class.getName(), add.getComponent().getClassName());
        // Checked with contains, so the extra only has to include the bottoms group id.
        assertTrue(add.getStringExtra("GroupCloset").contains(BOTTOMS));

        // A second MainActivity is built to show that the price-descending order chosen above
        // outlives the first activity.
        assertTrue(infoOfFirst((RecyclerView) main().findViewById(R.id.rcvTops)).startsWith("Nike"));
    }

    /**
     * sortClothes(int, List) is expected to reorder the list in place, with these modes: 0 newest
     * date first (b=3, a=2, c=1), 1 highest price first (50, 20, 5), 2 lowest price first, 3
     * colour strings ascending ("#000000" < "#ff0000" < "#ffffff").
     */
    @Test
    public void stripSortOrders() {
        Clothes a = new Clothes(), b = new Clothes(), c = new Clothes();
        a.setPrice(5); b.setPrice(50); c.setPrice(20);
        a.setMainColor("#ffffff"); b.setMainColor("#ff0000"); c.setMainColor("#000000");
        a.setCreatedDate(new java.util.Date(2)); b.setCreatedDate(new java.util.Date(3)); c.setCreatedDate(new java.util.Date(1));
        // Arrays.asList gives a fixed-size list that allows set, so an in-place sort works, but
        // adding or removing would throw.
        List<Clothes> list = Arrays.asList(a, b, c);
        // The fragment is never attached to an activity, so sorting has to work without one.
        MyClosetFragment strip = new MyClosetFragment();
        strip.sortClothes(0, list);
        assertEquals(Arrays.asList(b, a, c), list);
        strip.sortClothes(1, list);
        assertEquals(Arrays.asList(b, c, a), list);
        strip.sortClothes(2, list);
        assertEquals(Arrays.asList(a, c, b), list);
        strip.sortClothes(3, list);
        assertEquals(Arrays.asList(c, b, a), list);
    }

    @Test
    public void categoriesShowTreeTotalsColoursAndOpenLists() throws Exception {
        threeTops();
        // d goes under JEANS with BOTTOMS as parent, giving four items totalling 100 (10 + 30 + 20
        // + 40) and three distinct colours.
        item("d", JEANS, BOTTOMS, "Levi's", 40, "#1a237e", 4000);
        MainActivity main = main();
        ShadowActivity shadow = shadowOf(main);
        assertEquals("4 items", ((TextView) main.findViewById(R.id.tvTotalItems)).getText().toString());
        assertEquals("Total: " + MoneyUtils.getInstance().formatMoney(100),
                ((TextView) main.findViewById(R.id.tvTotalPrice)).getText().toString());

        RecyclerView colors = main.findViewById(R.id.rcvColor);
        assertEquals(3, colors.getAdapter().getItemCount());
        // Before the click the colour list has one row per colour in use (3); after cbOnlyColor it
        // has one per entry of ClothesColor.colorDefault. Its first row must then count 2 (a and
        // b) and open a list filtered by "#000000".
        main.findViewById(R.id.cbOnlyColor).performClick();
        assertEquals(ClothesColor.colorDefault.length, colors.getAdapter().getItemCount());
        ShadowLooper.idleMainLooper();
        assertEquals("2", ((TextView) colors.getChildAt(0).findViewById(R.id.tvCount)).getText().toString());
        colors.getChildAt(0).performClick();
        assertEquals("#000000", shadow.getNextStartedActivity().getStringExtra("COLOR"));

        // The tree starts with 4 rows; expanding Tops adds two rows, one of them Shirts, and
        // expanding Bottoms later adds one, Jeans.
        RecyclerView tree = main.findViewById(R.id.rcv);
        assertEquals(4, tree.getAdapter().getItemCount());
        row(tree, R.id.tvGroup, "Tops").performClick();
        assertEquals(6, tree.getAdapter().getItemCount());
        View shirts = row(tree, R.id.tvGroup, "Shirts");
        assertEquals("2 items", ((TextView) shirts.findViewById(R.id.tvQuanlity)).getText().toString());
        shirts.performClick();
        Intent list = shadow.getNextStartedActivity();
        assertEquals(SHIRTS, list.getStringExtra("GROUP_ID"));
        assertEquals("Shirts - 2 items", list.getStringExtra("Title"));
        row(tree, R.id.tvGroup, "Bottoms").performClick();
        // Counts read "N items" even for one, as the "1 items" check shows.
        assertEquals("1 items", ((TextView) row(tree, R.id.tvGroup, "Jeans").findViewById(R.id.tvQuanlity)).getText().toString());
        assertEquals(7, tree.getAdapter().getItemCount());
        // The ivShowALl icon on a parent row opens the list for the whole group; SHOW_TYPE_SPINNER
        // must be 1, and the 0 default makes the check fail when the extra is missing.
        row(tree, R.id.tvGroup, "Bottoms").findViewById(R.id.ivShowALl).performClick();
        list = shadow.getNextStartedActivity();
        assertEquals(BOTTOMS, list.getStringExtra("GROUP_ID"));
        assertEquals(1, list.getIntExtra("SHOW_TYPE_SPINNER", 0));

        // With cbOnly toggled, clicking Bottoms again must leave the tree at 7 rows.
        main.findViewById(R.id.cbOnly).performClick();
        row(tree, R.id.tvGroup, "Bottoms").performClick();
        assertEquals(7, tree.getAdapter().getItemCount());

        // Storage permissions are granted before the profile image is clicked, since the test
        // expects the click to go straight to a picker started for result.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        main.findViewById(R.id.profile_image).performClick();
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked photo's Uri comes back as a RESULT_OK result; the test then polls until
        // AppCache holds a UrlProfile string.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png("me", 0xFF0000FF))));
        waitUntil(() -> AppCache.getInstance().getString("UrlProfile") != null);
    }

    @Test
    public void categoryListSortsFiltersTotalsAddsAndShares() throws Exception {
        threeTops();
        MainActivity main = main();
        ViewListClosetActivity list = topsList(main);
        // The action bar subtitle shows the group's total price, 60 for the three tops.
        assertEquals(MoneyUtils.getInstance().formatMoney(60), list.getSupportActionBar().getSubtitle());
        RecyclerView grid = list.findViewById(R.id.rcv);
        assertEquals(3, grid.getAdapter().getItemCount());

        ((Spinner) list.findViewById(R.id.spinnerSort)).setSelection(3);
        // Sort position 3 is expected to put Zara first and to be stored in CacheBase under
        // "ViewGroup" plus the group id, so each group keeps its own sort choice.
        assertTrue(infoOfFirst(grid).startsWith("Zara"));
        assertEquals(3, CacheBase.getInstance().getInt("ViewGroup" + TOPS));

        Spinner brands = list.findViewById(R.id.spinnerBrand);
        // Spinner entries read "name (count)"; the loop selects the matching one, and if none
        // matches no selection changes and the count check fails.
        for (int i = 0; i < brands.getCount(); i++) if (brands.getItemAtPosition(i).equals("Nike (1)")) brands.setSelection(i);
        ShadowLooper.idleMainLooper();
        assertEquals(1, grid.getAdapter().getItemCount());
        // Position 0 is selected again before the style filter is tried, so only the style filter
        // limits the grid below.
        brands.setSelection(0);
        Spinner styles = list.findViewById(R.id.spinnerStyle);
        assertEquals(View.VISIBLE, styles.getVisibility());
        for (int i = 0; i < styles.getCount(); i++) if (styles.getItemAtPosition(i).equals("Hoodies (1)")) styles.setSelection(i);
        assertTrue(infoOfFirst(grid).startsWith("Gap"));
        assertEquals(1, grid.getAdapter().getItemCount());

        ShadowActivity shadow = shadowOf(list);
        // action_new opens the add screen preset to the tops group.
        shadow.clickMenuItem(R.id.action_new);
        assertTrue(shadow.getNextStartedActivity().getStringExtra("GroupCloset").contains(TOPS));
        shadowOf(list.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        shadow.clickMenuItem(R.id.action_share);
        // Sharing is checked by waiting until any activity start is recorded; the send intent must
        // carry a stream extra.
        waitUntil(() -> shadow.peekNextStartedActivity() != null);
        Intent share = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM) != null);
    }

    @Test
    public void addedSubCategoryAppearsInTreeAndInAddClothes() throws Exception {
        MainActivity main = main();
        shadowOf(main).clickMenuItem(R.id.action_edit_category_clothes);
        EditCategoryClothesActivity edit = Robolectric.buildActivity(EditCategoryClothesActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().visible().get();
        RecyclerView tree = edit.findViewById(R.id.rcv);
        // Clicking a parent row in the edit screen opens a MaterialDialog whose text input names a
        // new sub-group; confirming adds Vests under Tops.
        row(tree, R.id.tvGroup, "Tops").performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("Vests");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        row(tree, R.id.tvGroup, "Tops").performClick();
        // row() fails the test itself when the text is absent, so calling it alone is the check.
        row(tree, R.id.tvGroup, "Vests");

        // The main screen was built before the edit and is not rebuilt, so its tree must pick up
        // the new sub-group.
        RecyclerView mainTree = main.findViewById(R.id.rcv);
        row(mainTree, R.id.tvGroup, "Tops").performClick();
        row(mainTree, R.id.tvGroup, "Vests");

        main.findViewById(R.id.tvNewTops).performClick();
        AddClothesActivity add = Robolectric.buildActivity(AddClothesActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().visible().get();
        // tvClosets opens a group chooser in the add screen; choosing Vests must show the parent
        // and child names joined by " -> ".
        add.findViewById(R.id.tvClosets).performClick();
        ShadowLooper.idleMainLooper();
        row((RecyclerView) add.findViewById(R.id.rcv), R.id.tvGroup, "Vests").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Tops -> Vests", ((TextView) add.findViewById(R.id.tvClosets)).getText().toString());
    }

    /**
     * Opens the tops list through the Show all popup row, builds ViewListClosetActivity from the
     * started intent, and idles so posted loading reaches the grid and spinners.
     */
    private ViewListClosetActivity topsList(MainActivity main) {
        popupRow(main, R.id.llShowAll).performClick();
        ViewListClosetActivity list = Robolectric.buildActivity(ViewListClosetActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().visible().get();
        ShadowLooper.idleMainLooper();
        return list;
    }

    @Test
    public void listDropsItsLastItemAndBrandOnceDeleted() throws Exception {
        // With only one item, deleting it from ViewClothesActivity must empty the list screen
        // still open behind it: no rows, no brand entries, and the tvNewClothes prompt shown. The
        // delete asks for confirmation, so the dialog's positive button is pressed before the
        // looper idles.
        item("a", SHIRTS, "Zara", 10, "#000000", 1000);
        ViewListClosetActivity list = topsList(main());
        RecyclerView grid = list.findViewById(R.id.rcv);
        grid.getChildAt(0).performClick();
        ViewClothesActivity view = Robolectric.buildActivity(ViewClothesActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().visible().get();
        shadowOf(view).clickMenuItem(R.id.action_delete);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, grid.getChildCount());
        assertEquals(0, ((Spinner) list.findViewById(R.id.spinnerBrand)).getCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.tvNewClothes).getVisibility());
    }

    @Test
    public void styleFilterCountsClothesWithoutBrand() throws Exception {
        threeTops();
        // e has an empty brand, yet it must still count under Hoodies, giving "Hoodies (2)" with
        // Gap; the entries list is the failure message, so a failing run shows every label.
        item("e", HOODIES, "", 15, "#000000", 4000);
        Spinner styles = topsList(main()).findViewById(R.id.spinnerStyle);
        List<String> entries = new java.util.ArrayList<>();
        for (int i = 0; i < styles.getCount(); i++) entries.add(String.valueOf(styles.getItemAtPosition(i)));
        assertTrue(entries.toString(), entries.contains("Hoodies (2)"));
    }
}
