/*
 * Wraps a single raw List named GMEM, which is null until setGMEM is called.
 */
package com.drarano.xml.bean;

import java.util.List;


public class GML {
	private List GMEM = null;
	
	public List getGMEM() {
		return GMEM;
	}

	public void setGMEM(List gMEM) {
		GMEM = gMEM;
	}
}
