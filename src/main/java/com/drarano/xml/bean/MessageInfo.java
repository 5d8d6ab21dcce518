/*
 * Serializable bean for one chat message. Its int fields hold codes whose meanings are listed
 * beside them, and the setters store values without checks.
 */
package com.drarano.xml.bean;

import java.io.Serializable;

/**
 * 聊天记录（一条消息）
 */
public class MessageInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String msgId;// 消息id
	private String userId;// 单聊：对方id；群聊：发送者id
	private String groupId;// 群id
	private String content;// 内容
	/**
	 * Kept as a String, and nothing here parses or checks the format.
	 */
	private String timeTag;// 时间 yyyy-MM-dd HH:mm:ss
	/**
	 * Every int field reads 0 until set. A fresh instance therefore looks like a sent text message
	 * marked successful, with a messageType of 0 that matches neither 1 nor 2.
	 */
	private int messageType;// 1：群聊，2：单聊
	private int mediaType;// 0文字 1图片 2语音 3位置 4文件 6视频
	private int sendSuccess;// 0成功 1失败 2发送中
	private int directiom;// 0发出 1收到
	private int unreadFlag;// 未读标识
	/**
	 * Read this together with mediaType, which decides whether it is a duration or a progress
	 * value.
	 */
	private int timeSpan;// 语音时长/文件进度
	private int userType;// 用户类型

	public String getMsgId() {
		return msgId;
	}
	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTimeTag() {
		return timeTag;
	}
	public void setTimeTag(String timeTag) {
		this.timeTag = timeTag;
	}
	public int getMessageType() {
		return messageType;
	}
	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}
	public int getMediaType() {
		return mediaType;
	}
	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}
	public int getSendSuccess() {
		return sendSuccess;
	}
	public void setSendSuccess(int sendSuccess) {
		this.sendSuccess = sendSuccess;
	}
	public int getDirectiom() {
		return directiom;
	}
	public void setDirectiom(int directiom) {
		this.directiom = directiom;
	}
	public int getUnreadFlag() {
		return unreadFlag;
	}
	public void setUnreadFlag(int unreadFlag) {
		this.unreadFlag = unreadFlag;
	}
	public int getTimeSpan() {
		return timeSpan;
	}
	public void setTimeSpan(int timeSpan) {
		this.timeSpan = timeSpan;
	}
	public int getUserType() {
		return userType;
	}
	public void setUserType(int userType) {
		this.userType = userType;
	}
}
