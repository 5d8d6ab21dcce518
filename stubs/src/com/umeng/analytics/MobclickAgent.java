/*
 * Stand-in for Umeng's analytics SDK, com.umeng.analytics.MobclickAgent: usage statistics sent to
 * Umeng. Nothing is collected or sent here.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	/** Saves the session before the app kills its process. */
	public static void onKillProcess(Context context) {
	}
}
