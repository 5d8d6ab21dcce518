package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The class feed 成长圈 (EDU9001–EDU9006): the trends the app publishes, their praises, comments and
 * replies, kept in memory; each list is computed for its caller (ISFAVOR, at-me), newest first, paged
 * by the MID cursor. A new trend is pushed (msgType 10014) to the class's other members.
 */
class Feed implements Http.Area {
	private final Store store;
	private final Xmpp xmpp;
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	/** every trend, oldest first */
	private final List<Trend> trends = new ArrayList<Trend>();
	private int seq;

	/** A trend of a class. */
	static class Trend {
		int id;
		String classId, author, time, content, type;
		List<String> images = new ArrayList<String>();
		/** user ids of the praisers, in praise order */
		List<String> praisers = new ArrayList<String>();
		/** the comments on the trend, oldest first */
		List<Comment> comments = new ArrayList<Comment>();
	}

	/** A comment on a trend, or a reply under one (toName: the name replied to). */
	static class Comment {
		int id;
		String uid, content, time, toName = "";
		List<Comment> replies = new ArrayList<Comment>();
	}

	Feed(Store store, Xmpp xmpp) {
		this.store = store;
		this.xmpp = xmpp;
	}

	public synchronized String answer(String code, Map<String, String> f, Store.User caller) {
		if (!code.matches("EDU900[1-6]")) return null;
		if (caller == null) throw new Http.BadRequest("HUID");
		if ("EDU9001".equals(code)) {
			return list(Http.need(f, "CLAID"), Http.need(f, "MID"), Http.need(f, "PASE"), "M".equals(f.get("FLAG")), caller);
		} else if ("EDU9002".equals(code)) {
			return publish(Http.need(f, "CLAID"), Http.need(f, "CONTENT"), f.get("TYPE"), f.get("URI"), caller);
		} else if ("EDU9003".equals(code)) {
			return comment(trend(Http.need(f, "TDID")), Http.need(f, "CONTENT"), f.get("PID"), f.get("UNAME"), caller);
		} else if ("EDU9004".equals(code)) {
			Trend t = trend(Http.need(f, "DTID"));
			String opt = Http.need(f, "OPTTYPE");
			t.praisers.remove(caller.uid);
			if ("1".equals(opt)) t.praisers.add(caller.uid);
			return gson.toJson(Http.map("ZANNUMB", String.valueOf(t.praisers.size())));
		} else if ("EDU9005".equals(code)) {
			return detail(trend(Http.need(f, "DTID")));
		} else {
			// EDU9006: the author's own trend only
			Trend t = trend(Http.need(f, "DTID"));
			boolean own = t.author.equals(caller.uid);
			if (own) trends.remove(t);
			return gson.toJson(Http.map("STATUS", own ? "0" : "1"));
		}
	}

	/** EDU9001: the class's trends (FLAG M: those the caller wrote, praised or commented on), newest first, below the MID cursor. */
	private String list(String classId, String mid, String pase, boolean atMe, Store.User caller) {
		List<Object> page = new ArrayList<Object>();
		int below = "0".equals(mid) ? Integer.MAX_VALUE : Integer.parseInt(mid);
		int size = Integer.parseInt(pase);
		if (store.classesOf(caller).contains(classId)) {
			for (int i = trends.size() - 1; i >= 0 && page.size() < size; i--) {
				Trend t = trends.get(i);
				if (t.classId.equals(classId) && t.id < below && (!atMe || concerns(t, caller.uid))) page.add(td(t, caller));
			}
		}
		return gson.toJson(page);
	}

	private static boolean concerns(Trend t, String uid) {
		if (t.author.equals(uid) || t.praisers.contains(uid)) return true;
		for (Comment c : t.comments) {
			if (c.uid.equals(uid)) return true;
			for (Comment r : c.replies) {
				if (r.uid.equals(uid)) return true;
			}
		}
		return false;
	}

	/** A trend as the caller sees it (TD). */
	private Map<String, Object> td(Trend t, Store.User caller) {
		Store.User a = store.user(t.author);
		Map<String, Object> m = Http.map("DTID", String.valueOf(t.id));
		m.put("TYPE", t.type);
		m.put("AUTHID", t.author);
		m.put("AUTHNM", a.name);
		m.put("UTYPE", a.type);
		m.put("HDURL", a.photo);
		m.put("PHTIME", t.time);
		m.put("CNT", t.content);
		m.put("ZANNUMB", String.valueOf(t.praisers.size()));
		m.put("ISFAVOR", t.praisers.contains(caller.uid) ? "1" : "0");
		m.put("TARGETID", t.classId);
		List<Object> images = new ArrayList<Object>();
		for (String url : t.images) {
			Map<String, Object> i = Http.map("SMALL", url);
			i.put("BIG", url);
			images.add(i);
		}
		m.put("IMLT", images);
		List<Object> comments = new ArrayList<Object>();
		for (Comment c : t.comments) {
			Store.User u = store.user(c.uid);
			Map<String, Object> cm = Http.map("COMMID", String.valueOf(c.id));
			cm.put("COMMNM", u.name);
			cm.put("COMHD", u.photo);
			cm.put("COMMCNT", c.content);
			cm.put("COMTIME", c.time);
			comments.add(cm);
		}
		m.put("COMLS", comments);
		List<Object> praises = new ArrayList<Object>();
		for (String uid : t.praisers) {
			Map<String, Object> z = Http.map("userId", uid);
			z.put("name", store.user(uid).name);
			praises.add(z);
		}
		m.put("ZANLS", praises);
		return m;
	}

	/** EDU9002: stores the trend (URI: "url?WxH" comma-joined) and tells the class's other members. */
	private String publish(String classId, String content, String type, String uri, Store.User caller) {
		Trend t = new Trend();
		t.id = ++seq;
		t.classId = classId;
		t.author = caller.uid;
		t.time = now("yyyy-MM-dd HH:mm:ss");
		t.content = content;
		t.type = type == null ? "3" : type;
		if (uri != null && !uri.isEmpty()) {
			for (String url : uri.split(",")) {
				t.images.add(url);
			}
		}
		trends.add(t);
		Map<String, Object> push = Http.map("msgType", 10014);
		push.put("classid", classId);
		push.put("time", now("yyyy-MM-dd'T'HH:mm:ss"));
		for (String uid : store.classMembers(classId)) {
			if (!uid.equals(caller.uid)) xmpp.message(uid, gson.toJson(push));
		}
		return gson.toJson(Http.map("TDID", String.valueOf(t.id)));
	}

	/** EDU9003: a comment on the trend, or with PID a reply under that comment. */
	private String comment(Trend t, String content, String pid, String toName, Store.User caller) {
		Comment c = new Comment();
		c.id = ++seq;
		c.uid = caller.uid;
		c.content = content;
		c.time = now("yyyy-MM-dd HH:mm:ss");
		if (pid == null || pid.isEmpty() || "0".equals(pid)) {
			t.comments.add(c);
		} else {
			Comment parent = null;
			for (Comment p : t.comments) {
				if (String.valueOf(p.id).equals(pid)) parent = p;
			}
			if (parent == null) throw new Http.BadRequest("PID");
			c.toName = toName == null ? "" : toName;
			parent.replies.add(c);
		}
		return gson.toJson(Http.map("COMMID", String.valueOf(c.id)));
	}

	/** EDU9005: the trend's text and its comments with their replies, oldest first. */
	private String detail(Trend t) {
		List<Object> replies = new ArrayList<Object>();
		for (Comment c : t.comments) {
			Map<String, Object> r = reply(c, "0");
			List<Object> children = new ArrayList<Object>();
			for (Comment child : c.replies) {
				children.add(reply(child, String.valueOf(c.id)));
			}
			r.put("childList", children);
			replies.add(r);
		}
		Map<String, Object> m = Http.map("DetailContent", t.content.isEmpty() ? " " : t.content);
		m.put("ReplyList", replies);
		return gson.toJson(m);
	}

	private Map<String, Object> reply(Comment c, String pid) {
		Store.User u = store.user(c.uid);
		Map<String, Object> r = Http.map("replyId", String.valueOf(c.id));
		r.put("REPUID", c.uid);
		r.put("REPNM", u.name);
		r.put("HDURL", u.photo);
		r.put("UTYPE", u.type);
		r.put("PID", pid);
		r.put("CNT", c.content);
		r.put("CRETM", c.time);
		r.put("REPNAME", c.toName);
		return r;
	}

	private Trend trend(String id) {
		for (Trend t : trends) {
			if (String.valueOf(t.id).equals(id)) return t;
		}
		throw new Http.BadRequest("DTID " + id);
	}

	private static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
