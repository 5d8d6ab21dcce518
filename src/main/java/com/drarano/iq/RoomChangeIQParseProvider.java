/*
 * Parses a room change element into a RoomChangeIQ. It copies the name, naturalname, description
 * and subject attributes of its item element into roomId, roomNewName, description and subject.
 */
package com.drarano.iq;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class RoomChangeIQParseProvider implements IQProvider {

	public IQ parseIQ(XmlPullParser parser) throws Exception {
		RoomChangeIQ roomChangeIQ = new RoomChangeIQ();
		while (true) { 
	          int eventType = parser.next();
	          if (eventType == XmlPullParser.START_TAG) { 
	        	  if ("item".equals(parser.getName())) { 
	        		  // The jid attribute that RoomChangeIQ writes is not read back; the room id
	        		  // comes from name. A missing attribute yields null.
	        		  String roomId = parser.getAttributeValue("", "name");
	        		  String roomNewName = parser.getAttributeValue("", "naturalname");
	        		  String description = parser.getAttributeValue("", "description");
	        		  String subject = parser.getAttributeValue("", "subject");
	        		  roomChangeIQ.setRoomId(roomId);
	        		  roomChangeIQ.setRoomNewName(roomNewName);
	        		  roomChangeIQ.setDescription(description);
	        		  roomChangeIQ.setSubject(subject);
	        	  } 
	          }
	          // 如果是代表一个消息的尾部
	          else if (eventType == XmlPullParser.END_TAG) {
	              // This provider stops at the change end tag rather than a query end tag,
	              // matching the element that RoomChangeIQ writes.
	              if ("change".equals(parser.getName())) { 
	            	  break;
	              } 
	          }
	      }
		return roomChangeIQ;
	}
}
