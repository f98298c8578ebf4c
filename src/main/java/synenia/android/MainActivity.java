/*
 * Main screen with a title bar and a bottom tab bar. When a user is logged in, onCreate saves
 * their data, creates their tables, loads project parameters and starts the chat login before
 * building the tabs. The first tab can be the message tab when a one-shot preference or an intent
 * extra asks for it. A broadcast receiver refreshes the unread badges, reloads the message list
 * while it is showing, and relays each broadcast to the chat content screen. Ids handed over from
 * a web page open the matching detail screen once.
 */
package synenia.android;

import synenia.util.AceConstant;
import synenia.android.chat.ChatMainFragment;
import synenia.android.crowdfunding.CrowdfundingMainFragment;
import synenia.android.find.FindMainFragment;
import synenia.android.group.NearGroupFragment;
import synenia.android.homepage.HomePageFragment;
import synenia.android.own.OwnMainFragment;
import synenia.android.xmpp.ChatXmpp;
import synenia.android.xmpp.LoginXmpp;
import synenia.util.AceTools;
import synenia.util.AceUtil;
import synenia.util.DBUtil;
import synenia.util.HttpHelper;
import synenia.util.PreferenceSetting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：标题栏加底部tab，tab依次为首页、群组、众筹、消息、发现、我
 */
public class MainActivity extends AllParentActivity {
	/** 消息tab的下标 */
	private static final int TAB_CHAT = 3;

	public static boolean isOntouch = false;

	/** onStart到onResume之间为true，此时所有已添加的tab都会执行onStart */
	public boolean isAllFragmentsStart = false;
	public Fragment currentFragment;

	public TextView titleBarName;// 导航栏标题
	public LinearLayout titleBarRightA;// 导航栏右边部分
	public ImageView titleBarRightAIcon;
	public TextView titleBarFilter;// 导航栏左边的筛选
	public RelativeLayout titleBarRightC;
	public TextView titleBarRightCText;
	public TextView tv_message_newFriend;// 我的tab的提醒数

	private TextView tv_message_chat;// 消息tab的提醒数
	private TextView tv_message_find;// 发现tab的提醒数
	private RadioGroup rg_maintab;
	private List<Fragment> fragments;
	private ChatMainFragment chatFragment;
	private MainReceiver receiver;
	private AceApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		app = (AceApplication) getApplication();
		// Paired with finishActivity in onDestroy, which removes this screen from the
		// application's stack.
		AceApplication.getAppManager().addActivity(this);

		// 进程重启后先恢复用户信息
		AceTools.judgeRestartApp(this);
		// The user data is restored first, so this block runs only when a logged-in user is
		// present; otherwise only the tabs and the receiver are set up.
		if (AceApplication.userInfo != null) {
			// 登录信息保存，供重启恢复和网络请求使用
			AceUtil.savaObjectInfo(AceApplication.userInfo, this, "data.s");
			PreferenceSetting.setIntValues(this, "userId", AceApplication.userID);
			createUserTables();
			// 项目参数（地区、阶段、需求、行业、协议），创建和修改项目时从缓存读取
			new HttpHelper<Object>(this).loadProjectParams(false);
			LoginXmpp.getLoginXmpp(getApplicationContext()).login("" + AceApplication.userID,
					PreferenceSetting.getStringValues(this, PreferenceSetting.LOGINPWD));
		}

		initTitle();
		initTab(isToChat(getIntent()) ? TAB_CHAT : 0);

		receiver = new MainReceiver();
		// Other components reach this receiver through this action string, so both sides must use
		// the same text.
		registerReceiver(receiver, new IntentFilter("acebirdge.android.mainActivity"));

		dealWithStartFromHtml();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the old intent so that later getIntent calls see the new extras.
		setIntent(intent);
		if (isToChat(intent)) {
			rg_maintab.check(R.id.rb_tab_chat);
		}
		dealWithStartFromHtml();
	}

	@Override
	protected void onStart() {
		// Set before super.onStart, because the tab fragments are started inside that call;
		// onResume clears the flag again.
		isAllFragmentsStart = true;
		super.onStart();
	}

	@Override
	protected void onResume() {
		isAllFragmentsStart = false;
		super.onResume();
		MobclickAgent.onResume(this);
		refreshRemind();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		if (receiver != null) {
			// Cleared after unregistering, so a second onDestroy does not unregister twice.
			unregisterReceiver(receiver);
			receiver = null;
		}
		AceApplication.getAppManager().finishActivity(this);
		super.onDestroy();
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitle() {
		titleBarName = (TextView) findViewById(R.id.tv_titlebar_name);
		titleBarRightA = (LinearLayout) findViewById(R.id.ll_titlebar_right_A);
		titleBarRightAIcon = (ImageView) findViewById(R.id.iv_titlebar_right_A);
		titleBarFilter = (TextView) findViewById(R.id.tv_titlebar_filter);
		titleBarRightC = (RelativeLayout) findViewById(R.id.ll_titlebar_right_C);
		titleBarRightCText = (TextView) findViewById(R.id.tv_titlebar_right_C);
		tv_message_chat = (TextView) findViewById(R.id.tv_message_chat);
		tv_message_find = (TextView) findViewById(R.id.tv_message_find);
		tv_message_newFriend = (TextView) findViewById(R.id.tv_message_newFriend);
	}

	/**
	 * 初始化tab，顺序和rg_maintab中的RadioButton一致
	 */
	private void initTab(int initTab) {
		chatFragment = new ChatMainFragment();
		fragments = new ArrayList<Fragment>();
		fragments.add(new HomePageFragment());
		fragments.add(new NearGroupFragment());
		fragments.add(new CrowdfundingMainFragment());
		fragments.add(chatFragment);
		fragments.add(new FindMainFragment());
		fragments.add(new OwnMainFragment());

		rg_maintab = (RadioGroup) findViewById(R.id.rg_maintab);
		// initTab picks the button by its child index, so the fragments list must follow the order
		// of the RadioButtons in rg_maintab.
		RadioButton rb = (RadioButton) rg_maintab.getChildAt(initTab);
		rb.setChecked(true);
		titleBarName.setText(rb.getText());

		FragmentTabAdapter tabAdapter = new FragmentTabAdapter(this, fragments, R.id.fl_content,
				rg_maintab, initTab);
		// Tracked here as well as in the tab adapter, because the receiver compares
		// currentFragment with chatFragment.
		currentFragment = fragments.get(initTab);
		tabAdapter.setOnTabCheckedChangeListener(new FragmentTabAdapter.OnTabCheckedChangeListener() {
			@Override
			public void OnTabCheckedChanged(Fragment newCurrentFragment, RadioGroup group, int checkedId,
					int index) {
				currentFragment = newCurrentFragment;
				titleBarName.setText(((RadioButton) group.findViewById(checkedId)).getText());
			}
		});
	}

	/**
	 * 是否要打开消息tab：通知栏的聊天通知，或推送通知
	 */
	private boolean isToChat(Intent intent) {
		// The preference flag is set back to false once read, so it opens the message tab only
		// once; the intent extra works independently of it.
		boolean toChat = PreferenceSetting.getBooleanValues(this, ChatXmpp.TABCHAT);
		if (toChat) {
			PreferenceSetting.setBooleanValues(this, ChatXmpp.TABCHAT, false);
		}
		return toChat || intent.getBooleanExtra("isChatNotification", false);
	}

	/**
	 * 处理从网页打开的用户、活动、群组
	 */
	private void dealWithStartFromHtml() {
		// An id of 0 or less means no page is waiting to be opened.
		if (app.idFromHTML <= 0) {
			return;
		}
		Intent intent = new Intent(this, ParentActivity.class);
		switch (app.dataTypeFromHTML) {
		case 0:
			intent.putExtra("intentFragmentId", AceConstant.FRAGMENT_USERINFO_ID);
			intent.putExtra("intentFragmentTitle", "用户详细");
			intent.putExtra("userid", app.idFromHTML);
			break;
		case 1:
			intent.putExtra("intentFragmentId", AceConstant.FRAGMENT_EVENT_INFO_ID);
			intent.putExtra("intentFragmentTitle", "活动详情");
			intent.putExtra("eventId", app.idFromHTML);
			break;
		case 2:
			intent.putExtra("intentFragmentId", AceConstant.FRAGMENT_GROUPINFO_ID);
			intent.putExtra("intentFragmentTitle", "群详情");
			intent.putExtra("groupId", app.idFromHTML);
			break;
		default:
			break;
		}
		// Both values are reset before the screen starts, so a later onNewIntent does not open it
		// again.
		app.idFromHTML = 0;
		app.dataTypeFromHTML = 0;
		startActivity(intent);
	}

	/**
	 * 创建当前用户的聊天缓存表和黑名单表
	 */
	private void createUserTables() {
		DBUtil db = DBUtil.getInstance(this);
		db.createUserInfo(this);
		db.createEventInfo(this);
		db.createGroupInfo(this);
		db.createSpaceInfo(this);
		db.createProjectInfo(this);
		db.createProjectRedPackageInfo(this);
		db.createBlackListTable(AceApplication.userID, this);
		// 消息列表表message_list_info_<userID>在第一次读消息列表时建立，收到消息前须已存在
		db.getMsgListInfo(this);
	}

	/**
	 * 刷新消息tab和发现tab的提醒数
	 */
	public void refreshRemind() {
		// The badge counts are stored per user, under the user id followed by the key.
		int chatCount = PreferenceSetting.getIntValues(this,
				AceApplication.userID + PreferenceSetting.CHATNEWMESSAGE);
		setRemind(tv_message_chat, chatCount);
		int findCount = PreferenceSetting.getIntValues(this,
				AceApplication.userID + PreferenceSetting.FINDNEWCOUNT);
		setRemind(tv_message_find, findCount);
	}

	private void setRemind(TextView tv, int count) {
		if (count > 0) {
			tv.setVisibility(View.VISIBLE);
			// Counts above 99 show as 99+, and 0 or a negative count hides the badge.
			tv.setText(count > 99 ? "99+" : count + "");
		} else {
			tv.setVisibility(View.GONE);
		}
	}

	/**
	 * 新消息、发送结果和人脉圈提醒的广播：刷新提醒数和消息列表，并转发给聊天界面
	 */
	class MainReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The message list is reloaded only while the message tab is in front; the badges are
			// refreshed either way.
			if (currentFragment == chatFragment) {
				chatFragment.loadData();
			}
			refreshRemind();

			// The broadcast is sent on with the same extras under the chat content screen's
			// action.
			Intent chatIntent = new Intent("acebirdge.android.chatContentActivity");
			if (intent.getExtras() != null) {
				chatIntent.putExtras(intent.getExtras());
			}
			sendBroadcast(chatIntent);
		}
	}
}
