/*
 * Pairs two string fields, CID and CNUM, that start empty. CNUM holds a count as text, so callers
 * must parse it themselves.
 */
package com.drarano.xml.bean;

/** 广播组
 * 
 *
 */
public class CLT
{
	private String CID = "";//广播组ID

	private String CNUM = "";//广播组成员数量
	
	public String getCID() {
		return CID;
	}

	public void setCID(String cID) {
		CID = cID;
	}

	public String getCNUM() {
		return CNUM;
	}

	public void setCNUM(String cNUM) {
		CNUM = cNUM;
	}

}
