package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The scores area (EDU4001–EDU4005): the seed's score sheets, their totals, ranks and averages
 * computed on read; publishing (EDU4004) makes one record per parent and child with the flags
 * the teacher chose, pushes the score notice (msgType 10006) and sends the SMS; a parent's
 * confirmation (EDU4005) moves that parent from the sheet's unconfirmed list to the confirmed one.
 */
class Scores implements Http.Area {
	/** an absent child: SULT of EDU4003 shows the mark, SCRE of EDU4001 carries its negated char code */
	static final char ABSENT = '缺';

	private final Store store;
	private final Http http;
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	/** SRIDs of the sheets sent */
	private final Set<String> sent = new HashSet<String>();
	/** the per-parent records made at publish, in publish order */
	private final List<Record> records = new ArrayList<Record>();
	private int seq;

	/** What one parent got of a sheet for one child; the flags as EDU4004 gives them ("0" = yes). */
	static class Record {
		String SCFD, SRID, parent, child, ISSIGN, ISTOT, ISRANK, SIGN = "0";
	}

	Scores(Store store, Http http) {
		this.store = store;
		this.http = http;
		for (Store.ScoreSheet s : store.scoreSheets) {
			if (s.published != null) {
				publish(s, receivers(s, parentsOf(s.CLID)), s.published.get("PCM"), s.published.get("STOT"), s.published.get("SRNK"));
				sent.add(s.SRID);
			}
		}
	}

	public synchronized String answer(String code, Map<String, String> f, Store.User caller) {
		if ("EDU4002".equals(code)) {
			return gson.toJson(sheets(Http.need(f, "CLID"), caller));
		} else if ("EDU4003".equals(code)) {
			Store.ScoreSheet s = sheet(Http.need(f, "SRID"));
			return s == null ? "{}" : gson.toJson(detail(s));
		} else if ("EDU4004".equals(code)) {
			return gson.toJson(Http.map("SRT", publish(f)));
		} else if ("EDU4001".equals(code)) {
			return gson.toJson(parentList(Http.need(f, "PID"), f.get("CLID")));
		} else if ("EDU4005".equals(code)) {
			Record r = record(Http.need(f, "SCFD"));
			boolean mine = r != null && caller != null && r.parent.equals(caller.uid);
			if (mine) r.SIGN = "1";
			return gson.toJson(Http.map("SCRT", mine ? "0" : "1"));
		}
		return null;
	}

	/** EDU4002: the sheets of a class its teacher asks for, with who has confirmed and who not yet. */
	private List<Map<String, Object>> sheets(String clid, Store.User caller) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (caller == null || !"2".equals(caller.type) || !store.classesOf(caller).contains(clid)) return list;
		for (Store.ScoreSheet s : store.scoreSheets) {
			if (!s.CLID.equals(clid)) continue;
			Map<String, Object> m = Http.map("SRID", s.SRID);
			m.put("SRNM", s.SRNM);
			m.put("SRTP", s.SRTP);
			m.put("SRTM", s.SRTM);
			m.put("SCTP", s.SCTP);
			m.put("SEND", sent.contains(s.SRID) ? "1" : "0");
			List<String> yes = confirmers(s, "1"), no = confirmers(s, "0");
			m.put("SYNM", join(yes));
			m.put("SNNM", join(no));
			m.put("CONF", String.valueOf(yes.size()));
			m.put("NOCONF", String.valueOf(no.size()));
			list.add(m);
		}
		return list;
	}

	/** The parents asked to confirm a sheet whose SIGN is sign. */
	private List<String> confirmers(Store.ScoreSheet s, String sign) {
		Set<String> ids = new LinkedHashSet<String>();
		for (Record r : records) {
			if (r.SRID.equals(s.SRID) && "0".equals(r.ISSIGN) && r.SIGN.equals(sign)) ids.add(r.parent);
		}
		return new ArrayList<String>(ids);
	}

	/** EDU4003: the subjects, each child's scores with total and rank, the averages. */
	private Map<String, Object> detail(Store.ScoreSheet s) {
		List<Map<String, Object>> salt = new ArrayList<Map<String, Object>>();
		for (String sid : s.subjects) {
			Map<String, Object> m = Http.map("SUID", sid);
			m.put("SUNM", subjectName(sid));
			m.put("SFUL", s.SFUL);
			salt.add(m);
		}
		List<Map<String, Object>> sclt = new ArrayList<Map<String, Object>>();
		List<String> savg = new ArrayList<String>();
		double all = 0;
		for (String child : s.scores.keySet()) {
			List<String> sult = new ArrayList<String>();
			for (Double v : s.scores.get(child)) {
				sult.add(v == null ? String.valueOf(ABSENT) : num(v));
			}
			Map<String, Object> m = Http.map("STID", child);
			m.put("STNM", childName(child));
			m.put("SORD", String.valueOf(rank(s, child)));
			m.put("STOL", num(total(s, child)));
			m.put("SULT", sult);
			sclt.add(m);
			all += total(s, child);
		}
		for (int i = 0; i < s.subjects.size(); i++) {
			double sum = 0;
			int n = 0;
			for (List<Double> scores : s.scores.values()) {
				if (scores.get(i) != null) {
					sum += scores.get(i);
					n++;
				}
			}
			savg.add(n == 0 ? "" : num(sum / n));
		}
		Map<String, Object> d = Http.map("TAVG", s.scores.isEmpty() ? "" : num(all / s.scores.size()));
		d.put("SAVG", savg);
		d.put("SALT", salt);
		d.put("SCLT", sclt);
		return d;
	}

	/** EDU4004: "0" sent; "1" the sheet has no scores; "2" the class's SMS balance is too low for the SMS asked for. */
	private String publish(Map<String, String> f) {
		Store.ScoreSheet s = sheet(Http.need(f, "SRID"));
		if (s == null) throw new Http.BadRequest("SRID");
		if (s.scores.isEmpty()) return "1";
		Set<String> parents = parentsOf(s.CLID);
		if ("1".equals(f.get("ACTP"))) {
			parents.retainAll(new HashSet<String>(Arrays.asList(Http.need(f, "PID").split(","))));
		}
		List<String[]> to = receivers(s, parents);
		if ("0".equals(f.get("SMFG"))) {
			Integer left = store.smsBalance.get(s.CLID);
			if (left == null || left < to.size()) return "2";
			store.smsBalance.put(s.CLID, left - to.size());
		}
		List<Record> made = publish(s, to, Http.need(f, "PCM"), Http.need(f, "STOT"), Http.need(f, "SRNK"));
		if ("0".equals(f.get("SMFG"))) {
			for (Record r : made) {
				http.sms(store.user(r.parent).mobile, "【" + store.school.name + "】" + childName(r.child) + "的" + s.SRNM + "成绩：" + summary(s, r));
			}
		}
		sent.add(s.SRID);
		Set<String> told = new LinkedHashSet<String>();
		for (Record r : made) {
			if (told.add(r.parent)) http.xmpp.message(r.parent, "{\"msgType\":10006,\"msgNo\":\"" + s.SRID + "\"}");
		}
		return "0";
	}

	/** The {parent, child} pairs of the given parents' children that have scores on the sheet. */
	private List<String[]> receivers(Store.ScoreSheet s, Set<String> parents) {
		List<String[]> to = new ArrayList<String[]>();
		for (String uid : parents) {
			for (Store.Child ch : store.user(uid).children) {
				if (ch.classId.equals(s.CLID) && s.scores.containsKey(ch.id)) to.add(new String[] { uid, ch.id });
			}
		}
		return to;
	}

	/** Makes a sheet's record for each {parent, child}, in place of an earlier one. */
	private List<Record> publish(Store.ScoreSheet s, List<String[]> to, String pcm, String stot, String srnk) {
		List<Record> made = new ArrayList<Record>();
		for (String[] pc : to) {
			for (int i = records.size() - 1; i >= 0; i--) {
				Record old = records.get(i);
				if (old.SRID.equals(s.SRID) && old.parent.equals(pc[0]) && old.child.equals(pc[1])) records.remove(i);
			}
			Record r = new Record();
			r.SCFD = String.valueOf(++seq);
			r.SRID = s.SRID;
			r.parent = pc[0];
			r.child = pc[1];
			r.ISSIGN = pcm;
			r.ISTOT = stot;
			r.ISRANK = srnk;
			records.add(r);
			made.add(r);
		}
		return made;
	}

	/** EDU4001: a parent's records (of the class's children when CLID is given), oldest first. */
	private List<Map<String, Object>> parentList(String pid, String clid) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Record r : records) {
			Store.ScoreSheet s = sheet(r.SRID);
			if (!r.parent.equals(pid) || (clid != null && clid.length() > 0 && !s.CLID.equals(clid))) continue;
			Map<String, Object> m = Http.map("SCFD", r.SCFD);
			m.put("SRID", s.SRID);
			m.put("SRNM", s.SRNM);
			m.put("SRNT", summary(s, r));
			m.put("SRTP", s.SRTP);
			m.put("SRTM", s.SRTM);
			m.put("SCTP", s.SCTP);
			m.put("SEID", r.child);
			m.put("SENM", childName(r.child));
			m.put("ISSIGN", r.ISSIGN);
			m.put("SIGN", r.SIGN);
			m.put("TOT", num(total(s, r.child)));
			m.put("RANK", String.valueOf(rank(s, r.child)));
			m.put("ISTOT", r.ISTOT);
			m.put("ISRANK", r.ISRANK);
			List<Map<String, Object>> sclt = new ArrayList<Map<String, Object>>();
			List<Double> scores = s.scores.get(r.child);
			for (int i = 0; i < s.subjects.size(); i++) {
				Map<String, Object> sub = Http.map("SUID", s.subjects.get(i));
				sub.put("SUNM", subjectName(s.subjects.get(i)));
				sub.put("SFUL", s.SFUL);
				sub.put("SCRE", scores.get(i) == null ? String.valueOf(-(int) ABSENT) : num(scores.get(i)));
				sclt.add(sub);
			}
			m.put("SCLT", sclt);
			list.add(m);
		}
		return list;
	}

	/** The summary text of a record: each subject's score, then the total and the rank where the teacher sent them. */
	private String summary(Store.ScoreSheet s, Record r) {
		StringBuilder b = new StringBuilder();
		List<Double> scores = s.scores.get(r.child);
		for (int i = 0; i < s.subjects.size(); i++) {
			if (b.length() > 0) b.append(' ');
			b.append(subjectName(s.subjects.get(i))).append('：').append(scores.get(i) == null ? String.valueOf(ABSENT) : num(scores.get(i)));
		}
		if ("0".equals(r.ISTOT)) b.append(" 总分：").append(num(total(s, r.child)));
		if ("0".equals(r.ISRANK)) b.append(" 排名：").append(rank(s, r.child));
		return b.toString();
	}

	/** The sum of a child's scores (an absence counts nothing). */
	static double total(Store.ScoreSheet s, String child) {
		double sum = 0;
		for (Double v : s.scores.get(child)) {
			if (v != null) sum += v;
		}
		return sum;
	}

	/** 1 + the number of the sheet's children with a higher total (equal totals share a rank). */
	static int rank(Store.ScoreSheet s, String child) {
		int rank = 1;
		double mine = total(s, child);
		for (String other : s.scores.keySet()) {
			if (total(s, other) > mine) rank++;
		}
		return rank;
	}

	/** All parents of the class's children. */
	private Set<String> parentsOf(String clid) {
		Set<String> ids = new LinkedHashSet<String>();
		for (Store.User u : store.users) {
			for (Store.Child ch : u.children) {
				if (ch.classId.equals(clid)) ids.add(u.uid);
			}
		}
		return ids;
	}

	private Store.ScoreSheet sheet(String srid) {
		for (Store.ScoreSheet s : store.scoreSheets) {
			if (s.SRID.equals(srid)) return s;
		}
		return null;
	}

	private Record record(String scfd) {
		for (Record r : records) {
			if (r.SCFD.equals(scfd)) return r;
		}
		return null;
	}

	private String childName(String id) {
		for (Store.User u : store.users) {
			for (Store.Child ch : u.children) {
				if (ch.id.equals(id)) return ch.name;
			}
		}
		return "";
	}

	private String subjectName(String sid) {
		for (Store.Subject s : store.subjects) {
			if (s.SID.equals(sid)) return s.SNAME;
		}
		return "";
	}

	/** A number as the school shows it: at most two decimals, none for a whole number. */
	static String num(double v) {
		return BigDecimal.valueOf(v).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
	}

	private static String join(List<String> ids) {
		StringBuilder b = new StringBuilder();
		for (String id : ids) {
			if (b.length() > 0) b.append(',');
			b.append(id);
		}
		return b.toString();
	}
}
