/*
 * Calls the two TencentAuthDialogListener callbacks directly. onWeiBoNotInstalled queues
 * TENCENT_AUTH on the Handler so the screen can open the web sign-in. onAuthPassed stores the
 * token's accessToken under TENCENT_ACCESS_TOKEN in the SDK's shared persistence and queues
 * TENCENT_AUTH_SUCCESS. Both messages stay queued on the main-looper Handler, so each is checked
 * with hasMessages.
 */
package com.drarano.android.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;

/** Without a usable client the screen is told to open the web sign-in (1001); a passed sign-in is kept and reported (102). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TencentAuthDialogListenerTest {

	@Test
	public void opensWebSignInOrKeepsThePassedToken() {
		Context ctx = RuntimeEnvironment.getApplication();
		Handler handler = new Handler(Looper.getMainLooper());
		TencentAuthDialogListener listener = new TencentAuthDialogListener(ctx, handler);
		listener.onWeiBoNotInstalled();
		assertTrue(handler.hasMessages(ConstantS.TENCENT_AUTH));
		// Only accessToken is filled in, because the stored value is all the test reads back.
		WeiboToken token = new WeiboToken();
		token.accessToken = "qq";
		listener.onAuthPassed("name", token);
		assertEquals("qq", Util.getSharePersistent(ctx, ConstantS.TENCENT_ACCESS_TOKEN));
		assertTrue(handler.hasMessages(ConstantS.TENCENT_AUTH_SUCCESS));
	}
}
