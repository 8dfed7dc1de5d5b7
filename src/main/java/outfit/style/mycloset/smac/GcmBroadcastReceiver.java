/*
 * Receives push broadcasts. On API 26 and above it parses the message extra as JSON into a
 * Notification and shows it right away through GcmMessageHandler.showNotification. On older
 * versions it forwards the intent to the GcmMessageHandler service under a wake lock. Either way
 * it then passes the raw intent to the static listener, if one is set. Any exception is printed
 * and swallowed, which also skips the listener call.
 */
package outfit.style.mycloset.smac;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.google.gson.Gson;

import outfit.style.mycloset.model.smac.Notification;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
    /**
     * Static, so one listener is shared by the whole process. Setting it replaces any previous
     * listener, and setting it to null stops callbacks.
     */
    public static IntentListener listener=null;
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                // Throws if the intent has no extras. The catch below absorbs that, and the
                // listener is then not called.
                final String message = intent.getExtras().getString("message");
                Gson gson=new Gson();
                Notification notification=gson.fromJson(message,Notification.class);
                GcmMessageHandler.showNotification(context,notification);

            }
            else {
                ComponentName componentName = new ComponentName(
                        context.getPackageName(),
                        GcmMessageHandler.class.getName());
                // startWakefulService holds a wake lock while the service starts. The component is
                // set explicitly so the intent reaches GcmMessageHandler inside this package.
                startWakefulService(context,
                        intent.setComponent(componentName));
            }

            // Runs after either branch, but only if nothing above threw.
            if (listener != null) {
                listener.onIntent(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public interface IntentListener {
        void onIntent(Intent intent);
    }

}
