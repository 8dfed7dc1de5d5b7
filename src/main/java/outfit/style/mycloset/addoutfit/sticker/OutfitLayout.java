/*
 * Builds an outfit editor as a FrameLayout. buildLayers creates a sticker layer and an overlay
 * layer, adds an item view for each template item, and puts a centre-cropped background image into
 * the sticker layer. addSticker and addStickerFromInfo place a StickerView in the sticker layer
 * and record it in the stickers list, which StickerView.delete also edits through getStickerList.
 * Selection runs through dispatchTouchEvent: each ACTION_DOWN, real or posted by dispatchTouchAt
 * or dispatchOriginTouch, calls selectStickerAt, which deactivates stickers whose rotated bounds
 * miss the point. The firstAddToShow flag, set by dispatchTouchAt, spares the first sticker found
 * outside the point on a later pass and then clears itself.
 */
package outfit.style.mycloset.addoutfit.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import outfit.style.mycloset.addoutfit.model.Combination;
import outfit.style.mycloset.addoutfit.model.Item;
import outfit.style.mycloset.addoutfit.model.ItemSelection;
import outfit.style.mycloset.addoutfit.model.Outfit2;
import outfit.style.mycloset.addoutfit.model.Point;
import outfit.style.mycloset.addoutfit.model.Size;
import outfit.style.mycloset.addoutfit.util.ImageSizes;
import outfit.style.mycloset.addoutfit.utils.ViewUtils;
import outfit.style.mycloset.model.Clothes;

/**
 * Custom layout that renders the outfit
 * together with its stickers.
 */
public class OutfitLayout extends FrameLayout{

    /**
     * Added last into the sticker layer, so it is drawn above stickers already in that layer when
     * buildLayers runs.
     */
    private ImageView backgroundView;
    private Context context;
    private Combination template;
    private List<ImageView> overlays;
    private List<StickerView> stickers;
    private FrameLayout stickerLayer;
    private FrameLayout overlayLayer;
    /**
     * While true, selectStickerAt leaves the next sticker it finds outside the touch point active
     * and resets this flag instead.
     */
    private boolean firstAddToShow;
    private static final int stickerSpacing = (int) ViewUtils.dpToPx(32);
    private static final int stickerMargin = (int) ViewUtils.dpToPx(32);
    /**
     * Count of stickers placed so far in each of the first three closet groups; each count shifts
     * the next sticker of that group one slot to the right.
     */
    int groupOneCount = 0;
    int groupTwoCount = 0;
    int groupThreeCount = 0;

    /**
     * Get list of stickers.
     * @return stickers in layout.
     */
    public List<StickerView> getStickerList() {
        // Returns the live list rather than a copy; StickerView.delete removes entries from it
        // directly.
        return stickers;
    }

    /**
     * Constructor for new OutfitLayout.
     * @param context application context.
     * @param template template to build the layers from.
     */
    public OutfitLayout(Context context, Combination template) {
        // buildLayers is called last because it reads template and context.
        super(context);

        this.context = context;
        this.template = template;

        // Initialize data structures
        stickers = new ArrayList<StickerView>();
        overlays = new ArrayList<ImageView>();

        buildLayers();
    }

    /**
     * Adds a sticker to the edit photo layout.
     * @return StickerView that has been created.
     */
    public StickerView addSticker(int resourceId, String imagePath, String label, Clothes clothes) {

        // clothes and its closet group ID must be non-null, since getClothesGroupID().contains is
        // called on them below.
        StickerView stickerView = new StickerView(context, imagePath, null, this, StickerView.typeImage, null, label, clothes.getPrice());
        stickerView.setActive(true);

        // The default x and y, centred from the ImageSizes constants, survive only when no group
        // test below matches.
        Size layoutSize = new Size(getWidth(), getHeight());

        int x = (int) ((layoutSize.getWidth() - ImageSizes.thumbSize) / 2.0);
        int y = (int) ((layoutSize.getHeight() - ImageSizes.previewSize) / 2.0);

        // Worked numbers with stickerSpacing at 32 px and a layout 800 px high: height = 800/8*3 +
        // 32 = 332 and width = (int)(332/3f*2) + 32 = 253. Before the layout is measured
        // getHeight() is 0, so both fall to about stickerSpacing.
        int  height = (int) (getHeight() / 8f * 3) + stickerSpacing;
        int width = (int) (height / 3f * 2) + stickerSpacing;

        // The group is chosen by substring match on fixed identifiers; the first matching branch
        // wins.
        if (clothes.getClosetGroupID().contains("e13eb25d-1a53-43f3-8525-a7ececc0db24")) {
            // Each earlier sticker of the group adds width minus 1.5 spacings. With the numbers
            // above, the first sticker gets x = -16 and the second gets -16 + 253 - 48 = 189. Only
            // this group clamps x to the layout width.
            x = (int) (-stickerSpacing / 2f + (groupOneCount * width) - (groupOneCount* stickerSpacing + (groupOneCount*stickerSpacing/2f)));
            if(x > layoutSize.getWidth())
                x = (int) (layoutSize.getWidth() - width);

            y  = 0;
            groupOneCount++;
        } else if (clothes.getClosetGroupID().contains("f72518f6-ab31-4234-a9e1-542f3ba74e9c")) {
            x = (int) (-stickerSpacing / 2f + (groupTwoCount * width) - (groupTwoCount* stickerSpacing+groupTwoCount*stickerSpacing/2f));
            // Places this group one row lower, overlapping the first row by one spacing: 332 - 32
            // = 300.
            y = height - stickerSpacing;

            groupTwoCount++;
        } else if (clothes.getClosetGroupID().contains("48b46a30-41a4-4c78-91b9-53314e609f03")) {
            height =(int) (getHeight() / 8f * 2) + stickerSpacing;

            x = (int) (-stickerSpacing / 2f + (groupThreeCount * width) - (groupThreeCount* stickerSpacing+groupThreeCount*stickerSpacing/2f));
            // The shorter height (800/8*2 + 32 = 232) is anchored to the bottom edge: y = 800 -
            // 232 = 568.
            y = (int) (layoutSize.getHeight() - height);

            groupThreeCount++;
        }else if (clothes.getClosetGroupID().contains("070bb1d4-9e2e-4806-9bf1-e9671e89858a")) {
            height =(int) (getHeight() / 8f *2) + stickerSpacing;
            // Aligns with the right edge using the width computed above; this group keeps no
            // count, so repeated stickers stack at the same spot.
            x = (int) (layoutSize.getWidth() - width + stickerSpacing / 2f);
            y = 0;
        }

        LayoutParams params = new LayoutParams(width, height);
        params.leftMargin = x;
        params.topMargin = y;
        params.gravity = Gravity.TOP | Gravity.LEFT;
        stickerLayer.addView(stickerView, params);
        stickers.add(stickerView);
        // The posted touch lands one pixel inside the new sticker's top-left corner.
        y++;
        dispatchTouchAt(x + 1, y);
        return stickerView;
    }

    /**
     * Dispatches a fake touch event at coordinates located.
     * @param x x coordinate.
     * @param y y coordinate.
     */
    public void dispatchTouchAt(final int x, final int y) {
        // Set before posting so that the selection pass triggered by this touch keeps the first
        // non-hit sticker active.
        firstAddToShow = true;
        // Posting defers the synthetic ACTION_DOWN until after the current call returns on the UI
        // thread, giving the added view a chance to be laid out.
        post(new Runnable() {

            @Override
            public void run() {
                MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_DOWN, x,
                        y, 0);
                dispatchTouchEvent(event);
            }
        });
    }

    /**
     * Posts an ACTION_DOWN at (0, 0). Unlike dispatchTouchAt, it does not set firstAddToShow.
     */
    public void dispatchOriginTouch() {
        post(new Runnable() {

            @Override
            public void run() {
                MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_DOWN, 0.0f,
                        0.0f, 0);
                dispatchTouchEvent(event);
            }
        });
    }

    /**
     * Add layers to edit photo layout.
     */
    public void buildLayers() {
        // Create layers for template
        stickerLayer = new FrameLayout(context);
        // The sticker layer is added before the overlay layer, so overlays sit above stickers.
        overlayLayer = new FrameLayout(context);
        ViewUtils.addLayer(this, stickerLayer);
        ViewUtils.addLayer(this, overlayLayer);

        // A null item list is skipped; each item gets its own fresh Outfit2 carrying that item's
        // selection and is added at scale 1.0.
        if (template.getItems()!= null) {
            for (Item  item : template.getItems()) {
                Outfit2 newOutfit = new Outfit2();
                newOutfit.setSelection(item.getSelection());
                ItemView itemView = new ItemView(this.context, template, newOutfit, item.getSelection());
                itemView.setImagePath(item.getName());
                ViewUtils.addItemView(this,itemView , item.getSelection(), 1.0);
            }
        }

        backgroundView = new ImageView(context);
        backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Universal Image Loader's loadImageSync blocks the calling thread until the template
        // image is loaded.
        backgroundView.setImageBitmap(ImageLoader.getInstance().loadImageSync(template.getName()));

        ItemSelection backgroundSelection = new ItemSelection();
        backgroundSelection.setPosition(new Point(0.0, 0.0));
        backgroundSelection.setSize(template.getBackground());

        ViewUtils.addLayer(stickerLayer, backgroundView);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // Only ACTION_DOWN changes selection; move and up events pass straight through.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                selectStickerAt(ev.getRawX(), ev.getRawY());
            }
        } catch (Exception e) {
            // Any failure in selection is printed and swallowed, so the event still reaches super
            // and the child views.
            e.printStackTrace();
        }

        return super.dispatchTouchEvent(ev);
    }

    public void setFirstAddToShow(boolean firstAddToShow) {
        this.firstAddToShow = firstAddToShow;
    }

    /**
     * Deactivates the stickers that do not contain the coordinates passed in.
     * @param x x coordinate.
     * @param y y coordinate.
     */
    public void selectStickerAt(float x, float y) {
        // Walks every sticker and tests the point against the axis-aligned box around its rotated
        // corners.
        try {
            for (StickerView stickerView : stickers) {
                float[] points = stickerView.getBounds();

                // The starting values let the first corner set all four limits.
                float minX = Float.MAX_VALUE;
                float maxX = -Float.MAX_VALUE;
                float minY = Float.MAX_VALUE;
                float maxY = -Float.MAX_VALUE;

                // getBounds returns x,y pairs. For a 100 px square at 0..100 rotated 45°, the
                // corners spread to about -20.7..120.7 on both axes.
                for (int i = 0; i < points.length; i += 2) {
                    minX = Math.min(minX, points[i]);
                    maxX = Math.max(maxX, points[i]);
                    minY = Math.min(minY, points[i + 1]);
                    maxY = Math.max(maxY, points[i + 1]);
                }

                if (x < minX || x > maxX || y < minY || y > maxY) {
                    // A miss deactivates the sticker unless the flag is set; in that case the flag
                    // is cleared and this one sticker keeps its state.
                    if (!firstAddToShow) {
                        stickerView.setActive(false);
                    } else {
                        firstAddToShow = false;
                    }
                } else {
                    // Stickers under the point are left untouched and are not re-laid out.
                    continue;
                }

                // Re-applies icon visibility and button positions so the new active state shows on
                // screen.
                stickerView.updateLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders this layout into a bitmap.
     * @return final version of edit photo as Bitmap.
     */
    public Bitmap getEditedBitmap() {
        return ViewUtils.renderBitmap(this);
    }

    /**
     * Gets the template used by this layout.
     * @return Template.
     */
    public Combination getTemplate() {
        return template;
    }

    /**
     * Currently has no effect on the overlays.
     * @param alpha
     */
    public void setOpacityOverlay(float alpha) {
        for (ImageView iv : overlays) {
        }
    }

    /**
     * Restores a sticker from a saved StickerInfo, taking size, margins and rotation from it
     * rather than from group placement.
     */
    public StickerView addStickerFromInfo(StickerView.StickerInfo info) {
        StickerView stickerView = new StickerView(context, info.getImagePath(), null, this, StickerView.typeImage, null, info.getLabel(), info.getPrice());

        Size layoutSize = new Size(getWidth(), getHeight());
        int x = (int) ((layoutSize.getWidth() - ImageSizes.thumbSize) / 2.0);
        int y = (int) ((layoutSize.getHeight() - ImageSizes.previewSize) / 2.0);

        // The saved width and height become the layout params, so onSizeChanged later records
        // these as the sticker's size.
        LayoutParams params = new LayoutParams(info.getWidth(), info.getHeight());
        stickerView.setStickerRotation(info.getRotation());
        params.leftMargin = info.getLeftMargin();
        params.topMargin = info.getTopMargin();
        params.gravity = Gravity.TOP | Gravity.LEFT;
        stickerLayer.addView(stickerView, params);
        stickers.add(stickerView);
        // Posted at the origin, so stickers whose bounds miss (0, 0) are deactivated on that pass.
        dispatchOriginTouch();
        return stickerView;
    }
}
