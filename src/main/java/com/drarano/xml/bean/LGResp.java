/*
 * Holds eleven string fields and one raw List, each with a getter and setter; the strings start
 * empty and UTPL starts null.
 */
package com.drarano.xml.bean;

import java.util.List;

public class LGResp
{
	/**
	 * Because every String field starts as the empty string, a freshly built instance reports
	 * empty values rather than null.
	 */
	private String SCID	=	"";
	private String UID		=	""; 
	private String TOKEN	=	"";
	private String UNM		=	"";
	private String UIMG	=	"";
	/**
	 * Raw List, so elements of any type are accepted; getUTPL hands back the caller's own list
	 * object, so changes to it show through this bean.
	 */
	private List UTPL = null;
	private String SN		=	"";
	private String DM		=	"";
	private String IMSP	=	"";
	private String IMPO	=	"";
	private String FS		=	"";
	private String FSP	=	"";
	
	public String getSCID() {
		return SCID;
	}
	
	public List getUTPL() {
		return UTPL;
	}
	public void setUTPL(List uTPL) {
		UTPL = uTPL;
	}
	public void setSCID(String sCID) {
		SCID = sCID;
	}
	public String getUID() {
		return UID;
	}
	public void setUID(String uID) {
		UID = uID;
	}
	public String getTOKEN() {
		return TOKEN;
	}
	public void setTOKEN(String tOKEN) {
		TOKEN = tOKEN;
	}
	public String getUNM() {
		return UNM;
	}
	public void setUNM(String uNM) {
		UNM = uNM;
	}
	public String getUIMG() {
		return UIMG;
	}
	public void setUIMG(String uIMG) {
		UIMG = uIMG;
	}

	public String getSN() {
		return SN;
	}
	public void setSN(String sN) {
		SN = sN;
	}
	public String getDM() {
		return DM;
	}
	public void setDM(String dM) {
		DM = dM;
	}
	public String getIMSP() {
		return IMSP;
	}
	public void setIMSP(String iMSP) {
		IMSP = iMSP;
	}
	public String getIMPO() {
		return IMPO;
	}
	public void setIMPO(String iMPO) {
		IMPO = iMPO;
	}
	public String getFS() {
		return FS;
	}
	public void setFS(String fS) {
		FS = fS;
	}
	public String getFSP() {
		return FSP;
	}
	public void setFSP(String fSP) {
		FSP = fSP;
	}
	
}
