/*
 * Draws a pie chart whose slices grow frame by frame until each reaches its target angle. The
 * percents array gives each slice's sweep in degrees, and initData builds one paint and one color
 * per entry. onDraw lays the slices end to end from angle zero and keeps requesting redraws while
 * percents is set.
 */
package com.drarano.android.main.grade.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class PieChart extends View {
	private static final String TAG = "---PinChart---";
	private Paint[] mPaints; // 画笔
	private RectF mBigOval = null; // 最大椭圆
	private int mRadius = 60; // 半径
	private static final float SWEEP_INC = 1; // 动画变量
	/**
	 * Holds the currently drawn sweep per slice; there are ten slots, so percents may hold at most
	 * ten entries.
	 */
	float[] mSweep = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	private float[] percents;
	private int[] colors;

	public PieChart(Context context, AttributeSet atr) {
		super(context, atr);

	}
	public PieChart(Context context, float[] percents) {
		super(context);
		this.percents = percents;
		initData();
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.TRANSPARENT);
		if (percents != null) {
			float startangle = 0;
			// The oval is built on the first draw, once getWidth is known, and is then reused.
			// With the measured size of 120, it is (0, 0, 120, 120).
			if (mBigOval == null) {
				Log.v(TAG, "--onDraw---getWidth()---" + getWidth() + "---");
				mBigOval = new RectF((float) (getWidth() / 2.0 - mRadius), (float) (0),
						(float) (getWidth() / 2.0) + mRadius, (float) (mRadius * 2));
			}
			for (int i = 0; i < percents.length; i++) {
				canvas.drawArc(mBigOval, startangle, mSweep[i], true, mPaints[i]);
				startangle += percents[i];
				// Each frame adds one degree, so a 90 degree slice is complete after 90 frames.
				if (mSweep[i] < percents[i]) {
					mSweep[i] = mSweep[i] + SWEEP_INC;
				}
			}
			super.onDraw(canvas);
			invalidate(); // 更新返回canvas
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(mRadius * 2, mRadius * 2);
	}

	public void initData() {
		if (percents != null) {
			mPaints = new Paint[percents.length];
			colors = new int[percents.length];
			for (int i = 0; i < percents.length; i++) {
				mPaints[i] = new Paint();
				mPaints[i].setAntiAlias(true); // 抗锯齿
				mPaints[i].setStyle(Paint.Style.FILL);
				// The color is derived from the index so each slice differs, and colors keeps the
				// same values for getColors.
				mPaints[i].setColor(0x880FF000 + i * 0x019E8860);
				colors[i] = 0x880FF000 + i * 0x019E8860;
			}
		}
	}
	public int[] getColors() {
		return colors;
	}
}
