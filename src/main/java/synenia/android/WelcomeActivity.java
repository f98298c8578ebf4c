/*
 * Startup screen that decides where the app goes next. It resets the stored session, requests an
 * advert, and after two seconds tries a login with stored credentials, opening MainActivity on
 * success or LoginActivity otherwise. The advert and the login race through shared flags: if the
 * advert image arrives first it is shown in ADActivity and login waits for that screen's result;
 * otherwise isCancelAd stops a late image from being shown. Automatic login posts through
 * HttpHelper, and a 25-second handler message abandons it if no reply has come, with isNetWorkBad
 * recording whether the callback ran.
 */
package synenia.android;

import synenia.entity.AceUser;
import synenia.library.http.TextHttpResponseHandler;
import synenia.util.AceUtil;
import synenia.util.HttpHelper;
import synenia.util.HttpUtil;
import synenia.util.ImageLoaderManager;
import synenia.util.MD5Util;
import synenia.util.PreferenceSetting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends Activity {

	/**
	 * 程序启动页
	 */
	private HttpHelper<AceUser> helper;
	private AceUser user;
	/**
	 * Stays true until the login callback runs; the timeout message reads it to tell a stalled
	 * request from one that has already answered.
	 */
	private boolean isNetWorkBad = true;
	public final int MESSAGE_LOGIN = 0;
	public final int MESSAGE_NETWORK_IS_BAD = 1;
	private final int SHOW_AD = 0;
	/**
	 * Set once the advert bitmap is handed to ADActivity; the delayed login message then does
	 * nothing, and login is left to onActivityResult.
	 */
	private boolean isDownloadAdCompleted = false;
	/**
	 * Set when the login path starts without an advert, so an image that finishes loading
	 * afterwards is not shown.
	 */
	private boolean isCancelAd = false;
	/**
	 * Id from the last advert response; it is passed to ADActivity and compared with the stored
	 * "advertId" to decide whether to fetch the image.
	 */
	private Integer advertId;
	private ImageView tempImage;
	private AceApplication app;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			// Sent 2000 ms after onCreate.
			case MESSAGE_LOGIN:
				if (!isDownloadAdCompleted) {
					isCancelAd = true;
					judgeLogin();
				}

				break;
			// Sent 25000 ms after autoLogin posts its request.
			case MESSAGE_NETWORK_IS_BAD:
				// 自动登录超时未返回则跳转到登录页
				if (isNetWorkBad) {
					if (helper != null)
						helper.cancelPost();
					Activity activity = AceApplication.getAppManager()
							.getActivity(LoginActivity.class);
					if (activity == null
							&& PreferenceSetting.getBooleanValues(
									getApplicationContext(),
									PreferenceSetting.ISLOGIN)) {
						toLogin();
					}

				} else {
					if (helper != null)
						helper.cancelPost();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 使用户再次登陆的时候判断是否登陆过
		PreferenceSetting.setBooleanValues(this, "isLoginN",
				false);
		app = (AceApplication) this.getApplication();
		app.alreadyLogin = false;
		// A second launch into an existing task that did not come from the web entry point just
		// closes, so the running instance is kept.
		if (!app.isStartFromHTML && !isTaskRoot()) {
			finish();
		} else {
			app.isStartFromHTML = false;
			// Clears the stored user id and token so nothing from an earlier session survives
			// until a login succeeds.
			PreferenceSetting.setIntValues(WelcomeActivity.this,
					"userId", 0);
			PreferenceSetting.setStringValues(WelcomeActivity.this,
					"token", "");
			AceApplication.getAppManager().finishAllActivity();
			try {
				setContentView(R.layout.activity_welcome);
				tempImage = (ImageView) findViewById(R.id.iv_temp);
				// The advert request goes out before the login timer is armed, so it has the full
				// two seconds to return and load.
				postAD();
				handler.sendEmptyMessageDelayed(MESSAGE_LOGIN, 2000);
				MobclickAgent.openActivityDurationTrack(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				judgeLogin();
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping queued messages stops the two-second login and the 25-second timeout from
		// acting on a destroyed screen.
		handler.removeCallbacksAndMessages(null);
		if (helper != null) {
			helper.cancelPost();
		}
		helper = null;
	}

	/**
	 * 首先判断账号是否可以自动登陆
	 */
	private void judgeLogin() {
		// Marks ISLOGIN before any branch. Each later jump to LoginActivity requires this flag and
		// also that no LoginActivity is open, which keeps two login screens from stacking.
		PreferenceSetting.setBooleanValues(getApplicationContext(),
				PreferenceSetting.ISLOGIN, true);
		if (!AceApplication.getAppManager().isNetWorkAvailable(
				getApplicationContext())) {
			if (helper != null)
				helper.cancelPost();
			Activity activity = AceApplication.getAppManager().getActivity(
					LoginActivity.class);
			if (activity == null
					&& PreferenceSetting.getBooleanValues(
							getApplicationContext(),
							PreferenceSetting.ISLOGIN))
				toLogin();
		} else {
			login();
		}
	}

	/**
	 * 判断时候可以自动登陆
	 */
	private void login() {
		// Auto login needs the "isAutoLogin" flag plus a stored name and a stored password that
		// AceUtil.judgeStr does not flag; otherwise the login screen is opened.
		boolean isAutoLogin = PreferenceSetting.getBooleanValues(
				WelcomeActivity.this, "isAutoLogin");
		String userName = PreferenceSetting.getStringValues(
				WelcomeActivity.this, PreferenceSetting.LOGINNAME);
		String passWord = PreferenceSetting.getStringValues(
				WelcomeActivity.this, PreferenceSetting.LOGINPWD);
		if (isAutoLogin && !AceUtil.judgeStr(userName)
				&& !AceUtil.judgeStr(passWord)) {
			autoLogin();
		} else {
			Activity activity = AceApplication.getAppManager().getActivity(
					LoginActivity.class);
			if (activity == null
					&& PreferenceSetting.getBooleanValues(
							getApplicationContext(),
							PreferenceSetting.ISLOGIN))
				toLogin();
		}
	}

	/**
	 * 自动登陆
	 */
	private void autoLogin() {
		Log.e("自动登录", "自动登录");
		// Cancels any HttpUtil request still in flight before the login post starts.
		HttpUtil.cancelPost(this.getApplicationContext());
		String userName = PreferenceSetting.getStringValues(this,
				PreferenceSetting.LOGINNAME);
		String passWord = PreferenceSetting.getStringValues(this,
				PreferenceSetting.LOGINPWD);
		boolean isAutoLogin = PreferenceSetting.getBooleanValues(this,
				"isAutoLogin");
		if (isAutoLogin) {
			JSONObject params = new JSONObject();
			try {
				params.put("mobile", userName);
				// The password is sent as its MD5Util.encode hash, not as it is stored.
				params.put("password", MD5Util.encode(passWord));
				params.put("device", Settings.System.getString(
						getContentResolver(),
						Settings.Secure.ANDROID_ID));
				params.put("system", "2");
				// The push token is the device's ANDROID_ID with "Android" in front, so it matches
				// the "device" value apart from that prefix.
				params.put("pushToken",
						"Android"
								+ Settings.System.getString(
										getContentResolver(),
										Settings.Secure.ANDROID_ID));
				params.put("versionNum", HttpUtil.loginAppType);
				params.put("appType", 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			helper = new HttpHelper<AceUser>(HttpUtil.LOGIN, params,
					AceUser.class.getName(), null, this);
			helper.setOnDataLoadCompletedListener(new HttpHelper.OnDataLoadCompleteListener() {

				@SuppressWarnings("unchecked")
				@Override
				public <T> void OnLoadDataCompleted(T loadData) {
					user = (AceUser) loadData;
					// Clearing this first turns the pending timeout into a plain cancel, whatever
					// the result.
					isNetWorkBad = false;
					if (user != null) {
						intMain();
					} else {
						Activity activity = AceApplication.getAppManager()
								.getActivity(LoginActivity.class);
						if (activity == null
								&& PreferenceSetting.getBooleanValues(
										getApplicationContext(),
										PreferenceSetting.ISLOGIN)) {
							toLogin();
							if (helper != null)
								helper.cancelPost();
						}
					}
				}
			});
			helper.loadSingleData(false, null);
			// If the callback has not run within 25 seconds, MESSAGE_NETWORK_IS_BAD cancels the
			// post and falls back to the login screen.
			handler.sendEmptyMessageDelayed(MESSAGE_NETWORK_IS_BAD, 25000);
		}
	}

	/**
	 * Offers to complete the profile. The positive button opens the registration screen with
	 * request code 5102. The negative button dismisses the dialog and continues to MainActivity
	 * using the user field, not the parameter.
	 */
	public void createDialog(AceUser user) {
		android.content.DialogInterface.OnClickListener cancelListener = new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				AceUtil.skipIntoRegisterFragment(WelcomeActivity.this, 5102,
						"注册", 1, null);
			}
		};

		android.content.DialogInterface.OnClickListener comListener = new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(final android.content.DialogInterface dialog,
					int which) {
				dialog.cancel();
				intMain();
			}
		};
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("完善资料")
				.setPositiveButton("确定", cancelListener)
				.setNegativeButton("取消", comListener).create();
		dialog.show();
	}

	/**
	 * 初始化跳转页面
	 */
	private void toLogin() {
		// Finishing here removes the welcome screen from the back stack.
		Intent i = new Intent(WelcomeActivity.this, LoginActivity.class);
		startActivity(i);
		finish();
	}

	/**
	 * Requires user to be non-null. It publishes the logged-in user through AceApplication's
	 * static fields, saves the token and push preference, and replaces this screen with
	 * MainActivity.
	 */
	public void intMain() {
		PreferenceSetting.setBooleanValues(WelcomeActivity.this,
				"isLoginN", true);
		AceApplication.token = user.getToken();
		AceApplication.userID = user.getUserId();
		AceApplication.userName = user.getUserName();
		AceApplication.userInfo = user;
		if (user.getIsPushMessage() != null) {
			// The key is the user id followed by PreferenceSetting.SETTINGONLINE, so each account
			// keeps its own push setting.
			PreferenceSetting.setIntValues(this.getApplicationContext(),
					AceApplication.userID + PreferenceSetting.SETTINGONLINE,
					user.getIsPushMessage());
		}
		PreferenceSetting.setStringValues(WelcomeActivity.this,
				"token", AceApplication.token);
		app.alreadyLogin = true;
		final Intent i = new Intent(WelcomeActivity.this, MainActivity.class);
		startActivity(i);
		finish();
	}

	/**
	 * 请求网络 获取广告信息。
	 */
	private void postAD() {
		// The response is handled by mHandler; if the request fails or is slow, the login timer
		// proceeds without an advert.
		HttpUtil.client.post(HttpUtil.ADVERT, mHandler);
	}

	/**
	 * Downloads the image only when opResult is 1, isPush is 1 and advertId is newer than the
	 * stored id. With a stored id of 4, an id of 5 is fetched, while 4 or lower is skipped. A
	 * missing key throws JSONException, which is logged and ends the check.
	 */
	private TextHttpResponseHandler mHandler = new TextHttpResponseHandler(this) {

		@Override
		public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

		}

		@Override
		public void onSuccess(int i, Header[] headers, String s) {
			Log.d("jack", s);
			if (s != null && !s.equals("")) {
				try {
					JSONObject jsonObject = new JSONObject(s);
					final int opResult = jsonObject.getInt("opResult");
					if (opResult == 1) {
						String advertUrl = jsonObject.getString("advertUrl");
						Integer isPush = jsonObject.getInt("isPush");
						advertId = jsonObject.getInt("advertId");
						if (isPush != null && isPush == 1) {
							int oldId = PreferenceSetting.getIntValues(
									WelcomeActivity.this,
									"advertId");
							Log.d("jack", "oldId:" + oldId);
							if (advertId != null && advertId > oldId) {
								// 缓存
								downloadAd(advertUrl);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			// Runs for every successful response, whether or not it parsed.
			HttpUtil.cancelPgToast();
		}
	};

	private void downloadAd(String adUrl) {

		// The image is loaded into the hidden tempImage view only to obtain the bitmap; it is
		// displayed in showAD.
		ImageLoaderManager.chatDisImage(adUrl, tempImage,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String s, View view) {

					}

					@Override
					public void onLoadingFailed(String s, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String s, View view,
							Bitmap loadedImage) {
						// An image that arrives after the login path has started is discarded.
						if (!isCancelAd) {
							showAD(loadedImage);
						}
					}

					@Override
					public void onLoadingCancelled(String s, View view) {

					}
				});
	}

	/**
	 * Stores the bitmap on the application for ADActivity, marks the advert as shown and opens
	 * ADActivity with request code 0. onActivityResult continues to judgeLogin only when that
	 * screen returns RESULT_OK.
	 */
	private void showAD(Bitmap bitmap) {
		app.picture = new BitmapDrawable(null, bitmap);
		if (app.picture != null) {
			isDownloadAdCompleted = true;
		} else {
			return;
		}
		final Intent i = new Intent(WelcomeActivity.this, ADActivity.class);
		i.putExtra("advertId", advertId);
		startActivityForResult(i, 0);
	}
}
