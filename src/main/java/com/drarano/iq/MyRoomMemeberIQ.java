/*
 * Holds the member list of a reply in the muc#members namespace, together with the owner id that
 * MyRoomMemeberIQParseProvider records. Its own XML is an empty query element.
 */
package com.drarano.iq;

import com.drarano.xml.bean.GroupMemberInfo;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public class MyRoomMemeberIQ extends IQ {

	/**
	 * The getter returns this same list and the parser adds to it directly, so no setter is
	 * needed.
	 */
	private List<GroupMemberInfo> groupMemeberInfos = new ArrayList<GroupMemberInfo>();
	private String gOwner = null;
	
	public String getChildElementXML() { 
		StringBuffer msgContext = new StringBuffer("");
			msgContext.append("<query xmlns=").append("\"http://jabber.org/protocol/muc#members\"").append(">");
			msgContext.append("</query>");
			return msgContext.toString();
	}

	public List<GroupMemberInfo> getGroupMemeberInfos() {
		return groupMemeberInfos;
	}
	
	public String getgOwner() {
		return gOwner;
	}
	public void setgOwner(String gOwner) {
		this.gOwner = gOwner;
	}
}
