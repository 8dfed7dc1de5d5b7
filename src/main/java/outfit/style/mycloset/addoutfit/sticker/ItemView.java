/*
 * An ImageView for one item of an outfit, whose picture Universal Image Loader loads in the
 * background straight into the view.
 */
package outfit.style.mycloset.addoutfit.sticker;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import outfit.style.mycloset.addoutfit.model.Combination;
import outfit.style.mycloset.addoutfit.model.ItemSelection;
import outfit.style.mycloset.addoutfit.model.Outfit2;

/**
 * The image of one item of a Combination, shown at the item's selection.
 */
public class ItemView extends ImageView {
    public ItemView(Context context, Combination template, Outfit2 item, ItemSelection selection) {
        super(context);
        // Center crop fills the whole view and trims what spills over, so the picture keeps its
        // aspect ratio whatever size the selection gives.
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setImagePath(String imagePath) {
        ImageLoader.getInstance().displayImage(imagePath, this);
    }
}
