/*
 * Pairs two string fields, GID and GNUM, both starting empty, each with a getter and setter.
 */
package com.drarano.xml.bean;


public class GLT
{
	private String GID = "";
	private String GNUM = "";

	public String getGID()
	{
		return GID;
	}

	public void setGID(String gID)
	{
		GID = gID;
	}

	public String getGNUM()
	{
		return GNUM;
	}

	public void setGNUM(String gNUM)
	{
		GNUM = gNUM;
	}
}
