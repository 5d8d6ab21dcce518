/*
 * Runs Utils.isLegal, isWhiteSpace and containWhiteSpace under Robolectric; isLegal takes a
 * Context because it reports a refused input with a toast, which ShadowToast records.
 */
package com.drarano.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import android.app.Application;

/** Input checks of login, password and comment forms. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilsTest {

	@Test
	public void illegalCharactersAreRefusedWithAToast() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(Utils.isLegal("teacher1", app));
		assertTrue(Utils.isLegal("a.b@school.cn", app));
		assertTrue(Utils.isLegal("三年级一班", app));
		// Accepted inputs, including dots, an at sign and Chinese characters, show no toast at
		// all.
		assertNull(ShadowToast.getLatestToast());

		// Input with quotes and equals signs is refused, and exactly one toast is shown for it.
		assertFalse(Utils.isLegal("a' or '1'='1", app));
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void blankCommentsAndSpacedPasswordsAreDetected() {
		// The tab and the ideographic space U+3000 count as white space, as well as the plain
		// space.
		assertTrue(Utils.isWhiteSpace(" \t\u3000"));
		assertFalse(Utils.isWhiteSpace(" a "));
		assertTrue(Utils.containWhiteSpace("12 3456"));
		assertFalse(Utils.containWhiteSpace("123456"));
	}
}
