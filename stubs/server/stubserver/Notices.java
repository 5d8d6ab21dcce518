package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Class notices (EDU3001, EDU3003 STYPE 2, EDU3004–EDU3006) and school notices (EDU3003 STYPE 3,
 * EDU6001, EDU6003): what the app sends is kept here; lists are computed per caller, newest first,
 * paged by MID (records older than MID; "" or "0" = the first page) and SIZE.
 */
public class Notices implements Http.Area {
	private final Store store;
	private final Http http;
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final List<ClassNotice> classNotices = new ArrayList<ClassNotice>();
	private final List<SchoolNotice> schoolNotices = new ArrayList<SchoolNotice>();
	private int seq;

	/** A class notice: its receivers (parent user ids) with the class each is reached in and the time each confirmed ("" not yet). */
	static class ClassNotice {
		int id;
		String tit, aut, tim, ntl, cnt, sign;
		final Map<String, String> classOf = new LinkedHashMap<String, String>();
		final Map<String, String> cftm = new LinkedHashMap<String, String>();
	}

	/** A school notice: RTYPE 0 students (parents), 1 teachers, 2 both. */
	static class SchoolNotice {
		int id;
		String tit, aut, autnm, tim, ntl, cnt, clid, uid, rtype;
	}

	public Notices(Store store, Http http) {
		this.store = store;
		this.http = http;
	}

	public synchronized String answer(String code, Map<String, String> f, Store.User caller) {
		if ("EDU3003".equals(code)) {
			String stype = f.get("STYPE");
			if ("2".equals(stype)) return sendClassNotice(f, caller);
			if ("3".equals(stype)) return sendSchoolNotice(f, caller);
			return null; // homework and reviews: another area
		} else if ("EDU3001".equals(code)) {
			String clid = Http.need(f, "CLID");
			List<Map<String, String>> out = new ArrayList<Map<String, String>>();
			int size = size(f);
			for (ClassNotice n : newestFirst(classNotices)) {
				if (out.size() >= size) break;
				if (older(n.id, f.get("MID")) && sees(caller, n, clid)) out.add(row(n, clid, caller));
			}
			return gson.toJson(out);
		} else if ("EDU3005".equals(code)) {
			List<String> ids = Arrays.asList(Http.need(f, "IDS").split(","));
			List<Map<String, String>> out = new ArrayList<Map<String, String>>();
			for (ClassNotice n : newestFirst(classNotices)) {
				String clid = n.classOf.get(caller.uid);
				if (ids.contains(String.valueOf(n.id)) && clid != null) out.add(row(n, clid, caller));
			}
			return gson.toJson(out);
		} else if ("EDU3004".equals(code)) {
			ClassNotice n = classNotice(Http.need(f, "ID"));
			boolean ok = n != null && n.cftm.containsKey(caller.uid);
			if (ok && "".equals(n.cftm.get(caller.uid))) n.cftm.put(caller.uid, now());
			return gson.toJson(Http.map("STATUS", ok ? "0" : "1"));
		} else if ("EDU3006".equals(code)) {
			ClassNotice n = classNotice(Http.need(f, "ID"));
			String clid = Http.need(f, "CLID");
			List<Map<String, String>> out = new ArrayList<Map<String, String>>();
			if (n != null && n.aut.equals(caller.uid)) {
				for (Map.Entry<String, String> e : n.cftm.entrySet()) {
					if (!clid.equals(n.classOf.get(e.getKey()))) continue;
					Map<String, String> r = new LinkedHashMap<String, String>();
					r.put("SID", e.getKey());
					r.put("CFTM", e.getValue());
					out.add(r);
				}
			}
			return gson.toJson(out);
		} else if ("EDU6001".equals(code)) {
			List<Map<String, String>> out = new ArrayList<Map<String, String>>();
			int size = size(f);
			for (SchoolNotice n : newestFirst(schoolNotices)) {
				if (out.size() >= size) break;
				if (older(n.id, f.get("MID")) && sees(caller, n)) out.add(row(n));
			}
			return gson.toJson(out);
		} else if ("EDU6003".equals(code)) {
			List<String> ids = Arrays.asList(Http.need(f, "IDS").split(","));
			List<Map<String, String>> out = new ArrayList<Map<String, String>>();
			for (SchoolNotice n : newestFirst(schoolNotices)) {
				if (ids.contains(String.valueOf(n.id)) && sees(caller, n)) out.add(row(n));
			}
			return gson.toJson(out);
		}
		return null;
	}

	/** EDU3003 STYPE 2: to the parents of every child of each class in CLID and to the parents in UID. */
	private String sendClassNotice(Map<String, String> f, Store.User caller) {
		ClassNotice n = new ClassNotice();
		for (String clid : Http.need(f, "CLID").split(",")) {
			if (clid.isEmpty()) continue;
			for (Store.User u : store.users) {
				if ("3".equals(u.type) && store.classesOf(u).contains(clid)) n.classOf.put(u.uid, clid);
			}
		}
		for (String uid : Http.need(f, "UID").split(",")) {
			Store.User u = store.user(uid);
			if (u != null && !n.classOf.containsKey(uid) && !store.classesOf(u).isEmpty()) {
				n.classOf.put(uid, store.classesOf(u).iterator().next());
			}
		}
		if (n.classOf.isEmpty() || Http.need(f, "TITLE").trim().isEmpty()) return sendReply("1", n, "");
		n.id = ++seq;
		n.tit = f.get("TITLE");
		n.aut = caller.uid;
		n.tim = now();
		n.ntl = Http.need(f, "LEVEL");
		n.cnt = Http.need(f, "CONTENT");
		n.sign = Http.need(f, "SIGN");
		for (String uid : n.classOf.keySet()) {
			n.cftm.put(uid, "");
		}
		classNotices.add(n);
		notify(n.classOf.keySet(), "10005", n.id, n.tim, f.get("SMS"), "班级通知：" + n.tit);
		return sendReply("0", n, "");
	}

	/** EDU3003 STYPE 3: a school notice to the receiver type RTYPE. */
	private String sendSchoolNotice(Map<String, String> f, Store.User caller) {
		SchoolNotice n = new SchoolNotice();
		n.rtype = Http.need(f, "RTYPE");
		if (!Arrays.asList("0", "1", "2").contains(n.rtype)) return gson.toJson(Http.map("HRT", "1"));
		n.id = ++seq;
		n.tit = Http.need(f, "TITLE");
		n.aut = caller.uid;
		n.autnm = caller.name;
		n.tim = now();
		n.ntl = Http.need(f, "LEVEL");
		n.cnt = Http.need(f, "CONTENT");
		n.clid = f.get("CLID") == null ? "" : f.get("CLID");
		n.uid = f.get("UID") == null ? "" : f.get("UID");
		schoolNotices.add(n);
		List<String> receivers = new ArrayList<String>();
		for (Store.User u : store.users) {
			if (!u.uid.equals(caller.uid) && sees(u, n)) receivers.add(u.uid);
		}
		notify(receivers, "10008", n.id, n.tim, f.get("SMS"), "学校公告：" + n.tit);
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("HRT", "0");
		r.put("ID", String.valueOf(n.id));
		r.put("TIM", n.tim);
		r.put("CLID", n.clid);
		r.put("ERROR", "");
		// NewSchooleNoticeActivity reads this reply as one object (a class notice's as an array)
		return gson.toJson(r);
	}

	private String sendReply(String hrt, ClassNotice n, String error) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("HRT", hrt);
		r.put("ID", n == null || n.id == 0 ? "" : String.valueOf(n.id));
		r.put("TIM", n == null || n.tim == null ? "" : n.tim);
		r.put("CLID", "");
		r.put("ERROR", error);
		return gson.toJson(Arrays.asList(r));
	}

	/** The XMPP notice (msgType, msgNo) to each receiver, and the SMS when SMS is "0". */
	private void notify(Iterable<String> uids, String type, int id, String tim, String sms, String text) {
		for (String uid : uids) {
			Map<String, Object> body = Http.map("msgType", type);
			body.put("msgNo", String.valueOf(id));
			body.put("time", tim.replace(' ', 'T'));
			if (http.xmpp != null) http.xmpp.message(uid, gson.toJson(body));
			Store.User u = store.user(uid);
			if ("0".equals(sms) && u != null && !u.mobile.isEmpty()) http.sms(u.mobile, text);
		}
	}

	/** A teacher sees the notices they sent to the class, a parent those they received in it. */
	private static boolean sees(Store.User caller, ClassNotice n, String clid) {
		if ("2".equals(caller.type)) return n.aut.equals(caller.uid) && n.classOf.containsValue(clid);
		return clid.equals(n.classOf.get(caller.uid));
	}

	/** The author, teachers for RTYPE 1 and 2, parents for RTYPE 0 and 2. */
	static boolean sees(Store.User u, SchoolNotice n) {
		if (n.aut.equals(u.uid)) return true;
		if ("2".equals(u.type)) return "1".equals(n.rtype) || "2".equals(n.rtype);
		return "3".equals(u.type) && ("0".equals(n.rtype) || "2".equals(n.rtype));
	}

	/** ClassNoticeInfo as caller sees it in class clid: HRD/URD its receivers there, RP by caller. */
	private static Map<String, String> row(ClassNotice n, String clid, Store.User caller) {
		StringBuilder hrd = new StringBuilder(), urd = new StringBuilder();
		for (Map.Entry<String, String> e : n.cftm.entrySet()) {
			if (!clid.equals(n.classOf.get(e.getKey()))) continue;
			StringBuilder b = e.getValue().isEmpty() ? urd : hrd;
			b.append(b.length() > 0 ? "," : "").append(e.getKey());
		}
		String rp;
		if ("2".equals(caller.type)) {
			rp = "0".equals(n.sign) ? "1" : "0";
		} else {
			rp = !"0".equals(n.sign) ? "-1" : n.cftm.get(caller.uid).isEmpty() ? "0" : "1";
		}
		Map<String, String> r = new LinkedHashMap<String, String>();
		r.put("ID", String.valueOf(n.id));
		r.put("TIT", n.tit);
		r.put("AUT", n.aut);
		r.put("TIM", n.tim);
		r.put("NTL", n.ntl);
		r.put("CNT", n.cnt);
		r.put("CLID", clid);
		r.put("HRD", hrd.toString());
		r.put("URD", urd.toString());
		r.put("RP", rp);
		return r;
	}

	private static Map<String, String> row(SchoolNotice n) {
		Map<String, String> r = new LinkedHashMap<String, String>();
		r.put("ID", String.valueOf(n.id));
		r.put("TIT", n.tit);
		r.put("AUT", n.aut);
		r.put("AUTNM", n.autnm);
		r.put("TIM", n.tim);
		r.put("NTL", n.ntl);
		r.put("CNT", n.cnt);
		r.put("CLID", n.clid);
		r.put("UID", n.uid);
		r.put("RTYPE", n.rtype);
		return r;
	}

	private ClassNotice classNotice(String id) {
		for (ClassNotice n : classNotices) {
			if (String.valueOf(n.id).equals(id)) return n;
		}
		return null;
	}

	private static <T> List<T> newestFirst(List<T> list) {
		List<T> copy = new ArrayList<T>(list);
		java.util.Collections.reverse(copy);
		return copy;
	}

	/** Whether id is on the page after cursor mid ("" or "0": the first page). */
	static boolean older(int id, String mid) {
		return mid == null || mid.isEmpty() || "0".equals(mid) || id < Integer.parseInt(mid);
	}

	static int size(Map<String, String> f) {
		String size = f.get("SIZE");
		return size == null || size.isEmpty() ? 10 : Integer.parseInt(size);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
