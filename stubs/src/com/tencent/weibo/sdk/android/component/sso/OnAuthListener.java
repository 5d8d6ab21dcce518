/*
 * Stand-in for the Tencent Weibo SDK's com.tencent.weibo.sdk.android.component.sso.OnAuthListener:
 * the answer of a sign-in through the Tencent Weibo client (AuthHelper.auth).
 */
package com.tencent.weibo.sdk.android.component.sso;

public interface OnAuthListener {

	void onAuthPassed(String name, WeiboToken token);

	void onAuthFail(int result, String error);

	/** No usable client: the app signs in through the Authorize page instead. */
	void onWeiBoNotInstalled();

	void onWeiboVersionMisMatch();
}
