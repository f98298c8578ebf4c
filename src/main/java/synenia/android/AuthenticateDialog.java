/*
 * Lets the user ask for identity verification in three ways: by WeChat share with 0 or 1 as the
 * second argument, or by opening the friend-invite screen. The message and share URL come from the
 * intent's user, or from the static app user if the intent has none. With no user at all it shows
 * a toast and wires no click handlers. Any choice closes ParentActivity, returns RESULT_OK with
 * finish set to true, and finishes this screen.
 */
package synenia.android;

import synenia.entity.AceUser;
import synenia.util.AceUtil;
import synenia.util.ImageLoaderManager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

/**
 * @description 微信认证界面
 */
public class AuthenticateDialog extends AllParentActivity implements
		View.OnClickListener {

	private LinearLayout authWeixin;
	private LinearLayout authFriends;
	private LinearLayout authAce;
	private AceUser aceUser;
	private String message;
	/**
	 * Starts empty so shareWeixin gets a non-null URL when the user has no share URL.
	 */
	private String shareUrl = "";
	private Bitmap bit;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		aceUser = (AceUser) getIntent().getSerializableExtra("aceUser");
		setContentView(R.layout.component_dialog_authenticate);
		if (aceUser == null)
			aceUser = AceApplication.userInfo;
		if (aceUser != null) {
			message = aceUser.getUserName()
					+ "正在申请身份认证， 获取全球魅力排名， 亲速度帮我认证吧！";
			if (aceUser.getAttestationShareUrl() != null)
				shareUrl = aceUser.getAttestationShareUrl();
			// Listeners are attached only here, so without a user the three options do nothing
			// when tapped.
			initView();
		} else {
			AceUtil.showToast(this, "数据加载异常");
		}

	}

	private void initView() {
		authWeixin = (LinearLayout) findViewById(R.id.ll_authWeixin);
		authWeixin.setOnClickListener(this);
		authFriends = (LinearLayout) findViewById(R.id.ll_authFriends);
		authFriends.setOnClickListener(this);
		authAce = (LinearLayout) findViewById(R.id.ll_authAce);
		authAce.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Log.d("jack","shareUrl:"+shareUrl);
		// The bitmap is taken once, on the first click, from the image caches only, since this runs
		// on the UI thread. Without an avatar, or with one not cached, the launcher icon is used.
		if (bit == null) {
			if (!AceUtil.judgeStr(aceUser.getUserAvatar())){
				bit = ImageLoaderManager.getBitmapFromMemory(aceUser
						.getUserAvatar());
			}
			if (bit == null) {
				bit = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
			}
		}
		switch (v.getId()) {
		case R.id.ll_authWeixin:
			AceUtil.shareWeixin(this, 0, "AceBridge认证", message, shareUrl, bit);
			break;
		case R.id.ll_authFriends:
			AceUtil.shareWeixin(this, 1, "AceBridge认证", message, shareUrl, bit);
			break;
		case R.id.ll_authAce:
			Intent intent = new Intent(this, AuthenticateInviteActivity.class);
			startActivity(intent);
			break;
		}
		// This runs after every option, the invite one included, so the screens are closed right
		// after the invite activity is started.
		AceApplication.getAppManager().finishActivity(ParentActivity.class);
		Intent i = new Intent();
		i.putExtra("finish", true);
		this.setResult(Activity.RESULT_OK, i);
		finish();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// bit is set only in onClick, so it is null here unless an option was tapped.
		if (bit != null) {
			bit.recycle();
			bit = null;
		}

	}
}
