/*
 * School notice record with ten String fields; it is neither Serializable nor a CacheBean. Eight
 * fields default to "", but ID and NTL have no initializer, so their getters return null until
 * set. Callers that assume this record's fields are never null must handle those two.
 */
package com.drarano.model;

/**
 * 类：   SchoolNotice (学校公告)
 * Info：学校公告实体类
 */
public class SchoolNotice  {
	
	private String ID;//学校公告ID
	private String TIT = "";//公告标题 
	private String AUT = "";//公告发布人
	private String TIM = "";//发布时间
	/**
	 * Unlike the same-named field in the class notice models, NTL here has no empty-string default
	 * and starts as null.
	 */
	private String NTL;//rootType
	private String CNT = "";//公告内容
	private String CLID = "";//班级ID
	private String UID = "";//学校ID
	private String RTYPE = "";//公告类别
	private String AUTNM = "";//公告发布人姓名
	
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
	public String getUID() {
		return UID;
	}
	public void setUID(String uID) {
		UID = uID;
	}
	public String getRTYPE() {
		return RTYPE;
	}
	public void setRTYPE(String rTYPE) {
		RTYPE = rTYPE;
	}
	public String getAUTNM() {
		return AUTNM;
	}
	public void setAUTNM(String aUTNM) {
		AUTNM = aUTNM;
	}
	
	
}
