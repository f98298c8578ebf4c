/*
 * Runs the first registration step: the user enters a mobile number or email, requests a
 * verification code and then submits the code, a password and an optional inviter id. Which server
 * call the submit makes depends on the "intenttext" extra read in onCreate. Type 1 registers a new
 * account and moves on to the next registration fragment; any other value finishes a third-party
 * login, using the token and type taken from the "intentobject" bundle. Both buttons send their
 * requests through the single mSingleHandler, and the landMark field tells it whether the reply is
 * for a submit or for a code request. The title-bar button is wired in onStart and unwired in
 * onStop.
 */
package synenia.android.register;

import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.LoginActivity;
import synenia.android.MainActivity;
import synenia.android.R;
import synenia.entity.AceUser;
import synenia.library.http.TextHttpResponseHandler;
import synenia.util.AceUtil;
import synenia.util.HttpUtil;
import synenia.util.PreferenceSetting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * verifycode
 * 
 */
public class RegisterFirstFragment extends AceFragment implements
		View.OnClickListener {
	private EditText et_phone, et_input_code, et_input_password,
			et_invite_userid;
	private LinearLayout ll_title;
	private Button btn_get_code;
	private View view;
	/**
	 * accessToken is only filled on the non-type-1 path, from the "content" entry of the intent
	 * bundle.
	 */
	private String phoneNumber, password, accessToken;
	// 点击的位置
	private int typePosition = 0;
	private RegisterParentActivity activity;

	/**
	 * A value of 1 means plain registration; any other value means the third-party login path.
	 */
	private int type;
	private int channelId;
	/**
	 * Set to 2 by a submit and 1 by a code request, just before each post, so that the shared
	 * response handler knows which reply it is handling.
	 */
	private int landMark;
	/**
	 * Third-party login type, read from the intent bundle; on that path it replaces typePosition
	 * under the "type" key of the submitted request.
	 */
	private int otherType;
	private String[] str = { "中国大陆(+86)", "海外用户" };
	JSONObject params = new JSONObject();
	/**
	 * Seconds left on the resend countdown; it goes back to 60 once a countdown ends.
	 */
	private int count = 60;// 设置发送时间
	private Runnable myRunable;
	private Handler mhandler;
	private InputMethodManager imm;
	// 用户类型
	private Dialog dialog;
	private TextView tv_position;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (RegisterParentActivity) getActivity();
		// The extra defaults to 0 when absent, which selects the third-party login path rather
		// than registration.
		type = activity.getIntent().getIntExtra("intenttext", 0);
		if (activity != null && activity.tv_title_right != null) {
			if (type == 1) {
				activity.tv_title_right.setText(R.string.register_next);
			} else {
				activity.tv_title_right.setText(R.string.register_finish);
				// 接受值
				Bundle b = activity.getIntent().getBundleExtra("intentobject");
				if (b != null) {
					accessToken = b.getString("content");
					otherType = b.getInt("otherType");

				}
			}
		}
		channelId = AceUtil.getChannelId(activity, "UMENG_CHANNEL");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_reg_auth_code, null);
		AceUtil.TouchOnFocus(getActivity(), view);
		initView();
		return view;
	}

	public void initView() {
		ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
		tv_position = (TextView) view.findViewById(R.id.tv_position);
		ll_title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				createDialog();
			}
		});
		et_phone = (EditText) view.findViewById(R.id.et_phone);
		et_input_code = (EditText) view.findViewById(R.id.et_input_code);
		btn_get_code = (Button) view.findViewById(R.id.btn_get_code);
		btn_get_code.setOnClickListener(this);
		// 密码
		et_input_password = (EditText) view.findViewById(R.id.et_input_password);
		et_invite_userid = (EditText) view.findViewById(R.id.et_invite_userid);
	}

	/**
	 * 选择用户类型
	 */
	private void createDialog() {

		// The dialog is built once and reused, so the radio button it first shows stays at item 0
		// however often it is reopened.
		if (dialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("用户选择");
			builder.setSingleChoiceItems(str, 0,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							dialog.cancel();
							if (which == 0) {
								// 国内用户
								typePosition = which;
								tv_position.setText("+86");
								et_phone.setHint(R.string.register_input_phone);
							} else if (which == 1) {
								// 国外用户
								typePosition = which;
								tv_position.setText(str[which]);
								et_phone.setHint(R.string.register_input_postbox);
							}
						}
					});
			dialog = builder.create();
		}
		dialog.show();
	}

	/**
	 * 控制标题栏的显示问题
	 */
	@Override
	public void onStart() {
		super.onStart();
		// The title-bar button is owned by the parent activity, so this fragment attaches its own
		// listener only while it is started.
		activity.ll_titlebar_right_area.setOnClickListener(this);
		activity.mTitleBarName.setText("注册");
	}

	@Override
	public void onStop() {
		super.onStop();
		// The listener is removed on stop so that the next fragment to start can claim the shared
		// button.
		activity.ll_titlebar_right_area.setOnClickListener(null);
	}

	/**
	 * The handler is created while the fragment is being constructed, before it has an activity,
	 * so the getActivity() passed here is evaluated at that point.
	 */
	private TextHttpResponseHandler mSingleHandler = new TextHttpResponseHandler(getActivity()) {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			// A null or empty body skips all parsing, but the progress toast is still cancelled
			// below.
			if ((responseString != null) && !responseString.equals("")) {
				try {
					JSONObject json = new JSONObject(responseString);
					int opResult = json.getInt("opResult");
					if (opResult == 1) {
						// A landMark of 2 means this reply answers a submit; any other value means
						// it answers a code request.
						if (landMark == 2) {// 点击的是下一步的button型
							// Registration path: the returned userId and token are saved in memory
							// and in preferences, the login name and password are stored, and the
							// next registration step is opened under id 5102.
							if (type == 1) {
								int userId = json.getInt("userId");
								String token = json.getString("token");
								// 保存
								AceApplication.token = token;
								if (AceApplication.userInfo == null) {
									AceApplication.userInfo = new AceUser();
								}
								// 存入本地
								PreferenceSetting.setIntValues(getActivity(),
										"userId", userId);
								PreferenceSetting.setStringValues(
										getActivity(), "token",
										AceApplication.token);
								AceApplication.userID = userId;
								AceApplication.userInfo.setUserId(userId);
								AceApplication.userInfo
										.setMobile(phoneNumber);
								PreferenceSetting.setStringValues(
										getActivity(), PreferenceSetting.LOGINPWD,
										password);
								PreferenceSetting.setStringValues(
										getActivity(), PreferenceSetting.LOGINNAME,
										phoneNumber);
								AceUtil.skipIntoRegisterFragment(getActivity(),
										5102, "注册", 0, null);
							} else {
								// Third-party path: the whole body is converted into an AceUser,
								// and createDialog(AceUser) then signs the user in.
								final AceUser userInfo = AceUtil
										.convert(responseString, AceUser.class);
								createDialog(userInfo);
							}
						} else {// 验证码已发送，开始倒计时
							// A successful code request starts the resend countdown on the code
							// button.
							btntimr(btn_get_code);
						}
					} else {
						AceUtil.showToast(getActivity(),
								json.getString("errMessage"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Runs after every success reply, whether or not it parsed, so the progress toast
			// opened by HttpUtil.post is always dismissed.
			HttpUtil.cancelPgToast();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			if (responseString != null) {
				try {
					JSONObject json = new JSONObject(responseString);
					AceUtil.showToast(getActivity(),
							json.getString("errMessage"));
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}
			HttpUtil.cancelPgToast();
		}
	};

	public void btntimr(final TextView button) {
		// Any countdown still running is removed first, so a second request does not make two
		// runnables tick the same counter.
		if (mhandler != null && myRunable != null) {
			mhandler.removeCallbacks(myRunable);
		}
		mhandler = new Handler(Looper.getMainLooper());
		myRunable = new Runnable() {
			public void run() {
				count--;
				// With count at 60, the first tick 100 ms after the request shows 59s and each
				// later tick comes a second after the one before it. When the count reaches 0 the
				// button is reset and count goes back to 60 for the next request.
				if (count < 1) {
					colse(button);
					count = 60;
				} else {
					button.setText("重新发送" + count + "s");
					mhandler.postDelayed(this, 1000);
					button.setClickable(false);
				}
			}
		};

		mhandler.postDelayed(myRunable, 100);
	}

	public void colse(final TextView button) {
		// Removes any tick still queued and makes the button clickable again with its original
		// label.
		mhandler.removeCallbacks(myRunable);
		button.setText("获取验证码");
		button.setClickable(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_titlebar_right_area:

			if (AceApplication.userInfo == null) {
				AceApplication.userInfo = new AceUser();
			}
			// Marks the coming reply as a submit reply before any check, so a submit that fails
			// validation still leaves landMark at 2.
			landMark = 2;
			String verifyCode;
			phoneNumber = et_phone.getText().toString().trim();
			// 存入国内，国外用户类型
			if (typePosition == 0) {
				// Mainland numbers must be non-empty, contain no special characters, be exactly 11
				// characters long and get a nonzero type from AceUtil.getLoginType.
				if (phoneNumber.equals("")) {
					AceUtil.showToast(getActivity(),
							"手机号码不能为空！");
					return;
				}
				boolean phoneIsExit = AceUtil.compileExChar(phoneNumber);
				if (phoneIsExit) {
					AceUtil.showToast(getActivity(),
							"号码中不能包含特殊字符！");
					return;
				}

				short loginType = AceUtil.getLoginType(phoneNumber);
				if (phoneNumber.length() < 11 || phoneNumber.length() > 11
						|| loginType == 0) {
					AceUtil.showToast(getActivity(),
							"请输入正确的号码");
					return;
				}
			} else if (typePosition == 1) {
				// Email input must pass AceUtil.judgeStr and be given type 1 by
				// AceUtil.getLoginType.
				if (AceUtil.judgeStr(phoneNumber)) {
					AceUtil.showToast(getActivity(),
							"邮箱不能为空！");
					return;
				}
				if (AceUtil.getLoginType(phoneNumber) != 1) {
					AceUtil.showToast(getActivity(),
							"请输入正确的邮箱！");
					return;
				}
			}
			verifyCode = et_input_code.getText().toString();
			if (verifyCode.equals("")) {
				AceUtil.showToast(getActivity(),
						"验证码不能为空！");
				return;
			}
			// The code is written to preferences before the password is checked, so it is saved
			// even when the password check fails.
			PreferenceSetting.setStringValues(getActivity(),
					PreferenceSetting.REGISTER_VERIFY_CODE, verifyCode);
			password = et_input_password.getText().toString().trim();
			if (password.equals("")) {
				AceUtil.showToast(getActivity(),
						"密码不能为空！");
				return;
			}
			if (password.length() < 6) {
				AceUtil.showToast(getActivity(),
						"密码长度要大于6位数！");
				return;
			}
			boolean passwordIsExit = AceUtil.compileExChar(password);
			if (passwordIsExit) {
				AceUtil.showToast(getActivity(), "密码中不能包含特殊字符！");
				return;
			}

			String inviteUserId = et_invite_userid.getText().toString();
			// Text equal to the prompt "邀请人ID" is sent as an empty inviter; the preference below
			// stores the field text unchanged.
			if (inviteUserId != null
					&& inviteUserId.equals("邀请人ID")) {
				inviteUserId = "";
			}

			AceApplication.userInfo.setPassword(password);
			String invite_userId = et_invite_userid.getText().toString();
			PreferenceSetting.setStringValues(getActivity(),
					PreferenceSetting.REGISTER_INVITE_USERID, invite_userId);

			// url stays null if a JSONException is thrown while the request is being built.
			String url = null;
			// params is a field reused across clicks, so keys put by an earlier request remain
			// unless they are overwritten here.
			try {
				params.put("mobile", phoneNumber);
				params.put("inviteCode", verifyCode);
				params.put("password", password);
				params.put("device", Settings.System.getString(
						getActivity().getContentResolver(),
						Settings.System.ANDROID_ID));
				params.put("system", 2);
				params.put("invitee", inviteUserId);
				params.put("type", typePosition);
				params.put("privacyId", channelId);
				if (type == 1) {
					url = HttpUtil.VALIDATEINVITECODE;
				} else {
					params.put("content", accessToken);
					// Putting "type" a second time replaces the typePosition value written above
					// with the third-party login type.
					params.put("type", otherType);
					params.put("appType", 0);
					params.put("versionNum", HttpUtil.loginAppType);
					params.put("pushToken", "Android"
							+ Settings.System.getString(getActivity()
									.getContentResolver(),
									Settings.System.ANDROID_ID));
					url = HttpUtil.OTHERLOGIN_VALIDATE;// 校验
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			colseInput();
			// The keyboard is hidden before posting; the reply comes back to mSingleHandler with
			// landMark set to 2.
			HttpUtil.post(url, params, mSingleHandler, getActivity(), true,
					null);
			break;
		case R.id.btn_get_code:
			if (AceApplication.userInfo == null) {
				AceApplication.userInfo = new AceUser();
			}
			// Marks the coming reply as a code request, so a success starts the countdown instead
			// of registering.
			landMark = 1;
			phoneNumber = et_phone.getText().toString();
			if (typePosition == 0) {// 国内用户类型
				if (phoneNumber.equals("")) {
					AceUtil.showToast(getActivity(),
							"手机号码不能为空！");
					return;
				}
				// The pattern needs a 1, then a 3, 5 or 8, then nine digits: "13812345678"
				// matches, with 11 characters, while "12812345678" does not.
				String telRegex = "[1][358]\\d{9}";
				if (!phoneNumber.matches(telRegex)) {
					AceUtil.showToast(getActivity(),
							"请输入正确的手机号码");
					return;

				} else if (phoneNumber.length() > 11) {
					AceUtil.showToast(getActivity(),
							"请输入正确的手机号码");
					return;
				}
			} else if (typePosition == 1) {
				if (phoneNumber.equals("")) {
					AceUtil.showToast(getActivity(),
							"邮箱不能为空！");
					return;
				}
				if (AceUtil.getLoginType(phoneNumber) != 1) {
					AceUtil.showToast(getActivity(),
							"请输入正确的邮箱！");
					return;
				}
			}
			// The number is stored on the shared user object before the code request is sent.
			AceApplication.userInfo.setMobile(phoneNumber);
			try {
				params.put("type", typePosition);
				params.put("mobile", phoneNumber);
				params.put("device", Settings.System.getString(
						getActivity().getContentResolver(),
						Settings.System.ANDROID_ID));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			HttpUtil.post(HttpUtil.HTTP_REQUESTINVITECODE, params,
					mSingleHandler, getActivity(), true, null);
			break;
		default:
			break;
		}
	}

	/**
	 * 关闭输入法
	 */
	private void colseInput() {
		// Each field is passed in turn because the keyboard is hidden by window token, and the
		// focused field is not tracked.
		imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// 隐藏软键盘
		imm.hideSoftInputFromWindow(et_phone.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(et_input_code.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(et_input_password.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(et_invite_userid.getWindowToken(), 0);
	}

	/**
	 * Signs in with the user returned by the third-party check: it closes this activity and the
	 * login activity, puts the session on AceApplication, saves the credentials and the auto-login
	 * flag, and then opens MainActivity.
	 */
	private void createDialog(AceUser userInfo) {
	
		getActivity().finish();
		AceApplication.getAppManager().finishActivity(LoginActivity.class);
		AceApplication.token = userInfo.getToken();
		AceApplication.userID = userInfo.getUserId();
		AceApplication.userName = userInfo.getUserName();
		AceApplication.userInfo = userInfo;

		// The push setting is stored under a key prefixed with the user id, and only when the
		// server sent one.
		if (userInfo.getIsPushMessage() != null) {
			PreferenceSetting.setIntValues(getActivity(), AceApplication.userID
					+ PreferenceSetting.SETTINGONLINE,
					userInfo.getIsPushMessage());
		}
		// 存储用户名和密码
		PreferenceSetting.setStringValues(getActivity(), PreferenceSetting.LOGINNAME,
				phoneNumber);
		PreferenceSetting.setStringValues(getActivity(), PreferenceSetting.LOGINPWD,
				password);
		PreferenceSetting.setBooleanValues(getActivity(), "isAutoLogin",
				true);
		PreferenceSetting.setStringValues(getActivity(), "token", AceApplication.token);

		startActivity(new Intent(getActivity(), MainActivity.class));

	}

	@Override
	public void onPause() {
		super.onPause();
		// The keyboard is hidden whenever the fragment pauses, not only on submit.
		colseInput();
	}
}
