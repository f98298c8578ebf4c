/*
 * Lets the user pick contacts to invite into a chat group and then submits the picks. onCreate
 * reads the group id, name and member cap from the intent, wires the list views and starts the
 * contact fetch. When setListAdapter receives contacts, loadGroupMember fetches the current
 * members and mergeList flags them so they cannot be picked. Row taps toggle contacts in
 * checkList, which the horizontal strip mirrors. The confirm button calls sendRequest, which
 * either opens a one-to-one chat or posts the picks, and mHandler handles the reply.
 */
package synenia.android.group;

import synenia.android.AceApplication;
import synenia.android.R;
import synenia.android.chat.ChatContactsHorizontalListviewAdapter;
import synenia.android.chat.ChatContactsParentActivity;
import synenia.android.chat.ChatContentActivity;
import synenia.entity.AceUser;
import synenia.library.database_model.FriendInfo;
import synenia.library.database_model.MessagelistInfo;
import synenia.library.http.TextHttpResponseHandler;
import synenia.util.AceUtil;
import synenia.util.ContactsHttp;
import synenia.util.HttpHelper;
import synenia.util.HttpUtil;
import synenia.util.PreferenceSetting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupMemberInviteActivity extends ChatContactsParentActivity implements ContactsHttp.IHandlerContacts {

	/**
	 * Contacts picked on this screen, in tap order; horizonAdapter shows this same list as the
	 * strip of chosen avatars.
	 */
	private List<FriendInfo> checkList = new ArrayList<FriendInfo>();
	private List<FriendInfo> list = new ArrayList<FriendInfo>();
	private ContactsHttp contactsHttp;
	private HttpHelper<AceUser> helper;
	private MessagelistInfo msgInfo;
	private ChatContactsHorizontalListviewAdapter horizonAdapter;
	/**
	 * Stays 0 when the intent has no "groupId"; sendRequest treats 0 with a single pick as a
	 * one-to-one chat instead of a group invite.
	 */
	private int groupId = 0;
	/**
	 * Counts calls to setListAdapter, so that an empty reply hides the spinner only on the second
	 * call (count == 1).
	 */
	private int count = 0;
	/**
	 * Cap from the intent's "count" extra; the click listener adds a pick only while this exceeds
	 * checkList.size(), so with the default 0 nothing can be added.
	 */
	private int memberCount;
	private String groupName;
	private InputMethodManager imm;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception during setup is swallowed here, and the title below is still set.
		try {
			
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			groupId=getIntent().getIntExtra("groupId", 0);
			groupName=getIntent().getStringExtra("groupName");
			memberCount=getIntent().getIntExtra("count", 0);
			adapter.isShowSelectBitmap(false);
			filter_edit.setVisibility(View.VISIBLE);
			ll_invite_show.setVisibility(View.VISIBLE);
			mListView.setOnItemClickListener(new MyOnItemclickListener());
			mListView.setOnScrollListener(new AbsListView.OnScrollListener(){

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// Every scroll callback sets the adapter's refresh flag.
					if(adapter!=null){
						adapter.setRefreshPro(true);
					}
				}});
			horizonAdapter = new ChatContactsHorizontalListviewAdapter(this, checkList);
			lv_gallery.setAdapter(horizonAdapter);
			btn_invite_true.setOnClickListener(this);
			// Runs after both adapters are attached, because the fetched contacts are pushed into
			// adapter through setListAdapter.
			loadDate();
			titleBarLeft.setVisibility(View.VISIBLE);
			titleBarLeft.setOnClickListener(this);
		} catch (Exception e) {
		}
		titleBarName.setText("添加成员");
	}
	
	public void loadDate() {
		pb_loader.setVisibility(View.VISIBLE);
		contactsHttp = new ContactsHttp();
		contactsHttp.getContactsLists(this, true, null);
	}
	
	public void loadGroupMember(){
		JSONObject params = new JSONObject();
		try {
			params.put("userId", AceApplication.userID);
			// The member request sends type 3 with the group id, and HttpHelper parses the reply's
			// "peopleList" array into AceUser objects.
			params.put("type", 3);
			params.put("groupId", groupId);
	
		} catch (JSONException e) {
			e.printStackTrace();
		}
		helper = new HttpHelper<AceUser>(HttpUtil.PERPLELIST, params, AceUser.class.getName(), "peopleList", new ArrayList<AceUser>(), getApplicationContext());
		helper.setOnDataLoadCompletedListener(new HttpHelper.OnDataLoadCompleteListener() {
			@SuppressWarnings("unchecked")
			@Override
			public <T> void OnLoadDataCompleted(T loadData) {
				// A null result leaves every contact's member flag unchanged.
				if (loadData != null) {
					mergeList((ArrayList<AceUser>)loadData);
					adapter.notifyDataSetChanged();
				}
			}
		});
		helper.loadListData(false, null);
	}
	
	public void mergeList(List<AceUser> inlist){
		// Returns early when either side is empty, e.g. when members arrive before any contacts
		// are loaded.
		if(inlist==null||inlist.size()<=0||lists==null||lists.size()<=0){return;}
		for(int j=0; j<inlist.size();j++){
			for(int i=0; i<lists.size();i++){
				// A userId match marks the contact as an existing member, and the click listener
				// then ignores that row.
				if(lists.get(i).getUserId().equals(inlist.get(j).getUserId())){					
					lists.get(i).setFristerCheck(true);
				}
			}
		}
		// Clears the caller's list once its ids have been merged into the flags.
		inlist.clear();
	}
	
	/**
	 * 设置数据
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void setListAdapter(List list) {
		try {
			// Copies the contacts into lists, clears the list passed in, and only then starts the
			// member fetch, so the member flags always land on loaded contacts.
			if (list != null && list.size() > 0 && adapter != null) {
				lists.clear();
				lists.addAll(list);
				adapter.notifyDataSetChanged();
				// Inside this branch list.size() is positive, so the spinner is hidden whenever
				// contacts arrive.
				if (list.size() > 0 || count == 1) {
					pb_loader.setVisibility(View.GONE);
				}
				list.clear();
				loadGroupMember();
			} else {
				if (count == 1) {
					pb_loader.setVisibility(View.GONE);
				}
			}
			count++;
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_invite_true) {
			// Confirming with nothing picked does nothing.
			if(checkList.size()>0){
				sendRequest();
			}
		}else if (v.getId() == R.id.ll_titlebar_left) {
			finish();
		}
	}
	
	public void sendRequest() {
		int listSize=0;
		// listSize is always 0 at this point, so this branch runs exactly when one contact is
		// picked and groupId is 0, opening a type-1 chat without contacting the server.
		if(checkList.size()==1&&listSize==0&&groupId==0){
			FriendInfo friendInfo = checkList.get(checkList.size() -1);
			createMessageListInfo(friendInfo.getUserId(), 1, friendInfo.getUserName(),friendInfo.getUserAvatar(),null);
		}else if (checkList.size() <= 50) {
			// 多人
			JSONObject params = new JSONObject();
			try {
				params.put("userId", AceApplication.userID);
				StringBuilder sb = new StringBuilder();
				StringBuilder sbName = new StringBuilder();
				// Joins ids and names with commas and drops the trailing comma, e.g. ids 12 and 34
				// become "12,34"; this needs at least one pick, which onClick checks before
				// calling.
				for (int i = 0; i < checkList.size(); i++) {
					FriendInfo friendInfo = checkList.get(i);
					sb.append(friendInfo.getUserId()).append(",");
					sbName.append(friendInfo.getUserName()).append(",");
				}
				sb.deleteCharAt(sb.length() - 1);
				sbName.deleteCharAt(sbName.length() - 1);
				params.put("chatGroupMemberList", sb.toString());
				params.put("name", sbName.toString());
				params.put("groupId", groupId);
			} catch (JSONException e) {
				e.printStackTrace(); 
			}
			String url = HttpUtil.INVITEUSERJOINGROUP;
			Log.e("params", params.toString());
			HttpUtil.post(url, params, mHandler, getActivitys(),true,null);
			// The button stays disabled until mHandler's success or failure callback re-enables
			// it, which blocks duplicate posts.
			btn_invite_true.setEnabled(false);
		} else {
			// More than 50 picks are rejected with a toast and no request is sent.
			AceUtil.showToast(this, "此群组成员已超过最大值50");
		}
	}
	
	/** 创建聊天信息并进入聊天界面 */
	public void createMessageListInfo(int chatId, int groupType, String name, String avatar, List<String> avatarList) {
		try {
			// The chat entry holds the current user, the chat id, a key from
			// AceUtil.createMsgKey(groupType, chatId) and the current time in milliseconds as a
			// string, and it is passed on through the static AceApplication.msginfo rather than
			// through intent extras.
			msgInfo = new MessagelistInfo(Integer.valueOf(AceApplication.userID), Integer.valueOf(chatId),
					Integer.valueOf(0), AceUtil.createMsgKey(groupType, chatId), Integer.valueOf(groupType), name,
					Integer.valueOf(0), null, avatar, System.currentTimeMillis() + "", Integer.valueOf(0));
			if (avatarList != null) {
				msgInfo.setGroupMeberAvar(avatarList);
			}
			AceApplication.msginfo = msgInfo;
		} catch (Exception localException) {
		}
		// The chat screen opens and this screen finishes even if building the entry threw.
		Intent i = new Intent(this, ChatContentActivity.class);
		startActivity(i);
		finish();
	}

	
	@Override
	protected void onStop() {
		super.onStop();
		// Hides the keyboard bound to the filter field whenever the screen stops.
		imm.hideSoftInputFromWindow(filter_edit.getWindowToken(), 0);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The check and member flags live on the contact objects, not in this activity, so they
		// are reset here when the screen is destroyed.
		if(checkList!=null){
			for(int i=0;i<checkList.size();i++){
				checkList.get(i).setIscheck(false);
			}
		}
		if(lists!=null){
			for(int i=0;i<lists.size();i++){
				lists.get(i).setFristerCheck(false);
				lists.get(i).setIscheck(false);
			}
		}
		// Empties and releases the contact list held by ContactsHttp.
		if (contactsHttp != null && contactsHttp.ContactsList != null) {
			contactsHttp.ContactsList.clear();
			contactsHttp.ContactsList = null;
		}
		contactsHttp = null;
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
		if (horizonAdapter != null) {
			horizonAdapter.clear();
		}
		horizonAdapter = null;
	}

	@Override
	public Activity getActivitys() {
		return this;
	}

	class MyOnItemclickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			int listCont = mListView.getCount();
			FriendInfo fInfo = (FriendInfo) adapter.getItem(arg2);
			// Rows flagged as existing members ignore taps entirely.
			if (fInfo != null && !fInfo.isFristerCheck()) {
				boolean ischeck = false;
				if(checkList!=null){
					if(checkList.size()>0){
						// A tap on an already picked contact removes it from checkList and clears
						// its check flag, so a second tap deselects.
						for(int i=0; i<checkList.size(); i++){
							if(checkList.get(i).getUserId().equals(fInfo.getUserId())){
								fInfo.setIscheck(false);
								ischeck=true;
								checkList.remove(i);
							}
						}
					}
				}
				// The cap is checked after any removal: with memberCount 3 and three picks,
				// tapping a picked contact deselects it (size 2), while tapping a new one shows
				// the limit toast.
				if (memberCount > checkList.size()) {
					if(!ischeck){
						fInfo.setIscheck(true);
						checkList.add(fInfo);
					}
					adapter.setNotRefreshPro(false);
					adapter.notifyDataSetChanged();
					if(checkList!=null&&checkList.size()>=0){
						horizonAdapter.setData(checkList);
						horizonAdapter.notifyDataSetChanged();
						// Scrolls the strip to the newest pick.
						lv_gallery.setSelection(checkList.size()-1);
					}
				} else {
					AceUtil.showToast(GroupMemberInviteActivity.this, "人数已达到上限，不能再添加了");
				}
			}
			// The button label shows the pick count, e.g. "确定(2)" for two picks.
			btn_invite_true.setText("确定" + "(" + checkList.size() + ")");
		}
	}
	private TextHttpResponseHandler mHandler = new TextHttpResponseHandler(this) {

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			btn_invite_true.setEnabled(true);
			Log.e("responseString", "" + responseString);
			// A null or empty body closes nothing and shows no toast, but the progress indicator
			// is still cancelled below.
			if (responseString != null&&!responseString.equals("")) {
				JSONObject object;
				try {
					object = new JSONObject(responseString);
					int resultCode = object.getInt("opResult");
					// opResult 1 sets the GROUPSPACE preference to true and closes the screen; any
					// other code shows the server's errMessage.
					if (resultCode == 1) {
						PreferenceSetting.setBooleanValues(getApplicationContext(),
								PreferenceSetting.GROUPSPACE, true);
						finish();
					}else{
						AceUtil.showToast(GroupMemberInviteActivity.this, object.getString("errMessage"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A body that is not valid JSON, or lacks opResult, produces the generic
					// failure toast.
					AceUtil.showToast(GroupMemberInviteActivity.this, "请求失败");
				}
				
			}
			
			HttpUtil.cancelPgToast();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			// Re-enables the confirm button so the user can retry.
			btn_invite_true.setEnabled(true);
			AceUtil.showToast(GroupMemberInviteActivity.this, "请求失败");
			HttpUtil.cancelPgToast();
		}
	};
}
