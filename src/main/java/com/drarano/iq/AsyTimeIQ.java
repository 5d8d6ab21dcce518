/*
 * Holds the utc, tz and display values of a jabber:iq:time query and writes them out as the IQ
 * child element. AsyTimeIQParseProvider fills the same fields from incoming XML through these
 * setters.
 */
package com.drarano.iq;

import org.jivesoftware.smack.packet.IQ;

public class AsyTimeIQ extends IQ {
	private String utc;
	private String tz;
	private String display;

	public String getChildElementXML() {
		StringBuffer msgContext = new StringBuffer("");
			msgContext.append("<query xmlns=").append("\"jabber:iq:time\"").append(">");
			// A child element is written only for a non-null, non-empty value. With all three
			// fields unset, the result is just an empty query element.
			if (utc != null && !utc.equals("")) {
				msgContext.append("<utc>").append(utc).append("</utc>");
			}
			if (tz != null && !tz.equals("")) {
				msgContext.append("<tz>").append(tz).append("</tz>");
			}
			if (display != null && !display.equals("")) {
				msgContext.append("<display>").append(display).append("</display>");
			}
			msgContext.append("</query>");
			return msgContext.toString();
	}
	public String getUtc() {
		return utc;
	}
	public void setUtc(String utc) {
		this.utc = utc;
	}
	public String getTz() {
		return tz;
	}
	public void setTz(String tz) {
		this.tz = tz;
	}
	public String getDisplay() {
		return display;
	}
	public void setDisplay(String display) {
		this.display = display;
	}
}
