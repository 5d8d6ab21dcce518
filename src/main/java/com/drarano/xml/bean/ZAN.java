/*
 * Serializable holder for one string field, which stays null until its setter runs.
 */
package com.drarano.xml.bean;

import java.io.Serializable;

/**
 * 赞
 * 类名：ZAN.java
 */
public class ZAN implements Serializable{
	private String ZANNM;  //赞用户名称
	
	public String getZANNM() {
		return ZANNM;
	}
	public void setZANNM(String zANNM) {
		ZANNM = zANNM;
	}

}
