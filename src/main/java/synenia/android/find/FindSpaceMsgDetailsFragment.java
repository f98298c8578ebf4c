/*
 * Shows one space message with its replies and lets the user post a reply to it. onCreate reads
 * the topic id from the parent activity's bundle and posts a details request. mHandler parses the
 * response into msgInfo and its reply list, and changeListView then fills the header views and the
 * adapter. The reply button and showEditext open the input row and record an optional reply
 * target; btn_sendcontent posts the text and, on success, appends a locally built ReplyMsgInfo to
 * lists. isShowKeyBoard is shared with OnBackBoarKey, so the back key first closes an open input
 * row and only leaves the screen on a later press.
 */
package synenia.android.find;

import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.android.UserInfoFragment;
import synenia.entity.ReplyMsgInfo;
import synenia.library.http.TextHttpResponseHandler;
import synenia.util.AceUtil;
import synenia.util.HttpHelper;
import synenia.util.HttpUtil;
import synenia.util.ImageLoaderManager;
import synenia.util.InterfaceUtil;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindSpaceMsgDetailsFragment extends AceFragment implements
		View.OnClickListener, InterfaceUtil.InGetBackBoardKey {

	private ImageView iv_pro;
	private TextView tv_name;
	private TextView tv_date;
	private TextView tv_msgcontent;
	private ImageView iv_msg_eventpro;
	private ListView listview;
	private Button btn_reply;
	private Button btn_sendcontent;
	private EditText et_content;
	private LinearLayout rl_hindinput;
	private LinearLayout ll_input;
	private LinearLayout ll_listview;
	private View v;
	private InputMethodManager imm;

	private ParentActivity mParen;
	private FindSpaceMsgDetailsAdapter adapter;
	private List<ReplyMsgInfo> lists = new ArrayList<ReplyMsgInfo>();
	private ReplyMsgInfo msgInfo;
	private int id; // 回复主题的ID

	/**
	 * Set only by showEditext. 0 with a null name means the reply goes to the topic itself. The id
	 * is sent as targetUserId in the reply request.
	 */
	private int targetUserId;
	private String targetUserName;
	/**
	 * True while the input row is open. OnBackBoarKey reads it to decide whether back closes the
	 * row or leaves the screen.
	 */
	private boolean isShowKeyBoard = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mParen = (ParentActivity) getActivity();
		// Routes the parent's back key to OnBackBoarKey. onStop clears this registration and
		// onStart sets it again.
		this.mParen.setFragmentBackBoard(this);
		// The parent bundle must carry "Id" before this fragment is created; Bundle.getInt yields
		// 0 when the key is absent.
		this.id = mParen.bundle.getInt("Id");
		imm = (InputMethodManager) getActivity().getSystemService(
				Activity.INPUT_METHOD_SERVICE);
		// Must run after id is read above, because loadDate sends it as the topic id.
		loadDate();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_tab_find_space_item, null);
		init();
		return v;
	}

	public void init() {
		rl_hindinput = (LinearLayout) v.findViewById(R.id.rl_hindinput);
		ll_listview = (LinearLayout) v.findViewById(R.id.ll_listview);
		// Touching the area outside the input closes it. Returning false lets the touch continue
		// to the views underneath.
		rl_hindinput.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hindEditext();
				return false;
			}
		});
		// 头像
		iv_pro = (ImageView) v.findViewById(R.id.iv_msg_pro);
		iv_pro.setOnClickListener(this);
		// 姓名
		tv_name = (TextView) v.findViewById(R.id.tv_msg_name);
		// 时间
		tv_date = (TextView) v.findViewById(R.id.tv_msg_date);
		// 回复的内容
		tv_msgcontent = (TextView) v.findViewById(R.id.tv_msgcontent);
		// 回复的圖片
		iv_msg_eventpro = (ImageView) v.findViewById(R.id.iv_msg_eventpro);

		btn_reply = (Button) v.findViewById(R.id.btn_reply); // 回复按钮
		btn_reply.setOnClickListener(this);
		ll_input = (LinearLayout) v.findViewById(R.id.ll_input);
		et_content = (EditText) v.findViewById(R.id.et_content);
		btn_sendcontent = (Button) v.findViewById(R.id.btn_sendcontent);
		btn_sendcontent.setOnClickListener(this);
		listview = (ListView) v.findViewById(R.id.listview);
		// 回复的listview
		adapter = new FindSpaceMsgDetailsAdapter(lists, FindSpaceMsgDetailsFragment.this);
		listview.setAdapter(adapter);
	}

	/**
	 * Posts userId and the topic id to ONESPACEDETAILS, and the reply is handled by mHandler. A
	 * JSONException only prints a trace, so the request is still sent with whatever fields were
	 * already put.
	 */
	public void loadDate() {
		JSONObject params = new JSONObject();
		try {
			params.put("userId", AceApplication.userID);
			params.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtil.post(HttpUtil.ONESPACEDETAILS, params, mHandler, getActivity(),
				true, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_hindinput:
			hindEditext();
			break;
		case R.id.iv_msg_pro:
			// Opens the profile of the message author. Nothing happens until the message is
			// loaded.
			if(msgInfo != null){
				intoUserInfo(msgInfo.getUserId());
			}
			break;
		case R.id.btn_reply:
			isShowKeyBoard = true;
			// Passing 0 and null clears any earlier reply target, so this reply is addressed to
			// the topic rather than to a user.
			showEditext(0, null);
			break;
		case R.id.btn_sendcontent:
			final String content = et_content.getText().toString();
			// Only an exactly empty string is refused, so text made only of spaces is still sent.
			if ("".equals(content)) {
				AceUtil.showToast(getActivity(), "请输入回复内容！");
			} else {
				// Carries targetUserId from the last showEditext call, which is 0 for a reply to
				// the topic itself.
				JSONObject pamras = new JSONObject();
				try {
					pamras.put("userId", AceApplication.userID);
					pamras.put("id", id);
					pamras.put("messageContent", content);
					pamras.put("targetUserId", targetUserId);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				Log.e("pamras", pamras.toString());
				HttpHelper<String> httpHelper = new HttpHelper<String>(
						HttpUtil.REPLYSPACE, pamras, getActivity());
				httpHelper.loadSimpleData(true, null);
				httpHelper
						.setOnRequestCompleteListener(new HttpHelper.OnRequestCompleteListener() {
							@Override
							public void OnRequestCompleted(boolean state) {
								// On success the new reply is added locally instead of reloading
								// from the server. Its date is the current time in milliseconds,
								// as a decimal string.
								if (state) {
									ReplyMsgInfo msgInfo = null;
									// The target is kept only when both its id and name are set;
									// otherwise 0 and an empty name are stored.
									if (targetUserId != 0 && targetUserName != null) {
										msgInfo = new ReplyMsgInfo(id, 0, AceApplication.userID,
												AceApplication.userName, content, System
														.currentTimeMillis() + "",
												targetUserId, targetUserName);
									} else {
										msgInfo = new ReplyMsgInfo(id, 0, AceApplication.userID,
												AceApplication.userName, content, System
														.currentTimeMillis() + "",
												0, "");
									}
									lists.add(msgInfo);
									adapter.setData(lists);
									adapter.notifyDataSetChanged();
									AceUtil.setListViewHeightBasedOnChildren(listview);
								}
							}
						});
				// Clears the field right after sending, without waiting for the result. The
				// callback still has the text through the final local content.
				et_content.setText("");
				et_content.setHint("");
			}
			break;
		}
	}

	TextHttpResponseHandler mHandler = new TextHttpResponseHandler(
			getActivity()) {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			if (responseString != null && !responseString.equals("")) {

				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(responseString);
					// opResult 1 means success; any other value shows errMessage as a toast.
					int opResult = jsonObject.getInt("opResult");
					if (opResult == 1) {
						String messageList = jsonObject
								.getString("messageList");
						JSONArray array = new JSONArray(messageList);
						// Each element overwrites msgInfo, so only the last one remains; an empty
						// array leaves msgInfo as it was.
						for (int i = 0; i < array.length(); i++) {
							msgInfo = AceUtil.convert(
									(array.getString(i)).toString(),
									ReplyMsgInfo.class);
						}
						if (msgInfo != null) {
							// Replaces lists with the message's reply list. The adapter keeps the
							// old list until changeListView calls setData.
							lists = msgInfo.getReplyList();
							changeListView();
						}
					} else {
						AceUtil.showToast(getActivity(),
								jsonObject.getString("errMessage"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The progress toast is cancelled whether or not the body parsed.
			HttpUtil.cancelPgToast();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			HttpUtil.cancelPgToast();
		}

	};

	public void changeListView() {
		if (msgInfo != null) {
			if (msgInfo.getUserAvatar() != null
					&& !msgInfo.getUserAvatar().equals("")) {
				ImageLoaderManager.chatDisImage(msgInfo.getUserAvatar(),
						iv_pro);
			}
			tv_name.setText(msgInfo.getUserName());
			if (msgInfo.getMessageDate() != null
					&& !msgInfo.getMessageDate().equals("")) {
				// Keeps the text from index 5 onward, so a 16-character value shows its last 11
				// characters.
				String date = msgInfo.getMessageDate().substring(5,
						msgInfo.getMessageDate().length());
				tv_date.setText(date);
			}
			if (msgInfo.getMessage() != null
					&& !msgInfo.getMessage().equals("")) {
				tv_msgcontent.setVisibility(View.VISIBLE);
				tv_msgcontent.setText(msgInfo.getMessage());
			} else {
				tv_msgcontent.setVisibility(View.GONE);
			}
			if (msgInfo.getMessagePhoto() != null
					&& !msgInfo.getMessagePhoto().equals("")) {
				iv_msg_eventpro.setVisibility(View.VISIBLE);
				ImageLoaderManager.chatDisImage(msgInfo.getMessagePhoto(),
						iv_msg_eventpro);
			}else{
				iv_msg_eventpro.setVisibility(View.GONE);
			}
		}

		// The reply area is hidden when there are no replies and is shown again once at least one
		// exists.
		if (lists.size() > 0) {
			ll_listview.setVisibility(View.VISIBLE);
			adapter.setData(lists);
			adapter.notifyDataSetChanged();
			// 设置一屏
			AceUtil.setListViewHeightBasedOnChildren(listview);
		} else {
			ll_listview.setVisibility(View.GONE);
		}

	}
	
	/**
	 * The parent reads userId when it shows UserInfoFragment, so it must be set before
	 * showFragment is called.
	 */
	public void intoUserInfo(int userId) {
		mParen.userId = userId;
		mParen.showFragment(11001, UserInfoFragment.class.getName(),
				this, "用户详细");
	}

	/**
	 * Returns true when the press only closed the input row. Otherwise it forwards to the parent's
	 * onBackPressed and returns false.
	 */
	@Override
	public boolean OnBackBoarKey() {
		boolean keytrue = false;
		if (isShowKeyBoard) {
			isShowKeyBoard = false;
			hindEditext();
			keytrue = true;
		} else {
			mParen.onBackPressed();
		}
		return keytrue;
	}

	/** 关闭输入框 */
	public void hindEditext() {
		// The field is made unfocusable before the keyboard is hidden, so it cannot pull the
		// keyboard up again. showEditext re-enables focus.
		et_content.setFocusable(false);
		et_content.setFocusableInTouchMode(false);
		et_content.requestFocus();
		et_content.setHint("");
		imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
		ll_input.setVisibility(View.GONE);
		isShowKeyBoard = false;
	}

	/** 显示输入框 */
	public void showEditext(int targetUserId, String targetUserName) {
		ll_input.setVisibility(View.VISIBLE);
		isShowKeyBoard = true;
		if (targetUserName != null) {
			String replayeName = "回复:" + targetUserName;
			et_content.setHint(replayeName);
		} else {
			et_content.setHint("");
		}

		et_content.setFocusable(true);
		et_content.setFocusableInTouchMode(true);
		et_content.requestFocus();
		imm.showSoftInput(et_content, InputMethodManager.SHOW_FORCED);
		this.targetUserId = targetUserId; // 被回复的用戶ID
		this.targetUserName = targetUserName; // 被回复的用戶昵稱
	}

	@Override
	public void onStop() {
		super.onStop();
		// 清空關閉軟鍵盤
		hindEditext();
		// Unregisters the back handler so the parent stops routing the back key here while this
		// fragment is stopped.
		mParen.setFragmentBackBoard(null);
		HttpUtil.cancelPgToast();
	}

	@Override
	public void onStart() {
		super.onStart();
		hindEditext();
		adapter.setShowItemOnclik(false);
		mParen.setFragmentBackBoard(this);
	}
}
