/*
 * Picks friends to receive verification requests, using the list views of
 * ChatContactsParentActivity. ContactsHttp loads the contacts and returns them through the
 * setListAdapter callback, and a call counter decides when the loader is hidden. Tapping one
 * friend sends a request to that friend alone. Confirming sends one request to all checked friends
 * as comma-separated ids. Both paths use post() and finish on success, and onStop clears all check
 * flags.
 */
package synenia.android;

import synenia.android.chat.ChatContactsHorizontalListviewAdapter;
import synenia.android.chat.ChatContactsParentActivity;
import synenia.library.database_model.FriendInfo;
import synenia.util.AceUtil;
import synenia.util.ContactsHttp;
import synenia.util.HttpHelper;
import synenia.util.HttpUtil;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 个人好友列表, 发送请求
 */
public class AuthenticateInviteActivity extends ChatContactsParentActivity
		implements ContactsHttp.IHandlerContacts {

	private ContactsHttp contactsHttp;
	private List<FriendInfo> list = new ArrayList<FriendInfo>();
	private List<FriendInfo> checkList = new ArrayList<FriendInfo>();
	private ChatContactsHorizontalListviewAdapter horizonAdapter;
	/**
	 * Counts setListAdapter calls; the second call, with count at 1, hides the loader even when
	 * its result is empty.
	 */
	private int count=0;
	private String receiveUserIds;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AceApplication.getAppManager().addActivity(this);
		adapter.isShowSelectBitmap(false);
		filter_edit.setVisibility(View.VISIBLE);
		ll_invite_show.setVisibility(View.GONE);
		mListView.setOnItemClickListener(new MyOnItemclickListener());
		mListView.setDividerHeight(0);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (adapter != null) {
					adapter.setRefreshPro(true);
				}

			}
		});

		horizonAdapter = new ChatContactsHorizontalListviewAdapter(this,
				checkList);
		lv_gallery.setAdapter(horizonAdapter);
		btn_invite_true.setOnClickListener(this);
		titleBarLeft.setVisibility(View.VISIBLE);
		titleBarLeft.setOnClickListener(this);
		titleBarName.setText("好友认证");
		loadDate();
	}

	/**
	 * @description 初始化 联系人的数据
	 */
	public void loadDate() {
		pb_loader.setVisibility(View.VISIBLE);
		contactsHttp = new ContactsHttp();
		// The result comes back through setListAdapter, which this class implements for
		// ContactsHttp.IHandlerContacts.
		contactsHttp.getContactsLists(this, true, null);
	}

	@Override
	public void setListAdapter(List listParams) {
		// Only a non-empty result replaces the contents of the parent's list and refreshes the
		// adapter.
		if (lists != null && listParams != null && listParams.size() > 0
				&& adapter != null) {
			if (lists != null)
				lists.clear();
			lists.addAll(listParams);
			adapter.notifyDataSetChanged();
			if ( listParams.size()>0 || count==1)
				pb_loader.setVisibility(View.GONE);
			// The caller's list is emptied once it has been copied into lists.
			listParams.clear();
		}else if(count==1){
			pb_loader.setVisibility(View.GONE);
		}
		count++;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 确定，向勾选的好友发送认证请求
		case R.id.btn_invite_true:
			if (checkList != null) {
				// Ids 12, 34 and 56 build "12,34,56," and the last comma is removed to give
				// "12,34,56"; with nothing checked, post still runs with an empty string.
				StringBuffer string = new StringBuffer();
				for (int i = 0; i < checkList.size(); i++) {
					string.append(checkList.get(i).getUserId()).append(",");
				}
				if(checkList.size()>0 && string.length()>0)
					string.deleteCharAt(string.lastIndexOf(","));
				receiveUserIds = string.toString();
				post();
			}
			break;
		case R.id.ll_titlebar_left:
			finish();
			break;
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		// The check flags on both lists are reset, so a selection does not carry over when the
		// screen returns.
		if (checkList != null) {
			for (int i = 0; i < checkList.size(); i++) {
				checkList.get(i).setIscheck(false);
			}
		}
		if (lists != null) {
			for (int i = 0; i < lists.size(); i++) {
				lists.get(i).setFristerCheck(false);
				lists.get(i).setIscheck(false);
			}
		}

		// The progress toast is cancelled so it does not stay up after the screen leaves.
		HttpUtil.cancelPgToast();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (lists != null) {
			lists.clear();
			lists = null;
		}

		if (checkList != null) {
			checkList.clear();
			checkList = null;
		}

		if (list != null) {
			list.clear();
			list = null;
		}

		if (contactsHttp != null && contactsHttp.ContactsList != null) {
			contactsHttp.ContactsList.clear();
			contactsHttp.ContactsList = null;
		}
		contactsHttp = null;
		if (horizonAdapter != null)
			horizonAdapter.clear();
		horizonAdapter = null;

		AceApplication.getAppManager().finishActivity(this);
	}

	@Override
	public Activity getActivitys() {
		return this;
	}
	
	class MyOnItemclickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			FriendInfo groups = (FriendInfo) parent
					.getItemAtPosition(position);
			// A single tap sends the request to this friend only, whatever is in checkList.
			receiveUserIds = groups.getUserId().toString();
			post();
		}
		

	}
	
	private void post(){
		// Only success is handled: the progress toast is cancelled, a confirmation is shown, and
		// the screen closes; on failure the screen stays open.
		JSONObject params = new JSONObject();
		try {
			params.put("userId", AceApplication.userID);
			params.put("receiveUserIds", receiveUserIds);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String postUrl = HttpUtil.USERATTESTATION;
		HttpHelper<String> helper = new HttpHelper<String>(postUrl, params,
				this);
		helper.setOnRequestCompleteListener(new HttpHelper.OnRequestCompleteListener() {

			@Override
			public void OnRequestCompleted(boolean success) {
				if (success) {
					HttpUtil.cancelPgToast();
					AceUtil.showToast(AuthenticateInviteActivity.this, "请求成功");
					finish();
				}
			}
		});
		helper.loadSimpleData(true,null);
	}
}
