/*
 * Request parameters for sending homework, comments or notices. Setters only store values;
 * setParams() copies the ten fields into a fresh map under uppercase keys, and getParams() returns
 * that map. Call setParams() after the last setter, or getParams() returns the previous map, or an
 * empty one before the first call.
 */
package com.drarano.model;

import com.drarano.httpclient.RequestParam;

import java.util.HashMap;
import java.util.Map;

/**
 * 发送作业、点评、通知（EDU3003）的参数，未设置的参数为""
 */
public class SendObjectParam extends RequestParam {

	private String stype = "";//0作业 1点评 2班级通知 3学校通知
	private String rtype = "";//接收对象类型
	private String title = "";//标题
	private String content = "";//内容
	private String clid = "";//班级ID，逗号分隔
	private String uid = "";//成员ID，逗号分隔
	private String sing = "";//是否需要确认
	private String sms = "";//是否发短信
	private String level = "";//紧急程度
	private String subid = "";//科目ID
	/**
	 * Stays empty until setParams() first runs.
	 */
	private Map<String, String> mMap = new HashMap<String, String>();

	/**
	 * 按当前的值重新生成参数
	 */
	public void setParams() {
		// Builds a new map on each call, so a map handed out by an earlier getParams() is left
		// unchanged.
		mMap = new HashMap<String, String>();
		mMap.put("STYPE", stype);
		mMap.put("RTYPE", rtype);
		mMap.put("TITLE", title);
		mMap.put("CONTENT", content);
		mMap.put("CLID", clid);
		mMap.put("UID", uid);
		// The field sing is sent under the key SIGN.
		mMap.put("SIGN", sing);
		mMap.put("SMS", sms);
		mMap.put("LEVEL", level);
		mMap.put("SUBID", subid);
	}

	@Override
	public Map<String, String> getParams() {
		return mMap;
	}

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setStype(String stype) {
		this.stype = stype;
	}
	public void setRtype(String rtype) {
		this.rtype = rtype;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setClid(String clid) {
		this.clid = clid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setSing(String sing) {
		this.sing = sing;
	}
	public void setSms(String sms) {
		this.sms = sms;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public void setSubid(String subid) {
		this.subid = subid;
	}
}
