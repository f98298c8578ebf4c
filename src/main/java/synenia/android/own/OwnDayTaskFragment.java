/*
 * Reward task hub: each row opens a sub-page through the parent activity's showFragment, and three
 * rows show a finished or unfinished icon. Each onStart fetches the user's four task flags from
 * the server, copies them into the global userInfo and redraws the icons in setContentView.
 * onStart wires the shared title bar's right button to the rules page and onStop resets it. The
 * three binding rows pass a type and the user through the parent's shared bundle to
 * OwnDayTaskFinishInfoFragment.
 */
package synenia.android.own;

import synenia.android.ABPRegulation;
import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.entity.AceUser;
import synenia.library.http.TextHttpResponseHandler;
import synenia.util.AceUtil;
import synenia.util.HttpUtil;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OwnDayTaskFragment extends AceFragment implements View.OnClickListener {

	private RelativeLayout rl_own_day_task;
	private RelativeLayout rl_task_invite;
	private RelativeLayout rl_task_auth;
	private ParentActivity mParent;
	private View v;

	private RelativeLayout rl_own_complete_info;// 完善资料
	private RelativeLayout rl_own_bound_weibo;// 绑定微博
	private RelativeLayout rl_own_bound_weixin;// 绑定微信

	private ImageView image2, image3, image4;
	/**
	 * Null until a load succeeds, then the global userInfo; until then the icons keep their layout
	 * defaults and showIntoDayTask passes null.
	 */
	private AceUser user;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Taken here rather than in onCreate; onStart uses it, and onStart runs after
		// onCreateView.
		mParent = (ParentActivity) getActivity();
		v = inflater.inflate(R.layout.fragment_ownmain_task, null);
		initView();
		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void loadate() {
		TextHttpResponseHandler hanler = new TextHttpResponseHandler(
				getActivity()) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				HttpUtil.cancelPgToast();
				Log.e("responseString", "" + responseString);
				if (responseString != null) {
					try {
						JSONObject json = new JSONObject(responseString);
						int opResult = json.getInt("opResult");
						if (opResult == 1) {
							// A missing key makes getInt throw JSONException, which is caught
							// below, so the icons stay unchanged.
							int isConnectBook = json.getInt("isConnectBook");
							int isPerfectInfo = json.getInt("isPerfectInfo");
							int isWeiboKey = json.getInt("isWeiboKey");
							int isWeichatKey = json.getInt("isWeichatKey");
							// The flags are kept and drawn only when a global user exists;
							// otherwise the response is dropped.
							if (AceApplication.userInfo != null) {
								AceApplication.userInfo
										.setIsConnectBook(isConnectBook);
								AceApplication.userInfo
										.setIsPerfectInfo(isPerfectInfo);
								AceApplication.userInfo
										.setIsWeiboKey(isWeiboKey);
								AceApplication.userInfo
										.setIsWeichatKey(isWeichatKey);
								user = AceApplication.userInfo;
								setContentView();
							}
						} else {
							AceUtil.showToast(getActivity(),
									json.getString("errMessage"));
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				HttpUtil.cancelPgToast();
			}
		};

		JSONObject json = new JSONObject();

		try {
			json.put("userId", AceApplication.userID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtil.post(HttpUtil.MYTASK_MAIN, json, hanler, getActivity(), true,
				null);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reloading on every start refreshes the icons after coming back from a task page, e.g.
		// once Weibo binding has set isWeiboKey to 1.
		loadate();
		mParent.titleBarName.setText("悬赏任务");
		mParent.titleBarRightCText.setText("规则");
		mParent.titleBarRightC.setVisibility(View.VISIBLE);
		mParent.titleBarRightC.setOnClickListener(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		// The title bar belongs to the parent activity, so this page's rules button is undone
		// before the next page shows.
		mParent.titleBarRightCText.setText("完成");
		mParent.titleBarRightC.setVisibility(View.INVISIBLE);
		mParent.titleBarRightC.setOnClickListener(null);
	}

	public void initView() {
		rl_own_day_task = (RelativeLayout) v.findViewById(R.id.rl_own_day_task);
		rl_own_day_task.setOnClickListener(this);
		rl_task_invite = (RelativeLayout) v.findViewById(R.id.rl_task_invite);
		rl_task_invite.setOnClickListener(this);
		rl_task_auth = (RelativeLayout) v.findViewById(R.id.rl_task_auth);
		rl_task_auth.setOnClickListener(this);

		rl_own_complete_info = (RelativeLayout) v
				.findViewById(R.id.rl_own_complete_info);
		rl_own_complete_info.setOnClickListener(this);
		image2 = (ImageView) v.findViewById(R.id.image2);

		rl_own_bound_weibo = (RelativeLayout) v
				.findViewById(R.id.rl_own_bound_weibo);
		rl_own_bound_weibo.setOnClickListener(this);
		image3 = (ImageView) v.findViewById(R.id.image3);
		// On first creation user is still null, so this only applies when the view is rebuilt
		// after a load; setContentView sets the same icon.
		if(user!=null){
			if (user.getIsWeiboKey() != null && user.getIsWeiboKey() == 1) {
				image3.setImageResource(R.drawable.ic_own_task_7_finish);
			} else {
				image3.setImageResource(R.drawable.ic_own_task_7);
			}
		}
		rl_own_bound_weixin = (RelativeLayout) v
				.findViewById(R.id.rl_own_bound_weixin);
		rl_own_bound_weixin.setOnClickListener(this);

		image4 = (ImageView) v.findViewById(R.id.image4);

	}

	/**
	 * Maps each flag to its icon: a value of exactly 1 shows the finished image, while null or any
	 * other value shows the unfinished one.
	 */
	public void setContentView() {
		if(user!=null){
			if (user.getIsPerfectInfo() != null && user.getIsPerfectInfo() == 1) {
				image2.setImageResource(R.drawable.ic_own_task_6_finish);
			} else {
				image2.setImageResource(R.drawable.ic_own_task_6);
			}
		}
		
		if(user!=null){
			if (user.getIsWeichatKey() != null && user.getIsWeichatKey() == 1) {
				image4.setImageResource(R.drawable.ic_own_task_2_finish);
			} else {
				image4.setImageResource(R.drawable.ic_own_task_8);
			}
		}
		if(user!=null){
			if (user.getIsWeiboKey() != null && user.getIsWeiboKey() == 1) {
				image3.setImageResource(R.drawable.ic_own_task_7_finish);
			} else {
				image3.setImageResource(R.drawable.ic_own_task_7);
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title bar's right button lands here too, because onStart set this fragment as its
		// listener.
		case R.id.ll_titlebar_right_C:
			mParent.showFragment(205, ABPRegulation.class.getName(),
					OwnDayTaskFragment.this, "ABP兑换规则");
			break;

		case R.id.rl_own_day_task:
			mParent.showFragment(201, OwnDayTaskItemFragment.class.getName(),
					OwnDayTaskFragment.this, "每日任务");
			break;
		case R.id.rl_task_invite:
			mParent.showFragment(209, TaskInviteFragment.class.getName(),
					OwnDayTaskFragment.this, "邀请好友");
			break;
		case R.id.rl_task_auth:
			mParent.showFragment(210, TaskAuthFragment.class.getName(),
					OwnDayTaskFragment.this, "微信好友认证");
			break;

		case R.id.rl_own_complete_info:
			showIntoDayTask(2, "完善资料");
			break;

		case R.id.rl_own_bound_weibo:
			showIntoDayTask(3, "绑定微博");
			break;

		case R.id.rl_own_bound_weixin:
			showIntoDayTask(4, "绑定微信");
			break;
		}
	}

	public void showdayTask(int type) {
		if (mParent.bundle == null) {
			mParent.bundle = new Bundle();
		}
		mParent.bundle.putInt("intenttext", type);
		mParent.showFragment(
				202,
				OwnDayTaskShareWeibotOrMsgFragment.class.getName(),
				OwnDayTaskFragment.this, "微信分享");
	}

	/**
	 * The target page reads these keys in its onCreate, so they must be written before
	 * showFragment; each call overwrites the previous type and user.
	 */
	public void showIntoDayTask(int type, String text) {
		if (mParent.bundle == null) {
			mParent.bundle = new Bundle();
		}
		mParent.bundle.putInt("intenttext", type);
		mParent.bundle.putSerializable("intentobject", user);
		mParent.showFragment(204, OwnDayTaskFinishInfoFragment.class.getName(),
				OwnDayTaskFragment.this, text);
	}
}
