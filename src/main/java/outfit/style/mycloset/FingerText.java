/*
 * Activity that shows a drawable on a fixed-size off-screen bitmap and erases a circle of radius
 * 30 wherever the user touches, letting the cyan background show through. A blue ring outlines the
 * current finger position. FingerView's constructor builds the bitmap and the activity's canvas
 * field that draws into it. onTouch erases into that canvas and sets the ring path, and onDraw
 * paints the bitmap, then the ring.
 */
package outfit.style.mycloset;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

public class FingerText extends Activity {

    FingerView fingerView;
    LinearLayout container;
    /**
     * Set by FingerView's constructor; it draws into FingerView's bitmap, which onDraw then shows.
     */
    Canvas canvas;
    Bitmap canvasBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_demo);
        container = findViewById(R.id.ln1);

        fingerView = new FingerView(this);
        container.addView(fingerView);

    }

    public class FingerView extends View implements View.OnTouchListener {

        private int touchX = 0;
        private int touchY = 0;
        Path path;
        Paint strokePaint;
        Bitmap bitmap;
        private final Paint fillPaint = new Paint();

        private final Paint clearPaint = new Paint();

        public FingerView(Context context) {
            super(context);
            setFocusable(true);
            setFocusableInTouchMode(true);
            this.setOnTouchListener(this);
            this.setBackgroundColor(Color.CYAN);
            canvasBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.intro1);
            // The bitmap is 320 by 480 whatever the view's size; ARGB_8888 keeps an alpha channel,
            // so erased pixels become transparent rather than black.
            bitmap = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
            canvas = new Canvas();
            canvas.setBitmap(bitmap);
            canvas.drawColor(Color.TRANSPARENT);
            // The image is drawn from the top-left corner, and anything beyond 320 by 480 is cut
            // off.
            canvas.drawBitmap(canvasBitmap, 0, 0, null);


            path = new Path();
            strokePaint = new Paint();
            strokePaint.setAntiAlias(true);
            strokePaint.setColor(Color.BLUE);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeJoin(Paint.Join.MITER);
            strokePaint.setStrokeWidth(4f);

            clearPaint.setAlpha(0);
            clearPaint.setStrokeJoin(Paint.Join.ROUND);
            clearPaint.setStrokeCap(Paint.Cap.ROUND);
            // Erases the pixels it is drawn over
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

            clearPaint.setAntiAlias(true);

        }

        @Override
        public void onDraw(Canvas canvas) {
            canvas.drawBitmap(bitmap, 0, 0, fillPaint);
            // FingerText.this.canvas is the off-screen canvas, not the parameter. This erases into
            // the bitmap, and the result shows on the next draw. The path is empty until a touch,
            // so nothing is erased before the user touches.
            if (!path.isEmpty())
                FingerText.this.canvas.drawCircle (touchX, touchY, 30, clearPaint);

            canvas.drawPath(path, strokePaint);
        }


        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Coordinates are truncated to whole pixels; every action, including move and up,
            // erases at the touched point.
            touchX = (int) event.getX();
            touchY = (int) event.getY();

            // canvas resolves to the activity's off-screen canvas, since FingerView has no canvas
            // field of its own.
            canvas.drawCircle(touchX, touchY, 30, clearPaint);
            path.reset();

            // The path holds only the latest ring, so the outline follows the finger instead of
            // leaving a trail.
            path.addCircle(touchX, touchY, 30, Path.Direction.CW);

            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    Toast.makeText(FingerText.this, String.valueOf(touchX), Toast.LENGTH_SHORT).show();

                    // Clearing the path on lift hides the ring and stops onDraw from erasing
                    // again.
                    path.reset();
                    break;
            }

            invalidate();
            // Returning true consumes the down event, which the view needs in order to keep
            // receiving the move and up events.
            return true;
        }


    }


}
