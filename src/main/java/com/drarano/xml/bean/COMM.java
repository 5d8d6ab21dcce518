/*
 * Serializable record of four string fields that start empty. Its field names match four of
 * COMLS's five fields.
 */
package com.drarano.xml.bean;

import java.io.Serializable;

/**
 * 评论内容
 */
public class COMM implements Serializable
{

	/**
	 * Fixed so that serialized COMM data keeps this number instead of one computed from the class
	 * shape.
	 */
	private static final long serialVersionUID = 1L;
	private String COMMID = "";//评论内容ID
	private String COMMNM = "";//评论人名称
	private String COMMCNT = "";//评论内容
	private String COMTIME = "";//评论时间，YYYYMMDDHHMISS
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
