/*
 * Prepares image files and intents for picking or capturing photos on the device. For a capture,
 * dispatchTakePictureIntent makes a timestamped file in the app's external pictures folder through
 * createImageFile, wraps it in a FileProvider content URI and attaches that URI as the camera's
 * output. The file's path stays in mCurrentPhotoPath, and getCurrentPhotoPath reads it after the
 * camera returns. One shared instance holds that path and fileName, so each new capture overwrites
 * what the previous one stored. writeExternalToCache stores a bitmap in a given file, and
 * clearCached removes loose files from the pictures folder but leaves the app_image subfolder that
 * the prefixed createImageFile writes to.
 */
package outfit.style.mycloset.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DeviceImageUtils {
    /**
     * Created once when the class loads, and getInstance always returns this object; the public
     * constructor still allows other instances, each with its own state.
     */
    private static DeviceImageUtils mDeviceImageUtils = new DeviceImageUtils();
    /**
     * Set only by createImageFile(Context), so it holds the last file made for a camera capture
     * and is null until then.
     */
    String mCurrentPhotoPath;

    /**
     * Last path segment of the content URI built in dispatchTakePictureIntent; written there and
     * not read in this class.
     */
    String fileName;

    public DeviceImageUtils() {
    }

    public static DeviceImageUtils getInstance() {
        return mDeviceImageUtils;
    }

    /**
     * Asks for any image through ACTION_GET_CONTENT and wraps the request in a chooser titled
     * titleIntent, so the user picks the source app each time.
     */
    public Intent intentGallery(String titleIntent) {
        Intent intentGallery = new Intent();
        intentGallery.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intentGallery.setType("image/*");
        intentGallery.setAction(Intent.ACTION_GET_CONTENT);
        return Intent.createChooser(intentGallery, titleIntent);
    }

    public File createImageFile(Context context) throws IOException {
        //Create an image file name

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The timestamp alone can repeat within one second, so createTempFile adds its own random
        // digits before ".jpg", giving names like JPEG_<stamp>_<digits>.jpg; each call therefore
        // creates a new file and never reuses an existing one.
        String imageFileName = "JPEG_"+ timeStamp+ "_";
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        Log.e("create", storageDir.getAbsolutePath());
        File image = File.createTempFile(imageFileName,".jpg", storageDir);
        // Recorded before returning, so the path is still known after the camera app writes to the
        // file and control comes back.
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }


    /**
     * Deletes every file (not folders) in the app's pictures directory.
     */
    public void clearCached(Context context) {
        try {
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // listFiles returns null if the folder is missing or unreadable, and it lists only
            // direct children; the outer catch handles any other failure.
            File[] files = dir.listFiles();
            if (files != null) {

                for (int i = 0; i < files.length; i++) {
                    // The per-file try lets one failing file be skipped without stopping the loop;
                    // a false result from delete is ignored.
                    try {
                        File file = files[i];
                        if (!file.isDirectory()) {
                            Log.d("DELETE", file.getAbsolutePath());
                            // The contents of subfolders such as "app_image" are not touched.
                            file.delete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Size in bytes (8 KiB) of the buffer between compress and the file stream.
     */
    public static final int BUFFER_SIZE = 8192;

    /**
     * Writes bm into imageFile, replacing its contents, and returns the same File object for
     * chaining.
     */
    public File writeExternalToCache(Bitmap bm, File imageFile) throws IOException {
        try {
            FileOutputStream fOutStream = new FileOutputStream(imageFile);
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fOutStream, BUFFER_SIZE);
            try {
                // PNG is lossless, so the quality value of 100 is ignored; the bytes are PNG
                // whatever extension imageFile has.
                bm.compress(Bitmap.CompressFormat.PNG, 100, bufferedOutputStream);
                bufferedOutputStream.flush();
            } finally {
                // Closing in finally releases the file handle even when compress or flush throws;
                // closing the buffered stream also closes fOutStream, so the second close has no
                // further effect.
                bufferedOutputStream.close();
                fOutStream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        // A failed write is thrown on, so the caller never takes an empty or partial file.
        return imageFile;
    }

    // Creates a temp .jpg file with the given prefix inside the "app_image" folder
    public File createImageFile(Context context, String prefix) throws IOException {
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File appFileDir = new File(storageDir, "app_image");
        // mkdir makes only this last folder level, because getExternalFilesDir already supplies
        // the pictures folder above it; if mkdir fails, createTempFile then throws an IOException.
        if(!appFileDir.exists()){
            appFileDir.mkdir();
        }
        Log.e("create", appFileDir.getAbsolutePath());
        // prefix must be at least three characters long, or createTempFile throws
        // IllegalArgumentException.
        return File.createTempFile(prefix,".jpg", appFileDir);
    }
    public String getCurrentPhotoPath() {
        return mCurrentPhotoPath;
    }

    /**
     * Always returns the camera intent; it carries EXTRA_OUTPUT only when a camera activity exists
     * and the file was created, and otherwise the camera returns its picture without a target
     * file.
     */
    public Intent dispatchTakePictureIntent(Context context) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile(context);
            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {

                // The authority must match the FileProvider the app declares, and the file must
                // lie under one of that provider's configured paths, or getUriForFile throws
                // IllegalArgumentException.
                Uri photoURI = FileProvider.getUriForFile(context,
                        "outfit.style.mycloset.fileprovider",
                        photoFile);
                fileName = photoURI.getLastPathSegment();
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // On these older releases, each app that can handle the capture is granted read
                // and write on the URI directly, in addition to the flags set on the intent.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                    List<ResolveInfo> resInfoList = context.getPackageManager().
                            queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        context.grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            }
        }
        return takePictureIntent;
    }
}
