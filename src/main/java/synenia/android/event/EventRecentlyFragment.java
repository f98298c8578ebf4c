/*
 * Shows a pull-to-refresh list of recent events. An AceListView loads it by posting the user id
 * with longitude and latitude fixed at 0 to HttpUtil.RECENTLYEVENT_3 and reading the
 * "recentlyEventList" key. onCreate builds the list once, and onCreateView hands back that cached
 * view. A tap opens one of two screens, chosen by the event's type. onDestroy empties and drops
 * the list, adapter and view.
 */
package synenia.android.event;

import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.AceListView;
import synenia.android.MomentsFragmentActivity;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.entity.EventInfo;
import synenia.util.HttpUtil;

import android.content.Intent;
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

public class EventRecentlyFragment extends AceFragment {

	/**
	 * Backing list given to EventItemAdapter in init; onDestroy empties it and drops the
	 * reference.
	 */
	private List<EventInfo> data = new ArrayList<EventInfo>();

	private EventItemAdapter mAdapter;
	private AceListView mAceListView;
	private ListView mListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mAceListView == null) {
			init();
		}
		// The same view instance is returned each time the view is created, and a view may have
		// only one parent, so it is detached first; adding it while still attached throws
		// IllegalStateException.
		ViewGroup parent = (ViewGroup) mAceListView.getParent();
		if (parent != null) {
			parent.removeView(mAceListView);
		}

		return mAceListView;
	}

	private void init() {
		try {
			mAdapter = new EventItemAdapter(getActivity(), data);
			JSONObject json = new JSONObject();
			try {
				json.put("userId", AceApplication.userID);
				// Position is sent as 0/0 here, unlike EventRecommendFragment, which sends a
				// device or saved position.
				json.put("longitude", 0);
				json.put("latitude", 0);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			String postUrl = HttpUtil.RECENTLYEVENT_3;
			mAceListView = new AceListView<EventInfo>(getActivity(), mAdapter,
					new EventInfo(), postUrl, json, "recentlyEventList");
			mListView = mAceListView.getRefreshableView();
			mListView.setDivider(getResources().getDrawable(
					R.drawable.line_eventlist_divider));
			// setDividerHeight takes pixels, so the gap is 20 px on every screen density.
			mListView.setDividerHeight(20);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// 去到活动详情
					EventInfo eventInfo = (EventInfo) parent
							.getItemAtPosition(position);
					// Type 2 events open MomentsFragmentActivity with type 2 and the whole
					// serialized EventInfo; every other type opens detail fragment 4002 in
					// ParentActivity, which receives only the event id.
					if(eventInfo.getType()==2){
						Intent intent = new Intent(getActivity(), MomentsFragmentActivity.class);
						intent.putExtra("type", 2);
						intent.putExtra("EventInfo", eventInfo);
						startActivity(intent);
					}else{
						Intent intent = new Intent(getActivity(),
								ParentActivity.class);
						intent.putExtra("intentFragmentId", 4002);
						intent.putExtra("intentFragmentTitle", "活动详情");
						intent.putExtra("eventId", eventInfo.getEventId());
						startActivity(intent);
					}
				}
			});
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (data != null) {
			data.clear();
			data = null;
		}
		if (mAdapter != null) {
			mAdapter.clear();
			mAdapter = null;
		}
		mAceListView.clearList();
		mAceListView = null;
	}
}
