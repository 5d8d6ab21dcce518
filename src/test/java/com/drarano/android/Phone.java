package com.drarano.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

import com.drarano.android.login.EduSunApp;
import com.drarano.android.login.MainActivity;
import com.drarano.data.StaticData;
import com.drarano.db.DbUtil;
import com.drarano.servicesImpl.HeartService;
import com.drarano.servicesImpl.XmppMsgDeal;
import com.drarano.servicesImpl.XmppService;
import com.drarano.util.SharePreferenceUtil;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The phone the tests use: logs a seed user in from the launcher through the login screen against
 * the replacement server and follows the app to its main screen with the first sync done; runs the
 * services the app starts, as the system would. close() ends the app's process, so that the next
 * login() may be another user's (the other side of a job).
 */
public class Phone {
	public final Application app = RuntimeEnvironment.getApplication();
	public ServiceController<XmppService> xmpp;
	public ServiceController<HeartService> heart;
	/** the HeartService bindings made before this login (earlier logins' MainActivity bound it too) */
	private List<ServiceConnection> bound = new ArrayList<ServiceConnection>();

	/** Ends the app's process: its services, its XMPP connection, its database and the statics of a run. */
	public void close() {
		if (heart != null) heart.destroy();
		if (xmpp != null) xmpp.destroy();
		heart = null;
		xmpp = null;
		// the ended process's HeartService checks, asleep for up to 10 s: an interrupt ends their loop before another check
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			for (StackTraceElement frame : thread.getStackTrace()) {
				if (frame.getClassName().startsWith(HeartService.class.getName())) {
					thread.interrupt();
					break;
				}
			}
		}
		XmppService.xmppClose();
		XmppMsgDeal.recycle();
		XmppMsgDeal.conId = "";
		DbUtil.close();
		StaticData.isTbing = StaticData.isFirst = false;
		StaticData.isSuccess = true;
		// what the app's threads still post (a picture loaded late) runs now, not in the next test's start
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		for (int quiet = 0, i = 0; quiet < 3 && i < 30; i++) {
			try {
				Thread.sleep(100);
				if (main.isIdle()) {
					quiet++;
				} else {
					quiet = 0;
					main.idle();
				}
			} catch (Exception leftover) {
				// the ended process's views and handlers
			}
		}
	}

	/** Polls until done, running the services the app started and letting the main thread run what the app's threads posted. */
	public void waitFor(String what, Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 400 && !done.call(); i++) {
			Thread.sleep(50);
			for (Intent start; (start = shadowOf(app).getNextStartedService()) != null;) {
				// as the system would: one XmppService gets every start (HeartService's bind is listed too)
				if (!start.getComponent().getClassName().equals(XmppService.class.getName())) continue;
				if (xmpp == null) xmpp = Robolectric.buildService(XmppService.class, start).create();
				xmpp.get().onStartCommand(start, 0, 1);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(what, done.call());
	}

	/** The network slow: the calls on HttpFactory's pool wait until the latch is counted down. */
	public static CountDownLatch slow() {
		final CountDownLatch slow = new CountDownLatch(1);
		ThreadPoolExecutor pool = (ThreadPoolExecutor) EduSunApp.getInstance().mHttpFactory.getPool();
		for (int i = 0; i < pool.getCorePoolSize(); i++) {
			pool.execute(new Runnable() {
				public void run() {
					try {
						slow.await();
					} catch (InterruptedException e) {
					}
				}
			});
		}
		return slow;
	}

	/**
	 * Waits until every call queued on HttpFactory's pool before it is done, leaving the main thread alone: one barrier
	 * task per pool thread can only meet then.
	 */
	public static void answered() throws Exception {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) EduSunApp.getInstance().mHttpFactory.getPool();
		final CyclicBarrier free = new CyclicBarrier(pool.getCorePoolSize() + 1);
		for (int i = 0; i < pool.getCorePoolSize(); i++) {
			pool.execute(new Runnable() {
				public void run() {
					try {
						free.await();
					} catch (Exception e) {
					}
				}
			});
		}
		free.await(10, TimeUnit.SECONDS);
	}

	/**
	 * Waits for the app's HTTP calls on HttpFactory's pool (answered()), then runs what they posted to the main thread,
	 * again while that queued more calls (a list loaded after its class).
	 */
	public static void settle() throws Exception {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) EduSunApp.getInstance().mHttpFactory.getPool();
		for (int round = 0; round < 5; round++) {
			answered();
			long queued = pool.getTaskCount();
			shadowOf(Looper.getMainLooper()).idle();
			if (pool.getTaskCount() == queued) return;
		}
	}

	/** The activity that from started, created and shown. */
	public static Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
	}

	/** Logs in on the login screen; the toast it shows, if any. */
	public static String submit(Activity login, String account, String password) throws Exception {
		ShadowToast.reset();
		((EditText) login.findViewById(R.id.login_accounts)).setText(account);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		settle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Logs account in (password 123456) from the launcher and follows the app to the main screen, the first sync done. */
	public MainActivity login(String account) throws Exception {
		MainActivity main = open(account);
		synced();
		return main;
	}

	/** Logs account in from the launcher through the login screen; the main screen, its sync under way. */
	public MainActivity open(String account) throws Exception {
		return open(account, "123456");
	}

	/** As open(account), with that password. */
	public MainActivity open(String account, String password) throws Exception {
		close();
		// as after 退出登录: the launcher opens the login screen, not the last user's auto-login
		new SharePreferenceUtil(app, "UserLoginCon").setIsAutoLogin(false);
		speaker();
		bound = new ArrayList<ServiceConnection>(shadowOf(app).getBoundServiceConnections());
		Activity login = new Launcher().start();
		assertEquals(null, submit(login, account, password));
		Activity tbCache = next(login);
		// HeartService as the system gives it to MainActivity's bindService (its onBind opens the user's database, open by now)
		heart = Robolectric.buildService(HeartService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, HeartService.class), heart.get().onBind(null));
		return (MainActivity) next(tbCache);
	}

	/**
	 * Waits until the first sync has ended and this login's MainActivity has bound HeartService (its classes read by then),
	 * then for the XMPP login (a later login of a user syncs nothing) and what the server kept (kept()).
	 */
	public void synced() throws Exception {
		try {
			waitFor("synced", new Callable<Boolean>() {
				public Boolean call() {
					try {
						return !StaticData.isTbing && !XmppService.isLoging() && !bound.containsAll(shadowOf(app).getBoundServiceConnections());
					} catch (ConcurrentModificationException binding) {
						// an app thread binds or unbinds while the list is read: asked again at the next poll
						return false;
					}
				}
			});
		} catch (AssertionError stalled) {
			// where the login stopped, for a run that can't be watched
			XMPPConnection connection = XmppService.getConnection();
			throw new AssertionError("synced: isTbing " + StaticData.isTbing + ", isFirst " + StaticData.isFirst + ", loging "
					+ XmppService.isLoging() + ", service " + (xmpp != null) + ", connection "
					+ (connection == null ? null : connection.getUser() + " " + connection.isAuthenticated()));
		}
		settle();
		assertTrue(StaticData.isSuccess);
		kept();
	}

	/**
	 * Waits until the app has taken what the server kept for the user: it comes at the user's first presence, which the app
	 * sends after the sync and its group joins. The answer to a later request comes after it, and the app's listener takes
	 * the packets in order.
	 */
	public void kept() throws Exception {
		final String uid = StaticData.getInstance().getUserID();
		waitFor("available", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// once the app's login is done, the server answers for this login's session
				XMPPConnection connection = XmppService.getConnection();
				return connection != null && connection.isAuthenticated() && "ok".equals(admin("available?uid=" + uid));
			}
		});
		final CountDownLatch taken = new CountDownLatch(1);
		IQ time = timeRequest();
		XMPPConnection connection = XmppService.getConnection();
		connection.addPacketListener(new PacketListener() {
			public void processPacket(Packet packet) {
				taken.countDown();
			}
		}, new PacketIDFilter(time.getPacketID()));
		connection.sendPacket(time);
		waitFor("kept", new Callable<Boolean>() {
			public Boolean call() {
				return taken.getCount() == 0;
			}
		});
		settle();
	}

	/** A request the server answers at once (the server's time); its answer comes after all that was sent before it. */
	public static IQ timeRequest() {
		return new IQ() {
			public String getChildElementXML() {
				return "<query xmlns=\"jabber:iq:time\"/>";
			}
		};
	}

	/** GET /admin/hook on the replacement server; its answer. */
	public static String admin(String hook) throws Exception {
		InputStream in = new URL("http://127.0.0.1:8090/admin/" + hook).openStream();
		try {
			return new String(in.readAllBytes(), "UTF-8");
		} finally {
			in.close();
		}
	}

	/** Opens a tab of the main screen; the activity it embeds. */
	public static Activity tab(MainActivity main, int button, String id) {
		main.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main.getLocalActivityManager().getActivity(id);
	}

	/** The phone's speaker, as a device has it: the media player plays the app's sounds (the notice sound of XmppMsgDeal). */
	public static void speaker() {
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo();
			}
		});
	}

	/** Taps a cell of the home grid; the screen it opens. */
	public static Activity cell(MainActivity main, int position) throws Exception {
		Activity home = tab(main, R.id.homepage_tab_btn, "homepage");
		((GridView) home.findViewById(R.id.main_center_gridview)).performItemClick(null, position, position);
		return next(home);
	}

	/** POST /edu/?m=code to the replacement server as user huid, the form fields given as name, value, …; asserts retCode 0; the body. */
	public static String edu(String code, String huid, String... fields) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1/edu/?m=" + code).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("HUID", huid);
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		}
		OutputStream out = c.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();
		assertEquals("0", c.getHeaderField("retCode"));
		InputStream in = c.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) {
			body.write(b, 0, n);
		}
		return body.toString("UTF-8");
	}
}
