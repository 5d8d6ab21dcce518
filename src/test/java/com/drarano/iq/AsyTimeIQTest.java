/*
 * Checks AsyTimeIQ in both directions. With no field set, its child XML is the bare query element.
 * The provider fills utc, tz and display from an answer and stops on the closing query tag, so the
 * trailing element is left unread. Writing the parsed IQ back gives the same three fields in the
 * same order.
 */
package com.drarano.iq;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;

import org.junit.Test;
import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

/** The server-time query of the first sync, as written and as its provider reads it. */
public class AsyTimeIQTest {

	@Test
	public void writesOnlyTheSetFieldsAndParsesTheAnswer() throws Exception {
		AsyTimeIQ ask = new AsyTimeIQ();
		assertEquals("<query xmlns=\"jabber:iq:time\"></query>", ask.getChildElementXML());

		XmlPullParser parser = new MXParser();
		parser.setInput(new StringReader("<query xmlns=\"jabber:iq:time\"><utc>20261217T05:47:42</utc>"
				+ "<tz>CST</tz><display>2026-12-17 13:47:42</display></query><after/>"));
		// One next() moves the parser onto the query start tag, which is where the provider
		// expects to begin.
		parser.next();
		AsyTimeIQ answer = (AsyTimeIQ) new AsyTimeIQParseProvider().parseIQ(parser);
		assertEquals("20261217T05:47:42", answer.getUtc());
		assertEquals("CST", answer.getTz());
		assertEquals("2026-12-17 13:47:42", answer.getDisplay());
		assertEquals("query", parser.getName());
		assertEquals("<query xmlns=\"jabber:iq:time\"><utc>20261217T05:47:42</utc><tz>CST</tz>"
				+ "<display>2026-12-17 13:47:42</display></query>", answer.getChildElementXML());
	}
}
