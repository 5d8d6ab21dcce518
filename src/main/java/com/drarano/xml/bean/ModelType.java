/*
 * Pairs two strings, ID and TNAM, set either by the two-argument constructor or by the setters;
 * the no-argument constructor leaves both null.
 */
package com.drarano.xml.bean;

public class ModelType {
	private String ID;
	private String TNAM;
	
	public ModelType(){}
	public ModelType(String iD, String tNAM) {
		super();
		this.ID = iD;
		this.TNAM = tNAM;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		this.ID = iD;
	}
	public String getTNAM() {
		return TNAM;
	}
	public void setTNAM(String tNAM) {
		this.TNAM = tNAM;
	}
}
