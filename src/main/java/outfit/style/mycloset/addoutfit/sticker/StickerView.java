/*
 * Draws one sticker (an image, or auto-sized text) as a FrameLayout with four corner icons: remove
 * at top-left, rotate at top-right, flip at bottom-left and resize at bottom-right. Each icon has
 * a matching transparent button that is added to the sticker's parent rather than to the sticker.
 * updateControls moves those buttons onto the rotated corners, because rotation is applied with a
 * RotateAnimation that turns the drawing but not the touch areas. Setup order matters: the
 * constructor only builds views, the first onSizeChanged captures the parent and size and adds the
 * children, and the first updateLayout then adds the buttons to the parent. onTouch handles
 * dragging, resizing and rotating by rewriting layout params and the rotation field. getBounds and
 * getClothesOfOutfitInfo expose the current geometry to OutfitLayout.
 */
package outfit.style.mycloset.addoutfit.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.UUID;

import outfit.style.mycloset.R;
import outfit.style.mycloset.addoutfit.util.BitmapUtils;
import outfit.style.mycloset.addoutfit.util.FileUtils;
import outfit.style.mycloset.addoutfit.utils.ViewUtils;
import outfit.style.mycloset.model.Clothes;

/**
 * View that draws a sticker on the OutfitLayout and allows
 * the user to remove, resize, flip, and rotate the sticker.
 */
public class StickerView extends FrameLayout implements View.OnClickListener, View.OnTouchListener {

	/**
	 * Icon size; the content is inset by half of this on each side so that each icon is centred on
	 * a content corner.
	 */
	private static final int iconWidth = (int) ViewUtils.dpToPx(32);
	private static final int iconHeight = (int) ViewUtils.dpToPx(32);
	/**
	 * Shrinking by the resize handle is refused once either side is no longer above these limits.
	 */
	private static final int minWidth = (int) ViewUtils.dpToPx(80);
	private static final int minHeight = (int) ViewUtils.dpToPx(80);

	/**
	 * Type codes passed to the constructor: typeImage builds an ImageView, and any other value
	 * builds text from a TextStyle.
	 */
	public static int typeImage = 1;
	public static int typeText= 2;
	private Clothes clothes;

	public Clothes getClothes() {
		return clothes;
	}

	public void setClothes(Clothes clothes) {
		this.clothes = clothes;
	}

	/**
	 * Called by delete after the sticker has been removed from its parent and from the layout's
	 * sticker list.
	 */
	public interface StickerListener{
		void onStickerDeleted(StickerView stickerView);
	}

	StickerListener listener;

	public void setStickerListener(StickerListener listener) {
		this.listener = listener;
	}

	/**
	 * Snapshot of a sticker's path, label, price and geometry. The geometry fields are written
	 * only by getClothesOfOutfitInfo, and OutfitLayout.addStickerFromInfo reads them back.
	 */
	public static class StickerInfo {
		private String imagePath;
		private String label;
		private int width;
		private int height;
		private int leftMargin;
		private int topMargin;
		private float rotation;
		private double price;

		public double getPrice() {
			return price;
		}

		public void setPrice(double price) {
			this.price = price;
		}

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		public int getLeftMargin() {
			return leftMargin;
		}

		public int getTopMargin() {
			return topMargin;
		}

		public String getImagePath() {
			return imagePath;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}

		public float getRotation() {
			return rotation;
		}
	}

	public static class TextInfo {
		private int defaultLines;
		private Typeface typeface;
		private String fontName;
		private AutoSizeTextView textView;
		private int typefaceStyle;
		private int textColor;
		private String text;

		/**
		 * Builds a centred text view of one to five lines whose touches go to the given listener.
		 */
		public TextInfo(View.OnTouchListener touchListener, Context context, String text, int color, String fontName) {
			textView = new AutoSizeTextView(context);
			textView.setText(text);
			textView.setOnTouchListener(touchListener);
			textView.setMinLines(1);
			textView.setMaxLines(5);

			textView.setTextColor(color);
			textView.setGravity(Gravity.CENTER);
			defaultLines = 1;
			typefaceStyle = Typeface.NORMAL;
			this.fontName = fontName;
			this.textColor = color;
			this.text = text;
			// The font is loaded from the assets folder at fonts/ followed by fontName.
			typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
			textView.setTypeface(typeface, typefaceStyle);

		}
	}

	private Context context;
	StickerInfo info;

	private FrameLayout parent;
	private OutfitLayout layout;
	private ImageView imageView;

	// Can either be an ImageView or TextView
	private View contentView;

	/**
	 * Mirrors of the sticker's current size, set on the first onSizeChanged and by resizing;
	 * updateLayout positions the icons from them.
	 */
	private int width;

	private int height;

	private String imagePath;
	private Bitmap bitmap;
	/**
	 * Flip and invert state that getProcessedBitmap applies to a freshly loaded bitmap, rather
	 * than to the bitmap already shown.
	 */
	private boolean flipped;

	private float rotation;

	private boolean inverted;
	/**
	 * Makes the child setup in onSizeChanged run only once, even though the size changes on every
	 * resize.
	 */
	private boolean initialized;
	/**
	 * Makes updateControls add the four buttons to the parent only once.
	 */
	private boolean controlsAdded;
	private boolean active;
	private FadingImageButton removeIcon;
	private FadingImageButton flipIcon;
	private FadingImageButton resizeIcon;
	private FadingImageButton rotateIcon;
	/**
	 * Buttons with no image that receive clicks and touches. They live in the parent and are
	 * placed over the matching icons.
	 */
	private FadingImageButton removeButton;
	private FadingImageButton flipButton;
	private FadingImageButton resizeButton;
	private FadingImageButton rotateButton;
	private TextInfo textInfo;
	/**
	 * Difference between the raw touch point and the sticker's margins at ACTION_DOWN; it keeps
	 * the grab point fixed while dragging.
	 */
	private int dragOffsetX;
	private int dragOffsetY;
	/**
	 * Last raw touch point; for resizing it moves with each accepted step, and for rotation it
	 * stays at the down point.
	 */
	private int lastTouchX;
	private int lastTouchY;
	/**
	 * Reused scratch rectangle for global visible bounds.
	 */
	private Rect rect = new Rect();
	private float startRotation;
	private int type;

	/**
	 * Constructor for new ImageView.
	 *
	 * @param context applications context.
	 * @param imagePath image URI to load, or null to save the bitmap first.
	 * @param bitmap bitmap to save when there is no image path.
	 * @param outfitLayout layout to add sticker to.
     */
	public StickerView(Context context, String imagePath, Bitmap bitmap, OutfitLayout outfitLayout, int type, TextStyle textStyle, String label, double price) {
		super(context);

		this.layout = outfitLayout;
		this.context = context;
		this.imagePath = imagePath;
		this.type = type;

		this.bitmap = bitmap;

		// For text stickers textStyle must be non-null, since its fields are read in the else
		// branch.
		if (type == typeImage) {
			imageView = new ImageView(this.context);
			imageView.setOnTouchListener(this);
			contentView = imageView;
		} else {
			textInfo = new TextInfo(this, this.context, textStyle.getText(), textStyle.getColor(), textStyle.getFontName());
			// Gives each text view a random tag.
			textInfo.textView.setTag(UUID.randomUUID().toString());
			contentView = textInfo.textView;
		}


		info = new StickerInfo();
		info.setImagePath(imagePath);
		info.setLabel(label);
		info.setPrice(price);

		// Icons show drawables inside the sticker; the buttons created alongside them carry the
		// listeners.
		removeIcon = new FadingImageButton(this.context);
		removeIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		removeIcon.setBackgroundColor(Color.TRANSPARENT);
		removeIcon.setImageResource(R.drawable.icon_remove);

		removeButton = new FadingImageButton(this.context);
		removeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		removeButton.setBackgroundColor(Color.TRANSPARENT);
		removeButton.setOnClickListener(this);

		flipIcon = new FadingImageButton(this.context);
		flipIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		flipIcon.setBackgroundColor(Color.TRANSPARENT);

		// Only image stickers get a flip drawable, matching onClick, which flips only images.
		if (type==typeImage) {
			flipIcon.setImageResource(R.drawable.fliphorizontal);
		}

		flipButton = new FadingImageButton(this.context);
		flipButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		flipButton.setBackgroundColor(Color.TRANSPARENT);
		flipButton.setOnClickListener(this);

		resizeIcon = new FadingImageButton(this.context);
		resizeIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		resizeIcon.setBackgroundColor(Color.TRANSPARENT);
		resizeIcon.setImageResource(R.drawable.icon_resize);

		resizeButton = new FadingImageButton(this.context);
		resizeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		resizeButton.setBackgroundColor(Color.TRANSPARENT);
		// Resize and rotate use touch listeners because they follow a drag; remove and flip use
		// click listeners.
		resizeButton.setOnTouchListener(this);

		rotateIcon = new FadingImageButton(this.context);
		rotateIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		rotateIcon.setBackgroundColor(Color.TRANSPARENT);
		rotateIcon.setImageResource(R.drawable.icon_rotate);

		rotateButton = new FadingImageButton(this.context);
		rotateButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		rotateButton.setBackgroundColor(Color.TRANSPARENT);
		rotateButton.setOnTouchListener(this);
	}

	/**
	 * Copies the current margins, rotation and size into info and returns that same object, not a
	 * copy. The sticker must already have FrameLayout layout params.
	 */
	public StickerInfo getClothesOfOutfitInfo() {
		final LayoutParams params = (LayoutParams) getLayoutParams();

		info.leftMargin = params.leftMargin;
		info.topMargin = params.topMargin;
		info.rotation = rotation;
		info.width= width;
		info.height = height;

		return info;
	}

	public int getType() {
		return type;
	}

	public TextInfo getTextInfo() {
		return textInfo;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		super.onSizeChanged(w, h, oldw, oldh);

		// The first size change happens after the sticker is attached, so getParent is valid here;
		// the parent is also where updateControls adds the buttons.
		if (!initialized) {
			initialized = true;
			parent = (FrameLayout) getParent();
			width = w;
			height = h;

			addView(contentView);
			addView(removeIcon);
			addView(flipIcon);
			addView(resizeIcon);
			addView(rotateIcon);

			// Must run after parent is set, since updateControls adds to and measures against it.
			updateLayout();
		}
	}

	/**
	 * With no path, the bitmap is written to a cache file and displayed from a file URI. imagePath
	 * is then set to that URI so getProcessedBitmap can reload it, and the bitmap reference is
	 * dropped.
	 */
	public void loadImage() {
		if(imagePath == null) {
			File cacheFile = FileUtils.createCacheFile();
			BitmapUtils.saveBitmap(bitmap, cacheFile);
			Uri uri = Uri.fromFile(cacheFile);
			ImageLoader.getInstance().displayImage("file:///" + uri.getPath(), imageView);
			imagePath = "file:///" + uri.getPath();
		} else {
			ImageLoader.getInstance().displayImage(imagePath, imageView);
		}

		bitmap = null;
	}

	/**
	 * The flag toggles even when the reload returns null; in that case the shown image stays as it
	 * was.
	 */
	public void toggleFlip() {
		flipped = !flipped;
		Bitmap bitmap = getProcessedBitmap();
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}

	/**
	 * Applies the flip, then the inverted-flag transform, to the bitmap looked up by imagePath.
	 * Returns null when that lookup yields null.
	 */
	public Bitmap getProcessedBitmap() {
		Bitmap source = ImageLoader.getInstance().loadImageSync(imagePath);
		if (source == null) {
			return null;
		}

		if (flipped) {
			source = BitmapUtils.mirror(source, 2);
		}

		if (inverted) {
			source = BitmapUtils.invertColors(source);
		}

		return source;
	}
		
	/**
	 * Rebuilds the layout params of the content and all four icons from width and height, then
	 * sets visibility from the active state. Callers run it after any change of size, rotation or
	 * activity.
	 */
	public void updateLayout() {

		// Inset by half an icon on each side. For a 200 px sticker with 32 px icons, the content
		// spans 16..184.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.leftMargin = iconWidth / 2;
		params.rightMargin = iconWidth / 2;
		params.topMargin = iconHeight / 2;
		params.bottomMargin = iconHeight / 2;
		params.gravity = Gravity.TOP | Gravity.LEFT;
		contentView.setLayoutParams(params);

		params = new LayoutParams(iconWidth, iconHeight);
		params.gravity = Gravity.TOP | Gravity.LEFT;
		removeIcon.setLayoutParams(params);

		params = new LayoutParams(iconWidth, iconHeight);
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.topMargin = height - iconHeight;
		flipIcon.setLayoutParams(params);

		params = new LayoutParams(iconWidth, iconHeight);
		params.gravity = Gravity.TOP | Gravity.LEFT;
		// Bottom-right icon at (168, 168) in that example, so it covers 168..200 and its centre
		// sits on the content corner at 184.
		params.leftMargin = width - iconWidth;
		params.topMargin = height - iconHeight;
		resizeIcon.setLayoutParams(params);

		params = new LayoutParams(iconWidth, iconHeight);
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.leftMargin = width - iconHeight;
		rotateIcon.setLayoutParams(params);

		if (isActive()) {
			removeIcon.setVisibility(View.VISIBLE);
			flipIcon.setVisibility(View.VISIBLE);
			resizeIcon.setVisibility(View.VISIBLE);
			rotateIcon.setVisibility(View.VISIBLE);
			contentView.setBackgroundResource(R.drawable.sticker_border);
		} else {
			removeIcon.setVisibility(View.GONE);
			flipIcon.setVisibility(View.GONE);
			resizeIcon.setVisibility(View.GONE);
			rotateIcon.setVisibility(View.GONE);
			contentView.setBackgroundColor(Color.TRANSPARENT);
		}

		// A rotation of 0 applies no animation; a rotation already applied stays in place because
		// of fillAfter.
		if (rotation != 0) {
			animateRotation(rotation);
		}

		// Buttons are repositioned on every call so they follow the new size, margins and
		// rotation.
		updateControls();
	}

	public void setStickerRotation(float rotation) {
		this.rotation = rotation;
	}

	/**
	 * A zero-length animation from and to the same angle, kept after it ends, turns the drawing
	 * about the view's centre. When it ends, the buttons are moved onto the rotated corners.
	 */
	private void animateRotation(float rotation) {
		RotateAnimation r = new RotateAnimation(rotation, rotation, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		r.setDuration(0);
		r.setFillAfter(true);
		r.setRepeatCount(0);
		setAnimation(r);
		r.start();

		r.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				updateControls();
			}
		});
	}

	/**
	 * Works in raw screen coordinates so that movements are measured in the same frame as the
	 * global rects used for the centre.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int X = (int) event.getRawX();
		int Y = (int) event.getRawY();

		getGlobalVisibleRect(rect);
		int centerX = (int) rect.exactCenterX();
		int centerY = (int) rect.exactCenterY();

		boolean handled = false;

		// Any touch on a listened view activates the sticker before the gesture is handled.
		setActive(true);

		if (v == contentView) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					LayoutParams layoutParams = (LayoutParams) getLayoutParams();
					// Example: a down event at raw x 300 with leftMargin 100 gives an offset of
					// 200, so a move to 350 sets leftMargin to 150.
					dragOffsetX = X - layoutParams.leftMargin;
					dragOffsetY = Y - layoutParams.topMargin;
					break;

				case MotionEvent.ACTION_MOVE:
					layoutParams = (LayoutParams) getLayoutParams();
					layoutParams.leftMargin = X - dragOffsetX;
					layoutParams.topMargin = Y - dragOffsetY;
					setLayoutParams(layoutParams);
					break;
			}

			handled = true;
		} else if (v == resizeButton) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					lastTouchX = X;
					lastTouchY = Y;
					break;

				case MotionEvent.ACTION_MOVE:
					int deltaX = X - lastTouchX;
					int deltaY = Y - lastTouchY;
					// Averaging both axes makes a diagonal drag grow the sticker: deltaX 20 and
					// deltaY 10 give 15.
					int delta = (deltaX + deltaY) / 2;

					LayoutParams layoutParams = (LayoutParams) getLayoutParams();

					// Growing is always allowed; shrinking is allowed only while both sides exceed
					// the minimums.
					if (delta > 0 || layoutParams.width > minWidth && layoutParams.height > minHeight) {
						double ratio = (double) layoutParams.height / (double) layoutParams.width;
						layoutParams.width += delta;
						// Keeps the aspect ratio. For 200x300 the ratio is 1.5, so a delta of 15
						// gives 215 by (int)322.5 = 322.
						layoutParams.height = (int) (ratio * (double) layoutParams.width);
						width = layoutParams.width;
						height = layoutParams.height;

						lastTouchX = X;
						lastTouchY = Y;

						setLayoutParams(layoutParams);
					} else {
						// A refused shrink returns before lastTouch is updated, so the layout is
						// neither refreshed nor redrawn.
						return false;
					}

					break;
			}

			handled = true;

		} else if (v == rotateButton) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					startRotation = rotation;
					lastTouchX = X;
					lastTouchY = Y;

					break;

				case MotionEvent.ACTION_MOVE:
					// Angles are measured about the sticker's visible centre, from the down point
					// to the current point. Example: down at (100, 0) and move to (0, 100)
					// relative to the centre gives +90°, added to startRotation.
					double startAngle = Math.atan2(lastTouchY - centerY, lastTouchX - centerX);
					double currentAngle = Math.atan2(Y - centerY, X - centerX);

					rotation = (float) Math.toDegrees(currentAngle) - (float) Math.toDegrees(startAngle) + startRotation;

					break;
			}

			handled = true;
		}

		if (handled) {
			// Relayout re-applies the rotation animation and moves the buttons after every handled
			// event.
			updateLayout();
			invalidate();
		}

		return handled;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// ACTION_OUTSIDE deactivates the sticker and hides its controls; all events then continue
		// to the children.
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			setActive(false);
			updateLayout();
		}

		return super.dispatchTouchEvent(event);
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	@Override
	public void onClick(View view) {
		if (view == removeButton) {
			delete();
		} else if (view == flipButton) {
			// Flip clicks on text stickers are ignored.
			if (type == StickerView.typeImage) {
				toggleFlip();
			}
		}
	}

	/**
	 * Removes the buttons, then the sticker, from the parent, and then from the layout's list,
	 * before notifying the listener. The two try blocks let sticker removal go ahead even if
	 * removing the buttons fails.
	 */
	public void delete() {
		try {
			parent.removeView(removeButton);
			parent.removeView(flipButton);
			parent.removeView(resizeButton);
			parent.removeView(rotateButton);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			parent.removeView(this);
			layout.getStickerList().remove(this);
			if(listener != null) {
				listener.onStickerDeleted(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Places each button over its icon at the rotated content corners, converting global
	 * coordinates into the parent's coordinates. It needs parent to be set, which happens on the
	 * first onSizeChanged.
	 */
	private void updateControls() {
		if (!controlsAdded) {
			controlsAdded = true;
			parent.addView(removeButton);
			parent.addView(flipButton);
			parent.addView(resizeButton);
			parent.addView(rotateButton);
		}

		// Inactive stickers hide their buttons and skip the position work.
		if (!isActive()) {
			removeButton.setVisibility(View.GONE);
			flipButton.setVisibility(View.GONE);
			resizeButton.setVisibility(View.GONE);
			rotateButton.setVisibility(View.GONE);
			return;
		}

		removeButton.setVisibility(View.VISIBLE);
		flipButton.setVisibility(View.VISIBLE);
		resizeButton.setVisibility(View.VISIBLE);
		rotateButton.setVisibility(View.VISIBLE);

		// The parent's global origin is subtracted below to turn global points into margins inside
		// the parent.
		parent.getGlobalVisibleRect(rect);
		int parentTop = rect.top;
		int parentLeft = rect.left;

		getGlobalVisibleRect(rect);
		int centerX = (int) rect.exactCenterX();
		int centerY = (int) rect.exactCenterY();

		int halfIconWidth = iconWidth / 2;
		int halfIconHeight = iconHeight / 2;
		// Content corners (the rect inset by half an icon) as x,y pairs: top-left, top-right,
		// bottom-left, bottom-right.
		float[] points = new float[8];
		points[0] = rect.left + halfIconWidth;
		points[1] = rect.top + halfIconHeight;
		points[2] = rect.right - halfIconWidth;
		points[3] = rect.top + halfIconHeight;
		points[4] = rect.left + halfIconWidth;
		points[5] = rect.bottom - halfIconHeight;
		points[6] = rect.right - halfIconWidth;
		points[7] = rect.bottom - halfIconHeight;

		Matrix matrix = new Matrix();
		// Rotates the corners about the visible centre by the same angle the animation draws with.
		matrix.setRotate(rotation, centerX, centerY);
		matrix.mapPoints(points);

		LayoutParams oldParams = (LayoutParams) removeIcon.getLayoutParams();
		LayoutParams params = new LayoutParams(oldParams.width, oldParams.height);
		params.gravity = Gravity.TOP | Gravity.LEFT;
		// Subtracting half an icon turns each corner point into the top-left margin of a button
		// centred on it. Each button copies the size of its icon.
		params.leftMargin = (int) (points[0] - parentLeft - halfIconWidth);
		params.topMargin = (int) (points[1] - parentTop - halfIconHeight);
		removeButton.setLayoutParams(params);

		oldParams = (LayoutParams) rotateIcon.getLayoutParams();
		params = new LayoutParams(oldParams.width, oldParams.height);
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.leftMargin = (int) (points[2] - parentLeft - halfIconWidth);
		params.topMargin = (int) (points[3] - parentTop - halfIconHeight);
		rotateButton.setLayoutParams(params);

		oldParams = (LayoutParams) flipIcon.getLayoutParams();
		params = new LayoutParams(oldParams.width, oldParams.height);
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.leftMargin = (int) (points[4] - parentLeft - halfIconWidth);
		params.topMargin = (int) (points[5] - parentTop - halfIconHeight);
		flipButton.setLayoutParams(params);

		oldParams = (LayoutParams) resizeIcon.getLayoutParams();
		params = new LayoutParams(oldParams.width, oldParams.height);
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.leftMargin = (int) (points[6] - parentLeft - halfIconWidth);
		params.topMargin = (int) (points[7] - parentTop - halfIconHeight);
		resizeButton.setLayoutParams(params);
	}

	/**
	 * Returns the global corners of the whole sticker, in the order top-left, top-right,
	 * bottom-left, bottom-right, rotated about the centre; OutfitLayout.selectStickerAt uses them
	 * for hit tests.
	 */
	public float[] getBounds() {
		getGlobalVisibleRect(rect);
		int centerX = (int) rect.exactCenterX();
		int centerY = (int) rect.exactCenterY();

		float[] points = new float[8];
		points[0] = rect.left;
		points[1] = rect.top;
		points[2] = rect.right;
		points[3] = rect.top;
		points[4] = rect.left;
		points[5] = rect.bottom;
		points[6] = rect.right;
		points[7] = rect.bottom;

		Matrix matrix = new Matrix();
		matrix.setRotate(rotation, centerX, centerY);
		matrix.mapPoints(points);

		return points;
	}
	
}
