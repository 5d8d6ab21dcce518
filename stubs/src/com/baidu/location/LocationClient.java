/*
 * Stand-in for the Baidu location SDK's com.baidu.location.LocationClient, the device's location
 * service. After start() it reports a fix on the main thread to its listeners, then again every scan
 * span until stop(). The fix comes from the system property "baidu.location" =
 * "latitude,longitude[,address]" (no address: a fix without one); by default a fixed point in
 * Beijing with its address.
 */
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

	public static final String PROPERTY = "baidu.location";
	private static final String DEFAULT_FIX = "39.915,116.404,北京市东城区东长安街";

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		public void run() {
			if (!started) {
				return;
			}
			String[] fix = System.getProperty(PROPERTY, DEFAULT_FIX).split(",", 3);
			BDLocation location = new BDLocation(Double.parseDouble(fix[0].trim()), Double.parseDouble(fix[1].trim()),
					fix.length > 2 ? fix[2] : null);
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
			if (started && option.scanSpan > 0) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(report);
		}
	}

	public boolean isStarted() {
		return started;
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}
}
