/*
 * Plain bean recording one processed sync entry by id, type code and time.
 */
package com.drarano.xml.bean;

/**
 * 已处理的增量同步消息（id、类型、时间）
 */
public class IncreMessageInfo {
	private String mid;// 同步对象id
	/**
	 * This is a String, so compare codes such as "4" with equals rather than as numbers.
	 */
	private String mType;// 0用户 1删除班级 2修改班级 3名片 4群
	private String mTime;// 同步时间

	public String getMid() {
		return mid;
	}
	public void setMid(String mid) {
		this.mid = mid;
	}
	public String getmType() {
		return mType;
	}
	public void setmType(String mType) {
		this.mType = mType;
	}
	public String getmTime() {
		return mTime;
	}
	public void setmTime(String mTime) {
		this.mTime = mTime;
	}
}
