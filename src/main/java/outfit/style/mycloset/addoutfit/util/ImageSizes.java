/*
 * Thumbnail and preview pixel sizes, both 150 dp, converted once when the interface is
 * initialised.
 */
package outfit.style.mycloset.addoutfit.util;

import outfit.style.mycloset.addoutfit.utils.ViewUtils;

public interface ImageSizes {
    int thumbSize = (int) ViewUtils.dpToPx(150);
    int previewSize = (int) ViewUtils.dpToPx(150);
}
