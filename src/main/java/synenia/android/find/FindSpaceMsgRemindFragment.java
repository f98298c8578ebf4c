/*
 * Lists the user's space reply reminders. New ones come from the server, and older ones are paged
 * from a local per-user database. onCreate creates the table and counts stored rows into msgNum.
 * loadData fetches the server list into data and copies it into newData, and onDestroy writes
 * newData to the database. The load-more row pages through stored rows using msgNum, pageNum and
 * noMore. Tapping a row opens that space's info screen.
 */
package synenia.android.find;

import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.NoScrollListView;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.library.database_model.SpaceReplyMessage;
import synenia.util.AceUtil;
import synenia.util.DBUtil;
import synenia.util.HttpHelper;
import synenia.util.HttpUtil;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FindSpaceMsgRemindFragment extends AceFragment implements
		View.OnClickListener {

	private String title = "消息列表";
	private View layout;
	private ParentActivity mParent;
	private Integer userId; // 用户ID
	private List<SpaceReplyMessage> data; // 数据缓存
	private List<SpaceReplyMessage> newData; // 新接收的数据缓存
	private NoScrollListView msgRemindList; // 消息提醒列表
	private FindSpaceMsgRemindAdapter adapter;
	private DBUtil db;
	private LinearLayout loadMore;

	/**
	 * Count of stored rows taken once in onCreate. It is passed with pageNum to every page query.
	 */
	private int msgNum = 0;
	private int pageNum = 0;
	/**
	 * Set once a page returns fewer than 10 rows; after that the load-more row only shows a toast.
	 */
	private boolean noMore = false;
	/**
	 * Stays 0 when the bundle is null or has no groupId. Only a positive value is sent in the
	 * request.
	 */
	private int groupId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userId = AceApplication.userID;
		mParent = (ParentActivity) getActivity();
		if (mParent.bundle != null) {
			groupId = mParent.bundle.getInt("groupId");
		}
		data = new ArrayList<SpaceReplyMessage>();
		newData = new ArrayList<SpaceReplyMessage>();
		db = DBUtil.getInstance(getActivity());
		// The table has to exist before the count here and before the inserts in onDestroy.
		db.createSpaceReplyMessageTable(userId);
		msgNum = db.getSpaceReplyMessageCount(userId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layout = inflater.inflate(R.layout.fragment_tab_find_space_msg_remind,
				null);
		init();
		return layout;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (mParent != null) {
			mParent.titleBarName.setText(title);
		}
	}

	private void init() {
		msgRemindList = (NoScrollListView) layout.findViewById(R.id.lv_msgList);
		adapter = new FindSpaceMsgRemindAdapter(getActivity(), data);
		loadMore = (LinearLayout) layout.findViewById(R.id.ll_loadMore);
		loadMore.setOnClickListener(this);
		msgRemindList.setAdapter(adapter);
		msgRemindList.setDivider(getResources().getDrawable(R.drawable.ace_line));
		msgRemindList.setDividerHeight(1);
		msgRemindList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (data != null) {
					Integer spaceId = data.get(position).getSpaceId();
					// The space id is stored on the parent before showFragment, which then opens
					// FindSpaceInfoFragment with code 1402.
					mParent.id = spaceId;
					mParent.showFragment(1402, FindSpaceInfoFragment.class.getName(),
							FindSpaceMsgRemindFragment.this, spaceId);
				}
			}
		});
		loadData();
	}

	// 加载数据
	private void loadData() {
		JSONObject params = new JSONObject();
		try {
			params.put("userId", AceApplication.userID);
			if (groupId > 0) {
				params.put("groupId", groupId); // 合团主ID
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpHelper<SpaceReplyMessage> httpHelper = new HttpHelper<SpaceReplyMessage>(HttpUtil.MYSPACEREPLYLIST_3,
				params, SpaceReplyMessage.class.getName(), "mySpaceReplyList", data, getActivity());
		httpHelper.setOnDataLoadCompletedListener(new HttpHelper.OnDataLoadCompleteListener() {
			@Override
			public <T> void OnLoadDataCompleted(T loadData) {
				// data is replaced by the loaded list, and the adapter is pointed at it only when
				// the list is non-empty. The progress toast is also cancelled only in that case.
				data = (List<SpaceReplyMessage>) loadData;
				if (null != data && data.size() > 0) {
					newData.addAll(data);
					// 删除加载进度条
					HttpUtil.cancelPgToast();
					adapter.setData(data);
					adapter.notifyDataSetChanged();
					// Reversed after the copy, so onDestroy inserts rows in the opposite order
					// from the server list.
					Collections.reverse(newData);
				}
			}
		});
		// Started only after the listener is attached, so the completion callback is in place.
		httpHelper.loadListData(true, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_loadMore:
			if (!noMore) {
				loadMoreData();
			} else {
				AceUtil.showToast(getActivity(), "没有更多数据了喔！");
			}
			break;
		default:
			break;
		}
	}

	// 将新接收的消息存入本地数据库
	@Override
	public void onDestroy() {
		super.onDestroy();
		// New messages reach the database only when the fragment is destroyed, and null entries
		// are skipped.
		for (int i = 0; i < newData.size(); i++) {
			SpaceReplyMessage msg = newData.get(i);
			if (msg != null) {
				db.insertSpaceReplyMessage(userId, msg);
			}
		}
		if (data != null) {
			data.clear();
			data = null;
		}
		if (newData != null) {
			newData.clear();
			newData = null;
		}
	}
	
	private void loadMoreData() {
		// The row is disabled during the synchronous database read so repeated taps are ignored,
		// then re-enabled at the end.
		loadMore.setClickable(false);
		List<SpaceReplyMessage> list = db.getSpaceReplyMessageByPage(userId, msgNum, pageNum);
		if (list == null || list.size() <= 0 || data == null || adapter == null) {
			AceUtil.showToast(getActivity(), "没有更多数据了喔！");
		} else {
			data.addAll(list);
			adapter.setData(data);
			adapter.notifyDataSetChanged();
			// A full page of 10 advances pageNum. Pages of 10, 10 and 4 leave noMore true after
			// the third. When the total is an exact multiple of 10, the next query comes back
			// empty and only shows the toast.
			if (list.size() < 10) {
				noMore = true;
			} else {
				pageNum++;
			}
		}
		loadMore.setClickable(true);
	}
}
