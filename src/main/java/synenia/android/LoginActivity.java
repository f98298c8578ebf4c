/*
 * Runs the sign-in screen: on creation it clears the stored login flags, may launch a one-time
 * user guide, and refills the name and password fields from preferences. A login button click
 * validates input in prepareLogin and posts a JSON request through login with type 1. The Weibo
 * button authorizes through ShareSDK, stores the token in accessToken, sets otherType, then calls
 * login with type 2 via mHandler. The response handler does one of three things: it saves the user
 * with saveUser and opens MainActivity, routes opResult 4 to the register screen with the token,
 * or shows the server's error. After a password request the login button is unclickable until a
 * response, a failure or a 15-second delayed message re-enables it.
 */
package synenia.android;

import synenia.entity.AceUser;
import synenia.library.http.TextHttpResponseHandler;
import synenia.util.AceUtil;
import synenia.util.HttpUtil;
import synenia.util.MD5Util;
import synenia.util.PreferenceSetting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends FragmentActivity{

	private EditText etLoginName;// 登录名
	private EditText etPwd;// 密码

	private Button btnLogin;
	private Button btn_forgotPwd; // 忘记密码
	private Button btn_register; // 注册

	private ImageView btn_weixin; // 微信登录
	private ImageView btn_weibo; // 微博登录

	/**
	 * Set by showUserGuide from its own preferences file; true when the key is missing or still
	 * true, before it is written back as false.
	 */
	private boolean isUserGuide;
	/**
	 * Message code the timeout handler reacts to; queued 15 seconds after each login button click.
	 */
	public final int MESSAGE_NETWORK_IS_BAD = 1;
	/**
	 * Filled by prepareLogin and written back to preferences by saveUser; after only a Weibo login
	 * they hold whatever the last password attempt left, or null if none was made.
	 */
	private String mLoginName;
	private String mPwd;
	private AceApplication app;

	/**
	 * Set by the Weibo callback before login type 2 runs; sent as content in the third-party
	 * request and passed to the register screen when the server answers opResult 4.
	 */
	private String accessToken;// 第三方登录所需要的内容
	/**
	 * Only ever set here by boundWeiBo, to 1.
	 */
	private int otherType; //1新浪

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resets the logged-in state so the user counts as logged out until saveUser sets the
		// flags again.
		PreferenceSetting.setBooleanValues(this, "isLoginN", false);
		app = (AceApplication) getApplication();
		app.alreadyLogin=false;
		// Runs before setContentView, so the guide activity is started while this screen still
		// builds its own layout.
		showUserGuide();
		setContentView(R.layout.activity_login);
		
		/**
		 * 点击空白处隐藏输入法面板
		 * */
		AceUtil.TouchOnFocus(this, findViewById(R.id.ll_login));
		
		// initView looks up views by id, so it must follow setContentView.
		initView();
		// 将两个参数重置为初始值
		PreferenceSetting.setBooleanValues(getApplicationContext(),
				"isLonginTrue", false);
		// Registers with the app's activity manager, which saveUser later asks to finish this
		// activity.
		AceApplication.getAppManager().addActivity(this);
		PreferenceSetting.setBooleanValues(getApplicationContext(),
				PreferenceSetting.ISLOGIN, false);
	}
	

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Dismisses any progress indicator so it does not stay up when the screen is left
		// mid-request.
		HttpUtil.cancelPgToast();
	}

	/**
	 * 首次打开时显示用户引导页
	 */
	private void showUserGuide() {
		// A missing key defaults to true, so the guide opens only until the flag is first
		// committed as false.
		SharedPreferences sp = getSharedPreferences("showUserGuide",
				MODE_WORLD_READABLE);
		isUserGuide = sp.getBoolean("showUserGuide", true);
		if (isUserGuide) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("showUserGuide", false);
			// The flag is committed before the guide starts, so the guide shows once even if it is
			// left early.
			editor.commit();

			Intent intent = new Intent(this, UserGuideActivity.class);
			startActivity(intent);
		}
	}


	/**
	 * 初始化控件
	 */
	private void initView() {
		btnLogin = (Button) findViewById(R.id.btn_login);
		btnLogin.setOnClickListener(new MyOnclick());
		etLoginName = (EditText) findViewById(R.id.et_username);
		etPwd = (EditText) findViewById(R.id.et_password);
		btn_forgotPwd = (Button) findViewById(R.id.btn_forgotPwd);
		btn_forgotPwd.setOnClickListener(new MyOnclick());

		btn_register = (Button) findViewById(R.id.btn_register);
		btn_register.setOnClickListener(new MyOnclick());

		// Prefills from the values saveUser stored after the last successful login; both are empty
		// before any login.
		etLoginName.setText(PreferenceSetting.getStringValues(
				getApplicationContext(), PreferenceSetting.LOGINNAME));
		etPwd.setText(PreferenceSetting.getStringValues(
				getApplicationContext(), PreferenceSetting.LOGINPWD));

		btn_weixin = (ImageView) findViewById(R.id.btn_weixin);
		btn_weixin.setOnClickListener(new MyOnclick());

		btn_weibo = (ImageView) findViewById(R.id.btn_weibo);
		btn_weibo.setOnClickListener(new MyOnclick());
	}

	/**
	 * 获取用户名 和 密码
	 */
	private void prepareLogin() {
		// Offline means no fields are read and no request is sent.
		if (!AceApplication.getAppManager().isNetWorkAvailable(
				getApplicationContext())) {
			AceUtil.showToast(this, "当前网络不可用！");
			return;
		} else {
			mLoginName = etLoginName.getText().toString().trim();
			// The password is not trimmed, so spaces count toward its length and the
			// special-character check.
			mPwd = etPwd.getText().toString();
			if (!"".equals(mLoginName) && !"".equals(mPwd)) {
				// A login type of 1 skips the number check; any other type needs exactly 11
				// characters and a type other than 0, so a 10-character entry of type 2 is
				// rejected.
				short loginType = AceUtil.getLoginType(mLoginName);
				if (loginType != 1) {
					if (mLoginName.length() < 11 || mLoginName.length() > 11
							|| loginType == 0) {
						AceUtil.showToast(this, "请输入正确的号码");
						return;
					}
				}
					// Checked for every login type: a character flagged by compileExChar, or fewer
					// than six characters, stops the login with a toast.
					boolean passwordIsExit = AceUtil.compileExChar(mPwd);
					if (passwordIsExit) {
						AceUtil.showToast(this, "密码中不能包含特殊字符！");
						return;
					} else {
						if (mPwd.length() < 6) {
							AceUtil.showToast(this, "密码长度不能小于6位数");
							return;
						}
					}
				login(mLoginName, mPwd,1);
				// Disabled only after the request is posted; the response callbacks or the
				// 15-second timeout make it clickable again.
				btnLogin.setClickable(false);
			} else {
				AceUtil.showToast(this, "您的账号或者密码不能为空！");
				return;
			}
		}
	}

	/**
	 * 登录方法
	 */
	
	private void login(String userName, String passWord,final int type) {
		// Shared by password and Weibo logins; the reply is read the same way whichever request
		// was sent.
		TextHttpResponseHandler handler = new TextHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				btnLogin.setClickable(true);
				if (AceApplication.isDebug) {
					Log.e("responseString", "" + responseString);
				}
				HttpUtil.cancelPgToast();
				// A null body is ignored without a message, though the button was already
				// re-enabled above.
				if (responseString != null) {
					try {
						JSONObject object = new JSONObject(responseString);
						// getInt throws JSONException when opResult is missing, which lands in the
						// catch and shows the generic failure toast.
						int opResult = object.getInt("opResult");

						if (opResult == 1) {// 1成功
							AceUser user = AceUtil.convert(responseString,AceUser.class);
							saveUser(user);
						} else if (opResult == 4) {// 4没有资料
							// opResult 4 hands the Weibo token and type to the register screen
							// with request code 5101 and mode 2; the plain register button uses
							// the same code with mode 1.
							Bundle b = new Bundle();
							b.putString("content", accessToken);
							b.putInt("otherType", otherType);
							AceUtil.skipIntoRegisterFragment(LoginActivity.this, 5101, "注册", 2, b);
						} else {
							AceUtil.showToast(LoginActivity.this.getApplicationContext(),
									object.getString("errMessage"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						AceUtil.showToast(LoginActivity.this.getApplicationContext(),
								"登录失败，请稍后重试");
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// No message is shown here; only the progress indicator is cleared and the button
				// freed.
				HttpUtil.cancelPgToast();
				btnLogin.setClickable(true);
			}
		};
		JSONObject params = new JSONObject();
		try {
			// The same ANDROID_ID value serves as the device id and, prefixed with "Android", as
			// the push token.
			params.put("device", Settings.System.getString(getContentResolver(),
					Settings.System.ANDROID_ID));
			params.put("system", "2");
			params.put("pushToken",
					"Android"
							+ Settings.System.getString(getContentResolver(),
									Settings.System.ANDROID_ID));
			params.put("versionNum", HttpUtil.loginAppType);
			params.put("appType", 0);
			String url="";
			// Type 1 sends the phone number and MD5-hashed password to LOGIN. Any other value
			// sends the stored token and otherType to OTHERLOGIN and ignores userName and
			// passWord, which are null on that path.
			if (type==1) {
				params.put("mobile", userName);
				params.put("password", MD5Util.encode(passWord));
				url=HttpUtil.LOGIN;
			}else {
				params.put("content", accessToken);
				params.put("type", otherType);
				url=HttpUtil.OTHERLOGIN;
			}
			Log.e("url:", url);
			if (AceApplication.isDebug) {
				Log.e("params:", params.toString());
			}
			// Any exception while building params is only printed; a password login then waits for
			// the 15-second message to get its button back.
			HttpUtil.post(url, params, handler, this, true, null);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * One listener class for all buttons, choosing the action by view id.
	 */
	class MyOnclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_login:// 登陆
				prepareLogin();
				// The 15-second message is queued after every click, whether or not prepareLogin
				// sent a request.
				handler.sendEmptyMessageDelayed(MESSAGE_NETWORK_IS_BAD, 15000);
				break;
			case R.id.btn_weibo:// 微博登录
				boundWeiBo();
				break;
			case R.id.btn_forgotPwd:// 忘记密码
				Intent intent = new Intent(LoginActivity.this,
						ForgotPWDActivity.class);
				startActivity(intent);
				break;
			case R.id.btn_register:// 注册
				AceUtil.skipIntoRegisterFragment(LoginActivity.this, 5101, "注册", 1, null);
				break;
			}
		}
	}

	/**
	 * 网络超时的handler
	 * */
	private android.os.Handler handler = new android.os.Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MESSAGE_NETWORK_IS_BAD:
				HttpUtil.cancelPgToast();
				// Frees the button if no response came within 15 seconds; a later response arrives
				// with the button already enabled.
				btnLogin.setClickable(true);
				break;
			}
		};
	};
	
	/**
	 * 微博授权
	 */
	public void boundWeiBo() {
		ShareSDK.initSDK(this);
		otherType=1;
		Platform weibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
		weibo.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				Log.e("onError", "onError:");
			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {
				Log.e("onComplete", "onComplete:");
				// The token is stored before mHandler is messaged, because login type 2 reads
				// accessToken; onError and onCancel only log, so no login follows them.
				accessToken = platform.getDb().getToken();
				Message msg = new Message();
				msg.arg1 = 1;
				// Posting through mHandler runs the login from the main thread's message queue
				// rather than inside this callback.
				mHandler.sendMessage(msg);

			}

			@Override
			public void onCancel(Platform platform, int action) {
				Log.e("onCancel", "onCancel:");
			}
		});
		weibo.SSOSetting(true);
		weibo.authorize();
		// Shows a progress indicator while authorization runs; the login callbacks clear it.
		HttpUtil.showToast(this, true);
	}
	
	/**
	 * 微博授权完成后进行第三方登录
	 * */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Every message starts a third-party login; arg1 is not checked.
			login(null,null,2);
		}
	};
	

	/**
	 * 是否重新注册
	 * 
	 * @param user
	 */
	public void createDialog(final AceUser user) {
		// OK opens the register screen with request code 5102; Cancel closes the dialog and goes
		// on to saveUser with the given user.
		new AlertDialog.Builder(this)
				.setTitle("完善资料")
				.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								AceUtil.skipIntoRegisterFragment(
										LoginActivity.this,
										5102, "注册", 1,
										null);
							}
						})
				.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
								saveUser(user);
							}
						}).create().show();
	}

	/**
	 * 保存并跳转到主界面
	 * @param user
	 */
	private void saveUser(AceUser user) {
		// Needs a non-null user; nothing below runs if this call throws.
		Log.d("robin",user.toString());
		
		// 是否登录
		PreferenceSetting
				.setBooleanValues(this, "isLoginN", true);

		// 保存Token到AceApplication中
		AceApplication.token = user.getToken();
		// 保存用户ID到AceApplication中
		AceApplication.userID = user.getUserId();
		// 保存用户名到AceApplication中
		AceApplication.userName = user.getUserName();

		// The static fields on AceApplication hold the session for other screens; the token is
		// also persisted below for the next launch.
		AceApplication.userInfo =user;
		AceApplication.investorState = user.getInvestor_state();

		// 是否开启消息推送
		if (user.getIsPushMessage() != null) {
			// Keyed by user id plus SETTINGONLINE, so each account keeps its own push setting;
			// skipped when the server omits the value.
			PreferenceSetting.setIntValues(this, AceApplication.userID
					+ PreferenceSetting.SETTINGONLINE, user.getIsPushMessage());
		}
		
		// 将账号密码重新更新，供下次自动登录的时候用
		PreferenceSetting.setStringValues(this, PreferenceSetting.LOGINNAME,
				mLoginName);
		// Stores the password as typed, and initView loads it back into the field next time.
		PreferenceSetting.setStringValues(this, PreferenceSetting.LOGINPWD,
				mPwd);
		
		// 记住是自动登录，供下次打开应用的时候用
		PreferenceSetting
				.setBooleanValues(this, "isAutoLogin", true);
		PreferenceSetting.setStringValues(this, "token",
				AceApplication.token);
		//保存登录状态
		app.alreadyLogin=true;

		// Opens the main screen, then has the app manager finish this activity and finishes it
		// directly so Back does not return to login.
		startActivity(new Intent(this, MainActivity.class));
		AceApplication.getAppManager().finishActivity(this);
		finish();
	}
	
	
}
