/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapView, the map renderer: a plain view of
 * one colour with the last popup bubble drawn in its centre; no tiles, no gestures.
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.BMapManager;

public class MapView extends View {

	private final MapController controller = new MapController();
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	Bitmap popup;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFE8E4D8);
	}

	public MapController getController() {
		return controller;
	}

	public void setBuiltInZoomControls(boolean on) {
	}

	/**
	 * This stub drops the listener, so no tap, move or snapshot ever reaches it, unlike the Baidu
	 * SDK, which reports these map events to it.
	 */
	public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void refresh() {
		invalidate();
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void destroy() {
		overlays.clear();
		popup = null;
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (popup != null) {
			canvas.drawBitmap(popup, (getWidth() - popup.getWidth()) / 2f, (getHeight() - popup.getHeight()) / 2f, null);
		}
	}
}
