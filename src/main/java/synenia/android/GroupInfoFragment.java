/*
 * Shows one group's details fetched from the server and lets the current user join or leave it.
 * onCreate reads the group id from the hosting ParentActivity and starts the request at once,
 * before any view exists. The response callback stores the result in info and calls setInfo, which
 * fills the widgets found in initView, so it assumes onCreateView has already run. The shared
 * mParent supplies the loader, retry view, title bar and the bundle and id fields used to hand
 * data to screens opened through showFragment. Every click, including the retry view, is routed
 * through one onClick switch on view ids.
 */
package synenia.android;

import synenia.android.find.FindGroupNewMemberCheckFragment;
import synenia.android.find.FindNewReplyGroupFragment;
import synenia.android.own.AllFriendListShowFragment;
import synenia.entity.GroupInfo;
import synenia.library.database_model.GroupMember;
import synenia.util.AceUtil;
import synenia.util.HttpHelper;
import synenia.util.HttpUtil;
import synenia.util.ImageLoaderManager;
import synenia.util.PreferenceSetting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupInfoFragment extends AceFragment implements View.OnClickListener {

	private View v;
	private ParentActivity mParent;
	/**
	 * Written to the parent's title bar in onStart.
	 */
	private String title = "群";
	private Button btnJoin;

	/**
	 * Null until the detail request succeeds; the visitors touch listener and every onClick branch
	 * except retry dereference it.
	 */
	private GroupInfo info;
	/**
	 * groupId is copied from mParent.id in onCreate; position is never assigned here.
	 */
	private int groupId, position;
	private TextView tvGroupName, tvGroupLocation, tvGroupCreater, tvGroupDistance, tvNewConditions,
			tvNewReplys, tvNewMembers, tvExplain, tv_gallery_title;
	private LinearLayout llGroupCondition, llGroupReply, llGroupNewMember;
	private ImageView ivGroupIcon;
	private LinearLayout llGroupInfo, ll_visitors;
	private HorizontalListView lv_gallery;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mParent = (ParentActivity) getActivity();
		// Must be read before loadDate, which sends this id as the groupId parameter.
		groupId = mParent.id;
		loadDate();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_groupinfo, null);
		llGroupInfo = (LinearLayout) v.findViewById(R.id.ll_groupinfo);
		// Kept hidden until setInfo reveals it, so empty widgets are not shown while loading.
		llGroupInfo.setVisibility(View.GONE);
		initView();
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The title is written when the parent does not report all fragments started, or when this
		// fragment is the parent's current one.
		if (!mParent.isAllFragmentStart || mParent.currentFragment == this) {
			mParent.titleBarName.setText(title);
		}
	}

	private void initView() {
		ivGroupIcon = (ImageView) v.findViewById(R.id.iv_group_icon);
		tvGroupName = (TextView) v.findViewById(R.id.tv_group_name);
		tvGroupLocation = (TextView) v.findViewById(R.id.tv_group_location);
		tvGroupCreater = (TextView) v.findViewById(R.id.tv_group_creater);
		tvGroupDistance = (TextView) v.findViewById(R.id.tv_group_distance);

		llGroupCondition = (LinearLayout) v.findViewById(R.id.ll_groupCondition);
		llGroupReply = (LinearLayout) v.findViewById(R.id.ll_groupReply);
		llGroupNewMember = (LinearLayout) v.findViewById(R.id.ll_groupNewMember);
		tvNewConditions = (TextView) v.findViewById(R.id.tv_newConditions);
		tvNewReplys = (TextView) v.findViewById(R.id.tv_newReplys);
		tvNewMembers = (TextView) v.findViewById(R.id.tv_newMembers);

		tvExplain = (TextView) v.findViewById(R.id.tv_explain);
		
		tv_gallery_title=(TextView) v.findViewById(R.id.tv_gallery_title);
		tv_gallery_title.setText("群组成员");
		lv_gallery = (HorizontalListView) v.findViewById(R.id.lv_gallery);
		ll_visitors = (LinearLayout) v.findViewById(R.id.ll_visitors);
		// Handler runs on each touch event the row receives, since the event's action is not
		// checked. It opens the friend list with loadType 3 and the group id as targetUserId, and
		// flags isGetBundle so the next screen reads mParent.bundle.
		ll_visitors.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mParent.bundle = new Bundle();
				mParent.bundle.putInt("loadType", 3);
				mParent.bundle.putInt("targetUserId", info.getGroupId());
				mParent.showFragment(5306, AllFriendListShowFragment.class.getName(),
						GroupInfoFragment.this, new int[]{info.getGroupId()});
				
				PreferenceSetting.setBooleanValues(getActivity(), "isGetBundle",true);
				// Returning false leaves the touch unconsumed.
				return false;
			}
		});
		btnJoin = (Button) v.findViewById(R.id.btn_join);

	}

	private void setInfo() {
		ImageLoaderManager.chatDisImage(info.getGroupAlbum(), ivGroupIcon);
		tvGroupName.setText(info.getGroupName());
		tvGroupLocation.setText(info.getGroupAddress());
		tvGroupCreater.setText(info.getGroupCreatorName());
		tvGroupDistance.setText(info.getDispDistance());

		llGroupCondition.setOnClickListener(this);
		llGroupReply.setOnClickListener(this);
		tvNewConditions.setText("( " + info.getMessageCount() + " )");

		tvExplain.setText(info.getDescription());

		btnJoin.setOnClickListener(this);
		
		// 群组成员
		List<GroupMember> lists = info.getGroupMemberList();
		if(lists != null &&lists.size()>0){
		  List<String> strList=new ArrayList<String>();
		  for(GroupMember groupMember : lists){
			  strList.add(groupMember.getUserAvatar());
		  }
		  PhotoGalleryAdapter adapter = new PhotoGalleryAdapter(getActivity(), strList);
		  lv_gallery.setAdapter(adapter);
		}
		// A value of 1 means the user is a member, so the button offers to leave; null or any
		// other value offers to join.
		if (info.getIsJoinGroup() != null && info.getIsJoinGroup() == 1) {
			btnJoin.setText("退出");
		} else {
			btnJoin.setText("加入");
		}

		// The pending new-member row is shown and clickable only for the group master.
		if (info.getIsGroupMaster() != null
				&& info.getIsGroupMaster() == 1) {
			llGroupNewMember.setVisibility(View.VISIBLE);
			tvNewMembers.setText("" + info.getNewMember());
			llGroupNewMember.setOnClickListener(this);
		} else {
			llGroupNewMember.setVisibility(View.GONE);
		}

		// The reply count is written only when positive; otherwise the label keeps its layout
		// text.
		if (info.getNewSpaceReply() != null && info.getNewSpaceReply() > 0) {
			tvNewReplys.setText("" + info.getNewSpaceReply());
		}

		// Last step of a successful load: hide the parent's spinner and show the content hidden in
		// onCreateView.
		mParent.loader.setVisibility(View.GONE);
		llGroupInfo.setVisibility(View.VISIBLE);
	}

	/**
	 * 获取数据
	 */
	private void loadDate() {
		JSONObject params = new JSONObject();
		try {
			params.put("userId", AceApplication.userID);
			params.put("groupId", groupId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpHelper<GroupInfo> helper = new HttpHelper<GroupInfo>(HttpUtil.GROUPDETAIL_3, 
				params, GroupInfo.class.getName(), null, getActivity());
		helper.setOnDataLoadCompletedListener(new HttpHelper.OnDataLoadCompleteListener() {
			@SuppressWarnings("unchecked")
			@Override
			public <T> void OnLoadDataCompleted(T loadData) {
				// A null result means the request failed; the retry view is then wired to this
				// fragment, and its click arrives in onClick as R.id.fl_retry.
				if (loadData != null) {

					mParent.retry.setVisibility(View.GONE);
					mParent.retry.setOnClickListener(null);
					info = (GroupInfo) loadData;
					if (info != null) {
						setInfo();
					}
				} else {
					mParent.loader.setVisibility(View.GONE);

					mParent.retry.setVisibility(View.VISIBLE);
					mParent.retry.setOnClickListener(GroupInfoFragment.this);
				}
			}
		});
		helper.loadSingleData(false,null);
		// The spinner is shown after the request is started and hidden by setInfo or the failure
		// branch.
		mParent.loader.setVisibility(View.VISIBLE);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fl_retry:
			mParent.retry.setVisibility(View.GONE);
			mParent.retry.setOnClickListener(null);
			// Retry hides the retry view first, then repeats the full detail request.
			loadDate();
			break;
		case R.id.btn_join:
				// Uses <=, so a group with 50 members and a limit of 50 still passes; the check
				// runs for leaving as well as joining.
				if (info.getGroupMemberNumber() <= info.getMaxCount()) {
					joinOrQuitGroup();
				} else {
					AceUtil.showToast(getActivity(), getResources().getString(R.string.surpass_groupmember));
				}
			break;
		case R.id.ll_groupCondition:
			AceUtil.showToast(getActivity(), "该功能暂不开发!");
			break;
		case R.id.ll_groupReply:
			// Opening replies also hides the new-member row and stores the group id on mParent for
			// the reply screen.
			llGroupNewMember.setVisibility(View.GONE);
			mParent.bundle = new Bundle();
			mParent.bundle.putInt("type", 1);
			mParent.groupId = info.getGroupId();
			mParent.showFragment(1303, FindNewReplyGroupFragment.class.getName(), GroupInfoFragment.this,
					"新评论回复", new int[0]);
			if (info.getNewSpaceReply() != null) {
				// Saves the reply count just seen under newSpaceGroup, then hides the count label.
				PreferenceSetting.setIntValues(getActivity(), "newSpaceGroup", info.getNewSpaceReply());
			}
			tvNewReplys.setVisibility(View.GONE);
			break;
		case R.id.ll_groupNewMember:
			// The new-member screen gets the group id through mParent.id as well as the int array.
			mParent.id = info.getGroupId();
			mParent.bundle = new Bundle();
			mParent.bundle.putInt("type", 1);
			mParent.showFragment(1306, FindGroupNewMemberCheckFragment.class.getName(),
					GroupInfoFragment.this, new int[]{info.getGroupId()});
			if (info.getNewMember() != null) {
				// Saves the count just seen under newMemberCount before the label is hidden.
				PreferenceSetting.setIntValues(getActivity(), "newMemberCount", info.getNewMember());
			}
			tvNewMembers.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * 加入或退出群
	 */
	public void joinOrQuitGroup() {
		String postUrl;
		// The endpoint follows the current membership flag: quit when it is 1, join otherwise.
		if (info.getIsJoinGroup() != null && info.getIsJoinGroup() == 1) {
			postUrl = HttpUtil.QUITGROUP;
		} else {
			postUrl = HttpUtil.JOINGROUP;
		}
		JSONObject params = new JSONObject();
		try {
			params.put("userId", AceApplication.userID);
			params.put("groupId", info.getGroupId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpHelper<String> helper = new HttpHelper<String>(postUrl,
				params, getActivity());
		helper.setOnRequestCompleteListener(new HttpHelper.OnRequestCompleteListener() {
			@Override
			public void OnRequestCompleted(boolean state) {
				// The local state and label flip from their current value, so after each successful
				// request the button offers the opposite action.
				if (!state) {
					return;
				}
				if (info.getIsJoinGroup() != null && info.getIsJoinGroup() == 1) {
					info.setIsJoinGroup(0);
					btnJoin.setText("加入");
				} else {
					info.setIsJoinGroup(1);
					btnJoin.setText("退出");
				}
			}
		});
		// The callback only changes state when the request reports success; on failure the button
		// and flag stay as they were.
		helper.loadSimpleData(true, null);
	}
}
