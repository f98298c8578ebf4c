/*
 * Lets the user pick one of their groups: it sends the same MYGROUPS request with the user id to
 * an AceListView backed by MyGroupSimpleAdapter. Tapping a row packs the group's id, avatar name,
 * name and description into an EventInfo. That object goes back as the parent activity's RESULT_OK
 * data under "event", and then onActivityDestory is called. The list is built in onCreate, and
 * onCreateView hands back the same view, detached from any earlier parent. onDestroy empties and
 * nulls the list, the adapter and the list view.
 */
package synenia.android.group;

import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.AceListView;
import synenia.android.ParentActivity;
import synenia.entity.EventInfo;
import synenia.entity.NewGroupInfo;
import synenia.util.HttpUtil;
import synenia.util.PreferenceSetting;

import android.app.Activity;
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
 * 我的群组Fragment
 * 
 */
public class MyGroupSimpleFragment extends AceFragment {
	/**
	 * The adapter gets this same list object, so clearing it here also empties the adapter's rows.
	 */
	private List<NewGroupInfo> lists = new ArrayList<NewGroupInfo>();
	private MyGroupSimpleAdapter adapter;
	private ParentActivity mParent;

	private AceListView<NewGroupInfo> mAceListView;
	private ListView mListView;

	public MyGroupSimpleFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mParent = (ParentActivity) this.getActivity();
		if (mParent != null) {
			if (mParent.titleBarRightA != null) {
				mParent.titleBarRightA.setVisibility(View.INVISIBLE);
			}
		}
		// The list is built during onCreate, so the init call in onCreateView runs only if
		// mAceListView is null at that point.
		init();
		PreferenceSetting.setBooleanValues(mParent,
				PreferenceSetting.GROUPDELETE, false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mAceListView == null) {
			init();
		}
		// A View can have only one parent, so the reused list is detached before the framework
		// adds it again.
		ViewGroup parent = (ViewGroup) mAceListView.getParent();
		if (parent != null) {
			parent.removeView(mAceListView);
		}
		return mAceListView;
	}

	private void init() {
		adapter = new MyGroupSimpleAdapter(lists, getActivity());
		JSONObject sendJSONObject = new JSONObject();
		try {
			// The request body carries only the user id.
			sendJSONObject.put("userId", AceApplication.userID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String httpType = HttpUtil.MYGROUPS;
		mAceListView = new AceListView<NewGroupInfo>(getActivity(), adapter,
				new NewGroupInfo(), httpType, sendJSONObject, "nearByGroupList");
		mListView = mAceListView.getRefreshableView();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				NewGroupInfo groupInfo = (NewGroupInfo) parent
						.getItemAtPosition(position);
				// The result Intent is new and holds only the "event" extra.
				Intent data = new Intent();
				EventInfo eventInfo = new EventInfo(groupInfo.getGroupId(),
						groupInfo.getGroupAvatarName(),
						groupInfo.getGroupName(), groupInfo.getDescription());
				data.putExtra("event", eventInfo);
				// The result is set before onActivityDestory is called.
				mParent.setResult(Activity.RESULT_OK, data);
				mParent.onActivityDestory();
			}
		});
	}

	@Override
	public void onDestroy() {
		// The shared list is emptied first; adapter.clear then works on the same emptied object
		// and drops its image options.
		super.onDestroy();
		if (lists != null) {
			lists.clear();
			lists = null;
		}
		mAceListView.clearList();
		if (adapter != null) {
			adapter.clear();
		}
		adapter = null;
		mAceListView = null;
	}
}
