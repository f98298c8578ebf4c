/*
 * Loads one building's details from the server and shows them on a profile screen, from which the
 * user can join the building, open its member list or open its new replies. onCreate takes the
 * building id from the parent activity and starts loadDate. onCreateView inflates the layout and
 * keeps the content hidden. When the request completes, the callback either stores the result in
 * info and calls setInfo to fill and reveal the views, or shows the parent's retry view, whose
 * click runs loadDate again. The onClick cases and the join callback all read or update the shared
 * info object.
 */
package synenia.android;

import synenia.android.find.FindNewReplyGroupFragment;
import synenia.android.own.AllFriendListShowFragment;
import synenia.entity.FloorInfo;
import synenia.entity.FloorMember;
import synenia.util.AceUtil;
import synenia.util.HttpHelper;
import synenia.util.HttpUtil;
import synenia.util.ImageLoaderManager;
import synenia.util.LoctionUtil;
import synenia.util.PreferenceSetting;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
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

/**
 * 楼信息界面
 */
public class FloorInfoFragment extends AceFragment implements
		View.OnClickListener {
	private View rootView;
	/**
	 * Copied from the parent activity's id in onCreate and sent as "officeBuliding" in the detail
	 * request.
	 */
	private int buildingId; // 楼的id
	/**
	 * Pushed into the parent's title bar on every onStart, so the title comes back when this
	 * fragment is started again.
	 */
	private String title = "楼";
	private ParentActivity mParent;
	/**
	 * Last FloorInfo returned by the server, null until a load succeeds; the join callback sets
	 * its join flag to 1.
	 */
	private FloorInfo info;
	private LinearLayout llFloorInfo;
	private ImageView ivFloorIcon;// 头像
	private TextView tvFloorName;// 楼名
	private TextView tvFloorLocation;// 位置
	private TextView tvFloorDistance;// 位置-离用户当前距离
	private LinearLayout llFloorCondition;// 办事情况
	private TextView tvNewConditions;// 办事情况-办事情况
	private TextView tvExplain;// 办事情况-楼介绍
	private Button btnJoin;// 办事情况-加入按钮
	private TextView tv_gallery_title;// 楼成员
	private HorizontalListView lv_gallery;// 楼成员列表
	private LinearLayout ll_visitors; // 点击“楼成员”跳转到楼成员列表
	private TextView tv_newReplys;// 新回复
	private LinearLayout ll_floorReply;
	private LinearLayout ll_btn; // 如果已经加入楼，则不显示

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assumes the host activity is a ParentActivity; any other host throws ClassCastException
		// here.
		mParent = (ParentActivity) getActivity();
		buildingId = mParent.id;
		loadDate();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_floorinfo, null);
		llFloorInfo = (LinearLayout) rootView.findViewById(R.id.ll_floorinfo);
		// Kept hidden until setInfo has filled the views, so the user never sees the empty layout.
		llFloorInfo.setVisibility(View.GONE);
		initView();
		return rootView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		mParent.titleBarName.setText(title);
	}

	private void initView() {
		ivFloorIcon = (ImageView) rootView.findViewById(R.id.iv_floor_icon);
		tvFloorName = (TextView) rootView.findViewById(R.id.tv_floor_name);
		tvFloorLocation = (TextView) rootView
				.findViewById(R.id.tv_floor_location);
		tvFloorDistance = (TextView) rootView
				.findViewById(R.id.tv_floor_distance);
		llFloorCondition = (LinearLayout) rootView
				.findViewById(R.id.ll_floorCondition);
		tv_newReplys = (TextView) rootView.findViewById(R.id.tv_newReplys);
		ll_floorReply = (LinearLayout) rootView.findViewById(R.id.ll_floorReply);
		// These two rows get their click handlers as soon as the views exist; the conditions row
		// and join button get theirs only in setInfo, after data has arrived.
		ll_floorReply.setOnClickListener(this);
		tvNewConditions = (TextView) rootView
				.findViewById(R.id.tv_newConditions);
		tvExplain = (TextView) rootView.findViewById(R.id.tv_explain);
		tv_gallery_title = (TextView) rootView
				.findViewById(R.id.tv_gallery_title);
		tv_gallery_title.setText("楼成员");
		lv_gallery = (HorizontalListView) rootView
				.findViewById(R.id.lv_gallery);
		ll_visitors = (LinearLayout) rootView.findViewById(R.id.ll_visitors);
		ll_visitors.setOnClickListener(this);
		ll_btn = (LinearLayout) rootView.findViewById(R.id.ll_btn);
		btnJoin = (Button) rootView.findViewById(R.id.btn_join);
	}

	private void setInfo() {
		llFloorCondition.setOnClickListener(this);
		btnJoin.setOnClickListener(this);
		// Fields for which AceUtil.judgeStr returns true keep their layout text; for the avatar,
		// the default portrait is shown instead.
		if(!AceUtil.judgeStr(info.getBuildingAvatar())){
			ImageLoaderManager.chatDisImage(info.getBuildingAvatar(), ivFloorIcon);
		}else{
			ivFloorIcon.setImageResource(R.drawable.ic_portrait);
		}
		
		if(!AceUtil.judgeStr(info.getBuildingName())){
			tvFloorName.setText(info.getBuildingName());
		}
		if(!AceUtil.judgeStr(info.getBuildingAddress())){
			tvFloorLocation.setText(info.getBuildingAddress());
		}
		if(!AceUtil.judgeStr(info.getDispDistance())){
			tvFloorDistance.setText(info.getDispDistance());
		}
		if(!AceUtil.judgeStr(info.getBuildingDescription())){
			tvExplain.setText(info.getBuildingDescription());
		}

		// Member avatar URLs are collected in list order for the gallery adapter; a null or empty
		// list leaves the gallery without an adapter.
		List<FloorMember> lists = info.getBuildingMemberList(); 
		if(lists != null && lists.size() > 0){
			List<String> strList = new ArrayList<>();
			for(FloorMember floorMember : lists){
				strList.add(floorMember.getUserAvatar());
			}
			PhotoGalleryAdapter adapter = new PhotoGalleryAdapter(getActivity(), strList);
			lv_gallery.setAdapter(adapter);
		}
		// A join flag of 1 means the user is a member: the label changes here and the button row
		// is hidden below. A null flag counts as not joined.
		if (info.getIsJoinBuilding() != null && info.getIsJoinBuilding() == 1) {
			btnJoin.setText("已加入");
		}

		// A missing message count is shown as "0" rather than "null".
		Integer msgCount = info.getMessageCount();
		if(msgCount == null){
			msgCount = 0;
		}
		tvNewConditions.setText("" + msgCount);

		// The badge is hidden first so a count from an earlier load does not remain; it is shown
		// only for a positive value, e.g. isNew 3 shows "3".
		tv_newReplys.setVisibility(View.GONE);
		if (info.getIsNew() != null && info.getIsNew() > 0) {
			tv_newReplys.setVisibility(View.VISIBLE);
			tv_newReplys.setText("" + info.getIsNew());
		}
		
		if (info.getIsJoinBuilding() != null && info.getIsJoinBuilding() == 1) {
			ll_btn.setVisibility(View.GONE);
		}

		// Hides the loading indicator that loadDate made visible.
		if (mParent.loader != null) {
			mParent.loader.setVisibility(View.GONE);
		}
		llFloorInfo.setVisibility(View.VISIBLE);
	}

	private void loadDate() {
		// The location is optional; when it is null the request simply leaves out longitude and
		// latitude.
		Location loc = LoctionUtil.getLocation(mParent);
		
		JSONObject params = new JSONObject();
		try {
			params.put("userId", AceApplication.userID);
			params.put("officeBuliding", buildingId);
			if(loc != null){
				params.put("longitude", loc.getLongitude());
				params.put("latitude", loc.getLatitude());
			}
		} catch (JSONException e) {
			// A JSONException is only logged; the request below is still sent with whatever keys
			// were put.
			e.printStackTrace();
		}
		HttpHelper<FloorInfo> helper = new HttpHelper<FloorInfo>(
				HttpUtil.BUILDINGDETAIL_3, params, FloorInfo.class.getName(),
				null, getActivity());
		// A non-null result is cast to FloorInfo and shown. A null result hides the loader and
		// shows the retry view with this fragment as its listener, which leads to the fl_retry
		// case in onClick.
		helper.setOnDataLoadCompletedListener(new HttpHelper.OnDataLoadCompleteListener() {

			@Override
			public <T> void OnLoadDataCompleted(T loadData) {
				if (loadData != null) {
					info = (FloorInfo) loadData;
					if (info != null) {
						setInfo();
					}
				} else {
					if (mParent.loader != null) {
						mParent.loader.setVisibility(View.GONE);
					}
					if (mParent.retry != null) {
						mParent.retry.setVisibility(View.VISIBLE);
						mParent.retry.setOnClickListener(FloorInfoFragment.this);
					}
				}
			}
		});
		helper.loadSingleData(false, null);
		// The loader is shown after the request is started; both branches of the callback hide it
		// again.
		if (mParent.loader != null) {
			mParent.loader.setVisibility(View.VISIBLE);
		}
		
		// GPS is switched off once the one location reading above has been taken.
		LoctionUtil.closeGps(mParent);
	}
	

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.fl_retry:
			// The retry view is hidden and detached before reloading, so a second tap cannot start
			// another request while this one runs.
			if (mParent.retry != null) {
				mParent.retry.setVisibility(View.GONE);
				mParent.retry.setOnClickListener(null);
			}
			loadDate();
			break;
		case R.id.btn_join: // 加入这个楼
			// The join request is sent only while the flag is 0 or null. A successful completion
			// sets it to 1, so later taps do nothing.
			if (info.getIsJoinBuilding() == null || info.getIsJoinBuilding() == 0) {
				btnJoin.setVisibility(View.VISIBLE);
				joinOrQuitBuilding();
			}
			break;
		case R.id.ll_visitors:
			// The building id goes into the parent's bundle as "targetUserId" with loadType 6
			// before the member list opens; the "isGetBundle" preference is set to true even when
			// the id is null and nothing opens.
			if(info.getBuildingId() != null){
				mParent.bundle = new Bundle();
				mParent.bundle.putInt("loadType", 6);
				mParent.bundle.putInt("targetUserId", info.getBuildingId());
				mParent.showFragment(5306, AllFriendListShowFragment.class.getName(), this, new int[] {info.getBuildingId()});
			}
			PreferenceSetting.setBooleanValues(getActivity(), "isGetBundle", true);
			break;
		case R.id.ll_floorCondition:
			AceUtil.showToast(getActivity(), "该功能暂不开放！");
			break;
		case R.id.ll_floorReply:
			// A fresh bundle replaces any earlier one; the building id is added only when known.
			mParent.bundle = new Bundle();
			mParent.bundle.putInt("type", 2);
			if (info.getBuildingId() != null) {
				mParent.bundle.putInt("officeBuliding", info.getBuildingId());
			}
			mParent.showFragment(1303, FindNewReplyGroupFragment.class.getName(),
					this, "新评论回复", new int[0]);
			
			// Stores the new-reply count under "newSpaceFloor" and hides the badge once the
			// replies screen has been opened.
			if (info.getIsNew() != null) {
				PreferenceSetting.setIntValues(getActivity(), "newSpaceFloor", info.getIsNew());
			}
			tv_newReplys.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	
	
	/**
	 * 加入楼
	 */
	public void joinOrQuitBuilding(){
		// Sends the join request for the loaded building. On success only the flag and label
		// change, while the button row stays visible; on failure nothing changes, so a later tap
		// sends the request again.
		JSONObject params = new JSONObject();
		try {
			params.put("userId", AceApplication.userID);
			params.put("officeBuliding", info.getBuildingId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpHelper helper = new HttpHelper(
				HttpUtil.JOINBUILDING, params, getActivity());
		helper.setOnRequestCompleteListener(new HttpHelper.OnRequestCompleteListener(){

			@Override
			public void OnRequestCompleted(boolean state) {
				if (state) {
					info.setIsJoinBuilding(1); // 加入
					btnJoin.setText("已加入");
				}
			}
		});
		helper.loadSimpleData(true, null);
	}
	
}
