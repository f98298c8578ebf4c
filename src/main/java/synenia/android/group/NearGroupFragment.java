/*
 * Shows groups near the user in an AceListView filled from HttpUtil.NEARGROUPS. init builds the
 * request from the user id plus coordinates taken from LoctionUtil.getLocation, or from
 * AceApplication's stored longitude and latitude when that returns null, and then closes location
 * listening. Tapping a row opens ParentActivity with fragment id 5502 and the group's id. onClick
 * opens the search screen from title-bar button A. intoCrowdListFragment opens fragment 5501 and
 * belongs to the IntoCrowdList interface, which this fragment gives to its adapter. onStart sets
 * up the title bar and onStop restores the "more" icon, hides the button and removes the listener.
 */
package synenia.android.group;

import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.AceListView;
import synenia.android.MainActivity;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.entity.NewGroupInfo;
import synenia.util.HttpUtil;
import synenia.util.InterfaceUtil;
import synenia.util.LoctionUtil;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import org.json.JSONException;
import org.json.JSONObject;

public class NearGroupFragment extends AceFragment implements InterfaceUtil.IntoCrowdList,
		View.OnClickListener {
	private GroupNearAdapter mAdapter;
	/**
	 * The activity is cast to MainActivity, so this fragment must be hosted by one.
	 */
	private MainActivity mParent;
	private ListView mListView;
	private AceListView<NewGroupInfo> mAceListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mParent = (MainActivity) this.getActivity();
		// The list is built in onCreate, so mAceListView is never null in onCreateView, which
		// needs no null check.
		init();
	}

	@Override
	public void onStart() {
		super.onStart();
		// The title bar is taken over only while MainActivity has not yet started all its
		// fragments or when this is the current fragment; another fragment starting in the
		// background does not overwrite the title.
		if (!mParent.isAllFragmentsStart || mParent.currentFragment == this) {
			mParent.titleBarName.setText("ACE群组");
			mParent.titleBarRightA.setVisibility(View.VISIBLE);
			mParent.titleBarRightAIcon
					.setImageResource(R.drawable.ic_titlebar_search);
			mParent.titleBarRightA.setOnClickListener(this);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mParent != null) {
			// The listener is removed and the icon set back, so the shared button does not keep
			// this fragment's search action.
			mParent.titleBarRightA.setOnClickListener(null);
			mParent.titleBarRightAIcon
					.setImageResource(R.drawable.ic_titlebar_more);
			mParent.titleBarRightA.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Detaches the kept list from any earlier parent so the framework can add it again.
		ViewGroup parent = (ViewGroup) mAceListView.getParent();
		if (parent != null) {
			parent.removeView(mAceListView);
		}
		return mAceListView;
	}

	private void init() {
		// The adapter receives this fragment, which implements InterfaceUtil.IntoCrowdList.
		mAdapter = new GroupNearAdapter(this);
		Location getLocation = LoctionUtil.getLocation(getActivity());
		JSONObject sendJSONObject = new JSONObject();
		try {
			sendJSONObject.put("userId", AceApplication.userID);
			// Falls back to the application's stored coordinates when no current location is
			// returned.
			if (getLocation != null) {
				sendJSONObject.put("longitude", getLocation.getLongitude());
				sendJSONObject.put("latitude", getLocation.getLatitude());
			} else {
				sendJSONObject.put("longitude", AceApplication.longitude);
				sendJSONObject.put("latitude", AceApplication.latitude);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String httpType = HttpUtil.NEARGROUPS;
		mAceListView = new AceListView<NewGroupInfo>(getActivity(), mAdapter,
				new NewGroupInfo(), httpType, sendJSONObject, "nearByGroupList",
				"rmzcNum");
		mListView = mAceListView.getRefreshableView();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				NewGroupInfo item = (NewGroupInfo) parent
						.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(), ParentActivity.class);
				intent.putExtra("intentFragmentId", 5502);
				intent.putExtra("intentFragmentTitle", "群详情");
				intent.putExtra("groupId", item.getGroupId());
				startActivity(intent);
			}
		});

		// The location is read only once, here, so the request body keeps the coordinates from
		// creation time.
		LoctionUtil.closeGps(getActivity());//关闭位置监听
	}

	@Override
	public void intoCrowdListFragment() {
		Intent intent = new Intent(getActivity(), ParentActivity.class);
		intent.putExtra("intentFragmentId", 5501);
		intent.putExtra("intentFragmentTitle", "人脉众筹群");
		startActivity(intent);
	}

	@Override
	public Activity getParentActivity() {
		return getActivity();
	}

	@Override
	public void onDestroy() {
		// The adapter's list is cleared before the fragment is torn down by super.onDestroy.
		mAdapter.clearList();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(getActivity(), ParentActivity.class);
		// Only the id ll_titlebar_right_A starts an activity; a click from any other view builds
		// an intent that is never used.
		switch (v.getId()) {
		case R.id.ll_titlebar_right_A:
			intent.putExtra("intentFragmentId", 9006);
			intent.putExtra("intentFragmentTitle", "搜索");
			startActivity(intent);
			break;
		}
	}
}
