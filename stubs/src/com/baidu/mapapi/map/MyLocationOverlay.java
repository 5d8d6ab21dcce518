/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MyLocationOverlay: the layer that marks the
 * device's fix; the stand-in map draws no marker.
 */
package com.baidu.mapapi.map;

public class MyLocationOverlay extends Overlay {

	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
	}

	public void enableCompass() {
	}
}
