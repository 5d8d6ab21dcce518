/*
 * Serializable group bean holding its scalar fields and a member list; the setters store values
 * without checks.
 */
package com.drarano.xml.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 群信息
 */
public class GroupInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;// 群id（房间名）
	private String name;// 群名称
	private String photoUrl;// 群头像
	private String bg;// 聊天背景
	/**
	 * Reads 0 until set, so a new instance counts as receiving messages.
	 */
	private int receive;// 0：接收消息，其他：屏蔽
	private String gOwnerId;// 群主id
	private String errMsg;// 操作失败时的提示，成功时为null
	/**
	 * Null until set, and setMemberList keeps the caller's list itself, so later changes to it
	 * show here. Serializing this group also serializes the list's GroupMemberInfo entries, which
	 * are Serializable.
	 */
	private List<GroupMemberInfo> memberList;// 群成员

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhotoUrl() {
		return photoUrl;
	}
	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
	public String getBg() {
		return bg;
	}
	public void setBg(String bg) {
		this.bg = bg;
	}
	public int getReceive() {
		return receive;
	}
	public void setReceive(int receive) {
		this.receive = receive;
	}
	public String getgOwnerId() {
		return gOwnerId;
	}
	public void setgOwnerId(String gOwnerId) {
		this.gOwnerId = gOwnerId;
	}
	public String getErrMsg() {
		return errMsg;
	}
	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
	public List<GroupMemberInfo> getMemberList() {
		return memberList;
	}
	public void setMemberList(List<GroupMemberInfo> memberList) {
		this.memberList = memberList;
	}
}
