/*
 * Shows the signed-in user's events in an ExpandableAceListView2 that is created once and reused
 * each time the view is rebuilt. init builds an EventListFragmentAdapter over lists and gives the
 * list view the path HttpUtil.MYEVENT_3, a userId parameter and the key recentlyEventList. The
 * footer stays hidden until a load completes. Tapping a row opens EventInfoFragment, and tapping
 * the footer opens ShareGroupList with type 3, both through ParentActivity.showFragment. onDestroy
 * releases the list, adapter and list view.
 */
package synenia.android.own;

import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.EventInfoFragment;
import synenia.android.EventListFragmentAdapter;
import synenia.android.ExpandableAceListView2;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.android.group.ShareGroupList;
import synenia.entity.EventInfo;
import synenia.util.HttpUtil;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OwnEventList extends AceFragment implements View.OnClickListener {

	private View v;// 转化视图
	private ExpandableAceListView2<EventInfo> mAceListView;
	private ListView mListView;// 列表
	private EventListFragmentAdapter adapter;// 我的活动适配器
	private View footerView;// 底部刷新
	private List<EventInfo> lists = new ArrayList<EventInfo>();// 我的活动list
	private ParentActivity mParent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mParent = (ParentActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		footerView = inflater.inflate(R.layout.component_footerview_mygroup, null);
		// 设置点击监听
		footerView.setOnClickListener(this);
		// Stays hidden until the load listener set in init makes it visible.
		footerView.setVisibility(View.GONE);
		// mAceListView outlives the fragment's view, so init runs only on the first onCreateView
		// after creation.
		if (mAceListView == null) {
			// 初始化界面
			init();
		}
		// A view can have only one parent. Detaching it from the previous container avoids an
		// IllegalStateException when the framework attaches the returned view again.
		ViewGroup p = (ViewGroup) mAceListView.getParent();
		if (p != null) {
			p.removeView(mAceListView);
		}
		return mAceListView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The title is set only when this is the fragment ParentActivity currently shows, so a
		// fragment started behind another one leaves that one's title alone.
		if (mParent != null && mParent.currentFragment == this) {
			mParent.titleBarName.setText("我的活动");
		}
	}

	/*
	 * 初始化界面
	 */
	public void init() {
		// 我的活动适配器
		adapter = new EventListFragmentAdapter(lists, getActivity());
		JSONObject params = new JSONObject();
		try {
			// A JSONException here is only printed, and the request then goes out without userId.
			params.put("userId", AceApplication.userID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 请求路径
		String httppath = HttpUtil.MYEVENT_3;
		mAceListView = new ExpandableAceListView2<EventInfo>(getActivity(), adapter, new EventInfo(), httppath, params,
				"recentlyEventList", footerView, null);// 列表初始化
		// 数据加载完成后显示底部视图
		mAceListView.setOnDataLoadCompletedListener(new ExpandableAceListView2.OnDataLoadCompleteListener() {
			@Override
			public <T> void OnLoadDataCompleted(T loadData) {
				footerView.setVisibility(View.VISIBLE);
			}
		});
		mListView = mAceListView.getRefreshableView();// 获取列表
		/************************************* 列表监听 *************************************/
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 活动信息
				EventInfo mEventInfo = (EventInfo) parent.getItemAtPosition(position);
				// The event id is stored on ParentActivity.id and also passed to showFragment with
				// code 4002.
				mParent.id = mEventInfo.getEventId();//活动id
				mParent.showFragment(4002, EventInfoFragment.class.getName(), OwnEventList.this,
						new int[] { mEventInfo.getEventId() });
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (lists != null) {
			lists.clear();
			lists = null;
		}
		// 列表清除
		mAceListView.clearList();
		if (adapter != null) {
			adapter.clear();
		}
		adapter = null;
		mAceListView = null;
	}

	/************************************* 点击监听 *************************************/
	@Override
	public void onClick(View v) {
		// A fresh Bundle replaces whatever an earlier screen left there. Type 3 goes both into it
		// and into the int array passed to showFragment with code 90130.
		mParent.bundle=new Bundle();
		mParent.bundle.putInt("type", 3);
		mParent.showFragment(90130, ShareGroupList.class.getName(), this, new int[] { 3 });
	}
}
