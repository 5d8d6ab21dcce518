/*
 * Drives SinaAuthDialogListener.onComplete with the Bundle a sign-in would deliver. It then reads
 * back what AccessTokenKeeper stored through the application context and checks whether
 * SINA_AUTH_SUCCESS was queued on the main-looper Handler. Storage is shared through the context,
 * so the first assertion relies on nothing having been stored before.
 */
package com.drarano.android.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/** The Sina binding: a valid sign-in is kept and reported (101), unbinding clears it; an expired answer is not kept. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AccessTokenKeeperTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void keepsAValidSignInAndClearsIt() {
		// Before any sign-in, the stored token reads back as not valid.
		assertFalse(AccessTokenKeeper.readAccessToken(ctx).isSessionValid());
		Handler handler = new Handler(Looper.getMainLooper());
		Bundle values = new Bundle();
		values.putString("uid", "u1");
		values.putString("access_token", "tok");
		// expires_in counts seconds from now, so 3600 gives a token that isSessionValid accepts.
		values.putString("expires_in", "3600");
		new SinaAuthDialogListener(ctx, handler).onComplete(values);
		Oauth2AccessToken token = AccessTokenKeeper.readAccessToken(ctx);
		assertTrue(token.isSessionValid());
		assertEquals("tok", token.getToken());
		// The success report is a message queued on the given Handler, and the test checks it by
		// its what code.
		assertTrue(handler.hasMessages(ConstantS.SINA_AUTH_SUCCESS));
		AccessTokenKeeper.clear(ctx);
		assertFalse(AccessTokenKeeper.readAccessToken(ctx).isSessionValid());
	}

	@Test
	public void doesNotKeepAnExpiredSignIn() {
		Bundle values = new Bundle();
		values.putString("access_token", "tok");
		// An expires_in of 0 makes the token already expired, so onComplete neither stores it nor
		// queues the success message.
		values.putString("expires_in", "0");
		Handler handler = new Handler(Looper.getMainLooper());
		new SinaAuthDialogListener(ctx, handler).onComplete(values);
		assertFalse(AccessTokenKeeper.readAccessToken(ctx).isSessionValid());
		assertFalse(handler.hasMessages(ConstantS.SINA_AUTH_SUCCESS));
	}
}
