/*
 * Runs XmppService against a fake server on a loopback socket in a background thread. The server
 * answers the stream header and each client iq it recognises, and records every byte it receives
 * in got; the tests push iqs to the client through send. startServer must run first, because it
 * stores the address, domain and login values that the service reads from StaticData. waitFor
 * polls while idling the main looper, so handler work the service posts runs on the test thread.
 * stop closes the connection and the database and restores the StaticData sync flags.
 */
package com.drarano.servicesImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.drarano.android.R;
import com.drarano.android.login.LoginActivity;
import com.drarano.android.login.MainActivity;
import com.drarano.data.StaticData;
import com.drarano.db.DbUtil;
import com.drarano.xml.bean.UserInfo;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * XmppService against a minimal server on a local port: login with the stored values, a vCard read
 * through the registered provider, a receipt for each server push, another login of the same
 * account (stream conflict), and a first sync that fails on a vCard without USERTYPE.
 */
@RunWith(RobolectricTestRunner.class)
public class XmppServiceTest {
	/**
	 * The server thread sets this once a client connects, and send writes to it.
	 */
	private OutputStream out;
	/** what the server has received */
	private final StringBuffer got = new StringBuffer();
	/** the user type element of the vCards the server gives */
	private volatile String userType = "<USERTYPE>2</USERTYPE>";

	@After
	public void stop() {
		XmppService.xmppClose();
		DbUtil.close();
		// Puts isTbing and isFirst back to false and isSuccess back to true, the values the first
		// test starts from.
		StaticData.isTbing = StaticData.isFirst = false;
		StaticData.isSuccess = true;
	}

	/**
	 * Synchronized so that pushes from the test thread and answers from the server thread do not
	 * interleave inside one stanza.
	 */
	private synchronized void send(String xml) throws Exception {
		out.write(xml.getBytes("UTF-8"));
		out.flush();
	}

	/** Answers the stream, jabber:iq:auth, the roster, rooms (none), the time and vCards; takes receipts; ignores everything else. */
	private void serve(ServerSocket server) throws Exception {
		Socket socket = server.accept();
		out = socket.getOutputStream();
		InputStream in = socket.getInputStream();
		// Captures each client iq's id, its other attributes and its body. The lazy body stops at
		// the first closing iq tag.
		Pattern iq = Pattern.compile("<iq id=\"([^\"]*)\"([^>]*)>(.*?)</iq>");
		// done is the offset in got that has already been handled. It moves past the stream header
		// once that is answered and past each matched iq, so nothing is answered twice.
		int done = 0;
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			got.append(new String(buf, 0, n, "UTF-8"));
			// The stream header is answered only once, and matching then starts after it.
			if (done == 0 && got.indexOf("<stream:stream") >= 0) {
				send("<?xml version='1.0'?><stream:stream xmlns='jabber:client' "
						+ "xmlns:stream='http://etherx.jabber.org/streams' id='s1' from='edu.example'>");
				done = got.length();
			}
			Matcher m = iq.matcher(got);
			// find(done) resumes after the last handled iq. A partly received iq does not match
			// yet and is picked up after the next read.
			while (m.find(done)) {
				String id = m.group(1), child = m.group(3), answer = "";
				done = m.end();
				// Receipts from the client (type crs) get no answer; the test checks them in got
				// instead.
				if (m.group(2).contains("type=\"crs\"")) {
					continue;
				} else if (child.contains("jabber:iq:auth") && !child.contains("<password>")) {
					answer = "<query xmlns='jabber:iq:auth'><username/><password/><resource/></query>";
				} else if (child.contains("jabber:iq:roster")) {
					answer = "<query xmlns='jabber:iq:roster'/>";
				} else if (child.contains("jabber:iq:room")) {
					answer = "<query xmlns='jabber:iq:room'/>";
				} else if (child.contains("jabber:iq:time")) {
					answer = "<query xmlns='jabber:iq:time'><utc>2024-01-01T10:00:00</utc></query>";
				} else if (child.contains("vcard-temp")) {
					// userType is spliced in here, so blanking it produces a card without
					// USERTYPE.
					answer = "<vCard xmlns='vcard-temp'><MYNAME>李四</MYNAME>" + userType + "<SEX>2</SEX></vCard>";
				}
				// Every other iq, recognised or not, still gets a result carrying its own id.
				send("<iq type='result' id='" + id + "' from='1002@edu.example'>" + answer + "</iq>");
			}
		}
	}

	/** The minimal server on a free port, named in StaticData as the login reply would. */
	private void startServer() throws Exception {
		// Port 0 picks a free port, and a backlog of 1 is enough for the single client.
		final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		StaticData data = StaticData.getInstance();
		data.SetXmppServerIP("127.0.0.1");
		data.SetXmppServerPort(server.getLocalPort());
		data.SetDM("edu.example");
		data.setUserID("1001");
		data.setUserPWD("123456");
		// serve blocks in accept and read, so it runs on its own thread. Its loop ends when read
		// returns -1 after the client closes the socket.
		new Thread() {
			public void run() {
				try {
					serve(server);
					server.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// Polls up to 100 rounds of 100 ms, about 10 s, idling the main looper after each round so
		// posted work runs. The final check fails with the given name.
		for (int i = 0; i < 100 && !condition.call(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(what, condition.call());
	}

	@Test
	public void logsInReadsCardsAnswersPushesAndStopsReconnectingWhenLoggedInElsewhere() throws Exception {
		startServer();
		// Set beforehand so that the assertion below shows starting the service resets the kicked
		// flag.
		XmppService.bKicked = true;
		Robolectric.buildService(XmppService.class, XmppService.getIntent(false)).create().startCommand(0, 1);
		assertFalse(XmppService.bKicked);
		waitFor("logged in", new Callable<Boolean>() {
			public Boolean call() {
				return XmppService.getConnection() != null && XmppService.getConnection().isAuthenticated()
						&& !XmppService.isLoging();
			}
		});
		assertEquals("edu.example", XmppService.getConnection().getServiceName());

		// The card comes from a vCard request answered by the fake server and read by the
		// registered provider. Its ID is the requested user's, since the card itself carries none.
		UserInfo card = new UserInfoImpl(RuntimeEnvironment.getApplication()).getUserInfo("1002");
		assertEquals("1002", card.getId());
		assertEquals("李四", card.getName());
		assertEquals(2, card.getUserType());

		// One push each of roster add, roster remove, group delete, group modify, vCard and room
		// change, so every kind gets its receipt checked.
		final String[] pushes = { "<query xmlns='jabber:iq:roster'><item jid='1002@edu.example' subscription='both'><group>c1#一班</group></item></query>",
				"<query xmlns='jabber:iq:roster'><item jid='1002@edu.example' subscription='remove'/></query>",
				"<query xmlns='jabber:iq:group:delete'><group name='c2' description='二班'/></query>",
				"<query xmlns='jabber:iq:group:modify'><name oldname='c1' newname='c1'/><description olddescription='一班' newdescription='三班'/></query>",
				"<vCard xmlns='vcard-temp'><MYNAME>李四</MYNAME><USERTYPE>2</USERTYPE></vCard>",
				"<change xmlns='urn:xmpp:room:change'><item jid='g1@conference.edu.example' name='g1' naturalname='新群' description='' subject=''/></change>" };
		for (int i = 0; i < pushes.length; i++) {
			send("<iq type='set' id='push" + i + "' from='1002@edu.example'>" + pushes[i] + "</iq>");
		}
		waitFor("receipts", new Callable<Boolean>() {
			public Boolean call() {
				for (int i = 0; i < pushes.length; i++) {
					// A receipt has the push's id, is addressed to the domain, has type crs, and
					// holds an offline element with no time.
					if (got.indexOf("<iq id=\"push" + i + "\" to=\"edu.example\" type=\"crs\"><offline xmlns=\"urn:xmpp:offline\"/></iq>") < 0) return false;
				}
				return true;
			}
		});

		// A stream conflict error stands for another login of the same account; waitFor then
		// expects bKicked to be set.
		send("<stream:error><conflict xmlns='urn:ietf:params:xml:ns:xmpp-streams'/></stream:error>");
		waitFor("kicked", new Callable<Boolean>() {
			public Boolean call() {
				return XmppService.bKicked;
			}
		});
		// Closing twice shows that xmppClose accepts an already closed connection and leaves
		// getConnection null.
		XmppService.xmppClose();
		XmppService.xmppClose();
		assertNull(XmppService.getConnection());
	}

	@Test
	public void aCardWithoutUserTypeFailsTheFirstSyncAndSendsTheUserBackToLogin() throws Exception {
		startServer();
		// With the user type blanked, every vCard the server gives lacks USERTYPE, and the first
		// sync fails on that.
		userType = "";
		// as TbCacheActivity leaves them for a first login
		StaticData.isFirst = StaticData.isTbing = true;
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The service is started with the intent that MainActivity itself started.
		Robolectric.buildService(XmppService.class, shadowOf(main).getNextStartedService()).create().startCommand(0, 1);
		waitFor("failed", new Callable<Boolean>() {
			public Boolean call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				// The failure shows as a dialog that has the alert_ok button.
				return dialog != null && dialog.findViewById(R.id.alert_ok) != null;
			}
		});
		// isSuccess stays false after the failed sync until the user confirms the dialog.
		assertFalse(StaticData.isSuccess);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("同步数据失败，请重新登录！", ((TextView) dialog.findViewById(R.id.alert_content)).getText().toString());
		// Pressing OK starts LoginActivity, finishes the main screen and sets isSuccess back to
		// true.
		dialog.findViewById(R.id.alert_ok).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
		assertTrue(StaticData.isSuccess);
	}
}
