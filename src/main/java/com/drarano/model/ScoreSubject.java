/*
 * Serializable, read-only score-analysis subject with an id and a name; both default to "" and
 * have no setters.
 */
package com.drarano.model;

import java.io.Serializable;

/**
 * 成绩分析科目（EDU1009返回）
 */
public class ScoreSubject implements Serializable {

	private static final long serialVersionUID = 1L;
	private String SID = "";//科目ID
	private String SNAME = "";//科目名称

	public String getSID() {
		return SID;
	}
	public String getSNAME() {
		return SNAME;
	}
}
