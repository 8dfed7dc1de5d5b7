/*
 * Robolectric tests for the crop screen on a 40x60 photo from png. open starts CropImageActivity
 * with the photo's path and waits for the cropper view. done presses Done, waits for the progress
 * dialog to close and returns the static CropImageActivity.workBitmap, which the screen's actions
 * replace. The rectangle test checks a square result, a left-right flip and the OK result; the
 * freehand tests draw outlines with MotionEvents and check pixel alpha or the result's shape.
 */
package outfit.style.mycloset.closet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import outfit.style.mycloset.AppTestBase;
import outfit.style.mycloset.R;
import outfit.style.mycloset.crop.CropImageActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static outfit.style.mycloset.closet.ClosetTestData.*;

/**
 * NATIVE graphics mode makes Bitmap drawing and getPixel work on real pixel data, which the colour
 * and alpha checks need.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageTest extends AppTestBase {

    /** The crop screen on a photo whose left half is red and right half blue, once it is shown. */
    private CropImageActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropImageActivity.class);
        // The "Uri" extra carries a plain file path.
        intent.putExtra("Uri", png("crop", 0xFF0000FF).getAbsolutePath());
        intent.putExtra("TypeRatio", 1);
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, intent).setup().visible().get();
        View cropper = crop.findViewById(R.id.CropImageView);
        waitUntil(() -> cropper.getVisibility() == View.VISIBLE);
        return crop;
    }

    /** Presses Done and waits for the edited image. */
    private Bitmap done(CropImageActivity crop) throws Exception {
        crop.findViewById(R.id.tvDone).performClick();
        // The latest dialog right after the click is taken as the progress dialog; the result is
        // read only after it closes and the looper idles.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitUntil(() -> !progress.isShowing());
        ShadowLooper.idleMainLooper();
        return CropImageActivity.workBitmap;
    }

    private void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are equal and metaState is 0; coordinates are in the view's own
        // pixels.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void squareCropFlipAndOkHandTheImageBack() throws Exception {
        CropImageActivity crop = open();
        Bitmap square = done(crop);
        // The third argument allows width and height to differ by one pixel.
        assertEquals(square.getWidth(), square.getHeight(), 1);
        int middle = square.getHeight() / 2;
        // Samples 10 pixels either side of the centre on the middle row, straddling the source's
        // red/blue border.
        int left = square.getPixel(square.getWidth() / 2 - 10, middle);
        int right = square.getPixel(square.getWidth() / 2 + 10, middle);
        assertNotEquals(left, right);

        crop.findViewById(R.id.ivFlip).performClick();
        // The flip is read at once from workBitmap, with no waiting.
        Bitmap flipped = CropImageActivity.workBitmap;
        // If the flipped bitmap is taller than the square, half the difference shifts the sampled
        // row onto the same content; for example heights 60 and 40 give dy = 10.
        int dy = (flipped.getHeight() - square.getHeight()) >> 1;
        // The two samples must swap sides, as in a left-right mirror.
        assertEquals(right, flipped.getPixel(square.getWidth() / 2 - 10, middle + dy));
        assertEquals(left, flipped.getPixel(square.getWidth() / 2 + 10, middle + dy));

        // ivCrop returns to the rectangle crop, which must again give a square.
        crop.findViewById(R.id.ivCrop).performClick();
        Bitmap again = done(crop);
        assertEquals(again.getWidth(), again.getHeight(), 1);

        crop.findViewById(R.id.btn_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertTrue(crop.isFinishing());
    }

    @Test
    public void freehandCutClearsWhatLiesOutsideTheOutline() throws Exception {
        CropImageActivity crop = open();
        View image = drawCut(crop);
        // After this outline, a pixel near the left edge just below the middle must be fully
        // transparent, and one near the right edge just above the middle fully opaque.
        outline(image, 100, 100, 220, 100, 220, 220, 150, 150);
        Bitmap cut = done(crop);
        assertEquals(0, Color.alpha(cut.getPixel(2, cut.getHeight() / 2 + 20)));
        assertEquals(255, Color.alpha(cut.getPixel(cut.getWidth() - 3, cut.getHeight() / 2 - 20)));
    }

    /** Leaves the rectangle crop for the freehand cut and gives the view that is drawn on. */
    private View drawCut(CropImageActivity crop) {
        crop.findViewById(R.id.tvCancel).performClick();
        crop.findViewById(R.id.ivDrawCut).performClick();
        return crop.findViewById(R.id.im_crop_image_view);
    }

    /** Draws one cut outline: pressed at the first point, moved through the rest, let go at the last. */
    private void outline(View image, float... xy) throws Exception {
        // Needs an even count of at least two values; an odd count reads past the end of the
        // array.
        touch(image, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
        for (int i = 2; i < xy.length; i += 2) touch(image, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
        Thread.sleep(150);
        touch(image, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
    }

    @Test
    public void aSecondOutlineCutsOnlyWhatItEncloses() throws Exception {
        CropImageActivity crop = open();
        View image = drawCut(crop);
        // The first outline is a wide strip (220 by 30) and the second a tall one (30 by 100). A
        // result more than twice as tall as wide fits only the second, so the first cut's area
        // must not remain.
        outline(image, 60, 20, 280, 20, 280, 50, 60, 50);
        outline(image, 100, 100, 130, 100, 130, 200, 100, 200);
        Bitmap cut = done(crop);
        assertTrue(cut.getHeight() > 2 * cut.getWidth());
    }

    @Test
    public void anOutlinePastTheLeftEdgeStillCuts() throws Exception {
        CropImageActivity crop = open();
        // The outline reaches x = -30, outside the view, yet the cut must still clear the left
        // edge and keep the right.
        outline(drawCut(crop), 60, 100, -30, 100, -30, 200, 60, 200);
        Bitmap cut = done(crop);
        assertEquals(0, Color.alpha(cut.getPixel(2, cut.getHeight() / 2)));
        assertEquals(255, Color.alpha(cut.getPixel(cut.getWidth() - 3, cut.getHeight() / 2)));
    }

    @Test
    public void aPhotoThatCannotBeLoadedClosesTheScreen() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropImageActivity.class);
        // No file is written under this name, so loading fails and the screen must finish with
        // RESULT_CANCELED, here without a TypeRatio extra.
        intent.putExtra("Uri", RuntimeEnvironment.getApplication().getCacheDir() + "/missing.png");
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, intent).setup().visible().get();
        waitUntil(crop::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
    }
}
