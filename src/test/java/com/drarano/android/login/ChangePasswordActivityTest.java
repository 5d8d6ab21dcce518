/*
 * Drives ChangePasswordActivity's send button with pairs of new and confirming passwords and
 * checks the toast each pair raises. Each of the three bad pairs must raise its own message and
 * leave the recorded request codes empty. Only the fourth pair, two matching six-character
 * passwords, shows no toast and adds the single code EDU10005.
 */
package com.drarano.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.drarano.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/** The new password's checks: too short or not confirmed alike is refused before any request. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

	private Activity activity;

	private String send(String password, String again) {
		// Clearing the shadow toasts first makes the return value null when this click shows no
		// toast, rather than a message left over from an earlier call.
		ShadowToast.reset();
		((EditText) activity.findViewById(R.id.newpassword)).setText(password);
		((EditText) activity.findViewById(R.id.sure_newpassword)).setText(again);
		activity.findViewById(R.id.send).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void shortOrDifferingPasswordsSendNoRequest() {
		SentRequests sent = SentRequests.install();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangePasswordActivity.class)
				.putExtra("id", "u1").putExtra("mobile", "13812345678");
		activity = Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup().get();
		// Five characters is refused even when both fields agree, so the length is checked before
		// the two fields are compared.
		assertEquals("新密码不能少于6个字符", send("12345", "12345"));
		assertEquals("确认新密码错误，请重新输入！", send("123456", "123457"));
		assertEquals("请输入确认新密码", send("123456", ""));
		assertEquals(Collections.emptyList(), sent.codes);
		assertNull(send("123456", "123456"));
		assertEquals(Arrays.asList("EDU10005"), sent.codes);
	}
}
