/*
 * Builds File paths under external storage for cached JPEGs and for outfit and clothes PNGs,
 * creating the parent folders first but not the files themselves. It also deletes a file by path
 * and makes sure a directory exists, falling back to the app folder for an empty or null path.
 */
package outfit.style.mycloset.addoutfit.util;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtils {
    public static File createCacheFile() {
        final String filepath = String.format(
                "%s/%s/cache",
                Environment.getExternalStorageDirectory().getAbsolutePath(),
                "MyCloset");
        File root = new File(filepath);
        if (!root.exists()) {
            // A failed mkdirs does not stop the method; the path is returned either way.
            if (!root.mkdirs()) {
            }
        }
        // Named by epoch milliseconds, so two calls in the same millisecond return the same path.
        return new File(String.format(
                "%s/%s.jpg",
                root.getAbsolutePath(),
                System.currentTimeMillis()
        ));
    }

    /**
     * Uses an Outfit folder directly under the storage root, not the MyCloset/Outfit folder used
     * by createOutfitImageFile.
     */
    public static File createOutfitFile() {
        final String filepath = String.format(
                "%s/%s/",
                Environment.getExternalStorageDirectory().getAbsolutePath(),
                "Outfit");
        File root = new File(filepath);
        if (!root.exists()) {
            if (!root.mkdirs()) {
            }
        }

        // Timestamps go to the second, with hyphens in place of colons, in the default time zone,
        // so two calls within one second return the same path.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
        return new File(String.format(
                "%s/%s.png",
                root.getAbsolutePath(),
                sdf.format(new Date())
        ));
    }

    /**
     * Same naming as createOutfitFile, but under MyCloset/Clothes.
     */
    public static File createClothesFile() {
        final String filepath = String.format(
                "%s/%s/%s/",
                Environment.getExternalStorageDirectory().getAbsolutePath(),
                "MyCloset",
                "Clothes");

        File root = new File(filepath);
        if (!root.exists()) {
            if (!root.mkdirs()) {
            }
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
        return new File(String.format(
                "%s/%s.png",
                root.getAbsolutePath(),
                sdf.format(new Date())
        ));
    }

    /**
     * Same naming again, under MyCloset/Outfit.
     */
    public static File createOutfitImageFile() {
        final String filepath = String.format(
                "%s/%s/%s/",
                Environment.getExternalStorageDirectory().getAbsolutePath(),
                "MyCloset",
                "Outfit");

        File root = new File(filepath);
        if (!root.exists()) {
            if (!root.mkdirs()) {
            }
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
        return new File(String.format(
                "%s/%s.png",
                root.getAbsolutePath(),
                sdf.format(new Date())
        ));
    }

    /**
     * Deletes an existing file at once; a missing path is ignored.
     */
    public static void deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    public static String ensureDirectory(String directory) {
        try {
            // A non-empty path comes back unchanged even if mkdirs fails, while null or empty
            // input falls through to the fallback path.
            if (directory != null && directory.length() > 0) {
                File file = new File(directory);
                if (!file.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    file.mkdirs();
                }
                return directory;
            }
        } catch (Exception e) {
            // Any exception while checking or creating the folder also leads to the fallback path.
            e.printStackTrace();
        }

        // Fall back to the app's root folder (not created here)
        directory = String.format(
                "%s/%s/",
                Environment.getExternalStorageDirectory().getAbsolutePath(),
                "MyCloset");

        return directory;
    }
}
