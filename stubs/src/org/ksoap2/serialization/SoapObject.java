/*
 * Stand-in for ksoap2's org.ksoap2.serialization.SoapObject: a named element in a namespace with
 * ordered properties (child elements). A property value is a String for a text element or a
 * SoapObject for an element with children.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

	final String namespace;
	final String name;
	final List<String> names = new ArrayList<String>();
	final List<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		names.add(name);
		values.add(value);
		return this;
	}

	public String toString() {
		StringBuilder buf = new StringBuilder(name).append('{');
		for (int i = 0; i < names.size(); i++) {
			buf.append(names.get(i)).append('=').append(values.get(i)).append("; ");
		}
		return buf.append('}').toString();
	}
}
