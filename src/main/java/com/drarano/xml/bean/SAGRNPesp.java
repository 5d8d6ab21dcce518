/*
 * Serializable holder for five strings, ID, CLID, TIM, UIDS and HS, each with a getter and setter.
 */
package com.drarano.xml.bean;

import java.io.Serializable;

public class SAGRNPesp implements Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * No field is initialized, so each getter returns null until its setter runs; serialVersionUID
	 * is fixed at 1.
	 */
	private String ID;
	private String CLID;
	private String TIM;
	private String UIDS;
	private String	HS;

	public String getID()
	{
		return ID;
	}

	public void setID(String iD)
	{
		ID = iD;
	}

	public String getCLID()
	{
		return CLID;
	}

	public void setCLID(String cLID)
	{
		CLID = cLID;
	}

	public String getTIM()
	{
		return TIM;
	}

	public void setTIM(String tIM)
	{
		TIM = tIM;
	}

	public String getUIDS()
	{
		return UIDS;
	}

	public void setUIDS(String uIDS)
	{
		UIDS = uIDS;
	}

	public String getHS()
	{
		return HS;
	}

	public void setHS(String hS)
	{
		HS = hS;
	}

}
