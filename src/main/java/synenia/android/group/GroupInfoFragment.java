/*
 * Shows one group's detail screen, built once in onCreate and reused for every onCreateView.
 * loadDate posts the user and group ids, and the shared mSingleHandler reads each reply according
 * to joinGOrInfo: it renders loaded info through setViewValue, or updates the screen after a quit
 * or dissolve request. setViewValue also derives roleType and isJoin, which the click paths later
 * read. A single onClick switch handles views from the layout, the share dialog and the title bar,
 * and the popup menu reaches titleClick by item position. Navigation fills mParent.bundle or
 * setParams before showFragment, and onStart reads values that other screens leave in
 * mParent.bundle.
 */
package synenia.android.group;

import synenia.android.AceApplication;
import synenia.android.AceDialog;
import synenia.android.AceFragment;
import synenia.android.AceShareDialog;
import synenia.android.HorizontalListView;
import synenia.android.MyWebViewActivity;
import synenia.android.ParentActivity;
import synenia.android.PhotoGalleryAdapter;
import synenia.android.R;
import synenia.android.ShareCardGroup;
import synenia.android.chat.ChatContentActivity;
import synenia.android.find.FindSpaceFragment;
import synenia.android.own.AllFriendListShowFragment;
import synenia.android.own.OwnDayTaskFragment;
import synenia.entity.NewGroupInfo;
import synenia.library.database_model.GroupMember;
import synenia.library.database_model.MessagelistInfo;
import synenia.library.http.TextHttpResponseHandler;
import synenia.popup.ActionItem;
import synenia.popup.MyTitlePopup;
import synenia.util.AceUtil;
import synenia.util.DBUtil;
import synenia.util.HttpHelper;
import synenia.util.HttpUtil;
import synenia.util.ImageLoaderManager;
import synenia.util.Log;
import synenia.util.PreferenceSetting;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for one group's details. Most actions need groupInfo, which stays null until a load
 * succeeds or another screen passes a group back through the bundle.
 */
@SuppressLint("CutPasteId")
public class GroupInfoFragment extends AceFragment implements OnClickListener{
	/**
	 * Host activity, cast without a check. Its public fields (bundle, loader, title bar views,
	 * picture, flag, groupId) are the channel this screen shares with the screens it opens.
	 */
	private ParentActivity mParent;
	/**
	 * Inflated once in onCreate with no parent, so the same view tree and the fields bound to it
	 * survive each call to onCreateView.
	 */
	private View view;
	private LinearLayout ll_space_members;
	private View ll_space_my_members;
	private RelativeLayout rv_member;
	private Button btn_add;
	private TextView tv_gallery_title;
	private TextView tv_my_gallery_title;
	private HorizontalListView lv_gallery;
	private HorizontalListView lv_my_gallery;
	private RelativeLayout lv_group_card;
	private ImageView iv_group_pro;
	private TextView tv_group_name;
	private TextView tv_group_number;
	private TextView tv_group_industry;
	private TextView tv_group_type;
	private TextView tv_group_position;
	private LinearLayout ll_group_space;
	
	private LinearLayout ll_body;
	private LinearLayout ll_isVerify;
	private TextView tv_group_spaceread_number;
	private TextView tv_groupspace_number;
	private LinearLayout ll_all_layout;
	private ImageView iv_group_space_pro;
	private TextView tv_group_space_content;
	private TextView tv_group_audit_number;
	private LinearLayout lv_group_audit;
	private LinearLayout llZCZY;
	private TextView tvZCZY1;
	private TextView tvZCZY2;
	private TextView tvZCZY3;
	private TextView tvZCZY4;
	
	private LinearLayout lv_group_addpro;
	private RelativeLayout ll_group_addpro;
	private LinearLayout lv_group_daochu;
	private RelativeLayout ll_group_daochu;
	
	private LayoutInflater inflater;
	private AceDialog delDialog;
	private TextView tv_explain;
	/**
	 * Thumbnail for shares. Once createBit sets it, it is kept for every later share from this
	 * screen.
	 */
	private Bitmap bit;
	private RelativeLayout optionWom;
	private TextView textWom;
	private RelativeLayout optionDock;
	private TextView remindDock;
	private Button btn_show_notice;
	private RelativeLayout rl_audit;
	/**
	 * Set by a successful load in mSingleHandler or by an "intentobject" group found in
	 * mParent.bundle during onStart.
	 */
	private NewGroupInfo groupInfo;
	/**
	 * True only when setViewValue sees the user joined with applyJoin equal to 1. Otherwise it
	 * keeps its last value, or false if the verified branch runs.
	 */
	private boolean isJoin;
	/**
	 * Taken from mParent.bundle when present, else from the intent extra, and 0 when neither has
	 * it.
	 */
	private int groupId;
	private String eventMessage;
	// 0: load group info, 1: join request, 2: quit group, 4: dissolve group
	private int joinGOrInfo = 0;
	private RelativeLayout rv_add_member;
	/**
	 * URL of the last group image requested, so that re-rendering the same group does not reload
	 * the image.
	 */
	String oldGroupAvater = null;
	private String[] groupTypes;
	private String[] industryNames;
	private MyTitlePopup popup;
	private ProgressBar progressBar1;
	private DisplayImageOptions options;
	String oldVisiter = null;
	/**
	 * URL of the last space-post avatar requested. It plays the same role for iv_group_space_pro.
	 */
	String spaceVatar = null;
	private DBUtil db;
	/**
	 * True while the description is collapsed, so the next tap on btn_show_notice expands it.
	 */
	private boolean isShow = true;
	
	/**
	 * Role constants. roleType starts as guest and is reassigned only inside the branch of
	 * setViewValue where verify is null or non-zero.
	 */
	private final int GROUP_CREATOR = 0;
	private final int GROUP_MEMBER = 1;
	private final int GROUP_GUEST = 2;
	private int roleType = GROUP_GUEST;
	/**
	 * Runs the one-time setup: it inflates and binds the view, reads the group id, starts the
	 * first load and prepares the image options used for the group picture.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mParent = (ParentActivity) getActivity();
		inflater = LayoutInflater.from(mParent);
		view = inflater.inflate(R.layout.fragment_group_info, null);
		initView(view);
		// A freshly created group arrives with isCreate true and its NewGroupInfo under "group",
		// and the share dialog opens straight away.
		boolean flag = getActivity().getIntent().getBooleanExtra("isCreate",false);
		if(flag){
			NewGroupInfo group = (NewGroupInfo) getActivity().getIntent().getSerializableExtra("group");
			if(group != null){
				AceShareDialog dialog = new AceShareDialog(mParent,2,group);
				dialog.showDialog();
			}
		}
		if(mParent.bundle != null){
			groupId = mParent.bundle.getInt("groupId", 0);
		}else{
			groupId = getActivity().getIntent().getIntExtra("groupId", 0);
		}
		eventMessage = "我邀请你加入AceBridge，优质人脉众筹平台，迅速倍增人脉资源！加入我们，注定不凡！";
		groupTypes = getResources().getStringArray(R.array.grouptypes);
		industryNames = getActivity().getResources().getStringArray(R.array.array_industry_name);
		// The content stays hidden until mSingleHandler gets opResult 1 and makes it visible.
		ll_all_layout.setVisibility(View.GONE);
		loadDate(true);
		// The group picture options use the same placeholder for loading, empty and failed states,
		// and they cache on disk but not in memory.
		options = new DisplayImageOptions.Builder()
	    .imageScaleType(ImageScaleType.EXACTLY)
	    .showImageOnLoading(R.drawable.group_pro_new)
		.showImageForEmptyUri(R.drawable.group_pro_new)
		.showImageOnFail(R.drawable.group_pro_new)
		.cacheInMemory(false)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		db = DBUtil.getInstance(getActivity());
		mParent.setFragmentBackBoard(null);
	}
	
	/**
	 * Runs on each return to this screen. It reloads when asked to, restores the title bar if this
	 * is the current fragment, and consumes any results that other screens left in mParent.bundle.
	 */
	public void onStart() {
		super.onStart();
		// An application-wide flag set elsewhere asks for a reload. It is cleared here so that the
		// request is honoured only once.
		boolean flag = ((AceApplication) getActivity().getApplication()).flag;
		if(flag){
			loadDate(true);
			((AceApplication) getActivity().getApplication()).flag = false;
		}
		// Closes the share dialog if it was still open when this screen came back.
		if(newUerDialog != null){
			newUerDialog.cancel();
		}
		if(mParent!=null&&mParent.currentFragment==this){
			if(mParent.titleBarName!=null){
				mParent.titleBarName.setText("群详情");
		   }
		   if(mParent.titleBarRightA!=null){
			   	mParent.titleBarRightAIcon.setImageResource(R.drawable.ic_titlebar_menu);
				mParent.titleBarRightA.setVisibility(View.VISIBLE);
				mParent.titleBarRightA.setOnClickListener(this);
		   }
		   if(mParent.titleBarRightB!=null){
			   	mParent.titleBarRightB.setVisibility(View.INVISIBLE);
		   }
		   if(mParent.titleBarRightC!=null){
			   mParent.titleBarRightC.setVisibility(View.INVISIBLE);
		   }
		}
		// Despite the name, width holds the group's space message count. Any positive count, or
		// the GROUPSPACE preference, starts a fresh load. The preference is then reset so it
		// triggers only once.
		int width = 0;
		if(groupInfo != null && groupInfo.getMessageCount() != null){
			width = groupInfo.getMessageCount();
		}
		if(PreferenceSetting.getBooleanValues(mParent, PreferenceSetting.GROUPSPACE) || width > 0){
			loadDate(false);
			 mParent.loader.setVisibility(View.GONE);
			 PreferenceSetting.setBooleanValues(mParent, PreferenceSetting.GROUPSPACE, false);
		}
		// The bundle carries results back from other screens. A group under "intentobject"
		// replaces groupInfo and is rendered. "success" equal to 1 shows the share dialog and
		// marks the join as pending with applyJoin 3, which btn_add treats as already applied.
		if(mParent != null && mParent.bundle != null){
			NewGroupInfo info = (NewGroupInfo) mParent.bundle.getSerializable("intentobject");
			if(info != null){
				groupInfo = info;
				setViewValue();
			}
			int success = mParent.bundle.getInt("success");
			if(success == 1){
				AceShareDialog dialog = new AceShareDialog(getActivity(),2,groupInfo);
				dialog.showDialog();
				btn_add.setText("等待审核");
				if(groupInfo != null){
					groupInfo.setApplyJoin(3);
				}
			}
			// Nulled after reading so these results are applied only once.
			mParent.bundle = null;
		}
		mParent.titleBarLeft.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mParent.onBackPressed();
			}
		});
	}
	/**
	 * Hides the right title buttons that onStart showed, so they do not stay on other screens that
	 * share the host's title bar.
	 */
	public void onStop() {
		super.onStop();
		if(mParent.titleBarRightA != null){
			mParent.titleBarRightA.setVisibility(View.INVISIBLE);
		}
		if(mParent.titleBarRightB!=null){
			mParent.titleBarRightB.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Returns the view built in onCreate and ignores the inflater and container it is given.
	 */
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState){
		return view;
	}
	/**
	 * Looks up every view once and registers this fragment as the click listener, so onClick can
	 * tell the sources apart by view id. Note that R.id.ll_group_spaces is stored in
	 * ll_group_space.
	 */
	private void initView(View v) {
		lv_group_card = (RelativeLayout) v.findViewById(R.id.lv_group_card);
		lv_group_card.setOnClickListener(this);
		ll_all_layout = (LinearLayout) v.findViewById(R.id.ll_all_layout);
		iv_group_pro = (ImageView) v.findViewById(R.id.iv_group_pro);
		tv_group_name = (TextView) v.findViewById(R.id.tv_group_name);
		btn_add = (Button) v.findViewById(R.id.btn_add);
		btn_add.setOnClickListener(this);
		tv_group_number = (TextView) v.findViewById(R.id.tv_group_number);
		tv_group_type = (TextView) v.findViewById(R.id.tv_group_type);
		tv_group_industry = (TextView) v.findViewById(R.id.tv_group_industry);
		tv_group_position = (TextView) v.findViewById(R.id.tv_group_position);
		ll_group_space = (LinearLayout) v.findViewById(R.id.ll_group_spaces);
		ll_group_space.setOnClickListener(this);
		tv_group_spaceread_number = (TextView) v.findViewById(R.id.tv_group_spaceread_number);
		tv_groupspace_number = (TextView) v.findViewById(R.id.tv_groupspace_number);
		iv_group_space_pro = (ImageView) v.findViewById(R.id.iv_group_space_pro);
		tv_group_space_content = (TextView) v.findViewById(R.id.tv_group_space_content);
		tv_gallery_title = (TextView) v.findViewById(R.id.tv_gallery_title);
		ll_space_members = (LinearLayout) v.findViewById(R.id.ll_space_members);
		lv_gallery = (HorizontalListView) v.findViewById(R.id.lv_gallery);
		rv_add_member = (RelativeLayout) v.findViewById(R.id.rv_add_member);
		rv_member = (RelativeLayout) v.findViewById(R.id.rv_member);
		rv_member.setOnClickListener(this);
		tv_group_audit_number = (TextView) v.findViewById(R.id.tv_group_audit_number);
		lv_group_audit = (LinearLayout) v.findViewById(R.id.lv_group_audit);
		rl_audit = (RelativeLayout) v.findViewById(R.id.rl_audit);
		rl_audit.setOnClickListener(this);
		tv_explain = (TextView) v.findViewById(R.id.tv_explain);
		ll_body = (LinearLayout) v.findViewById(R.id.ll_body);
		ll_isVerify = (LinearLayout) v.findViewById(R.id.ll_isVerify);
		llZCZY = (LinearLayout) v.findViewById(R.id.ll_ZCZY);
		tvZCZY1 = (TextView) v.findViewById(R.id.tv_item1);
		tvZCZY2 = (TextView) v.findViewById(R.id.tv_item2);
		tvZCZY3 = (TextView) v.findViewById(R.id.tv_item3);
		tvZCZY4 = (TextView) v.findViewById(R.id.tv_item4);
		ll_space_my_members = v.findViewById(R.id.ll_space_my_members);
		ll_space_my_members.setOnClickListener(this);
		tv_my_gallery_title = (TextView) v.findViewById(R.id.tv_gallery_my_title);
		lv_my_gallery = (HorizontalListView) v.findViewById(R.id.lv_my_gallery);
		
		lv_group_addpro = (LinearLayout) v.findViewById(R.id.lv_group_addpro);
		ll_group_addpro = (RelativeLayout) v.findViewById(R.id.ll_group_addpro);
		ll_group_addpro.setOnClickListener(this);
		lv_group_daochu = (LinearLayout) v.findViewById(R.id.lv_group_daochu);
		ll_group_daochu = (RelativeLayout) v.findViewById(R.id.ll_group_daochu);
		ll_group_daochu.setOnClickListener(this);
		progressBar1 = (ProgressBar) v.findViewById(R.id.progressBar1);
		optionWom = (RelativeLayout) v.findViewById(R.id.rl_wom);
		optionWom.setOnClickListener(this);
		textWom = (TextView) v.findViewById(R.id.tv_wom);
		optionDock = (RelativeLayout) v.findViewById(R.id.rl_dock);
		optionDock.setOnClickListener(this);
		remindDock = (TextView) v.findViewById(R.id.tv_dock_remind);
		btn_show_notice = (Button) v.findViewById(R.id.btn_show_notice);
		btn_show_notice.setOnClickListener(this);
	}
	
	
	
	/**
	 * Shared by loadDate and the quit or dissolve confirmation. It reads joinGOrInfo when the
	 * reply arrives, so the mode must be set before posting, and it stays in effect until the next
	 * request sets it again.
	 */
	private TextHttpResponseHandler mSingleHandler = new TextHttpResponseHandler(getActivity()) {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			HttpUtil.cancelPgToast();
			Log.d("responseString","" + responseString);
			// An empty or null body hides the loader and shows the "data not found" toast.
			if(responseString != null  && !responseString.equals("")){
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					// opResult 1 means success. Any other value sends errMessage to errView, which
					// collapses the screen.
					int opResult = jsonObject.getInt("opResult");
					if(opResult == 1){
						mParent.loader.setVisibility(View.GONE);
						ll_all_layout.setVisibility(View.VISIBLE);
						if(joinGOrInfo == 0 ){
							// The whole reply object is mapped to NewGroupInfo. It is marked with
							// type 0 while rendering and with type 2 before being saved through
							// db.
							groupInfo = AceUtil.convert(jsonObject.toString(), NewGroupInfo.class);
							groupInfo.setType(0);
							if(groupInfo != null){
								setViewValue();
								groupInfo.setType(2);
								db.savaGroupInfo(groupInfo);
							}
						}else if(joinGOrInfo == 1){
								btn_add.setText("等待审核");
						}else if(joinGOrInfo == 2){
							// After a quit, shareFlag goes back to true so that popup item 1
							// offers sharing again. The member count drops by one with a floor of
							// 0: 12 becomes 11, and 0 stays 0.
							shareFlag = true;
								groupInfo.setIsJoinGroup(0);
								if(groupInfo.getGroupMemberNumber() != null){
									int member = groupInfo.getGroupMemberNumber();
									int allMember = member - 1;
									if(allMember >= 0){
										groupInfo.setGroupMemberNumber(allMember);
									}else{
										groupInfo.setGroupMemberNumber(0);
									}
								}
								btn_add.setText("加入群");
								
								@SuppressWarnings("unchecked")
								List<GroupMember> lists = groupInfo.getGroupMemberList();
								// Removes the current user's first entry, matched by member id,
								// and stops there to avoid shifting indexes. The member gallery
								// and its title are then redrawn.
								if(lists != null && lists.size() > 0){
									for(int i = 0; i < lists.size(); i ++){
										if(AceApplication.userID == lists.get(i).getGroupMemberId()){
											lists.remove(i);
											break;
										}
									}
									setGrally(lists,isJoin);
								}
						}else if(joinGOrInfo == 4){
							// After a dissolve, the GROUPDELETE preference is set before leaving
							// the screen.
							PreferenceSetting.setBooleanValues(mParent,PreferenceSetting.GROUPDELETE, true);
							mParent.onBackPressed();
						}
					}else{
						errView(jsonObject.getString("errMessage"));
						mParent.loader.setVisibility(View.GONE);
					}
					
				} catch (Exception e) {
					// Any exception here, such as a missing opResult key or a failed mapping, ends
					// in the same "data not found" toast.
					e.printStackTrace();
					mParent.loader.setVisibility(View.GONE);
					AceUtil.showToast(getActivity(), "你请求的数据不存在");
				}
			}else{
				mParent.loader.setVisibility(View.GONE);
				AceUtil.showToast(getActivity(), "你请求的数据不存在");
			}
		}
		
		// A network failure only hides the loader. The screen keeps whatever it last showed.
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			mParent.loader.setVisibility(View.GONE);
		}
		
	};
	
	/**
	 * Switches the shared handler back to load mode, then posts userId and groupId. The boolean
	 * argument is not read here.
	 */
	private void loadDate(boolean isShow) {
		joinGOrInfo = 0;
		JSONObject params = new JSONObject();
		try {
			params.put("userId", AceApplication.userID);
			params.put("groupId", groupId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtil.post(HttpUtil.GROUPINFO, params, mSingleHandler, getActivity(), false, null);
		mParent.loader.setVisibility(View.VISIBLE);
	}

	
	/**
	 * Collapses the screen to the error state. It hides the body, join button, content and menu
	 * button, and shows the default group image.
	 */
	public void errView(String str){
		ll_body.setVisibility(View.GONE);
		btn_add.setVisibility(View.GONE);
		ll_all_layout.setVisibility(View.GONE);
		if(mParent.titleBarRightA != null){
			mParent.titleBarRightA.setVisibility(View.GONE);
		}
		iv_group_pro.setImageResource(R.drawable.ic_group_pro);
		if(mParent.titleBarRightB != null){
			mParent.titleBarRightB.setVisibility(View.INVISIBLE);
		}
		AceUtil.showToast(mParent, str);
	}
	
	/**
	 * Renders groupInfo into the views and sets roleType and isJoin along the way. It does nothing
	 * while groupInfo is null.
	 */
	@SuppressWarnings("unchecked")
	private void setViewValue(){
		if(groupInfo != null){
			ll_body.setVisibility(View.VISIBLE);
			// A verify value of null or anything but 0 gives the full view with the join button. A
			// verify of exactly 0 hides both and leaves roleType and isJoin as they were.
			if(groupInfo.getVerify() == null  || !groupInfo.getVerify().equals(0)){
				btn_add.setVisibility(View.VISIBLE);
				ll_isVerify.setVisibility(View.VISIBLE);
				btn_add.setClickable(true);
				isJoin = false;
				lv_group_addpro.setVisibility(View.GONE);
				// A null isJoinGroup, or any value but 1, counts as not joined and makes the user
				// a guest.
				if(groupInfo.getIsJoinGroup() == null || !groupInfo.getIsJoinGroup().equals(1)){
					roleType = GROUP_GUEST;
					btn_add.setText("加入群");
					// The button turns gray and stops responding only when both limits are known
					// and the count exceeds the maximum. For example, 201 members against a
					// maximum of 200 disables it.
					if(groupInfo.getMaxCount() == null || groupInfo.getGroupMemberNumber() == null || groupInfo.getGroupMemberNumber() <= groupInfo.getMaxCount()){
						btn_add.setBackgroundResource(R.drawable.shape_button);
					}else{
						btn_add.setBackgroundResource(R.drawable.shape_button_gray);
						btn_add.setClickable(false);
						rv_add_member.setVisibility(View.GONE);
					}
				}else{
					// A joined user with applyJoin 1 becomes a member and gets the chat label. Any
					// other applyJoin leaves the button disabled with the pending label.
					if(groupInfo.getApplyJoin() != null && groupInfo.getApplyJoin().equals(1)){
						roleType = GROUP_MEMBER;
						lv_group_addpro.setVisibility(View.VISIBLE);
						btn_add.setText("进入群聊");
						isJoin = true;
					}else{
						btn_add.setClickable(false);
						btn_add.setText("等待审核");
					}
				}
				// The creator check runs last, so it overrides the guest or member role chosen
				// above.
				if(groupInfo.getGroupCreatorId() == AceApplication.userID){
					roleType = GROUP_CREATOR;
				}
				// A new-reply badge appears only for a positive count. A null or zero count hides
				// it.
				if(groupInfo.getNewSpaceReply() != null  && groupInfo.getNewSpaceReply() > 0){
					tv_group_spaceread_number.setText(groupInfo.getNewSpaceReply() + "");
					tv_group_spaceread_number.setVisibility(View.VISIBLE);
				}else{
					tv_group_spaceread_number.setVisibility(View.GONE);
				}
				ll_group_space.setVisibility(View.VISIBLE);
				// A null or zero message count hides the latest-post preview.
				if(groupInfo.getMessageCount() != null  && !groupInfo.getMessageCount().equals(0)){
					tv_group_space_content.setVisibility(View.VISIBLE);
					iv_group_space_pro.setVisibility(View.VISIBLE);
					if(AceUtil.judgeStr(groupInfo.getLastPostAvatar())){
						iv_group_space_pro.setImageResource(R.drawable.ic_portrait);
					}else{
						// Reloads the avatar only when its URL differs from the last one
						// requested.
						if(spaceVatar == null || !groupInfo.getLastPostAvatar().equals(spaceVatar)){
							ImageLoaderManager.chatDisImage(groupInfo.getLastPostAvatar(),iv_group_space_pro);
							spaceVatar = groupInfo.getLastPostAvatar();
						}
					}
					tv_group_space_content.setText(groupInfo.getLastContent());
				}else{
					tv_group_space_content.setVisibility(View.GONE);
					iv_group_space_pro.setVisibility(View.GONE);
				}
				tv_groupspace_number.setText(groupInfo.getMessageCount() + "");
				@SuppressWarnings("rawtypes")
				List<GroupMember> myLists = groupInfo.getMyinviteList();
				setMyGrally(myLists,isJoin);
				ll_space_members.setOnClickListener(this);
				if(groupInfo.getNewMember() != null  && groupInfo.getNewMember() > 0){
					tv_group_audit_number.setText(groupInfo.getNewMember()+"");
					tv_group_audit_number.setVisibility(View.VISIBLE);
				}else{
					tv_group_audit_number.setVisibility(View.GONE);
				}
			}else{
				btn_add.setVisibility(View.GONE);
				ll_isVerify.setVisibility(View.GONE);
			}
			// The member gallery is drawn whatever the verify state.
			List<GroupMember> lists = groupInfo.getGroupMemberList();
			setGrally(lists,isJoin);
			// The invite entry is shown to a joined member when userInvite is 1, and always to the
			// group master.
			if((isJoin && groupInfo.getUserInvite() != null && groupInfo.getUserInvite().equals(1)) || (groupInfo.getIsGroupMaster() != null && groupInfo.getIsGroupMaster().equals(1))){
				rv_add_member.setVisibility(View.VISIBLE);
			}else{
				rv_add_member.setVisibility(View.GONE);
			}
			
			tv_group_name.setText(groupInfo.getGroupName());
			
			// Purpose is a comma list, and each of the four tags is shown only when one token
			// matches its text exactly. split does not trim, so a value such as "x, y" yields " y"
			// with a leading space, which matches no tag.
			if(!AceUtil.judgeStr(groupInfo.getPurpose())){
				llZCZY.setVisibility(View.VISIBLE);
				String[] temp = groupInfo.getPurpose().split(",");
				List<String> array = Arrays.asList(temp); 
				if(array.contains("投资人")){
					tvZCZY1.setVisibility(View.VISIBLE);
				}else {
					tvZCZY1.setVisibility(View.GONE);
				}
				if(array.contains("合伙人")){
					tvZCZY2.setVisibility(View.VISIBLE);
				}else {
					tvZCZY2.setVisibility(View.GONE);
				}
				if(array.contains("市场资源")){
					tvZCZY3.setVisibility(View.VISIBLE);
				}else {
					tvZCZY3.setVisibility(View.GONE);
				}
				if(array.contains("客户")){
					tvZCZY4.setVisibility(View.VISIBLE);
				}else {
					tvZCZY4.setVisibility(View.GONE);
				}
				
			} else {
				llZCZY.setVisibility(View.GONE);
			}
			
			// A picture held by the host activity takes priority over the URL. onDestroy clears
			// it.
			if(mParent != null && mParent.picture != null){
				iv_group_pro.setImageDrawable(mParent.picture);
			}else{
				if(!AceUtil.judgeStr(groupInfo.getGroupAlbum())){
					// Loads the image only when the URL changed. The listener uses center-crop for
					// a loaded image and fit-center while the placeholder shows for loading,
					// failure or cancel.
					if(oldGroupAvater == null || !groupInfo.getGroupAlbum().equals(oldGroupAvater)){
						oldGroupAvater = groupInfo.getGroupAlbum();
						ImageLoaderManager.chatDisplayImageListener(groupInfo.getGroupAlbum(), iv_group_pro,options, new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								iv_group_pro.setScaleType(ImageView.ScaleType.FIT_CENTER);
							}
							@Override
							public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
								iv_group_pro.setScaleType(ImageView.ScaleType.FIT_CENTER);
							}
							@Override
							public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
								iv_group_pro.setScaleType(ImageView.ScaleType.CENTER_CROP);
							}
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								iv_group_pro.setScaleType(ImageView.ScaleType.FIT_CENTER);
							}
						});
					}
				}else{
					iv_group_pro.setImageResource(R.drawable.ic_group_newpro);
				}
			}
			
			
			
			tv_group_number.setText(groupInfo.getGroupId()+"");
			if(groupInfo.getGroupCatalogId() != null){
				// catalog ids 0 and 3 are swapped relative to the type array
				int type =  groupInfo.getGroupCatalogId();
				// Catalog ids 0 and 3 trade places before indexing, and other ids index directly.
				// So id 0 shows groupTypes[3], id 3 shows groupTypes[0], and id 1 shows
				// groupTypes[1].
				if(type == 0){
					type = 3;
				}else if(type == 3){
					type = 0;
				}
				tv_group_type.setText(groupTypes[type]);
			}else{
				tv_group_type.setText("");
			}
			if(groupInfo.getGroupIndustry() != null){
				// AceUtil.getIndustry turns the stored industry value into an index into
				// industryNames.
				int industryId = AceUtil.getIndustry(groupInfo.getGroupIndustry());
				tv_group_industry.setText(industryNames[industryId]);
			}else{
				tv_group_industry.setText("");
			}
			tv_group_position.setText(groupInfo.getGroupAddress());
			tv_explain.setText(groupInfo.getDescription());
			if(groupInfo.getIsGroupMaster() != null && groupInfo.getIsGroupMaster().equals(1)){
				lv_group_audit.setVisibility(View.VISIBLE);
			}else{
				lv_group_audit.setVisibility(View.GONE);
			}
			if(groupInfo.getCsvOutPut() != null && groupInfo.getCsvOutPut().equals(1)){
				lv_group_daochu.setVisibility(View.VISIBLE);
			}else{
				lv_group_daochu.setVisibility(View.GONE);
			}
			
			// The bar's maximum is the invite target and its progress is the member count, both
			// defaulting to 0. With a target of 50 and 30 members, the bar is 60% full.
			// ProgressBar clamps progress to the maximum, so 70 members shows a full bar.
			Integer need = groupInfo.getRmzcNeedInviteNum();
			if(need == null){
				need = 0;
			}
			Integer progress = groupInfo.getGroupMemberNumber();
			if(progress == null){
				progress = 0;
			}
			progressBar1.setMax(need);
			progressBar1.setProgress(progress);
			progressBar1.setPressed(true);
			textWom.setText(groupInfo.getScore());
			// The dock option is hidden for members. For the creator it is shown with a badge
			// holding abutmentCount when that is positive. For guests it is shown without the
			// badge.
			if (roleType == GROUP_MEMBER) {
				optionDock.setVisibility(View.GONE);
			} else {
				if (roleType == GROUP_CREATOR) {
					optionDock.setVisibility(View.VISIBLE);
					if(groupInfo.getAbutmentCount() > 0){
						remindDock.setVisibility(View.VISIBLE);
						remindDock.setText(groupInfo.getAbutmentCount()+"");
					}else{
						remindDock.setVisibility(View.GONE);
					}
				} else {
					optionDock.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Sets the title to "(count/max)" with the count floored at 0. For example, 12 members and a
	 * maximum of 200 give "(12/200)". The first three characters are colored black and the rest
	 * keep the TextView's own color. A null list leaves the previous adapter in place.
	 */
	private void setGrally(List<GroupMember> lists, boolean isJoin) {
		// Needs groupInfo. A missing or negative count is shown as 0.
		Integer memberNumber = groupInfo.getGroupMemberNumber();
		int count = memberNumber == null ? 0 : memberNumber;
		if(count < 0){
			count = 0;
		}
		 String groupMember = "参与者"+ " ("+count+ "/"+ groupInfo.getMaxCount()+")";
         SpannableString span = new SpannableString(groupMember);
         span.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
         tv_gallery_title.setText(span);
		ll_space_members.setVisibility(View.VISIBLE);
		if(lists != null){
			List<String> mList = new ArrayList<String>();
			// Builds one avatar URL per member, in list order, for PhotoGalleryAdapter.
			for (GroupMember aceUser : lists) {
				mList.add(aceUser.getUserAvatar());
			}
			PhotoGalleryAdapter adapter = new PhotoGalleryAdapter(getActivity(), mList);
			lv_gallery.setAdapter(adapter);
		}
	}
	
	/**
	 * Shows the invited-members strip with the list size in its title, and colors its first six
	 * characters black. A null or empty list hides the whole strip.
	 */
	private void setMyGrally(List<GroupMember> lists,boolean isJoin) {
		ll_space_my_members.setVisibility(View.VISIBLE);
		if (lists != null && lists.size() > 0) {
			String groupMember = "我邀请的成员"+ " ("+lists.size()+ ")";
	        SpannableString span = new SpannableString(groupMember);
	        span.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        tv_my_gallery_title.setText(span);
			List<String> mList = new ArrayList<String>();
			for (GroupMember aceUser : lists) {
				mList.add(aceUser.getUserAvatar());
			}
			PhotoGalleryAdapter adapter = new PhotoGalleryAdapter(getActivity(),
					mList);
			lv_my_gallery.setAdapter(adapter);
		}else{
			ll_space_my_members.setVisibility(View.GONE);
		}
	}
	/**
	 * Dispatches clicks by view id for this layout, the share dialog built in createShareDialog,
	 * and title bar button A.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fl_retry:
			loadDate(true);
			break;
		case R.id.btn_show_notice:
			// Toggles the description between unlimited lines and two lines. isShow records which
			// state the next tap produces.
			if(isShow){
				isShow = false;
				tv_explain.setMaxLines(Integer.MAX_VALUE);
				tv_explain.requestLayout();
				btn_show_notice.setText("收起");
			}else{
				tv_explain.setMaxLines(2);
				tv_explain.requestLayout();
				isShow = true;
				btn_show_notice.setText("展开");
			}
			break;
		case R.id.btn_shareCancel:
			if(newUerDialog != null){
				newUerDialog.cancel();
			}
			break;
		case R.id.ll_acefriend:
			if(groupInfo != null){
				// Passes the remaining slots to the invite screen. For example, max 200 and 150
				// members gives 50. The count is passed only when both values are known.
				Integer count = groupInfo.getGroupMemberNumber();
				Integer allCount = groupInfo.getMaxCount();
				Intent intent = new Intent(mParent,
						GroupMemberInviteActivity.class);
				if(groupInfo != null){
					intent.putExtra("groupId", groupInfo.getGroupId());
					intent.putExtra("groupName", groupInfo.getGroupName());
					// With a maximum of 200 and 150 members, "count" is 50. If either value is
					// null, the extra is left out.
					if(count != null && allCount != null){
						int newCount = allCount - count;
						intent.putExtra("count", newCount);
					}
				}
				startActivity(intent);
			}
			break;
		case R.id.ll_weixin:
			if(groupInfo != null){
				// createBit runs only while no thumbnail exists, so every later share reuses the
				// same bitmap.
				if(bit == null){
					createBit(groupInfo.getGroupAlbum());
				}
				if(groupInfo != null){
					AceUtil.shareWeixin(mParent, 0, "我已加入Ace群组，迅速倍增人脉资源！", eventMessage, groupInfo.getShareUrl(), bit);
				}
			}
			break;
		case R.id.ll_weixin_friend:
			if(groupInfo != null){
				if(bit == null){
					createBit(groupInfo.getGroupAlbum());
				}
				if(groupInfo != null){
					AceUtil.shareWeixin(mParent, 1, "Ace人脉众筹群分享", eventMessage, groupInfo.getShareUrl(), bit);
				}
			}
			break;
		case R.id.ll_weibo:
			if(groupInfo != null){
				if(bit == null){
					createBit(groupInfo.getGroupAlbum());
				}
				if(groupInfo != null){
					AceUtil.shareMethod(mParent, SinaWeibo.NAME,
							"Ace人脉众筹群分享", eventMessage, bit,
							eventMessage, groupInfo.getShareUrl(), null);
				}
			}
			break;
		case R.id.ll_titlebar_right_A:
			Titlepupu2Menu();
			break;
		case R.id.rl_wom:
			// Passes score, id and name through setParams to the group score screen.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("score", groupInfo.getScore());
			map.put("groupId", groupInfo.getGroupId());
			map.put("groupName", groupInfo.getGroupName());
			mParent.setParams(map);
			mParent.showFragment(10029,	WOMGroupFragment.class.getName(), this);
			break;
		case R.id.rl_dock:
			// The creator opens the dock screen and the badge is cleared. A guest opens the
			// project list. A member gets no action here, and the option is hidden for members
			// anyway.
			if (roleType == GROUP_CREATOR) {
				map = new HashMap<String, Object>();
				map.put("groupId", groupId);
				mParent.setParams(map);
				mParent.showFragment(10027, ProjectDockFragment.class.getName(), this);
				remindDock.setVisibility(View.GONE);
			} else if (roleType == GROUP_GUEST) {
				map = new HashMap<String, Object>();
				map.put("groupId", groupId);
				mParent.setParams(map);
				mParent.showFragment(10028, ProjectListFragment.class.getName(), this);
			}
			break;
		case R.id.ll_space_members:
			// Opens the member list with loadType 3. noPower is added when the user has not
			// joined, members are not visible, and the user is not master.
			mParent.bundle = new Bundle();
			mParent.bundle.putInt("loadType", 3);
			mParent.bundle.putInt("targetUserId", groupInfo.getGroupId());
			mParent.bundle.putInt("kickedGroupMembers", 1);
			mParent.bundle.putBoolean("show", true);
			mParent.bundle.putInt("creatorId", groupInfo.getGroupCreatorId());
			if(groupInfo != null && (!isJoin && groupInfo.getGroupMemberIsVisible() == 0  && groupInfo.getIsGroupMaster() == 0)){
				mParent.bundle.putBoolean("noPower", true);
			}
			mParent.showFragment(5306, AllFriendListShowFragment.class.getName(), this, new int[]{groupInfo.getGroupId()});
			PreferenceSetting.setBooleanValues(getActivity(), "isGetBundle", true);
			break;
		case R.id.ll_space_my_members:
			if(groupInfo != null){
				mParent.bundle = new Bundle();
				// Opens the same list screen with loadType 12 and show set to false for the
				// members this user invited.
				mParent.bundle.putInt("loadType", 12);
				mParent.bundle.putInt("targetUserId", groupInfo.getGroupId());
				mParent.bundle.putBoolean("show", false);
				mParent.bundle.putInt("creatorId", groupInfo.getGroupCreatorId());
				mParent.showFragment(5306, AllFriendListShowFragment.class.getName(),
						this,new int[]{groupInfo.getGroupId()});
				PreferenceSetting.setBooleanValues(getActivity(), "isGetBundle", true);
			}
			break;
		case R.id.rv_member:
			createShareDialog();
			break;
		case R.id.rl_audit:
			if(groupInfo != null){
				// Stores the group id on the host, and sets "grouplistrefush" to true only when
				// new members are waiting for review.
				mParent.groupId = groupInfo.getGroupId();
				if(groupInfo.getNewMember() != null && groupInfo.getNewMember() > 0){
					PreferenceSetting.setBooleanValues(mParent, "grouplistrefush", true);
				}else{
					PreferenceSetting.setBooleanValues(mParent, "grouplistrefush", false);
				}
			}
			mParent.showFragment(5506, AuditListFragment.class.getName(), this, null);
			break;
		case R.id.ll_group_spaces:
			// Access is allowed for joined users, when the space is visible, or for the master.
			// show is true only for a joined user with applyJoin 1.
			mParent.flag = true;
			if(isJoin || (groupInfo.getSpaceIsVisible() != null && groupInfo.getSpaceIsVisible().equals(1)) || (groupInfo.getIsGroupMaster() != null && groupInfo.getIsGroupMaster().equals(1))){
				mParent.bundle = new Bundle();
				mParent.bundle.putInt("spaceType", 3);
				if(groupInfo != null){
					mParent.bundle.putInt("targetUserId", groupInfo.getGroupId());
					if(groupInfo.getIsJoinGroup() != null && (groupInfo.getIsJoinGroup().equals(1) && groupInfo.getApplyJoin() != null && groupInfo.getApplyJoin().equals(1))){
						mParent.bundle.putBoolean("show", true);
					}else{
						mParent.bundle.putBoolean("show", false);
					}
				}
				mParent.showFragment(1401,FindSpaceFragment.class.getName(), this, null);
			}else{
				AceUtil.showToast(mParent,"抱歉！您不是群成员，无权访问。谢谢理解！");
				
			}
			break;
		case R.id.ll_group_addpro:
			if(groupInfo != null){
				Intent i = new Intent(mParent,
						GroupRelatedMemberFragment.class);
				i.putExtra("groupId", groupInfo.getGroupId());
				startActivity(i);
			}
			break;
		case R.id.ll_group_daochu:
			if(groupInfo != null){
				// The export URL opens in MyWebViewActivity only when AceUtil.judgeStr does not
				// flag it.
				if(!AceUtil.judgeStr(groupInfo.getCsvOutPutUrl())){
					Intent i = new Intent(mParent,
							MyWebViewActivity.class);
					i.putExtra("url", groupInfo.getCsvOutPutUrl());
					startActivity(i);
				}
			}
			break;
		case R.id.lv_group_card:
			// Hands the whole groupInfo, which may still be null, to the share card screen.
			mParent.bundle = new Bundle();
			mParent.bundle.putSerializable("group", groupInfo);
			mParent.showFragment(10003, ShareCardGroup.class.getName(), this);
			break;
		case R.id.btn_add:
			mParent.flag = true;
			if(groupInfo!= null){
				// A joined user goes straight to chat. The list entry is built from the group's
				// id, name and picture and stored in AceApplication.msginfo before
				// ChatContentActivity starts.
				if (groupInfo.getIsJoinGroup() != null
						&& groupInfo.getIsJoinGroup().equals(1)) {
					MessagelistInfo info = AceUtil.getMsgListInfo(getActivity(),
							groupInfo.getGroupId(), 2,
							groupInfo.getGroupName());
					info.setUniId("" + groupInfo.getGroupId());
					info.setMsg_portrait(groupInfo.getGroupAlbum());
					info.setGrouptype(2);
					info.setType(2);
					AceApplication.msginfo = info;
					startActivity(new Intent(getActivity(),
							ChatContentActivity.class));
				} else {
					// Applying needs both limits known and the count strictly below the maximum.
					// So 199 of 200 can apply, while 200 of 200 gets the "group full" toast.
					if (groupInfo.getMaxCount() != null
							&& groupInfo.getGroupMemberNumber() != null
							&& groupInfo.getGroupMemberNumber() < groupInfo
									.getMaxCount()) {
						
						// applyJoin 3 marks a request already sent, including the one onStart
						// records after a successful application.
						if(groupInfo.getApplyJoin() != null && groupInfo.getApplyJoin().equals(3)){
							AceUtil.showToast(mParent, "您已申请加入，无需再次申请！");
						}else{
							int groupNum = groupInfo.getJoinedGroupCount();
							int maxNum = groupInfo.getAllJoinedGroupMax();
							// Once the user's joined-group count reaches its cap, joining goes
							// through the AP dialog. For example, 5 of 5 leads to consumeAP, and 4
							// of 5 opens the apply screen directly.
							if (groupNum >= maxNum) {
								consumeAP();
							}else{
								mParent.bundle = new Bundle();
								mParent.bundle.putInt("groupId", groupInfo
										.getGroupId());
								mParent.showFragment(
										5509,
										GroupApplyCauseGFragment.class.getName(),
										this, null);
							}
						}
					} else {
						AceUtil.showToast(mParent, "此群已满！");
					}
					
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * When judgeStr does not flag the URL, the placeholder is decoded at once and an asynchronous
	 * load replaces it if a non-null image arrives. So a share made before the load ends carries
	 * the placeholder. A flagged URL only ever gets the placeholder.
	 */
	public void createBit(String url) {
		if (bit == null) {
			if(!AceUtil.judgeStr(url)){
				bit = BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_group_newpro);
				ImageLoaderManager.mChatImage.loadImage(url, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						if(loadedImage != null){
							bit = loadedImage;
						}
					}
				});
			}else{
				bit = BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_group_newpro);
			}
		}
	}
	
	
	/**
	 * Built on the first call to createShareDialog and then reused. onStart cancels it and
	 * onDestroy drops it.
	 */
	private Dialog newUerDialog;
	

	/**
	 * Width rules: 480 gives 430, 720 gives 620, and 1080 gives 880. A width of 0 or less keeps
	 * the layout's own size. Every button routes to onClick.
	 */
	public void createShareDialog() {
		if (newUerDialog == null) {
			View v = mParent.getLayoutInflater().inflate(
					R.layout.component_dialog_main_share, null);
			((TextView) v.findViewById(R.id.tv_sharetitle)).setText("我已加入Ace群组，迅速倍增人脉资源！");
			((LinearLayout) v.findViewById(R.id.ll_line)).setVisibility(View.VISIBLE);
			LinearLayout ll_acefriend = (LinearLayout) v.findViewById(R.id.ll_acefriend);
			ll_acefriend.setVisibility(View.VISIBLE);
			ll_acefriend.setOnClickListener(this);
			LinearLayout ll_weixin = (LinearLayout) v
					.findViewById(R.id.ll_weixin);
			ll_weixin.setOnClickListener(this);
			LinearLayout ll_weixin_friend = (LinearLayout) v
					.findViewById(R.id.ll_weixin_friend);
			ll_weixin_friend.setOnClickListener(this);
			LinearLayout ll_weibo = (LinearLayout) v.findViewById(R.id.ll_weibo);
			ll_weibo.setOnClickListener(this);
			Button btn_shareCancel = (Button) v.findViewById(R.id.btn_shareCancel);
			btn_shareCancel.setOnClickListener(this);
			newUerDialog = new Dialog(mParent, R.style.NoTitleDialog);
			int width = AceApplication.screenWidth;
			int newWidht;
			if (width <= 480) {
				newWidht = width - 50;
			} else if (width > 480 && width <= 720) {
				newWidht = width - 100;
			} else {
				newWidht = width - 200;
			}

			if (width > 0) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(newWidht,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				newUerDialog.setContentView(v, params);
			} else {
				newUerDialog.setContentView(v);
			}

		}
		newUerDialog.show();
	}
	
	/**
	 * Builds a fresh popup on each tap. The order in which items are added matters, because
	 * titleClick switches on position: edit, dissolve, notify and share for the master; report,
	 * then quit and notify only if joined and approved, then share for everyone else.
	 */
	private void Titlepupu2Menu() {
		View view = inflater.inflate(R.layout.title_popup, null);
		popup = new MyTitlePopup(getActivity(),  AceUtil.getwidth(getActivity()),
				LinearLayout.LayoutParams.WRAP_CONTENT, view);
		if(groupInfo != null){
			if(groupInfo.getIsGroupMaster() != null && groupInfo.getIsGroupMaster().equals(1)){
				popup.addAction(new ActionItem(getActivity(), "修改群组", 0));
				popup.addAction(new ActionItem(getActivity(), "解散群组", 0));
				popup.addAction(new ActionItem(getActivity(), "消息通知", 0));
				popup.addAction(new ActionItem(getActivity(), "分享群组", 0));
			}else{
				popup.addAction(new ActionItem(getActivity(), "举报", 0));
				// Adding the quit item sets shareFlag to false, so position 1 means quit. Without
				// it, position 1 is share, and titleClick relies on shareFlag still being true.
				if(groupInfo.getIsJoinGroup() != null && groupInfo.getIsJoinGroup().intValue() == 1 && groupInfo.getApplyJoin() != null && groupInfo.getApplyJoin().equals(1)){
					shareFlag = false;
					popup.addAction(new ActionItem(getActivity(), "退出群组", 0));
					popup.addAction(new ActionItem(getActivity(), "消息通知", 0));
				}
				popup.addAction(new ActionItem(getActivity(), "分享群组", 0));
			}
		}
		popup.show(mParent.titleBarRightA);
		popup.setItemOnClickListener(new MyPopMenuListener());
	}
	/**
	 * True when popup position 1 means share rather than quit for a non-master. A successful quit
	 * sets it back to true.
	 */
	private boolean shareFlag = true;
	/**
	 * The pending confirm action: 2 means quit and 4 means dissolve.
	 */
	private int delMode;
	/**
	 * Maps a popup position to its action, so it must match the order used in Titlepupu2Menu.
	 * Positions 0 and 1 mean different things for the master and for other users, while positions
	 * 2 and 3 do not check the role.
	 */
	public void titleClick(int position){
		switch (position) {
		case 0:
			if(groupInfo.getIsGroupMaster() != null && groupInfo.getIsGroupMaster().equals(1)){
				mParent.bundle = new Bundle();
				mParent.bundle.putSerializable("intentobject",groupInfo);
				mParent.showFragment(5505,	CreateOrUpdateGroupFragment.class.getName(), this, null);
			}else{
				reportEvent();
			}
			break;
		case 1:
			if(groupInfo.getIsGroupMaster() != null && groupInfo.getIsGroupMaster().equals(1)){
				// Records the dissolve mode for the confirm dialog. The confirm button copies it
				// into joinGOrInfo, so it posts the dissolve URL and the shared handler reads the
				// reply as a dissolve.
				delMode = 4;
				createDelFDalog();
			}else{
				if(shareFlag){
					AceShareDialog dialog = new AceShareDialog(getActivity(),2,groupInfo);
					dialog.showDialog();
				}else{
					delMode = 2;
					createDelFDalog();
				}
			}
			break;
		case 2:
			mParent.bundle = new Bundle();
			mParent.bundle.putInt("groupId", groupInfo.getGroupId());
			mParent.showFragment(5508, GroupChatSettingFragment.class.getName(), this, null);
			
			break;
		case 3:
				AceShareDialog dialog = new AceShareDialog(getActivity(),2,groupInfo);
				dialog.showDialog();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Forwards popup item clicks to titleClick by position.
	 */
	private class MyPopMenuListener implements MyTitlePopup.OnItemOnClickListener{

		@Override
		public void onItemClick(ActionItem item, int position) {
			titleClick(position);
		}
		
	}
	
	@SuppressWarnings("rawtypes")
	private void createDelFDalog() {
		// Expects delMode to be 2 (quit) or 4 (dissolve). The title is chosen from it, and the
		// confirm button copies it into joinGOrInfo to choose the request URL.
		delDialog = new AceDialog(mParent, false);
		if(delMode == 2){
			delDialog.setDialogTitle("是否退出此群组？");
		}else if(delMode == 4){
			delDialog.setDialogTitle("是否解散此群组？");
		}
		// On confirm, it posts to the quit or dissolve URL through the shared handler, sets the
		// ACEFRIENDREFUSH preference and closes the dialog without waiting for the reply. groupId
		// is left out of the request when groupInfo is null.
		delDialog.setDialogLeftButton(new OnClickListener() {
			@Override
			public void onClick(View v) {
				JSONObject params = new JSONObject();
				try {
					params.put("userId", AceApplication.userID);
					if(groupInfo != null){
						params.put("groupId", groupInfo.getGroupId());
					}
					String url = null;
					joinGOrInfo = delMode;
					if(joinGOrInfo == 2){
						url = HttpUtil.QUITGROUP;
					}else if(joinGOrInfo == 4 ){
						url = HttpUtil.DELETEGROUP;
					}
					HttpUtil.post(url, params, mSingleHandler, mParent, true, null);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				PreferenceSetting.setBooleanValues(getActivity(), PreferenceSetting.ACEFRIENDREFUSH, true);
				if(delDialog != null){
				 delDialog.cancelDialog();
				}
			}
		}, "确定");
		// Cancel only closes the dialog. joinGOrInfo is left unchanged.
		delDialog.setDialogRightButton(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(delDialog != null){
					delDialog.cancelDialog();
				}
			}
		}, "取消");
		delDialog.showDialog();
	}
	
	/**
	 * The dialog is shown with v and then has its window content replaced by the same layout, so
	 * the input and buttons are looked up on the window, not on v.
	 */
	private void reportEvent() {
		View v = getActivity().getLayoutInflater().inflate(
				R.layout.component_dialog_report, null);
		final AlertDialog dlg = new AlertDialog.Builder(getActivity()).setView(v).show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.component_dialog_report);
		final EditText report = (EditText) window.findViewById(R.id.et_report);
		Button ok = (Button) window.findViewById(R.id.btn_report_ok);
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the reason text as typed, even if empty. The dialog closes at once, and a
				// toast appears only if the request reports success.
				String reportStr = report.getText().toString();
				JSONObject params = new JSONObject();
				try {
					params.put("userId", AceApplication.userID);
					params.put("groupId", groupInfo.getGroupId());
					params.put("reason", reportStr);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				HttpHelper helper = new HttpHelper(HttpUtil.REPORT, params,
						getActivity());
				helper.setOnRequestCompleteListener(new HttpHelper.OnRequestCompleteListener() {
					
					@Override
					public void OnRequestCompleted(boolean state) {
						if (state) {
							AceUtil.showToast(getActivity(), "举报成功");
						}
						HttpUtil.cancelPgToast();
					}
				});
				helper.loadSimpleData(true, null);
				dlg.cancel();
			}
		});
		Button cancel = (Button) window.findViewById(R.id.btn_report_cancel);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}
	/**
	 * Shown once the joined-group cap is reached. Continuing needs at least 10 AP: a balance of 12
	 * opens the apply screen, and 9 leads to earnAP.
	 */
	@SuppressWarnings("rawtypes")
	private void consumeAP() {
		final AceDialog dialog = new AceDialog(mParent, false);
		dialog.setDialogTitle("温馨提示");
		dialog.setDialogContent("你加入的群组数量已达到上限，新加入群组需要消耗10AP，是否继续？");
		dialog.setDialogLeftButton(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialog != null){
					dialog.cancelDialog();
				}
			}
		}, "取消");
		dialog.setDialogRightButton(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Integer value = AceApplication.userInfo.getAbp();
				if(value >= 10){
					mParent.bundle = new Bundle();
					mParent.bundle.putInt("groupId", groupInfo
							.getGroupId());
					mParent.showFragment(
							5509,
							GroupApplyCauseGFragment.class.getName(),
							GroupInfoFragment.this, null);
				}else{
					earnAP();
				}
				if(dialog != null){
					dialog.cancelDialog();
				}
			}
		}, "继续");
		dialog.showDialog();
	}
	/**
	 * Shown when the AP balance is too low. Continuing opens the daily task screen.
	 */
	@SuppressWarnings("rawtypes")
	private void earnAP() {
		final AceDialog dialog = new AceDialog(mParent, false);
		dialog.setDialogTitle("温馨提示");
		dialog.setDialogContent("您的AP不足，可以通过悬赏任务积攒哦~");
		dialog.setDialogLeftButton(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialog != null){
					dialog.cancelDialog();
				}
			}
		}, "取消");
		dialog.setDialogRightButton(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mParent.showFragment(200, OwnDayTaskFragment.class.getName(), GroupInfoFragment.this);
				if(dialog != null){
					dialog.cancelDialog();
				}
			}
		}, "继续");
		dialog.showDialog();
	}
	

	/**
	 * Clears the host's shared picture so that setViewValue on a later group screen does not reuse
	 * this group's image. It also drops the dialogs, arrays and popup actions.
	 */
	public void onDestroy() {
		super.onDestroy();
		mParent.picture = null;
		newUerDialog = null;
		delDialog = null;
		groupTypes = null;
		industryNames = null;
		if(popup != null){
			popup.cleanAction();
		}
		popup = null;
	}
}
