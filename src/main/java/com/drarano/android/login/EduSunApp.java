/*
 * Holds application-wide state and runs startup for the app. onCreate stores the instance and
 * context in static fields, picks a server domain from the active network and seeds the sound and
 * vibration settings. It then builds the chat emoticon map and plus-menu list, installs the crash
 * handler and clears notifications and public-module values. Other code reaches this state through
 * getInstance() and the static context, so onCreate must have run before any static helper is
 * used. Background code posts codes 0–3 through sendHandler to a static Handler, which shows the
 * forced-logout or kicked dialog on MainActivity's shared ConfirmDialog, or a storage toast.
 */
package com.drarano.android.login;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.drarano.android.R;
import com.drarano.android.main.safe.MapAPP;
import com.drarano.android.publicmodule.PublicModuleUtil;
import com.drarano.data.ConstData;
import com.drarano.data.DataCache;
import com.drarano.data.StaticData;
import com.drarano.httpclient.HttpFactory;
import com.drarano.servicesImpl.NotifierMsgDeal;
import com.drarano.servicesImpl.XmppService;
import com.drarano.util.LogUtil;
import com.drarano.util.SharePreferenceUtil;
import com.drarano.util.StaticValue;
import com.drarano.widget.ConfirmDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EduSunApp extends MapAPP {
	/**
	 * Set in onCreate; getInstance() returns null before then.
	 */
	private static EduSunApp instance;
	private boolean isScroll = false;
	public HttpFactory mHttpFactory;

	public static final int FACE_NUM_PAGE = 2; // 表情页面数
	public static int FACE_NUM = 20; // 一个页面显示的表情个数

	private static final String TAG = EduSunApp.class.getSimpleName();
	/** 应用内广播的签名级权限：接收者只收持有它的发送者（本应用）的广播 */
	public static final String BROADCAST_PERMISSION = "com.drarano.android.permission.BROADCAST";

	/**
	 * LinkedHashMap keeps insertion order, so iteration yields the tokens in the exact order
	 * initFaceMap adds them.
	 */
	private Map<String, Integer> mFaceMap = new LinkedHashMap<String, Integer>();
	/**
	 * Scratch reference: initPlusMap assigns a fresh HashMap on each loop pass, so every list
	 * entry is a separate map.
	 */
	private Map<String, Object> mPlusMap;
	private List<Map<String, Object>> mPlusList = new ArrayList<Map<String, Object>>();
	private int[] plusIcon, plusText;
	public NotifierMsgDeal mNotifierMsgDeal;
	/**
	 * Static application context, used by the static handler, SERVER_DOMAIN and loginOutOpenfire;
	 * null until onCreate runs.
	 */
	public static Context context;
	public NotificationManager manager;
	/**
	 * Notification id recorded by setType and compared in cancleNotice.
	 */
	private int mType;

	@Override
	public void onCreate() {
		LogUtil.d(TAG, "onCreate");
		super.onCreate();
		instance = this;
		// instance and context must be set before SERVER_DOMAIN and NotifierMsgDeal run, because
		// both read the context.
		context = this;
		// 创建网络工厂
		mHttpFactory = new HttpFactory();
		mNotifierMsgDeal = new NotifierMsgDeal(context);
		// 判断是电信 联通 移动
		SERVER_DOMAIN();
		// 数据初始化
		InitSettingData();
		// 初始化聊天表情
		initFaceMap();
		// 初始化加号菜单
		initPlusMap();
		// 创建崩溃日志捕获方法
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
		// 获得系统通知模块
		manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes notifications left from an earlier process; the public-module photo and voice
		// counts are then reset to zero and the photo path to empty.
		manager.cancelAll();
		PublicModuleUtil.setPhotoCount(this, 0);
		PublicModuleUtil.setVoiceCount(this, 0);
		PublicModuleUtil.setPhotoPath(this, "");
	}
	public static EduSunApp getInstance() {
		return instance;
	}

	/**
	 * The caller's context travels in obj, but handleMessage uses only what and the static
	 * application context; codes other than 0–3 do nothing.
	 */
	public static void sendHandler(Context context, int what) {
		Message msg = handler.obtainMessage();
		msg.obj = context;
		msg.what = what;
		msg.sendToTarget();
	}

	@SuppressLint("HandlerLeak")
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// A failure in connectOf or while building the dialog only prints a stack trace,
				// so the handler keeps working.
				try {
					MainActivity.connectOf(2); // 别的地方登录
					exit();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				kicked();
				break;
			case 2:
				Toast.makeText(
						context,
						context.getString(R.string.sdCard_not_available_can_not_download),
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(context,
						context.getString(R.string.lack_of_storage),
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	private static void exit() {
		// The dialog is shared through MainActivity's static field and created lazily on
		// MainActivity.ma; each setter below overwrites whatever kicked() or an earlier call
		// configured.
		if (MainActivity.mAppConfirmDialog == null) {
			MainActivity.mAppConfirmDialog = new ConfirmDialog(MainActivity.ma);
		}
		MainActivity.mAppConfirmDialog.setTitle("提示");
		MainActivity.mAppConfirmDialog.setContent("您的账号在其它地方登录,如非本人操作,请注意帐号安全!");
		MainActivity.mAppConfirmDialog.setConfirm_cancel("返回");
		MainActivity.mAppConfirmDialog.setConfirm_ok("重连");

		// Not cancelable, so the user has to choose one of the two buttons.
		MainActivity.mAppConfirmDialog.setCancelables(false);
		// 返回监听
		MainActivity.mAppConfirmDialog
				.setCancelListener(new ConfirmDialog.ConfirmCancelListener() {

					@Override
					public void onConfirmCancelClick() {
						// 设置系统时间到缓存中
						String time = String
								.valueOf(System.currentTimeMillis());
						// Back path: records the logout time, clears cached user data, turns off
						// auto-login, opens LoginActivity, shuts down the XMPP connection and
						// finishes MainActivity.
						DataCache.putCache(MainActivity.ma, "outTime", time);
						getInstance().deleteStaticDataFile();
						// 设置不自动登录
						new SharePreferenceUtil(MainActivity.ma,
								"UserLoginCon").setIsAutoLogin(false);
						Intent intent = new Intent(MainActivity.ma,
								LoginActivity.class);
						MainActivity.ma.startActivity(intent);
						loginOutOpenfire();
						MainActivity.ma.finish();

					}
				});
		// 确定监听
		MainActivity.mAppConfirmDialog
				.setOkListener(new ConfirmDialog.ConfirmOkListener() {

					@Override
					public void onConfirmOkClick() {
						// 设置系统时间到缓存中
						String time = String
								.valueOf(System.currentTimeMillis());
						// Reconnect path: records the time and starts XmppService again with
						// getIntent(false).
						DataCache.putCache(context, "outTime", time);
						context.startService(XmppService.getIntent(false));
					}
				});
		MainActivity.mAppConfirmDialog.show();

	}

	// 被踢
	private static void kicked() {
		if (MainActivity.mAppConfirmDialog == null) {
			MainActivity.mAppConfirmDialog = new ConfirmDialog(MainActivity.ma);
		}
		MainActivity.mAppConfirmDialog.setTitle("提示");
		MainActivity.mAppConfirmDialog.setContent("您已被群主踢出了群组");
		MainActivity.mAppConfirmDialog.setConfirm_cancel("返回");
		MainActivity.mAppConfirmDialog.setConfirm_ok("确定");

		MainActivity.mAppConfirmDialog.setCancelables(false);
		// 返回监听
		MainActivity.mAppConfirmDialog.setCancelListener(null);
		// 确定监听
		MainActivity.mAppConfirmDialog
				.setOkListener(new ConfirmDialog.ConfirmOkListener() {

					@Override
					public void onConfirmOkClick() {

					}
				});
		MainActivity.mAppConfirmDialog.show();

	}

	// 服务器地址的判断
	public static void SERVER_DOMAIN() {
		// Sets StaticValue.SERVER_DEFAULT from StaticValue.SERVER_DOMAIN. Wi-Fi picks index 0. On
		// mobile data, a non-roaming SIM whose operator code is in the listed set picks index 2, 1
		// or 0. No network, roaming, other network types or an unlisted code leave the current
		// default unchanged.
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		TelephonyManager mTelephony = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = mTelephony.getSimOperator();
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			int netType = info.getType();
			if (netType == ConnectivityManager.TYPE_WIFI) {
				StaticValue.SERVER_DEFAULT = StaticValue.SERVER_DOMAIN[0];
			} else if (netType == ConnectivityManager.TYPE_MOBILE) {
				if (mTelephony.isNetworkRoaming()) {
				} else if (operator != null) {
					if (operator.equals("46000") || operator.equals("46002")
							|| operator.equals("46007")) {
						// 移动卡
						StaticValue.SERVER_DEFAULT = StaticValue.SERVER_DOMAIN[2];
					} else if (operator.equals("46001")) {
						// 联通卡
						StaticValue.SERVER_DEFAULT = StaticValue.SERVER_DOMAIN[1];
					} else if (operator.equals("46003")) {
						// 电信卡
						StaticValue.SERVER_DEFAULT = StaticValue.SERVER_DOMAIN[0];
					}
				}
			}

		}
	}

	/**
	 * 初始化表情
	 */
	private void initFaceMap() {
		// Keys are the bracketed tokens as they appear in message text, and values are drawable
		// ids; 32 entries, f001 to f032.
		mFaceMap.put("[微笑]", R.drawable.f001);
		mFaceMap.put("[大笑]", R.drawable.f002);
		mFaceMap.put("[敬礼]", R.drawable.f003);
		mFaceMap.put("[啜泣]", R.drawable.f004);
		mFaceMap.put("[泪崩]", R.drawable.f005);
		mFaceMap.put("[鼓掌]", R.drawable.f006);
		mFaceMap.put("[生气]", R.drawable.f007);
		mFaceMap.put("[发火]", R.drawable.f008);
		mFaceMap.put("[惊讶]", R.drawable.f009);
		mFaceMap.put("[无语]", R.drawable.f010);
		mFaceMap.put("[崩溃]", R.drawable.f011);
		mFaceMap.put("[安慰]", R.drawable.f012);
		mFaceMap.put("[困惑]", R.drawable.f013);
		mFaceMap.put("[奋斗]", R.drawable.f014);
		mFaceMap.put("[汗]", R.drawable.f015);
		mFaceMap.put("[撇嘴]", R.drawable.f016);
		mFaceMap.put("[嘘]", R.drawable.f017);
		mFaceMap.put("[害羞]", R.drawable.f018);
		mFaceMap.put("[晕]", R.drawable.f019);
		mFaceMap.put("[调皮]", R.drawable.f020);

		mFaceMap.put("[上课]", R.drawable.f021);
		mFaceMap.put("[下课]", R.drawable.f022);
		mFaceMap.put("[考试]", R.drawable.f023);
		mFaceMap.put("[牛]", R.drawable.f024);
		mFaceMap.put("[胜利]", R.drawable.f025);
		mFaceMap.put("[握手]", R.drawable.f026);
		mFaceMap.put("[ok]", R.drawable.f027);
		mFaceMap.put("[100分]", R.drawable.f028);
		mFaceMap.put("[寒假]", R.drawable.f029);
		mFaceMap.put("[暑假]", R.drawable.f030);
		mFaceMap.put("[作业]", R.drawable.f031);
		mFaceMap.put("[家长会]", R.drawable.f032);
	}

	/**
	 * 初始化加号菜单
	 */
	private void initPlusMap() {
		plusIcon = ConstData.ChatTool.itemIcon;
		plusText = ConstData.ChatTool.itemText;
		// Runs for plusText's length, so itemIcon needs at least as many entries or plusIcon[i]
		// throws; each label is resolved from string resources once, here.
		for (int i = 0; i < plusText.length; i++) {
			mPlusMap = new HashMap<String, Object>();
			mPlusMap.put("plusIcon", plusIcon[i]);
			mPlusMap.put("plusText", getString(plusText[i]));
			mPlusList.add(mPlusMap);
		}
	}

	/**
	 * 获取聊天表情Map
	 * 
	 * @return mFaceMap or null
	 */
	public Map<String, Integer> getFaceMap() {
		// Callers must handle null, which is returned instead of an empty map.
		return mFaceMap.isEmpty() ? null : mFaceMap;
	}

	/**
	 * 获取聊天加号菜单的List
	 * 
	 * @return mPlusList or null
	 */
	public List<Map<String, Object>> getPlusList() {
		return mPlusList.isEmpty() ? null : mPlusList;
	}

	/**
	 * 数据初始化
	 */
	private void InitSettingData() {
		// 初始化是否启用声音
		String isSound = DataCache.getCache(this, "isSound");
		// The default "1" is written only when the cached value equals the empty string, so a
		// stored "0" survives restarts.
		if ("".equals(isSound)) {
			DataCache.putCache(this, "isSound", "1");
		}

		// 初始化是否启用震动
		String isVibration = DataCache.getCache(this, "isVibration");
		if ("".equals(isVibration)) {
			DataCache.putCache(this, "isVibration", "1");
		}
	}

	public boolean getScroll() {
		return isScroll;
	}

	public void setScroll(boolean isscroll) {
		isScroll = isscroll;
	}

	/**
	 * 方法名：deleteStaticDataFile() 功能描述：删除用户静态文件
	 */
	public void deleteStaticDataFile() {
		// Clears the in-memory StaticData singleton first, then deletes its SharedPreferences XML
		// under the app data directory; the delete result is not checked.
		StaticData.getInstance().clearInstance();
		File staticPath = new File("/data/data/" + getPackageName().toString()
				+ "/shared_prefs/" + "StaticData.xml");
		if (staticPath.exists()) {
			LogUtil.d(TAG, "删除静态文件！");
			staticPath.delete();
		}
	}

	/**
	 * 方法名：deleteMsgCache() 功能描述：删除用户消息缓存文件
	 */
	public void deleteMsgCache() {
		// 删除消息缓存的数据
		File msgPath = new File("/data/data/" + getPackageName().toString()
				+ "/shared_prefs/" + "sp_msg"
				+ StaticData.getInstance().getUserID() + ".xml");
		// The file name embeds the current user id, so call this while StaticData still holds that
		// user, that is, before deleteStaticDataFile.
		if (msgPath.exists()) {
			msgPath.delete();
		}
	}

	/**
	 * 方法名：loginOutOpenfire() 功能描述：关闭openfire连接并停止服务
	 */
	public static void loginOutOpenfire() {
		// Closes the XMPP connection before stopping the service; it uses the static context, so
		// the static dialog listeners can call it.
		XmppService.xmppClose();
		context.stopService(XmppService.getIntent(false));
	}

	public NotificationManager getManager() {
		return manager;
	}

	/**
	 * @param mType
	 *            the mType to set
	 */
	public void setType(int mType) {
		this.mType = mType;
	}

	/**
	 * @return the mType
	 */
	public int getType() {
		return mType;
	}

	/**
	 * 清除通知栏消息提示
	 */
	public void cancleNotice(int type) {
		// Cancels notification id type only when it equals the id recorded through setType;
		// otherwise nothing is removed.
		if (mType == type)
			manager.cancel(type);
	}
}
