/*
 * Sends chat messages over the XMPP connection held by XmppService and turns protocol return codes
 * into log text. sendMsg uses group-chat delivery when opt is "2" or "3" and one-to-one delivery
 * otherwise. Both paths wrap the content in the same JSON body, and the result is reported as code
 * "0" or "100" in an MSGHeader. processMsgResult reads such a header back and returns its code.
 */
package com.drarano.servicesImpl;

import android.content.ContextWrapper;

import com.drarano.android.login.MainActivity;
import com.drarano.data.StaticData;
import com.drarano.services.ChatMsgSendService;
import com.drarano.util.LogUtil;
import com.drarano.util.StringUtil;
import com.drarano.xml.bean.MSGHeader;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.json.JSONObject;

public class ChatMsgSendServiceOfXmpp implements ChatMsgSendService {
	private static final String TAG = ChatMsgSendServiceOfXmpp.class.getSimpleName();
	private ContextWrapper content;

	public ChatMsgSendServiceOfXmpp(ContextWrapper content) {
		this.content = content;
	}

	/**
	 * 发送消息
	 * 
	 * @param msgId
	 *            信息id
	 * @param userId
	 *            用户id
	 * @param opt
	 *            操作
	 * @param rids
	 *            接受消息人集合
	 * @param gids
	 *            接受消息组集合
	 * @param cnt
	 *            消息内容
	 * @param type
	 *            消息类型
	 * @return 带有返回码的消息头
	 */
	@Override
	public MSGHeader sendMsg(String msgId, String userId, String opt, String rids, String gids, String cnt, String type) {
		// Starts as "100", so any path that throws before a send completes reports failure.
		String rtCode = "100";// 默认编码：网络连接失败
		MSGHeader retMsh = new MSGHeader();
		try {
			// 组消息使用多人会话发送
			if (opt.equals("2") || opt.equals("3")) {
				// - 获取多人聊天
				MultiUserChat tmpChat = XmppService.GetMultiUserChat(gids, false, false);
				// - 将消息发送到聊天
				String toJid = gids + "@" + "conference." + XmppService.getConnection().getServiceName();
				String FromJid = StaticData.getInstance().getUserID() + "@" + XmppService.getConnection().getServiceName();
				Message msg = new Message();
				msg.setPacketID(msgId);
				msg.setFrom(FromJid);
				msg.setTo(toJid);
				msg.setType(Message.Type.groupchat);
				JSONObject bodyjson = new JSONObject();
				// Both branches build the same body: a fixed msgType of 10000, the caller's type
				// as mtype and the content as Cnt, serialised as a JSON string.
				bodyjson.put("msgType", 10000);
				bodyjson.put("mtype", type);
				bodyjson.put("Cnt", cnt);
				msg.setBody(bodyjson.toString());
				tmpChat.sendMessage(msg);
				rtCode = "0";
			} else {
				ChatManager chatmanager = XmppService.getConnection().getChatManager();
				// rids is used as a single user's local part, so "u2" becomes "u2@" plus the
				// service name.
				String userJID = rids + "@" + XmppService.getConnection().getServiceName();
				Chat chat = chatmanager.createChat(userJID, null);
				// - 将消息发送到聊天
				Message msg = new Message();
				msg.setPacketID(msgId);
				JSONObject bodyjson = new JSONObject();
				bodyjson.put("msgType", 10000);
				bodyjson.put("mtype", type);
				bodyjson.put("Cnt", cnt);
				msg.setBody(bodyjson.toString());
				chat.sendMessage(msg);
				rtCode = "0";
			}
		} catch (Exception e) {
			// Any exception in the try block, including a NullPointerException from a null opt,
			// closes the XMPP connection and calls MainActivity.connectOf(2) before code "100" is
			// returned.
			rtCode = "100";
			XmppService.xmppClose();
			MainActivity.connectOf(2);
			LogUtil.e(TAG, "SendMsg error: " + e.getMessage());
		}
		retMsh.setRtCode(rtCode);
		return retMsh;
	}

	/**
	 * 处理消息结果
	 * 
	 * @param msgId
	 *            信息Id
	 * @param retMsh
	 *            信息协议返回值
	 * @return 返回码
	 */
	@Override
	public String processMsgResult(String msgId, MSGHeader retMsh) {
		// Returns "100" when msgId is empty or no header is given. Otherwise it returns the
		// header's code unchanged and only logs a description: 0 success, 100 network failure, 101
		// undefined business code, 102 bad message format, 103 decryption failed, 104 wrong action
		// code, 281 wrong operation type, 282 wrong receiver number, 283 illegal keyword, and any
		// other code unspecified.
		String rtCode = "100";
		if (!StringUtil.isEmpty(msgId) && retMsh != null) {
			rtCode = retMsh.getRtCode();
			String msgResult = "";
			if ("0".equals(rtCode)) {
				msgResult = "成功";
			} else if ("100".equals(rtCode)) {
				msgResult = "网络连接失败";
			} else if ("101".equals(rtCode)) {
				msgResult = "业务编码未定义";
			} else if ("102".equals(rtCode)) {
				msgResult = "报文格式不正确";
			} else if ("103".equals(rtCode)) {
				msgResult = "解密业务内容失败";
			} else if ("104".equals(rtCode)) {
				msgResult = "传递的动作码不对";
			} else if ("281".equals(rtCode)) {
				msgResult = "操作类型有误";
			} else if ("282".equals(rtCode)) {
				msgResult = "接收用户号码有误";
			} else if ("283".equals(rtCode)) {
				msgResult = "内容包含非法关键字";
			} else {
				msgResult = "未指明reCode";
			}
			LogUtil.d(TAG, "Result: " + msgResult);
		}
		return rtCode;
	}

}
