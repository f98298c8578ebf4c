/*
 * Holds the preference keys used across the app and typed helpers that read and write them in the
 * application's default SharedPreferences. Each setter opens an editor, puts one value and commits
 * synchronously, so it blocks the calling thread until the write finishes; each getter returns the
 * stored value or a fixed default. A null context makes every setter do nothing and every getter
 * return false, 0 or an empty string. The parameter named fileName is the preference key, not a
 * file name.
 */
package synenia.util;

import synenia.android.AceApplication;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * sharedpreferences工具类
 */
public class PreferenceSetting {
	
	/**
	 * Keys are public and not final, so any code can reassign them, and data stored under an old
	 * key can then no longer be found through them; FINDNEWCOUNT is built only once, when the
	 * class loads, from AceApplication.userID, so a later change of that ID leaves the key
	 * unchanged.
	 */
	public static String LOGINNAME = "loginName";
	
	public static String LOGINPWD = "loginpwd";
	
	public static String WINDOWWIDTH = "window_width";
	
	public static String WINDOWHEIGHT = "window_height";

	public static String CHATCONTENTSTR = "chatcontent";
	
	/**
	 * 定义是否推送消息
	 */
	public static String CHATMESSAGEWPUSH = "newmessagepush";

	/**
	 * 已经删除的群
	 */
	public static String DELETEGROUP = "deletegroup";

	/**
	 * 用于判断群主或成员离开群聊和进入群聊更新头像
	 */
	public static String GROUPNAME = "groupname";
	
	/**
	 * 用于判断是否进入消息提醒页面
	 */
	public static String MESSAGEALERT = "alertMessage";
	
	/**
	 * 已经删除的消息
	 */
	public static String DELETEMESSAGE = "deleteMessage";
	
	/**
	 * 群聊页面退出、新加人或红包提出更新头像
	 */
	public static String CHATGROUPDELETEORADDMENBER = "chatGroupDeleterOrAddMenberAvatar";
	
	/**
	 * 群聊页面添加新群成员刷新
	 */
	public static String ADDGROUPNEWMEMBER = "addGroupNewMember";

	/**
	 * 验证码
	 */
	public static String REGISTER_VERIFY_CODE = "registerverifycode";
	
	/**
	 * 邀请码
	 */
	public static String REGISTER_INVITE_USERID = "registerinviteuserid";
	
	/**
	 * 注册用户所选校区编号
	 */
	public static String REGISTER_CAMPUS = "registercampus";
	
	/**
	 * 学校版本号
	 */
	public static String UNIVERSITYVERSIONNUM = "universityversionnum";
	
	/**
	 * 按建筑名称查找版本号
	 */
	public static String COMPANYVERSIONNUM = "companyversionnum";
	
	/**
	 * 按楼层查找版本号
	 */
	public static String FLOORVERSIONNUM = "floorversionnum";
	
	/**
	 * 用于展示兴趣分类显示
	 */
	public static String INTERESTCATALOGNAMES = "interestCatalogNameS";
	
	/**
	 * 分类编号
	 */
	public static String INTERESTCATALOGIDARAAY = "interestCatalogIdArray";
	
	/**
	 * 获取当前纬度
	 */
	public static String LATITUDE = "latitude";
	
	/**
	 * 获取当前经度
	 */
	public static String LONGTUDE = "longitude";
	
	/**
	 * 设置陌生人最小年龄和最大年龄
	 */
	public static String SETTINGSTRSNGEERAGE = "settingStrangerAge";
	
	/**
	 * 设置陌生人聊天
	 */
	public static String SETTINGSTRSNGEERCHAT = "settingStrangerchat";
	
	/**
	 * 设置空间可见
	 */
	public static String SETTINGSPACEVISIBLE = "settingSpaceVisible";
	
	/**
	 * 对外公开联系方式可见
	 */
	public static String SETTINGPUBLICCONNECT = "settingPublicconnect";
	
	/**
	 * 朋友查看位置可见
	 */
	public static String SETTINGFRIENDVISIBLE = "settingFriendvisible";
	
	/**
	 * 好友查看群组可见
	 */
	public static String SETTINGGROUPVISIBLE = "settingGroupvisible";
	
	/**
	 * 查看创建活动可见
	 */
	public static String SETTINGEVENTVISIBLE = "settingEventvisible";
	
	/**
	 * 展示在线状态
	 */
	public static String SETTINGONLINE = "settingonline";
	
	/**
	 * 新消息通知
	 */
	public static String SETTINGONEWNOTIFACTION = "settingnewnotifaction";
	
	/**
	 * 以群组id和event id为key值保存到本地
	 */
	public static String CHATNEWMESSAGE = "chatNewCount";
	
	/**
	 * 群组中未读的数目数据集合
	 */
	public static String GROUPCOUNTMESSAGE = "GROUPCountMESSAGE";
	
	/**
	 * 用户发现页面的新的数据条数
	 */
	public static String FINDNEWCOUNT = AceApplication.userID + "findNewCount";
	
	/**
	 * 保存当前的用户所有好友请求
	 */
	public static String MYNOTREADFRIENDR = "MynotReadFriendR";
	
	/**
	 * 获取所有手机通讯录
	 */
	public static String PHONELIST = "phoneLists";
	
	/**
	 * 用户组织聊天活动组织所有数据集合
	 */
	public static String CHATEVENTGROUPCOUNT = "chatEventGroupCount";
	
	/**
	 * 双人聊天中添加好友成功之后刷新FriendFragment数据列表
	 */
	public static String ACEFRIENDREFUSH = "AceFriendRefush";
	
	/**
	 * 导入本地手机通讯录
	 */
	public static String MYPHONELISTS = "myPhoneLists";
	
	/**
	 * 上次导入通讯录的日期
	 */
	public static String MyLOADPHONE = "myLoadPhone";
	
	/**
	 * 保存进入第一次进入聊天页面按钮显示
	 */
	public static String CHATFIRSTINTO = "chatFirstInto";
	
	/**
	 * 自身更新
	 */
	public static String OWN_UPDATELABLE = "ownUpdateLable";
	
	/**
	 * 已经登入过了的帐号记录
	 */
	public static String BOUNDTHREELOGINUSERID = "boundThreeLoginUserId";
	
	/**
	 * 消息重试
	 */
	public static String MSGRETRY = "msgRetry";
	
	/**
	 * 群组消息
	 */
	public static String MSGGROUPNUMBER = "msgGroupNumber";
	
	public static String MAINMSGPULL = "mainMsgPull";
	/**
	 * 是否已经登录
	 */
	public static String ISLOGIN = "isLogin";

	/**
	 * 是否已经注册
	 */
	public static String isRegister = "isregister";
	
	/**
	 * 判断是否进入过提醒页
	 */
	public static String isAlertShow = "isAlertShow";
	
	/**
	 * 用于判断是否增加新群组成员
	 */
	public static String ISADDMESSAGE = "isAddMessage";
	
	/**
	 * 用于判断是否刷新聊天页面
	 */
	public static String ISCHATREFUSH = "ischatrefush";
	
	/**
	 * 用于判断群组已经退出的空间
	 */
	public static String GROUPSPACE = "groupSpace";
	
	/**
	 * 查看消息是否提醒
	 */
	public static String SETTINGNOTIFACAIONT = "SETTINGNOTIFACAIONT";
	
	/**
	 * 群组是否被删除
	 */
	public static String GROUPDELETE = "GROUPDELETE";
	
	public static String UPDATEMSG = "_updateListMsg";
	public static String UPDATEMSGINFO = "UPDATESENDMSGINFO";
	public static String NEWMSGINFO = "new_msg_info";

	/**
	 * 以key-value形式保存String类型到SharedPreferences
	 * @param context
	 * @param fileName
	 * @param values
	 */
	public static void setStringValues(Context context, String fileName, String values) {
		// With a null context nothing is written and no error is raised.
		if (context != null) {
			SharedPreferences.Editor editor = PreferenceManager
					.getDefaultSharedPreferences(context).edit();
			editor.putString(fileName, values);
			// commit writes before returning, and its boolean result is not checked here;
			// ImportContactsUtil calls this from its worker thread.
			editor.commit();
		}
	}

	/**
	 * 根据Key读取String类型的值
	 * @param context
	 * @param fileName
	 * @return
	 */
	public static String getStringValues(Context context, String fileName) {
		// Starts as the empty string, so a missing key and a null context both read as "";
		// ImportContactsUtil stores comma-joined numbers under MYPHONELISTS this way.
		String values = "";
		if (context != null) {
			values = PreferenceManager
					.getDefaultSharedPreferences(context)
					.getString(fileName, "");
		}
		return values;
	}
	
	/**
	 * 以key-value形式保存int类型到SharedPreferences
	 * @param context
	 * @param fileName
	 * @param values
	 */
	public static void setIntValues(Context context, String fileName, int values) {
		if (context != null) {
			SharedPreferences.Editor editor = PreferenceManager
					.getDefaultSharedPreferences(context).edit();
			editor.putInt(fileName, values);
			// Used for MyLOADPHONE, which holds a day of the month from 1 to 31.
			editor.commit();
		}
	}

	/**
	 * 根据Key读取int类型的值
	 * @param context
	 * @param fileName
	 * @return
	 */
	public static int getIntValues(Context context, String fileName) {
		// 0 doubles as "never set", which ImportContactsUtil relies on for MyLOADPHONE because no
		// valid day of the month is 0.
		int values = 0;
		if (context != null) {
			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(context);
			values = pref.getInt(fileName, 0);
		}
		return values;
	}
	
	
	/**
	 * 以key-value形式保存boolean类型到SharedPreferences
	 * @param context
	 * @param fileName
	 * @param values
	 */
	public static void setBooleanValues(Context context, String fileName, boolean values) {
		if (context != null) {
			SharedPreferences.Editor editor = PreferenceManager
					.getDefaultSharedPreferences(context).edit();
			editor.putBoolean(fileName, values);
			editor.commit();
		}
	}
	
	
	/**
	 * 根据Key读取Boolean类型的值
	 * @param context
	 * @param fileName
	 * @return
	 */
	public static boolean getBooleanValues(Context context, String fileName) {
		boolean values = false;
		if (context != null) {
			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(context);
			// A missing key reads as false.
			values = pref.getBoolean(fileName, false);
		}
		return values;
	}
	
	/**
	 * 根据Key读取Boolean类型的值，默认为true
	 * @param context
	 * @param fileName
	 * @return
	 */
	public static boolean getBooleanDefaultValues(Context context, String fileName) {
		// The default of true applies only to a missing key; with a null context the result is
		// still false, so the two cases give different answers.
		boolean values = false;
		if (context != null) {
			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(context);
			values = pref.getBoolean(fileName, true);
		}
		return values;
	}
	
	/**
	 * 以key-value形式保存Long类型到SharedPreferences
	 * @param context
	 * @param fileName
	 * @param values
	 */
	public static void setLongValues(Context context, String fileName, long values) {
		if (context != null) {
			SharedPreferences.Editor editor = PreferenceManager
					.getDefaultSharedPreferences(context).edit();
			// LoctionUtil stores whole-degree coordinates here under LATITUDE and LONGTUDE.
			editor.putLong(fileName, values);
			editor.commit();
		}
	}
	
	/**
	 * 根据Key读取Long类型的值
	 * @param context
	 * @param fileName
	 * @return
	 */
	public static long getLongValues(Context context, String fileName) {
		long values = 0;
		if (context != null) {
			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(context);
			// A missing key reads as 0, the same as a stored 0 such as a coordinate truncated to
			// zero.
			values = pref.getLong(fileName, 0);
		}
		return values;
	}
	
	
	@SuppressLint("CommitPrefEdits")
	public static void clear(Context context, String fileName) {
		if (context != null) {
			SharedPreferences.Editor editor = PreferenceManager
					.getDefaultSharedPreferences(context).edit();
			// Removes only this one key and leaves every other value in place.
			editor.remove(fileName);
			editor.commit();
		}
	}
}
