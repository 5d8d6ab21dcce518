/*
 * Holds a string LTIM and three raw Lists, TBT, GBT and CBT, all null until their setters are
 * called.
 */
package com.drarano.xml.bean;

import java.util.List;

public class TBResp
{
	/**
	 * LTIM starts null rather than empty, so it needs a null check before use.
	 */
	private String LTIM = null;
	private List TBT = null;
	private List GBT = null;
	private List CBT = null;
	public String getLTIM() {
		return LTIM;
	}

	public void setLTIM(String lTIM) {
		LTIM = lTIM;
	}

	public List getTBT() {
		return TBT;
	}

	public void setTBT(List tBT) {
		TBT = tBT;
	}

	public List getGBT() {
		return GBT;
	}

	public void setGBT(List gBT) {
		GBT = gBT;
	}

	public List getCBT() {
		return CBT;
	}

	public void setCBT(List cBT) {
		CBT = cBT;
	}
}
