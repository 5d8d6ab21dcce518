/*
 * Wraps one raw List, PMEM, which is null until setPMEM stores the caller's list.
 */
package com.drarano.xml.bean;

import java.util.List;

public class PML {
	private List PMEM = null;

	public List getPMEM() {
		return PMEM;
	}

	public void setPMEM(List pMEM) {
		PMEM = pMEM;
	}
}
