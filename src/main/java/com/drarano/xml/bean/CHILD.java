/*
 * Serializable record of reply strings plus a List of CREPLY. An instance can nest CREPLY objects
 * whose Reply entries in turn hold CHILD lists, forming a tree that alternates between the two
 * types. Unlike CBTD, CMEM, COMM and COMLS, every field here starts null, so callers must check
 * before use.
 */
package com.drarano.xml.bean;

import java.io.Serializable;
import java.util.List;

public class CHILD implements Serializable{
	/**
	 * An explicit value keeps serialized CHILD data tied to this number instead of one computed
	 * from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	private String CNT;//回复内容
	private String PID;//回复ID
	private String REPUID;//回复人id
	private String REPNM;//回复人名称
	private String HDURL;//头像URL_OSS
	private String CRETM;//回复时间,YYYYMMDDHHMISS
	private String REPNAME;//回复目标人名称 
	/**
	 * Typed as CREPLY, not CHILD, so each level of nesting switches type.
	 */
	private List<CREPLY> childList;
	private String replyId;//回复id
	public String getReplyId() {
		return replyId;
	}
	public void setReplyId(String replyId) {
		this.replyId = replyId;
	}
	public String getREPUID() {
		return REPUID;
	}
	public void setREPUID(String rEPUID) {
		REPUID = rEPUID;
	}
	public String getREPNM() {
		return REPNM;
	}
	public void setREPNM(String rEPNM) {
		REPNM = rEPNM;
	}
	public String getHDURL() {
		return HDURL;
	}
	public void setHDURL(String hDURL) {
		HDURL = hDURL;
	}
	public String getPID() {
		return PID;
	}
	public void setPID(String pID) {
		PID = pID;
	}
	public String getCNT() {
		return CNT;
	}
	public void setCNT(String cNT) {
		CNT = cNT;
	}
	public String getCRETM() {
		return CRETM;
	}
	public void setCRETM(String cRETM) {
		CRETM = cRETM;
	}
	public String getREPNAME() {
		return REPNAME;
	}
	public void setREPNAME(String rEPNAME) {
		REPNAME = rEPNAME;
	}
	public List<CREPLY> getChildList() {
		return childList;
	}
	public void setChildList(List<CREPLY> childList) {
		this.childList = childList;
	}
}
