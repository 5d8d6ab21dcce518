/*
 * Serializable holder for four strings, ID, TIM, TNA and CON, with a getter and setter for each.
 */
package com.drarano.xml.bean;

import java.io.Serializable;

public class SAGRTPesp implements Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * These fields have no initializers, so the getters return null until the matching setter is
	 * called.
	 */
	private String ID;
	private String TIM;
	private String TNA;
	private String	CON;

	public String getID()
	{
		return ID;
	}

	public void setID(String iD)
	{
		ID = iD;
	}

	public String getTNA() 
	{
		return TNA;
	}
	public void setTNA(String tNA) 
	{
		TNA = tNA;
	}
	public String getCON() {
		return CON;
	}

	public void setCON(String cON) {
		CON = cON;
	}

	public String getTIM() {
		return TIM;
	}

	public void setTIM(String tIM) {
		TIM = tIM;
	}

	

}
