/*
 * Holds the same ten class notice String fields as ClassNoticeInfo, plus two int fields, sign and
 * position, which are used only through their own getters and setters. getProperties reports only
 * the ten String names, so sign and position are left out of that list. String fields start as ""
 * and setters accept any value, including null.
 */
package com.drarano.model;

import com.drarano.data.CacheBean;

import java.io.Serializable;

/** 班级公告信息实体类 */
public class ClassNoticeInfoP extends CacheBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String ID = "";//班级公告ID
	private String TIT = "";//公告标题 
	private String AUT = "";//公告发布人
	private String TIM = "";//发布时间
	private String NTL = "";//接收该消息的学生ID
	private String CNT = "";//公告内容
	private String CLID = "";//班级ID
	private String HRD = "";//是否已经阅读
	private String URD = "";//读者信息
	private String RP = "";//回执信息
	/**
	 * sign starts at 0 and position at -1. Neither setter checks its argument, so any int,
	 * negative values included, is stored as given.
	 */
	private int sign = 0;
	private int position = -1;
	
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getTIT() {
		return TIT;
	}
	public void setTIT(String TIT) {
		this.TIT = TIT;
	}
	public String getAUT() {
		return AUT;
	}
	public void setAUT(String aUT) {
		AUT = aUT;
	}
	public String getTIM() {
		return TIM;
	}
	public void setTIM(String tIM) {
		TIM = tIM;
	}
	public String getNTL() {
		return NTL;
	}
	public void setNTL(String nTL) {
		NTL = nTL;
	}
	public String getCNT() {
		return CNT;
	}
	public void setCNT(String CNT) {
		this.CNT = CNT;
	}
	public int getSign() {
		return sign;
	}
	public String getHRD() {
		return HRD;
	}
	public void setHRD(String HRD) {
		this.HRD = HRD;
	}
	public String getURD() {
		return URD;
	}
	public void setURD(String URD) {
		this.URD = URD;
	}
	public void setSign(int sign) {
		this.sign = sign;
	}
	
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	
	public String getCLID() {
		return CLID;
	}
	public void setCLID(String cLID) {
		CLID = cLID;
	}
	public String getRP() {
		return RP;
	}
	public void setRP(String rP) {
		RP = rP;
	}
	@Override
	public String[] getProperties() {
		// A fresh array is built per call, with the same content and order as ClassNoticeInfo's
		// list.
		String [] s={"ID","TIT","AUT","TIM","NTL","CNT","CLID","HRD","URD","RP"};
		return s;
	}
	
	
	
}
