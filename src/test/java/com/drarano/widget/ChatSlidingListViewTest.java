/*
 * Drives ChatSlidingListView with synthetic touch gestures under Robolectric and records in events
 * what its listeners hear. list builds the view from an attribute set that points app:buttonID at
 * android.R.id.button1 and sets app:enableSliding, fills it with three rows that each hold a
 * hidden button of that id, and lays it out in an activity. gesture sends a down, a move and an
 * up, then lets posted work run, and button finds a row's button by child index. The tests then
 * compare button visibility and the event log.
 */
package com.drarano.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.drarano.android.R;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A sideways swipe on a row shows that row's app:buttonID button; its click names the row. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatSlidingListViewTest {
	/**
	 * Filled by the listener callbacks set in list and read by the final assertions. JUnit makes a
	 * new instance for each test, so the logs of the two tests do not mix.
	 */
	private final List<String> events = new ArrayList<String>();

	private ChatSlidingListView list(String enableSliding) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The attribute set carries the reference "@android:id/button1", which tells the view
		// which child id in each row is the swipe button.
		ChatSlidingListView list = new ChatSlidingListView(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.buttonID, "@android:id/button1")
				.addAttribute(R.attr.enableSliding, enableSliding).build());
		list.setAdapter(new BaseAdapter() {
			public int getCount() { return 3; }
			public Object getItem(int position) { return null; }
			public long getItemId(int position) { return position; }
			public View getView(int position, View convertView, ViewGroup parent) {
				LinearLayout row = new LinearLayout(parent.getContext());
				TextView text = new TextView(parent.getContext());
				text.setText("row " + position);
				row.addView(text, new LinearLayout.LayoutParams(200, 60));
				Button button = new Button(parent.getContext());
				button.setId(android.R.id.button1);
				// With the button GONE, each row is as tall as its 60-pixel text, so y 30, 90 and
				// 150 fall on rows 0, 1 and 2.
				button.setVisibility(View.GONE);
				row.addView(button);
				return row;
			}
		});
		// Show, hide and button click are logged with the button click's position, and item clicks
		// as "item" plus position, so the order of all callbacks can be checked as one string.
		list.setOnItemButtonShowingListener(new ChatSlidingListView.OnItemButtonShowingListener() {
			public void onShowButton(View button) { events.add("show"); }
			public void onHideButton(View button) { events.add("hide"); }
			public void onButtonClick(View button, int position) { events.add("click " + position); }
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) { events.add("item " + position); }
		});
		activity.setContentView(list);
		// Idling the main looper runs the pending layout, so the rows exist as children before any
		// gesture.
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	private static void gesture(ChatSlidingListView list, float x0, float x1, float y) {
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x1, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x1, y, 0));
		// Idling for a second lets anything the view posted in that time run before the next
		// check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static View button(ChatSlidingListView list, int row) {
		// getChildAt counts laid-out children, which match adapter positions only while the list
		// is unscrolled; that holds for these three short rows.
		return list.getChildAt(row).findViewById(android.R.id.button1);
	}

	@Test
	public void swipeShowsTheRowButtonWhoseClickReportsTheRow() {
		ChatSlidingListView list = list("true");
		// A leftward drag from x 150 to 50 is the sideways swipe; only the row under it shows its
		// button.
		gesture(list, 150, 50, 90); // second row
		assertEquals(View.VISIBLE, button(list, 1).getVisibility());
		assertEquals(View.GONE, button(list, 0).getVisibility());
		button(list, 1).performClick();
		// Clicking the shown button hides it and reports position 1, logging hide before click 1.
		assertEquals(View.GONE, button(list, 1).getVisibility());

		gesture(list, 150, 50, 30);
		// A swipe on row 0 shows its button; the tap on row 2 then only hides that button and does
		// not reach the item click listener.
		gesture(list, 100, 100, 150); // a tap elsewhere only hides the button
		assertEquals(View.GONE, button(list, 0).getVisibility());
		// With no button showing, the same tap now reaches the item click listener as item 2.
		gesture(list, 100, 100, 150);
		assertEquals("[show, hide, click 1, show, hide, item 2]", events.toString());
	}

	@Test
	public void noButtonWhenSlidingIsDisabled() {
		ChatSlidingListView list = list("false");
		// With enableSliding false, the same swipe leaves the button hidden and no show callback
		// fires.
		gesture(list, 150, 50, 30);
		assertEquals(View.GONE, button(list, 0).getVisibility());
		assertFalse(events.contains("show"));
	}
}
