/*
 * Groups three strings, each defaulting to "", with one raw List that stays null until setPAR
 * runs, so callers must check getPAR() before iterating it.
 */
package com.drarano.xml.bean;

import java.util.List;

/**
 * 模块：个人资料 
 *
 * 类名：UTPL.java
 */
public class UTPL {
	private String TEA="";//		老师		
	private String ADM = "";//	管理员	
	/**
	 * Untyped List: elements come back as Object and need a cast.
	 */
	private List PAR=null;//	家长	
	private String TERL="";//		列表	
	public UTPL(){
	}
	public String getTERL() {
		return TERL;
	}
	public void setTERL(String tERL) {
		TERL = tERL;
	}
	public String getTEA() {
		return TEA;
	}
	public void setTEA(String tEA) {
		TEA = tEA;
	}
	public String getADM() {
		return ADM;
	}
	public void setADM(String aDM) {
		ADM = aDM;
	}
	public List getPAR() {
		return PAR;
	}
	public void setPAR(List pAR) {
		PAR = pAR;
	}
}
