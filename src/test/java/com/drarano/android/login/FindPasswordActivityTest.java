/*
 * Types mobile numbers into FindPasswordActivity and clicks its code button. An empty field and
 * three malformed numbers must each raise a toast, and no request code may be recorded.
 */
package com.drarano.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.drarano.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Asking for a verification code: a missing or malformed mobile number is refused before any request. */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordActivityTest {

	private Activity activity;

	private String getCode(String mobile) {
		// The reset makes the returned text come only from this click.
		ShadowToast.reset();
		((EditText) activity.findViewById(R.id.mobileNum)).setText(mobile);
		activity.findViewById(R.id.authcode_btn).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void missingOrWrongMobileNumberSendsNoRequest() {
		SentRequests sent = SentRequests.install();
		activity = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
		assertEquals("请输入手机号码", getCode(""));
		// The three rejected numbers fail in different ways: a second digit of 2, the 154 prefix,
		// and only ten digits where eleven are needed.
		assertEquals("手机号码有误！", getCode("12812345678"));
		assertEquals("手机号码有误！", getCode("15412345678"));
		assertEquals("手机号码有误！", getCode("1381234567"));
		// The button must still be enabled after these refusals, so another number can be tried.
		assertTrue(activity.findViewById(R.id.authcode_btn).isEnabled());
		assertEquals(Collections.emptyList(), sent.codes);
	}
}
