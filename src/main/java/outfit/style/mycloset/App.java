/*
 * Application subclass that exposes a process-wide instance and context and owns the billing
 * object. In onCreate it sets up default image-loading options and the database before any screen
 * uses them. The billing configuration supplies the publicKey field and records the default cache
 * each time it is asked for one.
 */
package outfit.style.mycloset;

import android.content.Context;
import android.graphics.Bitmap;

import android.support.multidex.MultiDexApplication;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import org.solovyev.android.checkout.Billing;
import org.solovyev.android.checkout.Cache;

import db.DatabaseManager;

public class App extends MultiDexApplication {
    private static Context appContext;
    private static App instance;
    /**
     * Read by the billing configuration's getPublicKey each time billing asks for the key.
     */
    private String publicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    private DisplayImageOptions displayOptions;
    private Cache billingState;

    /**
     * Built in the field initializer, so it exists from construction, before onCreate runs.
     */
    private final Billing billingProcessor = new Billing(this, new Billing.DefaultConfiguration() {
        @Override
        public String getPublicKey() {
            return publicKey;
        }

        @Override
        public Cache getCache() {
            // Each call stores the default cache in billingState before returning it.
            return billingState = super.getCache();
        }
    });

    public App() {
        instance = this;
    }

    public static App getInstance() {
        return instance;
    }

    public Billing getBillingProcessor() {
        return billingProcessor;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set here rather than in the constructor, so getAppContext returns null until onCreate
        // has run.
        appContext = this;
        // RGB_565 stores 2 bytes per pixel with no alpha, half of ARGB_8888; images displayed
        // without their own options use these settings through defaultDisplayImageOptions below.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.ic_launcher)
                .showImageOnFail(R.mipmap.ic_launcher)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        // 5242880 bytes is 5 × 1024 × 1024, a 5 MiB memory cache; 52428800 is 50 MiB on disk,
        // capped at 100 files.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .memoryCacheSize(5242880)
                .diskCacheSize(52428800)
                .diskCacheFileCount(100)
                .defaultDisplayImageOptions(displayOptions)
                .build();
        ImageLoader.getInstance().init(config);
        DatabaseManager.getInstance().initDatabase();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
