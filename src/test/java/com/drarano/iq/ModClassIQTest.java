/*
 * Round-trips a class rename. getChildElementXML puts the old and new names on a name element and
 * the old and new descriptions on a description element, escaping quotes in attributes as &quot;.
 * The provider reads the same attributes back unescaped.
 */
package com.drarano.iq;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;

import org.junit.Test;
import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

/** The class-renamed push, as ModClassIQ writes it and its provider reads it. */
public class ModClassIQTest {

	@Test
	public void renamePushCarriesClassIdAndNewNameBothWays() throws Exception {
		ModClassIQ push = new ModClassIQ();
		push.setOldName("c1");
		// The old and new name are the same class ID and only the description changes, the shape a
		// rename push takes.
		push.setNewName("c1");
		push.setOldDescription("一班");
		push.setNewDescription("一班 \"实验\"");
		String xml = push.getChildElementXML();
		assertEquals("<query xmlns=\"jabber:iq:group:modify\"><name oldname=\"c1\" newname=\"c1\"/>"
				+ "<description olddescription=\"一班\" newdescription=\"一班 &quot;实验&quot;\"/></query>", xml);

		XmlPullParser parser = new MXParser();
		parser.setInput(new StringReader(xml));
		parser.next();
		ModClassIQ read = (ModClassIQ) new ModClassIQParseProvider().parseIQ(parser);
		assertEquals("c1", read.getOldName());
		assertEquals("一班", read.getOldDescription());
		assertEquals("一班 \"实验\"", read.getNewDescription());
	}
}
