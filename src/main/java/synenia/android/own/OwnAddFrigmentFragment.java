/*
 * Shows the add-friend screen: a keyword search that posts the typed text to the server and opens
 * the matching user's details, and an entry that collects phone contacts who are not yet friends.
 * On creation it starts two loads, whose batches arrive through setListAdapter into aceFriend and
 * through setContacts into contactsFriend. Tapping the add entry runs excludeAceFriend over those
 * two lists, saves the resulting number list to preferences and opens OwnAddFriendListFragment.
 * onDestroy empties and nulls the lists so that later batches are ignored.
 */
package synenia.android.own;

import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.android.UserInfoFragment;
import synenia.library.database_model.FriendInfo;
import synenia.library.http.TextHttpResponseHandler;
import synenia.util.AceUtil;
import synenia.util.ContactsHttp;
import synenia.util.HttpUtil;
import synenia.util.ImportContactsUtil;
import synenia.util.InterfaceUtil;
import synenia.util.PreferenceSetting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/*******************************************************************************
 * 
 *         好友、搜索
 ******************************************************************************/
public class OwnAddFrigmentFragment extends AceFragment implements View.OnClickListener, ContactsHttp.IHandlerContacts,
		InterfaceUtil.IngetContacts {
	private View rootView;

	private EditText etSearch;
	private LinearLayout ll_add_friend;
	private ImageButton btnSearch;
	/**
	 * Hosting activity, cast once in onCreate; it supplies the title bar, showFragment and the
	 * userId field handed to the details screen.
	 */
	private ParentActivity mParen;

	// 软键盘
	private InputMethodManager imm;

	// 通讯录好友
	private List<FriendInfo> aceFriend = new ArrayList<FriendInfo>();
	private ContactsHttp contactsHttp;
	// 手机联系人
	private ImportContactsUtil importContacts;
	// 手机联系人的好友
	private List<FriendInfo> contactsFriend = new ArrayList<FriendInfo>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mParen = (ParentActivity) getActivity();

		//通讯录
		contactsHttp = new ContactsHttp();
		// Starts the friend load with this fragment as the receiver of its results.
		contactsHttp.getContactsLists(this, true, null);

		//手机联系人
		 importContacts = new ImportContactsUtil();
		 importContacts.getContacts(this);
	}

	@Override
	public void onStart() {
		super.onStart();

		mParen.titleBarName.setText(R.string.own_add_friend);
		// imm is fetched here and used in onStop, so it is set before any stop can happen.
		imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	public void onStop() {
		super.onStop();
		
		//隐藏软键盘
		imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
		
		
		HttpUtil.cancelPgToast();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_tab_own_addfriend, null);

		init();
		return rootView;
	}

	public void init() {

		etSearch = (EditText) rootView.findViewById(R.id.et_search_content);

		btnSearch = (ImageButton) rootView.findViewById(R.id.btn_search);
		btnSearch.setOnClickListener(this);
		ll_add_friend = (LinearLayout) rootView.findViewById(R.id.ll_add_friend);
		 ll_add_friend.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:// 关键字搜索

			// The text is sent exactly as typed, with no trimming and no empty check.
			String content = etSearch.getText().toString();

			JSONObject params = new JSONObject();
			try {
				params.put("userId", AceApplication.userID);
				params.put("content", content);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			HttpUtil.post(HttpUtil.SEARCHCONTTACTS, params, mHandler, getActivity(), true, null);

			break;
			
			
		
		case R.id.ll_add_friend://添加通讯录朋友
			//转到添加好友界面
			String phonelist = excludeAceFriend();
			// Only a non-empty list is written, so when no contacts remain or nothing has loaded
			// yet, the list saved by an earlier visit stays in preferences.
			if (phonelist != null && !phonelist.equals("")) {
				PreferenceSetting.setStringValues(getActivity(), PreferenceSetting.PHONELIST, phonelist);
			} else {
				PreferenceSetting.getStringValues(getActivity(), PreferenceSetting.PHONELIST);
			}
			mParen.showFragment(5304, OwnAddFriendListFragment.class.getName(), this, "添加好友");
			break;

		default:
			break;
		}
	}

	private TextHttpResponseHandler mHandler = new TextHttpResponseHandler(getActivity()) {

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {

			Log.e("responseString", "" + responseString);
			// On opResult 1 the found userId is stored on the activity before the details screen
			// is shown. Parse errors are only printed, and the progress toast is cancelled in
			// every case.
			if (responseString != null && !responseString.equals("")) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(responseString);
					// 服务器操作结果

					int opResult = jsonObject.getInt("opResult");
					if (opResult == 1) {
						int userId = jsonObject.getInt("userId");
						mParen.userId = userId;
						mParen.showFragment(11001, UserInfoFragment.class.getName(),
								OwnAddFrigmentFragment.this, "用户详细");

					} else {
						String errMessage = jsonObject.getString("errMessage");
						AceUtil.showToast(OwnAddFrigmentFragment.this.getActivity(), errMessage);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			HttpUtil.cancelPgToast();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			AceUtil.showToast(OwnAddFrigmentFragment.this.getActivity(), "请求失败");
			HttpUtil.cancelPgToast();
		}
	};

	/***
	 * 从手机联系人中排除已是好友的号码，返回逗号分隔的号码列表
	 * 
	 * @return
	 */
	public String excludeAceFriend() {
		// Stays null when either list was nulled by onDestroy; an empty contact list gives an
		// empty string instead.
		String result = null;
		if (aceFriend != null && contactsFriend != null) {
			StringBuffer sb = new StringBuffer();
			String num1;
			for (int i = 0; i < contactsFriend.size(); i++) {
				 num1 = contactsFriend.get(i).getPhoneNum();
				 // A number containing +86 loses its first three characters, so "+8613800000000"
				 // and "13800000000" compare equal.
				 if (num1 != null && num1.contains("+86")) {
					 num1 = num1.substring(3, num1.length());
					 
						}
				for (int j = 0; j < aceFriend.size(); j++) {
					String num2 = aceFriend.get(j).getPhoneNum();
					if (num2 != null && num2.contains("+86")) {
							num2 = num2.substring(3, num2.length());
							}
					// A match is removed from contactsFriend itself, so the field keeps only
					// non-friends and a second call works on the already trimmed list.
					if (num1 != null && num1.equals(num2)) {
						contactsFriend.remove(i);
						// 下一个联系人已移到当前位置
						i--;
						break;
					}
				}
			}
			for (int i = 0; i < contactsFriend.size(); i++) {
				// Numbers are written as stored, +86 included, each followed by a comma. For two
				// remaining contacts A and B this gives "A,B" once the trailing comma is dropped.
				sb.append(contactsFriend.get(i).getPhoneNum()).append(",");
			}
			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length() - 1);
			}
			result = sb.toString();
		}
		return result;
	}

	@Override
	public void setListAdapter(List list) {
		if (list != null && aceFriend != null) {
			// Items are moved rather than shared: they are copied into aceFriend and the caller's
			// list is cleared. A null aceFriend after onDestroy turns late batches into a no-op.
			aceFriend.addAll(list);
			list.clear();
		}

	}

	@Override
	public Activity getParentActivity() {
		return getActivity();
	}

	@Override
	public void setContacts(List lists) {
		if (lists != null && contactsFriend != null) {
			// Same move-and-clear as setListAdapter, into contactsFriend; after onDestroy it does
			// nothing.
			contactsFriend.addAll(lists);
			lists.clear();
		}
	}

	@Override
	public Activity getActivitys() {
		return getActivity();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (aceFriend != null) {
			aceFriend.clear();
			aceFriend = null;
		}
		// The helper's own ContactsList is emptied as well, so its loaded data is released
		// together with the fragment.
		if (contactsHttp != null && contactsHttp.ContactsList != null) {
			contactsHttp.ContactsList.clear();
			contactsHttp.ContactsList = null;
		}
		contactsHttp = null;

		if (contactsFriend != null) {
			contactsFriend.clear();
			contactsFriend = null;
		}
		importContacts=null;
	}
}
