/*
 * Answers four request codes against the shared roll-call list, each under a lock on that list.
 * EDU8003 adds a roll call whose ID is one above the highest; EDU8004 lists the caller's roll
 * calls for a class; EDU8006 marks an unsent one sent and, when an XMPP link is set, messages each
 * named user; EDU8007 lists sent ones naming the caller. Other codes give null.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Attendance (EDU8003, EDU8004, EDU8006, EDU8007): the roll calls in Store.attendance (seeded and
 * created here); a parent's attendance notices are the sent roll calls that name them absent.
 * Lists newest first, records older than MID ("0" = the first page), at most SIZE.
 */
public class Attendance implements Http.Area {
	private final Store store;
	private final Http http;
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

	public Attendance(Store store, Http http) {
		this.store = store;
		this.http = http;
	}

	public String answer(String code, Map<String, String> f, Store.User caller) {
		synchronized (store.attendance) {
			if ("EDU8003".equals(code)) {
				Store.Roll r = new Store.Roll();
				r.CLID = Http.need(f, "CLID");
				r.UIDS = Http.need(f, "UIDS");
				r.TID = caller.uid;
				r.TIM = Notices.now();
				int max = 0;
				for (Store.Roll o : store.attendance) {
					max = Math.max(max, Integer.parseInt(o.ID));
				}
				r.ID = String.valueOf(max + 1);
				store.attendance.add(r);
				Map<String, Object> out = Http.map("STATUS", "0");
				out.put("ID", r.ID);
				out.put("TIM", r.TIM);
				return gson.toJson(out);
			} else if ("EDU8004".equals(code)) {
				String clid = Http.need(f, "CLID");
				List<Map<String, String>> out = new ArrayList<Map<String, String>>();
				for (Store.Roll r : newestFirst(f)) {
					if (out.size() >= Notices.size(f)) break;
					if (!r.CLID.equals(clid) || !r.TID.equals(caller.uid)) continue;
					Map<String, String> row = new LinkedHashMap<String, String>();
					row.put("ID", r.ID);
					row.put("CLID", r.CLID);
					row.put("TIM", r.TIM);
					row.put("UIDS", r.UIDS);
					row.put("HS", r.HS);
					out.add(row);
				}
				return gson.toJson(out);
			} else if ("EDU8006".equals(code)) {
				String id = Http.need(f, "ID");
				for (Store.Roll r : store.attendance) {
					if (!r.ID.equals(id)) continue;
					if ("0".equals(r.HS)) {
						r.HS = "1";
						r.SENT = Notices.now();
						for (String uid : r.UIDS.split(",")) {
							Map<String, Object> body = Http.map("msgType", "10010");
							body.put("msgNo", r.ID);
							body.put("time", r.SENT.replace(' ', 'T'));
							if (http.xmpp != null && !uid.isEmpty()) http.xmpp.message(uid, gson.toJson(body));
						}
					}
					return gson.toJson(Http.map("STATUS", "0"));
				}
				return gson.toJson(Http.map("STATUS", "1"));
			} else if ("EDU8007".equals(code)) {
				List<Map<String, String>> out = new ArrayList<Map<String, String>>();
				for (Store.Roll r : newestFirst(f)) {
					if (out.size() >= Notices.size(f)) break;
					if (!"1".equals(r.HS) || !Arrays.asList(r.UIDS.split(",")).contains(caller.uid)) continue;
					Store.User teacher = store.user(r.TID);
					String child = caller.name;
					for (Store.Child c : caller.children) {
						if (c.classId.equals(r.CLID)) child = c.name;
					}
					Map<String, String> row = new LinkedHashMap<String, String>();
					row.put("ID", r.ID);
					row.put("TIM", r.SENT);
					row.put("TNA", teacher == null ? "" : teacher.name);
					row.put("CON", child + " " + r.TIM.substring(0, 10) + " 未到校");
					out.add(row);
				}
				return gson.toJson(out);
			}
			return null;
		}
	}

	/** The roll calls older than MID, newest (highest ID) first. */
	private List<Store.Roll> newestFirst(Map<String, String> f) {
		List<Store.Roll> list = new ArrayList<Store.Roll>();
		for (Store.Roll r : store.attendance) {
			if (Notices.older(Integer.parseInt(r.ID), f.get("MID"))) list.add(r);
		}
		java.util.Collections.sort(list, new java.util.Comparator<Store.Roll>() {
			public int compare(Store.Roll a, Store.Roll b) {
				return Integer.parseInt(b.ID) - Integer.parseInt(a.ID);
			}
		});
		return list;
	}
}
