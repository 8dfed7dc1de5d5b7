package outfit.style.mycloset;

import android.content.Intent;
import android.support.design.widget.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import outfit.style.mycloset.common.CacheBase;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTestBase {

    @Test
    public void launcherIntentOpensTheMainScreen() {
        CacheBase.getInstance().putBoolean("FirtSetting", true); // first-start settings done
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull(launch);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertTrue(activity.getApplication() instanceof App);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertNotNull(tabs);
    }
}
