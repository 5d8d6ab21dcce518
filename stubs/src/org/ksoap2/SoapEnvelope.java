/*
 * Stand-in for ksoap2's org.ksoap2.SoapEnvelope (ksoap2-android is served by no registry): a SOAP 1.1
 * envelope that writes its request body and reads the answer's body. Only what the app calls.
 */
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

public abstract class SoapEnvelope {

	/** SOAP 1.1. */
	public static final int VER11 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	public static final String XSD = "http://www.w3.org/2001/XMLSchema";

	public int version;
	/** What is sent in the Body. */
	public Object bodyOut;
	/** What the answer's Body held: the response object, or a SoapFault. */
	public Object bodyIn;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	/** The whole request document. */
	public abstract String toXml();

	/** Reads an answer document into bodyIn. */
	public abstract void parse(InputStream in) throws IOException;
}
