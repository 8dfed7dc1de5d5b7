/*
 * Helpers for what the user sees after an image is saved. pushNoti posts a notification for an
 * image file with a tap-to-view action and a share action, then broadcasts media-scan requests for
 * the file and returns the content URI it built, which callers reuse to share the image. The other
 * two helpers get the save folder from FileUtils and tint an ImageView.
 */
package outfit.style.mycloset.utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.FileProvider;
import android.widget.ImageView;

import java.io.File;
import java.util.Random;

import outfit.style.mycloset.MainActivity;
import outfit.style.mycloset.R;
import outfit.style.mycloset.addoutfit.util.FileUtils;

public class UICommon {

    /**
     * Shows a notification for a saved image with a view and a share action,
     * asks the media scanner to index it and returns its content URI.
     */
    public static Uri pushNoti(Activity context, Bitmap sharedImage, String imagePath, String imageName) {
        // Auto-cancel removes the notification once it is tapped; the text shows the full saved
        // path.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setAutoCancel(true)
                .setContentTitle(context.getString(R.string.app_name))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentText(context.getString(R.string.saved) + ": " + imagePath);
        NotificationCompat.BigPictureStyle s = new NotificationCompat.BigPictureStyle();
        s.bigPicture(sharedImage);
        s.setBigContentTitle(context.getString(R.string.app_name));
        builder.setStyle(s);
        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        // Callers pass the absolute path of the image file.
        File file = new File(imagePath);
        Uri fileUri = Uri.fromFile(file);
        // getUriForFile throws IllegalArgumentException if imagePath lies outside the provider's
        // configured paths, and that exception reaches the caller.
        Uri contentUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", file);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            intent.setDataAndType(fileUri, "image/*");
        } else {

            intent.setDataAndType(contentUri, "image/*");
            // A content URI needs this read grant so that the viewer app can open the file.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(intent);

        // The view intents differ in their data, so each notification keeps its own. The share
        // intents differ only in extras, so each takes its image path's hash as request code.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(resultPendingIntent);
        //share image
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("image/*");
        // The share target receives the content URI, which is also the value pushNoti returns.
        sharingIntent.putExtra(Intent.EXTRA_STREAM, contentUri);

        sharingIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        PendingIntent pShareIntent = PendingIntent.getActivity(context, imagePath.hashCode(),
                Intent.createChooser(sharingIntent, "Share image"),
                PendingIntent.FLAG_UPDATE_CURRENT);

        builder.addAction(R.drawable.ic_share_primary, "Share", pShareIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // IDs range from 0 to 999, so two saves can draw the same ID, and the later notification
        // then replaces the earlier one.
        Random rand = new Random();

        mNotificationManager.notify(rand.nextInt(1000), builder.build());
        // The scan broadcast is sent twice, first with the content URI and then with the file URI.
        galleryAddPic(contentUri, context);
        galleryAddPic(fileUri, context);
        return contentUri;
    }

    private static void galleryAddPic(Uri contentUri, Activity context) {
        Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Passing null leaves the choice of folder to FileUtils.ensureDirectory, and its returned path
     * is passed through unchanged.
     */
    public static String getSavedPath() {
        return FileUtils.ensureDirectory(null);
    }

    public static void changeColorIcon(ImageView img, int color) {
        // MULTIPLY scales each pixel channel by the color's channel, so white areas take the full
        // color and black stays black; for example, mid-grey (128,128,128) under pure red
        // (255,0,0) becomes about (128,0,0).
        img.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }
}
