/*
 * Builds a one-series line chart through ChartProperty and checks two things: the chart keeps the
 * series title, and it maps data values to screen positions linearly within the axis ranges, with
 * larger y values drawn higher.
 */
package com.drarano.android.main.grade.chart;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The scales of the score chart: a series' points land where its axis ranges put them. */
public class LineChartTest {

	@Test
	public void pointsAreScaledToTheAxisRanges() {
		ChartProperty property = new ChartProperty();
		List<double[]> x = new ArrayList<double[]>(), y = new ArrayList<double[]>();
		x.add(new double[] {1, 2, 3});
		y.add(new double[] {0, 275, 550});
		property.setTitles(new String[] {"总分"});
		property.setxValues(x);
		property.setyValues(y);
		property.setxMin(0);
		property.setxMax(5);
		property.setyMin(0);
		property.setyMax(550);
		property.setColors(new int[] {0x880FF000});
		XYChart chart = new LineChart(property.getDataset(), property.getRenderer());

		assertEquals("总分", chart.dataset.get(0).title);
		// With x from 0 to 5 over 500 pixels starting at 0, x=1 lands at 100 and x=3 at 300. With
		// y from 0 to 550 over 200 pixels below 10, y=0 lands at 210, 275 at 110 and 550 at 10.
		assertEquals(100f, chart.toScreenX(1, 0, 500), 0.01f);
		assertEquals(300f, chart.toScreenX(3, 0, 500), 0.01f);
		assertEquals(210f, chart.toScreenY(0, 10, 200), 0.01f);
		assertEquals(110f, chart.toScreenY(275, 10, 200), 0.01f);
		assertEquals(10f, chart.toScreenY(550, 10, 200), 0.01f);
	}
}
