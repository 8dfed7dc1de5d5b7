/*
 * Checks push messages, token registration and the configuration fetch against a test AppServer.
 * Its address reaches the app through the mycloset.server system property. Messages arrive as the
 * RECEIVE broadcast with a JSON message extra. The resulting notification is read back by its id,
 * and its content intent shows what a tap opens. startServer and stopServer bracket each test, and
 * configurations holds per-package JSON given to the server.
 */
package outfit.style.mycloset.smac;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.HashMap;
import java.util.Map;

import example.apps.AppServer;
import outfit.style.mycloset.AppTestBase;
import outfit.style.mycloset.MainActivity;
import outfit.style.mycloset.common.CacheBase;
import outfit.style.mycloset.common.IMac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SmacTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, String> configurations = new HashMap<>();
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = new AppServer(configurations);
        // Set before the test body runs so the app contacts this server. stopServer clears it so
        // it cannot affect other tests.
        System.setProperty("mycloset.server", server.getAddress());
        // AsyncTask work runs at once on the calling thread; results come on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() {
        System.clearProperty("mycloset.server");
        server.stop();
    }

    /**
     * Builds the RECEIVE intent whose message extra is JSON holding the id, type, title "Sale",
     * description, link and packageName.
     */
    private static Intent message(int id, int type, String link, String packageName) {
        return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "{\"notificationid\":" + id
                + ",\"type\":" + type + ",\"title\":\"Sale\",\"description\":\"New looks\",\"link\":\"" + link
                + "\",\"packageName\":\"" + packageName + "\"}");
    }

    /**
     * Sends the message only to this app's package, then returns the notification posted under the
     * same id, or null when none was posted.
     */
    private android.app.Notification push(int id, int type, String link, String packageName) {
        app.sendBroadcast(message(id, type, link, packageName).setPackage(app.getPackageName()));
        return shown(id);
    }

    private android.app.Notification shown(int id) {
        // Idles the main looper first so the receiver's work has posted its notification.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowNotificationManager manager = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        return manager.getNotification(id);
    }

    private static Intent opens(android.app.Notification notification) {
        // The intent saved in the notification's PendingIntent, which shows what a tap opens.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void eachMessageTypeGivesANotificationThatOpensWhatItSays() {
        // Type 2 opens its link with ACTION_VIEW, types 3 and 4 open a market details URI for
        // packageName, and type 1 opens MainActivity.
        android.app.Notification link = push(1, 2, "https://shop.example/sale", "");
        assertEquals("Sale", link.extras.getString(android.app.Notification.EXTRA_TITLE));
        assertEquals("https://shop.example/sale", opens(link).getDataString());
        assertEquals(Intent.ACTION_VIEW, opens(link).getAction());

        assertEquals("market://details?id=com.other.app", opens(push(2, 3, "", "com.other.app")).getDataString());
        assertEquals("market://details?id=com.other.app", opens(push(3, 4, "", "com.other.app")).getDataString());
        // an install offer for an app that is already installed shows nothing
        assertNull(push(4, 4, "", app.getPackageName()));

        assertEquals(MainActivity.class.getName(), opens(push(5, 1, "", app.getPackageName())).getComponent().getClassName());

        // before Android 8 the receiver hands the message to the handler service
        Robolectric.buildService(GcmMessageHandler.class, message(6, 2, "https://shop.example/new", "")).create().startCommand(0, 1);
        // The handler service path produces the same kind of notification for a type 2 message.
        assertEquals("https://shop.example/new", opens(shown(6)).getDataString());
    }

    @Test
    public void aRefreshedTokenReachesTheServerAndIsStored() {
        // The token refresh service only starts RegistrationIntentService, which is then run
        // directly. After idling, the stored token must equal the devicetoken the server recorded
        // under this device's android id.
        Robolectric.buildService(MyInstanceIDListenerService.class).create().startCommand(0, 1);
        Intent registration = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), registration.getComponent().getClassName());

        Robolectric.buildIntentService(RegistrationIntentService.class, registration).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();

        String token = IMac.getToken(app);
        assertNotNull(token);
        assertEquals(token, server.getDevices().get(IMac.getAndroidID(app)).get("devicetoken").getAsString());
    }

    @Test
    public void theConfigurationIsFetchedAtStartThenServedFromTheCache() {
        CacheBase.getInstance().putBoolean("FirtSetting", true); // first-start settings done
        // On the first start the app reads randomToAds 7 from the configuration served for this
        // package.
        configurations.put(app.getPackageName(), "{\"application\":{\"randomToAds\":7,\"timeToReloadConfig\":720}}");
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, IMac.getTimeToShow());

        // The server now answers 9, yet a second start still reports 7 because the cached
        // configuration is used. timeToReloadConfig is the same in both answers.
        configurations.put(app.getPackageName(), "{\"application\":{\"randomToAds\":9,\"timeToReloadConfig\":720}}");
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, IMac.getTimeToShow());
    }
}
