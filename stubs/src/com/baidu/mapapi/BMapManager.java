/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.BMapManager, the SDK's engine with its licence
 * check. init succeeds, but the key check answers as a refused licence: error 300 through
 * MKGeneralListener.onGetPermissionState, on the main thread after init returns.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BMapManager {

	/** The permission answer for a key the licence service does not accept. */
	public static final int PERMISSION_REFUSED = 300;

	public BMapManager(Context context) {
	}

	public boolean init(String key, final MKGeneralListener listener) {
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					listener.onGetPermissionState(PERMISSION_REFUSED);
				}
			});
		}
		return true;
	}

	public void destroy() {
	}
}
