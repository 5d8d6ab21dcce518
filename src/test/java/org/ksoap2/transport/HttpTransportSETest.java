/*
 * Runs HttpTransportSE against a JDK HttpServer on a free local port to check the SOAP 1.1
 * envelope it posts and how it reads replies. serve starts the server with a fixed answer and
 * status and returns the endpoint URL; its handler records the request body and the SOAPAction
 * header into fields that the tests read afterwards. envelope builds a dotNet-style request that
 * carries an XML string needing escaping. stop shuts the server after each test, so each test must
 * call serve first.
 */
package org.ksoap2.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Test;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/** The SOAP 1.1 exchange that WebS.ws makes: the request it writes and the answers it reads. */
public class HttpTransportSETest {

	private static final String NS = "http://ws.example/services/ESAI";
	private HttpServer server;
	/**
	 * Written on the server's handler thread and read by the test after call returns, once the
	 * exchange is over.
	 */
	private String request, action;

	private String serve(final int status, final String answer) throws Exception {
		// Port 0 lets the system choose a free port, which is read back into the returned URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				InputStream in = ex.getRequestBody();
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				// The request body is read fully before anything is sent back, so request holds
				// the whole envelope.
				for (int b; (b = in.read()) != -1;) buf.write(b);
				request = buf.toString("UTF-8");
				action = ex.getRequestHeaders().getFirst("SOAPAction");
				boolean known = ex.getRequestURI().getPath().equals("/services/ESAI");
				byte[] body = answer.getBytes("UTF-8");
				// Any path other than /services/ESAI gets 404 with the same body; the second test
				// uses this by appending x to the URL.
				ex.sendResponseHeaders(known ? status : 404, body.length);
				OutputStream out = ex.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/services/ESAI";
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private SoapSerializationEnvelope envelope() {
		SoapObject rpc = new SoapObject(NS, "ESAI");
		// The angle brackets and the ampersand in this value must be escaped by the serializer, as
		// the expected request shows.
		rpc.addProperty("ESAI", "<EIRQ><UId>a&b</UId></EIRQ>");
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// With dotNet set, the expected request has the ESAI element declare NS as its default
		// namespace, and the inner ESAI property carries no prefix or type attribute.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);
		return envelope;
	}

	@Test
	public void postsEnvelopeAndReadsFirstResponseProperty() throws Exception {
		String url = serve(200, "<?xml version=\"1.0\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Header/><soap:Body><ESAIResponse xmlns=\"" + NS + "\">\n <ESAIReturn>&lt;EIRS&gt;&lt;RtCode&gt;0&lt;/RtCode&gt;&lt;/EIRS&gt;</ESAIReturn>"
				+ "</ESAIResponse></soap:Body></soap:Envelope>");
		SoapSerializationEnvelope envelope = envelope();
		// The SOAP action is null; the check on action below shows that it is sent as an empty
		// quoted header value.
		new HttpTransportSE(url).call(null, envelope);
		assertEquals("<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:v=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:d=\"http://www.w3.org/2001/XMLSchema\">"
				+ "<v:Header /><v:Body><ESAI xmlns=\"" + NS + "\"><ESAI>&lt;EIRQ&gt;&lt;UId&gt;a&amp;b&lt;/UId&gt;&lt;/EIRQ&gt;</ESAI>"
				+ "</ESAI></v:Body></v:Envelope>", request);
		assertEquals("\"\"", action);
		// getResponse gives the first property of the response element with its entities decoded
		// back into the raw EIRS text; the newline and space before that element are not part of
		// the value.
		assertEquals("<EIRS><RtCode>0</RtCode></EIRS>", envelope.getResponse().toString());
	}

	@Test
	public void faultAnswerIsThrownAndOtherStatusFails() throws Exception {
		String url = serve(500, "<e:Envelope xmlns:e=\"http://schemas.xmlsoap.org/soap/envelope/\"><e:Body><e:Fault>"
				+ "<faultcode>e:Server</faultcode><faultstring>down</faultstring></e:Fault></e:Body></e:Envelope>");
		SoapSerializationEnvelope envelope = envelope();
		// A 500 answer carrying a fault does not throw from call; the fault is kept in the
		// envelope and thrown by getResponse as a SoapFault.
		new HttpTransportSE(url).call("", envelope);
		try {
			envelope.getResponse();
			fail();
		} catch (SoapFault e) {
			assertEquals("down", e.faultstring);
		}
		try {
			// For status 404, call itself throws an IOException that names the status, even though
			// the body is the same fault envelope.
			new HttpTransportSE(url + "x").call(null, envelope());
			fail();
		} catch (java.io.IOException e) {
			assertEquals("HTTP request failed, HTTP status: 404", e.getMessage());
		}
	}
}
