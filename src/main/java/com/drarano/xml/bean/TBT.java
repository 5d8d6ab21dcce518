package com.drarano.xml.bean;

import java.util.List;

/**
 * Holds one raw list, which stays null until setTLT is called.
 */
public class TBT {
	private List TLT = null;

	public List getTLT() {
		return TLT;
	}

	public void setTLT(List tLT) {
		TLT = tLT;
	}
}
