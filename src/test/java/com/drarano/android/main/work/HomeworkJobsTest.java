/*
 * Runs the homework screens from login against the test server under Robolectric. The teacher
 * fills the form, picks receivers in SelectStudentActivity and sends, which opens the teacher's
 * list; parents then log in on the same Phone, see the pushed id in DataCache and the home-grid
 * badge, open their list, sign and comment. Results of screens opened for a result are handed back
 * by hand through receiveResult. List contents are read by rendering adapter rows, so every check
 * sees a fresh copy of each row, and rows whose state changed are rendered again.
 */
package com.drarano.android.main.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.drarano.android.Phone;
import com.drarano.android.R;
import com.drarano.android.login.MainActivity;
import com.drarano.android.publicmodule.PullDownView;
import com.drarano.data.DataCache;
import com.drarano.util.VoiceProcess;
import com.drarano.widget.PicVioceView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/** Homework from the app's start against the replacement server: assign, the teacher's list and detail, the parent's list, sign and comments. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkJobsTest {
	private final Phone phone = new Phone();

	@After
	public void end() {
		phone.close();
	}

	/** Picks receivers in SelectStudentActivity (opened by button): whole classes and single children, by name. */
	public static void pick(Activity form, int button, String... names) throws Exception {
		form.findViewById(button).performClick();
		// Peeking leaves the request queued for Phone.next. The same request is kept to carry the
		// picker's result back to the form.
		Intent request = shadowOf(form).peekNextStartedActivityForResult().intent;
		Activity picker = Phone.next(form);
		ExpandableListView list = (ExpandableListView) picker.findViewById(R.id.select_student_listview);
		ExpandableListAdapter a = list.getExpandableListAdapter();
		for (String name : names) {
			// Every name is tried against every group title and every child nickname, so a name
			// matching several entries clicks each one. A whole class is chosen by its group's
			// select control, a child by its checkbox.
			for (int g = 0; g < a.getGroupCount(); g++) {
				if (name.equals(a.getGroup(g).toString())) {
					a.getGroupView(g, true, null, list).findViewById(R.id.select_student_group_select).performClick();
				}
				for (int c = 0; c < a.getChildrenCount(g); c++) {
					View row = a.getChildView(g, c, false, null, list);
					if (name.equals(((TextView) row.findViewById(R.id.select_student_child_nick)).getText().toString())) {
						((CheckBox) row.findViewById(R.id.select_student_child_select)).performClick();
					}
				}
			}
		}
		// Idling first lets the clicks' posted work finish; then the finish button sets the result
		// code and intent, which go back to the form.
		shadowOf(Looper.getMainLooper()).idle();
		picker.findViewById(R.id.select_student_btn_finish).performClick();
		shadowOf(form).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** Adds a photo through the form's picture panel: the gallery gives a PNG of w×h. */
	public static void photo(Activity form, int w, int h) throws Exception {
		File png = File.createTempFile("photo", ".png");
		// The PNG is written with ImageIO to a temp file of w×h pixels. The gallery request is
		// then answered with its path in a string array list under "path".
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", png);
		form.findViewById(R.id.notice_camera_tool).performClick();
		form.findViewById(R.id.btn_pic).performClick();
		Intent gallery = shadowOf(form).getNextStartedActivity();
		shadowOf(form).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("path", new ArrayList<String>(Arrays.asList(png.getPath()))));
	}

	/** Records a 3 s voice note in the form's voice panel: the microphone's file is the test's. */
	public static void voice(Activity form) throws Exception {
		// Storage is marked mounted before the voice panel opens and the button is pressed at time
		// 0.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		form.findViewById(R.id.notice_voice_tool).performClick();
		View button = form.findViewById(R.id.img_voice);
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// The recorder is the private voicePro field of PicVioceView, read by reflection. Its file
		// gets an AMR header and 600 zero bytes, so there is a recording to send.
		Field recorder = PicVioceView.class.getDeclaredField("voicePro");
		recorder.setAccessible(true);
		File file = ((VoiceProcess) recorder.get(form.findViewById(R.id.pic_view))).getVoiceFile();
		FileOutputStream out = new FileOutputStream(file);
		out.write("#!AMR\n".getBytes("US-ASCII"));
		out.write(new byte[600]);
		out.close();
		// Three seconds pass on the looper, and the release at 3000 ms ends a 3 s press.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 3000, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Waits for the notice of that type and id (msgType 10003, 10004) kept for the home grid's badge. */
	public static void told(Phone phone, final Activity main, final String type, final String id) throws Exception {
		phone.waitFor("notice " + type + "/" + id, new Callable<Boolean>() {
			public Boolean call() {
				// The cached value is a comma-separated id list. An empty cache splits into one
				// empty string, which matches no non-empty id.
				return Arrays.asList(DataCache.getCache(main, type).split(",")).contains(id);
			}
		});
	}

	/** The unread badge of a home grid cell, "" when hidden. */
	public static String badge(MainActivity main, int position) {
		// Opens the home tab first, then renders the grid cell at position; a hidden count gives
		// "".
		GridView grid = (GridView) Phone.tab(main, R.id.homepage_tab_btn, "homepage").findViewById(R.id.main_center_gridview);
		View cell = grid.getAdapter().getView(position, null, grid);
		return cell.findViewById(R.id.txt_num).getVisibility() == View.VISIBLE ? text(cell, R.id.txt_num) : "";
	}

	/** The list of a screen's PullDownView. */
	public static ListView list(Activity screen, int pullDownView) {
		return ((PullDownView) screen.findViewById(pullDownView)).getListView();
	}

	/** Row i of a list as shown. */
	public static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	/** Fills the homework form (course, receivers, text, "parents confirm") and sends it; the teacher's list it opens, loaded. */
	Activity send(final Activity form, String courseName, String text, boolean confirm, String... receivers) throws Exception {
		final Spinner course = (Spinner) form.findViewById(R.id.new_work_Spinner_course);
		phone.waitFor("courses", new Callable<Boolean>() {
			public Boolean call() {
				// The helper waits until the course spinner holds four entries, then picks the
				// course whose item equals courseName exactly.
				return course.getAdapter().getCount() == 4;
			}
		});
		for (int i = 0; i < course.getAdapter().getCount(); i++) {
			if (courseName.equals(course.getAdapter().getItem(i))) course.setSelection(i);
		}
		shadowOf(Looper.getMainLooper()).idle();
		pick(form, R.id.new_work_btn_obj, receivers);
		((EditText) form.findViewById(R.id.new_work_edit_content)).setText(text);
		// The confirm button turns on parent confirmation, which the lists show as a suffix on the
		// content.
		if (confirm) form.findViewById(R.id.new_work_btn_sign).performClick();
		form.findViewById(R.id.notice_send_btn).performClick();
		phone.waitFor("sent", new Callable<Boolean>() {
			public Boolean call() {
				// The form starting its next screen marks the send as done. settle then lets the
				// list load before it is returned.
				return shadowOf(form).peekNextStartedActivity() != null;
			}
		});
		Activity list = Phone.next(form);
		Phone.settle();
		return list;
	}

	/** The text of view id in each row of a list. */
	public static List<String> column(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		// Footer views are left out of the count, so only data rows are read.
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			texts.add(text(row(list, i), id));
		}
		return texts;
	}

	/** Returns from a screen opened for a result, handing its result to the screen below. */
	public static void back(Activity below, Activity screen, int button) {
		// The pending request is taken before the click so the screen's result reaches below; in
		// the tests, the list then shows the new comment count.
		Intent request = shadowOf(below).getNextStartedActivityForResult().intent;
		screen.findViewById(button).performClick();
		shadowOf(below).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	@Test
	public void teacherAssignsHomeworkToAClassAndAChildAndTheirParentsAreTold() throws Exception {
		MainActivity main = phone.login("teacher1");
		final Activity form = Phone.cell(main, 0);
		final Spinner course = (Spinner) form.findViewById(R.id.new_work_Spinner_course);
		phone.waitFor("courses", new Callable<Boolean>() {
			public Boolean call() {
				return course.getAdapter().getCount() == 4;
			}
		});
		// Empty receivers are refused first, then empty content.
		form.findViewById(R.id.notice_send_btn).performClick();
		assertEquals("请添加发送对象", ShadowToast.getTextOfLatestToast());
		// Receivers are the whole class 一年级一班 plus the single child 刘小红.
		pick(form, R.id.new_work_btn_obj, "一年级一班", "刘小红");
		form.findViewById(R.id.notice_send_btn).performClick();
		assertEquals("请输入作业内容", ShadowToast.getTextOfLatestToast());

		for (int i = 0; i < course.getAdapter().getCount(); i++) {
			if ("数学".equals(course.getAdapter().getItem(i))) course.setSelection(i);
		}
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) form.findViewById(R.id.new_work_edit_content)).setText("口算练习第三页");
		form.findViewById(R.id.new_work_btn_sign).performClick();
		form.findViewById(R.id.new_work_btn_sms).performClick();
		photo(form, 64, 48);
		voice(form);
		form.findViewById(R.id.notice_send_btn).performClick();
		phone.waitFor("sent", new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(form).peekNextStartedActivity() != null;
			}
		});
		Activity list = Phone.next(form);
		assertEquals(HomeWorkTActivity.class, list.getClass());
		Phone.settle();
		View row = row(list(list, R.id.pulldownview), 0);
		assertEquals("数学", text(row, R.id.homework_row_title));
		// With confirmation on, the content gains "(请家长收到后确认)" after an ideographic space.
		assertEquals("口算练习第三页　(请家长收到后确认)", text(row, R.id.homework_row_content));
		// class 1 (the list's first class): its two parents, neither has signed yet
		assertEquals("0", text(row, R.id.homework_row_surenum));
		assertEquals("2", text(row, R.id.homework_row_usurenum));
		assertEquals(View.VISIBLE, row.findViewById(R.id.homework_row_grid).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.homework_row_voice).getVisibility());
		// The homework id comes from the adapter's first item, the one just sent, to match the
		// pushed notice later.
		String hid = ((com.drarano.model.HomeWork) list(list, R.id.pulldownview).getAdapter().getItem(0)).getHID();
		// The SMS line to the child's parent holds the teacher's name, 布置了新作业： and the content
		// with its suffix.
		assertTrue(Files.readAllLines(new File(System.getProperty("java.io.tmpdir"), "stubserver-sms.txt").toPath())
				.contains("SMS to 13900000002: 王老师布置了新作业：口算练习第三页　(请家长收到后确认)"));

		// the child's parent in class 2: the notice came at login, the grid shows it, the list has it
		main = phone.login("parent2");
		// The row is located by its content, because the parent's list may also hold other
		// homework.
		told(phone, main, "10003", hid);
		assertTrue(badge(main, 0).length() > 0);
		Activity mine = Phone.cell(main, 0);
		Phone.settle();
		ListView rows = list(mine, R.id.pulldownview_p);
		row = row(rows, column(rows, R.id.homework_p_row_content).indexOf("口算练习第三页　(请家长收到后确认)"));
		assertEquals("口算练习第三页　(请家长收到后确认)", text(row, R.id.homework_p_row_content));
		assertEquals("发作业人：王老师", text(row, R.id.homework_p_row_sendobj));
		assertEquals(View.VISIBLE, row.findViewById(R.id.homework_p_row_voice).getVisibility());
	}

	@Test
	public void teacherListsHomeworkPerClassAndCourseAndReadsTheDetail() throws Exception {
		MainActivity main = phone.login("teacher1");
		Activity form = Phone.cell(main, 0);
		// Sends two homeworks to class 2, 语文 first, then 数学.
		send(form, "语文", "背诵《静夜思》", true, "一年级二班");
		Activity list = send(form, "数学", "练习册第五页", true, "一年级二班");
		ListView rows = list(list, R.id.pulldownview);
		// the list opens on class 1, which got neither
		assertTrue(!column(rows, R.id.homework_row_content).contains("练习册第五页　(请家长收到后确认)"));
		// Position 1 of the class drawer is class 2. There the later homework, 数学's, comes first.
		ListView classes = (ListView) list.findViewById(R.id.class_and_grade_list);
		classes.getAdapter().getView(1, null, classes).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Phone.settle();
		List<String> texts = column(rows, R.id.homework_row_content);
		assertEquals(Arrays.asList("练习册第五页　(请家长收到后确认)", "背诵《静夜思》　(请家长收到后确认)"), texts.subList(0, 2));

		// per course: the popup's 语文
		list.findViewById(R.id.homework_btn_course).performClick();
		// The course popup's grid items are maps holding "name". After 语文 is chosen, a TreeSet of
		// the row titles reduces to 语文 alone.
		GridView courses = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popwindow_gridView);
		for (int i = 0; i < courses.getAdapter().getCount(); i++) {
			if ("语文".equals(((java.util.Map<?, ?>) courses.getAdapter().getItem(i)).get("name"))) courses.performItemClick(null, i, i);
		}
		Phone.settle();
		assertTrue(column(rows, R.id.homework_row_content).contains("背诵《静夜思》　(请家长收到后确认)"));
		assertEquals(Arrays.asList("语文"), new ArrayList<String>(new java.util.TreeSet<String>(column(rows, R.id.homework_row_title))));

		// the detail: who has confirmed (nobody yet) and who has not, and the comments
		int at = column(rows, R.id.homework_row_content).indexOf("背诵《静夜思》　(请家长收到后确认)");
		row(rows, at).performClick();
		Activity detail = Phone.next(list);
		Phone.settle();
		// Nobody has confirmed yet, and the unconfirmed tab lists class 2's two children in order.
		assertEquals("已确认(0)", text(detail, R.id.tv_sure));
		assertEquals("未确认(2)", text(detail, R.id.tv_unsure));
		detail.findViewById(R.id.layout_unsure).performClick();
		ListView who = (ListView) detail.findViewById(R.id.surelist);
		assertEquals(Arrays.asList("刘小红", "陈二宝"), column(who, R.id.sure_row_name));
		((EditText) detail.findViewById(R.id.comm_sendmsg)).setText("周五前背熟");
		// Two settles let both the comment request and the reload finish before the toast and
		// count are checked.
		detail.findViewById(R.id.btn_send).performClick();
		Phone.settle();
		Phone.settle();
		assertEquals("评论成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("评论(1)", text(detail, R.id.tv_review));
		// The review tab reuses surelist for comments, read through homework_row_content.
		detail.findViewById(R.id.layout_review).performClick();
		assertEquals(Arrays.asList("周五前背熟"), column(who, R.id.homework_row_content));
		back(list, detail, R.id.work_detail_btn_return);
		assertEquals("1", text(row(rows, at), R.id.homework_row_reviewnum));
	}

	@Test
	public void parentSignsAndCommentsAndTheTeacherSeesIt() throws Exception {
		MainActivity main = phone.login("teacher1");
		Activity form = Phone.cell(main, 0);
		send(form, "英语", "听读第三单元", true, "一年级二班");

		main = phone.login("parent2");
		Activity mine = Phone.cell(main, 0);
		Phone.settle();
		ListView rows = list(mine, R.id.pulldownview_p);
		int at = column(rows, R.id.homework_p_row_content).indexOf("听读第三单元　(请家长收到后确认)");
		assertTrue(at >= 0);
		// Before signing, the button is drawn from btn_sign; a freshly rendered row after the
		// click shows btn_signed.
		View sign = row(rows, at).findViewById(R.id.homework_p_row_btn_sign);
		assertEquals(View.VISIBLE, sign.getVisibility());
		assertEquals(R.drawable.btn_sign, shadowOf(sign.getBackground()).getCreatedFromResId());
		sign.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Phone.settle();
		assertEquals("签字成功", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.btn_signed, shadowOf(row(rows, at).findViewById(R.id.homework_p_row_btn_sign).getBackground()).getCreatedFromResId());

		row(rows, at).performClick();
		Activity detail = Phone.next(mine);
		Phone.settle();
		((EditText) detail.findViewById(R.id.comm_sendmsg)).setText("已经听读三遍");
		detail.findViewById(R.id.btn_send).performClick();
		Phone.settle();
		Phone.settle();
		assertEquals("评论成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("评论(1)", text(detail, R.id.tv_review));
		// Back on the parent's list, the row's comment count reads 1.
		back(mine, detail, R.id.p_work_detail_btn_return);
		assertEquals("1", text(row(rows, at), R.id.homework_p_row_reviewnums));

		// the teacher: parent2 has confirmed, parent3 not yet; the comment is counted and shown
		main = phone.login("teacher1");
		// The teacher reaches the list through the form's list button and switches to class 2.
		form = Phone.cell(main, 0);
		form.findViewById(R.id.new_work_btn_list).performClick();
		Activity list = Phone.next(form);
		ListView classes = (ListView) list.findViewById(R.id.class_and_grade_list);
		classes.getAdapter().getView(1, null, classes).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Phone.settle();
		rows = list(list, R.id.pulldownview);
		at = column(rows, R.id.homework_row_content).indexOf("听读第三单元　(请家长收到后确认)");
		// The counts read one confirmed (parent2), one unconfirmed and one comment.
		assertEquals("1", text(row(rows, at), R.id.homework_row_surenum));
		assertEquals("1", text(row(rows, at), R.id.homework_row_usurenum));
		assertEquals("1", text(row(rows, at), R.id.homework_row_reviewnum));
		row(rows, at).performClick();
		detail = Phone.next(list);
		Phone.settle();
		ListView who = (ListView) detail.findViewById(R.id.surelist);
		// The confirmed tab lists 刘小红, the unconfirmed tab 陈二宝, and the comments tab the parent's
		// text.
		assertEquals("已确认(1)", text(detail, R.id.tv_sure));
		assertEquals(Arrays.asList("刘小红"), column(who, R.id.sure_row_name));
		detail.findViewById(R.id.layout_unsure).performClick();
		assertEquals(Arrays.asList("陈二宝"), column(who, R.id.sure_row_name));
		detail.findViewById(R.id.layout_review).performClick();
		assertEquals(Arrays.asList("已经听读三遍"), column(who, R.id.homework_row_content));
	}
}
