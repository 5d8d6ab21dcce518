/*
 * Exercises SharePreferenceUtil on Robolectric's in-memory preferences named "UserLoginCon":
 * accounts are saved in order, a password and a head value are stored for each account, and
 * removal clears all three. The second test stores a password containing a comma and checks that
 * the password and the head value both read back unchanged.
 */
package com.drarano.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.Application;

/** The saved accounts behind the login screen's account list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharePreferenceUtilTest {

	@Test
	public void savedAccountsAreListedOnceAndRemovedWithTheirPassword() {
		SharePreferenceUtil util = new SharePreferenceUtil(RuntimeEnvironment.getApplication(), "UserLoginCon");
		util.setSaveAccount("teacher1");
		util.setSaveAccount("parent1");
		// Saving teacher1 a second time must not add a second entry, and the list keeps the order
		// of first saving.
		util.setSaveAccount("teacher1");
		util.setUserPasswordAndheadurl("teacher1", "123456", "2");
		assertArrayEquals(new String[] {"teacher1", "parent1"}, util.getAllAccount());
		assertEquals("123456", util.getPassword("teacher1"));
		assertEquals("2", util.getHeadurl("teacher1"));

		util.remove("teacher1");
		assertArrayEquals(new String[] {"parent1"}, util.getAllAccount());
		// After removal, the password and the head value read as the empty string, not as null.
		assertEquals("", util.getPassword("teacher1"));
		assertEquals("", util.getHeadurl("teacher1"));
	}

	@Test
	public void aPasswordWithACommaComesBackWhole() {
		SharePreferenceUtil util = new SharePreferenceUtil(RuntimeEnvironment.getApplication(), "UserLoginCon");
		util.setUserPasswordAndheadurl("teacher1", "12,34", "2");
		assertEquals("12,34", util.getPassword("teacher1"));
		assertEquals("2", util.getHeadurl("teacher1"));
	}
}
