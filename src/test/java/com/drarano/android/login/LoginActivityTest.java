/*
 * Fills LoginActivity's account and password fields, clicks login and checks the toast each
 * attempt raises. An empty field is refused, and so is a quote or angle bracket in either field.
 * Only the clean pair records a request code, and that code is EDU10011.
 */
package com.drarano.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.EditText;

import com.drarano.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/** The login form's checks: an empty field or an illegal character shows a toast and sends no request. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private Activity activity;

	private String login(String account, String password) {
		// Without this reset, a toast from an earlier attempt would be returned for an attempt
		// that shows none.
		ShadowToast.reset();
		((EditText) activity.findViewById(R.id.login_accounts)).setText(account);
		((EditText) activity.findViewById(R.id.login_password)).setText(password);
		activity.findViewById(R.id.login_btn).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void emptyOrIllegalInputIsRefusedBeforeAnyRequest() {
		SentRequests sent = SentRequests.install();
		activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("请输入账号和密码", login("teacher1", ""));
		assertEquals("请输入账号和密码", login("", "123456"));
		String illegal = "输入内容不能包含 ' \" < > \\ 等非法字符";
		// The illegal-character check covers the account and the password alike, with one case for
		// each.
		assertEquals(illegal, login("teacher<1", "123456"));
		assertEquals(illegal, login("teacher1", "12\"3456"));
		assertEquals(Collections.emptyList(), sent.codes);
		assertNull(login("teacher1", "123456"));
		assertEquals(Arrays.asList("EDU10011"), sent.codes);
	}
}
