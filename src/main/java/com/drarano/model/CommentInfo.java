/*
 * Comment and like record extending CacheBean. All eleven fields are package-private Strings with
 * no initializer, so they start as null, and other classes in this package can read or write them
 * directly without going through the accessors. getProperties returns its own list of nine names,
 * built fresh on each call.
 */
package com.drarano.model;

import com.drarano.data.CacheBean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure. Adding, removing
 * or retyping a field therefore changes it and stops earlier serialized instances from being read
 * back.
 */
public class CommentInfo extends CacheBean implements Serializable{
	String RVID;//信息ID
	String RVTP;//信息类型
	String RVER;//评论人
	String RVCN;//评论点赞内容
	String RVTM;//评论点赞时间
	String RCLID;//班级ID
	String RVERS;//上传用户自己班级内的学生
	String CFID;//点赞家长ID，点赞或取消点赞只针对一个家长
	String UCFID;//取消点赞家长ID
	String CFLG;//1:赞，2：取消赞
	String SMS;//扩展字段，评论内容
	
	@Override
	public String[] getProperties() {
		return new String []{"RVID","RVTP","RVER","RVCN","RVTM","CLID","RVERS","CFNUM","UCFNUM"};
	}


	public String getRVID() {
		return RVID;
	}


	public void setRVID(String rVID) {
		RVID = rVID;
	}


	public String getRVTP() {
		return RVTP;
	}


	public void setRVTP(String rVTP) {
		RVTP = rVTP;
	}


	public String getRVER() {
		return RVER;
	}


	public void setRVER(String rVER) {
		RVER = rVER;
	}


	public String getRVCN() {
		return RVCN;
	}


	public void setRVCN(String rVCN) {
		RVCN = rVCN;
	}


	public String getRVTM() {
		return RVTM;
	}


	public void setRVTM(String rVTM) {
		RVTM = rVTM;
	}


	public String getRVERS() {
		return RVERS;
	}


	public void setRVERS(String rVERS) {
		RVERS = rVERS;
	}


	public String getRCLID() {
		return RCLID;
	}


	public void setRCLID(String rCLID) {
		RCLID = rCLID;
	}


	public String getCFID() {
		return CFID;
	}


	public void setCFID(String cFID) {
		CFID = cFID;
	}


	public String getUCFID() {
		return UCFID;
	}


	public void setUCFID(String uCFID) {
		UCFID = uCFID;
	}


	public String getCFLG() {
		return CFLG;
	}


	public void setCFLG(String cFLG) {
		CFLG = cFLG;
	}


	public String getSMS() {
		return SMS;
	}


	public void setSMS(String sMS) {
		SMS = sMS;
	}
	
	
}
