/*
 * Holds the same two empty-initialized strings as IMG but as a separate Serializable type, so the
 * two cannot be swapped where a List<IMLT> is required.
 */
package com.drarano.xml.bean;

import java.io.Serializable;


public class IMLT implements Serializable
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
