/*
 * Serializable bean for one member of a group, so it can be written out inside a GroupInfo member
 * list.
 */
package com.drarano.xml.bean;

import java.io.Serializable;

/**
 * 群成员
 */
public class GroupMemberInfo implements Serializable {
	/**
	 * Fixed at 1; changing it breaks reading of previously serialized instances.
	 */
	private static final long serialVersionUID = 1L;
	private String groupId;// 群id
	private String memberId;// 成员id
	private String nickName;// 群昵称

	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getMemberId() {
		return memberId;
	}
	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
