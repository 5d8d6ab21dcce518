/*
 * Wraps one shared SQLite database for the app's local store of users, classes, groups and their
 * members, chat and message history, notices, comments, homework, scores, comment templates and
 * chat backgrounds. Every instance method works through the static handle opened by getDatabase,
 * so getDatabase must run before any other call and again after close. Most single-row add methods
 * first delete any row with the same key and then insert, which keeps one row per key. List
 * variants loop over the single-row method inside one transaction. Exceptions in those loops are
 * printed and the transaction ends without being marked successful, so nothing from that batch is
 * kept. Read methods copy cursor columns into model objects by column name and close the cursor
 * before returning.
 */
package com.drarano.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarano.android.login.EduSunApp;
import com.drarano.data.ConstData;
import com.drarano.data.FileCacheUtil;
import com.drarano.data.StaticData;
import com.drarano.model.ClassNoticeInfo;
import com.drarano.model.CommentInfo;
import com.drarano.model.CommentModel;
import com.drarano.model.GradeSet;
import com.drarano.model.HomeWork;
import com.drarano.model.SchoolNotice;
import com.drarano.model.ScoreDetailInfo;
import com.drarano.model.ScoreInfo;
import com.drarano.model.ScoreInfoP;
import com.drarano.model.ScoreSingle;
import com.drarano.model.Subject;
import com.drarano.xml.bean.ChInfo;
import com.drarano.xml.bean.ChatMessage;
import com.drarano.xml.bean.ClassInfo;
import com.drarano.xml.bean.ClassMemberInfo;
import com.drarano.xml.bean.GroupInfo;
import com.drarano.xml.bean.GroupMemberInfo;
import com.drarano.xml.bean.IncreMessageInfo;
import com.drarano.xml.bean.MessageInfo;
import com.drarano.xml.bean.ModelType;
import com.drarano.xml.bean.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbUtil {

	/**
	 * The one database handle that every method of every DbUtil instance uses. It is null until
	 * getDatabase opens it and null again after close(), and any instance method called in that
	 * gap dereferences null.
	 */
	private static SQLiteDatabase db;
	/**
	 * The instance handed out by getDatabase. It keeps no state of its own, so an instance
	 * obtained before close() works again once getDatabase has reopened the handle.
	 */
	private static DbUtil dbUtil;

	/**
	 * The helper is built from EduSunApp.context, not from the context argument, and dbName
	 * matters only on the first open. Later calls reuse the open handle whatever name they pass.
	 * releaseMemory runs on every call and asks SQLite to free memory it does not need; it does
	 * not close or reopen anything.
	 */
	public static DbUtil getDatabase(Context context, String dbName) {
		if (db == null) {
			DatabaseHelper helper = new DatabaseHelper(EduSunApp.context,
					dbName);
			db = helper.getWritableDatabase();

		}
		if (dbUtil == null) {
			dbUtil = new DbUtil();
		}
		db.releaseMemory();
		return dbUtil;
	}

	/**
	 * Closes the handle if it is still open and always clears it, so the next getDatabase call
	 * opens a new one through DatabaseHelper. The dbUtil instance is kept.
	 */
	public static void close() {
		if (db != null) {
			if (db.isOpen()) {
				db.close();
			}
			db = null;
		}
	}

	// --------------------------------------------------------------------------------------------------------------------------------------
	// UserInfo ↓

	public void addUserInfo(UserInfo userInfo) {
		if (userInfo == null)
			return;

		// Replaces any existing row by deleting on id alone, whatever its user_type, before
		// building the new values. The delete does not depend on the type checks below.
		UserInfo myuser = getUserInfo(userInfo.getId());
		if (myuser != null) {
			db.delete("user", "id=?",
					new String[] { String.valueOf(userInfo.getId()) });
		}

		// The child list is stored as one XML text in the chlist column. An empty or missing
		// result leaves chlist out of the insert entirely, while updateUserInfo always writes it.
		String chXmlString = null;
		if (userInfo.getChInfoList() != null) {
			chXmlString = userInfo.genChInfoListToXml(userInfo
					.getChInfoList());
		}
		ContentValues values = new ContentValues();
		values.clear();
		values.put("id", userInfo.getId());
		values.put("user_type", userInfo.getUserType());
		values.put("name", userInfo.getName());
		values.put("photo_url", userInfo.getPhotoUrl());
		values.put("sex", userInfo.getSex());
		values.put("par_id", userInfo.getPerId());
		values.put("relation", userInfo.getRelation());
		values.put("signature", userInfo.getSignature());
		values.put("birthday", userInfo.getBirthday());
		values.put("email", userInfo.getEmail());
		values.put("class_id", userInfo.getClassId());
		values.put("school_id", userInfo.getSchoolId());
		values.put("online_flag", userInfo.getOnlineFlag());
		values.put("account_flag", userInfo.getAccountFlag());
		values.put("name_py", userInfo.getNamePy());
		values.put("mobile", userInfo.getMobile());
		values.put("tea_position", userInfo.getPosition());
		values.put("tea_course", userInfo.getCourse());
		values.put("school_name", userInfo.getSchName());
		if (chXmlString != null && !chXmlString.equals("")) {
			values.put("chlist", chXmlString);
		}
		values.put("remark", userInfo.getRemark());

		// users of type 3 are only stored together with their child list
		if (userInfo.getUserType() == 0) {
			// Type 0 users are never inserted here. Because the delete above has already run, a
			// stored row with the same id is removed and not replaced.
			return;
		} else if (userInfo.getUserType() == 3
				&& userInfo.getChInfoList() != null) {
			// Type 3 with a child list is inserted like any other type. Type 3 without one falls
			// into the empty branch below, and nothing is written.
			db.insert("user", null, values);
		} else if (userInfo.getUserType() == 3) {
		} else {
			db.insert("user", null, values);
		}

	}

	/**
	 * Null or empty input does nothing. The whole batch shares one transaction, and an exception
	 * from any element skips setTransactionSuccessful, so endTransaction rolls back every insert
	 * and delete made so far in the batch. The exception is only printed.
	 */
	public void addUserInfo(List<UserInfo> userInfoList) {
		if (userInfoList == null || userInfoList.size() < 1) {
			return;
		}

		db.beginTransaction();
		try {
			for (int i = 0; i < userInfoList.size(); i++) {
				addUserInfo(userInfoList.get(i));
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Matches both id and user_type and reads only the first matching row. It returns null when
	 * none match. Unlike getUserInfoById, it does not copy remark or school_name.
	 */
	public UserInfo getUserInfo(String id, int user_type) {
		Cursor cursor = db.query("user", null,
				"id=? and user_type=?", new String[] { String.valueOf(id),
						String.valueOf(user_type) }, null, null, null);
		UserInfo userInfo = null;
		if (cursor.moveToNext()) {
			if (userInfo == null) {
				userInfo = new UserInfo();
			}
			userInfo.setId(cursor.getString(cursor.getColumnIndex("id")));
			userInfo.setUserType(cursor.getInt(cursor
					.getColumnIndex("user_type")));
			userInfo.setAccountFlag(cursor.getInt(cursor
					.getColumnIndex("account_flag")));
			userInfo.setBirthday(cursor.getString(cursor
					.getColumnIndex("birthday")));
			userInfo.setClassId(cursor.getString(cursor
					.getColumnIndex("class_id")));
			userInfo.setEmail(cursor.getString(cursor.getColumnIndex("email")));
			userInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
			userInfo.setNamePy(cursor.getString(cursor
					.getColumnIndex("name_py")));
			userInfo.setOnlineFlag(cursor.getInt(cursor
					.getColumnIndex("online_flag")));
			userInfo.setPhotoUrl(cursor.getString(cursor
					.getColumnIndex("photo_url")));
			userInfo.setSchoolId(cursor.getString(cursor
					.getColumnIndex("school_id")));
			userInfo.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
			userInfo.setSignature(cursor.getString(cursor
					.getColumnIndex("signature")));
			userInfo.setPerId(cursor.getString(cursor.getColumnIndex("par_id")));
			userInfo.setRelation(cursor.getString(cursor
					.getColumnIndex("relation")));
			userInfo.setCourse(cursor.getString(cursor
					.getColumnIndex("tea_course")));
			userInfo.setPosition(cursor.getString(cursor
					.getColumnIndex("tea_position")));
			userInfo.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
			// A stored chlist is parsed back into the child list. Parse errors are printed and the
			// list is left unset, so the returned user still comes back.
			String chXmlString = cursor.getString(cursor
					.getColumnIndex("chlist"));
			if (chXmlString != null && !chXmlString.equals("")) {
				try {
					userInfo.setChInfoList(userInfo
							.genChXmlStringTochList(chXmlString));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		cursor.close();
		return userInfo;
	}

	/**
	 * Same column copying as the public two-argument lookup, but matches on id only. It backs the
	 * replace step in addUserInfo and the user branches of getHeadById and getNameById.
	 */
	private UserInfo getUserInfo(String id) {
		Cursor cursor = db.query("user", null,
				"id=?", new String[] { String.valueOf(id) }, null, null, null);
		UserInfo userInfo = null;
		if (cursor.moveToNext()) {
			if (userInfo == null) {
				userInfo = new UserInfo();
			}
			userInfo.setId(cursor.getString(cursor.getColumnIndex("id")));
			userInfo.setUserType(cursor.getInt(cursor
					.getColumnIndex("user_type")));
			userInfo.setAccountFlag(cursor.getInt(cursor
					.getColumnIndex("account_flag")));
			userInfo.setBirthday(cursor.getString(cursor
					.getColumnIndex("birthday")));
			userInfo.setClassId(cursor.getString(cursor
					.getColumnIndex("class_id")));
			userInfo.setEmail(cursor.getString(cursor.getColumnIndex("email")));
			userInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
			userInfo.setNamePy(cursor.getString(cursor
					.getColumnIndex("name_py")));
			userInfo.setOnlineFlag(cursor.getInt(cursor
					.getColumnIndex("online_flag")));
			userInfo.setPhotoUrl(cursor.getString(cursor
					.getColumnIndex("photo_url")));
			userInfo.setSchoolId(cursor.getString(cursor
					.getColumnIndex("school_id")));
			userInfo.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
			userInfo.setSignature(cursor.getString(cursor
					.getColumnIndex("signature")));
			userInfo.setPerId(cursor.getString(cursor.getColumnIndex("par_id")));
			userInfo.setRelation(cursor.getString(cursor
					.getColumnIndex("relation")));
			userInfo.setCourse(cursor.getString(cursor
					.getColumnIndex("tea_course")));
			userInfo.setPosition(cursor.getString(cursor
					.getColumnIndex("tea_position")));
			userInfo.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
			String chXmlString = cursor.getString(cursor
					.getColumnIndex("chlist"));
			if (chXmlString != null && !chXmlString.equals("")) {
				try {
					userInfo.setChInfoList(userInfo
							.genChXmlStringTochList(chXmlString));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		cursor.close();
		return userInfo;
	}

	/**
	 * type 1 reads the user's photo_url, type 2 the group's, and any other type returns "". For an
	 * unknown id the lookup returns null, the call on it throws, the exception is printed, and the
	 * result stays "".
	 */
	public String getHeadById(String id, int type) {
		String head = "";
		switch (type) {
		case 1:
			try {
				head = getUserInfo(id).getPhotoUrl();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 2:
			try {
				head = getGroupInfoById(id).getPhotoUrl();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
		return head;
	}

	/**
	 * Picks a display name by type: 1 for a user, 2 for a group, anything else gives "". For a
	 * type 3 user the row is read a second time and the first child's name replaces the user's
	 * own. If the child list is missing or empty, the exception is caught after name was already
	 * set, so the user's own name is returned.
	 */
	public String getNameById(String id, int type) {
		String name = "";
		switch (type) {
		case 1:
			try {
				UserInfo userInfo = getUserInfo(id);
				name = userInfo.getName();
				if (userInfo.getUserType() == 3) {
					name = (getUserInfo(id).getChInfoList().get(0))
							.getChName();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 2:
			try {
				name = getGroupInfoById(id).getName();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
		return name;
	}

	/**
	 * The fullest user reader. It also fills remark and school_name. A string id always gives "id"
	 * matching, and a missing row returns null.
	 */
	public UserInfo getUserInfoById(String id) {
		Cursor cursor = db.query("user", null,
				"id=? ", new String[] { String.valueOf(id) }, null, null, null);
		UserInfo userInfo = null;
		if (cursor.moveToNext()) {
			if (userInfo == null) {
				userInfo = new UserInfo();
			}
			userInfo.setId(cursor.getString(cursor.getColumnIndex("id")));
			userInfo.setUserType(cursor.getInt(cursor
					.getColumnIndex("user_type")));
			userInfo.setAccountFlag(cursor.getInt(cursor
					.getColumnIndex("account_flag")));
			userInfo.setBirthday(cursor.getString(cursor
					.getColumnIndex("birthday")));
			userInfo.setClassId(cursor.getString(cursor
					.getColumnIndex("class_id")));
			userInfo.setEmail(cursor.getString(cursor.getColumnIndex("email")));
			userInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
			userInfo.setNamePy(cursor.getString(cursor
					.getColumnIndex("name_py")));
			userInfo.setOnlineFlag(cursor.getInt(cursor
					.getColumnIndex("online_flag")));
			userInfo.setPhotoUrl(cursor.getString(cursor
					.getColumnIndex("photo_url")));
			userInfo.setSchoolId(cursor.getString(cursor
					.getColumnIndex("school_id")));
			userInfo.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
			userInfo.setSignature(cursor.getString(cursor
					.getColumnIndex("signature")));
			userInfo.setPerId(cursor.getString(cursor.getColumnIndex("par_id")));
			userInfo.setRelation(cursor.getString(cursor
					.getColumnIndex("relation")));
			userInfo.setCourse(cursor.getString(cursor
					.getColumnIndex("tea_course")));
			userInfo.setPosition(cursor.getString(cursor
					.getColumnIndex("tea_position")));
			userInfo.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
			// remark and school_name are read only here and in the two type-based list readers,
			// not in the getUserInfo variants.
			userInfo.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
			userInfo.setSchName(cursor.getString(cursor
					.getColumnIndex("school_name")));
			String chXmlString = cursor.getString(cursor
					.getColumnIndex("chlist"));
			if (chXmlString != null && !chXmlString.equals("")) {
				try {
					userInfo.setChInfoList(userInfo
							.genChXmlStringTochList(chXmlString));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		cursor.close();
		return userInfo;
	}

	/**
	 * Rewrites every column except id and user_type for the row with this id. If no row has that
	 * id, nothing is inserted.
	 */
	public void updateUserInfo(UserInfo userInfo) {
		if (userInfo == null)
			return;
		ContentValues values = new ContentValues();
		values.clear();
		values.put("name", userInfo.getName());
		values.put("photo_url", userInfo.getPhotoUrl());
		values.put("sex", userInfo.getSex());
		values.put("par_id", userInfo.getPerId());
		values.put("relation", userInfo.getRelation());
		values.put("signature", userInfo.getSignature());
		values.put("birthday", userInfo.getBirthday());
		values.put("email", userInfo.getEmail());
		values.put("class_id", userInfo.getClassId());
		values.put("school_id", userInfo.getSchoolId());
		values.put("online_flag", userInfo.getOnlineFlag());
		values.put("account_flag", userInfo.getAccountFlag());
		values.put("name_py", userInfo.getNamePy());
		values.put("mobile", userInfo.getMobile());
		values.put("tea_position", userInfo.getPosition());
		values.put("tea_course", userInfo.getCourse());
		// chlist is always written from the serializer here, unlike addUserInfo, which leaves the
		// column out when the XML is empty.
		values.put("chlist",
				userInfo.genChInfoListToXml(userInfo
						.getChInfoList()));
		values.put("remark", userInfo.getRemark());
		values.put("school_name", userInfo.getSchName());

		db.update("user", values, "id=?",
				new String[] { String.valueOf(userInfo.getId()) });
	}

	/**
	 * Returns the id of every user row of every type, in query order, and an empty list when the
	 * table is empty.
	 */
	public List<String> getAllUserId() {
		List<String> ids = new ArrayList<String>();
		Cursor cursor = db.query("user", null, null,
				null, null, null, null);
		while (cursor.moveToNext()) {
			String id = cursor.getString(cursor.getColumnIndex("id"));
			ids.add(id);
		}
		cursor.close();
		return ids;
	}

	/*
	 * 根据用户类型和班级id查询用户信息信息
	 */
	public List<UserInfo> getUserInfos(int userType, String classId) {
		// Resolves the class's member ids from class_member, then looks each up with the given
		// user_type. A class with no members yields an empty id list, and the callee turns that
		// into null rather than an empty list.
		if (classId == null)
			return null;
		List<String> classids = getMemberIdsByClassId(classId);
		return getUserInfos(classids, userType);
	}

	/**
	 * Same as the typed variant, but each member is looked up by id alone through getUserInfoById,
	 * so every stored member comes back whatever its type.
	 */
	public List<UserInfo> getUserInfos(String classId) {
		if (classId == null)
			return null;
		List<String> classids = getMemberIdsByClassId(classId);
		return getUserInfos(classids);
	}

	/**
	 * Null or empty ids give null. Otherwise the result follows the order of ids and skips any id
	 * with no row of that type. The transaction only wraps reads here; an exception ends it and
	 * returns whatever was collected so far.
	 */
	public List<UserInfo> getUserInfos(List<String> ids, int userType) {
		if (ids == null || ids.size() < 1) {
			return null;
		}
		List<UserInfo> datas = new ArrayList<UserInfo>();
		db.beginTransaction();
		try {
			for (int i = 0; i < ids.size(); i++) {
				UserInfo userInfo = getUserInfo(ids.get(i), userType);
				if (userInfo != null)
					datas.add(userInfo);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		return datas;
	}

	/**
	 * Same loop as the typed variant, using getUserInfoById, so the results include remark,
	 * school_name and the child list.
	 */
	public List<UserInfo> getUserInfos(List<String> ids) {
		if (ids == null || ids.size() < 1) {
			return null;
		}
		List<UserInfo> datas = new ArrayList<UserInfo>();
		db.beginTransaction();
		try {
			for (int i = 0; i < ids.size(); i++) {
				UserInfo userInfo = getUserInfoById(ids.get(i));
				if (userInfo != null)
					datas.add(userInfo);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		return datas;
	}

	/**
	 * Keeps those input ids that have a row of the given type, in input order. A duplicated input
	 * id appears twice. Null or empty input returns null.
	 */
	public List<String> getUserIdByUserType(List<String> ids, int userType) {
		if (ids == null || ids.size() < 1) {
			return null;
		}
		List<String> datas = new ArrayList<String>();
		db.beginTransaction();
		try {
			for (int i = 0; i < ids.size(); i++) {
				String userId = getUserIdByUserType(ids.get(i), userType);
				if (userId != null)
					datas.add(userId);

			}

			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		return datas;
	}

	/**
	 * Returns the input id itself when a row with that id and type exists, and null otherwise.
	 * Only the presence of a row matters here.
	 */
	private String getUserIdByUserType(String id, int user_type) {
		Cursor cursor = db.query("user", null,
				"id=? and user_type=?", new String[] { String.valueOf(id),
						String.valueOf(user_type) }, null, null, null);
		String userId = null;
		while (cursor.moveToNext()) {
			userId = cursor.getString(cursor.getColumnIndex("id"));
		}
		cursor.close();
		return userId;
	}

	/*
	 * @param usertype 用户类型
	 * 
	 * @param groupMemberInfos 存在该群中的用户
	 */
	public List<UserInfo> getUserInfos(int usertype,
			List<GroupMemberInfo> groupMemberInfos) {
		// Ids already in the group, or null when no member list was given. In that case only the
		// current user is filtered out below.
		List<String> ids = MembersToIds(groupMemberInfos);
		List<UserInfo> userInfos = new ArrayList<UserInfo>();
		Cursor cursor = db.query("user", null,
				"user_type=?", new String[] { String.valueOf(usertype) }, null,
				null, null);
		UserInfo userInfo = null;
		while (cursor.moveToNext()) {
			// skip existing group members and the current user
			if ((ids != null && ids.contains(cursor.getString(cursor
					.getColumnIndex("id"))))
					|| StaticData.getInstance().getUserID()
							.equals(cursor.getString(cursor.getColumnIndex("id")))) {
				continue;
			}
			// The current user's id from StaticData is compared against every row, so it must be
			// set before this call or the equals call throws.
			if (userInfo == null) {
				userInfo = new UserInfo();
			}
			userInfo.setId(cursor.getString(cursor.getColumnIndex("id")));
			userInfo.setUserType(cursor.getInt(cursor
					.getColumnIndex("user_type")));
			userInfo.setAccountFlag(cursor.getInt(cursor
					.getColumnIndex("account_flag")));
			userInfo.setBirthday(cursor.getString(cursor
					.getColumnIndex("birthday")));
			userInfo.setClassId(cursor.getString(cursor
					.getColumnIndex("class_id")));
			userInfo.setEmail(cursor.getString(cursor.getColumnIndex("email")));
			userInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
			userInfo.setNamePy(cursor.getString(cursor
					.getColumnIndex("name_py")));
			userInfo.setOnlineFlag(cursor.getInt(cursor
					.getColumnIndex("online_flag")));
			userInfo.setPhotoUrl(cursor.getString(cursor
					.getColumnIndex("photo_url")));
			userInfo.setSchoolId(cursor.getString(cursor
					.getColumnIndex("school_id")));
			userInfo.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
			userInfo.setSignature(cursor.getString(cursor
					.getColumnIndex("signature")));
			userInfo.setPerId(cursor.getString(cursor.getColumnIndex("par_id")));
			userInfo.setRelation(cursor.getString(cursor
					.getColumnIndex("relation")));
			userInfo.setCourse(cursor.getString(cursor
					.getColumnIndex("tea_course")));
			userInfo.setPosition(cursor.getString(cursor
					.getColumnIndex("tea_position")));
			userInfo.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
			// Unlike the single-user readers, chlist goes to the parser even when it is null or
			// empty. Any exception is printed, and the row is still added without a child list.
			try {
				userInfo.setChInfoList(userInfo
						.genChXmlStringTochList(cursor.getString(cursor
								.getColumnIndex("chlist"))));
			} catch (Exception e) {
				e.printStackTrace();
			}
			userInfo.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
			userInfo.setSchName(cursor.getString(cursor
					.getColumnIndex("school_name")));
			userInfos.add(userInfo);
			// Clearing the reference forces a new UserInfo for the next row. Otherwise every list
			// entry would be the same object holding the last row's values.
			userInfo = null;
		}
		cursor.close();
		return userInfos;
	}

	/*
	 * @param usertype 用户类型
	 */
	public List<UserInfo> getUserInfos(int usertype) {
		// All users of one type, with no exclusions. Each row gets its own object because of the
		// reset after add.
		List<UserInfo> userInfos = new ArrayList<UserInfo>();
		Cursor cursor = db.query("user", null,
				"user_type=?", new String[] { String.valueOf(usertype) }, null,
				null, null);
		UserInfo userInfo = null;
		while (cursor.moveToNext()) {
			if (userInfo == null) {
				userInfo = new UserInfo();
			}

			userInfo.setId(cursor.getString(cursor.getColumnIndex("id")));
			userInfo.setUserType(cursor.getInt(cursor
					.getColumnIndex("user_type")));
			userInfo.setAccountFlag(cursor.getInt(cursor
					.getColumnIndex("account_flag")));
			userInfo.setBirthday(cursor.getString(cursor
					.getColumnIndex("birthday")));
			userInfo.setClassId(cursor.getString(cursor
					.getColumnIndex("class_id")));
			userInfo.setEmail(cursor.getString(cursor.getColumnIndex("email")));
			userInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
			userInfo.setNamePy(cursor.getString(cursor
					.getColumnIndex("name_py")));
			userInfo.setOnlineFlag(cursor.getInt(cursor
					.getColumnIndex("online_flag")));
			userInfo.setPhotoUrl(cursor.getString(cursor
					.getColumnIndex("photo_url")));
			userInfo.setSchoolId(cursor.getString(cursor
					.getColumnIndex("school_id")));
			userInfo.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
			userInfo.setSignature(cursor.getString(cursor
					.getColumnIndex("signature")));
			userInfo.setPerId(cursor.getString(cursor.getColumnIndex("par_id")));
			userInfo.setRelation(cursor.getString(cursor
					.getColumnIndex("relation")));
			userInfo.setCourse(cursor.getString(cursor
					.getColumnIndex("tea_course")));
			userInfo.setPosition(cursor.getString(cursor
					.getColumnIndex("tea_position")));
			userInfo.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
			try {
				userInfo.setChInfoList(userInfo
						.genChXmlStringTochList(cursor.getString(cursor
								.getColumnIndex("chlist"))));
			} catch (Exception e) {
				e.printStackTrace();
			}
			userInfo.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
			userInfo.setSchName(cursor.getString(cursor
					.getColumnIndex("school_name")));
			userInfos.add(userInfo);
			userInfo = null;
		}
		cursor.close();
		return userInfos;
	}

	/**
	 * Turns members into their member ids in list order. Null input gives null, and an empty list
	 * gives an empty list.
	 */
	public List<String> MembersToIds(List<GroupMemberInfo> list) {
		List<String> ids = null;
		if (list == null)
			return null;
		else {
			ids = new ArrayList<String>();
			for (int i = 0; i < list.size(); i++) {
				ids.add(list.get(i).getMemberId());
			}
		}
		return ids;
	}

	/**
	 * 根据用户id删除用户
	 * 
	 * @param userInfoId
	 */
	public void removeUserInfo(String userInfoId) {
		// Clears the file cache for this id under cache type 1, then deletes the user row and the
		// user's one-to-one messages. The user's class_member and group_member rows are left in
		// place.
		FileCacheUtil.getInstance(
				EduSunApp.context).clearCache(String.valueOf(userInfoId), 1);
		db.delete("user", "id=?",
				new String[] { userInfoId });

		// removeMessageInfos deletes only message_type 2 rows for this user id, so group messages
		// the user sent stay.
		removeMessageInfos(userInfoId);// 清空该用户聊天信息

	}

	// UserInfo ↑
	// --------------------------------------------------------------------------------------------------------------------------------------
	// ClassInfo ↓

	public void addClassInfo(ClassInfo classInfo) {
		if (classInfo == null)
			return;

		// Replace by id: any class row with this id is deleted before the insert, so one row per
		// id is kept. The class's members are not touched.
		ClassInfo mclass = getClassInfo(classInfo.getId());
		if (mclass != null) {
			db.delete("class", "id=?",
					new String[] { String.valueOf(classInfo.getId()) });
		}

		ContentValues values = new ContentValues();
		values.clear();
		values.put("id", classInfo.getId());
		values.put("name", classInfo.getName());
		values.put("photo_url", classInfo.getPhotoUrl());
		values.put("cteach_id", classInfo.getCteachId());
		values.put("school_id", classInfo.getSchoolID());
		values.put("notice", classInfo.getNotice());
		db.insert("class", null, values);

	}

	public void addClassInfo(List<ClassInfo> classInfoList) {
		if (classInfoList == null || classInfoList.size() < 1) {
			return;
		}

		db.beginTransaction();
		try {
			for (int i = 0; i < classInfoList.size(); i++) {
				addClassInfo(classInfoList.get(i));
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * A null id returns null without querying. The id is copied from the argument rather than from
	 * the row.
	 */
	public ClassInfo getClassInfo(String id) {
		if (id == null)
			return null;
		Cursor cursor = db.query("class", null,
				"id=?", new String[] { String.valueOf(id) }, null, null, null);
		ClassInfo classInfo = null;
		if (cursor.moveToNext()) {
			if (classInfo == null)
				classInfo = new ClassInfo();
			classInfo.setId(id);
			classInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
			classInfo.setPhotoUrl(cursor.getString(cursor
					.getColumnIndex("photo_url")));
			classInfo.setCteachId(cursor.getString(cursor
					.getColumnIndex("cteach_id")));
			classInfo.setSchoolID(cursor.getString(cursor
					.getColumnIndex("school_id")));
			classInfo.setNotice(cursor.getString(cursor.getColumnIndex("notice")));
		}
		cursor.close();
		return classInfo;
	}

	/**
	 * All class rows in query order, with a new object per row because of the reset after add.
	 */
	public List<ClassInfo> getClassInfoList() {
		List<ClassInfo> list = new ArrayList<ClassInfo>();
		Cursor cursor = db.query("class", null, null,
				null, null, null, null);
		ClassInfo classInfo = null;
		while (cursor.moveToNext()) {
			if (classInfo == null)
				classInfo = new ClassInfo();
			classInfo.setId(cursor.getString(cursor.getColumnIndex("id")));
			classInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
			classInfo.setPhotoUrl(cursor.getString(cursor
					.getColumnIndex("photo_url")));
			classInfo.setCteachId(cursor.getString(cursor
					.getColumnIndex("cteach_id")));
			classInfo.setSchoolID(cursor.getString(cursor
					.getColumnIndex("school_id")));
			classInfo.setNotice(cursor.getString(cursor.getColumnIndex("notice")));
			list.add(classInfo);
			classInfo = null;
		}
		cursor.close();
		return list;
	}

	/**
	 * Only cid and newGname are used: both must be non-null, and cnuNote and owner_jid are
	 * ignored. Only the name column changes.
	 */
	public void updateClassName(String cid, String cnuNote,
			String owner_jid, String newGname) {
		if (cid == null || newGname == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.clear();
		values.put("name", newGname);
		db.update("class", values, "id=?",
				new String[] { cid });
	}

	/**
	 * Deletes every class_member row for the first element's member id, in every class, then
	 * inserts the whole list. A null list does nothing.
	 */
	public void updateRosterDataByJId(List<ClassMemberInfo> rosterDatas) {
		if (rosterDatas != null) {
			db.delete("class_member", "gmember_id=?",
					new String[] { rosterDatas.get(0).getMemberId() });
			addClassMemberInfo(rosterDatas);
		}

	}

	/**
	 * 根据班级id删除班级
	 * 
	 * @param classId
	 */
	public void removeClassInfo(String classId) {
		// Removes the class row and all of its member rows. User rows of those members stay in the
		// user table.
		db.delete("class", "id=?",
				new String[] { classId });
		db.delete("class_member", "class_id=?",
				new String[] { classId });
	}

	/**
	 * Empties the class table only; class_member rows are kept.
	 */
	public void removeAllClassInfo() {
		db.delete("class", null, null);
	}

	// ClassInfo ↑
	// -------------------------------------------------------------------
	// ClassMember ↓

	public void addClassMemberInfo(ClassMemberInfo rosterData) {
		// A plain insert with no lookup first, unlike addClassInfo, so adding the same member
		// twice stores whatever the table's constraints allow.
		if (rosterData == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.clear();
		values.put("class_id", rosterData.getClassId());
		values.put("gmember_id", rosterData.getMemberId());
		values.put("gmember_nickname", rosterData.getNickName());

		db.insert("class_member", null, values);
	}

	public void addClassMemberInfo(List<ClassMemberInfo> rosterDatas) {
		// Null, empty input or a closed handle returns before any transaction begins. One
		// exception rolls back the whole batch.
		if (rosterDatas == null || rosterDatas.size() < 1 || db == null) {
			return;
		}

		db.beginTransaction();
		try {
			for (int i = 0; i < rosterDatas.size(); i++) {
				addClassMemberInfo(rosterDatas.get(i));
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction();
			}

		}
	}

	/**
	 * Each row becomes its own ClassMemberInfo. A class with no rows gives an empty list, never
	 * null.
	 */
	public List<ClassMemberInfo> getMemberInfosByClassId(String classId) {
		List<ClassMemberInfo> list = new ArrayList<ClassMemberInfo>();
		Cursor cursor = db.query("class_member", null,
				"class_id=?", new String[] { classId }, null,
				null, null);
		ClassMemberInfo roster = null;
		while (cursor.moveToNext()) {
			if (roster == null)
				roster = new ClassMemberInfo();
			roster.setClassId(cursor.getString(cursor
					.getColumnIndex("class_id")));
			roster.setMemberId(cursor.getString(cursor
					.getColumnIndex("gmember_id")));
			roster.setNickName(cursor.getString(cursor
					.getColumnIndex("gmember_nickname")));
			list.add(roster);
			roster = null;
		}
		cursor.close();
		return list;

	}

	/**
	 * Only the member ids, in storage order. getUserInfos relies on this list, and an empty result
	 * there turns into null.
	 */
	public List<String> getMemberIdsByClassId(String classId) {
		List<String> list = new ArrayList<String>();
		Cursor cursor = db.query("class_member", null,
				"class_id=?", new String[] { classId }, null,
				null, null);
		String mId = null;
		while (cursor.moveToNext()) {
			mId = cursor.getString(cursor.getColumnIndex("gmember_id"));
			list.add(mId);
		}
		cursor.close();
		return list;

	}

	/**
	 * All classes the member belongs to, one entry per class_member row.
	 */
	public List<String> getClassIdsByMemberId(String memberId) {
		List<String> list = new ArrayList<String>();
		Cursor cursor = db.query("class_member", null,
				"gmember_id=?", new String[] { memberId }, null, null, null);
		while (cursor.moveToNext()) {
			list.add(cursor.getString(cursor.getColumnIndex("class_id")));
		}
		cursor.close();
		return list;
	}

	public void removeClassByMemberId(String memberId) {
		db.delete("class_member", "gmember_id=? ",
				new String[] { memberId });
	}

	public void removeCMember(String classId, String memberId) {
		db.delete("class_member",
				"class_id=? and gmember_id=? ", new String[] { classId,
						memberId });
	}

	public void removeCMember(String classId) {
		db.delete("class_member", "class_id=?",
				new String[] { classId });
	}

	// ClassMember ↑
	// -------------------------------------------------------------------
	// Increment Service flag ↓

	public void addIncreMessage(IncreMessageInfo message) {
		// Keeps one row per (mid, mtype) pair: an existing row is found with getMessage and
		// removed before the new time is inserted. Null input does nothing.
		if (message == null)
			return;

		// getMessage returns null when either key is null. In that case the delete is skipped and
		// the insert still runs.
		IncreMessageInfo increaMessageInfo = getMessage(message.getMid(),
				message.getmType());
		if (increaMessageInfo != null) {
			removeIncreMessage(message.getMid(), message.getmType());
		}

		ContentValues values = new ContentValues();
		values.clear();
		values.put("mid", message.getMid());
		values.put("mtime", message.getmTime());
		values.put("mtype", message.getmType());
		db.insert("incre_message", null, values);
	}

	public void removeIncreMessage(String id, String type) {
		if (id == null || type == null)
			return;
		db.delete("incre_message",
				"mid=? and mtype=?", new String[] { id, type });
	}

	/**
	 * Returns the stored mtime for the pair, or null when the pair is unknown or either key is
	 * null.
	 */
	public String getMessageTime(String id, String type) {
		if (id == null || type == null)
			return null;
		String mtime = null;
		Cursor cursor = db.query("incre_message",
				null, "mid=? and mtype=?", new String[] {
						id, type }, null, null, null);
		if (cursor.moveToNext()) {
			mtime = cursor.getString(cursor.getColumnIndex("mtime"));
		}
		cursor.close();
		return mtime;
	}

	/**
	 * Same lookup as getMessageTime, but returns the whole row as an object, or null.
	 */
	public IncreMessageInfo getMessage(String id, String type) {
		if (id == null || type == null)
			return null;
		IncreMessageInfo mIncreMessageInfo = null;
		Cursor cursor = db.query("incre_message",
				null, "mid=? and mtype=?", new String[] {
						id, type }, null, null, null);
		if (cursor.moveToNext()) {
			if (mIncreMessageInfo == null)
				mIncreMessageInfo = new IncreMessageInfo();
			mIncreMessageInfo.setMid(cursor.getString(cursor
					.getColumnIndex("mid")));
			mIncreMessageInfo.setmType(cursor.getString(cursor
					.getColumnIndex("mtype")));
			mIncreMessageInfo.setmTime(cursor.getString(cursor
					.getColumnIndex("mtime")));
		}
		cursor.close();
		return mIncreMessageInfo;
	}

	// GroupMember ↓

	public void addGroupMemberInfo(GroupMemberInfo rosterData) {
		// Plain insert into group_member with no duplicate check.
		if (rosterData == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.clear();
		values.put("group_id", rosterData.getGroupId());
		values.put("gmember_id", rosterData.getMemberId());
		values.put("gmember_nickname", rosterData.getNickName());

		db.insert("group_member", null, values);
	}

	public void addGroupMemberInfo(List<GroupMemberInfo> rosterDatas) {
		if (rosterDatas == null || rosterDatas.size() < 1 || db == null) {
			return;
		}

		db.beginTransaction();
		try {
			for (int i = 0; i < rosterDatas.size(); i++) {
				addGroupMemberInfo(rosterDatas.get(i));
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction();
			}

		}
	}

	/**
	 * Returns the first row for this group and member, or null when the member is not in the
	 * group.
	 */
	public GroupMemberInfo getGroupMemberById(String group_id, String member_id) {
		GroupMemberInfo roster = null;
		Cursor cursor = db.query("group_member", null,
				"group_id=? and gmember_id=?", new String[] { group_id,
						member_id }, null,
				null, null);

		if (cursor.moveToNext()) {
			roster = new GroupMemberInfo();
			roster.setGroupId(cursor.getString(cursor
					.getColumnIndex("group_id")));
			roster.setMemberId(cursor.getString(cursor
					.getColumnIndex("gmember_id")));
			roster.setNickName(cursor.getString(cursor
					.getColumnIndex("gmember_nickname")));
		}
		cursor.close();
		return roster;
	}

	/**
	 * Despite the name, returns full member objects with group id, member id and nickname, one per
	 * row.
	 */
	public List<GroupMemberInfo> getMemberIdsByGroupId(String groupId) {
		List<GroupMemberInfo> list = new ArrayList<GroupMemberInfo>();

		Cursor cursor = db.query("group_member", null,
				"group_id=?", new String[] { groupId }, null,
				null, null);
		GroupMemberInfo mGroupMemberInfo = null;
		while (cursor.moveToNext()) {
			if (mGroupMemberInfo == null)
				mGroupMemberInfo = new GroupMemberInfo();
			mGroupMemberInfo.setGroupId(cursor.getString(cursor
					.getColumnIndex("group_id")));
			mGroupMemberInfo.setMemberId(cursor.getString(cursor
					.getColumnIndex("gmember_id")));
			mGroupMemberInfo.setNickName(cursor.getString(cursor
					.getColumnIndex("gmember_nickname")));
			list.add(mGroupMemberInfo);
			mGroupMemberInfo = null;
		}
		cursor.close();
		return list;

	}

	/**
	 * All groups that list this member, one entry per group_member row.
	 */
	public List<String> getGroupIdsByMemberId(String memberId) {
		List<String> list = new ArrayList<String>();
		Cursor cursor = db.query("group_member", null,
				"gmember_id=?", new String[] { memberId }, null, null, null);
		while (cursor.moveToNext()) {
			list.add(cursor.getString(cursor.getColumnIndex("group_id")));
		}
		cursor.close();
		return list;
	}

	public void removeGMember(String groupId, String memberId) {
		db.delete("group_member",
				"group_id=? and gmember_id=? ", new String[] { groupId,
						memberId });
	}

	public void removeGMember(String groupId) {
		db.delete("group_member", "group_id=?",
				new String[] { groupId });
	}

	// --------------------------------------------------------------------------------------------------------------------------------------
	// GroupsInfo

	public void addGroupInfo(GroupInfo groupInfo) {
		if (groupInfo == null) {
			return;
		}

		// Replace by id: an existing group row is deleted first, which also drops the stored
		// receive and owner values.
		GroupInfo mGroupInfo = getGroupInfoById(groupInfo.getId());
		if (mGroupInfo != null) {
			db.delete("sun_group", "id=?",
					new String[] { groupInfo.getId() });
		}
		ContentValues values = new ContentValues();
		values.clear();
		values.put("id", groupInfo.getId());
		values.put("name", groupInfo.getName());
		values.put("photo_url", groupInfo.getPhotoUrl());
		values.put("bg", groupInfo.getBg());
		values.put("receive", groupInfo.getReceive());
		// A missing owner is stored as the text "0" instead of null.
		if (groupInfo.getgOwnerId() == null) {
			values.put("gower_id", "0");
		} else {
			values.put("gower_id", groupInfo.getgOwnerId());
		}

		db.insert("sun_group", null, values);
	}

	/**
	 * Changes only the receive column of one group and leaves every other column as it is.
	 */
	public void updateGroupInfo(String id, int receive) {
		ContentValues values = new ContentValues();
		values.put("receive", receive);
		db.update("sun_group", values, "id=?",
				new String[] { id });
	}

	/**
	 * Groups that already exist get only name, photo_url and bg refreshed, so their stored receive
	 * and owner survive. Unknown groups are inserted whole. One exception rolls back the batch.
	 */
	public void addGroupInfo(List<GroupInfo> groupInfos) {
		if (groupInfos == null || groupInfos.size() < 1) {
			return;
		}

		db.beginTransaction();
		try {
			for (int i = 0; i < groupInfos.size(); i++) {
				if (getGroupInfoById(groupInfos.get(i).getId()) != null) {
					updateGroupInfoBesidesReceive(groupInfos.get(i));
				} else {
					addGroupInfo(groupInfos.get(i));
				}

			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Updates name, photo and background but never receive or gower_id. That is what lets
	 * addGroupInfo(List) keep local receive settings.
	 */
	public void updateGroupInfoBesidesReceive(GroupInfo groupInfo) {
		if (groupInfo == null)
			return;
		ContentValues values = new ContentValues();
		values.clear();
		values.put("name", groupInfo.getName());
		values.put("photo_url", groupInfo.getPhotoUrl());
		values.put("bg", groupInfo.getBg());
		db.update("sun_group", values, "id=?",
				new String[] { groupInfo.getId() });
	}

	/**
	 * String.valueOf turns a null id into the text "null", so the query still runs and matches
	 * only a row whose id is that text. No match returns null.
	 */
	public GroupInfo getGroupInfoById(String groupId) {
		String sql = "select * from sun_group where id = ?";
		Cursor cursor = db.rawQuery(sql,
				new String[] { String.valueOf(groupId) });
		GroupInfo groupInfo = null;
		if (cursor.moveToNext()) {

			if (groupInfo == null) {
				groupInfo = new GroupInfo();
			}
			groupInfo.setId(cursor.getString(cursor.getColumnIndex("id")));
			groupInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
			groupInfo.setgOwnerId(cursor.getString(cursor
					.getColumnIndex("gower_id")));
			groupInfo.setPhotoUrl(cursor.getString(cursor
					.getColumnIndex("photo_url")));
			groupInfo.setBg(cursor.getString(cursor.getColumnIndex("bg")));
			groupInfo
					.setReceive(cursor.getInt(cursor.getColumnIndex("receive")));

		}
		cursor.close();
		return groupInfo;
	}

	/**
	 * Every stored group, one new object per row.
	 */
	public List<GroupInfo> getGroupInfos() {
		List<GroupInfo> list = new ArrayList<GroupInfo>();
		Cursor cursor = db.query("sun_group", null, null,
				null, null, null, null);
		GroupInfo groupInfo = null;
		while (cursor.moveToNext()) {
			if (groupInfo == null)
				groupInfo = new GroupInfo();
			groupInfo.setId(cursor.getString(cursor.getColumnIndex("id")));
			groupInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
			groupInfo.setgOwnerId(cursor.getString(cursor
					.getColumnIndex("gower_id")));
			groupInfo.setPhotoUrl(cursor.getString(cursor
					.getColumnIndex("photo_url")));
			groupInfo.setBg(cursor.getString(cursor.getColumnIndex("bg")));
			groupInfo
					.setReceive(cursor.getInt(cursor.getColumnIndex("receive")));
			list.add(groupInfo);
			groupInfo = null;
		}
		cursor.close();
		return list;
	}

	/**
	 * Only the name column is rewritten here. The other columns stay.
	 */
	public void updateGroupInfo(GroupInfo groupInfo) {
		if (groupInfo == null) {
			return;
		}

		ContentValues values = new ContentValues();
		values.clear();
		values.put("name", groupInfo.getName());
		db.update("sun_group", values, "id=?",
				new String[] { groupInfo.getId() });
	}

	/**
	 * Writes the owner id as given. Unlike addGroupInfo, a null owner is stored as null, not "0".
	 */
	public void updateGroupInfoOwner(GroupInfo groupInfo) {
		if (groupInfo == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.clear();
		values.put("gower_id", groupInfo.getgOwnerId());
		db.update("sun_group", values, "id=?",
				new String[] { groupInfo.getId() });
	}

	/**
	 * Counts rows by stepping through the whole cursor. An empty table gives 0.
	 */
	public int getGroupCount() {
		int count = 0;
		Cursor cursor = db.query("sun_group", null, null,
				null, null, null, null);
		while (cursor.moveToNext()) {
			count++;
		}
		cursor.close();
		return count;
	}

	/**
	 * 根据群id删除群
	 * 
	 * @param groupId
	 */
	public void removeGroupInfo(String groupId) {
		// Null or empty ids are ignored. Otherwise it removes the group row, its group messages,
		// chat_message rows whose from_id is the group id, and its members. Each delete stands
		// alone, with no transaction around them.
		if (groupId == null || "".equals(groupId)) {

			return;
		}

		db.delete("sun_group", "id=?",
				new String[] { groupId });
		this.removeMessageInfosInGroup(groupId);
		this.removeChatMessageById(groupId);
		db.delete("group_member", "group_id=? ",
				new String[] { groupId }); // 移除群成员

	}

	/**
	 * 根据群id删除群
	 * 
	 * @param groupId
	 */
	public void removeOnlyGroupInfo(String groupId) {
		// Removes the group row and its group messages but keeps group_member rows and
		// chat_message rows, unlike removeGroupInfo.
		if (groupId == null || "".equals(groupId))
			return;
		db.delete("sun_group", "id=?",
				new String[] { groupId });
		this.removeMessageInfosInGroup(groupId);

	}

	/**
	 * Stores one conversation entry and returns its from id. SQLiteDatabase.insert reports failure
	 * by returning -1 rather than throwing, so the returned id only shows that the insert was
	 * attempted. Null input returns null.
	 */
	public String addChatMessage(ChatMessage chatMessage) {
		if (chatMessage == null) {
			return null;
		}
		try {

			ContentValues values = new ContentValues();
			values.clear();
			values.put("to_id", chatMessage.getToId());
			values.put("from_id", chatMessage.getFromId());
			values.put("name", chatMessage.getName());
			values.put("head", chatMessage.getHead());
			values.put("msg_type", chatMessage.getMsgType());
			values.put("media_type", chatMessage.getMediaType());
			values.put("content", chatMessage.getContent());
			values.put("time", chatMessage.getTime());
			db.insert("chat_message", null, values);
			return chatMessage.getFromId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Null input or an exception while inserting returns -1. Otherwise the result comes from
	 * getLastId after the insert.
	 */
	public int addMessageInfo(MessageInfo messageInfo) {
		if (messageInfo == null) {

			return -1;
		}
		try {

			ContentValues values = new ContentValues();
			values.clear();
			values.put("user_id", messageInfo.getUserId());
			values.put("msg_id", messageInfo.getMsgId());
			values.put("group_id", messageInfo.getGroupId());
			values.put("direction", messageInfo.getDirectiom());
			values.put("timetag", messageInfo.getTimeTag());
			values.put("user_type", messageInfo.getUserType());
			values.put("message_type", messageInfo.getMessageType());
			values.put("content", messageInfo.getContent());
			values.put("media_type", messageInfo.getMediaType());
			values.put("send_success", messageInfo.getSendSuccess());
			values.put("time_span", messageInfo.getTimeSpan());
			values.put("unread_flag", messageInfo.getUnreadFlag());

			db.insert("sun_message", null, values);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}

		// The highest id in sun_message. When ids grow with each insert, this is the row just
		// added.
		return getLastId();
	}

	/**
	 * Reads the largest id with descending order and "limit 0,1", which means offset 0 and one
	 * row. An empty table gives 0.
	 */
	public int getLastId() {
		String sql = "select id from sun_message order by id desc  limit 0,1";

		Cursor cursor = db.rawQuery(sql, null);
		int id = 0;

		if (cursor.moveToNext()) {
			id = cursor.getInt(cursor.getColumnIndex("id"));
		}
		cursor.close();
		return id;
	}

	/**
	 * Inserts every message in one transaction and ignores the ids each insert returns.
	 */
	public void addMessageInfo(List<MessageInfo> messageInfoList) {
		if (messageInfoList == null || messageInfoList.size() < 1) {
			return;
		}

		db.beginTransaction();
		try {
			for (int i = 0; i < messageInfoList.size(); i++) {
				addMessageInfo(messageInfoList.get(i));
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Picks the latest entry for from_id by ordering on time and keeping one row. With no row it
	 * returns an empty ChatMessage, not null. msg_type is not copied here, unlike in
	 * getLastChatMessages.
	 */
	public ChatMessage getChatMessageById(String from_id) {
		String sql = "select * from chat_message where from_id=? order by time desc limit 0,1";
		Cursor cursor = null;
		ChatMessage chatMessage = new ChatMessage();
		try {
			cursor = db.rawQuery(sql, new String[] { String.valueOf(from_id) });

			while (cursor.moveToNext()) {
				chatMessage.setToId(cursor.getString(cursor
						.getColumnIndex("to_id")));
				chatMessage.setFromId(cursor.getString(cursor
						.getColumnIndex("from_id")));
				chatMessage.setName(cursor.getString(cursor
						.getColumnIndex("name")));
				chatMessage.setHead(cursor.getString(cursor
						.getColumnIndex("head")));
				chatMessage.setMediaType(cursor.getInt(cursor
						.getColumnIndex("media_type")));
				chatMessage.setContent(cursor.getString(cursor
						.getColumnIndex("content")));
				chatMessage.setTime(cursor.getString(cursor
						.getColumnIndex("time")));
			}
		} catch (Exception e) {
			e.printStackTrace();
			chatMessage = null;
		}

		cursor.close();
		return chatMessage;
	}

	/**
	 * The 20 entries with the highest ids, newest first. A read error keeps what was collected so
	 * far.
	 */
	public List<ChatMessage> getLastChatMessages() {
		List<ChatMessage> list = new ArrayList<ChatMessage>();
		Cursor cursor = null;
		String sql = "select * from chat_message order by id desc  limit 0,20";
		try {
			cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {

				ChatMessage chatMessage = new ChatMessage();
				chatMessage.setToId(cursor.getString(cursor
						.getColumnIndex("to_id")));
				chatMessage.setFromId(cursor.getString(cursor
						.getColumnIndex("from_id")));
				chatMessage.setName(cursor.getString(cursor
						.getColumnIndex("name")));
				chatMessage.setHead(cursor.getString(cursor
						.getColumnIndex("head")));
				chatMessage.setMsgType(cursor.getInt(cursor
						.getColumnIndex("msg_type")));
				chatMessage.setMediaType(cursor.getInt(cursor
						.getColumnIndex("media_type")));
				chatMessage.setContent(cursor.getString(cursor
						.getColumnIndex("content")));
				chatMessage.setTime(cursor.getString(cursor
						.getColumnIndex("time")));

				list.add(chatMessage);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		cursor.close();
		return list;
	}

	public List<MessageInfo> getUserMessageInfo(String userId, String groupId) {
		String sql = "select distinct * from sun_message where user_id=? "
				+ "and group_id=?  order by timetag";
		// A null group id is replaced by the text "-1", so the query matches only rows stored with
		// group_id "-1".
		Cursor cursor = db.rawQuery(sql, new String[] {
				String.valueOf(userId), (groupId == null ? "-1" : groupId) });
		List<MessageInfo> list = new ArrayList<MessageInfo>();
		if (cursor.moveToFirst()) {
			MessageInfo messageInfo = new MessageInfo();
			messageInfo.setUserId(userId);
			messageInfo.setMsgId(cursor.getString(cursor
					.getColumnIndex("msg_id")));
			messageInfo.setMessageType(cursor.getInt(cursor
					.getColumnIndex("message_type")));
			messageInfo.setGroupId(cursor.getString(cursor
					.getColumnIndex("group_id")));
			messageInfo.setContent(cursor.getString(cursor
					.getColumnIndex("content")));
			messageInfo.setDirectiom(cursor.getInt(cursor
					.getColumnIndex("direction")));
			messageInfo.setMediaType(cursor.getInt(cursor
					.getColumnIndex("media_type")));
			messageInfo.setTimeSpan(cursor.getInt(cursor
					.getColumnIndex("time_span")));
			messageInfo.setTimeTag(cursor.getString(cursor
					.getColumnIndex("timetag")));
			messageInfo.setUnreadFlag(cursor.getInt(cursor
					.getColumnIndex("unread_flag")));
			messageInfo.setSendSuccess(cursor.getInt(cursor
					.getColumnIndex("send_success")));
			messageInfo.setUserType(cursor.getInt(cursor
					.getColumnIndex("user_type")));
			if (!list.contains(messageInfo))
				list.add(messageInfo);
		}
		cursor.close();
		return list;

	}

	/**
	 * Reads the latest group message by timetag, so the list holds zero or one element. user_id is
	 * not copied into it.
	 */
	public List<MessageInfo> getGroupMessageInfo(String groupId) {
		String sql = "select distinct * from sun_message where group_id=?"
				+ "  order by timetag desc limit 0,1";

		Cursor cursor = db.rawQuery(sql,
				new String[] { String.valueOf(groupId) });
		List<MessageInfo> list = new ArrayList<MessageInfo>();
		if (cursor.moveToFirst()) {
			MessageInfo messageInfo = new MessageInfo();
			messageInfo.setGroupId(groupId);
			messageInfo.setMsgId(cursor.getString(cursor
					.getColumnIndex("msg_id")));

			messageInfo.setMessageType(cursor.getInt(cursor
					.getColumnIndex("message_type")));
			messageInfo.setGroupId(cursor.getString(cursor
					.getColumnIndex("group_id")));
			messageInfo.setContent(cursor.getString(cursor
					.getColumnIndex("content")));
			messageInfo.setDirectiom(cursor.getInt(cursor
					.getColumnIndex("direction")));
			messageInfo.setMediaType(cursor.getInt(cursor
					.getColumnIndex("media_type")));
			messageInfo.setTimeSpan(cursor.getInt(cursor
					.getColumnIndex("time_span")));
			messageInfo.setTimeTag(cursor.getString(cursor
					.getColumnIndex("timetag")));
			messageInfo.setUnreadFlag(cursor.getInt(cursor
					.getColumnIndex("unread_flag")));
			messageInfo.setSendSuccess(cursor.getInt(cursor
					.getColumnIndex("send_success")));
			messageInfo.setUserType(cursor.getInt(cursor
					.getColumnIndex("user_type")));
			list.add(messageInfo);

		}
		cursor.close();
		return list;

	}

	/**
	 * Latest message of one user within one group, or null. As elsewhere, a null group id is
	 * matched as "-1".
	 */
	public MessageInfo getMessageInfo(String userId, String groupId) {
		String sql = "select * from sun_message where user_id=? "
				+ "and group_id=?  order by timetag desc limit 0,1";
		Cursor cursor = db.rawQuery(sql, new String[] {
				String.valueOf(userId), (groupId == null ? "-1" : groupId) });
		MessageInfo messageInfo = null;

		if (cursor.moveToFirst()) {
			messageInfo = new MessageInfo();
			messageInfo.setUserId(userId);
			messageInfo.setMsgId(cursor.getString(cursor
					.getColumnIndex("msg_id")));
			messageInfo.setMessageType(cursor.getInt(cursor
					.getColumnIndex("message_type")));
			messageInfo.setGroupId(cursor.getString(cursor
					.getColumnIndex("group_id")));
			messageInfo.setContent(cursor.getString(cursor
					.getColumnIndex("content")));
			messageInfo.setDirectiom(cursor.getInt(cursor
					.getColumnIndex("direction")));
			messageInfo.setMediaType(cursor.getInt(cursor
					.getColumnIndex("media_type")));
			messageInfo.setTimeSpan(cursor.getInt(cursor
					.getColumnIndex("time_span")));
			messageInfo.setTimeTag(cursor.getString(cursor
					.getColumnIndex("timetag")));
			messageInfo.setUnreadFlag(cursor.getInt(cursor
					.getColumnIndex("unread_flag")));
			messageInfo.setSendSuccess(cursor.getInt(cursor
					.getColumnIndex("send_success")));
			messageInfo.setUserType(cursor.getInt(cursor
					.getColumnIndex("user_type")));

		}
		cursor.close();
		return messageInfo;

	}

	/**
	 * Latest message for a user across all groups and message types, or null when the user has
	 * none.
	 */
	public MessageInfo getMessageInfoByUserId(String userId) {
		String sql = "select * from sun_message where user_id=? "
				+ "order by timetag desc limit 0,1";
		Cursor cursor = db.rawQuery(sql,
				new String[] { String.valueOf(userId) });
		MessageInfo messageInfo = null;

		if (cursor.moveToFirst()) {
			messageInfo = new MessageInfo();
			messageInfo.setUserId(userId);
			messageInfo.setMsgId(cursor.getString(cursor
					.getColumnIndex("msg_id")));
			messageInfo.setMessageType(cursor.getInt(cursor
					.getColumnIndex("message_type")));
			messageInfo.setGroupId(cursor.getString(cursor
					.getColumnIndex("group_id")));
			messageInfo.setContent(cursor.getString(cursor
					.getColumnIndex("content")));
			messageInfo.setDirectiom(cursor.getInt(cursor
					.getColumnIndex("direction")));
			messageInfo.setMediaType(cursor.getInt(cursor
					.getColumnIndex("media_type")));
			messageInfo.setTimeSpan(cursor.getInt(cursor
					.getColumnIndex("time_span")));
			messageInfo.setTimeTag(cursor.getString(cursor
					.getColumnIndex("timetag")));
			messageInfo.setUnreadFlag(cursor.getInt(cursor
					.getColumnIndex("unread_flag")));
			messageInfo.setSendSuccess(cursor.getInt(cursor
					.getColumnIndex("send_success")));
			messageInfo.setUserType(cursor.getInt(cursor
					.getColumnIndex("user_type")));

		}
		cursor.close();
		return messageInfo;

	}

	/**
	 * Latest message in a group whatever its type, including the sender's user_id, or null.
	 */
	public MessageInfo getMessageInfoByGroupId(String groupId) {
		String sql = "select * from sun_message where group_id=? "
				+ "order by timetag desc limit 0,1";
		Cursor cursor = db.rawQuery(sql,
				new String[] { String.valueOf(groupId) });
		MessageInfo messageInfo = null;
		if (cursor.moveToFirst()) {
			messageInfo = new MessageInfo();
			messageInfo.setGroupId(groupId);
			messageInfo.setMsgId(cursor.getString(cursor
					.getColumnIndex("msg_id")));
			messageInfo.setUserId(cursor.getString(cursor
					.getColumnIndex("user_id")));
			messageInfo.setMessageType(cursor.getInt(cursor
					.getColumnIndex("message_type")));
			messageInfo.setGroupId(cursor.getString(cursor
					.getColumnIndex("group_id")));

			messageInfo.setContent(cursor.getString(cursor
					.getColumnIndex("content")));
			messageInfo.setDirectiom(cursor.getInt(cursor
					.getColumnIndex("direction")));
			messageInfo.setMediaType(cursor.getInt(cursor
					.getColumnIndex("media_type")));
			messageInfo.setTimeSpan(cursor.getInt(cursor
					.getColumnIndex("time_span")));
			messageInfo.setTimeTag(cursor.getString(cursor
					.getColumnIndex("timetag")));
			messageInfo.setUnreadFlag(cursor.getInt(cursor
					.getColumnIndex("unread_flag")));
			messageInfo.setSendSuccess(cursor.getInt(cursor
					.getColumnIndex("send_success")));
			messageInfo.setUserType(cursor.getInt(cursor
					.getColumnIndex("user_type")));

		}
		cursor.close();
		return messageInfo;

	}

	/**
	 * Overwrites every chat_message row whose from_id equals from_id, possibly with a new from_id,
	 * so later lookups must use the new value.
	 */
	public void updateChatMessage(ChatMessage chatMessage, String from_id) {
		if (chatMessage == null) {
			return;
		}

		try {
			ContentValues values = new ContentValues();
			values.put("to_id", chatMessage.getToId());
			values.put("from_id", chatMessage.getFromId());
			values.put("name", chatMessage.getName());
			values.put("head", chatMessage.getHead());
			values.put("msg_type", chatMessage.getMsgType());
			values.put("media_type", chatMessage.getMediaType());
			values.put("content", chatMessage.getContent());
			values.put("time", chatMessage.getTime());
			db.update("chat_message", values, "from_id = ?",
					new String[] { from_id });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only to_id, content and media_type change. A null messageInfo throws inside the try and is
	 * only printed.
	 */
	public void updateChatMessageContentByFromId(String from_id,
			MessageInfo messageInfo) {

		try {
			ContentValues values = new ContentValues();
			values.put("to_id", messageInfo.getUserId());
			values.put("content", messageInfo.getContent());
			values.put("media_type", messageInfo.getMediaType());

			db.update("chat_message", values, "from_id = ?",
					new String[] { from_id });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * @param messageinfo 消息
	 * 
	 * @param timetag 时间戳
	 */
	public void updateMessageInfo(MessageInfo messageinfo, String timetag) {
		// Keyed by msg_id. timetag and send_success are always written; content is written only
		// when send_success is 0.
		if (messageinfo == null) {
			return;
		}
		try {
			ContentValues values = new ContentValues();
			values.put("timetag", timetag);
			values.put("send_success", messageinfo.getSendSuccess());
			switch (messageinfo.getSendSuccess()) {
			case 0:
				values.put("content", messageinfo.getContent());
				break;
			default:
				break;
			}
			db.update("sun_message", values, "msg_id=?",
					new String[] { messageinfo.getMsgId() });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keyed by the integer row id, not msg_id. It stores the file path as content and sets
	 * send_success to 0.
	 */
	public void updatePicPath(int msgId, String filePath) {
		ContentValues values = new ContentValues();
		values.put("content", filePath);
		values.put("send_success", 0);
		try {
			db.update("sun_message", values, "id=?",
					new String[] { String.valueOf(msgId) });
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Matches the integer id column against String.valueOf of the message's msg id and rewrites
	 * content and send_success.
	 */
	public void updateCnt(MessageInfo messageInfo) {
		if (messageInfo == null) {
			return;
		}

		ContentValues values = new ContentValues();
		values.put("content", messageInfo.getContent());
		values.put("send_success", messageInfo.getSendSuccess());
		try {
			db.update("sun_message", values, "id=?",
					new String[] { String.valueOf(messageInfo.getMsgId()) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 更新上传或者下载的进度
	 */
	public void updateProg(MessageInfo messageInfo) {
		if (messageInfo == null) {
			return;
		}
		try {
			ContentValues values = new ContentValues();
			// time_span and send_success are always written. The update targets msg_id, as in
			// updateMessageInfo.
			values.put("time_span", messageInfo.getTimeSpan());
			values.put("send_success", messageInfo.getSendSuccess());
			// 只更新进度时不改写内容
			if (messageInfo.getContent() != null) values.put("content", messageInfo.getContent());
			db.update("sun_message", values, "msg_id=?",
					new String[] { String.valueOf(messageInfo.getMsgId()) });
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Changes only timetag for the row with this row id.
	 */
	public void updateMessageInfo(String keyId, String timetag) {
		ContentValues values = new ContentValues();
		values.put("timetag", timetag);
		try {
			db.update("sun_message", values, "id=?",
					new String[] { keyId });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Group or user all message
	public List<MessageInfo> getMessageInfos(String gid_uid, int messageType,
			int page) {
		List<MessageInfo> list = new ArrayList<MessageInfo>();
		// page is used directly as the row offset here, without the (page - 1) *
		// MESSAGE_QUERY_COUNT step the other pagers use. Negative values become 0.
		if (page < 0) {
			page = 0;
		}

		String where = "";
		String[] args = null;
		// Type 1 filters by group_id and type 2 by user_id. Any other type builds no filter, so
		// the SQL ends with an empty where clause.
		switch (messageType) {
		case 1:
			where = "group_id=? and message_type= '"
					+ messageType + "'";
			args = new String[] { String.valueOf(gid_uid) };
			break;
		case 2:
			where = "user_id=? and message_type= '"
					+ messageType + "'";
			args = new String[] { String.valueOf(gid_uid) };
			break;

		}
		// Example: page 40 gives "limit 40,MESSAGE_QUERY_COUNT", newest timetag first, skipping
		// the 40 newest rows.
		String sql = "select * from sun_message"
				+ " where " + where + " order by timetag desc limit " + page
				+ "," + ConstData.MESSAGE_QUERY_COUNT;
		Cursor cursor = db.rawQuery(sql, args);

		while (cursor.moveToNext()) {
			MessageInfo messageInfo = new MessageInfo();
			// Type 1 rows take their sender from user_id. Type 2 rows take the queried user and an
			// empty group id instead of reading group_id.
			switch (messageType) {
			case 1:
				messageInfo.setGroupId(gid_uid);
				messageInfo.setUserId(cursor.getString(cursor
						.getColumnIndex("user_id")));
				break;
			case 2:
				messageInfo.setUserId(gid_uid);
				messageInfo.setGroupId("");
				break;

			}
			messageInfo.setMessageType(messageType);
			messageInfo.setMsgId(cursor.getString(cursor
					.getColumnIndex("msg_id")));

			messageInfo.setContent(cursor.getString(cursor
					.getColumnIndex("content")));
			messageInfo.setDirectiom(cursor.getInt(cursor
					.getColumnIndex("direction")));
			messageInfo.setMediaType(cursor.getInt(cursor
					.getColumnIndex("media_type")));
			messageInfo.setTimeSpan(cursor.getInt(cursor
					.getColumnIndex("time_span")));
			messageInfo.setTimeTag(cursor.getString(cursor
					.getColumnIndex("timetag")));
			messageInfo.setUnreadFlag(cursor.getInt(cursor
					.getColumnIndex("unread_flag")));
			messageInfo.setSendSuccess(cursor.getInt(cursor
					.getColumnIndex("send_success")));
			messageInfo.setUserType(cursor.getInt(cursor
					.getColumnIndex("user_type")));

			list.add(messageInfo);

		}
		cursor.close();
		return list;
	}

	/**
	 * Pages start at 1: page 3 skips 2 × MESSAGE_QUERY_COUNT rows, and page 0 or below is treated
	 * as the first page. Only message_type 1 rows of the group are returned, newest first.
	 */
	public List<MessageInfo> getMessageInfosInGroup(String groupId, int page) {
		List<MessageInfo> list = new ArrayList<MessageInfo>();
		page = (page - 1) * ConstData.MESSAGE_QUERY_COUNT;
		if (page < 0) {
			page = 0;
		}

		String sql = "select * from sun_message where group_id=?"
				+ " and message_type=1 order by timetag desc limit " + page
				+ "," + ConstData.MESSAGE_QUERY_COUNT;

		Cursor cursor = db.rawQuery(sql,
				new String[] { String.valueOf(groupId) });

		while (cursor.moveToNext()) {
			MessageInfo messageInfo = new MessageInfo();
			messageInfo.setGroupId(groupId);
			messageInfo.setMessageType(1);
			messageInfo.setMsgId(cursor.getString(cursor
					.getColumnIndex("msg_id")));
			messageInfo.setUserId(cursor.getString(cursor
					.getColumnIndex("user_id")));
			messageInfo.setContent(cursor.getString(cursor
					.getColumnIndex("content")));

			messageInfo.setDirectiom(cursor.getInt(cursor
					.getColumnIndex("direction")));

			messageInfo.setMediaType(cursor.getInt(cursor
					.getColumnIndex("media_type")));
			messageInfo.setTimeSpan(cursor.getInt(cursor
					.getColumnIndex("time_span")));
			messageInfo.setTimeTag(cursor.getString(cursor
					.getColumnIndex("timetag")));
			messageInfo.setUnreadFlag(cursor.getInt(cursor
					.getColumnIndex("unread_flag")));
			messageInfo.setSendSuccess(cursor.getInt(cursor
					.getColumnIndex("send_success")));
			messageInfo.setUserType(cursor.getInt(cursor
					.getColumnIndex("user_type")));
			list.add(messageInfo);

		}
		cursor.close();
		return list;
	}

	/**
	 * Same paging as the group variant, over message_type 2 rows of one user.
	 */
	public List<MessageInfo> getMessageInfosInUser(String userId, int page) {
		List<MessageInfo> list = new ArrayList<MessageInfo>();
		page = (page - 1) * ConstData.MESSAGE_QUERY_COUNT;
		if (page < 0) {
			page = 0;
		}

		String sql = "select * from sun_message where user_id=?"
				+ " and message_type=2 order by timetag desc limit " + page
				+ "," + ConstData.MESSAGE_QUERY_COUNT;

		Cursor cursor = db.rawQuery(sql,
				new String[] { String.valueOf(userId) });

		while (cursor.moveToNext()) {
			MessageInfo messageInfo = new MessageInfo();
			messageInfo.setUserId(userId);
			messageInfo.setMessageType(2);
			messageInfo.setMsgId(cursor.getString(cursor
					.getColumnIndex("msg_id")));
			// Overwrites the user id set just above with the row's user_id. The query filter makes
			// both values equal.
			messageInfo.setUserId(cursor.getString(cursor
					.getColumnIndex("user_id")));
			messageInfo.setContent(cursor.getString(cursor
					.getColumnIndex("content")));

			messageInfo.setDirectiom(cursor.getInt(cursor
					.getColumnIndex("direction")));

			messageInfo.setMediaType(cursor.getInt(cursor
					.getColumnIndex("media_type")));
			messageInfo.setTimeSpan(cursor.getInt(cursor
					.getColumnIndex("time_span")));
			messageInfo.setTimeTag(cursor.getString(cursor
					.getColumnIndex("timetag")));
			messageInfo.setUnreadFlag(cursor.getInt(cursor
					.getColumnIndex("unread_flag")));
			messageInfo.setSendSuccess(cursor.getInt(cursor
					.getColumnIndex("send_success")));
			messageInfo.setUserType(cursor.getInt(cursor
					.getColumnIndex("user_type")));
			list.add(messageInfo);

		}
		cursor.close();
		return list;
	}

	// Group or User Search For Key Word
	public List<MessageInfo> getMessageInfos(String gid_uid, int page,
			String key_word) // 单聊模式
	{
		List<MessageInfo> list = new ArrayList<MessageInfo>();
		page = (page - 1) * ConstData.MESSAGE_QUERY_COUNT;
		if (page < 0) {
			page = 0;
		}

		// Keyword search covers only media_type 0 rows. The keyword goes in as a bound argument
		// wrapped in %, so a % or _ in it still acts as a LIKE wildcard, and a null keyword
		// searches for the text "null".
		String where = "and media_type=0 and content like ? ";

		// One-to-one search orders by the integer id, while the group search below orders by
		// timetag.
		String sql = "select * from sun_message where user_id=? and "
				+ "message_type=2 " + where + "order by id desc limit "
				+ page + "," + ConstData.MESSAGE_QUERY_COUNT;

		Cursor cursor = db.rawQuery(sql, new String[] {
				String.valueOf(gid_uid), "%" + key_word + "%" });

		while (cursor.moveToNext()) {
			MessageInfo messageInfo = new MessageInfo();
			messageInfo.setUserId(gid_uid);
			messageInfo.setMessageType(2);

			messageInfo.setMsgId(cursor.getString(cursor
					.getColumnIndex("msg_id")));
			messageInfo.setGroupId(cursor.getString(cursor
					.getColumnIndex("group_id")));
			messageInfo.setContent(cursor.getString(cursor
					.getColumnIndex("content")));
			messageInfo.setDirectiom(cursor.getInt(cursor
					.getColumnIndex("direction")));
			messageInfo.setMediaType(cursor.getInt(cursor
					.getColumnIndex("media_type")));
			messageInfo.setTimeSpan(cursor.getInt(cursor
					.getColumnIndex("time_span")));
			messageInfo.setTimeTag(cursor.getString(cursor
					.getColumnIndex("timetag")));
			messageInfo.setUnreadFlag(cursor.getInt(cursor
					.getColumnIndex("unread_flag")));
			messageInfo.setSendSuccess(cursor.getInt(cursor
					.getColumnIndex("send_success")));
			messageInfo.setUserType(cursor.getInt(cursor
					.getColumnIndex("user_type")));

			list.add(messageInfo);

		}
		cursor.close();
		return list;

	}

	public List<MessageInfo> getMessageInfosInGroup(String groupId, int page,
			String key_word) // 群聊模式
	{
		// Same 1-based paging as getMessageInfosInGroup(String, int), plus the media_type 0 and
		// LIKE keyword filter.
		List<MessageInfo> list = new ArrayList<MessageInfo>();
		page = (page - 1) * ConstData.MESSAGE_QUERY_COUNT;
		if (page < 0)
			page = 0;

		String where = "and media_type=0 and content like ? ";

		String sql = "select * from sun_message where "
				+ "group_id=? and message_type=1 " + where
				+ " order by timetag desc limit " + page + ","
				+ ConstData.MESSAGE_QUERY_COUNT;

		Cursor cursor = db.rawQuery(sql, new String[] {
				String.valueOf(groupId), "%" + key_word + "%" });

		while (cursor.moveToNext()) {
			MessageInfo messageInfo = new MessageInfo();
			messageInfo.setGroupId(groupId);
			messageInfo.setMessageType(1);

			messageInfo.setMsgId(cursor.getString(cursor
					.getColumnIndex("msg_id")));
			messageInfo.setUserId(cursor.getString(cursor
					.getColumnIndex("user_id")));
			messageInfo.setContent(cursor.getString(cursor
					.getColumnIndex("content")));

			messageInfo.setDirectiom(cursor.getInt(cursor
					.getColumnIndex("direction")));

			messageInfo.setMediaType(cursor.getInt(cursor
					.getColumnIndex("media_type")));
			messageInfo.setTimeSpan(cursor.getInt(cursor
					.getColumnIndex("time_span")));
			messageInfo.setTimeTag(cursor.getString(cursor
					.getColumnIndex("timetag")));
			messageInfo.setUnreadFlag(cursor.getInt(cursor
					.getColumnIndex("unread_flag")));
			messageInfo.setSendSuccess(cursor.getInt(cursor
					.getColumnIndex("send_success")));
			messageInfo.setUserType(cursor.getInt(cursor
					.getColumnIndex("user_type")));
			list.add(messageInfo);

		}
		cursor.close();
		return list;

	}

	/**
	 * Empties sun_message only. chat_message entries stay.
	 */
	public void deleteAllMessages() {
		db.delete("sun_message", null, null);
	}

	/**
	 * Type 1 counts by group_id and any other value by user_id. Pages are rounded up: 45 rows over
	 * pages of 20 give a quotient of 2 and a remainder of 5, so 3 pages. Errors return 0 after
	 * closing the cursor.
	 */
	public int getPageCount(String gid_uid, int messageType) {
		Cursor cursor = null;
		try {
			String whereid = "";
			if (messageType == 1) {
				whereid = "group_id";
			} else {
				whereid = "user_id";
			}
			String sql = "select message_type from sun_message where "
					+ whereid + "=? and message_type=" + messageType;
			cursor = db.rawQuery(sql, new String[] { String.valueOf(gid_uid) });
			// Only the row count is used, so the query selects a single column.
			int pagesum = cursor.getCount()
					/ ConstData.MESSAGE_QUERY_COUNT;
			int ysgs = cursor.getCount()
					% ConstData.MESSAGE_QUERY_COUNT;
			if (ysgs != 0) {
				pagesum++;
			}
			if (cursor != null)
				cursor.close();
			return pagesum;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (cursor != null)
					cursor.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return 0;
	}

	public int getPageCount(String gid_uid, int messageType, String keystring) {
		Cursor cursor = null;
		try {
			String whereid = "";
			if (messageType == 1) {
				whereid = "group_id";
			} else {
				whereid = "user_id";
			}
			// Counts pages for keyword search with the same filter and rounding as the search
			// methods, so page numbers stay in step with them.
			String where = "and media_type=0 and content like ? ";
			String sql = "select message_type from sun_message where "
					+ whereid + "=? and message_type=" + messageType + " "
					+ where;
			cursor = db.rawQuery(sql, new String[] { String.valueOf(gid_uid),
					"%" + keystring + "%" });
			int pagesum = cursor.getCount()
					/ ConstData.MESSAGE_QUERY_COUNT;
			int ysgs = cursor.getCount()
					% ConstData.MESSAGE_QUERY_COUNT;
			if (ysgs != 0) {
				pagesum++;
			}
			cursor.close();
			return pagesum;
		} catch (Exception e) {
			e.printStackTrace();
			if (cursor != null)
				cursor.close();
		}
		return 0;
	}

	/**
	 * Removes every chat_message entry with this from_id. removeGroupInfo also uses it with a
	 * group id.
	 */
	public void removeChatMessageById(String from_id) {
		db.delete("chat_message", "from_id = ?",
				new String[] { from_id });
	}

	/**
	 * Empties chat_message completely.
	 */
	public void removeAllChatMessage() {
		db.delete("chat_message", null, null);
	}

	/**
	 * Deletes only message_type 2 rows, the ones getMessageInfosInUser reads.
	 */
	public void removeMessageInfos(String userId) {
		db.delete("sun_message",
				"user_id=? and message_type=? ", new String[] { userId,
						"2" });
	}

	/**
	 * Deletes only message_type 1 rows of the group, the ones getMessageInfosInGroup reads.
	 */
	public void removeMessageInfosInGroup(String groupId) {
		db.delete("sun_message",
				"group_id=? and message_type=? ", new String[] { groupId,
						"1" });
	}

	public void removeMessageInfo(MessageInfo info) {
		// String.valueOf turns a null user or group id into the text "null", so such a message
		// matches only rows stored with that text. All four fields must match for a row to go.
		String userId = String.valueOf(info.getUserId());
		String groupid = String.valueOf(info.getGroupId());
		String directionDirc = String.valueOf(info.getDirectiom());
		String timeTag = String.valueOf(info.getTimeTag());
		db.delete("sun_message",
				"user_id=? and group_id=? and direction=? and timetag=?",
				new String[] { userId, groupid, directionDirc, timeTag });
	}

	/**
	 * SQLite column names are case-insensitive, so msg_Id matches the msg_id column.
	 */
	public void removeMessageInfo(String msgId) {
		db.delete("sun_message", "msg_Id=?",
				new String[] { msgId });
	}

	/**
	 * Null or empty input does nothing. Otherwise the deletes share one transaction, and one
	 * exception rolls them all back.
	 */
	public void removeMessageInfo(List<MessageInfo> removeList) {

		if (removeList == null || removeList.size() < 1) {
			return;
		}
		db.beginTransaction();
		try {
			for (int i = 0; i < removeList.size(); i++) {
				removeMessageInfo(removeList.get(i));
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Keeps one status row per table_id by deleting before inserting. The delete and insert are
	 * not in a transaction.
	 */
	public void updateStatus(int table, int update, String time) {
		db.delete("status", "table_id=?",
				new String[] { String.valueOf(table) });

		ContentValues values = new ContentValues();
		values.put("table_id", table);
		values.put("last_timespan", time);
		values.put("last_update_type", update);
		db.insert("status", null, values);
	}

	public String[] getLastStatus(int table) {
		Cursor cursor = db.query("status", null,
				"table_id=?", new String[] { String.valueOf(table) }, null,
				null, null);
		// Defaults returned when no row exists: time "0", update type "1". A stored null time
		// comes back as the text "null" through String.valueOf.
		String[] info = { "0", "1" };
		if (cursor.moveToNext()) {
			String time = cursor.getString(cursor.getColumnIndex("last_timespan"));
			info[0] = String.valueOf(time);
			info[1] = cursor.getString(cursor.getColumnIndex("last_update_type"));
		}
		cursor.close();
		return info;
	}

	public Map<String, String> getRemarks() {
		Cursor cursor = db.query("remark", null, null,
				null, null, null, null);
		Map<String, String> map = new HashMap<String, String>();
		while (cursor.moveToNext()) {
			String id = cursor.getString(cursor.getColumnIndex("r_id"));
			String v = cursor.getString(cursor.getColumnIndex("content"));
			// If two rows share an r_id, the one read later overwrites the earlier one in the map.
			map.put(id, v);
		}
		cursor.close();
		return map;
	}

	public void addRemark(String remarkid, String content) {
		ContentValues values = new ContentValues();
		values.put("r_id", remarkid);
		values.put("content", content);
		try {
			removeRemark(remarkid);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The insert sits in finally, so it runs even when removing the old remark throws.
			db.insert("remark", null, values);
		}
	}

	public void removeRemark(String remaikid) {
		db.delete("remark", "r_id=?",
				new String[] { remaikid });
	}

	public List<ClassNoticeInfo> getClassNotice() {
		Cursor cursor = db.query("notice", null, null,
				null, null, null, null);
		List<ClassNoticeInfo> list = new ArrayList<ClassNoticeInfo>();
		while (cursor.moveToNext()) {
			ClassNoticeInfo info = new ClassNoticeInfo();
			list.add(info);
		}
		cursor.close();
		return list;
	}

	/**
	 * Plain insert with no delete first, unlike the user and class adds. A null info throws.
	 */
	public void addSchoolNotice(SchoolNotice info) {
		ContentValues values = new ContentValues();
		values.put("id", info.getID());
		values.put("aut", info.getAUT());
		values.put("autnm", info.getAUT());
		values.put("clid", info.getCLID());
		values.put("m_cnt", info.getCNT());
		values.put("tim", info.getTIM());
		values.put("m_tit", info.getTIT());
		values.put("uid", info.getUID());
		values.put("ntl", info.getNTL());
		values.put("rtype", info.getRTYPE());
		db.insert("school_notice", null, values);
	}

	/**
	 * Notices ordered by id descending. autnm is stored on insert but not read back here.
	 */
	public List<SchoolNotice> getSchoolNotice() {
		String sql = "select * from school_notice  order by id desc ";
		Cursor cursor = db.rawQuery(sql, null);
		List<SchoolNotice> infos = new ArrayList<SchoolNotice>();
		SchoolNotice info = null;
		while (cursor.moveToNext()) {
			if (info == null) {
				info = new SchoolNotice();
			}
			info.setID(cursor.getString(cursor.getColumnIndex("id")));
			info.setAUT(cursor.getString(cursor.getColumnIndex("aut")));
			info.setCLID(cursor.getString(cursor.getColumnIndex("clid")));
			info.setCNT(cursor.getString(cursor.getColumnIndex("m_cnt")));
			info.setNTL(cursor.getString(cursor.getColumnIndex("ntl")));
			info.setTIM(cursor.getString(cursor.getColumnIndex("tim")));
			info.setTIT(cursor.getString(cursor.getColumnIndex("m_tit")));
			info.setUID(cursor.getString(cursor.getColumnIndex("uid")));
			info.setRTYPE(cursor.getString(cursor.getColumnIndex("rtype")));
			infos.add(info);
			info = null;
		}
		cursor.close();
		return infos;
	}

	/**
	 * The int id is bound as text in the id comparison.
	 */
	public void removeSchoolNotice(int nid) {
		db.delete("school_notice", "id=?",
				new String[] { String.valueOf(nid) });
	}

	public void removeSchoolNoticeAll() {
		db.delete("school_notice", null, null);
	}

	/**
	 * The row id is the RVID, and cid is the separate key that getComments and removeComments
	 * filter on.
	 */
	public void addCommentInfo(CommentInfo info, String cid) {
		ContentValues values = new ContentValues();
		values.put("id", info.getRVID());
		values.put("cfid", info.getCFID());
		values.put("cflg", info.getCFLG());
		values.put("rvcn", info.getRVCN());
		values.put("rver", info.getRVER());
		values.put("rvers", info.getRVERS());
		values.put("rvtm", info.getRVTM());
		values.put("rvtp", info.getRVTP());
		values.put("ucfid", info.getUCFID());
		values.put("cid", cid);
		values.put("rclid", info.getRCLID());
		db.insert("comment", null, values);
	}

	/**
	 * A null or empty cid returns an empty list without a query. Comments are ordered by rvtm
	 * descending.
	 */
	public List<CommentInfo> getComments(String clid) {
		List<CommentInfo> infos = new ArrayList<CommentInfo>();
		if (clid == null || "".equals(clid)) {
			return infos;
		}
		String sql = "select * from comment where cid=?  order by rvtm desc ";
		Cursor cursor = db.rawQuery(sql, new String[] { clid });
		CommentInfo info = null;
		while (cursor.moveToNext()) {
			if (info == null) {
				info = new CommentInfo();
			}
			info.setCFID(cursor.getString(cursor.getColumnIndex("cfid")));
			info.setCFLG(cursor.getString(cursor.getColumnIndex("cflg")));
			info.setRCLID(cursor.getString(cursor.getColumnIndex("rclid")));
			info.setRVCN(cursor.getString(cursor.getColumnIndex("rvcn")));
			info.setRVER(cursor.getString(cursor.getColumnIndex("rver")));
			info.setRVERS(cursor.getString(cursor.getColumnIndex("rvers")));
			info.setRVID(cursor.getString(cursor.getColumnIndex("id")));
			info.setRVTM(cursor.getString(cursor.getColumnIndex("rvtm")));
			info.setRVTP(cursor.getString(cursor.getColumnIndex("rvtp")));
			info.setUCFID(cursor.getString(cursor.getColumnIndex("ucfid")));
			infos.add(info);
			info = null;
		}
		cursor.close();
		return infos;
	}

	/**
	 * Deletes all comments stored under this cid.
	 */
	public void removeComments(String clid) {
		db.delete("comment", "cid=?",
				new String[] { clid });
	}

	// 点赞成功修改对象赞信息
	public void updateComment(String rvid) {
		// Matches on the id column, which addCommentInfo fills from RVID.
		ContentValues values = new ContentValues();
		// Marks the comment with id rvid as confirmed by the parent: "0", as CommentListActivity sets it.
		values.put("cflg", "0");
		db.update("comment", values, "id=?",
				new String[] { rvid });
	}

	// 清空对象赞表
	public void deleteComment() {
		// Empties the comment table.
		db.delete("comment", null, null);
	}

	/**
	 * Plain insert with no check for an existing hid in the class.
	 */
	public void addHomework(HomeWork info) {
		ContentValues values = new ContentValues();
		values.put("hid", info.getHID());
		values.put("hnm", info.getHNM());
		values.put("htnm", info.getHTNM());
		values.put("hcn", info.getHCN());
		values.put("htm", info.getHTM());
		values.put("hrp", info.getHRP());
		values.put("hac", info.getHAC());
		values.put("huac", info.getHUAC());
		values.put("rp", info.getRP());
		values.put("htem", info.getHTEM());
		values.put("hsig", info.getHSIG());
		values.put("clid", info.getClid());

		db.insert("homework", null, values);
	}

	/**
	 * Writes the rp argument into hrp for one homework in one class.
	 */
	public void updateHomework(String hid, String rp, String clid) {
		ContentValues values = new ContentValues();
		values.put("hrp", rp);
		db.update("homework", values, "hid=? and clid=?",
				new String[] { hid, clid });
	}

	/**
	 * Here the rp argument is written into hac, not hrp.
	 */
	public void updateHomeWorkSureNum(String hid, String rp, String clid) {
		ContentValues values = new ContentValues();
		values.put("hac", rp);
		db.update("homework", values, "hid=? and clid=?",
				new String[] { hid, clid });
	}

	/**
	 * Here the rp argument is written into huac.
	 */
	public void updateHomeWorkUnSureNum(String hid, String rp, String clid) {
		ContentValues values = new ContentValues();
		values.put("huac", rp);
		db.update("homework", values, "hid=? and clid=?",
				new String[] { hid, clid });
	}

	/**
	 * A null or empty class id returns an empty list without a query. Rows are ordered by htm
	 * descending.
	 */
	public List<HomeWork> getHomeWorks(String clid) {
		List<HomeWork> infos = new ArrayList<HomeWork>();
		if ((clid == null || "".equals(clid))) {
			return infos;
		}
		String sql = "select * from homework where clid=?  order by htm desc ";
		Cursor cursor = db.rawQuery(sql, new String[] { clid });
		HomeWork info = null;
		while (cursor.moveToNext()) {
			if (info == null) {
				info = new HomeWork();
			}
			info.setHID(cursor.getString(cursor.getColumnIndex("hid")));
			info.setHNM(cursor.getString(cursor.getColumnIndex("hnm")));
			info.setHTNM(cursor.getString(cursor.getColumnIndex("htnm")));
			info.setHCN(cursor.getString(cursor.getColumnIndex("hcn")));
			info.setHTM(cursor.getString(cursor.getColumnIndex("htm")));
			info.setHRP(cursor.getString(cursor.getColumnIndex("hrp")));
			info.setHAC(cursor.getString(cursor.getColumnIndex("hac")));
			info.setHUAC(cursor.getString(cursor.getColumnIndex("huac")));
			info.setRP(cursor.getString(cursor.getColumnIndex("rp")));
			info.setHTEM(cursor.getString(cursor.getColumnIndex("htem")));
			info.setHSIG(cursor.getString(cursor.getColumnIndex("hsig")));
			info.setClid(cursor.getString(cursor.getColumnIndex("clid")));
			infos.add(info);
			info = null;
		}
		cursor.close();
		return infos;
	}

	/**
	 * 根据clid删除作业
	 * 
	 * @param clid
	 */
	public void deleteHomework(String clid) {
		// Removes every homework row of this class.
		db.delete("homework", "clid=?",
				new String[] { clid });
	}

	/**
	 * Empties both homework and comment regardless of class.
	 */
	public void deleteData() {
		db.delete("homework", null, null);
		db.delete("comment", null, null);
	}

	// 根据hid 更新Homework 的 HSIG状态
	public void updateHomeWork(String hid) {
		// HSIG matches the hsig column because SQLite names are case-insensitive. The filter has
		// no clid, so rows with this hid in every class get "1".
		ContentValues values = new ContentValues();
		values.put("HSIG", "1");
		db.update("homework", values, "hid=?",
				new String[] { hid });
	}

	// 添加一条成绩通知信息
	public void addScoreInfo(ScoreInfo info) {
		// Plain insert into scoreinfo. Details and student scores are stored separately through
		// addScoreDetail.
		ContentValues values = new ContentValues();
		values.put("srid", info.getSRID());
		values.put("srnm", info.getSRNM());
		values.put("srtp", info.getSRTP());
		values.put("srtm", info.getSRTM());
		values.put("send", info.getSEND());
		values.put("clid", info.getCLID());
		values.put("clna", info.getCLNA());
		values.put("conf", info.getCONF());
		values.put("noconf", info.getNOCONF());
		db.insert("scoreinfo", null, values);
	}

	// 添加一条家长成绩通知信息
	public void addScoreInfoP(ScoreInfoP info) {
		// Inserts the parent score row, then its subjects into score_subject under the same scfd,
		// which getScoreP uses to reload them.
		ContentValues values = new ContentValues();
		values.put("srid", info.getSRID());
		values.put("scfd", info.getSCFD());
		values.put("srnm", info.getSRNM());
		values.put("srtp", info.getSRTP());
		values.put("sctp", info.getSCTP());
		values.put("srtm", info.getSRTM());
		values.put("senm", info.getSENM());
		values.put("seid", info.getSEID());
		values.put("srnt", info.getSRNT());
		values.put("issign", info.getISSIGN());
		values.put("sign", info.getSIGN());
		values.put("tot", info.getTOT());
		values.put("rank", info.getRANK());
		db.insert("scoreinfo_p", null, values);
		addSubject(info.getSCLT(), info.getSCFD());
	}

	/**
	 * Sets sign to "1" for every scoreinfo_p row with this scfd.
	 */
	public void updateScoreInfoP(String scfd) {
		ContentValues values = new ContentValues();
		values.put("sign", "1");
		db.update("scoreinfo_p", values, "scfd=?",
				new String[] { scfd });
	}

	/**
	 * Null subjects are skipped. Each subject row is tied to its score through scfd.
	 */
	private void addSubject(Subject su, String scfd) {
		if (su == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("scfd", scfd);
		values.put("scre", su.getSCRE());
		values.put("sful", su.getSFUL());
		values.put("suid", su.getSUID());
		values.put("sunm", su.getSUNM());
		db.insert("score_subject", null, values);
	}

	/**
	 * Null or empty lists do nothing. Otherwise all subjects are inserted inside one transaction.
	 */
	private void addSubject(List<Subject> su, String scfd) {
		if (su == null || su.size() < 1) {
			return;
		}
		db.beginTransaction();
		for (int i = 0; i < su.size(); i++) {
			addSubject(su.get(i), scfd);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	public List<ScoreInfoP> getScoreP(int page) {
		// 1-based pages of 20: page 2 gives "20,20", rows 21 to 40 by srtm ascending.
		String limit = (page - 1) * 20 + "," + 20;
		String sql = "select * from scoreinfo_p order by srtm limit " + limit;
		Cursor cursor = db.rawQuery(sql, null);
		List<ScoreInfoP> ps = new ArrayList<ScoreInfoP>();
		ScoreInfoP p = null;
		while (cursor.moveToNext()) {
			p = new ScoreInfoP();
			p.setISSIGN(cursor.getString(cursor.getColumnIndex("issign")));
			p.setRANK(cursor.getString(cursor.getColumnIndex("rank")));
			p.setSCFD(cursor.getString(cursor.getColumnIndex("scfd")));
			p.setSEID(cursor.getString(cursor.getColumnIndex("seid")));
			p.setSENM(cursor.getString(cursor.getColumnIndex("senm")));
			p.setSIGN(cursor.getString(cursor.getColumnIndex("sign")));
			p.setSRID(cursor.getString(cursor.getColumnIndex("srid")));
			p.setSRNM(cursor.getString(cursor.getColumnIndex("srnm")));
			p.setSRNT(cursor.getString(cursor.getColumnIndex("srnt")));
			p.setSRTM(cursor.getString(cursor.getColumnIndex("srtm")));
			p.setSRTP(cursor.getString(cursor.getColumnIndex("srtp")));
			p.setSCTP(cursor.getString(cursor.getColumnIndex("sctp")));
			p.setTOT(cursor.getString(cursor.getColumnIndex("tot")));
			// Each score row runs one more query for its subjects.
			p.setSCLT(getSubjects(p.getSCFD()));
			ps.add(p);
			p = null;
		}
		cursor.close();
		return ps;
	}

	/**
	 * All subjects stored under scfd, empty when none.
	 */
	private List<Subject> getSubjects(String scfd) {
		List<Subject> list = new ArrayList<Subject>();
		Cursor cr = db.query("score_subject", null,
				"scfd=?", new String[] { scfd }, null, null, null);
		Subject s = null;
		while (cr.moveToNext()) {
			s = new Subject();
			s.setSCRE(cr.getString(cr.getColumnIndex("scre")));
			s.setSFUL(cr.getString(cr.getColumnIndex("sful")));
			s.setSUID(cr.getString(cr.getColumnIndex("suid")));
			s.setSUNM(cr.getString(cr.getColumnIndex("sunm")));
			list.add(s);
		}
		cr.close();
		return list;
	}

	public void addScoreDetail(ScoreDetailInfo info, String srid) {
		ContentValues values = new ContentValues();
		values.put("srid", srid);
		values.put("tavg", info.getTAVG());
		// savg is joined with commas and salt as "name-full" pairs, so both lists must be
		// non-empty: the join helpers throw on an empty list.
		values.put("savg", listToString(info.getSAVG()));
		values.put("salt", subjectToString(info.getSALT()));
		db.insert("score_detail", null, values);
		addScoreStu(info.getSCLT(), srid);
	}

	public void removeScore(String clid) {
		// The score ids are read before scoreinfo is cleared, because they are needed to delete
		// the matching detail and student rows afterwards.
		List<ScoreInfo> infos = getScoreInfos(clid);
		db.delete("scoreinfo", "clid=?",
				new String[] { clid });
		if (infos != null && infos.size() > 0) {
			for (int i = 0; i < infos.size(); i++) {
				String srid = infos.get(i).getSRID();
				db.delete("score_detail", "srid=?",
						new String[] { srid });
				db.delete("score_stu", "srid=?",
						new String[] { srid });
			}
		}
	}

	/**
	 * One student row per score. Its list of subject scores is joined with commas, so it needs at
	 * least one element.
	 */
	private void addScoreStu(ScoreSingle info, String srid) {
		if (info == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("stid", info.getSTID());
		values.put("srid", srid);
		values.put("stnm", info.getSTNM());
		values.put("stol", info.getSTOL());
		values.put("sord", info.getSORD());
		values.put("sult", listToString(info.getSULT()));
		db.insert("score_stu", null, values);
	}

	/**
	 * Null, empty input or a missing handle returns early. One exception rolls back all student
	 * rows of the batch.
	 */
	private void addScoreStu(List<ScoreSingle> infos, String srid) {
		if (infos == null || infos.size() < 1 || db == null) {
			return;
		}

		db.beginTransaction();
		try {
			for (int i = 0; i < infos.size(); i++) {
				addScoreStu(infos.get(i), srid);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction();
			}

		}
	}

	/**
	 * Clears parent scores and their subjects together, so no subject rows are left without a
	 * score.
	 */
	public void removeScoreP() {
		db.delete("scoreinfo_p", null, null);
		db.delete("score_subject", null, null);
	}

	public List<ScoreInfo> getScoreInfos(String clid) {
		List<ScoreInfo> infos = new ArrayList<ScoreInfo>();
		Cursor cr = db.query("scoreinfo", null,
				"clid=?", new String[] { clid }, null, null, null);
		ScoreInfo info = null;
		while (cr.moveToNext()) {
			if (info == null) {
				info = new ScoreInfo();
			}
			info.setSRID(cr.getString(cr.getColumnIndex("srid")));
			info.setSRNM(cr.getString(cr.getColumnIndex("srnm")));
			info.setSRTP(cr.getString(cr.getColumnIndex("srtp")));
			info.setSRTM(cr.getString(cr.getColumnIndex("srtm")));
			info.setSEND(cr.getString(cr.getColumnIndex("send")));
			info.setCLID(cr.getString(cr.getColumnIndex("clid")));
			info.setCLNA(cr.getString(cr.getColumnIndex("clna")));
			info.setCONF(cr.getString(cr.getColumnIndex("conf")));
			info.setNOCONF(cr.getString(cr.getColumnIndex("noconf")));
			// Every score loads its detail, and each detail loads its students, so one call runs
			// two more queries per row.
			info.setDetailInfo(getScoreDetail(cr.getString(cr
					.getColumnIndex("srid"))));
			infos.add(info);
			info = null;
		}
		cr.close();
		return infos;

	}

	private ScoreDetailInfo getScoreDetail(String srid) {

		// Never null: with no detail row an empty ScoreDetailInfo is returned, and its students
		// are not loaded.
		ScoreDetailInfo info = new ScoreDetailInfo();
		String sql = "select * from score_detail  where srid= ?";
		Cursor cr = db.rawQuery(sql, new String[] { String.valueOf(srid) });
		if (cr.moveToFirst()) {
			info.setTAVG(cr.getString(cr.getColumnIndex("tavg")));
			info.setSAVG(StringToList(cr.getString(cr.getColumnIndex("savg"))));
			info.setSALT(StringToSubject(cr.getString(cr
					.getColumnIndex("salt"))));
			// Students are fetched only when a detail row exists for srid.
			info.setSCLT(getScoreSingle(srid));

		}
		cr.close();
		return info;
	}

	/**
	 * Rows of score_stu for srid, with the comma-joined subject scores split back into a list.
	 */
	private List<ScoreSingle> getScoreSingle(String srid) {
		List<ScoreSingle> infos = new ArrayList<ScoreSingle>();
		String sql = "select * from score_stu  where srid= ?";
		Cursor cr = db.rawQuery(sql, new String[] { String.valueOf(srid) });
		ScoreSingle info = null;
		while (cr.moveToNext()) {
			if (info == null) {
				info = new ScoreSingle();
			}
			info.setSTID(cr.getString(cr.getColumnIndex("stid")));
			info.setSTNM(cr.getString(cr.getColumnIndex("stnm")));
			info.setSTOL(cr.getString(cr.getColumnIndex("stol")));
			info.setSORD(cr.getString(cr.getColumnIndex("sord")));
			info.setSULT(StringToList(cr.getString(cr.getColumnIndex("sult"))));
			infos.add(info);
			info = null;
		}
		cr.close();
		return infos;

	}

	// 将ScoreInfo表中该条数据更新为已经转发
	public void updateScoreInfo(String srid) {
		// Sets send to "1" for the scoreinfo row with this srid.
		ContentValues values = new ContentValues();
		values.put("send", "1");
		db.update("scoreinfo", values, "srid=?",
				new String[] { srid });
	}

	// ---------------------------
	public List<ModelType> getDiscussModel() {
		// Grouping by mtype gives one row per template type. The mname shown comes from one of
		// that type's rows.
		String sql = "select mtype,mname from model  group by mtype";
		Cursor cr = db.rawQuery(sql, null);
		ModelType info = null;
		List<ModelType> infos = new ArrayList<ModelType>();

		while (cr.moveToNext()) {
			if (info == null) {
				info = new ModelType();
			}
			info.setID(cr.getString(cr.getColumnIndex("mtype")));
			info.setTNAM(cr.getString(cr.getColumnIndex("mname")));
			// Rows of type "101" get a fixed display name, matching the name addCollectMb stores.
			if ("101".equals(info.getID())) {
				info.setTNAM("收藏夹");
			}

			infos.add(info);
			info = null;
		}
		cr.close();
		return infos;

	}

	/**
	 * Empties the whole model table, types and entries alike.
	 */
	public void deleteCommentModel() {
		db.delete("model", null, null);
	}

	/**
	 * Removes every row of one type, including its entries.
	 */
	public void deleteCommentModel(String mtypeId) {
		db.delete("model", "mtype=?",
				new String[] { mtypeId });
	}

	/**
	 * Type rows are stored with mtype and mname only. Their null mtext keeps them out of
	 * getDiscussModelList. Null elements are skipped, and the first insert exception stops the
	 * remaining ones. A null list throws.
	 */
	public void addDiscussModel(List<ModelType> modelTypeList) {
		if (modelTypeList.size() == 0)
			return;
		for (int j = 0; j < modelTypeList.size(); j++) {
			ModelType modelType = modelTypeList.get(j);
			if (modelType == null) {
				continue;
			}

			try {
				ContentValues values = new ContentValues();
				values.clear();
				values.put("mtype", modelType.getID());
				values.put("mname", modelType.getTNAM());
				db.insert("model", null, values);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}
	}

	public List<CommentModel> getDiscussModelList(String mtype, String mId) {
		String sql = "";
		String[] args;
		// mId "0" requests the 10 newest entries by mid. Any other value requests the next 10
		// below it: if the last entry shown had mid 57, passing "57" returns those with mid below
		// 57.
		if (mId.equals("0")) {
			sql = "select * from model"
					+ " where mtype = ?"
					+ " and mtext is not null order by mid desc limit 10 ";
			args = new String[] { String.valueOf(mtype) };

		} else {
			sql = "select * from model"
					+ " where mtype = ?"
					+ " and mtext is not null and mid < ?"
					+ " order by mid desc limit 10";
			args = new String[] { String.valueOf(mtype), mId };
		}
		Cursor cr = db.rawQuery(sql, args);
		CommentModel info = null;
		List<CommentModel> infos = new ArrayList<CommentModel>();

		while (cr.moveToNext()) {
			if (info == null) {
				info = new CommentModel();
			}
			info.setMBID(cr.getString(cr.getColumnIndex("mid")));
			info.setMBTP(cr.getString(cr.getColumnIndex("mtype")));
			info.setMNAME(cr.getString(cr.getColumnIndex("mname")));
			info.setBCN(cr.getString(cr.getColumnIndex("mtext")));

			infos.add(info);
			info = null;
		}
		cr.close();
		return infos;

	}

	/**
	 * Plain inserts with no transaction, all stored under the given mtype. An empty list does
	 * nothing.
	 */
	public void addDiscussModelList(List<CommentModel> modellist, String mtype) {
		if (modellist.size() == 0)
			return;
		for (int i = 0; i < modellist.size(); i++) {
			CommentModel commentModel = modellist.get(i);
			ContentValues values = new ContentValues();
			values.put("mid", commentModel.getMBID());
			values.put("mtype", mtype);
			values.put("mname", commentModel.getMNAME());
			values.put("mtext", commentModel.getBCN());
			db.insert("model", null, values);
		}
	}

	/**
	 * Every collected entry gets mtype "101" and the fixed name. The tname argument is not stored.
	 */
	public void addCollectMb(String cn, String mid, String tname) {
		ContentValues values = new ContentValues();
		values.put("mid", mid);
		values.put("mtype", "101");
		values.put("mname", "收藏夹");
		values.put("mtext", cn);
		db.insert("model", null, values);
	}

	/**
	 * Removes one collected entry of type "101" by mid.
	 */
	public void deleteMb(String mid) {
		db.delete("model", "mtype=? and mid=?",
				new String[] { "101", mid });
	}

	// ----------------------------------

	private String subjectToString(List<Subject> list) {
		// Builds ",name-full" per subject and drops the first comma: math 100 and art 50 give
		// "math-100,art-50". An empty list throws at substring(1). StringToSubject splits this
		// form back, so names and values must not contain ',' or '-'.
		String s = "";
		for (int i = 0; i < list.size(); i++) {
			Subject su = list.get(i);
			s = s + "," + su.getSUNM() + "-" + su.getSFUL();
		}
		return s.substring(1);
	}

	// gradeset
	public void addScoreGrade(GradeSet gradeSet) {
		// Plain insert of one grade band for sid.
		ContentValues values = new ContentValues();
		values.put("sid", gradeSet.getSid());
		values.put("grade", gradeSet.getGrade());
		values.put("min_score", gradeSet.getMin());
		values.put("max_score", gradeSet.getMax());
		db.insert("score_grade", null, values);
	}

	/**
	 * All grade bands stored for sid, with min and max read as integers.
	 */
	public List<GradeSet> getScoreGradeSet(String sid) {
		Cursor cr = db.query("score_grade", null,
				"sid=?", new String[] { sid }, null, null, null);
		GradeSet s = null;
		List<GradeSet> list = new ArrayList<GradeSet>();
		while (cr.moveToNext()) {
			s = new GradeSet();
			s.setSid(sid);
			s.setGrade(cr.getString(cr.getColumnIndex("grade")));
			s.setMax(cr.getInt(cr.getColumnIndex("max_score")));
			s.setMin(cr.getInt(cr.getColumnIndex("min_score")));
			list.add(s);
		}
		cr.close();
		return list;

	}

	/**
	 * Removes every grade band of sid.
	 */
	public void deleteScoreSet(String sid) {
		db.delete("score_grade", "sid=?",
				new String[] { sid });
	}

	/**
	 * Reverses subjectToString. Null or empty text gives an empty list, and each comma piece must
	 * contain '-' or the index 1 lookup throws.
	 */
	private List<Subject> StringToSubject(String s) {
		List<Subject> list = new ArrayList<Subject>();
		if (s == null || s.length() <= 0) {
			return list;
		}

		String[] ss = s.split(",");
		for (int i = 0; i < ss.length; i++) {
			Subject subject = new Subject();
			subject.setSUNM(ss[i].split("-")[0]);
			// Splitting twice on '-' means a piece like "a-b-c" keeps only "a" as name and "b" as
			// full.
			subject.setSFUL(ss[i].split("-")[1]);
			list.add(subject);
		}
		return list;
	}

	/**
	 * Joins with commas: ["90","85"] builds ",90,85" and returns "90,85". An empty list throws at
	 * substring(1).
	 */
	private String listToString(List<String> list) {
		String s = "";
		for (int i = 0; i < list.size(); i++) {
			s = s + "," + list.get(i);
		}
		return s.substring(1);
	}

	private List<String> StringToList(String s) {
		List<String> list = new ArrayList<String>();
		if (s == null || s.length() <= 0) {
			return list;
		}
		// Reverses listToString. Java's split drops trailing empty strings, so "90,85," yields two
		// elements, while "90,,85" yields three with "" in the middle.
		String[] ss = s.split(",");
		for (int i = 0; i < ss.length; i++) {
			list.add(ss[i]);
		}

		return list;
	}

	public void removeTable() {
		// An empty where clause makes delete remove every row. The six tables cleared here hold
		// users, classes, groups, their members and status; messages, chat entries and the others
		// stay.
		db.delete("user", "", new String[] {});
		db.delete("class", "", new String[] {});
		db.delete("class_member", "",
				new String[] {});
		db.delete("sun_group", "", new String[] {});
		db.delete("group_member", "", new String[] {});
		db.delete("status", "", new String[] {});
	}

	public void addBg(String cid, String bg) {
		// getBg returns "" when the cid has no row. Otherwise the old row is deleted so one
		// background per cid is kept.
		if (!getBg(cid).equals("")) {
			db.delete("chat_bg", "cid=?",
					new String[] { cid });
		}
		ContentValues values = new ContentValues();
		values.put("cid", cid);
		values.put("bg", bg);
		db.insert("chat_bg", null, values);
	}

	/**
	 * No where clause, so every cid's background is set to bg.
	 */
	public void updateD(String bg) {
		ContentValues values = new ContentValues();
		values.put("bg", bg);
		db.update("chat_bg", values, null, null);
	}

	/**
	 * Returns "" when cid has no row, and the stored value otherwise.
	 */
	public String getBg(String cid) {
		String bg = "";
		Cursor cr = db.query("chat_bg", null,
				"cid=?", new String[] { cid }, null, null, null);
		if (cr.moveToNext()) {
			bg = cr.getString(cr.getColumnIndex("bg"));
		}
		cr.close();
		return bg;
	}

	/**
	 * 仅在读取消息表出错时返回 true
	 * 
	 * @return
	 */
	public boolean isUpdate() {
		// The read of the id column is what throws when the table or column cannot be read. The
		// value itself is discarded, and the finally block closes the cursor on every path.
		boolean isUpdate = false;
		String sql = "select * from sun_message order by id desc limit 0,1";
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, null);
			if (cursor.moveToNext()) {
				cursor.getInt(cursor.getColumnIndex("id"));
			}
			cursor.close();
		} catch (Exception e) {

			e.printStackTrace();
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}

			return true;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}

		}

		return isUpdate;
	}

	/**
	 * 设置分享对象显示的文字
	 * 
	 * @param sureId
	 * @param unsureId
	 * @param clid
	 * @return
	 */
	public String setObject(String sureId, String unsureId, String clid) {

		// Builds a label for the chosen recipients from two comma lists of ids. Either the class
		// name or the joined names are returned, cut to 15 characters plus "...".
		String objcetname = "";
		try {
			String[] sures = sureId.split(",");
			int snum = 0;
			// "".split(",") yields one empty string, so an empty first element means the list
			// holds no ids.
			if (("").equals(sures[0])) {
				snum = 0;
			} else {
				snum = sures.length;
			}
			String[] unsures = unsureId.split(",");
			int num = 0;
			if (("").equals(unsures[0])) {
				num = 0;
			} else {
				num = unsures.length;
			}
			// The count compares against type 3 members of the class only. A class id built this
			// way with no members gives null, counted as 0, so a total of 0 ids shows the class name.
			List<UserInfo> it = getUserInfos(3, "sgcp_" + clid);
			if ((snum + num) == (it == null ? 0 : it.size())) {
				// A missing class makes getName throw. The catch then returns the label built so
				// far, "" here.
				objcetname = getClassInfo("sgcp_" + clid).getName();
			} else {
				// Known users contribute their first child's name and unknown ids contribute the
				// raw id. A known user without children throws, and the label built so far is
				// returned.
				for (int i = 0; i < sures.length; i++) {
					UserInfo userInfo = getUserInfoById(sures[i]);
					if (userInfo != null) {
						if (i == 0) {
							objcetname = (userInfo.getChInfoList()
									.get(0)).getChName();
						} else {
							objcetname = objcetname
									+ ","
									+ (userInfo.getChInfoList()
											.get(0)).getChName();
						}

					} else {
						if (i == 0) {
							objcetname = sures[i];
						} else {
							objcetname = objcetname + "," + sures[i];
						}
					}
				}
				// Unsure entries are added after the sure ones. A comma goes in only when the
				// label is already non-empty, and empty ids are skipped.
				for (int i = 0; i < unsures.length; i++) {
					UserInfo userInfo = getUserInfoById(unsures[i]);
					if (userInfo != null) {
						if (i == 0) {
							if (("").equals(objcetname)) {
								objcetname = (userInfo
										.getChInfoList().get(0)).getChName();
							} else {
								objcetname = objcetname
										+ ","
										+ (userInfo.getChInfoList()
												.get(0)).getChName();
							}
						} else {
							objcetname = objcetname
									+ ","
									+ (userInfo.getChInfoList()
											.get(0)).getChName();
						}

					} else {
						if (i == 0) {
							if (("").equals(objcetname)) {
								objcetname = unsures[i];
							} else {
								if (!("").equals(unsures[i])) {
									objcetname = objcetname + "," + unsures[i];
								}
							}
						} else {
							if (!("").equals(unsures[i])) {
								objcetname = objcetname + "," + unsures[i];
							}
						}
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Example: a 20-character label becomes its first 15 characters plus "...". Labels of 15
		// characters or fewer are returned as they are.
		if (objcetname.length() > 15) {
			objcetname = objcetname.substring(0, 15) + "...";
		}

		return objcetname;
	}

	/**
	 * The table name goes straight into the delete, and the empty where clause removes every row
	 * of that table.
	 */
	public void removeSpeTable(String tableName) {
		db.delete(tableName, "", new String[] {});
	}
}
