/*
 * Shows and toggles whether Sina and Tencent weibo accounts are bound, with each label set from
 * the token stored for that service. Tapping a service row asks to unbind when a token exists,
 * otherwise it starts that service's authorization. Results come back through the handler (101
 * Sina, 102 Tencent, 1001 opens Authorize) and through onActivityResult for request 1002. A
 * Tencent auth listener registered here is unregistered in onDestroy.
 */
package com.drarano.android.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.drarano.android.R;
import com.drarano.android.login.BaseActivity;
import com.drarano.android.weibo.AccessTokenKeeper;
import com.drarano.android.weibo.SinaAuthDialogListener;
import com.drarano.android.weibo.TencentAuthDialogListener;
import com.drarano.util.SystemInfo;
import com.drarano.widget.ConfirmDialog;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboDownloader;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.component.Authorize;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;

public class WeiboShareActivity extends BaseActivity implements View.OnClickListener{

	private WeiboAuth mSinaWeiboAuth;
	private Oauth2AccessToken mAccessToken;
	private TextView tv_set_sina;
	private TextView tv_set_tencet;
	/**
	 * Last Tencent token read from shared storage; an empty value is shown as unbound.
	 */
	private String mTencetWeiboToken = "";
	/**
	 * Set only after AuthHelper.register, so onDestroy unregisters only what this activity
	 * registered.
	 */
	private boolean mTencentAuthRegistered = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weibo_share);

		// Built up front with the app key, redirect URL and scope list; AuthSinaWeibo rebuilds it
		// with the same values if it is null.
		mSinaWeiboAuth = new WeiboAuth(this, "YOUR_SINA_WEIBO_APP_KEY", "http://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		
		initUI();
	}

	private void initUI()
	{
		tv_set_sina = (TextView) findViewById(R.id.set_tv_sina_weibo);
		tv_set_tencet = (TextView) findViewById(R.id.set_tv_tencent_weibo);
		
		// The Sina label reflects only whether the stored token's session is valid at creation;
		// later changes come from the handler or the unbind dialog.
		mAccessToken = AccessTokenKeeper.readAccessToken(this);
		if (mAccessToken.isSessionValid()) 
		{ 
			tv_set_sina.setText("已绑定");
		}
		else 	tv_set_sina.setText("未绑定");
		
		//腾讯微博
		mTencetWeiboToken = Util.getSharePersistent(this, "ACCESS_TOKEN");
		if (!"".equals(mTencetWeiboToken)) 
		{
			tv_set_tencet.setText("已绑定");
		}
		else 	tv_set_tencet.setText("未绑定");
		
		findViewById(R.id.btn_return).setOnClickListener(this);
		findViewById(R.id.set_sina_weibo_rl).setOnClickListener(this);
		findViewById(R.id.set_tencent_weibo_rl).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) {
		case R.id.btn_return:
			finish(); break;
			
		case R.id.set_sina_weibo_rl:
			AuthSinaWeibo(R.id.set_sina_weibo_rl);
			break;
			
		case R.id.set_tencent_weibo_rl:
			AuthTencentWeibo(R.id.set_tencent_weibo_rl);  
			break;
		}
	}
	
	/**
	 * Sina authorization needs a client that supports the share API; without one, a toast and a
	 * download prompt are shown instead. The token is read again so a bind or unbind made since
	 * creation is taken into account.
	 */
	private void AuthSinaWeibo(int id) 
	{
		IWeiboShareAPI mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_SINA_WEIBO_APP_KEY");
		if (!mWeiboShareAPI.isWeiboAppSupportAPI())
		{
			Toast.makeText(this,"微博客户端不支持 SDK 分享或微博客户端未安装或微博客户端是非官方版本,请下载官方新浪微博客户端！",Toast.LENGTH_SHORT).show();
			WeiboDownloader wd = new WeiboDownloader();
			wd.createDownloadConfirmDialog(this, null).show(); 
		}
		else {
			mAccessToken = AccessTokenKeeper.readAccessToken(this);
			if (mAccessToken.isSessionValid())
			{
				new ConfirmDialog(this).setTitle("提示").
				setContent("是否解绑新浪微博？")
				.setConfirm_cancel("取消").setConfirm_ok("确定")
				.setCancelables(false).setCancelListener(null)
				.setOkListener(new ConfirmDialog.ConfirmOkListener()
				{
					@Override
					public void onConfirmOkClick() 
					{
						// Unbinding clears the stored Sina token and resets the label; no server
						// call is made here.
						AccessTokenKeeper.clear(WeiboShareActivity.this);
						tv_set_sina.setText("未绑定");
					}
				}).show();
			}
			else {
				try 
				{   
					if(mSinaWeiboAuth == null){
						mSinaWeiboAuth = new WeiboAuth(this, "YOUR_SINA_WEIBO_APP_KEY", "http://api.weibo.com/oauth2/default.html",
								"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
					}
					// The listener gets the handler so a completed authorization can report what
					// code 101 and update the label.
					mSinaWeiboAuth.anthorize(new SinaAuthDialogListener(this,handler));		
				} catch (Exception e) 
				{
					Toast.makeText(this, "登录授权失败！", Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	
	private void AuthTencentWeibo(int id) 
	{
		try
		{
			// A version value of 10 or below stops here with a toast, before any client or token
			// check.
			if (SystemInfo.getInstance(this).getAndroidSystemVer() <= 10) 
			{
				Toast.makeText(this,"亲，暂不支持系统2.3及以下系统版本腾讯微博分享！",Toast.LENGTH_LONG).show();
			}else {
				// A null launch intent means no package named com.tencent.WBlog is installed.
				Intent i = getPackageManager().getLaunchIntentForPackage("com.tencent.WBlog");
				if(i==null)
				{
					Toast.makeText(this, "请安装腾讯微博客户端！", Toast.LENGTH_LONG).show();				
				}
				else {
					mTencetWeiboToken = Util.getSharePersistent(this, "ACCESS_TOKEN");
					if ("".equals(mTencetWeiboToken))
					{
						// APP_KEY must parse as a long; a bad or missing value throws inside the
						// try and ends in the failure toast.
						long appid = Long.valueOf(Util.getConfig().getProperty("APP_KEY"));
						String app_secket = Util.getConfig().getProperty("APP_KEY_SEC");
						AuthHelper.register(this, appid, app_secket, new TencentAuthDialogListener(this,handler));
						// The flag is set before auth starts, so the listener is unregistered in
						// onDestroy even if authorization never finishes.
						mTencentAuthRegistered = true;
						AuthHelper.auth(this, "");
					}else {
						new ConfirmDialog(this).setTitle("提示").
						setContent("是否解绑腾讯微博？")
						.setConfirm_cancel("取消").setConfirm_ok("确定")
						.setCancelables(false).setCancelListener(null)
						.setOkListener(new ConfirmDialog.ConfirmOkListener()
						{
							@Override
							public void onConfirmOkClick() 
							{
								// Clears all of the Tencent SDK's shared values, not just the
								// token, then resets the label.
								Util.clearSharePersistent(WeiboShareActivity.this);
								tv_set_tencet.setText("未绑定");
							}
						}).show();
					}
				}
			}
		} catch (Exception e) 
		{
			Toast.makeText(this, "登录授权失败！", Toast.LENGTH_LONG).show();
		}
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what) {
			case 101://新浪回调
				tv_set_sina.setText("已绑定");
				break;
				
			case 102://腾讯回调
				tv_set_tencet.setText("已绑定");
				break;
			// Code 1001 opens the Tencent Authorize screen for a result; onActivityResult handles
			// request 1002.
			case 1001:
				Intent i = new Intent(WeiboShareActivity.this, Authorize.class);
				startActivityForResult(i, 1002);
				break;
			}
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) 
	{
		switch (requestCode)
		{
		case 1002:
			// Only RESULT_OK marks Tencent as bound; a cancelled Authorize screen leaves the label
			// unchanged.
			if (resultCode == Activity.RESULT_OK)
			{	
				tv_set_tencet.setText("已绑定");
			}
			break;
		}
	}

	@Override
	protected void onDestroy() 
	{	
		if (mTencentAuthRegistered)
		{
			AuthHelper.unregister(this);
			mTencentAuthRegistered = false;
		}
		super.onDestroy();
	}
}
