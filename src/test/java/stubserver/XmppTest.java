package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.drarano.iq.AsyTimeIQ;
import com.drarano.iq.AsyTimeIQParseProvider;
import com.drarano.iq.MyRoomIQ;
import com.drarano.iq.MyRoomIQParseProvider;
import com.drarano.iq.MyRoomMemeberIQ;
import com.drarano.iq.MyRoomMemeberIQParseProvider;
import com.drarano.iq.MyVcardIQ;
import com.drarano.iq.MyVcardIQParseProvider;
import com.drarano.iq.RoomChangeIQ;
import com.drarano.iq.RoomChangeIQParseProvider;
import com.drarano.xml.bean.GroupInfo;
import com.drarano.xml.bean.GroupMemberInfo;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.packet.DiscoverInfo;
import org.junit.BeforeClass;
import org.junit.Test;

/** The XMPP part of the replacement server (running on 5222) as Smack 3.2.1 and the app's IQ providers see it. */
public class XmppTest {
	private static final String DM = "school-im.example";

	@BeforeClass
	public static void providers() {
		SmackConfiguration.setLocalSocks5ProxyEnabled(false);
		ProviderManager pm = ProviderManager.getInstance();
		pm.addIQProvider("query", "jabber:iq:time", new AsyTimeIQParseProvider());
		pm.addIQProvider("query", "jabber:iq:room", new MyRoomIQParseProvider());
		pm.addIQProvider("query", "http://jabber.org/protocol/muc#members", new MyRoomMemeberIQParseProvider());
		pm.addIQProvider("vCard", "vcard-temp", new MyVcardIQParseProvider());
		pm.addIQProvider("change", "urn:xmpp:room:change", new RoomChangeIQParseProvider());
	}

	private static XMPPConnection connect() throws XMPPException {
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5222, DM);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setReconnectionAllowed(false);
		XMPPConnection c = new XMPPConnection(config);
		c.connect();
		return c;
	}

	private static XMPPConnection login(String uid) throws XMPPException {
		XMPPConnection c = connect();
		c.login(uid, "123456", "Android");
		return c;
	}

	/** Sends an IQ get with that child and waits for the answer. */
	private static Packet ask(XMPPConnection c, String to, final String child) {
		IQ iq = new IQ() {
			public String getChildElementXML() {
				return child;
			}
		};
		iq.setTo(to);
		PacketCollector pc = c.createPacketCollector(new PacketIDFilter(iq.getPacketID()));
		c.sendPacket(iq);
		Packet answer = pc.nextResult(5000);
		pc.cancel();
		return answer;
	}

	private static List<String> ids(MyRoomMemeberIQ members) {
		List<String> ids = new ArrayList<String>();
		for (GroupMemberInfo m : members.getGroupMemeberInfos()) {
			ids.add(m.getMemberId());
		}
		return ids;
	}

	@Test
	public void loginGivesClassRosterServerTimeAndVcards() throws Exception {
		XMPPConnection c = connect();
		try {
			c.login("2001", "wrong", "Android");
			fail("a wrong password logged in");
		} catch (XMPPException expected) {
		}
		c.disconnect();
		c = login("2001");
		assertEquals(DM, c.getServiceName());
		List<String> groups = new ArrayList<String>();
		for (RosterGroup g : c.getRoster().getGroups()) {
			groups.add(g.getName() + "=" + g.getEntryCount());
		}
		assertTrue(groups.toString(), groups.contains("sgcp_1#一年级一班=3") && groups.contains("sgcp_2#一年级二班=2") && groups.size() == 2);
		assertNotNull(c.getRoster().getEntry("3003@" + DM));

		AsyTimeIQ time = (AsyTimeIQ) ask(c, "2001@" + DM, "<query xmlns=\"jabber:iq:time\"/>");
		assertTrue(time.getUtc(), time.getUtc().matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d"));

		MyVcardIQ parent = (MyVcardIQ) ask(c, "3001@" + DM, "<vCard xmlns=\"vcard-temp\"/>");
		assertEquals("3001@" + DM, parent.getFrom());
		assertEquals("张爸爸/1/3/13900000001", parent.getMyName() + "/" + parent.getSex() + "/" + parent.getUserTyper() + "/" + parent.getTel());
		assertEquals("4001/张小明/0/1/一年级一班", parent.getChList().get(0).getChilId() + "/" + parent.getChList().get(0).getChName() + "/"
				+ parent.getChList().get(0).getChSex() + "/" + parent.getChList().get(0).getClaId() + "/" + parent.getChList().get(0).getClaName());
		MyVcardIQ teacher = (MyVcardIQ) ask(c, "2001@" + DM, "<vCard xmlns=\"vcard-temp\"/>");
		assertEquals("2/1001/实验小学", teacher.getUserTyper() + "/" + teacher.getSchId() + "/" + teacher.getSchName());
		assertNull(teacher.getChList());
		assertNotNull(ask(c, "9999@" + DM, "<vCard xmlns=\"vcard-temp\"/>").getError());
		c.disconnect();
	}

	@Test
	public void classRoomsAndCreatedRoomsWithTheirMembers() throws Exception {
		XMPPConnection owner = login("2001");
		String room = "2001" + System.currentTimeMillis();
		MultiUserChat muc = new MultiUserChat(owner, room + "@conference." + DM);
		muc.create("2001");
		// the answers GroupServiceImpl.createGroup gives
		Form form = muc.getConfigurationForm().createAnswerForm();
		form.setAnswer("muc#roomconfig_roomdesc", "新创建的房间");
		form.setAnswer("muc#roomconfig_roomname", "家长群");
		for (String flag : new String[] { "muc#roomconfig_persistentroom", "muc#roomconfig_membersonly", "muc#roomconfig_allowinvites",
				"muc#roomconfig_enablelogging", "x-muc#roomconfig_reservednick", "x-muc#roomconfig_canchangenick",
				"x-muc#roomconfig_registration" }) {
			form.setAnswer(flag, true);
		}
		muc.sendConfigurationForm(form);
		muc.invite("3001@" + DM, "");
		Thread.sleep(300);

		// the invited parent learns of the room at login (10002 add) and finds it among its rooms
		XMPPConnection parent = connect();
		PacketCollector messages = parent.createPacketCollector(new PacketTypeFilter(Message.class));
		parent.login("3001", "123456", "Android");
		Message notice = (Message) messages.nextResult(5000);
		assertEquals("{\"msgType\":10002,\"optType\":\"add\",\"groupId\":\"group_" + room + "\",\"groupName\":\"家长群\",\"admin\":\"2001\","
				+ "\"userList\":\"2001,3001\"}", notice.getBody());
		List<String> rooms = new ArrayList<String>();
		for (GroupInfo g : ((MyRoomIQ) ask(parent, null, "<query xmlns=\"jabber:iq:room\"/>")).getGroupInfos()) {
			rooms.add(g.getId() + "=" + g.getName());
		}
		assertTrue(rooms.toString(), rooms.contains("srcp_1=一年级一班") && rooms.contains(room + "=家长群"));

		MyRoomMemeberIQ members = (MyRoomMemeberIQ) ask(parent, room + "@conference." + DM,
				"<query xmlns=\"http://jabber.org/protocol/muc#members\"/>");
		assertEquals(room + "@conference." + DM, members.getFrom());
		assertEquals("2001", members.getgOwner());
		assertEquals("[2001, 3001]", ids(members).toString());
		MyRoomMemeberIQ classRoom = (MyRoomMemeberIQ) ask(parent, "srcp_1@conference." + DM,
				"<query xmlns=\"http://jabber.org/protocol/muc#members\"/>");
		assertNull(classRoom.getgOwner());
		assertEquals("[2001, 2002, 3001, 3003]", ids(classRoom).toString());
		DiscoverInfo info = (DiscoverInfo) ask(parent, room + "@conference." + DM, "<query xmlns=\"http://jabber.org/protocol/disco#info\"/>");
		assertEquals("家长群", info.getIdentities().next().getName());

		new MultiUserChat(parent, room + "@conference." + DM).join("3001");
		XMPPConnection other = login("3002");
		try {
			new MultiUserChat(other, room + "@conference." + DM).join("3002");
			fail("a non-member joined");
		} catch (XMPPException expected) {
		}
		owner.disconnect();
		parent.disconnect();
		other.disconnect();
	}

	@Test
	public void chatAndGroupchatReachOnlineUsersAndWaitForOfflineOnes() throws Exception {
		XMPPConnection teacher = login("2001");
		Message chat = new Message("3002@" + DM, Message.Type.chat);
		chat.setBody("{\"msgType\":10000,\"mtype\":\"0\",\"Cnt\":\"你好\"}");
		teacher.sendPacket(chat);
		Thread.sleep(300);

		XMPPConnection parent = connect();
		PacketCollector messages = parent.createPacketCollector(new PacketTypeFilter(Message.class));
		parent.login("3002", "123456", "Android");
		Message kept = (Message) messages.nextResult(5000);
		assertEquals("2001@" + DM + "/Android>3002@" + DM + " " + chat.getBody(), kept.getFrom() + ">" + kept.getTo() + " " + kept.getBody());
		assertEquals(Message.Type.chat, kept.getType());
		assertNotNull(kept.getExtension("offline", "urn:xmpp:offline"));

		new MultiUserChat(parent, "srcp_2@conference." + DM).join("3002");
		Message group = new Message("srcp_2@conference." + DM, Message.Type.groupchat);
		group.setBody("{\"msgType\":10000,\"mtype\":\"0\",\"Cnt\":\"大家好\"}");
		teacher.sendPacket(group);
		Message got = (Message) messages.nextResult(5000);
		assertEquals("srcp_2@conference." + DM + "/2001 " + group.getBody(), got.getFrom() + " " + got.getBody());
		assertEquals(Message.Type.groupchat, got.getType());
		assertNull(got.getExtension("offline", "urn:xmpp:offline"));
		teacher.disconnect();
		parent.disconnect();
	}

	@Test
	public void pushIsSentAgainAtLoginUntilItsCrsReceipt() throws Exception {
		XMPPConnection owner = login("2002");
		String room = "2002" + System.currentTimeMillis();
		MultiUserChat muc = new MultiUserChat(owner, room + "@conference." + DM);
		muc.create("2002");
		muc.invite("3003@" + DM, "");
		// renaming (GroupServiceImpl.updateGroupName) pushes the change to the other members
		Form form = muc.getConfigurationForm().createAnswerForm();
		form.setAnswer("muc#roomconfig_roomname", "新名字");
		muc.sendConfigurationForm(form);
		Thread.sleep(300);
		for (int login = 0; login < 3; login++) {
			XMPPConnection member = connect();
			PacketCollector pushes = member.createPacketCollector(new PacketTypeFilter(RoomChangeIQ.class));
			member.login("3003", "123456", "Android");
			RoomChangeIQ push = (RoomChangeIQ) pushes.nextResult(login < 2 ? 5000 : 1000);
			if (login == 2) {
				assertNull(push);
			} else {
				assertEquals(room + " 新名字", push.getRoomId() + " " + push.getRoomNewName());
			}
			if (login == 1) {
				// the receipt XmppMsgDeal sends for a handled push
				IQ receipt = new IQ() {
					public String getChildElementXML() {
						return "<offline xmlns=\"urn:xmpp:offline\"/>";
					}
				};
				receipt.setType(IQ.Type.CRS);
				receipt.setTo(DM);
				receipt.setPacketID(push.getPacketID());
				member.sendPacket(receipt);
				assertTrue(ask(member, null, "<query xmlns=\"jabber:iq:room\"/>") instanceof MyRoomIQ);
			}
			member.disconnect();
		}
		owner.disconnect();
	}

	@Test
	public void secondLoginOfTheSameUserClosesTheFirstWithConflict() throws Exception {
		XMPPConnection first = login("2002");
		final String[] closed = new String[1];
		first.addConnectionListener(new ConnectionListener() {
			public void connectionClosedOnError(Exception e) {
				synchronized (closed) {
					closed[0] = ((XMPPException) e).getStreamError().getCode();
					closed.notify();
				}
			}

			public void connectionClosed() {
			}

			public void reconnectingIn(int seconds) {
			}

			public void reconnectionSuccessful() {
			}

			public void reconnectionFailed(Exception e) {
			}
		});
		XMPPConnection second = login("2002");
		synchronized (closed) {
			if (closed[0] == null) {
				closed.wait(5000);
			}
		}
		assertEquals("conflict", closed[0]);
		assertTrue(second.isAuthenticated());
		second.disconnect();
	}
}
