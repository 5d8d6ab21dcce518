/*
 * vCard IQ in the vcard-temp namespace that carries the user's profile and child list under
 * uppercase element names. getChildElementXML writes each non-null field as an escaped text
 * element and omits null ones entirely. When the list is set, it adds a CHLIST element holding one
 * CHINFO block per child. XmppService registers MyVcardIQParseProvider for the same vCard element
 * and namespace, so element names here and there must stay matched.
 */
package com.drarano.iq;

import com.drarano.xml.bean.ChInfo;

import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 名片（vcard-temp），元素名为大写，如ONAME、SEX、CHLIST/CHINFO
 */
public class MyVcardIQ extends IQ {
	/**
	 * Every field starts null, so an IQ built without setters serializes as an empty vCard
	 * element.
	 */
	private String oName;// 关系
	private String sex;
	private String tel;
	private String email;
	private String birthday;
	private String signature;
	private String headProUrl;
	private String remark;
	private String myName;
	/**
	 * userTyper is written under the element name USERTYPE.
	 */
	private String userTyper;// 用户类型
	private String schId;
	private String schName;
	private List<ChInfo> chList;// 小孩列表

	/**
	 * Writes the fields that are set, in the order MyVcardIQParseProvider reads them.
	 */
	public String getChildElementXML() {
		StringBuffer msgContext = new StringBuffer("");
		msgContext.append("<vCard xmlns=").append("\"vcard-temp\"").append(">");
		append(msgContext, "ONAME", oName);
		append(msgContext, "SEX", sex);
		append(msgContext, "TEL", tel);
		append(msgContext, "EMAIL", email);
		append(msgContext, "BIRTHDAY", birthday);
		append(msgContext, "SIGNATURE", signature);
		append(msgContext, "HEADPROURL", headProUrl);
		append(msgContext, "REMARK", remark);
		append(msgContext, "MYNAME", myName);
		append(msgContext, "USERTYPE", userTyper);
		append(msgContext, "SCHID", schId);
		append(msgContext, "SCHNAME", schName);
		// A null list omits CHLIST entirely, while an empty list writes an empty CHLIST element.
		if (chList != null) {
			msgContext.append("<CHLIST>");
			for (ChInfo chInfo : chList) {
				msgContext.append("<CHINFO>");
				// The child's school id and name reuse the SCHID and SCHNAME names of the user's
				// own fields, and only the nesting inside CHINFO tells them apart.
				append(msgContext, "SCHID", chInfo.getSchId());
				append(msgContext, "SCHNAME", chInfo.getSchName());
				append(msgContext, "CLAID", chInfo.getClaId());
				append(msgContext, "CLANAME", chInfo.getClaName());
				// The value from getChilId goes out as CHID.
				append(msgContext, "CHID", chInfo.getChilId());
				append(msgContext, "CHNAME", chInfo.getChName());
				append(msgContext, "CHSEX", chInfo.getChSex());
				append(msgContext, "CHBIR", chInfo.getChBir());
				msgContext.append("</CHINFO>");
			}
			msgContext.append("</CHLIST>");
		}
		msgContext.append("</vCard>");
		return msgContext.toString();
	}

	/**
	 * Only null is skipped; an empty string still produces a pair such as <SEX></SEX>. Escaping
	 * keeps <, & and quotes in a value from breaking the XML.
	 */
	private static void append(StringBuffer msgContext, String name, String value) {
		if (value != null) {
			msgContext.append("<").append(name).append(">").append(StringUtils.escapeForXML(value))
					.append("</").append(name).append(">");
		}
	}

	public String getoName() {
		return oName;
	}
	public void setoName(String oName) {
		this.oName = oName;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public String getHeadProUrl() {
		return headProUrl;
	}
	public void setHeadProUrl(String headProUrl) {
		this.headProUrl = headProUrl;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getMyName() {
		return myName;
	}
	public void setMyName(String myName) {
		this.myName = myName;
	}
	public String getUserTyper() {
		return userTyper;
	}
	public void setUserTyper(String userTyper) {
		this.userTyper = userTyper;
	}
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
	public List<ChInfo> getChList() {
		return chList;
	}
	public void setChList(List<ChInfo> chList) {
		this.chList = chList;
	}
}
