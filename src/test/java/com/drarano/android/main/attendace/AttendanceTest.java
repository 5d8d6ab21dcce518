/*
 * Runs the attendance screens on a Phone against the test server. It covers the teacher's roll
 * call behind home grid position 6, the absent list and its send step, the per-class history of
 * roll calls, and the parent's notice list, reached both from the same cell and from a
 * notification intent. Lists fill asynchronously, so rows are found by polling adapters with
 * waitRow. Phone.slow holds back a server answer so a class switch can happen while that answer is
 * pending. Click, text and reply-parsing helpers come from the notice tests.
 */
package com.drarano.android.main.attendace;

import static com.drarano.android.Phone.cell;
import static com.drarano.android.Phone.edu;
import static com.drarano.android.main.notice.ClassNoticeTest.click;
import static com.drarano.android.main.notice.ClassNoticeTest.text;
import static com.drarano.android.main.notice.NoticeRulesTest.object;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.drarano.android.Phone;
import com.drarano.android.R;
import com.drarano.android.login.MainActivity;
import com.drarano.android.main.notice.ClassNoticeTest;
import com.drarano.data.DataCache;
import com.drarano.db.DbUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

/** Attendance: the teacher's roll call and history, the parents' attendance notices. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {
	private final Phone phone = new Phone();

	@After
	public void end() {
		phone.close();
	}

	/** The row of list whose text view textId shows text; null if none. */
	private static View row(ListView list, int textId, String text) {
		// An adapter that is still null counts as no row; each row is rebuilt through getView, so
		// rows that are off screen are searched too.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (text(row, textId).equals(text)) return row;
		}
		return null;
	}

	private View waitRow(final ListView list, final int textId, final String text) throws Exception {
		// Polls until a matching row exists, then finds it again, because the view seen in the
		// poll is not kept.
		phone.waitFor(text, new Callable<Boolean>() {
			public Boolean call() {
				return row(list, textId, text) != null;
			}
		});
		return row(list, textId, text);
	}

	/** The roll call embedded in the teacher's 学生考勤 screen. */
	private static Activity table(Activity statistical) {
		// The roll call runs as a child activity of the statistical screen's ActivityGroup under
		// the id "stu_attend", so its views are not in the group's own window.
		return ((ActivityGroup) statistical).getLocalActivityManager().getActivity("stu_attend");
	}

	/** Taps the child named name on the roll call (present / not yet). */
	private static void tap(Activity table, String name) {
		GridView grid = (GridView) table.findViewById(R.id.student_att_table_below_gridview);
		// Clicks with the cell view whose text matches the name; a missing name fails the test
		// instead of doing nothing.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (text(grid.getAdapter().getView(i, null, grid), R.id.student_attendance_table_adapter_tv).equals(name)) {
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
				return;
			}
		}
		throw new AssertionError("no " + name);
	}

	/** The parent's 孩子考勤 list, with its notice reading content. */
	private View parentsNotice(Activity notices, String content) throws Exception {
		assertTrue(notices instanceof StudentAttendanceNoticeActivity);
		return waitRow((ListView) notices.findViewById(R.id.student_attendance_notice_listview), R.id.student_attendance_notice_centre_tv, content);
	}

	@Test
	public void teacherTakesTheRollCallAndTheAbsentChildsParentIsTold() throws Exception {
		// Grid position 6 opens attendance for both user types.
		Activity statistical = cell(phone.login("teacher1"), 6);
		assertTrue(statistical instanceof StudentAttendanceStatisticalActivity);
		Activity table = table(statistical);
		// Signing with nobody tapped only gives a toast; once both children are tapped, the sign
		// reports full attendance.
		click(table, R.id.signAttendanceBtn);
		assertEquals("一个学生都没到", ShadowToast.getTextOfLatestToast());
		tap(table, "张小明");
		tap(table, "陈大宝");
		click(table, R.id.signAttendanceBtn);
		assertEquals("出勤100%", ShadowToast.getTextOfLatestToast());
		// Untapping one child turns the button text into an absent count of one, and signing then
		// opens the absent list instead of a toast.
		tap(table, "张小明");
		assertEquals("未到校学生(1)", text(table.getWindow().getDecorView(), R.id.signAttendanceBtnText));
		click(table, R.id.signAttendanceBtn);
		Phone.settle();
		Activity absent = Phone.next(table);
		assertTrue(absent instanceof StudentAttendanceGetListActivity);
		ListView list = (ListView) absent.findViewById(R.id.attend_getlist_bottom_listview);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("张小明", text(list.getAdapter().getView(0, null, list), R.id.attend_tv_user_getlist_adapter_stuname_tv));
		// Sending the absent list leads on to the history, and its top record is the one just
		// sent.
		click(absent, R.id.attend_getlist_head_right_send_btn);
		Phone.settle();
		Activity history = Phone.next(absent);
		assertTrue(history instanceof StudentAttendanceHistoryStatisticalActivity);
		final ListView records = (ListView) history.findViewById(R.id.student_attendance_history_statistical_listview);
		phone.waitFor("history", new Callable<Boolean>() {
			public Boolean call() {
				return records.getAdapter() != null && records.getAdapter().getCount() > 0;
			}
		});
		// the newest record first: the one just sent
		View top = records.getAdapter().getView(0, null, records);
		assertEquals("已发送", text(top, R.id.student_attendance_history_statistical_item_right_tv));

		// The parent logs in afterwards; cache key 10010 becoming non-empty shows the notice
		// arrived, and its row names the sending teacher and today's date.
		final MainActivity main = phone.login("parent1");
		phone.waitFor("10010", new Callable<Boolean>() {
			public Boolean call() {
				return DataCache.getCache(main, "10010").length() > 0;
			}
		});
		View notice = parentsNotice(cell(main, 6), "张小明 " + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 未到校");
		assertEquals("王老师", text(notice, R.id.student_attendance_notice_item_top_tv));
	}

	@Test
	public void teacherSendsARecordNotYetSentFromTheHistory() throws Exception {
		Activity statistical = cell(phone.login("teacher1"), 6);
		Activity table = table(statistical);
		// class 2 from the drawer, then its history
		ListView classes = (ListView) table.findViewById(R.id.class_and_grade_list);
		// Drawer rows are clicked through views built by getView; index 1 is the second class.
		classes.getAdapter().getView(1, null, classes).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		click(statistical, R.id.attend_getlist_head_right_gethistorylist_btn);
		Activity history = Phone.next(statistical);
		ListView records = (ListView) history.findViewById(R.id.student_attendance_history_statistical_listview);
		// The second class's history holds one unsent and one sent record; the unsent row's button
		// sends it, and the row rebuilt afterwards reads "已发送".
		View row = waitRow(records, R.id.student_attendance_history_statistical_item_centre_tv, "2026-09-03 08:10:00");
		assertEquals("未发送", text(row, R.id.student_attendance_history_statistical_item_right_tv));
		assertEquals("已发送", text(row(records, R.id.student_attendance_history_statistical_item_centre_tv, "2026-09-02 08:10:00"),
				R.id.student_attendance_history_statistical_item_right_tv));
		row.findViewById(R.id.student_attendance_history_statistical_item_right_btn).performClick();
		Phone.settle();
		row = row(records, R.id.student_attendance_history_statistical_item_centre_tv, "2026-09-03 08:10:00");
		assertEquals("已发送", text(row, R.id.student_attendance_history_statistical_item_right_tv));

		// parent2's notice list then shows the absence from the record that was just sent.
		parentsNotice(cell(phone.login("parent2"), 6), "刘小红 2026-09-03 未到校");
	}

	@Test
	public void teacherSwitchesTheHistorysClassBeforeItsListArrives() throws Exception {
		MainActivity main = phone.login("teacher1");
		// the phone has no children of class 1 yet
		DbUtil.getDatabase(main, "2001").removeClassInfo("sgcp_1");
		// class 2's history is asked for, then class 1 is picked before class 2's answer
		CountDownLatch slow = Phone.slow();
		// The history starts on class 2 while its answer is held. Class 1 (index 0) is picked
		// before countDown lets that answer through, and afterwards no class 2 row may be on the
		// list.
		Activity history = Robolectric.buildActivity(StudentAttendanceHistoryStatisticalActivity.class,
				new Intent(main, StudentAttendanceHistoryStatisticalActivity.class).putExtra("mClassId", "2")).setup().get();
		ListView classes = (ListView) history.findViewById(R.id.class_and_grade_list);
		classes.getAdapter().getView(0, null, classes).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		slow.countDown();
		Phone.settle();
		ListView records = (ListView) history.findViewById(R.id.student_attendance_history_statistical_listview);
		assertNull(row(records, R.id.student_attendance_history_statistical_item_centre_tv, "2026-09-02 08:10:00"));

		// back to class 2: its two roll calls, from class 1 whose children the phone lacks
		classes.getAdapter().getView(1, null, classes).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Phone.settle();
		waitRow(records, R.id.student_attendance_history_statistical_item_centre_tv, "2026-09-02 08:10:00");
		// Exactly class 2's two records, with nothing left over from the earlier switch.
		assertEquals(2, records.getAdapter().getCount());
		// and class 1 again: while its answer comes, none of class 2's rows stay on the list
		slow = Phone.slow();
		classes.getAdapter().getView(0, null, classes).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// getChildCount counts the rows laid out, so zero means the old rows went away before the
		// held answer arrived.
		assertEquals(0, records.getChildCount());
		// Releases the held answer and settles, so nothing is still running when the test ends.
		slow.countDown();
		Phone.settle();
	}

	@Test
	public void parentOpensTheAttendanceNoticesFromTheGridAndFromTheNotification() throws Exception {
		MainActivity main = phone.login("parent1");
		Activity notices = cell(main, 6);
		// Before anything new is sent, the list holds an earlier absence signed by the other
		// teacher.
		View notice = parentsNotice(notices, "张小明 2026-09-01 未到校");
		assertEquals("李老师", text(notice, R.id.student_attendance_notice_item_top_tv));

		// teacher2, on another phone, sends a roll call with 张小明 absent: the open list reloads on its notice
		String id = object(edu("EDU8003", "2002", "CLID", "1", "UIDS", "3001")).get("ID");
		edu("EDU8006", "2002", "ID", id, "Type", "");
		final ListView list = (ListView) notices.findViewById(R.id.student_attendance_notice_listview);
		final String today = "张小明 " + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 未到校";
		// The new notice must become the top row, with today's date and the name of the teacher
		// who sent it.
		phone.waitFor("reloaded", new Callable<Boolean>() {
			public Boolean call() {
				View top = list.getAdapter().getView(0, null, list);
				return today.equals(text(top, R.id.student_attendance_notice_centre_tv))
						&& "李老师".equals(text(top, R.id.student_attendance_notice_item_top_tv));
			}
		});

		Intent tap = new Intent(main, MainActivity.class).putExtra("notifierType", 10010);
		// onNewIntent is not public, so it is called through reflection with an intent carrying
		// notifierType 10010, as a tapped notification would deliver.
		ReflectionHelpers.callInstanceMethod(main, "onNewIntent", ClassParameter.from(Intent.class, tap));
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertNotNull(opened);
		// Type 10010 opens the same notice screen as the grid cell.
		assertEquals(StudentAttendanceNoticeActivity.class.getName(), opened.getComponent().getClassName());
	}
}
