/*
 * Serializable holder of four package-private String fields that start as null. Unlike
 * CommentInfo, it does not extend CacheBean and has no getProperties list.
 */
package com.drarano.model;

import java.io.Serializable;

public class CommentModel implements Serializable{
	String MBID;//点赞人ID
	String MBTP;//点赞人身份
	String BCN;//点赞班级ID
	String MNAME;//点赞人名称
	public String getMBID() {
		return MBID;
	}
	public void setMBID(String mBID) {
		MBID = mBID;
	}
	public String getMBTP() {
		return MBTP;
	}
	public void setMBTP(String mBTP) {
		MBTP = mBTP;
	}
	public String getBCN() {
		return BCN;
	}
	public void setBCN(String bCN) {
		BCN = bCN;
	}
	public String getMNAME() {
		return MNAME;
	}
	public void setMNAME(String mNAME) {
		MNAME = mNAME;
	}
	
	
}
