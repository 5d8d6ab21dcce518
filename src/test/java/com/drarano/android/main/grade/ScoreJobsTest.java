package com.drarano.android.main.grade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarano.android.Phone;
import com.drarano.android.R;
import com.drarano.android.login.MainActivity;
import com.drarano.android.publicmodule.ConfirmPersonActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The score jobs, each from the app's start against the replacement server (seed sheets: stubs/seed.json). */
@RunWith(RobolectricTestRunner.class)
public class ScoreJobsTest {
	private final Phone phone = new Phone();

	@After
	public void end() {
		phone.close();
	}

	/** Taps the home grid's score cell (学生成绩 / 孩子成绩); the score screen, its first load done. */
	static Activity scores(MainActivity main) throws Exception {
		GridView grid = (GridView) Phone.tab(main, R.id.homepage_tab_btn, "homepage").findViewById(R.id.main_center_gridview);
		grid.performItemClick(null, 4, 4);
		Activity a = Phone.next(main);
		Phone.settle();
		return a;
	}

	/** The row of a list showing that title, as the list's adapter draws it. */
	static View row(ListView list, String title, int titleId) {
		Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View v = adapter.getView(i, null, list);
			if (title.equals(text(v, titleId))) return v;
		}
		return null;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static boolean shown(View v, int id) {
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
		ListView classes = (ListView) sheets.findViewById(R.id.class_and_grade_list);
		classes.getAdapter().getView(1, null, classes).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Phone.settle();
		assertEquals(null, row(list, "期中考试", R.id.score_lst_title));
		assertTrue(shown(row(list, "第二次月考", R.id.score_lst_title), R.id.score_lst_send_lay));
		assertEquals("2", text(row(list, "第一次月考", R.id.score_lst_title), R.id.score_lst_no_confirm));
	}

	/** A horizontal row of cells: their texts, comma-joined. */
	static String cells(View row) {
		android.widget.LinearLayout lay = (android.widget.LinearLayout) row;
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < lay.getChildCount(); i++) {
			b.append(i > 0 ? "," : "").append(((TextView) lay.getChildAt(i)).getText());
		}
		return b.toString();
	}

	/** Opens a menu entry of the detail's option menu; the screen it starts. */
	static Activity menu(Activity detail, int entry) throws Exception {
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
		row(list, "期中考试", R.id.score_lst_title).findViewById(R.id.score_lst_item_lay).performClick();
		Activity detail = Phone.next(sheets);
		Phone.settle();
		assertEquals("期中考试", text(detail, R.id.sco_inf_title));
		assertEquals("姓名,语文,数学,英语,总分,排名", cells(detail.findViewById(R.id.sco_inf_lst_head)));
		assertEquals("平均分,89.5,89.5,93,225.5,", cells(detail.findViewById(R.id.sco_inf_lst_aver)));
		ListView table = (ListView) detail.findViewById(R.id.sco_inf_lsv);
		assertEquals("张小明,88,92,缺,180,2", cells(table.getAdapter().getView(0, null, table)));
		assertEquals("陈大宝,91,87,93,271,1", cells(table.getAdapter().getView(1, null, table)));

		Activity analysis = menu(detail, R.id.sco_inf_me_als_lay);
		assertTrue(analysis instanceof ScoreAnalysisTActivity);
		assertEquals(3, ((ViewGroup) analysis.findViewById(R.id.sco_als_t_title_lay)).getChildCount());
		assertEquals(1, ((ViewGroup) analysis.findViewById(R.id.sco_als_t_pie_lay)).getChildCount());

		// 期中考试 asked for no confirmation; 第一次月考 did, of both parents of class 1
		Activity confirm = menu(detail, R.id.sco_inf_me_confirm_lay);
		assertTrue(confirm instanceof ConfirmPersonActivity);
		detail.finish();
		row(list, "第一次月考", R.id.score_lst_title).findViewById(R.id.score_lst_item_lay).performClick();
		detail = Phone.next(sheets);
		Phone.settle();
		confirm = menu(detail, R.id.sco_inf_me_confirm_lay);
		confirm.findViewById(R.id.conf_ps_no_conf).performClick();
		ViewGroup people = (ViewGroup) confirm.findViewById(R.id.conf_ps_lst_lay);
		assertEquals(2, people.getChildCount());
		assertEquals("张爸爸", text(people.getChildAt(0), R.id.notice_ps_lst_item_name));

		Activity send = menu(detail, R.id.sco_inf_me_send_lay);
		assertTrue(send instanceof SendScoreActivity);
		assertEquals("第一次月考", text(send, R.id.score_send_score_name));
		assertEquals("一年级一班", text(send, R.id.score_send_class_name));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
