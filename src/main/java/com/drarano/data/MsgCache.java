package com.drarano.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.drarano.android.login.EduSunApp;

import java.util.ArrayList;
import java.util.List;

public class MsgCache {
	/**
	 * 消息总数
	 */
	private static final String COUNT = "msg_count";
	/**
	 * userId集合，发消息跟着变集合
	 */
	private static final String UIDS = "uids";
	
	public static void addCount(Context ct,String userId, int c) {
		SharedPreferences sp = EduSunApp.context.getSharedPreferences(
				"sp_msg"+ StaticData.getInstance().getUserID(), Context.MODE_PRIVATE);
		Editor et = sp.edit();
		int userCount = sp.getInt(userId, 0);
		int allCount = sp.getInt(COUNT, 0);
		if (c == -1) {
			et.clear();
		} else if (c == 0) {
			et.putInt(userId, 0);
			int cou = allCount - userCount;
			if (cou <= 0) {
				cou = 0;
			}
			et.putInt(COUNT, cou);

		} else {
			et.putInt(userId, c + userCount);

			et.putInt(COUNT, allCount + c);
			String uid = sp.getString(UIDS, "");
			putIds(userId, et, uid);
		}
		et.commit();
	}

	private static void putIds(String userId, Editor et, String uid) {
		// compare whole comma-separated entries, not substrings
		if (!(uid + ",").contains("," + userId + ",")) {
			uid = uid + "," + userId;
			et.putString(UIDS, uid);
		}
	}

	public static List<String> getIds() {
		SharedPreferences sp = EduSunApp.context.getSharedPreferences(
				"sp_msg"+ StaticData.getInstance().getUserID(), Context.MODE_PRIVATE);
		List<String> res = new ArrayList<String>();
		String uid = sp.getString(UIDS, ",");
		if (uid != null && uid.length() > 0) {
			uid = uid.substring(1);
			String[] s = uid.split(",");
			for (int i = 0; i < s.length; i++) {
				res.add(s[i]);
			}
			return res;
		} else {
			return res;
		}
	}

	public static int getUnRead(String userId) {
		SharedPreferences sp = EduSunApp.context.getSharedPreferences(
				"sp_msg"	+ StaticData.getInstance().getUserID(), Context.MODE_PRIVATE);
		int i = sp.getInt(userId, 0);
		return i;
	}
	
	public static int getUnCount(){
		SharedPreferences sp = EduSunApp.context.getSharedPreferences(
				"sp_msg"+ StaticData.getInstance().getUserID(), Context.MODE_PRIVATE);
		int i = sp.getInt(COUNT, 0);
		return i;
	}

}
