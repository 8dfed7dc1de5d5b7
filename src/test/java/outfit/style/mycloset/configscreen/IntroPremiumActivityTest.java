/*
 * Robolectric tests for the premium intro. With only FirtSetting set, MainActivity opens
 * IntroPremiumActivity once, and later starts reach it only through the action_premium menu item.
 * With no billing service, the screen shows its pay layout and writes ISREMOVEAD and IsBilling1 as
 * false. The second test makes the billing library accept every purchase and binds
 * PaidBillingService, whose owned upgrade_pro purchase must make the screen finish with both flags
 * true.
 */
package outfit.style.mycloset.configscreen;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.vending.billing.IInAppBillingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.solovyev.android.checkout.Billing;
import org.solovyev.android.checkout.PurchaseVerifier;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import outfit.style.mycloset.App;
import outfit.style.mycloset.AppTestBase;
import outfit.style.mycloset.MainActivity;
import outfit.style.mycloset.R;
import outfit.style.mycloset.common.CacheBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static outfit.style.mycloset.configscreen.ConfigActivityTest.waitFor;

public class IntroPremiumActivityTest extends AppTestBase {

    @Test
    public void premiumIntroShownOnceEndsUnpaidWithNoBillingService() throws Exception {
        CacheBase.getInstance().putBoolean("FirtSetting", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intro = shadowOf(main).getNextStartedActivity();
        assertEquals(IntroPremiumActivity.class.getName(), intro.getComponent().getClassName());

        IntroPremiumActivity activity = Robolectric.buildActivity(IntroPremiumActivity.class, intro).setup().get();
        waitFor(() -> activity.findViewById(R.id.rlPay).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.prgLoading).getVisibility());
        assertFalse(activity.isFinishing());
        // getBoolean gets a true default, so the check fails unless the key was written as false.
        assertFalse(CacheBase.getInstance().getBoolean("ISREMOVEAD", true));
        assertFalse(CacheBase.getInstance().getBoolean("IsBilling1", true));

        // A second MainActivity must start nothing, the intro having been shown once.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(again).getNextStartedActivity());
        shadowOf(again).clickMenuItem(R.id.action_premium);
        assertEquals(IntroPremiumActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void billingThatAnswersPaidRemovesTheAds() throws Exception {
        // Test-only: a billing service that owns "upgrade_pro", and a verifier that trusts it
        Method setVerifier = Billing.class.getDeclaredMethod("setPurchaseVerifier", PurchaseVerifier.class);
        // getDeclaredMethod with setAccessible lets the test call the method on the app's Billing
        // instance whatever its access modifier.
        setVerifier.setAccessible(true);
        setVerifier.invoke(App.getInstance().getBillingProcessor(),
                (PurchaseVerifier) (purchases, listener) -> listener.onSuccess(purchases));
        // When the app binds a service with this component name, it receives PaidBillingService's
        // binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "Billing"), new PaidBillingService());

        // Built without an intent, unlike the first test; waitFor returns once the screen
        // finishes.
        IntroPremiumActivity activity = Robolectric.buildActivity(IntroPremiumActivity.class).setup().get();
        waitFor(activity::isFinishing);
        assertTrue(CacheBase.getInstance().getBoolean("ISREMOVEAD"));
        assertTrue(CacheBase.getInstance().getBoolean("IsBilling1"));
    }

    /**
     * Answers the billing calls: billing is supported for every type, details are returned only
     * for upgrade_pro, and one in-app upgrade_pro purchase is owned; buy, replace and history
     * calls return null.
     */
    private static class PaidBillingService extends IInAppBillingService.Stub {
        /**
         * RESPONSE_CODE 0 is the billing OK code; with no values the list is empty.
         */
        private static Bundle answer(String key, String... values) {
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", 0);
            bundle.putStringArrayList(key, new ArrayList<>(Arrays.asList(values)));
            return bundle;
        }

        public int isBillingSupported(int version, String packageName, String type) {
            return 0;
        }

        public Bundle getSkuDetails(int version, String packageName, String type, Bundle skus) {
            List<String> ids = skus.getStringArrayList("ITEM_ID_LIST");
            // upgrade_pro is priced at $5, 5000000 micros.
            return ids.contains("upgrade_pro") ? answer("DETAILS_LIST", "{productId:'upgrade_pro',type:'inapp',price:'$5',"
                    + "price_amount_micros:5000000,price_currency_code:'USD',title:'Pro'}") : answer("DETAILS_LIST");
        }

        public Bundle getPurchases(int version, String packageName, String type, String token) {
            // Types other than "inapp", such as subscriptions, get an empty purchase list.
            if (!"inapp".equals(type)) {
                return answer("INAPP_PURCHASE_DATA_LIST");
            }
            // purchaseState 0 marks the purchase as bought; the signature list has one entry for
            // the one purchase data entry.
            Bundle bundle = answer("INAPP_PURCHASE_DATA_LIST", "{productId:'upgrade_pro',purchaseTime:1,purchaseState:0,purchaseToken:'t'}");
            bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(Arrays.asList("signed")));
            return bundle;
        }

        public Bundle getBuyIntent(int version, String packageName, String sku, String type, String payload) {
            return null;
        }

        public int consumePurchase(int version, String packageName, String token) {
            return 0;
        }

        public int stub(int version, String packageName, String type) {
            return 0;
        }

        public Bundle getBuyIntentToReplaceSkus(int version, String packageName, List<String> old, String sku, String type, String payload) {
            return null;
        }

        public Bundle getBuyIntentExtraParams(int version, String packageName, String sku, String type, String payload, Bundle extra) {
            return null;
        }

        public Bundle getPurchaseHistory(int version, String packageName, String type, String token, Bundle extra) {
            return null;
        }

        public int isBillingSupportedExtraParams(int version, String packageName, String type, Bundle extra) {
            return 0;
        }
    }
}
