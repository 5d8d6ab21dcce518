package com.drarano.android.publicmodule.imageview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的大图控件。
 * The image is fitted into the screen (Screen_W x Screen_H, or the activity's screen) and centered;
 * with setImageScale(false) it is fitted into the view itself and a new bitmap keeps the zoom (GIF
 * frames). Pinch or double tap zooms, a drag moves a zoomed image, a single tap is a click. While
 * the image is not zoomed the parent (ViewPager) may take the swipes.
 */
public class StretchImageView extends ImageView {

	private static final float MAX_SCALE = 3f;
	private static final float DOUBLE_TAP_SCALE = 2f;

	private Activity mActivity;
	private int screen_W, screen_H;
	private boolean imageScale = true;
	private Matrix mBaseMatrix, mSuppMatrix, mDrawMatrix;
	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleDetector;

	public StretchImageView(Context context) {
		super(context);
		init(context);
	}

	public StretchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mBaseMatrix = new Matrix();
		mSuppMatrix = new Matrix();
		mDrawMatrix = new Matrix();
		setScaleType(ScaleType.MATRIX);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (getScale() > 1f) {
					mSuppMatrix.reset();
				} else {
					mSuppMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
				}
				applyMatrix();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (getScale() > 1f) {
					mSuppMatrix.postTranslate(-distanceX, -distanceY);
					applyMatrix();
				}
				return true;
			}
		});
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				float factor = detector.getScaleFactor();
				factor = Math.max(1f / scale, Math.min(factor, MAX_SCALE / scale));
				mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
	}

	public void setmActivity(Activity activity) {
		mActivity = activity;
	}

	public void setScreen_W(int w) {
		screen_W = w;
	}

	public void setScreen_H(int h) {
		screen_H = h;
	}

	/**
	 * true: 按屏幕大小显示新图片（缩放复位）；false: 按控件大小显示，保持当前缩放
	 */
	public void setImageScale(boolean scale) {
		imageScale = scale;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetImage();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		resetImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateBaseMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(getScale() > 1f);
		}
		mScaleDetector.onTouchEvent(event);
		if (!mScaleDetector.isInProgress()) {
			mGestureDetector.onTouchEvent(event);
		}
		return true;
	}

	private void resetImage() {
		// setImageDrawable also runs inside ImageView's constructor, before init.
		if (mSuppMatrix == null) {
			return;
		}
		if (imageScale) {
			mSuppMatrix.reset();
		}
		updateBaseMatrix();
	}

	/** 当前缩放倍数（1 = 未放大） */
	private float getScale() {
		float[] values = new float[9];
		mSuppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	private void updateBaseMatrix() {
		Drawable d = getDrawable();
		int vw = getWidth(), vh = getHeight();
		if (d == null || vw <= 0 || vh <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		int dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
		int w = vw, h = vh;
		if (imageScale) {
			int sw = screen_W, sh = screen_H;
			if ((sw <= 0 || sh <= 0) && mActivity != null) {
				sw = mActivity.getWindowManager().getDefaultDisplay().getWidth();
				sh = mActivity.getWindowManager().getDefaultDisplay().getHeight();
			}
			if (sw > 0 && sh > 0) {
				w = Math.min(vw, sw);
				h = Math.min(vh, sh);
			}
		}
		float scale = Math.min((float) w / dw, (float) h / dh);
		mBaseMatrix.reset();
		mBaseMatrix.postScale(scale, scale);
		mBaseMatrix.postTranslate((vw - dw * scale) / 2f, (vh - dh * scale) / 2f);
		applyMatrix();
	}

	/**
	 * Shows base x zoom; a zoomed image may not leave a gap at an edge it covers, and one smaller
	 * than the view stays centered.
	 */
	private void applyMatrix() {
		Drawable d = getDrawable();
		if (d != null) {
			mDrawMatrix.set(mBaseMatrix);
			mDrawMatrix.postConcat(mSuppMatrix);
			RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			mDrawMatrix.mapRect(r);
			mSuppMatrix.postTranslate(offset(r.left, r.right, getWidth()), offset(r.top, r.bottom, getHeight()));
		}
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		setImageMatrix(mDrawMatrix);
	}

	private static float offset(float start, float end, int size) {
		if (end - start <= size) {
			return (size - (end - start)) / 2f - start;
		}
		if (start > 0) {
			return -start;
		}
		return end < size ? size - end : 0;
	}
}
