/*
 * Lets the user pick contacts either to add to an existing group chat or to start a new chat.
 * onCreate wires the contact list, the horizontal strip of picks and the confirm button, takes the
 * current members from the application, and starts loadDate; setListAdapter fills the contact list
 * and mergeList marks current members so they cannot be toggled. Each tap toggles a pick in
 * checkList. Confirming calls sendRequest, which either opens a one-to-one chat or posts the
 * member ids to create or extend a group. mHandler handles the server reply.
 */
package synenia.android.chat;

import synenia.android.AceApplication;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.library.database_model.FriendInfo;
import synenia.library.database_model.GroupMember;
import synenia.library.database_model.MessagelistInfo;
import synenia.library.http.TextHttpResponseHandler;
import synenia.util.AceUtil;
import synenia.util.ContactsHttp;
import synenia.util.DBUtil;
import synenia.util.HttpUtil;
import synenia.util.PreferenceSetting;

import android.app.Activity;
import android.app.Service;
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

/**
 * CLASS DESCRIPTION（类描述）：邀请别人加入到群
 */
public class ChatInviteActivity extends ChatContactsParentActivity
		implements ContactsHttp.IHandlerContacts {
	// 已选中的好友
	private List<FriendInfo> checkList = new ArrayList<FriendInfo>();
	private List<FriendInfo> list = new ArrayList<FriendInfo>();
	private ChatContactsHorizontalListviewAdapter horizonAdapter;
	private MessagelistInfo msgInfo;
	/**
	 * Zero means no group exists yet; sendRequest then creates one instead of adding members.
	 */
	private int groupId = 0;
	private ContactsHttp contactsHttp;
	private InputMethodManager imm;
	private boolean isCreateGroup;
	private String groupName;
	/**
	 * Members already in the group; these are prefilled as checked and counted toward the
	 * 100-member limit.
	 */
	private List<GroupMember> inList = new ArrayList<GroupMember>();
	private List<GroupMember> pendingMembers = new ArrayList<GroupMember>();
	/**
	 * Counts setListAdapter calls; the second call (count == 1) hides the loader even when it
	 * brings no contacts.
	 */
	int count = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception during setup is swallowed, so a failure here leaves the screen partly
		// wired with no message.
		try {
			imm = (InputMethodManager) this
					.getSystemService(Service.INPUT_METHOD_SERVICE);
			groupId = getIntent().getIntExtra("groupId", 0);// 群组id
			groupName = getIntent().getStringExtra("groupName");// 群组name
			Log.e("groupId", groupId + "");
			adapter.isShowSelectBitmap(false);
			filter_edit.setVisibility(View.VISIBLE);
			ll_invite_show.setVisibility(View.VISIBLE);
			mListView.setOnItemClickListener(new MyOnItemclickListener());
			// 当滚动时，动态加载view
			mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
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
			// An empty shared list is ignored, leaving inList as its own empty list.
			if (null != AceApplication.inGroupMemberList
					&& AceApplication.inGroupMemberList.size() > 0) {
				inList = AceApplication.inGroupMemberList;
			}
			loadDate();
			titleBarLeft.setVisibility(View.VISIBLE);
			titleBarLeft.setOnClickListener(this);
		} catch (Exception e) {
		}
	}

	public void loadDate() {
		// The loader stays visible until setListAdapter hides it.
		pb_loader.setVisibility(View.VISIBLE);
		contactsHttp = new ContactsHttp();
		contactsHttp.getContactsLists(this, true, null);
	}

	/**
	 * 数据合并，把已经在群里面的人标记为已选
	 * 
	 */
	public void mergeList() {
		// Marks every contact whose userId matches a member id. For example, with members 12 and
		// 15, only those two contacts get the first-check flag, and the item click ignores them.
		if (null != inList && inList.size() > 0) {
			if (null != lists && lists.size() > 0) {
				for (int j = 0; j < inList.size(); j++) {
					for (int i = 0; i < lists.size(); i++) {
						if (lists.get(i).getUserId()
								.equals(inList.get(j).getGroupMemberId())) {
							lists.get(i).setFristerCheck(true);
						}
					}
				}
			}
		}
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void setListAdapter(List list) {
		try {
			// The parameter shadows the list field; after copying, the caller's list is cleared,
			// so the same object must not be reused by the caller.
			if (null != list && null != adapter && list.size() > 0) {
				lists.clear();
				lists.addAll(list);
				mergeList();
				adapter.notifyDataSetChanged();
				if (list.size() > 0 || count == 1) {
					pb_loader.setVisibility(View.GONE);
				}
				list.clear();
			} else if(count == 1){
				pb_loader.setVisibility(View.GONE);
			}
			count++;
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_invite_true) {// 确定添加按钮
			// With nothing picked, the tap does nothing.
			if (checkList.size() > 0) {
				sendRequest();
			}
		} else if (v.getId() == R.id.ll_titlebar_left) {// 返回按钮
			finish();
		}
	}

	/**
	 * 向服务器发送邀请
	 * 
	 */
	public void sendRequest() {
		// 只有一个创建单聊的时候跳转到单聊界面
		int inlistSize = 0;
		if (null != inList) {
			inlistSize = inList.size();
		}
		// A single pick with no existing members and no group opens a direct chat instead of
		// creating a group.
		if (checkList.size() == 1 && inlistSize ==0 && groupId == 0) {
			FriendInfo info = checkList.get(checkList.size() - 1);
			createMessageListInfo(info.getUserId(), 1, info.getUserName(),
					info.getUserAvatar(), null);
		} else if (checkList.size() + inlistSize <= 100) {
			// 向服务器请求邀请加入
			JSONObject params = new JSONObject();
			try {
				params.put("userId", AceApplication.userID);
				StringBuilder sb = new StringBuilder();
				StringBuilder sbName = new StringBuilder();
				// 群主自己的id也需要放
				if (groupId == 0) {
					// Example: creating a group as user 7 with picks 12 and 15 builds
					// receiveUserIds "7,12,15" before the trailing comma is removed.
					sb.append(AceApplication.userID).append(",");
					sbName.append(AceApplication.userName).append(",");
				}
				// 已有的群成员id
				for (int i = 0; i < inList.size(); i++) {
					GroupMember member = inList.get(i);
					sb.append(member.getGroupMemberId()).append(",");
					sbName.append(member.getGroupMemberName()).append(",");
				}
				// 新加的群成员id
				pendingMembers.clear();
				for (int i = 0; i < checkList.size(); i++) {
					FriendInfo info = checkList.get(i);
					sb.append(info.getUserId()).append(",");
					sbName.append(info.getUserName()).append(",");
					// 群成员头像放入数据库用
					GroupMember member = new GroupMember(checkList.get(i)
							.getUserId(), checkList.get(i).getUserName(),
							checkList.get(i).getUserAvatar());
					// New picks are held until the server confirms, then added to inList. When
					// inList came from AceApplication.inGroupMemberList it is that same list
					// object, so the shared list grows too.
					pendingMembers.add(member);
				}
				// 去掉最后一个逗号
				sb.deleteCharAt(sb.length() - 1);
				sbName.deleteCharAt(sbName.length() - 1);
				params.put("receiveUserIds", sb.toString());
				params.put("name", sbName.toString());
				params.put("groupId", groupId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Records which endpoint was used so the reply handler knows whether a new group was
			// created.
			isCreateGroup = false;
			String url = HttpUtil.ADDCHATGROUPMEMBER;
			if (groupId == 0) {
				url = HttpUtil.CREATECHATGROUP_2;
				isCreateGroup = true;
			}
			Log.e("params", params.toString());
			HttpUtil.post(url, params, mHandler, getActivitys(), true, null);
			// Re-enabled by both onSuccess and onFailure, which prevents a second post while one
			// is in flight.
			btn_invite_true.setEnabled(false);
		} else {
			AceUtil.showToast(this, "此群组成员已超过最大值100");
		}

	}

	private TextHttpResponseHandler mHandler = new TextHttpResponseHandler(this) {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			btn_invite_true.setEnabled(true);
			Log.e("responseString", "" + responseString);
			if (null != responseString) {
				if (!responseString.equals("")) {
					JSONObject object;
					try {
						object = new JSONObject(responseString);
						int resultCode = object.getInt("opResult");
						// Only opResult 1 counts as success; any other code shows the server's
						// errMessage.
						if (resultCode == 1) {
							if (null != inList) {
								inList.addAll(pendingMembers);
							}
							PreferenceSetting.setBooleanValues(
									getApplicationContext(),
									PreferenceSetting.ISCHATREFUSH, true);
							// 立即刷新消息列表
							ChatUtil.RefushFlag = true;
							// 新建群组
							if (isCreateGroup) {
								// 结束之前的页面
								AceApplication.getAppManager().finishActivity(
										ParentActivity.class);
								AceApplication.getAppManager()
										.finishActivity(ChatContentActivity.class);
								// The new group's id and name come from the reply and replace the
								// local values.
								groupId = object.getInt("groupId");
								int userID = AceApplication.userID;
								groupName = object.getString("groupName");
								AceUtil.analysisGroupJSON(
										ChatInviteActivity.this, object);
								List<String> avatarList = new ArrayList<String>();
								String str = PreferenceSetting
										.getStringValues(
												getApplicationContext(),
												PreferenceSetting.CHATGROUPDELETEORADDMENBER);
								// Avatars come as a comma-separated preference string; the raw
								// string is also passed to the MessagelistInfo constructor.
								if (null != str && !str.equals("")) {
									String[] strs = str.split(",");
									for (int i = 0; i < strs.length; i++) {
										avatarList.add(strs[i]);
									}
								}
								// 取群列表
								AceUtil.getHttpGroupAndSava(
										ChatInviteActivity.this, groupId, 0);
								// 发起群聊新建对话
								MessagelistInfo info = new MessagelistInfo(
										AceApplication.userID,
										groupId,
										0,
										AceUtil.createMsgKey(2,
												groupId), 2,
										groupName,
										0,
										"提示", str, System.currentTimeMillis()
												+ "", 0);
								info.setGroupMeberAvar(avatarList);
								info.setType(0);
								info.setUniId(groupId + "");
								info.setGrouptype(0);
								// The chat screen is opened after this shared message info and its
								// database row are set.
								AceApplication.msginfo = info;
								DBUtil.getInstance(ChatInviteActivity.this)
										.savaMsgListInfo(info);
								startActivity(new Intent(
										ChatInviteActivity.this,
										ChatContentActivity.class));
								finish();
							} // 向群增加成员
							else {
								// 刷新群聊详情
								PreferenceSetting.setBooleanValues(
										getApplicationContext(),
										PreferenceSetting.ADDGROUPNEWMEMBER,
										true);
								finish();
							}
						} else {
							AceUtil.showToast(ChatInviteActivity.this,
									object.getString("errMessage"));
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			}
			// Also runs after a non-success code or a JSON parse error, so the progress toast is
			// always dismissed on a successful HTTP response.
			HttpUtil.cancelPgToast();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			btn_invite_true.setEnabled(true);
			AceUtil.showToast(ChatInviteActivity.this, "请求失败");
			HttpUtil.cancelPgToast();
		}

	};

	class MyOnItemclickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			mListView.getCount();
			FriendInfo info = (FriendInfo) adapter.getItem(arg2);
			// Existing members (first-check set) cannot be picked or unpicked.
			if (null != info && !info.isFristerCheck()) {
				// 存在集合中
				boolean ischeck = false;
				// 已经选中的人
				if (null != checkList && checkList.size() > 0) {
					// Toggle: a match removes the pick and clears its check flag, and no match
					// appends it.
					for (int i = 0; i < checkList.size(); i++) {
						if (checkList.get(i).getUserId()
								.equals(info.getUserId())) {
							info.setIscheck(false);
							ischeck = true;
							checkList.remove(i);
						}
					}
				}
				// 添加选中的人
				if (!ischeck) {
					info.setIscheck(true);
					checkList.add(info);
				}
				// 设置刷新
				adapter.setNotRefreshPro(false);
				adapter.notifyDataSetChanged();
				if (null != checkList && checkList.size() >= 0) {
					horizonAdapter.setData(checkList);
					horizonAdapter.notifyDataSetChanged();
					// Scrolls the strip to the newest pick.
					lv_gallery.setSelection(checkList.size() - 1);
				}
			}
			// The label shows the pick count, for example "确定(3)" after three picks.
			btn_invite_true.setText("确定(" + checkList.size() + ")");
		}
	}

	/**
	 * 跳转到聊天界面
	 */
	public void createMessageListInfo(int id, int msgType, String name,
			String avatar, List<String> avatarList) {
		try {
			// Uses msgType both as the record type and in the message key.
			msgInfo = new MessagelistInfo(AceApplication.userID, id, 0,
					AceUtil.createMsgKey(msgType, id), msgType, name,
					0, null, avatar, System
							.currentTimeMillis()
							+ "", 0);
			if (null != avatarList) {
				msgInfo.setGroupMeberAvar(avatarList);
			}
			AceApplication.msginfo = msgInfo;

		} catch (Exception e) {
		}
		Intent i = new Intent(ChatInviteActivity.this,
				ChatContentActivity.class);
		startActivity(i);
		finish();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onStop clears these flags, so they are restored here and mergeList re-marks current
		// members.
		if (null != checkList) {
			for (int i = 0; i < checkList.size(); i++) {
				checkList.get(i).setIscheck(true);
			}
		}
		mergeList();
		if (null != adapter) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Hides the keyboard opened by the filter box before leaving.
		imm.hideSoftInputFromWindow(filter_edit.getWindowToken(), 0);
		if (null != checkList) {
			for (int i = 0; i < checkList.size(); i++) {
				checkList.get(i).setIscheck(false);
			}
		}
		if (null != lists) {
			for (int i = 0; i < lists.size(); i++) {
				// Resets every contact's flags; onRestart restores them for the picks and current
				// members.
				lists.get(i).setFristerCheck(false);
				lists.get(i).setIscheck(false);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 释放内存
		if (null != contactsHttp && null != contactsHttp.ContactsList) {
			contactsHttp.ContactsList.clear();
			contactsHttp.ContactsList = null;
		}
		contactsHttp = null;
		if (null != lists) {
			lists.clear();
			lists = null;
		}
		if (null != checkList) {
			checkList.clear();
			checkList = null;
		}
		// When inList is the application's shared member list, this clear empties that shared list
		// as well.
		if (null != inList) {
			inList.clear();
			inList = null;
		}
		if (null != list) {
			list.clear();
			list = null;
		}
		// Clears the strip adapter, which shares checkList, before releasing the reference.
		if (null != horizonAdapter) {
			horizonAdapter.clear();
		}
		horizonAdapter = null;
	}

	@Override
	public Activity getActivitys() {
		// Passed to HttpUtil.post as the activity for the request.
		return this;
	}
}
