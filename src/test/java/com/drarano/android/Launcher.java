package com.drarano.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.drarano.android.login.Viewpager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app from its launcher as the phone does (MAIN/LAUNCHER intent), lets each screen's
 * delayed steps run (the 1000 ms splash), goes through the first-run guide like a user and follows
 * each activity that comes up, printing it, until one starts no other.
 */
public class Launcher {
	public final List<Activity> passed = new ArrayList<Activity>();

	public Activity start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ActivityInfo info = app.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo;
		intent.setClassName(info.packageName, info.name);
		while (true) {
			Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			passed.add(activity);
			System.out.println("activity: " + activity.getClass().getName());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
			if (activity instanceof Viewpager) {
				ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
				for (int i = 1; i < pager.getAdapter().getCount(); i++) {
					pager.setCurrentItem(i);
					shadowOf(Looper.getMainLooper()).idle();
				}
				pager.findViewById(R.id.startText).performClick();
			}
			intent = shadowOf(activity).getNextStartedActivity();
			if (intent == null) return activity;
		}
	}
}
