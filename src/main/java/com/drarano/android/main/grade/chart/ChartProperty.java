package com.drarano.android.main.grade.chart;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects what a score chart shows (titles, x and y values per series, colours, axis ranges)
 * and hands it on as the dataset and renderer of a chart.
 */
public class ChartProperty {
	private String[] titles;
	private List<double[]> xValues;
	private List<double[]> yValues;
	private double xMin, xMax, yMin, yMax;
	private int[] colors;
	private int sizeSbj;

	public void setTitles(String[] titles) {
		this.titles = titles;
	}

	public void setxValues(List<double[]> xValues) {
		this.xValues = xValues;
	}

	public void setyValues(List<double[]> yValues) {
		this.yValues = yValues;
	}

	public void setxMin(double xMin) {
		this.xMin = xMin;
	}

	public void setxMax(double xMax) {
		this.xMax = xMax;
	}

	public void setyMin(double yMin) {
		this.yMin = yMin;
	}

	public void setyMax(double yMax) {
		this.yMax = yMax;
	}

	public void setColors(int[] colors) {
		this.colors = colors;
	}

	public void setSizeSbj(int sizeSbj) {
		this.sizeSbj = sizeSbj;
	}

	/** One series per title, with the x and y values of the same index. */
	public List<XYChart.Series> getDataset() {
		List<XYChart.Series> dataset = new ArrayList<XYChart.Series>();
		for (int i = 0; i < titles.length; i++) {
			XYChart.Series series = new XYChart.Series();
			series.title = titles[i];
			series.x = xValues.get(i);
			series.y = yValues.get(i);
			dataset.add(series);
		}
		return dataset;
	}

	public XYChart.Renderer getRenderer() {
		XYChart.Renderer renderer = new XYChart.Renderer();
		renderer.colors = colors;
		renderer.xMin = xMin;
		renderer.xMax = xMax;
		renderer.yMin = yMin;
		renderer.yMax = yMax;
		return renderer;
	}
}
