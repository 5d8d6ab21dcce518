/*
 * Draws a ring with a progress arc and centred text. The constructor reads sizes, colours and text
 * from attributes into paints, and setProgress and setText store values and request a redraw.
 * onDraw computes the radius from the view size each time. It then paints the fill, rim, optional
 * contour circles, arc and text in that order, so later layers cover earlier ones.
 */
package com.drarano.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.drarano.android.R;

/**
 * 环形进度：底环上画出progress度（0~360）的进度弧，中间显示文字（如下载百分比）。
 */
public class ProgressWheel extends View
{
	private int mBarWidth, mRimWidth, mContourSize, mRadius;
	private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mContourPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mBounds = new RectF();
	/**
	 * Sweep in degrees, not percent, so 180 draws half the ring.
	 */
	private int mProgress = 0;
	private String mText = "";

	public ProgressWheel(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressWheel);
		// These defaults are raw pixels, not dp.
		mBarWidth = a.getDimensionPixelSize(R.styleable.ProgressWheel_barWidth, 20);
		mRimWidth = a.getDimensionPixelSize(R.styleable.ProgressWheel_rimWidth, 20);
		mContourSize = a.getDimensionPixelSize(R.styleable.ProgressWheel_contourSize, 0);
		mRadius = a.getDimensionPixelSize(R.styleable.ProgressWheel_radius, 0);
		String text = a.getString(R.styleable.ProgressWheel_text);
		if (text != null)
			mText = text;
		mBarPaint.setColor(a.getColor(R.styleable.ProgressWheel_barColor, 0xAA000000));
		mRimPaint.setColor(a.getColor(R.styleable.ProgressWheel_rimColor, 0xAADDDDDD));
		mCirclePaint.setColor(a.getColor(R.styleable.ProgressWheel_circleColor, 0x00000000));
		mContourPaint.setColor(a.getColor(R.styleable.ProgressWheel_contourColor, 0xAA000000));
		mTextPaint.setColor(a.getColor(R.styleable.ProgressWheel_textColor, 0xFF000000));
		mTextPaint.setTextSize(a.getDimensionPixelSize(R.styleable.ProgressWheel_textSize, 20));
		a.recycle();
		mBarPaint.setStyle(Paint.Style.STROKE);
		mBarPaint.setStrokeWidth(mBarWidth);
		mRimPaint.setStyle(Paint.Style.STROKE);
		mRimPaint.setStrokeWidth(mRimWidth);
		mContourPaint.setStyle(Paint.Style.STROKE);
		mContourPaint.setStrokeWidth(mContourSize);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * @param progress 进度弧的角度，0~360
	 */
	public void setProgress(int progress)
	{
		mProgress = progress;
		postInvalidate();
	}

	public void setText(String text)
	{
		mText = text;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// 以控件中心为圆心；radius未设时撑满控件
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		// Keeps the thicker stroke and the contour inside the view. A 200x200 view with no
		// padding, widths of 20 and contour 0 gives 100 - 10 - 0 = 90.
		float r = Math.min(w, h) / 2f - Math.max(mBarWidth, mRimWidth) / 2f - mContourSize;
		// A set radius can only shrink the ring; one larger than the fitted radius is ignored.
		if (mRadius > 0 && mRadius < r)
			r = mRadius;
		float cx = getPaddingLeft() + w / 2f, cy = getPaddingTop() + h / 2f;
		mBounds.set(cx - r, cy - r, cx + r, cy + r);

		canvas.drawCircle(cx, cy, r, mCirclePaint);
		canvas.drawCircle(cx, cy, r, mRimPaint);
		if (mContourSize > 0) {
			// Places each contour stroke just outside the thicker ring stroke. Widths of 20 and a
			// contour of 4 give 12, so the outer contour covers r+10 to r+14.
			float half = Math.max(mBarWidth, mRimWidth) / 2f + mContourSize / 2f;
			canvas.drawCircle(cx, cy, r + half, mContourPaint);
			canvas.drawCircle(cx, cy, r - half, mContourPaint);
		}
		// Starts at -90, the 12 o'clock position, and sweeps clockwise.
		canvas.drawArc(mBounds, -90, mProgress, false, mBarPaint);
		// 文字垂直居中
		float textY = cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
		canvas.drawText(mText, cx, textY, mTextPaint);
	}
}
