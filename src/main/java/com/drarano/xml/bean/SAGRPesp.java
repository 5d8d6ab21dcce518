/*
 * Serializable holder for three strings, ID, TIM and STATUS, each with a getter and setter and
 * each null until set.
 */
package com.drarano.xml.bean;

import java.io.Serializable;

public class SAGRPesp implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String ID;
	private String TIM;
	private String STATUS;

	public String getSTATUS() {
		return STATUS;
	}

	public void setSTATUS(String sTATUS) {
		STATUS = sTATUS;
	}

	public String getID()
	{
		return ID;
	}

	public void setID(String iD)
	{
		ID = iD;
	}

	public String getTIM()
	{
		return TIM;
	}

	public void setTIM(String tIM)
	{
		TIM = tIM;
	}

}
