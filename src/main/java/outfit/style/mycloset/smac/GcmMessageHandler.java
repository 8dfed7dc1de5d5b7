/*
 * Turns incoming push payloads into system notifications. onMessageReceived reads the JSON string
 * under the message key, parses it with Gson into a Notification, and passes it to the static
 * showNotification, which the broadcast receiver also calls directly. showNotification chooses the
 * tap intent from the notification type, then builds a high-priority, auto-cancelling notification
 * and registers a quiet channel on API 26 and above. isPackageInstalled serves the type 4 case.
 */
package outfit.style.mycloset.smac;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.android.gms.gcm.GcmListenerService;

import outfit.style.mycloset.R;
import outfit.style.mycloset.model.smac.Notification;

public class GcmMessageHandler extends GcmListenerService {

    /**
     * The same key the broadcast receiver reads on API 26 and above, so both paths parse one
     * payload format.
     */
    private final String messageKey = "message";
    /**
     * Instance state that each call overwrites. It holds only the most recent payload.
     */
    private String messageJson;

    @Override
    public void onMessageReceived(String from, Bundle data) {
        try {


            if (data != null) {
                // A missing key gives null, and Gson returns null for a null string.
                // showNotification would then throw on getType, and the catch below absorbs that.
                messageJson = data.getString(messageKey);
                Gson gson = new Gson();
                Notification notification = gson.fromJson(messageJson, Notification.class);
                // Uses the application context, so the notification does not depend on the
                // service's lifetime.
                showNotification(this.getApplication(), notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showNotification(Context context, Notification notification) {
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent();

        // Type codes: 2 opens the notification's link, 3 opens the store page, and 4 opens the
        // store page only if the package is missing. Any other value launches the package or falls
        // back to the web store page.
        if (notification.getType() == 2) {
            intent.setAction(android.content.Intent.ACTION_VIEW);
            intent.setData(Uri.parse(notification.getLink()));
        } else if (notification.getType() == 3) {
            //open play store
            try {
                // The web fallback runs only if building this intent throws. Whether any app
                // handles the market scheme is settled only when the notification is tapped.
                intent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse("market://details?id=" + notification.getPackageName()));
            } catch (Exception e) {
                // fall back to the web store page
                try {
                    intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + notification.getPackageName()));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if (notification.getType() == 4) {
            //click for install
            try {
                // If the package is already installed, the method returns here and no notification
                // is shown.
                if (isPackageInstalled(notification.getPackageName(), context)) {
                    return;
                }
                try {
                    intent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id=" + notification.getPackageName()));
                } catch (Exception ex) {
                    // fall back to the web store page
                    intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + notification.getPackageName()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            //open mobile app
            try {
                // getLaunchIntentForPackage returns null when the package is not installed or has
                // no launcher activity. That is why the null check below falls back to the web
                // store page.
                intent = context.getPackageManager().getLaunchIntentForPackage(notification.getPackageName());
                if (intent == null) {
                    //not found
                    intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + notification.getPackageName()));
                }
            } catch (Exception ex) {
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + notification.getPackageName()));
            }
        }

        try {
            // Passes the description to the opened activity as an extra, alongside the visible
            // text.
            intent.putExtra("notification_message", notification.getDescription());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT means intents that are equal apart from
            // extras share one PendingIntent. For example, two type 2 notifications with the same
            // link both open with the second one's notification_message.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_notifications_white_18dp)
                    .setContentText(notification.getDescription())
                    .setTicker(notification.getDescription())
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setContentTitle(notification.getTitle())
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(notification.getDescription()));

            // The notification shows no timestamp and dismisses itself when tapped.
            mBuilder.setShowWhen(false);
            mBuilder.setContentIntent(pendingIntent);
            mBuilder.setAutoCancel(true);

            //check notification oreo
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // The channel ID is fixed, so every notification shares one channel. Calling
                // createNotificationChannel again with an existing ID does not change that
                // channel's importance.
                String CHANNEL_ID = "my_channel_notifi";// The id of the channel.

                CharSequence name = "LockNotifi";// The user-visible name of the channel.

                // IMPORTANCE_LOW makes no sound. Together with the disabled lights, vibration and
                // badge, the notification arrives quietly despite the high priority set on the
                // builder.
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_LOW);
                mChannel.enableLights(false);
                mChannel.enableVibration(false);
                mChannel.setShowBadge(false);
                mBuilder.setOnlyAlertOnce(true);
                mBuilder.setChannelId(CHANNEL_ID);
                try {
                    mBuilder.setSound(null);
                    mBuilder.setVibrate(new long[0]);
                }catch (Exception ex){
                    ex.printStackTrace();
                }

                mNotificationManager.createNotificationChannel(mChannel);
                // The notification ID comes from the payload. Two messages with the same ID, say
                // 5, replace each other instead of stacking.
                mNotificationManager.notify(notification.getNotificationid(), mBuilder.build());
            } else {
                mNotificationManager.notify(notification.getNotificationid(), mBuilder.build());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true unless the package manager throws NameNotFoundException. Other exceptions
     * propagate to the caller.
     */
    public static boolean isPackageInstalled(String packagename, Context context) {
        boolean found = true;
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            found = false;
        }
        return found;
    }

}
