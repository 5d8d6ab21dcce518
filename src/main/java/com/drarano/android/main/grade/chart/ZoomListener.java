/*
 * Callback for zoom changes: one method takes the applied event, the other signals a reset.
 */
package com.drarano.android.main.grade.chart;

public interface ZoomListener {
	public void zoomApplied(ZoomEvent event);

	public void zoomReset();
}
