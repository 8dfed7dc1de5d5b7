// Small replacement for the Toasty library, which no registry here serves: platform toasts whose
// background is tinted by kind (error red, warning amber, success green).
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.Toast;

/**
 * Tints the platform toast's own background by kind. Unlike Toasty, which inflates its own layout
 * with an icon, it never shows an icon and ignores withIcon.
 */
public class Toasty {
    private static final int ERROR_COLOR = 0xFFD50000;
    private static final int WARNING_COLOR = 0xFFFFA900;
    private static final int SUCCESS_COLOR = 0xFF388E3C;

    public static Toast error(Context context, CharSequence message) {
        return error(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast error(Context context, CharSequence message, int duration) {
        return error(context, message, duration, true);
    }

    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        return custom(context, message, duration, ERROR_COLOR);
    }

    public static Toast warning(Context context, CharSequence message, int duration) {
        return custom(context, message, duration, WARNING_COLOR);
    }

    public static Toast success(Context context, CharSequence message) {
        return success(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast success(Context context, CharSequence message, int duration) {
        return custom(context, message, duration, SUCCESS_COLOR);
    }

    private static Toast custom(Context context, CharSequence message, int duration, int tintColor) {
        Toast toast = Toast.makeText(context, message, duration);
        View view = toast.getView();
        if (view != null && view.getBackground() != null) {
            view.getBackground().setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        }
        return toast;
    }
}
