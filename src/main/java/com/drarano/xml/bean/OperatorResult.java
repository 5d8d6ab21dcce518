/*
 * Plain bean for a group operation's outcome code and failure reason.
 */
package com.drarano.xml.bean;

/**
 * 群操作结果
 */
public class OperatorResult {
	/**
	 * Reads 0, meaning failure, until set.
	 */
	private int ret;// 1：成功，0：失败
	private String errreason;// 失败原因

	public int getRet() {
		return ret;
	}
	public void setRet(int ret) {
		this.ret = ret;
	}
	public String getErrreason() {
		return errreason;
	}
	public void setErrreason(String errreason) {
		this.errreason = errreason;
	}
}
