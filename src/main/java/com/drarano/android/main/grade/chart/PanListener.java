/*
 * Callback with no arguments, invoked when a pan is applied.
 */
package com.drarano.android.main.grade.chart;

public interface PanListener
{
  public void panApplied();
}
