/*
 * Serializable bean holding one child's school, class and personal fields as Strings. Each field
 * stays null until its setter runs, and the accessors only store and return values.
 */
package com.drarano.xml.bean;

import java.io.Serializable;

/**
 * 家长名片中的小孩信息（CHINFO）
 */
public class ChInfo implements Serializable {
	/**
	 * Fixed at 1; changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String schId;// 学校ID
	private String schName;// 学校名称
	private String claId;// 班级ID
	private String claName;// 班级名称
	private String chilId;// 小孩id（CHID）
	private String chName;// 小孩名称
	private String chSex;// 小孩性别
	/**
	 * The birth date is a plain String, and nothing here parses or checks its format.
	 */
	private String chBir;// 小孩出生日期

	public String getSchId() {
		return schId;
	}
	public void setSchId(String schId) {
		this.schId = schId;
	}
	public String getSchName() {
		return schName;
	}
	public void setSchName(String schName) {
		this.schName = schName;
	}
	public String getClaId() {
		return claId;
	}
	public void setClaId(String claId) {
		this.claId = claId;
	}
	public String getClaName() {
		return claName;
	}
	public void setClaName(String claName) {
		this.claName = claName;
	}
	public String getChilId() {
		return chilId;
	}
	public void setChilId(String chilId) {
		this.chilId = chilId;
	}
	public String getChName() {
		return chName;
	}
	public void setChName(String chName) {
		this.chName = chName;
	}
	public String getChSex() {
		return chSex;
	}
	public void setChSex(String chSex) {
		this.chSex = chSex;
	}
	public String getChBir() {
		return chBir;
	}
	public void setChBir(String chBir) {
		this.chBir = chBir;
	}
}
