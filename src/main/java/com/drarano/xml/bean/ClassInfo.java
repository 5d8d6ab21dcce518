/*
 * Plain bean for one class row. Every field is a String that stays null until its setter runs,
 * with no validation or copying.
 */
package com.drarano.xml.bean;

/**
 * 班级信息
 */
public class ClassInfo {
	private String id;// 班级id
	private String name;// 班级名称
	private String photoUrl;// 班级头像
	private String cteachId;// 班主任id
	private String schoolID;// 学校id
	/**
	 * The notice is stored as given, with no length or content limit here.
	 */
	private String notice;// 班级公告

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
	public String getCteachId() {
		return cteachId;
	}
	public void setCteachId(String cteachId) {
		this.cteachId = cteachId;
	}
	public String getSchoolID() {
		return schoolID;
	}
	public void setSchoolID(String schoolID) {
		this.schoolID = schoolID;
	}
	public String getNotice() {
		return notice;
	}
	public void setNotice(String notice) {
		this.notice = notice;
	}
}
