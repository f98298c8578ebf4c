/*
 * Shows the nearby-people screen, an AceListView whose requests go to HttpUtil.NEARBYUSERS and
 * whose rows are drawn by a FindPeopleAdapter built with type 1. init builds the adapter, the
 * request parameters and the list view once in onCreate. onCreateView reuses that same view and
 * detaches it from any earlier parent. Tapping a row opens the user's profile through the parent
 * activity. onDestroy cancels the request and releases the list, parameters and adapter.
 */
package synenia.android.find;

import synenia.android.AceApplication;
import synenia.android.AceDialog;
import synenia.android.AceFragment;
import synenia.android.AceListView;
import synenia.android.ParentActivity;
import synenia.android.UserInfoFragment;
import synenia.entity.AceUser;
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

public class FindPeopleFragment extends AceFragment {
	
	private AceListView mAceListView;
	private ListView mListView;
	private ParentActivity mParent;
	/**
	 * The same list object is handed to the adapter, so clearing it here also empties the
	 * adapter's data.
	 */
	private List<AceUser> data = new ArrayList<AceUser>();
	private FindPeopleAdapter mAdapter;
	private JSONObject params = new JSONObject();
	private String title = "附近的人";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mParent = (ParentActivity) getActivity();
		init();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mAceListView == null) {
			init();
		}
		// A view can have only one parent. The retained list view is therefore removed from its
		// old container before it is returned again.
		ViewGroup parent = (ViewGroup) mAceListView.getParent();
		if (parent != null) {
			parent.removeView(mAceListView);
		}
		return mAceListView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		if (mParent != null) {
			// The title is set on every start, so it is restored when this fragment becomes
			// visible again.
			mParent.titleBarName.setText(title);
		}
	}

	/**
	 * 初始化
	 */
	private void init() {
		mAdapter = new FindPeopleAdapter(getActivity(), data, 1);
		
		try {
			params.put("userId", AceApplication.userID);
			Double longitude = AceApplication.longitude;
			Double latitude = AceApplication.latitude;
			// A missing or exactly zero coordinate counts as no location. The user is warned, and
			// the request is sent with userId only, without longitude and latitude.
			if (longitude == null || latitude == null || longitude == 0.00 || latitude == 0.00) {
				final AceDialog dialog = new AceDialog(mParent, true);
				dialog.setDialogTitle("温馨提示");
				dialog.setDialogContent("抱歉，获取您当前的位置信息异常，可能导致当前的部分体验不完善");
				dialog.setDialogSingleButton(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dialog != null) {
							dialog.cancelDialog();
						}
					}
				}, "确定");
				dialog.showDialog();
			} else {
				params.put("longitude", longitude);
				params.put("latitude", latitude);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String httpPost = HttpUtil.NEARBYUSERS;
		
		//use the listview
		mAceListView = new AceListView<AceUser>(getActivity(), mAdapter, new AceUser(), httpPost, params, "nearByPeopleList");
		mListView = mAceListView.getRefreshableView();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// A null user id fails while unboxing here and is caught below, so the tap
					// does nothing.
					int userId = ((AceUser)parent.getItemAtPosition(position)).getUserId();
					mParent.userId = userId;
					// The id is passed both through mParent.userId and in the argument array.
					mParent.showFragment(11001, UserInfoFragment.class.getName(), FindPeopleFragment.this, new int[]{userId});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// The pending request is cancelled before the data, list and adapter are released.
		mAceListView.cancelPost();
		
		if (data != null) {
			data.clear();
			data = null;
		}
		mAceListView.clearList();
		mAceListView = null;
		params = null;
		if (mAdapter != null) {
			mAdapter.clear();
		}
		mAdapter = null;
	}
}
