/*
 * Stand-in for the Tencent Weibo SDK's com.tencent.weibo.sdk.android.api.WeiboAPI, the client of
 * Tencent's Weibo service (post a text or a text with a picture). The service cannot be reached from
 * here: every call answers a failed ModelResult to its callback, on the main thread.
 */
package com.tencent.weibo.sdk.android.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

public class WeiboAPI {

	public WeiboAPI(AccountModel account) {
	}

	/** Posts content with a picture; longitude/latitude place it, the flags and resultType are the service's. */
	public void addPic(Context context, String content, String format, double longitude, double latitude, Bitmap pic,
			int syncflag, int compatibleflag, HttpCallback callback, Class<?> targetClass, int resultType) {
		fail(callback);
	}

	/** Posts a text. */
	public void addWeibo(Context context, String content, String format, double longitude, double latitude,
			int syncflag, int compatibleflag, HttpCallback callback, Class<?> targetClass, int resultType) {
		fail(callback);
	}

	private static void fail(final HttpCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onResult(new ModelResult(false, false, "无法连接腾讯微博服务"));
			}
		});
	}
}
