/*
 * Sends the login and password-reset HTTP requests and turns each response into a Handler message
 * whose what is one of the MSG_ codes. After a login succeeds, getUserInfo starts a background
 * thread that asks the XMPP server for its time and stores it in the current user's database. That
 * thread then fetches the profile, caches it, saves it, syncs it and joins the chat rooms.
 * getUserInfo posts nothing to the handler; a failure only resets the StaticData flags.
 * getServerTime and getServerDataVersion read the user ID and domain from StaticData, so
 * SaveLoginInfo.saveLoginXMPP must have filled them in first.
 */
package com.drarano.android.login;

import android.os.Handler;
import android.os.Message;

import com.drarano.data.StaticData;
import com.drarano.db.DbUtil;
import com.drarano.httpclient.RequestListener;
import com.drarano.httpclient.ResponseBean;
import com.drarano.iq.AsyTimeIQ;
import com.drarano.iq.DataversionIQ;
import com.drarano.servicesImpl.TBServiceImpl;
import com.drarano.servicesImpl.UserInfoImpl;
import com.drarano.servicesImpl.XmppMsgDeal;
import com.drarano.servicesImpl.XmppService;
import com.drarano.util.AllUtill;
import com.drarano.util.LogUtil;
import com.drarano.xml.bean.LOGIN;
import com.drarano.xml.bean.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

/**
 * 提取登录请求到此
 * 
 */
public class LoginHelper {
	public static final int MSG_FAIL = 102; // 登录失败
	public static final int MSG_SUCCESS = 101; // 登录成功
	public static final int MSG_OTHER = 103; // 其他错误
	public static final int MSG_START = 105; // 开始提交
	public static final int MSG_USER = 104; // 多个用户
	/**
	 * Receives every result from login and findAchangPassword; the no-argument constructor leaves
	 * it unset.
	 */
	private Handler handler;
	/**
	 * Written by the getUserInfo worker thread and read on that same thread.
	 */
	private String asyTime;// 同步时间
	/**
	 * Parsed with Integer.parseInt before it is stored, so "0" is passed to updateStatus as the
	 * int 0.
	 */
	private String synTag ="0";// 同步时间标记

	public LoginHelper() {
		
	}

	public LoginHelper(Handler handler) {
		this.handler = handler;
	}

	/**
	 * 请求登录
	 * 
	 */
	public void login(String name, String password) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("LONA", name);
		// Only the request copy is Base64-encoded; the caller keeps the plain password.
		param.put("PWD", AllUtill.base64Encode(password));
		RequestListener<ResponseBean> listener = new RequestListener<ResponseBean>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(ResponseBean bean) {
				String returnMsg = bean.errorMsg;
				Message msg = handler.obtainMessage();
				// An empty errorMsg means a response arrived; any other text is a transport error
				// and is sent as MSG_OTHER with that text in obj.
				if (returnMsg.equals("")) {
					LOGIN login = bean.resolveToObject(LOGIN.class);
					// RET arrives as text here, so success means the exact string "0". Both
					// outcomes carry the LOGIN object, so the receiver can read the server's reply
					// either way.
					if ("0".equals(login.getRET())) {
						msg.obj = login;
						msg.what = MSG_SUCCESS;
					} else {
						msg.obj = login;
						msg.what = MSG_FAIL;

					}
				} else {
					msg.obj = returnMsg;
					msg.what = MSG_OTHER;
				}
				handler.sendMessage(msg);
			}

		};
		EduSunApp.getInstance().mHttpFactory.helper(param, listener, "EDU10011");

	}

	/**
	 * 登录成功后 获取服务器时间，获取个人信息，加入所有班级聊天，获取班级信息
	 */
	public void getUserInfo() {
		// 获取服务器时间
		Thread myThread = new Thread() {// 创建子线程
			@Override
			public void run() {
				try {
					// If this throws, the trace is printed and asyTime keeps its earlier value, so
					// the emptiness check below decides whether sync goes on.
					asyTime = getServerTime();
				} catch (Exception e1) {
					e1.printStackTrace();
				}

				if (asyTime != null && !asyTime.equals("")) {// 不为空值
					// 第一次登录插入服务器时间用于第一次更新
					DbUtil.getDatabase(null, StaticData.getInstance().getUserID())
							.updateStatus(0, Integer.parseInt(synTag), asyTime);
					// 获取个人信息
					UserInfoImpl nuif = new UserInfoImpl(EduSunApp.context);
					// A blocking fetch, which is why it runs on this worker thread and not on the
					// UI thread.
					UserInfo userinfo = nuif.getUserInfo(StaticData.getInstance().getUserID());
					if (userinfo != null) {// 返回信息不为空
						String errMsg = userinfo.getErrMsg();
						// An empty error text means the profile was fetched.
						if (!"".equals(errMsg)) {// 获取个人信息失败
							LogUtil.d("同步》》》》》", "获取个人信息fail");
							// Each failure path sets the same three flags: isSuccess false,
							// isTbing false and isFirst true.
							StaticData.isSuccess = false;
							StaticData.isTbing = false;
							StaticData.isFirst = true;
						} else {
							LogUtil.d("同步》》》》》", "获取个人信息success");
							// The profile is cached for the XMPP layer, then its type and name go
							// to StaticData, then it is synced before the rooms are joined.
							XmppMsgDeal.getInstance(EduSunApp.context).xmppDataCache.setMyUserInfo(userinfo);
							new SaveLoginInfo().saveLoginUser(userinfo);
							new TBServiceImpl(EduSunApp.context).TBUserInfo();
							// 自动加入所有聊天的群
							XmppService.JoinRoom();
						}
					} else {
						LogUtil.d("同步》》》》》", "获取个人信息fail");
						StaticData.isSuccess = false;
						StaticData.isTbing = false;
						StaticData.isFirst = true;
					}

				} else {
					LogUtil.d("同步》》》》》", "获取服务器时间失败");
					StaticData.isSuccess = false;
					StaticData.isTbing = false;
					StaticData.isFirst = true;
				}
			}
		};
		// Returns at once; the outcome shows only through the StaticData flags and caches.
		myThread.start();// 启动线程

	}

	/**
	 * 找回,修改密码
	 * 
	 */
	public void findAchangPassword(final String type, String mobile, String code, String newPassword, String id) {

		Map<String, String> param = new HashMap<String, String>();
		param.put("TYPE", type);
		param.put("MBL", mobile);
		param.put("YZM", code);
		param.put("NPWD", AllUtill.base64Encode(newPassword));
		param.put("UID", id);
		RequestListener<ResponseBean> listener = new RequestListener<ResponseBean>() {

			@Override
			public void onStart() {
				// Type "1" updates personal data, so it sends no start message.
				if (!"1".equals(type)) {
					handler.sendEmptyMessage(MSG_START);
				}

			}

			@Override
			public void onComplete(ResponseBean bean) {

				String returnMsg = bean.errorMsg;

				if (returnMsg.equals("")) {
					Return re = bean.resolveToObject(Return.class);
					if (re.getRET() == 0) {
						if (!"1".equals(type)) {// type为1，修改个人信息时调用
							handler.sendEmptyMessage(MSG_SUCCESS);
						} else { // 修改个人信息返回数据
							Message msg = handler.obtainMessage();
							msg.what = MSG_SUCCESS;
							// For type "1", success returns the updated account list, and arg1 = 1
							// tells the receiver which kind of call replied.
							msg.obj = re.getUSERS();
							if ("1".equals(type)) {
								msg.arg1 = 1;
							}
							handler.sendMessage(msg);
						}
					} else {
						Message msg = handler.obtainMessage();
						msg.what = MSG_FAIL;
						// A server rejection and a transport error both arrive as MSG_FAIL with a
						// String in obj: the server's MSG in one case, errorMsg in the other.
						msg.obj = re.getMSG();
						if ("1".equals(type)) {
							msg.arg1 = 1;
						}
						handler.sendMessage(msg);
					}
				} else {
					Message msg = handler.obtainMessage();
					msg.what = MSG_FAIL;
					msg.obj = returnMsg;
					if ("1".equals(type)) {
						msg.arg1 = 1;
					}
					handler.sendMessage(msg);
				}

			}

		};
		EduSunApp.getInstance().mHttpFactory.helper(param, listener, "EDU10005");
	}

	/**
	 * 获取服务器时间 用于同步
	 * 
	 * @throws Exception
	 */
	public String getServerTime() throws Exception {

		String reply = null;
		// 创建同步的iq
		AsyTimeIQ_Send iq = new AsyTimeIQ_Send();
		iq.setType(IQ.Type.GET);
		String name = StaticData.getInstance().getUserID() + "@" + StaticData.getInstance().GetDM();
		iq.setTo(name);

		// The collector is registered before the packet is sent, so a fast reply cannot be missed.
		PacketCollector collector = XmppService.getConnection().createPacketCollector(
				new PacketIDFilter(iq.getPacketID()));
		Packet packet;
		try {
			XmppService.getConnection().sendPacket(iq);
			// Blocks until the matching reply or Smack's reply timeout; a timeout yields null.
			packet = collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
		} finally {
			// Runs even if sending throws, so the collector is always removed from the connection.
			collector.cancel();
		}

		if (packet != null && packet.getError() == null) {
			// Relies on a provider that parses jabber:iq:time replies into AsyTimeIQ.
			AsyTimeIQ time = (AsyTimeIQ) packet;
			// Only the first 'T' becomes a space, so a stamp of the form dateTtime becomes "date
			// time".
			reply = time.getUtc().replaceFirst("T", " ");
		}
		// null means there was no reply, or the server answered with an error.
		return reply;
	}

	/**
	 * 获取服务器数据版本
	 * 
	 * @throws Exception
	 */
	public String getServerDataVersion() throws Exception {

		String reply = null;
		// 创建同步的iq
		DataversionIQSend iq = new DataversionIQSend();
		iq.setType(IQ.Type.GET);
		String name = StaticData.getInstance().getUserID() + "@" + StaticData.getInstance().GetDM();
		iq.setTo(name);

		PacketCollector collector = XmppService.getConnection().createPacketCollector(
				new PacketIDFilter(iq.getPacketID()));
		Packet packet;
		try {
			XmppService.getConnection().sendPacket(iq);
			packet = collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
		} finally {
			collector.cancel();
		}

		if (packet != null && packet.getError() == null) {
			DataversionIQ time = (DataversionIQ) packet;
			// Same exchange as getServerTime, but it returns the version field of the reply.
			reply = time.getVersion();
		}
		return reply;
	}

	/**
	 * Reply shape for EDU10005: RET 0 means success, MSG holds the server's text, and USERS holds
	 * the accounts returned for type "1". MSG starts as an empty string.
	 */
	public class Return {
		private int RET;
		private String MSG = "";

		private List<LOGIN.USERS> USERS = null;

		public int getRET() {
			return RET;
		}

		public void setRET(int rET) {
			RET = rET;
		}

		public String getMSG() {
			return MSG;
		}

		public void setMSG(String mSG) {
			MSG = mSG;
		}

		public List<LOGIN.USERS> getUSERS() {
			return USERS;
		}

		public void setUSERS(List<LOGIN.USERS> uSERS) {
			USERS = uSERS;
		}

	}

	/**
	 * Serialises as a GET with an empty query element in the jabber:iq:time namespace.
	 */
	public class AsyTimeIQ_Send extends IQ {

		@Override
		public String getChildElementXML() {
			StringBuffer msgContext = new StringBuffer("");
			msgContext.append("<query xmlns=").append("\"jabber:iq:time\"").append("/>");
			return msgContext.toString();
		}
	}

	/**
	 * Serialises as a GET with an empty query element in the jabber:iq:dataversion namespace.
	 */
	public class DataversionIQSend extends IQ {

		@Override
		public String getChildElementXML() {
			StringBuffer msgContext = new StringBuffer("");
			msgContext.append("<query xmlns=").append("\"jabber:iq:dataversion\"").append("/>");
			return msgContext.toString();
		}
	}
}
