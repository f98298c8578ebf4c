/*
 * Offers three invite channels. WeChat opens its own share fragment. Weibo and SMS open one shared
 * fragment, which learns which channel to show from the parent activity's bundle and id fields,
 * set just before it is shown.
 */
package synenia.android.own;

import synenia.android.AceFragment;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.util.AceConstant;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 悬赏任务-邀请好友：选择通过微信、微博或短信邀请，进入对应的分享页面。
 */
public class TaskInviteFragment extends AceFragment implements View.OnClickListener {

	private ParentActivity mParent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mParent = (ParentActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_task_invite, null);
		v.findViewById(R.id.ll_weixin).setOnClickListener(this);
		v.findViewById(R.id.ll_weibo).setOnClickListener(this);
		v.findViewById(R.id.iv_task_invite_sms).setOnClickListener(this);
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (mParent != null && mParent.currentFragment == this) {
			mParent.titleBarName.setText(AceConstant.FRAGMENT_TASK_INVITE_TITLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_weixin:
			// The WeChat page needs no parameters, so it bypasses showShare.
			mParent.showFragment(AceConstant.FRAGMENT_OWN_DAYTASKWEICHATSHARE_ID,
					OwnDayTaskShareWeChatFragment.class.getName(), this, "微信分享");
			break;
		case R.id.ll_weibo:
			showShare(1, "微博分享");
			break;
		case R.id.iv_task_invite_sms:
			showShare(2, "短信分享");
			break;
		default:
			break;
		}
	}

	/**
	 * 分享页面读取bundle的"intenttext"（1微博，其他短信）决定标题和按钮，读取mParent.id（1微博）决定说明文字
	 */
	private void showShare(int type, String title) {
		// An existing bundle is reused, so only "intenttext" is overwritten and any other keys
		// stay.
		if (mParent.bundle == null) {
			mParent.bundle = new Bundle();
		}
		mParent.bundle.putInt("intenttext", type);
		// Both values must be set before showFragment. For example, Weibo passes 1, so the page
		// gets intenttext 1 and id 1, while SMS passes 2 and gets the SMS texts.
		mParent.id = type;
		mParent.showFragment(AceConstant.FRAGMENT_OWN_DAYTASKSHAREWEIBO_ID,
				OwnDayTaskShareWeibotOrMsgFragment.class.getName(), this, title);
	}
}
