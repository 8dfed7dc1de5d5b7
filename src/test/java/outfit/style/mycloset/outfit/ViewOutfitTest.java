/*
 * Checks ViewOutfitActivity, which lists the outfits of one category or of one clothes item along
 * with a favourites section. The category is passed as ID_CATEGORY with an optional Title, and the
 * clothes item as ID_CLOTHES. Tests store a few outfits with chosen prices, dates, favourite flags
 * and categories. They then check counts, sort order, the screen a click opens, and how the list
 * reacts when that screen deletes an outfit.
 */
package outfit.style.mycloset.outfit;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import outfit.style.mycloset.AppTestBase;
import outfit.style.mycloset.R;
import outfit.style.mycloset.addoutfit.AddOutfitActivity;
import outfit.style.mycloset.database.OutfitDatabase;
import outfit.style.mycloset.model.Outfit;
import outfit.style.mycloset.viewoutfit.ViewOutfitActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ViewOutfitTest extends AppTestBase {

    @Test
    public void outfitsOfACategoryWithFavouritesSortAndOpen() throws Exception {
        // Cheap and Dear are in spring, and Dear is also in winter. Other is a winter-only
        // favourite, so spring has two outfits and one favourite.
        OutfitFixtures.outfit("Cheap", 5, 0, ";" + OutfitFixtures.SPRING + ";", 2000);
        Outfit dear = OutfitFixtures.outfit("Dear", 50, 1, ";" + OutfitFixtures.WINTER + ";;" + OutfitFixtures.SPRING + ";", 1000);
        OutfitFixtures.outfit("Other", 20, 1, ";" + OutfitFixtures.WINTER + ";", 3000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewOutfitActivity.class)
                .putExtra("ID_CATEGORY", OutfitFixtures.SPRING).putExtra("Title", "Spring");
        ViewOutfitActivity activity = Robolectric.buildActivity(ViewOutfitActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // The Title extra becomes the activity title.
        assertEquals("Spring", activity.getTitle().toString());
        RecyclerView grid = activity.findViewById(R.id.rcv);
        RecyclerView favourites = activity.findViewById(R.id.rcvFavorite);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(1, favourites.getAdapter().getItemCount());
        // The favourites section llFa is shown because spring has a favourite.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llFa).getVisibility());

        ((Spinner) activity.findViewById(R.id.spinnerSort)).setSelection(2);
        // Sort entry 2 puts Dear first, and clicking it starts the editor for result with Dear's
        // id.
        ShadowLooper.idleMainLooper();
        View first = grid.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(((TextView) first.findViewById(R.id.tvInfo)).getText().toString().startsWith("Dear"));
        first.performClick();
        assertEquals(dear.getOutfitID(), shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("OUTFIT_ID"));
    }

    @Test
    public void outfitsOfOneClothesItem() throws Exception {
        // Both outfits are in spring and differ only in their outfit detail. Worn lists shirt-1
        // and is saved again, so only Worn matches ID_CLOTHES. With no favourite, llFa is hidden.
        Outfit worn = OutfitFixtures.outfit("Worn", 5, 0, ";" + OutfitFixtures.SPRING + ";", 2000);
        worn.setOutfitDetail("[\"shirt-1\"]");
        OutfitDatabase.getInstance().save(worn);
        OutfitFixtures.outfit("Other", 20, 0, ";" + OutfitFixtures.SPRING + ";", 3000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewOutfitActivity.class).putExtra("ID_CLOTHES", "shirt-1");
        ViewOutfitActivity activity = Robolectric.buildActivity(ViewOutfitActivity.class, intent).setup().get();
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rcv)).getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.llFa).getVisibility());
    }

    /**
     * Idles first so the grid has rebound after a change, then reads the first cell's info text.
     */
    private static String firstName(RecyclerView grid) {
        ShadowLooper.idleMainLooper();
        return ((TextView) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvInfo)).getText().toString();
    }

    @Test
    public void returnFromAnOutfitKeepsTheSortAndDeletingTheFavouriteHidesItsRow() throws Exception {
        // Storage permissions are granted because the editor built later deletes an outfit
        // together with its image file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        OutfitFixtures.outfit("Cheap", 5, 0, ";" + OutfitFixtures.SPRING + ";", 2000);
        OutfitFixtures.outfit("Dear", 50, 1, ";" + OutfitFixtures.SPRING + ";", 1000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewOutfitActivity.class)
                .putExtra("ID_CATEGORY", OutfitFixtures.SPRING);
        // visible() attaches the window so the grid lays out children; the final child count
        // depends on this.
        ViewOutfitActivity activity = Robolectric.buildActivity(ViewOutfitActivity.class, intent).setup().visible().get();
        RecyclerView grid = activity.findViewById(R.id.rcv);
        ((Spinner) activity.findViewById(R.id.spinnerSort)).setSelection(2);
        assertTrue(firstName(grid).startsWith("Dear"));

        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Coming back with RESULT_CANCELED keeps sort entry 2, so Dear stays first.
        shadowOf(activity).receiveResult(open, Activity.RESULT_CANCELED, null);
        assertTrue(firstName(grid).startsWith("Dear"));

        // The outfit screen deletes the only favourite while this screen is shown.
        AddOutfitActivity outfit = Robolectric.buildActivity(AddOutfitActivity.class, open).setup().get();
        // The editor is built from the intent the list started, so it opens Dear, and the delete
        // is confirmed in its dialog.
        shadowOf(outfit).clickMenuItem(R.id.action_delete);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        OutfitFixtures.idleUntil(outfit::isFinishing);
        // With Dear gone no favourite remains, so llFa is hidden and the grid keeps one child,
        // Cheap.
        assertEquals(View.GONE, activity.findViewById(R.id.llFa).getVisibility());
        assertTrue(firstName(grid).startsWith("Cheap"));
        assertEquals(1, grid.getChildCount());
    }
}
