/*
 * Creates and upgrades a per-user SQLite database. onCreate runs the table definitions from
 * DbConstant and then seeds the status and chat_bg tables through initStatus. onUpgrade has steps
 * only for a version 1 database. It rebuilds sun_message from the current definition, reads the
 * old rows through getMessageInfoTemp, gives each row a new msg_id and writes it back with
 * addMessageInfo, then drops the old copy.
 */
package com.drarano.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drarano.data.StaticData;
import com.drarano.util.LogUtil;
import com.drarano.util.StaticValue;
import com.drarano.xml.bean.MessageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version; onUpgrade only
	 * has steps for version 1.
	 */
	private static final int VERSION = 2;	

	public DatabaseHelper(Context context, String dbType) {

		// Appending the current user id gives each user a separate database file, so StaticData
		// must hold the user id before this is built.
		super(context, StaticValue.DB_NAME+StaticData.getInstance().getUserID(), null, VERSION);
	}

	/*
	 *  初始化执行
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		if (db != null) {
			// SQLiteOpenHelper already wraps onCreate in a transaction, so this one and the one in
			// initStatus are nested inside it.
			db.beginTransaction();
			db.execSQL(DbConstant.TABLE_USER.toString());
			db.execSQL(DbConstant.TABLE_CLASS.toString());
			db.execSQL(DbConstant.TABLE_CLASS_MEMBER.toString());
			db.execSQL(DbConstant.TABLE_GROUP.toString());
			db.execSQL(DbConstant.TABLE_GROUP_MEMBER.toString());
			db.execSQL(DbConstant.TABLE_MESSAGE.toString());
			db.execSQL(DbConstant.TABLE_CHAT_MESSAGE.toString());
			db.execSQL(DbConstant.TABLE_CHAT_BG.toString());
			db.execSQL(DbConstant.TABLE_STATUS.toString());
			db.execSQL(DbConstant.TABLE_REMARK.toString());
			db.execSQL(DbConstant.TABLE_NOTICE.toString());
			db.execSQL(DbConstant.TABLE_NOTICE_SCHOOL.toString());
			db.execSQL(DbConstant.TABLE_COMMENT.toString());
			db.execSQL(DbConstant.TABLE_HOMEWORK.toString());

			db.execSQL(DbConstant.TABLE_SCORE.toString());
			db.execSQL(DbConstant.TABLE_SCORE_DETAIL.toString());
			db.execSQL(DbConstant.TABLE_SCORE_P.toString());
			db.execSQL(DbConstant.TABLE_SCORE_STU.toString());
			db.execSQL(DbConstant.TABLE_SCORE_SUBJECT.toString());
			db.execSQL(DbConstant.TABLE_SCORE_GRADE.toString());
			db.execSQL(DbConstant.TABLE_MODEL.toString());
			db.execSQL(DbConstant.TABLE_INCRE_MESSAGE.toString());

			// Runs only after the tables exist, since it inserts into status and chat_bg.
			initStatus(db);
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

	/*
	 *   数据库版本，更新执行
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogUtil.i("DatabaseHelper", "onUpgrade.....");
		try {
			int mOldVersion = oldVersion;

			db.beginTransaction();

			// For any other old version the schema is left as is and the transaction ends without
			// being marked successful.
			if (mOldVersion == 1) {

				String tempTableName = "sun_message_temp";
				// Renaming keeps the old rows while a sun_message with the new columns is created
				// under the original name.
				String message_Step = "ALTER TABLE " + "sun_message"
						+ " RENAME TO " + tempTableName;
				db.execSQL(message_Step);

				db.execSQL(DbConstant.TABLE_MESSAGE.toString());

				List<MessageInfo> mMessageInfos = getMessageInfoTemp(db,
						tempTableName);

				for (int i = 0; i < mMessageInfos.size(); i++) {
					MessageInfo messageInfo = mMessageInfos.get(i);
					// The dashes are cut out of the 36-character UUID text, leaving 32 hex digits;
					// e.g. 123e4567-e89b-12d3-a456-426614174000 becomes
					// 123e4567e89b12d3a456426614174000. Every migrated row gets a new id,
					// replacing any msg_id read from the old table.
					String uuid = UUID.randomUUID().toString();
					String msgId = uuid.substring(0, 8)
							+ uuid.substring(9, 13) + uuid.substring(14, 18)
							+ uuid.substring(19, 23) + uuid.substring(24);
					messageInfo.setMsgId(msgId);
					addMessageInfo(db, messageInfo);
				}

				String dropString = "DROP TABLE IF EXISTS "
						+ tempTableName;
				db.execSQL(dropString);

				// Reached only when every step succeeded; an exception skips it, so endTransaction
				// in finally rolls back the rename and the copy.
				db.setTransactionSuccessful();
			}

			return;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}

	}
	
	/*
	 *   获取旧数据中消息数据
	 */
	private List<MessageInfo> getMessageInfoTemp(SQLiteDatabase db,
			String tempTableName) {
		List<MessageInfo> mList = new ArrayList<MessageInfo>();
		Cursor cursor = null;
		try {
			String sql = "select * from " + tempTableName;
			// The old table must have every column read below; any exception is rethrown as a
			// RuntimeException, so onUpgrade aborts and rolls back.
			cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				MessageInfo message = new MessageInfo();
				if (!cursor.isNull(cursor.getColumnIndex("msg_id"))) {
					message.setMsgId(cursor.getString(cursor
							.getColumnIndex("msg_id")));
				}
				message.setMessageType(cursor.getInt(cursor
						.getColumnIndex("message_type")));
				message.setUserId(cursor.getString(cursor
						.getColumnIndex("user_id")));
				message.setGroupId(cursor.getString(cursor
						.getColumnIndex("group_id")));
				message.setContent(cursor.getString(cursor
						.getColumnIndex("content")));
				message.setDirectiom(cursor.getInt(cursor
						.getColumnIndex("direction")));
				// The old send_type value is carried into media_type when the row is written back.
				message.setMediaType(cursor.getInt(cursor
						.getColumnIndex("send_type")));
				message.setTimeSpan(cursor.getInt(cursor
						.getColumnIndex("time_span")));
				message.setTimeTag(cursor.getString(cursor
						.getColumnIndex("timetag")));
				message.setUnreadFlag(cursor.getInt(cursor
						.getColumnIndex("unread_flag")));
				message.setSendSuccess(cursor.getInt(cursor
						.getColumnIndex("send_success")));
				message.setUserType(cursor.getInt(cursor
						.getColumnIndex("user_type")));
				mList.add(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return mList;

	}

	/*
	 *  添加消息数据
	 */
	public void addMessageInfo(SQLiteDatabase db, MessageInfo messageInfo) {
		// Nothing is returned: a null message is skipped, and exceptions are printed rather than
		// thrown.
		if (messageInfo != null) {
			try {
				ContentValues cvs = new ContentValues();
				cvs.clear();
				cvs.put("user_id", messageInfo.getUserId());
				cvs.put("msg_id", messageInfo.getMsgId());
				cvs.put("group_id", messageInfo.getGroupId());
				cvs.put("direction", messageInfo.getDirectiom());
				cvs.put("timetag", messageInfo.getTimeTag());
				cvs.put("user_type", messageInfo.getUserType());
				cvs.put("message_type", messageInfo.getMessageType());
				cvs.put("content", messageInfo.getContent());
				cvs.put("media_type", messageInfo.getMediaType());
				cvs.put("send_success", messageInfo.getSendSuccess());
				cvs.put("time_span", messageInfo.getTimeSpan());
				cvs.put("unread_flag", messageInfo.getUnreadFlag());

				db.insert("sun_message", null, cvs);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/*
	 *  初始化状态表（变化信息）以及聊天背景
	 */
	private void initStatus(SQLiteDatabase db) {
		// Nested in onCreate's transaction, so ending it successfully only lets the outer
		// transaction commit later.
		db.beginTransaction();
		ContentValues cValues = new ContentValues();
		cValues.clear();
		// Six status rows, table_id 0 to 5, each starting with last_timespan 0 and
		// last_update_type 1.
		cValues.put("table_id", 0);
		cValues.put("last_timespan", 0);
		cValues.put("last_update_type", 1);
		db.insert("status", null, cValues);
		// Clearing between rows keeps one row's columns from carrying over into the next insert.
		cValues.clear();
		cValues.put("table_id", 1);
		cValues.put("last_timespan", 0);
		cValues.put("last_update_type", 1);
		db.insert("status", null, cValues);
		cValues.clear();
		cValues.put("table_id", 2);
		cValues.put("last_timespan", 0);
		cValues.put("last_update_type", 1);
		db.insert("status", null, cValues);
		cValues.clear();
		cValues.put("table_id", 3);
		cValues.put("last_timespan", 0);
		cValues.put("last_update_type", 1);
		db.insert("status", null, cValues);
		cValues.clear();
		cValues.put("table_id", 4);
		cValues.put("last_timespan", 0);
		cValues.put("last_update_type", 1);
		db.insert("status", null, cValues);
		cValues.clear();
		cValues.put("table_id", 5);
		cValues.put("last_timespan", 0);
		cValues.put("last_update_type", 1);
		db.insert("status", null, cValues);
		cValues.clear();
		cValues.put("cid", "0");
		cValues.put("bg", "b2");
		db.insert("chat_bg", null, cValues);
		db.setTransactionSuccessful();
		db.endTransaction();

	}

}
