/*
 * Builds a MyVcardIQ from a vCard reply. parseIQ copies the text of known upper-case fields such
 * as ONAME, TEL and SCHNAME into matching setters. On a CHLIST element it hands the parser to
 * parseChList, which gathers one ChInfo per CHINFO element through parseItem and stores the list
 * on the result. Each helper consumes events through its own closing tag, and the whole parse ends
 * at the vCard end tag.
 */
package com.drarano.iq;

import com.drarano.xml.bean.ChInfo;

import java.util.ArrayList;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class MyVcardIQParseProvider implements IQProvider {

	public IQ parseIQ(XmlPullParser parser) throws Exception {
		MyVcardIQ result = new MyVcardIQ();
		while (true) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				// Tag names are matched case-sensitively and unknown tags are skipped. A repeated
				// tag overwrites the earlier value, since nextText moves the parser to the
				// element's end tag.
				if ("ONAME".equals(parser.getName())) {
					String oName = parser.nextText();
					result.setoName(oName);
				}
				else if ("SEX".equals(parser.getName())) {
					String sex = parser.nextText();
					result.setSex(sex);
				}
				else if ("TEL".equals(parser.getName())) {
					String tel = parser.nextText();
					result.setTel(tel);
				}
				else if ("EMAIL".equals(parser.getName())) {
					String email = parser.nextText();
					result.setEmail(email);
				}
				else if ("BIRTHDAY".equals(parser.getName())) {
					String birthday = parser.nextText();
					result.setBirthday(birthday);
				}
				else if ("SIGNATURE".equals(parser.getName())) {
					String signature = parser.nextText();
					result.setSignature(signature);
				}
				else if ("HEADPROURL".equals(parser.getName())) {
					String headProUrl = parser.nextText();
					result.setHeadProUrl(headProUrl);
				}
				else if ("REMARK".equals(parser.getName())) {
					String remark = parser.nextText();
					result.setRemark(remark);
				}
				else if ("MYNAME".equals(parser.getName())) {
					String myName = parser.nextText();
					result.setMyName(myName);
				}
				else if ("USERTYPE".equals(parser.getName())) {
					String userTyper = parser.nextText();
					result.setUserTyper(userTyper);
				}
				else if ("SCHID".equals(parser.getName())) {
					String schId = parser.nextText();
					result.setSchId(schId);
				}
				else if ("SCHNAME".equals(parser.getName())) {
					String schName = parser.nextText();
					result.setSchName(schName);
				}
				else if ("CHLIST".equals(parser.getName())) {
					// parseChList consumes events through the CHLIST end tag. As a result, a SCHID
					// or SCHNAME nested in a CHINFO never reaches the top-level branches above.
					parseChList(parser,result);
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if ("vCard".equals(parser.getName())) {
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * 解析CHLIST节点的内容，
	 * 调用parseItem解析CHINFO内容并设置到chinfo对象中
	 * 并将得到的对象chinfo加上<code>ChInfo</code>的集合中，
	 * 最后将集合设置到myVcardIQ中
	 * @param parser
	 * @param myVcardIQ
	 * @throws Exception
	 */
	public void parseChList(XmlPullParser parser,MyVcardIQ myVcardIQ) throws Exception{
		boolean done = false;
		// A fresh list is made on every call. An empty CHLIST still sets an empty list, and a
		// second CHLIST replaces the first instead of adding to it.
		ArrayList<ChInfo> chList = new ArrayList<ChInfo>();
		while (!done) {

			int eventType;

			eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if(parser.getName().equals("CHINFO")){
					chList.add(parseItem(parser));

				}
			} else if (eventType == XmlPullParser.END_TAG) {

				if (parser.getName().equals("CHLIST")) {
					done = true;
				}

			}

		}
		myVcardIQ.setChList(chList);

	}
	/**
	 * 解析CHINFO节点的内容，并设置到<code>ChInfo</code>
	 * @param parser
	 * @return
	 * @throws Exception
	 */
	public ChInfo parseItem(XmlPullParser parser) throws Exception {
		ChInfo chInfo=new ChInfo();
		boolean done = false;
		// SCHID and SCHNAME here share names with the top-level fields, but inside a CHINFO they
		// fill only this ChInfo. Unknown tags are skipped, and the loop stops at the CHINFO end
		// tag.
		while (!done) {

			int eventType;

			eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("SCHID")) {
					chInfo.setSchId(parser.nextText());
				}else if(parser.getName().equals("SCHNAME")){
					chInfo.setSchName(parser.nextText());
				}else if(parser.getName().equals("CLAID")){
					chInfo.setClaId(parser.nextText());
				}else if(parser.getName().equals("CLANAME")){
					chInfo.setClaName(parser.nextText());
				}else if(parser.getName().equals("CHID")){
					chInfo.setChilId(parser.nextText());
				}else if(parser.getName().equals("CHNAME")){
					chInfo.setChName(parser.nextText());
				}else if(parser.getName().equals("CHSEX")){
					chInfo.setChSex(parser.nextText());
				}else if(parser.getName().equals("CHBIR")){
					String bir=parser.nextText();
					chInfo.setChBir(bir);
				}
			} else if (eventType == XmlPullParser.END_TAG) {

				if (parser.getName().equals("CHINFO")) {
					done = true;
				}

			}

		}
		return chInfo;

	}
}
