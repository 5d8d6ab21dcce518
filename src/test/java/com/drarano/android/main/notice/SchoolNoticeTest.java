/*
 * Drives the administrator's school-notice form and each receiver's notice list under Robolectric,
 * reusing ClassNoticeTest's click, row and wait helpers. A send counts as done once the form
 * empties its title field; the next started screen is then the administrator's list. Receivers get
 * notice ids under DataCache key 10008 at login and then open their list from home grid cell 3,
 * which is where rows are checked for sender, receivers, order and attachments.
 */
package com.drarano.android.main.notice;

import static com.drarano.android.Phone.cell;
import static com.drarano.android.main.notice.ClassNoticeTest.click;
import static com.drarano.android.main.notice.ClassNoticeTest.index;
import static com.drarano.android.main.notice.ClassNoticeTest.row;
import static com.drarano.android.main.notice.ClassNoticeTest.text;
import static com.drarano.android.main.notice.ClassNoticeTest.waitRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.drarano.android.Phone;
import com.drarano.android.R;
import com.drarano.android.conversation.ChatJobsTest;
import com.drarano.android.login.MainActivity;
import com.drarano.data.DataCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** School notices: the administrator (admin1, role 5) sends them; each user lists those meant for them. */
@RunWith(RobolectricTestRunner.class)
public class SchoolNoticeTest {
	private final Phone phone = new Phone();

	@After
	public void end() {
		phone.close();
	}

	/** Fills the administrator's form: receivers (teachers and/or students), title, text; sends it; the list it opens. */
	private Activity send(Activity send, boolean teachers, boolean students, String title) throws Exception {
		// Each button toggles a receiver group; with both pressed, the notice goes to teachers and
		// students.
		if (teachers) click(send, R.id.new_school_notice_btn_tea);
		if (students) click(send, R.id.new_school_notice_btn_stu);
		((EditText) send.findViewById(R.id.new_school_notice_edit_title)).setText(title);
		((EditText) send.findViewById(R.id.new_school_notice_edit_content)).setText(title + "的安排");
		click(send, R.id.new_school_notice_btn_send);
		// Success shows as the title field emptied, so the wait polls for an empty title before
		// taking the next screen.
		phone.waitFor("sent " + title, new Callable<Boolean>() {
			public Boolean call() {
				return "".equals(((EditText) send.findViewById(R.id.new_school_notice_edit_title)).getText().toString());
			}
		});
		return Phone.next(send);
	}

	/** Waits for the count notices of type 10008 that came with the login. */
	private void pushed(final Activity main, final int count) throws Exception {
		phone.waitFor("10008", new Callable<Boolean>() {
			public Boolean call() {
				String ids = DataCache.getCache(main, "10008");
				// The length check matters: "".split(",") gives one empty element, which would
				// pass a count of 1 with no id at all.
				return ids.length() > 0 && ids.split(",").length >= count;
			}
		});
	}

	@Test
	public void administratorSendsANoticeToTheTeachers() throws Exception {
		Activity send = cell(phone.login("admin1"), 3);
		assertTrue(send instanceof NewSchooleNoticeActivity);
		// Checks run in order: receivers, title length, blank title, then content. "教师大会定在本周五下午"
		// is refused as too long while "教师大会" passes, and a title of two spaces counts as empty.
		click(send, R.id.new_school_notice_btn_send);
		assertEquals("请选择发送对象！", ShadowToast.getTextOfLatestToast());
		click(send, R.id.new_school_notice_btn_tea);
		((EditText) send.findViewById(R.id.new_school_notice_edit_title)).setText("教师大会定在本周五下午");
		click(send, R.id.new_school_notice_btn_send);
		assertEquals("标题太长，请重新输入!", ShadowToast.getTextOfLatestToast());
		((EditText) send.findViewById(R.id.new_school_notice_edit_title)).setText("  ");
		click(send, R.id.new_school_notice_btn_send);
		assertEquals("标题不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) send.findViewById(R.id.new_school_notice_edit_title)).setText("教师大会");
		click(send, R.id.new_school_notice_btn_send);
		assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) send.findViewById(R.id.new_school_notice_edit_content)).setText("周五下午三点在礼堂");
		// btn_2 sets the level the row later shows as icon_emergency_pre. SMS is turned on, and
		// ClassNoticeTest.media attaches a photo and a voice note.
		click(send, R.id.new_school_notice_btn_2);
		click(send, R.id.new_school_notice_btn_sms);
		ClassNoticeTest.media(send, "meeting");
		click(send, R.id.new_school_notice_btn_send);
		phone.waitFor("sent", new Callable<Boolean>() {
			public Boolean call() {
				return "".equals(((EditText) send.findViewById(R.id.new_school_notice_edit_title)).getText().toString());
			}
		});
		assertTrue(Phone.next(send) instanceof SchoolNoticeActivity);
		// The outbox holds the notice, prefixed 学校公告：, sent to the teacher's mobile.
		assertTrue(ClassNoticeTest.sms("13800000002", "学校公告：教师大会"));

		MainActivity main = phone.login("teacher2");
		// teacher2's login brings one id under 10008 before the list opens. Receivers see the
		// sender in the writer view, where the administrator sees the receivers.
		pushed(main, 1);
		Activity list = cell(main, 3);
		View row = waitRow(phone, list, R.id.notice_row_title, "教师大会");
		assertEquals("发公告人：赵校长", text(row, R.id.notice_row_writer));
		assertEquals("周五下午三点在礼堂", text(row, R.id.notice_row_content));
		assertEquals(R.drawable.icon_emergency_pre, shadowOf(((ImageView) row.findViewById(R.id.notice_img_head)).getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, row.findViewById(R.id.notice_row_grid).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.notice_row_voice).getVisibility());
	}

	@Test
	public void eachUserListsTheNoticesMeantForThem() throws Exception {
		ChatJobsTest.drain("3002");
		Activity send = cell(phone.login("admin1"), 3);
		// 运动会 goes to students only, then 开学典礼 to teachers and students.
		send(send, false, true, "运动会");
		Activity list = send(send, true, true, "开学典礼");
		// the administrator sees the receivers of their own notices, newest first
		View row = waitRow(phone, list, R.id.notice_row_title, "开学典礼");
		// Both groups together read as 全校师生, and students alone as 学生.
		assertEquals("接收人：全校师生", text(row, R.id.notice_row_writer));
		assertEquals("接收人：学生", text(row(list, R.id.notice_row_title, "运动会"), R.id.notice_row_writer));
		assertTrue(index(list, R.id.notice_row_title, "开学典礼") < index(list, R.id.notice_row_title, "运动会"));

		// a parent: both, fetched by the pushed ids, then by a pull-down
		MainActivity main = phone.login("parent2");
		// Both ids must arrive before the list opens. After the pull-down, the footer answers 没有更多
		// because nothing older exists.
		pushed(main, 2);
		list = cell(main, 3);
		waitRow(phone, list, R.id.notice_row_title, "运动会");
		assertEquals("发公告人：赵校长", text(row(list, R.id.notice_row_title, "开学典礼"), R.id.notice_row_writer));
		ClassNoticeTest.pullDown(list);
		Phone.settle();
		assertTrue(index(list, R.id.notice_row_title, "开学典礼") < index(list, R.id.notice_row_title, "运动会"));
		ClassNoticeTest.more(list);
		Phone.settle();
		assertEquals("没有更多", ShadowToast.getTextOfLatestToast());

		// a teacher: not the students' one
		list = cell(phone.login("teacher1"), 3);
		waitRow(phone, list, R.id.notice_row_title, "开学典礼");
		// row() gives null when no row shows the title.
		assertNull(row(list, R.id.notice_row_title, "运动会"));
	}
}
