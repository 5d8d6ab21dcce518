/*
 * Holds a zoom direction flag and a zoom rate, both set once in the constructor.
 */
package com.drarano.android.main.grade.chart;

public class ZoomEvent
{
  private boolean mZoomIn;
  private float mZoomRate;
  public ZoomEvent(boolean zoomIn, float zoomRate)
  {
    this.mZoomIn = zoomIn;
    this.mZoomRate = zoomRate;
  }
  public boolean isZoomIn()
  {
    return mZoomIn;
  }
  public float getZoomRate()
  {
    return mZoomRate;
  }
}
