/*
 * Topic discussion record whose five String fields default to "", so getters return null only
 * after a caller sets null. The class does not implement Serializable, so it cannot go where Java
 * serialization is required.
 */
package com.drarano.model;

/**
 * 类：   Disscuss (课题讨论)
 * Info：信息实体类
 */
public class Disscuss  {
	
	private String UID = "";//跳转到该页面的标识
	private String TCN = "";//讨论主题
	private String TMT = "";//讨论内容
	private String FID = "";//发贴ID
	private String FNB = "";//课题ID
	
	public String getFID() {
		return FID;
	}
	public void setFID(String fID) {
		FID = fID;
	}
	public String getUID() {
		return UID;
	}
	public void setUID(String uID) {
		UID = uID;
	}
	public String getTCN() {
		return TCN;
	}
	public void setTCN(String tCN) {
		TCN = tCN;
	}
	public String getTMT() {
		return TMT;
	}
	public void setTMT(String tMT) {
		TMT = tMT;
	}
	public String getFNB() {
		return FNB;
	}
	public void setFNB(String fNB) {
		FNB = fNB;
	}
	
	
	

	
}
