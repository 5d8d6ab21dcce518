package com.drarano.servicesImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drarano.data.StaticData;
import com.drarano.xml.bean.UserInfo;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * XmppService against a minimal server on a local port: login with the stored values, a vCard read
 * through the registered provider, and another login of the same account (stream conflict).
 */
@RunWith(RobolectricTestRunner.class)
public class XmppServiceTest {
	private OutputStream out;

	private synchronized void send(String xml) throws Exception {
		out.write(xml.getBytes("UTF-8"));
		out.flush();
	}

	/** Answers the stream, jabber:iq:auth, the roster and one vCard; ignores everything else. */
	private void serve(ServerSocket server) throws Exception {
		Socket socket = server.accept();
		out = socket.getOutputStream();
		InputStream in = socket.getInputStream();
		StringBuilder got = new StringBuilder();
		Pattern iq = Pattern.compile("<iq id=\"([^\"]*)\"[^>]*>(.*?)</iq>");
		int done = 0;
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			got.append(new String(buf, 0, n, "UTF-8"));
			if (done == 0 && got.indexOf("<stream:stream") >= 0) {
				send("<?xml version='1.0'?><stream:stream xmlns='jabber:client' "
						+ "xmlns:stream='http://etherx.jabber.org/streams' id='s1' from='edu.example'>");
				done = got.length();
			}
			Matcher m = iq.matcher(got);
			while (m.find(done)) {
				String id = m.group(1), child = m.group(2), answer = "";
				if (child.contains("jabber:iq:auth") && !child.contains("<password>")) {
					answer = "<query xmlns='jabber:iq:auth'><username/><password/><resource/></query>";
				} else if (child.contains("jabber:iq:roster")) {
					answer = "<query xmlns='jabber:iq:roster'/>";
				} else if (child.contains("vcard-temp")) {
					answer = "<vCard xmlns='vcard-temp'><MYNAME>李四</MYNAME><USERTYPE>2</USERTYPE><SEX>2</SEX></vCard>";
				}
				send("<iq type='result' id='" + id + "' from='1002@edu.example'>" + answer + "</iq>");
				done = m.end();
			}
		}
	}

	private static void waitFor(String what, java.util.concurrent.Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 100 && !condition.call(); i++) {
			Thread.sleep(100);
		}
		assertTrue(what, condition.call());
	}

	@Test
	public void logsInReadsCardsAndStopsReconnectingWhenLoggedInElsewhere() throws Exception {
		final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		StaticData data = StaticData.getInstance();
		data.SetXmppServerIP("127.0.0.1");
		data.SetXmppServerPort(server.getLocalPort());
		data.SetDM("edu.example");
		data.setUserID("1001");
		data.setUserPWD("123456");
		new Thread() {
			public void run() {
				try {
					serve(server);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		XmppService.bKicked = true;
		Robolectric.buildService(XmppService.class, XmppService.getIntent(false)).create().startCommand(0, 1);
		assertFalse(XmppService.bKicked);
		waitFor("logged in", new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return XmppService.getConnection() != null && XmppService.getConnection().isAuthenticated()
						&& !XmppService.isLoging();
			}
		});
		assertEquals("edu.example", XmppService.getConnection().getServiceName());

		UserInfo card = new UserInfoImpl(RuntimeEnvironment.getApplication()).getUserInfo("1002");
		assertEquals("1002", card.getId());
		assertEquals("李四", card.getName());
		assertEquals(2, card.getUserType());

		send("<stream:error><conflict xmlns='urn:ietf:params:xml:ns:xmpp-streams'/></stream:error>");
		waitFor("kicked", new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return XmppService.bKicked;
			}
		});
		XmppService.xmppClose();
		XmppService.xmppClose();
		assertNull(XmppService.getConnection());
		server.close();
	}
}
