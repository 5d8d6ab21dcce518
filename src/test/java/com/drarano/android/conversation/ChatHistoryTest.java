/*
 * Drives the conversation's history screen and its background settings through the UI. text reads
 * a TextView by id, and page joins the history list's row texts into one space-separated string
 * that the tests compare with expected text. historyPagesSearchAndPullDown sends twelve messages,
 * pages through them and searches them, then reopens the chat and pulls down for the older ones.
 * backgroundBuiltInGalleryAndDefault sets a built-in and then a gallery background for one chat,
 * and then a built-in one for all chats from the settings, checking what DbUtil stores each time.
 */
package com.drarano.android.conversation;

import static com.drarano.android.conversation.ChatMediaTest.child;
import static com.drarano.android.conversation.ChatMediaTest.last;
import static com.drarano.android.conversation.ChatMediaTest.open;
import static com.drarano.android.conversation.ChatMediaTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarano.android.MediaProvider;
import com.drarano.android.Phone;
import com.drarano.android.R;
import com.drarano.android.login.MainActivity;
import com.drarano.db.DbUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The conversation's history (pages, search, pull-down) and its background. */
@RunWith(RobolectricTestRunner.class)
public class ChatHistoryTest {
	private final Phone phone = new Phone();

	@Before
	public void before() {
		ChatMediaTest.host();
	}

	@After
	public void end() {
		phone.close();
	}

	static String text(Activity a, int id) {
		// Throws ClassCastException if the view with that id is not a TextView.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The texts the history list shows. */
	static String page(Activity record) {
		ListView list = (ListView) record.findViewById(R.id.morercd_lsv);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh, with no recycled view, so the string follows the adapter's
			// current data.
			View row = list.getAdapter().getView(i, null, list);
			s.append(((TextView) row.findViewById(R.id.morercd_text)).getText()).append(' ');
		}
		// trim drops the trailing space; an empty list gives "".
		return s.toString().trim();
	}

	@Test
	public void historyPagesSearchAndPullDown() throws Exception {
		MainActivity main = phone.login("teacher1");
		final ConversationActivity chat = open(main, "陈大宝");
		for (int i = 1; i <= 12; i++) {
			// The one-second gap between sends, with none after the last, gives each message its
			// own timestamp, so the history keeps them in sending order.
			ChatRowMenuTest.say(chat, "第" + i + "条");
			// a second apart, as typed
			Thread.sleep(i == 12 ? 0 : 1000);
		}
		// Paging is checked only after every row has send status 0.
		phone.waitFor("all sent", new Callable<Boolean>() {
			public Boolean call() {
				for (int i = 0; i < rows(chat).getCount(); i++) {
					if (rows(chat).getItem(i).getSendStatus() != 0) return false;
				}
				return true;
			}
		});
		chat.findViewById(R.id.chat_iv_categroy).performClick();
		Activity more = child(chat);
		more.findViewById(R.id.more_lay_record).performClick();
		Activity record = Phone.next(more);
		// A page holds ten messages: with twelve sent, page 1 shows the newest ten (3 to 12) in
		// ascending order, and page 2 shows the remaining 1 and 2, so there are 2 pages.
		assertEquals("1", text(record, R.id.morercd_cur_pag_tv));
		assertEquals("/2", text(record, R.id.morercd_tot_pag_tv));
		assertEquals("第3条 第4条 第5条 第6条 第7条 第8条 第9条 第10条 第11条 第12条", page(record));
		record.findViewById(R.id.morercd_next_btn).performClick();
		assertEquals("2", text(record, R.id.morercd_cur_pag_tv));
		assertEquals("第1条 第2条", page(record));
		record.findViewById(R.id.search).performClick();
		((EditText) record.findViewById(R.id.edit_content)).setText("11");
		// The list filters as the text changes, with no submit: "11" matches only message 11,
		// since no other content contains that substring.
		assertEquals("第11条", page(record));
		((EditText) record.findViewById(R.id.edit_content)).setText("第99");
		// A search with no match shows the unsearch view and leaves the list empty.
		assertEquals(View.VISIBLE, record.findViewById(R.id.unsearch).getVisibility());
		assertEquals("", page(record));

		// the conversation opened again shows the newest page; pulled down, the older one
		chat.finish();
		final ConversationActivity again = open(main, "陈大宝");
		// Opened again, the chat loads only the newest ten, 3 to 12.
		assertEquals(10, rows(again).getCount());
		assertEquals("第3条", rows(again).getItem(0).getContent());
		again.onRefresh();
		// onRefresh loads the older page; idling the main looper for 900 ms runs what is posted
		// within that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertEquals(12, rows(again).getCount());
		assertEquals("第1条", rows(again).getItem(0).getContent());
	}

	@Test
	public void backgroundBuiltInGalleryAndDefault() throws Exception {
		String path = Environment.getExternalStorageDirectory() + "/DCIM/Camera/bg1.jpg";
		ChatMediaTest.picture(path, 200, 300);
		// The picture is added before login, so the gallery can list it.
		MediaProvider.pictures.add(path);
		MainActivity main = phone.login("teacher1");
		ConversationActivity chat = open(main, "张小明");
		View root = chat.findViewById(R.id.root_layout);
		chat.findViewById(R.id.chat_iv_categroy).performClick();
		Activity more = child(chat);
		more.findViewById(R.id.more_lay_bg).performClick();
		Activity bg = child(more);
		bg.findViewById(R.id.sys_bg).performClick();
		Activity choose = child(bg);
		GridView grid = (GridView) choose.findViewById(R.id.gv_bg);
		// Position 2 is the third built-in background, which is stored as "b3" under chat 3001.
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
		assertTrue(choose.isFinishing());
		// These calls pop the started-for-result records of bg and of chat; their return values
		// are not used.
		shadowOf(bg).getNextStartedActivityForResult();
		// back in the conversation
		shadowOf(chat).getNextStartedActivityForResult();
		// The pause and resume cycle comes before the check that the root now has a bitmap
		// background.
		chat.onPause();
		chat.onResume();
		assertEquals("b3", DbUtil.getDatabase(chat, "").getBg("3001"));
		assertTrue(root.getBackground() instanceof BitmapDrawable);

		// a gallery picture
		bg.findViewById(R.id.morebg_gallery).performClick();
		Activity gallery = child(bg);
		ListView folders = (ListView) gallery.findViewById(R.id.gallery_lsv);
		folders.getAdapter().getView(0, null, folders).performClick();
		ChatMediaTest.pickFirst(bg, gallery);
		String saved = DbUtil.getDatabase(chat, "").getBg("3001");
		// The saved value is a path ending in /bg1.jpg that exists on disk.
		assertTrue(saved, saved.endsWith("/bg1.jpg") && new java.io.File(saved).exists());
		chat.onPause();
		chat.onResume();
		assertTrue(root.getBackground() instanceof BitmapDrawable);

		// 设置's background ("-1") is every chat's
		Activity my = Phone.tab(main, R.id.setup_tab_btn, "my");
		my.findViewById(R.id.my_layout_set).performClick();
		Activity settings = Phone.next(my);
		settings.findViewById(R.id.set_bg).performClick();
		Activity all = Phone.next(settings);
		all.findViewById(R.id.sys_bg).performClick();
		Activity choose2 = child(all);
		GridView grid2 = (GridView) choose2.findViewById(R.id.gv_bg);
		// Position 4 is stored as "b5" under key "0".
		grid2.performItemClick(grid2.getAdapter().getView(4, null, grid2), 4, 4);
		assertEquals("b5", DbUtil.getDatabase(chat, "").getBg("0"));
		// Setting the background for all chats also replaces chat 3001's own entry, so both keys
		// read "b5".
		assertEquals("b5", DbUtil.getDatabase(chat, "").getBg("3001"));
	}
}
