/*
 * Checks the class adapter's rows and handler message. A row shows its class name and a count
 * badge, which is visible with 3 and gone with 0. A tap sends message 11 with the row index in
 * arg1.
 */
package com.drarano.adapter;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drarano.android.R;

/** The class picker in the drawers: a tap tells the screen which class (what 11, arg1 = index); badges show new items. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SlidingDrawerSelectClassTest {

	@Test
	public void tapSendsTheIndexAndRowsShowTheirClassCounts() {
		final List<Message> got = new ArrayList<Message>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Copies the message, because the looper recycles the original after handleMessage
				// returns.
				got.add(Message.obtain(msg));
			}
		};
		// Keyed by class id, not name. c2 gets 3 and c1 gets 0, so the two rows test the shown and
		// the hidden badge.
		Map<String, Integer> counts = new HashMap<String, Integer>();
		counts.put("c2", 3);
		counts.put("c1", 0);
		SlidingDrawerSelectClass adapter = new SlidingDrawerSelectClass(RuntimeEnvironment.getApplication(), handler,
				new String[] {"一班", "二班"}, new String[] {"c1", "c2"}, counts);
		// Serves only as a parent for inflating rows and is never given the adapter.
		ListView parent = new ListView(RuntimeEnvironment.getApplication());

		View row1 = adapter.getView(1, null, parent);
		assertEquals("二班", ((TextView) row1.findViewById(R.id.class_and_grade_name)).getText().toString());
		TextView badge = (TextView) row1.findViewById(R.id.class_and_grade_count);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("3", badge.getText().toString());
		assertEquals(View.GONE, adapter.getView(0, null, parent).findViewById(R.id.class_and_grade_count).getVisibility());

		row1.performClick();
		// Runs queued main-looper work so the handler receives the message before the checks.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, got.size());
		assertEquals(11, got.get(0).what);
		assertEquals(1, got.get(0).arg1);
	}
}
