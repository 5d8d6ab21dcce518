/*
 * Stand-in for the Tencent Weibo SDK's com.tencent.weibo.sdk.android.component.sso.AuthHelper, the
 * sign-in through the Tencent Weibo client. No client can sign in here: auth answers
 * onWeiBoNotInstalled to the registered listener, on the main thread.
 */
package com.tencent.weibo.sdk.android.component.sso;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AuthHelper {

	private static OnAuthListener listener;

	public static void register(Context context, long appId, String appSecret, OnAuthListener onAuthListener) {
		listener = onAuthListener;
	}

	public static void unregister(Context context) {
		listener = null;
	}

	public static void auth(Context context, String name) {
		final OnAuthListener l = listener;
		if (l != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					l.onWeiBoNotInstalled();
				}
			});
		}
	}
}
