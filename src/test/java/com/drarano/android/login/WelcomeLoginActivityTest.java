/*
 * Starts the app from its launcher twice in one test and collects the class of each activity
 * passed before the login screen. The first run goes welcome, guide pager, login; the second skips
 * the pager, so the app must keep the guide-seen state between the two Launcher instances.
 */
package com.drarano.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.drarano.android.Launcher;
import com.drarano.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app started from its launcher: the guide on the first run only, then the login screen. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeLoginActivityTest {

	/**
	 * Both login fields must be shown, so the list always ends at a working login screen.
	 */
	private List<Class<?>> start(Launcher launcher) throws Exception {
		Activity login = launcher.start();
		assertTrue(login.findViewById(R.id.login_accounts).isShown());
		assertTrue(login.findViewById(R.id.login_password).isShown());
		List<Class<?>> passed = new ArrayList<Class<?>>();
		for (Activity a : launcher.passed) passed.add(a.getClass());
		return passed;
	}

	@Test
	public void firstRunShowsTheGuideThenLoginLaterRunsGoStraightToLogin() throws Exception {
		assertEquals(Arrays.asList(WelcomeLoginActivity.class, Viewpager.class, LoginActivity.class), start(new Launcher()));
		assertEquals(Arrays.asList(WelcomeLoginActivity.class, LoginActivity.class), start(new Launcher()));
	}
}
