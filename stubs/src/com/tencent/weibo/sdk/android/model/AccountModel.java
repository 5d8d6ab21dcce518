/*
 * Stand-in for the Tencent Weibo SDK's com.tencent.weibo.sdk.android.model.AccountModel: the signed-in
 * account (by its token) that WeiboAPI calls act for.
 */
package com.tencent.weibo.sdk.android.model;

public class AccountModel {

	public AccountModel(String accessToken) {
	}
}
