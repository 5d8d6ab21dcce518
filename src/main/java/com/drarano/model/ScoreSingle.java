/*
 * One entry of ScoreDetailInfo.SCLT, with four String fields defaulting to "" and a String list
 * that starts null. getSULT returns the stored list itself, so callers need a null check, and
 * their edits change this object. STOL and SORD are text, so any arithmetic on them needs parsing.
 */
package com.drarano.model;

import java.io.Serializable;
import java.util.List;

/**
 * 成绩单科实体类
 *
 */
public class ScoreSingle implements Serializable {

	private static final long serialVersionUID = 1L;
	private String STID = "";//单科ID信息
	private String STNM = "";//单科名称
	private String SORD = "";//排名信息
	private String STOL = "";//科目总分
	private List<String> SULT = null;//科目关联集合
	
	public String getSTID() {
		return STID;
	}
	public void setSTID(String sTID) {
		STID = sTID;
	}
	public String getSTNM() {
		return STNM;
	}
	public void setSTNM(String sTNM) {
		STNM = sTNM;
	}
	public String getSORD() {
		return SORD;
	}
	public void setSORD(String sORD) {
		SORD = sORD;
	}
	public String getSTOL() {
		return STOL;
	}
	public void setSTOL(String sTOL) {
		STOL = sTOL;
	}
	public List<String> getSULT() {
		return SULT;
	}
	public void setSULT(List<String> sULT) {
		SULT = sULT;
	}
	
}
