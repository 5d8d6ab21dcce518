/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MKMapViewListener (map view events). The
 * stand-in MapView raises none of them.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public interface MKMapViewListener {

	void onClickMapPoi(MapPoi poi);

	void onGetCurrentMap(Bitmap b);

	void onMapAnimationFinish();

	void onMapMoveFinish();
}
