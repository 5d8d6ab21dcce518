/*
 * Read-only homework subject with an id and a name, each "" by default.
 */
package com.drarano.model;

/**
 * 作业科目（EDU1009返回）
 */
public class HCourse {

	private String SID = "";//科目ID
	private String SNAME = "";//科目名称

	public String getSID() {
		return SID;
	}
	public String getSNAME() {
		return SNAME;
	}
}
