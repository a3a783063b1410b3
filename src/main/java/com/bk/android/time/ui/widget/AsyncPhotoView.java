package com.bk.android.time.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.bk.android.time.ui.widget.image.ImageInfo;

/**
 * Photo view: loads its image like AsyncImageView, fits it into the view and, when zoomable, lets
 * the user pinch to zoom (1 to 4 times) and drag the zoomed image. A default image shows while
 * there is none; the finish animations play when a loaded image replaces the shown one.
 */
public class AsyncPhotoView extends AsyncImageView {
	private static final float MAX_SCALE = 4f;

	private int defaultImgRes;
	private int quality;
	private boolean needBuildThumbUrl;
	private boolean zoomable = true;
	private Animation finishPreAnimation;
	private Animation finishPostAnimation;
	private float scale = 1f;
	private float transX;
	private float transY;
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector dragDetector;

	public AsyncPhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				setScale(scale * detector.getScaleFactor());
				return true;
			}
		});
		dragDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				transX -= dx;
				transY -= dy;
				updateMatrix();
				return true;
			}
		});
	}

	public void setImageInfo(ImageInfo info) {
		setImageUrl(info != null ? info.getUrl() : null);
	}

	@Override
	public void setImageUrl(String url) {
		super.setImageUrl(url);
		if (TextUtils.isEmpty(url) && defaultImgRes != 0) {
			setImageResource(defaultImgRes);
		}
	}

	public void setDefaultImgRes(int resId) {
		defaultImgRes = resId;
		if (getDrawable() == null && resId != 0) {
			setImageResource(resId);
		}
	}

	/**
	 * The quality level and the thumbnail choice are recorded only: the image server has no
	 * thumbnail URLs, so the full image is loaded either way.
	 */
	public void setQuality(int quality) {
		this.quality = quality;
	}

	public void setNeedBuildThumbUrl(boolean need) {
		needBuildThumbUrl = need;
	}

	public void setZoomable(boolean zoomable) {
		this.zoomable = zoomable;
		if (!zoomable) {
			setScale(1);
		}
	}

	public void setFinishPreAnimation(int animRes) {
		setFinishPreAnimation(AnimationUtils.loadAnimation(getContext(), animRes));
	}

	public void setFinishPreAnimation(Animation animation) {
		finishPreAnimation = animation;
	}

	public void setFinishPostAnimation(int animRes) {
		setFinishPostAnimation(AnimationUtils.loadAnimation(getContext(), animRes));
	}

	public void setFinishPostAnimation(Animation animation) {
		finishPostAnimation = animation;
	}

	/** A loaded image: the pre animation plays on the old one, then the new one shows with the post animation. */
	@Override
	public void setImageBitmap(final Bitmap bitmap) {
		if (finishPreAnimation != null && getDrawable() != null) {
			finishPreAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					finishPreAnimation.setAnimationListener(null);
					showLoaded(bitmap);
				}
			});
			startAnimation(finishPreAnimation);
		} else {
			showLoaded(bitmap);
		}
	}

	private void showLoaded(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		if (finishPostAnimation != null) {
			startAnimation(finishPostAnimation);
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		scale = 1f;
		transX = 0;
		transY = 0;
		updateMatrix();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		setScale(1);
	}

	/** Zoom relative to the fitted image, kept between 1 and 4; 1 also centres it again. */
	public void setScale(float scale) {
		this.scale = Math.max(1f, Math.min(MAX_SCALE, scale));
		if (this.scale == 1f) {
			transX = 0;
			transY = 0;
		}
		updateMatrix();
	}

	/** Where the image is drawn, in the view's coordinates (empty without an image). */
	public RectF getDisplayRect() {
		RectF rect = new RectF();
		Drawable d = getDrawable();
		if (d != null) {
			rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			getImageMatrix().mapRect(rect);
		}
		return rect;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!zoomable || getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		scaleDetector.onTouchEvent(event);
		if (scale > 1f) {
			dragDetector.onTouchEvent(event);
		}
		return true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateMatrix();
	}

	/** Fits the image into the view, then zooms around the centre and shifts it, never past its edges. */
	private void updateMatrix() {
		Drawable d = getDrawable();
		int vw = getWidth();
		int vh = getHeight();
		if (d == null || vw == 0 || vh == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		Matrix matrix = new Matrix();
		matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
		matrix.postScale(scale, scale, vw / 2f, vh / 2f);
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(rect);
		transX = clamp(transX, rect.left, rect.right, vw);
		transY = clamp(transY, rect.top, rect.bottom, vh);
		matrix.postTranslate(transX, transY);
		setImageMatrix(matrix);
	}

	/** The shift that keeps an image spanning start..end on the screen side of size: none if it fits. */
	private static float clamp(float shift, float start, float end, int size) {
		if (end - start <= size) {
			return 0;
		}
		return Math.max(size - end, Math.min(-start, shift));
	}
}
