/*
 * Manages XMPP multi-user chat rooms used as groups: creating and configuring rooms, inviting,
 * removing and listing members, renaming rooms, and reading room info. The remove operations and
 * the queries build raw XML into RoomIQ packets addressed to roomId@conference.<domain>. Each one
 * registers a packet-id collector, sends the packet and waits up to Smack's reply timeout,
 * treating a missing or error reply as failure. createGroup adds rooms to
 * XmppService.GroupMultiUserChatList, and a successful dissolve or quit removes them. The
 * synchronized methods share this instance's lock, and createGroup calls updateGroup while holding
 * it.
 */
package com.drarano.servicesImpl;

import android.annotation.SuppressLint;

import com.drarano.android.login.EduSunApp;
import com.drarano.data.StaticData;
import com.drarano.db.DbUtil;
import com.drarano.iq.MyRoomMemeberIQ;
import com.drarano.services.GroupService;
import com.drarano.xml.bean.GroupInfo;
import com.drarano.xml.bean.GroupMemberInfo;
import com.drarano.xml.bean.OperatorResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.FormField;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.packet.DiscoverInfo;

public class GroupServiceImpl implements GroupService {
	private static final String TAG = GroupServiceImpl.class.getSimpleName();

	/**
	 * An IQ whose child element is exactly the text in body, so callers must supply the complete
	 * query element. With no body the child element is empty.
	 */
	public class RoomIQ extends IQ {
		private StringBuffer body = null;

		public RoomIQ() {
		}

		public void setBody(StringBuffer bufferbody) {
			body = bufferbody;
		}

		public StringBuffer getBody() {
			return body;
		}

		@Override
		public String getChildElementXML() {
			StringBuilder buf = new StringBuilder();
			if (this.getBody() != null) {
				buf.append(body.toString());
			}
			return buf.toString();
		}
	}

	@Override
	public synchronized OperatorResult kickMemberGroup(String roomId, String userId) {
		OperatorResult result = new OperatorResult();
		StringBuffer body = new StringBuffer("");
		body.append("<query xmlns=\"http://jabber.org/protocol/muc#unsubscribe\">");
		body.append("<item affiliation=\"none\" ").append("jid=").append("\"");
		// The user id is XML-escaped because it is spliced into an attribute value.
		body.append(StringUtils.escapeForXML(userId));
		body.append("@" + StaticData.getInstance().GetDM()).append("\"").append("/>");
		body.append("</query>");

		RoomIQ roomIQ = new RoomIQ();
		roomIQ.setTo(roomId + "@conference." + StaticData.getInstance().GetDM());
		roomIQ.setType(IQ.Type.SET);

		roomIQ.setBody(body);

		// 构造包监听器

		PacketCollector collector = null;
		Packet response = null;
		try {
			// The collector is registered before sending so that a fast reply with the same packet
			// id is not lost. It is cancelled on both paths to unregister it from the connection.
			collector = XmppService.getConnection().createPacketCollector(new PacketIDFilter(roomIQ.getPacketID()));
			XmppService.getConnection().sendPacket(roomIQ);
			response = collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
			collector.cancel();
		} catch (Exception e) {
			if (collector != null) collector.cancel();
			result.setRet(0);
			result.setErrreason("踢出成员失败");
		}
		// After an exception, response is still null, so this branch repeats the failure values
		// already set.
		if (response == null) {
			result.setRet(0);
			result.setErrreason("踢出成员失败");
		} else {
			if (response.getError() != null) {
				result.setRet(0);
				result.setErrreason("踢出成员失败");
			} else {
				result.setRet(1);
			}
		}
		return result;
	}

	@Override
	public synchronized OperatorResult dissolveGroup(String groupId, String userId) {
		OperatorResult result = new OperatorResult();
		StringBuffer body = new StringBuffer("");
		body.append("<query xmlns=\"http://jabber.org/protocol/muc#unsubscribe\">");
		body.append("<item affiliation=\"none\" ").append("jid=").append("\"");
		body.append(StaticData.getInstance().getUserID());
		body.append("@" + StaticData.getInstance().GetDM()).append("\"").append("/>");
		body.append("</query>");

		RoomIQ roomIQ = new RoomIQ();
		roomIQ.setTo(groupId + "@conference." + StaticData.getInstance().GetDM());
		roomIQ.setType(IQ.Type.SET);

		roomIQ.setBody(body);

		// 构造包监听器

		PacketCollector collector = null;
		Packet response = null;
		try {
			collector = XmppService.getConnection().createPacketCollector(new PacketIDFilter(roomIQ.getPacketID()));
			XmppService.getConnection().sendPacket(roomIQ);
			response = collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
			collector.cancel();
		} catch (Exception e) {
			if (collector != null) collector.cancel();
			result.setRet(0);
			result.setErrreason("解散群组失败");
		}
		if (response == null) {
			result.setRet(0);
			result.setErrreason("解散群组失败");
		} else {
			if (response.getError() != null) {
				result.setRet(0);
				result.setErrreason("解散群组失败");
			} else {
				// 从内存中移除
				XmppService.GroupMultiUserChatList.remove(groupId);
				result.setRet(1);
			}
		}

		return result;
	}

	@Override
	public synchronized OperatorResult quitGroup(String roomId, String userId) {
		OperatorResult result = new OperatorResult();
		StringBuffer body = new StringBuffer("");
		body.append("<query xmlns=\"http://jabber.org/protocol/muc#unsubscribe\">");
		body.append("<item affiliation=\"none\" ").append("jid=").append("\"");
		// A null or empty userId falls back to the logged-in user. For example, quitGroup("g1",
		// "") unsubscribes the current user from g1@conference.<domain>.
		if (userId != null && !userId.equals("")) {
			body.append(StringUtils.escapeForXML(userId));
		} else {
			body.append(StaticData.getInstance().getUserID());
		}
		body.append("@" + StaticData.getInstance().GetDM()).append("\"").append("/>");
		body.append("</query>");

		RoomIQ roomIQ = new RoomIQ();
		roomIQ.setTo(roomId + "@conference." + StaticData.getInstance().GetDM());
		roomIQ.setType(IQ.Type.SET);

		roomIQ.setBody(body);

		// 构造包监听器

		PacketCollector collector = null;
		Packet response = null;
		try {
			collector = XmppService.getConnection().createPacketCollector(new PacketIDFilter(roomIQ.getPacketID()));
			XmppService.getConnection().sendPacket(roomIQ);
			response = collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
			collector.cancel();
		} catch (Exception e) {
			if (collector != null) collector.cancel();
			result.setRet(0);
			result.setErrreason("退出群组失败");
		}
		if (response == null) {
			result.setRet(0);
			result.setErrreason("退出群组失败");
		} else {
			if (response.getError() != null) {
				result.setRet(0);
				result.setErrreason("退出群组失败");
			} else {
				// 从内存中移除
				XmppService.GroupMultiUserChatList.remove(roomId);
				result.setRet(1);
			}
		}
		return result;
	}

	/**
	 * @see com.drarano.services.GroupService#updateGroup(java.lang.String,
	 *      java.util.List, java.lang.String)
	 */
	@Override
	public synchronized GroupInfo updateGroup(String roomName, List<String> mIds, String groupId) {
		GroupInfo groupInfo;

		try {
			List<String> needInviteIds = new ArrayList<String>();
			List<String> groupMemberIds = null;
			List<GroupMemberInfo> GroupMembers = DbUtil.getDatabase(EduSunApp.context, "").getMemberIdsByGroupId(groupId);

			groupMemberIds = DbUtil.getDatabase(EduSunApp.context, "").MembersToIds(GroupMembers);

			Iterator<String> it = mIds.iterator();
			while (it.hasNext()) {
				needInviteIds.add(it.next());
			}

			// 去掉已在群组中的成员
			for (int i = 0; i < mIds.size(); i++) {
				for (int j = 0; groupMemberIds != null && j < groupMemberIds.size(); j++) {
					if (groupMemberIds != null && mIds.get(i).equals(groupMemberIds.get(j))) {
						needInviteIds.remove(mIds.get(i));
					}
				}
			}

			MultiUserChat muc = XmppService.GetMultiUserChat(groupId, false, false);

			Iterator<String> it1 = needInviteIds.iterator();
			while (it1.hasNext()) {
				String uJid = it1.next();
				if (!uJid.equals(StaticData.getInstance().getUserID()))
					// 添加群成员
					muc.invite(uJid + "@" + StaticData.getInstance().GetDM(), "");
			}
		} catch (Exception e) {
			groupInfo = new GroupInfo();
			groupInfo.setErrMsg("邀请成员失败");
			return groupInfo;
		}
		groupInfo = parseToInfo(roomName, groupId);
		return groupInfo;
	}

	/**
	 * @see com.drarano.services.GroupService#createGroup(java.lang.String,
	 *      java.util.List, java.lang.String)
	 */
	@SuppressLint("SimpleDateFormat")
	@Override
	public synchronized GroupInfo createGroup(String roomName, List<String> mIds, String groupId) {
		GroupInfo groupInfo;
		try {
			String roomJid = "";
			// A non-empty groupId is used as the room name. Otherwise the name is the user id
			// followed by a 14-digit yyyyMMddHHmmss timestamp, so two creations by one user within
			// the same second produce the same name.
			if (groupId != null && !groupId.equals("")) {
				roomJid = groupId;
			} else {
				Date date = new Date(System.currentTimeMillis());
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				roomJid = StaticData.getInstance().getUserID() + sdf.format(date);
			}
			MultiUserChat muc = new MultiUserChat(XmppService.getConnection(), roomJid + "@conference." + StaticData.getInstance().GetDM());
			muc.addParticipantStatusListener(new XmppParticipantStatusListener());
			muc.addUserStatusListener(new XmppUserStatusListener());
			DiscussionHistory history = new DiscussionHistory();
			// 60*60*24*7 = 604800 seconds, which is seven days.
			history.setSeconds(60 * 60 * 24 * 7); // 设置要返回的历史消息的时长（秒）。
			// The user id is used as the nickname. The room is cached right after creation, before
			// its configuration is sent, so an exception during configuration leaves the entry in
			// the map.
			muc.create(StaticData.getInstance().getUserID());
			XmppService.GroupMultiUserChatList.put(roomJid, muc);
			Form form = muc.getConfigurationForm();
			Form submitForm = form.createAnswerForm();
			// Every non-hidden field with a variable first gets its default as the answer, so the
			// setAnswer calls below override only the fields they name.
			for (Iterator<FormField> fields = form.getFields(); fields.hasNext();) {
				FormField field = fields.next();
				if (!FormField.TYPE_HIDDEN.equals(field.getType()) && field.getVariable() != null) {
					// Sets the default value as the answer
					submitForm.setDefaultAnswer(field.getVariable());
				}
			}
			submitForm.setAnswer("muc#roomconfig_roomdesc", "新创建的房间");
			submitForm.setAnswer("muc#roomconfig_roomname", roomName);
			// These answers make the room persistent, members-only, open to invitations and
			// logged.
			submitForm.setAnswer("muc#roomconfig_persistentroom", true);
			submitForm.setAnswer("muc#roomconfig_membersonly", true);
			submitForm.setAnswer("muc#roomconfig_allowinvites", true);
			submitForm.setAnswer("muc#roomconfig_enablelogging", true);
			submitForm.setAnswer("x-muc#roomconfig_reservednick", false);
			submitForm.setAnswer("x-muc#roomconfig_canchangenick", true);
			submitForm.setAnswer("x-muc#roomconfig_registration", true);
			muc.sendConfigurationForm(submitForm);
			// A null or empty mIds returns the "group creation failed" message even though the
			// room has already been created and configured on the server by this point.
			if (mIds != null && mIds.size() > 0) {
				groupInfo = updateGroup(roomName, mIds, roomJid);
			} else {
				groupInfo = new GroupInfo();
				groupInfo.setErrMsg("创建群组失败");
				return groupInfo;
			}
		} catch (Exception e) {
			GroupInfo gInfo = new GroupInfo();
			gInfo.setErrMsg("创建群组失败");
			groupInfo = gInfo;
		}
		return groupInfo;
	}

	/**
	 * @see com.drarano.services.GroupService#updateGroupName(java.lang.String,
	 *      java.lang.String)
	 */
	@SuppressLint("SimpleDateFormat")
	@Override
	public synchronized GroupInfo updateGroupName(String groupName, String groupId) {
		GroupInfo info;
		try {
			MultiUserChat muc = XmppService.GetMultiUserChat(groupId, false, false);
			Form form = muc.getConfigurationForm();
			Form submitForm = form.createAnswerForm();
			submitForm.setAnswer("muc#roomconfig_roomname", groupName);
			muc.sendConfigurationForm(submitForm);
		} catch (Exception e) {
			info = new GroupInfo();
			info.setErrMsg("房间名修改失败");
			e.printStackTrace();
			return info;

		}
		info = parseToInfo(groupName, groupId);
		return info;
	}

	/**
	 * 获取组成员列表
	 * 
	 * @param id
	 *            组id
	 * @return 组成员列表
	 */
	public List<GroupMemberInfo> getGroupMemberInfoList(String id) {
		List<GroupMemberInfo> groupMemList = null;
		StringBuffer body = new StringBuffer("");
		// A muc#members GET query; getGroupOwner sends the same request.
		body.append("<query xmlns=").append("\"http://jabber.org/protocol/muc#members\"").append(">").append("</query>");

		RoomIQ roomIQ = new RoomIQ();
		roomIQ.setBody(body); // Set body
		roomIQ.setTo(id + "@conference." + StaticData.getInstance().GetDM());
		roomIQ.setType(IQ.Type.GET);

		// 构造包监听器
		PacketCollector collector = null;
		Packet response = null;
		try {
			collector = XmppService.getConnection().createPacketCollector(new PacketIDFilter(roomIQ.getPacketID()));
			XmppService.getConnection().sendPacket(roomIQ);
			response = collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
			collector.cancel();
		} catch (Exception e) {
			if (collector != null) collector.cancel();
			// Returns null on a send exception, a timeout or an error reply, never an empty list.
			return groupMemList;
		}
		if (response != null && response.getError() == null) {
			// The reply is cast to MyRoomMemeberIQ, so a reply of any other packet type throws
			// ClassCastException to the caller.
			MyRoomMemeberIQ myRoomMemeberIQResult = (MyRoomMemeberIQ) response;
			String from = myRoomMemeberIQResult.getFrom().substring(0, myRoomMemeberIQResult.getFrom().lastIndexOf("@"));
			for (int i = 0; i < myRoomMemeberIQResult.getGroupMemeberInfos().size(); i++) {
				myRoomMemeberIQResult.getGroupMemeberInfos().get(i).setGroupId(from);
			}
			groupMemList = myRoomMemeberIQResult.getGroupMemeberInfos();
		}
		return groupMemList;
	}

	/**
	 * 获取群组的 组长
	 * 
	 * @param id
	 *            组id
	 * @return 组长
	 */
	public String getGroupOwner(String id) {
		String s = null;
		StringBuffer body = new StringBuffer("");
		body.append("<query xmlns=").append("\"http://jabber.org/protocol/muc#members\"").append(">").append("</query>");

		RoomIQ roomIQ = new RoomIQ();
		roomIQ.setBody(body); // Set body
		roomIQ.setTo(id + "@conference." + StaticData.getInstance().GetDM());
		roomIQ.setType(IQ.Type.GET);

		// 构造包监听器
		PacketCollector collector = null;
		Packet response = null;
		try {
			collector = XmppService.getConnection().createPacketCollector(new PacketIDFilter(roomIQ.getPacketID()));
			XmppService.getConnection().sendPacket(roomIQ);
			response = collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
			collector.cancel();
		} catch (Exception e) {
			if (collector != null) collector.cancel();
			return s;
		}
		if (response != null && response.getError() == null) {
			MyRoomMemeberIQ myRoomMemeberIQResult = (MyRoomMemeberIQ) response;
			// s stays null when the request throws, times out or gets an error reply.
			s = myRoomMemeberIQResult.getgOwner();
		}

		return s;
	}

	/**
	 * 根据群组id 获取组信息
	 * 
	 * @param id
	 *            组id
	 * @param inviter
	 *            邀请者
	 * @return 组信息
	 */
	public GroupInfo getGroupInfoById(String id, String inviter) {
		GroupInfo groupInfo = new GroupInfo();
		StringBuffer body = new StringBuffer("");
		body.append("<query xmlns=\"http://jabber.org/protocol/disco#info\"/>");

		RoomIQ roomIQ = new RoomIQ();
		roomIQ.setType(IQ.Type.GET);
		roomIQ.setBody(body); // Set body
		roomIQ.setTo(id + "@conference." + StaticData.getInstance().GetDM());

		// 构造包监听器
		PacketCollector collector = null;
		Packet response = null;
		try {
			collector = XmppService.getConnection().createPacketCollector(new PacketIDFilter(roomIQ.getPacketID()));
			XmppService.getConnection().sendPacket(roomIQ);
			response = collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
			collector.cancel();
		} catch (Exception e) {
			if (collector != null) collector.cancel();
			groupInfo = new GroupInfo();
			groupInfo.setErrMsg("获取群组信息失败");
			return groupInfo;
		}
		if (response != null && response.getError() == null) {
			DiscoverInfo discoverInfo = (DiscoverInfo) response;
			Iterator<DiscoverInfo.Identity> identitys = discoverInfo.getIdentities();
			// With several identities, the last one's name wins.
			while (identitys.hasNext()) {
				DiscoverInfo.Identity identity = identitys.next();
				identity.getName();
				groupInfo.setName(identity.getName());
			}
			groupInfo.setId(id);
			if (inviter == null) {
				groupInfo.setgOwnerId("0");
			} else {
				groupInfo.setgOwnerId(inviter);
			}
		} else {
			// A timeout and an error reply both produce a fresh GroupInfo carrying only a "failed
			// to get group info" message.
			groupInfo = new GroupInfo();
			groupInfo.setErrMsg("获取群组信息失败");
			return groupInfo;
		}
		return groupInfo;
	}

	/**
	 * 解析组信息
	 * 
	 * @param groupName
	 *            组名
	 * @param groupId
	 *            组id
	 * @return 组信息
	 */
	private GroupInfo parseToInfo(String groupName, String groupId) {
		// Built locally without a server round trip, so the owner is always the logged-in user.
		GroupInfo info = new GroupInfo();
		info.setId(groupId);
		info.setName(groupName);
		info.setgOwnerId(StaticData.getInstance().getUserID());
		return info;
	}
}
