/*
 * Serializable pair of strings, SMALL and BIG, both starting empty and changed only through their
 * setters.
 */
package com.drarano.xml.bean;

import java.io.Serializable;

public class IMG implements Serializable
{
	private String	SMALL	=	"";
	private String	BIG	=	"";

	public String getSMALL()
	{
		return SMALL;
	}

	public void setSMALL(String sMALL)
	{
		SMALL = sMALL;
	}

	public String getBIG()
	{
		return BIG;
	}

	public void setBIG(String bIG)
	{
		BIG = bIG;
	}
}
