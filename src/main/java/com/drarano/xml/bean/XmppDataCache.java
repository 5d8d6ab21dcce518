/*
 * Collects users, groups, group members, classes and class members into lists that start empty.
 * The getters therefore return a list rather than null, unless a setter passed null.
 */
package com.drarano.xml.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步数据时从XMPP取得的数据，全部成功后一起写入数据库
 */
public class XmppDataCache {
	/**
	 * The only field that is not a list; it stays null until set.
	 */
	private UserInfo myUserInfo;
	private List<UserInfo> userInfos = new ArrayList<UserInfo>();
	private List<GroupInfo> groupInfos = new ArrayList<GroupInfo>();
	private List<GroupMemberInfo> groupMemberInfos = new ArrayList<GroupMemberInfo>();
	private List<ClassInfo> classInfos = new ArrayList<ClassInfo>();
	private List<ClassMemberInfo> classMemberInfos = new ArrayList<ClassMemberInfo>();

	public UserInfo getMyUserInfo() {
		return myUserInfo;
	}
	public void setMyUserInfo(UserInfo myUserInfo) {
		this.myUserInfo = myUserInfo;
	}
	public List<UserInfo> getUserInfos() {
		return userInfos;
	}
	public void setUserInfos(List<UserInfo> userInfos) {
		this.userInfos = userInfos;
	}
	/**
	 * 好友id列表，顺序同getUserInfos()
	 */
	public List<String> getUserIds() {
		// Builds a new list on each call, one id per user in the same order, so changing it does
		// not change the cache.
		List<String> ids = new ArrayList<String>();
		for (UserInfo info : userInfos) {
			ids.add(info.getId());
		}
		return ids;
	}
	public List<GroupInfo> getGroupInfos() {
		return groupInfos;
	}
	public void setGroupInfos(List<GroupInfo> groupInfos) {
		this.groupInfos = groupInfos;
	}
	/**
	 * This list has no setter, so callers fill it through the returned reference.
	 */
	public List<GroupMemberInfo> getGroupMemberInfos() {
		return groupMemberInfos;
	}
	public List<ClassInfo> getClassInfos() {
		return classInfos;
	}
	public void setClassInfos(List<ClassInfo> classInfos) {
		this.classInfos = classInfos;
	}
	public List<ClassMemberInfo> getClassMemberInfos() {
		return classMemberInfos;
	}
	public void setClassMemberInfos(List<ClassMemberInfo> classMemberInfos) {
		this.classMemberInfos = classMemberInfos;
	}
}
