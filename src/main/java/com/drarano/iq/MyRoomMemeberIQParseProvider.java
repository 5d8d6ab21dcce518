/*
 * Reads a room member reply into a MyRoomMemeberIQ. Any start tag whose affiliation attribute is
 * owner, members or admin opens a group. parseChList collects one GroupMemberInfo per user element
 * up to the next item end tag, and parseItem turns each user's jid into a member id. Owner groups
 * also set the owner id, and the outer loop ends at the closing query tag.
 */
package com.drarano.iq;

import com.drarano.xml.bean.GroupMemberInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class MyRoomMemeberIQParseProvider implements IQProvider {
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		MyRoomMemeberIQ myRoomMemberIQ = new MyRoomMemeberIQ();
		while (true) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				// The test is on the affiliation attribute, not the tag name, so whichever element
				// carries it starts a group. With several owner users, the last one's id becomes
				// gOwner.
				if ("owner".equals(parser.getAttributeValue("", "affiliation"))) {
					List<GroupMemberInfo> groupMemeberInfos1 = new ArrayList<GroupMemberInfo>();
					parseChList(parser,groupMemeberInfos1);
					Iterator<GroupMemberInfo> iterator=groupMemeberInfos1.iterator();
					while (iterator.hasNext()) {
						GroupMemberInfo groupMemberInfo = iterator.next();
						if (groupMemberInfo != null) {
							myRoomMemberIQ.getGroupMemeberInfos().add(groupMemberInfo);
							//记录群主，用于判断是否是群主
							myRoomMemberIQ.setgOwner(groupMemberInfo.getMemberId());
						}
					}
					
				}
				else if ("members".equals(parser.getAttributeValue("", "affiliation")) || "admin".equals(parser.getAttributeValue("", "affiliation"))) {
					List<GroupMemberInfo> groupMemeberInfos2 = new ArrayList<GroupMemberInfo>();
					parseChList(parser,groupMemeberInfos2);
					Iterator<GroupMemberInfo> iterator=groupMemeberInfos2.iterator();
					while (iterator.hasNext()) {
						GroupMemberInfo groupMemberInfo = iterator.next();
						if (groupMemberInfo != null) {
							myRoomMemberIQ.getGroupMemeberInfos().add(groupMemberInfo);
						}
					}

				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if ("query".equals(parser.getName())) {
					break;
				}
			}
		}
		return myRoomMemberIQ;
	}

	/**
	 * Consumes events up to the first item end tag, so the caller's loop resumes after it. Each
	 * user start tag in between adds one entry to the given list.
	 */
	public void parseChList(XmlPullParser parser,List<GroupMemberInfo> groupMemeberInfos) throws Exception{
		boolean done = false;
		parser.getName();
		while (!done) {

			int eventType;

			eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if(parser.getName().equals("user")){
					groupMemeberInfos.add(parseItem(parser));

				}
			} else if (eventType == XmlPullParser.END_TAG) {

				if (parser.getName().equals("item")) {
					done = true;
				}

			}

		}

	}
	/**
	 * Keeps the part of the jid before the first @; for example, u1@host gives u1. Without a jid,
	 * the member id stays unset. The parser is not advanced here, so parseChList sees the user end
	 * tag next and ignores it.
	 */
	public GroupMemberInfo parseItem(XmlPullParser parser)throws Exception{
		GroupMemberInfo groupMemberInfo = new GroupMemberInfo();
		String memberId = parser.getAttributeValue("", "jid");
		if (memberId != null) {
			memberId = memberId.substring(0, memberId.indexOf("@"));
			groupMemberInfo.setMemberId(memberId);
		}
		return groupMemberInfo;
	}
	
}
