/*
 * Two static connectivity checks: one reads the device's active network state, and the other makes
 * a real HTTP request to a fixed server. The second shares a static connection field across calls
 * and resets it to null on every exit path.
 */
package com.drarano.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络是否可以用
 * **/
public class NetworkCheck {

	private static URL url = null;
	private static HttpURLConnection urlCon = null;
	/**
	 * 检测网络可用性
	 */
	public static boolean checkNetwork(Context mContext) {
		boolean flag = false;
		if (mContext != null) {
			ConnectivityManager cwjManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			TelephonyManager mTelephony = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			NetworkInfo info = cwjManager.getActiveNetworkInfo();
			// Only Wi-Fi or non-roaming mobile links count; any other network type, a roaming
			// mobile link, or a null context gives false.
			if (info != null && info.isAvailable()) {
				int netTypeTag = info.getType();
				if (netTypeTag == ConnectivityManager.TYPE_WIFI) {
					flag = info.isConnected();
				} else if (netTypeTag == ConnectivityManager.TYPE_MOBILE) {
					if (!mTelephony.isNetworkRoaming()) {// 判断网络是否漫游
						flag = info.isConnected();
					}
				}
			}
		}
		return flag;

	}
	
	/**
	 * 检测网络是否有效
	 */
	public static boolean checkInternet() {
		boolean flag = false;
		try {
			if (null == urlCon) {
				if (null == url) {
					url = new URL("http://www.learnhub.example:8090");
				}
				// Blocks for up to the 1000 ms connect timeout plus the response wait, so call it
				// off the main thread.
				urlCon = (HttpURLConnection) url.openConnection();
				urlCon.setConnectTimeout(1000);
				urlCon.connect();
			}
			LogUtil.d("*************", urlCon.getResponseCode());
			// Only status 200 counts as reachable; every other status returns false.
			if (urlCon.getResponseCode() == 200) {// HttpURLConnection.HTTP_OK
				flag = true;
				urlCon.disconnect();
				urlCon = null;
			} else {
				flag = false;
				urlCon.disconnect();
				urlCon = null;

			}
		} catch (Exception e) {
			if (urlCon != null) {
				urlCon.disconnect();
			}
			urlCon = null;
			e.printStackTrace();
			LogUtil.e("*************", "e.printStackTrace()");
			flag = false;
		}
		return flag;
	}
}
