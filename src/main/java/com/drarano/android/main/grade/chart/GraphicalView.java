package com.drarano.android.main.grade.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Shows a chart: as wide as its parent allows and 250dp high (it is added without layout params).
 */
public class GraphicalView extends View {
	private XYChart chart;
	private Paint paint = new Paint();

	public GraphicalView(Context context, XYChart chart) {
		super(context);
		this.chart = chart;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (250 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		chart.draw(canvas, 0, 0, getWidth(), getHeight(), paint);
	}
}
