package com.drarano.android.main.grade.chart;

import java.util.List;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A chart on x/y axes: its series (a title and x, y values each) and how they are drawn
 * (a colour per series and the ranges of both axes).
 */
public abstract class XYChart {
	protected List<Series> dataset;
	protected Renderer renderer;

	public XYChart(List<Series> dataset, Renderer renderer) {
		this.dataset = dataset;
		this.renderer = renderer;
	}

	/** Draws the chart into the rectangle left x, top y, width w, height h. */
	public abstract void draw(Canvas canvas, int x, int y, int w, int h, Paint paint);

	/** The screen x of value v on an axis of width w that starts at x. */
	public float toScreenX(double v, int x, int w) {
		return (float) (x + (v - renderer.xMin) * w / (renderer.xMax - renderer.xMin));
	}

	/** The screen y of value v on an axis of height h whose top is y: larger values stand higher. */
	public float toScreenY(double v, int y, int h) {
		return (float) (y + h - (v - renderer.yMin) * h / (renderer.yMax - renderer.yMin));
	}

	/** One line of the chart. */
	public static class Series {
		public String title;
		public double[] x;
		public double[] y;
	}

	/** Colours and axis ranges. */
	public static class Renderer {
		public int[] colors;
		public double xMin, xMax, yMin, yMax;
	}
}
