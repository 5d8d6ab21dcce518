/*
 * Serializable course record of five private String fields with no defaults, so each getter
 * returns null until its setter runs. No serialVersionUID is declared, so Java computes one from
 * the class shape, and any field change alters it.
 */
package com.drarano.model;

import java.io.Serializable;

public class CourseInfo implements Serializable{
	private String ID;//课程ID
	private String MC;//课程名称
	private String TNM;//教师姓名
	private String Remark;//课程描述
	private String className;//班级名称

	
	
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getMC() {
		return MC;
	}
	public void setMC(String mC) {
		MC = mC;
	}
	public String getTNM() {
		return TNM;
	}
	public void setTNM(String tNM) {
		TNM = tNM;
	}
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		Remark = remark;
	}
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}

	
}
