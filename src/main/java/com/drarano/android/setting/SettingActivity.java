/*
 * Settings screen that stores the sound and vibration notification flags in DataCache as "1" or
 * "0", opens related screens, clears the chat list, messages or file cache after a confirm sheet,
 * checks for a newer version and logs the user out. Network and logout work run off the main
 * thread and report back by sending message codes to the main-thread handler. That handler closes
 * the loading dialog, stops the timeout runnable and then reacts to each code. The field ret
 * carries the version reply from the request thread to the handler's update dialog.
 */
package com.drarano.android.setting;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarano.android.R;
import com.drarano.android.conversation.ChatMoreBackgroundActivity;
import com.drarano.android.login.BaseActivity;
import com.drarano.android.login.EduSunApp;
import com.drarano.android.login.LoginActivity;
import com.drarano.android.login.MainActivity;
import com.drarano.data.DataCache;
import com.drarano.data.FileCacheUtil;
import com.drarano.data.StaticData;
import com.drarano.db.DbUtil;
import com.drarano.httpclient.RequestListener;
import com.drarano.httpclient.ResponseBean;
import com.drarano.servicesImpl.XmppService;
import com.drarano.util.LogUtil;
import com.drarano.util.SharePreferenceUtil;
import com.drarano.util.ToastUtil;
import com.drarano.widget.ConfirmDialog;
import com.drarano.widget.LoadingDialog;
import com.drarano.widget.SingleActionSheet;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SettingActivity extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
	private static final String TAG = SettingActivity.class.getSimpleName();
	private CheckBox cb_newmsg,cb_newmagVibration;
	private TextView tv_version;
	private ImageView img_version;
	/**
	 * Last version-check reply, written on the request thread in onComplete and read by the
	 * handler when it builds the update dialog.
	 */
	private Version ret;
	/**
	 * Loading dialog shown only during logout; it is set to null whenever it is dismissed, so
	 * loginOut builds a fresh one next time.
	 */
	private LoadingDialog mLoadingDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initView();
	}
	@Override
	protected void onResume() {
		// MainActivity.newVersion, a static flag, decides whether the new-version marker replaces
		// the version text; it is checked on every resume so changes made while this screen was
		// hidden show up.
		if(MainActivity.newVersion) {
			img_version.setVisibility(View.VISIBLE);
			tv_version.setVisibility(View.GONE);
		} else {
			img_version.setVisibility(View.GONE);
			tv_version.setVisibility(View.VISIBLE);
		}
		super.onResume();
	}
	/**初始化控件*/
	private void initView() {
		cb_newmsg = (CheckBox) findViewById(R.id.set_cb_sound);
		cb_newmsg.setOnCheckedChangeListener(this);
		
		cb_newmagVibration = (CheckBox) findViewById(R.id.set_cb_vibration);
		cb_newmagVibration.setOnCheckedChangeListener(this);
		
		// Both listeners are attached before these calls, so unchecking here also runs
		// onCheckedChanged, which writes "0" back to the same key; any other stored value leaves
		// the layout's checked state as it is.
		if("0".equals(DataCache.getCache(this, "isSound"))) {
			cb_newmsg.setChecked(false);
		}
		if("0".equals(DataCache.getCache(this, "isVibration"))) {
			cb_newmagVibration.setChecked(false);
		}
		tv_version = (TextView) findViewById(R.id.set_txt_version);
		img_version = (ImageView) findViewById(R.id.set_image_version);
		// The version text becomes "V" plus the installed versionName; if the package lookup
		// fails, the text stays as the layout set it.
		try {
			PackageInfo pginfo = getPackageManager().getPackageInfo(this.getPackageName(), 16384);
			tv_version.setText("V" + pginfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		
		findViewById(R.id.set_sound).setOnClickListener(this);
		findViewById(R.id.set_vibration).setOnClickListener(this);
		findViewById(R.id.set_changepassword).setOnClickListener(this);
		findViewById(R.id.set_version).setOnClickListener(this);
		findViewById(R.id.set_about).setOnClickListener(this);
		findViewById(R.id.set_feedback).setOnClickListener(this);
		findViewById(R.id.set_clearlist).setOnClickListener(this);
		findViewById(R.id.set_clearmsg).setOnClickListener(this);
		findViewById(R.id.set_cleardata).setOnClickListener(this);
		findViewById(R.id.set_exit).setOnClickListener(this);
		findViewById(R.id.set_bg).setOnClickListener(this);
		findViewById(R.id.setting_btn_back).setOnClickListener(this);
		
		((TextView)findViewById(R.id.set_text_about)).setText(getResources().getString(R.string.about) + getResources().getString(R.string.app_name));
	
	}
  
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_btn_back:
			finish();
			break;
		case R.id.set_sound://提示音
		case R.id.set_cb_sound:
			// Tapping the row flips the box; setChecked fires onCheckedChanged, which stores the
			// same "1" or "0" value that this branch stores.
			if(cb_newmsg.isChecked()) {
				cb_newmsg.setChecked(false);
				DataCache.putCache(this, "isSound", "0");
			} else {
				cb_newmsg.setChecked(true);
				DataCache.putCache(this, "isSound", "1");
			}
			break;
		case R.id.set_vibration://振动
		case R.id.set_cb_vibration:
			if(cb_newmagVibration.isChecked()) {
				cb_newmagVibration.setChecked(false);
				DataCache.putCache(this, "isVibration", "0");
			} else {
				cb_newmagVibration.setChecked(true);
				DataCache.putCache(this, "isVibration", "1");
			}
			break;
		case R.id.set_changepassword://修改密码
			startActivity(new Intent(this,ChangePswActivity.class));
			break;
		case R.id.set_version://检查版本更新
			upDate();
			break;
		case R.id.set_about://关于
			startActivity(new Intent(this,AboutActivity.class));
			break;
		case R.id.set_feedback://意见反馈
			startActivity(new Intent(this,FeedbackActivity.class));
			break;
		case R.id.set_bg://背景设置
			startActivity(new Intent(this,ChatMoreBackgroundActivity.class).putExtra("id", "-1"));
			break;
		case R.id.set_clearlist://清空聊天列表
			new SingleActionSheet(this).setTitle("清空聊天列表后，聊天记录依然存在，确定要清空聊天列表?").setContent("清空聊天列表").setCancel("取消").setActionSheetCancel(null).setActionSheetSelected(new SingleActionSheet.ActionSheetSelected() {
				@Override
				public void onSelectedClick() {
					// Clears the chat list only: it removes list entries from the database, drops
					// the app's in-memory message cache and broadcasts "clearList" to registered
					// receivers, while stored messages are kept.
					DbUtil.getDatabase(SettingActivity.this, "").removeAllChatMessage(); 
					EduSunApp.getInstance().deleteMsgCache();
					sendBroadcast(new Intent("clearList"));
					ToastUtil.makeText(SettingActivity.this, "清除成功", false).show();
				}
			}).show();
			break;
		case R.id.set_clearmsg://清空聊天记录
			new SingleActionSheet(this).setTitle("确定要清空本地所有聊天记录吗?").setContent("清空所有聊天记录").setCancel("取消").setActionSheetCancel(null).setActionSheetSelected(new SingleActionSheet.ActionSheetSelected() {
				@Override
				public void onSelectedClick() {
					DbUtil.getDatabase(SettingActivity.this, "").removeAllChatMessage(); 
					EduSunApp.getInstance().deleteMsgCache();
					sendBroadcast(new Intent("clearList")); 
					// Same steps as clearing the list, plus deleteAllMessages to remove the stored
					// chat messages themselves.
					DbUtil.getDatabase(SettingActivity.this, "").deleteAllMessages();
					ToastUtil.makeText(SettingActivity.this, "清除成功", false).show();
				}
			}).show();
			break;
		case R.id.set_cleardata://清除缓存（图片、视频、音频等）数据
			new SingleActionSheet(this).setTitle("确定清空本地缓存数据吗?(包括图片、视频、文件、头像等)").setContent("清空缓存数据").setCancel("取消").setActionSheetCancel(null).setActionSheetSelected(new SingleActionSheet.ActionSheetSelected() {
				@Override
				public void onSelectedClick() {
					// deleteCache removes nothing when external storage is not mounted, yet the
					// success toast below is shown in both cases.
					deleteCache();
					ToastUtil.makeText(SettingActivity.this, "清除成功", false).show();
				}
			}).show();
			break;
		case R.id.set_exit://退出当前账号
			new ConfirmDialog(this).setTitle("退出当前帐号").setContent("退出后将无法接收消息,确定退出?").setConfirm_cancel("取消").setConfirm_ok("确认退出")
			.setCancelables(false).setCancelListener(null)
			.setOkListener(new ConfirmDialog.ConfirmOkListener() {
				@Override
				public void onConfirmOkClick() {
					loginOut();
				}
			}).show();
			break;
		default:
			break;
		}
		
	}

	/**
	 * Created on the main thread during field initialization, so every message from the logout
	 * thread or the version-check listener is handled on the UI thread. Each message first closes
	 * the loading dialog and cancels the timeout runnable, then acts on its code.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
				mLoadingDialog = null;
			}
			handler.removeCallbacks(run);
			switch (msg.what) {
			case -2:
				// time counts seconds since loginOut started, so a failure reported after about
				// seven seconds shows no toast. For example, a failure at 3 s finds time at 3 and
				// shows the toast, while one at 8 s finds time at 8 and shows nothing.
				if (time <= 6) {
					Toast.makeText(SettingActivity.this, "退出帐号失败！", Toast.LENGTH_SHORT).show();
				}
				break;
			case -1:
				if (time <= 6) {
					Toast.makeText(SettingActivity.this, "切换帐号失败！", Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				// Logout succeeded: opens the login screen, stops the XMPP service and finishes
				// both this screen and the main screen held in MainActivity.ma.
				startActivity(new Intent(SettingActivity.this, LoginActivity.class));
				stopService(XmppService.getIntent(false));
				finish();
				MainActivity.ma.finish();
				break;
			case 2://更新软件
				// ret is assigned in onComplete before message 2 is sent, so it is set here. A
				// reply that comes after the screen was left shows no dialog on it.
				if (isFinishing()) {
					break;
				}
				new ConfirmDialog(SettingActivity.this).setTitle("提示").setContent(ret.getCONTENT())
				.setConfirm_cancel("取消").setConfirm_ok("确定")
				.setCancelables(false).setCancelListener(null)
				.setOkListener(new ConfirmDialog.ConfirmOkListener() {
					@Override
					public void onConfirmOkClick() {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ret.getUPURL()));
						startActivity(intent);
					}
				}).show();
				
				break;
			case 3://检测版本失败
				Toast.makeText(SettingActivity.this,"检测版本失败,请检查网络！",Toast.LENGTH_SHORT).show();
				break;
			case 4://当前已经是最新版本
				Toast.makeText(SettingActivity.this,"已经是最新版本了！",Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Seconds counter for the logout timeout; loginOut resets it to -1, and the handler reads it
	 * to suppress late failure toasts.
	 */
	private int time;
	/** 每秒计时一次，满15秒后关闭加载框 */
	private Runnable run = new Runnable() {

		@Override
		public void run() {
			// Reposts itself every second. On the 16th run, when time reaches 15 about 15 s after
			// loginOut posted it, it closes the loading dialog. This does not end the logout
			// thread, which may still send its result later.
			time ++;
			if(time >= 15) {
				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
					mLoadingDialog = null;
				}
				handler.removeCallbacks(run);
			} else {
				handler.postDelayed(run, 1000);
			}
		}
	};
	private void loginOut() {
		// Reuses the dialog if one still exists; the handler and the timeout set it to null after
		// dismissing it.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(SettingActivity.this, R.layout.login_tips_loading, "退出中...");
		}
		mLoadingDialog.show();
		// Starts at -1 so that the immediate first run brings the counter to 0.
		time = -1;
		handler.post(run);
		// Closing the connection and clearing login state run off the main thread; the outcome
		// reaches the UI only as message -2 or 1 through the handler.
		new Thread() {
			@Override
			public void run() {
				// Closes only a live connection; if closing throws, message -2 is sent and the
				// return skips every later step, so the login state is left unchanged.
				if(XmppService.getConnection() != null && XmppService.getConnection().isConnected()) {
					try {
						XmppService.xmppClose();
					} catch (Exception e) {
						handler.sendEmptyMessage(-2);
						return;
					}
				}
				XmppService.bKicked = true;
				// This local string named time shadows the counter field, which this thread leaves
				// untouched; the current millisecond timestamp is saved under "outTime".
				String time = String.valueOf(System.currentTimeMillis());
				DataCache.putCache(SettingActivity.this, "outTime", time);
				SharePreferenceUtil sh = new SharePreferenceUtil(
						SettingActivity.this,
						"UserLoginCon");
				// Auto-login is switched off in the "UserLoginCon" preferences before the stored
				// static data file is deleted and success is reported.
				sh.setIsAutoLogin(false);
				
				EduSunApp.getInstance().deleteStaticDataFile();
				handler.sendEmptyMessage(1);
			}
		}.start();
	}
	
	/**删除本地缓存数据*/
	private void deleteCache(){
		// Cache files are cleared for the current user id only when external storage is mounted;
		// otherwise nothing is removed.
		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			 FileCacheUtil.getInstance(this).clearCache(StaticData.getInstance().getUserID(), 1);
		}
	}

	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Keeps the stored flag in step with each checkbox, "1" when checked and "0" when not;
		// changes to any other button are ignored.
		if(isChecked) {
			if(buttonView.getId() == R.id.set_cb_sound) {
				LogUtil.d(TAG, "isSound:1");
				DataCache.putCache(this, "isSound", "1");
			} else if(buttonView.getId() == R.id.set_cb_vibration) {
				LogUtil.d(TAG, "isVibration:1");
				DataCache.putCache(this, "isVibration", "1");
			}
		} else {
			if(buttonView.getId() == R.id.set_cb_sound) {
				LogUtil.d(TAG, "isSound:0");
				DataCache.putCache(this, "isSound", "0");
			} else if(buttonView.getId() == R.id.set_cb_vibration) {
				LogUtil.d(TAG, "isVibration:0");
				DataCache.putCache(this, "isVibration", "0");
			}
		}
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Type of the version-check reply produced by ResponseBean.resolveToObject; each field starts
	 * as an empty string, so a getter returns "" unless its setter was called with another value.
	 */
	public class Version implements Serializable{
		private String HASNEW = "";
		private String VERSION = "";
		private String LEVEL = "";
		private String CONTENT = "";
		private String UPURL = "";
		private String CREATETIME = "";
		public String getHASNEW() {
			return HASNEW;
		}
		public void setHASNEW(String hASNEW) {
			HASNEW = hASNEW;
		}
		public String getVERSION() {
			return VERSION;
		}
		public void setVERSION(String vERSION) {
			VERSION = vERSION;
		}
		public String getLEVEL() {
			return LEVEL;
		}
		public void setLEVEL(String lEVEL) {
			LEVEL = lEVEL;
		}
		public String getCONTENT() {
			return CONTENT;
		}
		public void setCONTENT(String cONTENT) {
			CONTENT = cONTENT;
		}
		public String getUPURL() {
			return UPURL;
		}
		public void setUPURL(String uPURL) {
			UPURL = uPURL;
		}
		public String getCREATETIME() {
			return CREATETIME;
		}
		public void setCREATETIME(String cREATETIME) {
			CREATETIME = cREATETIME;
		}
	}
	/**
	 * 检测版本
	 */
	private void upDate(){
		
		// Stays empty if the package lookup fails, and is then sent as an empty VERSION parameter.
		String versionName = "";
		try {
			PackageInfo pginfo = getPackageManager().getPackageInfo(this.getPackageName(), 16384);
			versionName = pginfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// Request parameters are PFM, fixed at "1", and VERSION, set to the installed version
		// name.
		Map<String, String> param = new HashMap<String, String>();
		param.put("PFM", "1");
		param.put("VERSION", versionName);
		
		RequestListener<ResponseBean> listener = new RequestListener<ResponseBean>() {
			@Override
			public void onStart() {
			}
			
			@Override
			public void onComplete(ResponseBean bean) {
				
				if(bean.errorMsg.equals("")){
					ret = bean.resolveToObject(Version.class);
					if("1".equals(ret.getHASNEW())){
						handler.sendEmptyMessage(2);
					}else{
						handler.sendEmptyMessage(4);
					}
				}else{
					handler.sendEmptyMessage(3);
				}
				
			}

		};
		
		// The request runs on the app's shared pool through SettingHelper.upDataSoftWare, so this
		// method returns at once.
		EduSunApp.getInstance().mHttpFactory.getSettingHelper().upDataSoftWare(EduSunApp.getInstance().mHttpFactory.getPool(), param, listener);
	}
}
