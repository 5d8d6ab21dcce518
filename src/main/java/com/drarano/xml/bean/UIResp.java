/*
 * Carries one user's profile as fifteen string fields with getters and setters. The accessors are
 * declared in a different order from the fields, but every field has exactly one pair.
 */
package com.drarano.xml.bean;

/**
 * 获取个人资料
 *
 * 类名：UIResp.java
 */
public class UIResp {
	/**
	 * All fields default to an empty string, so reading an unset field gives "" instead of null;
	 * the setters store any value as it is, null included.
	 */
	private String UID = "";//	用户号码		
	/**
	 * The user type is held as a string, so it is compared as text and never parsed into a number
	 * here.
	 */
	private String UTYPE = "";//	用户类型
	private String UIMG = "";//	用户头像			
	/**
	 * This is one more independent string; nothing in this class builds it from the other fields
	 * or derives them from it.
	 */
	private String DATA="";       //真实数据
	private String UNM="";	   //用户名称 
	private String OCID ="";      //职业编号       

	
	private String OCNM ="";      //职业类型名称
	private String FEX ="";
	private String BIR ="";   //出生日期       
	private String MBL ="";   //手机号          
	private String TEL ="";
	private String EML ="";   //邮箱          
	private String QQ ="";    //QQ              
	private String MSN ="";    //MSN
	private String SIGN ="";      //个签       
	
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

	public String getDATA() {
		return DATA;
	}
	public void setDATA(String dATA) {
		DATA = dATA;
	}
	public String getUTYPE() {
		return UTYPE;
	}
	public void setUTYPE(String uTYPE) {
		UTYPE = uTYPE;
	}

	public String getUID() {
		return UID;
	}
	public void setUID(String uID) {
		UID = uID;
	}
	public String getUIMG() {
		return UIMG;
	}
	public void setUIMG(String uIMG) {
		UIMG = uIMG;
	}

	public String getUNM() {
		return UNM;
	}
	public void setUNM(String uNM) {
		UNM = uNM;
	}

	public String getOCID() {
		return OCID;
	}
	public void setOCID(String oCID) {
		OCID = oCID;
	}
	public String getOCNM() {
		return OCNM;
	}
	public void setOCNM(String oCNM) {
		OCNM = oCNM;
	}
	public String getFEX() {
		return FEX;
	}
	public void setFEX(String fEX) {
		FEX = fEX;
	}
	public String getMBL() {
		return MBL;
	}
	public void setMBL(String mBL) {
		MBL = mBL;
	}
	public String getTEL() {
		return TEL;
	}
	public void setTEL(String tEL) {
		TEL = tEL;
	}
	public String getEML() {
		return EML;
	}
	public void setEML(String eML) {
		EML = eML;
	}
	public String getQQ() {
		return QQ;
	}
	public void setQQ(String qQ) {
		QQ = qQ;
	}
	public String getMSN() {
		return MSN;
	}
	public void setMSN(String mSN) {
		MSN = mSN;
	}
	

}
