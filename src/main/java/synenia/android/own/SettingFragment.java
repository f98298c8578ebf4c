/*
 * Builds the settings screen: init binds the rows and the push checkbox to one click handler, and
 * onClick routes each tap. onStart refreshes the push checkbox from per-user preferences and the
 * online label from AceApplication.userInfo. Push and online changes both go through httpRequest
 * to HttpUtil.PERMISSIONSETTING. Only a successful push request updates the stored preference,
 * while an online choice updates userInfo and the label at once. The online dialog is built
 * lazily, reused, and released in onDestroy.
 */
package synenia.android.own;

import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.util.AceUtil;
import synenia.util.HttpHelper;
import synenia.util.HttpUtil;
import synenia.util.PreferenceSetting;
import synenia.util.VersionUpdatUtil;
import synenia.util.VersionUpdate;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingFragment extends AceFragment implements View.OnClickListener{
	private View v;
	private ParentActivity mParent;
	private RelativeLayout mPrivacySettint,mUseHelp,mLatestVersion,mAboutAce;
	private CheckBox mCheck;
	private RelativeLayout mIsOnline;
	private TextView mTvOnline,mTvVersion;
	/**
	 * Labels indexed by the online state: 0 is offline and 1 is online. The state is used directly
	 * as the index, so any other value would throw ArrayIndexOutOfBoundsException.
	 */
	private String [] isOnline = new String[]{"离线","在线"};
	private Button btn_quit;
	private AlertDialog onlineDialog;
	private int online = 0;//默认在线状态：离线
	/**
	 * Last push value sent, 1 for on and 0 for off. The request callback reads this field rather
	 * than the params, so it reflects the most recent toggle.
	 */
	private int isPushMessage;
	private String versionName ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mParent = (ParentActivity) getActivity();
		try {
			// If the lookup throws, versionName stays null and the version TextView is given null
			// text.
			versionName = VersionUpdatUtil.getVersionName(getActivity());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_setting, null);
		init();
		return v;
	}
	

	public void init() {
		mCheck = (CheckBox) v.findViewById(R.id.cb_message_remind);
		mCheck.setOnClickListener(this);
		mPrivacySettint = (RelativeLayout) v.findViewById(R.id.rl_privacy_setting);
		mPrivacySettint.setOnClickListener(this);
		mIsOnline = (RelativeLayout) v.findViewById(R.id.rl_isonline);
		mTvOnline = (TextView) v.findViewById(R.id.tv_isonline);
		mIsOnline.setOnClickListener(this);
		mUseHelp = (RelativeLayout) v.findViewById(R.id.rl_usehelp);
		mUseHelp.setOnClickListener(this);
		mLatestVersion = (RelativeLayout) v.findViewById(R.id.rl_latest_version);
		mTvVersion = (TextView) v.findViewById(R.id.tv_version);
		mTvVersion.setText(versionName);
		mLatestVersion.setOnClickListener(this);
		mAboutAce = (RelativeLayout) v.findViewById(R.id.rl_aboutace);
		mAboutAce.setOnClickListener(this);
		btn_quit = (Button) v.findViewById(R.id.btn_quit);
		btn_quit.setOnClickListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		mParent.titleBarName.setText("设置");
		// The key is the user ID followed by a fixed suffix, so each account keeps its own push
		// flag.
		boolean pushCheck = PreferenceSetting.getBooleanDefaultValues(mParent, AceApplication.userID + PreferenceSetting.SETTINGNOTIFACAIONT);
		mCheck.setChecked(pushCheck);
		// The shared right title-bar button is taken over only when the host has not started all
		// fragments or this fragment is the current one.
		if (!mParent.isAllFragmentStart || mParent.currentFragment == this) {
			mParent.titleBarRightC.setVisibility(View.VISIBLE);
			mParent.titleBarRightC.setOnClickListener(this);
		}
		if (AceApplication.userInfo != null) {
			// The same value picks the label here and the preselected row when the dialog is first
			// built.
			online = AceApplication.userInfo.getOnline();
			mTvOnline.setText(isOnline[online]);
		}
		mTvVersion.setText(versionName);
	}
	@Override
	public void onStop() {
		super.onStop();
		// Releases the shared button so a stopped fragment no longer receives its clicks.
		mParent.titleBarRightC.setVisibility(View.INVISIBLE);
		mParent.titleBarRightC.setOnClickListener(null);
		HttpUtil.cancelPgToast();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_quit:
			AceUtil.quitLogin(getActivity(),1);
			break;
		case R.id.ll_titlebar_right_C:
			mParent.onBackPressed();
			// After going back, the fragment kept under key 5201 is restarted by calling onStart
			// directly so it refreshes its views.
			Fragment f = mParent.loadFragments.get(5201);
			if(f != null){
				f.onStart();
			}
			break;
		case R.id.cb_message_remind:
			// The click fires after the CheckBox has toggled, so isChecked already holds the new
			// state.
			setNewNotifacation();
			break;
		case R.id.rl_privacy_setting:
			mParent.showFragment(5402, SettingPrivacyFragment.class.getName(), this);
			break;
		case R.id.rl_isonline:
			createOnline();
			break;

		case R.id.rl_usehelp:
			mParent.showFragment(4444, SettingHelpFragment.class.getName(), this);
			break;
		case R.id.rl_latest_version:
			VersionUpdate.checkUpdate(getActivity(), true);
			break;
		case R.id.rl_aboutace:
			mParent.showFragment(5402, SettingAboutAceFragment.class.getName(), this);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 设置是否接受推送消息
	 */
	public void setNewNotifacation(){
		JSONObject params = new JSONObject();
		isPushMessage = 0;
		if(mCheck.isChecked()){
			isPushMessage = 1;
		}
		// A JSONException is only printed, so the request is still sent with whatever fields were
		// added.
		try {
			params.put("userId", AceApplication.userID);
			params.put("isPushMessage", isPushMessage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		httpRequest(params);
	}
	
	
	/**
	 * Shared by the push and online requests. On success it closes the online dialog if one
	 * exists, so the dialog stays open when a choice fails.
	 */
	public void httpRequest(final JSONObject params){
		HttpHelper helper = new HttpHelper<String>(HttpUtil.PERMISSIONSETTING, params, getActivity());
		helper.loadSimpleData(true, null);
		helper.setOnRequestCompleteListener(new HttpHelper.OnRequestCompleteListener() {
			
			@Override
			public void OnRequestCompleted(boolean state) {
				if(state){
					if(onlineDialog != null){
						onlineDialog.cancel();
					}
					// only a push-setting request changes the stored push state
					if(params.has("isPushMessage")){
						if (AceApplication.userInfo != null) {
							AceApplication.userInfo.setIsPushMessage(isPushMessage);
						}
						boolean push = false;
						if(isPushMessage == 1){
							push = true;
						}
						PreferenceSetting.setBooleanValues(getActivity(), AceApplication.userID + PreferenceSetting.SETTINGNOTIFACAIONT, push);
					}
				}
			}
		});
	}
	
	/**
	 * 设置在线状态
	 */
	public void createOnline(){
		// Built once and reused. Its preselected row is the online value at creation, and after
		// that the list keeps its own checked row.
		if(onlineDialog == null){
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.own_onlinestate);
			builder.setSingleChoiceItems(isOnline, online,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Example: tapping the second row gives which = 1 and sends userId with online
					// 1. userInfo and the label switch to index 1 right away, before the server
					// answers.
					online = which;
					JSONObject params = new JSONObject();
					try {
						params.put("userId", AceApplication.userID);
						params.put("online", online);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					httpRequest(params);
					if (AceApplication.userInfo != null) {
						AceApplication.userInfo.setOnline(online);
					}
					mTvOnline.setText(isOnline[online]);
					
				}
			});
			onlineDialog = builder.create();
		}
		onlineDialog.show();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling and clearing the dialog here lets a recreated fragment build a fresh one tied
		// to its current activity.
		if(onlineDialog != null){
			onlineDialog.cancel();
			onlineDialog = null;
		}
	}
}
