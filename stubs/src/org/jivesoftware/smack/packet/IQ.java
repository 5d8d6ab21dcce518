/*
 * Stand-in for org.jivesoftware.smack.packet.IQ of the maker's Smack: Smack 3.2.1's IQ plus the IQ
 * type "crs" (IQ.Type.CRS), which the app sends to acknowledge a pushed notice (message receipts).
 * It is compiled ahead of the Smack jar on the class path and replaces the jar's IQ, so it offers
 * every member that Smack/smackx 3.2.1 and the app use.
 */
package org.jivesoftware.smack.packet;

import org.jivesoftware.smack.util.StringUtils;

/** An info/query packet: a get, set, result, error or crs request with one child element. */
public abstract class IQ extends Packet {

	private Type type = Type.GET;

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type == null ? Type.GET : type;
	}

	public String toXML() {
		StringBuilder buf = new StringBuilder("<iq ");
		if (getPacketID() != null) {
			buf.append("id=\"").append(getPacketID()).append("\" ");
		}
		if (getTo() != null) {
			buf.append("to=\"").append(StringUtils.escapeForXML(getTo())).append("\" ");
		}
		if (getFrom() != null) {
			buf.append("from=\"").append(StringUtils.escapeForXML(getFrom())).append("\" ");
		}
		buf.append("type=\"").append(type).append("\">");
		String child = getChildElementXML();
		if (child != null) {
			buf.append(child);
		}
		if (getError() != null) {
			buf.append(getError().toXML());
		}
		return buf.append("</iq>").toString();
	}

	/** The XML of the child element, or null for none. */
	public abstract String getChildElementXML();

	/** An empty result to a get or set request: same id, addresses swapped. */
	public static IQ createResultIQ(IQ request) {
		IQ result = new IQ() {
			public String getChildElementXML() {
				return null;
			}
		};
		return answer(request, result, Type.RESULT);
	}

	/** An error answer to a get or set request, repeating the request's child element. */
	public static IQ createErrorResponse(final IQ request, XMPPError error) {
		IQ result = new IQ() {
			public String getChildElementXML() {
				return request.getChildElementXML();
			}
		};
		answer(request, result, Type.ERROR);
		result.setError(error);
		return result;
	}

	private static IQ answer(IQ request, IQ answer, Type type) {
		if (request.getType() != Type.GET && request.getType() != Type.SET) {
			throw new IllegalArgumentException("IQ must be of type 'set' or 'get'. Original IQ: " + request.toXML());
		}
		answer.setType(type);
		answer.setPacketID(request.getPacketID());
		answer.setFrom(request.getTo());
		answer.setTo(request.getFrom());
		return answer;
	}

	/** The value of an IQ's type attribute. */
	public static class Type {

		public static final Type GET = new Type("get");
		public static final Type SET = new Type("set");
		public static final Type RESULT = new Type("result");
		public static final Type ERROR = new Type("error");
		/** Receipt of a pushed packet (the maker's server extension). */
		public static final Type CRS = new Type("crs");

		private static final Type[] ALL = { GET, SET, RESULT, ERROR, CRS };

		/** The type of an attribute value, in any case; null when unknown or null. */
		public static Type fromString(String type) {
			if (type == null) {
				return null;
			}
			for (Type t : ALL) {
				if (t.value.equalsIgnoreCase(type)) {
					return t;
				}
			}
			return null;
		}

		private final String value;

		private Type(String value) {
			this.value = value;
		}

		public String toString() {
			return value;
		}
	}
}
