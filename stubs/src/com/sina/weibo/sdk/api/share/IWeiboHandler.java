/*
 * Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.api.share.IWeiboHandler: receivers of what the
 * Weibo client sends back.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

	/** Receives the answer to a share request. */
	interface Response {
		void onResponse(BaseResponse response);
	}
}
