package com.drarano.android.main.grade.chart;

import java.util.List;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Line chart: axes with a grid, one polyline with point markers per series, labels 1..n under the
 * x axis, and a legend of the titles.
 */
public class LineChart extends XYChart {
	private static final int GRID = 5;

	public LineChart(List<Series> dataset, Renderer renderer) {
		super(dataset, renderer);
	}

	@Override
	public void draw(Canvas canvas, int x, int y, int w, int h, Paint paint) {
		int left = x + 40, top = y + 10, right = x + w - 10, bottom = y + h - 50;
		int cw = right - left, ch = bottom - top;
		paint.setAntiAlias(true);
		paint.setTextSize(18);
		paint.setStrokeWidth(1);
		paint.setColor(Color.LTGRAY);
		for (int i = 0; i <= GRID; i++) {
			double v = renderer.yMin + (renderer.yMax - renderer.yMin) * i / GRID;
			float sy = toScreenY(v, top, ch);
			canvas.drawLine(left, sy, right, sy, paint);
			canvas.drawText(String.valueOf((int) v), x, sy, paint);
		}
		paint.setColor(Color.DKGRAY);
		canvas.drawLine(left, top, left, bottom, paint);
		canvas.drawLine(left, bottom, right, bottom, paint);
		for (int i = (int) Math.ceil(renderer.xMin); i <= renderer.xMax; i++) {
			if (i > 0) {
				canvas.drawText(String.valueOf(i), toScreenX(i, left, cw), bottom + 20, paint);
			}
		}
		float legendX = left;
		for (int s = 0; s < dataset.size(); s++) {
			Series series = dataset.get(s);
			paint.setColor(renderer.colors[s] | 0xFF000000);
			paint.setStrokeWidth(3);
			for (int i = 0; i < series.x.length; i++) {
				float px = toScreenX(series.x[i], left, cw), py = toScreenY(series.y[i], top, ch);
				canvas.drawCircle(px, py, 4, paint);
				if (i > 0) {
					canvas.drawLine(toScreenX(series.x[i - 1], left, cw), toScreenY(series.y[i - 1], top, ch), px, py, paint);
				}
			}
			canvas.drawRect(legendX, y + h - 20, legendX + 14, y + h - 6, paint);
			canvas.drawText(series.title, legendX + 18, y + h - 6, paint);
			legendX += 28 + paint.measureText(series.title);
		}
	}
}
