/*
 * Grade band used in score analysis: a subject id, a grade label, and an integer score range from
 * min to max. min and max default to 0, and no check here ties min to max.
 */
package com.drarano.model;

/**
 * 成绩分析等级设置：科目sid的等级grade对应分数段min~max
 */
public class GradeSet {

	private String sid = "";//科目
	private String grade = "";//等级
	private int min;//最低分
	private int max;//最高分

	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public String getGrade() {
		return grade;
	}
	public void setGrade(String grade) {
		this.grade = grade;
	}
	public int getMin() {
		return min;
	}
	public void setMin(int min) {
		this.min = min;
	}
	public int getMax() {
		return max;
	}
	public void setMax(int max) {
		this.max = max;
	}
}
