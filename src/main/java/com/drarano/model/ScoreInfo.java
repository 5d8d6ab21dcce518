/*
 * Score summary for one class record. Every field is a String except detailInfo, which nests a
 * ScoreDetailInfo and through it the Subject and ScoreSingle lists. Most fields default to "",
 * CONF and NOCONF default to "0", and detailInfo stays null until setDetailInfo runs.
 */
package com.drarano.model;

import java.io.Serializable;

/** 成绩信息实体类 */
public class ScoreInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String SRID = "";//成绩Id
	private String SRNM = "";//暂未使用，后续要用请和后台配合修改
	private String SRTP = "";//考试类型
	private String SRTM = "";//考试时间
	private String SCTP = "";//统计类型，当成绩统计等比例转分时该参数：1或者为空时统计总成绩
	private String SEND = "";//是否统计
	private String SYNM = "";//学年
	private String SNNM = "";//学期 
	private String CLID = "";//班级ID
	private String CLNA = "";//班级名称
	/**
	 * These counts are text starting at "0", so a caller doing arithmetic must parse them first. A
	 * non-numeric value passed to the setter is kept as is.
	 */
	private String CONF = "0";//已读人数
	private String NOCONF = "0";//未读人数
	/**
	 * The nested detail object is held by reference, because setDetailInfo does not copy it. Later
	 * edits to the passed object show up through this record.
	 */
	private ScoreDetailInfo detailInfo = null;
	
	public String getCLID() {
		return CLID;
	}
	public void setCLID(String cLID) {
		CLID = cLID;
	}
	public String getCLNA() {
		return CLNA;
	}
	public void setCLNA(String cLNA) {
		CLNA = cLNA;
	}
	public String getSRID() {
		return SRID;
	}
	public void setSRID(String sRID) {
		SRID = sRID;
	}
	public String getSRNM() {
		return SRNM;
	}
	public void setSRNM(String sRNM) {
		SRNM = sRNM;
	}
	public String getSRTP() {
		return SRTP;
	}
	public void setSRTP(String sRTP) {
		SRTP = sRTP;
	}
	public String getSRTM() {
		return SRTM;
	}
	public void setSRTM(String sRTM) {
		SRTM = sRTM;
	}
	public String getSEND() {
		return SEND;
	}
	public void setSEND(String sEND) {
		SEND = sEND;
	}
	public String getCONF() {
		return CONF;
	}
	public void setCONF(String cONF) {
		CONF = cONF;
	}
	public String getNOCONF() {
		return NOCONF;
	}
	public void setNOCONF(String nOCONF) {
		NOCONF = nOCONF;
	}
	public String getSYNM() {
		return SYNM;
	}
	public void setSYNM(String sYNM) {
		SYNM = sYNM;
	}
	public String getSNNM() {
		return SNNM;
	}
	public void setSNNM(String sNNM) {
		SNNM = sNNM;
	}
	public ScoreDetailInfo getDetailInfo() {
		return detailInfo;
	}
	public void setDetailInfo(ScoreDetailInfo detailInfo) {
		this.detailInfo = detailInfo;
	}
	public String getSCTP() {
		return SCTP;
	}
	public void setSCTP(String sCTP) {
		SCTP = sCTP;
	}
	
	
}
