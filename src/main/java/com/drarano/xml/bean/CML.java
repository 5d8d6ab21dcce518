/*
 * Wraps one raw List under CMEM that stays null until setCMEM is called.
 */
package com.drarano.xml.bean;

import java.util.List;

/** 成员列表
 * 
 *
 */
public class CML
{
	private List CMEM = null;//广播组成员列表

	public List getCMEM() {
		return CMEM;
	}

	public void setCMEM(List cMEM) {
		CMEM = cMEM;
	}
}
