/*
 * Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.auth.WeiboAuthListener: the answer of a Weibo
 * sign-in (WeiboAuth.anthorize).
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {

	/** Signed in; the bundle holds the OAuth 2 answer ("uid", "access_token", "expires_in"). */
	void onComplete(Bundle values);

	void onCancel();

	void onWeiboException(WeiboException e);
}
