/*
 * Serializable record of five string fields, each starting empty. COMHD is the one field COMM
 * lacks; the other four share their names with COMM's fields, so values copy across one to one.
 */
package com.drarano.xml.bean;

import java.io.Serializable;

/**
 * 评论列表
 *
 */
public class COMLS implements Serializable
{

	private static final long serialVersionUID = 1L;
	private String COMMID = "";//评论内容ID
	private String COMMNM = "";//评论人名称
	private String COMHD = "";//评论人头像URL_OSS
	private String COMMCNT = "";//评论内容
	/**
	 * Stored as text, so sorting by this value follows time order only when every value has the
	 * same fourteen-digit layout.
	 */
	private String COMTIME = "";//评论时间:YYYYMMDDHHMISS
	public String getCOMMID() {
		return COMMID;
	}
	public void setCOMMID(String cOMMID) {
		COMMID = cOMMID;
	}
	public String getCOMMNM() {
		return COMMNM;
	}
	public void setCOMMNM(String cOMMNM) {
		COMMNM = cOMMNM;
	}
	public String getCOMHD() {
		return COMHD;
	}
	public void setCOMHD(String cOMHD) {
		COMHD = cOMHD;
	}
	public String getCOMMCNT() {
		return COMMCNT;
	}
	public void setCOMMCNT(String cOMMCNT) {
		COMMCNT = cOMMCNT;
	}
	public String getCOMTIME() {
		return COMTIME;
	}
	public void setCOMTIME(String cOMTIME) {
		COMTIME = cOMTIME;
	}
	
}
