/*
 * Header whose icon turns as the user pulls and spins continuously while refreshing. The icon uses
 * a matrix scale type, so onPullProgress rotates it by rewriting a shared Matrix around the
 * drawable's center, which onImageDrawableSet computes. onRefreshing starts an endless
 * RotateAnimation, and onReset stops it and clears the matrix so the next pull starts unrotated.
 */
package com.bk.android.time.ui.widget.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.bk.android.ui.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.bk.android.ui.widget.pulltorefresh.PullToRefreshBase.Orientation;
import com.didizq.R;

/**
 * 图标旋转的下拉刷新Header
 */
public class RotatePullToRefreshHeader extends PullToRefreshHeader {

	private final Matrix matrix;
	private final Animation rotateAnimation;

	private float centerX;
	private float centerY;

	private final boolean rotateEnabled;

	public RotatePullToRefreshHeader(Context context, Mode mode, Orientation scrollDirection, TypedArray attrs) {
		super(context, mode, scrollDirection, attrs);
		// Defaults to true when the attribute is absent, which selects free rotation in
		// onPullProgress.
		rotateEnabled = attrs.getBoolean(15, true);

		headerImage.setScaleType(ImageView.ScaleType.MATRIX);
		matrix = new Matrix();
		headerImage.setImageMatrix(matrix);

		// Two full turns about the view's own center every 1200 ms, restarting forever until
		// onReset clears it.
		rotateAnimation = new RotateAnimation(0, 720, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setInterpolator(interpolator);
		rotateAnimation.setDuration(1200);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setRepeatMode(Animation.RESTART);
	}

	private void resetMatrix() {
		if (matrix != null) {
			matrix.reset();
			headerImage.setImageMatrix(matrix);
		}
	}

	@Override
	protected void onPullToRefresh() {
	}

	@Override
	protected void onPullProgress(float scaleOfLayout) {
		// Without free rotation the icon only turns in the second half of the pull, up to 180 degrees
		final float angle;
		// Free rotation: scale 2 gives 180 degrees. Otherwise scale 0.5 gives 0, 0.75 gives 90,
		// and 1.0 or more stays at 180.
		if (rotateEnabled)
			angle = scaleOfLayout * 90f;
		else
			angle = Math.max(0f, Math.min(180f, scaleOfLayout * 360f - 180f));

		matrix.setRotate(angle, centerX, centerY);
		headerImage.setImageMatrix(matrix);
	}

	@Override
	public void onImageDrawableSet(Drawable imageDrawable) {
		if (imageDrawable != null) {
			// Rounded half sizes, so a 49-pixel-wide drawable pivots at 25; a null drawable keeps
			// the previous center.
			centerX = Math.round((float) imageDrawable.getIntrinsicWidth() / 2f);
			centerY = Math.round((float) imageDrawable.getIntrinsicHeight() / 2f);
		}
	}

	@Override
	protected void onRefreshing() {
		headerImage.startAnimation(rotateAnimation);
	}

	@Override
	protected void onReleaseToRefresh() {
	}

	@Override
	protected void onReset() {
		// Clearing the matrix as well as the animation returns the icon to 0 degrees before the
		// next pull.
		headerImage.clearAnimation();
		resetMatrix();
	}

	@Override
	protected int getDefaultDrawableResId() {
		return R.drawable.ic_ptr_rotate;
	}

}
