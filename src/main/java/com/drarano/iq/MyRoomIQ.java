/*
 * Collects the room entries of a jabber:iq:room reply as a list of GroupInfo. When sent, it writes
 * only an empty query element, which serves as the request.
 */
package com.drarano.iq;

import com.drarano.xml.bean.GroupInfo;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public class MyRoomIQ extends IQ {

	private List<GroupInfo> groupInfos = new ArrayList<GroupInfo>();
	private GroupInfo groupInfo = null;
	/**
	 * This setter appends rather than replaces, so each call adds one more entry at the end of the
	 * list.
	 */
	public void setGroupInfo(GroupInfo groupInfo) {
		this.groupInfos.add(groupInfo);
	}
	public GroupInfo getGroupInfo(int location) {
		return this.groupInfos.get(location);
	}
	
	public List<GroupInfo> getGroupInfos(){
		return groupInfos;
	}
	
	public String getChildElementXML() {
		StringBuffer msgContext = new StringBuffer("");
			msgContext.append("<query xmlns=").append("\"jabber:iq:room\"").append(">");
			msgContext.append("</query>");
			return msgContext.toString();
	}
}
