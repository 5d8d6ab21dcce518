/*
 * Per-student score record holding sixteen String fields that default to "" and one list, SCLT, of
 * Subject entries that starts null. Despite the shared name, SCLT here holds Subject objects,
 * while ScoreDetailInfo.SCLT holds ScoreSingle objects, so code moving data between the two cannot
 * reuse one list type. Like ScoreInfo it is Serializable with serialVersionUID 1L, but it holds no
 * nested ScoreDetailInfo.
 */
package com.drarano.model;

import java.io.Serializable;
import java.util.List;

/**
 * 成绩实体类
 *
 */
public class ScoreInfoP implements Serializable {

	private static final long serialVersionUID = 1L;
	private String SCFD = "";
	private String SRID = "";//成绩Id
	private String SRNM = "";//暂未使用，后续要用请和后台配合修改
	private String SRNT = "";
	private String SRTP = "";//考试类型
	private String SRTM = "";//考试时间
	private String SCTP = "";//统计类型
	private String SEID = "";
	private String SENM = "";//学生姓名 
	private String ISSIGN = "";//是否签署回执
	private String SIGN = "";//是否已经签名标识
	/**
	 * TOT and RANK are Strings, so totals or numeric sorting need parsing first. A reader sees ""
	 * when no value was set.
	 */
	private String TOT = "";//总分
	private String RANK = "";//排名
	private String ISTOT = "";
	private String ISRANK = "";
	/**
	 * getSCLT returns this same list object, not a copy, so callers must check for null, and their
	 * edits change this record.
	 */
	private List<Subject> SCLT = null;//科目集合信息
	/**
	 * seHead is the only lower-camel-case field, which is why its accessors are named getSeHead
	 * and setSeHead.
	 */
	private String seHead = "";
	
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
	public String getSRNT() {
		return SRNT;
	}
	public void setSRNT(String sRNT) {
		SRNT = sRNT;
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
	
	public String getISSIGN() {
		return ISSIGN;
	}
	public void setISSIGN(String iSSIGN) {
		ISSIGN = iSSIGN;
	}
	public String getSIGN() {
		return SIGN;
	}
	public void setSIGN(String sIGN) {
		SIGN = sIGN;
	}
	public String getTOT() {
		return TOT;
	}
	public void setTOT(String tOT) {
		TOT = tOT;
	}
	public String getRANK() {
		return RANK;
	}
	public void setRANK(String rANK) {
		RANK = rANK;
	}
	public String getSCFD() {
		return SCFD;
	}
	public void setSCFD(String sCFD) {
		SCFD = sCFD;
	}
	public String getSEID() {
		return SEID;
	}
	public void setSEID(String sEID) {
		SEID = sEID;
	}
	public String getSENM() {
		return SENM;
	}
	public void setSENM(String sENM) {
		SENM = sENM;
	}
	public List<Subject> getSCLT() {
		return SCLT;
	}
	public void setSCLT(List<Subject> sCLT) {
		SCLT = sCLT;
	}
	public String getSeHead() {
		return seHead;
	}
	public void setSeHead(String seHead) {
		this.seHead = seHead;
	}
	public String getSCTP() {
		return SCTP;
	}
	public void setSCTP(String sCTP) {
		SCTP = sCTP;
	}
	public String getISTOT() {
		return ISTOT;
	}
	public void setISTOT(String iSTOT) {
		ISTOT = iSTOT;
	}
	public String getISRANK() {
		return ISRANK;
	}
	public void setISRANK(String iSRANK) {
		ISRANK = iSRANK;
	}
	
	
}
