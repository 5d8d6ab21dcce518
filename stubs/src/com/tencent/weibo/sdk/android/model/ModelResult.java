/*
 * Stand-in for the Tencent Weibo SDK's com.tencent.weibo.sdk.android.model.ModelResult: the outcome of
 * a WeiboAPI call.
 */
package com.tencent.weibo.sdk.android.model;

public class ModelResult {

	private final boolean success;
	private final boolean expires;
	private final String error_message;

	public ModelResult(boolean success, boolean expires, String error_message) {
		this.success = success;
		this.expires = expires;
		this.error_message = error_message;
	}

	public boolean isSuccess() {
		return success;
	}

	/** The account's token has expired. */
	public boolean isExpires() {
		return expires;
	}

	public String getError_message() {
		return error_message;
	}
}
