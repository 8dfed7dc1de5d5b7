/*
 * Checks the outfit grid page of the main screen: the empty-state entry, sorting, column count,
 * category filtering, opening an outfit, and keeping the sort and column choices across a new main
 * screen. Outfits are stored with prices and creation times chosen so that each order gives a
 * different first cell. Spinners are changed with setSelection followed by an idle so their
 * listeners run.
 */
package outfit.style.mycloset.outfit;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import outfit.style.mycloset.AppTestBase;
import outfit.style.mycloset.MainActivity;
import outfit.style.mycloset.OutfitMainFragment;
import outfit.style.mycloset.R;
import outfit.style.mycloset.addoutfit.AddOutfitActivity;
import outfit.style.mycloset.common.CacheBase;
import outfit.style.mycloset.model.Outfit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OutfitMainTest extends AppTestBase {

    /**
     * Reads the info text of the grid cell at a position; tests check that it starts with the
     * outfit name.
     */
    private static String info(RecyclerView grid, int position) {
        return ((TextView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvInfo)).getText().toString();
    }

    @Test
    public void withoutOutfitsTheEntryOpensTheEditor() {
        MainActivity activity = OutfitFixtures.main();
        View page = OutfitFixtures.openPage(activity, OutfitMainFragment.class);
        View entry = page.findViewById(R.id.entryView);
        // With no stored outfit the entry view is shown, and a click starts AddOutfitActivity.
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        assertEquals(AddOutfitActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gridSortsFiltersAndRemembersItsChoicesAndOpensAnOutfit() throws Exception {
        // Cheap is newest at 3000 and cheapest. Dear is oldest at 1000, dearest, the only
        // favourite and the only winter outfit. Middle lies between the other two in both price
        // and date.
        OutfitFixtures.outfit("Cheap", 5, 0, ";" + OutfitFixtures.SPRING + ";", 3000);
        Outfit dear = OutfitFixtures.outfit("Dear", 50, 1, ";" + OutfitFixtures.WINTER + ";", 1000);
        OutfitFixtures.outfit("Middle", 20, 0, ";" + OutfitFixtures.SPRING + ";", 2000);
        MainActivity activity = OutfitFixtures.main();
        View page = OutfitFixtures.openPage(activity, OutfitMainFragment.class);
        RecyclerView grid = page.findViewById(R.id.rcv);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // By default the grid has three columns and Cheap first.
        assertTrue(info(grid, 0).startsWith("Cheap"));

        ((Spinner) page.findViewById(R.id.spinnerSort)).setSelection(2);
        ((Spinner) page.findViewById(R.id.spinnerCol)).setSelection(0);
        // Sort entry 2 orders Dear and then Middle, and column entry 0 gives a single column.
        ShadowLooper.idleMainLooper();
        assertTrue(info(grid, 0).startsWith("Dear"));
        assertTrue(info(grid, 1).startsWith("Middle"));
        assertEquals(1, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        // Category entries: All, then the non-empty groups with their counts.
        Spinner categories = page.findViewById(R.id.spinnerSortCategory);
        // Entry 0 is All and entry 1 is Spring with its two outfits. Entry 2 leaves one outfit in
        // the grid, Dear.
        assertEquals("Spring (2)", categories.getAdapter().getItem(1));
        categories.setSelection(2);
        ShadowLooper.idleMainLooper();
        assertEquals(1, grid.getAdapter().getItemCount());

        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The click starts the editor for result with the outfit's id under OUTFIT_ID.
        Intent open = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(dear.getOutfitID(), open.getStringExtra("OUTFIT_ID"));

        // The sort choice is stored under SortOutfitMain. A new main screen comes back with one
        // column and Dear first.
        assertEquals(2, CacheBase.getInstance().getInt("SortOutfitMain"));
        MainActivity again = OutfitFixtures.main();
        page = OutfitFixtures.openPage(again, OutfitMainFragment.class);
        grid = page.findViewById(R.id.rcv);
        assertEquals(1, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertTrue(info(grid, 0).startsWith("Dear"));
    }

    @Test
    public void categoryKeepsTheChosenSort() throws Exception {
        OutfitFixtures.outfit("Cheap", 5, 0, ";" + OutfitFixtures.SPRING + ";", 3000);
        OutfitFixtures.outfit("Dear", 50, 0, ";" + OutfitFixtures.SPRING + ";", 1000);
        View page = OutfitFixtures.openPage(OutfitFixtures.main(), OutfitMainFragment.class);
        RecyclerView grid = page.findViewById(R.id.rcv);
        ((Spinner) page.findViewById(R.id.spinnerSort)).setSelection(2);
        ShadowLooper.idleMainLooper();
        ((Spinner) page.findViewById(R.id.spinnerSortCategory)).setSelection(1);
        ShadowLooper.idleMainLooper();
        // Category entry 1 holds both outfits. Cheap is newer and cheaper, so Dear leads only if
        // sort entry 2 is kept after the category change.
        assertTrue(info(grid, 0).startsWith("Dear"));
    }
}
