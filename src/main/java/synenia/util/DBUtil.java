/*
 * Stores a chat app's per-account data in one SQLite database reached through the DaoSession from
 * AceApplication. The data covers the conversation list, message contents, cached profiles of
 * users, events, groups, projects, red packages and space posts, plus contacts, likes, phone
 * numbers, space replies and blacklists. Most tables are created at runtime as a fixed prefix plus
 * AceApplication.userID, which is read on every call, so switching accounts switches table sets.
 * getInstance must run first: it builds the shared instance, and getSessionDao fills the DAO
 * fields that most methods check for null before doing anything. Boolean preferences choose
 * between per-account tables and the older shared ones, and readers LEFT JOIN the cached profile
 * tables to fill in names and avatars.
 */
package synenia.util;

import synenia.android.AceApplication;
import synenia.entity.AceSpace;
import synenia.entity.AceUser;
import synenia.entity.EventInfo;
import synenia.entity.NewGroupInfo;
import synenia.entity.ProjectInfo;
import synenia.entity.RedPackageInfo;
import synenia.library.database_model.BuildInfoDao;
import synenia.library.database_model.CompanyInfoDao;
import synenia.library.database_model.DaoSession;
import synenia.library.database_model.FriendInfo;
import synenia.library.database_model.FriendInfoDao;
import synenia.library.database_model.GroupMember;
import synenia.library.database_model.GroupMemberDao;
import synenia.library.database_model.LikeUserInfo;
import synenia.library.database_model.LikeUserInfoDao;
import synenia.library.database_model.MessagelistInfo;
import synenia.library.database_model.MessagelistInfoDao;
import synenia.library.database_model.MsgContentInfo;
import synenia.library.database_model.MsgContentInfoDao;
import synenia.library.database_model.SpaceReplyMessage;
import synenia.library.database_model.SpaceReplyMessageDao;
import synenia.library.database_model.UniversityInfoDao;
import synenia.library.database_model.myphoneinfo;
import synenia.library.database_model.myphoneinfoDao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds DAO references and table-name prefixes. An instance made with the public constructor keeps
 * null DAOs, because getSessionDao always writes into the static instance and never into this.
 */
public class DBUtil {
	private myphoneinfoDao mPhoDao;// 我的手机联系人信息
	private LikeUserInfoDao mLikeDao;// 赞过我的人
	private MessagelistInfoDao mMsgListDao;// 消息列表
	private MsgContentInfoDao mMsgDao;// 消息内容
	private UniversityInfoDao mUnivesityDao;
	private CompanyInfoDao mCompanyDao;
	private BuildInfoDao mBuildDao;
	private FriendInfoDao mFInfo;

	/**
	 * Session that every DAO field below is taken from. It is set only in getSessionDao.
	 */
	private DaoSession mDaoSession;
	private GroupMemberDao mGroupMenberDao;
	private Context context;
	/**
	 * Shared instance, created by the first getInstance call that passes a non-null context.
	 * Nothing here ever resets it, so the context from that first call stays for the life of the
	 * process.
	 */
	private static DBUtil mDbUtilInstance;
	private SpaceReplyMessageDao mSpaceDao;

	/**
	 * Each prefix gets AceApplication.userID appended to make a per-account table name. For
	 * example, with userID 42 this one becomes "eventInfo_42".
	 */
	private String eventTableName = "eventInfo_";
	private String userTableName = "userInfo_";
	private String groupTableName = "groupInfo_";
	private String spaceTableName = "spaceInfo_";
	private String projectTableName = "projectInfo_";
	private String projectRedPackageTableName = "projectRedPackageInfo_";
	private String msgInfoTableName = "messageinfo_";
	/**
	 * Prefix of the per-account conversation-list table. The older shared table is
	 * "msg_list_info", and there rows are told apart by their USER_ID column.
	 */
	private String msginfoListName = "message_list_info_";
	/**
	 * Page size used by getPageMsgSingleList. That method also hard-codes 20 in its threshold and
	 * offset, so changing only this field puts the two out of step.
	 */
	private int pageInNum = 20;

	/**
	 * Stores the context only. The DAO fields stay null, so most methods return early until
	 * getSessionDao has filled them on the shared instance.
	 */
	public DBUtil(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Returns the shared instance. The first call with a non-null context creates it and loads its
	 * DAOs, and later calls return the same object whatever context they pass. A null context
	 * before creation returns null. Any exception thrown during creation is discarded, which can
	 * leave the instance existing with some DAO fields still null.
	 */
	public static DBUtil getInstance(Context context) {
		try {
		if (mDbUtilInstance == null && context != null) {
			mDbUtilInstance = new DBUtil(context);
			mDbUtilInstance.getSessionDao(context);
		} else {
			// Reached on every call after the first as well as on a null context, so this log line
			// alone does not mean something failed.
			Log.e("没有获取到", "没有获取到");
		}
		} catch (Exception e) {
		}
		return mDbUtilInstance;
	}

	/**
	 * Loads every DAO from the application's DaoSession into the shared instance, once. If the
	 * shared instance does not exist yet, the dereference throws and the catch turns the whole
	 * call into a no-op.
	 */
	public void getSessionDao(Context context) {
		try {
		// mMsgDao doubles as the "already loaded" flag. It is assigned second, so if a later
		// getter throws, the fields after it stay null and no later call retries them.
		if (mDbUtilInstance.mMsgDao == null) {
			mDbUtilInstance.mDaoSession = AceApplication.getAppManager()
					.getDaoSession(context);
			mDbUtilInstance.mGroupMenberDao = mDbUtilInstance.mDaoSession
					.getGroupMemberDao();
			mDbUtilInstance.mMsgDao = mDbUtilInstance.mDaoSession
					.getMsgContentInfoDao();
			mDbUtilInstance.mMsgListDao = mDbUtilInstance.mDaoSession
					.getMessagelistInfoDao();
			mDbUtilInstance.mFInfo = mDbUtilInstance.mDaoSession
					.getFriendInfoDao();
			mDbUtilInstance.mUnivesityDao = mDbUtilInstance.mDaoSession
					.getUniversityInfoDao();
			mDbUtilInstance.mCompanyDao = mDbUtilInstance.mDaoSession
					.getCompanyInfoDao();
			mDbUtilInstance.mBuildDao = mDbUtilInstance.mDaoSession
					.getBuildInfoDao();
			mDbUtilInstance.mLikeDao = mDbUtilInstance.mDaoSession
					.getLikeUserInfoDao();
			mDbUtilInstance.mPhoDao = mDbUtilInstance.mDaoSession
					.getMyphoneinfoDao();
			mDbUtilInstance.mSpaceDao = mDbUtilInstance.mDaoSession
					.getSpaceReplyMessageDao();
		}
		} catch (Exception e) {
		}

	}

	/**
	 * Decides which conversation-list table the account uses. It checks for the shared legacy
	 * table and for the per-account table, and it may create the per-account one and set the
	 * account's UPDATEMSG preference, which every list reader and writer consults. The return
	 * value tells whether the legacy table exists.
	 */
	private boolean isExistOrCreate(SQLiteDatabase db) {
		boolean oldTableIsExit = tableIsExist(db, "msg_list_info");
		boolean newTableIsExit = tableIsExist(db, msginfoListName
				+ AceApplication.userID);
		// Case where a per-account table already exists and no legacy table does: the flag is set
		// true so callers read and write the per-account table. When both tables exist, the flag
		// is left as it was.
		if (!oldTableIsExit && newTableIsExit) {
			PreferenceSetting.setBooleanValues(context, AceApplication.userID
					+ PreferenceSetting.UPDATEMSG, true);
		}
		// Without msg_list_info the per-account table is used from the call that creates it.
		if (AceApplication.versionCode>44
			&& !newTableIsExit) {
			// Only runs on app versionCode above 44. The flag becomes the negation of the legacy
			// check, so an account that still has msg_list_info keeps its flag false and keeps
			// using the legacy table.
			createMsgListInfo(AceApplication.userID);
			PreferenceSetting.setBooleanValues(context, AceApplication.userID + PreferenceSetting.UPDATEMSG, !oldTableIsExit);
		}
		// getMsgListInfo uses this to tell "no legacy table, return null" apart from "read the
		// legacy table".
		return oldTableIsExit;
	}

	/**
	 * 获取消息列表
	 * 
	 * @return
	 */
	public List<MessagelistInfo> getMsgListInfo(Context context) {
		// Loads the DAOs first, so this reader works even if nothing has called getSessionDao
		// since startup. Most other methods do not do this.
		getSessionDao(context);
		List<MessagelistInfo> listinfo = null;
		boolean isEventExit = false;
		if (mMsgListDao != null) {
			SQLiteDatabase db = mMsgListDao.getDatabase();
			// Must run before the preference read below, because it may create the per-account
			// table and flip the UPDATEMSG flag that the read consults.
			boolean oldTableIsExit = isExistOrCreate(db);
			boolean isNewTable = false;

			Cursor cr;
			String tableName;
			// Per-account path. The row's MSG_ID is joined to the cached user, group and event
			// tables, so getCusor can swap in fresh names and avatars.
			if (PreferenceSetting.getBooleanValues(context, AceApplication.userID
					+ PreferenceSetting.UPDATEMSG)) {
				isNewTable = true;
				tableName = msginfoListName + AceApplication.userID;
				String userTable = userTableName + AceApplication.userID;
				String eventTable = eventTableName + AceApplication.userID;
				String groupTable = groupTableName + AceApplication.userID;
				// LEFT JOIN keeps conversation rows that have no cached profile; their joined
				// columns read as null, and getCusor keeps the stored name and portrait for them.
				// Rows are filtered to the current account and sorted newest DATE first.
				String sql = "SELECT t1.*, t_user.USERINFO_NAME,t_user.USERINFO_AVAR,t_group.GROUPINFO_NAME,t_group.GROUPINFO_POST,t_group.GROUP_TYPE,t_group.GROUP_EVENTID,t_event.EVENTINFO_NAME,t_event.EVENTINFO_POST"
						+ " FROM "
						+ tableName
						+ " t1  LEFT JOIN "
						+ userTable
						+ " t_user"
						+ " ON t1.MSG_ID = t_user.USERINFO_ID  LEFT JOIN "
						+ groupTable
						+ " t_group"
						+ " ON t1.MSG_ID = t_group.GROUPINFO_ID  LEFT JOIN "
						+ eventTable
						+ " t_event"
						+ " ON t1.MSG_ID = t_event.EVENTINFO_ID  where USER_ID = ? ORDER BY DATE DESC ";
				cr = db.rawQuery(sql,
						new String[] { AceApplication.userID + "" });
			} else if (!oldTableIsExit) {
				// Reached when the flag is false and no legacy table exists. The result is null,
				// not an empty list, so callers must handle null.
				return null;
			} else {
				// The legacy table has no joined columns, so isNewTable stays false and getCusor
				// skips reading them.
				tableName = "msg_list_info";
				cr = db.rawQuery("select * from " + tableName
						+ " where USER_ID = ? ORDER BY DATE DESC ",
						new String[] { AceApplication.userID + "" });
			}
			Log.e("DBUtil", tableName + "," + AceApplication.userID);
			// isSavaCount is true, so loading the list also stores the total unread count for the
			// account.
			listinfo = getCusor(cr, isNewTable, isEventExit, true);
		}
		return listinfo;
	}

	/**
	 * 判断表是否存在
	 * 
	 * @param tableName
	 *            表名
	 * @return
	 */
	private boolean tableIsExist(SQLiteDatabase db, String tableName) {
		// Counts sqlite_master entries of type 'table' with the trimmed name. Any SQLite error is
		// logged and reported as "does not exist"; the cursor is closed either way.
		boolean result = false;
		String sql = "select count(*) from sqlite_master where type ='table' and name ='"
				+ tableName.trim() + "' ";
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, null);
			// count(*) always yields exactly one row, so this moves onto it and reads the count.
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
		} catch (SQLiteException e) {
			Log.e("Tag", "SQLiteException:" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return result;
	}

	/**
	 * @param cr
	 * @param isNewTable
	 * @param isEventExit
	 * @param isSavaCount
	 * @return
	 */
	private List<MessagelistInfo> getCusor(Cursor cr, boolean isNewTable,
			boolean isEventExit, boolean isSavaCount) {
		// Builds a MessagelistInfo for each cursor row. With isNewTable it also reads UNIID and
		// the joined profile columns, which override the stored name and portrait when
		// AceUtil.judgeStr returns false for them. MSG_COUNT is summed over the rows that are
		// kept. An exception stops reading and returns the rows collected so far, and the cursor
		// is always closed.
		List<MessagelistInfo> listinfo = new ArrayList<MessagelistInfo>();
		int count = 0;
		try {
			while (cr.moveToNext()) {
				Long Id = cr.getLong(cr.getColumnIndex("_id"));
				Integer userId = cr.getInt(cr.getColumnIndex("USER_ID"));
				Integer msg_Id = cr.getInt(cr.getColumnIndex("MSG_ID"));
				Integer sava_contacts = cr.getInt(cr
						.getColumnIndex("SAVA_CONTACTS"));
				String msg_key = cr.getString(cr.getColumnIndex("MSG_KEY"));
				Integer msg_type = cr.getInt(cr.getColumnIndex("MSG_TYPE"));
				String msg_name = cr.getString(cr.getColumnIndex("MSG_NAME"));
				Integer msg_count = cr.getInt(cr.getColumnIndex("MSG_COUNT"));
				String msg_content = cr.getString(cr
						.getColumnIndex("MSG_CONTENT"));
				String msg_portrait = cr.getString(cr
						.getColumnIndex("MSG_PORTRAIT"));
				String date = cr.getString(cr.getColumnIndex("DATE"));
				Integer is_new_not_message = cr.getInt(cr
						.getColumnIndex("IS_NEW_NOT_MESSAGE"));
				Integer groupType = cr.getInt(cr.getColumnIndex("GROUPTYPE"));
				int type = 0;
				String uniId = null;
				List<String> list = null;
				if (isNewTable) {
					uniId = cr.getString(cr.getColumnIndex("UNIID"));
					// msg_type 1 takes its name and avatar from the cached user profile. Any other
					// type tries the group profile first and falls back to the event profile when
					// the group name fails the judgeStr check.
					if (msg_type == 1) {
						String name = cr.getString(cr
								.getColumnIndex("USERINFO_NAME"));
						if (!AceUtil.judgeStr(name)) {
							msg_name = name;
						}
						String portrait = cr.getString(cr
								.getColumnIndex("USERINFO_AVAR"));
						if (!AceUtil.judgeStr(portrait)) {
							msg_portrait = portrait;
						}
					} else {

						String name = cr.getString(cr
								.getColumnIndex("GROUPINFO_NAME"));
						if (!AceUtil.judgeStr(name)) {
							msg_name = name;
							String portrait = cr.getString(cr
									.getColumnIndex("GROUPINFO_POST"));
							if (!AceUtil.judgeStr(portrait)) {
								// GROUPINFO_POST may hold comma-joined member avatars, as written
								// by setSavaGroupAvatar. For example, "a.png,b.png" becomes the
								// member list [a.png, b.png] and the portrait is left unchanged,
								// while a single "a.png" becomes the portrait.
								String[] groupA = portrait.split(",");
								if (groupA.length > 1) {
									list = new ArrayList<String>();
									for (int i = 0; i < groupA.length; i++) {
										list.add(groupA[i]);
									}
								} else {
									msg_portrait = portrait;
								}
							}

							// The cached group's GROUP_TYPE replaces the row's stored GROUPTYPE
							// and also becomes the info's type. For rows that get no group name,
							// type stays 0.
							int group_type = cr.getInt(cr
									.getColumnIndex("GROUP_TYPE"));
							groupType = group_type;
							type = group_type;
						} else {
							String portrait = cr.getString(cr
									.getColumnIndex("EVENTINFO_POST"));
							if (!AceUtil.judgeStr(portrait)) {
								msg_portrait = portrait;
							}

							name = cr.getString(cr
									.getColumnIndex("EVENTINFO_NAME"));
							if (!AceUtil.judgeStr(name)) {
								msg_name = name;
							}
						}

					}

				}

				// Rows whose key is "G_" plus the account id plus "_0" are dropped from the list.
				// For userID 7 that key is "G_7_0".
				if (!msg_key.equals("G_" + AceApplication.userID + "_0")) {
					MessagelistInfo info = new MessagelistInfo(Id, userId,
							msg_Id, sava_contacts, msg_key, msg_type,
							msg_name, msg_count, msg_content, msg_portrait,
							date, is_new_not_message, groupType);
					info.setType(type);
					info.setUniId(uniId);
					if (list!=null) {
						info.setGroupMeberAvar(list);
					}
					
					// Only kept rows add to the unread total. For example, counts 2, 0 and 5 on
					// three kept rows give a total of 7.
					count += msg_count;
					if (msg_key.equals("G_" + AceApplication.userID + "_0")) {
						if (isEventExit) {
							continue;
						} else {
							isEventExit = true;
							listinfo.add(info);
						}
					} else {
						listinfo.add(info);
					}
				}
			}

			// Written even when no row was read, which stores 0. It is skipped when an exception
			// interrupted the loop, because this statement sits inside the try.
			if (isSavaCount) {
				PreferenceSetting.setIntValues(context, AceApplication.userID
						+ PreferenceSetting.CHATNEWMESSAGE, count);
			}
		} catch (Exception e) {

		} finally {
			cr.close();
		}
		return listinfo;
	}

	/**
	 * 根据名字搜索消息列表
	 * 
	 * @param msgName
	 * @return
	 */
	public List<MessagelistInfo> getMessageNameList(String msgName) {
		// Searches conversation names in the per-account table only, ignoring UPDATEMSG, and
		// creates no table. It therefore needs the per-account list table to exist already, for
		// example through isExistOrCreate.
		List<MessagelistInfo> listinfo = null;
		if (mMsgListDao != null) {
			SQLiteDatabase db = mMsgListDao.getDatabase();
			Cursor cr;
			String tableName;
			String userTable;
			String eventTable;
			String groupTable;
			String sql;
			boolean isNewTable = false;
			boolean isEventExit = false;
			isNewTable = true;
			tableName = msginfoListName + AceApplication.userID;
			userTable = userTableName + AceApplication.userID;
			eventTable = eventTableName + AceApplication.userID;
			groupTable = groupTableName + AceApplication.userID;
			sql = "SELECT t1.*, t_user.USERINFO_NAME,t_user.USERINFO_AVAR,t_group.GROUPINFO_NAME,t_group.GROUPINFO_POST,t_group.GROUP_TYPE,t_group.GROUP_EVENTID,t_event.EVENTINFO_NAME,t_event.EVENTINFO_POST"
					+ " FROM "
					+ tableName
					+ " t1  LEFT JOIN "
					+ userTable
					+ " t_user"
					+ " ON t1.MSG_ID = t_user.USERINFO_ID  LEFT JOIN "
					+ groupTable
					+ " t_group"
					+ " ON t1.MSG_ID = t_group.GROUPINFO_ID  LEFT JOIN "
					+ eventTable
					+ " t_event"
					+ " ON t1.MSG_ID = t_event.EVENTINFO_ID  where USER_ID = ? and MSG_NAME LIKE ? ORDER BY DATE DESC ";
			// The name is wrapped for a substring match, so "ab" becomes "%ab%". Because it is
			// bound as a parameter, a % or _ typed by the user still works as a LIKE wildcard.
			cr = db.rawQuery(sql, new String[] { AceApplication.userID + "",
					"%" + msgName + "%" });
			// isSavaCount is false, so a search result never overwrites the stored unread total.
			listinfo = getCusor(cr, isNewTable, isEventExit, false);
		}
		return listinfo;
	}

	/**
	 * Creates the per-account conversation-list table if it is absent; the name comes from
	 * AceApplication.userID. Its columns match what getCusor reads and what the insert statements
	 * write, and UNIID is filled by none of those inserts.
	 */
	public void createMsgListInfo(Integer userId) {
		getSessionDao(context);
		if (mGroupMenberDao != null) {
			String id = "_id";
			SQLiteDatabase db = mGroupMenberDao.getDatabase();
			String table = msginfoListName + AceApplication.userID;

			String sql = "create table if not exists "
					+ table
					+ " ("
					+ id
					+ " INTEGER PRIMARY KEY AUTOINCREMENT,USER_ID INTEGER ,MSG_ID  INTEGER,SAVA_CONTACTS INTEGER,MSG_KEY String,MSG_TYPE INTEGER,MSG_NAME String ,MSG_COUNT INTEGER,MSG_CONTENT String,MSG_PORTRAIT String,DATE String,IS_NEW_NOT_MESSAGE INTEGER,GROUPTYPE INTEGER ,UNIID TEXT)";
			db.execSQL(sql);
		}
	}

	/**
	 * 获得群活动，聊天界面
	 * 
	 * @param context
	 * @return
	 */
	public List<MessagelistInfo> getChatEventAll(Context context) {
		// Returns the current account's list rows with GROUPTYPE 1, newest first, from the table
		// the UPDATEMSG flag selects, with no joins. The MSG_COUNT sum is stored under
		// CHATEVENTGROUPCOUNT, a key without the account id. The result is null only when
		// mMsgListDao is missing; otherwise it is a list that may be empty.
		List<MessagelistInfo> listinfo = new ArrayList<MessagelistInfo>();

		if (mMsgListDao != null) {
			SQLiteDatabase db = mMsgListDao.getDatabase();
			String tableName;
			if (PreferenceSetting.getBooleanValues(context, AceApplication.userID
					+ PreferenceSetting.UPDATEMSG)) {
				tableName = msginfoListName + AceApplication.userID;
			} else {
				tableName = "msg_list_info";
			}
			// Unlike getMsgListInfo, this does not call isExistOrCreate, so it relies on the flag
			// as already stored.
			Cursor cr = db
					.rawQuery("select * from "
							+ tableName
							+ " where USER_ID = ? and GROUPTYPE =? ORDER BY DATE DESC ",
							new String[] { AceApplication.userID + "", "1" });
			int count = 0;
			try {
				while (cr.moveToNext()) {
					Long Id = cr.getLong(cr.getColumnIndex("_id"));
					Integer userId = cr.getInt(cr.getColumnIndex("USER_ID"));
					Integer msg_Id = cr.getInt(cr.getColumnIndex("MSG_ID"));
					Integer sava_contacts = cr.getInt(cr
							.getColumnIndex("SAVA_CONTACTS"));
					String msg_key = cr.getString(cr.getColumnIndex("MSG_KEY"));
					Integer msg_type = cr.getInt(cr.getColumnIndex("MSG_TYPE"));
					String msg_name = cr.getString(cr
							.getColumnIndex("MSG_NAME"));
					Integer msg_count = cr.getInt(cr
							.getColumnIndex("MSG_COUNT"));
					String msg_content = cr.getString(cr
							.getColumnIndex("MSG_CONTENT"));
					String msg_portrait = cr.getString(cr
							.getColumnIndex("MSG_PORTRAIT"));
					String date = cr.getString(cr.getColumnIndex("DATE"));
					Integer is_new_not_message = cr.getInt(cr
							.getColumnIndex("IS_NEW_NOT_MESSAGE"));
					Integer groupType = cr.getInt(cr
							.getColumnIndex("GROUPTYPE"));
					MessagelistInfo info = new MessagelistInfo(Id, userId,
							msg_Id, sava_contacts, msg_key, msg_type,
							msg_name, msg_count, msg_content, msg_portrait,
							date, is_new_not_message, groupType);
					count += msg_count;
					// Sets CHATFIRSTINTO once a row's key equals AceUtil.createMsgKey(4, 0). This
					// method never clears it.
					if (msg_key.equals(AceUtil.createMsgKey(4, 0))) {
						PreferenceSetting.setBooleanValues(context,
								AceApplication.userID
										+ PreferenceSetting.CHATFIRSTINTO, true);
					}

					listinfo.add(info);
				}
			} catch (Exception e) {

			} finally {
				cr.close();
			}
			// Sits after the finally block, so a partial count is still saved when reading stopped
			// on an exception.
			PreferenceSetting.setIntValues(context,
					PreferenceSetting.CHATEVENTGROUPCOUNT, count);
		} else {
			listinfo = null;
		}
		return listinfo;
	}

	/**
	 * @param msgKey
	 * @return
	 */
	private int getMsgCount(SQLiteDatabase db, String msgKey) {
		// Returns the MSG_COUNT stored for this key and account in the table the flag selects, or
		// 0 when there is no row. If several rows match, the last one read wins. The save methods
		// call it to add new unread messages to the old count.
		int count = 0;
		String table = PreferenceSetting.getBooleanValues(context, AceApplication.userID
				+ PreferenceSetting.UPDATEMSG) ? msginfoListName + AceApplication.userID : "msg_list_info";
		String sql = "SELECT MSG_COUNT FROM " + table
				+ " where MSG_KEY = ? and USER_ID = ?";

		Cursor cr = db.rawQuery(sql, new String[] {
				msgKey, AceApplication.userID + "" });

		try {
			while (cr.moveToNext()) {
				count = cr.getInt(cr.getColumnIndex("MSG_COUNT"));
			}

		} catch (Exception e) {
		} finally {
			cr.close();
		}
		return count;

	}

	/**
	 * 保存消息列表
	 * 
	 * @param list
	 */
	public void saveMsgList(List<MessagelistInfo> list) {

		// A null or empty list does nothing. Every row goes to the one table chosen by the account
		// flag.
		if (mMsgListDao != null && list != null && list.size() > 0) {

			String tableName;
			if (PreferenceSetting.getBooleanValues(context, AceApplication.userID
					+ PreferenceSetting.UPDATEMSG)) {
				tableName = msginfoListName + AceApplication.userID;
			} else {
				tableName = "msg_list_info";
			}
			SQLiteDatabase db = mMsgListDao.getDatabase();
			// One transaction covers all rows. The method has no catch, so any exception skips
			// setTransactionSuccessful, rolls back every row and propagates to the caller.
			db.beginTransaction();
			try {
			for (int i = 0; i < list.size(); i++) {
				MessagelistInfo msgInfo = list.get(i);
				// Nulls become 0 or the text "null", and for group rows the member avatars are
				// joined into the portrait, both before any value is bound.
				isMsgListisEmptyProperty(msgInfo);
				setSavaGroupAvatar(msgInfo);

				// 获取消息总量
				int count = getMsgCount(db, msgInfo.getMsg_key());
				msgInfo.setMsg_count(count + msgInfo.getMsg_count());
				// Delete-then-insert keeps one row per key and account; the replacement gets a new
				// _id. UNIID is not in the insert list, so a row rewritten here loses any UNIID it
				// had.
				db.delete(tableName, " MSG_KEY = ? and USER_ID = ? ",
						new String[] { msgInfo.getMsg_key(),
								AceApplication.userID + "" });
				db.execSQL(
						"insert into "
								+ tableName
								+ "(USER_ID,MSG_ID,SAVA_CONTACTS,MSG_KEY,MSG_TYPE,MSG_NAME,MSG_COUNT,MSG_CONTENT,MSG_PORTRAIT,IS_NEW_NOT_MESSAGE,DATE,GROUPTYPE) values (?,?,?,?,?,?,?,?,?,?,?,?)",
						new Object[] { msgInfo.getUserId(),
								msgInfo.getMsg_id(),
								msgInfo.getSava_contacts(),
								msgInfo.getMsg_key(), msgInfo.getMsg_type(),
								msgInfo.getMsg_name(), msgInfo.getMsg_count(),
								msgInfo.getMsg_content(),
								msgInfo.getMsg_portrait(),
								msgInfo.getIsNewNotMessage(),
								msgInfo.getDate(), msgInfo.getGrouptype() });
			}
			db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}

		}
	}

	/**
	 * 保存消息列表
	 * 
	 * @param msgInfo
	 */
	public void savaMsgListInfo(MessagelistInfo msgInfo) {
		// Single-row version of saveMsgList without a transaction. Every exception, including a
		// missing table, is discarded, so the caller cannot tell whether the row was saved.
		try {

			if (mMsgListDao != null) {
				String tableName;
				if (PreferenceSetting.getBooleanValues(context, AceApplication.userID
						+ PreferenceSetting.UPDATEMSG)) {
					tableName = msginfoListName + AceApplication.userID;
				} else {
					tableName = "msg_list_info";
				}
				Log.e("DBUTIL", tableName);
				isMsgListisEmptyProperty(msgInfo);
				setSavaGroupAvatar(msgInfo);
				SQLiteDatabase db = mMsgListDao.getDatabase();

				// 获取未读消息总量
				int count = getMsgCount(db, msgInfo.getMsg_key());
				msgInfo.setMsg_count(count + msgInfo.getMsg_count());
				db.delete(tableName, " MSG_KEY = ? and USER_ID = ? ",
						new String[] { msgInfo.getMsg_key(),
								AceApplication.userID + "" });
				db.execSQL(
						"insert into "
								+ tableName
								+ "(USER_ID,MSG_ID,SAVA_CONTACTS,MSG_KEY,MSG_TYPE,MSG_NAME,MSG_COUNT,MSG_CONTENT,MSG_PORTRAIT,IS_NEW_NOT_MESSAGE,DATE,GROUPTYPE) values (?,?,?,?,?,?,?,?,?,?,?,?)",
						new Object[] { msgInfo.getUserId(),
								msgInfo.getMsg_id(),
								msgInfo.getSava_contacts(),
								msgInfo.getMsg_key(), msgInfo.getMsg_type(),
								msgInfo.getMsg_name(), msgInfo.getMsg_count(),
								msgInfo.getMsg_content(),
								msgInfo.getMsg_portrait(),
								msgInfo.getIsNewNotMessage(),
								msgInfo.getDate(), msgInfo.getGrouptype() });
			}
		} catch (Exception e) {

		}
	}

	@SuppressWarnings("unused")
	private void updateMessageInfo(MessagelistInfo msgInfo, SQLiteDatabase db,
			String tableName) {
		ContentValues values = new ContentValues();
		values.put("MSG_ID", msgInfo.getMsg_id());
		values.put("SAVA_CONTACTS", msgInfo.getSava_contacts());
		values.put("MSG_KEY", msgInfo.getMsg_key());
		values.put("MSG_TYPE", msgInfo.getMsg_type());
		values.put("MSG_NAME", msgInfo.getMsg_name());
		values.put("MSG_COUNT", msgInfo.getMsg_count());
		values.put("MSG_CONTENT", msgInfo.getMsg_content());
		values.put("MSG_PORTRAIT", msgInfo.getMsg_portrait());
		values.put("IS_NEW_NOT_MESSAGE", msgInfo.getIsNewNotMessage());
		values.put("DATE", msgInfo.getDate());
		values.put("GROUPTYPE", msgInfo.getGrouptype());
		values.put("UNIID", msgInfo.getUniId());
		db.update(tableName,// 修改的表名
				values,// 修改的内容
				"MSG_KEY = ?",// 修改条件
				new String[] { msgInfo.getMsg_key() });
	}

	/**
	 * @param msgInfo
	 */
	public void setSavaGroupAvatar(MessagelistInfo msgInfo) {
		// Only group conversations (msg_type 2) with at least one member avatar are changed. Their
		// avatars are joined with commas into the portrait, so [a, b, c] becomes "a,b,c" once the
		// trailing comma is removed. getCusor and getSiginMsgListInfo split this string back into
		// a list.
		if (msgInfo.getMsg_type() == 2
				&& msgInfo.getGroupMeberAvar() != null
				&& msgInfo.getGroupMeberAvar().size() > 0) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < (msgInfo.getGroupMeberAvar().size()); i++) {
				sb.append(msgInfo.getGroupMeberAvar().get(i)).append(",");
			}
			sb.deleteCharAt(sb.length() - 1);
			msgInfo.setMsg_portrait(sb.toString());
		}
	}

	/**
	 * 保存消息列表
	 * 
	 * @param msgInfo
	 */
	public void savaMsgInfo(MessagelistInfo msgInfo) {
		// Same replace-by-key as savaMsgListInfo, but MSG_COUNT is stored exactly as given instead
		// of being added to the old count, so passing 0 clears the unread count.
		try {
			if (mMsgListDao != null) {
				String tableName;
				if (PreferenceSetting.getBooleanValues(context, AceApplication.userID
						+ PreferenceSetting.UPDATEMSG)) {
					tableName = msginfoListName + AceApplication.userID;
				} else {
					tableName = "msg_list_info";
				}
				System.out.println("保存的表名：" + tableName);
				isMsgListisEmptyProperty(msgInfo);
				setSavaGroupAvatar(msgInfo);
				SQLiteDatabase db = mMsgListDao.getDatabase();

				db.delete(tableName, " MSG_KEY = ? and USER_ID = ? ",
						new String[] { msgInfo.getMsg_key(),
								AceApplication.userID + "" });
				db.execSQL(
						"insert into "
								+ tableName
								+ "(USER_ID,MSG_ID,SAVA_CONTACTS,MSG_KEY,MSG_TYPE,MSG_NAME,MSG_COUNT,MSG_CONTENT,MSG_PORTRAIT,IS_NEW_NOT_MESSAGE,DATE,GROUPTYPE) values (?,?,?,?,?,?,?,?,?,?,?,?)",
						new Object[] { msgInfo.getUserId(),
								msgInfo.getMsg_id(),
								msgInfo.getSava_contacts(),
								msgInfo.getMsg_key(), msgInfo.getMsg_type(),
								msgInfo.getMsg_name(), msgInfo.getMsg_count(),
								msgInfo.getMsg_content(),
								msgInfo.getMsg_portrait(),
								msgInfo.getIsNewNotMessage(),
								msgInfo.getDate(), msgInfo.getGrouptype() });
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 获取单条消息列表信息
	 * 
	 * @param msgKey
	 * @return
	 */
	public MessagelistInfo getSiginMsgListInfo(String msgKey) {

		// Returns one conversation row by key, or null. It first calls isExistOrCreate so the flag
		// is current. The query is not filtered by USER_ID, and with several matches the last row
		// read wins. No joins are made, so names come from the stored row.
		MessagelistInfo info = null;
		if (mMsgListDao != null) {
			isExistOrCreate(mMsgListDao.getDatabase());
			String tableName;
			if (PreferenceSetting.getBooleanValues(context, AceApplication.userID
					+ PreferenceSetting.UPDATEMSG)) {
				tableName = msginfoListName + AceApplication.userID;
			} else {
				tableName = "msg_list_info";
			}
			SQLiteDatabase db = mMsgListDao.getDatabase();
			Cursor cr = db.rawQuery("select * from " + tableName
					+ " where MSG_KEY = ?", new String[] { msgKey });
			try {
				while (cr.moveToNext()) {
					Long Id = cr.getLong(cr.getColumnIndex("_id"));
					Integer userId = cr.getInt(cr.getColumnIndex("USER_ID"));
					Integer msg_Id = cr.getInt(cr.getColumnIndex("MSG_ID"));
					Integer sava_contacts = cr.getInt(cr
							.getColumnIndex("SAVA_CONTACTS"));
					String msg_key = cr.getString(cr.getColumnIndex("MSG_KEY"));
					Integer msg_type = cr.getInt(cr.getColumnIndex("MSG_TYPE"));
					String msg_name = cr.getString(cr
							.getColumnIndex("MSG_NAME"));
					Integer msg_count = cr.getInt(cr
							.getColumnIndex("MSG_COUNT"));
					String msg_content = cr.getString(cr
							.getColumnIndex("MSG_CONTENT"));
					String msg_portrait = cr.getString(cr
							.getColumnIndex("MSG_PORTRAIT"));
					String date = cr.getString(cr.getColumnIndex("DATE"));
					Integer is_new_not_message = cr.getInt(cr
							.getColumnIndex("IS_NEW_NOT_MESSAGE"));
					Integer groupType = cr.getInt(cr
							.getColumnIndex("GROUPTYPE"));
					info = new MessagelistInfo(Id, userId, msg_Id,
							sava_contacts, msg_key, msg_type, msg_name,
							msg_count, msg_content, msg_portrait, date,
							is_new_not_message, groupType);

					// For group rows the portrait is split back into the member list, and a
					// portrait without commas gives a one-element list. A null portrait throws
					// inside the try; the info built just before is then returned without a list.
					if (msg_type == 2) {
						String[] msg_pro = msg_portrait.split(",");
						if (msg_pro != null && msg_pro.length > 0) {
							List<String> lists = new ArrayList<String>();
							for (int j = 0; j < msg_pro.length; j++) {
								lists.add(msg_pro[j]);
							}
							info.setGroupMeberAvar(lists);
						}
					}
				}
			} catch (Exception e) {

			} finally {
				cr.close();
			}

		}
		return info;
	}

	/**
	 * 修改消息列表
	 * 
	 * @param msgInfo
	 */
	public void upDateMsgListInfo(MessagelistInfo msgInfo) {
		// Updates by MSG_ID alone, so every row in the table with that MSG_ID, whatever its key or
		// account, gets these values. UNIID is not written.
		if (mMsgListDao != null) {
			isMsgListisEmptyProperty(msgInfo);
			String tableName;
			if (PreferenceSetting.getBooleanValues(context, AceApplication.userID
					+ PreferenceSetting.UPDATEMSG)) {
				tableName = msginfoListName + AceApplication.userID;
			} else {
				tableName = "msg_list_info";
			}
			System.out.println("修改的表名：" + tableName);
			SQLiteDatabase db = mMsgListDao.getDatabase();

			ContentValues values = new ContentValues();
			values.put("MSG_ID", msgInfo.getMsg_id());
			values.put("SAVA_CONTACTS", msgInfo.getSava_contacts());
			values.put("MSG_KEY", msgInfo.getMsg_key());
			values.put("MSG_TYPE", msgInfo.getMsg_type());
			values.put("MSG_NAME", msgInfo.getMsg_name());
			values.put("MSG_COUNT", msgInfo.getMsg_count());
			values.put("MSG_CONTENT", msgInfo.getMsg_content());
			values.put("MSG_PORTRAIT", msgInfo.getMsg_portrait());
			values.put("IS_NEW_NOT_MESSAGE", msgInfo.getIsNewNotMessage());
			values.put("DATE", msgInfo.getDate());
			values.put("GROUPTYPE", msgInfo.getGrouptype());
			db.update(tableName,// 修改的表名
					values,// 修改的内容
					"MSG_ID = ?",// 修改条件
					new String[] { msgInfo.getMsg_id() + "" });
		}
	}

	/**
	 * @param msgkey
	 * @param content
	 */
	public void upDateMsgListInfoContent(String msgkey, String content) {
		// Always writes the per-account table, whatever the UPDATEMSG flag says, and matches on
		// MSG_KEY only.
		if (mMsgListDao != null) {
			SQLiteDatabase db = mMsgListDao.getDatabase();

			ContentValues values = new ContentValues();
			values.put("MSG_CONTENT", content);
			String tableName = msginfoListName + AceApplication.userID;
			db.update(tableName, values, "MSG_KEY = ?",
					new String[] { msgkey });
		}
	}

	/**
	 * 修改消息名
	 * 
	 * @param msgId
	 *            消息id
	 * @param msgName
	 *            名字
	 */
	public void upDateMsgListInfoName(int msgId, String msgName) {
		// Renames by MSG_ID for the current account in the per-account table only. Rows in the
		// legacy table are not touched.
		if (mMsgListDao != null) {
			SQLiteDatabase db = mMsgListDao.getDatabase();

			ContentValues values = new ContentValues();
			values.put("MSG_NAME", msgName);
			String tableName = msginfoListName + AceApplication.userID;
			db.update(tableName,// 修改的表名
					values,// 修改的内容
					"MSG_ID = ? and USER_ID = ? ",// 修改条件
					new String[] { msgId + "", AceApplication.userID + "" });
		}
	}

	/**
	 * 删除消息
	 * 
	 * @param msgInfo
	 */
	public void deleteMsg(MessagelistInfo msgInfo) {
		// Removes every row with this key from the flag-selected table. The legacy table is not
		// filtered by USER_ID here, so matching rows of other accounts go too.
		if (mMsgListDao != null) {
			SQLiteDatabase db = mMsgListDao.getDatabase();
			String tableName;
			if (PreferenceSetting.getBooleanValues(context, AceApplication.userID
					+ PreferenceSetting.UPDATEMSG)) {
				tableName = msginfoListName + AceApplication.userID;
			} else {
				tableName = "msg_list_info";
			}
			System.out.println("删除的表名：" + tableName);
			db.execSQL("delete from " + tableName + " where MSG_KEY = ?",
					new Object[] { msgInfo.getMsg_key() });
		}
	}

	/**
	 * 判断自动生成的属性是否有空
	 * 
	 * @param entity
	 */

	public void isMsgListisEmptyProperty(MessagelistInfo entity) {

		// Fills each null field of the caller's object in place: numbers become 0, most strings
		// become the four-letter text "null", and UniId becomes "". Since "null" is stored as real
		// text, readers get "null" back, not SQL NULL. The id set to 0 is never written by the
		// inserts here, so _id still autoincrements.
		Long id = entity.getId();
		if (id == null) {
			entity.setId(0L);
		}
		Integer UserId = entity.getUserId();
		if (UserId == null) {
			entity.setUserId(0);
		}
		Integer msg_id = entity.getMsg_id();
		if (msg_id == null) {
			entity.setMsg_id(0);
		}
		Integer sava_contacts = entity.getSava_contacts();
		if (sava_contacts == null) {
			entity.setSava_contacts(0);
		}
		String msg_key = entity.getMsg_key();
		if (msg_key == null) {
			entity.setMsg_key("null");
		}
		Integer msg_type = entity.getMsg_type();
		if (msg_type == null) {
			entity.setMsg_type(0);
		}

		String msg_name = entity.getMsg_name();
		if (msg_name == null) {
			entity.setMsg_name("null");
		}
		Integer msg_count = entity.getMsg_count();
		if (msg_count == null) {
			entity.setMsg_count(0);
		}

		String msg_content = entity.getMsg_content();
		if (msg_content == null) {
			entity.setMsg_content("null");
		}
		String msg_portrait = entity.getMsg_portrait();
		if (msg_portrait == null) {
			entity.setMsg_portrait("null");
		}
		String date = entity.getDate();
		if (date == null) {
			entity.setDate("null");
		}
		Integer isNewNotMessage = entity.getIsNewNotMessage();
		if (isNewNotMessage == null) {
			entity.setIsNewNotMessage(0);
		}
		Integer grouptype = entity.getGrouptype();
		if (grouptype == null) {
			entity.setGrouptype(0);
		}
		String uniID = entity.getUniId();
		if (uniID == null) {
			entity.setUniId("");
		}

	}

	/**
	 * 删除表格
	 * 
	 * @param tableName
	 */
	public void dropTable(String tableName) {
		// Drops the named table. IF EXISTS makes a missing table harmless, and the name is placed
		// in the SQL unquoted.
		if (mMsgListDao != null) {
			SQLiteDatabase db = mMsgListDao.getDatabase();
			String sql = " DROP TABLE IF EXISTS " + tableName;
			db.execSQL(sql);
			System.out.println("删除的表名：" + tableName);
		}
	}

	/**
	 * 创建消息内容表
	 * 
	 * @param msg_key
	 */
	public void createMsgInfo(String msg_key) {
		// Creates the per-account message-content table if it is absent. The save methods call
		// this before every insert, so a caller does not need to create the table first.
		if (mMsgDao != null) {
			String id = "_id";
			SQLiteDatabase db = mMsgDao.getDatabase();
			String tableName = msgInfoTableName + AceApplication.userID;
			String sql = "create table if not exists "
					+ tableName
					+ " ("
					+ id
					+ " INTEGER PRIMARY KEY AUTOINCREMENT,MSG_KEY String ,USER_ID  INTEGER,BUILDING_ID INTEGER,BELONG_USER_ID INTEGER,CONTENT String,TYPE INTEGER,FILE_NAME String,DATE String,USER_NAME String,BUILDING_NAME String,UNIID TEXT,MSG_TYPE INTEGER,ISSUCCESS INTEGER,AVATAR String,MESSAGE_ID TEXT,IS_NEW_MESSAGE INTEGER ,FILEURL_SMALL TEXT,FILEURL_MEDIUM TEXT,GROUPTYPE INTEGER)";
			db.execSQL(sql);
			if (PreferenceSetting.getBooleanValues(context, "createMsgUnique" + AceApplication.userID)) {
				PreferenceSetting.setBooleanValues(context, "createMsgUnique" + AceApplication.userID, true);
				db.execSQL("create unique index " + tableName + "_ID ON "
						+ tableName + " ( MSG_KEY )");
			}
			
		}
	}

	/**
	 * 获取消息内容
	 * 
	 * @return
	 */
	public List<MsgContentInfo> getMsgSingleContentAll(String mapKey) {
		// Reads every content row for one conversation key. When the preference stored under the
		// key itself is true, it reads the per-account table joined by UNIID to the five profile
		// tables and tells getCursorMsg to keep the stored send status. The result is an empty
		// list when mMsgDao is missing. No ORDER BY is given, so rows come back in SQLite's scan
		// order.
		List<MsgContentInfo> lists = new ArrayList<MsgContentInfo>();
		if (mMsgDao != null) {
			SQLiteDatabase db = mMsgDao.getDatabase();
			Cursor cr = null;
			boolean getIsSuccess = false;
			boolean setIsSuccess = true;
			if (PreferenceSetting.getBooleanValues(context, mapKey)) {
				getIsSuccess = true;
				String tableName = msgInfoTableName + AceApplication.userID;
				String userTable = userTableName + AceApplication.userID;
				String eventTable = eventTableName + AceApplication.userID;
				String groupTable = groupTableName + AceApplication.userID;
				String spaceTable = spaceTableName + AceApplication.userID;
				String projectTable = projectTableName + AceApplication.userID;

				// LEFT JOIN keeps message rows that have no cached profile; their joined columns
				// read as null. getCursorMsg chooses which joined group of columns to use from the
				// row's TYPE.
				String sql = "SELECT t1.*, t_user.USERINFO_NAME,t_user.USERINFO_AVAR,t_user.USERINFO_INDUSTRY,t_user.USERINFO_COMPANY,t_event.EVENTINFO_NAME,t_event.EVENTINFO_POST,t_event.EVENTINFO_ADD,t_event.EVENTINFO_DATE,t_group.GROUPINFO_NAME,t_group.GROUPINFO_POST,t_group.DESCRIPTION,t_group.GROUP_TYPE,t_project.PROJECT_POST ,t_project.PROJECT_NAME,t_project.PROJECT_DESCRIP,t_project.PROJECT_PAYMENT,t_project.PROJECT_EARNPERCENT,t_project.PROJECT_FINISHPERCENT,t_project.PROJECT_REMAINDAY,t_space.SPACEINFO_POST,t_space.SPACEINFO_CONTENT"
						+ " FROM "
						+ tableName
						+ " t1  LEFT JOIN "
						+ userTable
						+ " t_user"
						+ " ON t1.UNIID = t_user.USERINFO_ID LEFT JOIN "
						+ eventTable
						+ " t_event"
						+ " ON t1.UNIID = t_event.EVENTINFO_ID LEFT JOIN "
						+ groupTable
						+ " t_group"
						+ " ON t1.UNIID = t_group.GROUPINFO_ID  LEFT JOIN "
						+ projectTable
						+ " t_project"
						+ " ON t1.UNIID = t_project.PROJECT_ID LEFT JOIN "
						+ spaceTable + " t_space"
						+ " ON t1.UNIID = t_space.SPACEINFO_ID "
						+ " where MSG_KEY = ? ";
				cr = db.rawQuery(sql, new String[] { mapKey });
				getIsSuccess = true;
				setIsSuccess = false;
			} else {
				String tableName = "tableName";
				cr = db.rawQuery("select * from " + tableName
						+ " where MSG_KEY = ? ", new String[] { mapKey });
			}
			lists = getCursorMsgInfo(lists, cr, getIsSuccess, setIsSuccess,
					false);
		}
		return lists;
	}

	/**
	 * @param lists
	 * @param cr
	 * @param getIsSuccess
	 * @param setIsSuccess
	 * @param isNewMsg
	 * @return
	 */
	public List<MsgContentInfo> getCursorMsgInfo(List<MsgContentInfo> lists,
			Cursor cr, boolean getIsSuccess, boolean setIsSuccess,
			boolean isNewMsg) {
		// Appends one MsgContentInfo per row to the given list and returns that same list. With
		// isNewMsg, only rows whose BELONG_USER_ID is the current account are kept. An exception
		// ends the loop early, and the cursor is always closed.
		MsgContentInfo info;
		try {
			while (cr.moveToNext()) {
				info = getCursorMsg(cr, getIsSuccess, setIsSuccess);
				boolean isAdd = true;
				if (isNewMsg) {
					if (info.getBelongUserId() != AceApplication.userID) {
						isAdd = false;
					}
				}
				if (isAdd) {
					lists.add(info);
				}
			}
		} catch (Exception e) {
		} finally {
			cr.close();
		}
		return lists;
	}

	/**
	 * @param cr
	 * @param getIsSuccess
	 * @param setIsSuccess
	 * @return
	 */
	private MsgContentInfo getCursorMsg(Cursor cr, boolean getIsSuccess,
			boolean setIsSuccess) {
		// Builds one MsgContentInfo from the cursor's current row. getIsSuccess marks a row from
		// the joined per-account query: the file URLs, stored ISSUCCESS, UNIID and joined columns
		// are then read. Otherwise the ids come from the EVENT_ID, GROUP_ID and PEOPLE_CARD_ID
		// columns. setIsSuccess makes the send status come from MESSAGE_ID instead of the stored
		// value.
		Long id = cr.getLong(cr.getColumnIndex("_id"));
		String msg_key = cr.getString(cr.getColumnIndex("MSG_KEY"));
		Integer userId = cr.getInt(cr.getColumnIndex("USER_ID"));
		Integer buildId = cr.getInt(cr.getColumnIndex("BUILDING_ID"));
		Integer belonguserId = cr.getInt(cr.getColumnIndex("BELONG_USER_ID"));
		String content = cr.getString(cr.getColumnIndex("CONTENT"));

		Integer type = cr.getInt(cr.getColumnIndex("TYPE"));

		Integer msg_type = cr.getInt(cr.getColumnIndex("MSG_TYPE"));
		String avatar = cr.getString(cr.getColumnIndex("AVATAR"));
		String messageId = cr.getString(cr.getColumnIndex("MESSAGE_ID"));
		Integer isNewMessage = cr.getInt(cr.getColumnIndex("IS_NEW_MESSAGE"));
		Integer groupType = cr.getInt(cr.getColumnIndex("GROUPTYPE"));

		String fileName = cr.getString(cr.getColumnIndex("FILE_NAME"));
		String date = cr.getString(cr.getColumnIndex("DATE"));
		String userName = cr.getString(cr.getColumnIndex("USER_NAME"));
		String buildingName = cr.getString(cr.getColumnIndex("BUILDING_NAME"));

		String project_name = null;
		String projectPhoto = null;
		String projectDesc = null;
		String earnPercent = null;
		int remainDay = 0;

		Integer isSucces = 0;
		String uniId = "";

		String peopleCardName = null;
		String peopleAvatar = null;
		String peopleCardCompany = null;
		Integer industryCatalogId = 0;
		String eventPost = null;
		String eventName = null;
		String eventAdress = null;
		String eventDate = null;

		String description = null;

		String fileUrl_small = null;
		String fileUrl_meduim = null;
		// Cached user-profile fields are read for every joined row. TYPE then picks a second
		// source: 9 is a space post, 10 a group, 13 a project, and any other type an event.
		if (getIsSuccess) {
			fileUrl_small = cr.getString(cr.getColumnIndex("FILEURL_SMALL"));
			fileUrl_meduim = cr.getString(cr.getColumnIndex("FILEURL_MEDIUM"));
			isSucces = cr.getInt(cr.getColumnIndex("ISSUCCESS"));

			uniId = cr.getString(cr.getColumnIndex("UNIID"));

			// 名片
			peopleCardName = cr.getString(cr.getColumnIndex("USERINFO_NAME"));
			peopleAvatar = cr.getString(cr.getColumnIndex("USERINFO_AVAR"));
			peopleCardCompany = cr.getString(cr
					.getColumnIndex("USERINFO_COMPANY"));
			industryCatalogId = cr.getInt(cr.getColumnIndex("USERINFO_INDUSTRY"));

			if (type == 9) {
				// For a space post the joined text replaces the message's own CONTENT, and the
				// space image is carried in eventPost.
				eventPost = cr.getString(cr.getColumnIndex("SPACEINFO_POST"));
				content = cr.getString(cr.getColumnIndex("SPACEINFO_CONTENT"));
			} else if (type == 10) {
				// 群信息
				eventPost = cr.getString(cr.getColumnIndex("GROUPINFO_POST"));
				// For a group card, eventPost holds the group avatar, eventName holds the group
				// name, and the group's GROUP_TYPE replaces the stored GROUPTYPE.
				eventName = cr.getString(cr.getColumnIndex("GROUPINFO_NAME"));
				description = cr.getString(cr.getColumnIndex("DESCRIPTION"));
				groupType = cr.getInt(cr.getColumnIndex("GROUP_TYPE"));
			} else if (type==13) {
				// 项目信息
				project_name = cr.getString(cr
						.getColumnIndex("PROJECT_NAME"));
				projectPhoto = cr.getString(cr.getColumnIndex("PROJECT_POST"));
				projectDesc = cr.getString(cr.getColumnIndex("PROJECT_DESCRIP"));
				cr.getInt(cr.getColumnIndex("PROJECT_PAYMENT"));
				earnPercent = cr.getString(cr.getColumnIndex("PROJECT_EARNPERCENT"));
				cr.getString(cr.getColumnIndex("PROJECT_FINISHPERCENT"));
				remainDay = cr.getInt(cr.getColumnIndex("PROJECT_REMAINDAY"));
			} else {
				// 活动信息
				eventPost = cr.getString(cr.getColumnIndex("EVENTINFO_POST"));
				eventName = cr.getString(cr.getColumnIndex("EVENTINFO_NAME"));
				eventAdress = cr.getString(cr.getColumnIndex("EVENTINFO_ADD"));
				eventDate = cr.getString(cr.getColumnIndex("EVENTINFO_DATE"));
			}

		}

		if (!getIsSuccess) {
			// Each positive id overwrites the previous one, so the people card beats the group,
			// which beats the event. For example, EVENT_ID 5, GROUP_ID 9 and PEOPLE_CARD_ID 0 give
			// uniId "9"; if all three are 0, uniId stays "".
			Integer eventId = cr.getInt(cr.getColumnIndex("EVENT_ID"));
			if (eventId != null && eventId > 0) {
				uniId = eventId + "";
			}
			Integer groupId = cr.getInt(cr.getColumnIndex("GROUP_ID"));
			if (groupId != null && groupId > 0) {
				uniId = groupId + "";
			}

			Integer peopleCardId = cr.getInt(cr.getColumnIndex("PEOPLE_CARD_ID"));
			if (peopleCardId != null && peopleCardId > 0) {
				uniId = peopleCardId + "";
			}

		}

		// 如果FileName不为空并且小图，中图为空在显示 fileName;
		if (!AceUtil.judgeStr(fileName)) {
			if (AceUtil.judgeStr(fileUrl_meduim)
					&& AceUtil.judgeStr(fileUrl_small)) {
				fileUrl_meduim = fileName;
				fileUrl_small = fileName;
			}
		}

		// 如果是图片消息，显示后台返回的地址
		if (type.equals(1)) {
			if (AceUtil.judgeStr(uniId)) {
				uniId = fileUrl_small;
			}
		}

		if (setIsSuccess) {
			// Status derived from the server id: "0" or "1" means 1, anything else means 2. For
			// example, "abc123" gives 2.
			if (!messageId.equals("0") && !messageId.equals("1")) {
				isSucces = 2;
			} else {
				isSucces = 1;
			}
		}

		MsgContentInfo info = new MsgContentInfo(id, msg_key, userId, buildId,
				belonguserId, content, msg_type, fileName, date, userName,
				buildingName, msg_type, avatar, messageId, isNewMessage,
				fileUrl_small, fileUrl_meduim, isSucces, uniId);
		info.setType(type);
		info.setGrouptype(groupType);
		info.setPeopleAvatar(peopleAvatar);
		info.setPeopleCardDispCorU(peopleCardCompany);
		info.setIndustryCatalogId(industryCatalogId);
		info.setPeopleCardName(peopleCardName);
		info.setEventAdress(eventAdress);
		info.setEventName(eventName);
		info.setEventPost(eventPost);
		info.setEventDate(eventDate);
		info.setProjectAvar(projectPhoto);
		info.setProjectDescrip(projectDesc);
		info.setProjectName(project_name);
		info.setEarnPercent(earnPercent);
		info.setRemainDay(remainDay);

		// A group description that passes the judgeStr check overwrites the event address, so a
		// group card carries its description in the address field.
		if (!AceUtil.judgeStr(description)) {
			info.setEventAdress(description);
		}
		
		return info;
	}

	/**
	 * Instance fields written by getPageMsgSingleList on every call. They hold values only for the
	 * call in progress, and calls on the shared instance overwrite each other's values.
	 */
	private int startSearchIndext;
	private int pageNumber;

	public List<MsgContentInfo> getPageMsgSingleList(String mapKey,
			long msgAll, int page) {
		// Returns page 'page' (counted from 1) of a conversation, taken from the end of the table.
		// With msgAll 45, page 1 is offset 25 limit 20, page 2 is offset 5 limit 20, and page 3 is
		// offset 0 limit 5. Page 4 exceeds pageNumber 3 and returns an empty list, and page 0
		// offsets past the end and reads nothing.
		List<MsgContentInfo> list = new ArrayList<MsgContentInfo>();
		Cursor cr = null;
		if (mMsgDao != null) {
			// With 20 rows or fewer, paging is skipped and the whole conversation is returned.
			if (msgAll > 20) { // 判断数据的条数是否超过20条
				// 根据数据条数和每一条显示的条数进行分页
				if (msgAll % pageInNum == 0) {
					pageNumber = (int) (msgAll / pageInNum);
				} else {
					pageNumber = (int) (msgAll / pageInNum) + 1;
				}
				if (page <= pageNumber) { // 判断查询的页数是否是小于分页的页数
					int num = page * 20;

					int number = (int) (msgAll - num);

					int pagenum;
					// A non-negative remainder means a full page fits before this offset. A
					// negative one means this is the oldest, partial page, so reading starts at
					// row 0 and takes msgAll mod 20 rows.
					if (number >= 0) { // 每次显示的条数是不是都是20条
						startSearchIndext = number;
						pagenum = pageInNum;
					} else { // 每次显示的条数不是都是20条,剩余的数小于20条 ，从第一条开始显示
						startSearchIndext = 0;
						pagenum = (int) msgAll % pageInNum;
					}
					boolean getIsSuccess = false;
					boolean setIsSuccess = true;
					SQLiteDatabase db = mMsgDao.getDatabase();
					if (PreferenceSetting.getBooleanValues(context, mapKey)) {
						getIsSuccess = true;
						String tableName = msgInfoTableName + AceApplication.userID;
						String userTable = userTableName + AceApplication.userID;
						String eventTable = eventTableName + AceApplication.userID;
						String groupTable = groupTableName + AceApplication.userID;
						String spaceTable = spaceTableName + AceApplication.userID;
						String projectTable = projectTableName + AceApplication.userID;

						String sql = "SELECT t1.*, t_user.USERINFO_NAME,t_user.USERINFO_AVAR,t_user.USERINFO_INDUSTRY,t_user.USERINFO_COMPANY,t_event.EVENTINFO_NAME,t_event.EVENTINFO_POST,t_event.EVENTINFO_ADD,t_event.EVENTINFO_DATE,t_group.GROUPINFO_NAME,t_group.GROUPINFO_POST,t_group.DESCRIPTION,t_group.GROUP_TYPE,t_project.PROJECT_POST ,t_project.PROJECT_NAME,t_project.PROJECT_DESCRIP,t_project.PROJECT_PAYMENT,t_project.PROJECT_EARNPERCENT,t_project.PROJECT_FINISHPERCENT,t_project.PROJECT_REMAINDAY,t_space.SPACEINFO_POST,t_space.SPACEINFO_CONTENT"
								+ " FROM "
								+ tableName
								+ " t1  LEFT JOIN "
								+ userTable
								+ " t_user"
								+ " ON t1.UNIID = t_user.USERINFO_ID LEFT JOIN "
								+ eventTable
								+ " t_event"
								+ " ON t1.UNIID = t_event.EVENTINFO_ID LEFT JOIN "
								+ groupTable
								+ " t_group"
								+ " ON t1.UNIID = t_group.GROUPINFO_ID  LEFT JOIN "
								+ projectTable
								+ " t_project"
								+ " ON t1.UNIID = t_project.PROJECT_ID LEFT JOIN "
								+ spaceTable
								+ " t_space"
								+ " ON t1.UNIID = t_space.SPACEINFO_ID "
								+ " where MSG_KEY = ? limit ?,?";
						cr = db.rawQuery(sql, new String[] { mapKey,
								String.valueOf(startSearchIndext),
								String.valueOf(pagenum) });
						getIsSuccess = true;
						setIsSuccess = false;
					} else {
						String tableName = "tableName";
						cr = db.rawQuery("select * from " + tableName
								+ " where MSG_KEY = ? LIMIT " + pagenum
								+ " offset " + startSearchIndext,
								new String[] { mapKey });
					}

					list = getCursorMsgInfo(list, cr, getIsSuccess,
							setIsSuccess, false);
				}
			} else {
				// Delegates to the full read, which reads the key's flag and tables the same way.
				list = getMsgSingleContentAll(mapKey);
			}
		} else {
			// null here when mMsgDao is missing, unlike getMsgSingleContentAll, which returns an
			// empty list.
			list = null;
		}
		return list;
	}

	/**
	 * Read offset for getNewMsgList. It is static, so every DBUtil instance and every chat share
	 * it. This class only ever increases it, by the number of rows each call reads. Nothing here
	 * sets it back to 0.
	 */
	public static long newMsgStartIndex = 0;

	/**
	 * Reads up to 20 rows of a conversation starting at newMsgStartIndex and keeps those belonging
	 * to the current account. The offset advances by the number of rows read, not kept: offset 40
	 * with 7 rows read and 5 kept returns 5 rows and moves the offset to 47. The result is null
	 * when the key's flag is false. mMsgDao is used without a null check, so the DAOs must already
	 * be loaded.
	 */
	public List<MsgContentInfo> getNewMsgList(String mapKey) {
		List<MsgContentInfo> lists = new ArrayList<MsgContentInfo>();
		SQLiteDatabase db = mMsgDao.getDatabase();
		if (PreferenceSetting.getBooleanValues(context, mapKey)) {
			boolean getIsSuccess = true;
			String tableName = msgInfoTableName + AceApplication.userID;
			String userTable = userTableName + AceApplication.userID;
			String eventTable = eventTableName + AceApplication.userID;
			String groupTable = groupTableName + AceApplication.userID;
			String spaceTable = spaceTableName + AceApplication.userID;
			String projectTable = projectTableName + AceApplication.userID;
			String sql = "SELECT t1.*, t_user.USERINFO_NAME,t_user.USERINFO_AVAR,t_user.USERINFO_INDUSTRY,t_user.USERINFO_COMPANY,t_event.EVENTINFO_NAME,t_event.EVENTINFO_POST,t_event.EVENTINFO_ADD,t_event.EVENTINFO_DATE,t_group.GROUPINFO_NAME,t_group.GROUPINFO_POST,t_group.DESCRIPTION,t_group.GROUP_TYPE,t_project.PROJECT_POST ,t_project.PROJECT_NAME,t_project.PROJECT_DESCRIP,t_project.PROJECT_PAYMENT,t_project.PROJECT_EARNPERCENT,t_project.PROJECT_FINISHPERCENT,t_project.PROJECT_REMAINDAY,t_space.SPACEINFO_POST,t_space.SPACEINFO_CONTENT"
					+ " FROM "
					+ tableName
					+ " t1  LEFT JOIN "
					+ userTable
					+ " t_user"
					+ " ON t1.UNIID = t_user.USERINFO_ID  LEFT JOIN "
					+ eventTable
					+ " t_event"
					+ " ON t1.UNIID = t_event.EVENTINFO_ID LEFT JOIN "
					+ groupTable
					+ " t_group"
					+ " ON t1.UNIID = t_group.GROUPINFO_ID  LEFT JOIN "
					+ projectTable
					+ " t_project"
					+ " ON t1.UNIID = t_project.PROJECT_ID LEFT JOIN "
					+ spaceTable
					+ " t_space"
					+ " ON t1.UNIID = t_space.SPACEINFO_ID "
					+ " where MSG_KEY = ? LIMIT 20 offset " + newMsgStartIndex;
			Cursor cr = db.rawQuery(sql, new String[] { mapKey });
			// The count is taken now because getCursorMsgInfo closes the cursor.
			int readCount = cr.getCount();
			System.out.println("查询新消息的表名：" + tableName);
			// setIsSuccess false keeps the stored ISSUCCESS, and isNewMsg true filters out other
			// accounts' rows.
			lists = getCursorMsgInfo(lists, cr, getIsSuccess, false, true);
			newMsgStartIndex += readCount;
		} else {
			lists = null;
		}
		return lists;
	}

	/**
	 * 聊天内容保存
	 * 
	 * @param list
	 */
	public void saveMsgContent(List<MsgContentInfo> list) {
		// A null or empty list does nothing. The table is created from the first row, and each row
		// then picks its target by the preference stored under its own key. All rows share one
		// transaction.
		if (mMsgDao != null && list != null && list.size() > 0) {
			MsgContentInfo inmail;
			createMsgInfo(list.get(0).getMsg_key());
			String tableName;
			String s = msgInfoTableName + AceApplication.userID;
			SQLiteDatabase db = mMsgDao.getDatabase();
			db.beginTransaction();
			try {
			for (int i = 0; i < list.size(); i++) {
				inmail = list.get(i);
				// Normalizes nulls first, so a missing messageId is stored as "0" and text fields
				// as "null".
				isEmptyProperty(inmail);
				if (PreferenceSetting.getBooleanValues(context, inmail.getMsg_key())) {
					tableName = msgInfoTableName + AceApplication.userID;
					ContentValues values = new ContentValues();
					values.put("MSG_KEY", inmail.getMsg_key());
					values.put("USER_ID", inmail.getUserId());
					values.put("BELONG_USER_ID", inmail.getBelongUserId());
					values.put("USER_NAME", inmail.getUserName());
					values.put("TYPE", inmail.getType());
					values.put("MSG_TYPE", inmail.getMsgType());
					values.put("MESSAGE_ID", inmail.getMessageId() + "");
					values.put("AVATAR", inmail.getAvatar());
					values.put("FILE_NAME", inmail.getFileName());
					values.put("CONTENT", inmail.getContent());
					values.put("DATE", inmail.getDate());

					values.put("BUILDING_ID", inmail.getBuildingId());
					values.put("BUILDING_NAME", inmail.getBuildingName());

					values.put("ISSUCCESS", inmail.getIsSuccess());
					values.put("IS_NEW_MESSAGE", inmail.getIsNewMessage());
					values.put("GROUPTYPE", inmail.getGrouptype());
					values.put("FILEURL_SMALL", inmail.getFileUrl_small());
					values.put("FILEURL_MEDIUM", inmail.getFileUrl_medium());
					values.put("UNIID", inmail.getUniId());
					// SQLiteDatabase.insert reports failure by returning -1 instead of throwing,
					// so a rejected row does not roll back the others.
					db.insert(tableName, null, values);
				} else {
					tableName = "tableName";
					db.execSQL(
							"insert into "
									+ tableName
									+ "(MSG_KEY,USER_ID,GROUP_ID,BELONG_USER_ID,USER_NAME,TYPE,PEOPLE_CARD_ID,PEOPLE_CARD_NAME,PEOPLE_AVATAR,MSG_TYPE,MESSAGE_ID,AVATAR,FILE_NAME,CONTENT,DATE,BUILDING_ID,EVENT_ID,BUILDING_NAME,GROUP_NAME,EVENT_NAME,INDUSTRY_CATALOG_ID,UNREAD_MESSAGE,IS_NEW_MESSAGE,GROUP_CREATE_ID,GROUPTYPE,PEOPLE_CARD_COMPANY,EVENT_ADRESS,PEOPLE_CARD_INDUSTRY)values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
							new Object[] { inmail.getMsg_key(),
									inmail.getUserId(), inmail.getGroupId(),
									inmail.getBelongUserId(),
									inmail.getUserName(), inmail.getType(),
									inmail.getPeopleCardId(),
									inmail.getPeopleCardName(),
									inmail.getPeopleAvatar(),
									inmail.getMsgType(),
									inmail.getMessageId() + "",
									inmail.getAvatar(), inmail.getFileName(),
									inmail.getContent(), inmail.getDate(),
									inmail.getBuildingId(), inmail.getEventId(),
									inmail.getBuildingName(),
									inmail.getGroupName(),
									inmail.getEventName(),
									inmail.getIndustryCatalogId(),
									inmail.getUnreadMessage(),
									inmail.getIsNewMessage(),
									inmail.getGroupCreateId(),
									inmail.getGrouptype(),
									inmail.getPeopleCardDispCorU(),
									inmail.getEventAdress(),
									inmail.getPeopleCardIndustry() });
				}
			}
			db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * 保存单条消息
	 * 
	 * @param inmail
	 * @param type
	 */
	public void savaSingleMsgContent(MsgContentInfo inmail, int type) {
		// Inserts one message after creating the per-account table and normalizing nulls. The
		// key's preference decides the target table, as in saveMsgContent, but no transaction is
		// used.
		if (mMsgDao != null && inmail != null) {
			createMsgInfo(inmail.getMsg_key());
			isEmptyProperty(inmail);
			SQLiteDatabase db = mMsgDao.getDatabase();
			if (PreferenceSetting.getBooleanValues(context, inmail.getMsg_key())) {
				String tableName = msgInfoTableName;
				ContentValues values = new ContentValues();
				values.put("MSG_KEY", inmail.getMsg_key());
				values.put("USER_ID", inmail.getUserId());
				values.put("BELONG_USER_ID", inmail.getBelongUserId());
				values.put("USER_NAME", inmail.getUserName());
				values.put("TYPE", inmail.getType());
				values.put("MSG_TYPE", inmail.getMsgType());
				values.put("MESSAGE_ID", inmail.getMessageId() + "");
				values.put("AVATAR", inmail.getAvatar());
				values.put("FILE_NAME", inmail.getFileName());
				values.put("CONTENT", inmail.getContent());
				values.put("DATE", inmail.getDate());

				values.put("BUILDING_ID",  inmail.getBuildingId());
				values.put("BUILDING_NAME", inmail.getBuildingName());

				values.put("ISSUCCESS", inmail.getIsSuccess());
				values.put("IS_NEW_MESSAGE", inmail.getIsNewMessage());
				values.put("GROUPTYPE", inmail.getGrouptype());
				values.put("FILEURL_SMALL", inmail.getFileUrl_small());
				values.put("FILEURL_MEDIUM", inmail.getFileUrl_medium());
				values.put("UNIID", inmail.getUniId());
				tableName = msgInfoTableName + AceApplication.userID;
				db.insert(tableName, null, values);
			} else {
				String tableName = "tableName";
				db.execSQL(
						"insert into "
								+ tableName
								+ "(MSG_KEY,USER_ID,GROUP_ID,BELONG_USER_ID,USER_NAME,TYPE,PEOPLE_CARD_ID,PEOPLE_CARD_NAME,PEOPLE_AVATAR,MSG_TYPE,MESSAGE_ID,AVATAR,FILE_NAME,CONTENT,DATE,BUILDING_ID,EVENT_ID,BUILDING_NAME,GROUP_NAME,EVENT_NAME,INDUSTRY_CATALOG_ID,UNREAD_MESSAGE,IS_NEW_MESSAGE,GROUP_CREATE_ID,GROUPTYPE,PEOPLE_CARD_COMPANY,EVENT_ADRESS,PEOPLE_CARD_INDUSTRY)values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new Object[] { inmail.getMsg_key(),
								inmail.getUserId(), inmail.getGroupId(),
								inmail.getBelongUserId(), inmail.getUserName(),
								inmail.getType(), inmail.getPeopleCardId(),
								inmail.getPeopleCardName(),
								inmail.getPeopleAvatar(), inmail.getMsgType(),
								inmail.getMessageId() + "", inmail.getAvatar(),
								inmail.getFileName(), inmail.getContent(),
								inmail.getDate(), inmail.getBuildingId(),
								inmail.getEventId(), inmail.getBuildingName(),
								inmail.getGroupName(), inmail.getEventName(),
								inmail.getIndustryCatalogId(),
								inmail.getUnreadMessage(),
								inmail.getIsNewMessage(),
								inmail.getGroupCreateId(), inmail.getGrouptype(),
								inmail.getPeopleCardDispCorU(),
								inmail.getEventAdress(),
								inmail.getPeopleCardIndustry() });
			}

		}
	}

	/**
	 * 查询是否有此条消息
	 * 
	 * @param msgId
	 * @param msgKey
	 * @return
	 */
	public MsgContentInfo getOneMsgInfo(String msgId, String msgKey) {
		// Finds one message by conversation key and server id in the per-account table, ignoring
		// the key's flag. It returns null when the key fails the judgeStr check, when the DAO is
		// missing, when no row matches, or on any exception. Joined profile fields are not read
		// here.
		if (mMsgDao != null && !AceUtil.judgeStr(msgKey)) {
			String tableName = msgInfoTableName + AceApplication.userID;
			SQLiteDatabase db = mMsgDao.getDatabase();
			String sql = "select * from " + tableName
					+ " where MSG_KEY = ? AND MESSAGE_ID = ?";
			Cursor cr = db.rawQuery(sql, new String[] { msgKey, msgId });

			MsgContentInfo info = null;
			try {
				while (cr.moveToNext()) {
					Long id = cr.getLong(cr.getColumnIndex("_id"));
					String msg_key = cr.getString(cr.getColumnIndex("MSG_KEY"));
					Integer userId = cr.getInt(cr.getColumnIndex("USER_ID"));
					Integer buildId = cr
							.getInt(cr.getColumnIndex("BUILDING_ID"));
					Integer belonguserId = cr.getInt(cr
							.getColumnIndex("BELONG_USER_ID"));
					String content = cr.getString(cr.getColumnIndex("CONTENT"));
					Integer type = cr.getInt(cr.getColumnIndex("TYPE"));
					Integer msg_type = cr.getInt(cr.getColumnIndex("MSG_TYPE"));
					String avatar = cr.getString(cr.getColumnIndex("AVATAR"));
					String messageId = cr.getString(cr
							.getColumnIndex("MESSAGE_ID"));
					Integer isNewMessage = cr.getInt(cr
							.getColumnIndex("IS_NEW_MESSAGE"));
					Integer groupType = cr.getInt(cr
							.getColumnIndex("GROUPTYPE"));
					String fileName = cr.getString(cr.getColumnIndex("FILE_NAME"));
					String date = cr.getString(cr.getColumnIndex("DATE"));
					String userName = cr
							.getString(cr.getColumnIndex("USER_NAME"));
					String buildingName = cr.getString(cr
							.getColumnIndex("BUILDING_NAME"));
					String eventAdress = null;
					Integer isSucces = 0;

					String fileUrl_small = cr.getString(cr
							.getColumnIndex("FILEURL_SMALL"));
					String fileUrl_meduim = cr.getString(cr
							.getColumnIndex("FILEURL_MEDIUM"));
					isSucces = cr.getInt(cr.getColumnIndex("ISSUCCESS"));
					String uniId = cr.getString(cr.getColumnIndex("UNIID"));
					// 如果FileName不为空并且小图，中图为空在显示 fileName;
					if (!AceUtil.judgeStr(fileName)) {
						if (AceUtil.judgeStr(fileUrl_meduim)
								&& AceUtil.judgeStr(fileUrl_small)) {
							fileUrl_meduim = fileName;
							fileUrl_small = fileName;
						}
					}

					info = new MsgContentInfo(id, msg_key, userId, buildId,
							belonguserId, content, msg_type, fileName, date,
							userName, buildingName, msg_type, avatar,
							messageId, isNewMessage, fileUrl_small,
							fileUrl_meduim, isSucces, uniId);

					info.setType(type);
					info.setGrouptype(groupType);

					if (!AceUtil.judgeStr(eventAdress)) {
						info.setEventAdress(eventAdress);
					}
				}
			} catch (Exception e) {
				return null;
			} finally {
				cr.close();
			}

			return info;
		}
		return null;
	}

	/**
	 * 修改消息
	 * 
	 * @param info
	 * @param type
	 * @param fileName
	 */
	public void updateSingleMsgContent(MsgContentInfo info, int type,
			String fileName) {
		// Sets the server id and file name on the row matched by DATE and MSG_KEY, so DATE
		// identifies a message locally until it has a server id. For any type other than 1, the
		// passed fileName is replaced by the message's own. Because nulls are normalized first, a
		// missing id is written as "0".
		if (mMsgDao != null && info != null) {
			isEmptyProperty(info);
			if (type != 1) {
				fileName = info.getFileName();
			}
			SQLiteDatabase db = mMsgDao.getDatabase();
			String tableName;
			if (PreferenceSetting.getBooleanValues(context, info.getMsg_key())) {
				tableName = msgInfoTableName + AceApplication.userID;
			} else {
				tableName = "tableName";
			}

			System.out.println("修改消息的表名：" + tableName);

			// 修改MESSAGE_ID
			db.execSQL("update " + tableName
					+ " set "
					 + "MESSAGE_ID = ? , FILE_NAME = ?"
					+ " where DATE= ? and MSG_KEY = ?", new Object[] {
					info.getMessageId(), fileName,
					info.getDate(), info.getMsg_key() });
			
		}
	}

	/**
	 * 修改消息发送状态
	 * 
	 * @param messageId
	 * @param isSucess
	 */
	public void updateMsgIsSucess(String messageId, Integer isSucess) {
		// Sets ISSUCCESS on every row with this server id in the per-account table, in any
		// conversation. Exceptions are discarded.
		if (mMsgDao != null) {
			try {
			SQLiteDatabase db = mMsgDao.getDatabase();

			ContentValues values = new ContentValues();

			values.put("ISSUCCESS", isSucess);
			String tableName = msgInfoTableName + AceApplication.userID;
			db.update(tableName,// 修改的表名
					values,// 修改的内容
					" MESSAGE_ID = ? ",// 修改条件
					new String[] { messageId });
			} catch (Exception e) {
			}
		}

	}

	/**
	 * 修改多媒体消息
	 * 
	 * @param info
	 * 
	 * @param messageId
	 */
	public void updateMsgPhotoMsg(MsgContentInfo info, String messageId) {
		// Finds the row by key and its previous id, then writes the new id, the file URLs and the
		// status. UNIID is written only when it passes the judgeStr check, so an empty value never
		// erases a stored one.
		if (mMsgDao != null) {
			SQLiteDatabase db = mMsgDao.getDatabase();

			ContentValues values = new ContentValues();

			values.put("MESSAGE_ID", info.getMessageId() + "");
			values.put("FILE_NAME", info.getFileName());
			values.put("FILEURL_SMALL", info.getFileUrl_small());
			values.put("FILEURL_MEDIUM", info.getFileUrl_medium());
			values.put("ISSUCCESS", info.getIsSuccess());
			if (!AceUtil.judgeStr(info.getUniId())) {
				values.put("UNIID", info.getUniId());
			}

			String tableName = msgInfoTableName + AceApplication.userID;

			db.update(tableName,// 修改的表名
					values,// 修改的内容
					" MSG_KEY = ? AND MESSAGE_ID = ? ",// 修改条件
					new String[] { info.getMsg_key(), messageId });
		}
	}

	/**
	 * 修改MessageId
	 * 
	 * @param oldMessageId
	 * @param newMessageId
	 */
	public void updateMsgMessageId(String oldMessageId, String newMessageId) {
		// Replaces an id across all conversations in the per-account table. It has no effect when
		// no row has oldMessageId.
		if (mMsgDao != null) {
			SQLiteDatabase db = mMsgDao.getDatabase();
			String tableName = msgInfoTableName + AceApplication.userID;
			ContentValues values = new ContentValues();

			// 修改MESSAGE_ID
			values.put("MESSAGE_ID", newMessageId);
			db.update(tableName,// 修改的表名
					values,// 修改的内容
					" MESSAGE_ID = ? ",// 修改条件
					new String[] { oldMessageId });

		}
	}

	/**
	 * 查询是否发送成功
	 * 
	 * @param msgKey
	 * @param messageId
	 * @return
	 */
	public boolean setMsgIsSuccess(String msgKey, String messageId) {
		// Reads ISSUCCESS for this key and id; with several matching rows, the last one wins. Only
		// a stored 0 is changed to 1, through updateMsgIsSucess, and only then does it return
		// true. A missing row leaves -1 and returns false, as does any other status. The read goes
		// through mMsgListDao's database.
		boolean isTrue = false;
		if (mMsgListDao != null) {
			int isSuccess = -1;
			SQLiteDatabase db = mMsgListDao.getDatabase();
			String table = msgInfoTableName + AceApplication.userID;
			String sql = "SELECT ISSUCCESS FROM " + table
					+ " where MSG_KEY = ? and MESSAGE_ID = ?";
			Cursor cr = db.rawQuery(sql, new String[] { msgKey, messageId });

			try {
				while (cr.moveToNext()) {
					isSuccess = cr.getInt(cr.getColumnIndex("ISSUCCESS"));
				}
				if (isSuccess == 0) {
					// 修改成功
					updateMsgIsSucess(messageId, 1);
					isTrue = true;
				}
			} catch (Exception e) {
			} finally {
				cr.close();
			}
		}
		return isTrue;
	}

	/**
	 * @param info
	 */
	public void updateMsgPro(MsgContentInfo info) {
		// Updates the avatar on every message in the conversation that was sent by info's user.
		if (mMsgDao != null) {
			String table = msgInfoTableName + AceApplication.userID;
			SQLiteDatabase db = mMsgDao.getDatabase();
			ContentValues values = new ContentValues();
			values.put("AVATAR", info.getAvatar());
			db.update(table,// 修改的表名
					values,// 修改的内容
					"MSG_KEY = ? and USER_ID  = ?",// 修改条件
					new String[] { info.getMsg_key(), info.getUserId() + "" });
		}
	}

	/**
	 * 查询消息数据条数
	 * 
	 * @param mapKey
	 * @return
	 */
	public long getSingleMsgContentCount(String mapKey) {
		// Counts the rows for a key in the table chosen by the key's preference. It returns 0 when
		// the DAO is missing or the query fails.
		if (mMsgDao != null) {
			SQLiteDatabase db = mMsgDao.getDatabase();
			String tableName;

			if (PreferenceSetting.getBooleanValues(context, mapKey)) {
				tableName = msgInfoTableName + AceApplication.userID;
			} else {
				tableName = "tableName";
			}

			Cursor cr = db.rawQuery("select count(*) from " + tableName
					+ " where MSG_KEY = ? ", new String[] { mapKey });
			if (cr != null) {
				cr.moveToFirst();
				try {
					// count(*) always returns one row. The value is returned from inside try, and
					// finally still closes the cursor.
					return cr.getLong(0);
				} catch (Exception e) {
				} finally {
					cr.close();
				}
			}

		}
		return 0;
	}

	/**
	 * 删除一条聊天记录
	 * 
	 * @param Msg_key
	 */
	public void deleteSingleMsgConten(String Msg_key) {
		// Deletes the whole conversation history for the key. The key's preference chooses the
		// table.
		if (mMsgDao != null) {
			SQLiteDatabase db = mMsgDao.getDatabase();
			String tableName;
			if (PreferenceSetting.getBooleanValues(context, Msg_key)) {
				tableName = msgInfoTableName + AceApplication.userID;
				db.delete(tableName, " MSG_KEY = ? ", new String[] { Msg_key });
			} else {
				tableName = "tableName";
				db.execSQL("delete from " + tableName + " where MSG_KEY = ?",
						new Object[] { Msg_key });
			}
			Log.e("删除消息内容表", tableName);

		}
	}

	/**
	 * 判断自动生成的属性是否有空
	 * 
	 * @param entity
	 */
	public MsgContentInfo isEmptyProperty(MsgContentInfo entity) {

		// Same in-place null filling as for list rows. messageId defaults to "0", and the same
		// object is returned so callers can chain.
		Long id = entity.getId();
		if (id == null) {
			entity.setId(0L);
		}
		String msg_key = entity.getMsg_key();
		if (msg_key == null) {
			entity.setMsg_key("null");
		}
		Integer userId = entity.getUserId();
		if (userId == null) {
			entity.setUserId(0);
		}

		Integer groupId = entity.getGroupId();
		if (groupId == null) {
			entity.setGroupId(0);
		}
		Integer buildingId = entity.getBuildingId();
		if (buildingId == null) {
			entity.setBuildingId(0);
		}

		Integer eventId = entity.getEventId();
		if (eventId == null) {
			entity.setEventId(0);
		}
		Integer belongUserId = entity.getBelongUserId();
		if (belongUserId == null) {
			entity.setBelongUserId(0);
		}

		String content = entity.getContent();
		if (content == null) {
			entity.setContent("null");
		}

		Integer type = entity.getType();
		if (type == null) {
			entity.setType(0);
		}
		String fileName = entity.getFileName();
		if (fileName == null) {
			entity.setFileName("null");
		}
		String date = entity.getDate();
		if (date == null) {
			entity.setDate("null");
		}

		if (entity.getUserName() == null) {
			entity.setUserName("null");
		}
		if (entity.getBuildingName() == null) {
			entity.setBuildingName("null");
		}
		if (entity.getGroupName() == null) {
			entity.setGroupName("null");
		}
		if (entity.getEventName() == null) {
			entity.setEventName("null");
		}

		Integer peopleCardId = entity.getPeopleCardId();
		if (peopleCardId == null) {
			entity.setPeopleCardId(0);
		}
		String peopleCardName = entity.getPeopleCardName();
		if (peopleCardName == null) {
			entity.setPeopleCardName("null");
		}

		Integer peopleCardIndustry = entity.getPeopleCardIndustry();
		if (peopleCardIndustry == null) {
			entity.setPeopleCardIndustry(0);
		}
		String peopleAvatar = entity.getPeopleAvatar();
		if (peopleAvatar == null) {
			entity.setPeopleAvatar("null");
		}

		Integer industryCatalogId = entity.getIndustryCatalogId();
		if (industryCatalogId == null) {
			entity.setIndustryCatalogId(0);
		}

		Integer msgType = entity.getMsgType();
		if (msgType == null) {
			entity.setMsgType(0);
		}
		Integer unreadMessage = entity.getUnreadMessage();
		if (unreadMessage == null) {
			entity.setUnreadMessage(0);
		}

		String avatar = entity.getAvatar();
		if (avatar == null) {
			entity.setAvatar("null");
		}
		String messageId = entity.getMessageId();
		if (messageId == null) {
			entity.setMessageId("0");
		}
		Integer isNewMessage = entity.getIsNewMessage();
		if (isNewMessage == null) {
			entity.setIsNewMessage(0);
		}
		Integer groupCreateId = entity.getGroupCreateId();
		if (groupCreateId == null) {
			entity.setGroupCreateId(0);
		}
		String eventAdress = entity.getEventAdress();
		if (eventAdress == null) {
			entity.setEventAdress("null");
		}
		Integer groupType = entity.getGrouptype();
		if (groupType == null) {
			entity.setGrouptype(0);
		}

		String peopleCardDispCorU = entity.getPeopleCardDispCorU();
		if (peopleCardDispCorU == null) {
			entity.setPeopleCardDispCorU("null");
		}
		String verify = entity.getVerify();
		if (verify == null) {
			entity.setVerify("null");
		}

		return entity;
	}

	/**
	 * 创建人信息详情表
	 * 
	 * @param context
	 */
	public void createUserInfo(Context context) {
		// Creates the per-account cache of user profiles read by the message joins. USERINFO_ID is
		// TEXT, so ids are compared and joined as strings.
		if (mGroupMenberDao != null) {
			String id = "_id";
			String tableName = userTableName + AceApplication.userID;
			SQLiteDatabase db = mGroupMenberDao.getDatabase();
			String sql = "create table if not exists "
					+ tableName
					+ " ("
					+ id
					+ " INTEGER PRIMARY KEY AUTOINCREMENT,USERINFO_ID TEXT,USERINFO_NAME String,USERINFO_AVAR TEXT,USERINFO_AGE INTEGER,USERINFO_INDUSTRY INTEGER,USERINFO_COMPANY TEXT)";
			db.execSQL(sql);
			if (PreferenceSetting.getBooleanValues(context, "createUserUnique" + AceApplication.userID)) {
				PreferenceSetting.setBooleanValues(context, "createUserUnique" + AceApplication.userID, true);
				db.execSQL("create unique index " + tableName + "_ID ON " + tableName + " ( USERINFO_ID )");
			}
			System.out.println("创建人详情表:" + userTableName);
		}
	}

	/**
	 * 保存用户详情信息
	 * 
	 * @param user
	 */
	public void savaUserInfo(AceUser user) {
		// Deletes then inserts, so each user id keeps a single cached row as long as every write
		// goes through here. No transaction links the two steps. Every value is bound as a string,
		// for example age 25 as "25".
		if (mGroupMenberDao != null && user != null) {
			SQLiteDatabase db = mGroupMenberDao.getDatabase();
			deleteUserInfo(user.getUserId());
			String tableName = userTableName + AceApplication.userID;
			String sql = "insert into "
					+ tableName
					+ " (USERINFO_ID ,USERINFO_NAME,USERINFO_AVAR,USERINFO_AGE,USERINFO_INDUSTRY,USERINFO_COMPANY) values (?,?,?,?,?,?)";
			db.execSQL(sql, new String[] { user.getUserId() + "",
					user.getUserName(), user.getUserAvatar(),
					user.getAge() + "", user.getIndustry() + "",
					user.getCompany() });
		}
	}

	/**
	 * 获得个人信息
	 * 
	 * @param userId
	 * @return
	 */
	public AceUser getUserInfo(Integer userId) {
		// Returns the cached profile or null. With several rows the last one wins. A USERINFO_ID
		// that does not parse as an int throws inside the try, and the user built so far is
		// returned.
		AceUser user = null;
		if (mGroupMenberDao != null) {
			SQLiteDatabase db = mGroupMenberDao.getDatabase();
			String tableName = userTableName + AceApplication.userID;
			String sql = "select * from " + tableName
					+ " where USERINFO_ID = ?";
			Cursor cr = db.rawQuery(sql, new String[] { userId + "" });
			try {
				while (cr.moveToNext()) {
					String user_id = cr.getString(cr
							.getColumnIndex("USERINFO_ID"));
					String userName = cr.getString(cr
							.getColumnIndex("USERINFO_NAME"));
					String avar = cr.getString(cr
							.getColumnIndex("USERINFO_AVAR"));
					String company = cr.getString(cr
							.getColumnIndex("USERINFO_COMPANY"));
					Integer age = cr.getInt(cr.getColumnIndex("USERINFO_AGE"));
					Integer industry = cr.getInt(cr
							.getColumnIndex("USERINFO_INDUSTRY"));
					user = new AceUser();
					user.setUserId(Integer.parseInt(user_id));
					user.setAge(age);
					user.setIndustry(industry);
					user.setUserName(userName);
					user.setCompany(company);
					user.setUserAvatar(avar);
				}

			} catch (Exception e) {
			} finally {
				cr.close();
			}
		}
		return user;
	}

	/**
	 * 修改用户信息
	 * 
	 * @param user
	 */
	public void updateUserInfo(AceUser user) {
		// Updates an existing cached row by id and inserts nothing when none exists.
		if (mGroupMenberDao != null) {
			SQLiteDatabase db = mGroupMenberDao.getDatabase();
			String tableName = userTableName + AceApplication.userID;
			ContentValues values = new ContentValues();
			values.put("USERINFO_NAME", user.getUserName());
			values.put("USERINFO_AVAR", user.getUserAvatar());
			values.put("USERINFO_AGE", user.getAge() + "");
			values.put("USERINFO_INDUSTRY", user.getIndustry() + "");
			values.put("USERINFO_COMPANY", user.getCompany());
			db.update(tableName, values, " USERINFO_ID = ? ", new String[] { user.getUserId() + "" });
		}
	}

	/**
	 * 删除个人信息
	 * 
	 * @param userId
	 */
	public void deleteUserInfo(Integer userId) {
		if (mGroupMenberDao != null) {
			SQLiteDatabase db = mGroupMenberDao.getDatabase();
			String tableName = userTableName + AceApplication.userID;
			db.delete(tableName, " USERINFO_ID = ? ", new String[] { userId + "" });
		}
	}

	/*** ------------------------------------------活动信息---------------------------------------------- */
	/**
	 * 创建活动表
	 * 
	 * @param context
	 */
	public void createEventInfo(Context context) {
		// Creates the per-account event cache. EVENTINFO_ID is the key that message rows and
		// groups join against.
		if (mGroupMenberDao != null) {
			String id = "_id";
			SQLiteDatabase db = mGroupMenberDao.getDatabase();
			String tableName = eventTableName + AceApplication.userID;
			String sql = "create table if not exists "
					+ tableName
					+ " ("
					+ id
					+ " INTEGER PRIMARY KEY AUTOINCREMENT,EVENTINFO_ID TEXT,EVENTINFO_NAME String,EVENTINFO_POST TEXT,EVENTINFO_ADD TEXT, EVENTINFO_DATE TEXT)";
			db.execSQL(sql);
			if (PreferenceSetting.getBooleanValues(context, "createEventUnique" + AceApplication.userID)) {
				PreferenceSetting.setBooleanValues(context, "createEventUnique" + AceApplication.userID, true);
				db.execSQL("create unique index " + tableName + "_ID ON " + tableName + " ( EVENTINFO_ID )");
			}

			System.out.println("创建活动表:" + eventTableName);
		}
	}

	/**
	 * 保存活动信息
	 * 
	 * @param event
	 */
	public void savaEventInfo(EventInfo event) {
		// Replaces the cached event: the row with the same id is deleted first, then the new one
		// is inserted. Values are bound as strings.
		if (mGroupMenberDao != null) {
			SQLiteDatabase db = mGroupMenberDao.getDatabase();
			deleteEventInfo(event.getEventId());
			String eventTable = eventTableName + AceApplication.userID;
			String sql = "insert into "
					+ eventTable
					+ " (EVENTINFO_ID ,EVENTINFO_NAME,EVENTINFO_POST,EVENTINFO_ADD,EVENTINFO_DATE) values (?,?,?,?,?)";
			db.execSQL(sql, new String[] { event.getEventId() + "",
					event.getEventName(), event.getEventAvatarName(),
					event.getEventAddress(), event.getStartTime() });
		}
	}

	/**
	 * 获得活动信息
	 * 
	 * @param eventId
	 * @return
	 */
	public EventInfo getEventInfo(Integer eventId) {
		// Returns the cached event or null. With several rows the last one read wins.
		EventInfo info = null;
		if (mGroupMenberDao != null) {
			SQLiteDatabase db = mGroupMenberDao.getDatabase();
			String tableName = eventTableName + AceApplication.userID;
			String sql = "select * from " + tableName
					+ " where EVENTINFO_ID = ?";
			Cursor cr = db.rawQuery(sql, new String[] { eventId + "" });
			try {
				while (cr.moveToNext()) {
					String event_id = cr.getString(cr
							.getColumnIndex("EVENTINFO_ID"));
					String eventName = cr.getString(cr
							.getColumnIndex("EVENTINFO_NAME"));
					String eventPost = cr.getString(cr
							.getColumnIndex("EVENTINFO_POST"));
					String eventAdd = cr.getString(cr
							.getColumnIndex("EVENTINFO_ADD"));
					String eventDate = cr.getString(cr
							.getColumnIndex("EVENTINFO_DATE"));
					info = new EventInfo();
					info.setEventId(Integer.parseInt(event_id));
					info.setEventName(eventName);
					info.setEventAvatarName(eventPost);
					info.setEventAddress(eventAdd);
					info.setStartTime(eventDate);
				}

			} catch (Exception e) {
			} finally {
				cr.close();
			}
		}
		return info;
	}

	/**
	 * 修改活动信息
	 * 
	 * @param event
	 */
	public void updateEventInfo(EventInfo event) {
		// Updates an existing cached event by id and inserts nothing when none exists.
		if (mGroupMenberDao != null) {
			String eventTable = eventTableName + AceApplication.userID;
			SQLiteDatabase db = mGroupMenberDao.getDatabase();
			ContentValues values = new ContentValues();
			values.put("EVENTINFO_NAME", event.getEventName());
			values.put("EVENTINFO_POST", event.getEventAvatarName());
			values.put("EVENTINFO_ADD", event.getEventAddress());
			values.put("EVENTINFO_DATE", event.getStartTime());
			db.update(eventTable, values, " EVENTINFO_ID = ? ", new String[] { event.getEventId() + "" });
		}
	}

	/**
	 * 删除活动信息
	 * 
	 * @param eventId
	 */
	public void deleteEventInfo(Integer eventId) {
		if (mGroupMenberDao != null) {
			SQLiteDatabase db = mGroupMenberDao.getDatabase();
			String tableName = eventTableName + AceApplication.userID;
			db.delete(tableName, " EVENTINFO_ID = ? ", new String[] { eventId + "" });
		}
	}

	/*** ------------------------------------------群组信息---------------------------------------------- */
	/**
	 * 创建群组信息
	 * 
	 * @param context
	 */
	public void createGroupInfo(Context context) {
		// Creates the per-account group cache. GROUP_TYPE is TEXT, and readers get it back with
		// getInt.
		if (mGroupMenberDao != null) {
			String id = "_id";
			SQLiteDatabase db = mGroupMenberDao.getDatabase();
			String tableName = groupTableName + AceApplication.userID;
			String sql = "create table if not exists "
					+ tableName
					+ " ("
					+ id
					+ " INTEGER PRIMARY KEY AUTOINCREMENT,GROUPINFO_ID TEXT,GROUPINFO_NAME String,GROUPINFO_POST TEXT,DESCRIPTION TEXT,GROUP_TYPE TEXT,GROUP_EVENTID INTEGER)";
			db.execSQL(sql);
			if (PreferenceSetting.getBooleanValues(context, "createGroupUnique" + AceApplication.userID)) {
				PreferenceSetting.setBooleanValues(context, "createGroupUnique" + AceApplication.userID, true);
				db.execSQL("create unique index " + tableName + "_ID ON " + tableName + " ( GROUPINFO_ID )");
			}

			System.out.println("创建群组表:" + groupTableName);
		}
	}

	/**
	 * 保存群组信息
	 * 
	 * @param group
	 */
	public void savaGroupInfo(NewGroupInfo group) {
		// Replaces the cached group by deleting its id and inserting again. The type and event id
		// are written as text.
		if (mGroupMenberDao != null) {
			SQLiteDatabase db = mGroupMenberDao.getDatabase();
			String tableName = groupTableName + AceApplication.userID;
			deleteGroupInfo(group.getGroupId());
			String sql = "insert into "
					+ tableName
					+ " (GROUPINFO_ID ,GROUPINFO_NAME,GROUPINFO_POST,DESCRIPTION,GROUP_TYPE,GROUP_EVENTID) values (?,?,?,?,?,?)";
			db.execSQL(sql,
					new String[] { group.getGroupId() + "",
							group.getGroupName(), group.getGroupAlbum(),
							group.getDescription(), group.getType() + "",
							group.getEventId() + "" });
		}
	}

	/**
	 * @param groupId
	 * @param groupAvatar
	 */
	public void updateGroupAvatar(int groupId, String groupAvatar) {
		// Changes only the avatar. An avatar that fails the judgeStr check is ignored, so it never
		// blanks the stored one.
		if (mGroupMenberDao != null && !AceUtil.judgeStr(groupAvatar)) {
			SQLiteDatabase db = mGroupMenberDao.getDatabase();
			String tableName = groupTableName + AceApplication.userID;
			ContentValues values = new ContentValues();
			values.put("GROUPINFO_POST", groupAvatar);
			db.update(tableName, values, " GROUPINFO_ID = ? ", new String[] { groupId + "" });
		}
	}

	/**
	 * 获得群组信息
	 * 
	 * @param groupId
	 * @return
	 */
	public NewGroupInfo getGroupInfo(Integer groupId) {
		// Returns the cached group joined to its event, or null when groupId is null, there is no
		// row, or the DAO is missing. Groups with GROUP_TYPE 1 take the event's poster as their
		// avatar; when that event is not cached, the avatar becomes null.
		NewGroupInfo info = null;
		if (mGroupMenberDao != null && groupId != null) {
			String eventTable = eventTableName + AceApplication.userID;
			String groupTable = groupTableName + AceApplication.userID;
			SQLiteDatabase db = mGroupMenberDao.getDatabase();

			String sql = "select t1.* , t_event.EVENTINFO_POST from " + groupTable + " t1  LEFT JOIN " + eventTable
					+ " t_event ON t1.GROUP_EVENTID = t_event.EVENTINFO_ID  where GROUPINFO_ID = ?";

			Cursor cr = db.rawQuery(sql, new String[] { groupId + "" });

			try {
				while (cr.moveToNext()) {
					String group_id = cr.getString(cr.getColumnIndex("GROUPINFO_ID"));
					String groupName = cr.getString(cr.getColumnIndex("GROUPINFO_NAME"));
					String groupPost = cr.getString(cr.getColumnIndex("GROUPINFO_POST"));
					String groupdescripition = cr.getString(cr.getColumnIndex("DESCRIPTION"));
					int type = cr.getInt(cr.getColumnIndex("GROUP_TYPE"));
					int eventId = cr.getInt(cr.getColumnIndex("GROUP_EVENTID"));

					if (type == 1) {
						groupPost = cr.getString(cr.getColumnIndex("EVENTINFO_POST"));
					}
					info = new NewGroupInfo(Integer.parseInt(group_id), groupPost, groupName);
					info.setDescription(groupdescripition);
					info.setType(type);
					info.setEventId(eventId);
				}

			} catch (Exception e) {
			} finally {
				cr.close();
			}
		}
		return info;
	}

	/**
	 * 获取群类型
	 * 
	 * @param groupId
	 * @return
	 */
	public int getGroupType(int groupId) {
		// Returns the cached group's type, or -1 when groupId is 0, the DAO is missing, or no row
		// exists.
		int type = -1;
		if (mGroupMenberDao != null && groupId != 0) {

			SQLiteDatabase db = mGroupMenberDao.getDatabase();
			String tableName = groupTableName + AceApplication.userID;
			String sql = "select GROUP_TYPE from " + tableName + " where GROUPINFO_ID = ?";

			Cursor cr = db.rawQuery(sql, new String[] { groupId + "" });

			try {
				while (cr.moveToNext()) {
					type = cr.getInt(cr.getColumnIndex("GROUP_TYPE"));
				}

			} catch (Exception e) {
			} finally {
				cr.close();
			}
		}
		return type;
	}

	/**
	 * 修改群名称
	 * 
	 * @param groupId
	 * @param groupName
	 */
	public void updateGroupName(int groupId, String groupName) {
		// Renames a cached group. groupId 0 is ignored.
		if (mGroupMenberDao != null && groupId != 0) {
			SQLiteDatabase db = mGroupMenberDao.getDatabase();
			String tableName = groupTableName + AceApplication.userID;
			ContentValues values = new ContentValues();
			values.put("GROUPINFO_NAME", groupName);
			db.update(tableName, values, " GROUPINFO_ID = ? ", new String[] { groupId + "" });
		}
	}

	/**
	 * 修改群组信息
	 * 
	 * @param group
	 */
	public void updateGroupInfo(NewGroupInfo group) {
		// Rewrites every cached field of an existing group and inserts nothing when the group is
		// not cached.
		if (mGroupMenberDao != null) {
			SQLiteDatabase db = mGroupMenberDao.getDatabase();
			String tableName = groupTableName + AceApplication.userID;
			ContentValues values = new ContentValues();
			values.put("GROUPINFO_NAME", group.getGroupName());
			values.put("GROUPINFO_POST", group.getGroupAlbum());
			values.put("DESCRIPTION", group.getDescription());
			values.put("GROUP_TYPE", group.getType() + "");
			values.put("GROUP_EVENTID", group.getEventId());
			db.update(tableName, values, " GROUPINFO_ID = ? ", new String[] { group.getGroupId() + "" });
		}
	}

	/**
	 * 删除群组信息
	 * 
	 * @param groupId
	 */
	public void deleteGroupInfo(Integer groupId) {
		if (mGroupMenberDao != null) {
			SQLiteDatabase db = mGroupMenberDao.getDatabase();
			String tableName = groupTableName + AceApplication.userID;
			db.delete(tableName, " GROUPINFO_ID = ? ", new String[] { groupId + "" });
		}
	}

	/*** ------------------------------------------项目信息---------------------------------------------- */
	/**
	 * 创建项目表
	 * 
	 * @param context
	 */
	public void createProjectInfo(Context context) {
		// Creates the per-account project cache that type-13 messages join on PROJECT_ID.
		if (mGroupMenberDao != null) {
			String id = "_id";
			String tableName = projectTableName + AceApplication.userID;
			SQLiteDatabase db = mGroupMenberDao.getDatabase();
			String sql = "create table if not exists "
					+ tableName
					+ " ("
					+ id
					+ " INTEGER PRIMARY KEY AUTOINCREMENT,PROJECT_ID TEXT ,PROJECT_POST TEXT,PROJECT_NAME TEXT,PROJECT_DESCRIP TEXT,PROJECT_PAYMENT Integer,PROJECT_EARNPERCENT TEXT,PROJECT_FINISHPERCENT TEXT,PROJECT_REMAINDAY Integer)";
			db.execSQL(sql);
			if (PreferenceSetting.getBooleanValues(context, "createProjectUnique" + AceApplication.userID)) {
				PreferenceSetting.setBooleanValues(context, "createProjectUnique" + AceApplication.userID, true);
				db.execSQL("create unique index " + tableName + "_ID ON " + tableName + " ( PROJECT_ID )");
			}
		}
	}

	/**
	 * 保存项目信息
	 * 
	 * @param info
	 */
	public void savaProjectInfo(ProjectInfo info) {
		// Replaces the cached project by deleting its id and inserting again. All values are bound
		// as strings.
		if (mGroupMenberDao != null) {
			SQLiteDatabase db = mGroupMenberDao.getDatabase();
			deleteProjectInfo(info.getId());
			String tableName = projectTableName + AceApplication.userID;
			String sql = "insert into "
					+ tableName
					+ " (PROJECT_ID ,PROJECT_POST,PROJECT_NAME,PROJECT_DESCRIP,PROJECT_PAYMENT,PROJECT_EARNPERCENT,PROJECT_FINISHPERCENT,PROJECT_REMAINDAY) values (?,?,?,?,?,?,?,?)";
			db.execSQL(sql,
					new String[] { info.getId() + "", info.getProjectPhoto(),
							info.getProjectName(), info.getProjectDesc(),
							info.getCurrentFundPayment() + "",
							info.getEarnPercent(), info.getFinishPercent(),
							info.getRemainDay() + "" });
		}
	}

	/**
	 * 获得项目信息
	 * 
	 * @param projectId
	 * @return
	 */
	public ProjectInfo getProjectInfo(Integer projectId) {
		// A blank PROJECT_ID gives id 0 instead of a parse error. The constructor takes remainDay
		// before finishPercent.
		ProjectInfo info = null;
		if (mGroupMenberDao != null) {
			SQLiteDatabase db = mGroupMenberDao.getDatabase();
			String tableName = projectTableName + AceApplication.userID;
			String sql = "select * from " + tableName + " where PROJECT_ID = ?";
			Cursor cr = db.rawQuery(sql,
					new String[] { projectId + "" });
			try {
				while (cr.moveToNext()) {
					String project_Id = cr.getString(cr
							.getColumnIndex("PROJECT_ID"));
					int id = 0;
					if (!AceUtil.judgeStr(project_Id)) {
						id = Integer.parseInt(project_Id);
					}
					String projectPhoto = cr.getString(cr
							.getColumnIndex("PROJECT_POST"));
					String project_name = cr.getString(cr
							.getColumnIndex("PROJECT_NAME"));
					String projectDesc = cr.getString(cr
							.getColumnIndex("PROJECT_DESCRIP"));
					int payment = cr.getInt(cr
							.getColumnIndex("PROJECT_PAYMENT"));
					String earnPercent = cr.getString(cr
							.getColumnIndex("PROJECT_EARNPERCENT"));
					String finishPercent = cr.getString(cr
							.getColumnIndex("PROJECT_FINISHPERCENT"));
					int remainDay = cr.getInt(cr
							.getColumnIndex("PROJECT_REMAINDAY"));

					info = new ProjectInfo(id, project_name, projectPhoto,
							projectDesc, payment, earnPercent, remainDay,
							finishPercent);
				}

			} catch (Exception e) {
			} finally {
				cr.close();
			}
		}
		return info;
	}

	/**
	 * 删除项目信息
	 * 
	 * @param ProjectId
	 */
	public void deleteProjectInfo(Integer ProjectId) {
		if (mGroupMenberDao != null) {
			SQLiteDatabase db = mGroupMenberDao.getDatabase();
			String tableName = projectTableName + AceApplication.userID;
			db.delete(tableName, " PROJECT_ID = ? ",
					new String[] { ProjectId + "" });
		}

	}

	/*** ------------------红包信息---------------------------------------------- */
	/**
	 * 创建红包表
	 * 
	 * @param context
	 */
	public void createProjectRedPackageInfo(Context context) {
		// Creates the per-account red-package table keyed by REDPACKAGEID.
		if (mGroupMenberDao != null) {
			String id = "_id";
			String tableName = projectRedPackageTableName + AceApplication.userID;
			SQLiteDatabase db = mGroupMenberDao.getDatabase();
			String sql = "create table if not exists "
					+ tableName
					+ " ("
					+ id
					+ " INTEGER PRIMARY KEY AUTOINCREMENT,REDPACKAGEID TEXT,ABUTMENTNAME TEXT ,REQUESTLIST TEXT)";
			db.execSQL(sql);
			if (PreferenceSetting.getBooleanValues(context,
					"createProjectRedPackageUnique" + AceApplication.userID)) {
				PreferenceSetting.setBooleanValues(context,
						"createProjectRedPackageUnique" + AceApplication.userID, true);
				db.execSQL("create unique index " + tableName + "_ID ON "
						+ tableName + " ( REDPACKAGEID )");
			}
		}
	}

	/**
	 * 保存红包信息
	 * 
	 * @param info
	 */
	public void savaRedPackageInfo(RedPackageInfo info) {
		// Unlike the other save methods, this inserts without deleting an existing row first. A
		// repeated id therefore adds another row, or, where the unique index exists, insert
		// returns -1 and nothing is added. The request list is joined with commas, so [a, b]
		// becomes "a,b". A null or empty list leaves REQUESTLIST NULL.
		if (mGroupMenberDao != null) {
			String tableName = projectRedPackageTableName + AceApplication.userID;
			SQLiteDatabase db = mGroupMenberDao.getDatabase();
			ContentValues values = new ContentValues();
			values.put("REDPACKAGEID", info.getId() + "");
			values.put("ABUTMENTNAME", info.getAbutmentName());

			if (info.getRequestList() != null
					&& info.getRequestList().size() > 0) {
				StringBuffer sb = new StringBuffer();
				for (String str : info.getRequestList()) {
					sb.append(str).append(",");
				}
				if (sb.length() > 0) {
					sb.deleteCharAt(sb.length() - 1);
				}
				values.put("REQUESTLIST", sb.toString());
			}

			db.insert(tableName, null, values);
		}
	}

	/**
	 * 修改红包信息
	 * 
	 * @param info
	 */
	public void updateRedPackageInfo(RedPackageInfo info) {
		// With a null or empty request list the column is left out of the update, so the stored
		// list is kept rather than cleared.
		if (mGroupMenberDao != null) {
			String tableName = projectRedPackageTableName + AceApplication.userID;
			SQLiteDatabase db = mGroupMenberDao.getDatabase();
			ContentValues values = new ContentValues();
			values.put("REDPACKAGEID", info.getId() + "");
			values.put("ABUTMENTNAME", info.getAbutmentName());

			if (info.getRequestList() != null
					&& info.getRequestList().size() > 0) {
				StringBuffer sb = new StringBuffer();
				for (String str : info.getRequestList()) {
					sb.append(str).append(",");
				}
				if (sb.length() > 0) {
					sb.deleteCharAt(sb.length() - 1);
				}
				values.put("REQUESTLIST", sb.toString());
			}

			db.update(tableName, values, " REDPACKAGEID = ? ",
					new String[] { info.getId() + "" });
		}
	}

	/**
	 * @param id
	 */
	public void deleteRedPackageInfo(int id) {
		if (mGroupMenberDao != null) {
			String tableName = projectRedPackageTableName + AceApplication.userID;
			SQLiteDatabase db = mGroupMenberDao.getDatabase();
			db.delete(tableName, " REDPACKAGEID = ? ",
					new String[] { id + "" });

		}
	}

	/**
	 * @param id
	 */
	public RedPackageInfo findRedPackageInfo(int id) {
		// Returns the package or null. REQUESTLIST is split on commas, so a stored name that
		// contains a comma comes back as two entries. A blank list gives a null list, and a blank
		// id gives 0.
		RedPackageInfo info = null;
		if (mGroupMenberDao != null) {
			String tableName = projectRedPackageTableName + AceApplication.userID;
			SQLiteDatabase db = mGroupMenberDao.getDatabase();
			String sql = "select * from " + tableName
					+ " where REDPACKAGEID = ?";
			Cursor cr = db.rawQuery(sql,
					new String[] { id + "" });
			try {
				while (cr.moveToNext()) {
					String project_Id = cr.getString(cr
							.getColumnIndex("REDPACKAGEID"));
					int redid = 0;
					if (!AceUtil.judgeStr(project_Id)) {
						redid = Integer.parseInt(project_Id);
					}
					String abutmentName = cr.getString(cr
							.getColumnIndex("ABUTMENTNAME"));
					String requestName = cr.getString(cr
							.getColumnIndex("REQUESTLIST"));
					List<String> requestList = null;
					if (!AceUtil.judgeStr(requestName)) {
						String[] names = requestName.split(",");
						requestList = new ArrayList<String>();
						for (String string : names) {
							requestList.add(string);
						}
					}
					info = new RedPackageInfo(redid, abutmentName, requestList);

				}

			} catch (Exception e) {
			} finally {
				cr.close();
			}
		}
		return info;
	}

	/**
	 * 创建个人脉络表
	 * 
	 * @param context
	 */
	public void createSpaceInfo(Context context) {
		// Creates the per-account cache of space posts that type-9 messages join on SPACEINFO_ID.
		if (mGroupMenberDao != null) {
			String id = "_id";
			String tableName = spaceTableName + AceApplication.userID;
			SQLiteDatabase db = mGroupMenberDao.getDatabase();
			String sql = "create table if not exists "
					+ tableName
					+ " ("
					+ id
					+ " INTEGER PRIMARY KEY AUTOINCREMENT,SPACEINFO_ID TEXT ,SPACEINFO_POST TEXT,SPACEINFO_CONTENT TEXT)";
			db.execSQL(sql);
			if (PreferenceSetting.getBooleanValues(context, "createSpaceUnique" + AceApplication.userID)) {
				PreferenceSetting.setBooleanValues(context, "createSpaceUnique" + AceApplication.userID, true);
				db.execSQL("create unique index " + tableName + "_ID ON " + tableName + " ( SPACEINFO_ID )");
			}
			System.out.println(" 创建人脉圈表:" + spaceTableName);
		}
	}

	/**
	 * 保存个人脉络信息
	 * 
	 * @param space
	 */
	public void savaSpaceInfo(AceSpace space) {
		// Replaces the cached post by deleting then inserting. The post image is taken from
		// getMessagePhoto.
		if (mGroupMenberDao != null) {
			SQLiteDatabase db = mGroupMenberDao.getDatabase();
			deleteSpaceInfo(space.getId());
			String tableName = spaceTableName + AceApplication.userID;
			String sql = "insert into " + tableName + " (SPACEINFO_ID ,SPACEINFO_CONTENT,SPACEINFO_POST) values (?,?,?)";
			db.execSQL(sql,
					new String[] { space.getId() + "", space.getMessage(),
							space.getMessagePhoto() });
		}
	}

	/**
	 * 获得个人脉络信息
	 * 
	 * @param spaceId
	 * @return
	 */
	public AceSpace getSpaceInfo(Integer spaceId) {
		// The stored post image is returned through setUserAvatar, and updateSpaceInfo reads it
		// back from getUserAvatar.
		AceSpace space = null;
		if (mGroupMenberDao != null) {
			SQLiteDatabase db = mGroupMenberDao.getDatabase();
			String tableName = spaceTableName + AceApplication.userID;
			String sql = "select * from " + tableName + " where SPACEINFO_ID = ?";
			Cursor cr = db.rawQuery(sql, new String[] { spaceId + "" });
			try {
				while (cr.moveToNext()) {
					String space_Id = cr.getString(cr.getColumnIndex("SPACEINFO_ID"));
					String message = cr.getString(cr.getColumnIndex("SPACEINFO_CONTENT"));
					String spacePost = cr.getString(cr.getColumnIndex("SPACEINFO_POST"));

					space = new AceSpace();
					space.setId(Integer.parseInt(space_Id));
					space.setMessage(message);
					space.setUserAvatar(spacePost);
				}

			} catch (Exception e) {
			} finally {
				cr.close();
			}
		}
		return space;
	}

	/**
	 * 修改个人脉络
	 * 
	 * @param space
	 */
	public void updateSpaceInfo(AceSpace space) {
		// Updates the content and image of an existing cached post by id and inserts nothing
		// otherwise.
		if (mMsgDao != null) {
			String tableName = spaceTableName + AceApplication.userID;
			SQLiteDatabase db = mMsgDao.getDatabase();
			ContentValues values = new ContentValues();
			values.put("SPACEINFO_CONTENT", space.getMessage());
			values.put("SPACEINFO_POST", space.getUserAvatar());
			db.update(tableName,
					values,

					"SPACEINFO_ID = ?",// 修改条件
					new String[] { space.getId() + "" });
		}
	}

	/**
	 * 删除个人脉络
	 * 
	 * @param spaceId
	 */
	public void deleteSpaceInfo(Integer spaceId) {
		if (mGroupMenberDao != null) {
			SQLiteDatabase db = mGroupMenberDao.getDatabase();
			String tableName = spaceTableName + AceApplication.userID;
			db.delete(tableName, " SPACEINFO_ID = ? ",
					new String[] { spaceId + "" });
		}
	}

	/*** ------------------------------------------群成员信息---------------------------------------------- */
	/**
	 * 保存群列表
	 * 
	 * @param lists
	 */
	public void savaGroupMemberList(List<GroupMember> lists) {
		// Normalizes and saves each member in list order; savaGroupMember normalizes again.
		if (mGroupMenberDao != null) {
			for (int i = 0; i < lists.size(); i++) {
				GroupMember member = lists.get(i);
				isGroupEmptyProperty(member);
				savaGroupMember(lists.get(i));
			}
		}
	}

	/**
	 * 保存群列表人
	 * 
	 * @param member
	 */
	public void savaGroupMember(GroupMember member) {
		// If any member of this group is already stored, greenDAO insertOrReplace writes the
		// entity, replacing by its primary key. For a group with no stored member yet, a raw
		// insert writes the four columns and lets the table assign the key.
		if (mGroupMenberDao != null) {
			isGroupEmptyProperty(member);
			List<GroupMember> members = mGroupMenberDao
					.queryBuilder()
					.where(GroupMemberDao.Properties.GroupId.eq(member
							.getGroupId())).list();
			if (members != null && members.size() > 0) {
				mGroupMenberDao.insertOrReplace(member);
			} else {
				SQLiteDatabase db = mGroupMenberDao.getDatabase();
				db.execSQL(
						"insert into group_member(GROUP_ID,GROUP_MEMBER_ID,GROUP_MEMBER_NAME,USER_AVATAR) values (?,?,?,?)",
						new Object[] { member.getGroupId(),
								member.getGroupMemberId(),
								member.getGroupMemberName(),
								member.getUserAvatar() });
			}
		}
	}

	/**
	 * 判断自动生成的属性是否有空
	 * 
	 * @param entity
	 */
	public void isGroupEmptyProperty(GroupMember entity) {
		// Fills null fields in place: ids become 0 and strings become the text "null".
		Integer groupId = entity.getGroupId();
		if (groupId == null) {
			entity.setGroupId(0);
		}
		Integer groupMemberId = entity.getGroupMemberId();
		if (groupMemberId == null) {
			entity.setGroupMemberId(0);
		}
		String groupMemberName = entity.getGroupMemberName();
		if (groupMemberName == null) {
			entity.setGroupMemberName("null");
		}
		String userAvatar = entity.getUserAvatar();
		if (userAvatar == null) {
			entity.setUserAvatar("null");
		}
	}

	/**
	 * 删除群
	 * 
	 * @param groupId
	 */
	public void DeleteGroupMember(int groupId) {

		// Removes every stored member of the group at once.
		if (mGroupMenberDao != null) {
			SQLiteDatabase db = mGroupMenberDao.getDatabase();
			db.delete("group_member", "GROUP_ID = ?", new String[] { groupId
					+ "" });
		}
	}

	/**
	 * Upsert keyed by the current account and the contact's user id. getFriendInfo only checks
	 * that a row exists, and the update then rewrites every column, including USER_ID with the
	 * same value.
	 */
	public void savaContactsList(FriendInfo info) {

		if (mFInfo != null) {
			isFriendEmptyProperty(info);
			SQLiteDatabase db = mFInfo.getDatabase();
			FriendInfo dbFriendInfo = getFriendInfo(db, info.getUserId() + "");
			if (dbFriendInfo != null) {
				db.execSQL(
						"update contacts_info set USER_ID= ?,USER_NAME= ?,USER_AVATAR= ?,INDUSTRY_ID= ?,UNIVERSITY= ?,COMPANY= ?,PHONE_NUM= ?,STANDARD_UNIVERSITY_NAME= ?,STANDARD_COMPANY_NAME= ?,COMPANY_ID= ?,UNIVERSITY_ID= ?,USER_NAME_FIRST_CHAR= ? where MY_USER_ID = ? and USER_ID= ? ",
						new Object[] { info.getUserId(), info.getUserName(),
								info.getUserAvatar(), info.getIndustryId(),
								info.getUniversity(), info.getCompany(),
								info.getPhoneNum(),
								info.getStandardUniversityName(),
								info.getStandardCompanyName(),
								info.getCompanyId(), info.getUniversityId(),
								info.getUserNameFirstChar(),
								AceApplication.userID, info.getUserId() });
			} else {
				db.execSQL(
						"insert into contacts_info (MY_USER_ID,USER_ID,USER_NAME,USER_AVATAR,INDUSTRY_ID,UNIVERSITY,COMPANY,PHONE_NUM,STANDARD_UNIVERSITY_NAME,STANDARD_COMPANY_NAME,COMPANY_ID,UNIVERSITY_ID,USER_NAME_FIRST_CHAR) values (?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new Object[] { AceApplication.userID, info.getUserId(),
								info.getUserName(), info.getUserAvatar(),
								info.getIndustryId(), info.getUniversity(),
								info.getCompany(), info.getPhoneNum(),
								info.getStandardUniversityName(),
								info.getStandardCompanyName(),
								info.getCompanyId(), info.getUniversityId(),
								info.getUserNameFirstChar() });
			}

		}
	}

	/**
	 * @param db
	 * @param userId
	 * @return
	 */
	public FriendInfo getFriendInfo(SQLiteDatabase db, String userId) {
		// Returns an empty FriendInfo as a marker that a row exists, or null when none does; no
		// column is read into it.
		FriendInfo infos = null;
		Cursor cr = db.rawQuery(
				"select * from contacts_info where MY_USER_ID = ? and USER_ID = ? ",
				new String[] { AceApplication.userID + "", userId });
		if (cr != null) {
			try {
				while (cr.moveToNext()) {
					infos = new FriendInfo();
				}
			} catch (Exception e) {

			} finally {
				cr.close();
			}
		}
		return infos;
	}

	/**
	 * Deletes one contact of the current account only.
	 */
	public void delFriendInfo(int userid) {
		if (mFInfo != null) {
			SQLiteDatabase db = mFInfo.getDatabase();
			db.execSQL(
					"delete from contacts_info where MY_USER_ID = ? and USER_ID = ?",
					new Object[] { AceApplication.userID, userid });
		}
	}

	/**
	 * 获得人脉
	 * 
	 * @return
	 */

	public List<FriendInfo> getPageContacts() {

		// Returns all contacts of the current account sorted by USER_NAME_FIRST_CHAR, in one query
		// with no paging.
		List<FriendInfo> lists = new ArrayList<FriendInfo>();
		if (mFInfo != null) {
			SQLiteDatabase db = mFInfo.getDatabase();
			Cursor cr = db
					.rawQuery(
							"select * from contacts_info where MY_USER_ID = ? order by USER_NAME_FIRST_CHAR asc",
							new String[] { AceApplication.userID + "" });
			lists = getContacts(lists, cr);
		}
		return lists;
	}

	/**
	 * 获取人脉
	 * 
	 * @param lists
	 * @param cr
	 * @return
	 */
	public List<FriendInfo> getContacts(List<FriendInfo> lists, Cursor cr) {
		// Adds rows to the given list, skipping any whose user id is already there, so the first
		// occurrence wins. Each row scans the whole list, and an exception stops reading but keeps
		// what was added.
		try {
			while (cr.moveToNext()) {

				long id = cr.getInt(cr.getColumnIndex("_id"));
				int userId = cr.getInt(cr.getColumnIndex("USER_ID"));
				String username = cr.getString(cr.getColumnIndex("USER_NAME"));
				String useravatar = cr
						.getString(cr.getColumnIndex("USER_AVATAR"));
				int industryId = cr.getInt(cr.getColumnIndex("INDUSTRY_ID"));
				String university = cr.getString(cr
						.getColumnIndex("UNIVERSITY"));
				String company = cr.getString(cr.getColumnIndex("COMPANY"));
				String phoneNum = cr.getString(cr.getColumnIndex("PHONE_NUM"));
				String standardUniversity_name = cr.getString(cr
						.getColumnIndex("STANDARD_UNIVERSITY_NAME"));
				String standardCompany_name = cr.getString(cr
						.getColumnIndex("STANDARD_COMPANY_NAME"));
				int companyId = cr.getInt(cr.getColumnIndex("COMPANY_ID"));
				int universityId = cr.getInt(cr.getColumnIndex("UNIVERSITY_ID"));
				String fristChar = cr.getString(cr
						.getColumnIndex("USER_NAME_FIRST_CHAR"));

				FriendInfo info = new FriendInfo(id, userId, username,
						useravatar, industryId, university, company, phoneNum,
						standardUniversity_name, standardCompany_name,
						companyId, universityId, fristChar);
				boolean isExit = false;
				for (int i = 0; i < lists.size(); i++) {
					if (lists.get(i).getUserId().equals(info.getUserId())) {
						isExit = true;
					}
				}

				if (!isExit) {
					lists.add(info);
				}

			}
		} catch (Exception e) {

		} finally {
			if (cr != null) {
				cr.close();
			}
		}
		return lists;
	}

	/**
	 * 检查联系人信息是否存在空
	 * 
	 * @param entity
	 */

	public void isFriendEmptyProperty(FriendInfo entity) {

		// Fills null contact fields in place with 0 or the text "null".
		Long id = entity.getId();
		if (id == null) {
			entity.setId(0L);
		}
		Integer userId = entity.getUserId();
		if (userId == null) {
			entity.setUserId(0);
		}
		String userName = entity.getUserName();
		if (userName == null) {
			entity.setUserName("null");
		}
		String userAvatar = entity.getUserAvatar();
		if (userAvatar == null) {
			entity.setUserAvatar("null");
		}
		Integer industry = entity.getIndustry();
		if (industry == null) {
			entity.setIndustry(0);
		}
		String university = entity.getUniversity();
		if (university == null) {
			entity.setUniversity("null");
		}
		String company = entity.getCompany();
		if (company == null) {
			entity.setCompany("null");
		}

		String phoneNum = entity.getPhoneNum();
		if (phoneNum == null) {
			entity.setPhoneNum("null");
		}
		String standardCompanyName = entity.getStandardCompanyName();
		if (standardCompanyName == null) {
			entity.setStandardCompanyName("null");
		}
		String standardUniversityName = entity.getStandardUniversityName();
		if (standardUniversityName == null) {
			entity.setStandardUniversityName("null");
		}
		Integer companyId = entity.getCompanyId();
		if (companyId == null) {
			entity.setCompanyId(0);
		}
		Integer universityId = entity.getUniversityId();
		if (universityId == null) {
			entity.setUniversityId(0);
		}
		String userNameFirstChar = entity.getUserNameFirstChar();
		if (userNameFirstChar == null) {
			entity.setUserNameFirstChar("null");
		}

	}

	/**
	 * Fills null like-entry fields in place with 0 or the text "null".
	 */
	public void isLikeUserInfo(LikeUserInfo info) {
		Long id = info.getId();
		if (id == null) {
			info.setId(0L);
		}
		Integer userId = info.getUserId();
		if (userId == null) {
			info.setUserId(0);
		}
		String userName = info.getUserName();
		if (userName == null) {
			info.setUserName("null");
		}
		String userAvatar = info.getUserAvatar();
		if (userAvatar == null) {
			info.setUserAvatar("null");
		}

		Integer isFriend = info.getIsFriends();
		if (isFriend == null) {
			info.setIsFriends(0);
		}
	}

	/**
	 * 赞过你的人
	 */
	public void savaLikeUserInfo(LikeUserInfo info) {

		// Always appends a row; there is no duplicate check and no account column, so repeated
		// likes from one user add rows.
		if (mLikeDao != null) {
			isLikeUserInfo(info);
			SQLiteDatabase db = mLikeDao.getDatabase();
			db.execSQL(
					"insert into like_info ( USER_ID,USER_NAME,USER_AVATAR,IS_FRIENDS ) values  (?,?,?,?) ",
					new Object[] { info.getUserId(), info.getUserName(),
							info.getUserAvatar(), info.getIsFriends() });
		}
	}

	/**
	 * Deletes every like row for that user.
	 */
	public void delLikeUserInfo(int UserId) {
		if (mLikeDao != null) {
			SQLiteDatabase db = mLikeDao.getDatabase();
			db.execSQL("delete from like_info where USER_ID = ?",
					new Object[] { UserId });
		}
	}

	/**
	 * Returns every like row in table order, or null when the like DAO is missing.
	 */
	public List<LikeUserInfo> getLikeUserInfo() {
		List<LikeUserInfo> lists = null;
		if (mLikeDao != null) {
			lists = new ArrayList<LikeUserInfo>();
			Cursor cr = mLikeDao.getDatabase().rawQuery(
					"select * from like_info", null);
			try {
				while (cr.moveToNext()) {

					long _id = cr.getInt(cr.getColumnIndex("_id"));
					int userId = cr.getInt(cr.getColumnIndex("USER_ID"));
					String userName = cr.getString(cr
							.getColumnIndex("USER_NAME"));
					String userAvatar = cr.getString(cr
							.getColumnIndex("USER_AVATAR"));
					int isFriend = cr.getInt((cr.getColumnIndex("IS_FRIENDS")));

					LikeUserInfo info = new LikeUserInfo(_id, userId, userName,
							userAvatar, isFriend);
					lists.add(info);

				}
			} catch (Exception e) {

			} finally {
				cr.close();
			}
		}
		return lists;
	}

	/**
	 * 获得所有手机联系人
	 * 
	 * @return
	 */
	public List<myphoneinfo> getAllPhoneList() {
		// greenDAO loadAll returns every stored phone entry; the list is empty when the DAO is
		// missing.
		List<myphoneinfo> lists = new ArrayList<myphoneinfo>();
		if (mPhoDao != null) {
			lists = mPhoDao.loadAll();
		}
		return lists;
	}

	/**
	 * 保存联系人信息
	 * 
	 * @param info
	 */
	public void savaPhone(myphoneinfo info) {
		// Stores only the number and type. The normalized id is not written, so the table assigns
		// the key.
		if (mPhoDao != null) {
			isEntryInfo(info);
			SQLiteDatabase database = mPhoDao.getDatabase();
			ContentValues values = new ContentValues();
			values.put("PHONE_NUM", info.getPhoneNum());
			values.put("TYPE", info.getType());
			database.insert("myphone_info", null, values);

		}

	}

	/**
	 * 判断联系人手机是否为空
	 */

	public void isEntryInfo(myphoneinfo info) {
		// Fills a null id with 0, a null number with the text "null", and a null type with 0.
		Long id = info.getId();
		if (id == null) {
			info.setId(0L);
		}

		if (info.getPhoneNum() == null) {
			info.setPhoneNum("null");
		}
		if (info.getType() == null) {
			info.setType(0);
		}
	}

	/**
	 * 保存回复信息
	 */

	public void insertSpaceReplyMessage(Integer userId, SpaceReplyMessage msg) {
		// The table is named after the userId argument, not the current account, and must exist
		// already; createSpaceReplyMessageTable creates it.
		String tableName = "spacereplymessage_" + userId;
		String sql = "insert into "
				+ tableName
				+ "(REPLY_ID,SPACE_ID,USER_ID,USER_NAME,USER_AVATAR,REPLY_CONTEXT,REPLY_DATE,PHOTO_URL,CONTEXT,STATE) values (?,?,?,?,?,?,?,?,?,?)";
		if (mSpaceDao != null) {
			isEntrySpaceInfo(msg);
			android.util.Log.d("DBUtil", "content:" + msg.getReplyContext());
			SQLiteDatabase db = mSpaceDao.getDatabase();
			db.execSQL(
					sql,
					new Object[] { msg.getReplyId(), msg.getSpaceId(),
							msg.getUserId(), msg.getUserName(),
							msg.getUserAvatar(), msg.getReplyContext(),
							msg.getReplyDate(), msg.getPhotoUrl(),
							msg.getContext(), msg.getState() });
		}
	}

	/**
	 * 获得脉络回复消息数
	 * 
	 * @param userId
	 * @return
	 */
	public int getSpaceReplyMessageCount(Integer userId) {
		// Counts rows by selecting all of them and taking the cursor's count. The result is 0 when
		// the DAO is missing or the query fails.
		String tableName = "spacereplymessage_" + userId;
		String sql = " select * from " + tableName;
		int count = 0;
		if (mSpaceDao != null) {
			Cursor cr = mSpaceDao.getDatabase().rawQuery(sql, null);
			try {
				count = cr.getCount();
			} catch (Exception e) {

			} finally {
				cr.close();
			}
		}
		return count;
	}

	/**
	 * 获得所有消息
	 * 
	 * @param userId
	 * @return
	 */
	public List<SpaceReplyMessage> getAllSpaceReplyMessage(Integer userId) {

		String tableName = "spacereplymessage_" + userId;
		String sql = " select * from " + tableName + " ORDER BY _ID DESC ";

		List<SpaceReplyMessage> lists = new ArrayList<SpaceReplyMessage>();
		if (mSpaceDao != null) {

			lists = mSpaceDao.loadAll();

			SQLiteDatabase db = mSpaceDao.getDatabase();

			// Table rows are read newest _ID first and appended to the list.
			Cursor cr = db.rawQuery(sql, null);
			try {
				while (cr.moveToNext()) {
					Integer replyId = cr.getInt(cr.getColumnIndex("REPLY_ID"));
					Integer spaceId = cr.getInt(cr.getColumnIndex("SPACE_ID"));
					Integer _userId = cr.getInt(cr.getColumnIndex("USER_ID"));
					String userName = cr.getString(cr
							.getColumnIndex("USER_NAME"));
					String userAvatar = cr.getString(cr
							.getColumnIndex("USER_AVATAR"));
					String replyContext = cr.getString(cr
							.getColumnIndex("REPLY_CONTEXT"));
					String replyDate = cr.getString(cr
							.getColumnIndex("REPLY_DATE"));
					String photoUrl = cr
							.getString(cr.getColumnIndex("PHOTO_URL"));
					String context = cr.getString(cr.getColumnIndex("CONTEXT"));
					Integer state = cr.getInt(cr.getColumnIndex("STATE"));

					SpaceReplyMessage msg = new SpaceReplyMessage(replyId,
							spaceId, _userId, userName, userAvatar,
							replyContext, replyDate, photoUrl, context, state);
					lists.add(msg);
				}
			} catch (Exception e) {

			} finally {
				cr.close();
			}

		}
		return lists;
	}

	/**
	 * 创建脉络回复消息表
	 * 
	 * @param userId
	 */
	public void createSpaceReplyMessageTable(Integer userId) {
		// Creates the reply table for the given user if it is absent. Without the DAO nothing
		// happens.
		String tableName = "spacereplymessage_" + userId;
		String id = "_id";
		String sql = "create table if not exists "
				+ tableName
				+ " ("
				+ id
				+ " INTEGER PRIMARY KEY AUTOINCREMENT,REPLY_ID INTEGER ,SPACE_ID INTEGER ,USER_ID INTEGER ,USER_NAME TEXT,USER_AVATAR TEXT,REPLY_CONTEXT TEXT,REPLY_DATE TEXT,PHOTO_URL TEXT,CONTEXT TEXT,STATE INTEGER)";
		if (mSpaceDao != null) {
			SQLiteDatabase db = mSpaceDao.getDatabase();
			db.execSQL(sql);
		}
	}

	// //////////////////////黑名单////////////////////////////////////////////////

	/**
	 * 创建黑名单表
	 * 
	 * @param userId
	 * @param context
	 */
	public void createBlackListTable(Integer userId, Context context) {
		// The preference named after the table records that creation ran. Once it is true, later
		// calls skip the CREATE statement.
		String tableName = "blacklisttable_" + userId;
		boolean isCreate = PreferenceSetting.getBooleanValues(context, tableName);
		if (!isCreate) {
			String id = "_id";
			String sql = "create table if not exists " + tableName + " (" + id
					+ " INTEGER PRIMARY KEY AUTOINCREMENT,USERID INTEGER )";
			if (mGroupMenberDao != null) {
				SQLiteDatabase db = mGroupMenberDao.getDatabase();
				db.execSQL(sql);
			}
			PreferenceSetting.setBooleanValues(context, tableName, true);
		}
	}

	/**
	 * 保存黑名单列表
	 * 
	 * @param lists
	 * @param userId
	 */
	public void savaBlackList(List<Integer> lists, Integer userId,
			Context context) {
		// Inserts each id not already blacklisted for this table. Each id is checked against the
		// database just before its own insert, so [5, 5] stores 5 once.
		String tableName = "blacklisttable_" + userId;

		if (mGroupMenberDao != null) {
			SQLiteDatabase db = mGroupMenberDao.getDatabase();
			for (int i = 0; i < lists.size(); i++) {
				if (!getBlackList(userId, lists.get(i), context)) {
					String sql = "insert into " + tableName
							+ " ( USERID ) values (" + lists.get(i) + ")";
					db.execSQL(sql);
				}
			}
		}

	}

	/**
	 * 保存进黑名单
	 * 
	 * @param userId
	 * @param context
	 */
	public void savaBlack(Integer tableUserId, Integer userId, Context context) {
		// Adds one user to the given owner's blacklist unless getBlackList already finds them.
		String tableName = "blacklisttable_" + tableUserId;

		if (mGroupMenberDao != null) {
			SQLiteDatabase db = mGroupMenberDao.getDatabase();
			if (!getBlackList(tableUserId, userId, context)) {
				String sql = "insert into " + tableName + " ( USERID ) values (" + userId + ")";
				db.execSQL(sql);
			}
		}
	}

	/**
	 * 判断人是否存在黑名单
	 * 
	 * @param userId
	 * @param context
	 * @return
	 */
	public boolean getBlackList(Integer tableUserId, Integer userId,
			Context context) {
		// Returns true when a row with this USERID exists in the owner's table. It returns false
		// when there is no row, when the DAO is missing, or when the query throws, for example
		// because the table was never created.
		String tableName = "blacklisttable_" + tableUserId;
		boolean isBlack = true;
		if (mGroupMenberDao != null) {

			SQLiteDatabase db = mGroupMenberDao.getDatabase();
			String sql = "select * from " + tableName + " where USERID = ?";
			Cursor cr = db.rawQuery(sql, new String[] { userId + "" });
			try {
				int seleId = -1;
				while (cr.moveToNext()) {
					seleId = cr.getInt(cr.getColumnIndex("USERID"));
				}
				if (seleId == userId) {
					return isBlack;
				} else {
					return false;
				}
			} catch (Exception e) {
			} finally {
				if (cr != null) {
					cr.close();
				}
			}

		}
		return false;
	}

	/**
	 * 删除黑名单
	 * 
	 * @param userId
	 * @param context
	 */
	public void deleteBlackList(Integer tableUserId, Integer userId, Context context) {
		// Removes the user from the owner's blacklist; nothing happens when they are not in it.
		String tableName = "blacklisttable_" + tableUserId;
		if (mGroupMenberDao != null) {
			SQLiteDatabase db = mGroupMenberDao.getDatabase();
			db.delete(tableName, " USERID = ? ", new String[] { userId + "" });
		}

	}

	/**
	 * 根据页数获取脉络回复消息
	 * 
	 * @param userId
	 * @param msgAll
	 * @param page
	 * @return
	 */
	public List<SpaceReplyMessage> getSpaceReplyMessageByPage(Integer userId,
			long msgAll, int page) {
		// Pages of 10, newest _ID first, with page counted from 0: page 0 is LIMIT 0,10 and page 2
		// is LIMIT 20,10. This differs from getPageMsgSingleList, which counts from 1. With 10
		// rows or fewer, getAllSpaceReplyMessage is returned instead.
		List<SpaceReplyMessage> lists = new ArrayList<SpaceReplyMessage>();
		Cursor cr = null;
		if (mSpaceDao != null) {
			if (msgAll > 10) { // 判断数据的条数是否超过10条

				SQLiteDatabase db = mSpaceDao.getDatabase();
				String tableName = "spacereplymessage_" + userId;
				String sql = "select * from " + tableName
						+ " ORDER BY _ID DESC LIMIT " + (page * 10) + " , 10 ";
				cr = db.rawQuery(sql, null);
				lists = getCursorSpaceMsgInfo(lists, cr);
			} else {
				lists = getAllSpaceReplyMessage(userId);
			}
		}
		return lists;
	}

	/**
	 * 解析cursor得到数据
	 * 
	 * @param lists
	 * @param cr
	 * @return
	 */
	public List<SpaceReplyMessage> getCursorSpaceMsgInfo(
			List<SpaceReplyMessage> lists, Cursor cr) {
		// Appends one reply per row to the given list. An exception stops the loop, and the cursor
		// is always closed.
		try {
			while (cr.moveToNext()) {
				Integer replyId = cr.getInt(cr.getColumnIndex("REPLY_ID"));
				Integer spaceId = cr.getInt(cr.getColumnIndex("SPACE_ID"));
				Integer userId = cr.getInt(cr.getColumnIndex("USER_ID"));
				Integer state = cr.getInt(cr.getColumnIndex("STATE"));
				String userName = cr.getString(cr.getColumnIndex("USER_NAME"));
				String userAvatar = cr.getString(cr
						.getColumnIndex("USER_AVATAR"));
				String peplyContext = cr.getString(cr
						.getColumnIndex("REPLY_CONTEXT"));
				String peplyDate = cr
						.getString(cr.getColumnIndex("REPLY_DATE"));
				String photoUrl = cr.getString(cr.getColumnIndex("PHOTO_URL"));
				String context = cr.getString(cr.getColumnIndex("CONTEXT"));

				SpaceReplyMessage msg = new SpaceReplyMessage(replyId, spaceId,
						userId, userName, userAvatar, peplyContext, peplyDate,
						photoUrl, context, state);
				lists.add(msg);
			}
		} catch (Exception e) {
		} finally {
			cr.close();
		}
		return lists;
	}

	/**
	 * 检查脉络回复信息是否为空
	 * 
	 * @param msg
	 */
	public void isEntrySpaceInfo(SpaceReplyMessage msg) {
		// Fills null reply fields in place with 0 or the text "null" before they are bound into
		// the insert.
		if (msg.getId() == null) {
			msg.setId(0L);
		}
		if (msg.getReplyId() == null) {
			msg.setReplyId(0);
		}
		if (msg.getSpaceId() == null) {
			msg.setSpaceId(0);
		}
		if (msg.getUserId() == null) {
			msg.setUserId(0);
		}
		if (msg.getState() == null) {
			msg.setState(0);
		}

		if (msg.getUserName() == null) {
			msg.setUserName("null");
		}
		if (msg.getUserAvatar() == null) {
			msg.setUserAvatar("null");
		}
		if (msg.getReplyContext() == null) {
			msg.setReplyContext("null");
		}
		if (msg.getReplyDate() == null) {
			msg.setReplyDate("null");
		}
		if (msg.getPhotoUrl() == null) {
			msg.setPhotoUrl("null");
		}
		if (msg.getContext() == null) {
			msg.setContext("null");
		}

	}

}
