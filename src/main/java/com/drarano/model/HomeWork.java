/*
 * Serializable homework record of twelve private String fields, none initialised, so each getter
 * returns null until its setter is called. Setters keep whatever they are given. The class stands
 * alone: it neither extends CacheBean nor refers to any other model.
 */
package com.drarano.model;

import java.io.Serializable;

/**
 * 类：HomeWork
 * Info：作业Model
 */
public class HomeWork implements Serializable{

	/**
	 * The explicit serialVersionUID fixes the serialized form's identity, so changing this number
	 * makes previously stored instances fail to deserialize.
	 */
	private static final long serialVersionUID = -8862056913164189682L;
	
	private String HID;//作业ID
	private String HNM;//作业名称
	private String HTNM;//作业类型
	private String HCN;//作业内容
	private String HTM;//当前系统时间
	private String HAC;//需要作业的对该作业作出回复的老师或者家长的ID
	private String HUAC;//需要阅读该作业的老师或者家长的ID
	private String RP;//对作业回复的发表内容
	private String HRP;//家长回复作业回复的发表内容
	private String HTEM;//老师当前的ID(老师发布作业时，上传老师发表的ID)
	private String HSIG;//是否需要老师针对该信息落款签字的标识

	/**
	 * Unlike the upper-case fields above, this one is named Clid, so its accessors are getClid and
	 * setClid rather than getCLID and setCLID.
	 */
	private String Clid;//班级ID

	
	public String getHID() {
		return HID;
	}
	public void setHID(String hID) {
		HID = hID;
	}
	public String getHNM() {
		return HNM;
	}
	public void setHNM(String hNM) {
		HNM = hNM;
	}
	public String getHTNM() {
		return HTNM;
	}
	public void setHTNM(String hTNM) {
		HTNM = hTNM;
	}
	public String getHCN() {
		return HCN;
	}
	public void setHCN(String hCN) {
		HCN = hCN;
	}
	public String getHTM() {
		return HTM;
	}
	public void setHTM(String hTM) {
		HTM = hTM;
	}
	public String getHAC() {
		return HAC;
	}
	public void setHAC(String hAC) {
		HAC = hAC;
	}
	public String getHUAC() {
		return HUAC;
	}
	public void setHUAC(String hUAC) {
		HUAC = hUAC;
	}
	public String getRP() {
		return RP;
	}
	public void setRP(String rP) {
		RP = rP;
	}
	public String getHRP() {
		return HRP;
	}
	public void setHRP(String hRP) {
		HRP = hRP;
	}
	public String getHTEM() {
		return HTEM;
	}
	public void setHTEM(String hTEM) {
		HTEM = hTEM;
	}
	public String getHSIG() {
		return HSIG;
	}
	public void setHSIG(String hSIG) {
		HSIG = hSIG;
	}
	public String getClid() {
		return Clid;
	}
	public void setClid(String clid) {
		Clid = clid;
	}
	

	
}
