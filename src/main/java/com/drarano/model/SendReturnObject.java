/*
 * Result of a send, held as five String fields with no defaults, so every getter returns null
 * until set. HRT is a String, so success checks compare text rather than a boolean. The class is
 * not Serializable.
 */
package com.drarano.model;

/**
 * 类：   SendReturnObject (信息发送后的返回)
 * Info： 信息发送后的返回类
 */
public class SendReturnObject {
	private String ID;//作业ID
	private String CLID;//班级ID
	private String TIM;//发送时间
	private String HRT;//是否发送成功
	private String ERROR;//错误信息
	
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getCLID() {
		return CLID;
	}
	public void setCLID(String cLID) {
		CLID = cLID;
	}
	public String getTIM() {
		return TIM;
	}
	public void setTIM(String tIM) {
		TIM = tIM;
	}
	public String getHRT() {
		return HRT;
	}
	public void setHRT(String hRT) {
		HRT = hRT;
	}
	public String getERROR() {
		return ERROR;
	}
	public void setERROR(String eRROR) {
		ERROR = eRROR;
	}
	
	
}
