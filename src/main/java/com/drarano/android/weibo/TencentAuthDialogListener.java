/*
 * Handles the result of Tencent Weibo client authorization. On success it stores the access token,
 * expiry, open id, refresh token and user name in shared persistence, then sends
 * TENCENT_AUTH_SUCCESS so the handler finds them stored. A missing client and a version mismatch
 * both send TENCENT_AUTH, while an authorization failure only shows a toast.
 */
package com.drarano.android.weibo;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.component.sso.OnAuthListener;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;

/**
 * 腾讯微博客户端授权回调：授权成功保存Token并通知界面（TENCENT_AUTH_SUCCESS），
 * 客户端不可用时通知界面打开网页授权（TENCENT_AUTH）
 */
public class TencentAuthDialogListener implements OnAuthListener {

	private Context mContext;
	private Handler mHandler;

	public TencentAuthDialogListener(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
	}

	@Override
	public void onAuthPassed(String name, WeiboToken token) {
		Util.saveSharePersistent(mContext, ConstantS.TENCENT_ACCESS_TOKEN, token.accessToken);
		// expiresIn is stored as its decimal string.
		Util.saveSharePersistent(mContext, "EXPIRES_IN", String.valueOf(token.expiresIn));
		Util.saveSharePersistent(mContext, "OPEN_ID", token.openID);
		Util.saveSharePersistent(mContext, "REFRESH_TOKEN", token.refreshToken);
		Util.saveSharePersistent(mContext, "NAME", name);
		mHandler.sendEmptyMessage(ConstantS.TENCENT_AUTH_SUCCESS);
	}

	@Override
	public void onAuthFail(int result, String error) {
		Toast.makeText(mContext, "登录授权失败！", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onWeiBoNotInstalled() {
		mHandler.sendEmptyMessage(ConstantS.TENCENT_AUTH);
	}

	@Override
	public void onWeiboVersionMisMatch() {
		mHandler.sendEmptyMessage(ConstantS.TENCENT_AUTH);
	}
}
