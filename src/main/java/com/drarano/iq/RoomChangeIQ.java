/*
 * Builds a room change request in the urn:xmpp:room:change namespace, where one item element
 * carries the room's jid, id, new display name, description and subject as attributes.
 * RoomChangeIQParseProvider reads these back, mapping name to roomId and naturalname to
 * roomNewName.
 */
package com.drarano.iq;

import com.drarano.data.StaticData;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

public class RoomChangeIQ extends IQ {

	private String roomId;
	private String roomNewName;
	private String description;
	private String subject;

	public String getChildElementXML() {
		StringBuffer msgContext = new StringBuffer("");
			msgContext.append("<change xmlns=").append("\"urn:xmpp:room:change\"").append(">");
			msgContext.append("<item jid=").append("\"" + StringUtils.escapeForXML(getRoomId()) + "@conference." + StaticData.getInstance().GetDM() + "\"").
										append(" name=").append("\"" + StringUtils.escapeForXML(getRoomId()) + "\"").append(" naturalname=").append("\"" + StringUtils.escapeForXML(getRoomNewName()) + "\"").append(" description=").
										append("\"" + StringUtils.escapeForXML(getDescription()) + "\"").append(" subject=").append("\"" + StringUtils.escapeForXML(getSubject()) + "\"").append("/>");
			msgContext.append("</change>");
			return msgContext.toString();
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getRoomNewName() {
		return roomNewName;
	}

	public void setRoomNewName(String roomNewName) {
		this.roomNewName = roomNewName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}
}
