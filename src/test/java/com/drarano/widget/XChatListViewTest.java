/*
 * Drags an XChatListView of three rows with synthetic touch moves and counts refresh and load-more
 * callbacks. setUp lays the list out in an activity. drag sends a down, ten evenly spaced moves
 * and an up, then calls settle, which runs posted work and calls computeScroll once so the header
 * or footer springs back before the next drag.
 */
package com.drarano.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

/** Pull down past the threshold refreshes, pull up loads more, each once until it is stopped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XChatListViewTest {
	private XChatListView list;
	private int refreshes, loads;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		list = new XChatListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] {"a", "b", "c"}));
		activity.setContentView(list);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void drag(float fromY, float toY) {
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		for (int i = 1; i <= 10; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, toY, 0));
		settle();
	}

	/** lets the spring-back finish, as the next frame's draw would */
	private void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// computeScroll is called by hand because nothing draws a frame here.
		list.computeScroll();
	}

	@Test
	public void pullsReachTheListenersOnlyWhenEnabledAndFarEnough() {
		drag(50, 400);
		drag(100, 0);
		// Before the listeners are set, neither a pull down nor a pull up reaches a counter.
		assertEquals(0, refreshes + loads);

		list.setPullRefreshEnable(new IXListViewRefreshListener() {
			public void onRefresh() { refreshes++; }
		});
		list.setPullLoadEnable(new IXListViewLoadMore() {
			public void onLoadMore() { loads++; }
		});
		// A 30-pixel pull is below the refresh threshold, while the 350-pixel pull after it is
		// above it.
		drag(50, 80);
		assertEquals(0, refreshes);
		drag(50, 400);
		assertEquals(1, refreshes);
		drag(50, 400);
		// A second pull while a refresh is still running does not call onRefresh again;
		// stopRefresh must come first.
		assertEquals(1, refreshes); // still refreshing
		list.stopRefresh("");
		drag(50, 400);
		assertEquals(2, refreshes);
		list.stopRefresh("");
		// The refresh is stopped and the header settled before the load-more pulls, so those pulls
		// start from rest.
		settle();

		drag(100, 80);
		// A 20-pixel pull up does not load; a 300-pixel pull does, and again only once until
		// stopLoadMore.
		assertEquals(0, loads);
		drag(300, 0);
		assertEquals(1, loads);
		drag(300, 0);
		assertEquals(1, loads); // still loading
		list.stopLoadMore();
		drag(300, 0);
		assertEquals(2, loads);
	}
}
