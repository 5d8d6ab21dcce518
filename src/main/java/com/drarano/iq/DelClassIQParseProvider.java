/*
 * Turns an incoming group deletion query into a DelClassIQ. It reads the name and description
 * attributes of the group element and stops at the closing query tag.
 */
package com.drarano.iq;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class DelClassIQParseProvider implements IQProvider {

	public IQ parseIQ(XmlPullParser parser) throws Exception {
		DelClassIQ delClassIQ = new DelClassIQ();
		while (true) { 
	          int eventType = parser.next();
	          if (eventType == XmlPullParser.START_TAG) { 
	        	  if ("group".equals(parser.getName())) { 
	        		  // Attributes are looked up with an empty namespace, and getAttributeValue
	        		  // gives null for a missing one. If several group elements appear, the last
	        		  // one's values remain.
	        		  String name = parser.getAttributeValue("", "name");
	        		  String description = parser.getAttributeValue("", "description");
	        		  delClassIQ.setName(name);
	        		  delClassIQ.setDescription(description);
	        	  } 
	          }
	          // 如果是代表一个消息的尾部
	          else if (eventType == XmlPullParser.END_TAG) {
	              if ("query".equals(parser.getName())) { 
	            	  break;
	              } 
	          }
	      }
		return delClassIQ;
	}
}
