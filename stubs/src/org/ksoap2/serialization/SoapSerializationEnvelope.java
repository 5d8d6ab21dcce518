/*
 * Stand-in for ksoap2's org.ksoap2.serialization.SoapSerializationEnvelope: writes bodyOut (a
 * SoapObject) as the SOAP 1.1 Body and reads the answer's Body back into SoapObjects and strings.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Writes bodyOut as a SOAP 1.1 request and reads the answer's Body into nested SoapObjects whose
 * text leaves are plain Strings, unlike ksoap2, which gives a SoapPrimitive for each text element.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

	/** .NET style: the properties are elements in their SoapObject's namespace (else unqualified). */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The first property of the response element: its text, or a SoapObject; a Fault is thrown. */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		if (!(bodyIn instanceof SoapObject) || ((SoapObject) bodyIn).values.isEmpty()) {
			return null;
		}
		// Only the first property is returned, unlike ksoap2, which returns a Vector of all the
		// properties when the response element has more than one.
		return ((SoapObject) bodyIn).values.get(0);
	}

	public String toXml() {
		StringBuilder buf = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		buf.append("<v:Envelope xmlns:v=\"").append(ENV).append("\" xmlns:i=\"").append(XSI)
				.append("\" xmlns:d=\"").append(XSD).append("\"><v:Header /><v:Body>");
		SoapObject body = (SoapObject) bodyOut;
		buf.append('<').append(body.name).append(" xmlns=\"").append(escape(body.namespace)).append("\">");
		writeProperties(buf, body);
		return buf.append("</").append(body.name).append("></v:Body></v:Envelope>").toString();
	}

	private void writeProperties(StringBuilder buf, SoapObject object) {
		for (int i = 0; i < object.names.size(); i++) {
			String name = object.names.get(i);
			Object value = object.values.get(i);
			buf.append('<').append(name);
			if (!dotNet) {
				buf.append(" xmlns=\"\"");
			}
			if (value == null) {
				buf.append(" i:nil=\"true\" />");
				continue;
			}
			buf.append('>');
			if (value instanceof SoapObject) {
				writeProperties(buf, (SoapObject) value);
			} else {
				buf.append(escape(value.toString()));
			}
			buf.append("</").append(name).append('>');
		}
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	public void parse(InputStream in) throws IOException {
		try {
			XmlPullParser p = new MXParser();
			p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			p.setInput(in, null);
			// Envelope, then Body (any Header before it is skipped), then the answer element.
			p.nextTag();
			while (p.nextTag() == XmlPullParser.START_TAG && !"Body".equals(p.getName())) {
				skip(p);
			}
			if (p.getEventType() != XmlPullParser.START_TAG) {
				throw new IOException("SOAP answer without Body");
			}
			if (p.nextTag() != XmlPullParser.START_TAG) {
				bodyIn = null;
			} else if ("Fault".equals(p.getName()) && ENV.equals(p.getNamespace())) {
				Object fault = read(p);
				bodyIn = new SoapFault(text(fault, "faultcode"), text(fault, "faultstring"));
			} else {
				bodyIn = read(p);
			}
		} catch (XmlPullParserException e) {
			throw new IOException("Bad SOAP answer: " + e.getMessage());
		}
	}

	/** Reads the element the parser stands on: its text, or a SoapObject of its children; null if nil. */
	private static Object read(XmlPullParser p) throws IOException, XmlPullParserException {
		boolean nil = "true".equals(p.getAttributeValue(XSI, "nil"));
		SoapObject object = new SoapObject(p.getNamespace(), p.getName());
		StringBuilder text = new StringBuilder();
		for (int event; (event = p.next()) != XmlPullParser.END_TAG;) {
			if (event == XmlPullParser.TEXT) {
				text.append(p.getText());
			} else if (event == XmlPullParser.START_TAG) {
				object.addProperty(p.getName(), read(p));
			}
		}
		return nil ? null : object.names.isEmpty() ? text.toString() : object;
	}

	private static String text(Object fault, String name) {
		int i = fault instanceof SoapObject ? ((SoapObject) fault).names.indexOf(name) : -1;
		return i < 0 ? null : String.valueOf(((SoapObject) fault).values.get(i));
	}

	private static void skip(XmlPullParser p) throws IOException, XmlPullParserException {
		for (int depth = 1; depth > 0;) {
			int event = p.next();
			if (event == XmlPullParser.START_TAG) {
				depth++;
			} else if (event == XmlPullParser.END_TAG) {
				depth--;
			}
		}
	}
}
