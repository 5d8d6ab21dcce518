/*
 * Holds one string, UIMG, which has no initializer and so reads as null until it is set.
 */
package com.drarano.xml.bean;

public class ROUResp
{
	private String UIMG;

	public String getUIMG()
	{
		return UIMG;
	}

	public void setUIMG(String uIMG)
	{
		UIMG = uIMG;
	}

}
