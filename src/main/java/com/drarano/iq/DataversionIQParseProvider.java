/*
 * Builds a DataversionIQ by walking parser events until the closing query tag and taking the text
 * of any version element.
 */
package com.drarano.iq;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class DataversionIQParseProvider implements IQProvider {

	public IQ parseIQ(XmlPullParser parser) throws Exception {
		DataversionIQ dataversionIQ = new DataversionIQ();
		while (true) { 
	          int eventType = parser.next();
	          if (eventType == XmlPullParser.START_TAG) { 
	        	  if ("version".equals(parser.getName())) { 
	        		  String version = parser.nextText();
	        		  dataversionIQ.setVersion(version);
	        		  
	        	  } 
	          }
	          // 如果是代表一个消息的尾部
	          else if (eventType == XmlPullParser.END_TAG) {
	              // Only the query end tag stops the loop, because nextText has already consumed
	              // the version end tag. If several version elements appear, the last one wins.
	              if ("query".equals(parser.getName())) { 
	            	  break;
	              } 
	          }
	      }
		return dataversionIQ;
	}
}
