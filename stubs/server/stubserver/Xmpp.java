package stubserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

/**
 * The XMPP part of the replacement server (plain TCP, what Smack 3.2.1 and the app use): login by
 * jabber:iq:auth (user id and login password), one session per user (an older one gets a conflict
 * stream error), the roster (one group "sgcp_{classId}#{className}" per class of the user, holding
 * the class's other teachers and parents), vCards, server time and data version, the user's rooms
 * (jabber:iq:room) and their members (muc#members), disco#info, MUC join, create, configuration
 * and invitation, chat and groupchat routing, messages kept for a user who is away and delivered
 * at login, and IQ pushes kept until the client's "crs" receipt. Each class has a system room
 * "srcp_{classId}" (no owner) of the class's teachers and parents; rooms made by the app live in
 * memory only.
 */
public class Xmpp {
	private static final String STREAMS = "http://etherx.jabber.org/streams";
	private static final String MUC_USER = "http://jabber.org/protocol/muc#user";
	private static final String[] FLAGS = { "muc#roomconfig_persistentroom", "muc#roomconfig_membersonly",
			"muc#roomconfig_allowinvites", "muc#roomconfig_enablelogging", "x-muc#roomconfig_reservednick",
			"x-muc#roomconfig_canchangenick", "x-muc#roomconfig_registration" };

	private final Store store;
	private final String dm, conf;
	/** user id → its session (one per user) */
	private final Map<String, Session> online = new HashMap<String, Session>();
	private final Map<String, Room> rooms = new LinkedHashMap<String, Room>();
	/** user id → stanzas kept until the user logs in */
	private final Map<String, List<String>> offline = new HashMap<String, List<String>>();
	/** push id → {user id, stanza}, until the user's "crs" receipt */
	private final Map<String, String[]> pushes = new LinkedHashMap<String, String[]>();
	private int seq;

	public Xmpp(Store store) {
		this.store = store;
		dm = store.domain;
		conf = "@conference." + dm;
		for (Store.Clazz c : store.classes) {
			Room r = new Room("srcp_" + c.id, c.name, null);
			r.classId = c.id;
			rooms.put(r.id, r);
		}
	}

	public void start(int port) throws IOException {
		final ServerSocket server = new ServerSocket(port);
		new Thread("xmpp") {
			public void run() {
				while (true) {
					try {
						new Thread(new Session(server.accept()), "xmpp-session").start();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
		// a whitespace keep-alive every 5 s, as XMPP servers send: a client whose writer missed its shutdown still sees its stream end
		new Thread("xmpp-keepalive") {
			public void run() {
				while (true) {
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						return;
					}
					synchronized (Xmpp.this) {
						for (Session s : new ArrayList<Session>(online.values())) {
							s.send(" ");
						}
					}
				}
			}
		}.start();
	}

	/** Sends a message from the server (body: the app's JSON) to a user, now or at the next login. */
	public synchronized void message(String uid, String body) {
		deliver(uid, "<message from=\"" + dm + "\" to=\"" + uid + "@" + dm + "\" id=\"m" + (++seq) + "\"><body>"
				+ esc(body) + "</body></message>");
	}

	/**
	 * msgType 10016 (password changed) to the users of a login who are online now, a second later: by then the answer
	 * of the change has reached the phone that made it, which ignores the echo of its own change.
	 */
	public synchronized void passwordChanged(String login) {
		final Map<String, Session> now = new HashMap<String, Session>();
		for (Store.User u : store.byLogin(login)) {
			Session s = online.get(u.uid);
			if (s != null) now.put(u.uid, s);
		}
		new Timer(true).schedule(new TimerTask() {
			public void run() {
				synchronized (Xmpp.this) {
					for (Map.Entry<String, Session> e : now.entrySet()) {
						if (online.get(e.getKey()) == e.getValue()) message(e.getKey(), "{\"msgType\":10016}");
					}
				}
			}
		}, 1000);
	}

	/** Sends an IQ push (type set) to a user, again at each login until the client answers it with a "crs" receipt. */
	public synchronized void push(String uid, String childXml) {
		push(uid, dm, childXml);
	}

	/** The same, from that address (a card change comes from the user's own). */
	private void push(String uid, String from, String childXml) {
		String id = "push" + (++seq);
		String xml = "<iq type=\"set\" id=\"" + id + "\" from=\"" + esc(from) + "\" to=\"" + uid + "@" + dm + "\">" + childXml + "</iq>";
		pushes.put(id, new String[] { uid, xml });
		Session s = online.get(uid);
		if (s != null && s.available) {
			s.send(xml);
		}
	}

	/** Drops a user's connection as a server going down does (a system-shutdown stream error); the user may log in again at once. */
	public synchronized void drop(String uid) {
		Session s = online.remove(uid);
		if (s != null) {
			s.send("<stream:error><system-shutdown xmlns=\"urn:ietf:params:xml:ns:xmpp-streams\"/></stream:error></stream:stream>");
			s.close();
		}
	}

	// ---- what the school's staff change outside the app (the /admin/... hooks), and what the members are told

	/**
	 * GET /admin/classadd|classremove?uid=UID&class=ID (a teacher joins or leaves a class: roster pushes between the teacher
	 * and the class's other members, the 10002 notice of the class room), /admin/classname?class=ID&name=NAME (class modify
	 * and room change pushes), /admin/classdelete?class=ID (class delete push, 10002 "del" of its room), /admin/card?uid=UID
	 * and any of name, sign, mobile, email, photo, birthday (the new vCard pushed from the user to the users who have them
	 * in their roster); for the tests /admin/notice?uid=UID&msgType=100xx&msgNo=ID (or classid=ID): a system notice to the
	 * user; /admin/available?uid=UID: whether the user is online and was sent what was kept. Answers "ok", or what is wrong.
	 */
	public synchronized String admin(String path, Map<String, String> q) {
		Store.Clazz c = null;
		for (Store.Clazz k : store.classes) {
			if (k.id.equals(q.get("class"))) c = k;
		}
		Store.User u = store.user(q.get("uid"));
		Room r = c == null ? null : rooms.get("srcp_" + c.id);
		if (path.equals("/admin/card") && u != null) {
			for (String f : new String[] { "name", "sign", "mobile", "email", "photo", "birthday" }) {
				if (q.containsKey(f)) {
					try {
						Store.User.class.getField(f).set(u, q.get(f));
					} catch (Exception e) {
						return String.valueOf(e);
					}
				}
			}
			for (String m : contacts(u.uid)) {
				push(m, u.uid + "@" + dm, vcard(u));
			}
		} else if ((path.equals("/admin/classadd") || path.equals("/admin/classremove")) && c != null && u != null && "2".equals(u.type)) {
			boolean add = path.endsWith("add");
			if (add == c.teachers.contains(u.uid)) {
				return "ok";
			}
			Set<String> others = store.classMembers(c.id);
			others.remove(u.uid);
			if (add) {
				c.teachers.add(u.uid);
			} else {
				c.teachers.remove(u.uid);
			}
			for (String m : others) {
				push(m, rosterItem(m, u.uid));
				push(u.uid, rosterItem(u.uid, m));
				message(m, groupNotice(add ? "adduser" : "deluser", r, u.uid));
			}
			StringBuilder all = new StringBuilder();
			for (String m : members(r)) {
				all.append(all.length() == 0 ? "" : ",").append(m);
			}
			message(u.uid, groupNotice(add ? "add" : "deluser", r, add ? all.toString() : u.uid));
		} else if (path.equals("/admin/classname") && c != null && q.get("name") != null) {
			String old = c.name;
			c.name = r.name = q.get("name");
			for (String m : store.classMembers(c.id)) {
				push(m, "<query xmlns=\"jabber:iq:group:modify\"><name oldname=\"sgcp_" + esc(c.id) + "\" newname=\"sgcp_" + esc(c.id)
						+ "\"/><description olddescription=\"" + esc(old) + "\" newdescription=\"" + esc(c.name) + "\"/></query>");
				push(m, "<change xmlns=\"urn:xmpp:room:change\"><item jid=\"" + esc(r.id) + conf + "\" name=\"" + esc(r.id)
						+ "\" naturalname=\"" + esc(r.name) + "\" description=\"" + esc(r.desc) + "\" subject=\"\"/></change>");
			}
		} else if (path.equals("/admin/classdelete") && c != null) {
			Set<String> members = store.classMembers(c.id);
			store.classes.remove(c);
			rooms.remove(r.id);
			for (String m : members) {
				push(m, "<query xmlns=\"jabber:iq:group:delete\"><group name=\"sgcp_" + esc(c.id) + "\" description=\"" + esc(c.name)
						+ "\"/></query>");
				message(m, groupNotice("del", r, ""));
			}
		} else if (path.equals("/admin/notice") && u != null) {
			// for the tests: a system notice as the areas send it (msgType 10003-10011 with msgNo, 10014 with classid)
			Map<String, Object> json = new LinkedHashMap<String, Object>(q);
			json.remove("uid");
			json.put("msgType", Integer.valueOf(q.get("msgType")));
			message(u.uid, new Gson().toJson(json));
		} else if (path.equals("/admin/available") && u != null) {
			// for the tests: "ok" once the user has sent the first available presence, at which what was kept was sent
			Session s = online.get(u.uid);
			return s != null && s.available ? "ok" : "away";
		} else {
			return "no such hook, class or user";
		}
		return "ok";
	}

	/** The users who have uid in their roster: the other members of uid's classes. */
	private Set<String> contacts(String uid) {
		Set<String> ids = new LinkedHashSet<String>();
		for (String classId : store.classesOf(store.user(uid))) {
			ids.addAll(store.classMembers(classId));
		}
		ids.remove(uid);
		return ids;
	}

	/** A roster push to viewer about who: the classes they share as groups, or "remove" when they share none. */
	private String rosterItem(String viewer, String who) {
		StringBuilder groups = new StringBuilder();
		for (String classId : store.classesOf(store.user(viewer))) {
			if (store.classMembers(classId).contains(who)) {
				groups.append("<group>").append(esc("sgcp_" + classId + "#" + store.className(classId))).append("</group>");
			}
		}
		return "<query xmlns=\"jabber:iq:roster\"><item jid=\"" + esc(who) + "@" + dm + "\" name=\"" + esc(store.user(who).name)
				+ (groups.length() == 0 ? "\" subscription=\"remove\"/>" : "\" subscription=\"both\">" + groups + "</item>") + "</query>";
	}

	// ---- the seed's people and classes

	private Set<String> members(Room r) {
		if (r.classId != null) {
			return store.classMembers(r.classId);
		}
		Set<String> ids = new LinkedHashSet<String>();
		ids.add(r.owner);
		ids.addAll(r.members);
		return ids;
	}

	// ---- stanzas

	private void handle(Session s, Node n) {
		if (s.uid == null) {
			if ("iq".equals(n.name) && n.child("query", "jabber:iq:auth") != null) {
				auth(s, n);
			} else if ("iq".equals(n.name)) {
				s.send(error(n, "auth", "not-authorized"));
			}
		} else if ("iq".equals(n.name)) {
			iq(s, n);
		} else if ("message".equals(n.name)) {
			message(s, n);
		} else if ("presence".equals(n.name)) {
			presence(s, n);
		}
	}

	private void auth(Session s, Node iq) {
		Node q = iq.child("query", "jabber:iq:auth");
		String uid = text(q, "username");
		if ("get".equals(iq.attr("type"))) {
			s.send("<iq type=\"result\" id=\"" + esc(iq.attr("id")) + "\" from=\"" + dm + "\"><query xmlns=\"jabber:iq:auth\"><username>"
					+ esc(uid) + "</username><password/><resource/></query></iq>");
			return;
		}
		Store.User u = store.user(uid);
		if (u == null || !u.password.equals(text(q, "password"))) {
			s.send(error(iq, "auth", "not-authorized"));
			return;
		}
		Session old = online.get(uid);
		if (old != null) {
			old.send("<stream:error><conflict xmlns=\"urn:ietf:params:xml:ns:xmpp-streams\"/></stream:error></stream:stream>");
			old.close();
		}
		s.uid = uid;
		s.resource = text(q, "resource");
		online.put(uid, s);
		s.send("<iq type=\"result\" id=\"" + esc(iq.attr("id")) + "\" from=\"" + dm + "\" to=\"" + esc(s.jid()) + "\"/>");
	}

	private void iq(Session s, Node iq) {
		String type = iq.attr("type"), to = iq.attr("to");
		if ("crs".equals(type)) {
			String[] push = pushes.get(iq.attr("id"));
			if (push != null && push[0].equals(s.uid)) {
				pushes.remove(iq.attr("id"));
			}
			return;
		}
		if (!"get".equals(type) && !"set".equals(type)) {
			return;
		}
		Node q = iq.kids.isEmpty() ? null : iq.kids.get(0);
		String ns = q == null ? "" : q.ns;
		String child = null;
		if (to != null && to.contains(conf)) {
			child = roomIq(s, iq, q, rooms.get(local(to)));
		} else if ("get".equals(type) && "jabber:iq:roster".equals(ns)) {
			child = roster(s.uid);
		} else if ("get".equals(type) && "jabber:iq:time".equals(ns)) {
			Date now = new Date();
			child = "<query xmlns=\"jabber:iq:time\"><utc>" + new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(now)
					+ "</utc><tz>" + esc(java.util.TimeZone.getDefault().getID()) + "</tz><display>" + now + "</display></query>";
		} else if ("get".equals(type) && "jabber:iq:dataversion".equals(ns)) {
			child = "<query xmlns=\"jabber:iq:dataversion\"><version>1</version></query>";
		} else if ("get".equals(type) && "vcard-temp".equals(ns)) {
			Store.User u = store.user(to == null ? s.uid : local(to));
			child = u == null ? null : vcard(u);
		} else if ("get".equals(type) && "jabber:iq:room".equals(ns)) {
			StringBuilder b = new StringBuilder("<query xmlns=\"jabber:iq:room\">");
			for (Room r : rooms.values()) {
				if (members(r).contains(s.uid)) {
					b.append("<room><name>").append(esc(r.id)).append("</name><naturalName>").append(esc(r.name))
							.append("</naturalName></room>");
				}
			}
			child = b.append("</query>").toString();
		}
		String from = to == null ? dm : to;
		if (child == null) {
			s.send(error(iq, "cancel", "feature-not-implemented"));
		} else {
			s.send("<iq type=\"result\" id=\"" + esc(iq.attr("id")) + "\" from=\"" + esc(from) + "\" to=\"" + esc(s.jid()) + "\">"
					+ child + "</iq>");
		}
	}

	/** The answer's child to an IQ sent to a room, "" for an empty result, null for an error. */
	private String roomIq(Session s, Node iq, Node q, Room r) {
		if (r == null || q == null) {
			return null;
		}
		String ns = q.ns;
		boolean get = "get".equals(iq.attr("type"));
		if (get && "http://jabber.org/protocol/muc#members".equals(ns)) {
			StringBuilder b = new StringBuilder("<query xmlns=\"http://jabber.org/protocol/muc#members\">");
			if (r.owner != null) {
				b.append("<item affiliation=\"owner\"><user jid=\"").append(esc(r.owner)).append('@').append(dm).append("\"/></item>");
			}
			b.append("<item affiliation=\"members\">");
			for (String m : members(r)) {
				if (!m.equals(r.owner)) {
					b.append("<user jid=\"").append(esc(m)).append('@').append(dm).append("\"/>");
				}
			}
			return b.append("</item></query>").toString();
		}
		if (get && "http://jabber.org/protocol/disco#info".equals(ns)) {
			return "<query xmlns=\"http://jabber.org/protocol/disco#info\"><identity category=\"conference\" type=\"text\" name=\""
					+ esc(r.name) + "\"/><feature var=\"http://jabber.org/protocol/muc\"/></query>";
		}
		if (!get && "http://jabber.org/protocol/muc#unsubscribe".equals(ns)) {
			return unsubscribe(s, r, local(q.child("item", null) == null ? null : q.child("item", null).attr("jid")));
		}
		if (!"http://jabber.org/protocol/muc#owner".equals(ns) || !s.uid.equals(r.owner)) {
			return null;
		}
		if (get) {
			StringBuilder b = new StringBuilder("<query xmlns=\"http://jabber.org/protocol/muc#owner\"><x xmlns=\"jabber:x:data\" type=\"form\">"
					+ "<field var=\"FORM_TYPE\" type=\"hidden\"><value>http://jabber.org/protocol/muc#roomconfig</value></field>");
			b.append("<field var=\"muc#roomconfig_roomname\" type=\"text-single\"><value>").append(esc(r.name)).append("</value></field>");
			b.append("<field var=\"muc#roomconfig_roomdesc\" type=\"text-single\"><value>").append(esc(r.desc)).append("</value></field>");
			for (String f : FLAGS) {
				b.append("<field var=\"").append(f).append("\" type=\"boolean\"><value>1</value></field>");
			}
			return b.append("</x></query>").toString();
		}
		Node x = q.child("x", "jabber:x:data");
		for (Node f : x == null ? new ArrayList<Node>() : x.kids) {
			String value = text(f, "value");
			if ("muc#roomconfig_roomdesc".equals(f.attr("var"))) {
				r.desc = value;
			} else if ("muc#roomconfig_roomname".equals(f.attr("var")) && !value.equals(r.name)) {
				r.name = value;
				// the other members learn the new name from a room change push
				for (String m : members(r)) {
					if (!m.equals(s.uid)) {
						push(m, "<change xmlns=\"urn:xmpp:room:change\"><item jid=\"" + esc(r.id) + conf + "\" name=\"" + esc(r.id)
								+ "\" naturalname=\"" + esc(r.name) + "\" description=\"" + esc(r.desc) + "\" subject=\"\"/></change>");
					}
				}
			}
		}
		return "";
	}

	private String roster(String uid) {
		Map<String, StringBuilder> groups = new LinkedHashMap<String, StringBuilder>();
		for (String classId : store.classesOf(store.user(uid))) {
			for (String m : store.classMembers(classId)) {
				if (!m.equals(uid)) {
					if (!groups.containsKey(m)) {
						groups.put(m, new StringBuilder());
					}
					groups.get(m).append("<group>").append(esc("sgcp_" + classId + "#" + store.className(classId))).append("</group>");
				}
			}
		}
		StringBuilder b = new StringBuilder("<query xmlns=\"jabber:iq:roster\">");
		for (Map.Entry<String, StringBuilder> e : groups.entrySet()) {
			b.append("<item jid=\"").append(esc(e.getKey())).append('@').append(dm).append("\" name=\"").append(esc(store.user(e.getKey()).name))
					.append("\" subscription=\"both\">").append(e.getValue()).append("</item>");
		}
		return b.append("</query>").toString();
	}

	/** The vCard as the app reads it: upper-case children, SEX 0 male / 1 female (the store keeps 1 / 2), USERTYPE 2 teacher / 3 parent; a parent's children in CHLIST. */
	private String vcard(Store.User u) {
		StringBuilder b = new StringBuilder("<vCard xmlns=\"vcard-temp\">");
		el(b, "MYNAME", u.name);
		// the app's info and card screens read 0 man, 1 woman
		el(b, "SEX", "2".equals(u.sex) ? "1" : "0");
		el(b, "TEL", u.mobile);
		el(b, "EMAIL", u.email);
		el(b, "BIRTHDAY", u.birthday);
		el(b, "SIGNATURE", u.sign);
		el(b, "HEADPROURL", u.photo);
		el(b, "REMARK", "");
		el(b, "ONAME", "");
		el(b, "USERTYPE", u.type);
		el(b, "SCHID", store.school.id);
		el(b, "SCHNAME", store.school.name);
		if (!u.children.isEmpty()) {
			b.append("<CHLIST>");
			for (Store.Child c : u.children) {
				b.append("<CHINFO>");
				el(b, "SCHID", store.school.id);
				el(b, "SCHNAME", store.school.name);
				el(b, "CLAID", c.classId);
				el(b, "CLANAME", store.className(c.classId));
				el(b, "CHID", c.id);
				el(b, "CHNAME", c.name);
				// the app's child sex: 0 boy, 1 girl
				el(b, "CHSEX", "2".equals(c.sex) ? "1" : "0");
				el(b, "CHBIR", c.birthday);
				b.append("</CHINFO>");
			}
			b.append("</CHLIST>");
		}
		return b.append("</vCard>").toString();
	}

	private void message(Session s, Node m) {
		String to = m.attr("to");
		if (to == null) {
			return;
		}
		Room r = rooms.get(local(to));
		if (to.contains(conf)) {
			if (r == null || !members(r).contains(s.uid)) {
				return;
			}
			Node x = m.child("x", MUC_USER);
			Node invite = x == null ? null : x.child("invite", MUC_USER);
			if (invite != null) {
				invite(s, r, local(invite.attr("to")));
			} else if ("groupchat".equals(m.attr("type"))) {
				for (String uid : members(r)) {
					if (!uid.equals(s.uid)) {
						deliver(uid, "<message type=\"groupchat\"" + idAttr(m) + " from=\"" + esc(r.id) + conf + "/" + esc(s.uid) + "\" to=\""
								+ esc(uid) + "@" + dm + "\">" + m.inner() + "</message>");
					}
				}
			}
		} else if (store.user(local(to)) != null) {
			String type = m.attr("type") == null ? "" : " type=\"" + esc(m.attr("type")) + "\"";
			deliver(local(to), "<message" + type + idAttr(m) + " from=\"" + esc(s.jid()) + "\" to=\"" + esc(local(to)) + "@" + dm + "\">"
					+ m.inner() + "</message>");
		}
	}

	/** Makes the invited user a member of the room and tells the members (the 10002 group change notice). */
	private void invite(Session s, Room r, String uid) {
		if (r.classId != null || store.user(uid) == null || members(r).contains(uid)) {
			return;
		}
		r.members.add(uid);
		for (String m : members(r)) {
			if (m.equals(uid)) {
				StringBuilder all = new StringBuilder();
				for (String id : members(r)) {
					all.append(all.length() == 0 ? "" : ",").append(id);
				}
				message(m, groupNotice("add", r, all.toString()));
			} else if (!m.equals(s.uid)) {
				message(m, groupNotice("adduser", r, uid));
			}
		}
	}

	/**
	 * muc#unsubscribe: a member quits, the owner kicks a member, or the owner's own removal dissolves the room. The others
	 * get the 10002 notice ("deluser" of that member, or "del") and, when online, the unavailable presence of the occupant
	 * who is gone (their own, with status 321 "membership revoked", for the kicked and for all when the room is dissolved).
	 * "" done, null refused.
	 */
	private String unsubscribe(Session s, Room r, String uid) {
		Set<String> before = members(r);
		if (r.classId != null || !before.contains(uid) || !uid.equals(s.uid) && !s.uid.equals(r.owner)) {
			return null;
		}
		boolean dissolve = uid.equals(r.owner);
		if (dissolve) {
			rooms.remove(r.id);
		} else {
			r.members.remove(uid);
		}
		for (String m : before) {
			if (m.equals(s.uid)) {
				continue;
			}
			message(m, groupNotice(dissolve ? "del" : "deluser", r, uid));
			Session o = online.get(m);
			String gone = dissolve ? m : uid;
			if (o != null && o.available) {
				o.send("<presence type=\"unavailable\" from=\"" + esc(r.id) + conf + "/" + esc(gone) + "\" to=\"" + esc(o.jid()) + "\"><x xmlns=\""
						+ MUC_USER + "\"><item affiliation=\"none\" role=\"none\"/>" + (gone.equals(m) ? "<status code=\"321\"/>" : "")
						+ "</x></presence>");
			}
		}
		return "";
	}

	private String groupNotice(String opt, Room r, String userList) {
		Map<String, Object> json = new LinkedHashMap<String, Object>();
		json.put("msgType", 10002);
		json.put("optType", opt);
		json.put("groupId", "group_" + r.id);
		json.put("groupName", r.name);
		json.put("admin", r.owner);
		json.put("userList", userList);
		return new Gson().toJson(json);
	}

	private void presence(Session s, Node p) {
		String to = p.attr("to"), type = p.attr("type");
		if (to == null) {
			if (type == null && !s.available) {
				// the first available presence: what was kept for the user
				s.available = true;
				List<String> kept = offline.remove(s.uid);
				for (String xml : kept == null ? new ArrayList<String>() : kept) {
					s.send(xml);
				}
				for (String[] push : pushes.values()) {
					if (push[0].equals(s.uid)) {
						s.send(push[1]);
					}
				}
			}
			return;
		}
		if (!to.contains(conf) || to.indexOf('/') < 0 || type != null) {
			return;
		}
		// joining (or creating) a room: the answer comes from the occupant's own address
		Room r = rooms.get(local(to));
		boolean created = r == null;
		if (created) {
			r = new Room(local(to), local(to), s.uid);
			rooms.put(r.id, r);
		} else if (!members(r).contains(s.uid)) {
			s.send("<presence type=\"error\" from=\"" + esc(to) + "\" to=\"" + esc(s.jid()) + "\"><error code=\"407\" type=\"auth\">"
					+ "<registration-required xmlns=\"urn:ietf:params:xml:ns:xmpp-stanzas\"/></error></presence>");
			return;
		}
		boolean owner = s.uid.equals(r.owner);
		s.send("<presence from=\"" + esc(to) + "\" to=\"" + esc(s.jid()) + "\"><x xmlns=\"" + MUC_USER + "\"><item affiliation=\""
				+ (owner ? "owner\" role=\"moderator\"/>" : "member\" role=\"participant\"/>") + (created ? "<status code=\"201\"/>" : "")
				+ "</x></presence>");
	}

	/** Sends a stanza to a user now, or keeps it (marked as offline, with its time) for the user's next login. */
	private void deliver(String uid, String xml) {
		Session s = online.get(uid);
		if (s != null && s.available) {
			s.send(xml);
			return;
		}
		if (!offline.containsKey(uid)) {
			offline.put(uid, new ArrayList<String>());
		}
		offline.get(uid).add(xml.substring(0, xml.lastIndexOf("</message>")) + "<offline xmlns=\"urn:xmpp:offline\" messagetime=\""
				+ new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date()) + "\"/></message>");
	}

	private String error(Node n, String type, String condition) {
		String to = n.attr("to");
		return "<" + n.name + " type=\"error\"" + idAttr(n) + " from=\"" + esc(to == null ? dm : to) + "\"><error type=\"" + type + "\"><"
				+ condition + " xmlns=\"urn:ietf:params:xml:ns:xmpp-stanzas\"/></error></" + n.name + ">";
	}

	private static String idAttr(Node n) {
		return n.attr("id") == null ? "" : " id=\"" + esc(n.attr("id")) + "\"";
	}

	private static void el(StringBuilder b, String name, String value) {
		b.append('<').append(name).append('>').append(esc(value)).append("</").append(name).append('>');
	}

	private static String text(Node n, String child) {
		Node c = n == null ? null : n.child(child, null);
		return c == null ? "" : c.text;
	}

	/** The part of a JID before "@" (or all of it). */
	private static String local(String jid) {
		return jid == null ? "" : jid.indexOf('@') < 0 ? jid : jid.substring(0, jid.indexOf('@'));
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static class Room {
		final String id;
		final String owner;
		String name, desc = "", classId;
		final Set<String> members = new LinkedHashSet<String>();

		Room(String id, String name, String owner) {
			this.id = id;
			this.name = name;
			this.owner = owner;
		}
	}

	/** A parsed element: name, namespace, attributes, text and children. */
	private static class Node {
		String name, ns, text = "";
		final Map<String, String> attrs = new LinkedHashMap<String, String>();
		final List<Node> kids = new ArrayList<Node>();

		static Node read(XmlPullParser p) throws Exception {
			Node n = new Node();
			n.name = p.getName();
			n.ns = p.getNamespace();
			for (int i = 0; i < p.getAttributeCount(); i++) {
				if (p.getAttributePrefix(i) == null) {
					n.attrs.put(p.getAttributeName(i), p.getAttributeValue(i));
				}
			}
			for (int ev = p.next(); ev != XmlPullParser.END_TAG; ev = p.next()) {
				if (ev == XmlPullParser.START_TAG) {
					n.kids.add(read(p));
				} else if (ev == XmlPullParser.TEXT) {
					n.text += p.getText();
				}
			}
			return n;
		}

		String attr(String name) {
			return attrs.get(name);
		}

		/** The first child of that name (and namespace, unless null). */
		Node child(String name, String ns) {
			for (Node k : kids) {
				if (k.name.equals(name) && (ns == null || ns.equals(k.ns))) {
					return k;
				}
			}
			return null;
		}

		String xml(String parentNs) {
			StringBuilder b = new StringBuilder("<").append(name);
			if (!ns.equals(parentNs)) {
				b.append(" xmlns=\"").append(esc(ns)).append('"');
			}
			for (Map.Entry<String, String> a : attrs.entrySet()) {
				b.append(' ').append(a.getKey()).append("=\"").append(esc(a.getValue())).append('"');
			}
			return b.append('>').append(esc(text)).append(inner()).append("</").append(name).append('>').toString();
		}

		String inner() {
			StringBuilder b = new StringBuilder();
			for (Node k : kids) {
				b.append(k.xml(ns));
			}
			return b.toString();
		}
	}

	private class Session implements Runnable {
		final Socket socket;
		Writer out;
		String uid, resource;
		/** true after the first available presence */
		boolean available;

		Session(Socket socket) {
			this.socket = socket;
		}

		String jid() {
			return uid + "@" + dm + "/" + resource;
		}

		/** Writes a stanza; a broken socket is closed, and its reader then ends the session. */
		synchronized void send(String xml) {
			try {
				out.write(xml);
				out.flush();
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}

		public void run() {
			try {
				out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
				XmlPullParser p = new MXParser();
				p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
				p.setInput(new InputStreamReader(socket.getInputStream(), "UTF-8"));
				for (int ev = p.next(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
					if (ev == XmlPullParser.START_TAG && p.getDepth() == 1 && STREAMS.equals(p.getNamespace())) {
						send("<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns=\"jabber:client\" xmlns:stream=\"" + STREAMS
								+ "\" id=\"" + Integer.toHexString(hashCode()) + "\" from=\"" + dm + "\" version=\"1.0\">"
								+ "<stream:features><auth xmlns=\"http://jabber.org/features/iq-auth\"/></stream:features>");
					} else if (ev == XmlPullParser.START_TAG) {
						Node n = Node.read(p);
						synchronized (Xmpp.this) {
							handle(this, n);
						}
					} else if (ev == XmlPullParser.END_TAG) {
						send("</stream:stream>");
						break;
					}
				}
			} catch (Exception e) {
				// the client went away
			} finally {
				synchronized (Xmpp.this) {
					if (uid != null && online.get(uid) == this) {
						online.remove(uid);
					}
				}
				close();
			}
		}
	}
}
