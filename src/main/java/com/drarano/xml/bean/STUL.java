/*
 * Wraps one raw List named STUI, which is null until setSTUI is called.
 */
package com.drarano.xml.bean;

import java.util.List;


public class STUL {
	private List STUI = null;
	
	public List getSTUI() {
		return STUI;
	}

	public void setSTUI(List sTUI) {
		STUI = sTUI;
	}
}
