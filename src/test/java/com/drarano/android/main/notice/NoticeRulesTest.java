/*
 * Calls the server's jobs directly through Phone.edu and parses the JSON replies with Gson into
 * lists and maps keyed by field name. The tests cover four rules: paging by the MID cursor, who
 * may see and sign a class notice, which users see school notices of each receiver type, and when
 * a roll-call notice reaches a parent.
 */
package com.drarano.android.main.notice;

import static com.drarano.android.Phone.edu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.Gson;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The server's rules under the notice jobs: who sees which school notice, per-parent sign states and counts, the MID cursor. */
public class NoticeRulesTest {

	@SuppressWarnings("unchecked")
	static List<Map<String, String>> list(String json) {
		return new Gson().fromJson(json, List.class);
	}

	@SuppressWarnings("unchecked")
	public static Map<String, String> object(String json) {
		return new Gson().fromJson(json, Map.class);
	}

	/** A class notice from teacher2; its id. */
	private static String classNotice(String title, String clid, String uid, String sign) throws Exception {
		// The arguments after the job code come in name/value pairs. This reply is read as a list,
		// and the first entry's ID is returned.
		String json = edu("EDU3003", "2002", "STYPE", "2", "RTYPE", "0", "TITLE", title, "LEVEL", "0", "CONTENT", "{\"text\":\"t\"}",
				"CLID", clid, "UID", uid, "SIGN", sign, "SMS", "1");
		return list(json).get(0).get("ID");
	}

	private static Map<String, String> find(List<Map<String, String>> rows, String id) {
		for (Map<String, String> r : rows) {
			// Returns null when no row has that ID; a row without an ID fails with a
			// NullPointerException.
			if (r.get("ID").equals(id)) return r;
		}
		return null;
	}

	private static List<String> titles(List<Map<String, String>> rows) {
		List<String> t = new ArrayList<String>();
		for (Map<String, String> r : rows) {
			t.add(r.get("TIT"));
		}
		return t;
	}

	@Test
	public void pagesAreTheRecordsOlderThanMidNewestFirst() throws Exception {
		// Sends twelve notices to class 1, 页1 the oldest and 页12 the newest.
		for (int i = 1; i <= 12; i++) {
			classNotice("页" + i, "1", "", "1");
		}
		List<Map<String, String>> first = list(edu("EDU3001", "2002", "MID", "", "SIZE", "10", "CLID", "1"));
		assertEquals("[页12, 页11, 页10, 页9, 页8, 页7, 页6, 页5, 页4, 页3]", titles(first).toString());
		// An empty MID and "0" both ask for the newest page.
		assertEquals(first, list(edu("EDU3001", "2002", "MID", "0", "SIZE", "10", "CLID", "1")));
		// MID is the last row's ID, 页3's, so the next page starts at the next older notice, 页2,
		// then 页1.
		List<Map<String, String>> next = list(edu("EDU3001", "2002", "MID", first.get(9).get("ID"), "SIZE", "10", "CLID", "1"));
		assertEquals("[页2, 页1]", titles(next.subList(0, 2)).toString());
	}

	@Test
	public void signStatesAndCountsArePerParent() throws Exception {
		// id goes to parent 3001 alone, and other goes to all of class 1.
		String id = classNotice("签收规则", "", "3001", "0");
		String other = classNotice("无需签收", "1", "", "1");
		// only the parent it was sent to sees it, pending; a notice without confirmation can't be signed
		assertEquals("0", find(list(edu("EDU3001", "3001", "MID", "0", "SIZE", "10", "CLID", "1")), id).get("RP"));
		// The paged listing for 3003 omits id. Asked by IDS, other comes back to 3003 with RP -1,
		// while the teacher's page shows other at RP 0.
		assertEquals(null, find(list(edu("EDU3001", "3003", "MID", "0", "SIZE", "10", "CLID", "1")), id));
		assertEquals("-1", find(list(edu("EDU3005", "3003", "IDS", other + "," + id)), other).get("RP"));
		assertEquals("0", find(list(edu("EDU3001", "2002", "MID", "", "SIZE", "10", "CLID", "1")), other).get("RP"));

		// EDU3004 answers STATUS 1 for 3003, to whom id was not sent, and 0 for 3001; afterwards
		// 3001's RP is 1.
		assertEquals("1", object(edu("EDU3004", "3003", "ID", id)).get("STATUS"));
		assertEquals("0", object(edu("EDU3004", "3001", "ID", id)).get("STATUS"));
		assertEquals("1", find(list(edu("EDU3005", "3001", "IDS", id)), id).get("RP"));
		Map<String, String> teacher = find(list(edu("EDU3001", "2002", "MID", "", "SIZE", "10", "CLID", "1")), id);
		assertEquals("1", teacher.get("RP"));
		// The teacher's row then lists 3001 under HRD and leaves URD empty. EDU3006 returns 3001
		// with a confirmation time.
		assertEquals("3001", teacher.get("HRD"));
		assertEquals("", teacher.get("URD"));
		Map<String, String> sure = list(edu("EDU3006", "2002", "ID", id, "CLID", "1")).get(0);
		assertEquals("3001", sure.get("SID"));
		assertFalse(sure.get("CFTM").isEmpty());
	}

	@Test
	public void schoolNoticesAreSeenByTheirReceiverType() throws Exception {
		String[] ids = new String[3];
		// Sends one school notice from 2009 for each RTYPE: 0, 1 and 2.
		for (int rtype = 0; rtype < 3; rtype++) {
			ids[rtype] = object(edu("EDU3003", "2009", "STYPE", "3", "RTYPE", String.valueOf(rtype), "TITLE", "类型" + rtype, "LEVEL", "0",
					"CONTENT", "{\"text\":\"t\"}", "CLID", "", "UID", "", "SMS", "1")).get("ID");
		}
		String all = ids[0] + "," + ids[1] + "," + ids[2];
		// EDU6003 returns only the ids the asker may see, newest first: 2001 gets RTYPE 2 and 1,
		// 3002 gets 2 and 0, and the sender 2009 gets all three.
		assertEquals("[类型2, 类型1]", titles(list(edu("EDU6003", "2001", "IDS", all))).toString());
		assertEquals("[类型2, 类型0]", titles(list(edu("EDU6003", "3002", "IDS", all))).toString());
		assertEquals("[类型2, 类型1, 类型0]", titles(list(edu("EDU6003", "2009", "IDS", all))).toString());
	}

	@Test
	public void aParentIsToldOfARollCallOnlyOnceItIsSentAndOnlyOfTheirChild() throws Exception {
		// Creates a roll call by 2002 for class 1 naming child 3003; its HS stays 0 until it is
		// sent.
		Map<String, String> made = object(edu("EDU8003", "2002", "CLID", "1", "UIDS", "3003"));
		String id = made.get("ID");
		assertEquals("0", find(list(edu("EDU8004", "2002", "CLID", "1", "MID", "0", "SIZE", "10")), id).get("HS"));
		assertEquals(null, find(list(edu("EDU8004", "2001", "CLID", "1", "MID", "0", "SIZE", "10")), id));
		// Before EDU8006 sends the roll call, 3003 does not see it. Afterwards its text is the
		// child's name, the first ten characters of TIM and 未到校.
		assertEquals(null, find(list(edu("EDU8007", "3003", "MID", "0", "SIZE", "10", "Type", "")), id));
		assertEquals("0", object(edu("EDU8006", "2002", "ID", id, "Type", "")).get("STATUS"));
		Map<String, String> notice = find(list(edu("EDU8007", "3003", "MID", "0", "SIZE", "10", "Type", "")), id);
		assertEquals("李老师", notice.get("TNA"));
		assertEquals("陈大宝 " + made.get("TIM").substring(0, 10) + " 未到校", notice.get("CON"));
		// Parent 3001, whose child is not named, does not see it, and the teacher's row turns to
		// HS 1.
		assertEquals(null, find(list(edu("EDU8007", "3001", "MID", "0", "SIZE", "10", "Type", "")), id));
		assertEquals("1", find(list(edu("EDU8004", "2002", "CLID", "1", "MID", "0", "SIZE", "10")), id).get("HS"));
	}
}
