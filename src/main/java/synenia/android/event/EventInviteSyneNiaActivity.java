/*
 * Shows the user's contacts on the shared contacts screen inherited from
 * ChatContactsParentActivity, lets the user tick friends, and posts the ticked friends' ids to the
 * server as invitations to the event whose id comes in the launching intent. onCreate wires up the
 * list, the horizontal strip of chosen friends and the buttons, then loadDate asks ContactsHttp
 * for contacts, which arrive through setListAdapter into the inherited lists. Tapping a row
 * toggles that FriendInfo in checkList, and the confirm button hands checkList to sendRequest.
 * onDestroy resets the check flags on the FriendInfo objects and drops every list.
 */
package synenia.android.event;

import synenia.android.AceApplication;
import synenia.android.R;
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
 * 活动邀请好友
 */
public class EventInviteSyneNiaActivity extends ChatContactsParentActivity implements ContactsHttp.IHandlerContacts{
	
	private ContactsHttp contactsHttp;
	/**
	 * Defaults to 0 when the intent has no "eventId" extra, and is sent unchanged in the invite
	 * request.
	 */
	private int eventId ;
	
	private List<FriendInfo> list = new ArrayList<FriendInfo>();
	/**
	 * Holds the same FriendInfo instances as lists, so setting their check flags here also changes
	 * how the main list draws them.
	 */
	private List<FriendInfo> checkList = new ArrayList<FriendInfo>();// 选中对象的集合
	
	private ChatContactsHorizontalListviewAdapter horizonAdapter;//横向滚动的TextView添加上去
	
	/**
	 * Counts setListAdapter calls: the spinner is hidden once a non-empty batch arrives, or on the
	 * second callback (count 1) when no contacts came.
	 */
	int count = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		eventId = getIntent().getIntExtra("eventId", 0);
		//进入界面显示没有图片
		adapter.isShowSelectBitmap(false);
		filter_edit.setVisibility(View.VISIBLE);
		ll_invite_show.setVisibility(View.VISIBLE);
		//给listView添加事件管理器
		mListView.setOnItemClickListener(new MyOnItemclickListener());
		// Every scroll calls setRefreshPro(true) on the contacts adapter, while a row tap calls
		// setNotRefreshPro(false) before redrawing.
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
		mListView.setDividerHeight(0);
		//初始化并给控件设置数据
		horizonAdapter = new ChatContactsHorizontalListviewAdapter(EventInviteSyneNiaActivity.this,
				EventInviteSyneNiaActivity.this.checkList);
		lv_gallery.setAdapter(horizonAdapter);
		//设置点击事件监听器
		btn_invite_true.setOnClickListener(this);
		titleBarLeft.setVisibility(View.VISIBLE);
		titleBarLeft.setOnClickListener(this);
		titleBarName.setText("好友列表");
		loadDate();
	}

	public void loadDate() {
		pb_loader.setVisibility(View.VISIBLE);
		contactsHttp = new ContactsHttp();
		// Passing this as the handler makes ContactsHttp deliver its results to setListAdapter.
		contactsHttp.getContactsLists(this,true,null);
	}

	
	/**
	 * 设置联系人列表数据 ContactsHttp.java的回调方法
	 */
	@Override
	public void setListAdapter(List list) {
			// Rows are appended to the inherited lists, not replaced, so each callback batch adds
			// to what is already shown.
			if (list != null && list.size() > 0 && adapter != null && lists != null) {
				lists.addAll(list);
				adapter.notifyDataSetChanged();
				if (list != null && list.size() > 0) {
					pb_loader.setVisibility(View.GONE);
				}else if (count == 1) {
					pb_loader.setVisibility(View.GONE);
				}
				list.clear();
			}else if (count == 1) {
				pb_loader.setVisibility(View.GONE);
			}
			count++;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_invite_true:				//邀请点击事件确定
			// With nothing ticked the confirm button does nothing.
			if(checkList.size() > 0){
				sendRequest();
			}
			break;
		case R.id.ll_titlebar_left:
			finish();
			break;
		default:
			break;
		}
	
	}
	
	/**
	 * 把选中的好友发送给服务器邀请参加活动
	 */
	public void sendRequest(){
		JSONObject params = new JSONObject();
		try {
			params.put("userId", AceApplication.userID);
			// Joins the ids with commas, e.g. ids 12 and 34 give "12,34,", and deleteCharAt drops
			// the last comma to leave "12,34"; onClick calls this only when checkList is
			// non-empty, so there is a comma to remove.
			StringBuilder sb = new StringBuilder();
			for(int i = 0; i < checkList.size(); i ++){
				sb.append(checkList.get(i).getUserId()).append(",");
			}
			sb.deleteCharAt(sb.length()-1);
			params.put("phoneList", sb.toString());
			params.put("eventId", eventId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String postUrl =  HttpUtil.INVITEPEOPLEJOINEVENT_3;
		HttpHelper esApp = new HttpHelper<>(postUrl ,params,getActivitys()) ;
		esApp.setOnRequestCompleteListener(new HttpHelper.OnRequestCompleteListener() {
			@Override
			public void OnRequestCompleted(boolean state) {
				if (state) {
					AceUtil.showToast(getActivitys(), "邀请成功");
					finish();
				}else{
					AceUtil.showToast(getActivitys(), "邀请失败");
					btn_invite_true.setEnabled(true);
				}
			}
		});
		esApp.loadSimpleData(true,null);
		// The button stays disabled while the request runs; failure re-enables it, success closes
		// the screen.
		btn_invite_true.setEnabled(false);
	}
	
	/**
	 * listView条目的点击事件
	 */
	class MyOnItemclickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
			FriendInfo info = null;
			// The tapped index is looked up in whichever list has as many entries as the list
			// view; if neither matches, info stays null and only the button label is refreshed.
			if (mListView.getCount() == list.size()) {
				info = list.get(arg2);
			}else if (mListView.getCount() == lists.size()) {
				info = lists.get(arg2);
			}
			// Rows whose FristerCheck flag is set cannot be toggled.
			if (info != null && !info.isFristerCheck()) {
				boolean ischeck = false;
				// A friend already chosen (same userId) is unticked and removed, otherwise it is
				// ticked and appended; e.g. [A] plus a tap on A gives [], then a tap on B gives
				// [B].
				if (checkList != null && checkList.size() > 0) {
					for(int i = 0; i < checkList.size();i++ ){
						if (checkList.get(i).getUserId().equals(info.getUserId())) {
							info.setIscheck(false);
							ischeck = true;
							checkList.remove(i);
						}
					}
				}
				if (checkList != null && !ischeck) {
					info.setIscheck(true);
					checkList.add(info);
				}
				adapter.setNotRefreshPro(false);
				adapter.notifyDataSetChanged();
				if (checkList != null && checkList.size() >= 0) {
					horizonAdapter.setData(checkList);
					horizonAdapter.notifyDataSetChanged();
					// Scrolls the strip to the friend chosen last.
					lv_gallery.setSelection(checkList.size() -1 );
				}
			}
			// The label carries the count, e.g. "确定(2)" with two friends chosen.
			btn_invite_true.setText("确定("+checkList.size()+")");
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		HttpUtil.cancelPgToast();			//取消进度提示的toast
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// FriendInfo objects keep their check flags, so these are reset when the screen is
		// destroyed, to keep them from showing up on the next visit.
		if (checkList != null) {	//清除已选中条目的勾选状态
			for (int i = 0; i < checkList.size(); i++) {
				checkList.get(i).setIscheck(false);
			}
		}
		if (lists != null) {		//重置所有联系人的选中状态
			for (int i = 0; i < lists.size(); i++) {
				lists.get(i).setFristerCheck(false);
				lists.get(i).setIscheck(false);
			}
		}
		if (lists != null) {
			lists.clear();
			lists = null;
		}
		// Also empties the contact list kept inside ContactsHttp.
		if (contactsHttp != null && contactsHttp.ContactsList != null) {
			contactsHttp.ContactsList.clear();
			contactsHttp.ContactsList = null;
		}
		contactsHttp = null;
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
	
}
