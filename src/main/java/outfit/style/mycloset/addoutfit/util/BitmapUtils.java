/*
 * Bitmap helpers that save a bitmap as a PNG into a given file, make a colour-inverted copy, and
 * make a mirrored copy.
 */
package outfit.style.mycloset.addoutfit.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
    public static File saveBitmap(Bitmap bitmap, File destFile) {
        try {
            // createNewFile returns false when the file exists; FileOutputStream then truncates
            // and overwrites it.
            destFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(destFile);
            BufferedOutputStream bos = new BufferedOutputStream(fos, 8192);
            try {
                // PNG is lossless, so the encoder ignores the quality value of 100.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                bos.flush();
            } finally {
                bos.close();
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Errors are only printed, and the same destFile comes back whether or not writing
        // succeeded.
        return destFile;
    }

    public static Bitmap invertColors(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int size = width * height;
        int[] colors = new int[size];
        // Reads all width*height pixels row by row into one array with a stride of width.
        bitmap.getPixels(colors, 0, width, 0, 0, width, height);
        for (int i = 0; i < size; i++) {
            int color = colors[i];
            // Each RGB channel becomes 255 minus itself and alpha is kept, so opaque red
            // 0xFFFF0000 becomes opaque cyan 0xFF00FFFF.
            colors[i] = Color.argb(Color.alpha(color), 255 - Color.red(color), 255 - Color.green(color),
                    255 - Color.blue(color));
        }
        // The copy is always ARGB_8888, whatever the source bitmap's config.
        Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        newBitmap.setPixels(colors, 0, width, 0, 0, width, height);
        return newBitmap;
    }

    /**
     * Mirrors the bitmap: 1 flips vertically, 2 flips horizontally, anything else yields null.
     */
    public static Bitmap mirror(Bitmap bitmap, int direction) {
        Matrix m = new Matrix();
        if (direction == 1) {
            // Scaling y by -1 turns rows upside down; createBitmap applies the matrix to the whole
            // bitmap with filtering on.
            m.preScale(1, -1);
        } else if (direction == 2) {
            m.preScale(-1, 1);
        } else {
            return null;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap
                .getHeight(), m, true);
    }
}
