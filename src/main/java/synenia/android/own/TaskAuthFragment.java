/*
 * Shares the user's attestation link on WeChat, either to one friend or to Moments, depending on
 * which icon was tapped. Both icons go through onClick, which builds the same title, message, link
 * and thumbnail. The only difference is the share target passed to AceUtil.shareWeixin. The
 * thumbnail is resolved on the first click and kept in a field until onDestroy recycles it.
 */
package synenia.android.own;

import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.entity.AceUser;
import synenia.util.AceConstant;
import synenia.util.AceUtil;
import synenia.util.ImageLoaderManager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 悬赏任务-微信好友认证：把自己的认证链接分享给微信好友或朋友圈，请好友为自己认证。
 */
public class TaskAuthFragment extends AceFragment implements View.OnClickListener {

	private ParentActivity mParent;
	/**
	 * Thumbnail for the share; null until the first click.
	 */
	private Bitmap bit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mParent = (ParentActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_task_auth, null);
		v.findViewById(R.id.iv_auth_weixin).setOnClickListener(this);
		v.findViewById(R.id.iv_auth_friends).setOnClickListener(this);
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (mParent != null && mParent.currentFragment == this) {
			mParent.titleBarName.setText(AceConstant.FRAGMENT_TASK_AUTH_TITLE);
		}
	}

	@Override
	public void onClick(View v) {
		AceUser user = AceApplication.userInfo;
		// Without the cached user there is no name or link, so nothing is shared.
		if (user == null) {
			AceUtil.showToast(getActivity(), "数据加载异常");
			return;
		}
		String message = user.getUserName() + "正在申请身份认证， 获取全球魅力排名， 亲速度帮我认证吧！";
		// A missing link is sent as an empty string rather than null.
		String shareUrl = user.getAttestationShareUrl() == null ? "" : user.getAttestationShareUrl();
		// 头像只加载一次，只读图片缓存（此处在UI线程），没有头像或未缓存时用应用图标
		if (bit == null) {
			if (!AceUtil.judgeStr(user.getUserAvatar())) {
				bit = ImageLoaderManager.getBitmapFromMemory(user.getUserAvatar());
			}
			if (bit == null) {
				bit = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
			}
		}
		// The same bitmap, message and link go to both targets; only the second argument of
		// shareWeixin differs.
		switch (v.getId()) {
		case R.id.iv_auth_weixin:
			// 0 微信好友
			AceUtil.shareWeixin(getActivity(), 0, "AceBridge认证", message, shareUrl, bit);
			break;
		case R.id.iv_auth_friends:
			// 1 微信朋友圈
			AceUtil.shareWeixin(getActivity(), 1, "AceBridge认证", message, shareUrl, bit);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Frees the bitmap's pixel memory and drops the reference once the fragment is destroyed.
		if (bit != null) {
			bit.recycle();
			bit = null;
		}
	}
}
