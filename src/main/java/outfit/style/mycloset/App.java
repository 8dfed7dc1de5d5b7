package outfit.style.mycloset;

import android.content.Context;
import android.graphics.Bitmap;

import com.b.a.b.e_2;

import org.sollelor.core.BillingProcessor;
import org.sollelor.core.BillingState;

public class App extends android.support.e.b_2 {
    private static Context appContext;
    private static App instance;
    private String publicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    private com.b.a.b.c_2 displayOptions;
    private BillingState billingState;

    /**
     * Built in a field initializer, so it exists before onCreate runs. It reads publicKey through
     * this callback.
     */
    private final BillingProcessor billingProcessor = new BillingProcessor(this, new BillingProcessor.BillingConfig() {
        @Override
        public String getPublicKey() {
            return publicKey;
        }

        @Override
        public BillingState getBillingState() {
            // Each call stores the default state in billingState before returning it.
            return billingState = super.getBillingState();
        }
    });

    /**
     * Set here so that getInstance works before onCreate. getAppContext stays null until onCreate
     * runs.
     */
    public App() {
        instance = this;
    }

    public static App getInstance() {
        return instance;
    }

    public BillingProcessor getBillingProcessor() {
        return billingProcessor;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        displayOptions = new com.b.a.b.c_2.a_2()
                .a(R.mipmap.ic_launcher)
                .b(R.mipmap.ic_launcher)
                .a(Bitmap.Config.RGB_565)
                .a(true)
                .b(true)
                .a(com.b.a.b.a.d_2.EXACTLY)
                .a();

        e_2 config = new e_2.a_2(this)
                .a(5242880)
                .b(52428800)
                .c(100)
                .a(displayOptions)
                .a();
        com.b.a.b.d_2.a().a(config);
    }

    public static Context getAppContext() {
        return appContext;
    }
}
