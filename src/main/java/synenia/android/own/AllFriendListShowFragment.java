/*
 * Shows users fetched from the server, with loadType choosing the query and targetUserId supplying
 * its key value. onCreate reads these from the activity intent and lets the parent's bundle
 * override them when the isGetBundle preference is set. It then sets the adapter's creator display
 * and starts the first request. The HttpHelper made in loadDate and the lists field are shared:
 * its callback hands lists to the adapter, and each pull-up calls that helper again. A tap opens
 * the user's info fragment unless noPower is set; a long press confirms, sends a kick request and
 * drops the row.
 */
package synenia.android.own;

import synenia.android.AceApplication;
import synenia.android.AceDialog;
import synenia.android.AceFragment;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.android.UserInfoFragment;
import synenia.entity.AceUser;
import synenia.library.list.PullToRefreshBase;
import synenia.library.list.PullToRefreshListView;
import synenia.util.AceConstant;
import synenia.util.AceUtil;
import synenia.util.HttpHelper;
import synenia.util.HttpUtil;
import synenia.util.PreferenceSetting;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AllFriendListShowFragment extends AceFragment implements
		View.OnClickListener {
	private PullToRefreshListView sortListView;
	private ListView listView;
	private ParentActivity mParent;
	private View v;
	/** 存放用户列表数据集 */
	private List<AceUser> lists = new ArrayList<AceUser>();

	private int eventId;// 活动id
	private int loadType;// 用户列表类型
	private int groupId;// 群组id
	/**
	 * Query key value, sent as targetUserId, groupId, officeBuliding, eventId or id depending on
	 * loadType, and as groupId in the kick request.
	 */
	private int targetUserId;
	/**
	 * Read only from the parent bundle; a value of 1 together with creatorId equal to the current
	 * user enables long-press kicking.
	 */
	private int kickedGroupMembers;
	private int creatorId;
	/**
	 * Holds the most recently built dialog so its button listeners can close it.
	 */
	private AceDialog dial;
	private boolean show;
	/**
	 * When true, tapping a row only shows a toast instead of opening the user's profile.
	 */
	private boolean noPower=false;
	/**
	 * Rebuilt on every loadDate call; the pull-up listener uses whichever instance is current.
	 */
	HttpHelper<AceUser> helper;
	private AllFriendListShowAdapter adapter;
	private String[] userListTypes;
	private WeakReference<String[]> weak;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mParent = (ParentActivity) getActivity();
		adapter = new AllFriendListShowAdapter(getActivity(), lists);
		// Missing extras default to 0. kickedGroupMembers, creatorId, show and noPower have no
		// intent source and keep their defaults unless the bundle supplies them.
		loadType = getActivity().getIntent().getIntExtra("loadType", 0);
		eventId = getActivity().getIntent().getIntExtra("eventId", 0);
		groupId = getActivity().getIntent().getIntExtra("groupId", 0);
		targetUserId = getActivity().getIntent().getIntExtra("targetUserId", 0);
		// 获取对应的字符数组
		userListTypes = AceConstant.userListType;
		weak = new WeakReference<String[]>(userListTypes);
		boolean isGetBundle = PreferenceSetting.getBooleanValues(
				getActivity(), "isGetBundle");
		if (isGetBundle) {
			// The flag is reset before the bundle is read, so a later creation without the flag
			// set again uses intent values only.
			PreferenceSetting.setBooleanValues(getActivity(), "isGetBundle",
					false);
			if (mParent.bundle != null) {
				eventId = mParent.bundle.getInt("eventId", 0);
				loadType = mParent.bundle.getInt("loadType", 0);
				groupId = mParent.bundle.getInt("groupId", 0);
				targetUserId = mParent.bundle.getInt("targetUserId", 0);
				kickedGroupMembers = mParent.bundle
						.getInt("kickedGroupMembers");
				creatorId = mParent.bundle.getInt("creatorId");
				show = mParent.bundle.getBoolean("show");
				noPower=mParent.bundle.getBoolean("noPower",false);
			}
			PreferenceSetting.clear(getActivity(), "isGetBundle");
		}
		// For example, show true, kickedGroupMembers 0 and creatorId equal to userID give
		// showCreator(true); show false always gives false.
		if (show && (kickedGroupMembers == 1 || creatorId == AceApplication.userID)) {
			adapter.showCreator(true);
		} else {
			adapter.showCreator(false);
		}
		// Issued in onCreate, before onCreateView builds sortListView, which the completion
		// callback uses.
		loadDate();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_likeor_friendrequest_main, null);
		init();
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		// loadType 9 for the current user's own id gets a fixed title, and types 12 and 3 share
		// entry 3. Any other type indexes the array directly; for example, loadType 10 uses
		// userListTypes[10].
		if (loadType == 9) {
			if (targetUserId == AceApplication.userID) {
				mParent.titleBarName.setText("我的好友");
			} else {
				mParent.titleBarName.setText(userListTypes[loadType]);
			}
		} else if (loadType == 12 || loadType == 3) {
			mParent.titleBarName.setText(userListTypes[3]);
		} else {
			mParent.titleBarName.setText(userListTypes[loadType]);
		}
		if (mParent != null) {
			if (mParent.titleBarRightC != null) {
				mParent.titleBarRightC.setVisibility(View.INVISIBLE);
			}
			if (mParent.titleBarRightA != null) {
				mParent.titleBarRightA.setVisibility(View.INVISIBLE);
			}

			if (mParent.titleBarRightB != null) {
				mParent.titleBarRightB.setVisibility(View.INVISIBLE);
			}
		}

	}

	/** 初始化组件 */
	public void init() {
		if (lists == null) {
			lists = new ArrayList<AceUser>();
		}
		sortListView = (PullToRefreshListView) v
				.findViewById(R.id.country_lvcountry);
		// Only pull-up loading is on; pull-down and scroll-triggered loading are off.
		sortListView.setPullRefreshEnabled(false);
		sortListView.setPullLoadEnabled(true);
		sortListView.setScrollLoadEnabled(false);
		sortListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Reuses the helper from the last loadDate call with the same arguments;
						// results arrive through the listener set there.
						helper.loadListData(false, null);
					}
				});
		listView = sortListView.getRefreshableView();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new MyOnItemClickListener());
		listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
		// Stricter than the showCreator check in onCreate: both the kick flag and creatorship are
		// required, and show is not consulted.
		if (kickedGroupMembers == 1 && creatorId == AceApplication.userID) {
			listView.setOnItemLongClickListener(new MyItemLongClick());
		}
	}

	public void loadDate() {
		JSONObject params = new JSONObject();
		try {
			params.put("userId", AceApplication.userID);
			params.put("type", loadType);
			// Each type sends targetUserId under its own key; for example, loadType 3 sends
			// groupId=targetUserId. Unlisted types send only userId and type.
			if (loadType == 9 || loadType == 10) {
				// userId 当前用户id
				// targetUserId 目标用户ID
				// type 查询类型 我的好友9 查询好友10
				params.put("targetUserId", targetUserId);
			} else if (loadType == 3 || loadType == 12) {
				// 群成员
				params.put("groupId", targetUserId);
			} else if (loadType == 6) {
				// 办公楼投资人查询
				params.put("officeBuliding", targetUserId);
			} else if (loadType == 2) {
				// 活动参与人
				// 活动的id
				params.put("eventId", targetUserId);
			} else if (loadType == 11) {
				// 同事查询
				params.put("id", targetUserId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("======", params.toString());
		// The helper receives lists, the same list the callback later passes to adapter.setData.
		helper = new HttpHelper<AceUser>(HttpUtil.PERPLELIST, params,
				AceUser.class.getName(), "peopleList", lists, getActivity());
		helper.setOnDataLoadCompletedListener(new HttpHelper.OnDataLoadCompleteListener() {
			@Override
			public <T> void OnLoadDataCompleted(T loadData) {
				if (mParent != null && mParent.loader != null) {
					mParent.loader.setVisibility(View.GONE);
				}
				// onDestroy nulls mParent and adapter, so a response arriving after destruction
				// stops here.
				if (mParent == null || adapter == null) {
					return;
				}
				// A null result shows the retry view with this fragment as its handler, and
				// onClick then leads back to loadDate.
				if (loadData != null) {
					mParent.retry.setVisibility(View.GONE);
					mParent.retry.setOnClickListener(null);
					sortListView.onPullUpRefreshComplete();
					adapter.setData(lists);
					adapter.notifyDataSetChanged();
				} else {// 无网状态
					sortListView.onPullUpRefreshComplete();
					if (mParent != null && mParent.retry != null) {
						mParent.retry.setVisibility(View.VISIBLE);
						mParent.retry.setOnClickListener(AllFriendListShowFragment.this);
					}
				}
			}
		});
		helper.loadListData(false, null);
		if (mParent.loader != null) {
			mParent.loader.setVisibility(View.VISIBLE);
		}
	}

	class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			if (!noPower) {
				mParent.userId = lists.get(position).getUserId();
				// The fragment id is the user id offset by 11001, so user 42 gives 11043.
				mParent.showFragment(mParent.userId + 11001,
						UserInfoFragment.class.getName(),
						AllFriendListShowFragment.this, new int[] { lists.get(position)
								.getUserId() });
			}else{
				AceUtil.showToast(getActivity(),"抱歉！您不是群成员，无权访问。谢谢理解！");
			}
		}
	}

	private class MyItemLongClick implements AdapterView.OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The item comes through the adapter view, not lists; tcMember later removes it from
			// adapter.mData by object.
			tcMember(
					(AceUser) parent.getItemAtPosition(position),
					position);
			return true;
		}
	}

	public void tcMember(final AceUser user, final int position) {
		// Selecting oneself builds a single-button notice; anyone else gets a confirm/cancel
		// dialog whose confirm button sends the kick.
		if (user.getUserId() == AceApplication.userID) {
			dial = new AceDialog(mParent, true);
			dial.setDialogTitle("提示！");
			dial.setDialogContent("不能踢出自己！");
			dial.setDialogSingleButton(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (dial != null) {
						dial.cancelDialog();
					}
				}
			}, "确定");
		} else {
			dial = new AceDialog(mParent, false);
			dial.setDialogTitle("提示！");
			dial.setDialogContent("是否踢出此人！");
			dial.setDialogLeftButton(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					JSONObject params = new JSONObject();
					try {
						params.put("userId", AceApplication.userID);
						// The group id sent is targetUserId, the same value loadDate sends as
						// groupId for types 3 and 12.
						params.put("groupId",targetUserId);
						params.put("chatGroupMemberList",user.getUserId());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Log.e("=====",params.toString());
					HttpHelper<AceUser> helper = new HttpHelper<AceUser>(
							HttpUtil.KICKEDGROUPMEMBER, params, mParent);
					helper.setOnRequestCompleteListener(new HttpHelper.OnRequestCompleteListener() {

						@Override
						public void OnRequestCompleted(boolean state) {
							// On a false state the row and the GROUPSPACE flag stay as they were.
							if (state) {
								// Removes the long-pressed user. The dialog closes only on success.
								adapter.mData.remove(user);
								PreferenceSetting.setBooleanValues(mParent,
										PreferenceSetting.GROUPSPACE, true);
								adapter.notifyDataSetChanged();
								if (dial != null) {
									dial.cancelDialog();
								}
							}
						}
					});
					helper.loadSimpleData(true, null);
				}
			}, "确定");
			dial.setDialogRightButton(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (dial != null) {
						dial.cancelDialog();
					}
				}
			}, "取消");
		}
		dial.showDialog();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (lists != null) {
			lists.clear();
			lists = null;
		}
		if (adapter != null) {
			adapter.clear();
			adapter = null;
		}
		weak = null;
		userListTypes = null;
		helper = null;
		mParent = null;
		v = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fl_retry:
			// Retry hides itself and drops its listener before loadDate builds a new helper and
			// reloads.
			mParent.retry.setVisibility(View.GONE);
			mParent.retry.setOnClickListener(null);
			loadDate();
			break;
		}
	}
}
