/*
 * End-to-end tests of the group jobs. Each test logs seed accounts in through Phone and drives the
 * group list, member picker, group info and rename screens as a user would. Many then log another
 * account in to check what the other side of the job sees. Helpers find rows by building adapter
 * views and poll with phone.waitFor until a screen finishes or the member grid matches. Some
 * checks go below the screens: the app's database through DbUtil, XmppService's statics, direct
 * GroupServiceImpl calls, or a second XMPP connection that writes in or quits a group.
 */
package com.drarano.android.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarano.android.Phone;
import com.drarano.android.R;
import com.drarano.android.login.MainActivity;
import com.drarano.db.DbUtil;
import com.drarano.servicesImpl.GroupServiceImpl;
import com.drarano.servicesImpl.XmppService;
import com.drarano.xml.bean.GroupInfo;
import com.drarano.xml.bean.GroupMemberInfo;
import com.drarano.xml.bean.MessageInfo;
import com.drarano.xml.bean.OperatorResult;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** The group jobs from the app's start against the replacement server: create, group info (add, rename, kick, quit, dissolve), group search, mute; and their rules. */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {
	final Phone phone = new Phone();

	@After
	public void end() {
		phone.close();
	}

	/** The group list (群组) from the contacts tab. */
	static Activity groups(MainActivity main) throws Exception {
		Activity contact = Phone.tab(main, R.id.contact_tab_btn, "contact");
		contact.findViewById(R.id.group_row_button).performClick();
		return Phone.next(contact);
	}

	/** The names the group list shows. */
	static List<String> names(Activity groups) {
		ListView list = (ListView) groups.findViewById(R.id.grouplist);
		List<String> names = new ArrayList<String>();
		// Indexes start past the header views, so names holds group rows only; info() adds the
		// header count back to turn a name's index into a list position.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.grouplist_row_name)).getText().toString());
		}
		return names;
	}

	/** Ticks these people in the member picker. */
	static void pick(Activity select, String... names) {
		ExpandableListView list = (ExpandableListView) select.findViewById(R.id.select_student_listview);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		for (String name : names) {
			View found = null;
			// The first row with exactly that nick is ticked; a name found in no class fails the
			// test at once instead of leaving the selection short.
			for (int g = 0; g < adapter.getGroupCount() && found == null; g++) {
				for (int c = 0; c < adapter.getChildrenCount(g) && found == null; c++) {
					View row = adapter.getChildView(g, c, false, null, list);
					if (name.equals(((TextView) row.findViewById(R.id.select_student_child_nick)).getText().toString())) {
						found = row;
					}
				}
			}
			if (found == null) throw new AssertionError("no one named " + name);
			found.performClick();
		}
	}

	/** Picks the members and taps 完成; waits until the picker has closed. */
	void finishPicking(final Activity select, String... names) throws Exception {
		pick(select, names);
		select.findViewById(R.id.select_student_btn_finish).performClick();
		// The picker can close only after a server round trip, so its finishing is polled rather
		// than read once.
		phone.waitFor("picked", new Callable<Boolean>() {
			public Boolean call() {
				return select.isFinishing();
			}
		});
	}

	/** Creates a group with these members from the group list (群组 → create); the new group's name as the list shows it. */
	String create(MainActivity main, String... names) throws Exception {
		Activity groups = groups(main);
		// The new name is found by difference: each name listed before is removed once from the
		// list read after. With [A, B] before and [A, B, C] after, only C is left, and exactly one
		// name must remain.
		List<String> before = names(groups);
		groups.findViewById(R.id.group_btn_list).performClick();
		finishPicking(Phone.next(groups), names);
		// the invitations reach the server before the next login ends this process
		phone.kept();
		// A fresh group list screen is opened, built after the creation.
		List<String> after = names(groups(main));
		for (String name : before) {
			after.remove(name);
		}
		assertEquals(1, after.size());
		return after.get(0);
	}

	/** Opens the last group of that name from the group list: its conversation, then its detail (GroupInfoActivity). */
	static Activity info(MainActivity main, String name) throws Exception {
		Activity groups = groups(main);
		ListView list = (ListView) groups.findViewById(R.id.grouplist);
		// lastIndexOf picks the newest of same-named groups. A missing name gives -1, which puts
		// at one below the header count, so the assert fails.
		int at = list.getHeaderViewsCount() + names(groups).lastIndexOf(name);
		assertTrue(name, at >= list.getHeaderViewsCount());
		list.performItemClick(null, at, at);
		Activity chat = Phone.next(groups);
		assertEquals(name, ((TextView) chat.findViewById(R.id.chat_tv_title)).getText().toString());
		// The conversation's category icon opens the group info screen.
		chat.findViewById(R.id.chat_iv_categroy).performClick();
		return Phone.next(chat);
	}

	/** The members the group info's grid shows (without its add and delete cells). */
	static List<String> members(Activity info) {
		GridView grid = (GridView) info.findViewById(R.id.gv_member);
		List<String> names = new ArrayList<String>();
		// The grid's last two cells are add and delete, so count-2 members are read: 5 cells give
		// 3 names. Before the grid has an adapter, the list is empty.
		for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount() - 2; i++) {
			names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.txt_name)).getText().toString());
		}
		return names;
	}

	void waitMembers(final Activity info, final String... names) throws Exception {
		final List<String> want = new ArrayList<String>(Arrays.asList(names));
		Collections.sort(want);
		// Both sides are sorted, so grid order doesn't matter; the description holds the grid as
		// it was when the wait began, shown if the wait fails.
		phone.waitFor("members " + want + ", shown " + members(info), new Callable<Boolean>() {
			public Boolean call() {
				List<String> shown = members(info);
				Collections.sort(shown);
				return shown.equals(want);
			}
		});
	}

	/** Hands the result the started screen set back to the screen that started it, as the system does. */
	static void result(Activity from, Activity started) {
		// receiveResult matches the started screen's intent to its request and delivers that
		// screen's result code and data to the starter's onActivityResult.
		shadowOf(from).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
	}

	/** Taps 退出该群 / 解散该群 and confirms; waits until the screen has closed. */
	void leave(final Activity info) throws Exception {
		info.findViewById(R.id.btn_exit).performClick();
		// One button serves both quit and dissolve; confirm_ok is read from the latest dialog, so
		// no other dialog may open between the tap and this line.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
		// The latest toast goes into the description, so a refusal shows in the failure message.
		phone.waitFor("left " + ShadowToast.getTextOfLatestToast(), new Callable<Boolean>() {
			public Boolean call() {
				return info.isFinishing();
			}
		});
	}

	@Test
	public void createdGroupIsInEveryMembersListWithTheCreatorAsOwner() throws Exception {
		MainActivity main = phone.login("teacher1");
		assertEquals("王老师、张小明", create(main, "张小明"));
		// The group is checked from the other member's login, so it must come from the server, not
		// from the creator's process.
		main = phone.login("parent1");
		Activity info = info(main, "王老师、张小明");
		assertEquals("群主：王老师", ((TextView) info.findViewById(R.id.tv_owner)).getText().toString());
		assertEquals("退出该群", ((TextView) info.findViewById(R.id.tv_name)).getText().toString());
		waitMembers(info, "王老师", "张小明");
	}

	@Test
	public void ownerAddsRenamesAndKicksTheKickedLosesTheGroup() throws Exception {
		MainActivity main = phone.login("teacher2");
		Activity info = info(main, create(main, "陈大宝"));
		// The exit button reads dissolve for the owner and quit for a member; these tests tell the
		// roles apart by it.
		assertEquals("解散该群", ((TextView) info.findViewById(R.id.tv_name)).getText().toString());
		waitMembers(info, "李老师", "陈大宝");
		// add: the add cell opens the picker in add mode
		GridView grid = (GridView) info.findViewById(R.id.gv_member);
		// With count cells, count-2 is the add cell and count-1 the delete cell, as members()
		// assumes.
		grid.performItemClick(null, grid.getAdapter().getCount() - 2, 0);
		Activity select = Phone.next(info);
		finishPicking(select, "张小明", "王老师(老师)");
		// The picker's result is handed back by hand before the grid is expected to grow.
		result(info, select);
		waitMembers(info, "李老师", "陈大宝", "张小明", "王老师");
		// rename
		String name = "家长群" + System.currentTimeMillis() % 100000;
		info.findViewById(R.id.layout_update).performClick();
		final Activity rename = Phone.next(info);
		((EditText) rename.findViewById(R.id.edt_newName)).setText(name);
		rename.findViewById(R.id.btn_ok).performClick();
		phone.waitFor("renamed", new Callable<Boolean>() {
			public Boolean call() {
				return rename.isFinishing();
			}
		});
		// The rename screen's result must reach info before its title is checked.
		result(info, rename);
		assertEquals(name, ((TextView) info.findViewById(R.id.txt_groupName)).getText().toString());
		// kick 张小明: the delete cell, then the member's badge
		grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
		// The delete cell puts the grid in delete mode; the badge is on the view built at the
		// member's grid index.
		int at = members(info).indexOf("张小明");
		grid.getAdapter().getView(at, null, grid).findViewById(R.id.img_del).performClick();
		waitMembers(info, "李老师", "陈大宝", "王老师");
		// the kicked member's app removes the group; the added one has it, renamed
		main = phone.login("parent1");
		assertFalse(names(groups(main)).contains(name));
		// The kicked member has neither the new name nor the name the group was created with.
		assertFalse(names(groups(main)).contains("李老师、陈大宝"));
		main = phone.login("teacher1");
		waitMembers(info(main, name), "李老师", "陈大宝", "王老师");
	}

	@Test
	public void memberQuitsOthersSeeOneFewerOwnerDissolvesItIsGoneForAll() throws Exception {
		MainActivity main = phone.login("parent1");
		// A parent account creates the group, so teacher1 is a plain member here and sees quit.
		String name = create(main, "李老师(老师)", "王老师(老师)");
		main = phone.login("teacher1");
		Activity info = info(main, name);
		assertEquals("退出该群", ((TextView) info.findViewById(R.id.tv_name)).getText().toString());
		leave(info);
		assertEquals("退群成功", ShadowToast.getTextOfLatestToast());
		assertFalse(names(groups(main)).contains(name));
		main = phone.login("teacher2");
		// After teacher1's quit, the remaining member's login shows the two members left.
		waitMembers(info(main, name), "张小明", "李老师");
		main = phone.login("parent1");
		info = info(main, name);
		assertEquals("解散该群", ((TextView) info.findViewById(R.id.tv_name)).getText().toString());
		leave(info);
		assertEquals("解散成功", ShadowToast.getTextOfLatestToast());
		assertFalse(names(groups(main)).contains(name));
		main = phone.login("teacher2");
		assertFalse(names(groups(main)).contains(name));
	}

	@Test
	public void groupSearchFindsTheGroupAndOpensItsConversation() throws Exception {
		MainActivity main = phone.login("teacher1");
		String name = create(main, "刘小红");
		Activity groups = groups(main);
		ListView list = (ListView) groups.findViewById(R.id.grouplist);
		// Adapter position 0 serves as the search entry: its view is built and clicked, and it
		// starts the search screen.
		list.getAdapter().getView(0, null, list).performClick();
		Activity search = Phone.next(groups);
		((EditText) search.findViewById(R.id.edit_content)).setText("刘小红");
		ListView found = (ListView) search.findViewById(R.id.list);
		// The last result is expected to be the group just created.
		View row = found.getAdapter().getView(found.getAdapter().getCount() - 1, null, found);
		assertEquals(name, ((TextView) row.findViewById(R.id.friendlist_row_nick)).getText().toString());
		row.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(name, ((TextView) Phone.next(search).findViewById(R.id.chat_tv_title)).getText().toString());
		assertTrue(search.isFinishing());
	}

	/** The messages of a group the app has kept. */
	static List<String> kept(String gid) {
		List<String> texts = new ArrayList<String>();
		// Reads from the database the logged-in app has open, in the order the query returns.
		for (MessageInfo m : DbUtil.getDatabase(null, "").getMessageInfosInGroup(gid, 1)) {
			texts.add(m.getContent());
		}
		return texts;
	}

	@Test
	public void mutedGroupStaysMutedAfterANewLogin() throws Exception {
		MainActivity main = phone.login("teacher1");
		String name = create(main, "李老师(老师)");
		Activity info = info(main, name);
		// The group id comes from the extra the info screen was started with.
		final String gid = ((GroupInfo) info.getIntent().getSerializableExtra("group")).getId();
		CheckBox receive = (CheckBox) info.findViewById(R.id.cb_receive);
		assertTrue(receive.isChecked());
		receive.performClick();
		// Unticking receive puts the id into XmppService.shieldGids at once, without waiting on
		// the server.
		assertTrue(XmppService.shieldGids.contains(gid));
		// a new login: the process's memory is gone, the setting is the app's
		XmppService.shieldGids.clear();
		main = phone.login("teacher1");
		info = info(main, name);
		receive = (CheckBox) info.findViewById(R.id.cb_receive);
		// After the new login, the box shows muted before the group is rejoined, so the setting
		// comes from what the app stored.
		assertFalse(receive.isChecked());
		phone.waitFor("rejoined", new Callable<Boolean>() {
			public Boolean call() {
				return XmppService.GroupMultiUserChatList.get(gid) != null && XmppService.GroupMultiUserChatList.get(gid).isJoined();
			}
		});
		// By the time the group is joined again, shieldGids holds the id again.
		assertTrue(XmppService.shieldGids.contains(gid));
		// teacher2 writes in the group while it is muted, then after it is heard again
		XMPPConnection other = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", 5222, "school-im.example"));
		other.connect();
		other.login("2002", "123456", "other");
		try {
			other.sendPacket(groupchat(gid, "静音中"));
			// The half second gives the muted message time to arrive before receive is ticked
			// again; the final check needs only the later message kept.
			Thread.sleep(500);
			receive.performClick();
			other.sendPacket(groupchat(gid, "请回复"));
			phone.waitFor("heard", new Callable<Boolean>() {
				public Boolean call() {
					return !kept(gid).isEmpty();
				}
			});
			assertEquals(Arrays.asList("请回复"), kept(gid));
		} finally {
			other.disconnect();
		}
	}

	static Message groupchat(String gid, String text) {
		// The text goes into the JSON body unescaped, so callers pass text without quotes or
		// backslashes.
		Message m = new Message(gid + "@conference.school-im.example", Message.Type.groupchat);
		m.setBody("{\"msgType\":10000,\"mtype\":\"0\",\"Cnt\":\"" + text + "\"}");
		return m;
	}

	@Test
	public void onlyTheOwnerRenamesAddsAndKicksAndTheNameIsChecked() throws Exception {
		MainActivity main = phone.login("teacher1");
		String name = create(main, "李老师(老师)");
		Activity info = info(main, name);
		info.findViewById(R.id.layout_update).performClick();
		Activity rename = Phone.next(info);
		EditText field = (EditText) rename.findViewById(R.id.edt_newName);
		// Each refusal's toast is read right after the tap, with no settle in between.
		field.setText(" ");
		rename.findViewById(R.id.btn_ok).performClick();
		assertEquals("请输入新名称", ShadowToast.getTextOfLatestToast());
		field.setText("新名<字>");
		rename.findViewById(R.id.btn_ok).performClick();
		assertEquals("输入内容不能包含 ' \" < > \\ 等非法字符", ShadowToast.getTextOfLatestToast());
		// 17 characters are typed and the field keeps the first 15, showing the length toast.
		field.setText("一二三四五六七八九十一二三四五六七");
		assertEquals("一二三四五六七八九十一二三四五", field.getText().toString());
		assertEquals("群组名称必须在16字以内", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		// With the looper run, the rename screen is still open: none of the three entries was
		// accepted.
		assertFalse(rename.isFinishing());
		// a member: no rename, no add or delete cells, and the server refuses a kick
		main = phone.login("teacher2");
		info = info(main, name);
		String gid = ((GroupInfo) info.getIntent().getSerializableExtra("group")).getId();
		info.findViewById(R.id.layout_update).performClick();
		GridView grid = (GridView) info.findViewById(R.id.gv_member);
		grid.performItemClick(null, grid.getAdapter().getCount() - 2, 0);
		// A member's taps on rename and on the add cell's position start nothing.
		assertEquals(null, shadowOf(info).getNextStartedActivity());
		assertEquals(View.GONE, grid.getAdapter().getView(grid.getAdapter().getCount() - 2, null, grid).findViewById(R.id.image_add).getVisibility());
		// The kick goes straight through the service, since the member's screen offers none; the
		// server answers with ret 0 and the kick-failure reason.
		OperatorResult kick = new GroupServiceImpl().kickMemberGroup(gid, "2001");
		assertEquals(0, kick.getRet());
		assertEquals("踢出成员失败", kick.getErrreason());
		// nor can anyone leave a class's system group
		assertEquals(0, new GroupServiceImpl().quitGroup("srcp_1", null).getRet());
		info = info(main, "一年级一班");
		info.findViewById(R.id.btn_exit).performClick();
		assertEquals("系统群组不能退出！", ShadowToast.getTextOfLatestToast());
		main = phone.login("teacher1");
		// Back as owner, both members are still there: neither the refused kick nor the member's
		// taps changed the group.
		waitMembers(info(main, name), "王老师", "李老师");
	}

	@Test
	public void anOnlineOwnerSeesAMemberQuitAtOnce() throws Exception {
		MainActivity main = phone.login("teacher1");
		Activity info = info(main, create(main, "李老师(老师)", "张小明"));
		final String gid = ((GroupInfo) info.getIntent().getSerializableExtra("group")).getId();
		waitMembers(info, "王老师", "李老师", "张小明");
		// teacher2 quits on another phone while teacher1's app is online
		XMPPConnection other = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", 5222, "school-im.example"));
		other.connect();
		other.login("2002", "123456", "other");
		try {
			IQ quit = new IQ() {
				public String getChildElementXML() {
					return "<query xmlns=\"http://jabber.org/protocol/muc#unsubscribe\"><item affiliation=\"none\" jid=\"2002@school-im.example\"/></query>";
				}
			};
			quit.setType(IQ.Type.SET);
			quit.setTo(gid + "@conference.school-im.example");
			// The collector is made before the IQ is sent, so an answer arriving at once is still
			// caught; nextResult waits up to 5 s.
			PacketCollector answer = other.createPacketCollector(new PacketIDFilter(quit.getPacketID()));
			other.sendPacket(quit);
			assertEquals(IQ.Type.RESULT, ((IQ) answer.nextResult(5000)).getType());
		} finally {
			other.disconnect();
		}
		// The owner's database is polled until the group's ids hold 3001 but no longer 2002, which
		// can only come from what the server pushes to the online app.
		phone.waitFor("told", new Callable<Boolean>() {
			public Boolean call() {
				List<String> ids = new ArrayList<String>();
				for (GroupMemberInfo m : DbUtil.getDatabase(null, "").getMemberIdsByGroupId(gid)) {
					ids.add(m.getMemberId());
				}
				return ids.contains("3001") && !ids.contains("2002");
			}
		});
	}
}
