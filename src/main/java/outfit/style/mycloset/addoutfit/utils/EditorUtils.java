package outfit.style.mycloset.addoutfit.utils;

import android.widget.FrameLayout;

import java.util.List;

import outfit.style.mycloset.addoutfit.model.ItemSelection;
import outfit.style.mycloset.addoutfit.sticker.OutfitLayout;

/**
 * Puts an outfit editor into its container.
 */
public class EditorUtils {

    /**
     * Replaces whatever editor the container held by this one, placed at the selection's top point
     * with its size. The selections are the ones the editor's Combination holds, this one among
     * them.
     */
    public static void setupEditor(FrameLayout container, OutfitLayout editor, ItemSelection selection, List<ItemSelection> selections) {
        container.removeAllViews();
        container.addView(editor, ViewUtils.selectionParams(selection, 1));
    }
}
