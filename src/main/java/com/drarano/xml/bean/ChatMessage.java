/*
 * Plain bean for one conversation row. Unlike MessageInfo it is not Serializable, and its setters
 * store values without checks.
 */
package com.drarano.xml.bean;

/**
 * 会话列表中的一行（每个会话的最后一条消息）
 */
public class ChatMessage {
	private String fromId;// 单聊：对方id；群聊：群id
	private String toId;// 接收者id
	private String name;// 名称
	private String head;// 头像
	private String content;// 内容
	/**
	 * A plain String that nothing here parses or orders.
	 */
	private String time;// 时间
	/**
	 * Nothing restricts this to 1 or 2, and it reads 0 until set, which is neither code.
	 */
	private int msgType;// 1：群聊，2：单聊
	private int mediaType;// 媒体类型

	public String getFromId() {
		return fromId;
	}
	public void setFromId(String fromId) {
		this.fromId = fromId;
	}
	public String getToId() {
		return toId;
	}
	public void setToId(String toId) {
		this.toId = toId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getHead() {
		return head;
	}
	public void setHead(String head) {
		this.head = head;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public int getMsgType() {
		return msgType;
	}
	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}
	public int getMediaType() {
		return mediaType;
	}
	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}
}
