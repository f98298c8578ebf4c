/*
 * Lists events loaded for AceApplication.userID and opens the matching screen for a tapped event.
 * onCreate builds one AceListView around the adapter, the MYEVENT_3 request and the
 * recentlyEventList key. onCreateView returns that same view each time. Events of type 2 open
 * MomentsFragmentActivity with the whole EventInfo. Other events open ParentActivity at fragment
 * 4002 with only the event id.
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

/**
 * 我的活动
 */
public class EventOwnFragment extends AceFragment {

	private EventItemAdapter mAdapter;

	private ListView mListView;
	private List<EventInfo> data = new ArrayList<EventInfo>();
	public AceListView aceListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(aceListView == null){
			init();
		}
		// A View can have only one parent, so the reused list is removed from the container it was
		// last added to before it is returned again.
		ViewGroup parent = (ViewGroup) aceListView.getParent();
		if (parent != null) {
			parent.removeView(aceListView);
		}
		return aceListView;
	}

	public void init() {

		mAdapter = new EventItemAdapter(getActivity(), data);
		JSONObject params = new JSONObject();
		try {
			params.put("userId", AceApplication.userID);
			params.put("longitude", 0);
			params.put("latitude", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String  httpPost = HttpUtil.MYEVENT_3;
		
		aceListView = new AceListView<EventInfo>(getActivity(), mAdapter,
				new EventInfo(), httpPost, params,
				"recentlyEventList");
		mListView = aceListView.getRefreshableView();
		
		mListView.setDivider(getResources().getDrawable(R.drawable.line_eventlist_divider));
		mListView.setDividerHeight(20);
		mListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						EventInfo info = (EventInfo) parent
								.getItemAtPosition(position);
						if(info.getType().intValue()==2){
							Intent intent = new Intent(getActivity(),MomentsFragmentActivity.class);
							intent.putExtra("type", 2);
							intent.putExtra("EventInfo", info);
							startActivity(intent);
						}else{
						Intent intent = new Intent(getActivity(),
								ParentActivity.class);
						intent.putExtra("intentFragmentId", 4002);
						intent.putExtra("intentFragmentTitle","活动详情");
						intent.putExtra("eventId", info.getEventId());
						startActivity(intent);
						}
					}
				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Empties the event list and releases the adapter and list view, so their data goes with
		// the fragment.
		if(data!=null){
			data.clear();
			data = null;
		}
		if(mAdapter!=null){
			mAdapter.clear();
			mAdapter = null;
		}
		aceListView.clearList();
		aceListView = null;
	}
	
}
