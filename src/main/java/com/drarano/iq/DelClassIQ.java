/*
 * Describes a group deletion request in the jabber:iq:group:delete namespace. The group's name and
 * description travel as attributes of one group element, and DelClassIQParseProvider reads the
 * same two attributes back.
 */
package com.drarano.iq;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

public class DelClassIQ extends IQ {
	private String name;
	private String description;

	public String getChildElementXML() {
		StringBuffer msgContext = new StringBuffer("");
			msgContext.append("<query xmlns=").append("\"jabber:iq:group:delete\"").append(">");
			// Both attributes are always written. Each value goes through Smack's escapeForXML, so
			// quotes or angle brackets stay inside the quoted attribute.
			msgContext.append("<group name=").append("\"" + StringUtils.escapeForXML(name) + "\"").append(" description=")
					.append("\"" + StringUtils.escapeForXML(description) + "\"").append("/>");
			msgContext.append("</query>");
			return msgContext.toString();
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
}
