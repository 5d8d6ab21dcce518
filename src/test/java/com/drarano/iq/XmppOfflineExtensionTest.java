/*
 * Parses the offline extension and writes it back. The messagetime attribute is kept as the same
 * string. An extension with no time writes only the empty namespaced element, which is the form
 * that appears in the receipts XmppServiceTest expects.
 */
package com.drarano.iq;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;

import org.junit.Test;
import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

/** The offline mark on stored messages: its time is what decides whether a push is stale. */
public class XmppOfflineExtensionTest {

	@Test
	public void offlineMarkKeepsItsMessageTime() throws Exception {
		XmlPullParser parser = new MXParser();
		parser.setInput(new StringReader("<offline xmlns=\"urn:xmpp:offline\" messagetime=\"2026-01-02T03:04:05.678\"/>"));
		parser.next();
		XmppOfflineExtension mark = (XmppOfflineExtension) new XmppOfflineExtensionProvider().parseExtension(parser);
		assertEquals("2026-01-02T03:04:05.678", mark.getMessageTime());
		assertEquals("<offline xmlns=\"urn:xmpp:offline\" messagetime=\"2026-01-02T03:04:05.678\"/>", mark.toXML());
		assertEquals("<offline xmlns=\"urn:xmpp:offline\"/>", new XmppOfflineExtension().toXML());
	}
}
