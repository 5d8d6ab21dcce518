/*
 * Holds one record's fields as strings that start empty, so their getters return "" rather than
 * null until a setter runs. Two raw Lists, CML and PML, stay null until set. Every setter stores
 * the given reference as is, with no checks, so the caller and this object share the same list.
 */
package com.drarano.xml.bean;

import java.util.List;

/** 广播组详情
 * 
 *
 */
public class CBTD
{
	private String CID = "";//广播组ID
	private String CNM = "";//广播组名称
	private String PHO = "";//广播组电话号码
	private String CTID = "";//广播组主题ID：适用多个组属于同一主题
	private String NOTE = "";//广播组简介
	private String SCID = "";//场景ID
	private List CML = null;//广播组成员列表
	private List PML = null;//广播组权限列表
	/**
	 * Only C and N are named in the trailing comment, but the setter accepts any string, so
	 * comparisons elsewhere must match the exact value.
	 */
	private String OPFG = "";//操作标识-判断是新建/修改/删除，C修改删除/N新建
	
	public String getCID() {
		return CID;
	}
	public void setCID(String cID) {
		CID = cID;
	}
	public String getCNM() {
		return CNM;
	}
	public void setCNM(String cNM) {
		CNM = cNM;
	}
	public String getPHO() {
		return PHO;
	}
	public void setPHO(String pHO) {
		PHO = pHO;
	}
	public String getCTID() {
		return CTID;
	}
	public void setCTID(String cTID) {
		CTID = cTID;
	}
	public String getNOTE() {
		return NOTE;
	}
	public void setNOTE(String nOTE) {
		NOTE = nOTE;
	}
	public String getSCID() {
		return SCID;
	}
	public void setSCID(String sCID) {
		SCID = sCID;
	}
	public List getCML() {
		return CML;
	}
	public void setCML(List cML) {
		CML = cML;
	}
	public List getPML() {
		return PML;
	}
	public void setPML(List pML) {
		PML = pML;
	}
	public String getOPFG() {
		return OPFG;
	}
	public void setOPFG(String oPFG) {
		OPFG = oPFG;
	}
	
}
