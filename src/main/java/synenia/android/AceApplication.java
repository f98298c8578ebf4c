/*
 * Process-wide state held in static fields and shared across screens: the logged-in user, the chat
 * session about to open, location, and version and screen data that onCreate fills first. onCreate
 * also sets up the image loader, push and the WXAPI object. It keeps one stack of open Activities
 * that screens add themselves to and that the finish methods trim, and it lazily opens one
 * database session for the whole process.
 */
package synenia.android;

import synenia.android.xmpp.ChatXmpp;
import synenia.entity.AceAddress;
import synenia.entity.AceUser;
import synenia.library.database_model.DaoMaster;
import synenia.library.database_model.DaoSession;
import synenia.library.database_model.GroupMember;
import synenia.library.database_model.MessagelistInfo;
import synenia.util.AceConstant;
import synenia.util.BitmapConfig;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.jivesoftware.smack.XMPPConnection;

import cn.jpush.android.api.JPushInterface;

/**
 * 全局Application：保存登录用户等全局数据，管理Activity栈
 */
public class AceApplication extends Application {

	/** 微信开放平台的AppID */
	private static final String APP_ID = "wx0000000000000000";
	/** 本地数据库名 */
	private static final String DB_NAME = "synenia-db";

	/**
	 * Set at the start of onCreate; getAppManager returns null before that.
	 */
	private static AceApplication instance;
	/**
	 * Created on the first addActivity call; until then every lookup and finish method treats the
	 * stack as empty.
	 */
	private static Stack<Activity> activityStack;

	public static Context context;
	public static String versionName;
	public static int versionCode;
	public static boolean isDebug;
	public static int screenWidth;

	/** 当前登录用户 */
	public static int userID;
	public static AceUser userInfo;
	public static String token;
	public static String userName;
	public static int investorState;

	/** 打开聊天界面前设置的会话 */
	public static MessagelistInfo msginfo;
	public static List<GroupMember> inGroupMemberList;
	public static List lists;

	/** 定位结果，未定位时为null */
	public static Double latitude;
	public static Double longitude;

	public boolean alreadyLogin = false;
	public boolean isStartFromHTML = false;
	/** 网页打开时带的id和类型：0用户，1活动，2群组 */
	public int idFromHTML;
	/**
	 * MainActivity reads these only when idFromHTML is above 0 and then sets both back to 0, so a
	 * pending open is used once.
	 */
	public int dataTypeFromHTML;
	public Drawable picture;
	public AceAddress address;
	public boolean flag = false;
	public boolean isRefresh = false;
	public boolean isNeedRefresh = false;
	public boolean isNeedRefreshEvent = false;
	public boolean isCreateRMZC = false;
	public boolean isMutualLikePushed = false;
	public int id;
	public Location location;
	public ChatXmpp chatXmpp;

	private XMPPConnection connection;
	private DaoSession daoSession;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// AceConstant和HttpUtil在类加载时读取context和versionName，必须最先设置
		context = getApplicationContext();
		versionName = BuildConfig.VERSION_NAME;
		versionCode = BuildConfig.VERSION_CODE;
		isDebug = BuildConfig.LOG_DEBUG;
		screenWidth = getResources().getDisplayMetrics().widthPixels;

		BitmapConfig bitmapConfig = BitmapConfig.getInstance();
		bitmapConfig.initImageLoader(this, bitmapConfig.getOnlyOptions());

		JPushInterface.init(this);

		// The WXAPI object is registered under APP_ID and kept in the static AceConstant.api, so
		// other screens share this one instance.
		AceConstant.api = WXAPIFactory.createWXAPI(this, APP_ID, true);
		AceConstant.api.registerApp(APP_ID);
	}

	public static AceApplication getAppManager() {
		return instance;
	}

	/**
	 * 添加Activity到堆栈
	 */
	public void addActivity(Activity activity) {
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		activityStack.add(activity);
	}

	/**
	 * 结束指定的Activity
	 */
	public void finishActivity(Activity activity) {
		// Removes the Activity from the stack before finishing it. An Activity that is already
		// finishing, such as MainActivity calling this from onDestroy, is only removed.
		if (activity != null) {
			if (activityStack != null) {
				activityStack.remove(activity);
			}
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * 结束指定类名的所有Activity
	 */
	public void finishActivity(Class<?> cls) {
		if (activityStack == null) {
			return;
		}
		// Matches are gathered first and finished in a second loop, because finishActivity removes
		// from the stack and removing inside the for-each would throw
		// ConcurrentModificationException. The match is by exact class, so subclasses are left
		// open.
		List<Activity> finishs = new ArrayList<Activity>();
		for (Activity activity : activityStack) {
			if (activity.getClass().equals(cls)) {
				finishs.add(activity);
			}
		}
		for (Activity activity : finishs) {
			finishActivity(activity);
		}
	}

	/**
	 * 结束所有Activity
	 */
	public void finishAllActivity() {
		if (activityStack == null) {
			return;
		}
		// Calls finish directly instead of finishActivity, so the stack is not changed while it is
		// iterated; clear then empties it in one step.
		for (Activity activity : activityStack) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
	}

	/**
	 * 获取堆栈中指定类名的Activity，没有时返回null
	 */
	public Activity getActivity(Class<?> cls) {
		if (activityStack != null) {
			// A Stack iterates from the bottom, so the oldest instance of the class is returned.
			for (Activity activity : activityStack) {
				if (activity.getClass().equals(cls)) {
					return activity;
				}
			}
		}
		return null;
	}

	/**
	 * 判断网络是否可用
	 */
	public boolean isNetWorkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns true only when there is an active network that is connected; a missing service
		// or no active network gives false.
		if (cm != null) {
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 保存定位结果
	 */
	public void setLocation(Location location) {
		this.location = location;
		// A null location clears the location field but keeps the last latitude and longitude.
		if (location != null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}
	}

	public ChatXmpp getChatXmpp() {
		return chatXmpp;
	}

	public void setChatXmpp(ChatXmpp chatXmpp) {
		this.chatXmpp = chatXmpp;
	}

	public void setXmppConnection(XMPPConnection connection) {
		this.connection = connection;
	}

	/**
	 * 获取greenDAO的DaoSession，只创建一次
	 */
	public DaoSession getDaoSession(Context context) {
		// The first call opens the writable database and creates the session. Later calls return
		// that same session, whatever context they pass.
		if (daoSession == null) {
			DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DB_NAME, null);
			daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
		}
		return daoSession;
	}
}
