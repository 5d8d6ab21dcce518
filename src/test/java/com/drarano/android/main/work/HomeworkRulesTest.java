package com.drarano.android.main.work;

import static com.drarano.android.Phone.edu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.drarano.android.Phone;
import com.drarano.android.login.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The rules homework and reviews rest on, at the replacement server (asked as the app asks, with the caller in HUID):
 * per-parent sign and confirm states, the MID cursors; and the homework notice of a phone in the background.
 * teacher2 (class 1) sends here; no job test reads teacher2's lists.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeworkRulesTest {
	private final Phone phone = new Phone();

	@After
	public void end() {
		phone.close();
	}

	/** teacher2 sends homework (STYPE 0) or a review (STYPE 1) to class 1; its id. */
	static String send(String stype, String text, String sign) throws Exception {
		return send("2002", stype, text, sign, "1", "");
	}

	/** A teacher sends homework (STYPE 0, 数学) or a review (STYPE 1, 在校表现) to classes clid and members uid; its id. */
	static String send(String teacher, String stype, String text, String sign, String clid, String uid) throws Exception {
		String json = edu("EDU3003", teacher, "STYPE", stype, "RTYPE", "0", "SUBID", "2", "RVTP", "401", "CONTENT",
				"{\"text\":\"" + text + "\",\"photoPath\":\"\",\"voicePath\":\"\"}", "CLID", clid, "UID", uid, "SIGN", sign, "SMS", "1");
		assertEquals("0", new JSONArray(json).getJSONObject(0).getString("HRT"));
		return new JSONArray(json).getJSONObject(0).getString("ID");
	}

	/** The item of that id field and value in a JSON list, or null. */
	static JSONObject item(String json, String field, String id) throws Exception {
		JSONArray list = new JSONArray(json);
		for (int i = 0; i < list.length(); i++) {
			if (id.equals(list.getJSONObject(i).getString(field))) return list.getJSONObject(i);
		}
		return null;
	}

	/** The values of a field in a JSON list. */
	static List<String> values(String json, String field) throws Exception {
		JSONArray list = new JSONArray(json);
		List<String> values = new ArrayList<String>();
		for (int i = 0; i < list.length(); i++) {
			values.add(list.getJSONObject(i).getString(field));
		}
		return values;
	}

	@Test
	public void signAndConfirmStatesArePerParent() throws Exception {
		String hid = send("0", "抄写生字", "0");
		assertEquals("0", item(edu("EDU1001", "3001", "HID", hid), "HID", hid).getString("HSIG"));
		assertEquals("{\"HRT\":\"0\",\"CID\":\"\"}", edu("EDU1002", "3001", "HID", hid));
		// not a receiver (class 2): refused, and the homework is not in that parent's list
		assertEquals("1", new JSONObject(edu("EDU1002", "3002", "HID", hid)).getString("HRT"));
		assertEquals(null, item(edu("EDU1001", "3002", "SUID", "-1", "MID", "0", "IPG", "10"), "HID", hid));
		assertEquals("1", item(edu("EDU1001", "3001", "HID", hid), "HID", hid).getString("HSIG"));
		assertEquals("0", item(edu("EDU1001", "3003", "HID", hid), "HID", hid).getString("HSIG"));
		JSONObject t = item(edu("EDU1003", "2002", "SUID", "2", "MID", "0", "IPG", "10", "CLID", "1"), "HID", hid);
		assertEquals("3001", t.getString("HAC"));
		assertEquals("3003", t.getString("HUAC"));
		assertEquals("数学", t.getString("HNM"));
		JSONArray sure = new JSONArray(edu("EDU1005", "2002", "ID", hid, "CLID", "1"));
		assertEquals(Arrays.asList("3001", "3003"), values(sure.toString(), "SID"));
		assertTrue(sure.getJSONObject(0).getString("CFTM").length() == 19);
		assertEquals("", sure.getJSONObject(1).getString("CFTM"));
		// no confirmation asked: nothing to sign
		String free = send("0", "自由阅读", "1");
		assertEquals("", item(edu("EDU1001", "3001", "HID", free), "HID", free).getString("HSIG"));

		String rvid = send("1", "积极发言", "0");
		assertEquals("1", item(edu("EDU2008", "3001", "IDS", rvid), "RVID", rvid).getString("CFLG"));
		assertEquals("{\"STATUS\":\"0\"}", edu("EDU2007", "3001", "RVID", rvid));
		assertEquals("{\"STATUS\":\"1\"}", edu("EDU2007", "3002", "RVID", rvid));
		assertEquals("0", item(edu("EDU2008", "3001", "IDS", rvid), "RVID", rvid).getString("CFLG"));
		assertEquals("1", item(edu("EDU2006", "3003", "CLID", "1", "SCID", "1001", "MID", "0", "IPG", "10"), "RVID", rvid).getString("CFLG"));
		JSONObject r = item(edu("EDU2002", "2002", "CLID", "1", "SCID", "1001", "MID", "0", "IPG", "10"), "RVID", rvid);
		assertEquals("0", r.getString("CFLG"));
		assertEquals("3001", r.getString("CFID"));
		assertEquals("3003", r.getString("UCFID"));
		String told = send("1", "午睡安静", "1");
		assertEquals("-1", item(edu("EDU2008", "3003", "IDS", told), "RVID", told).getString("CFLG"));
		assertEquals("1", item(edu("EDU2002", "2002", "CLID", "1", "SCID", "1001", "MID", "0", "IPG", "10"), "RVID", told).getString("CFLG"));
	}

	@Test
	public void listsAreNewestFirstInPagesBelowTheMidCursor() throws Exception {
		List<String> sent = new ArrayList<String>();
		for (int i = 0; i < 12; i++) {
			sent.add(0, send("0", "第" + i + "题", "1"));
		}
		String[] page = { "SUID", "2", "MID", "0", "IPG", "10", "CLID", "1" };
		List<String> first = values(edu("EDU1003", "2002", page), "HID");
		assertEquals(sent.subList(0, 10), first);
		page[3] = first.get(9);
		assertEquals(sent.get(10), values(edu("EDU1003", "2002", page), "HID").get(0));
		assertEquals(sent.get(11), values(edu("EDU1003", "2002", page), "HID").get(1));
		// the parent's list pages the same way
		List<String> mine = values(edu("EDU1001", "3003", "SUID", "2", "MID", sent.get(1), "IPG", "3"), "HID");
		assertEquals(sent.subList(2, 5), mine);

		// comments: newest first below the FID cursor, each carrying the count
		for (int i = 0; i < 12; i++) {
			edu("EDU1008", i % 2 == 0 ? "3001" : "2002", "HID", sent.get(0), "FCN", "{\"text\":\"评" + i + "\",\"photoPath\":\"\",\"voicePath\":\"\"}");
		}
		String comments = edu("EDU1007", "3001", "HID", sent.get(0), "MID", "0", "IPG", "10");
		assertEquals(10, new JSONArray(comments).length());
		assertEquals("12", new JSONArray(comments).getJSONObject(0).getString("FNB"));
		assertEquals("{\"text\":\"评11\",\"photoPath\":\"\",\"voicePath\":\"\"}", new JSONArray(comments).getJSONObject(0).getString("TCN"));
		String rest = edu("EDU1007", "3001", "HID", sent.get(0), "MID", new JSONArray(comments).getJSONObject(9).getString("FID"), "IPG", "10");
		assertEquals("{\"text\":\"评0\",\"photoPath\":\"\",\"voicePath\":\"\"}", new JSONArray(rest).getJSONObject(1).getString("TCN"));
		assertEquals("12", item(edu("EDU1003", "2002", "SUID", "-1", "MID", "0", "IPG", "10", "CLID", "1"), "HID", sent.get(0)).getString("HRP"));
	}

	@Test
	public void aPhoneInTheBackgroundShowsTheHomeworkNoticeAndItOpensTheList() throws Exception {
		final MainActivity main = phone.login("parent2");
		ActivityManager.RunningTaskInfo launcher = new ActivityManager.RunningTaskInfo();
		launcher.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
		shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(launcher));
		// teacher1 on her phone sends it to parent2's child
		String hid = send("2001", "0", "预习第八课", "0", "", "3002");
		final NotificationManager notices = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		phone.waitFor("notified", new Callable<Boolean>() {
			public Boolean call() {
				return !shadowOf(notices).getAllNotifications().isEmpty();
			}
		});
		HomeworkJobsTest.told(phone, main, "10003", hid);
		Notification notice = shadowOf(notices).getAllNotifications().get(0);
		assertEquals("家庭作业", shadowOf(notice).getContentTitle());
		assertEquals("您有条新作业！", shadowOf(notice).getContentText());
		// the user taps it: MainActivity gets its intent and opens the parent's list with the pushed ids
		Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
		Method onNewIntent = MainActivity.class.getDeclaredMethod("onNewIntent", Intent.class);
		onNewIntent.setAccessible(true);
		onNewIntent.invoke(main, tap);
		Intent list = shadowOf(main).getNextStartedActivity();
		assertEquals(HomeworkPActivity.class.getName(), list.getComponent().getClassName());
		assertTrue(list.getStringArrayListExtra("pushMsg").contains(hid));
	}
}
