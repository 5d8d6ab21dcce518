/*
 * Drives the score screens from login against the replacement server: the teacher's sheet list per
 * class, a sheet's table and option menu, publishing, the parent's list with confirming, both
 * analyses and the band settings. Rows are always found by asking a list's adapter for fresh views
 * and matching a title, so each read shows the data as it is at that moment. A result from a
 * finished child screen is handed to its caller with deliver, since Robolectric does not do that
 * by itself. ScoreRulesTest imports the static helpers here (scores, row, pickClass, text, shown,
 * cells, deliver, bands, analysis) and uses them in the same way.
 */
package com.drarano.android.main.grade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarano.android.Phone;
import com.drarano.android.R;
import com.drarano.android.login.MainActivity;
import com.drarano.android.publicmodule.ConfirmPersonActivity;
import com.drarano.data.DataCache;
import com.drarano.model.ScoreInfoP;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** The score jobs, each from the app's start against the replacement server (seed sheets: stubs/seed.json). */
@RunWith(RobolectricTestRunner.class)
public class ScoreJobsTest {
	/**
	 * A new instance per test gives each test its own Phone, closed by end.
	 */
	private final Phone phone = new Phone();

	@After
	public void end() {
		phone.close();
	}

	/** Taps the home grid's score cell (学生成绩 / 孩子成绩); the score screen, its first load done. */
	static Activity scores(MainActivity main) throws Exception {
		// Cell 4 leads to the score screen for both teachers and parents. Which screen opens
		// depends on who logged in: a teacher gets ScoreTeacherActivity.
		Activity a = Phone.cell(main, 4);
		Phone.settle();
		return a;
	}

	/** The row of a list showing that title, as the list's adapter draws it. */
	static View row(ListView list, String title, int titleId) {
		// Scans from the top and returns the first row whose title matches. It returns null when
		// none does, which the tests use to check that a sheet is absent. Each call builds new
		// views, so callers call row again after anything changes.
		Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View v = adapter.getView(i, null, list);
			if (title.equals(text(v, titleId))) return v;
		}
		return null;
	}

	/** Picks a class in the teacher's drawer; its sheets loaded. */
	static void pickClass(Activity sheets, int index) throws Exception {
		// The same drawer handling as in the review tests; index 0 is the first class.
		ListView classes = (ListView) sheets.findViewById(R.id.class_and_grade_list);
		classes.getAdapter().getView(index, null, classes).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Phone.settle();
	}

	/**
	 * There are two overloads, one for a View and one for an Activity, because an Activity is not
	 * a View. Both cast, so the id must name a TextView.
	 */
	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static boolean shown(View v, int id) {
		// Only VISIBLE counts; INVISIBLE and GONE both give false.
		return v.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void teacherSeesTheSheetsOfEachClass() throws Exception {
		Activity sheets = scores(phone.login("teacher1"));
		assertTrue(sheets instanceof ScoreTeacherActivity);
		ListView list = (ListView) sheets.findViewById(R.id.score_lsv);
		View fresh = row(list, "第二次月考", R.id.score_lst_title);
		assertTrue(shown(fresh, R.id.score_lst_send_lay) && shown(fresh, R.id.score_lst_mark));
		assertFalse(shown(fresh, R.id.score_lst_conf_lay));
		assertEquals("2026-11-20", text(fresh, R.id.score_lst_time));
		View sent = row(list, "第一次月考", R.id.score_lst_title);
		assertFalse(shown(sent, R.id.score_lst_send_lay));
		assertEquals("0", text(sent, R.id.score_lst_confirm));
		assertEquals("2", text(sent, R.id.score_lst_no_confirm));

		// the drawer switches to class 2
		pickClass(sheets, 1);
		assertEquals(null, row(list, "期中考试", R.id.score_lst_title));
		assertTrue(shown(row(list, "第二次月考", R.id.score_lst_title), R.id.score_lst_send_lay));
		assertEquals("2", text(row(list, "第一次月考", R.id.score_lst_title), R.id.score_lst_no_confirm));
		// and back to class 1, from what was loaded
		pickClass(sheets, 0);
		assertTrue(shown(row(list, "期中考试", R.id.score_lst_title), R.id.score_lst_conf_lay));
	}

	/** A horizontal row of cells: their texts, comma-joined. */
	static String cells(View row) {
		// The row must be a LinearLayout whose children are all TextViews, or the casts throw. An
		// empty cell still gets its place, as in "...,225.5," where the rank cell is blank.
		android.widget.LinearLayout lay = (android.widget.LinearLayout) row;
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < lay.getChildCount(); i++) {
			b.append(i > 0 ? "," : "").append(((TextView) lay.getChildAt(i)).getText());
		}
		return b.toString();
	}

	/** Opens a menu entry of the detail's option menu; the screen it starts. */
	static Activity menu(Activity detail, int entry) throws Exception {
		// The tap opens a popup, which is found as the latest popup window the application shadow
		// knows of. The popup must be showing before its entry is tapped.
		detail.findViewById(R.id.sco_inf_option).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(entry).performClick();
		Activity a = Phone.next(detail);
		Phone.settle();
		return a;
	}

	@Test
	public void teacherOpensASheetsTableAndItsMenu() throws Exception {
		Activity sheets = scores(phone.login("teacher1"));
		ListView list = (ListView) sheets.findViewById(R.id.score_lsv);
		// The tap goes to the item layout inside the row, since that layout, not the row, opens
		// the detail.
		row(list, "期中考试", R.id.score_lst_title).findViewById(R.id.score_lst_item_lay).performClick();
		Activity detail = Phone.next(sheets);
		Phone.settle();
		assertEquals("期中考试", text(detail, R.id.sco_inf_title));
		assertEquals("姓名,语文,数学,英语,总分,排名", cells(detail.findViewById(R.id.sco_inf_lst_head)));
		// Averages over the two children: 语文 (88+91)/2 = 89.5 and 数学 (92+87)/2 = 89.5. 英语 is 93,
		// because the absent mark is left out of the average. The total average is (180+271)/2 =
		// 225.5, and rank has no average.
		assertEquals("平均分,89.5,89.5,93,225.5,", cells(detail.findViewById(R.id.sco_inf_lst_aver)));
		ListView table = (ListView) detail.findViewById(R.id.sco_inf_lsv);
		assertEquals("张小明,88,92,缺,180,2", cells(table.getAdapter().getView(0, null, table)));
		// 271 is above 180, so it ranks 1.
		assertEquals("陈大宝,91,87,93,271,1", cells(table.getAdapter().getView(1, null, table)));

		Activity analysis = menu(detail, R.id.sco_inf_me_als_lay);
		assertTrue(analysis instanceof ScoreAnalysisTActivity);
		// One tab per subject, three in all, and a single pie.
		assertEquals(3, ((ViewGroup) analysis.findViewById(R.id.sco_als_t_title_lay)).getChildCount());
		assertEquals(1, ((ViewGroup) analysis.findViewById(R.id.sco_als_t_pie_lay)).getChildCount());

		// 期中考试 asked for no confirmation; 第一次月考 did, of both parents of class 1
		Activity confirm = menu(detail, R.id.sco_inf_me_confirm_lay);
		assertTrue(confirm instanceof ConfirmPersonActivity);
		// The first detail is finished so that Phone.next(sheets) picks up the detail opened next.
		detail.finish();
		row(list, "第一次月考", R.id.score_lst_title).findViewById(R.id.score_lst_item_lay).performClick();
		detail = Phone.next(sheets);
		Phone.settle();
		confirm = menu(detail, R.id.sco_inf_me_confirm_lay);
		// The unconfirmed tab lists both receivers of the sheet.
		confirm.findViewById(R.id.conf_ps_no_conf).performClick();
		ViewGroup people = (ViewGroup) confirm.findViewById(R.id.conf_ps_lst_lay);
		assertEquals(2, people.getChildCount());
		assertEquals("张爸爸", text(people.getChildAt(0), R.id.notice_ps_lst_item_name));

		Activity send = menu(detail, R.id.sco_inf_me_send_lay);
		assertTrue(send instanceof SendScoreActivity);
		assertEquals("第一次月考", text(send, R.id.score_send_score_name));
		// With no children picked, the receiver field names the class.
		assertEquals("一年级一班", text(send, R.id.score_send_class_name));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Gives parent the result child finished with, as the system would. */
	static void deliver(Activity parent, Activity child) {
		// The child must already be finishing, otherwise it has no result to give.
		assertTrue(child.isFinishing());
		// The child's own start intent is passed as the request, from which receiveResult finds
		// the request code the parent used.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	@Test
	public void teacherPublishesToPickedChildrenAndTheParentIsTold() throws Exception {
		Activity sheets = scores(phone.login("teacher1"));
		ListView list = (ListView) sheets.findViewById(R.id.score_lsv);
		row(list, "第二次月考", R.id.score_lst_title).findViewById(R.id.score_lst_send_lay).performClick();
		Activity send = Phone.next(sheets);
		// Opens the picker of the class's children, two in all.
		send.findViewById(R.id.score_send_edit_lay).performClick();
		Activity pick = Phone.next(send);
		ViewGroup people = (ViewGroup) pick.findViewById(R.id.notice_ps_lst_lay);
		assertEquals(2, people.getChildCount());
		// Only the child with the matching name is checked, so the sheet goes to one family only.
		for (int i = 0; i < people.getChildCount(); i++) {
			if (text(people.getChildAt(i), R.id.send_score_edit_item_name).equals("张小明")) {
				((CheckBox) people.getChildAt(i).findViewById(R.id.send_score_edit_item_check)).setChecked(true);
			}
		}
		pick.findViewById(R.id.notice_ps_lst_finish).performClick();
		deliver(send, pick);
		// After picking, the receiver field shows the picked child's parent instead of the class.
		assertEquals("张爸爸", text(send, R.id.score_send_class_name));
		((CheckBox) send.findViewById(R.id.score_send_confirm)).setChecked(true);
		((CheckBox) send.findViewById(R.id.score_send_rank)).setChecked(true);
		((CheckBox) send.findViewById(R.id.score_send_total)).setChecked(true);
		// Clears earlier toasts so the latest one read after the send comes from this send.
		ShadowToast.reset();
		send.findViewById(R.id.score_send_btn).performClick();
		Phone.settle();
		assertEquals(send.getString(R.string.send_score_success), ShadowToast.getTextOfLatestToast());
		// The send screen finishes on success; once its result is delivered, the sheet row shows
		// the confirm counts instead of the send button.
		deliver(sheets, send);
		View sent = row(list, "第二次月考", R.id.score_lst_title);
		assertFalse(shown(sent, R.id.score_lst_send_lay));
		assertTrue(shown(sent, R.id.score_lst_conf_lay));

		// parent1 gets the notice and the sheet with total and rank; the other parent of the class gets nothing
		MainActivity main = phone.login("parent1");
		// Waits until the phone's cache holds something under key 10006, the same value the notice
		// test passes as notifierType.
		phone.waitFor("score notice", new Callable<Boolean>() {
			public Boolean call() {
				return DataCache.getCache(phone.app, "10006").length() > 0;
			}
		});
		View mine = row((ListView) scores(main).findViewById(R.id.sco_p_lsv), "第二次月考", R.id.sco_lst_type_p);
		// 93+90+86 = 269. Total and rank appear because those boxes were checked.
		assertEquals("语文：93 数学：90 英语：86 总分：269 排名：2", text(mine, R.id.sco_lst_sco_p));
		assertTrue(shown(mine, R.id.sco_lst_sign_p));
		main = phone.login("teacher2");
		// The counts are read here after logging in with teacher2.
		View counts = row((ListView) scores(main).findViewById(R.id.score_lsv), "第二次月考", R.id.score_lst_title);
		assertEquals("0", text(counts, R.id.score_lst_confirm));
		// One receiver and none confirmed, since only one child was picked.
		assertEquals("1", text(counts, R.id.score_lst_no_confirm));
	}

	@Test
	public void parentSeesTheChildsSheetsAlsoFromTheNotice() throws Exception {
		MainActivity main = phone.login("parent2");
		View sheet = row((ListView) scores(main).findViewById(R.id.sco_p_lsv), "第一次月考", R.id.sco_lst_type_p);
		assertEquals("刘小红", text(sheet, R.id.sco_lst_name_p));
		assertEquals("2026-09-28", text(sheet, R.id.sco_lst_time_p));
		// 95+89+90 = 274.
		assertEquals("语文：95 数学：89 英语：90 总分：274 排名：1", text(sheet, R.id.sco_lst_sco_p));
		assertTrue(shown(sheet, R.id.sco_lst_sign_p));

		// a tap on the score notice brings MainActivity back with its type
		ReflectionHelpers.callInstanceMethod(main, "onNewIntent",
				ReflectionHelpers.ClassParameter.from(Intent.class, new Intent(main, MainActivity.class).putExtra("notifierType", 10006)));
		Activity list = Phone.next(main);
		Phone.settle();
		assertTrue(list instanceof ScoreParentActivity);
		assertEquals("刘小红", text(row((ListView) list.findViewById(R.id.sco_p_lsv), "第一次月考", R.id.sco_lst_type_p), R.id.sco_lst_name_p));
	}

	@Test
	public void parentConfirmsFromTheListAndFromTheDetail() throws Exception {
		Activity mine = scores(phone.login("parent1"));
		ListView list = (ListView) mine.findViewById(R.id.sco_p_lsv);
		ShadowToast.reset();
		// The sign button in the row confirms without opening the sheet.
		row(list, "语文周测一", R.id.sco_lst_type_p).findViewById(R.id.sco_lst_sign_p).performClick();
		Phone.settle();
		assertEquals(mine.getString(R.string.send_confirm_success), ShadowToast.getTextOfLatestToast());

		row(list, "语文周测二", R.id.sco_lst_type_p).findViewById(R.id.sco_lst_item_lay_p).performClick();
		Activity detail = Phone.next(mine);
		// The detail lists only the sheet's one subject.
		assertEquals("语文周测二:\n语文: 91", text(detail, R.id.sco_inf_sco_p));
		ShadowToast.reset();
		detail.findViewById(R.id.sco_inf_sign_p).performClick();
		Phone.settle();
		assertEquals(mine.getString(R.string.send_confirm_success), ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.sco_inf_back_p).performClick();
		// Back finishes the detail, and its delivered result updates the list item's SIGN to "1".
		deliver(mine, detail);
		assertEquals("1", ((ScoreInfoP) list.getAdapter().getItem(indexOf(list, "语文周测二"))).getSIGN());

		// the teacher's counts: parent1 confirmed, parent3 not yet
		Activity sheets = scores(phone.login("teacher1"));
		for (String title : new String[] { "语文周测一", "语文周测二" }) {
			View sheet = row((ListView) sheets.findViewById(R.id.score_lsv), title, R.id.score_lst_title);
			// The title is given as the assert message so a failure names the sheet.
			assertEquals(title, "1", text(sheet, R.id.score_lst_confirm));
			assertEquals(title, "1", text(sheet, R.id.score_lst_no_confirm));
		}
	}

	/**
	 * Returns the first position whose SRNM equals the name, or -1 if there is none.
	 */
	static int indexOf(ListView list, String srnm) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((ScoreInfoP) list.getAdapter().getItem(i)).getSRNM().equals(srnm)) return i;
		}
		return -1;
	}

	@Test
	public void parentAnalysesTheSheets() throws Exception {
		Activity mine = scores(phone.login("parent1"));
		mine.findViewById(R.id.sco_p_analysis).performClick();
		Activity analysis = Phone.next(mine);
		Phone.settle();
		assertEquals("考试名称,总分,排名,语文,数学,英语", cells(analysis.findViewById(R.id.sco_als_p_head)));
		ListView table = (ListView) analysis.findViewById(R.id.sco_als_p_lsv);
		Map<String, String> rows = new HashMap<String, String>();
		for (int i = 0; i < table.getAdapter().getCount(); i++) {
			// The cells are read from the item layout inside each row, not from the row itself.
			String row = cells(table.getAdapter().getView(i, null, table).findViewById(R.id.score_inf_item_lay));
			// Rows are keyed by their first cell, the exam name; a later row with the same name
			// replaces an earlier one.
			rows.put(row.substring(0, row.indexOf(',')), row);
		}
		// 90+85+88 = 263.
		assertEquals("第一次月考,263,1,90,85,88", rows.get("第一次月考"));
		// no rank sent, and the absent mark
		assertEquals("期中考试,180,,88,92,缺", rows.get("期中考试"));
		// a sheet that can't be analysed is left out
		assertFalse(rows.containsKey("单元测验"));

		ViewGroup chart = (ViewGroup) analysis.findViewById(R.id.sco_als_p_chart_lay);
		// The total chart is on by default.
		assertTrue(((CheckBox) analysis.findViewById(R.id.sco_als_p_total)).isChecked());
		assertEquals(1, chart.getChildCount());
		((CheckBox) analysis.findViewById(R.id.sco_als_p_single)).setChecked(true);
		// Checking single turns total off; the chart area still holds one chart.
		assertFalse(((CheckBox) analysis.findViewById(R.id.sco_als_p_total)).isChecked());
		assertEquals(1, chart.getChildCount());
	}

	/** The band table of the grade-band analysis: grade, count, share of each band. */
	static String bands(Activity analysis) {
		// Each row comes out as grade,count,share, and rows are joined by spaces.
		ListView list = (ListView) analysis.findViewById(R.id.sco_als_t_lsv);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			b.append(i > 0 ? " " : "").append(text(v, R.id.sco_als_t_grade)).append(',').append(text(v, R.id.sco_als_t_amount)).append(',')
					.append(text(v, R.id.sco_als_t_scale));
		}
		return b.toString();
	}

	/** Opens the grade-band analysis from a sheet's analysis cell, on the subject tab given. */
	static Activity analysis(Activity sheets, String title, int tab) throws Exception {
		// The analysis opens from the sheet row's analysis cell, and the tab is picked only after
		// the screen has loaded.
		row((ListView) sheets.findViewById(R.id.score_lsv), title, R.id.score_lst_title).findViewById(R.id.score_lst_als_lay).performClick();
		Activity a = Phone.next(sheets);
		Phone.settle();
		((ViewGroup) a.findViewById(R.id.sco_als_t_title_lay)).getChildAt(tab).performClick();
		return a;
	}

	@Test
	public void teacherAnalysesASubjectByGradeBands() throws Exception {
		Activity sheets = scores(phone.login("teacher1"));
		ShadowToast.reset();
		// A sheet of this kind is refused with a toast.
		row((ListView) sheets.findViewById(R.id.score_lsv), "单元测验", R.id.score_lst_title).findViewById(R.id.score_lst_als_lay).performClick();
		assertEquals(sheets.getString(R.string.grade_type_not_analyze), ShadowToast.getTextOfLatestToast());
		// No screen is started for a refused sheet.
		assertEquals(null, shadowOf(sheets).peekNextStartedActivity());

		// 第一次月考, 语文: 90 and 80 (a band holds its min; only the first holds its max)
		Activity analysis = analysis(sheets, "第一次月考", 0);
		// Two children, so one in a band is 1/2 = 50.00%. An empty band shows "0.0%", a different
		// format from a non-zero share.
		assertEquals("A,1,50.00% B,1,50.00% C,0,0.0% D,0,0.0% E,0,0.0%", bands(analysis));
		assertEquals(1, ((ViewGroup) analysis.findViewById(R.id.sco_als_t_pie_lay)).getChildCount());
		// The legend has one entry for each of the five bands.
		assertEquals(5, ((ViewGroup) analysis.findViewById(R.id.sco_als_t_pie_type)).getChildCount());
		// 英语: 88 and 81
		((ViewGroup) analysis.findViewById(R.id.sco_als_t_title_lay)).getChildAt(2).performClick();
		assertEquals("A,0,0.0% B,2,100.00% C,0,0.0% D,0,0.0% E,0,0.0%", bands(analysis));
	}

	/** Types a band row of the settings. */
	static void band(View row, String grade, String min, String max) {
		((EditText) row.findViewById(R.id.sco_als_t_set_grade)).setText(grade);
		((EditText) row.findViewById(R.id.sco_als_t_set_min)).setText(min);
		((EditText) row.findViewById(R.id.sco_als_t_set_max)).setText(max);
	}

	@Test
	public void teacherSetsTheBandsOfASubject() throws Exception {
		Activity sheets = scores(phone.login("teacher1"));
		// Opens the band settings, with one tab per subject.
		sheets.findViewById(R.id.score_setting).performClick();
		Activity set = Phone.next(sheets);
		Phone.settle();
		ViewGroup tabs = (ViewGroup) set.findViewById(R.id.sco_als_t_set_subject_lay);
		assertEquals(3, tabs.getChildCount());
		assertEquals("数学", text(tabs.getChildAt(1), R.id.notice_list_class_item_name));
		tabs.getChildAt(1).performClick();
		ViewGroup bands = (ViewGroup) set.findViewById(R.id.sco_als_t_set_grade_lay);
		assertEquals(5, bands.getChildCount());
		// The first band's min field cannot be edited.
		assertFalse(bands.getChildAt(0).findViewById(R.id.sco_als_t_set_min).isEnabled());

		// a blank max is refused and the subject opened again shows every band
		set.findViewById(R.id.sco_als_t_set_edit).performClick();
		((EditText) bands.getChildAt(1).findViewById(R.id.sco_als_t_set_max)).setText("");
		ShadowToast.reset();
		// A save with a blank max is refused with this toast.
		set.findViewById(R.id.sco_als_t_set_save).performClick();
		assertEquals(set.getString(R.string.max_value_should_not_empty), ShadowToast.getTextOfLatestToast());
		tabs.getChildAt(1).performClick();
		// Opening the subject again still shows all five bands, so the refused save removed none.
		assertEquals(5, bands.getChildCount());

		set.findViewById(R.id.sco_als_t_set_edit).performClick();
		band(bands.getChildAt(0), "优", "90", "100");
		band(bands.getChildAt(1), "良", "80", "90");
		// six rows at most
		set.findViewById(R.id.sco_als_t_set_add).performClick();
		// The added row makes six.
		assertEquals(6, bands.getChildCount());
		ShadowToast.reset();
		set.findViewById(R.id.sco_als_t_set_add).performClick();
		assertEquals(set.getString(R.string.grade_set_reach_the_max), ShadowToast.getTextOfLatestToast());
		assertEquals(6, bands.getChildCount());
		// Rows are deleted from index 4 down to 2, so each deletion leaves the indexes of the rows
		// still to go unchanged. That leaves the first two rows and the added one, now at index 2.
		for (int i = 4; i >= 2; i--) {
			bands.getChildAt(i).findViewById(R.id.sco_als_t_set_del).performClick();
		}
		band(bands.getChildAt(2), "合格", "0", "80");
		set.findViewById(R.id.sco_als_t_set_save).performClick();
		// After saving, three bands remain and the edit button shows again.
		assertEquals(3, bands.getChildCount());
		assertTrue(shown(set.findViewById(android.R.id.content), R.id.sco_als_t_set_edit));

		// the analysis counts by them (kept in the order of their names): 数学 of 第一次月考 is 85 and 95
		set.finish();
		Activity analysis = analysis(sheets, "第一次月考", 1);
		// 95 falls in 优 (90 to 100) and 85 in 良 (80 to 90), so 合格 counts none.
		assertEquals("优,1,50.00% 合格,0,0.0% 良,1,50.00%", bands(analysis));
	}
}
