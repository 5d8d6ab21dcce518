/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapController: zoom and centre of a MapView;
 * the stand-in map has neither, so these do nothing.
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

	public void setZoom(float zoom) {
	}

	public void enableClick(boolean enable) {
	}

	public void animateTo(GeoPoint point) {
	}
}
