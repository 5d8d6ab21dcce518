package com.drarano.android.setting;

import static com.drarano.android.setting.MyJobsTest.date;
import static com.drarano.android.setting.MyJobsTest.fetch;
import static com.drarano.android.setting.MyJobsTest.my;
import static com.drarano.android.setting.MyJobsTest.tap;
import static com.drarano.android.setting.MyJobsTest.text;
import static com.drarano.android.setting.MyJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.drarano.android.Phone;
import com.drarano.android.R;
import com.drarano.android.login.MainActivity;
import com.drarano.util.AllUtill;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** The rules the 我的 jobs rest on: the input checks of the screens, and what the server computes and refuses. */
@RunWith(RobolectricTestRunner.class)
public class SettingRulesTest {
	private final Phone phone = new Phone();

	@After
	public void end() {
		phone.close();
	}

	private static String click(Activity a, int id) throws Exception {
		ShadowToast.reset();
		a.findViewById(id).performClick();
		Phone.settle();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void screensRefuseBadInput() throws Exception {
		MainActivity main = phone.login("parent1");
		// my info: phone, e-mail, a birthday in the future
		Activity info = tap(my(main), R.id.my_layout_info);
		type(info, R.id.user_info_edit_phone, "1391234");
		assertEquals("请输入正确的手机号码！", click(info, R.id.user_info_save));
		type(info, R.id.user_info_edit_phone, "13900000001");
		type(info, R.id.user_info_edit_email, "zhang.example.com");
		assertEquals("请输入正确的E-mail！", click(info, R.id.user_info_save));
		String birthday = text(info, R.id.user_info_tv_brith);
		date(info, R.id.user_info_tv_brith, Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 1);
		assertEquals("不能设置大于当前时间！", ShadowToast.getTextOfLatestToast());
		assertEquals(birthday, text(info, R.id.user_info_tv_brith));

		// change password: the old one is checked by the server, the rest on the screen
		Activity change = tap(tap(my(main), R.id.my_layout_set), R.id.set_changepassword);
		String[][] cases = { { "654321", "abcdef", "abcdef", "原密码错误！" }, { "123456", "abc12", "abc12", "新密码不能少于6个字符" },
				{ "123456", "abcdef", "abcdeg", "确认密码错误，请重新输入" }, { "123456", "123456", "123456", "新密码和原密码不能一样" } };
		for (String[] c : cases) {
			type(change, R.id.setting_old_password, c[0]);
			type(change, R.id.setting_new_password, c[1]);
			type(change, R.id.setting_new_sure_password, c[2]);
			assertEquals(c[3], click(change, R.id.setting_btn_sure));
		}

		// feedback: nothing to send without text, 120 characters at most
		Activity send = tap(tap(my(main), R.id.my_layout_set), R.id.set_feedback);
		send = tap(send, R.id.setting_feedback_btn_edit);
		EditText box = (EditText) send.findViewById(R.id.feedback_edit_content);
		box.setText("   ");
		assertFalse(send.findViewById(R.id.feedback_btn_send).isEnabled());
		box.setText("");
		for (int i = 0; i < 121; i++) {
			box.append(String.valueOf((char) ('一' + i)));
		}
		assertEquals(120, box.getText().length());
		assertEquals("0", text(send, R.id.feedback_tv_num));
		assertTrue(send.findViewById(R.id.feedback_btn_send).isEnabled());
	}

	@Test
	public void serverKeepsOrdersUnpaidChecksNamesAndPasswordsAndServesEachCallerHisClasses() throws Exception {
		// an order recorded stays unpaid: nothing here pays it
		assertEquals("{\"RET\":\"0\"}", Phone.edu("EDU10007", "3003", "BID", "2", "MONEY", "50", "TIME", "20261201080000", "ORDERID", "20261201080000", "PAYWAY", "0"));
		assertEquals("{\"RET\":\"1\",\"MSG\":\"\"}", Phone.edu("EDU10009", "3003", "ORDERID", "20261201080000", "TIME", "20261201080000"));
		assertEquals("{\"RET\":\"1\",\"MSG\":\"订单不存在！\"}", Phone.edu("EDU10009", "3004", "ORDERID", "20261201080000", "TIME", "20261201080000"));
		assertEquals("{\"RET\":\"1\"}", Phone.edu("EDU10007", "3003", "BID", "99", "MONEY", "1", "TIME", "20261201080000", "ORDERID", "1", "PAYWAY", "0"));
		// a login name is free unless another login has it; a taken one is not saved
		assertEquals("{\"RET\":\"1\"}", Phone.edu("EDU10014", "3001", "LONA", "teacher2"));
		assertEquals("{\"RET\":\"0\"}", Phone.edu("EDU10014", "3001", "LONA", "parent1"));
		assertEquals("{\"RET\":\"0\"}", Phone.edu("EDU10014", "3001", "LONA", "nobody"));
		assertEquals("{\"RET\":\"1\"}", Phone.edu("EDU10013", "3001", "UID", "3001", "TYPE", "2", "LONA", "teacher2", "BHD", "", "EMA", "", "TEL", "", "GEND", "0", "CID", "", "CBHD", "", "CGEN", ""));
		// the old password must be right
		assertEquals("{\"RET\":\"1\"}", Phone.edu("EDU10001", "3001",
				"OPWD", AllUtill.base64Encode("000000"), "NPWD", AllUtill.base64Encode("abcdef")));
		// a parent's timetable is the child's class, and has no teacher's week
		String parent = fetch("http://www.campus.example/edu/?m=EDU5001&HUID=3002&HUTP=3&HSCID=1001&HURG=9&params.method=appSylTea");
		assertTrue(parent, parent.contains("今日课程") && parent.contains("<h4>一年级二班</h4>") && !parent.contains("一年级一班"));
	}
}
