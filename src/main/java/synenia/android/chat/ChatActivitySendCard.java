/*
 * Lets the user pick one contact as the recipient of a business card. onCreate reads the share
 * mode and starts loading contacts through ContactsHttp, which fills the list via setListAdapter.
 * Tapping a row opens a confirm dialog. On confirm, sendCar or shareCar plus setMsgContent build a
 * MsgContentInfo. In mode 0 it becomes the activity result for the caller. In the other mode a
 * conversation row and the message are stored locally and sent over XMPP. msgContentInfo is shared
 * state: it is created anew on each confirm, read by mHandler and MyReceiver, and each path ends
 * by finishing the activity.
 */
package synenia.android.chat;

import synenia.android.AceApplication;
import synenia.android.AceDialog;
import synenia.android.R;
import synenia.android.xmpp.ChatXmpp;
import synenia.entity.AceUser;
import synenia.library.database_model.FriendInfo;
import synenia.library.database_model.MessagelistInfo;
import synenia.library.database_model.MsgContentInfo;
import synenia.library.http.TextHttpResponseHandler;
import synenia.util.AceConstant;
import synenia.util.AceUtil;
import synenia.util.ContactsHttp;
import synenia.util.DBUtil;
import synenia.util.HttpUtil;
import synenia.util.PreferenceSetting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 选择接收方界面
 */
public class ChatActivitySendCard extends ChatContactsParentActivity implements
		ContactsHttp.IHandlerContacts {

	private final int DIALOG = 1;
	/**
	 * Index into lists of the tapped row, set by the item click listener and read when the confirm
	 * button builds the card; it is not rechecked, so lists must not change between tap and
	 * confirm.
	 */
	private int currPosition;
	/**
	 * Chosen once in onCreate from the "intenttext" extra: 0 fills the message for the
	 * conversation in msgInfo and hands it back as the result; any other value shares the card in
	 * user directly with the picked contact.
	 */
	private int shareType = 0;// 0--名片分享，1--分享到朋友圈
	/**
	 * Conversation that receives the card in mode 0; sendCar reads its type, id, name and key, so
	 * it must be non-null when shareType is 0.
	 */
	private MessagelistInfo msgInfo;// 会话类的
	/**
	 * Conversation-list row built in onCreate for mode 1; shareCar points it at the recipient and
	 * the confirm handler saves it.
	 */
	private MessagelistInfo msgListInfo;// 留言板
	private ContactsHttp contactsHttp;
	private DBUtil db;
	/**
	 * Message under construction; replaced on each confirm, then read and updated by mHandler and
	 * MyReceiver, and set to null in onDestroy.
	 */
	private MsgContentInfo msgContentInfo;
	private ChatXmpp chatXmpp;
	private MyReceiver mReceiver;
	private AlertDialog alertDialog;
	/**
	 * Card being shared in mode 1, taken from AceConstant.aceUser, which is then cleared so a
	 * later opening does not pick it up again.
	 */
	private AceUser user;// 分享名片
	/**
	 * Recipient stored as a user record in mode 0; mHandler saves it again on a successful reply.
	 */
	private AceUser userInfo;
	private List<FriendInfo> list = new ArrayList<FriendInfo>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mReceiver = new MyReceiver();
		// Listens for send results carrying "messageId" and "isSucess"; the receiver is
		// unregistered in onDestroy.
		IntentFilter filter = new IntentFilter("acebirdge.android.ChatActivitySendCard");
		registerReceiver(mReceiver, filter);

		chatXmpp = AceApplication.getAppManager().getChatXmpp();
		// Exceptions in the setup below are caught and ignored, so a failure here leaves later
		// steps such as the click listener or loadDate unrun without notice.
		try {
			ll_invite_show.setVisibility(View.GONE);

			// A missing extra gives 0, so callers wanting mode 1 must pass a non-zero value.
			shareType = this.getIntent().getIntExtra("intenttext", 0);
			db = DBUtil.getInstance(this);
			if (shareType == 0) {
				msgInfo = AceApplication.msginfo;// 会话类的
			} else {
				user = AceConstant.aceUser;
				msgListInfo = new MessagelistInfo(AceApplication.userID, 0, 0,
						null, 1, null, 0, "[名片]", null, null, 0);
				AceConstant.aceUser = null;
			}
			mListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							currPosition = position;
							createDialog();
						}
					});

			// Contacts arrive later through the setListAdapter callback, not as a return value
			// here.
			loadDate();
			setTitle(true, R.string.chat_send_card, false);
		} catch (Exception e) {
		}
	}

	public void createDialog() {
		final AceDialog dialog = new AceDialog(this, false);
		dialog.setDialogTitle(getResources().getString(R.string.msg_card));// 标题
		dialog.setDialogContent(getResources().getString(
				R.string.msg_ischoose));// 内容
		dialog.setDialogLeftButton(new View.OnClickListener() {// 确定按钮

					@Override
					public void onClick(View v) {
						// The network check runs before anything is built, so an offline tap
						// leaves the dialog open and nothing is stored.
						if (!AceApplication.getAppManager().isNetWorkAvailable(
								getApplicationContext())) {
							AceUtil.showToast(ChatActivitySendCard.this,
									"当前网络不可用！");
							return;
						}
						try {
							msgContentInfo = new MsgContentInfo();
							FriendInfo friendInfo = lists.get(currPosition);
							JSONObject params = new JSONObject();
							if (shareType == 0) {
								sendCar(params, friendInfo);
								userInfo = new AceUser(friendInfo.getUserId()
										.intValue(), friendInfo.getUserName(),
										friendInfo.getUserAvatar());
								userInfo.setIndustryCatalogId(friendInfo
										.getIndustryId());
								userInfo.setCompany(friendInfo.getCompany());
								db.savaUserInfo(userInfo);
							} else {
								// With a null user, shareCar is skipped and msgContentInfo keeps
								// only its defaults plus the uniId and type set below. The
								// preference keyed by the message key is written only after
								// shareCar has assigned that key.
								if (user != null) {
									shareCar(params, user, friendInfo);
									PreferenceSetting.setBooleanValues(
											ChatActivitySendCard.this,
											msgContentInfo.getMsg_key(),
											true);
								}
								db.savaUserInfo(user);
							}

							// uniId is the card's person id as text; for example, peopleCardId 42
							// gives "42".
							msgContentInfo.setUniId(""
									+ msgContentInfo.getPeopleCardId());
							msgContentInfo.setType(3);

							// Mode 0 stops here: the filled message is set as the result for the
							// caller, and nothing is saved or sent from this screen.
							if (msgContentInfo != null && shareType == 0) {// 会话类
								Intent i = new Intent(
										ChatActivitySendCard.this,
										ChatContentActivity.class);
								i.putExtra("content", msgContentInfo);
								ChatActivitySendCard.this.setResult(
										Activity.RESULT_OK, i);
								finish();
							} else {
								if (msgListInfo != null) {
									msgListInfo
											.setMsg_content(ChatIntentService
													.getMsgContent(msgContentInfo));
									msgListInfo.setDate(msgContentInfo
											.getDate());
									db.savaMsgInfo(msgListInfo);
									ChatUtil.RefushFlag = true;
									PreferenceSetting
											.setBooleanValues(
													getApplicationContext(),
													PreferenceSetting.ISCHATREFUSH,
													true);

									// A new Smack Message supplies its packet ID, which replaces
									// the id left by setMsgContent. The stored row and the sent
									// packet then share one id, which updateMsgIsSucess uses to
									// find the row.
									Message msg = new Message();
									String messageId = msg.getPacketID();
									msgContentInfo.setMessageId(messageId);
									// The row is stored with status 0 before sending, so it exists
									// even if sendMsg fails.
									db.savaSingleMsgContent(msgContentInfo, 0);
									boolean isSucess = AceApplication
											.getAppManager().chatXmpp
											.sendMsg(
													msg,
													null,
													msgListInfo.getMsg_type(),
													msgListInfo.getMsg_id(),
													"" + user.getUserId(),
													3, friendInfo.getUserId()
															+ "");
									// The row's status becomes 2 on success or 1 on failure,
									// looked up by the packet id set above.
									if (isSucess) {
										db.updateMsgIsSucess(
												msgContentInfo.getMessageId()
														+ "", 2);// 发送成功
									} else {
										AceUtil.showToast(
												ChatActivitySendCard.this,
												"名片分享失败");
										db.updateMsgIsSucess(
												msgContentInfo.getMessageId()
														+ "", 1);
									}
								}
								finish();
							}
						} catch (Exception e) {
							// Any failure while building, saving or sending shows the same toast;
							// the dialog is closed below in both outcomes.
							e.printStackTrace();
							AceUtil.showToast(ChatActivitySendCard.this,
									"名片分享失败");
						}
						if (dialog != null) {
							dialog.cancelDialog();
						}
					}
				}, "确定");

		dialog.setDialogRightButton(new View.OnClickListener() {// 取消按钮

					@Override
					public void onClick(View v) {
						if (dialog != null) {
							dialog.cancelDialog();
						}
					}
				}, "取消");

		dialog.showDialog();
	}

	/**
	 * 名片分享到消息列表
	 * 
	 * @param params
	 * @param info
	 *            --人脉名片信息
	 */
	public void sendCar(JSONObject params, FriendInfo info) {
		// Fills params and msgContentInfo for mode 0. Group conversations (type 2) carry the group
		// id, name, member avatars and the sender's name. Others carry the recipient's id, name
		// and avatar, status 0 and a timestamp id, which setMsgContent then overwrites.
		try {
			params.put("userId", AceApplication.userID);// 当前用户ID
			params.put("name", AceApplication.userName);// 当前用户名称

			params.put("peopleCardId", info.getUserId());

			params.put("type", 3);
			long messageId = System.currentTimeMillis();
			params.put("messageId", messageId + "");// 消息唯一ID
			if (msgInfo.getMsg_type() == 2) {
				if (msgInfo.getMsg_id() != null)
					msgContentInfo.setGroupId(msgInfo.getMsg_id()); // 群id
				if (!AceUtil.judgeStr(msgInfo.getMsg_name()))
					msgContentInfo.setGroupName(msgInfo.getMsg_name()); // 群名称
				if (msgInfo.getGroupMeberAvar() != null)
					msgContentInfo.setUserListAvatar(msgInfo
							.getGroupMeberAvar());// 群组人头像
				if (AceApplication.userInfo != null
						&& !AceUtil.judgeStr(AceApplication.userInfo
								.getUserName()))
					msgContentInfo.setUserName(AceApplication.userInfo
							.getUserName()); // 本人名

				params.put("groupId", msgInfo.getMsg_id());
			} else {
				params.put("targetUserId", msgInfo.getMsg_id());

				if (info.getUserId() != null)
					msgContentInfo.setUserId(info.getUserId());
				if (!AceUtil.judgeStr(info.getUserName()))
					msgContentInfo.setUserName(info.getUserName()); // 对方名
				if (!AceUtil.judgeStr(info.getUserAvatar()))
					msgContentInfo.setAvatar(info.getUserAvatar());// 对方头像
				msgContentInfo.setIsSuccess(0);
				msgContentInfo.setMessageId(messageId + "");
			}
			// Card details come from the picked contact, while the message type, owning id and key
			// come from the conversation in msgInfo.
			if (info != null)
				setMsgContent(info.getCompany(), info.getIndustry(),
						msgInfo.getMsg_type(), msgInfo.getMsg_id(),
						info.getUserAvatar(), info.getUserId(),
						info.getUserName(), info.getIndustryId(),
						msgInfo.getMsg_key());

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 名片分享到朋友圈
	 * 
	 * @param params
	 * @param user
	 *            --分享的名片
	 * @param info
	 *            --接收方信息
	 */

	public void shareCar(JSONObject params, AceUser user, FriendInfo info) {
		// Points msgListInfo at the recipient as a one-to-one conversation whose key comes from
		// AceUtil.createMsgKey(1, id). It resets the row's count to 0 and dates it now.
		// msgContentInfo gets the recipient's details, and setMsgContent gets the shared card's
		// details, with the recipient as owner.
		try {
			params.put("userId", AceApplication.userID);
			params.put("name", AceApplication.userName);
			if (user != null) {
				params.put("peopleCardId", user.getUserId());
			}
			long messageId = System.currentTimeMillis();// 消息唯一ID
			params.put("type", 3);
			params.put("messageId", messageId);
			params.put("targetUserId", info.getUserId());

			if (info.getUserId() != null) {
				msgListInfo
						.setMsg_key(AceUtil.createMsgKey(1, info.getUserId()));
				msgListInfo.setMsg_id(info.getUserId()); // 消息id
			}
			if (!AceUtil.judgeStr(info.getUserAvatar())) // 头像
				msgListInfo.setMsg_portrait(info.getUserAvatar());
			msgListInfo.setDate(System.currentTimeMillis() + ""); // 日期
			msgListInfo.setMsg_count(0); // 消息条数
			if (!AceUtil.judgeStr(info.getUserName()))
				msgListInfo.setMsg_name(info.getUserName());// 名称

			if (info.getUserId() != null)
				msgContentInfo.setUserId(info.getUserId());
			if (!AceUtil.judgeStr(info.getUserName()))
				msgContentInfo.setUserName(info.getUserName()); // 对方名
			if (!AceUtil.judgeStr(info.getUserAvatar()))
				msgContentInfo.setAvatar(info.getUserAvatar());// 对方头像
			msgContentInfo.setMessageId(messageId + "");

			// user is dereferenced without a check; the confirm handler calls this method only
			// when user is non-null.
			setMsgContent(user.getCompany(), user.getIndustry(),
					msgListInfo.getMsg_type(), info.getUserId(),
					user.getUserAvatar(), user.getUserId(), user.getUserName(),
					user.getIndustryCatalogId(), msgListInfo.getMsg_key());

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 赋值信息类
	 * 
	 * @param peopleCardCompany
	 * @param peopleCardIndustry
	 * @param msgType
	 * @param peopleCardDispCo
	 * @param peopleAvatar
	 * @param peopleCardId
	 * @param peopleCardName
	 * @param industryLevel
	 * @param msg_key
	 */
	public void setMsgContent(String peopleCardCompany, Integer peopleCardIndustry,
			Integer msgType, Integer peopleCardDispCo, String peopleAvatar,Integer peopleCardId,
			String peopleCardName, Integer industryLevel,String msg_key) {
		// Each optional value is copied only when it is non-null or accepted by AceUtil.judgeStr,
		// so an absent value leaves the earlier field in place; the date and type 3 are always
		// set.
		if (!AceUtil.judgeStr(peopleCardCompany))
			msgContentInfo.setPeopleCardCompany(peopleCardCompany);// 人脉所在公司
		if (peopleCardIndustry != null)
			msgContentInfo.setPeopleCardIndustry(peopleCardIndustry);// 人脉所在行业
		if (msgType != null)
			msgContentInfo.setMsgType(msgType);// 接收类型
		msgContentInfo.setDate(System.currentTimeMillis() + "");
		msgContentInfo.setType(3);// 人脉类型
		if (peopleCardDispCo != null)
			msgContentInfo.setBelongUserId(peopleCardDispCo);// 所属用户
		// messageId becomes "0" here and "1" at the end, replacing any id set before the call, so
		// a real id must be assigned afterwards.
		msgContentInfo.setMessageId("0");
		if (!AceUtil.judgeStr(peopleAvatar))
			msgContentInfo.setPeopleAvatar(peopleAvatar);// 人脉头像
		if (peopleCardId != null)
			msgContentInfo.setPeopleCardId(peopleCardId);// 人脉ID
		if (!AceUtil.judgeStr(peopleCardName))
			msgContentInfo.setPeopleCardName(peopleCardName);// 人脉名称
		if (industryLevel != null)
			msgContentInfo.setIndustryCatalogId(industryLevel);// 人脉所在行业等级

		// The company is written a second time, into the display field.
		if (!AceUtil.judgeStr(peopleCardCompany))
			msgContentInfo.setPeopleCardDispCorU(peopleCardCompany);// 人脉所在公司

		if (!AceUtil.judgeStr(msg_key))
			msgContentInfo.setMsg_key(msg_key);// 会话ID

		msgContentInfo.setMessageId("1");
	}

	public void loadDate() {
		// The progress bar stays visible until setListAdapter hides it.
		pb_loader.setVisibility(View.VISIBLE);
		contactsHttp = new ContactsHttp();
		contactsHttp.getContactsLists(ChatActivitySendCard.this, true, null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the contact lists, receiver and message state; the receiver is unregistered
		// here because it was registered in onCreate.
		if (contactsHttp != null && contactsHttp.ContactsList != null) {
			contactsHttp.ContactsList.clear();
			contactsHttp.ContactsList = null;
		}
		contactsHttp = null;
		if (lists != null) {
			lists.clear();
			lists = null;
		}
		HttpUtil.cancelPgToast();
		msgInfo = null;
		if (list != null) {
			list.clear();
			list = null;
		}
		if (mReceiver != null)
			unregisterReceiver(mReceiver);
		AceUtil.closeKeyBoard(this, filter_edit.getWindowToken());
		msgContentInfo = null;
		msgListInfo = null;
		mHandler = null;
	}

	@Override
	public Activity getActivitys() {
		return this;
	}

	@Override
	public void setListAdapter(List list) {
		try {
			if (list != null && list.size() > 0 && adapter != null
					&& lists != null) {
				lists.clear();
				lists.addAll(list);
				adapter.setDate(lists);
				adapter.notifyDataSetChanged();
				if (list.size() > 0 || count == 1)
					pb_loader.setVisibility(View.GONE);
				list.clear();
			} else {
				if (count == 1)
					pb_loader.setVisibility(View.GONE);
			}
			count++;
		} catch (Exception e) {
		}
	}

	/**
	 * Number of setListAdapter callbacks so far; it decides when an empty result may hide the
	 * loader.
	 */
	private int count = 0;

	/**
	 * Handles a JSON reply for a card send. With opResult 1, it adopts the server's messageId and
	 * stores or returns the message as the confirm handler does; otherwise, it toasts errMessage.
	 * The progress toast is cancelled in every case, including an empty body.
	 */
	private TextHttpResponseHandler mHandler = new TextHttpResponseHandler(this) {
		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			if (!(response == null || response.equals(""))) {
				Log.e("responseString", response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					int opResult = jsonObject.getInt("opResult");
					if (opResult == 1) {
						String messageId = jsonObject.getString("messageId");
						if (msgContentInfo != null && messageId != null
								&& !messageId.equals("")) {
							msgContentInfo.setMessageId(messageId);
						}
						if (msgContentInfo != null && shareType == 0) {
							db.savaUserInfo(userInfo);
							Intent i = new Intent(ChatActivitySendCard.this,
									ChatContentActivity.class);
							i.putExtra("content", msgContentInfo);
							ChatActivitySendCard.this.setResult(
									Activity.RESULT_OK, i);
							finish();
						} else {
							if (msgListInfo != null) {
								msgListInfo
										.setMsg_content(ChatIntentService
												.getMsgContent(msgContentInfo));
								msgListInfo.setDate(msgContentInfo.getDate());
								db.savaMsgInfo(msgListInfo);
								ChatUtil.RefushFlag = true;
								PreferenceSetting.setBooleanValues(
										getApplicationContext(),
										PreferenceSetting.ISCHATREFUSH, true);
							}
							finish();
						}
						// finish only schedules teardown, so the fields used here are still set
						// when the message is saved.
						if (msgContentInfo != null)
							db.savaSingleMsgContent(msgContentInfo, 0);
					} else {

						AceUtil.showToast(ChatActivitySendCard.this,
								jsonObject.getString("errMessage"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			HttpUtil.cancelPgToast();

		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString,
				Throwable throwable) {
			if (!(responseString == null || responseString.equals(""))) {
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					int errCode = jsonObject.getInt("errCode");
					// On a parsed failure body, the message is marked "1" and its stored row
					// updated; errMessage is shown only for errCode 1.
					msgContentInfo.setMessageId("1");
					if (errCode == 1) {
						AceUtil.showToast(ChatActivitySendCard.this,
								jsonObject.getString("errMessage"));
					}
					db.updateSingleMsgContent(msgContentInfo, 0, null);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			HttpUtil.cancelPgToast();

		}

	};

	/**
	 * Handles a send-result broadcast. An isSucess of 1 adopts the carried messageId; any other
	 * value toasts and marks the message "1". In mode 0 the message is also set as the result, and
	 * in every outcome it is saved before the screen closes.
	 */
	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String messageId = intent.getStringExtra("messageId");
			int isSucess = intent.getIntExtra("isSucess", 0);// 如果是0，则失败，如果是1，发送成功
			if (isSucess == 1) {
				if (msgContentInfo != null && messageId != null
						&& !messageId.equals("")) {
					msgContentInfo.setMessageId(messageId);
				}
			} else {
				AceUtil.showToast(ChatActivitySendCard.this, "发送失败");
				if (msgContentInfo != null)
					msgContentInfo.setMessageId("1");
			}

			if (msgContentInfo != null && shareType == 0) {
				Intent i = new Intent(ChatActivitySendCard.this,
						ChatContentActivity.class);
				i.putExtra("content", msgContentInfo);
				ChatActivitySendCard.this.setResult(Activity.RESULT_OK, i);
			}

			if (msgContentInfo != null)
				db.savaSingleMsgContent(msgContentInfo, 0);
			finish();
		}

	}
}
