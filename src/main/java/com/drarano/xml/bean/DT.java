/*
 * Carries one record as eight string fields and three lists, each with a getter and setter, plus a
 * constructor that fills every field but ISFAVORR. The class is Serializable, so the list contents
 * go with an instance when it is serialized.
 */
package com.drarano.xml.bean;

import java.io.Serializable;
import java.util.List;

public class DT implements Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * String fields start as the empty string, so their getters return null only after a setter
	 * has been passed null.
	 */
	private String	DTID	    =	"";
	private String	TYPE		=	"";
	private String	AUTHNM	    =	"";
	private String	HDURL	    =	"";
	private String	PHTIME	    =	"";
	private String	CNT	        =	"";
	private String  ZANNUMB     =   "";
	private String  ISFAVORR    =   "";
												
	/**
	 * The three lists start null and stay null until the constructor or a setter assigns them.
	 */
	private List<IMG>	IMLT;
	private List<COMM>	COMLT;
	private List<ZAN>	ZANLS;
	public DT()
	{
		
	}
	/**
	 * Arguments are stored in the order given, with cOMLS placed before zANNUMB and zANLS last, so
	 * callers must match that order.
	 */
	public DT(String dTID, String tYPE, String aUTHNM, String hDURL,
			String pHTIME, String cNT, List iMLT, List cOMLS,String zANNUMB, List zANLS)
	{
		super();
		this.DTID = dTID;
		this.TYPE = tYPE;
		this.AUTHNM = aUTHNM;
		this.HDURL = hDURL;
		this.PHTIME = pHTIME;
		this.CNT = cNT;
		this.IMLT = iMLT;
		this.COMLT = cOMLS;
		this.ZANNUMB = zANNUMB;
		this.ZANLS = zANLS;
	}
	public String getISFAVORR() {
		return ISFAVORR;
	}
	public void setISFAVORR(String iSFAVORR) {
		ISFAVORR = iSFAVORR;
	}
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
	public List getIMLT()
	{
		return IMLT;
	}
	/**
	 * Takes a raw List, so the compiler does not check that its elements are IMG; assigning it to
	 * the typed field only raises an unchecked warning.
	 */
	public void setIMLT(List iMLT)
	{
		IMLT = iMLT;
	}
	public List getCOMLT()
	{
		return COMLT;
	}
	public void setCOMLT(List cOMLT)
	{
		COMLT = cOMLT;
	}
	public String getZANNUMB()
	{
		return ZANNUMB;
	}
	public void setZANNUMB(String zANNUMB)
	{
		ZANNUMB = zANNUMB;
	}
	public List getZANLS()
	{
		return ZANLS;
	}
	public void setZANLS(List zANLS)
	{
		ZANLS = zANLS;
	}
}
