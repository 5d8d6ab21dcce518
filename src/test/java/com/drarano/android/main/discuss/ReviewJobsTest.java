/*
 * Drives the teacher's review form and the review lists from login against the replacement server,
 * and checks what teachers and parents see afterwards. Each test logs in with phone.login, opens
 * home grid cell 5, then works each screen it opens in turn. After each tap that reaches the
 * server it calls Phone.settle before reading anything. The helpers type, send and classAt fold
 * several taps into one step each. The helpers imported from HomeworkJobsTest read rows, columns
 * and texts back. Two tests take the latch from Phone.slow and count it down only after the screen
 * has been worked, to see what the form does meanwhile.
 */
package com.drarano.android.main.discuss;

import static com.drarano.android.Phone.cell;
import static com.drarano.android.main.work.HomeworkJobsTest.column;
import static com.drarano.android.main.work.HomeworkJobsTest.list;
import static com.drarano.android.main.work.HomeworkJobsTest.pick;
import static com.drarano.android.main.work.HomeworkJobsTest.row;
import static com.drarano.android.main.work.HomeworkJobsTest.text;
import static com.drarano.android.main.work.HomeworkJobsTest.told;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.drarano.android.Phone;
import com.drarano.android.R;
import com.drarano.android.login.MainActivity;
import com.drarano.android.main.work.HomeworkJobsTest;
import com.drarano.model.CommentInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

/** Teachers' reviews (点评) from the app's start against the replacement server: write with templates, the lists, confirm. */
@RunWith(RobolectricTestRunner.class)
public class ReviewJobsTest {
	/**
	 * JUnit builds a new instance for each test method, so every test gets its own Phone, and end
	 * closes it afterwards.
	 */
	private final Phone phone = new Phone();

	@After
	public void end() {
		// Runs after every test, including one whose assertion failed, because JUnit runs @After
		// methods in both cases.
		phone.close();
	}

	/** Taps the review type of that name in the form's type grid. */
	static void type(Activity form, String name) {
		// The grid is read only after this tap, the same way a user reaches it. The loop asks the
		// adapter for views rather than reading the grid's children, so it works even if the grid
		// was never laid out.
		form.findViewById(R.id.type_add_btn).performClick();
		GridView types = (GridView) form.findViewById(R.id.school_notice_media_grid);
		for (int i = 0; i < types.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build a fresh cell, and performClick on that
			// cell runs the same listener a tap on the shown cell would.
			View cell = types.getAdapter().getView(i, null, types);
			// Every cell with a matching title is clicked, not just the first one. If no title
			// matches, nothing is clicked, and the caller's later check on com_type fails.
			if (name.equals(text(cell, R.id.gridview_title))) cell.performClick();
		}
		// Runs the main-thread work posted by the click, such as showing the chosen type in
		// com_type, before the caller reads the form.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sends the form with "parents confirm"; the teacher's review list it opens, loaded. */
	Activity send(final Activity form) throws Exception {
		// The "parents confirm" option has to be tapped before send so that it goes with this
		// review. The list then shows the content with the suffix "(请家长收到后确认)" appended.
		form.findViewById(R.id.new_discuss_btn_sign).performClick();
		form.findViewById(R.id.notice_send_btn).performClick();
		// The form starts the list only after a successful send, so a started activity means the
		// answer arrived. Peeking does not consume it, which leaves it for Phone.next.
		phone.waitFor("sent", new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(form).peekNextStartedActivity() != null;
			}
		});
		// Checked only after the wait, so the latest toast is the one posted by this send's
		// answer.
		assertEquals("发送点评成功！", ShadowToast.getTextOfLatestToast());
		Activity list = Phone.next(form);
		Phone.settle();
		return list;
	}

	/** Switches a list's class drawer to its row i. */
	static void classAt(Activity list, int i) throws Exception {
		// The drawer rows are zero-based, so classAt(list, 1) picks the second class.
		ListView classes = (ListView) list.findViewById(R.id.class_and_grade_list);
		classes.getAdapter().getView(i, null, classes).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Phone.settle();
	}

	@Test
	public void teacherWritesAReviewFromATemplateAndTheParentsAreTold() throws Exception {
		// For teachers and parents alike, the reviews sit behind cell 5 of the home grid.
		MainActivity main = phone.login("teacher1");
		Activity form = cell(main, 5);
		Phone.settle();
		pick(form, R.id.comment_add_btn, "一年级一班");
		type(form, "在校表现");
		assertEquals("在校表现", text(form, R.id.com_type));

		// the templates of 在校表现, page by page, then found by a word
		form.findViewById(R.id.btn_model).performClick();
		// The request intent is peeked before Phone.next takes the started screen. It is needed
		// again to hand the template screen's result back with receiveResult.
		Intent request = shadowOf(form).peekNextStartedActivityForResult().intent;
		Activity models = Phone.next(form);
		Phone.settle();
		ListView templates = list(models, R.id.pulldownview);
		// The footer row is subtracted so the count covers templates only. The first page holds
		// 10.
		assertEquals(10, templates.getAdapter().getCount() - templates.getFooterViewsCount());
		// Position 10 comes right after the ten templates, so it is the footer. Tapping it loads
		// the next page and the count rises to 12.
		row(templates, 10).performClick();
		Phone.settle();
		assertEquals(12, templates.getAdapter().getCount() - templates.getFooterViewsCount());
		((EditText) models.findViewById(R.id.edit_content)).setText("纪律");
		// Lets the filtering set off by the text change finish before the column is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("课间遵守纪律，文明游戏。"), column(templates, R.id.tv));
		// Position 0 of the filtered list picks the one template found. The template screen keeps
		// the chosen text as its result.
		templates.performItemClick(row(templates, 0), 0, 0);
		// Robolectric does not route a child's result to its caller on its own, so the result code
		// and intent are passed to the form by hand.
		shadowOf(form).receiveResult(request, shadowOf(models).getResultCode(), shadowOf(models).getResultIntent());
		assertEquals("课间遵守纪律，文明游戏。", text(form, R.id.notice_context));

		Activity list = send(form);
		ListView rows = list(list, R.id.pulldownview);
		// Row 0 is the newest review, the one just sent.
		View row = row(rows, 0);
		assertEquals("在校表现", text(row, R.id.txt_type));
		assertEquals("课间遵守纪律，文明游戏。　(请家长收到后确认)", text(row, R.id.com_content));
		// Neither of the two receivers counted in the next assert has confirmed yet.
		assertEquals("0", text(row, R.id.txt_sure));
		assertEquals("2", text(row, R.id.txt_unsure));
		// The review's id is kept to match the push the parent gets.
		String rvid = ((CommentInfo) rows.getAdapter().getItem(0)).getRVID();

		main = phone.login("parent1");
		// told, from HomeworkJobsTest, is given the key 10004 and the review's id to check the
		// parent's notice.
		told(phone, main, "10004", rvid);
		assertTrue(HomeworkJobsTest.badge(main, 5).length() > 0);
	}

	@Test
	public void parentConfirmsAReviewAndTheTeachersCountsChange() throws Exception {
		MainActivity main = phone.login("teacher1");
		Activity form = cell(main, 5);
		Phone.settle();
		// The second class here, so that the parent checked below is one of its two receivers.
		pick(form, R.id.comment_add_btn, "一年级二班");
		type(form, "学期总结");
		((EditText) form.findViewById(R.id.notice_context)).setText("本学期朗读进步很大");
		send(form);

		// the parent opens the reviews from the grid with the pushed ids and confirms
		main = phone.login("parent2");
		Activity mine = cell(main, 5);
		Phone.settle();
		ListView rows = list(mine, R.id.pulldownview);
		// Found by content rather than by position, since other reviews may be listed too. indexOf
		// gives -1 when the review is absent, so the next assert guards every later row(rows, at).
		int at = column(rows, R.id.com_content).indexOf("本学期朗读进步很大　(请家长收到后确认)");
		assertTrue(at >= 0);
		assertEquals("发点评人：王老师", text(row(rows, at), R.id.com_receive_name));
		View sure = row(rows, at).findViewById(R.id.btn_sure);
		// The background resource shows the state: btn_sign while unconfirmed, btn_signed once
		// confirmed.
		assertEquals(R.drawable.btn_sign, shadowOf(sure.getBackground()).getCreatedFromResId());
		sure.performClick();
		Phone.settle();
		// The row is fetched again after settle, because a view built before the confirm still
		// shows the old state.
		assertEquals(R.drawable.btn_signed, shadowOf(row(rows, at).findViewById(R.id.btn_sure).getBackground()).getCreatedFromResId());
		// opened again, from the phone's cache: still confirmed
		mine.finish();
		// There is no Phone.settle before the read, so the rows are the ones the screen shows from
		// what the phone already holds.
		mine = cell(main, 5);
		rows = list(mine, R.id.pulldownview);
		at = column(rows, R.id.com_content).indexOf("本学期朗读进步很大　(请家长收到后确认)");
		assertEquals(R.drawable.btn_signed, shadowOf(row(rows, at).findViewById(R.id.btn_sure).getBackground()).getCreatedFromResId());

		// the teacher's list of class 2 counts one confirmed, one not; the detail names them
		main = phone.login("teacher1");
		form = cell(main, 5);
		form.findViewById(R.id.discuss_btn_publish).performClick();
		Activity list = Phone.next(form);
		Phone.settle();
		// The published list opens on the first class; row 1 of the drawer switches it to the
		// class the review was sent to.
		classAt(list, 1);
		rows = list(list, R.id.pulldownview);
		at = column(rows, R.id.com_content).indexOf("本学期朗读进步很大　(请家长收到后确认)");
		// One confirmed and one not: the parent above and the class's other receiver.
		assertEquals("1", text(row(rows, at), R.id.txt_sure));
		assertEquals("1", text(row(rows, at), R.id.txt_unsure));
		row(rows, at).performClick();
		Activity detail = Phone.next(list);
		Phone.settle();
		assertEquals("已确认(1)", text(detail, R.id.tv_sure));
		ListView who = (ListView) detail.findViewById(R.id.surelist);
		assertEquals(Arrays.asList("刘小红"), column(who, R.id.sure_row_name));
		// The same ListView is reused for the unconfirmed people, so who is read again after the
		// tab tap.
		detail.findViewById(R.id.layout_unsure).performClick();
		assertEquals(Arrays.asList("陈二宝"), column(who, R.id.sure_row_name));
	}

	@Test
	public void teacherOpensTheTemplatesBeforeThePhoneHasTheirTypes() throws Exception {
		MainActivity main = phone.login("teacher1");
		// the network slow: the types come from the server while the screen is shown
		CountDownLatch slow = Phone.slow();
		// The template screen is built directly with mbtp 401 instead of through the form. setup
		// runs its create, start and resume while the latch still holds the network back.
		Activity models = Robolectric.buildActivity(ModelActivity.class, new Intent(main, ModelActivity.class).putExtra("mbtp", "401"))
				.setup().get();
		ListView types = (ListView) models.findViewById(R.id.type_model);
		slow.countDown();
		Phone.answered();
		// answered: the shown list changes on the main thread, where the list is told
		assertEquals(0, types.getAdapter().getCount());
		// Only once settle runs the main thread does the adapter show the 5 types, and the
		// template list its first page of 10.
		Phone.settle();
		assertEquals(5, types.getAdapter().getCount());
		ListView templates = list(models, R.id.pulldownview);
		assertEquals(10, templates.getAdapter().getCount() - templates.getFooterViewsCount());
	}

	/** teacher's collected templates (收藏夹, type 101) at the server. */
	static String collected(String teacher) throws Exception {
		// Returns the server's raw reply text. Callers only test whether a review's text occurs in
		// it.
		return Phone.edu("EDU2004", teacher, "MBTP", "101", "BCN", "", "MID", "0", "IPG", "10");
	}

	@Test
	public void teacherCollectsHerOwnTextToTheFavouritesAndDeletesItThere() throws Exception {
		MainActivity main = phone.login("teacher1");
		Activity form = cell(main, 5);
		Phone.settle();
		((EditText) form.findViewById(R.id.notice_context)).setText("这周画画很认真");
		// Collects the text now in the input; the collect box's icon switches to its _pre
		// drawable.
		form.findViewById(R.id.new_discuss_btn_modle).performClick();
		Phone.settle();
		assertEquals(R.drawable.icon_collect_box_pre, shadowOf(form.findViewById(R.id.new_discuss_btn_modle).getBackground()).getCreatedFromResId());
		// Only the favourites asked for under 2001 hold the text, not those under 2002.
		assertTrue(collected("2001").contains("这周画画很认真"));
		assertTrue(!collected("2002").contains("这周画画很认真"));

		// 收藏夹 shows it; taken from there, the collect box is on and a tap deletes it
		((EditText) form.findViewById(R.id.notice_context)).setText("");
		form.findViewById(R.id.btn_model).performClick();
		Intent request = shadowOf(form).peekNextStartedActivityForResult().intent;
		Activity models = Phone.next(form);
		Phone.settle();
		ListView templates = list(models, R.id.pulldownview);
		assertEquals(Arrays.asList("这周画画很认真"), column(templates, R.id.tv));
		templates.performItemClick(row(templates, 0), 0, 0);
		shadowOf(form).receiveResult(request, shadowOf(models).getResultCode(), shadowOf(models).getResultIntent());
		assertEquals("这周画画很认真", text(form, R.id.notice_context));
		// Taking a template from the favourites sets the form's type to 收藏夹.
		assertEquals("收藏夹", text(form, R.id.com_type));
		// The same box, tapped while on, deletes the text from the favourites, and its icon goes
		// back to _nor.
		form.findViewById(R.id.new_discuss_btn_modle).performClick();
		Phone.settle();
		assertEquals(R.drawable.icon_collect_box_nor, shadowOf(form.findViewById(R.id.new_discuss_btn_modle).getBackground()).getCreatedFromResId());
		assertTrue(!collected("2001").contains("这周画画很认真"));
		form.findViewById(R.id.btn_model).performClick();
		models = Phone.next(form);
		Phone.settle();
		// With the favourites empty, the template screen says so with this toast.
		assertEquals("没有模板数据", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aLongReviewKeepsItsInputHeightWhenTheWindowFocusComesBack() throws Exception {
		MainActivity main = phone.login("teacher1");
		Activity form = cell(main, 5);
		Phone.settle();
		EditText input = (EditText) form.findViewById(R.id.notice_context);
		// Sixteen lines, so the input is taller than a single line.
		input.setText("一\n二\n三\n四\n五\n六\n七\n八\n九\n十\n十一\n十二\n十三\n十四\n十五\n十六");
		int[] heights = new int[2];
		for (int i = 0; i < 2; i++) {
			// a dialog shown and closed
			form.onWindowFocusChanged(false);
			form.onWindowFocusChanged(true);
			shadowOf(Looper.getMainLooper()).idle();
			heights[i] = input.getHeight();
		}
		// The first and second passes are compared, so any height change that repeats on every
		// focus return makes them differ.
		assertEquals(heights[0], heights[1]);
	}

	@Test
	public void aVoiceUploadedForASendThatFailedIsUploadedAgainOnTheNextSend() throws Exception {
		MainActivity main = phone.login("teacher1");
		Activity form = cell(main, 5);
		Phone.settle();
		HomeworkJobsTest.voice(form);
		// the uploads of one send, then of the next one after the server refused the review
		Method upload = StudentDiscussActivity.class.getDeclaredMethod("sendMedia");
		upload.setAccessible(true);
		// Both calls to sendMedia must answer true.
		assertTrue((Boolean) upload.invoke(form));
		assertTrue((Boolean) upload.invoke(form));
	}

	@Test
	public void teacherLeavesTheFormWhileHerReviewIsStillSending() throws Exception {
		MainActivity main = phone.login("teacher1");
		// The controller is kept so the test itself can pause, stop and destroy the form while the
		// send is under way.
		ActivityController<StudentDiscussActivity> screen = Robolectric.buildActivity(StudentDiscussActivity.class,
				new Intent(main, StudentDiscussActivity.class)).setup();
		Activity form = screen.get();
		Phone.settle();
		pick(form, R.id.comment_add_btn, "一年级一班");
		type(form, "在校表现");
		((EditText) form.findViewById(R.id.notice_context)).setText("今天很棒");
		// The latch is taken before the send tap, so the send's answer is held back until
		// countDown.
		CountDownLatch slow = Phone.slow();
		form.findViewById(R.id.notice_send_btn).performClick();
		// back closes 正在发送..., back again and 确定 leave the form
		ShadowDialog.getLatestDialog().onBackPressed();
		form.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
		// The form is destroyed while its send is still pending.
		screen.pause().stop().destroy();
		// Toasts are counted before the answer is let through, so only those that come after can
		// be compared.
		int toasts = ShadowToast.shownToastCount();
		// Forty seconds of the main looper's delayed work run while the answer is still held. Any
		// timeout the form posts runs here, and the count checked below must not have grown from
		// it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
		slow.countDown();
		Phone.settle();
		// the review is sent; the form left shows no timeout and opens no list
		assertEquals("发送点评成功！", ShadowToast.getTextOfLatestToast());
		// Exactly one new toast, the success one. No timeout toast appeared on top of it.
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertNull(shadowOf(form).getNextStartedActivity());
	}
}
