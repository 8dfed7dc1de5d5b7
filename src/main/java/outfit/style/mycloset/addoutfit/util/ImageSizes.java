package outfit.style.mycloset.addoutfit.util;

public interface ImageSizes {
    /**
     * Both sizes are 150dp converted to pixels once, when the interface is loaded.
     */
    int thumbSize = (int) DisplayUtils.dpToPx(150);
    int previewSize = (int) DisplayUtils.dpToPx(150);
}
