/*
 * Lets the user edit one image, passed by its Uri extra, in three ways: cutting a fixed-ratio
 * rectangle with a cropper view, tracing a freehand outline, or flipping it left to right. Glide
 * loads the image at the ImageView's measured size into baseBitmap. redrawImage centers that image
 * in a view-sized workBitmap, and all drawing and cutting target that bitmap. Each tool rebinds
 * the shared Done button, and both kinds of cut then go through a PNG and Glide round-trip so the
 * result becomes the new base. OK ends with RESULT_OK and leaves the edited image in the static
 * workBitmap.
 */
package outfit.style.mycloset.crop;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.edmodo.cropper.CropImageView;
import com.edmodo.cropper.cropwindow.CropOverlayView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import outfit.style.mycloset.R;

/**
 * Acts as its own touch listener for freehand tracing on imageView, and as its own click listener,
 * where only the OK button is handled.
 */
public class CropImageActivity extends AppCompatActivity implements View.OnTouchListener, View.OnClickListener {

    //aspect ratio of the crop: 1 - square, otherwise 2:3
    private int ratioType;


    /**
     * Rectangle cropper; shown in rectangle mode and hidden while tracing. Its getCroppedImage
     * result replaces workBitmap on Done.
     */
    private CropImageView cropView;
    Button okButton;

    private View drawCutView;

    private ProgressDialog progressDialog;
    /**
     * Bar holding Done and Cancel, visible while either crop tool is active.
     */
    private View cropLayout;

    //path for draw cut
    Path drawPath;

    /**
     * Previous touch point, used for the closing segment drawn on release.
     */
    float prevX = 0, prevY = 0;
    /**
     * First point of the current stroke; each move rebuilds the path from here through all
     * recorded points.
     */
    float startX = 0, startY = 0;
    float lastX = 0, lastY = 0;

    /**
     * Time of the last press, compared against tapTimeoutMs on release.
     */
    long downTime = 0;
    int tapTimeoutMs = 100; // Treat as a tap and not cutting if press and release
    /**
     * View size, read only after layout inside imageView.post and zero until then. Every loaded
     * and redrawn bitmap is sized to it.
     */
    int imageWidth;
    int imageHeight;
    /**
     * Points of the current stroke after the first; cleared on each new press, tap, cancel and
     * after applyCrop.
     */
    ArrayList<TouchPoint> touchPoints;
    Paint strokePaint;
    Paint fillPaint;
    /**
     * Draws onto workBitmap and is recreated by redrawImage and applyCrop, so it must exist before
     * touches arrive.
     */
    Canvas canvas;
    ImageView imageView;
    /**
     * View-fitted image that each redraw starts from; replaced after flips and after each applied
     * crop.
     */
    Bitmap baseBitmap;

    //base for crop - must be redrawn every time
    public static Bitmap workBitmap;

    /**
     * Refers to the same object as workBitmap once a stroke is finished.
     */
    Bitmap previewBitmap;

    /**
     * Bounding box of the current outline in view coordinates. workBitmap has the view's size, so
     * these are also its pixel coordinates; applyCrop trims to this box.
     */
    float minX, minY, maxX, maxY;
    /**
     * Callback run on the main thread once the loaded image has been drawn.
     */
    public interface OnReadyListener {
        void onReady();
    }

    Display display;
    Point screenSize;


    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        setSupportActionBar(findViewById(R.id.toolbar));

        // The toolbar was just installed as the action bar, so getSupportActionBar returns it
        // here. The up arrow is routed through onSupportNavigateUp.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        initViews();

        // setStatusBarColor takes effect only with system bar backgrounds drawn and translucent
        // status cleared.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves like back, closing without calling setResult, so the result is
        // cancelled.
        this.onBackPressed();
        return true;
    }


    private void initViews() {

        imageView = findViewById(R.id.im_crop_image_view);

        drawCutView = findViewById(R.id.ivDrawCut);
        // Freehand mode: hides the cropper and redraws the image so old strokes vanish, then
        // routes touches to onTouch. redrawImage must run first because it creates the canvas and
        // the paint that onTouch draws with.
        drawCutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropView.setVisibility(View.GONE);
                cropLayout.setVisibility(View.VISIBLE);

                redrawImage();

                imageView.setOnTouchListener(CropImageActivity.this);

                // Each tool rebinds Done, so it applies whichever tool was opened last.
                findViewById(R.id.tvDone).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cropLayout.setVisibility(View.GONE);
                        cropView.setVisibility(View.GONE);
                        imageView.setVisibility(View.VISIBLE);
                        applyCrop();
                    }
                });
            }
        });


        // 1 selects a square crop; any other value, including the missing-extra default 0, gives
        // 2:3.
        ratioType = getIntent().getIntExtra("TypeRatio", 0);
        cropLayout = findViewById(R.id.llActiveCrop);
        progressDialog = new ProgressDialog(this);
        cropView = findViewById(R.id.CropImageView);

        // Rectangle mode: Done takes the cropper's selection and reloads it as the new base.
        findViewById(R.id.ivCrop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.tvDone).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cropLayout.setVisibility(View.GONE);
                        cropView.setVisibility(View.GONE);
                        imageView.setVisibility(View.VISIBLE);
                        workBitmap = cropView.getCroppedImage();
                        reloadImage();
                    }
                });
                cropLayout.setVisibility(View.VISIBLE);
                showCropView();
            }
        });

        // The left-right flip (direction 2) of the current work image becomes the new base, so
        // later redraws and crops keep it.
        findViewById(R.id.ivFlip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                workBitmap = flipBitmap(workBitmap, 2);
                baseBitmap = workBitmap;
                redrawImage();

            }
        });

        // Leaves either tool: discards traced points and restores the unedited base. It then
        // installs a touch listener that consumes every event, so tracing stops.
        findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropLayout.setVisibility(View.GONE);
                cropView.setVisibility(View.GONE);
                touchPoints.clear();
                redrawImage();
                imageView.setVisibility(View.VISIBLE);
                imageView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        return true;
                    }
                });
            }
        });

        touchPoints = new ArrayList<>();
        okButton = findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);
        display = getWindowManager().getDefaultDisplay();
        screenSize = new Point();
        display.getSize(screenSize);

        // Posted so it runs after layout, when the view has a real size to fit the loaded image
        // to. Rectangle mode opens first, with Done wired to the cropper.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                imageWidth = imageView.getWidth();
                imageHeight = imageView.getHeight();
                loadImage(new OnReadyListener() {
                    @Override
                    public void onReady() {
                        showCropView();
                    }
                });

                findViewById(R.id.tvDone).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cropLayout.setVisibility(View.GONE);
                        cropView.setVisibility(View.GONE);
                        imageView.setVisibility(View.VISIBLE);

                        CropImageActivity.workBitmap = cropView.getCroppedImage();

                        reloadImage();

                    }
                });
                cropLayout.setVisibility(View.VISIBLE);

            }

        });


    }

    public void showCropView() {
        cropView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        // The cropper gets the view-sized work bitmap, including the transparent margins
        // redrawImage leaves around the centered base.
        cropView.setImageBitmap(CropImageActivity.workBitmap);
        cropView.setFixedAspectRatio(true);
        CropOverlayView cropOverlayView = cropView.findViewById(R.id.CropOverlayView);
        // The crop is square when ratioType is 1, otherwise 2 wide by 3 high. The overlay gets the
        // same ratio as the view.
        if(ratioType == 1){
            cropView.setAspectRatio(1, 1);
            cropOverlayView.setInitialAttributeValues(2, true, 1, 1);
        }
        else{
            cropView.setAspectRatio(2, 3);
            cropOverlayView.setInitialAttributeValues(2, true, 2, 3);
        }
    }


    /**
     * Mirrors source: 1 flips top to bottom, 2 flips left to right, and any other value returns
     * null. The new bitmap has the source's size and is filtered.
     */
    public static Bitmap flipBitmap(Bitmap source, int direction)
    {
        Matrix matrix = new Matrix();

        if(direction == 1)
            matrix.preScale(1.0f,-1.0f);
        else if(direction == 2)
            matrix.preScale(-1.0f, 1.0f);
        else
            return null;

        return Bitmap.createBitmap(source, 0,0, source.getWidth(), source.getHeight(), matrix, true);

    }



    /**
     * Loads the Uri extra off the main thread, then draws the image and notifies the listener on
     * the main thread.
     */
    public void loadImage(final OnReadyListener listener) {
        new AsyncTask() {


            @Override
            protected Object doInBackground(Object[] objects) {
                return loadBitmap((Void[])objects);
            }

            @Override
            protected void onPostExecute(Object o) {
                showResult((Bitmap)o);
            }

            protected Bitmap loadBitmap(Void... params) {
                String uri = getIntent().getStringExtra("Uri");
                try {
                    // Blocking Glide request, which is allowed here because it runs on the
                    // background thread. fitCenter scales the image until it fits the view size: a
                    // 2000x1000 photo in a 1080x1500 view comes back 1080x540.
                    baseBitmap = Glide
                            .with(CropImageActivity.this)
                            .asBitmap()
                            .load(uri)
                            .apply(new RequestOptions().override(imageWidth, imageHeight).fitCenter())
                            .submit()
                            .get();

                    return baseBitmap;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
                // Returns null when the load is interrupted or fails.
                return null;
            }

            // Runs on the main thread. The listener fires only after the image has been drawn. An
            // image that could not be loaded leaves nothing to edit, so the screen closes without
            // a result.
            protected void showResult(Bitmap result) {
                super.onPostExecute(result);
                if (result == null) {
                    finish();
                    return;
                }
                redrawImage();

                if (listener != null)
                    listener.onReady();
            }
        }.execute(new Void[0]);
    }

    /**
     * Rebuilds workBitmap from baseBitmap, erasing strokes and fills, and resets the dashed black
     * stroke paint. The new view-sized bitmap starts transparent.
     */
    private void redrawImage(){
        workBitmap = Bitmap.createBitmap(imageWidth, imageHeight, baseBitmap.getConfig());
        canvas = new Canvas(workBitmap);
        strokePaint = new Paint();
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStrokeWidth(5);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setPathEffect(new DashPathEffect(new float[] {15, 15}, 0));

        // Shift binds more loosely than minus, so this is half the spare width: a 720-wide base in
        // a 1080-wide view gives dx = 180.
        int dx = imageWidth - baseBitmap.getWidth() >> 1;
        int dy = imageHeight - baseBitmap.getHeight() >> 1;

        canvas.drawBitmap(baseBitmap, dx, dy, null);
        imageView.setImageBitmap(workBitmap);
    }

    /**
     * Freehand tracing on imageView: a press starts a stroke, moves extend and draw it, and
     * release closes and fills it. Returning true keeps the view receiving the rest of the
     * gesture.
     */
    @Override
    public boolean onTouch(View view, MotionEvent e) {
        switch (e.getAction()) {
            //User presses down
            case MotionEvent.ACTION_DOWN:
                prevX = e.getX();
                prevY = e.getY();
                // A new stroke resets the path, the points and the bounding box to the press
                // position.
                drawPath = new Path();
                drawPath.moveTo(prevX, prevY);
                touchPoints.clear();
                startX = prevX;
                startY = prevY;
                minX = prevX;
                minY = prevY;
                maxX = prevX;
                maxY = prevY;
                downTime = System.currentTimeMillis();
                break;
            //When user lifts her finger
            case MotionEvent.ACTION_UP:
                // A press shorter than tapTimeoutMs counts as a tap, so the points are dropped and
                // the image is redrawn clean.
                if(System.currentTimeMillis() - downTime < tapTimeoutMs) {
                    touchPoints.clear();
                    redrawImage();
                    break;
                }
                if (lastX != startX || lastY != startY) {
                    lastX = e.getX();
                    lastY = e.getY();
                    // Draws the last segment, from the previous move point to the release point,
                    // before filling.
                    canvas.drawLine(prevX, prevY, lastX , lastY, strokePaint);
                    drawPath.lineTo(lastX, lastY);
                    imageView.invalidate();
                    finishStroke();
                }
                break;
            //Called between previous two cases -- when user moves her finger
            case MotionEvent.ACTION_MOVE:


                lastX = e.getX();
                lastY = e.getY();
                touchPoints.add(new TouchPoint(lastX, lastY));
                // Each move rebuilds the whole path from the start point and strokes it again over
                // the canvas, so earlier dashes are not cleared.
                drawPath = new Path();

                drawPath.moveTo(startX, startY);
                for (int i = 0; i < touchPoints.size(); i++){
                    drawPath.lineTo(touchPoints.get(i).getX(), touchPoints.get(i).getY());
                }
                canvas.drawPath(drawPath, strokePaint);
                imageView.invalidate();
                prevX = lastX;
                prevY = lastY;
                break;
        }
        return true;
    }



    //Once the stroke is finished, we want to fill the enclosed area.
    public void finishStroke() {
        // close joins the last point back to the start. INVERSE_WINDING makes a fill cover
        // everything outside the outline rather than inside.
        drawPath.close();
        drawPath.setFillType(Path.FillType.INVERSE_WINDING);

        // Widens the box set on press to cover every recorded point.
        int counter = 0;
        //Iterate through all the points
        for (counter = 0; counter < touchPoints.size(); counter ++){
            if (touchPoints.get(counter).getX() < minX){ //Get the minimum X value
                minX = touchPoints.get(counter).getX();
            }
            if (touchPoints.get(counter).getY() < minY){ //Get the minimum Y value
                minY = touchPoints.get(counter).getY();
            }
            if (touchPoints.get(counter).getX() > maxX){ //Get the maximum X value
                maxX = touchPoints.get(counter).getX();
            }
            if (touchPoints.get(counter).getY() > maxY){ //Get the maximum Y value
                maxY = touchPoints.get(counter).getY();
            }
        }
        previewBitmap = workBitmap;
        // Accent color at alpha 100 of 255 tints the area outside the outline, marking what the
        // cut will remove.
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(getResources().getColor(R.color.colorAccent));
        fillPaint.setAlpha(100);

        canvas.drawPath(drawPath, fillPaint);
        canvas.drawBitmap(previewBitmap, 0, 0, fillPaint);
    }


    /**
     * Only the OK button is registered with this listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_ok:
                finishWithResult();
                break;
        }
    }

    /**
     * Carries no Intent data; the edited image stays in the static workBitmap.
     */
    private void finishWithResult(){
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Freehand Done: with a traced path, erases the image outside the path and trims it to the
     * path's bounding box; without a path, keeps the base. Either result then goes through PNG and
     * Glide on a worker thread and becomes the new base.
     */
    private void applyCrop() {
        if (drawPath != null) {
            // Starts again from the clean base, so the dashed stroke and the tint are not part of
            // the result.
            workBitmap = Bitmap.createBitmap(imageWidth, imageHeight, baseBitmap.getConfig());
            canvas = new Canvas(workBitmap);

            int dx = imageWidth - baseBitmap.getWidth() >> 1;
            int dy = imageHeight - baseBitmap.getHeight() >> 1;

            canvas.drawBitmap(baseBitmap, dx, dy, null);
            strokePaint.setColor(Color.TRANSPARENT);
            canvas.drawPath(drawPath, strokePaint);

            Paint mPaint = new Paint();
            mPaint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            mPaint.setColor(0xFF424242);

            // Once finishStroke has set the inverse fill type, CLEAR turns every pixel outside the
            // outline transparent.
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawPath(drawPath, mPaint);

            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(workBitmap, 0, 0, mPaint);

            // Cuts down to the outline's bounding box, kept inside the bitmap. If createBitmap
            // still throws, the uncut base image is used instead.
            float cropWidth = Math.min(maxX, imageWidth) - Math.max(minX, 0);
            float cropHeight = Math.min(maxY, imageHeight) - Math.max(minY, 0);
            // The sizes above already used the clamped origin. Example: a box spanning x 100..600
            // and y -20..900 in a 1080x1500 view gives width 500, height 900 and origin (100, 0).
            if (minY < 0){
                minY = 0;
            }
            if (minX < 0){
                minX = 0;
            }
            try {
                workBitmap = Bitmap.createBitmap(workBitmap, (int) minX, (int) minY, (int) cropWidth, (int) cropHeight);
            }
            catch (Exception e) {
                e.printStackTrace();
                workBitmap = baseBitmap;
            }
        } else {
            workBitmap = baseBitmap;
        }

        progressDialog.show();
        // Glide fits the cut back to the view size in the background. PNG keeps the alpha channel,
        // so erased pixels stay transparent.
        new Thread() {
            public void run() {
                try {
                    workBitmap = Glide
                            .with(CropImageActivity.this)
                            .asBitmap()
                            .load(toPngBytes(workBitmap))
                            .apply(new RequestOptions().override(imageWidth, imageHeight).fitCenter())
                            .submit()
                            .get();
                    // The reloaded image becomes the base, so later redraws, flips and cuts build
                    // on it.
                    baseBitmap = workBitmap;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Points are cleared so the next stroke starts fresh.
                        touchPoints.clear();
                        imageView.setImageBitmap(workBitmap);
                    }
                });
            }
        }.start();

    }

    /**
     * Same PNG round-trip as applyCrop. It runs after a rectangle crop, so the smaller cut is
     * scaled to fit the view and becomes the new base.
     */
    private void reloadImage() {
        progressDialog.show();
        new Thread() {
            public void run() {
                try {
                    workBitmap = Glide
                            .with(CropImageActivity.this)
                            .asBitmap()
                            .load(toPngBytes(workBitmap))
                            .apply(new RequestOptions().override(imageWidth, imageHeight).fitCenter())
                            .submit()
                            .get();

                    baseBitmap = workBitmap;
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(workBitmap);
                    }
                });
            }
        }.start();
    }

    /**
     * Lossless PNG encoding: the quality argument has no effect for PNG, and transparency is kept.
     */
    private byte[] toPngBytes(Bitmap workBitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        workBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

}
