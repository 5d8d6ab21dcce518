/*
 * Class notice record, a CacheBean subclass, filled through plain setters and described by
 * getProperties, which names its ten String fields in declaration order. Every field starts as "",
 * so getters return an empty string rather than null until a setter runs. Setters store whatever
 * they get, null included.
 */
package com.drarano.model;

import com.drarano.data.CacheBean;

import java.io.Serializable;

public class ClassNoticeInfo extends CacheBean implements Serializable{
	/**
	 * A fixed serialVersionUID keeps earlier serialized instances readable while the field set
	 * stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String ID = "";//班级公告ID
	private String TIT = "";//公告标题 
	private String AUT = "";//公告发布人
	private String TIM = "";//发布时间
	private String NTL = "";//接收该消息的学生ID
	private String CNT = "";//公告内容
	private String CLID = "";//班级ID
	private String HRD = "";//是否已经阅读
	private String URD = "";//读者信息
	private String RP = "";//回执信息
	
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getTIT() {
		return TIT;
	}
	public void setTIT(String tIT) {
		TIT = tIT;
	}
	public String getAUT() {
		return AUT;
	}
	public void setAUT(String aUT) {
		AUT = aUT;
	}
	public String getTIM() {
		return TIM;
	}
	public void setTIM(String tIM) {
		TIM = tIM;
	}
	public String getNTL() {
		return NTL;
	}
	public void setNTL(String nTL) {
		NTL = nTL;
	}
	public String getCNT() {
		return CNT;
	}
	public void setCNT(String cNT) {
		CNT = cNT;
	}
	public String getCLID() {
		return CLID;
	}
	public void setCLID(String cLID) {
		CLID = cLID;
	}
	public String getHRD() {
		return HRD;
	}
	public void setHRD(String hRD) {
		HRD = hRD;
	}
	public String getURD() {
		return URD;
	}
	public void setURD(String uRD) {
		URD = uRD;
	}
	public String getRP() {
		return RP;
	}
	public void setRP(String rp) {
		RP = rp;
	}
	@Override
	public String[] getProperties() {
		// The array literal builds a new array on each call, so a caller that edits the names
		// cannot affect later calls; the entries match the field names above exactly.
		String [] s={"ID","TIT","AUT","TIM","NTL","CNT","CLID","HRD","URD","RP"};
		return s;
	}
	
	
	
}
