package com.drarano.android.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v4.view.ViewPager;

import com.drarano.android.Phone;
import com.drarano.android.R;
import com.drarano.android.login.EduSunApp;
import com.drarano.android.login.MainActivity;
import com.drarano.db.DbUtil;
import com.drarano.servicesImpl.XmppService;
import com.drarano.widget.ChatSlidingListView;
import com.drarano.xml.bean.ChatMessage;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** The chat jobs from the app's start against the replacement server: one-to-one and group text, the conversation list, pushes and notifications. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
	private final Phone phone = new Phone();

	@After
	public void end() {
		phone.close();
	}

	/** Another phone: a plain Smack client of that user; without presence it gets nothing the server keeps for the user. */
	static XMPPConnection otherPhone(String uid, boolean presence) throws Exception {
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5222, "school-im.example");
		config.setSendPresence(presence);
		XMPPConnection other = new XMPPConnection(config);
		other.connect();
		other.login(uid, "123456", "other");
		return other;
	}

	/** What the server kept for the user from other tests (room messages, notices) goes to another phone of the user first. */
	public static void drain(String uid) throws Exception {
		XMPPConnection other = otherPhone(uid, true);
		// an answer to a later request: the presence, and the delivery it starts, are done
		IQ time = Phone.timeRequest();
		PacketCollector answer = other.createPacketCollector(new PacketIDFilter(time.getPacketID()));
		other.sendPacket(time);
		assertTrue(answer.nextResult(5000) != null);
		other.disconnect();
	}

	/** A chat message as the app sends it. */
	static Message text(String to, Message.Type type, String text) {
		Message m = new Message(to, type);
		m.setBody("{\"msgType\":10000,\"mtype\":\"0\",\"Cnt\":\"" + text + "\"}");
		return m;
	}

	/** Opens the contacts tab and taps the row (a class member) that shows name; the conversation that opens. */
	static ConversationActivity chatFromContacts(final MainActivity main, String name) throws Exception {
		Activity contact = Phone.tab(main, R.id.contact_tab_btn, "contact");
		ExpandableListView list = (ExpandableListView) contact.findViewById(R.id.parentlist);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				View row = adapter.getChildView(g, c, false, null, list);
				if (name.equals(((TextView) row.findViewById(R.id.parentlist_row_child_nick)).getText().toString())) {
					row.performClick();
					return (ConversationActivity) Phone.next(contact);
				}
			}
		}
		throw new AssertionError("no " + name + " in the contacts");
	}

	/** The rows a conversation shows: "<" for received, ">" for sent, then the text; "!" marks a failed row, "…" one still sending. */
	static List<String> rows(Activity chat) {
		ListView list = (ListView) chat.findViewById(R.id.chat_chatmsglistview);
		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			View fail = row.findViewById(R.id.chat_item_iv_fail), pb = row.findViewById(R.id.chat_item_pb);
			TextView group = (TextView) row.findViewById(R.id.chat_group_name);
			rows.add((pb == null ? "<" : ">") + (group != null && group.getVisibility() == View.VISIBLE ? group.getText() : "")
					+ ((TextView) row.findViewById(R.id.chat_item_tv_content)).getText()
					+ (fail != null && fail.getVisibility() == View.VISIBLE ? "!" : "")
					+ (pb != null && pb.getVisibility() == View.VISIBLE ? "…" : ""));
		}
		return rows;
	}

	/** The conversation list as shown: name, unread count (when shown) and last text of each row. */
	static List<String> chats(Activity list) {
		ListView chats = (ListView) list.findViewById(R.id.sliding_delete_lv);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < chats.getAdapter().getCount(); i++) {
			View row = chats.getAdapter().getView(i, null, chats);
			TextView unread = (TextView) row.findViewById(R.id.chat_list_unread);
			rows.add(((TextView) row.findViewById(R.id.chat_list_name)).getText() + " "
					+ (unread.getVisibility() == View.VISIBLE ? unread.getText() + " " : "")
					+ ((TextView) row.findViewById(R.id.chat_list_message)).getText());
		}
		return rows;
	}

	/** Waits until the conversation list shows these rows. */
	static void waitChats(Phone phone, final Activity list, final String expected) throws Exception {
		try {
			phone.waitFor(expected, new Callable<Boolean>() {
				public Boolean call() {
					return chats(list).toString().equals(expected);
				}
			});
		} catch (AssertionError e) {
			assertEquals(expected, chats(list).toString());
		}
	}

	/** The faces drawn in a row's text. */
	static int faces(Activity chat, int i) {
		ListView list = (ListView) chat.findViewById(R.id.chat_chatmsglistview);
		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		CharSequence text = ((TextView) adapter.getView(i, null, list).findViewById(R.id.chat_item_tv_content)).getText();
		return text instanceof Spanned ? ((Spanned) text).getSpans(0, text.length(), ImageSpan.class).length : 0;
	}

	/** Writes text (after a face from the face panel's first page, cell face ≥ 0) and taps 发送. */
	static void send(Activity chat, int face, String text) {
		EditText input = (EditText) chat.findViewById(R.id.chat_content_input);
		if (face >= 0) {
			chat.findViewById(R.id.chat_face_btn).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			GridView page = (GridView) ((ViewPager) chat.findViewById(R.id.face_pager)).getChildAt(0);
			page.performItemClick(page.getChildAt(face), face, face);
		}
		input.append(text);
		chat.findViewById(R.id.chat_send_btn).performClick();
	}

	/** Waits until the conversation shows these rows. */
	void waitRows(final Activity chat, final String expected) throws Exception {
		try {
			phone.waitFor(expected, new Callable<Boolean>() {
				public Boolean call() {
					return rows(chat).toString().equals(expected);
				}
			});
		} catch (AssertionError e) {
			assertEquals(expected, rows(chat).toString());
		}
	}

	@Test
	public void oneToOneTextIsKeptForTheParentAndTheReplyReachesTheOpenConversation() throws Exception {
		drain("3001");
		MainActivity main = phone.login("teacher1");
		final ConversationActivity chat = chatFromContacts(main, "张小明");
		assertEquals("张小明", ((TextView) chat.findViewById(R.id.chat_tv_title)).getText().toString());
		send(chat, 0, "明天春游j1");
		waitRows(chat, "[>[微笑]明天春游j1]");
		// the face panel's delete key after a lone "]" deletes that character
		EditText input = (EditText) chat.findViewById(R.id.chat_content_input);
		input.setText("好的]");
		input.setSelection(3);
		GridView page = (GridView) ((ViewPager) chat.findViewById(R.id.face_pager)).getChildAt(0);
		page.performItemClick(null, EduSunApp.FACE_NUM, EduSunApp.FACE_NUM);
		assertEquals("好的", input.getText().toString());
		input.setText("");
		send(chat, -1, "记得带水j1");
		waitRows(chat, "[>[微笑]明天春游j1, >记得带水j1]");
		assertEquals(1, faces(chat, 0));
		// an empty text is not sent
		send(chat, -1, "");
		assertEquals("消息不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(2, rows(chat).size());

		// parent1 answers from another phone while this conversation is open
		XMPPConnection parent = otherPhone("3001", false);
		parent.sendPacket(text("2001@school-im.example", Message.Type.chat, "收到j1"));
		parent.disconnect();
		phone.waitFor("reply shown", new Callable<Boolean>() {
			public Boolean call() {
				return rows(chat).size() == 3;
			}
		});
		assertEquals("<收到j1", rows(chat).get(2));
		// and teacher1's chat list has it: the app is done with it before parent1 logs in on this phone
		phone.waitFor("reply kept", new Callable<Boolean>() {
			public Boolean call() {
				ChatMessage kept = DbUtil.getDatabase(null, "").getChatMessageById("3001");
				return kept != null && "收到j1".equals(kept.getContent());
			}
		});

		main = phone.login("parent1");
		Activity list = Phone.tab(main, R.id.session_tab_btn, "session");
		ListView chats = (ListView) list.findViewById(R.id.sliding_delete_lv);
		waitChats(phone, list, "[王老师 2 记得带水j1]");
		assertEquals("2", ((TextView) main.findViewById(R.id.txt_unread)).getText().toString());
		chats.performItemClick(chats.getAdapter().getView(0, null, chats), 0, 0);
		Activity read = Phone.next(list);
		// both arrived at login in the same second: the history orders by that second only (DbUtil.getMessageInfos)
		List<String> shown = rows(read);
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("<[微笑]明天春游j1", "<记得带水j1")) && shown.size() == 2);
		assertEquals(1, faces(read, shown.indexOf("<[微笑]明天春游j1")));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, main.findViewById(R.id.txt_unread).getVisibility());
		assertEquals("[王老师 记得带水j1]", chats(list).toString());
	}

	@Test
	public void groupTextReachesTheRoomAndShowsTheSendersName() throws Exception {
		MainActivity main = phone.login("teacher2");
		// parent3, another member of class 1, is online on another phone in the class room
		drain("3003");
		XMPPConnection parent = otherPhone("3003", true);
		MultiUserChat room = new MultiUserChat(parent, "srcp_1@conference.school-im.example");
		room.join("3003");
		Activity contact = Phone.tab(main, R.id.contact_tab_btn, "contact");
		contact.findViewById(R.id.group_row_button).performClick();
		Activity groups = Phone.next(contact);
		ListView list = (ListView) groups.findViewById(R.id.grouplist);
		int row = 1;
		while (!"一年级一班".equals(((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.grouplist_row_name)).getText().toString())) {
			row++;
		}
		list.performItemClick(null, row, row);
		Activity chat = Phone.next(groups);
		assertEquals("一年级一班", ((TextView) chat.findViewById(R.id.chat_tv_title)).getText().toString());

		send(chat, -1, "下午开家长会j2");
		waitRows(chat, "[>下午开家长会j2]");
		Message got = room.nextMessage(5000);
		assertEquals("srcp_1@conference.school-im.example/2002", got.getFrom());
		assertTrue(got.getBody(), got.getBody().contains("\"Cnt\":\"下午开家长会j2\""));

		room.sendMessage(text("srcp_1@conference.school-im.example", Message.Type.groupchat, "好的j2"));
		waitRows(chat, "[>下午开家长会j2, <陈大宝:好的j2]");
		parent.disconnect();
	}

	@Test
	public void conversationListShowsNewestFirstWithUnreadCountsAndDeletes() throws Exception {
		drain("3002");
		// while parent2 is away, teacher1 writes twice, then parent3 (in class 2 as 3004) once
		XMPPConnection teacher = otherPhone("2001", false);
		teacher.sendPacket(text("3002@school-im.example", Message.Type.chat, "作业收到了吗j3"));
		teacher.sendPacket(text("3002@school-im.example", Message.Type.chat, "请回复j3"));
		teacher.disconnect();
		XMPPConnection parent = otherPhone("3004", false);
		parent.sendPacket(text("3002@school-im.example", Message.Type.chat, "周末一起玩j3"));
		parent.disconnect();

		MainActivity main = phone.login("parent2");
		Activity list = Phone.tab(main, R.id.session_tab_btn, "session");
		waitChats(phone, list, "[陈二宝 1 周末一起玩j3, 王老师 2 请回复j3]");
		TextView badge = (TextView) main.findViewById(R.id.txt_unread);
		assertEquals("3", badge.getText().toString());

		// long-press (consumed: the row's click does not open it too) and confirm deletes parent3's conversation, though
		// a new one (teacher1 in the class room) came on top meanwhile; the badge follows
		ListView chats = (ListView) list.findViewById(R.id.sliding_delete_lv);
		assertTrue("long press consumed", chats.getOnItemLongClickListener().onItemLongClick(chats, chats.getAdapter().getView(0, null, chats), 0, 0));
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("删除后,将无法恢复此消息?", ((TextView) confirm.findViewById(R.id.confirm_content)).getText().toString());
		teacher = otherPhone("2001", true);
		MultiUserChat room = new MultiUserChat(teacher, "srcp_2@conference.school-im.example");
		room.join("2001");
		room.sendMessage(text("srcp_2@conference.school-im.example", Message.Type.groupchat, "在吗j3"));
		waitChats(phone, list, "[一年级二班 1 王老师:在吗j3, 陈二宝 1 周末一起玩j3, 王老师 2 请回复j3]");
		teacher.disconnect();
		confirm.findViewById(R.id.confirm_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[一年级二班 1 王老师:在吗j3, 王老师 2 请回复j3]", chats(list).toString());
		assertEquals("3", badge.getText().toString());
		// the swipe's button deletes the other two
		((ChatSlidingListView.OnItemButtonShowingListener) list).onButtonClick(null, 0);
		shadowOf(Looper.getMainLooper()).idle();
		((ChatSlidingListView.OnItemButtonShowingListener) list).onButtonClick(null, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[]", chats(list).toString());
		assertEquals(View.GONE, badge.getVisibility());
		assertEquals(View.VISIBLE, list.findViewById(R.id.view_empty).getVisibility());
	}

	/** What the school's staff change outside the app: GET /admin/... on the server. */
	static void admin(String hook) throws Exception {
		assertEquals("ok", Phone.admin(hook));
	}

	/** The contacts tab as shown: each class with its members (and their signatures). */
	static List<String> contacts(MainActivity main) {
		ExpandableListView list = (ExpandableListView) main.getLocalActivityManager().getActivity("contact").findViewById(R.id.parentlist);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		List<String> lines = new ArrayList<String>();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			StringBuilder line = new StringBuilder(adapter.getGroup(g) + ":");
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				View row = adapter.getChildView(g, c, false, null, list);
				line.append(' ').append(((TextView) row.findViewById(R.id.parentlist_row_child_nick)).getText());
				CharSequence sign = ((TextView) row.findViewById(R.id.parentlist_row_child_trends)).getText();
				line.append(sign.length() > 0 ? "(" + sign + ")" : "");
			}
			lines.add(line.toString());
		}
		return lines;
	}

	/** Waits until the contacts tab shows this class line (or, with absent, no line of that class). */
	void waitContacts(final MainActivity main, final String line) throws Exception {
		try {
			phone.waitFor(line, new Callable<Boolean>() {
				public Boolean call() {
					return line.endsWith(":") ? contacts(main).toString().indexOf(line) < 0 : contacts(main).contains(line);
				}
			});
		} catch (AssertionError e) {
			assertEquals(line, contacts(main).toString());
		}
	}

	/** The groups that the contacts tab's 群组 entry lists. */
	static List<String> groups(MainActivity main) throws Exception {
		Activity contact = main.getLocalActivityManager().getActivity("contact");
		contact.findViewById(R.id.group_row_button).performClick();
		Activity groups = Phone.next(contact);
		ListView list = (ListView) groups.findViewById(R.id.grouplist);
		List<String> names = new ArrayList<String>();
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.grouplist_row_name)).getText().toString());
		}
		groups.finish();
		return names;
	}

	@Test
	public void serverPushesChangeTheContactsAndGroups() throws Exception {
		final MainActivity main = phone.login("teacher2");
		Phone.tab(main, R.id.contact_tab_btn, "contact");
		// teacher9 and teacher2 join class 9
		admin("classadd?uid=2003&class=9");
		admin("classadd?uid=2002&class=9");
		waitContacts(main, "三年级一班: 赵老师(老师)");
		assertTrue(contacts(main).contains("一年级一班: 王老师(老师) 张小明 陈大宝"));
		assertTrue(groups(main).contains("三年级一班"));
		assertTrue(XmppService.GroupMultiUserChatList.get("srcp_9").isJoined());
		// the class and its room renamed
		admin("classname?class=9&name=" + URLEncoder.encode("三年级二班", "UTF-8"));
		waitContacts(main, "三年级二班: 赵老师(老师)");
		phone.waitFor("room renamed", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return groups(main).contains("三年级二班");
			}
		});
		// teacher9's card changed
		admin("card?uid=2003&name=" + URLEncoder.encode("赵主任", "UTF-8") + "&sign=" + URLEncoder.encode("周五请假", "UTF-8"));
		waitContacts(main, "三年级二班: 赵主任(老师)(周五请假)");
		// teacher9 leaves the class: nobody else is left in it
		admin("classremove?uid=2003&class=9");
		waitContacts(main, "三年级二班:");
		// the class deleted: its room goes too
		admin("classdelete?class=9");
		phone.waitFor("room gone", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return !groups(main).contains("三年级二班");
			}
		});
		assertEquals(null, XmppService.GroupMultiUserChatList.get("srcp_9"));
	}

	/** The badge of a home-grid cell (0 when hidden). */
	static int badge(GridView grid, int cell) {
		TextView num = (TextView) grid.getAdapter().getView(cell, null, grid).findViewById(R.id.txt_num);
		return num.getVisibility() == View.VISIBLE ? Integer.parseInt(num.getText().toString()) : 0;
	}

	/** Waits for the status-bar notification of that id; taps it (MainActivity is singleTask: it gets the intent); what opens. */
	Intent tapNotification(MainActivity main, final int id) throws Exception {
		final NotificationManager nm = (NotificationManager) phone.app.getSystemService(Context.NOTIFICATION_SERVICE);
		phone.waitFor("notification " + id, new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(nm).getNotification(id) != null;
			}
		});
		Intent tapped = shadowOf(shadowOf(nm).getNotification(id).contentIntent).getSavedIntent();
		nm.cancel(id);
		ReflectionHelpers.callInstanceMethod(main, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, tapped));
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void noticesCountOnTheHomeGridAndNotifyInTheBackground() throws Exception {
		drain("3002");
		MainActivity main = phone.login("parent2");
		final GridView grid = (GridView) Phone.tab(main, R.id.homepage_tab_btn, "homepage").findViewById(R.id.main_center_gridview);
		// 家庭作业 counts the homework notices, 学习成绩 every score notice
		final int homework = badge(grid, 0), scores = badge(grid, 4);
		admin("notice?uid=3002&msgType=10003&msgNo=j4a");
		admin("notice?uid=3002&msgType=10003&msgNo=j4b");
		admin("notice?uid=3002&msgType=10006&msgNo=j4c");
		phone.waitFor("badges", new Callable<Boolean>() {
			public Boolean call() {
				return badge(grid, 0) == homework + 2 && badge(grid, 4) == scores + 1;
			}
		});

		// the app in the background: the launcher on top
		ActivityManager.RunningTaskInfo launcher = new ActivityManager.RunningTaskInfo();
		launcher.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
		shadowOf((ActivityManager) phone.app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(launcher));
		String[][] notices = { { "10003", "1", "work.HomeworkPActivity" }, { "10004", "2", "discuss.CommentListActivity" },
				{ "10005", "3", "notice.ClassNoticeParentActivity" }, { "10006", "4", "grade.ScoreParentActivity" },
				{ "10007", "5", "syllabus.SyllabusPageActivity" }, { "10008", "6", "notice.SchoolNoticeActivity" },
				{ "10010", "7", null }, { "10014", "8", "com.drarano.android.friendlist.Trends_MainActivity" } };
		for (String[] n : notices) {
			admin("notice?uid=3002&msgType=" + n[0] + "&msgNo=j4" + n[0] + "&classid=2");
			Intent opened = tapNotification(main, Integer.parseInt(n[1]));
			if (n[2] != null) {
				assertEquals(n[0], (n[2].startsWith("com.") ? "" : "com.drarano.android.main.") + n[2], opened.getComponent().getClassName());
			}
		}

		// a chat message in the background: its notification opens the conversation
		XMPPConnection teacher = otherPhone("2001", false);
		teacher.sendPacket(text("3002@school-im.example", Message.Type.chat, "放学后留一下j4"));
		teacher.disconnect();
		Intent opened = tapNotification(main, 0);
		Activity chat = Robolectric.buildActivity(ConversationActivity.class, opened).setup().get();
		assertEquals("王老师", ((TextView) chat.findViewById(R.id.chat_tv_title)).getText().toString());
		assertEquals("[<放学后留一下j4]", rows(chat).toString());
	}
}
