/*
 * Holds two raw Lists, GBTD and CBTD, both null until set; the getters return the same list
 * objects the setters received.
 */
package com.drarano.xml.bean;

import java.util.List;

public class GLTResp
{
	private List GBTD = null;
	private List CBTD = null;

	public List getGBTD()
	{
		return GBTD;
	}

	public void setGBTD(List gBTD)
	{
		GBTD = gBTD;
	}

	public List getCBTD()
	{
		return CBTD;
	}

	public void setCBTD(List cBTD)
	{
		CBTD = cBTD;
	}

}
