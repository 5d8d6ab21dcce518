/*
 * Fetches and updates user profile data in three ways: a synchronous web-service call wrapped in
 * an MSGHeader, HTTP requests through the application's mHttpFactory whose outcome is posted to a
 * Handler, and blocking XMPP IQ exchanges on the shared XmppService connection. Each XMPP method
 * sends a custom IQ, then waits on a PacketCollector filtered by that packet's ID and maps the
 * reply into UserInfo or MyRoomIQ. The roster and room queries store their results in the
 * xmppDataCache of the XmppMsgDeal singleton instead of returning them. The Handler-based methods
 * return at once, and their result arrives later as a Message whose what is one of the codes
 * declared here.
 */
package com.drarano.servicesImpl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.drarano.android.R;
import com.drarano.android.login.EduSunApp;
import com.drarano.data.StaticData;
import com.drarano.httpclient.RequestListener;
import com.drarano.httpclient.ResponseBean;
import com.drarano.iq.MyRoomIQ;
import com.drarano.iq.MyVcardIQ;
import com.drarano.util.RosterHelper;
import com.drarano.webservice.WebFactory;
import com.drarano.xml.bean.ChInfo;
import com.drarano.xml.bean.ClassInfo;
import com.drarano.xml.bean.ClassMemberInfo;
import com.drarano.xml.bean.MSGHeader;
import com.drarano.xml.bean.UIResp;
import com.drarano.xml.bean.UserInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

public class UserInfoImpl {

	/**
	 * Used only to resolve localized text from R.string for failure results.
	 */
	private Context mContext;
	/**
	 * Success and failure pairs for Message.what: 101/102 for fetching info, 103/104 for changing
	 * info, 105/106 for the login-name check.
	 */
	public static final int GET_INFOMSG_SUCCESS = 101;
	public static final int GET_INFOMSG_FAIL = 102;
	public static final int SET_INFOMSG_SUCCESS = 103;
	public static final int SET_INFOMSG_FAIL = 104;
	public static final int SET_LOGINNAME_SUCCESS = 105;
	public static final int SET_LOGINNAME_FAIL = 106;

	public UserInfoImpl(Context context) {
		this.mContext = context;
	}

	/**
	 * Builds a UIReq body with XML-escaped UTP and UID under business code EI1007 and sends it
	 * with the current user's ID in the header. It blocks until the web call returns, and anything
	 * the call throws propagates to the caller.
	 */
	public Object getUserInfo(String UTP, String UID) throws Exception {
		String bCode = "EI1007";
		StringBuffer msgContext = new StringBuffer("");
		msgContext.append("<UIReq>");
		msgContext.append("<BODY>");
		msgContext.append("<UTP>" + StringUtils.escapeForXML(UTP) + "</UTP>");
		msgContext.append("<UID>" + StringUtils.escapeForXML(UID) + "</UID>");
		msgContext.append("</BODY>");
		msgContext.append("</UIReq>");

		MSGHeader msgHeader = new MSGHeader();
		msgHeader.setBCode(bCode);
		msgHeader.setUId(StaticData.getInstance().getUserID());
		msgHeader.setCnxt(msgContext.toString());
		WebFactory webFactory = new WebFactory();
		msgHeader = webFactory.getWebInterface().getWebService(msgHeader);
		return uiResp(msgHeader);
	}

	/**
	 * Returns either the first parsed response element or a String message, so callers must check
	 * the runtime type.
	 */
	private Object uiResp(MSGHeader msgHeader) {
		Object resp = null;
		if (msgHeader == null) {
			return mContext.getString(R.string.getinfo);
		}

		// A reply is accepted only if it echoes EI1007 with ApId "5" and Ack "2". Any other reply
		// falls through and yields null.
		if (msgHeader.getBCode().equals("EI1007")					// 返回业务号
				&& msgHeader.getApId().equals("5")
				&& msgHeader.getAck().equals("2")) {
			// RtCode "0" means success. A success with an empty or null response list still counts
			// as a failure.
			if (msgHeader.getRtCode().equals("0")) {
				List<?> list = msgHeader.getResponList();
				if (list != null && list.size() > 0) {
					return list.get(0);
				} else {
					return mContext.getString(R.string.exp_tip);
				}
			} else {
				return msgHeader.getRtMsg();
			}
		}

		return resp;
	}

	/**
	 * 获取用户信息
	 */
	public void getUserInfo(final Handler handler, String id) {
		// The only parameter is the user ID, sent under request code EDU10012.
		Map<String, String> param = new HashMap<String, String>();
		param.put("UID", id);

		// 开始获取用户
		RequestListener<ResponseBean> listener = new RequestListener<ResponseBean>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(ResponseBean bean) {
				String returnMsg = bean.errorMsg;
				Message msg = handler.obtainMessage();

				// An empty errorMsg marks transport success. This relies on errorMsg never being
				// null.
				if (returnMsg.equals("")) {
					// On success, obj carries the parsed UIResp bean, not a String.
					msg.obj = bean.resolveToObject(UIResp.class);
					msg.what = GET_INFOMSG_SUCCESS;
				} else {
					msg.obj = mContext.getString(R.string.getinfo);
					msg.what = GET_INFOMSG_FAIL;
				}
				handler.sendMessage(msg);
			}
		};
		EduSunApp.getInstance().mHttpFactory.helper(param, listener,
				"EDU10012");
	}

	/**
	 * @param handler
	 * @param info
	 *            UserInfo对象
	 * @param opt
	 *            0 为修改签名 1为修改头像 2为修改资料
	 */
	public void changeUserInfo(final Handler handler, UserInfo info,
			ChInfo chinfo, String loginname, final String opt) {
		// Every key is sent even when its value is null, so the server receives the full profile
		// on each change.
		Map<String, String> param = new HashMap<String, String>();
		param.put("UID", info.getId());
		param.put("USNA", info.getName());
		param.put("BHD", info.getBirthday());
		param.put("EMA", info.getEmail());
		param.put("TEL", info.getMobile());
		// Sex is an int turned into text, for example 2 becomes "2".
		param.put("GEND", info.getSex() + "");
		param.put("SIGN", info.getSignature());
		param.put("HPU", info.getPhotoUrl());
		param.put("TYPE", opt);
		param.put("LONA", loginname);
		// Without child info, the four child keys are still sent as empty strings.
		if (chinfo != null) {
			param.put("CID", chinfo.getChilId());
			param.put("CNAM", chinfo.getChName());
			param.put("CBHD", chinfo.getChBir());
			param.put("CGEN", chinfo.getChSex());
		} else {
			param.put("CID", "");
			param.put("CNAM", "");
			param.put("CBHD", "");
			param.put("CGEN", "");
		}

		RequestListener<ResponseBean> listener = new RequestListener<ResponseBean>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(ResponseBean bean) {
				String returnMsg = bean.errorMsg;
				Message msg = handler.obtainMessage();
				if (returnMsg.equals("")) {
					RET ReturnCode = bean.resolveToObject(RET.class);
					// RET "0" means the change was accepted. The opt value only picks the message
					// text, so an opt outside "0" to "2" leaves obj null while what is still set.
					if ("0".equals(ReturnCode.getRet())) {
						if ("0".equals(opt)) {
							msg.obj = "修改签名成功！";
						} else if ("1".equals(opt)) {
							msg.obj = "修改头像成功！";
						} else if ("2".equals(opt)) {
							msg.obj = "修改资料成功！";
						}

						msg.what = SET_INFOMSG_SUCCESS;
					} else {
						if ("0".equals(opt)) {
							msg.obj = "修改签名失败！";
						} else if ("1".equals(opt)) {
							msg.obj = "修改头像失败！";
						} else if ("2".equals(opt)) {
							msg.obj = "修改资料失败！";
						}

						msg.what = SET_INFOMSG_FAIL;
					}

				} else {
					// A transport-level error gets one generic text, whatever the opt value.
					msg.obj = "修改失败！";
					msg.what = SET_INFOMSG_FAIL;
				}
				handler.sendMessage(msg);
			}
		};
		EduSunApp.getInstance().mHttpFactory.helper(param, listener,
				"EDU10013");

	}

	/**
	 * 检查登录名是否已存在
	 */
	public void isSameLoginName(final Handler handler, String loginName) {
		Map<String, String> param = new HashMap<String, String>();
		// Sent under request code EDU10014.
		param.put("LONA", loginName);

		RequestListener<ResponseBean> listener = new RequestListener<ResponseBean>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(ResponseBean bean) {
				String returnMsg = bean.errorMsg;
				Message msg = handler.obtainMessage();
				if (returnMsg.equals("")) {
					RET ReturnCode = bean.resolveToObject(RET.class);
					// RET "0" means the name is free. The success message carries no obj.
					if ("0".equals(ReturnCode.getRet())) {
						msg.what = SET_LOGINNAME_SUCCESS;
					} else {
						msg.obj = "登录名已存在,请重新输入！";
						msg.what = SET_LOGINNAME_FAIL;
					}

				} else {
					msg.obj = "登录名验证失败！";
					msg.what = SET_LOGINNAME_FAIL;
				}
				handler.sendMessage(msg);
			}
		};

		EduSunApp.getInstance().mHttpFactory.helper(param, listener, "EDU10014");
	}

	/**
	 * 获取用户的名片信息
	 * 
	 * @param userId
	 */
	public UserInfo getUserInfo(String userId) {
		// Blocks for up to Smack's reply timeout. It returns null when no reply arrives or the
		// vCard has no user type. It sets errMsg when the reply is an XMPP error or any step
		// throws. Otherwise it returns a filled UserInfo.
		UserInfo userInfo = new UserInfo();
		VcardInfoIQ vcardInfoIQ = new VcardInfoIQ();
		try {
			vcardInfoIQ.setType(IQ.Type.GET);
			vcardInfoIQ.setTo(userId + "@" + StaticData.getInstance().GetDM());
			// The collector is registered before sending so a fast reply is not lost. cancel in
			// finally unregisters it even if sendPacket throws.
			PacketCollector pc = XmppService.getConnection()
					.createPacketCollector(
							new PacketIDFilter(vcardInfoIQ.getPacketID()));
			Packet response;
			try {
				XmppService.getConnection().sendPacket(vcardInfoIQ);
				response = pc.nextResult(SmackConfiguration
						.getPacketReplyTimeout()); // 这个方法会阻塞
			} finally {
				pc.cancel();
			}

			if (response == null) {
				userInfo = null;
			} else if (response.getError() != null) {
				userInfo.setErrMsg(response.getError().toXML());
			} else {
				MyVcardIQ vcardIQ = (MyVcardIQ) response;
				// The ID is the JID part before the last "@", for example "u1@host" gives "u1".
				userInfo.setId(vcardIQ.getFrom().substring(0,
						vcardIQ.getFrom().lastIndexOf("@")));
				userInfo.setName(vcardIQ.getMyName());
				userInfo.setPhotoUrl(vcardIQ.getHeadProUrl());

				if (vcardIQ.getUserTyper() == null) {
					userInfo = null;
				} else {
					// A non-numeric user type throws here and ends in the outer catch with the
					// generic error message.
					userInfo.setUserType(Integer.parseInt(vcardIQ.getUserTyper()));
					// A missing, empty or non-numeric sex is stored as 0.
					if (vcardIQ.getSex() == null || vcardIQ.getSex().equals("")) {
						userInfo.setSex(0);
					} else {
						try {
							userInfo.setSex(Integer.parseInt(vcardIQ.getSex()));
						} catch (Exception e) {
							userInfo.setSex(0);
						}
					}

					userInfo.setSignature(vcardIQ.getSignature());
					userInfo.setEmail(vcardIQ.getEmail());
					if ("".equals(vcardIQ.getBirthday())
							|| vcardIQ.getBirthday() == null) {
						userInfo.setBirthday(vcardIQ.getBirthday());
					} else {
						userInfo.setBirthday(vcardIQ.getBirthday());
					}

					userInfo.setMobile(vcardIQ.getTel());
					userInfo.setSchoolId(vcardIQ.getSchId());
					userInfo.setRelation(vcardIQ.getoName());
					userInfo.setRemark(vcardIQ.getRemark());
					userInfo.setSchName(vcardIQ.getSchName());
					List<ChInfo> listchinfo = vcardIQ.getChList();
					// Null child birthdays are replaced with "", so callers see empty strings
					// instead of null.
					if (listchinfo != null) {
						for (int i = 0; i < listchinfo.size(); i++) {
							String birthday = listchinfo.get(i).getChBir();
							if (birthday == null || "".equals(birthday))
								listchinfo.get(i).setChBir("");
							else {
								listchinfo.get(i).setChBir(birthday);
							}
						}
					}

					userInfo.setChInfoList(vcardIQ.getChList());
				}
			}

		} catch (Exception e) {

			userInfo.setErrMsg("获取名片失败");

		}
		return userInfo;
	}

	/**
	 * 修改XMPP名片资料描述的动态属性
	 */
	public UserInfo userInfoUpdate(UserInfo userInfo) {
		// Sends the whole profile as a vCard SET to the current user's own JID and blocks for the
		// reply. It returns the same object on success, null on timeout, and the object with
		// errMsg set on an XMPP error. Exceptions from the send are not caught.
		StringBuffer body = new StringBuffer("");

		body.append("<ONAME>" + StringUtils.escapeForXML(userInfo.getRelation()) + "</ONAME>");
		// Sex code 1 is sent as "男" and 2 as "女". Any other value sends an empty element.
		if (userInfo.getSex() == 1) {
			body.append("<SEX>" + "男" + "</SEX>");
		} else if (userInfo.getSex() == 2) {
			body.append("<SEX>" + "女" + "</SEX>");
		} else {
			body.append("<SEX>" + "" + "</SEX>");
		}
		body.append("<TEL>" + StringUtils.escapeForXML(userInfo.getMobile()) + "</TEL>");
		body.append("<EMAIL>" + StringUtils.escapeForXML(userInfo.getEmail()) + "</EMAIL>");
		body.append("<BIRTHDAY>" + StringUtils.escapeForXML(userInfo.getBirthday()) + "</BIRTHDAY>");
		body.append("<SIGNATURE>" + StringUtils.escapeForXML(userInfo.getSignature()) + "</SIGNATURE>");
		body.append("<HEADPROURL>" + StringUtils.escapeForXML(userInfo.getPhotoUrl()) + "</HEADPROURL>");

		body.append("<REMARK>" + StringUtils.escapeForXML(userInfo.getRemark()) + "</REMARK>");
		body.append("<MYNAME>" + StringUtils.escapeForXML(userInfo.getName()) + "</MYNAME>");
		body.append("<USERTYPE>" + userInfo.getUserType() + "</USERTYPE>");
		// School fields go out only for user type 2, and each one only when it is non-empty.
		if (userInfo.getUserType() == 2) {
			if (userInfo.getSchoolId() != null
					&& !userInfo.getSchoolId().equals("")) {
				body.append("<SCHID>" + StringUtils.escapeForXML(userInfo.getSchoolId()) + "</SCHID>");
			}

			if (userInfo.getSchName() != null
					&& !userInfo.getSchName().equals("")) {
				body.append("<SCHNAME>" + StringUtils.escapeForXML(userInfo.getSchName()) + "</SCHNAME>");
			}
		}

		// The child list is serialized only for user type 3.
		if (userInfo.getUserType() == 3) {
			if (userInfo.getChInfoList() != null) {
				body.append(userInfo.genChInfoListToXml(userInfo
						.getChInfoList()));
			}
		}

		VcardInfoIQ vcardInfoIQ = new VcardInfoIQ();
		vcardInfoIQ.setBody(body);
		vcardInfoIQ.setType(IQ.Type.SET);
		vcardInfoIQ.setTo(StaticData.getInstance().getUserID() + "@"
				+ StaticData.getInstance().GetDM());
		PacketCollector pc = XmppService.getConnection().createPacketCollector(
				new PacketIDFilter(vcardInfoIQ.getPacketID()));
		Packet response;
		try {
			XmppService.getConnection().sendPacket(vcardInfoIQ);
			response = pc.nextResult(SmackConfiguration
					.getPacketReplyTimeout()); // 这个方法会阻塞
		} finally {
			pc.cancel();
		}
		if (response == null) {
			userInfo = null;
		} else if (response.getError() != null) {
			userInfo.setErrMsg(response.getError().toXML());
		}
		return userInfo;
	}

	/**
	 * 查询我的花名册好友列表
	 * 
	 * @throws Exception
	 */
	public void queryMyRosterInfo() throws Exception {
		// Rebuilds three cached lists from the roster: classes taken from group names, membership
		// pairs of class and member, and one UserInfo per roster entry.
		Roster roster = XmppService.getConnection().getRoster();
		List<ClassInfo> list_classinfo = new ArrayList<ClassInfo>();
		List<UserInfo> list_userinfo = new ArrayList<UserInfo>();
		List<ClassMemberInfo> list_classmemberinfo = new ArrayList<ClassMemberInfo>();
		// 获取部分 班级群信息
		Collection<RosterGroup> rosterGroups = roster.getGroups();
		Iterator<RosterGroup> it_group = rosterGroups.iterator();
		while (it_group.hasNext()) {
			ClassInfo classinfo = new ClassInfo();
			RosterGroup classs = it_group.next();
			String name = classs.getName();
			// A group name "c01#Grade One" gives id "c01" and name "Grade One". A name with no "#"
			// keeps the whole name as the id and an empty name.
			if (name.contains("#")) {
				classinfo.setId(name.split("#")[0]);
				classinfo.setName(name.split("#")[1]);
			} else {
				classinfo.setId(name.split("#")[0]);
				classinfo.setName("");
			}
			// Groups whose id starts with "sgcs" are left out of the class list, but their members
			// are still recorded below.
			if (!classinfo.getId().startsWith("sgcs")) {
				list_classinfo.add(classinfo);
			}
			List<RosterEntry> rosterEntries = RosterHelper.getEntriesByGroup(
					roster, classs.getName());
			for (RosterEntry entry : rosterEntries) {
				ClassMemberInfo classmeminfo = new ClassMemberInfo();
				classmeminfo.setMemberId(entry.getUser().substring(0,
						entry.getUser().lastIndexOf("@")));
				// The class ID is the same prefix before "#" that was used for the group's id.
				classmeminfo.setClassId(classs.getName().split("#")[0]);
				list_classmemberinfo.add(classmeminfo);
			}

		}
		// 获取     他的好友   返回 信息
		for (Iterator<RosterEntry> it = RosterHelper.getAllEntries(roster).iterator(); it.hasNext();) {
			UserInfo userinfo = new UserInfo();
			RosterEntry entry = it.next();
			// 设置userId
			userinfo.setId(entry.getUser().substring(0,
					entry.getUser().lastIndexOf("@")));
			list_userinfo.add(userinfo);
		}

		XmppMsgDeal.getInstance(EduSunApp.context).xmppDataCache
				.setClassInfos(list_classinfo);
		XmppMsgDeal.getInstance(EduSunApp.context).xmppDataCache
				.setClassMemberInfos(list_classmemberinfo);
		UserInfo myInfo = new UserInfo();
		myInfo = XmppMsgDeal.getInstance(EduSunApp.context).xmppDataCache
				.getMyUserInfo();
		// The cached profile of the logged-in user is appended last, so the stored user list also
		// contains the current user.
		list_userinfo.add(myInfo);
		XmppMsgDeal.getInstance(EduSunApp.context).xmppDataCache
				.setUserInfos(list_userinfo);

	}

	/**
	 * 获取我的群资料信息
	 * 
	 * @throws Exception
	 */
	public void queryMyRoomInfo() throws Exception {
		// The cache is updated only when a reply arrives without an error. On timeout or error the
		// previous group infos stay in place.
		GetRoomIQ getRoomIQ = new GetRoomIQ();
		getRoomIQ.setType(IQ.Type.GET);
		PacketCollector connection1 = XmppService.getConnection()
				.createPacketCollector(
						new PacketIDFilter(getRoomIQ.getPacketID()));
		Packet response1;
		try {
			XmppService.getConnection().sendPacket(getRoomIQ);
			response1 = connection1.nextResult(SmackConfiguration
					.getPacketReplyTimeout());
		} finally {
			connection1.cancel();
		}
		if (response1 != null && response1.getError() == null) {
			// The cast requires the reply to have been parsed into a MyRoomIQ.
			MyRoomIQ myRoomIQResult = (MyRoomIQ) response1;
			XmppMsgDeal.getInstance(EduSunApp.context).xmppDataCache.setGroupInfos(myRoomIQResult.getGroupInfos());

		}
	}

	/**
	 * Same exchange as queryMyRoomInfo, but it returns the reply instead of caching it. Timeout
	 * and error replies both give null.
	 */
	public MyRoomIQ getRoomInfo() throws Exception {
		GetRoomIQ getRoomIQ = new GetRoomIQ();
		getRoomIQ.setType(IQ.Type.GET);
		PacketCollector connection1 = XmppService.getConnection()
				.createPacketCollector(
						new PacketIDFilter(getRoomIQ.getPacketID()));
		Packet response1;
		try {
			XmppService.getConnection().sendPacket(getRoomIQ);
			response1 = connection1.nextResult(SmackConfiguration
					.getPacketReplyTimeout());
		} finally {
			connection1.cancel();
		}
		if (response1 == null) {
		} else if (response1.getError() != null) {
			response1 = null;
		}
		return (MyRoomIQ) response1;
	}

	/**
	 * 查询群信息IQ
	 * 
	 */
	private class GetRoomIQ extends IQ {
		/**
		 * Emits an empty query in the jabber:iq:room namespace. Smack wraps it in the iq element
		 * with the type and ID set by the caller.
		 */
		@Override
		public String getChildElementXML() {

			StringBuffer msgContext = new StringBuffer("");

			msgContext.append("<query xmlns=").append("\"jabber:iq:room\"")
					.append(">").append("</query>");
			return msgContext.toString();
		}
	}


	/**
	 * Produces a self-closing vcard-temp element with no content.
	 */
	public class GetMyVcardIQ extends IQ {
		@Override
		public String getChildElementXML() {

			StringBuffer msgContext = new StringBuffer("");
			msgContext.append("<vCard xmlns=").append("\"vcard-temp\"");
			msgContext.append("/>");
			return msgContext.toString();
		}
	}

	/**
	 * Holds the single RET code parsed from an HTTP response. Both callers treat "0" as success.
	 */
	public class RET {
		private String RET;

		public String getRet() {
			return RET;
		}

		public void setRet(String ret) {
			this.RET = ret;
		}
	}

	/**
	 * Carries an optional body of vCard fields. It is sent without a body for GET and with the
	 * built field list for SET.
	 */
	private class VcardInfoIQ extends IQ {

		private StringBuffer body = null;

		public void setBody(StringBuffer body) {
			this.body = body;
		}

		public StringBuffer getBody() {
			return body;
		}

		@Override
		public String getChildElementXML() {

			StringBuffer msgContext = new StringBuffer("");
			msgContext.append("<vCard xmlns=").append("\"vcard-temp\"")
					.append(">");
			// With no body set, an empty vCard element is sent, which is the form used for GET
			// requests.
			if (getBody() != null) {
				msgContext.append(body.toString());
			}
			msgContext.append("</vCard>");
			return msgContext.toString();
		}
	}

}
