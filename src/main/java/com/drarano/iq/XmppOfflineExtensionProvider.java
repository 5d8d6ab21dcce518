/*
 * Turns an offline packet extension into an XmppOfflineExtension that holds its messagetime
 * attribute.
 */
package com.drarano.iq;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

public class XmppOfflineExtensionProvider implements PacketExtensionProvider {

	public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
		XmppOfflineExtension xmppOfflineExtension = new XmppOfflineExtension();
		// Only the attribute of the current start tag is read. The parser is not advanced, and a
		// missing attribute gives null.
		String messageTime = parser.getAttributeValue("", "messagetime");
		xmppOfflineExtension.setMessageTime(messageTime);
		return xmppOfflineExtension;
	}

}
