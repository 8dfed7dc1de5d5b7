/*
 * Checks the outfit category page of the main screen and the category editor screen. The first
 * test stores an outfit in spring, one in both winter and spring, and an own "Work" category, then
 * reads list rows, the only-non-empty toggle and the screen a row opens. The second test adds
 * categories through the name dialog and rejects an empty name. It then tries to delete a category
 * that an outfit still uses, and one that is unused. The helpers act on laid-out rows or on the
 * latest dialog, and idle the main looper after each click.
 */
package outfit.style.mycloset.outfit;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import outfit.style.mycloset.AppTestBase;
import outfit.style.mycloset.CategoryOutfitFragment;
import outfit.style.mycloset.MainActivity;
import outfit.style.mycloset.R;
import outfit.style.mycloset.common.CacheBase;
import outfit.style.mycloset.common.CachedApp;
import outfit.style.mycloset.editcategoryclothes.EditCategoryOutfitActivity;
import outfit.style.mycloset.model.ClosetGroup;
import outfit.style.mycloset.viewoutfit.ViewOutfitActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OutfitCategoriesTest extends AppTestBase {

    /**
     * Reads a TextView in the row bound at an adapter position. A holder exists only for a
     * laid-out row, so callers use visible positions or scroll first.
     */
    private static String row(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void seasonsAndOwnCategoriesWithCountsOnlyNonEmptyAndOpen() throws Exception {
        // An own category that no outfit uses.
        new CachedApp().putCategoryOutfitNew("Work");
        OutfitFixtures.outfit("A", 5, 0, ";" + OutfitFixtures.SPRING + ";", 1000);
        // Outfit B belongs to two categories, so spring counts 2 and winter 1, while the page
        // total is still 2 outfits.
        OutfitFixtures.outfit("B", 5, 0, ";" + OutfitFixtures.WINTER + ";;" + OutfitFixtures.SPRING + ";", 2000);
        MainActivity activity = OutfitFixtures.main();
        View page = OutfitFixtures.openPage(activity, CategoryOutfitFragment.class);
        assertEquals(activity.getString(R.string.outfit_count, "2"), ((TextView) page.findViewById(R.id.tvTotalItems)).getText().toString());
        RecyclerView list = page.findViewById(R.id.rcvOutfit);
        // With the toggle off, the list has six entries, empty categories included.
        assertEquals(6, list.getAdapter().getItemCount());
        // Row 1 is Spring with a count of 2 and a visible thumbnail card, because both outfits are
        // in spring.
        assertEquals("Spring", row(list, 1, R.id.tvGroup));
        assertEquals("2 " + activity.getString(R.string.item), row(list, 1, R.id.tvQuanlity));
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cardThump).getVisibility());

        // The only toggle leaves just the two non-empty categories, and the choice is kept under
        // IS_SHOW_ONLY_OUFIT_CATEGORY.
        page.findViewById(R.id.cbOnly).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(CacheBase.getInstance().getBoolean("IS_SHOW_ONLY_OUFIT_CATEGORY"));

        // In the filtered list row 1 is Winter. Clicking it starts ViewOutfitActivity for result
        // with the category id and title as extras.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ViewOutfitActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(OutfitFixtures.WINTER, open.getStringExtra("ID_CATEGORY"));
        assertEquals("Winter", open.getStringExtra("Title"));
    }

    @Test
    public void categoriesAreAddedWithANameAndDeletedOnlyWhenUnused() throws Exception {
        MainActivity main = OutfitFixtures.main();
        // The menu item starts the category editor for result. Robolectric does not launch started
        // activities, so the editor is then built directly.
        shadowOf(main).clickMenuItem(R.id.action_edit_category_outfit);
        assertEquals(EditCategoryOutfitActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

        EditCategoryOutfitActivity activity = Robolectric.buildActivity(EditCategoryOutfitActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rcv);
        activity.findViewById(R.id.llNewCategory).performClick();
        // An empty name is refused with error_null_category, and nothing is cached.
        submit("");
        assertEquals(activity.getString(R.string.error_null_category), ShadowToast.getTextOfLatestToast());
        assertTrue(new CachedApp().getCategoryOutfitCached().isEmpty());
        for (String name : new String[]{"Work", "Gym"}) {
            activity.findViewById(R.id.llNewCategory).performClick();
            submit(name);
        }
        List<ClosetGroup> own = new CachedApp().getCategoryOutfitCached();
        assertEquals(2, own.size());
        // Two names add two rows, giving seven. Positions 5 and 6 hold Work and Gym in that order.
        assertEquals(7, list.getAdapter().getItemCount());
        // Office uses the first own category, Work, so that category now has one outfit.
        OutfitFixtures.outfit("Office", 5, 0, ";" + own.get(0).getClosetGroupID() + ";", 1000);

        // Deleting Work is refused: the dialog text reports one outfit still using it, and both
        // own categories remain.
        delete(list, 5);
        assertEquals(activity.getString(R.string.confirm_delete_category_outfit_error_not_null, "1"),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        assertEquals(2, new CachedApp().getCategoryOutfitCached().size());

        // Gym is unused, so confirming removes it from the cache and from the list, leaving six
        // rows.
        delete(list, 6);
        own = new CachedApp().getCategoryOutfitCached();
        assertEquals(1, own.size());
        assertEquals("Work", own.get(0).getTitle());
        assertEquals(6, list.getAdapter().getItemCount());
    }

    /**
     * Scrolls first so the row at that position is laid out, then clicks its ivShowALl view to
     * bring up the delete dialog, and confirms.
     */
    private static void delete(RecyclerView list, int position) {
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ivShowALl).performClick();
        positive();
    }

    /**
     * Types the name into the latest dialog's field and confirms; an empty string is passed
     * through unchanged.
     */
    private static void submit(String input) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(input);
        positive();
    }

    private static void positive() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }
}
