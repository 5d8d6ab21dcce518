/*
 * Copies Smack roster entries, either all of them or one group's, into new ArrayLists that callers
 * may change freely.
 */
package com.drarano.util;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;

/**
 * 花名册（好友分组）查询
 */
public class RosterHelper {

	/**
	 * 某个分组中的好友，没有该分组时为空列表
	 */
	public static List<RosterEntry> getEntriesByGroup(Roster roster, String groupName) {
		List<RosterEntry> entries = new ArrayList<RosterEntry>();
		RosterGroup group = roster.getGroup(groupName);
		if (group != null) {
			// addAll copies the group's entries into the new list, so later roster changes don't
			// alter what is returned.
			entries.addAll(group.getEntries());
		}
		return entries;
	}

	/**
	 * 所有好友
	 */
	public static List<RosterEntry> getAllEntries(Roster roster) {
		return new ArrayList<RosterEntry>(roster.getEntries());
	}
}
