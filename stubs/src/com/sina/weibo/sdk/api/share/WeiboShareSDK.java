/*
 * Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.api.share.WeiboShareSDK. Sharing needs the
 * Sina Weibo client app, which is not on this device: the API says so and sends nothing.
 */
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;

public class WeiboShareSDK {

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new NoClient();
	}

	private static class NoClient implements IWeiboShareAPI {

		public boolean isWeiboAppInstalled() {
			return false;
		}

		public boolean isWeiboAppSupportAPI() {
			return false;
		}

		public int getWeiboAppSupportAPI() {
			return -1;
		}

		public boolean registerApp() {
			return false;
		}

		public void registerWeiboDownloadListener(IWeiboDownloadListener listener) {
		}

		public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
			return false;
		}

		public boolean sendRequest(BaseRequest request) {
			return false;
		}
	}
}
