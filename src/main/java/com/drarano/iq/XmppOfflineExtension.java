/*
 * Packet extension that marks a message as delivered from offline storage. It serializes as an
 * empty offline element in urn:xmpp:offline with an optional escaped messagetime attribute that is
 * omitted when null. XmppService registers XmppOfflineExtensionProvider under the same element
 * name and namespace.
 */
package com.drarano.iq;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 离线消息标记 &lt;offline xmlns="urn:xmpp:offline" messagetime="..."/&gt;
 */
public class XmppOfflineExtension implements PacketExtension {
	private String messageTime;

	public String getElementName() {
		return "offline";
	}

	public String getNamespace() {
		return "urn:xmpp:offline";
	}

	public String toXML() {
		StringBuffer msgContext = new StringBuffer("");
		msgContext.append("<offline xmlns=").append("\"urn:xmpp:offline\"");
		if (messageTime != null) {
			msgContext.append(" messagetime=").append("\"" + StringUtils.escapeForXML(messageTime) + "\"");
		}
		msgContext.append("/>");
		return msgContext.toString();
	}
	public String getMessageTime() {
		return messageTime;
	}
	public void setMessageTime(String messageTime) {
		this.messageTime = messageTime;
	}
}
