/*
 * Holds thirteen string fields, each starting as the empty string, with a plain getter and setter
 * per field and no other logic.
 */
package com.drarano.xml.bean;

public class PMEM {
	/**
	 * Because every field starts empty rather than null, callers can call equals or isEmpty on a
	 * value without a null check, unless a setter was given null.
	 */
	private String UID = "";
	private String UNM = "";
	private String UTP = "";
	private String PHO = "";
	private String SEX = "";
	private String SIGN = "";
	private String BIR = "";
	private String MBL = "";
	private String EML = "";
	private String SCID = "";
	private String OFLG = "";
	private String AFLG = "";
	private String OPFG = "";
	/**
	 * Setters store the argument as given, with no trimming or format check, so values such as BIR
	 * keep whatever form the caller supplied.
	 */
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
	public String getOPFG() {
		return OPFG;
	}
	public void setOPFG(String oPFG) {
		OPFG = oPFG;
	}
}
