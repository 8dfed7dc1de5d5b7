/*
 * Robolectric tests for the settings screen from both entries. On a first start, MainActivity with
 * no flags set opens ConfigActivity; from the menu, the first-start flags are set. Choosing a
 * money symbol and a gender, then Done, must save them to CacheBase and MoneyUtils. The screen
 * then goes on to BackupActivity on a first start, or back to MainActivity from the menu.
 */
package outfit.style.mycloset.configscreen;

import android.content.Intent;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import outfit.style.mycloset.AppTestBase;
import outfit.style.mycloset.MainActivity;
import outfit.style.mycloset.R;
import outfit.style.mycloset.backup.BackupActivity;
import outfit.style.mycloset.common.CacheBase;
import outfit.style.mycloset.common.MoneyUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConfigActivityTest extends AppTestBase {

    /** Runs posted and background work until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked once more for the assert; IntroPremiumActivityTest imports this
        // method.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void firstStartSettingsSetTheMoneyFormatThenOfferTheRestore() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(ConfigActivity.class.getName(), settings.getComponent().getClassName());
        ConfigActivity activity = Robolectric.buildActivity(ConfigActivity.class, settings).setup().get();
        Spinner money = activity.findViewById(R.id.spinnerMoney);
        // The money spinner's adapter is not yet set when setup returns, so the test waits for it
        // before reading entries.
        waitFor(() -> money.getAdapter() != null);

        for (int i = 0; i < money.getAdapter().getCount(); i++) {
            // There is no break, so if "¥" appeared twice the last one would be selected.
            if ("¥".equals(money.getAdapter().getItem(i))) {
                money.setSelection(i);
            }
        }
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.tvDone).performClick();
        // Done without a gender must show the pick_gender toast.
        assertEquals(activity.getString(R.string.pick_gender), ShadowToast.getTextOfLatestToast());

        ((Spinner) activity.findViewById(R.id.spinnerGender)).setSelection(2);
        // Position 2 is expected to be saved as GENDER 0, while from the menu a stored 1 shows at
        // position 1.
        activity.findViewById(R.id.tvDone).performClick();
        assertEquals(0, CacheBase.getInstance().getInt("GENDER"));
        // With ¥ chosen, formatMoney adds a thousands comma and puts the symbol after a space.
        assertEquals("1,234 ¥", MoneyUtils.getInstance().formatMoney(1234));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BackupActivity.class.getName(), next.getComponent().getClassName());
        // The -1 default makes the check fail if Type is missing.
        assertEquals(2, next.getIntExtra("Type", -1));
    }

    @Test
    public void settingsFromTheMenuShowTheSavedGenderAndReturnToTheMainScreen() {
        CacheBase.getInstance().putBoolean("FirtSetting", true);
        CacheBase.getInstance().putBoolean("FirtSettingIntroPremium", true);
        CacheBase.getInstance().putInt("GENDER", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        ConfigActivity activity = Robolectric.buildActivity(ConfigActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(1, ((Spinner) activity.findViewById(R.id.spinnerGender)).getSelectedItemPosition());

        activity.findViewById(R.id.tvDone).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
