/*
 * Shows the members of one event in a swipe list and lets the event creator mark who attended.
 * onCreate reads the event and creator ids from the parent activity, builds the adapter on lists
 * and starts the member request; onCreateView then attaches that adapter to the list view. The
 * HttpHelper built in loadDate is kept so a pull-up can call it again. For the creator, a
 * title-bar button first shows the adapter's checkboxes and on the next tap sends the adapter's
 * signInMembers if the event has started. A short tap on a row opens that member's profile.
 */
package synenia.android.event;

import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.android.UserInfoFragment;
import synenia.android.find.SlideListview;
import synenia.entity.AceUser;
import synenia.library.list.PullToRefreshBase;
import synenia.util.AceUtil;
import synenia.util.HttpHelper;
import synenia.util.HttpUtil;
import synenia.util.InterfaceUtil;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动成员列表的fragment
 */
public class EventMemberFragment extends AceFragment implements
		InterfaceUtil.InListviewPublic, View.OnClickListener {

	private View v;

	/**
	 * The same list object is passed to the adapter and to HttpHelper. Both the adapter's clear()
	 * and onDestroy empty it.
	 */
	private List<AceUser> lists = new ArrayList<AceUser>();
	private SlideListview sortListView;
	private ListView listView;
	private EventMemberAdapter adapter;
	public int eventId = 0;

	/**
	 * Kept so pull-up can reuse the request built by loadDate. Each retry replaces it.
	 */
	HttpHelper<AceUser> helper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mParent = (ParentActivity) getActivity();
		eventId = mParent.id;
		// eventCreatorId and isStart must be read before the adapter is built, because the adapter
		// keeps its own copy of the creator id.
		if (mParent.bundle != null) {
			eventCreatorId = mParent.bundle.getInt("eventCreatorId");
			isStart = mParent.bundle.getBoolean("isStart");
		}
		adapter = new EventMemberAdapter(getActivity(), lists, this,eventId,eventCreatorId);
		loadDate();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_likeor_friendrequest_main, null);
		init();
		return v;
	}

	public void init() {
		if (lists == null) {
			lists = new ArrayList<AceUser>();
		}
		sortListView = (SlideListview) v.findViewById(R.id.country_lvcountry);
		// Only pull-up loading is on. Pulling down does nothing, since onPullDownToRefresh is
		// empty.
		sortListView.setPullRefreshEnabled(false);
		sortListView.setPullLoadEnabled(true);
		sortListView.setScrollLoadEnabled(false);
		sortListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						helper.loadListData(false, null);
					}

				});
		listView = sortListView.getRefreshableView();
		listView.setAdapter(adapter);
		// The touch listener turns short taps into profile openings and passes touches on to the
		// slide handling.
		listView.setOnTouchListener(new MyOntouch());
	}

	/**
	 * 加载和异步接口
	 */
	public void loadDate() {
		JSONObject params = new JSONObject();
		try {
			params.put("userId", AceApplication.userID);
			params.put("type", 2);
			params.put("eventId", eventId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		helper = new HttpHelper<AceUser>(HttpUtil.PERPLELIST, params,
				AceUser.class.getName(), "peopleList", lists, getActivity());

		helper.setOnDataLoadCompletedListener(new HttpHelper.OnDataLoadCompleteListener() {

			@Override
			public <T> void OnLoadDataCompleted(T loadData) {
				// The loader is hidden in every case. If the answer arrives before onCreateView
				// built the list, or after onDestroy cleared it, nothing else is touched.
				mParent.loader.setVisibility(View.GONE);
				if (sortListView == null || adapter == null) {
					return;
				}
				// A null result counts as failure and shows the retry view. Its click comes back
				// to onClick as fl_retry, which calls loadDate again.
				if (loadData != null) {
					mParent.retry.setVisibility(View.GONE);
					mParent.retry.setOnClickListener(null);
					sortListView.onPullUpRefreshComplete();
					adapter.setData(lists);
					adapter.notifyDataSetChanged();
				} else {
					mParent.retry.setVisibility(View.VISIBLE);
					mParent.retry.setOnClickListener(EventMemberFragment.this);
				}
			}
		});
		helper.loadListData(false, null);
		mParent.loader.setVisibility(View.VISIBLE);
	}

	private ParentActivity mParent;

	@Override
	public Activity getParentActivity() {

		return getActivity();
	}

	@Override
	public void setNewList(List lists) {

		// The adapter calls this after a kick with its own list, so lists and the adapter's data
		// are the same object again.
		this.lists = lists;
		if (adapter != null)
			adapter.notifyDataSetChanged();

	}

	/**
	 * While true, the next title tap enters sign-in mode; while false, it submits. It returns to
	 * true only after a successful submit.
	 */
	private boolean isSignIn = true;

	private int eventCreatorId = 0;

	private boolean isStart =false;

	@Override
	public void onStart() {
		super.onStart();
		mParent.titleBarName.setText("活动成员");
		// Only the creator gets the sign-in button. The adapter repeats this check before kicking.
		if(AceApplication.userID==eventCreatorId){
			mParent.titleBarRightCText.setText("签到");
			mParent.titleBarRightC.setVisibility(View.VISIBLE);
			mParent.titleBarRightC.setOnClickListener(this);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// The title bar belongs to the parent activity, so the button is hidden and unhooked when
		// this fragment stops.
		mParent.titleBarRightCText.setText("完成");
		mParent.titleBarRightC.setVisibility(View.GONE);
		mParent.titleBarRightC.setOnClickListener(null);
		HttpUtil.cancelPgToast();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fl_retry:
			mParent.retry.setVisibility(View.GONE);
			mParent.retry.setOnClickListener(null);
			loadDate();
			break;
		case R.id.ll_titlebar_right_C:
			if (isSignIn) {
				mParent.titleBarRightCText.setText("完成");
				adapter.setFlag(true);
				adapter.notifyDataSetChanged();
				isSignIn = false;
			} else {
				// Before the event starts, the checkboxes stay shown and the creator gets only a
				// toast.
				if (isStart) {
					signIn();
				}else{
					AceUtil.showToast(getActivity(), "活动未开始， 不能签到！");
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 把选中的成员提交签到
	 */
	private void signIn() {
		// Ids are joined with commas and the trailing comma is dropped, so [12, 7, 30] becomes
		// 12,7,30. The size check ensures there is a trailing comma to delete.
		if (adapter.signInMembers!=null &&adapter.signInMembers.size()>0) {
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < adapter.signInMembers.size(); i++) {
				buffer.append(adapter.signInMembers.get(i)+",");
			}
			buffer.deleteCharAt(buffer.length()-1);
			String content = buffer.toString();
			JSONObject params = new JSONObject();
			try {
				params.put("userId", AceApplication.userID);
				params.put("eventId", eventId);
				params.put("content", content);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			 HttpHelper<AceUser> signInHelper = new HttpHelper<>(HttpUtil.EVENTSIGNIN_3, params, getActivity());
			 signInHelper.setOnRequestCompleteListener(new HttpHelper.OnRequestCompleteListener() {
				
				@Override
				public void OnRequestCompleted(boolean state) {
					// The fragment may be destroyed before the answer arrives. onDestroy sets
					// adapter to null, which ends the callback here.
					if (adapter == null) {
						return;
					}
					// Success leaves sign-in mode: the checkboxes hide and the button text goes
					// back to its first label.
					if (state) {
						HttpUtil.cancelPgToast();
						AceUtil.showToast(getActivity(), "签到成功");
						mParent.titleBarRightCText.setText("签到");
						adapter.setFlag(false);
						adapter.notifyDataSetChanged();
						isSignIn = true;
					}else{
						AceUtil.showToast(getActivity(), "签到失败");
					}
					
				}
			});
			 signInHelper.loadSimpleData(true, null);
		} else {
			AceUtil.showToast(getActivity(), "未选择成员！");
		}

	}

	@Override
	public void onDestroy() {
		// Empties lists, then the adapter's data and check collections. Setting adapter to null
		// also stops a pending sign-in callback.
		super.onDestroy();
		if(lists!=null){
			lists.clear();
			lists = null;
		}
		if(adapter!=null){
			adapter.clear();
		}
		adapter = null;
		sortListView = null;
	}
	
	
	/**
	 * 触摸事件，主要捕捉上滑活动和侧滑菜单的冲突
	 */
	class MyOntouch implements View.OnTouchListener {

		/**
		 * Row under the last ACTION_DOWN. ListView.pointToPosition gives -1 outside any row, which
		 * turns off both the tap and the slide forwarding.
		 */
		int position1;
		float x, y;
		float startRawX;

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				x = event.getX();
				y = event.getY();
				position1 = ((ListView) v).pointToPosition((int) x, (int) y);
				startRawX = event.getRawX();
			}
				break;
			case MotionEvent.ACTION_UP: {
				// A tap is a release less than 35 px left of the start, not to the right, and
				// under 20 px up or down. Example: down at rawX 300 and up at 290 gives 10 and
				// opens the profile; up at 310 gives -10 and does not.
				float allRawx = startRawX - event.getRawX();
				float allRawy = y - event.getY();
				if (allRawy < 0) {
					allRawy = -allRawy;
				}
				if (allRawx >= 0 && allRawx < 35
						&& allRawy < 20) {
					if (position1 >= 0) {
						mParent.userId = lists.get(position1).getUserId();
						// The fragment id is the member's user id plus 11001, and the same id is
						// passed in the argument array.
						mParent.showFragment(mParent.userId + 11001,
								UserInfoFragment.class.getName(),
								EventMemberFragment.this,
								new int[] { lists.get(position1).getUserId() });
					}
				}
			}
				break;
			}
			// After a down on a row, every event is forwarded to SlideListview. Returning false
			// lets the ListView still process it.
			if (position1 >= 0) {
				sortListView.onTouch(event, listView, 1);
			}
			return false;
		}

	}
}
