/*
 * Checks the rules the score screens rest on: counting in bands when a child is absent, equal
 * totals sharing a rank, what the publish flags change, and the two ways a publish is refused. It
 * reuses the static helpers of ScoreJobsTest and adds publish, which sends a sheet to the whole
 * class with the four boxes given. Each test logs in, works the screens against the replacement
 * server, and reads the results back the same way the score job tests do.
 */
package com.drarano.android.main.grade;

import static com.drarano.android.main.grade.ScoreJobsTest.analysis;
import static com.drarano.android.main.grade.ScoreJobsTest.bands;
import static com.drarano.android.main.grade.ScoreJobsTest.cells;
import static com.drarano.android.main.grade.ScoreJobsTest.deliver;
import static com.drarano.android.main.grade.ScoreJobsTest.pickClass;
import static com.drarano.android.main.grade.ScoreJobsTest.row;
import static com.drarano.android.main.grade.ScoreJobsTest.scores;
import static com.drarano.android.main.grade.ScoreJobsTest.shown;
import static com.drarano.android.main.grade.ScoreJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.drarano.android.Phone;
import com.drarano.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The rules the score jobs rest on: band counting, rank and total, the publish flags and answers, the absent mark. */
@RunWith(RobolectricTestRunner.class)
public class ScoreRulesTest {
	/**
	 * Each test gets its own Phone, closed by end.
	 */
	private final Phone phone = new Phone();

	@After
	public void end() {
		phone.close();
	}

	@Test
	public void anAbsentChildIsMarkedAndCountedInNoBand() throws Exception {
		// One child is absent and one has 93. That child's band shows 1 of 2 = 50.00%, so shares
		// are counted over the whole class, the absent child included.
		Activity sheets = scores(phone.login("teacher1"));
		// 期中考试, 英语: 张小明 absent, 陈大宝 93
		assertEquals("A,1,50.00% B,0,0.0% C,0,0.0% D,0,0.0% E,0,0.0%", bands(analysis(sheets, "期中考试", 2)));
	}

	/** Publishes a sheet of the teacher's list to the whole class with the boxes given (confirm, rank, total, SMS); the send screen. */
	static Activity publish(Activity sheets, String title, boolean... boxes) throws Exception {
		// The send cell of the row opens the send screen with the whole class as receivers.
		row((ListView) sheets.findViewById(R.id.score_lsv), title, R.id.score_lst_title).findViewById(R.id.score_lst_send_lay).performClick();
		Activity send = Phone.next(sheets);
		// boxes must hold at least four values, in the same order as these ids: confirm, rank,
		// total, message.
		int[] ids = { R.id.score_send_confirm, R.id.score_send_rank, R.id.score_send_total, R.id.score_send_message };
		for (int i = 0; i < ids.length; i++) {
			((CheckBox) send.findViewById(ids[i])).setChecked(boxes[i]);
		}
		// Clears earlier toasts so the caller reads this send's answer.
		ShadowToast.reset();
		send.findViewById(R.id.score_send_btn).performClick();
		// The send screen is returned whether the send succeeded or not, so callers can check
		// isFinishing.
		Phone.settle();
		return send;
	}

	@Test
	public void publishFlagsDecideWhatParentsGetAndEqualTotalsShareARank() throws Exception {
		Activity sheets = scores(phone.login("teacher1"));
		// Only the SMS box is checked.
		Activity send = publish(sheets, "期末模拟", false, false, false, true);
		assertEquals(send.getString(R.string.send_score_success), ShadowToast.getTextOfLatestToast());
		deliver(sheets, send);
		View sent = row((ListView) sheets.findViewById(R.id.score_lsv), "期末模拟", R.id.score_lst_title);
		assertEquals("0", text(sent, R.id.score_lst_confirm));
		// No confirmation was asked for, so neither count grows.
		assertEquals("0", text(sent, R.id.score_lst_no_confirm));
		// The stub server writes each SMS it would send to this file in the temp directory, read
		// here as UTF-8.
		String sms = new String(Files.readAllBytes(new File(System.getProperty("java.io.tmpdir"), "stubserver-sms.txt").toPath()), "UTF-8");
		assertTrue(sms.contains("SMS to 13900000001: 【实验小学】张小明的期末模拟成绩：语文：90 数学：94 英语：91\n"));
		assertTrue(sms.contains("SMS to 13900000003: 【实验小学】陈大宝的期末模拟成绩：语文：89 数学：91 英语：95\n"));

		// both totals are 275: both rank first
		sent.findViewById(R.id.score_lst_item_lay).performClick();
		Activity detail = Phone.next(sheets);
		Phone.settle();
		ListView table = (ListView) detail.findViewById(R.id.sco_inf_lsv);
		assertEquals("张小明,90,94,91,275,1", cells(table.getAdapter().getView(0, null, table)));
		assertEquals("陈大宝,89,91,95,275,1", cells(table.getAdapter().getView(1, null, table)));

		// no total, no rank, no confirmation for the parent
		Activity mine = scores(phone.login("parent1"));
		View sheet = row((ListView) mine.findViewById(R.id.sco_p_lsv), "期末模拟", R.id.sco_lst_type_p);
		assertEquals("语文：90 数学：94 英语：91", text(sheet, R.id.sco_lst_sco_p));
		assertFalse(shown(sheet, R.id.sco_lst_sign_p));
	}

	@Test
	public void aSheetWithoutScoresOrSmsBeyondTheBalanceIsNotSent() throws Exception {
		Activity sheets = scores(phone.login("teacher1"));
		// A sheet with no scores is refused with a toast, and the send screen stays open.
		Activity send = publish(sheets, "补考成绩", false, false, false, false);
		assertEquals(send.getString(R.string.score_empty_send_fail), ShadowToast.getTextOfLatestToast());
		assertFalse(send.isFinishing());

		// class 2 has no SMS left
		pickClass(sheets, 1);
		assertEquals(null, row((ListView) sheets.findViewById(R.id.score_lsv), "期中考试", R.id.score_lst_title));
		// With the SMS box checked, the refusal comes in a dialog rather than a toast.
		send = publish(sheets, "第二次月考", true, true, true, true);
		assertEquals("短信余额不足，请充值！", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.confirm_content)).getText().toString());
		assertFalse(send.isFinishing());
		// A fresh login and score screen show the sheet still unsent, with its send cell still
		// shown.
		Activity again = scores(phone.login("teacher1"));
		pickClass(again, 1);
		assertTrue(shown(row((ListView) again.findViewById(R.id.score_lsv), "第二次月考", R.id.score_lst_title), R.id.score_lst_send_lay));
	}
}
