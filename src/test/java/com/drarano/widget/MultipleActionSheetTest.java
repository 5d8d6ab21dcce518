/*
 * Shows a MultipleActionSheet through its builder with a cancel button and two others, clicks its
 * views by id and logs the listener's calls in events. The assertions rely on the ids the sheet
 * gives its views: 10 for the area outside the buttons, 100 for cancel and 101 upward for the
 * other buttons in title order.
 */
package com.drarano.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.drarano.android.R;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

/** The sheet's buttons report their index, cancel and outside touches report a cancel, each then a dismiss. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultipleActionSheetTest {
	private final List<String> events = new ArrayList<String>();
	private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

	private View show(boolean cancelableOutside) {
		// setTheme comes before show, so the sheet is built while this style is in effect.
		activity.setTheme(R.style.ActionSheetStyleIOS7);
		MultipleActionSheet.createBuilder(activity, activity.getSupportFragmentManager())
				.setCancelButtonTitle("取消").setOtherButtonTitles("拍照", "从相册选择")
				.setCancelableOnTouchOutside(cancelableOutside)
				.setListener(new MultipleActionSheet.ActionSheetListener() {
					public void onOtherButtonClick(MultipleActionSheet actionSheet, int index) { events.add("other " + index); }
					public void onDismiss(MultipleActionSheet actionSheet) { events.add("dismiss"); }
					public void onCancel(MultipleActionSheet actionSheet) { events.add("cancel"); }
				}).show();
		shadowOf(Looper.getMainLooper()).idle();
		// The sheet's views are looked up in the activity's decor view, where the shown sheet is
		// attached.
		return activity.getWindow().getDecorView();
	}

	@Test
	public void buttonsReportIndexOrCancelThenDismiss() {
		View decor = show(false);
		assertEquals("从相册选择", ((Button) decor.findViewById(102)).getText().toString());
		// When outside touches are not cancelable, this click logs nothing; the final log confirms
		// it by starting with other 1.
		decor.findViewById(10).performClick(); // outside, not cancelable
		decor.findViewById(102).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		// Once the dismissal has run, the button is gone from the decor view.
		assertNull(decor.findViewById(102));

		decor = show(true);
		// Clicking cancel logs cancel and then dismiss.
		decor.findViewById(100).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		decor = show(true);
		// With cancelableOutside true, a touch outside also logs cancel, and the dismiss that
		// follows is logged without any idling.
		decor.findViewById(10).performClick();
		assertEquals("[other 1, dismiss, cancel, dismiss, cancel, dismiss]", events.toString());
	}
}
