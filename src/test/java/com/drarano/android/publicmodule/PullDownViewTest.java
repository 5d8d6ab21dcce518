/*
 * Drives a PullDownView with synthetic touches, footer clicks and one scroll-state call, and
 * counts the calls its pull-down and idle listeners receive. setUp builds the view with pull-down
 * and auto fetch switched on, a three-row adapter and counting listeners. Each test then
 * alternates gestures with the view's notify calls. A refresh or load-more is expected to be
 * reported once, and again only after the matching notify call.
 */
package com.drarano.android.publicmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

/** How the pull-down lists hand refresh and "more" to their screens, once, until the screen ends them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullDownViewTest {

	private PullDownView view;
	private ScrollOverListView list;
	private ArrayAdapter<String> adapter;
	/**
	 * Bumped only by the listeners set in setUp; JUnit builds a new test instance per test, so
	 * each test starts from zero.
	 */
	private int refreshes, loads, idles;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		view = new PullDownView(activity, null);
		view.enablePullDown(true);
		// Auto fetch is switched on so that the idle scroll in the second test fetches more
		// without a footer click.
		view.enableAutoFetchMore(true, 0);
		list = view.getListView();
		adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>(Arrays.asList("a", "b", "c")));
		list.setAdapter(adapter);
		view.setOnPullDownListener(new PullDownView.OnPullDownListener() {
			@Override
			public void onRefresh() {
				refreshes++;
			}

			@Override
			public void onLoadMore() {
				loads++;
			}
		});
		view.setOnListViewIdleListener(new PullDownView.OnListViewIdleListener() {
			@Override
			public void onIdle(int startIndex, int count) {
				idles++;
			}
		});
		activity.setContentView(view);
	}

	/**
	 * One press at y 0, a move to each given y, then a release at the last y, all at x 10. For
	 * example, pull(50, 400) releases at 400, while pull(40, 80) releases at 80, which the first
	 * test treats as too short.
	 */
	private void pull(int... ys) {
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
		for (int y : ys) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, ys[ys.length - 1], 0));
	}

	/**
	 * Position adapter.getCount() lies past the three data rows, so it is read from the list's own
	 * adapter, not from the data adapter.
	 */
	private View footer() {
		return list.getAdapter().getView(adapter.getCount(), null, list);
	}

	@Test
	public void aFullPullRefreshesOnceUntilTheScreenEndsIt() {
		pull(40, 80);
		assertEquals("a short pull does not refresh", 0, refreshes);
		pull(50, 400);
		// The second full pull comes while the first refresh is still open, so the count stays at
		// one.
		pull(50, 400);
		assertEquals(1, refreshes);
		view.notifyDidRefresh(false);
		pull(50, 400);
		assertEquals(2, refreshes);
		// With pull-down switched off, even a refresh that has been ended does not let a full pull
		// through.
		view.enablePullDown(false);
		view.notifyDidRefresh(false);
		pull(50, 400);
		assertEquals(2, refreshes);
	}

	@Test
	public void moreIsAskedOnceAfterTheFirstLoadWhileThereAreRows() {
		footer().performClick();
		assertEquals("nothing before the first load", 0, loads);
		view.notifyDidDataLoad(false);
		assertFalse("the footer is no selectable row", list.getAdapter().isEnabled(adapter.getCount()));
		footer().performClick();
		footer().performClick();
		assertEquals(1, loads);
		view.notifyDidLoadMore(false);
		// Runs the main-thread work posted by notifyDidLoadMore before the scroll event is sent.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		// Scrolling stops with the last row shown: rows redraw and more is fetched.
		view.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(1, idles);
		assertEquals(2, loads);
		view.notifyDidLoadMore(true);
		footer().performClick();
		assertEquals("no more data", 2, loads);
		view.notifyDidDataLoad(false);
		// With the data emptied and reloaded, the footer sits at position zero and its click must
		// not ask for more.
		adapter.clear();
		view.notifyDidDataLoad(false);
		footer().performClick();
		assertEquals("empty list", 2, loads);
	}
}
