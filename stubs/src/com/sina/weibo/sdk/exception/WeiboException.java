/*
 * Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.exception.WeiboException: a failure of the
 * Weibo sign-in or share service.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

	public WeiboException(String message) {
		super(message);
	}
}
