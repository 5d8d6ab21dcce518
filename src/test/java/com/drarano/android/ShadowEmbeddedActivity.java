/*
 * Robolectric shadow of Activity whose getParent() reads the activity's own mParent field by
 * reflection, so an activity embedded through LocalActivityManager gets the activity that hosts
 * it.
 */
package com.drarano.android;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** Host fix: an activity embedded by LocalActivityManager answers its real parent. */
@Implements(Activity.class)
public class ShadowEmbeddedActivity extends ShadowActivity {
	@RealObject
	private Activity realActivity;

	@Implementation
	@Override
	public Activity getParent() {
		return ReflectionHelpers.getField(realActivity, "mParent");
	}
}
