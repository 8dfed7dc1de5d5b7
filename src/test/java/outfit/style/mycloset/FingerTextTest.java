/*
 * Starts FingerText through its full setup and checks that the first child of its ln1 container is
 * a FingerText.FingerView.
 */
package outfit.style.mycloset;

import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;

public class FingerTextTest extends AppTestBase {

    @Test
    public void opensOnItsLayoutWithTheEraserView() {
        FingerText activity = Robolectric.buildActivity(FingerText.class).setup().get();
        LinearLayout container = activity.findViewById(R.id.ln1);
        assertTrue(container.getChildAt(0) instanceof FingerText.FingerView);
    }
}
