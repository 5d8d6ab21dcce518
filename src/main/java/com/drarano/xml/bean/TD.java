/*
 * Serializable record with eleven string fields and three typed lists, each with a getter and
 * setter. Nine of the strings start empty, while AUTHID, TARGETID and all three lists start null.
 * Compared with DT, it adds UTYPE, AUTHID and TARGETID, spells its fields ISFAVOR and COMLS, and
 * uses typed list accessors.
 */
package com.drarano.xml.bean;

import java.io.Serializable;
import java.util.List;

public class TD implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String DTID = "";
	private String TYPE = "";
	private String AUTHNM = "";
	private String UTYPE = "";
	private String HDURL = "";
	private String PHTIME = "";
	private String CNT = "";
	private String ZANNUMB = "";
	private String ISFAVOR = "";
	/**
	 * No initializer, so getAUTHID and getTARGETID return null until set, unlike the other strings
	 * here.
	 */
	private String AUTHID;
	private String TARGETID;
	/**
	 * Each list field has the same name as its element type; Java reads IMLT as a type inside the
	 * angle brackets and as the field everywhere else.
	 */
	private List<IMLT> IMLT;
	private List<COMLS> COMLS;
	private List<ZANLS> ZANLS;

	public String getDTID()
	{
		return DTID;
	}

	public void setDTID(String dTID)
	{
		DTID = dTID;
	}

	public String getTYPE()
	{
		return TYPE;
	}

	public void setTYPE(String tYPE)
	{
		TYPE = tYPE;
	}

	public String getAUTHNM()
	{
		return AUTHNM;
	}

	public void setAUTHNM(String aUTHNM)
	{
		AUTHNM = aUTHNM;
	}
	
	
	public String getAUTHID() {
		return AUTHID;
	}
	public void setAUTHID(String aUTHID) {
		AUTHID = aUTHID;
	}
	public String getTARGETID() {
		return TARGETID;
	}
	public void setTARGETID(String tARGETID) {
		TARGETID = tARGETID;
	}
	public String getUTYPE()
	{
		return UTYPE;
	}

	public void setUTYPE(String uTYPE)
	{
		UTYPE = uTYPE;
	}

	public String getHDURL()
	{
		return HDURL;
	}

	public void setHDURL(String hDURL)
	{
		HDURL = hDURL;
	}

	public String getPHTIME()
	{
		return PHTIME;
	}

	public void setPHTIME(String pHTIME)
	{
		PHTIME = pHTIME;
	}

	public String getCNT()
	{
		return CNT;
	}

	public void setCNT(String cNT)
	{
		CNT = cNT;
	}

	public List<IMLT> getIMLT()
	{
		return IMLT;
	}

	/**
	 * Unlike DT, the list setters are typed, so the compiler checks the element types.
	 */
	public void setIMLT(List<IMLT> iMLT)
	{
		IMLT = iMLT;
	}

	public List<COMLS> getCOMLS()
	{
		return COMLS;
	}

	public void setCOMLS(List<COMLS> cOMLS)
	{
		COMLS = cOMLS;
	}

	public String getZANNUMB()
	{
		return ZANNUMB;
	}

	public void setZANNUMB(String zANNUMB)
	{
		ZANNUMB = zANNUMB;
	}

	public List<ZANLS> getZANLS()
	{
		return ZANLS;
	}

	public void setZANLS(List<ZANLS> zANLS)
	{
		ZANLS = zANLS;
	}

	public String getISFAVOR() {
		return ISFAVOR;
	}

	public void setISFAVOR(String iSFAVOR) {
		ISFAVOR = iSFAVOR;
	}
}
