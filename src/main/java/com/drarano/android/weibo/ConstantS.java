/*
 * Holds the constants for Sina Weibo and Tencent sign-in: the app key, secret, redirect URL and
 * permission scope, plus the codes and keys that mark when authorization finishes.
 */
package com.drarano.android.weibo;

/**
 * 程序中的常量类
 */
public interface ConstantS {
	
	String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
	String SINA_APP_SECRET = "YOUR_SINA_APP_SECRET";
	String SINA_REDIRECT_URL = "http://api.weibo.com/oauth2/default.html";
	/**
	 * The scope is one comma-separated string built by concatenation, so each piece but the last
	 * must end with a comma.
	 */
	String SINA_SCOPE = "email,direct_messages_read,direct_messages_write,"
	        + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
	        + "follow_app_official_microblog," + "invitation_write";
	
	int SINA_AUTH_SUCCESS = 101;
	 
	int TENCENT_AUTH_SUCCESS = 102;
	/**
	 * The auth value 1001 and the request code 1002 are kept apart from the success codes 101 and
	 * 102.
	 */
	int TENCENT_AUTH = 1001;
	int TENCENT_AUTH_REQUEST_CODE = 1002;
	
	String TENCENT_ACCESS_TOKEN="ACCESS_TOKEN";
}
