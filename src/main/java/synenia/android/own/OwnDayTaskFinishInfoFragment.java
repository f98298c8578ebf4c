/*
 * Shows one reward task's detail page, chosen by an integer type and a user object that the parent
 * activity's shared bundle holds: 1 contacts sync, 2 profile, 3 Weibo, 4 WeChat. onCreate reads
 * that bundle, and initView picks the image, text and button label from the user's matching flag.
 * On a click, type 2 with an unfinished profile opens the details page, and type 3 starts Sina
 * Weibo authorization through ShareSDK. The completion callback stores the token and user id in
 * fields and posts to mHandler, which calls request to bind the account on the server and, on
 * success, marks the task done.
 */
package synenia.android.own;

import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.entity.AceUser;
import synenia.library.http.TextHttpResponseHandler;
import synenia.util.AceUtil;
import synenia.util.HttpUtil;
import synenia.util.PreferenceSetting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OwnDayTaskFinishInfoFragment extends AceFragment implements
		View.OnClickListener {

	private ParentActivity mParen;
	private ImageView iv_sigin;
	private TextView tv_content;
	private Button btn_finish;
	private View v;
	private AceUser user;
	/**
	 * Task kind read from the bundle; values other than 1 to 4 match no branch, so the title and
	 * texts keep their layout defaults.
	 */
	private int type = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mParen = (ParentActivity) getActivity();
		// OwnDayTaskFragment.showIntoDayTask writes both keys before showing this page; a missing
		// key gives a null user and type 0.
		user = (AceUser) mParen.bundle.getSerializable("intentobject");
		type = mParen.bundle.getInt("intenttext");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		user = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_ownmain_task_item, null);
		initView();
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (type == 1) {
			mParen.titleBarName.setText("同步通讯录");
		} else if (type == 2) {
			mParen.titleBarName.setText("完善资料");
		} else if (type == 3) {
			mParen.titleBarName.setText("绑定微博");
		} else if (type == 4) {
			mParen.titleBarName.setText("绑定微信");
		}
		// This page has no title-bar action, so the right button is hidden.
		mParen.titleBarRightC.setVisibility(View.INVISIBLE);
	}

	public void initView() {
		iv_sigin = (ImageView) v.findViewById(R.id.iv_sigin);
		tv_content = (TextView) v.findViewById(R.id.tv_content);
		btn_finish = (Button) v.findViewById(R.id.btn_finish);
		if (type == 1) {
			iv_sigin.setImageResource(R.drawable.iv_own_task_item1);
			tv_content.setText(R.string.own_day_task_syn_contacts);
			// The flags are nullable Integers, so the null check must come first: comparing null
			// with 1 would unbox it and throw.
			if (user != null && user.getIsConnectBook() != null
					&& user.getIsConnectBook() == 1) {
				btn_finish.setText(R.string.own_day_task_synfinish);
			} else {
				btn_finish.setText(R.string.own_day_task_syncontacts);
			}
		} else if (type == 2) {
			iv_sigin.setImageResource(R.drawable.iv_own_task_item2);
			tv_content.setText(R.string.own_day_task_finish_info);
			if (user != null && user.getIsPerfectInfo() != null
					&& user.getIsPerfectInfo() == 1) {
				btn_finish.setText(R.string.own_day_task_finishinfos);
			} else {
				btn_finish.setText(R.string.own_day_task_finishinfo);
			}
		} else if (type == 3) {
			iv_sigin.setImageResource(R.drawable.iv_own_task_item3);
			tv_content.setText(R.string.own_day_task_bound_weibo);
			if (user != null && user.getIsWeiboKey() != null
					&& user.getIsWeiboKey() == 1) {
				btn_finish.setText(R.string.own_day_task_boundweibos);
			} else {
				btn_finish.setText(R.string.own_day_task_boundweibo);
			}
		} else if (type == 4) {
			iv_sigin.setImageResource(R.drawable.iv_own_task_item4);
			tv_content.setText(R.string.own_day_task_bound_weixin);
			if (user != null && user.getIsWeichatKey() != null
					&& user.getIsWeichatKey() == 1) {
				btn_finish.setText(R.string.own_day_task_boundweixins);
			} else {
				btn_finish.setText(R.string.own_day_task_boundweixin);
			}
		}
		btn_finish.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_finish:
			// Without a user there is no flag to check, so the click does nothing.
			if (user == null)
				return;
			if (type == 1) {
				Integer integer = user.getIsConnectBook();
				if (integer == 1) {

				}

			} else if (type == 2) {
				if (user.getIsPerfectInfo() != null
						&& user.getIsPerfectInfo() == 1) {

				} else {
					// Only an unfinished profile leads anywhere: the details page is opened, with
					// this fragment passed as the one it is shown from.
					mParen.showFragment(5201, OwnDetailsFragment.class.getName(), this,null);
				}
			} else if (type == 3) {
				// The SDK is initialised before any platform lookup; an account that is already
				// bound stops here with a toast.
				ShareSDK.initSDK(getActivity());
				if (user.getIsWeiboKey() != null && user.getIsWeiboKey() == 1) {
					AceUtil.showToast(mParen, "已绑定");
					return;
				}
				Platform mWeibo = ShareSDK.getPlatform(getActivity(),
						SinaWeibo.NAME);
				if (mWeibo != null) {
					// onComplete only stores the token and the platform user id, then hands off
					// through mHandler, so request and the view updates it leads to run on the
					// handler's thread.
					mWeibo.setPlatformActionListener(new PlatformActionListener() {
						@Override
						public void onError(Platform plat, int action,
								Throwable throwable) {
							Log.e("onError", "onError:");
						}

						@Override
						public void onComplete(Platform plat, int action,
								HashMap<String, Object> res) {
							accessToken = plat.getDb().getToken();
							openID = plat.getDb().getUserId();
							Message msg = new Message();
							msg.arg1 = 1;
							mHandler.sendMessage(msg);
						}

						@Override
						public void onCancel(Platform plat, int action) {
							Log.e("onCancel", "onCancel:");
						}

					});
					mWeibo.SSOSetting(true);
					mWeibo.authorize();
					// The progress toast stays up during authorization and is cancelled in
					// request's callbacks or in onPause.
					HttpUtil.showToast(mParen, true);
				}

			} else if (type == 4) {

			}
			break;
		}
	}

	/**
	 * Both are set in onComplete and read later: openID is sent as the binding content and saved
	 * to preferences on success.
	 */
	private String accessToken;
	private String openID;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Always asks for pos 1, the Weibo binding, whatever the message holds.
			request(1, accessToken);
		}
	};

	/**
	 * Posts userId and openID (as "content") to the URL chosen by pos; only pos 1 maps to a URL.
	 */
	public void request(int pos, String key) {
		TextHttpResponseHandler handler = new TextHttpResponseHandler(
				getActivity()) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				HttpUtil.cancelPgToast();
				if (AceApplication.isDebug) {
					Log.e("responseString", "" + responseString);
				}
				if (responseString != null) {
					try {
						JSONObject js = new JSONObject(responseString);
						int opResult = js.getInt("opResult");
						// An opResult of 1 means the bind succeeded: the global userInfo and this
						// page's user copy are both set so they agree, and the button switches to
						// its bound label.
						if (opResult == 1) {
							if (AceApplication.userInfo != null) {
								AceApplication.userInfo.setIsWeiboKey(1);
							}
							if (user != null) {
								user.setIsWeiboKey(1);
							}
							btn_finish.setText(R.string.own_day_task_boundweibos);
							PreferenceSetting.setStringValues(mParen,PreferenceSetting.BOUNDTHREELOGINUSERID, openID);
						} else {
							AceUtil.showToast(getActivity(),
									js.getString("errMessage"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				HttpUtil.cancelPgToast();

			}

		};
		JSONObject json = new JSONObject();
		try {
			json.put("userId", AceApplication.userID);
			json.put("content", openID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = null;
		if (pos == 1) {
			url = HttpUtil.BUNDLINGWEIBO;
		}
		HttpUtil.post(url, json, handler, getActivity(), true, null);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Leaving the page clears any progress toast so it doesn't outlive the screen.
		HttpUtil.cancelPgToast();
	}
}
