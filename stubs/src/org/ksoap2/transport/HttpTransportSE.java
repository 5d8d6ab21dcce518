/*
 * Stand-in for ksoap2's org.ksoap2.transport.HttpTransportSE: posts an envelope's request to a URL
 * over HTTP (SOAP 1.1: text/xml and a SOAPAction header) and reads the answer into the envelope.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;

public class HttpTransportSE {

	private static final int TIMEOUT = 20000;

	private final String url;
	/** Set by callers; this stand-in keeps no request/answer dumps. */
	public boolean debug;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	/** Sends the envelope; the answer (or a Fault, which the server sends with status 500) lands in envelope.bodyIn. */
	public void call(String soapAction, SoapEnvelope envelope) throws IOException {
		byte[] request = envelope.toXml().getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		conn.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
		conn.setFixedLengthStreamingMode(request.length);
		try {
			OutputStream out = conn.getOutputStream();
			out.write(request);
			out.close();
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_INTERNAL_ERROR) {
				throw new IOException("HTTP request failed, HTTP status: " + status);
			}
			InputStream in = status == HttpURLConnection.HTTP_OK ? conn.getInputStream() : conn.getErrorStream();
			try {
				envelope.parse(in);
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
