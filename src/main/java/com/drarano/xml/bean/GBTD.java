/*
 * Holds five string fields that start as the empty string and one raw List that starts null, with
 * a getter and setter for each.
 */
package com.drarano.xml.bean;

import java.util.List;

public class GBTD
{
	private String GID = "";
	private String GNM = "";
	private String PHO = "";
	private String GOID = "";
	private String OPFG = "";
	/**
	 * Raw List, so elements of any type are accepted; getGML returns null until setGML is called.
	 */
	private List GML = null;

	public String getGID()
	{
		return GID;
	}

	public void setGID(String gID)
	{
		GID = gID;
	}

	public String getGNM()
	{
		return GNM;
	}

	public void setGNM(String gNM)
	{
		GNM = gNM;
	}

	public String getPHO()
	{
		return PHO;
	}

	public void setPHO(String pHO)
	{
		PHO = pHO;
	}

	public String getGOID()
	{
		return GOID;
	}

	public void setGOID(String gOID)
	{
		GOID = gOID;
	}

	public List getGML()
	{
		return GML;
	}

	public void setGML(List gML)
	{
		GML = gML;
	}
	public String getOPFG()
	{
		return OPFG;
	}

	public void setOPFG(String oPFG)
	{
		OPFG = oPFG;
	}

}
