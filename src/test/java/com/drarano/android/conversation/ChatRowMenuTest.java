/*
 * Drives a logged-in teacher's chat screen under Robolectric to check the long-press menu on a
 * message row and the mark shown on a failed send. The helpers build on one another: say types a
 * message and sends it, sent waits on the last row's send status, and menu long-presses the last
 * row and taps one item of the dialog that appears. All three assume the row just sent is the last
 * one. Opening a conversation, reading rows and logging in come from ChatMediaTest, whose host()
 * runs before every test, and each test's Phone is closed afterwards.
 */
package com.drarano.android.conversation;

import static com.drarano.android.conversation.ChatMediaTest.last;
import static com.drarano.android.conversation.ChatMediaTest.lastRow;
import static com.drarano.android.conversation.ChatMediaTest.open;
import static com.drarano.android.conversation.ChatMediaTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.drarano.android.Phone;
import com.drarano.android.R;
import com.drarano.android.login.MainActivity;
import com.drarano.servicesImpl.XmppService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.concurrent.Callable;

/** The menus of a chat row: copy, forward, delete; a failed send and its resend. */
@RunWith(RobolectricTestRunner.class)
public class ChatRowMenuTest {
	/**
	 * Each test instance gets its own Phone, and end() closes it after the test.
	 */
	private final Phone phone = new Phone();

	@Before
	public void before() {
		ChatMediaTest.host();
	}

	@After
	public void end() {
		phone.close();
	}

	/** Types text and taps 发送. */
	static void say(Activity chat, String text) {
		((EditText) chat.findViewById(R.id.chat_content_input)).setText(text);
		chat.findViewById(R.id.chat_send_btn).performClick();
		// Idles the main looper so the work posted by the click runs before the caller inspects
		// the screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Blocks until the last row's send status is no longer 2, then requires it to equal status.
	 * The tests pass 0 after a normal send and 1 after a send made while the connection was
	 * dropped. It must run right after say, while the row just sent is still the last one.
	 */
	void sent(final Activity chat, final int status) throws Exception {
		phone.waitFor("send ended", new Callable<Boolean>() {
			public Boolean call() {
				return last(chat).getSendStatus() != 2;
			}
		});
		assertEquals(status, last(chat).getSendStatus());
	}

	/** Long-presses the last row's text and picks the menu's item. */
	static void menu(Activity chat, int item) {
		lastRow(chat).findViewById(R.id.chat_item_layout_tv_content).performLongClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The item is a position in the alert dialog's list. The tests use 0 to copy, 1 to forward
		// and 2 to delete, and delete then needs a confirmation in a second dialog.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, item, item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void copyForwardAndDeleteARow() throws Exception {
		MainActivity main = phone.login("teacher1");
		ConversationActivity chat = open(main, "张小明");
		say(chat, "明天带上美术课的材料");
		sent(chat, 0);
		menu(chat, 0);
		ClipboardManager clip = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
		// Item 0 puts the row's full text on the system clipboard.
		assertEquals("明天带上美术课的材料", clip.getText().toString());

		say(chat, "这一条要删掉");
		sent(chat, 0);
		// The count is taken before deleting so the check can expect exactly one fewer row. With
		// the deleted row gone, the earlier message is the last row again.
		int count = rows(chat).getCount();
		menu(chat, 2);
		// Deleting goes through a confirmation action sheet, and its content view is the element
		// that carries out the delete.
		ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_content).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(count - 1, rows(chat).getCount());
		assertEquals("明天带上美术课的材料", last(chat).getContent());

		// forwarded to 陈大宝's parent, picked in the contacts
		menu(chat, 1);
		Activity contacts = ChatMediaTest.child(chat);
		ExpandableListView list = (ExpandableListView) contacts.findViewById(R.id.parentlist);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		View row = null;
		// Only group 0 of the contacts' expandable list is searched. If no child shows the wanted
		// nickname, row stays null and the click below throws.
		for (int c = 0; c < adapter.getChildrenCount(0); c++) {
			View r = adapter.getChildView(0, c, false, null, list);
			if (((TextView) r.findViewById(R.id.parentlist_row_child_nick)).getText().toString().equals("陈大宝")) row = r;
		}
		row.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
		// Coming back from the contacts finishes the chat, and the next activity started from it
		// is the target's conversation, as the title check shows.
		ChatMediaTest.back(chat, contacts);
		assertTrue(chat.isFinishing());
		final ConversationActivity to = (ConversationActivity) Phone.next(chat);
		assertEquals("陈大宝", ((TextView) to.findViewById(R.id.chat_tv_title)).getText().toString());
		// The forwarded copy is sent asynchronously, so the test waits until the target has at
		// least one row and its last status is 0 before comparing the text.
		phone.waitFor("forwarded", new Callable<Boolean>() {
			public Boolean call() {
				return rows(to).getCount() > 0 && last(to).getSendStatus() == 0;
			}
		});
		assertEquals("明天带上美术课的材料", last(to).getContent());
	}

	@Test
	public void aFailedSendShowsTheMarkAndResends() throws Exception {
		MainActivity main = phone.login("teacher1");
		final ConversationActivity chat = open(main, "张小明");
		// An HTTP request to the local test server's admin endpoint drops this user's connection.
		// The wait accepts either lost authentication or a lost connection.
		new URL("http://127.0.0.1:8090/admin/drop?uid=2001").openStream().close();
		phone.waitFor("dropped", new Callable<Boolean>() {
			public Boolean call() {
				return !XmppService.getConnection().isAuthenticated() || !XmppService.getConnection().isConnected();
			}
		});
		say(chat, "断线时写的一句话");
		// A message written while offline must end with status 1, and its row must show the fail
		// icon.
		sent(chat, 1);
		assertEquals(View.VISIBLE, lastRow(chat).findViewById(R.id.chat_item_iv_fail).getVisibility());
		// The resend is tapped only after the connection is authenticated again, so it has a live
		// connection.
		phone.waitFor("online again", new Callable<Boolean>() {
			public Boolean call() {
				return XmppService.getConnection() != null && XmppService.getConnection().isAuthenticated();
			}
		});
		// Tapping the fail icon asks whether to resend. After confirming, the same row ends at
		// status 0 and the icon is hidden.
		lastRow(chat).findViewById(R.id.chat_item_iv_fail).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
		sent(chat, 0);
		assertEquals(View.GONE, lastRow(chat).findViewById(R.id.chat_item_iv_fail).getVisibility());

		// The receiving parent logs in and opens the teacher's conversation, and arrivedOn checks
		// that the resent text came through unchanged.
		main = ChatMediaTest.login(phone, "parent1");
		final ConversationActivity got = open(main, "王老师(老师)");
		new ChatMediaTest().arrivedOn(phone, got, "断线时写的一句话");
	}
}
