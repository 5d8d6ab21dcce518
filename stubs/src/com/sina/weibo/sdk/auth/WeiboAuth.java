/*
 * Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.auth.WeiboAuth, the sign-in with Sina's OAuth 2
 * service. That service cannot be reached from here, so a sign-in never succeeds: the listener gets
 * onWeiboException, on the main thread.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboAuth {

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
	}

	/** Starts a sign-in (the SDK's spelling). */
	public void anthorize(final WeiboAuthListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onWeiboException(new WeiboException("无法连接新浪微博授权服务"));
			}
		});
	}
}
