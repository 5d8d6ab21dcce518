/*
 * Builds MainCenterActivity directly, with a user id, user type and class id set in StaticData,
 * and then checks the grid. User type "2" gets the teacher screens and "3" the parent screens;
 * each of the nine cells is clicked and the started activity is compared by class name. Badges
 * come from DataCache entries keyed by message type. A "sysMsg" broadcast refreshes a badge and is
 * relayed with the type as its action, and a "dataChange" broadcast empties the entry and hides
 * the badge.
 */
package com.drarano.android.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.drarano.android.R;
import com.drarano.android.friendlist.Trends_MainActivity;
import com.drarano.android.main.attendace.StudentAttendanceNoticeActivity;
import com.drarano.android.main.attendace.StudentAttendanceStatisticalActivity;
import com.drarano.android.main.discuss.CommentListActivity;
import com.drarano.android.main.discuss.StudentDiscussActivity;
import com.drarano.android.main.food.WeekFoodActivity;
import com.drarano.android.main.grade.ScoreParentActivity;
import com.drarano.android.main.grade.ScoreTeacherActivity;
import com.drarano.android.main.notice.ClassNoticeParentActivity;
import com.drarano.android.main.notice.NewClassNoticeActivity;
import com.drarano.android.main.notice.SchoolNoticeActivity;
import com.drarano.android.main.syllabus.SyllabusPageActivity;
import com.drarano.android.main.work.HomeworkPActivity;
import com.drarano.android.main.work.NewHomeworkActivity;
import com.drarano.data.DataCache;
import com.drarano.data.StaticData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The home grid: which screen each cell opens for a teacher and a parent, and its unread badges. */
@RunWith(RobolectricTestRunner.class)
public class MainCenterActivityTest {

	/**
	 * StaticData is set before setup(), so the activity's creation already sees the user type that
	 * picks the cells.
	 */
	private GridView open(String userType) {
		StaticData.getInstance().setUserID("u1");
		StaticData.getInstance().setUserType(userType);
		StaticData.getInstance().setClassid("c1");
		Activity activity = Robolectric.buildActivity(MainCenterActivity.class).setup().get();
		return (GridView) activity.findViewById(R.id.main_center_gridview);
	}

	private Intent click(GridView grid, int position) {
		// The item click passes no view; the intent that the listener started is read back from
		// the shadow of the grid's activity.
		grid.performItemClick(null, position, position);
		return shadowOf((Activity) grid.getContext()).getNextStartedActivity();
	}

	@Test
	public void cellsOpenTheScreensOfTheUserType() {
		Class<?>[] teacher = { NewHomeworkActivity.class, SyllabusPageActivity.class, NewClassNoticeActivity.class,
				SchoolNoticeActivity.class, ScoreTeacherActivity.class, StudentDiscussActivity.class,
				StudentAttendanceStatisticalActivity.class, WeekFoodActivity.class, Trends_MainActivity.class };
		Class<?>[] parent = { HomeworkPActivity.class, SyllabusPageActivity.class, ClassNoticeParentActivity.class,
				SchoolNoticeActivity.class, ScoreParentActivity.class, CommentListActivity.class,
				StudentAttendanceNoticeActivity.class, WeekFoodActivity.class, Trends_MainActivity.class };
		GridView grid = open("2");
		assertEquals("布置作业", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.gridview_title)).getText().toString());
		for (int i = 0; i < 9; i++) {
			assertEquals(teacher[i].getName(), click(grid, i).getComponent().getClassName());
		}
		grid = open("3");
		// Key 10003 holds comma-separated ids for the parent's first cell, and they reach the
		// started screen as the pushMsg list; "h1,h2" gives [h1, h2].
		DataCache.putCache(grid.getContext(), "10003", "h1,h2");
		for (int i = 0; i < 9; i++) {
			Intent intent = click(grid, i);
			assertEquals(parent[i].getName(), intent.getComponent().getClassName());
			if (i == 0) assertEquals(Arrays.asList("h1", "h2"), intent.getStringArrayListExtra("pushMsg"));
		}
	}

	@Test
	public void badgesComeFromDataCacheAndClearOnDataChange() {
		GridView grid = open("3");
		Activity activity = (Activity) grid.getContext();
		// Three ids, one of them repeated: the badge shows 2, the distinct count, while the
		// relayed pushMsg keeps all three in order.
		DataCache.putCache(activity, "10005", "n1,n2,n1");
		// A push stored by XmppMsgDeal: the badge counts distinct ids and the open module screen is told.
		activity.sendBroadcast(new Intent("sysMsg").putExtra("Msg", "10005/n1"));
		shadowOf(Looper.getMainLooper()).idle();
		// Position 2 is the cell for type 10005; getView rebuilds it, so the badge reflects the
		// current cache.
		TextView badge = (TextView) grid.getAdapter().getView(2, null, grid).findViewById(R.id.txt_num);
		assertEquals("2", badge.getText().toString());
		assertEquals(View.VISIBLE, badge.getVisibility());
		// The last broadcast sent is the relay to the open module screen.
		List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
		Intent relay = sent.get(sent.size() - 1);
		assertEquals("10005", relay.getAction());
		assertEquals(Arrays.asList("n1", "n2", "n1"), relay.getStringArrayListExtra("pushMsg"));

		// dataChange for 10005 sets its cache entry to the empty string, and the badge becomes
		// GONE, not just empty.
		activity.sendBroadcast(new Intent("dataChange").putExtra("msgType", "10005"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", DataCache.getCache(activity, "10005"));
		badge = (TextView) grid.getAdapter().getView(2, null, grid).findViewById(R.id.txt_num);
		assertEquals(View.GONE, badge.getVisibility());
	}
}
