/*
 * Stand-in for the Tencent Weibo SDK's com.tencent.weibo.sdk.android.api.util.Util: the SDK's stored
 * sign-in values (ACCESS_TOKEN ...) and the app's key configuration.
 */
package com.tencent.weibo.sdk.android.api.util;

import java.util.Properties;

import android.content.Context;
import android.content.SharedPreferences;

public class Util {

	private static final String PREFS = "tencent_weibo_sdk";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** A stored value; "" when unset. */
	public static String getSharePersistent(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	public static void saveSharePersistent(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static void clearSharePersistent(Context context) {
		prefs(context).edit().clear().commit();
	}

	/** The app's registration with Tencent: APP_KEY (a number) and APP_KEY_SEC; here not filled in. */
	public static Properties getConfig() {
		Properties config = new Properties();
		config.setProperty("APP_KEY", "0");
		config.setProperty("APP_KEY_SEC", "YOUR_TENCENT_APP_KEY_SEC");
		return config;
	}
}
