/*
 * Flat record of sixteen string fields, each starting empty, so getters never return null unless a
 * setter was given null. Several fields carry coded values held as text, among them UTP, SEX,
 * OFLG, AFLG, REL and OPFG. The class checks none of them, so comparisons elsewhere must match the
 * exact strings, and a value such as "0" and an unset "" are different states.
 */
package com.drarano.xml.bean;

/** 成员详情
 * 
 *
 */
public class CMEM
{
	private String UID = "";//联系人UID
	private String UNM = "";//联系人名称
	private String UTP = "";//联系人类型:0普通，1机构
	private String PHO = "";//联系人号码
	private String SEX = "";//联系人性别0男，1女
	private String SIGN = "";//联系人签名
	private String BIR = "";//联系人生日:MMDD
	private String MBL = "";//联系人手机电话
	private String EML = "";//联系人邮箱
	private String SCID = "";//场景ID
	private String OFLG = "";//是否分配机构:0未分配，1已分配
	private String AFLG = "";//是否订阅场景:0未订阅，1已订阅
	/**
	 * This PID is a field of its own, unrelated to the PID fields in CHILD and CREPLY.Reply.
	 */
	private String PID = "";//联系人机构ID
	private String REL = "";//与当前机构关系:1好友，0非好友
	private String CID = "";//广播组ID
	/**
	 * Unlike CBTD's OPFG, the trailing comment here also lists D; the setter stores whatever
	 * string it is given.
	 */
	private String OPFG = "";//操作标识-判断是新建/修改/删除，C修改/N新建/D删除
	
	public String getUID() {
		return UID;
	}
	public void setUID(String uID) {
		UID = uID;
	}
	public String getUNM() {
		return UNM;
	}
	public void setUNM(String uNM) {
		UNM = uNM;
	}
	public String getUTP() {
		return UTP;
	}
	public void setUTP(String uTP) {
		UTP = uTP;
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
	public String getPID() {
		return PID;
	}
	public void setPID(String pID) {
		PID = pID;
	}
	public String getREL() {
		return REL;
	}
	public void setREL(String rEL) {
		REL = rEL;
	}
	public String getCID() {
		return CID;
	}
	public void setCID(String cID) {
		CID = cID;
	}
	public String getOPFG() {
		return OPFG;
	}
	public void setOPFG(String oPFG) {
		OPFG = oPFG;
	}
}
