/*
 * Clips an ImageView's drawing to a rounded rectangle or oval and can stroke a border on top.
 * Drawing happens in an offscreen layer: normal ImageView drawing runs, clip erases everything
 * outside the shape, the layer is restored onto the canvas, and drawBorder strokes over the
 * result. draw does this when the background is clipped too; otherwise onDraw does it for the
 * content area only. Both share mRect, which drawBorder shrinks.
 */
package com.drarano.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.drarano.android.R;

/**
 * 圆角（或椭圆）头像控件：图片裁成圆角矩形或椭圆，可加描边；round_background 时背景也一起裁剪。
 */
public class RoundedImageView extends ImageView
{
	/**
	 * Stored as a float but read as a dimension pixel size, so attribute values arrive as whole
	 * pixels.
	 */
	private float mCornerRadius = 0;
	private float mBorderWidth = 0;
	private int mBorderColor = Color.BLACK;
	private boolean mRoundBackground = false;
	private boolean mIsOval = false;

	private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private final Path mPath = new Path();

	public RoundedImageView(Context context)
	{
		this(context, null);
	}

	public RoundedImageView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, defStyle, 0);
		// -1 when android:scaleType is absent, which leaves the superclass's scale type in place.
		int index = a.getInt(R.styleable.RoundedImageView_android_scaleType, -1);
		if (index >= 0)
			setScaleType(ScaleType.values()[index]);// 与android:scaleType的枚举值顺序一致
		mCornerRadius = a.getDimensionPixelSize(R.styleable.RoundedImageView_corner_radius, 0);
		mBorderWidth = a.getDimensionPixelSize(R.styleable.RoundedImageView_border_width, 0);
		mBorderColor = a.getColor(R.styleable.RoundedImageView_border_color, Color.BLACK);
		mRoundBackground = a.getBoolean(R.styleable.RoundedImageView_round_background, false);
		mIsOval = a.getBoolean(R.styleable.RoundedImageView_is_oval, false);
		a.recycle();
		// DST_OUT erases destination pixels wherever the mask paints.
		mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		mBorderPaint.setStyle(Paint.Style.STROKE);
	}

	/**
	 * 设置圆角半径（像素）
	 */
	public void setCornerRadius(int radius)
	{
		mCornerRadius = radius;
		invalidate();
	}

	@Override
	public void draw(Canvas canvas)
	{
		if (!mRoundBackground) {
			super.draw(canvas);
			return;
		}
		// 背景与图片一起裁剪
		mRect.set(0, 0, getWidth(), getHeight());
		// The layer isolates the erase so it cannot remove pixels drawn earlier by the parent.
		int count = canvas.saveLayer(mRect, null);
		super.draw(canvas);
		clip(canvas);
		canvas.restoreToCount(count);
		drawBorder(canvas);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// With no drawable there is nothing to clip. With round_background, draw already clips, so
		// clipping again here is skipped.
		if (mRoundBackground || getDrawable() == null) {
			super.onDraw(canvas);
			return;
		}
		mRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
		int count = canvas.saveLayer(mRect, null);
		super.onDraw(canvas);
		clip(canvas);
		canvas.restoreToCount(count);
		drawBorder(canvas);
	}

	/** 只保留mRect内圆角（椭圆）部分：擦掉其外的一切 */
	private void clip(Canvas canvas)
	{
		mPath.reset();
		if (mIsOval)
			mPath.addOval(mRect, Path.Direction.CW);
		else
			mPath.addRoundRect(mRect, mCornerRadius, mCornerRadius, Path.Direction.CW);
		// Inverse fill paints everything outside the shape, and the DST_OUT mask then erases those
		// pixels.
		mPath.setFillType(Path.FillType.INVERSE_WINDING);
		canvas.drawPath(mPath, mMaskPaint);
	}

	private void drawBorder(Canvas canvas)
	{
		if (mBorderWidth <= 0)
			return;
		mBorderPaint.setColor(mBorderColor);
		mBorderPaint.setStrokeWidth(mBorderWidth);
		float half = mBorderWidth / 2;
		// Insets by half the stroke so the border lies fully inside the clipped shape; a width of
		// 4 insets by 2. This changes mRect, which the next draw sets again.
		mRect.inset(half, half);
		if (mIsOval)
			canvas.drawOval(mRect, mBorderPaint);
		else
			canvas.drawRoundRect(mRect, mCornerRadius, mCornerRadius, mBorderPaint);
	}
}
