/*
 * Wraps one raw List, STUL, which stays null until setSTUL is called.
 */
package com.drarano.xml.bean;

import java.util.List;

public class PAR {
	private List STUL = null;

	public List getSTUL() {
		return STUL;
	}

	public void setSTUL(List sTUL) {
		STUL = sTUL;
	}
}
