/*
 * Carries a single version value in a jabber:iq:dataversion query and writes it as the IQ child
 * element. DataversionIQParseProvider builds it from incoming XML.
 */
package com.drarano.iq;

import org.jivesoftware.smack.packet.IQ;

public class DataversionIQ extends IQ {

	private String version;

	public String getChildElementXML() {
		StringBuffer msgContext = new StringBuffer("");
			msgContext.append("<query xmlns=").append("\"jabber:iq:dataversion\"").append(">");
			// A null or empty version yields an empty query element.
			if (version != null && !version.equals("")) {
				msgContext.append("<version>").append(version).append("</version>");
			}
			msgContext.append("</query>");
			return msgContext.toString();
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}

}
