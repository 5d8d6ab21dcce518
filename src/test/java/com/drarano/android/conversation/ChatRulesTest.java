/*
 * Checks two behaviours the chat features depend on: how the XMPP server holds chat messages for a
 * user who is offline, and how the app counts unread messages per conversation and on the session
 * tab's badge. The first test talks to the server only through raw Smack connections from
 * ChatJobsTest.otherPhone. The second sends from such a connection to a logged-in app and reads
 * its conversation list through ChatJobsTest.chats. Every message body carries a marker, r1 or r2,
 * so that other traffic on the same accounts is ignored.
 */
package com.drarano.android.conversation;

import static com.drarano.android.conversation.ChatJobsTest.chats;
import static com.drarano.android.conversation.ChatJobsTest.otherPhone;
import static com.drarano.android.conversation.ChatJobsTest.rows;
import static com.drarano.android.conversation.ChatJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drarano.android.Phone;
import com.drarano.android.R;
import com.drarano.android.login.MainActivity;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The rules the chat jobs rest on: the server's offline delivery, the app's unread counting. */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest {
	private final Phone phone = new Phone();

	@After
	public void end() {
		phone.close();
	}

	@Test
	public void keptMessagesComeInTheirOrderOnlyOnceTheUserIsOnline() throws Exception {
		// The sender posts three chat messages while the reader is not connected, then
		// disconnects, so the server has to hold them.
		XMPPConnection sender = otherPhone("2002", false);
		for (String t : new String[] { "一r1", "二r1", "三r1" }) {
			sender.sendPacket(text("2003@school-im.example", Message.Type.chat, t));
		}
		sender.disconnect();
		XMPPConnection reader = otherPhone("2003", false);
		PacketCollector got = reader.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
		// Until the reader announces an available presence nothing is delivered, so nextResult
		// waits 500 ms and must return null.
		assertNull("nothing before the available presence", got.nextResult(500));
		reader.sendPacket(new Presence(Presence.Type.available));
		List<String> texts = new ArrayList<String>();
		// Collects until the collector stays empty for two seconds. Only r1 messages count; each
		// must carry the offline extension and the sender's full address, and the regex pulls the
		// Cnt field's value out of the JSON body.
		for (Message m; (m = (Message) got.nextResult(2000)) != null;) {
			if (m.getBody().contains("r1")) {
				assertNotNull("kept: marked offline", m.getExtension("offline", "urn:xmpp:offline"));
				assertEquals("2002@school-im.example/other", m.getFrom());
				texts.add(m.getBody().replaceAll(".*\"Cnt\":\"(.*)\".*", "$1"));
			}
		}
		assertEquals("[一r1, 二r1, 三r1]", texts.toString());
		reader.disconnect();
		// delivered once: a second login gets none of them
		reader = otherPhone("2003", true);
		got = reader.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
		for (Message m; (m = (Message) got.nextResult(1000)) != null;) {
			assertTrue(m.getBody(), !m.getBody().contains("r1"));
		}
		reader.disconnect();
	}

	@Test
	public void unreadCountsPerConversationCapAt99AndSkipTheOpenOne() throws Exception {
		// ChatJobsTest.drain runs for this account before login. The expected counts below assume
		// only this test's messages are unread.
		ChatJobsTest.drain("2001");
		MainActivity main = phone.login("teacher1");
		final Activity list = Phone.tab(main, R.id.session_tab_btn, "session");
		// parent3 writes 100 times, and twice in the class room
		XMPPConnection parent = otherPhone("3003", false);
		// One hundred direct messages make the conversation row show 99+ instead of 100. The tab
		// badge totals 100 plus the room's 2, which is 102, and is capped to 99+ as well.
		for (int i = 0; i < 100; i++) {
			parent.sendPacket(text("2001@school-im.example", Message.Type.chat, "第" + i + "条r2"));
		}
		MultiUserChat room = new MultiUserChat(parent, "srcp_1@conference.school-im.example");
		room.join("3003");
		room.sendMessage(text("srcp_1@conference.school-im.example", Message.Type.groupchat, "群里一r2"));
		room.sendMessage(text("srcp_1@conference.school-im.example", Message.Type.groupchat, "群里二r2"));
		TextView badge = (TextView) main.findViewById(R.id.txt_unread);
		ChatJobsTest.waitChats(phone, list, "[一年级一班 2 陈大宝:群里二r2, 陈大宝 99+ 第99条r2]");
		assertEquals("99+", badge.getText().toString());

		// opening parent3's conversation reads it; what comes while it is open is not counted
		ListView chats = (ListView) list.findViewById(R.id.sliding_delete_lv);
		// Row 1 is the direct conversation, since the class room comes first in the expected list.
		// Opening it marks it read, which leaves the badge at the room's 2.
		chats.performItemClick(chats.getAdapter().getView(1, null, chats), 1, 1);
		final Activity chat = Phone.next(list);
		assertEquals("2", badge.getText().toString());
		// While the conversation is open, a new message is shown in it but not counted. The row
		// shows no number and the badge stays at 2 and visible.
		parent.sendPacket(text("2001@school-im.example", Message.Type.chat, "还在吗r2"));
		phone.waitFor("shown", new Callable<Boolean>() {
			public Boolean call() {
				List<String> rows = rows(chat);
				return rows.get(rows.size() - 1).equals("<还在吗r2");
			}
		});
		assertEquals("[一年级一班 2 陈大宝:群里二r2, 陈大宝 还在吗r2]", chats(list).toString());
		assertEquals("2", badge.getText().toString());
		assertEquals(View.VISIBLE, badge.getVisibility());
		parent.disconnect();
	}
}
