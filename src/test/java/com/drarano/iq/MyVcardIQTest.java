/*
 * Parses a parent's vCard through MyVcardIQParseProvider, including one child record under
 * CHLIST/CHINFO. It then writes the card out and parses that output again. Entities such as &amp;
 * are decoded when read and encoded again when written, so the second pass writes exactly the same
 * XML.
 */
package com.drarano.iq;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;

import org.junit.Test;
import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

/** A user's card as the server sends it, and as MyVcardIQ writes it back. */
public class MyVcardIQTest {

	/**
	 * Positions a fresh parser on the root start tag, where the provider begins, and returns the
	 * card it parses.
	 */
	private static MyVcardIQ parse(String xml) throws Exception {
		XmlPullParser parser = new MXParser();
		parser.setInput(new StringReader(xml));
		parser.next();
		return (MyVcardIQ) new MyVcardIQParseProvider().parseIQ(parser);
	}

	@Test
	public void parentCardWithChildrenReadsAndWritesTheSameFields() throws Exception {
		String xml = "<vCard xmlns=\"vcard-temp\"><ONAME>爸爸</ONAME><SEX>1</SEX><TEL>13800000000</TEL>"
				+ "<MYNAME>王五 &amp; 子</MYNAME><USERTYPE>3</USERTYPE><SCHID>s1</SCHID><SCHNAME>一中</SCHNAME>"
				+ "<CHLIST><CHINFO><SCHID>s1</SCHID><CLAID>c1</CLAID><CLANAME>一班</CLANAME><CHID>2001</CHID>"
				+ "<CHNAME>小明</CHNAME><CHSEX>1</CHSEX><CHBIR>2015-01-01</CHBIR></CHINFO></CHLIST></vCard>";
		MyVcardIQ card = parse(xml);
		assertEquals("爸爸", card.getoName());
		assertEquals("1", card.getSex());
		assertEquals("王五 & 子", card.getMyName());
		assertEquals("3", card.getUserTyper());
		assertEquals("s1", card.getSchId());
		assertEquals("一中", card.getSchName());
		assertEquals(1, card.getChList().size());
		assertEquals("2001", card.getChList().get(0).getChilId());
		assertEquals("小明", card.getChList().get(0).getChName());

		String written = card.getChildElementXML();
		MyVcardIQ again = parse(written);
		// Identical output after the second round shows that every field the writer emits is also
		// read, including the child's class name.
		assertEquals(written, again.getChildElementXML());
		assertEquals("王五 & 子", again.getMyName());
		assertEquals("一班", again.getChList().get(0).getClaName());
	}
}
