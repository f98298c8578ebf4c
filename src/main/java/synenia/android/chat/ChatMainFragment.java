/*
 * Shows the conversation list on the main screen, read from the local database through DBUtil.
 * onCreate sets up the parent activity, the database helper and an empty list. onCreateView
 * inflates the layout, wires the list and loads once. onStart reloads only while this tab applies
 * and a refresh flag is set. loadData clears both refresh flags, swaps in a fresh copy of the
 * database rows and asks MainActivity to refresh its remind counts. Tapping a row stores it in
 * AceApplication.msginfo and opens either the event group list or the chat screen.
 */
package synenia.android.chat;

import synenia.util.AceConstant;
import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.MainActivity;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.android.find.SlideListview;
import synenia.library.database_model.MessagelistInfo;
import synenia.util.DBUtil;
import synenia.util.PreferenceSetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面的消息列表tab
 */
public class ChatMainFragment extends AceFragment {

	private MainActivity mParent;
	private View v;
	private SlideListview sortListView;
	private ListView mListView;
	private ChatListAdapter mAdapter;
	private List<MessagelistInfo> lists;
	private DBUtil dbUtil;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mParent = (MainActivity) getActivity();
		dbUtil = DBUtil.getInstance(mParent);
		lists = new ArrayList<MessagelistInfo>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_tab_chat_main, null);
		init();
		loadData();
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The title bar and refresh work apply only while this tab is the current one, or before
		// MainActivity reports that all tabs have started.
		if (!mParent.isAllFragmentsStart || mParent.currentFragment == this) {
			PreferenceSetting.setStringValues(mParent, PreferenceSetting.CHATCONTENTSTR, "chatmainfragment");
			mParent.titleBarRightA.setVisibility(View.GONE);
			// Either the in-memory flag or the saved preference requests a reload; loadData clears
			// both.
			if (ChatUtil.RefushFlag
					|| PreferenceSetting.getBooleanValues(mParent, PreferenceSetting.ISCHATREFUSH)) {
				loadData();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mAdapter != null) {
			mAdapter.clear();
			mAdapter = null;
		}
		lists = null;
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		sortListView = (SlideListview) v.findViewById(R.id.lv_chat_main);
		sortListView.setPullRefreshEnabled(false);
		sortListView.setPullLoadEnabled(false);
		sortListView.setScrollLoadEnabled(false);
		mListView = sortListView.getRefreshableView();

		mAdapter = new ChatListAdapter(mParent, lists, null);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MessagelistInfo info = (MessagelistInfo) parent.getItemAtPosition(position);
				if (info == null) {
					return;
				}
				// The next screen receives no row extras, only this static field, so it is set
				// before either activity starts.
				AceApplication.msginfo = info;
				// The key G_<userId>_0 marks the summary row for event group chats, so for user 42
				// it is "G_42_0"; any other key opens the chat screen directly.
				if (("G_" + AceApplication.userID + "_0").equals(info.getMsg_key())) {
					// 活动群聊汇总
					Intent intent = new Intent(mParent, ParentActivity.class);
					intent.putExtra("intentFragmentId", AceConstant.FRAGMENT_CHATEVENTGROUPLISTFRAGMENT_ID);
					intent.putExtra("intentFragmentTitle", "活动群聊");
					startActivity(intent);
				} else {
					startActivity(new Intent(mParent, ChatContentActivity.class));
				}
			}
		});
	}

	/**
	 * 从数据库加载消息列表，并刷新主界面的提醒数
	 */
	public void loadData() {
		// Before onCreateView has run, or after onDestroy, there is no adapter, so a call at those
		// times does nothing.
		if (mAdapter == null) {
			return;
		}
		// The flags are cleared before reading, so onStart will not reload again until something
		// sets them.
		ChatUtil.RefushFlag = false;
		PreferenceSetting.setBooleanValues(mParent, PreferenceSetting.ISCHATREFUSH, false);
		List<MessagelistInfo> map = dbUtil.getMsgListInfo(mParent);
		// A new list is built on each load, so a null database result leaves an empty list rather
		// than the old rows.
		lists = new ArrayList<MessagelistInfo>();
		if (map != null) {
			lists.addAll(map);
		}
		mAdapter.setData(lists);
		mAdapter.notifyDataSetChanged();
		mParent.refreshRemind();
	}
}
