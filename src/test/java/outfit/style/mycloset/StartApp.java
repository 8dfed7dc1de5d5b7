/*
 * Picks the launcher activity from the manifest and marks first-start settings done unless the
 * system property firstStart is true. If that activity finishes at once and starts another, it
 * follows that one hop. show then prints the visible texts and draws the decor view into a PNG,
 * whose size comes from the 360 by 640 dp qualifiers.
 */
package outfit.style.mycloset;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import outfit.style.mycloset.common.CacheBase;

/**
 * The README's start command: opens the launcher activity of the manifest as Android would, prints
 * the texts on screen and writes target/screen.png. Not a test; surefire runs it only by name.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // Boolean.getBoolean is true only when the system property firstStart equals "true",
        // ignoring case.
        if (!Boolean.getBoolean("firstStart")) {
            CacheBase.getInstance().putBoolean("FirtSetting", true); // first-start settings taken as done
        }
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        if (activity.isFinishing() && next != null) { // the first start goes on to the settings screen
            // Only this one hop is followed; an activity started by the second screen is not
            // opened.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().visible().get();
        }
        ShadowLooper.idleMainLooper();
        show(activity);
    }

    static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName() + " ==");
        printTexts(root);
        // createBitmap throws when the root's width or height is 0, so the view must already be
        // laid out by setup and visible.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, resolved against the working directory. FileOutputStream fails if the
        // target folder does not exist.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG: " + png.getAbsolutePath());
    }

    /**
     * Walks the views depth-first in child order. A view that is not VISIBLE ends the walk of its
     * whole subtree, so texts inside a hidden parent are never printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
