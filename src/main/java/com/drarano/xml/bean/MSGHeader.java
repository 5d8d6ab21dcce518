/*
 * Holds header strings and a response list, each with a getter and setter; apId starts as "5", ack
 * as "1" and the other strings as empty. getSqId ignores the stored sqId and builds a new id from
 * the current time, apId and a random number on every call.
 */
package com.drarano.xml.bean;

import com.drarano.android.login.EduSunApp;
import com.drarano.util.SystemInfo;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Random;

public class MSGHeader implements Serializable {

	private static final long serialVersionUID = 1L;
	private String bCode = "";
	private String apId = "5";
	private String uId = "";
	private String ack = "1";
	private String sqId = "";
	private String rtCode = "";
	private String rtMsg = "";
	private String cnxt = "";
	private List<?> responList;
	/**
	 * This pattern produces a 14-digit timestamp running from year down to seconds, which forms
	 * the start of each generated id.
	 */
	private String simpleForm = "yyyyMMddHHmmss";
	/**
	 * Evaluated once for each new instance, so constructing a header calls SystemInfo with the
	 * static EduSunApp.context.
	 */
	private String VERSION = SystemInfo.getInstance(EduSunApp.context).getEduSunSystemVer();

	public String getBCode() {
		return bCode;
	}
	public void setBCode(String bCode) {
		this.bCode = bCode;
	}
	
	public String getApId() {
		return apId;
	}
	public void setApId(String apId) {
		this.apId = apId;
	}
	
	public String getUId() {
		return uId;
	}
	public void setUId(String uId) {
		this.uId = uId;
	}
	
	public String getAck() {
		return ack;
	}
	public void setAck(String ack) {
		this.ack = ack;
	}
	
	public String getSqId() {
		SimpleDateFormat simpleDate = new SimpleDateFormat(simpleForm);
		Calendar cStartTime = new GregorianCalendar();
		String dataTime = simpleDate.format(cStartTime.getTime());
		Random random=new Random();
		// nextInt(999999) yields 0 to 999998; values below 100000 have 100000 added, so the suffix
		// is always six digits, e.g. 42 becomes 100042 and 99999 becomes 199999.
		int num=random.nextInt(999999);
		if(num < 100000){
			num =num + 100000;
		}
		// The id is the timestamp, then apId, then the suffix, with no separators; with the
		// default apId "5" it is 14 + 1 + 6 = 21 characters long.
		String yString= dataTime + apId  + String.valueOf(num);
		return yString;
	}
	public void setSqId(String sqId) {
		this.sqId = sqId;
	}
	public String getRtCode() {
		return rtCode;
	}
	public void setRtCode(String rtCode) {
		this.rtCode = rtCode;
	}
	
	public String getRtMsg() {
		return rtMsg;
	}
	public void setRtMsg(String rtMsg) {
		this.rtMsg = rtMsg;
	}
	public String getCnxt() {
		return this.cnxt;
	}
	public void setCnxt(String cnxt) {
		this.cnxt = cnxt;
	}
	public List<?> getResponList() {
		return responList;
	}
	public void setResponList(List<?> responList) {
		this.responList = responList;
	}
	
}
