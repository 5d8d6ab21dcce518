/*
 * Tests that log a seed account in through Phone.login, open the contacts tab embedded in the main
 * screen and drive its views as a user would. One test taps a contact's picture to open the card,
 * then its send button. Another types into the search screen and opens a conversation from a
 * result. The third changes a card through the server's admin hook and pulls the list down to
 * refresh it. Each test checks what the screens show afterwards, and end() closes the phone so the
 * next test's login starts a fresh process.
 */
package com.drarano.android.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drarano.android.Phone;
import com.drarano.android.R;
import com.drarano.android.login.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

/** The contacts jobs from the app's start against the replacement server: card, search, refresh. */
@RunWith(RobolectricTestRunner.class)
public class ContactJobsTest {
	/**
	 * JUnit makes a new instance for each test, so each test gets its own Phone, closed by end().
	 */
	private final Phone phone = new Phone();

	@After
	public void end() {
		phone.close();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The contacts tab's row that shows this name (its class expanded). */
	static View contactRow(Activity contact, String name) {
		// Rows are built from the adapter rather than read from the list's on-screen children, so
		// a row is found whether or not it is laid out; the first child whose nick matches exactly
		// wins.
		ExpandableListView list = (ExpandableListView) contact.findViewById(R.id.parentlist);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				View row = adapter.getChildView(g, c, false, null, list);
				if (name.equals(((TextView) row.findViewById(R.id.parentlist_row_child_nick)).getText().toString())) {
					return row;
				}
			}
		}
		throw new AssertionError("no row " + name);
	}

	@Test
	public void cardShowsTheContactAndOpensTheConversation() throws Exception {
		MainActivity main = phone.login("teacher1");
		Activity contact = Phone.tab(main, R.id.contact_tab_btn, "contact");
		// The tap goes to the picture inside the row; the card is the activity that tap starts.
		contactRow(contact, "张小明").findViewById(R.id.parentlist_row_child_image).performClick();
		Activity card = Phone.next(contact);
		assertEquals("张爸爸", text(card, R.id.ress_txt_name));
		assertEquals("13900000001", text(card, R.id.ress_txt_mobnum));
		assertEquals(View.VISIBLE, card.findViewById(R.id.ress_ly_childLinear).getVisibility());
		assertEquals("张小明", text(card, R.id.ress_txt_chname));
		assertEquals("2019-03-01", text(card, R.id.ress_txt_chbir));
		card.findViewById(R.id.ress_btn_send).performClick();
		Activity chat = Phone.next(card);
		assertEquals("张小明", text(chat, R.id.chat_tv_title));
		// Leaving for the conversation finishes the card.
		assertTrue(card.isFinishing());
	}

	@Test
	public void searchFindsAContactAndOpensItsConversation() throws Exception {
		MainActivity main = phone.login("teacher1");
		Activity contact = Phone.tab(main, R.id.contact_tab_btn, "contact");
		contact.findViewById(R.id.contact_search_button).performClick();
		Activity search = Phone.next(contact);
		EditText field = (EditText) search.findViewById(R.id.edit_content);
		ListView list = (ListView) search.findViewById(R.id.list);
		field.setText("小明");
		// The result count is read right after setText, with no looper run in between, so the
		// filtering must happen as the text changes.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("张小明", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.friendlist_row_nick)).getText().toString());
		field.setText("无此人");
		assertEquals(View.VISIBLE, search.findViewById(R.id.unsearch).getVisibility());
		field.setText("王");
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("王老师(老师)", ((TextView) row.findViewById(R.id.friendlist_row_nick)).getText().toString());
		row.performClick();
		// The main looper runs what the row's click queued before the started activity is taken.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("王老师", text(Phone.next(search), R.id.chat_tv_title));
		assertTrue(search.isFinishing());
	}

	/** Pulls the contacts list down past its header and lets go. */
	static void pullDown(View list) {
		// All events share downTime t. The 30 moves run y from 30 to 900 in steps of 30, at
		// eventTime t+y. The up comes at t+1000 and y 900, which makes an 890-pixel drag from the
		// down at y 10.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 30; y <= 900; y += 30) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 900, 0));
	}

	@Test
	public void pullDownShowsACardChangedOnTheServer() throws Exception {
		MainActivity main = phone.login("teacher1");
		final Activity contact = Phone.tab(main, R.id.contact_tab_btn, "contact");
		// The clock makes the sign differ from run to run: at 1234567 ms it ends in 34567, so a
		// value left on the server by an earlier run can't pass the check.
		String sign = "刷新" + System.currentTimeMillis() % 100000;
		// The admin hook changes user 2002's card on the server; the stream is closed without
		// reading its answer.
		new URL("http://127.0.0.1/admin/card?uid=2002&sign=" + URLEncoder.encode(sign, "UTF-8")).openStream().close();
		// The row must not show the new sign before the refresh, so the final check proves the
		// pull-down fetched it.
		assertTrue(!sign.equals(((TextView) contactRow(contact, "李老师(老师)").findViewById(R.id.parentlist_row_child_trends)).getText().toString()));
		pullDown(contact.findViewById(R.id.parentlist));
		final TextView tips = (TextView) contact.findViewById(R.id.pulldown_header_text);
		// waitFor keeps running the started services and the main looper until the header shows
		// the success tip.
		phone.waitFor("refreshed", new Callable<Boolean>() {
			public Boolean call() {
				return "刷新成功".equals(tips.getText().toString());
			}
		});
		assertEquals(sign, ((TextView) contactRow(contact, "李老师(老师)").findViewById(R.id.parentlist_row_child_trends)).getText().toString());
	}
}
