/*
 * Plain bean linking a member id to a class id, along with the member's nickname. All three are
 * Strings and stay null until set.
 */
package com.drarano.xml.bean;

/**
 * 班级成员
 */
public class ClassMemberInfo {
	private String classId;// 班级id
	private String memberId;// 成员id
	private String nickName;// 昵称

	public String getClassId() {
		return classId;
	}
	public void setClassId(String classId) {
		this.classId = classId;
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
