package synenia.android.chat;

import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.android.find.SlideListview;
import synenia.library.database_model.MessagelistInfo;
import synenia.util.DBUtil;
import synenia.util.HttpUtil;
import synenia.util.InterfaceUtil;
import synenia.util.PreferenceSetting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动群聊列表
 * */
public class ChatEventGroupListFragment extends AceFragment implements
		View.OnClickListener, InterfaceUtil.InListviewPublic, InterfaceUtil.InChangeMainAlert,
		InterfaceUtil.InGetBackBoardKey {
	private SlideListview sortListView;
	private ListView mListView;
	private ChatEventListAdapter mAdapter;
	private List<MessagelistInfo> lists;
	private ParentActivity mParen;
	private View v;
	private MessagelistInfo info;
	private DBUtil dbUtil;
	private MessagelistInfo msgInfo;
	private MyBroadReceiver receiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mParen = (ParentActivity) getActivity();
		lists = new ArrayList<MessagelistInfo>();

		if (mParen != null) {
			if (mParen.titleBarLeft != null)
				mParen.titleBarLeft.setOnClickListener(this);
			// 后退键事件监听
			mParen.setFragmentBackBoard(this);
			// 首先Activity进行注册广播操作.实现动态注册接收者
			receiver = new MyBroadReceiver();
			IntentFilter filter = new IntentFilter(
					"synenia.android.chat.ChatEventGroupFragment");
			// The receiver is registered on the activity here and unregistered in onDestroy, so
			// the two must stay paired.
			mParen.registerReceiver(receiver, filter);
		}

		dbUtil = DBUtil.getInstance(getActivity());
		// Takes the summary entry handed over through the static field, then clears it so a value
		// found there in onStart was set after this screen opened.
		info = AceApplication.msginfo;
		AceApplication.msginfo = null;
	}

	@Override
	public void onStart() {
		super.onStart();

		// Records this list as the current chat screen.
		PreferenceSetting.setStringValues(getActivity(),
				PreferenceSetting.CHATCONTENTSTR, "chatEventListFragment");
		// On return from a chat, the opened entry is still in AceApplication.msginfo. Its latest
		// content and date become the summary's.
		if (info != null && AceApplication.msginfo != null) {
			info.setMsg_content(AceApplication.msginfo.getMsg_content());
			info.setDate(AceApplication.msginfo.getDate());
		}
		loadDate();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			v = inflater.inflate(R.layout.fragment_find_newmenber_main, null);
			init(inflater);
		} catch (Exception e) {
		}
		return v;
	}

	public void init(final LayoutInflater inflater) {
		sortListView = (SlideListview) v.findViewById(R.id.country_lvcountry);
		sortListView.setPullRefreshEnabled(false);// 关闭下拉刷新
		sortListView.setPullLoadEnabled(false);// 关闭上拉加载
		sortListView.setScrollLoadEnabled(false);

		mListView = sortListView.getRefreshableView();

		mAdapter = new ChatEventListAdapter(getActivity(), lists, this, this);
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				intoUserInfoDetails(position);
			}
		});

		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// position indexes lists directly, so lists must match what the adapter shows.
				final MessagelistInfo msg = lists.get(position);
				View dialogView = inflater.inflate(
						R.layout.chatdelet_dialog_view, null);
				final Dialog dialog = new Dialog(getActivity(),
						R.style.NoTitleDialog);
				TextView tv_name = (TextView) dialogView
						.findViewById(R.id.tv_name);
				tv_name.setText(msg.getMsg_name());
				Button btn_delete = (Button) dialogView
						.findViewById(R.id.btn_delete);
				btn_delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The entry is removed from lists before setUpdate, which takes the
						// summary text from the first remaining entry.
						dbUtil.deleteMsg(msg);
						dbUtil.deleteSingleMsgConten(msg.getMsg_key());

						changeMainAlert(msg.getMsg_count());
						lists.remove(position);
						setUpdate(msg);
						mAdapter.notifyDataSetChanged();

						if (dialog != null) {
							dialog.cancel();
						}
					}
				});
				dialog.setContentView(dialogView);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				return true;
			}
		});
	}

	public void intoUserInfoDetails(int position) {
		if (position >= 0) {
			AceApplication.msginfo = lists.get(position);
			updateAlertChat(AceApplication.msginfo.getMsg_count());

			if (AceApplication.msginfo.getMsg_count() > 0) {

				// 信息组更新
				int all = info.getMsg_count();
				int count = AceApplication.msginfo.getMsg_count();
				int allNew = all - count;
				if (allNew > 0) {
					info.setMsg_count(allNew);
				} else {
					info.setMsg_count(0);
				}

				// The opened entry is zeroed and saved before ChatContentActivity starts. The
				// static field keeps pointing at it, which onStart relies on after the return.
				AceApplication.msginfo.setMsg_count(0);
				mAdapter.notifyDataSetChanged();

				// Refresh flags are set only when the opened group had unread messages.
				PreferenceSetting.setBooleanValues(mParen, "updateNumber", true);
				ChatUtil.RefushFlag = true;
				dbUtil.savaMsgInfo(info);
				PreferenceSetting.setBooleanValues(mParen,
						PreferenceSetting.ISCHATREFUSH, true);
			}
			dbUtil.savaMsgInfo(AceApplication.msginfo);
			startActivity(new Intent(getActivity(), ChatContentActivity.class));
		}
	}

	/**
	 * The unread total is stored per user (userID + CHATNEWMESSAGE) and floored at 0: 5 − 2 = 3, 2
	 * − 5 = 0.
	 */
	public void updateAlertChat(int count) {
		int ChatAllCount = PreferenceSetting.getIntValues(getActivity(),
				AceApplication.userID + PreferenceSetting.CHATNEWMESSAGE);
		int newCount = ChatAllCount - count;
		if (newCount > 0) {
			PreferenceSetting.setIntValues(getActivity(),
					AceApplication.userID + PreferenceSetting.CHATNEWMESSAGE,
					newCount);
		} else {
			PreferenceSetting.setIntValues(getActivity(),
					AceApplication.userID + PreferenceSetting.CHATNEWMESSAGE, 0);
		}
	}

	@Override
	public void changeMainAlert(int count) {
		// Zero or negative counts leave the total untouched.
		if (count > 0) {
			updateAlertChat(count);
		}
	}

	@Override
	public Activity getParentActivity() {
		return getActivity();
	}

	@Override
	public void setNewList(List lists) {
	}

	public void setUpdate(MessagelistInfo msg) {
		try {
			if (lists != null && mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}

			// Summary text becomes the first remaining entry's text. With no entries left, the
			// count is 0 and the text is empty.
			if (lists != null && lists.size() > 0) {
				int count = info.getMsg_count() - msg.getMsg_count();
				if (count > 0) {
					info.setMsg_count(count);
				} else {
					info.setMsg_count(0);
				}
				info.setMsg_content(lists.get(0).getMsg_content());
				dbUtil.savaMsgInfo(info);
			} else {
				info.setMsg_count(0);
				info.setMsg_content("");
				dbUtil.savaMsgInfo(info);
			}

			ChatUtil.RefushFlag = true;
			PreferenceSetting.setBooleanValues(getActivity(),
					PreferenceSetting.ISCHATREFUSH, true);
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		back();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (lists != null) {
			lists.clear();
		}
		if (mAdapter != null) {
			mAdapter.clear();
			mAdapter = null;
		}
		lists = null;
		// Pairs with registerReceiver in onCreate and needs mParen to have been set there.
		mParen.unregisterReceiver(receiver);
		receiver = null;
	}

	@Override
	public boolean OnBackBoarKey() {
		back();
		return false;
	}

	public void back() {
		// The summary is handed back through the static field before leaving.
		AceApplication.msginfo = info;
		mParen.onBackPressed();
		PreferenceSetting.setBooleanValues(getActivity(), "ischateventgroupf",
				true);
	}

	public void loadDate() {
		// The database read runs off the UI thread, and the adapter is refreshed only via handler.
		// A null result sends no message and keeps the old list.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<MessagelistInfo> newList = dbUtil
							.getChatEventAll(getActivity());
					if (newList != null) {
						lists.clear();
						lists.addAll(newList);
						Message msg = new Message();
						msg.obj = "SUCCESS";
						handler.sendMessage(msg);
						// Its rows were already copied into lists.
						newList.clear();
					}
				} catch (Exception e) {
				}
			}
		}).start();
	}

	@Override
	public void onStop() {
		super.onStop();
		HttpUtil.cancelPgToast();
		// 完成删除操作
		if (PreferenceSetting.getBooleanValues(mParen,
				PreferenceSetting.DELETEGROUP)) {
			setNewList(lists);
			PreferenceSetting.setBooleanValues(mParen,
					PreferenceSetting.DELETEGROUP, false);
		}
	}

	/**
	 * Created with the fragment, so it runs on the looper of the thread that constructs it. The
	 * summary count comes from the CHATEVENTGROUPCOUNT preference, not from the loaded rows.
	 */
	Handler handler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			try {
				// A load can finish after onDestroy sets lists to null, hence the check.
				if (lists != null) {
					mAdapter.setData(lists);
					mAdapter.notifyDataSetChanged();
				}
				int count = PreferenceSetting.getIntValues(mParen,
						PreferenceSetting.CHATEVENTGROUPCOUNT);
				ChatEventGroupListFragment.this.info.setMsg_count(count);
				dbUtil.savaMsgInfo(ChatEventGroupListFragment.this.info);
			} catch (Exception e) {
			}
		}
	};

	class MyBroadReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast with this action reloads the list from the database.
			loadDate();
		}

	}
}
