/*
 * Fills a MyRoomIQ from a room list reply. The text of name and naturalName goes into a GroupInfo
 * under construction, and each closing room tag decides whether that GroupInfo is kept before a
 * fresh one starts. Parsing stops at the closing query tag.
 */
package com.drarano.iq;

import com.drarano.xml.bean.GroupInfo;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class MyRoomIQParseProvider implements IQProvider {

	public IQ parseIQ(XmlPullParser parser) throws Exception {
		GroupInfo groupInfo = new GroupInfo();
		MyRoomIQ result = new MyRoomIQ();
		while (true) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if ("item".equals(parser.getName())
						|| "room".equals(parser.getName())) {

				}
				else if ("name".equals(parser.getName())) {
					String roomId = parser.nextText();
					groupInfo.setId(roomId);
				}
				else if ("naturalName".equals(parser.getName())) {
					String roomName = parser.nextText();
					groupInfo.setName(roomName);
				}
			}
			else if (eventType == XmlPullParser.END_TAG) {
				if ("room".equals(parser.getName())) {
					// An entry is kept only when its id is set and does not start with srcs; for
					// example, id srcs1 is dropped. The GroupInfo is replaced after every room
					// either way, so no value carries over to the next room.
					if (groupInfo != null && groupInfo.getId() != null && !groupInfo.getId().startsWith("srcs")) {
						result.setGroupInfo(groupInfo);
					}
					groupInfo = new GroupInfo();
				}
				if ("query".equals(parser.getName())) {
					break;
				}
			}
		}
		return result;
	}

}
