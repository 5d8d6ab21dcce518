/*
 * Contract for an object that takes touch events, returning a boolean, and accepts registration
 * and removal of zoom and pan listeners.
 */
package com.drarano.android.main.grade.chart;

import android.view.MotionEvent;

public interface ITouchHandler
{
  public boolean handleTouch(MotionEvent event);
  public void	addZoomListener(ZoomListener listener);
  public void	removeZoomListener(ZoomListener listener);
  public void	addPanListener(PanListener listener);
  public void	removePanListener(PanListener listener);
}
