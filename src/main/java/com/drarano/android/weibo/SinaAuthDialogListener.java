/*
 * Handles the result of Weibo authorization. A valid token from the result bundle is saved through
 * AccessTokenKeeper before SINA_AUTH_SUCCESS goes to the handler, so the handler can read the
 * saved token. An invalid result, a cancellation or an SDK exception only shows a long toast.
 */
package com.drarano.android.weibo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * 新浪微博授权回调：授权成功保存Token并通知界面（SINA_AUTH_SUCCESS）
 */
public class SinaAuthDialogListener implements WeiboAuthListener {

	private Context mContext;
	private Handler mHandler;

	public SinaAuthDialogListener(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
	}

	@Override
	public void onComplete(Bundle values) {
		Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
		if (accessToken.isSessionValid()) {
			AccessTokenKeeper.writeAccessToken(mContext, accessToken);
			mHandler.sendEmptyMessage(ConstantS.SINA_AUTH_SUCCESS);
		} else {
			// The bundle's "code" value, when present, is appended to the failure toast; a null
			// bundle appends nothing.
			String code = values == null ? "" : values.getString("code", "");
			Toast.makeText(mContext, "新浪微博授权失败！" + code, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onCancel() {
		Toast.makeText(mContext, "取消新浪微博授权", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onWeiboException(WeiboException e) {
		Toast.makeText(mContext, "新浪微博授权失败：" + e.getMessage(), Toast.LENGTH_LONG).show();
	}
}
