/*
 * Resets a forgotten password in two steps: request a verification code, then submit it with a new
 * password. The account is either a mainland phone number or an overseas email address, chosen in
 * a dialog that sets typePosition; that value selects the validation and is sent to the server as
 * "type". onClick first copies the three input fields into fields, so getCode and resetPWD work on
 * those copies. A code request the server accepts starts a countdown on the code button, driven by
 * a main-thread Handler whose pending runnable is removed in onDestroy.
 */
package synenia.android;

import synenia.util.AceUtil;
import synenia.util.HttpHelper;
import synenia.util.HttpUtil;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;


/**
 * 忘记密码界面
 */
public class ForgotPWDActivity extends FragmentActivity implements
		View.OnClickListener {
	private EditText etPhone;/* 输入手机号 **/
	private String phoneNumber;/* 手机号 **/
	private RelativeLayout done;/* 完成 **/
	private LinearLayout back;/* 返回 **/
	private Button btnCode;/* 获取验证码 **/
	private EditText etPassword;/* 密码 **/
	private String password;/* 密码 **/
	private EditText etCode;/* 验证码 **/
	private String verifyCode;/* 验证码 **/
	/**
	 * Both are replaced with new objects on every request.
	 */
	JSONObject params;
	HttpHelper<Object> helper;
	/**
	 * Seconds left in the resend countdown; set back to 60 when a countdown starts and when one
	 * ends.
	 */
	private int count = 60;
	private InputMethodManager imm;
	private Handler mhandler;
	private Runnable myRunable;
	private TextView tv_position;// 地区位置
	private LinearLayout ll_title;// 选择用户
	/**
	 * 0 for phone numbers and 1 for email addresses; only the dialog changes it.
	 */
	private int typePosition = 0;// 用户类型，默认为中国大陆用户
	private Dialog dialog = null;// 选择用户类型对话框
	private String[] typeItems = { "中国大陆(+86)", "海外用户" };// 用户类型数组

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered with the app manager here and removed from it in onDestroy.
		AceApplication.getAppManager().addActivity(this);
		setContentView(R.layout.activity_forgotpwd);
		AceUtil.TouchOnFocus(this, findViewById(R.id.ll_forgotpwd));
		initView();
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the keyboard for whichever of the three fields had it open.
		imm.hideSoftInputFromWindow(etPhone.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(etPassword.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(etCode.getWindowToken(), 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes any pending countdown tick so it cannot run against this destroyed screen.
		if (mhandler != null && myRunable != null) {
			mhandler.removeCallbacks(myRunable);
		}
		AceApplication.getAppManager().finishActivity(this);
	}

	@Override
	public void onClick(View v) {
		phoneNumber = etPhone.getText().toString().trim();
		password = etPassword.getText().toString().trim();
		// Phone and password are trimmed but the verification code is read as typed.
		verifyCode = etCode.getText().toString();
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.rl_done:// 完成
			resetPWD();
			break;
		case R.id.btn_get_code:
			getCode();
			break;
		default:
			break;
		}
	}

	/** 获取验证码 */
	private void getCode() {
		// Type 0 uses the full phone check; type 1 requires a non-empty value that
		// AceUtil.getLoginType classifies as 1. No other type value is ever set.
		if(typePosition == 0){
			if (!verifyUserName(this, phoneNumber)) {
				return;
			}
		}else if(typePosition == 1){
			if (AceUtil.judgeStr(phoneNumber)) {
				AceUtil.showToast(this, "邮箱不能为空！");
				return;
			}else{
				short loginType = AceUtil.getLoginType(phoneNumber);
				if(loginType!=1){
					AceUtil.showToast(this, "请输入正确的邮箱！");
					return;
				}
			}
		}
		params = new JSONObject();
		try {
			params.put("mobile", phoneNumber);
			params.put("device", Settings.System.getString(getContentResolver(), 
					android.provider.Settings.Secure.ANDROID_ID));
			params.put("type", typePosition);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		/*忘记密码*/
		helper = new HttpHelper<Object>(HttpUtil.FORFETPWD_URL, params, this);
		helper.setOnRequestCompleteListener(new HttpHelper.OnRequestCompleteListener() {

			@Override
			public void OnRequestCompleted(boolean state) {
				if (state) {
					// The countdown starts only after the server accepts the request; on failure a
					// toast is shown and the button stays usable.
					startTimer(btnCode);
				} else {
					AceUtil.showToast(ForgotPWDActivity.this, "请求失败");
				}
			}
		});
		helper.loadSimpleData(true, null);
	}

	/**
	 * 重置密码
	 */
	private void resetPWD() {
		// Same account checks as getCode plus the password check; on the email path the password
		// is checked only after the address has passed.
		if(typePosition == 0){
			if (!verifyUserName(this, phoneNumber)
					|| !verifyPassWord(this, password)) {
				return;
			}
		}else if(typePosition == 1){
			if (AceUtil.judgeStr(phoneNumber)) {
				AceUtil.showToast(this, "邮箱不能为空！");
				return;
			}else{
				short loginType = AceUtil.getLoginType(phoneNumber);
				if(loginType!=1){
					AceUtil.showToast(this, "请输入正确的邮箱！");
					return;
				} else if (!verifyPassWord(this, password)) {
					return;
				}
			}
		}
		// With an empty code a toast is shown and no request is sent.
		if (verifyCode.equals("")) {
			AceUtil.showToast(this, "验证码不能为空！");
		} else {
			params = new JSONObject();
			try {
				params.put("mobile", phoneNumber);
				params.put("inviteCode", verifyCode);
				params.put("password", password);
				params.put("device", Settings.System.getString(getContentResolver(), 
						android.provider.Settings.Secure.ANDROID_ID));
				params.put("system", 2);
				params.put("type", typePosition);
			} catch (Exception e) {
				e.printStackTrace();
			}
			helper = new HttpHelper<Object>(HttpUtil.FORFETPWDVALIDATE,
					params, ForgotPWDActivity.this);
			helper.setOnRequestCompleteListener(new HttpHelper.OnRequestCompleteListener() {
				@Override
				public void OnRequestCompleted(boolean state) {
					if (state) {
						AceUtil.showToast(ForgotPWDActivity.this, "修改成功");
						// Success closes the screen; every failure is reported with the same
						// wrong-code toast, whatever the cause.
						ForgotPWDActivity.this.finish();
					} else {
						AceUtil.showToast(ForgotPWDActivity.this, "验证码错误");
					}
				}
			});
			helper.loadSimpleData(true, null);
		}
	}

	private void initView() {
		back = (LinearLayout) findViewById(R.id.ll_back);
		back.setOnClickListener(this);
		done = (RelativeLayout) findViewById(R.id.rl_done);
		done.setOnClickListener(this);
		etPhone = (EditText) findViewById(R.id.et_phone);
		etCode = (EditText) findViewById(R.id.et_input_code);
		btnCode = (Button) findViewById(R.id.btn_get_code);
		btnCode.setOnClickListener(this);
		etPassword = (EditText) findViewById(R.id.et_input_password);
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		tv_position = (TextView) findViewById(R.id.tv_position);
		ll_title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				createDialog();
			}
		});
	}
	
	/**
	 * 对话框
	 */
	private void createDialog() {
		// The dialog is built on first use and then reused.
		if (dialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("用户选择");
			builder.setSingleChoiceItems(typeItems, 0, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					// Choice 0 shows the "+86" prefix and the phone hint; choice 1 shows that
					// item's label and the email hint.
					if(which == 0){
						typePosition = which;
						tv_position.setText("+86");
						etPhone.setHint(R.string.register_input_phone);
					}else if(which == 1){
						typePosition = which;
						tv_position.setText(typeItems[which]);
						etPhone.setHint(R.string.register_input_postbox);
					}
				}
			});
			dialog = builder.create();
		}
		dialog.show();

	}

	/* 发送验证码之后的60秒倒计时 **/
	private void startTimer(final TextView button) {
		// Cancels a countdown that is still running so that two runnables never decrement count
		// together.
		if (mhandler != null && myRunable != null) {
			mhandler.removeCallbacks(myRunable);
		}
		count = 60;
		mhandler = new Handler(Looper.getMainLooper());
		myRunable = new Runnable() {
			@Override
			public void run() {
				// The first tick runs 100 ms after start and takes count from 60 to 59; each later
				// tick runs one second apart. The tick that brings count to 0 restores the button,
				// so the countdown shows 59 down to 1.
				count--;
				if (count >= 1) {
					button.setText("重新发送" + count + "s");
					mhandler.postDelayed(this, 1000);
					button.setClickable(false);
				} else {
					colseTimer(button);
					count = 60;
				}
			}
		};
		mhandler.postDelayed(myRunable, 100);
	}

	/* 关闭计时器 **/
	private void colseTimer(final TextView button) {
		// Stops further ticks and makes the button usable again with its original label.
		mhandler.removeCallbacks(myRunable);
		button.setText("获取验证码");
		button.setClickable(true);
	}
	
	
	/** 验证手机号码 */
	public boolean verifyUserName(final Context context, final String username) {
		// Returns true only for non-empty input with no character flagged by
		// AceUtil.compileExChar, exactly 11 characters long and a non-zero login type; each
		// failure shows its own toast. For example, a 10-digit number fails the length test.
		boolean result = false;

		if (username.equals("")) {
			AceUtil.showToast(context, "手机号码不能为空！");

		} else {
			boolean phoneIsExit = AceUtil.compileExChar(username);
			if (phoneIsExit) {
				AceUtil.showToast(context, "号码中不能包含特殊字符！");
			} else {
				short loginType = AceUtil.getLoginType(username);
				if (username.length() < 11 || username.length() > 11
						|| loginType == 0) {
					AceUtil.showToast(context, "请输入正确的手机号码");
				} else {
					result = true;
				}
			}
		}
		return result;
	}

	/** 验证密码是否合理 */
	public boolean verifyPassWord(final Context context, final String password) {
		// Returns true for a non-empty password of at least 6 characters, so exactly 6 is
		// accepted, with no character flagged by AceUtil.compileExChar; each failure shows a
		// toast.
		boolean result = false;

		if (password.equals("")) {
			AceUtil.showToast(context, "密码不能为空！");
		} else if (password.length() < 6) {
			AceUtil.showToast(context, "密码长度要大于6位数！");
		} else {
			boolean passwordIsExit = AceUtil.compileExChar(password);
			if (passwordIsExit) {
				AceUtil.showToast(context, "密码中不能包含特殊字符！");
			} else {
				result = true;
			}
		}
		return result;
	}
}
