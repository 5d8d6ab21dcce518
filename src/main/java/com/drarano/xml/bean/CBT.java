/*
 * Wraps one raw, untyped List under CLT that stays null until setCLT is called.
 */
package com.drarano.xml.bean;

import java.util.List;

/** 广播组列表
 * 
 *
 */
public class CBT
{
	private List CLT = null;

	public List getCLT() {
		return CLT;
	}

	public void setCLT(List cLT) {
		CLT = cLT;
	}
	
}
