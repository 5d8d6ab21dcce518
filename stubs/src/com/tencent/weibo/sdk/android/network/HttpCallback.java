/*
 * Stand-in for the Tencent Weibo SDK's com.tencent.weibo.sdk.android.network.HttpCallback: receives
 * the outcome (a ModelResult) of a WeiboAPI call.
 */
package com.tencent.weibo.sdk.android.network;

public interface HttpCallback {

	void onResult(Object result);
}
