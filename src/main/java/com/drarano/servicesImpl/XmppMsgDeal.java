/*
 * Routes incoming XMPP packets from one connection into local storage and app-internal broadcasts.
 * MessgeLister is the entry point: presences can drop a group the user has left, chat messages are
 * parsed as JSON with a numeric msgType and dispatched to handlers, and non-result IQs go to
 * acceptIq. Each IQ branch first asks isNeedAbandon whether the pushed change is stale, then
 * updates the database, records the push time with SaveMessage and sends a MessageReceiptIQ
 * echoing the packet id. A lazily created singleton holds the shared state: the alert throttle
 * time, the userType read by sendNotify, and the debounce fields behind sendContactBroadcast.
 */
package com.drarano.servicesImpl;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.util.Log;

import com.drarano.android.R;
import com.drarano.android.contact.GroupListShowActivity;
import com.drarano.android.conversation.ConversationActivity;
import com.drarano.android.login.EduSunApp;
import com.drarano.data.DataCache;
import com.drarano.data.MsgCache;
import com.drarano.data.StaticData;
import com.drarano.db.DbUtil;
import com.drarano.iq.DelClassIQ;
import com.drarano.iq.ModClassIQ;
import com.drarano.iq.MyVcardIQ;
import com.drarano.iq.RoomChangeIQ;
import com.drarano.iq.XmppOfflineExtension;
import com.drarano.util.DateUtil;
import com.drarano.util.LogUtil;
import com.drarano.util.SharePreferenceUtil;
import com.drarano.util.StringUtil;
import com.drarano.util.Utils;
import com.drarano.xml.bean.ChInfo;
import com.drarano.xml.bean.ChatMessage;
import com.drarano.xml.bean.ClassInfo;
import com.drarano.xml.bean.ClassMemberInfo;
import com.drarano.xml.bean.GroupInfo;
import com.drarano.xml.bean.GroupMemberInfo;
import com.drarano.xml.bean.IncreMessageInfo;
import com.drarano.xml.bean.MessageInfo;
import com.drarano.xml.bean.UIResp;
import com.drarano.xml.bean.UserInfo;
import com.drarano.xml.bean.XmppDataCache;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.packet.MUCUser;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single shared handler. Every handler uses the Context captured when the first instance was
 * built, and all broadcasts go out through localIntent.
 */
public class XmppMsgDeal {

	/**
	 * Log tag shared by the instance methods and the static file helper.
	 */
	private static final String TAG = XmppMsgDeal.class.getSimpleName();
	/**
	 * Id of the conversation currently shown. RecviceMsg skips unread counting for it, and
	 * playSound skips its alerts while the screen is unlocked. Other code assigns it.
	 */
	public static String conId = "";
	private AudioManager audioMgr;
	private MediaPlayer mp;
	private Vibrator vibrator;
	/**
	 * Wall-clock time of the last sound or vibration. playSound skips alerts that arrive less than
	 * 1500 ms after it.
	 */
	private long lasttime = 0;
	/**
	 * True while the debounce worker in sendContactBroadcast is alive. It is volatile so the
	 * worker's final reset is seen by callers on other threads.
	 */
	private volatile boolean threadIsRunning = false;
	/**
	 * Guards lastActive between the callers of sendContactBroadcast and its worker thread.
	 */
	public final byte[] _updateLock = new byte[0];
	/**
	 * Time of the most recent sendContactBroadcast call. The worker measures quiet time from it.
	 */
	private long lastActive;

	/**
	 * Public and nullable. getInstance recreates it if other code has set it to null.
	 */
	public XmppDataCache xmppDataCache;
	/**
	 * 1：点对点；2：群组
	 */
	private int userType;
	private Context context;
	private Set<String> OnLineList;
	/**
	 * The singleton. recycle clears it.
	 */
	private static XmppMsgDeal xmppMsg = null;

	/**
	 * Private so instances only come from getInstance. A new instance starts with lasttime 0,
	 * which means the first alert is never throttled.
	 */
	private XmppMsgDeal(Context cnt) {
		context = cnt;
		if (xmppDataCache == null) {
			xmppDataCache = new XmppDataCache();
		}
		if (OnLineList == null) {
			OnLineList = new HashSet<String>();
		}
		OnLineList.clear();
	}

	/**
	 * Lazy creation without locking. After the first call the argument is ignored and the first
	 * Context stays in use. The else branch only repairs a cache that was nulled from outside.
	 */
	public static XmppMsgDeal getInstance(Context c) {
		if (xmppMsg == null){
			xmppMsg = new XmppMsgDeal(c);
		} else if (xmppMsg.xmppDataCache == null) {
			xmppMsg.xmppDataCache = new XmppDataCache();
		}
		return xmppMsg;
	}

	/**
	 * Drops the instance, so the next getInstance builds one with fresh throttle, debounce and
	 * context state.
	 */
	public static void recycle() {
		xmppMsg = null;
	}

	/**
	 * 将时间字符串转换为long类型
	 * 
	 * @param time
	 * @return
	 */
	private Long getLongTime(String time) {
		// Parses "yyyy-MM-dd HH:mm:ss" in the default time zone and returns epoch milliseconds.
		// Any parse failure, including a null argument, yields the current time rather than null,
		// so callers can call toString on the result.
		Long l = null;
		try {
			// A new formatter on each call. SimpleDateFormat instances keep mutable parse state.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date curTime = df.parse(time);
			l = curTime.getTime();
		} catch (Exception e) {
			e.printStackTrace();
			// Fallback: a malformed time becomes "now" instead of failing the message.
			l = System.currentTimeMillis();
		}
		return l;
	}

	/**
	 * 处理收到的消息
	 * 
	 * @param msg 收到消息
	 * @throws Exception
	 */
	public void acceptMsg(Message msg) throws Exception {
		// msgtype starts at 0, which reaches the switch's default branch. Any message that cannot
		// be classified is therefore silently ignored.
		Integer msgtype = 0;
		JSONObject json = null;
		String atime = "";
		try {
			String body = msg.getBody();
			// A null or empty body ends processing before the type check, so error stanzas without
			// a body are dropped too.
			if (body == null) {
				return;
			} else {
				if ("".equals(body)) {
					return;
				}
			}
			// Error-type stanzas skip JSON parsing. json stays null, and only the error path of
			// case 10013 runs, which never reads it.
			if (msg.getType() == Message.Type.error) {
				msgtype = 10013;
			} else {
				// 无法解析的消息按未知类型处理
				try {
					json = new JSONObject(msg.getBody());
					// A missing msgType throws and is caught below, turning the message into type
					// 0.
					String msgTypeStr = json.get("msgType").toString();
					LogUtil.d(TAG, "Result:" + msg.toXML());

					try {
						// The "T" separator is replaced by a space so the value fits getLongTime's
						// pattern. DateFormat.parse reads only a leading match, so fractional
						// seconds or a zone suffix after the seconds are ignored. The result is a
						// millisecond string. Without a time field, an empty string is cached as
						// outTime.
						if (json.has("time")) {
							atime = json.get("time").toString();
							atime = atime.replaceFirst("T", " ");
							atime = getLongTime(atime).toString();
						}
						DataCache.putCache(EduSunApp.context, "outTime", atime);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// A non-numeric msgType throws here and is caught by the surrounding handler,
					// giving type 0.
					msgtype = Integer.parseInt(msgTypeStr);
					// Types 10003 to 10010 and 10014 alert before dispatch. The empty toid makes
					// playSound pass "0" as the notification id. Type 10011 is stored by AddSysMsg
					// but never alerts.
					if ((msgtype > 10002 && msgtype < 10011) || msgtype == 10014) {
						playSound("-1", msgtype, "", "");
					}
				} catch (Exception e) {
					msgtype = 0;
				}

			}

			// Dispatch by type. Types 10003 to 10011 all go to AddSysMsg, which keys its cache by
			// the same type string.
			switch (msgtype) {
			case 10000:
				RecviceMsg(msg, json);
				break;
			case 10001:
				UserService(msg, json);
				break;
			case 10002:
				GroupMsgDeal(msg, json);
				break;
			case 10003:
				AddSysMsg(msg, json);
				break;
			case 10004:
				AddSysMsg(msg, json);
				break;
			case 10005:
				AddSysMsg(msg, json);
				break;
			case 10006:
				AddSysMsg(msg, json);
				break;
			case 10007:
				AddSysMsg(msg, json);
				break;
			case 10008:
				AddSysMsg(msg, json);
				break;
			case 10009:
				AddSysMsg(msg, json);
				break;
			case 10010:
				AddSysMsg(msg, json);
				break;
			case 10011:
				AddSysMsg(msg, json);
				break;
			case 10012:
				syncModifyUser(msg, json);
				break;
			case 10013: {
				// The bundle is posted to the conversation screen's handler as message 8. pid
				// carries the stanza id, and success is false for error stanzas.
				android.os.Message mmMessage = new android.os.Message();
				mmMessage.what = 8;
				Bundle bundle = new Bundle();
				bundle.putString("pid", msg.getPacketID());
				if (msg.getType() == Message.Type.error) {
					bundle.putBoolean("success", false);
				} else {
					// Non-error stanzas must carry time. If it is missing, the throw is caught by
					// the outer handler and nothing is posted.
					String time = json.get("time").toString();
					bundle.putString("time", time);
					bundle.putBoolean("success", true);
					// This break leaves the switch, so a successful stanza with packet id "-1" is
					// never posted to the handler.
					if (msg.getPacketID().equals("-1")) {
						break;
					}
				}
				mmMessage.obj = bundle;
				// A failure here, for example an unset static handler, is caught by the outer
				// handler and only logged.
				ConversationActivity.mChatMsgHandler.sendMessage(mmMessage);
			}
				break;
			case 10014: {
				// Increments the per-class counter for classid, then notifies listeners of the
				// space action. A missing classid aborts the case through the outer handler.
				String cid = json.getString("classid");
				DataCache.addCount(context, cid, true);
				context.sendBroadcast(localIntent("space"));
			}
				break;
			case 10015:
				// atime is the millisecond string derived above, or empty when the message had no
				// time field.
				context.sendBroadcast(localIntent("updata").putExtra("time", atime));
				break;
			case 10016:
				// Only live stanzas are acted on. A stanza carrying the urn:xmpp:offline extension
				// is ignored. A set change-password flag in StaticData absorbs exactly one notice:
				// it is cleared instead of broadcasting.
				if (msg.getExtension("offline", "urn:xmpp:offline") == null) {
					if (!StaticData.getInstance().isChangePW()) {
						context.sendBroadcast(localIntent("changePassword"));
					} else {
						StaticData.getInstance().setChangePW(false);
					}
				}
				break;
			case 10017:
				context.sendBroadcast(localIntent("changeRole"));
				break;
			default:
				break;
			}

		} catch (Exception e) {
			// Every exception is logged here, so in practice the declared throws clause never
			// propagates to the caller.
			LogUtil.e(TAG, "accept Message error:" + e.getMessage());
		}
	}

	/**
	 * 处理收到的同步
	 * 
	 * @param iq
	 *            收到的同步
	 * @throws Exception
	 */
	public void acceptIq(Packet iq) throws Exception {
		// Each branch follows the same order: stale check, database change, UI refresh,
		// SaveMessage, then receipt. A stale push is receipted inside isNeedAbandon and returns
		// before any change is made. An exception in any branch escapes to MessgeLister, which
		// only prints it, so that push is not receipted.
		if (iq instanceof RosterPacket) {
			RosterPacket rosterPacket = (RosterPacket) iq;
			LogUtil.d(TAG, rosterPacket.toXML());
			List<RosterPacket.Item> rosterItems = new ArrayList<RosterPacket.Item>();
			for (RosterPacket.Item item : rosterPacket.getRosterItems()) {
				rosterItems.add(item);
			}
			// Only the first roster item is handled. An empty roster push throws
			// IndexOutOfBoundsException.
			RosterPacket.Item rosterItem = rosterItems.get(0);
			// The bare id is the text before the last "@". A jid without "@" makes substring
			// throw.
			String mJid = rosterItem.getUser().substring(0, rosterItem.getUser().lastIndexOf("@"));
			if (rosterItem.getItemType() == RosterPacket.ItemType.both) {

				List<ClassMemberInfo> cMemberInfos = new ArrayList<ClassMemberInfo>();
				List<ClassInfo> classInfos = new ArrayList<ClassInfo>();
				for (String groupName : rosterItem.getGroupNames()) {
					ClassMemberInfo cMemberInfo = new ClassMemberInfo();
					// Group names are split on "#": part 0 is the class id and part 1 the class
					// name. A name without "#" throws on index 1.
					cMemberInfo.setClassId(groupName.split("#")[0]);
					cMemberInfo.setMemberId(mJid);
					cMemberInfos.add(cMemberInfo);
					ClassInfo classInfo = new ClassInfo();
					classInfo.setId(groupName.split("#")[0]);
					classInfo.setName(groupName.split("#")[1]);
					// Ids starting with "sgcs" still get a membership row but no class record.
					if (!classInfo.getId().startsWith("sgcs")) {
						classInfos.add(classInfo);
					}
				}
				// Stale pushes (type "0" keyed by the user id) are dropped before any database
				// write.
				if(isNeedAbandon(iq, mJid, "0")){
					return;
				}
				// Up to three fetch attempts. A null result or a non-empty error message retries.
				// If all three fail, the user record is skipped but the class and membership rows
				// are still written.
				for (int i = 0; i < 3; i++) {
					UserInfo info = new UserInfoImpl(EduSunApp.context).getUserInfo(rosterItem.getUser().substring(0, rosterItem.getUser().lastIndexOf("@")));
					if (info == null) {
						continue;
					}
					if ("".equals(info.getErrMsg())) {
						DbUtil.getDatabase(EduSunApp.context,"").addUserInfo(info);
						break;
					}
				}
				
				DbUtil.getDatabase(EduSunApp.context,"").addClassInfo(classInfos);
				DbUtil.getDatabase(EduSunApp.context,"").updateRosterDataByJId(cMemberInfos);
				
				// Debounced: a burst of roster pushes produces one CLASSCHANGE broadcast.
				sendContactBroadcast();
				SaveMessage(iq, mJid, "0");
				// The receipt carries the incoming packet id, is typed CRS and is addressed to the
				// domain held in StaticData.
				MessageReceiptIQ messageReceiptIQ = new MessageReceiptIQ();
				messageReceiptIQ.setType(IQ.Type.CRS);
				messageReceiptIQ.setTo(StaticData.getInstance().GetDM());
				messageReceiptIQ.setPacketID(iq.getPacketID());
				XmppService.getConnection().sendPacket(messageReceiptIQ);

			} else if (rosterItem.getItemType() == RosterPacket.ItemType.remove) {
				if(isNeedAbandon(iq, mJid, "0")){
					return;
				}
				DbUtil.getDatabase(EduSunApp.context,"").removeUserInfo(mJid);
				DbUtil.getDatabase(EduSunApp.context,"").removeClassByMemberId(mJid);
				DbUtil.getDatabase(null,"").removeChatMessageById(mJid);
				sendContactBroadcast();
				SaveMessage(iq, mJid, "0");
				MessageReceiptIQ messageReceiptIQ = new MessageReceiptIQ();
				messageReceiptIQ.setType(IQ.Type.CRS);
				messageReceiptIQ.setTo(StaticData.getInstance().GetDM());
				messageReceiptIQ.setPacketID(iq.getPacketID());
				XmppService.getConnection().sendPacket(messageReceiptIQ);
			}
		} else if (iq instanceof DelClassIQ) {
			DelClassIQ delClassIQ = (DelClassIQ) iq;
			LogUtil.d(TAG, "删除班级"+delClassIQ.toXML());
			if(delClassIQ != null){
				// Class deletions are tracked under type "1", keyed by the class name carried in
				// the IQ.
				if(isNeedAbandon(iq, delClassIQ.getName(), "1")){
					return;
				}
				DbUtil.getDatabase(EduSunApp.context,"").removeClassInfo(delClassIQ.getName());
				sendContactBroadcast();
				SaveMessage(iq, delClassIQ.getName(), "1");
				MessageReceiptIQ messageReceiptIQ = new MessageReceiptIQ();
				messageReceiptIQ.setType(IQ.Type.CRS);
				messageReceiptIQ.setTo(StaticData.getInstance().GetDM());
				messageReceiptIQ.setPacketID(iq.getPacketID());
				XmppService.getConnection().sendPacket(messageReceiptIQ);
			}
		} else if (iq instanceof ModClassIQ) {
			ModClassIQ modClassIQ = (ModClassIQ) iq;
			LogUtil.d(TAG, "班级信息修改"+modClassIQ.toXML());
			if(modClassIQ != null){
				// Class edits are tracked under type "2", keyed by the old name. A later rename is
				// therefore recorded under a different key.
				if(isNeedAbandon(iq, modClassIQ.getOldName(), "2")){
					return;
				}
				DbUtil.getDatabase(EduSunApp.context,"").updateClassName(modClassIQ.getOldName(), modClassIQ.getNewName(),modClassIQ.getOldDescription(),modClassIQ.getNewDescription());
				sendContactBroadcast();
				SaveMessage(iq, modClassIQ.getOldName(), "2");
				MessageReceiptIQ messageReceiptIQ = new MessageReceiptIQ();
				messageReceiptIQ.setType(IQ.Type.CRS);
				messageReceiptIQ.setTo(StaticData.getInstance().GetDM());
				messageReceiptIQ.setPacketID(iq.getPacketID());
				XmppService.getConnection().sendPacket(messageReceiptIQ);
			}
		} else if (iq instanceof MyVcardIQ) {
			MyVcardIQ myVcardIQ = (MyVcardIQ) iq;
			LogUtil.d(TAG, myVcardIQ.toXML());
			if(myVcardIQ.getFrom() != null && myVcardIQ != null){
				// Profile pushes are tracked under type "3", keyed by the sender's bare id.
				if(isNeedAbandon(iq, myVcardIQ.getFrom().substring(0,myVcardIQ.getFrom().lastIndexOf("@")), "3")){
					return;
				}
				UserInfo userInfo = new UserInfo();
				userInfo.setId(myVcardIQ.getFrom().substring(0,myVcardIQ.getFrom().lastIndexOf("@")));
				userInfo.setName(myVcardIQ.getMyName());
				userInfo.setPhotoUrl(myVcardIQ.getHeadProUrl());
				// A non-numeric user type throws NumberFormatException out of acceptIq. The
				// profile is then neither stored nor receipted.
				if (myVcardIQ.getUserTyper() != null) {
					userInfo.setUserType(Integer.parseInt(myVcardIQ.getUserTyper()));
				}
				//更新性别
				if (myVcardIQ.getSex() !=null && !myVcardIQ.getSex().equals("")) {
					try {
						userInfo.setSex(Integer.parseInt(myVcardIQ.getSex()));
					} catch (Exception e) {
						userInfo.setSex(0);
					} 
				} else {
					userInfo.setSex(0);
				}
				//更新签名
				userInfo.setSignature(myVcardIQ.getSignature());
				//更新邮箱
				userInfo.setEmail(myVcardIQ.getEmail());
				if("".equals(myVcardIQ.getBirthday()) || myVcardIQ.getBirthday() == null){
					userInfo.setBirthday(myVcardIQ.getBirthday());
				}else{
					userInfo.setBirthday(myVcardIQ.getBirthday());
				}
				userInfo.setMobile(myVcardIQ.getTel());
				userInfo.setSchoolId(myVcardIQ.getSchId());
				userInfo.setRelation(myVcardIQ.getoName());
				userInfo.setRemark(myVcardIQ.getRemark());
				userInfo.setSchName(myVcardIQ.getSchName());
				// Each child's null birthday is normalised to an empty string before the list is
				// stored.
				List<ChInfo> chInfos = myVcardIQ.getChList();
				if (chInfos != null) {
					for (int i = 0; i < chInfos.size(); i++) {
						String chbirthday = chInfos.get(i).getChBir();
						if(chbirthday != null && !"".equals(chbirthday)){
							chInfos.get(i).setChBir(chbirthday);
						} else {
							chInfos.get(i).setChBir("");
						}
					}
				}
				userInfo.setChInfoList(myVcardIQ.getChList());
				DbUtil.getDatabase(EduSunApp.context,"").updateUserInfo(userInfo);
				sendContactBroadcast();
				SaveMessage(iq, userInfo.getId(), "3");
				MessageReceiptIQ messageReceiptIQ = new MessageReceiptIQ();
				messageReceiptIQ.setType(IQ.Type.CRS);
				messageReceiptIQ.setTo(StaticData.getInstance().GetDM());
				messageReceiptIQ.setPacketID(iq.getPacketID());
				XmppService.getConnection().sendPacket(messageReceiptIQ);
			}
		} else if (iq instanceof RoomChangeIQ) {
			RoomChangeIQ roomChangeIQ = (RoomChangeIQ) iq;
			if(roomChangeIQ != null){
				// Room renames are tracked under type "4". Unlike the other branches, this one
				// broadcasts immediately with the room id instead of using the debounced contact
				// broadcast.
				if(isNeedAbandon(iq, roomChangeIQ.getRoomId(), "4")){
					return;
				}
				GroupInfo groupInfo = new GroupInfo();
				groupInfo.setId(roomChangeIQ.getRoomId());
				groupInfo.setName(roomChangeIQ.getRoomNewName());
				DbUtil.getDatabase(EduSunApp.context,"").updateGroupInfo(groupInfo);
				GroupListShowActivity.isChanged = true;
				EduSunApp.context.sendBroadcast(localIntent("UserMsg").putExtra("updategroup",roomChangeIQ.getRoomId()));
				SaveMessage(iq, groupInfo.getId(), "4");
				MessageReceiptIQ messageReceiptIQ = new MessageReceiptIQ();
				messageReceiptIQ.setType(IQ.Type.CRS);
				messageReceiptIQ.setTo(StaticData.getInstance().GetDM());
				messageReceiptIQ.setPacketID(iq.getPacketID());				
				XmppService.getConnection().sendPacket(messageReceiptIQ);
			}
			
		}
	}
	/**
	 * Receipt IQ. Its only child is an empty offline element in the urn:xmpp:offline namespace.
	 * Type, recipient and packet id are set by each sender.
	 */
	private class MessageReceiptIQ extends IQ {
		@Override
		public String getChildElementXML() {
			StringBuffer msgContext = new StringBuffer("");
			msgContext.append("<offline xmlns=").append("\"urn:xmpp:offline\"").append("/>");
			return msgContext.toString();
		}
	}
	// 同步 新建用户
	private void syncUserInfo(String UserType, String UserID, String ClassID, boolean optype) throws Exception {
		// optype true builds a new record and inserts it. false loads the stored record and
		// updates it. Non-empty response fields overwrite. Empty mobile, email and signature are
		// written as "", while empty photo, name, sex and birthday leave the old value.
		UserInfoImpl userinfoimpl = new UserInfoImpl(null);
		UIResp resp = null;
		resp = (UIResp) userinfoimpl.getUserInfo(UserType, UserID);
		UserInfo userInfo = new UserInfo();
		if (!optype) {
			
			userInfo = DbUtil.getDatabase(context,"").getUserInfoById(UserID);
		}
		if (resp.getUIMG() != null && !"".equals(resp.getUIMG())) {
			userInfo.setPhotoUrl(resp.getUIMG());
		}
		if (resp.getUNM() != null && !"".equals(resp.getUNM())) {
			userInfo.setName(resp.getUNM());
		}
		if (resp.getMBL() != null && !"".equals(resp.getMBL())) {
			userInfo.setMobile(resp.getMBL());
		} else {
			userInfo.setMobile("");
		}
		if (resp.getFEX() != null && !"".equals(resp.getFEX())) {
			// Exactly one sex value maps to 1. Any other non-empty value maps to 2.
			if ("男".equals(resp.getFEX())) {
				userInfo.setSex(1);
			} else {
				userInfo.setSex(2);
			}
		}
		//更新邮箱
		if (resp.getEML() != null && !"".equals(resp.getEML())) {
			userInfo.setEmail(resp.getEML());
		} else {
			userInfo.setEmail("");
		}
		if (resp.getBIR() != null && !"".equals(resp.getBIR())) {
			userInfo.setBirthday(resp.getBIR());
		}
		if (resp.getSIGN() != null && !"".equals(resp.getSIGN())) {
			userInfo.setSignature(resp.getSIGN());
		} else {
			userInfo.setSignature("");
		}
		String clasId = "";
		String tmpStr = ClassID;
		// The class id is the text after the first "_", for example "g_42" gives "42". Without "_"
		// the whole string is used.
		if (tmpStr.indexOf("_") > -1) {
			clasId = tmpStr.substring(tmpStr.indexOf("_") + 1, tmpStr.length());
		} else {
			clasId = tmpStr;
		}
		if (optype) {
			userInfo.setId(UserID);
			userInfo.setUserType(Integer.parseInt(UserType));
			userInfo.setClassId(clasId);
			userInfo.setSchoolId(StaticData.getInstance().getScID());
			DbUtil.getDatabase(context, StaticData.getInstance().getUserID()).addUserInfo(userInfo);
		} else {
			DbUtil.getDatabase(context, StaticData.getInstance().getUserID()).updateUserInfo(userInfo);
		}

		// AddUser is broadcast for updates as well as inserts.
		context.sendBroadcast(localIntent("UserMsg").putExtra("AddUser", UserID));
	}

	/**
	 * Refreshes only users already stored locally. The user id comes from msgNo, and type and
	 * class come from the stored record.
	 */
	private void syncModifyUser(Message UserMsg, JSONObject tmpJson) throws Exception {
		String UserId = tmpJson.getString("msgNo");
		UserInfo tmpUInfo = DbUtil.getDatabase(context, StaticData.getInstance().getUserID()).getUserInfoById(UserId);
		if (tmpUInfo != null) {
			String UserType = String.valueOf(tmpUInfo.getUserType());
			String GroupId = String.valueOf(tmpUInfo.getClassId());
			if (UserId != null && !UserId.equals("") && UserType != null && !UserType.equals("")) {
				syncUserInfo(UserType, UserId, GroupId, false);
			}
		}
	}

	/**
	 * 人员变动处理
	 * 
	 * @param UserMsg
	 *            消息
	 * @param tmpJson
	 *            json对象
	 * @throws Exception
	 */
	public void UserService(Message UserMsg, JSONObject tmpJson) throws Exception {
		// Fields read: optType, userList, usertype and groupId. A missing field throws, and the
		// throw is caught below and logged.
		try {
			String UserOpType = tmpJson.getString("optType");
			String UserId = tmpJson.getString("userList");
			String UserType = tmpJson.getString("usertype");
			String GroupId = tmpJson.getString("groupId");
			// Keeps the text after the first "_". Without "_", indexOf returns -1, so substring
			// starts at 0 and keeps the whole id.
			GroupId = GroupId.substring(GroupId.indexOf("_") + 1, GroupId.length());
			// optType is compared case-insensitively. userList is treated as a single user id here
			// and is not split.
			if (UserOpType.toUpperCase().equals("adduser".toUpperCase())) {
				syncUserInfo(UserType, UserId, GroupId, true);
			} else if (UserOpType.toUpperCase().equals("deluser".toUpperCase())) {
				DbUtil.getDatabase(context, StaticData.getInstance().getUserID()).removeUserInfo(String.valueOf(UserId));
				context.sendBroadcast(localIntent("UserMsg").putExtra("DelUser", UserId));
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "UserService Error:" + e.getMessage());
		}
	}

	/**
	 * 检测是否存在该群，如不存在就创建
	 * 
	 * @param GInfo
	 *            群信息
	 * @return 是否成功
	 */
	private boolean IsExistsGroupAndNewGroup(GroupInfo GInfo) {
		// Returns true whether the group already existed or was just inserted. It returns false
		// only when a database call throws.
		boolean TmpReslt = false;
		try {
			GroupInfo tmpGinfo = DbUtil.getDatabase(context, StaticData.getInstance().getUserID()).getGroupInfoById(GInfo.getId());
			if (tmpGinfo == null) {
				DbUtil.getDatabase(context, StaticData.getInstance().getUserID()).addGroupInfo(GInfo);
			}
			TmpReslt = true;
		} catch (Exception e) {
		}
        return TmpReslt;	
	}

	/**
	 * 同步群信息
	 * 
	 * @param info
	 *            群信息
	 * @return 是否成功
	 */
	private boolean AddOrUpdateGroup(GroupInfo info, Integer optype) {
		// optype 0 inserts, any other value updates. A null optype throws on unboxing inside the
		// try and yields false.
		try {
			if (optype == 0) {
				DbUtil.getDatabase(context, StaticData.getInstance().getUserID()).addGroupInfo(info);
			} else {
				DbUtil.getDatabase(context, StaticData.getInstance().getUserID()).updateGroupInfo(info);
			}

			context.sendBroadcast(localIntent("UserMsg").putExtra("updategroup",info.getId()));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				return false;
			} catch (Exception e2) {
			}
		}
		return false;
	}

	/**
	 * 同步 群用户表
	 * 
	 * @param gid
	 *            群id
	 * @param MemInfo
	 *            用户列表
	 * @param optype
	 *            0 添加，其他:删除
	 * @return 是否成功
	 */
	private boolean OpGroupMember(String gid, String[] MemInfo, int optype) {
		// optype 0 inserts every listed member. Otherwise each member is removed one by one. When
		// the current user is among them, the group itself is deleted and the cached room is left.
		// Any exception, including a null array, returns false.
		try {
			if (optype == 0) {
				List<GroupMemberInfo> MemLists = new ArrayList<GroupMemberInfo>();
				for (int i = 0; i < MemInfo.length; i++) {
					GroupMemberInfo info = new GroupMemberInfo();
					info.setGroupId(gid);
					info.setNickName("");
					info.setMemberId(MemInfo[i]);
					MemLists.add(info);
				}
				DbUtil.getDatabase(context, StaticData.getInstance().getUserID()).addGroupMemberInfo(MemLists);
			} else {
				for (int i = 0; i < MemInfo.length; i++) {
					DbUtil.getDatabase(context, StaticData.getInstance().getUserID()).removeGMember(gid, MemInfo[i]);
					if (MemInfo[i].equals(StaticData.getInstance().getUserID())) {
						DbUtil.getDatabase(context, StaticData.getInstance().getUserID()).removeGroupInfo(gid);
						MultiUserChat tmpcht = XmppService.GetMultiUserChat(gid, false, false);
						if (tmpcht != null) {
							try {
								// A failed leave is only printed, so the remaining members are
								// still removed.
								tmpcht.leave();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						GroupListShowActivity.isChanged = true;
					}
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				return false;
			} catch (Exception e2) {
			}
		}
		return false;
	}

	/**
	 * 群组变动处理
	 * 
	 * @param Msg
	 *            群消息
	 * @param tmpJson
	 *            json对象
	 */
	public void GroupMsgDeal(Message Msg, JSONObject tmpJson) {
		// Handles the optType values add, del, updategroup, adduser and deluser, compared
		// case-insensitively. Any other value does nothing. The group id has its prefix up to the
		// first "_" removed.
		try {
			String optype = tmpJson.getString("optType");
			String GroupID = tmpJson.getString("groupId");
			String GroupName = "";
			String OwnerId = "";
			String GroupId = GroupID.substring(GroupID.indexOf("_") + 1, GroupID.length());
			GroupInfo ginfo = null;

			String MemList = "";
			String[] MemInfo = null;
			// For add and updategroup a GroupInfo is built from the message. A missing admin
			// leaves the owner empty. Only add reads userList.
			if (optype.toUpperCase().equals("updategroup".toUpperCase()) || optype.toUpperCase().equals("add".toUpperCase())) {
				try {
					OwnerId = tmpJson.getString("admin");
				} catch (Exception e) {
					e.printStackTrace();
				}
				GroupName = tmpJson.getString("groupName");
				ginfo = new GroupInfo();
				ginfo.setName(GroupName);
				ginfo.setPhotoUrl("");
				ginfo.setgOwnerId(OwnerId);
				ginfo.setId(GroupId);
				if (!optype.toUpperCase().equals("updategroup".toUpperCase())) {
					MemList = tmpJson.getString("userList");
					MemInfo = MemList.split(",");
				}
			}
			if (optype.toUpperCase().equals("add".toUpperCase())) {
				// 创建群
				XmppService.GroupMultiUserChatList.remove(GroupId);
				AddOrUpdateGroup(ginfo, 0);// 添加群信息
				OpGroupMember(GroupId, MemInfo, 0);// 添加用户
				joinGroup(GroupId);// 加群
				GroupListShowActivity.isChanged = true;
			} else if (optype.toUpperCase().equals("del".toUpperCase())) {
				DbUtil.getDatabase(context, StaticData.getInstance().getUserID()).removeGroupInfo(GroupId);
				XmppService.GroupMultiUserChatList.remove(GroupId);
				GroupListShowActivity.isChanged = true;
				context.sendBroadcast(localIntent("UserMsg").putExtra("DelGroup",GroupId));
				context.sendBroadcast(localIntent("group").putExtra("id", GroupId));
			} else if (optype.toUpperCase().equals("updategroup".toUpperCase())) {
				if (GroupName != null) {
					AddOrUpdateGroup(ginfo, 1);// 修改群信息
					GroupListShowActivity.isChanged = true;
					context.sendBroadcast(localIntent("group").putExtra("id", ginfo.getId()));
				}
			} else if (optype.toUpperCase().equals("adduser".toUpperCase())) {
				// 将会成为群成员的用户列表
				GroupInfo tmpG = new GroupInfo();
				tmpG.setId(GroupId);
				tmpG.setName(tmpJson.getString("groupName"));
				try {
					tmpG.setgOwnerId(tmpJson.getString("admin"));
				} catch (Exception e) {
					tmpG.setgOwnerId("0");
					e.printStackTrace();
				}

				if (IsExistsGroupAndNewGroup(tmpG)) {
					MemList = tmpJson.getString("userList");
					MemInfo = MemList.split(",");
					List<GroupMemberInfo> MemLists = new ArrayList<GroupMemberInfo>();
					for (int i = 0; i < MemInfo.length; i++) {
						GroupMemberInfo info = new GroupMemberInfo();
						info.setGroupId(GroupId);
						info.setNickName("");
						info.setMemberId(MemInfo[i]);
						MemLists.add(info);
					}
					AddOrUpdateGroup(tmpG, 1);// 修改群信息
					DbUtil.getDatabase(context, StaticData.getInstance().getUserID()).addGroupMemberInfo(MemLists);
					joinGroup(GroupId);// 加群
					GroupListShowActivity.isChanged = true;
					context.sendBroadcast(localIntent("UserMsg"));
					return;
				}
			} else if (optype.toUpperCase().equals("deluser".toUpperCase())) {
				MemList = tmpJson.getString("userList");
				MemInfo = MemList.split(",");
				// Only the first listed id is compared with the current user. In that case the
				// group is dropped locally and the other listed members are not processed.
				// Otherwise OpGroupMember removes all of them, and it still catches the current
				// user at a later position.
				if (MemInfo[0].equals(StaticData.getInstance().getUserID())) {
					// 删除的是自己
					DbUtil.getDatabase(context, StaticData.getInstance().getUserID()).removeGroupInfo(GroupId);
					XmppService.GroupMultiUserChatList.remove(GroupId);
					GroupListShowActivity.isChanged = true;
					context.sendBroadcast(localIntent("UserMsg").putExtra("DelGroup",GroupId));
					context.sendBroadcast(localIntent("group").putExtra("id", GroupId));
				} else {
					OpGroupMember(GroupId, MemInfo, 1);// 删除用户
				}
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "GroupMsgDeal Error:" + e.getMessage());
		}
	}

	/**
	 * 加入的此群组
	 * 
	 * @param groupId
	 *            群id
	 */
	private void joinGroup(String groupId) {
		// Delegates to XmppService with the flags (true, false), the same service used elsewhere
		// to look up rooms with (false, false).
		XmppService.GetMultiUserChat(groupId, true, false);
	}

	/**
	 * 新系统消息处理
	 * 
	 * @param SysMsg
	 * @param tmpJson
	 * @throws JSONException
	 */
	public void AddSysMsg(Message SysMsg, JSONObject tmpJson) throws JSONException {
		// Appends msgNo to a comma-separated list cached under the type string. For example, a
		// cached "7" plus msgNo "9" becomes "7,9". Type 10006 always records "-1" instead of its
		// number. The broadcast extra has the form "type/id".
		String MsgType = tmpJson.getString("msgType");
		String MsgID = tmpJson.getString("msgNo");
		if (MsgType.equals("10006")) {
			MsgID = "-1";
		}
		String ss = DataCache.getCache(EduSunApp.context, MsgType);
		if ("".equals(ss)) {
			ss += MsgID;
		} else {
			ss += ("," + MsgID);
		}
		DataCache.putCache(EduSunApp.context, MsgType, ss);
		context.sendBroadcast(localIntent("sysMsg").putExtra("Msg",MsgType + "/" + MsgID));
	}

	/**
	 * Entry point for every packet. Presence is only inspected for rooms present in
	 * GroupMultiUserChatList. Messages whose bare sender equals the current user are skipped. IQs
	 * of type RESULT are ignored and all other IQs go to acceptIq. Exceptions are printed and
	 * swallowed per packet.
	 */
	public void MessgeLister(Packet packet) {
		if (packet instanceof Presence) {
			LogUtil.d(TAG, packet.toXML());
			try {
				Presence presence = (Presence) packet;
				if (presence != null) {
					// The room id is the text before the first "@". A sender without "@" throws
					// and is caught below.
					String groupId = presence.getFrom().substring(0,presence.getFrom().indexOf("@"));
					if (XmppService.GroupMultiUserChatList.get(groupId) == null) {
						return;
					}
					// Reacts only to presences about the current user's own occupant jid in the
					// conference domain.
					if (presence.getFrom().contains("@conference." + StaticData.getInstance().GetDM() + "/" + StaticData.getInstance().getUserID())) {
						boolean isUserStatusModification = true;
						switch (presence.getType()) {
						case available:
							break;
						case unsubscribe:
							break;
						case unsubscribed:
							break;
						case subscribe:
							break;
						case unavailable:
							// An unavailable presence drops the group when it carries status 321,
							// or when it has no status and the item's affiliation is none.
							MUCUser mucUser = getMUCUserExtension(presence);
							if (mucUser != null && mucUser.getStatus() != null) {
								checkPresenceCode(mucUser.getStatus().getCode(),isUserStatusModification, mucUser,presence.getFrom());
							} else if (mucUser != null && mucUser.getItem() != null && mucUser.getItem().getAffiliation() != null && mucUser.getItem().getAffiliation().equals("none") && isUserStatusModification) {
								membershipRevoked(presence.getFrom());
							}
							break;
						default:
							break;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (packet instanceof Message) {
			Message msg = (Message) packet;
			try {
				String fromId = msg.getFrom();
				// A sender without "@", or with "@" at index 0, is compared as the whole string.
				if(fromId.indexOf("@")>0){
					fromId = fromId.substring(0,fromId.indexOf("@"));
				}
				if(!fromId.equals(StaticData.getInstance().getUserID())){
					acceptMsg(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (packet instanceof IQ) {
			LogUtil.d(TAG, packet.toXML());
			try {
				if (((IQ) packet).getType() != IQ.Type.RESULT) {
					acceptIq(packet);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 接收终端消息
	 * 
	 * @param chatMsg
	 *            XMPP消息
	 * @param tmpJson
	 *            json对象
	 * @throws Exception
	 */
	public void RecviceMsg(Message chatMsg, JSONObject tmpJson) throws Exception {
		// Requires mtype and Cnt in the JSON and throws if either is missing. Messages whose
		// resource equals the current user id, such as room echoes, are skipped entirely. Group
		// chats use the room id as fromId and the occupant nick as toId. Direct chats use both
		// bare ids.
		ChatMessage chatMessage = new ChatMessage();
		MessageInfo messageInfo = new MessageInfo();
		LogUtil.i(TAG, "RecviceMsg Data:" + tmpJson.toString());
		String msgCnt = "";
		int mediaType = tmpJson.getInt("mtype");
		msgCnt = tmpJson.get("Cnt").toString();
		if (!StaticData.getInstance().getUserID().equals(chatMsg.getFrom().substring(chatMsg.getFrom().lastIndexOf("/") + 1))) {
			String fromId = null;
			String head = null;
			String name = null;
			String toId = null;
			if (chatMsg.getType() == Message.Type.groupchat) {
				// userType is shared state: sendNotify reads it during the playSound call below,
				// so the value set here decides the notification kind.
				userType = 2;
				fromId = chatMsg.getFrom().substring(0, chatMsg.getFrom().indexOf("@"));
				toId = chatMsg.getFrom().substring(chatMsg.getFrom().lastIndexOf("/") + 1);
				head = DbUtil.getDatabase(context,StaticData.getInstance().getUserID()).getHeadById(fromId, 2);
				name = DbUtil.getDatabase(context,StaticData.getInstance().getUserID()).getNameById(fromId, 2);
				chatMessage.setFromId(fromId);
				chatMessage.setToId(toId);
				chatMessage.setMsgType(1);
				messageInfo.setUserId(toId);
				messageInfo.setGroupId(fromId);
				messageInfo.setMessageType(1);
				
				// Muted groups return before the alert and before anything is stored, so their
				// messages are discarded.
				if(XmppService.shieldGids.contains(fromId)){
					//屏蔽的群 处理
					return;
				}
				
				playSound(fromId, mediaType, msgCnt,toId);
			} else {
				userType = 1;
				fromId = chatMsg.getFrom().substring(0, chatMsg.getFrom().indexOf("@"));
				toId = chatMsg.getTo().substring(0, chatMsg.getTo().indexOf("@"));
				head = DbUtil.getDatabase(context,StaticData.getInstance().getUserID()).getHeadById(fromId, 1);
				name = DbUtil.getDatabase(context,StaticData.getInstance().getUserID()).getNameById(fromId, 1);
				chatMessage.setFromId(fromId);
				chatMessage.setToId(toId);
				chatMessage.setMsgType(2);
				playSound(fromId, mediaType, msgCnt,toId);
				messageInfo.setUserId(fromId);
				messageInfo.setMessageType(2);
			}

			// Time is stamped locally at receipt, not taken from the message.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String time = df.format(new Date());

			chatMessage.setName(name);
			chatMessage.setHead(head);
			chatMessage.setMediaType(mediaType);
			chatMessage.setContent(msgCnt);
			chatMessage.setTime(time);
			// Builds a 32-character id by cutting the four hyphens, at offsets 8, 13, 18 and 23,
			// out of the 36-character UUID string.
			String uuid = UUID.randomUUID().toString();
			String msgId = uuid.substring(0, 8) + uuid.substring(9, 13)
					+ uuid.substring(14, 18) + uuid.substring(19, 23)
					+ uuid.substring(24);
			messageInfo.setMsgId(msgId);
			messageInfo.setDirectiom(1);
			messageInfo.setTimeTag(time);
			messageInfo.setContent(msgCnt);
			// Media types 4 and 6 are stored with sendSuccess 1. All other types get 0.
			if (mediaType == 4 || mediaType == 6) {
				messageInfo.setSendSuccess(1);
			} else {
				messageInfo.setSendSuccess(0);
			}
			messageInfo.setMediaType(mediaType);
			messageInfo.setUnreadFlag(0);
			DbUtil.getDatabase(context,StaticData.getInstance().getUserID()).addMessageInfo(messageInfo);
			// The chat-list row is inserted when missing or when its fromId is empty, and
			// otherwise updated under fromId.
			ChatMessage cMessage = DbUtil.getDatabase(context,StaticData.getInstance().getUserID()).getChatMessageById(fromId);
			if (cMessage == null
					|| StringUtil.isEmpty(cMessage.getFromId())) {
				DbUtil.getDatabase(context,StaticData.getInstance().getUserID()).addChatMessage(chatMessage);
			} else {
				DbUtil.getDatabase(context,StaticData.getInstance().getUserID()).updateChatMessage(chatMessage, fromId);
			}
			// Both chat kinds add one unread count unless the conversation is the one currently
			// open.
			switch (chatMessage.getMsgType()) {
			case 1:
				if (!chatMessage.getFromId().equals(conId)) {
					MsgCache.addCount(context, chatMessage.getFromId(), 1);
				}
				break;
			case 2:
				if (!chatMessage.getFromId().equals(conId)) {
					MsgCache.addCount(context, chatMessage.getFromId(), 1);
				}
				break;
			default:
				break;
			}

			context.sendBroadcast(localIntent("sso.message").putExtra("messageInfo", messageInfo));
		}
	}

	/**
	 * 播放声音
	 * 
	 * @param id
	 *            点对点 消息的id，点对群时 为群id
	 * @param sendtype
	 *            接收的消息类型
	 * @param cnt
	 *            接收到消息
	 */
	private void playSound(String id, int sendtype, String cnt,String toid) {
		// The notification is always attempted, and only the sound and vibration are throttled. An
		// empty toid, used for system messages, sends id "0" to the notifier.
		if("".equals(toid)){
			sendNotify("0", sendtype, cnt,toid);

		} else{
			sendNotify(id, sendtype, cnt,toid);
		}
		long l = System.currentTimeMillis();
		// 1500 ms throttle. With lasttime at 10000, a call at 11000 is skipped and one at 11600
		// plays and moves lasttime.
		if (l - lasttime >= 1500) {
			lasttime = l;
			String vib = DataCache.getCache(context, "isVibration");
			String sound = DataCache.getCache(context, "isSound");
			KeyguardManager mKeyguardManager = (KeyguardManager) EduSunApp.context.getSystemService(Context.KEYGUARD_SERVICE); 
			// On a locked screen, alerts play even for the open conversation. Unlocked, they are
			// skipped when id equals conId. In both cases a setting of exactly "0" disables the
			// alert, and any other value, including an unset one, enables it.
			if(mKeyguardManager.inKeyguardRestrictedInputMode()){
				if (!"0".equals(vib)) {
					if (vibrator == null) {
						vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
					}
					vibrator.vibrate(300);
				}
				if (!"0".equals(sound)) {
					// The previous player is released before a new one is created, so at most one
					// is held.
					if (mp != null) {
						mp.release();
					}
					mp = null;
					mp = MediaPlayer.create(context, R.raw.msg);
					audioMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
					int volume = 0;
					// The ring stream's current index is passed as both channel levels, so a muted
					// ring stream gives a silent player.
					volume = audioMgr.getStreamVolume(AudioManager.STREAM_RING);
					mp.setVolume(volume, volume);
					if (!mp.isPlaying()) {
						mp.start();
					}
				}
			} else {
				if (!"0".equals(vib) && !id.equals(conId)) {
					if (vibrator == null) {
						vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
					}
					vibrator.vibrate(300);
				}
				if (!"0".equals(sound) && !id.equals(conId)) {
					if (mp != null) {
						mp.release();
					}
					mp = null;
					mp = MediaPlayer.create(context, R.raw.msg);
					audioMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
					int volume = 0;
					volume = audioMgr.getStreamVolume(AudioManager.STREAM_RING);
					mp.setVolume(volume, volume);
					if (!mp.isPlaying()) {
						mp.start();
					}
				}
			}
			

		}
	}

	/**
	 * 消息推送
	 * 
	 * @param fromId
	 *            点对点id 或 群id
	 * @param sendtype
	 *            消息类型
	 * @param cnt
	 *            消息内容
	 */
	private void sendNotify(String fromId, int sendtype, String cnt,String toId) {
		// Only notifies while the app is in the background. Types 0 to 4 and 6 are chat media
		// types with a placeholder text, the system types use their own code and fixed texts, and
		// any other type posts nothing.
		if (Utils.isApplicationBroughtToBackground(context)) {
			try {
				switch (sendtype) {
				case 0: {
					String content = cnt;
					EduSunApp.getInstance().mNotifierMsgDeal.update(10000, context.getResources().getString(com.example.smacksdk.R.string.app_name), content, fromId, userType,toId);
				}
					break;
				case 1: {
					String content = "[图片]";
					EduSunApp.getInstance().mNotifierMsgDeal.update(10000, context.getResources().getString(com.example.smacksdk.R.string.app_name), content, fromId, userType,toId);
				}
					break;
				case 2: {
					String content = "[语音]";
					EduSunApp.getInstance().mNotifierMsgDeal.update(10000, context.getResources().getString(com.example.smacksdk.R.string.app_name), content, fromId, userType,toId);
				}
					break;
				case 3: {
					String content = "[位置]";
					EduSunApp.getInstance().mNotifierMsgDeal.update(10000, context.getResources().getString(com.example.smacksdk.R.string.app_name), content, fromId, userType,toId);
				}
					break;
				case 4: {
					String content = "[文件]";
					EduSunApp.getInstance().mNotifierMsgDeal.update(10000, context.getResources().getString(com.example.smacksdk.R.string.app_name), content, fromId, userType,toId);
				}
					break;
				case 6: {
					String content = "[视频]";
					EduSunApp.getInstance().mNotifierMsgDeal.update(10000, context.getResources().getString(com.example.smacksdk.R.string.app_name), content, fromId, userType,toId);
				}
					break;
				case 10003: {
					String content = "您有条新作业！";
					EduSunApp.getInstance().mNotifierMsgDeal.update(10003, "家庭作业", content);
				}
					break;
				case 10004: {
					String content = "您有条新点评！";
					EduSunApp.getInstance().mNotifierMsgDeal.update(10004, "教师点评", content);
				}
					break;
				case 10005: {
					String content = "您有条新通知！";
					EduSunApp.getInstance().mNotifierMsgDeal.update(10005, "班级通知", content);
				}
					break;
				case 10006: {
					String content = "您有条新成绩！";
					EduSunApp.getInstance().mNotifierMsgDeal.update(10006, "学习成绩", content);
				}
					break;
				case 10007: {
					String content = "您有条新课程表！";
					EduSunApp.getInstance().mNotifierMsgDeal.update(10007, "课程表", content);
				}
					break;
				case 10008: {
					String content = "您有条新公告！";
					EduSunApp.getInstance().mNotifierMsgDeal.update(10008, "学校公告", content);
				}
					break;
				case 10009: {
					String content = "您有条新奖励！";
					EduSunApp.getInstance().mNotifierMsgDeal.update(10009, "学生奖励", content);
				}
					break;
				case 10010: {
					String content = "您有条新考勤！";
					EduSunApp.getInstance().mNotifierMsgDeal.update(10010, "学生考勤", content);
				}
					break;
				case 10014: {
					String content = "您有条新动态！";
					EduSunApp.getInstance().mNotifierMsgDeal.update(10014, "成长圈", content);
				}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 写文本一行数据到指定的文件里
	 * 
	 * @param strcontent
	 * @param strFilePath
	 */
	public static void WriteTextFile(String strcontent, String strFilePath) {
		// Appends the text plus CRLF using the platform default charset. Failures are only logged.
		String strContent = strcontent + "\r\n";
		try {
			FileOutputStream fous = new FileOutputStream(strFilePath, true);
			fous.write(strContent.getBytes());
			fous.close();
		} catch (Exception e) {
			Log.d(TAG, "Error on write File.");
		}
	}

	/**
	 * 获得当前文件路径
	 * 
	 * @return
	 */
	public static String getSDPath() {
		// Returns the external storage root, or "" when storage is not mounted.
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取根目录
		}
		if (sdDir != null) {
			return sdDir.toString();
		} else {
			return "";
		}
	}
	/**
	 * Returns true when the push should be dropped, in which case a receipt has already been sent.
	 * Without the offline extension or its time, it returns false and the push is processed. The
	 * time is normalised as in SaveMessage, so a value without "." throws out of this method.
	 */
	public boolean isNeedAbandon(Packet iq,String mId,String mType) throws Exception{
		boolean isReceipt = true;
		// Element 0 of the last-status record is compared with the push time. "0" or an empty
		// value always drops the push.
		String[] time = DbUtil.getDatabase(null,"").getLastStatus(0);
		SharePreferenceUtil util = new SharePreferenceUtil(EduSunApp.context, "UserLoginCon");
		String refreshTime = util.getPullRefreshTime(StaticData.getInstance().getUserID());
		XmppOfflineExtension xmppOfflineExtension = (XmppOfflineExtension) iq.getExtension("urn:xmpp:offline");
		if (xmppOfflineExtension != null) {
			String messageTimeLocal = DbUtil.getDatabase(null,"").getMessageTime(mId,mType);
			String messageTime = xmppOfflineExtension.getMessageTime();
			if(messageTime != null && !messageTime.equals("")){
				messageTime = messageTime.replaceFirst("T", " ");
				messageTime = messageTime.substring(0,messageTime.indexOf("."));
				//修改信息用特殊处理
				if(iq instanceof RoomChangeIQ){
					if("0".equals(time[0]) || "".equals(time[0]) || DateUtil.compareAsyTime(time[0], messageTime)){
						// 发送回执
						MessageReceiptIQ messageReceiptIQ = new MessageReceiptIQ();
						messageReceiptIQ.setType(IQ.Type.CRS);
						messageReceiptIQ.setTo(StaticData.getInstance().GetDM());
						messageReceiptIQ.setPacketID(iq.getPacketID());
						XmppService.getConnection().sendPacket(messageReceiptIQ);
						return true;
					}
				}else{
					if("0".equals(time[0]) || "".equals(time[0]) || DateUtil.compareAsyTime(time[0], messageTime) || DateUtil.compareAsyTime(refreshTime, messageTime)){
						// 发送回执
						MessageReceiptIQ messageReceiptIQ = new MessageReceiptIQ();
						messageReceiptIQ.setType(IQ.Type.CRS);
						messageReceiptIQ.setTo(StaticData.getInstance().GetDM());
						messageReceiptIQ.setPacketID(iq.getPacketID());
						XmppService.getConnection().sendPacket(messageReceiptIQ);
						return true;
					}
				}
				// With no stored time for this id and type, the push is new and is processed.
				if(messageTimeLocal == null){
					isReceipt = false;
				}else{
					// When the stored time wins the comparison, a receipt is sent and isReceipt
					// stays true, so the caller drops the push.
					if(DateUtil.compareMessageTime(messageTimeLocal,messageTime)){
						// 发送回执
						MessageReceiptIQ messageReceiptIQ = new MessageReceiptIQ();
						messageReceiptIQ.setType(IQ.Type.CRS);
						messageReceiptIQ.setTo(StaticData.getInstance().GetDM());
						messageReceiptIQ.setPacketID(iq.getPacketID());
						XmppService.getConnection().sendPacket(messageReceiptIQ);
					}else{
						isReceipt = false;
					}
				}
			}else{
				isReceipt = false;
			}
		}else{
			isReceipt = false;
		}
		return isReceipt;
	}
	/**
	 * 保存同步消息记录
	 * @param iq
	 * @param mId
	 * @param mType
	 */
	public void SaveMessage(Packet iq,String mId,String mType){
		// Records the id, type and time of a processed push, which isNeedAbandon later reads. Time
		// "xTy.z" is stored as "x y": the "T" becomes a space and everything from the first "." is
		// cut. Pushes without the offline extension are not recorded.
		XmppOfflineExtension xmppOfflineExtension1 = (XmppOfflineExtension) iq
				.getExtension("urn:xmpp:offline");
		if (xmppOfflineExtension1 != null) {
			String messageTime = xmppOfflineExtension1.getMessageTime();
			IncreMessageInfo IncreMessageInfo1 = new IncreMessageInfo();
			messageTime = messageTime.replaceFirst("T", " ");
			messageTime = messageTime.substring(0,messageTime.indexOf("."));
			IncreMessageInfo1.setmTime(messageTime);
			IncreMessageInfo1.setmType(mType);
			IncreMessageInfo1.setMid(mId);
			DbUtil.getDatabase(null,"").addIncreMessage(IncreMessageInfo1);
		}
	}
	
	/**
	 * Looks up the x element in the MUC user namespace and casts it, returning null when the
	 * element is absent.
	 */
	private MUCUser getMUCUserExtension(Packet packet) {
		MUCUser mucUser = null;
		if (packet != null) {
			PacketExtension ext = packet.getExtension("x", "http://jabber.org/protocol/muc#user");
			if (ext != null) {
				mucUser = (MUCUser) ext;
			}
		}
		return mucUser;
	}

	/**
	 * Only status code 321 triggers removal. Other codes are ignored.
	 */
	private void checkPresenceCode(String code, boolean isUserModification, MUCUser mucUser, String from) {
		if ("321".equals(code) && isUserModification) {
			membershipRevoked(from);
		}
	}

	/**
	 * The user is no longer a member of the room.
	 */
	public void membershipRevoked(String from) {
		// Removes the group and its members locally and forgets the cached room. It then sends
		// three broadcasts so each listening screen can refresh. A sender without "@" throws.
		if (from != null) {
			String gId = from.substring(0, from.indexOf("@"));
			DbUtil.getDatabase(null,"").removeGroupInfo(gId);
			DbUtil.getDatabase(null,"").removeGMember(gId);
			XmppService.GroupMultiUserChatList.remove(gId);
			GroupListShowActivity.isChanged = true;
			EduSunApp.context.sendBroadcast(localIntent("UserMsg").putExtra("updategroup", gId));
			EduSunApp.context.sendBroadcast(localIntent("RefGroup").putExtra("id", gId));
			EduSunApp.context.sendBroadcast(localIntent("DelGroup").putExtra("id", gId));
		}

	}
	
	/**
	 * setPackage restricts delivery to receivers inside this app's package.
	 */
	private Intent localIntent(String action) {
		return new Intent(action).setPackage(context.getPackageName());
	}
	
	/**
	 * Debounce: every call refreshes lastActive, and a worker is started only if none is running.
	 * The worker checks every 1500 ms and sends one CLASSCHANGE once 1500 ms have passed without a
	 * call. For example, with calls at 0, 500 and 1000 ms, the checks at 0 and 1500 see 0 and 500
	 * ms of quiet, and the check at 3000 sees 2000 ms and broadcasts.
	 */
	private void sendContactBroadcast(){
		synchronized (_updateLock) {
			lastActive = System.currentTimeMillis();
		}
		if (!threadIsRunning) {
			Thread mythread = new Thread(new Runnable() {
				@Override
				public void run() {
					while (true) {
						synchronized (_updateLock) {
							long c = System.currentTimeMillis()- lastActive;
							// A negative gap, meaning the clock moved backwards, also ends the
							// wait so the worker cannot spin indefinitely.
							if (c >= 1500 || c < 0) {
								EduSunApp.context.sendBroadcast(localIntent("CLASSCHANGE"));
								break;
							}
						}
						try {
							Thread.sleep(1500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					threadIsRunning = false;
				}
			});
			// The flag is set before start so that a call arriving while the worker is still
			// starting does not launch a second worker.
			threadIsRunning = true;
			mythread.start();
		}
	}
	
}
