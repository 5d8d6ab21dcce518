/*
 * Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.api.WeiboMultiMessage: a share of text and
 * picture together.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

	public TextObject textObject;
	public ImageObject imageObject;
}
