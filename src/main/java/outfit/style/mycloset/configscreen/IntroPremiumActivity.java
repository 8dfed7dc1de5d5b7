/*
 * Premium upgrade screen built on the Checkout billing library. On create it marks
 * "FirtSettingIntroPremium", starts an ActivityCheckout, registers a purchase flow and loads all
 * purchases plus the one-time and monthly SKUs. A progress view covers the pay panel until
 * PurchaseQueryListener either closes the screen, when either SKU is owned, or reveals the panel
 * with the price. Both buttons wait for billing readiness and buy through the shared flow, whose
 * success callback sets the ad and billing flags and finishes. Purchase results reach the checkout
 * through onActivityResult, and the checkout is stopped in onDestroy.
 */
package outfit.style.mycloset.configscreen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import db.DateUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.solovyev.android.checkout.ActivityCheckout;
import org.solovyev.android.checkout.BillingRequests;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.EmptyRequestListener;
import org.solovyev.android.checkout.Inventory;
import org.solovyev.android.checkout.Purchase;
import org.solovyev.android.checkout.Sku;

import outfit.style.mycloset.App;
import outfit.style.mycloset.R;
import outfit.style.mycloset.common.CacheBase;

public class IntroPremiumActivity extends AppCompatActivity {
    /**
     * Only index 0 of each list is ever loaded, purchased or matched.
     */
    public static final List<String> INAPP_SKUS = Arrays.asList("upgrade_pro");
    public static final List<String> SUBS_SKUS = Arrays.asList("sub_monthly");
    private TextView priceAllText;
    private ActivityCheckout billingClient;
    private Sku skuDetails;
    private TextView buyOneTimeText;
    private View loadingView;
    private View payView;
    private Inventory inventory;
    private int trialDaysLeft;
    /**
     * Only ever set to true, by the query listener when a matching purchased entry is found.
     */
    private boolean premiumOwned;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_intro_premium);

        loadingView = findViewById(R.id.prgLoading);
        payView = findViewById(R.id.rlPay);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        buyOneTimeText = findViewById(R.id.tvBuyOneTime);
        findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        priceAllText = findViewById(R.id.tvPriceAll);

        CacheBase.getInstance().putBoolean("FirtSettingIntroPremium", true);
        billingClient = Checkout.forActivity(this, App.getInstance().getBillingProcessor());
        billingClient.start();
        // Must be registered before any purchase, because both click handlers hand
        // billingClient.getPurchaseFlow() to helper.purchase.
        billingClient.createPurchaseFlow(new PurchaseUpdateListener());
        loadingView.setVisibility(View.VISIBLE);
        payView.setVisibility(View.INVISIBLE);
        inventory = billingClient.makeInventory();
        inventory.load(Inventory.Request.create().loadAllPurchases().loadSkus("inapp", INAPP_SKUS.get(0))
                .loadSkus("subs", SUBS_SKUS.get(0)), new PurchaseQueryListener());
        trialDaysLeft = computeTrialDaysLeft();
        // At zero or fewer days left the subscription button reads get_3_days_free and tvEnd is
        // shown; otherwise tvEnd is hidden.
        if (trialDaysLeft <= 0) {
            priceAllText.setText(R.string.get_3_days_free);
            findViewById(R.id.tvEnd).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tvEnd).setVisibility(View.GONE);
        }
        buyOneTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                billingClient.whenReady(new Checkout.EmptyListener() {
                    @Override
                    public void onReady(BillingRequests helper) {
                        try {
                            helper.purchase("inapp", INAPP_SKUS.get(0), null, billingClient.getPurchaseFlow());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        priceAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                billingClient.whenReady(new Checkout.EmptyListener() {
                    @Override
                    public void onReady(BillingRequests helper) {
                        try {
                            helper.purchase("subs", SUBS_SKUS.get(0), null, billingClient.getPurchaseFlow());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Days left of the 3-day trial; the start date is saved on the first call.
     */
    public static int computeTrialDaysLeft() {
        String savedTime = CacheBase.getInstance().getString("START_TRIAL_DATE");
        Calendar calendar = Calendar.getInstance();
        int left = 0;
        // First call: stores today's date and reports the full 3 days.
        if (savedTime == null) {
            CacheBase.getInstance().putString("START_TRIAL_DATE", DateUtils.format(new Date()));
            left = 3;
        } else {
            Date date = DateUtils.parse(savedTime);
            calendar.setTime(date);
            long saveTime = calendar.getTimeInMillis();
            calendar = Calendar.getInstance();
            long nowTime = calendar.getTimeInMillis();
            long diff = nowTime - saveTime;
            // Integer division by 86,400,000 ms counts whole elapsed days. After 1.5 days this
            // gives 3 - 1 = 2, and after 4 days it gives -1, so the result can be negative.
            left = (int) (3 - diff / (24 * 60 * 60 * 1000));
        }
        return left;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (billingClient != null) {
            // Forwarded first so the checkout can finish the purchase flow started from this
            // activity.
            billingClient.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        if (billingClient != null) {
            // Stops the checkout started in onCreate.
            billingClient.stop();
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private class PurchaseQueryListener implements Inventory.Callback {

        @Override
        public void onLoaded(final Inventory.Products productData) {
            final Inventory.Product inappProduct = productData.get("inapp");
            // May be null when the store returned no such SKU; the price label checks this before
            // use.
            skuDetails = inappProduct.getSku(INAPP_SKUS.get(0));
            List<Purchase> purchaseList = inappProduct.getPurchases();
            for (Purchase purchase : purchaseList) {
                if (purchase.state == Purchase.State.PURCHASED) {
                    Sku skuProduct = inappProduct.getSku(purchase.sku);
                    // Counts a purchase only if its SKU resolves in the loaded product and its
                    // code matches the one-time id.
                    if (skuProduct != null && skuProduct.id.code.equalsIgnoreCase(INAPP_SKUS.get(0))) {
                        premiumOwned = true;
                    }
                }
            }
            // Subscriptions are checked only when the one-time purchase isn't owned.
            if (!premiumOwned) {
                final Inventory.Product subsProduct = productData.get("subs");
                purchaseList = subsProduct.getPurchases();
                for (Purchase purchase : purchaseList) {
                    if (purchase.state == Purchase.State.PURCHASED) {
                        Sku skuProduct = subsProduct.getSku(purchase.sku);
                        if (skuProduct != null && skuProduct.id.code.equalsIgnoreCase(SUBS_SKUS.get(0))) {
                            premiumOwned = true;
                        }
                    }
                }
            }
            // Both flags follow the store result, set true when owned and reset to false
            // otherwise.
            if (premiumOwned) {
                CacheBase.getInstance().putBoolean("ISREMOVEAD", true);
                CacheBase.getInstance().putBoolean("IsBilling1", true);
                finish();
            } else {
                try {
                    loadingView.setVisibility(View.GONE);
                    payView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                CacheBase.getInstance().putBoolean("ISREMOVEAD", false);
                CacheBase.getInstance().putBoolean("IsBilling1", false);
                if (skuDetails != null) {
                    // The price goes on a second line under the buy label.
                    buyOneTimeText.setText(getString(R.string.buy_one_time) + "\n" + skuDetails.price);
                }
            }
        }
    }

    /**
     * onError is empty, so a failed or cancelled purchase leaves the screen open with no message.
     */
    private class PurchaseUpdateListener extends EmptyRequestListener<Purchase> {
        @Override
        public void onError(int response, Exception e) {
        }

        @Override
        public void onSuccess(Purchase data) {
            CacheBase.getInstance().putBoolean("IsBilling1", true);
            CacheBase.getInstance().putBoolean("ISREMOVEAD", true);
            finish();
        }
    }
}
