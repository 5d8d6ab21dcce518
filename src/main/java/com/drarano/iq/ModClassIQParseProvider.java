/*
 * Parses a group modification query into a ModClassIQ. A name element supplies the old and new
 * names as attributes, and a description element supplies the old and new descriptions; each pair
 * goes to its own setters. Parsing ends at the closing query tag.
 */
package com.drarano.iq;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class ModClassIQParseProvider implements IQProvider {

	public IQ parseIQ(XmlPullParser parser) throws Exception {
		ModClassIQ modClassIQ = new ModClassIQ();
		while (true) { 
	          int eventType = parser.next();
	          if (eventType == XmlPullParser.START_TAG) { 
	        	  // The two elements are handled independently, so a reply with only one of them
	        	  // leaves the other pair unset. Only attributes are read, never element text, and
	        	  // a repeated element overwrites the earlier pair.
	        	  if ("name".equals(parser.getName())) {
	        		  String oldname = parser.getAttributeValue("", "oldname");
	        		  String newname = parser.getAttributeValue("", "newname");
	        		  modClassIQ.setOldName(oldname);
	        		  modClassIQ.setNewName(newname);
	        	  } 
	        	  else if ("description".equals(parser.getName())) {
	        		  String olddescription = parser.getAttributeValue("", "olddescription");
	        		  String newdescription = parser.getAttributeValue("", "newdescription");
	        		  modClassIQ.setOldDescription(olddescription);
	        		  modClassIQ.setNewDescription(newdescription);
	        	  } 
	          }
	          // 如果是代表一个消息的尾部
	          else if (eventType == XmlPullParser.END_TAG) {
	              if ("query".equals(parser.getName())) { 
	            	  break;
	              } 
	          }
	      }
		return modClassIQ;
	}
}
