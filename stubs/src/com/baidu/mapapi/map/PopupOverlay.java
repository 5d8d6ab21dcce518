/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.PopupOverlay: a bubble over the map. The
 * stand-in MapView draws the last bubble shown in its centre.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay extends Overlay {

	/** Taps on a bubble; the stand-in map reports none. */
	public interface PopupClickListener {
	}

	private final MapView mapView;

	public PopupOverlay(MapView mapView, PopupClickListener listener) {
		this.mapView = mapView;
	}

	public void showPopup(Bitmap bitmap, GeoPoint point, int yOffset) {
		// A copy: the caller's bitmap may be a drawing cache that is recycled later.
		mapView.popup = bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, false);
		mapView.invalidate();
	}
}
