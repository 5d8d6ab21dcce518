/*
 * Holds one contact record as fifteen string fields, each with a plain getter and setter that
 * store and return the value unchanged, with no parsing, checks or conversion.
 */
package com.drarano.xml.bean;

/**
 * 模块：联系人  
 *
 * 类名：TLT.java
 */
public class TLT {
	/**
	 * Every field starts as an empty string, so a getter returns "" until its setter runs; setters
	 * accept null, and after that the getter returns null.
	 */
	private String UID = "";//	联系人号码
	private String PHO = "";//	联系人电话
	/**
	 * Flag and code fields like this one are strings, so callers compare them as text, for example
	 * "1".equals(getSEX()), not as numbers.
	 */
	private String SEX = "";//	0：女、1：男
	private String UNM = "";//	联系人名称
	private String LTIM = "";//	开始聊天时间
	private String SCID = "";//	学校的ID或者企业的ID
	private String OFLG = "";//	是否是好友：0 否，1：是
	/**
	 * The code is kept as text, and nothing here checks that a stored value is one of the listed
	 * codes.
	 */
	private String AFLG = "";//	1:系统号码、2:学校动态、3:班级动态 6:系统短信
	private String COUR = "";//	所教课程
	private String SIGN = "";//	个人签名
	private String BIR = "";//	出生日期
	private String MBL = "";//	手机号
	private String EML = "";//	邮箱
	private String POS = "";//	职位
	private String OPFG = "";//	0：非关注 1： 关注
	public String getUID() {
		return UID;
	}
	public void setUID(String uID) {
		UID = uID;
	}
	public String getPHO() {
		return PHO;
	}
	public void setPHO(String pHO) {
		PHO = pHO;
	}
	public String getSEX() {
		return SEX;
	}
	public void setSEX(String sEX) {
		SEX = sEX;
	}
	public String getUNM() {
		return UNM;
	}
	public void setUNM(String uNM) {
		UNM = uNM;
	}
	public String getLTIM() {
		return LTIM;
	}
	public void setLTIM(String lTIM) {
		LTIM = lTIM;
	}
	public String getSCID() {
		return SCID;
	}
	public void setSCID(String sCID) {
		SCID = sCID;
	}
	
	public String getOFLG() {
		return OFLG;
	}
	public void setOFLG(String oFLG) {
		OFLG = oFLG;
	}
	public String getAFLG() {
		return AFLG;
	}
	public void setAFLG(String aFLG) {
		AFLG = aFLG;
	}
	public String getCOUR() {
		return COUR;
	}
	public void setCOUR(String cOUR) {
		COUR = cOUR;
	}
	public String getSIGN() {
		return SIGN;
	}
	public void setSIGN(String sIGN) {
		SIGN = sIGN;
	}
	public String getBIR() {
		return BIR;
	}
	public void setBIR(String bIR) {
		BIR = bIR;
	}
	public String getMBL() {
		return MBL;
	}
	public void setMBL(String mBL) {
		MBL = mBL;
	}
	public String getEML() {
		return EML;
	}
	public void setEML(String eML) {
		EML = eML;
	}
	public String getPOS() {
		return POS;
	}
	public void setPOS(String pOS) {
		POS = pOS;
	}
	
	public String getOPFG() {
		return OPFG;
	}
	public void setOPFG(String oPFG) {
		OPFG = oPFG;
	}
}
