/*
 * Shows the signed-in user's groups in a pull-down list that asks HttpUtil.MYGROUPS for data,
 * sending a JSON body that holds only the user id. The title bar's C button opens the group
 * creation screen. The list view is built once by init and then reused each time onCreateView
 * runs. onStart sets the title and reloads the list when another screen has set the GROUPDELETE or
 * "grouplistrefush" preference flag. Tapping a row opens that group's info screen and takes the
 * row's new-message count off a per-user unread total kept in preferences.
 */
package synenia.android.group;

import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.ExpandableAceListView2;
import synenia.android.GroupListFragmentAdapter;
import synenia.android.ParentActivity;
import synenia.entity.NewGroupInfo;
import synenia.util.AceUtil;
import synenia.util.HttpUtil;
import synenia.util.PreferenceSetting;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyGroupListFragment extends AceFragment {
	// 我的圈子
	private List<NewGroupInfo> lists = new ArrayList<NewGroupInfo>(); // 数据源
	private GroupListFragmentAdapter adapter; // 适配器
	private ParentActivity mParent;
	private final String title = "我的圈子";

	private int targetUserId;

	/**
	 * Built once and returned as the fragment's root view, so it lives on after the fragment's
	 * view is destroyed.
	 */
	private ExpandableAceListView2<NewGroupInfo> mAceListView;
	private ListView mListView;

	public MyGroupListFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mParent = (ParentActivity) this.getActivity();
		if (mParent != null) {
			if (mParent.titleBarRightA != null) {
				mParent.titleBarRightA.setVisibility(View.INVISIBLE);
			}
		}
		// GROUPDELETE is cleared at creation, so onStart reloads the list only for a delete
		// flagged after this fragment was created.
		PreferenceSetting.setBooleanValues(mParent,
				PreferenceSetting.GROUPDELETE, false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// init runs on the first call only, or again after onDestroy has set the list view to
		// null; later calls reuse the same view.
		if (mAceListView == null) {
			init();
		}
		// A View can have only one parent, and adding a view that still has one throws
		// IllegalStateException, so the kept view is detached first.
		ViewGroup parent = (ViewGroup) mAceListView.getParent();
		if (parent != null) {
			parent.removeView(mAceListView);
		}
		return mAceListView;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (mParent != null) {
			if (mParent.titleBarName != null) {
				mParent.titleBarName.setText(title);
			}
			if (mParent.titleBarRightC != null) {
				mParent.titleBarRightC.setVisibility(View.VISIBLE);
				// The listener is set again on every start because onStop only hides the shared
				// button and leaves its last listener in place.
				mParent.titleBarRightC.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 创建群组
						if (AceApplication.userInfo != null
								&& AceApplication.userInfo.getUserType().equals(
										99)) {
							// Only a user whose type equals 99 is stopped here, with a toast; a
							// null userInfo or any other type goes on to the creation screen.
							AceUtil.showToast(mParent, "您的账号尚未通过审核不能进行此操作");
							return;
						} else {
							mParent.showFragment(
									5505,
									CreateOrUpdateGroupFragment.class.getName(),
									MyGroupListFragment.this);
						}
					}
				});
				// The label is set only inside the titleBarRightC null check.
				mParent.titleBarRightCText.setText("创建");
			}
		}
		// The flag is cleared before the reload, so each delete flag causes one reload; the
		// adapter's not-creator state is then set back to false.
		if (PreferenceSetting.getBooleanValues(mParent,
				PreferenceSetting.GROUPDELETE)) {
			PreferenceSetting.setBooleanValues(mParent,
					PreferenceSetting.GROUPDELETE, false);
			if (mAceListView != null) {
				mAceListView.RefreshData();
			}
			if (adapter != null) {
				adapter.setNotCreator(false);
			}
		}
		// Same read, reload and clear pattern, for the flag that is set after a group is created.
		if (PreferenceSetting.getBooleanValues(mParent, "grouplistrefush")) {//创建群成功，刷新列表
			mAceListView.RefreshData();
			PreferenceSetting.setBooleanValues(mParent, "grouplistrefush", false);
			if(adapter != null){
				adapter.setNotCreator(false);
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mParent != null) {
			if (mParent.titleBarRightC != null) {
				mParent.titleBarRightC.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void init() {
		// The adapter draws its rows from the shared lists field.
		adapter = new GroupListFragmentAdapter(lists, getActivity());
		JSONObject sendJSONObject = new JSONObject();
		try {
			sendJSONObject.put("userId", AceApplication.userID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String httpType = HttpUtil.MYGROUPS;
		mAceListView = new ExpandableAceListView2<NewGroupInfo>(getActivity(),
				adapter, new NewGroupInfo(), httpType, sendJSONObject,
				"nearByGroupList");
		// After each pull-down refresh, the adapter's create and join flags are reset to 0.
		mAceListView
				.setOnPullDownCompletedListener(new ExpandableAceListView2.OnPullDownCompleteListener() {
					@Override
					public void OnPullDownCompleted() {
						adapter.setCreateFlag(0);
						adapter.setJoinFlag(0);
					}
				});
		// Pull-up loading is switched off, so the list only refreshes by pull-down.
		mAceListView.setPullLoadEnabled(false);
		mListView = mAceListView.getRefreshableView();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				NewGroupInfo groupInfo = (NewGroupInfo) parent
						.getItemAtPosition(position);
				// A new Bundle on the parent carries the groupId, and it is filled before
				// showFragment is called.
				mParent.bundle = new Bundle();
				mParent.bundle.putInt("groupId", groupInfo.getGroupId());
				Log.e("groupdebug", "id:" + groupInfo.getGroupId());
				mParent.showFragment(130001, GroupInfoFragment.class.getName(),
						MyGroupListFragment.this, new int[] { targetUserId });
				// A null isNew counts as 0. Example: stored total 5 and isNew 2 gives 3, saved
				// under the key userID + GROUPCOUNTMESSAGE so each user has their own count.
				int count = groupInfo.getIsNew() == null ? 0 : groupInfo.getIsNew();
				
				int groupCount = PreferenceSetting.getIntValues(mParent,
						AceApplication.userID + PreferenceSetting.GROUPCOUNTMESSAGE);
				
				 groupCount = groupCount - count;
				PreferenceSetting.setIntValues(mParent,
						AceApplication.userID + PreferenceSetting.GROUPCOUNTMESSAGE,
						groupCount);
			}
		});
	}

	@Override
	public void onDestroy() {
		// Empties and nulls the list, the list view's contents and the adapter, so a later
		// onCreateView has to run init again.
		super.onDestroy();
		if (lists != null) {
			lists.clear();
			lists = null;
		}
		mAceListView.clearList();
		if (adapter != null) {
			adapter.clear();
		}
		adapter = null;
		mAceListView = null;
	}

}
