/*
 * Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest: share one
 * piece through the Weibo client.
 */
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMessage;

public class SendMessageToWeiboRequest extends BaseRequest {

	public WeiboMessage message;
}
