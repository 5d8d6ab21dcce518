/*
 * Stretches a header ImageView while the user drags down at the top, then springs it back on
 * release. overScrollBy turns drag deltas into image height, and onTouchEvent animates the height
 * back on up or cancel. Both go through setImageHeight, which writes the image's layout height
 * that each path reads.
 */
package com.drarano.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.drarano.android.R;

/**
 * 伸缩放大的ScrollView：在顶部继续下拉时，头部背景图按 下拉距离/zoomRatio 拉高，松手后回弹到原高度。
 */
public class ParallaxScrollView extends ScrollView
{
	/**
	 * Nothing stretches until setViewToParallax supplies this, and every path checks it for null.
	 */
	private ImageView mImageView;
	/** 背景图原高度，第一次拉伸时记下 */
	private int mImageHeight = -1;
	private float mZoomRatio;

	public ParallaxScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ParallaxScrollView);
		// Drag is divided by this ratio, so the default 2 turns a 20px drag into 10px of extra
		// height.
		mZoomRatio = a.getFloat(R.styleable.ParallaxScrollView_zoomRatio, 2f);
		a.recycle();
	}

	/**
	 * 设置要拉伸的背景图
	 */
	public void setViewToParallax(ImageView imageView)
	{
		mImageView = imageView;
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
			int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent)
	{
		if (mImageView != null && isTouchEvent) {
			// Recorded once, at the first touch-driven call and before any stretch, so it holds
			// the original height.
			if (mImageHeight < 0)
				mImageHeight = mImageView.getHeight();
			// A negative layout height (match or wrap) means no stretch has been written yet, so
			// the recorded height is used.
			int height = mImageView.getLayoutParams().height < 0 ? mImageHeight : mImageView.getLayoutParams().height;
			// A downward drag at scroll 0 grows the image, and an upward drag while stretched
			// shrinks it first. For example, an image of 300px with an original of 240px and a
			// delta of 80 gives max(240, 220) = 240, and later deltas scroll normally.
			if (deltaY < 0 && scrollY == 0) {
				// 顶部下拉：拉高
				setImageHeight(height - (int) (deltaY / mZoomRatio));
				// Returning without calling super leaves the content where it is for this delta.
				return true;
			} else if (deltaY > 0 && height > mImageHeight) {
				// 拉高后上推：先缩回
				setImageHeight(Math.max(mImageHeight, height - deltaY));
				return true;
			}
		}
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
				maxOverScrollY, isTouchEvent);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		int action = ev.getAction();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mImageView != null
				&& mImageHeight >= 0 && mImageView.getLayoutParams().height > mImageHeight) {
			// 松手回弹
			final int from = mImageView.getLayoutParams().height;
			Animation back = new Animation()
			{
				@Override
				protected void applyTransformation(float interpolatedTime, Transformation t)
				{
					// Interpolates from the stretched height down to the original. With from 300
					// and an original of 240, the halfway point gives 270.
					setImageHeight((int) (from - (from - mImageHeight) * interpolatedTime));
				}
			};
			back.setDuration(300);
			mImageView.startAnimation(back);
		}
		return super.onTouchEvent(ev);
	}

	private void setImageHeight(int height)
	{
		mImageView.getLayoutParams().height = height;
		mImageView.requestLayout();
	}
}
