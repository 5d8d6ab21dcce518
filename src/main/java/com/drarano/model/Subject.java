/*
 * Subject entry used in ScoreDetailInfo.SALT and ScoreInfoP.SCLT, with four String fields
 * defaulting to "". Comparing SCRE with SFUL needs numeric parsing, because string comparison puts
 * "85" after "100".
 */
package com.drarano.model;

import java.io.Serializable;

/**
 * 科目实体类
 *
 */
public class Subject implements Serializable {

	private static final long serialVersionUID = 1L;
	private String SUID = "";//科目ID信息
	private String SUNM = "";//科目名称
	private String SFUL = "";//科目总分
	private String SCRE = "";//循环输入的考试得分
	
	public String getSUNM() {
		return SUNM;
	}
	public void setSUNM(String sUNM) {
		SUNM = sUNM;
	}
	public String getSFUL() {
		return SFUL;
	}
	public void setSFUL(String sFUL) {
		SFUL = sFUL;
	}
	public String getSUID() {
		return SUID;
	}
	public void setSUID(String sUID) {
		SUID = sUID;
	}
	public String getSCRE() {
		return SCRE;
	}
	public void setSCRE(String sCRE) {
		SCRE = sCRE;
	}
}
