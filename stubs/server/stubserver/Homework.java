package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Homework (EDU3003 STYPE 0, EDU1001–EDU1008) and teachers' reviews, 点评 (EDU3003 STYPE 1,
 * EDU2002–EDU2010): what the teachers send is kept here, with each receiving parent's sign or
 * confirm time; lists are computed per caller, newest first, MID the id cursor and IPG the page size.
 * The review types and system templates are seed data (Store.reviewTypes, Store.reviewTemplates).
 */
public class Homework implements Http.Area {
	private final Store store;
	private final Http http;
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

	/** A homework or a review: its sender, text, receivers (parent uid → confirm time, "" not yet) and comments. */
	static class Sent {
		int id;
		String sender, type, content, time, clid, uid, sign, sms;
		final Map<String, String> receivers = new LinkedHashMap<String, String>();
		final List<Comment> comments = new ArrayList<Comment>();
	}

	/** A comment on a homework. */
	static class Comment {
		int id;
		String uid, text, time;
	}

	/** A template collected to a teacher's 收藏夹 (type 101). */
	static class Collected {
		int id;
		String owner, text;
	}

	private final List<Sent> works = new ArrayList<Sent>();
	private final List<Sent> reviews = new ArrayList<Sent>();
	private final List<Collected> collected = new ArrayList<Collected>();
	private int nextWork = 100, nextReview = 100, nextComment = 100, nextTemplate = 100000;

	public Homework(Store store, Http http) {
		this.store = store;
		this.http = http;
	}

	public synchronized String answer(String code, Map<String, String> f, Store.User caller) {
		if ("EDU3003".equals(code)) {
			String stype = Http.need(f, "STYPE");
			if ("0".equals(stype)) return send(works, "10003", f.get("SUBID"), f, caller);
			if ("1".equals(stype)) return send(reviews, "10004", f.get("RVTP"), f, caller);
			return null;
		} else if ("EDU1003".equals(code)) {
			String clid = Http.need(f, "CLID");
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Sent w : page(works, f, caller, clid, false)) {
				list.add(work(w, caller, clid));
			}
			return gson.toJson(list);
		} else if ("EDU1001".equals(code)) {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Sent w : f.containsKey("HID") ? byIds(works, f.get("HID"), caller) : page(works, f, caller, null, true)) {
				list.add(work(w, caller, null));
			}
			return gson.toJson(list);
		} else if ("EDU1002".equals(code)) {
			Sent w = find(works, Http.need(f, "HID"));
			boolean ok = w != null && caller != null && w.receivers.containsKey(caller.uid);
			if (ok && "".equals(w.receivers.get(caller.uid))) w.receivers.put(caller.uid, now());
			Map<String, Object> r = Http.map("HRT", ok ? "0" : "1");
			r.put("CID", "");
			return gson.toJson(r);
		} else if ("EDU1005".equals(code) || "EDU2003".equals(code)) {
			Sent s = find("EDU1005".equals(code) ? works : reviews, Http.need(f, "ID"));
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			if (s != null) {
				for (String uid : inClass(s, Http.need(f, "CLID"))) {
					Map<String, Object> m = Http.map("SID", uid);
					m.put("CFTM", s.receivers.get(uid));
					list.add(m);
				}
			}
			return gson.toJson(list);
		} else if ("EDU1007".equals(code)) {
			Sent w = find(works, Http.need(f, "HID"));
			int mid = Integer.parseInt(Http.need(f, "MID")), ipg = Integer.parseInt(Http.need(f, "IPG"));
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (int i = w == null ? -1 : w.comments.size() - 1; i >= 0 && list.size() < ipg; i--) {
				Comment c = w.comments.get(i);
				if (mid != 0 && c.id >= mid) continue;
				Map<String, Object> m = Http.map("UID", c.uid);
				m.put("TCN", c.text);
				m.put("TMT", c.time);
				m.put("FID", String.valueOf(c.id));
				m.put("FNB", String.valueOf(w.comments.size()));
				list.add(m);
			}
			return gson.toJson(list);
		} else if ("EDU1008".equals(code)) {
			Sent w = find(works, Http.need(f, "HID"));
			if (w == null || caller == null) return gson.toJson(Http.map("FRT", "1"));
			Comment c = new Comment();
			c.id = ++nextComment;
			c.uid = caller.uid;
			c.text = Http.need(f, "FCN");
			c.time = now();
			w.comments.add(c);
			Map<String, Object> r = Http.map("FRT", "0");
			r.put("FID", String.valueOf(c.id));
			return gson.toJson(r);
		} else if ("EDU2002".equals(code) || "EDU2006".equals(code)) {
			boolean parent = "EDU2006".equals(code);
			String clid = Http.need(f, "CLID");
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Sent r : page(reviews, f, caller, parent ? null : clid, parent)) {
				list.add(review(r, caller, clid, parent));
			}
			return gson.toJson(list);
		} else if ("EDU2008".equals(code)) {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Sent r : byIds(reviews, Http.need(f, "IDS"), caller)) {
				list.add(review(r, caller, String.join(",", store.classesOf(caller)), true));
			}
			return gson.toJson(list);
		} else if ("EDU2007".equals(code)) {
			Sent r = find(reviews, Http.need(f, "RVID"));
			// the app takes any answer containing "0" for success
			if (r == null || caller == null || !r.receivers.containsKey(caller.uid)) return gson.toJson(Http.map("STATUS", "1"));
			if ("".equals(r.receivers.get(caller.uid))) r.receivers.put(caller.uid, now());
			return gson.toJson(Http.map("STATUS", "0"));
		} else if ("EDU2009".equals(code)) {
			return gson.toJson(store.reviewTypes);
		} else if ("EDU2004".equals(code)) {
			return templates(Http.need(f, "MBTP"), f.containsKey("BCN") ? f.get("BCN") : "", Integer.parseInt(Http.need(f, "MID")),
					Integer.parseInt(Http.need(f, "IPG")), caller);
		} else if ("EDU2005".equals(code)) {
			Collected c = new Collected();
			c.id = ++nextTemplate;
			c.owner = caller == null ? "" : caller.uid;
			c.text = Http.need(f, "MBCN");
			collected.add(c);
			return gson.toJson(Http.map("MBID", String.valueOf(c.id)));
		} else if ("EDU2010".equals(code)) {
			String mbid = Http.need(f, "MBID");
			for (Collected c : collected) {
				if (String.valueOf(c.id).equals(mbid) && caller != null && c.owner.equals(caller.uid)) {
					collected.remove(c);
					return gson.toJson(Http.map("STATUS", "0"));
				}
			}
			return gson.toJson(Http.map("STATUS", "1"));
		}
		return null;
	}

	/** EDU3003: keeps what a teacher sends to the parents of the classes CLID and the members UID, tells them (msgType 10003 / 10004), texts them when SMS is "0". */
	private String send(List<Sent> list, String msgType, String type, Map<String, String> f, Store.User caller) {
		Sent s = new Sent();
		s.sender = caller == null ? "" : caller.uid;
		s.type = type == null ? "" : type;
		s.content = Http.need(f, "CONTENT");
		s.clid = Http.need(f, "CLID");
		s.uid = Http.need(f, "UID");
		s.sign = Http.need(f, "SIGN");
		s.sms = f.containsKey("SMS") ? f.get("SMS") : "1";
		s.time = now();
		for (String clid : ids(s.clid)) {
			for (String uid : store.classMembers(clid)) {
				if ("3".equals(store.user(uid).type)) s.receivers.put(uid, "");
			}
		}
		for (String uid : ids(s.uid)) {
			if (store.user(uid) != null) s.receivers.put(uid, "");
		}
		Map<String, Object> r = Http.map("ID", "");
		r.put("CLID", s.clid);
		r.put("TIM", s.time);
		r.put("HRT", "1");
		r.put("ERROR", "");
		if (caller == null || s.receivers.isEmpty()) return gson.toJson(Arrays.asList(r));
		s.id = list == works ? ++nextWork : ++nextReview;
		list.add(s);
		String push = "{\"msgType\":\"" + msgType + "\",\"msgNo\":\"" + s.id + "\",\"time\":\"" + s.time.replace(' ', 'T') + "\"}";
		for (String uid : s.receivers.keySet()) {
			http.xmpp.message(uid, push);
			if ("0".equals(s.sms)) http.sms(store.user(uid).mobile, caller.name + ("10003".equals(msgType) ? "布置了新作业：" : "发来了点评：") + text(s.content));
		}
		r.put("ID", String.valueOf(s.id));
		r.put("HRT", "0");
		return gson.toJson(Arrays.asList(r));
	}

	/**
	 * One page of a list, newest first: a teacher's own items with receivers in class clid, or (parent) the items
	 * the caller receives; SUID filters homework by course ("-1" all), MID the id below which to start ("0" newest).
	 */
	private List<Sent> page(List<Sent> list, Map<String, String> f, Store.User caller, String clid, boolean parent) {
		String suid = f.containsKey("SUID") ? f.get("SUID") : "-1";
		int mid = Integer.parseInt(Http.need(f, "MID")), ipg = Integer.parseInt(Http.need(f, "IPG"));
		List<Sent> out = new ArrayList<Sent>();
		for (int i = list.size() - 1; i >= 0 && out.size() < ipg && caller != null; i--) {
			Sent s = list.get(i);
			if (mid != 0 && s.id >= mid) continue;
			if (!"-1".equals(suid) && !suid.equals(s.type)) continue;
			if (parent ? !s.receivers.containsKey(caller.uid) : !s.sender.equals(caller.uid) || inClass(s, clid).isEmpty()) continue;
			out.add(s);
		}
		return out;
	}

	/** The items of those ids (commas) that the caller receives, newest first. */
	private List<Sent> byIds(List<Sent> list, String idList, Store.User caller) {
		Set<String> wanted = ids(idList);
		List<Sent> out = new ArrayList<Sent>();
		for (int i = list.size() - 1; i >= 0 && caller != null; i--) {
			Sent s = list.get(i);
			if (wanted.contains(String.valueOf(s.id)) && s.receivers.containsKey(caller.uid)) out.add(s);
		}
		return out;
	}

	/** A homework as the app reads it (HomeWork): receivers of class clid (all for a parent), the caller's own sign state HSIG. */
	private Map<String, Object> work(Sent w, Store.User caller, String clid) {
		Map<String, Object> m = Http.map("HID", String.valueOf(w.id));
		String course = "";
		for (Store.Subject sub : store.subjects) {
			if (sub.SID.equals(w.type)) course = sub.SNAME;
		}
		m.put("HNM", course);
		m.put("HTNM", w.type);
		m.put("HCN", w.content);
		m.put("HTM", w.time);
		Set<String> who = clid == null ? w.receivers.keySet() : inClass(w, clid);
		m.put("HAC", join(w, who, true));
		m.put("HUAC", join(w, who, false));
		m.put("RP", w.sign);
		m.put("HRP", String.valueOf(w.comments.size()));
		Store.User teacher = store.user(w.sender);
		m.put("HTEM", teacher == null ? "" : teacher.name);
		String mine = w.receivers.get(caller.uid);
		m.put("HSIG", !"0".equals(w.sign) || mine == null ? "" : "".equals(mine) ? "0" : "1");
		return m;
	}

	/** A review as the app reads it (CommentInfo): for the teacher CFLG "0" = confirmation asked, "1" not; for a parent "1" to confirm, "0" confirmed, "-1" not asked. */
	private Map<String, Object> review(Sent r, Store.User caller, String clid, boolean parent) {
		Map<String, Object> m = Http.map("RVID", String.valueOf(r.id));
		m.put("RVTP", r.type);
		m.put("RVER", r.sender);
		m.put("RVCN", r.content);
		m.put("RVTM", r.time);
		m.put("RCLID", clid);
		m.put("RVERS", r.uid);
		Set<String> who = parent ? r.receivers.keySet() : inClass(r, clid);
		m.put("CFID", join(r, who, true));
		m.put("UCFID", join(r, who, false));
		String mine = r.receivers.get(caller.uid);
		m.put("CFLG", !parent ? ("0".equals(r.sign) ? "0" : "1") : !"0".equals(r.sign) ? "-1" : "".equals(mine) ? "1" : "0");
		m.put("SMS", r.sms);
		return m;
	}

	/** EDU2004: the templates of a type (101: the caller's collected ones) containing word, MBID below mid, highest first. */
	private String templates(String type, String word, int mid, int ipg, Store.User caller) {
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		if ("101".equals(type)) {
			for (Collected c : collected) {
				if (caller == null || !c.owner.equals(caller.uid)) continue;
				Map<String, Object> m = Http.map("MBID", String.valueOf(c.id));
				m.put("BCN", c.text);
				all.add(m);
			}
		} else {
			for (Store.Template t : store.reviewTemplates) {
				if (!t.MBTP.equals(type)) continue;
				Map<String, Object> m = Http.map("MBID", t.MBID);
				m.put("BCN", t.BCN);
				all.add(m);
			}
		}
		String name = "";
		for (Store.ReviewType t : store.reviewTypes) {
			if (t.ID.equals(type)) name = t.TNAM;
		}
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		all.sort((a, b) -> Integer.parseInt((String) b.get("MBID")) - Integer.parseInt((String) a.get("MBID")));
		for (Map<String, Object> m : all) {
			if (out.size() >= ipg) break;
			if (mid != 0 && Integer.parseInt((String) m.get("MBID")) >= mid) continue;
			if (!((String) m.get("BCN")).contains(word)) continue;
			m.put("MBTP", type);
			m.put("MNAME", name);
			out.add(m);
		}
		return gson.toJson(out);
	}

	/** The receivers of s whose children are in class clid (one id, or commas). */
	private Set<String> inClass(Sent s, String clid) {
		Set<String> classes = ids(clid), out = new LinkedHashSet<String>();
		for (String uid : s.receivers.keySet()) {
			for (String c : store.classesOf(store.user(uid))) {
				if (classes.contains(c)) out.add(uid);
			}
		}
		return out;
	}

	/** Those of who that have confirmed (or not), comma-joined. */
	private static String join(Sent s, Set<String> who, boolean confirmed) {
		List<String> out = new ArrayList<String>();
		for (String uid : who) {
			if (confirmed != "".equals(s.receivers.get(uid))) out.add(uid);
		}
		return String.join(",", out);
	}

	private static Sent find(List<Sent> list, String id) {
		for (Sent s : list) {
			if (String.valueOf(s.id).equals(id)) return s;
		}
		return null;
	}

	private static Set<String> ids(String list) {
		Set<String> out = new LinkedHashSet<String>();
		for (String id : list.split(",")) {
			if (id.trim().length() > 0) out.add(id.trim());
		}
		return out;
	}

	/** The text of a CONTENT JSON ({text, photoPath, voicePath…}). */
	private String text(String content) {
		try {
			Object text = gson.fromJson(content, Map.class).get("text");
			return text == null ? "" : text.toString();
		} catch (Exception e) {
			return content;
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
