package outfit.style.mycloset.addoutfit.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import outfit.style.mycloset.addoutfit.model.ItemSelection;
import outfit.style.mycloset.addoutfit.sticker.ItemView;
import outfit.style.mycloset.addoutfit.sticker.OutfitLayout;

/**
 * View helpers of the outfit editor: sizes in pixels, layers, item placement and rendering.
 */
public class ViewUtils {

    /**
     * Uses the system density, so it works in static initializers before any context exists.
     */
    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * Adds the layer over the whole parent, above the layers added before it.
     */
    public static void addLayer(ViewGroup parent, View layer) {
        parent.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Places the item view at its selection, both the top point and the size multiplied by scale.
     */
    public static void addItemView(OutfitLayout layout, ItemView itemView, ItemSelection selection, double scale) {
        layout.addView(itemView, selectionParams(selection, scale));
    }

    /**
     * Frame layout parameters that place a view at the selection's top point with its size, both
     * multiplied by scale.
     */
    public static FrameLayout.LayoutParams selectionParams(ItemSelection selection, double scale) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                (int) (selection.getSize().getWidth() * scale), (int) (selection.getSize().getHeight() * scale));
        params.leftMargin = (int) (selection.getPosition().getX() * scale);
        params.topMargin = (int) (selection.getPosition().getY() * scale);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        return params;
    }

    /**
     * Draws the view as it is laid out now into a new bitmap of its size.
     */
    public static Bitmap renderBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
