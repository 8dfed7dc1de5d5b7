/*
 * A TextView that picks the largest pixel font size at which its current text fits on one line
 * within the view's width, capped by 90% of its inner height. The fit runs whenever the view is
 * measured, its text changes or its size changes. fitTextToSize does a binary search over text
 * sizes on a private copy of the view's Paint, so trial sizes never touch the paint the view draws
 * with, and then applies the chosen size in pixels.
 */
package outfit.style.mycloset.addoutfit.sticker;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.widget.TextView;

public class AutoSizeTextView extends TextView {
    private Paint paint;

    public AutoSizeTextView(Context context) {
        super(context);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.set(this.getPaint());
    }

    private void fitTextToSize(String text, int wmax, int hmax) {

        // Before layout the width and height are 0, so the fit is skipped and the current text
        // size stays.
        if (hmax > 0 && wmax > 0) {
            // The search halves the 2 to 800 px range until it is under 0.5 px: 798/2^10 is about
            // 0.78 and 798/2^11 about 0.39, so it runs 11 times.
            float max_size = 800;
            float min_size = 2;

            //setting high precision for float values
            //whose difference is less than precision is
            //considered equal
            final float precision = (float) 0.5;
            float ideal_size;

            //max height is given, with some margin
            final float hmax_text = (hmax - this.getPaddingTop() - this.getPaddingBottom()) * 0.9F;
            //max width is given
            final float wmax_text = wmax - this.getPaddingLeft() - this.getPaddingRight();
            //set the test paint initially by this TextView's paint
            paint.set(this.getPaint());
            while (max_size - min_size > precision) {

                ideal_size = (max_size + min_size) / 2;
                paint.setTextSize(ideal_size);

                // min_size only moves to sizes whose width fits, so it ends near the largest
                // fitting size; if nothing fits, it stays at 2.
                if (paint.measureText(text) < wmax_text)
                    min_size = ideal_size;
                else
                    max_size = ideal_size;
            }


            // With hmax 100 and no padding, hmax_text is 90, so a width-limited result of 300
            // becomes 90; the int cast drops any fraction.
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.min(hmax_text, min_size));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int h, w;
        h = MeasureSpec.getSize(heightMeasureSpec);
        w = MeasureSpec.getSize(widthMeasureSpec);
        fitTextToSize(this.getText().toString(), w, h);
        // Reports the offered spec sizes as the measured size, whatever the spec mode.
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after) {
        fitTextToSize(text.toString(), this.getWidth(), this.getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw || h != oldh)
            fitTextToSize(this.getText().toString(), w, h);
    }
}
