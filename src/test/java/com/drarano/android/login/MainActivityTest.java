/*
 * Drives the app's main screen through Robolectric on a Phone and checks what a teacher and a
 * parent see after login. It also checks how a later launch reuses the saved account, and how the
 * app reacts when the same account logs in from a second XMPP client, when another package sends
 * "changePassword", or when the server drops the connection. Helper methods read the UI back as
 * plain strings (the first home grid cell, one line per contacts group, the connection bar), so
 * each test compares against fixed expected values. Several steps idle the main looper because the
 * app posts its UI updates there.
 */
package com.drarano.android.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.drarano.android.Phone;
import com.drarano.android.R;
import com.drarano.data.StaticData;
import com.drarano.db.DbUtil;
import com.drarano.servicesImpl.XmppService;
import com.drarano.widget.ConfirmDialog;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** The jobs after login, from the launcher against the replacement server: XMPP login, first sync, the main screen's tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * JUnit builds a new test instance for each test method, so each test gets its own Phone.
	 */
	private final Phone phone = new Phone();

	@Before
	@After
	public void freshProcess() {
		phone.close();
	}

	/** Waits until the app is logged in to XMPP and has joined its class room, and the bar has been told. */
	private void online() throws Exception {
		// The check needs a connection that exists and is authenticated, and room srcp_1 present
		// in GroupMultiUserChatList and joined; a room not yet in the map gives null, which counts
		// as not ready instead of throwing.
		phone.waitFor("online", new Callable<Boolean>() {
			public Boolean call() {
				MultiUserChat room = XmppService.GroupMultiUserChatList.get("srcp_1");
				return XmppService.getConnection() != null && XmppService.getConnection().isAuthenticated() && room != null && room.isJoined();
			}
		});
		// the login's "connected", posted before the rooms were joined
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** teacher1 on another phone. */
	private static XMPPConnection otherClient() throws Exception {
		// Logs in with teacher1's account under a different resource name; the tests expect the
		// app to show the login-elsewhere dialog once this login succeeds.
		XMPPConnection other = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", 5222, "school-im.example"));
		other.connect();
		other.login("2001", "123456", "other");
		return other;
	}

	/** The dialog the app shows when the account logged in elsewhere. */
	private Dialog kicked() throws Exception {
		// The instanceof check comes first so a loading or alert dialog that is still the latest
		// one does not count.
		phone.waitFor("kicked", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Message and cancel texts are both checked so that the dialog is the login-elsewhere one
		// and not some other ConfirmDialog.
		assertEquals("您的账号在其它地方登录,如非本人操作,请注意帐号安全!", ((TextView) dialog.findViewById(R.id.confirm_content)).getText().toString());
		assertEquals("返回", ((TextView) dialog.findViewById(R.id.confirm_cancel)).getText().toString());
		return dialog;
	}

	/** The first cell of the home grid. */
	private static String homeGrid(MainActivity main) {
		// Phone.tab switches main to the homepage tab and returns that tab's activity; the grid is
		// looked up there, not in main.
		GridView grid = (GridView) Phone.tab(main, R.id.homepage_tab_btn, "homepage").findViewById(R.id.main_center_gridview);
		// The view for position 0 is built directly from the adapter, so the title can be read
		// even if the grid has not laid out its children.
		return ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.gridview_title)).getText().toString();
	}

	/** The contacts tab as shown: each class with its members. */
	private static List<String> contacts(MainActivity main) {
		ExpandableListView list = (ExpandableListView) Phone.tab(main, R.id.contact_tab_btn, "contact").findViewById(R.id.parentlist);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		List<String> lines = new ArrayList<String>();
		// Each group becomes one line, "group: child child ...", for example a class with a
		// teacher and two pupils gives "className: teacherNick pupil pupil"; children are built
		// through getChildView, so collapsed groups are read too.
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			StringBuilder line = new StringBuilder(adapter.getGroup(g) + ":");
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				View row = adapter.getChildView(g, c, false, null, list);
				line.append(' ').append(((TextView) row.findViewById(R.id.parentlist_row_child_nick)).getText());
			}
			lines.add(line.toString());
		}
		return lines;
	}

	/** The connection state the main screen shows. */
	private static String connection(MainActivity main) {
		TextView bar = (TextView) main.findViewById(R.id.tv_connet);
		// A hidden bar is reported as "online", so both states compare as one string; a visible
		// bar returns its text, such as "未连接".
		return bar.getVisibility() == View.VISIBLE ? bar.getText().toString() : "online";
	}

	@Test
	public void teacherFirstLoginSyncsAndShowsTheMainScreen() throws Exception {
		// After phone.open the test sleeps, then runs the posted main-looper work, so the sync's
		// loading dialog is shown before it is read.
		MainActivity main = phone.open("teacher1");
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		assertEquals("正在同步数据...", ((TextView) loading.findViewById(R.id.tips_loading_msg)).getText().toString());
		// Once phone.synced returns, the loading dialog must already be dismissed.
		phone.synced();
		assertTrue(!loading.isShowing());
		assertEquals("布置作业", homeGrid(main));
		assertEquals(Arrays.asList("一年级一班: 李老师(老师) 张小明 陈大宝", "一年级二班: 刘小红 陈二宝"), contacts(main));
		// The teacher's class ids hold the same two classes as the contacts tab, in the same
		// order.
		assertArrayEquals(new String[] { "1", "2" }, StaticData.getInstance().getTeacher_CLID());
		// The second class room is joined as well, not only srcp_1, which is the room online()
		// waits for.
		assertTrue(XmppService.GroupMultiUserChatList.get("srcp_2").isJoined());
		Phone.tab(main, R.id.session_tab_btn, "session");
		assertEquals("online", connection(main));
		Activity my = Phone.tab(main, R.id.setup_tab_btn, "my");
		assertEquals("王老师", ((TextView) my.findViewById(R.id.my_tv_name)).getText().toString());
	}

	@Test
	public void parentSeesTheChildsClassAndItsTeachers() throws Exception {
		MainActivity main = phone.login("parent1");
		assertEquals("家庭作业", homeGrid(main));
		assertEquals(Arrays.asList("一年级一班: 王老师(老师) 李老师(老师) 陈大宝"), contacts(main));
		// A parent has a single class id, read from classid and not from the teacher class ids.
		assertEquals("1", StaticData.getInstance().getClassid());
	}

	@Test
	public void laterLoginJoinsTheRoomsWithoutAFullSync() throws Exception {
		phone.login("teacher2");
		// the app is closed (its process ends) and launched again: it logs in with the saved account
		phone.xmpp.destroy();
		phone.xmpp = null;
		DbUtil.close();
		// The welcome screen is given one second of main-looper time so its delayed start fires.
		// Phone.next is then followed twice, through two screens, to reach MainActivity.
		Activity welcome = Robolectric.buildActivity(WelcomeLoginActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		Phone.settle();
		MainActivity main = (MainActivity) Phone.next(Phone.next(welcome));
		// isTbing being false means no full sync is under way on this later login, yet the
		// contacts still list the class.
		assertTrue(!StaticData.isTbing);
		online();
		assertEquals(Arrays.asList("一年级一班: 王老师(老师) 张小明 陈大宝"), contacts(main));
	}

	@Test
	public void loginElsewhereOffersBackAndReconnect() throws Exception {
		MainActivity main = phone.login("teacher1");
		Phone.tab(main, R.id.session_tab_btn, "session");
		// The second client's login makes the app show the dialog and set the bar to "未连接".
		XMPPConnection other = otherClient();
		Dialog dialog = kicked();
		assertEquals("未连接", connection(main));
		assertEquals("重连", ((TextView) dialog.findViewById(R.id.confirm_ok)).getText().toString());
		// The ok button reconnects, and online() then waits for the login and the room join to
		// complete again.
		dialog.findViewById(R.id.confirm_ok).performClick();
		online();
		assertEquals("online", connection(main));
		// The first extra client is dropped and a fresh one logs in, so the app is kicked a second
		// time and the cancel path can be tested.
		other.disconnect();
		otherClient().disconnect();
		kicked().findViewById(R.id.confirm_cancel).performClick();
		// Cancel starts LoginActivity, finishes the main screen and leaves no XMPP connection.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
		assertEquals(null, XmppService.getConnection());
	}

	@Test
	public void anotherAppsBroadcastIsNotTakenTheAppsOwnIs() throws Exception {
		MainActivity main = phone.login("teacher2");
		// Kept so the test can show that the other package's broadcast opened no new dialog.
		Dialog before = ShadowDialog.getLatestDialog();
		PackageInfo other = new PackageInfo();
		other.packageName = "com.example.other";
		shadowOf(main.getPackageManager()).installPackage(other);
		// Sent through a context of the installed package, so the broadcast comes from
		// com.example.other and the app does not act on it.
		main.createPackageContext(other.packageName, 0).sendBroadcast(new Intent("changePassword"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before, ShadowDialog.getLatestDialog());
		// The same action sent from the app's own context does open the password-changed alert.
		main.sendBroadcast(new Intent("changePassword"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("您的账号密码已被修改,如非本人操作,请注意帐号安全!",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_content)).getText().toString());
	}

	@Test
	public void heartServiceReconnectsWhenTheServerDropsTheConnection() throws Exception {
		final MainActivity main = phone.login("teacher2");
		Phone.tab(main, R.id.session_tab_btn, "session");
		// each text the bar is given: HeartService's check may log in again before a poll looks at the bar
		final List<String> shown = new ArrayList<String>();
		((TextView) main.findViewById(R.id.tv_connet)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				shown.add(s.toString());
			}
		});
		// Asks the local test server to drop user 2002's connection; the response is closed at
		// once because only the request matters.
		new URL("http://127.0.0.1:8090/admin/drop?uid=2002").openStream().close();
		// Waits on the recorded texts, not on the bar's current text.
		phone.waitFor("offline", new Callable<Boolean>() {
			public Boolean call() {
				return shown.contains("未连接");
			}
		});
		// online() waits for the reconnection the heart service makes by itself, with no tap on
		// any dialog.
		online();
		assertEquals("online", connection(main));
	}
}
