/*
 * Stand-in for the Tencent Weibo SDK's com.tencent.weibo.sdk.android.component.sso.WeiboToken: what a
 * sign-in through the Tencent Weibo client hands back.
 */
package com.tencent.weibo.sdk.android.component.sso;

public class WeiboToken {

	public String accessToken;
	/** Seconds the token lives. */
	public long expiresIn;
	public String openID;
	public String refreshToken;
}
