/*
 * Holds four string fields, all starting as the empty string, each exposed through a getter and a
 * setter that assign directly.
 */
package com.drarano.xml.bean;

public class GMEM {
	private String GID = "";
	private String GMID = "";
	private String GMTY = "";
	private String OPFG = "";
	
	public String getGID() {
		return GID;
	}
	public void setGID(String gMID) {
		GID = gMID;
	}
	public String getGMID() {
		return GMID;
	}
	public void setGMID(String gMID) {
		GMID = gMID;
	}
	public String getGMTY() {
		return GMTY;
	}
	public void setGMTY(String gMTY) {
		GMTY = gMTY;
	}
	public String getOPFG() {
		return OPFG;
	}
	public void setOPFG(String oPFG) {
		OPFG = oPFG;
	}
}
