/*
 * An ImageButton with no padding that dims to alpha 100 of 255 while pressed or selected. It
 * returns to full alpha otherwise, re-checked on every drawable state change.
 */
package outfit.style.mycloset.addoutfit.sticker;

import android.content.Context;
import android.widget.ImageButton;

public class FadingImageButton extends ImageButton {
    public FadingImageButton(Context context) {
        super(context);
        setPadding(0, 0, 0, 0);
    }

    @Override
    protected void drawableStateChanged() {
        if (isPressed() || isSelected()) {
            setAlpha(100);
        } else {
            setAlpha(255);
        }
        super.drawableStateChanged();
    }
}
