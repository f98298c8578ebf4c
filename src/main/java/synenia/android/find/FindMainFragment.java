/*
 * Tab page listing the discovery entries; each one opens in ParentActivity, which gets a numeric
 * fragment id and a title as intent extras. The first time onCreate runs it opens the user help
 * page once, guarded by a stored boolean, and it starts a location lookup. A local broadcast
 * receiver is registered in onCreate and removed in onDestroy. It reruns notifaction whenever
 * ACTION_SPACE_REMIND is sent, and so does every onStart. notifaction shows the stored per-user
 * count as a badge; when the count is zero it hides the badge and broadcasts ACTION_POLL instead.
 */
package synenia.android.find;

import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.MainActivity;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.android.UserHelpActivity;
import synenia.util.LoctionUtil;
import synenia.util.PreferenceSetting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class FindMainFragment extends AceFragment implements View.OnClickListener {

	private View layout;
	private RelativeLayout rlFindFriend;
	private RelativeLayout rlFindGroup;
	private RelativeLayout rlSpaceFriends;
	private RelativeLayout rlSpacePeople;
	private RelativeLayout rlSpaceTask;
	private RelativeLayout rlWeixin;
	private RelativeLayout rl_group;
	private MainActivity mParent;
	private RelativeLayout rl_near_group;
	private TextView tvRemindFriends;
	private LocalBroadcastManager lbm;
	private SpaceRemindBroadcastReceiver receiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Stays false until it is set just below, so the help page opens only on the first create
		// for this preference store.
		boolean unActiveHelp = PreferenceSetting.getBooleanValues(
				getActivity(), "userHelpFind");
		if (!unActiveHelp) {
			PreferenceSetting.setBooleanValues(getActivity(), "userHelpFind",
					true);
			Intent intent = new Intent(getActivity(),
					UserHelpActivity.class);
			intent.putExtra("userHelpPage", 3);
			startActivity(intent);
		}

		// The receiver is a non-static inner class that holds this fragment, so it is unregistered
		// in onDestroy.
		lbm = LocalBroadcastManager.getInstance(getActivity());
		receiver = new SpaceRemindBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_SPACE_REMIND");
		lbm.registerReceiver(receiver, filter);

		mParent = (MainActivity) getActivity();
		// 附近的人、活动要用到当前位置
		LoctionUtil.getLocation(mParent);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layout = inflater.inflate(R.layout.fragment_tab_find_main, null);
		initView();
		return layout;
	}

	@Override
	public void onStart() {
		super.onStart();
		// MainActivity's title bar is shared by its tabs. The A button is hidden only before all
		// tab fragments have started or while this tab is current, so later starts leave other
		// tabs' setting alone.
		if (!mParent.isAllFragmentsStart || mParent.currentFragment == this) {
			mParent.titleBarRightA.setVisibility(View.GONE);
		}

		notifaction();
	}

	@Override
	public void onDestroy() {
		if (lbm != null && receiver != null) {
			lbm.unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// One intent serves every entry and each case only adds extras. An id matched by no case
		// still starts ParentActivity, just without those extras.
		Intent intent = new Intent(getActivity(), ParentActivity.class);
		switch (v.getId()) {
		case R.id.rl_find_group:// 发现圈子

			intent.putExtra("intentFragmentId", 9007);
			intent.putExtra("intentFragmentTitle", "发现圈子");
			break;
		case R.id.rl_find_friend:// 发现好友

			intent.putExtra("intentFragmentId", 9003);
			intent.putExtra("intentFragmentTitle", "发现好友");
			break;

		case R.id.ll_titlebar_right_A:// 搜索

			intent.putExtra("intentFragmentId", 1001);
			intent.putExtra("intentFragmentTitle", "搜索");
			break;

		case R.id.rl_space_friends:// 人脉圈

			// Only this entry also passes the logged-in user's id.
			intent.putExtra("userId", AceApplication.userID);
			intent.putExtra("intentFragmentId", 1401);
			intent.putExtra("intentFragmentTitle", "人脉圈");
			break;

		case R.id.rl_space_task:// 悬赏
			intent.putExtra("intentFragmentId", 200);
			intent.putExtra("intentFragmentTitle", "悬赏任务");
			break;

		case R.id.rl_space_people:// 附近的人
			intent.putExtra("intentFragmentId", 1003);
			intent.putExtra("intentFragmentTitle", "附近的人");
			break;

		case R.id.rl_near_group:// 划一划
			intent.putExtra("intentFragmentId", 9005);
			intent.putExtra("intentFragmentTitle", "划一划");
			break;

		case R.id.rl_weixin:// ACE微信公众号
			intent.putExtra("intentFragmentId", 9008);
			intent.putExtra("intentFragmentTitle", "Ace微信公众号");
			break;
		case R.id.rl_group:

			intent.putExtra("intentFragmentId", 10038);
			intent.putExtra("intentFragmentTitle", 10038);
			break;
		default:
			break;
		}
		startActivity(intent);
	}

	/**
	 * 初始化所有的控件和设置监听
	 */
	private void initView() {

		rlFindGroup = (RelativeLayout) layout.findViewById(R.id.rl_find_group);
		rlFindGroup.setOnClickListener(this);
		rlFindFriend = (RelativeLayout) layout
				.findViewById(R.id.rl_find_friend);
		rlFindFriend.setOnClickListener(this);
		rlSpaceFriends = (RelativeLayout) layout
				.findViewById(R.id.rl_space_friends);
		rlSpaceFriends.setOnClickListener(this);

		rlSpacePeople = (RelativeLayout) layout
				.findViewById(R.id.rl_space_people);
		rlSpacePeople.setOnClickListener(this);

		rlSpaceTask = (RelativeLayout) layout.findViewById(R.id.rl_space_task);
		rlSpaceTask.setOnClickListener(this);
		tvRemindFriends = (TextView) layout.findViewById(R.id.tv_remind_friends);

		rl_near_group = (RelativeLayout) layout
				.findViewById(R.id.rl_near_group);

		rl_near_group.setOnClickListener(this);

		rlWeixin = (RelativeLayout) layout.findViewById(R.id.rl_weixin);

		rlWeixin.setOnClickListener(this);
		rl_group = (RelativeLayout) layout.findViewById(R.id.rl_group);
		rl_group.setOnClickListener(this);
	}

	private void notifaction() {
		// 状态通知
		int remindCount = PreferenceSetting.getIntValues(mParent,
				AceApplication.userID + PreferenceSetting.FINDNEWCOUNT);
		// Guards against a broadcast that arrives before onCreateView has found the badge view.
		if (tvRemindFriends != null) {

			if (remindCount == 0) {
				tvRemindFriends.setVisibility(View.GONE);
				tvRemindFriends.setText("");
				// ACTION_POLL goes out through the activity's global broadcast, not through the
				// local manager that delivers ACTION_SPACE_REMIND.
				Intent intent = new Intent("ACTION_POLL");
				mParent.sendBroadcast(intent);
			} else {
				tvRemindFriends.setVisibility(View.VISIBLE);
				tvRemindFriends.setText(remindCount + "");
			}
		}

	}

	/**
	 * Ignores the intent's contents; each broadcast simply rereads the stored count.
	 */
	public class SpaceRemindBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			notifaction();
		}
	}
}
