package com.drarano.android.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.drarano.android.Launcher;
import com.drarano.android.R;
import com.drarano.data.StaticData;
import com.drarano.db.DbUtil;
import com.drarano.servicesImpl.HeartService;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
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
	private final Application app = RuntimeEnvironment.getApplication();
	private ServiceController<XmppService> xmpp;
	private ServiceController<HeartService> heart;

	@Before
	@After
	public void freshProcess() {
		if (heart != null) heart.destroy();
		if (xmpp != null) xmpp.destroy();
		XmppService.xmppClose();
		DbUtil.close();
		StaticData.isTbing = StaticData.isFirst = false;
		StaticData.isSuccess = true;
	}

	/** Polls until done, running the services the app started and letting the main thread run what the app's threads posted. */
	private void waitFor(String what, Callable<Boolean> done) throws Exception {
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

	/** Logs in from the launcher and follows the app to the main screen. */
	private MainActivity login(String account) throws Exception {
		Activity login = new Launcher().start();
		assertEquals(null, LoginJobsTest.submit(login, account, "123456"));
		Activity tbCache = LoginJobsTest.next(login);
		// HeartService as the system gives it to MainActivity's bindService (its onBind opens the user's database, open by now)
		heart = Robolectric.buildService(HeartService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, HeartService.class), heart.get().onBind(null));
		return (MainActivity) LoginJobsTest.next(tbCache);
	}

	/** Waits until the first sync has ended and MainActivity has bound HeartService. */
	private void synced() throws Exception {
		waitFor("synced", new Callable<Boolean>() {
			public Boolean call() {
				return !StaticData.isTbing && !XmppService.isLoging() && !shadowOf(app).getBoundServiceConnections().isEmpty();
			}
		});
		LoginJobsTest.settle();
		assertTrue(StaticData.isSuccess);
	}

	/** Waits until the app is logged in to XMPP and has joined its class room. */
	private void online() throws Exception {
		waitFor("online", new Callable<Boolean>() {
			public Boolean call() {
				MultiUserChat room = XmppService.GroupMultiUserChatList.get("srcp_1");
				return XmppService.getConnection() != null && XmppService.getConnection().isAuthenticated() && room != null && room.isJoined();
			}
		});
	}

	/** teacher1 on another phone. */
	private static XMPPConnection otherClient() throws Exception {
		XMPPConnection other = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", 5222, "school-im.example"));
		other.connect();
		other.login("2001", "123456", "other");
		return other;
	}

	/** The dialog the app shows when the account logged in elsewhere. */
	private Dialog kicked() throws Exception {
		waitFor("kicked", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("您的账号在其它地方登录,如非本人操作,请注意帐号安全!", ((TextView) dialog.findViewById(R.id.confirm_content)).getText().toString());
		assertEquals("返回", ((TextView) dialog.findViewById(R.id.confirm_cancel)).getText().toString());
		return dialog;
	}

	private static Activity tab(MainActivity main, int button, String id) {
		main.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main.getLocalActivityManager().getActivity(id);
	}

	/** The first cell of the home grid. */
	private static String homeGrid(MainActivity main) {
		GridView grid = (GridView) tab(main, R.id.homepage_tab_btn, "homepage").findViewById(R.id.main_center_gridview);
		return ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.gridview_title)).getText().toString();
	}

	/** The contacts tab as shown: each class with its members. */
	private static List<String> contacts(MainActivity main) {
		ExpandableListView list = (ExpandableListView) tab(main, R.id.contact_tab_btn, "contact").findViewById(R.id.parentlist);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		List<String> lines = new ArrayList<String>();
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
		return bar.getVisibility() == View.VISIBLE ? bar.getText().toString() : "online";
	}

	@Test
	public void teacherFirstLoginSyncsAndShowsTheMainScreen() throws Exception {
		MainActivity main = login("teacher1");
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		assertEquals("正在同步数据...", ((TextView) loading.findViewById(R.id.tips_loading_msg)).getText().toString());
		synced();
		assertTrue(!loading.isShowing());
		assertEquals("布置作业", homeGrid(main));
		assertEquals(Arrays.asList("一年级一班: 李老师(老师) 张小明 陈大宝", "一年级二班: 刘小红 陈二宝"), contacts(main));
		assertArrayEquals(new String[] { "1", "2" }, StaticData.getInstance().getTeacher_CLID());
		assertTrue(XmppService.GroupMultiUserChatList.get("srcp_2").isJoined());
		tab(main, R.id.session_tab_btn, "session");
		assertEquals("online", connection(main));
		Activity my = tab(main, R.id.setup_tab_btn, "my");
		assertEquals("王老师", ((TextView) my.findViewById(R.id.my_tv_name)).getText().toString());
	}

	@Test
	public void parentSeesTheChildsClassAndItsTeachers() throws Exception {
		MainActivity main = login("parent1");
		synced();
		assertEquals("家庭作业", homeGrid(main));
		assertEquals(Arrays.asList("一年级一班: 王老师(老师) 李老师(老师) 陈大宝"), contacts(main));
		assertEquals("1", StaticData.getInstance().getClassid());
	}

	@Test
	public void laterLoginJoinsTheRoomsWithoutAFullSync() throws Exception {
		login("teacher2");
		synced();
		// the app is closed (its process ends) and launched again: it logs in with the saved account
		xmpp.destroy();
		xmpp = null;
		DbUtil.close();
		Activity welcome = Robolectric.buildActivity(WelcomeLoginActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		LoginJobsTest.settle();
		MainActivity main = (MainActivity) LoginJobsTest.next(LoginJobsTest.next(welcome));
		assertTrue(!StaticData.isTbing);
		online();
		assertEquals(Arrays.asList("一年级一班: 王老师(老师) 张小明 陈大宝"), contacts(main));
	}

	@Test
	public void loginElsewhereOffersBackAndReconnect() throws Exception {
		MainActivity main = login("teacher1");
		synced();
		tab(main, R.id.session_tab_btn, "session");
		XMPPConnection other = otherClient();
		Dialog dialog = kicked();
		assertEquals("未连接", connection(main));
		assertEquals("重连", ((TextView) dialog.findViewById(R.id.confirm_ok)).getText().toString());
		dialog.findViewById(R.id.confirm_ok).performClick();
		online();
		assertEquals("online", connection(main));
		other.disconnect();
		otherClient().disconnect();
		kicked().findViewById(R.id.confirm_cancel).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
		assertEquals(null, XmppService.getConnection());
	}

	@Test
	public void heartServiceReconnectsWhenTheServerDropsTheConnection() throws Exception {
		final MainActivity main = login("teacher2");
		synced();
		tab(main, R.id.session_tab_btn, "session");
		new URL("http://127.0.0.1:8090/admin/drop?uid=2002").openStream().close();
		waitFor("offline", new Callable<Boolean>() {
			public Boolean call() {
				return connection(main).equals("未连接");
			}
		});
		online();
		assertEquals("online", connection(main));
	}
}
