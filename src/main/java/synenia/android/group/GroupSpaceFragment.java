/*
 * Shows a refreshable list of space posts for one of three scopes: all (0), the user's own (1) or
 * another user's (2). onCreate picks the scope from the parent activity, and onCreateView builds
 * the header and list once through init, then reuses them when the view is recreated. Each
 * completed load passes its ServiceMessage to initRemind, which fills the reminder header and
 * broadcasts the new count. onStart and onStop show and hide the parent's shared title-bar button,
 * and onClick opens the reminder or publish fragment through the parent's showFragment.
 */
package synenia.android.group;

import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.ExpandableAceListView;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.android.UserHelpActivity;
import synenia.android.find.FindSpaceAdapter;
import synenia.android.find.FindSpaceMsgRemindFragment;
import synenia.android.find.FindSpacePublishFragment;
import synenia.entity.AceSpace;
import synenia.entity.ServiceMessage;
import synenia.util.AceUtil;
import synenia.util.HttpUtil;
import synenia.util.ImageLoaderManager;
import synenia.util.PreferenceSetting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupSpaceFragment extends AceFragment implements View.OnClickListener {
	private ParentActivity mParent;
	private ExpandableAceListView mAceListView;
	private FindSpaceAdapter mAdapter;
	private ListView mListView;
	/**
	 * Backing list handed to the adapter; the list view fills it through the adapter.
	 */
	private List<AceSpace> data = new ArrayList<AceSpace>();
	/**
	 * Indexed by spaceType in onStart, so spaceType must stay within 0..2.
	 */
	private String[] titles = { "人脉圈", "我的人脉圈", "Ta的人脉圈" };

	private View headerView;
	private LinearLayout llSpaceMsgRemind;
	private ImageView remindAvatar;
	private TextView remindCount;
	/**
	 * Reminder avatar options: a placeholder while loading, a failure image for an empty or failed
	 * URI, disk caching, and RGB_565 to halve bitmap memory.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY)
			.showImageOnLoading(R.drawable.ic_photo_default)
			.showImageForEmptyUri(R.drawable.ic_photo_failed).showImageOnFail(R.drawable.ic_photo_failed)
			.cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	//---------------人脉圈类型---------------
	//人脉圈类型：全部0、我的1、他人2
	private int spaceType = 0;
	//他人ID
	private int targetUserId = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// While the "userHelpSpace" flag reads false, it is set to true before help page 6 is
		// launched, so the help shows only once.
		boolean unSpaceHelp = PreferenceSetting.getBooleanValues(getActivity(), "userHelpSpace");
		if (!unSpaceHelp) {
			PreferenceSetting.setBooleanValues(getActivity(), "userHelpSpace", true);
			Intent intent = new Intent(getActivity(),UserHelpActivity.class);
			intent.putExtra("userHelpPage", 6);
			startActivity(intent);
		}
		mParent = (ParentActivity) getActivity();
		
		// The parent's bundle wins over the intent; only the bundle supplies targetUserId,
		// otherwise it stays 0.
		if (mParent.bundle != null) {
			spaceType = mParent.bundle.getInt("spaceType");
			targetUserId = mParent.bundle.getInt("targetUserId");
		} else {
			spaceType = mParent.getIntent().getIntExtra("spaceType", 0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Header views are inflated once and kept, so the reminder state survives view recreation.
		if (this.headerView == null) {
			this.headerView = inflater.inflate(R.layout.component_header_space_msg_remind, null);

			this.remindAvatar = (ImageView) this.headerView.findViewById(R.id.iv_avatar);
			this.remindCount = (TextView) this.headerView.findViewById(R.id.tv_count);
			this.llSpaceMsgRemind = (LinearLayout) this.headerView.findViewById(R.id.ll_space_msgRemind);
			llSpaceMsgRemind.setVisibility(View.GONE);
			llSpaceMsgRemind.setOnClickListener(this);
		}
		// The list is built only on the first onCreateView; later calls return the same instance.
		if (mAceListView == null) {
			try {
				init();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// A reused list view may still be attached to its old container, and Android refuses to
		// add a view that already has a parent.
		ViewGroup parent = (ViewGroup) mAceListView.getParent();
		if (parent != null) {
			parent.removeView(mAceListView);
		}
		return mAceListView;
	}

	@Override
	public void onStart() {
		super.onStart();
		AceApplication app = (AceApplication) getActivity().getApplication();
		// App-wide one-shot flag: reload once, then clear it so later starts do not reload again.
		if (app.isRefresh) {
			mAceListView.RefreshData();
			app.isRefresh = false;
		}
		if (mParent != null) {
			mParent.titleBarName.setText(this.titles[this.spaceType]);
			// The publish button appears only for scopes 0 and 1, and only when this fragment is
			// the parent's current one.
			if (this.spaceType == 0 || this.spaceType == 1) {
				if (mParent.currentFragment == this) {
					mParent.titleBarRightCText.setText("发布");
					mParent.titleBarRightC.setOnClickListener(this);
					mParent.titleBarRightC.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mParent != null) {
			// The title bar is shared, so the button is hidden and unhooked and its text reset
			// before the next fragment shows.
			mParent.titleBarRightC.setVisibility(View.GONE);
			mParent.titleBarRightC.setOnClickListener(null);
			mParent.titleBarRightCText.setText("完成");
		}
	}

	private void init() {
		this.mAdapter = new FindSpaceAdapter(getActivity(), this.mParent, this, data);

		JSONObject params = new JSONObject();
		try {
			params.put("userId", AceApplication.userID);
			
			//人脉圈类型：全部0、我的1、他人2
			switch (this.spaceType) {
			case 0:
				//全部人脉圈：控制是否显示全部
				params.put("type", 1);
				//查询人ID：当前登录用户ID
				params.put("targetUserId", AceApplication.userID);
				break;
			case 1:
				//我的人脉圈：控制是否显示全部
				params.put("type", 2);
				//查询人ID：当前登录用户ID
				params.put("targetUserId", AceApplication.userID);
				break;
			case 2:
				//他人的人脉圈：控制是否显示全部
				params.put("type", 2);
				//查询人ID：他人ID
				params.put("targetUserId", targetUserId);
				break;
			default:
				break;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String httpPost = HttpUtil.SPQCE;
		// The list posts params to HttpUtil.SPQCE and is given the adapter, an AceSpace prototype,
		// "messageList" and the reminder header.
		this.mAceListView = new ExpandableAceListView<AceSpace>(getActivity(), this.mAdapter,new AceSpace(), httpPost, params, "messageList",
				this.headerView, null);
		this.mAceListView.setOnDataLoadCompletedListener(new ExpandableAceListView.OnDataLoadCompleteListener() {

			@Override
			public <T> void OnLoadDataCompleted(T loadData) {
				// A null load result is skipped; otherwise it is treated as a ServiceMessage.
				if (loadData != null) {
					ServiceMessage message = (ServiceMessage) loadData;
					initRemind(message);
				}
			}
		});

		this.mListView = this.mAceListView.getRefreshableView();
		this.mListView.setDivider(null);
	}

	private void initRemind(ServiceMessage message) {
		String avatar = message.getAvatar_re();
		Integer count = message.getCount_re();
		// Changes happen only with an avatar and a count above 0; otherwise the header keeps its
		// current visibility, which starts as GONE.
		if (avatar != null && count != null && count.intValue() > 0) {
			ImageLoaderManager.chatDisplayImage(avatar, this.remindAvatar, options);
			this.remindCount.setText(count + "条消息提醒");
			
			//人脉圈类型：全部0、我的1、他人2
			if (this.spaceType == 0||this.spaceType == 1) {
				this.llSpaceMsgRemind.setVisibility(View.VISIBLE);
			} else {
				this.llSpaceMsgRemind.setVisibility(View.GONE);
			}

			this.llSpaceMsgRemind.setOnClickListener(this);
			// The count is stored per user, under userID plus FINDNEWCOUNT, before both broadcasts
			// go out, so receivers can read the new value.
			PreferenceSetting.setIntValues(this.mParent, AceApplication.userID + PreferenceSetting.FINDNEWCOUNT, count);
			// 广播通知MainActivity
			Intent intent = new Intent("acebirdge.android.mainActivity");
			// The global broadcast needs an attached activity; the local one goes through mParent.
			if (getActivity() != null) {
				getActivity().sendBroadcast(intent);
			}
			// 向find界面发送广播
			LocalBroadcastManager.getInstance(mParent).sendBroadcast(new Intent("ACTION_SPACE_REMIND"));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_space_msgRemind:
			// Opening the reminders resets the stored count to 0 and broadcasts again, then shows
			// fragment 1404 and hides the header.
			PreferenceSetting.setIntValues(this.mParent, AceApplication.userID + PreferenceSetting.FINDNEWCOUNT, 0);
			// 广播通知MainActivity
			Intent intent = new Intent("acebirdge.android.mainActivity");
			getActivity().sendBroadcast(intent);
			// 本地广播通知find界面
			LocalBroadcastManager.getInstance(mParent).sendBroadcast(new Intent("ACTION_SPACE_REMIND"));
			mParent.showFragment(1404, FindSpaceMsgRemindFragment.class.getName(), this);
			llSpaceMsgRemind.setVisibility(View.GONE);
			break;
		case R.id.ll_titlebar_right_C:
			// No user info means nothing happens. User type 99 gets a toast instead of the publish
			// screen (fragment 1403).
			if(AceApplication.userInfo!=null){
				Integer type=AceApplication.userInfo.getUserType();
				if(type != null && type.intValue()==99){
					AceUtil.showToast(mParent, "您的资料信息需进一步完善，有待审核！");
				}else{
					mParent.showFragment(1403, FindSpacePublishFragment.class.getName(), this);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (this.mAceListView != null) {
			// The list view is cleared and dropped so the next onCreateView would build a fresh
			// one.
			this.mAceListView.clear();
			this.mAceListView = null;
		}
		if (this.mAdapter != null) {
			this.mAdapter.clear();
		}
		this.mAdapter = null;
		this.options = null;
	}

}
