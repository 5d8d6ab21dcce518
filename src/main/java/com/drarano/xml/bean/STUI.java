/*
 * Holds six string fields, all starting as the empty string, each with a getter and a setter that
 * assign directly.
 */
package com.drarano.xml.bean;

public class STUI {
	private String CLID = "";
	private String STID = "";
	private String STNM = "";
	private String STON = "";
	/**
	 * PWD is stored and returned as the exact string passed in; nothing in this class transforms
	 * it.
	 */
	private String PWD = "";
	private String SIMG = "";

	public String getCLID() {
		return CLID;
	}

	public void setCLID(String cLID) {
		CLID = cLID;
	}

	public String getSTID() {
		return STID;
	}

	public void setSTID(String sTID) {
		STID = sTID;
	}

	public String getSTNM() {
		return STNM;
	}

	public void setSTNM(String sTNM) {
		STNM = sTNM;
	}

	public String getSTON() {
		return STON;
	}

	public void setSTON(String sTON) {
		STON = sTON;
	}

	public String getPWD() {
		return PWD;
	}

	public void setPWD(String pWD) {
		PWD = pWD;
	}

	public String getSIMG() {
		return SIMG;
	}

	public void setSIMG(String sIMG) {
		SIMG = sIMG;
	}
}
