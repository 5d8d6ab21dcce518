/*
 * Drives the class-notice screens under Robolectric. A teacher picks receivers in the picker
 * screen, fills the send form and sends; parents then log in on the same Phone and read the pushed
 * notice in their list. The helpers render list rows straight from adapters, so each check sees a
 * freshly inflated copy of a row rather than the view on screen, and a changed row must be looked
 * up again. Waits go through phone.waitFor with a condition. Toasts are reset before each click,
 * and the main looper is idled after it, before asserting.
 */
package com.drarano.android.main.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarano.android.Phone;
import com.drarano.android.R;
import com.drarano.android.conversation.ChatJobsTest;
import com.drarano.android.login.MainActivity;
import com.drarano.android.publicmodule.PullDownView;
import com.drarano.data.DataCache;
import com.drarano.util.VoiceProcess;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** Class notices: the teacher sends (receivers, level, photo, voice, sign, SMS), lists and reads confirmations; parents read and sign. */
@RunWith(RobolectricTestRunner.class)
public class ClassNoticeTest {
	private final Phone phone = new Phone();

	@After
	public void end() {
		phone.close();
	}

	/**
	 * Resets the toast record first, so getTextOfLatestToast afterwards reports only a toast
	 * raised by this click. Idling the main looper then runs the work the click posted.
	 */
	public static void click(Activity a, int id) {
		ShadowToast.reset();
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The row of a pull-down list whose text view titleId shows title, rendered as the list renders it; null if none. */
	static View row(Activity a, int titleId, String title) {
		// Each row comes from getView with a null convertView, so every call inflates a new row
		// bound to its item. An unset adapter (the list not loaded yet) ends the loop with null,
		// and null items are skipped.
		PullDownView pull = (PullDownView) a.findViewById(R.id.pulldownview);
		Adapter adapter = pull.getListView().getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == null) continue;
			View row = adapter.getView(i, null, pull.getListView());
			if (title.equals(((TextView) row.findViewById(titleId)).getText().toString())) return row;
		}
		return null;
	}

	/**
	 * The condition only reports whether the row exists, so once the wait returns the row is
	 * rendered once more to hand it back.
	 */
	static View waitRow(Phone phone, final Activity a, final int titleId, final String title) throws Exception {
		phone.waitFor(title, new Callable<Boolean>() {
			public Boolean call() {
				return row(a, titleId, title) != null;
			}
		});
		return row(a, titleId, title);
	}

	/**
	 * The view with that id must be a TextView; any other view type fails the cast.
	 */
	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The picker's result: the whole class of group wholeClass and, unless -1, the first child of group childOf. */
	private static void pickReceivers(Activity send, int wholeClass, int childOf) throws Exception {
		click(send, R.id.notice_add_btn);
		// Peeking leaves the started intent queued. The copy is kept so the picker's result can be
		// delivered back against that same request.
		Intent picker = shadowOf(send).peekNextStartedActivity();
		Activity pick = Phone.next(send);
		ExpandableListView list = (ExpandableListView) pick.findViewById(R.id.select_student_listview);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// Clicking the group's select control picks the whole class. With childOf set, that group
		// is expanded and its first child row clicked, so (0, 1) picks class 0 plus one child of
		// class 1.
		adapter.getGroupView(wholeClass, false, null, list).findViewById(R.id.select_student_group_select).performClick();
		if (childOf >= 0) {
			list.expandGroup(childOf);
			adapter.getChildView(childOf, 0, false, null, list).performClick();
		}
		click(pick, R.id.select_student_btn_finish);
		// Robolectric does not return an activity result by itself, so the picker's result intent
		// is fed to the send form here as RESULT_OK.
		shadowOf(send).receiveResult(picker, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
	}

	/** A photo on the device (what the gallery gives). */
	static String photo(String name) throws Exception {
		// Writes a 40×30 ARGB bitmap as a PNG at quality 100 into external storage, named after
		// name, and returns its path.
		File file = new File(Environment.getExternalStorageDirectory(), name + ".png");
		Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(file);
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getPath();
	}

	/** Adds a photo through the panel's gallery button and records a voice note on the panel (the microphone's file given). */
	static void media(Activity send, String name) throws Exception {
		click(send, R.id.notice_camera_tool);
		click(send, R.id.btn_pic);
		// The gallery reply carries the chosen files as a string array list under "path", here a
		// single photo.
		Intent gallery = shadowOf(send).getNextStartedActivity();
		shadowOf(send).receiveResult(gallery, Activity.RESULT_OK, new Intent().putStringArrayListExtra("path",
				new ArrayList<String>(Arrays.asList(photo(name)))));
		click(send, R.id.notice_voice_tool);
		// External storage is marked mounted before the microphone is pressed.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		View mic = send.findViewById(R.id.img_voice);
		long t = SystemClock.uptimeMillis();
		// The press starts at t. After the looper advances 2500 ms it is released at t + 2500, a
		// 2.5 s hold.
		mic.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		// The recorder sits in the private field voicePro of the pic_view widget. Its voice file
		// gets an AMR header and a few bytes, so a file exists when the press ends.
		Object recorder = ReflectionHelpers.getField(send.findViewById(R.id.pic_view), "voicePro");
		File voice = ((VoiceProcess) recorder).getVoiceFile();
		FileOutputStream out = new FileOutputStream(voice);
		out.write("#!AMR\n voice".getBytes("ISO-8859-1"));
		out.close();
		mic.dispatchTouchEvent(MotionEvent.obtain(t, t + 2500, MotionEvent.ACTION_UP, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Whether the server's SMS outbox (the phones' inbox) holds this text to that mobile. */
	static boolean sms(String mobile, String text) throws Exception {
		// The server's outbox is a file in the JVM temp directory with one line per message, in
		// the form "SMS to <mobile>: <text>". If the file does not exist, the result is false.
		File outbox = new File(System.getProperty("java.io.tmpdir"), "stubserver-sms.txt");
		return outbox.exists() && Files.readAllLines(outbox.toPath()).contains("SMS to " + mobile + ": " + text);
	}

	/**
	 * Polls until the latest toast's text equals text. A matching toast that was already replaced
	 * by a later one does not count.
	 */
	static void toast(Phone phone, final String text) throws Exception {
		phone.waitFor("toast " + text, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Sends a notice to the whole class of picker group g with "parents confirm"; the teacher's list it opens. */
	private Activity send(Activity send, int g, String title) throws Exception {
		// Receivers are the whole of group g only. The content is the title followed by 的内容, and
		// the sign button turns on parent confirmation before the notice is sent.
		pickReceivers(send, g, -1);
		((EditText) send.findViewById(R.id.notice_title)).setText(title);
		((EditText) send.findViewById(R.id.notice_context)).setText(title + "的内容");
		click(send, R.id.new_classnotice_btn_sign);
		click(send, R.id.notice_send_btn);
		// Success is judged by the toast; the next started activity, the teacher's list, is then
		// returned.
		toast(phone, send.getString(R.string.send_notice_success));
		return Phone.next(send);
	}

	/** Logs a parent in and waits for the notice pushed while the parent was away (10005). */
	private MainActivity loginPushed(String account) throws Exception {
		// The wait ends once the DataCache entry under 10005 is non-empty, before the caller opens
		// any list.
		final MainActivity parent = phone.login(account);
		phone.waitFor("10005", new Callable<Boolean>() {
			public Boolean call() {
				return DataCache.getCache(parent, "10005").length() > 0;
			}
		});
		return parent;
	}

	/** The user pulls the list down and lets go. */
	static void pullDown(Activity a) {
		// Simulates a pull on PullDownView directly: down, a pull of 2000 while the list is at its
		// top, then up, all with null motion events.
		PullDownView pull = (PullDownView) a.findViewById(R.id.pulldownview);
		pull.onMotionDown(null);
		pull.onListViewTopAndPullDown(2000);
		pull.onMotionUp(null);
	}

	/** The user taps the list's footer (更多). */
	static void more(Activity a) {
		// The footer is the adapter's last position, and clicking its rendered view asks for the
		// next page. The toast reset lets a later toast from that request be read.
		ShadowToast.reset();
		ListView list = ((PullDownView) a.findViewById(R.id.pulldownview)).getListView();
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
	}

	/**
	 * Counts rows whose title view shows title, leaving out the last position, which is the footer
	 * that more() clicks. Unlike row(), it expects the adapter to be set.
	 */
	static int count(Activity a, int titleId, String title) {
		PullDownView pull = (PullDownView) a.findViewById(R.id.pulldownview);
		Adapter adapter = pull.getListView().getAdapter();
		int n = 0;
		for (int i = 0; i < adapter.getCount() - 1; i++) {
			if (title.equals(text(adapter.getView(i, null, pull.getListView()), titleId))) n++;
		}
		return n;
	}

	/**
	 * Uses the same scan as count but returns the first matching position, or -1. Comparing two
	 * indexes tells which row sits nearer the top.
	 */
	static int index(Activity a, int titleId, String title) {
		PullDownView pull = (PullDownView) a.findViewById(R.id.pulldownview);
		Adapter adapter = pull.getListView().getAdapter();
		for (int i = 0; i < adapter.getCount() - 1; i++) {
			if (title.equals(text(adapter.getView(i, null, pull.getListView()), titleId))) return i;
		}
		return -1;
	}

	@Test
	public void teacherListsANoticePerClassWithWhoConfirmed() throws Exception {
		MainActivity main = phone.login("teacher1");
		Activity send = Phone.cell(main, 2);
		// Both notices go to picker group 1, shown later as 一年级二班, and 班会乙 is sent second.
		send(send, 1, "班会甲");
		Activity list = send(send, 1, "班会乙");
		assertTrue(list instanceof ClassNoticeListTeacherActivity);
		Phone.settle();
		// class 2 from the drawer (the list opens on class 1)
		ListView classes = (ListView) list.findViewById(R.id.class_and_grade_list);
		classes.getAdapter().getView(1, null, classes).performClick();
		View row = waitRow(phone, list, R.id.notice_lst_title, "班会乙");
		// The later 班会乙 sits above 班会甲. The class has two parents and none has confirmed yet.
		assertTrue(index(list, R.id.notice_lst_title, "班会乙") < index(list, R.id.notice_lst_title, "班会甲"));
		assertEquals("通知对象:一年级二班", text(row, R.id.notice_lst_name));
		assertEquals("0", text(row, R.id.notice_lst_sure_num));
		assertEquals("2", text(row, R.id.notice_lst_unsure_num));
		pullDown(list);
		Phone.settle();
		assertTrue(index(list, R.id.notice_lst_title, "班会乙") >= 0);
		// the next page: notices older than the last row, none of the first page again
		more(list);
		Phone.settle();
		// count skips the footer, so one match per title means the appended page brought no
		// repeats.
		assertEquals(1, count(list, R.id.notice_lst_title, "班会甲"));
		assertEquals(1, count(list, R.id.notice_lst_title, "班会乙"));

		row.performClick();
		final Activity info = Phone.next(list);
		final ListView sure = (ListView) info.findViewById(R.id.surelist);
		phone.waitFor("confirmations", new Callable<Boolean>() {
			public Boolean call() {
				return sure.getAdapter() != null;
			}
		});
		// The unconfirmed tab header reads the unsurepeople string plus the count. Selecting it
		// fills surelist with the two children, in the order asserted.
		assertEquals(info.getString(R.string.unsurepeople) + "(2)", text(info.findViewById(R.id.sure_relat), R.id.tv_unsure));
		click(info, R.id.layout_unsure);
		assertEquals(2, sure.getAdapter().getCount());
		assertEquals("刘小红", text(sure.getAdapter().getView(0, null, sure), R.id.sure_row_name));
		assertEquals("陈二宝", text(sure.getAdapter().getView(1, null, sure), R.id.sure_row_name));
	}

	@Test
	public void parentSignsANoticeAndTheTeachersCountsChange() throws Exception {
		ChatJobsTest.drain("3001");
		// teacher2 sends 家长会 to the whole of picker group 0.
		send(Phone.cell(phone.login("teacher2"), 2), 0, "家长会");

		// the notice is pushed at the login, and opening the list takes it as read
		Activity list = Phone.cell(loginPushed("parent1"), 2);
		assertTrue(list instanceof ClassNoticeParentActivity);
		View row = waitRow(phone, list, R.id.notice_lst_title_p, "家长会");
		assertEquals("发通知人:李老师", text(row, R.id.notice_lst_name_p));
		// Signing answers with the confirm toast. The row is rendered again because the earlier
		// copy does not change, and its button must now be drawn from btn_signed.
		row.findViewById(R.id.notice_lst_sign_p).performClick();
		toast(phone, list.getString(R.string.send_confirm_success));
		row = row(list, R.id.notice_lst_title_p, "家长会");
		assertEquals(R.drawable.btn_signed, shadowOf(row.findViewById(R.id.notice_lst_sign_p).getBackground()).getCreatedFromResId());

		Activity send = Phone.cell(phone.login("teacher2"), 2);
		click(send, R.id.notice_lst_btn);
		final Activity teacher = Phone.next(send);
		// the list shows what it kept; a pull-down asks the server
		pullDown(teacher);
		// The wait ends once one parent shows as confirmed; the same row then shows one still
		// unconfirmed.
		phone.waitFor("signed", new Callable<Boolean>() {
			public Boolean call() {
				View row = row(teacher, R.id.notice_lst_title, "家长会");
				return row != null && "1".equals(text(row, R.id.notice_lst_sure_num));
			}
		});
		row = row(teacher, R.id.notice_lst_title, "家长会");
		assertEquals("1", text(row, R.id.notice_lst_unsure_num));
		// the detail: who confirmed (the first tab) and when
		row.performClick();
		Activity info = Phone.next(teacher);
		final ListView sure = (ListView) info.findViewById(R.id.surelist);
		phone.waitFor("confirmations", new Callable<Boolean>() {
			public Boolean call() {
				return sure.getAdapter() != null;
			}
		});
		View who = sure.getAdapter().getView(0, null, sure);
		assertEquals("张小明", text(who, R.id.sure_row_name));
		assertTrue(text(who, R.id.sure_row_time).length() > 0);

		// a later notice: the parent's list keeps what it showed and adds the pushed one on top
		send(send, 0, "秋游");
		// The second login is again waited on through 10005 before the parent's list opens.
		list = Phone.cell(loginPushed("parent1"), 2);
		waitRow(phone, list, R.id.notice_lst_title_p, "秋游");
		assertTrue(index(list, R.id.notice_lst_title_p, "秋游") < index(list, R.id.notice_lst_title_p, "家长会"));
		row = row(list, R.id.notice_lst_title_p, "家长会");
		assertEquals(R.drawable.btn_signed, shadowOf(row.findViewById(R.id.notice_lst_sign_p).getBackground()).getCreatedFromResId());
	}

	@Test
	public void teacherSendsANoticeAndTheParentsGetIt() throws Exception {
		MainActivity main = phone.login("teacher1");
		Activity send = Phone.cell(main, 2);
		assertTrue(send instanceof NewClassNoticeActivity);
		// Validation runs in order: no receivers, then an empty title, then empty content, each
		// reported by its own toast. Because click() resets toasts, each assert reads the toast
		// from the click just made.
		click(send, R.id.notice_send_btn);
		assertEquals(send.getString(R.string.add_person_should_not_empty), ShadowToast.getTextOfLatestToast());
		pickReceivers(send, 0, 1);
		click(send, R.id.notice_send_btn);
		assertEquals(send.getString(R.string.notice_title_counld_not_empty), ShadowToast.getTextOfLatestToast());
		((EditText) send.findViewById(R.id.notice_title)).setText("春游通知");
		click(send, R.id.notice_send_btn);
		assertEquals(send.getString(R.string.notice_content_counld_not_empty), ShadowToast.getTextOfLatestToast());
		((EditText) send.findViewById(R.id.notice_context)).setText("周五去公园春游");
		// Turns on the urgent level, parent confirmation and SMS, then attaches a photo and a
		// voice note.
		click(send, R.id.notice_urgent_cb);
		click(send, R.id.new_classnotice_btn_sign);
		click(send, R.id.new_classnotice_btn_sms);
		media(send, "spring");
		click(send, R.id.notice_send_btn);
		toast(phone, send.getString(R.string.send_notice_success));
		assertEquals(ClassNoticeListTeacherActivity.class.getName(), shadowOf(send).getNextStartedActivity().getComponent().getClassName());
		// With SMS on, the outbox holds the text, prefixed 班级通知：, sent to the picked parent's
		// mobile.
		assertTrue(sms("13900000002", "班级通知：春游通知"));

		// parent2: the single child picked in class 2; the notice came as 10005 at login
		main = loginPushed("parent2");
		Activity list = Phone.cell(main, 2);
		View row = waitRow(phone, list, R.id.notice_lst_title_p, "春游通知");
		assertTrue(text(row, R.id.notice_lst_p_content).startsWith("周五去公园春游"));
		// The urgent level shows as icon_urgency_pre, and the photo grid, voice player and sign
		// button are all visible.
		assertEquals(R.drawable.icon_urgency_pre, shadowOf(((ImageView) row.findViewById(R.id.notice_lst_level_p)).getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, row.findViewById(R.id.notice_lst_p_grid).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.notice_lst_p_voice).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.notice_lst_sign_p).getVisibility());
	}
}
