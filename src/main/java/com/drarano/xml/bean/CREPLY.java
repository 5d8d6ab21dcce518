/*
 * Serializable container of a detail string and a list of Reply objects. Each Reply is a
 * non-static inner class holding reply strings and its own List of CHILD, and CHILD in turn holds
 * a List of CREPLY, so the types form a tree that alternates between them. A Reply can only be
 * created through an existing CREPLY instance, as in outer.new Reply().
 */
package com.drarano.xml.bean;

import java.io.Serializable;
import java.util.List;

public class CREPLY implements Serializable{

	private static final long serialVersionUID = 1L;
	private String DetailContent = "";
	private List<Reply> ReplyList = null;//提任务回复列表 
	
	/**
	 * Reply declares no serialVersionUID, so one is computed from its class shape. Serializing a
	 * Reply also writes the enclosing CREPLY, because the inner class keeps a reference to it.
	 */
	public class Reply implements Serializable {
	
		private String REPNM;//回复人名称
		private String REPUID;//回复人Uid
		private String HDURL;//头像URL_OSS
		private String UTYPE;//回复人类型,0表示普通用户，1表示高校用户
		private String PID;//回复ID
		private String CNT;//回复内容
		private String CRETM;//回复时间，YYYYMMDDHHMISS
		private String REPNAME;//回复目标人名称 
		private String replyId;//回复id
		public String getReplyId() {
			return replyId;
		}
		public void setReplyId(String replyId) {
			this.replyId = replyId;
		}
		public String getREPUID() {
			return REPUID;
		}
		public void setREPUID(String rEPUID) {
			REPUID = rEPUID;
		}
		public String getREPNM() {
			return REPNM;
		}
		public void setREPNM(String rEPNM) {
			REPNM = rEPNM;
		}
		public String getHDURL() {
			return HDURL;
		}
		public void setHDURL(String hDURL) {
			HDURL = hDURL;
		}
		public String getUTYPE() {
			return UTYPE;
		}
		public void setUTYPE(String uTYPE) {
			UTYPE = uTYPE;
		}
		public String getPID() {
			return PID;
		}
		public void setPID(String pID) {
			PID = pID;
		}
		public String getCNT() {
			return CNT;
		}
		public void setCNT(String cNT) {
			CNT = cNT;
		}
		public String getCRETM() {
			return CRETM;
		}
		public void setCRETM(String cRETM) {
			CRETM = cRETM;
		}
		public String getREPNAME() {
			return REPNAME;
		}
		public void setREPNAME(String rEPNAME) {
			REPNAME = rEPNAME;
		}
		public List<CHILD> getChildList() {
			return childList;
		}
		public void setChildList(List<CHILD> childList) {
			this.childList = childList;
		}

		/**
		 * Declared after the accessors but behaves like any other field; it starts null.
		 */
		private List<CHILD> childList;
	}

	public String getDetailContent() {
		return DetailContent;
	}




	public void setDetailContent(String detailContent) {
		DetailContent = detailContent;
	}




	public List<Reply> getReplyList() {
		return ReplyList;
	}




	public void setReplyList(List<Reply> replyList) {
		ReplyList = replyList;
	}
}
