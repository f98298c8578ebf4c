/*
 * Final registration step: the user picks friendship purposes with eight check boxes, and the
 * title bar's right button submits everything gathered so far. registerUser builds one JSON
 * request from AceApplication.userInfo, stored preferences, the check-box flags and the current
 * location, and posts it to HttpUtil.FINISHREGISTER. On success it clears four registration
 * preferences and calls login with the stored name and password. login posts the credentials,
 * stores the returned AceUser and token globally and in preferences, then opens MainActivity and
 * finishes the hosting activity.
 */
package synenia.android.register;

import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.MainActivity;
import synenia.android.R;
import synenia.entity.AceUser;
import synenia.util.AceUtil;
import synenia.util.HttpHelper;
import synenia.util.HttpUtil;
import synenia.util.LoctionUtil;
import synenia.util.MD5Util;
import synenia.util.PreferenceSetting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterSixFriendGoalFragment extends AceFragment implements View.OnClickListener {
	private RegisterParentActivity activity;
	private View v;
	private CheckBox cb_purpose_hhr;
	private CheckBox cb_purpose_tz;
	private CheckBox cb_purpose_kh;
	private CheckBox cb_purpose_schz;
	private CheckBox cb_purpose_pro;
	private CheckBox cb_purpose_new;
	private CheckBox cb_purpose_int;
	private CheckBox cb_purpose_dat;

	/**
	 * Each flag starts true, so a box the user never clicks is sent as 1.
	 */
	private boolean check_hhr = true;
	private boolean check_tz = true;
	private boolean check_kh = true;
	private boolean check_schz = true;
	private boolean check_pro = true;
	private boolean check_new = true;
	private boolean check_int = true;
	private boolean check_dat = true;
	/**
	 * Kept across submissions: a second press overwrites the keys it puts again but keeps any key
	 * from an earlier attempt that is skipped this time, such as coordinates.
	 */
	JSONObject params = new JSONObject(); 

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be RegisterParentActivity, because onStart and onStop use its public
		// title-bar fields.
		activity = (RegisterParentActivity) getActivity();

	}

	/**
	 * 为 Fragment 实例化用户界面视图。
	 * 大多数 Fragment 覆盖此函数，但这不是必需做的。
	 * 如果这种方法返回一个 View，那它就是 Fragment 的布局根视图。
	 * 如果 Fragment 没有提供用户界面，则可以返回 null。
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_reg_friendgoal, null);
		initView();
		return v;
	}

	/**
	 * Fragment 进入“已启动”状态时调用。此时，Fragment 将变得可见。
	 */
	@Override
	public void onStart() {
		super.onStart();
		activity.tv_title_right.setText(R.string.register_finish);
		// The right button triggers registerUser only while this step is started.
		activity.ll_titlebar_right_area.setOnClickListener(this);
		activity.ll_titlebar_right_area.setOnClickListener(this);
		//设置标题
		activity.mTitleBarName.setText("交友目的");
		//设置右键为完成
		if(activity != null && activity.tv_title_right != null){
			activity.tv_title_right.setText("完成");
		}
		activity.mTitleBarBack.setVisibility(View.VISIBLE);
	}
	public void onStop() {
		super.onStop();
		//将右键取消点击事件
		activity.ll_titlebar_right_area.setOnClickListener(null);
		HttpUtil.cancelPgToast();
	}

	private void initView() {
		cb_purpose_hhr=(CheckBox)v.findViewById(R.id.cb_purpose_hhr);
		cb_purpose_hhr.setOnClickListener(this);
		cb_purpose_tz=(CheckBox)v.findViewById(R.id.cb_purpose_tz);
		cb_purpose_tz.setOnClickListener(this);
		cb_purpose_kh=(CheckBox)v.findViewById(R.id.cb_purpose_kh);
		cb_purpose_kh.setOnClickListener(this);
		cb_purpose_schz=(CheckBox)v.findViewById(R.id.cb_purpose_schz);
		cb_purpose_schz.setOnClickListener(this);
		cb_purpose_pro=(CheckBox)v.findViewById(R.id.cb_purpose_pro);
		cb_purpose_pro.setOnClickListener(this);
		cb_purpose_new=(CheckBox)v.findViewById(R.id.cb_purpose_new);
		cb_purpose_new.setOnClickListener(this);
		cb_purpose_int=(CheckBox)v.findViewById(R.id.cb_purpose_int);
		cb_purpose_int.setOnClickListener(this);
		cb_purpose_dat=(CheckBox)v.findViewById(R.id.cb_purpose_dat);
		cb_purpose_dat.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// A CheckBox toggles before its click listener runs, so isChecked already reports the new
		// state.
		switch(v.getId()){
		case R.id.ll_titlebar_right_area:
			registerUser();
			break;
		case R.id.cb_purpose_pro:
			if(cb_purpose_pro.isChecked()){
				check_pro = true;
			}else{
				check_pro = false;
			}
			break;
		case R.id.cb_purpose_new:
			if(cb_purpose_new.isChecked()){
				check_new = true;
			}else{
				check_new = false;
			}
			break;
		case R.id.cb_purpose_int:
			if(cb_purpose_int.isChecked()){
				check_int = true;
			}else{
				check_int = false;
			}
			break;
		case R.id.cb_purpose_dat:
			if(cb_purpose_dat.isChecked()){
				check_dat = true;
			}else{
				check_dat = false;
			}
			break;
		case R.id.cb_purpose_hhr:
			if(cb_purpose_hhr.isChecked()){
				check_hhr = true;
			}else{
				check_hhr = false;
			}
			break;
		case R.id.cb_purpose_tz:
			if(cb_purpose_tz.isChecked()){
				check_tz = true;
			}else{
				check_tz = false;
			}
			break;
		case R.id.cb_purpose_kh:
			if(cb_purpose_kh.isChecked()){
				check_kh = true;
			}else{
				check_kh = false;
			}
			break;
		case R.id.cb_purpose_schz:
			if(cb_purpose_schz.isChecked()){
				check_schz = true;
			}else{
				check_schz = false;
			}
			break;
		default :
			break;
		}

	}
	private void registerUser(){
		// 获得地理信息
		Location lociton = LoctionUtil.getLocation(getActivity());


		try {
			// userId comes from preferences rather than userInfo, so it is sent even when userInfo
			// is null.
			params.put("userId", 
					PreferenceSetting.getIntValues(activity, "userId"));
			if(AceApplication.userInfo != null){
				params.put("name", AceApplication.userInfo.getUserName());
				params.put("mobile", AceApplication.userInfo.getMobile());
				params.put("password", AceApplication.userInfo.getPassword());
				params.put("gender", AceApplication.userInfo.getGender());
				params.put("birthday", AceApplication.userInfo.getBirthday());
				int industryId = AceApplication.userInfo.getIndustryCatalogId();
				params.put("industryCatalogId", industryId);
				// Industry 113 sends specialty and graduation date instead of company, position
				// and building; firstUniversityName is sent in both cases.
				if(industryId == 113){
					params.put("specialty", AceApplication.userInfo.getSpecialty());
					params.put("graduateDate", AceApplication.userInfo.getGraduateDate());
				}else {
					params.put("firstCompanyName", AceApplication.userInfo.getFirstCompanyName());
					params.put("position", AceApplication.userInfo.getPosition());
					params.put("buildingName", AceApplication.userInfo.getBuildingName());
				}
				params.put("firstUniversityName", AceApplication.userInfo.getFirstUniversityName());
			}
			// Interest names and campus are read from preferences; the success handler below
			// empties both keys.
			params.put("interestCatalogName", PreferenceSetting.getStringValues(getActivity(), PreferenceSetting.INTERESTCATALOGNAMES));
			if(AceApplication.userInfo != null){
				params.put("locationId", AceApplication.userInfo.getLocationId());
			}
			params.put("purposeIdsHhr", check_hhr ? 1 :0);
			params.put("purposeIdsTz", check_tz ? 1 :0);
			params.put("purposeIdsKh", check_kh ? 1 :0);
			params.put("purposeIdsSchz", check_schz ? 1 :0);
			params.put("purposeIdsPro", check_pro ? 1 :0);
			params.put("purposeIdsNew", check_new ? 1 :0);
			params.put("purposeIdsInt", check_int ? 1 :0);
			params.put("purposeIdsDat", check_dat ? 1 :0);
			String campus = PreferenceSetting.getStringValues(getActivity(), PreferenceSetting.REGISTER_CAMPUS);
			params.put("schoolZone", campus);

			// Coordinates come from LoctionUtil first, then from the location cached on the app
			// manager; if both are null, neither longitude nor latitude is sent.
			if(lociton != null){
				params.put("longitude", lociton.getLongitude());
				params.put("latitude", lociton.getLatitude());
			}else{
				Location loc = AceApplication.getAppManager().location;
				if (loc != null) {
					params.put("longitude", loc.getLongitude());
					params.put("latitude", loc.getLatitude());
				}
			}


		} catch (JSONException e) {
			// A JSONException is only logged; the request below is still sent with whatever keys
			// were put.
			e.printStackTrace();
		}
		HttpHelper<?> helper = new HttpHelper<>(HttpUtil.FINISHREGISTER, params, activity);
		helper.setOnRequestCompleteListener(new HttpHelper.OnRequestCompleteListener() {

			@Override
			public void OnRequestCompleted(boolean state) {
				// When state is false, only a failure toast is shown and the user stays on this
				// step to retry.
				if(state){
					//清SP
					PreferenceSetting.setStringValues(getActivity(),PreferenceSetting.INTERESTCATALOGIDARAAY,"");
					PreferenceSetting.setStringValues(getActivity(),PreferenceSetting.INTERESTCATALOGNAMES,"");
					PreferenceSetting.setStringValues(getActivity(), PreferenceSetting.REGISTER_VERIFY_CODE, "");
					PreferenceSetting.setStringValues(getActivity(), PreferenceSetting.REGISTER_CAMPUS, "");
					if(AceApplication.userInfo != null){
						// 取得密码
						String passWord = PreferenceSetting.getStringValues(getActivity(),
								PreferenceSetting.LOGINPWD);
						// 取得用户名字
						String userName = PreferenceSetting.getStringValues(getActivity(),
								PreferenceSetting.LOGINNAME);

						// Login uses the values stored under LOGINNAME and LOGINPWD, and runs only
						// when userInfo is non-null.
						login(userName,passWord);
					}
				}else{
					AceUtil.showToast(getActivity(), "请求失败");
				}
			}
		});
		helper.loadSimpleData(true, null);
		// GPS is closed as soon as the request has been issued, without waiting for its callback.
		LoctionUtil.closeGps(getActivity());

	}

	private void login(String userName,String passWord) {
		JSONObject params = new JSONObject();
		try {
			params.put("mobile",userName);
			// The stored plain password is sent through MD5Util.encode; the plain value is what
			// gets saved again on success.
			params.put("password",MD5Util.encode(passWord));
			// device and pushToken are both built from the ANDROID_ID setting, with pushToken
			// carrying the prefix Android.
			params.put("device", android.provider.Settings.System.getString(getActivity().getContentResolver()
					, android.provider.Settings.Secure.ANDROID_ID));
			params.put("system", "2");
			params.put("pushToken",  "Android" +android.provider.Settings.System.getString(getActivity().getContentResolver()
					, android.provider.Settings.Secure.ANDROID_ID));
			params.put("versionNum",HttpUtil.loginAppType);
			params.put("appType",0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The response is parsed into AceUser by class name; a null result is treated as a failed
		// login.
		HttpHelper<?> helper = new HttpHelper<>(HttpUtil.LOGIN, params,AceUser.class.getName(), null, getActivity());
		helper.setOnDataLoadCompletedListener(new HttpHelper.OnDataLoadCompleteListener() {
			@SuppressLint("WorldReadableFiles")
			@Override
			public <T> void OnLoadDataCompleted(T loadData) {
				AceUser user = (AceUser) loadData;
				if (user != null) {
					AceApplication.token = user.getToken();
					AceApplication.userID = user.getUserId();
					AceApplication.userName = user.getUserName();
					// Token, id, name and the whole user object become application-wide state.
					AceApplication.userInfo = user;
					PreferenceSetting.setStringValues(getActivity(),PreferenceSetting.LOGINNAME,userName);
					PreferenceSetting.setStringValues(getActivity(),PreferenceSetting.LOGINPWD,passWord);
					// Name, plain password, token and the isAutoLogin flag are persisted in
					// preferences.
					PreferenceSetting.setBooleanValues(getActivity(),"isAutoLogin",true);
					PreferenceSetting.setStringValues(getActivity(),"token",AceApplication.token);
					startActivity(new Intent(getActivity(),MainActivity.class));
					// Finishing the host ends the registration flow, and its onDestroy clears the
					// step cache.
					getActivity().finish();
				} else {
					AceUtil.showToast(getActivity(), "登录失败");
				}
			}
		});
		helper.loadSingleData(true, null);
	}


}
