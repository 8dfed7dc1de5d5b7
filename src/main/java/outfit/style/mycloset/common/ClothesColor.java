package outfit.style.mycloset.common;

import android.graphics.Color;

/**
 * The palette of main colours a clothes item can have. A colour read from a photo is snapped to
 * the nearest palette colour, so items of one colour can be counted and listed together.
 */
public class ClothesColor {

    public static final int[] colorDefault = {
            0xFF000000, 0xFFFFFFFF, 0xFF9E9E9E, 0xFF616161, 0xFFF5F5DC, 0xFFD2B48C,
            0xFF795548, 0xFF4E342E, 0xFFF44336, 0xFFB71C1C, 0xFFE91E63, 0xFFF8BBD0,
            0xFFFF9800, 0xFFFFEB3B, 0xFF808000, 0xFF4CAF50, 0xFF1B5E20, 0xFF009688,
            0xFF81D4FA, 0xFF2196F3, 0xFF1A237E, 0xFF9C27B0, 0xFFCE93D8, 0xFFFFD700
    };

    /**
     * The palette colour nearest to the given one (by distance in red, green and blue; alpha is
     * ignored).
     */
    public static int getBestColor(int color) {
        int best = colorDefault[0];
        long bestDistance = Long.MAX_VALUE;
        for (int candidate : colorDefault) {
            long dr = Color.red(candidate) - Color.red(color);
            long dg = Color.green(candidate) - Color.green(color);
            long db = Color.blue(candidate) - Color.blue(color);
            long distance = dr * dr + dg * dg + db * db;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = candidate;
            }
        }
        return best;
    }
}
