/*
 * Runs whole login journeys from Launcher's login screen. Phone's helpers submit the form, let
 * queued work settle and fetch the next started activity. Each test checks what its journey leaves
 * in StaticData, in the UserLoginCon preferences and as the next screen. Verification codes are
 * read back from the server's SMS outbox file in the temp directory. Accounts live on in the
 * running server, so the reset test restores parent1's password in a finally block.
 */
package com.drarano.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drarano.android.Launcher;
import com.drarano.android.Phone;
import com.drarano.android.R;
import com.drarano.data.StaticData;
import com.drarano.httpclient.HttpCon;
import com.drarano.util.AllUtill;
import com.drarano.util.SharePreferenceUtil;
import com.drarano.util.StaticValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The login jobs from the launcher, through the app's screens, against the replacement server (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

	static void settle() throws Exception {
		Phone.settle();
	}

	static Activity next(Activity from) throws Exception {
		return Phone.next(from);
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static String submit(Activity login, String account, String password) throws Exception {
		return Phone.submit(login, account, password);
	}

	/** The last verification code the server sent to mobile (its SMS outbox). */
	static String smsCode(String mobile) throws Exception {
		// Only the last line of the outbox is examined, so the code must come from the most recent
		// message. An empty file fails on the index of -1.
		List<String> lines = Files.readAllLines(new File(System.getProperty("java.io.tmpdir"), "stubserver-sms.txt").toPath());
		// The pattern skips any non-digits after the colon and takes six digits, so the line "SMS
		// to 13900000001: code 123456" yields 123456. A last line sent to another mobile fails the
		// assertTrue.
		Matcher m = Pattern.compile("SMS to " + mobile + ": \\D*(\\d{6})").matcher(lines.get(lines.size() - 1));
		assertTrue(m.find());
		return m.group(1);
	}

	@Test
	public void teacherLogsInAndIsHandedOnToTheMainScreen() throws Exception {
		// login returns the launcher's login screen, and next gives the activity that screen
		// started.
		Activity tbCache = next(login("teacher1", "123456"));
		assertEquals(TbCacheActivity.class, tbCache.getClass());
		StaticData data = StaticData.getInstance();
		assertEquals("2001", data.getUserID());
		assertEquals("123456", data.getUserPWD());
		assertEquals("teacher1", data.getLoginName());
		assertEquals("1001", data.getScID());
		assertEquals("school-im.example", data.GetDM());
		assertEquals("127.0.0.1", data.GetXmppServerIP());
		assertEquals(5222, data.GetXmppServerPort());
		assertEquals("http://127.0.0.1:80/upload/UploadServlet", StaticValue.UPLOAD_PATH);
		// The account, password and user id must be kept under UserLoginCon with auto-login
		// switched on; launchAfterLoginLogsInWithTheSavedAccount starts from this saved state.
		SharePreferenceUtil saved = new SharePreferenceUtil(tbCache, "UserLoginCon");
		assertEquals("teacher1", saved.getId());
		assertEquals("123456", saved.getPasswd());
		assertEquals("2001", saved.getUserId());
		assertTrue(saved.getIsAutoLogin());
		// TbCacheActivity must already have started MainActivity.
		assertEquals(MainActivity.class.getName(), shadowOf(tbCache).getNextStartedActivity().getComponent().getClassName());
	}

	private Activity loginScreen;

	/** Logs in from the launcher's login screen and returns that screen. */
	private Activity login(String account, String password) throws Exception {
		loginScreen = new Launcher().start();
		assertNull(submit(loginScreen, account, password));
		return loginScreen;
	}

	@Test
	public void wrongPasswordShowsItsMessageAndStaysOnLogin() throws Exception {
		Activity login = new Launcher().start();
		assertEquals("用户名或密码错误!", submit(login, "teacher1", "654321"));
		// A refused login starts nothing and leaves the login screen open.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertTrue(!login.isFinishing());
	}

	@Test
	public void parentWithTwoRolesPicksOne() throws Exception {
		Activity roles = next(login("parent3", "123456"));
		ListView list = (ListView) roles.findViewById(R.id.role_list);
		assertEquals(2, list.getAdapter().getCount());
		// Row 1 is the second of the two roles. Picking it must make 3004 the user id, both in
		// StaticData and in the saved preferences.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("陈妈妈(家长)", ((TextView) row.findViewById(R.id.select_row_role)).getText().toString());
		// A down event followed by an up event acts as a tap on the row. Idling the main looper
		// then runs the work they post before the next screen is read.
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idle();
		Activity tbCache = next(roles);
		assertEquals(TbCacheActivity.class, tbCache.getClass());
		assertEquals("3004", StaticData.getInstance().getUserID());
		assertEquals("3004", new SharePreferenceUtil(tbCache, "UserLoginCon").getUserId());
		assertEquals(MainActivity.class.getName(), shadowOf(tbCache).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
		Activity login = new Launcher().start();
		try {
			login.findViewById(R.id.forget_password_btn).performClick();
			Activity find = next(login);
			type(find, R.id.mobileNum, "13900000001");
			find.findViewById(R.id.authcode_btn).performClick();
			settle();
			String code = smsCode("13900000001");
			// Typing 111111 when the real code is 000000, and 000000 otherwise, always gives a
			// wrong code, which must be refused before the right one is tried.
			type(find, R.id.authcode, code.equals("000000") ? "111111" : "000000");
			find.findViewById(R.id.send).performClick();
			settle();
			assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
			type(find, R.id.authcode, code);
			find.findViewById(R.id.send).performClick();
			settle();
			Activity change = next(find);
			assertEquals(ChangePasswordActivity.class, change.getClass());
			type(change, R.id.newpassword, "654321");
			type(change, R.id.sure_newpassword, "654321");
			change.findViewById(R.id.send).performClick();
			settle();
			assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
			assertTrue(change.isFinishing());
			// After the change, the seeded password is refused and the new one logs in.
			assertEquals("用户名或密码错误!", submit(login, "parent1", "123456"));
			assertNull(submit(login, "parent1", "654321"));
			assertEquals(TbCacheActivity.class, next(login).getClass());
		} finally {
			// the server runs on for the other tests: parent1's password goes back as the seed has it
			resetPassword("13900000001", "3001", "123456");
		}
	}

	/** 忘记密码 as its screens ask the server (a code to the mobile, that code, the new password): uid's login now has password. */
	public static void resetPassword(String mobile, String uid, String password) throws Exception {
		// One map carries all three EDU10005 calls, so each later call also sends the keys put for
		// the earlier ones. The reply to each call is not checked.
		Map<String, String> p = new HashMap<String, String>();
		p.put("TYPE", "1");
		p.put("MBL", mobile);
		HttpCon.GetJson(p, "EDU10005");
		p.put("TYPE", "2");
		// The code can only be read after the TYPE 1 call has made the server write it to the
		// outbox.
		p.put("YZM", smsCode(mobile));
		HttpCon.GetJson(p, "EDU10005");
		p.put("TYPE", "3");
		p.put("UID", uid);
		// The new password is sent as Base64 of its plain text.
		p.put("NPWD", AllUtill.base64Encode(password));
		HttpCon.GetJson(p, "EDU10005");
	}

	@Test
	public void launchAfterLoginLogsInWithTheSavedAccount() throws Exception {
		next(login("teacher2", "123456"));
		Activity welcome = Robolectric.buildActivity(WelcomeLoginActivity.class).setup().get();
		// Right after creation the user id is still empty. The saved teacher2 account logs in,
		// reaches TbCacheActivity and sets user id 2002 only after a second of looper time and a
		// settle.
		assertEquals("", StaticData.getInstance().getUserID());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		settle();
		assertEquals(TbCacheActivity.class, next(welcome).getClass());
		assertEquals("2002", StaticData.getInstance().getUserID());
	}
}
