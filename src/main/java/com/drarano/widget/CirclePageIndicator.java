/*
 * Draws one circle per ViewPager page plus a filled circle for the current page, and measures
 * itself to fit that row of circles. setViewPager makes the indicator the pager's page-change
 * listener and copies the current item. After that, pager callbacks update the page, offset, snap
 * page and scroll state, trigger redraws, and pass each event on to the listener from
 * setOnPageChangeListener. setCurrentItem throws until a pager is bound, and onDraw draws nothing
 * before then. Circle centres sit three radii apart along the orientation axis.
 */
package com.drarano.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.drarano.android.R;

/**
 * 圆点页码指示器：每页一个圆点，当前页实心。它自己是ViewPager的翻页监听，事件再转给setOnPageChangeListener设的监听。
 */
public class CirclePageIndicator extends View implements PageIndicator
{
	private float mRadius;
	private final Paint mPaintPageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;
	private int mSnapPage;
	private float mPageOffset;
	private int mScrollState;
	private int mOrientation;
	private boolean mCentered;
	private boolean mSnap;

	public CirclePageIndicator(Context context)
	{
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs)
	{
		this(context, attrs, R.attr.vpiCirclePageIndicatorStyle);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		Resources res = getResources();
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CirclePageIndicator, defStyle, 0);
		// Each attribute falls back to a default resource value when neither the XML nor the style
		// sets it.
		mCentered = a.getBoolean(R.styleable.CirclePageIndicator_centered, res.getBoolean(R.bool.default_circle_indicator_centered));
		mOrientation = a.getInt(R.styleable.CirclePageIndicator_android_orientation, res.getInteger(R.integer.default_circle_indicator_orientation));
		mPaintPageFill.setStyle(Paint.Style.FILL);
		mPaintPageFill.setColor(a.getColor(R.styleable.CirclePageIndicator_pageColor, res.getColor(R.color.default_circle_indicator_page_color)));
		mPaintStroke.setStyle(Paint.Style.STROKE);
		mPaintStroke.setColor(a.getColor(R.styleable.CirclePageIndicator_strokeColor, res.getColor(R.color.default_circle_indicator_stroke_color)));
		mPaintStroke.setStrokeWidth(a.getDimension(R.styleable.CirclePageIndicator_strokeWidth, res.getDimension(R.dimen.default_circle_indicator_stroke_width)));
		mPaintFill.setStyle(Paint.Style.FILL);
		mPaintFill.setColor(a.getColor(R.styleable.CirclePageIndicator_fillColor, res.getColor(R.color.default_circle_indicator_fill_color)));
		mRadius = a.getDimension(R.styleable.CirclePageIndicator_vradius, res.getDimension(R.dimen.default_circle_indicator_radius));
		mSnap = a.getBoolean(R.styleable.CirclePageIndicator_snap, res.getBoolean(R.bool.default_circle_indicator_snap));
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (mViewPager == null)
			return;
		final int count = mViewPager.getAdapter().getCount();
		if (count == 0)
			return;
		// Clamps a current page left past the end after the adapter shrank.
		if (mCurrentPage >= count)
			mCurrentPage = count - 1;

		// "Long" means along the row of circles and "short" means across it. In vertical
		// orientation, width and height swap these roles.
		boolean horizontal = mOrientation == LinearLayout.HORIZONTAL;
		int longSize = horizontal ? getWidth() : getHeight();
		int longPaddingBefore = horizontal ? getPaddingLeft() : getPaddingTop();
		int longPaddingAfter = horizontal ? getPaddingRight() : getPaddingBottom();
		int shortPaddingBefore = horizontal ? getPaddingTop() : getPaddingLeft();

		final float threeRadius = mRadius * 3;
		final float shortOffset = shortPaddingBefore + mRadius;
		float longOffset = longPaddingBefore + mRadius;
		// Centering shifts the row so that its nominal length, count times three radii, sits in
		// the middle of the padded space. For example, width 300, no padding, radius 5 and 4 pages
		// give an offset of 5 + 150 - 30 = 125.
		if (mCentered)
			longOffset += ((longSize - longPaddingBefore - longPaddingAfter) / 2.0f) - ((count * threeRadius) / 2.0f);

		// 各页空心圆
		float pageFillRadius = mRadius;
		// With a stroke, the fill shrinks by half the stroke width, so it ends at the inner edge
		// of the outline drawn at full radius. Radius 5 with stroke 2 gives a fill radius of 4.
		if (mPaintStroke.getStrokeWidth() > 0)
			pageFillRadius -= mPaintStroke.getStrokeWidth() / 2.0f;
		for (int i = 0; i < count; i++) {
			float d = longOffset + i * threeRadius;
			float x = horizontal ? d : shortOffset;
			float y = horizontal ? shortOffset : d;
			if (mPaintPageFill.getAlpha() > 0)
				canvas.drawCircle(x, y, pageFillRadius, mPaintPageFill);
			if (pageFillRadius != mRadius)
				canvas.drawCircle(x, y, mRadius, mPaintStroke);
		}

		// 当前页实心圆
		float cx = (mSnap ? mSnapPage : mCurrentPage) * threeRadius;
		// Without snap, the dot slides with the scroll fraction. Page 1 at offset 0.5 with radius
		// 5 puts it at 15 + 7.5 = 22.5 from the first centre.
		if (!mSnap)
			cx += mPageOffset * threeRadius;
		float x = horizontal ? longOffset + cx : shortOffset;
		float y = horizontal ? shortOffset : longOffset + cx;
		canvas.drawCircle(x, y, mRadius, mPaintFill);
	}

	@Override
	public void setViewPager(ViewPager view)
	{
		// Rebinding the same pager does nothing. A different pager first detaches this listener
		// from the old one.
		if (mViewPager == view)
			return;
		if (mViewPager != null)
			mViewPager.setOnPageChangeListener(null);
		// An adapter is required because drawing and measuring both read its page count.
		if (view.getAdapter() == null)
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		mViewPager = view;
		mViewPager.setOnPageChangeListener(this);
		mCurrentPage = mSnapPage = view.getCurrentItem();
		requestLayout();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition)
	{
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item)
	{
		if (mViewPager == null)
			throw new IllegalStateException("ViewPager has not been bound.");
		mViewPager.setCurrentItem(item);
		mCurrentPage = item;
		invalidate();
	}

	@Override
	public void notifyDataSetChanged()
	{
		requestLayout();
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener)
	{
		mListener = listener;
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
		mScrollState = state;
		if (mListener != null)
			mListener.onPageScrollStateChanged(state);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		// position is the leftmost visible page and positionOffset is its 0 to 1 fraction toward
		// the next page; onDraw adds that fraction to the dot position.
		mCurrentPage = position;
		mPageOffset = positionOffset;
		invalidate();
		if (mListener != null)
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position)
	{
		// Without snap, a selection made mid-scroll is ignored here because onPageScrolled already
		// tracks the dot. It applies only when the pager is idle.
		if (mSnap || mScrollState == ViewPager.SCROLL_STATE_IDLE) {
			mCurrentPage = position;
			mSnapPage = position;
			invalidate();
		}
		if (mListener != null)
			mListener.onPageSelected(position);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		if (mOrientation == LinearLayout.HORIZONTAL)
			setMeasuredDimension(measureLong(widthMeasureSpec), measureShort(heightMeasureSpec));
		else
			setMeasuredDimension(measureShort(widthMeasureSpec), measureLong(heightMeasureSpec));
	}

	/** 沿排列方向：所有圆点的长度 */
	private int measureLong(int measureSpec)
	{
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		// Without a pager there is no count to measure, so the requested size is used as is.
		if (specMode == MeasureSpec.EXACTLY || mViewPager == null)
			return specSize;
		int count = mViewPager.getAdapter().getCount();
		boolean horizontal = mOrientation == LinearLayout.HORIZONTAL;
		// Padding, plus count diameters, plus count - 1 one-radius gaps, plus 1 for truncation.
		// Four pages of radius 5 with no padding give 40 + 15 + 1 = 56. AT_MOST caps this and
		// UNSPECIFIED keeps it.
		int result = (int) ((horizontal ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom())
				+ (count * 2 * mRadius) + (count - 1) * mRadius + 1);
		return specMode == MeasureSpec.AT_MOST ? Math.min(result, specSize) : result;
	}

	/** 垂直于排列方向：一个圆点的直径 */
	private int measureShort(int measureSpec)
	{
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY)
			return specSize;
		boolean horizontal = mOrientation == LinearLayout.HORIZONTAL;
		// One diameter plus the cross-axis padding plus 1. Radius 5 with no padding gives 11.
		int result = (int) (2 * mRadius + (horizontal ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight()) + 1);
		return specMode == MeasureSpec.AT_MOST ? Math.min(result, specSize) : result;
	}
}
