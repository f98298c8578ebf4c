/*
 * Edits eight privacy flags for the current user. onStart copies them from AceApplication.userInfo
 * into Integer fields, turning null into 0, and ticks each CheckBox only when its value is exactly
 * 1. Tapping a CheckBox only rewrites its field to 1 or 0. Nothing is sent until the title-bar
 * right button posts all eight flags, with userId, to HttpUtil.PERMISSIONSETTING. On success the
 * values are copied back into userInfo, the screen goes back and a toast confirms; on failure only
 * a toast appears.
 */
package synenia.android.own;

import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.util.AceUtil;
import synenia.util.HttpHelper;
import synenia.util.HttpUtil;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingPrivacyFragment extends AceFragment implements View.OnClickListener{
	private ParentActivity mParen;
	private CheckBox check_age,check_Chat,check_space,check_public,check_friend_visible,check_group_visible,check_event_visible,check_spaceRemind;
	private View view;
	/**
	 * Each field stays null until onStart finds userInfo. A null passed to JSONObject.put removes
	 * that key, so such a flag would be left out of the request.
	 */
	private Integer checkAge,checkChat,checkSpace,checkPublic,chatFriendVisible,chatGoupVisible,checkEventVisible,checkSpaceRemind;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mParen = (ParentActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view  = inflater.inflate(R.layout.fragment_tab_own_settingprivacyset, null);
		init();
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		mParen.titleBarName.setText("隐私设置");
		// The shared right button is claimed only when the host has not started all fragments or
		// this is the current fragment; onStop releases it.
		if (!mParen.isAllFragmentStart || mParen.currentFragment == this) {
			mParen.titleBarRightC.setVisibility(View.VISIBLE);
			mParen.titleBarRightC.setOnClickListener(this);
		}
		if(AceApplication.userInfo != null){
			checkAge = AceApplication.userInfo.getAgeIsVisible();
			// Defaulting to 0 means a null value in userInfo shows as unchecked and is sent as 0
			// on save.
			if(checkAge == null){
				checkAge = 0;
			}
			checkChat = AceApplication.userInfo.getStrangersAreTalking();
			if(checkChat == null){
				checkChat = 0;
			}
			checkPublic = AceApplication.userInfo.getIsOpenContact();
			if(checkPublic == null){
				checkPublic = 0;
			}
			checkSpace = AceApplication.userInfo.getSpaceIsVisible();
			if(checkSpace == null){
				checkSpace = 0;
			}
			chatFriendVisible = AceApplication.userInfo.getFriendsAreVisible();
			if(chatFriendVisible == null){
				chatFriendVisible = 0;
			}
			chatGoupVisible = AceApplication.userInfo.getGroupsAreVisible();
			if(chatGoupVisible == null){
				chatGoupVisible = 0;
			}
			checkEventVisible = AceApplication.userInfo.getActivityIsVisible();
			if(checkEventVisible==null){
				checkEventVisible=0;
			}
			checkSpaceRemind = AceApplication.userInfo.getPrivacy();
			if(checkSpaceRemind==null){
				checkSpaceRemind=0;
			}

		}
		// Any value other than 1 shows unchecked. For example, a stored 2 stays 2 in the field and
		// is sent back unchanged unless the box is tapped.
		if(this.checkAge != null && this.checkAge==1){
			check_age.setChecked(true);
		}else {
			check_age.setChecked(false);
		}
		if(this.checkChat != null && this.checkChat==1){
			check_Chat.setChecked(true);
		}else {
			check_Chat.setChecked(false);
		}
		if(this.checkSpace != null && this.checkSpace==1){
			check_space.setChecked(true);
		}else {
			check_space.setChecked(false);
		}
		if(this.checkPublic != null && this.checkPublic==1){
			check_public.setChecked(true);
		}else {
			check_public.setChecked(false);
		}
		if(this.chatFriendVisible != null && this.chatFriendVisible==1){
			check_friend_visible.setChecked(true);
		}else {
			check_friend_visible.setChecked(false);
		}
		if(this.chatGoupVisible != null && this.chatGoupVisible==1){
			check_group_visible.setChecked(true);
		}else {
			check_group_visible.setChecked(false);
		}
		if(this.checkEventVisible != null && this.checkEventVisible==1){
			check_event_visible.setChecked(true);
		}else {
			check_event_visible.setChecked(false);
		}
		if(this.checkSpaceRemind != null && this.checkSpaceRemind==1){
			check_spaceRemind.setChecked(true);
		}else {
			check_spaceRemind.setChecked(false);
		}
	
	}
	@Override
	public void onStop() {
		super.onStop();
		// Hiding and detaching the button stops clicks from reaching this fragment after it is
		// stopped.
		mParen.titleBarRightC.setVisibility(View.INVISIBLE);
		mParen.titleBarRightC.setOnClickListener(null);
		HttpUtil.cancelPgToast();
	}
	
	public void init() {
		check_age = (CheckBox) view.findViewById(R.id.cb_setting_strangerage);
		check_age.setOnClickListener(this);
		check_Chat = (CheckBox) view.findViewById(R.id.cb_setting_strangerchat);
		check_Chat.setOnClickListener(this);
		check_space = (CheckBox) view.findViewById(R.id.cb_setting_space);
		check_space.setOnClickListener(this);
		check_public = (CheckBox) view.findViewById(R.id.cb_setting_publicconnect);
		check_public.setOnClickListener(this);
		check_friend_visible = (CheckBox)view.findViewById(R.id.cb_setting_friendvisible);
		check_friend_visible.setOnClickListener(this);
		check_group_visible = (CheckBox) view.findViewById(R.id.cb_setting_groupvisible);
		check_group_visible.setOnClickListener(this);

		check_event_visible = (CheckBox) view.findViewById(R.id.cb_setting_eventvisible);
		check_event_visible.setOnClickListener(this);

		check_spaceRemind = (CheckBox) view.findViewById(R.id.cb_setting_spaceRemind);
		check_spaceRemind.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Sends every flag, not just the ones tapped, so fields loaded in onStart are written back
		// as they were.
		case R.id.ll_titlebar_right_C:
			JSONObject params  = new JSONObject();
			try {
				params.put("userId", AceApplication.userID);
				//陌生人聊天
				params.put("strangersAreTalking", checkChat);
				//动态可见性
				params.put("spaceIsVisible", checkSpace);
				//公开联系信息
				params.put("isOpenContact", checkPublic);
				//好友可见
				params.put("friendsAreVisible", chatFriendVisible);
				//群详情可见
				params.put("groupsAreVisible", chatGoupVisible);
				//活动可见
				params.put("activityIsVisible", checkEventVisible);
				//年龄可见
				params.put("ageIsVisible", checkAge);
				//空间表情提醒可见
				params.put("privacy", checkSpaceRemind);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			HttpHelper helper = new HttpHelper<String>(HttpUtil.PERMISSIONSETTING, params, getActivity());
			// Logs the full request body at error level under the tag "params".
			Log.e("params", params.toString());
			helper.loadSimpleData(true, null);
			helper.setOnRequestCompleteListener(new HttpHelper.OnRequestCompleteListener() {
				@Override
				public void OnRequestCompleted(boolean state) {
					if(state){
						// Copying the fields into userInfo on success is what lets the next
						// onStart show the saved state. On failure userInfo keeps its old values
						// while the fields keep the edits.
						if(AceApplication.userInfo != null){
							AceApplication.userInfo.setAgeIsVisible(checkAge);
							AceApplication.userInfo.setStrangersAreTalking(checkChat);
							AceApplication.userInfo.setSpaceIsVisible(checkSpace);
							AceApplication.userInfo.setIsOpenContact(checkPublic);
							AceApplication.userInfo.setFriendsAreVisible(chatFriendVisible);
							AceApplication.userInfo.setGroupsAreVisible(chatGoupVisible);
							AceApplication.userInfo.setActivityIsVisible(checkEventVisible);
							AceApplication.userInfo.setPrivacy(checkSpaceRemind);
						}
						// Leaving the screen happens only on success. A failure leaves it open
						// with the edited boxes.
						mParen.onBackPressed();
						AceUtil.showToast(getActivity(), "设置成功");
					}else{
						AceUtil.showToast(getActivity(), "设置失败");
					}
				}
			});
			break;
			//陌生人可见年龄
		case R.id.cb_setting_strangerage:
			// The listener runs after the CheckBox toggles, so isChecked is the new state. The
			// change stays local until the save button is pressed.
			if(check_age.isChecked()){
			    checkAge = 1;
			}else {
				checkAge = 0;
			}
			break;
			//陌生人是否能与你聊天
		case R.id.cb_setting_strangerchat:
			if(check_Chat.isChecked()){
				checkChat = 1;
			}else {
				checkChat = 0;
			}
			break;
			//动态可见性
		case R.id.cb_setting_space:
			if(check_space.isChecked()){
				checkSpace = 1;
			}else {
				checkSpace = 0;
			}
			break;
			//公开他人检索到您联系方式的页面
		case R.id.cb_setting_publicconnect:
			if(check_public.isChecked()){
				checkPublic = 1;
			}else {
				checkPublic = 0;
			}
			break;
		// Like the cases above, this only updates the field that the save request sends as
		// friendsAreVisible.
		case R.id.cb_setting_friendvisible:
			if(check_friend_visible.isChecked()){
				chatFriendVisible = 1;
			}else {
				chatFriendVisible = 0;
			}
			break;
		case R.id.cb_setting_groupvisible:
			if(check_group_visible.isChecked()){
				chatGoupVisible = 1;
			}else {
				chatGoupVisible = 0;
			}
			break;
		case R.id.cb_setting_eventvisible:
			if(check_event_visible.isChecked()){
				checkEventVisible = 1;
			}else {
				checkEventVisible = 0;
			}
			break;
			//空间表情提醒
		case R.id.cb_setting_spaceRemind:
			// Stored in checkSpaceRemind, sent under the "privacy" key, then written back through
			// setPrivacy.
			if(check_spaceRemind.isChecked()){
				checkSpaceRemind = 1;
			}else {
				checkSpaceRemind = 0;
			}
			break;

        default:
			break;
		}
	}

}
