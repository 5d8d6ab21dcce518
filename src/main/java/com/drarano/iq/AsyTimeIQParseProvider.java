/*
 * Reads a time query into a new AsyTimeIQ. It pulls parser events until the closing query tag and
 * copies the text of the utc, tz and display elements into the matching setters.
 */
package com.drarano.iq;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class AsyTimeIQParseProvider implements IQProvider {

	public IQ parseIQ(XmlPullParser parser) throws Exception {
		AsyTimeIQ asyTimeIQ = new AsyTimeIQ();
		// nextText consumes each element through its end tag, so the loop never sees the END_TAG
		// of utc, tz or display. Other tags are skipped, and a repeated element overwrites the
		// earlier value.
		while (true) { 
	          int eventType = parser.next();
	          if (eventType == XmlPullParser.START_TAG) { 
	        	  if ("utc".equals(parser.getName())) { 
	        		  String utc = parser.nextText();
	        		  asyTimeIQ.setUtc(utc);
	        		  
	        	  } 
	        	  
	        	  else if ("tz".equals(parser.getName())) { 
	        		  String tz = parser.nextText();
	        		  asyTimeIQ.setTz(tz);
	        	  } 
	        	  else if ("display".equals(parser.getName())) { 
	        		  String display = parser.nextText();
	        		  asyTimeIQ.setDisplay(display);
	        	  } 
	          }
	          // 如果是代表一个消息的尾部
	          else if (eventType == XmlPullParser.END_TAG) {
	              if ("query".equals(parser.getName())) { 
	            	  break;
	              } 
	          }
	      }
		return asyTimeIQ;
	}
}
