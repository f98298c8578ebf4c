/*
 * Shows the groups and members recommended for one crowdfunding project, and opens a profile when
 * one is tapped. onCreate reads the project id from the host activity's shared bundle and at once
 * posts userId, token and projectId. The response handler parses the group array, then the user
 * array, into one list that feeds the adapter. The list view is built once and reused each time
 * the view is created again. The left title button and the back key both lead to the project
 * detail screen for that same project id.
 */
package synenia.android.crowdfunding;

import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.ExpandableAceListView2;
import synenia.android.ParentActivity;
import synenia.android.UserInfoFragment;
import synenia.android.group.GroupInfoFragment;
import synenia.entity.RecommendInfo;
import synenia.library.http.TextHttpResponseHandler;
import synenia.util.AceUtil;
import synenia.util.HttpUtil;
import synenia.util.InterfaceUtil;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 匹配度高的群组或者成员
public class CrowFundingRelatedRecommentFragment extends AceFragment implements
		InterfaceUtil.InGetBackBoardKey {

	private String TAG = CrowFundingRelatedRecommentFragment.class
			.getSimpleName();
	private ParentActivity mParent;
	/**
	 * Stays 0 when the host bundle is null, and that 0 is then sent in the request.
	 */
	private int projectId;
	private CrowFundingRelatedRecommentAdapter mAdapter;
	private ExpandableAceListView2<RecommendInfo> mAceListView;
	private ListView mListView;
	/**
	 * Filled only by getList, groups first and then users, and handed whole to the adapter after a
	 * successful response.
	 */
	private List<RecommendInfo> lists;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mParent = (ParentActivity) getActivity();
		if (mParent.bundle != null) {
			projectId = mParent.bundle.getInt("projectId");
		}
		lists = new ArrayList<RecommendInfo>();

		loadMember();
	}

	@Override
	public void onStart() {
		super.onStart();
		mParent.setFragmentBackBoard(this);
		if (mParent != null) {
			mParent.titleBarRightC.setVisibility(View.GONE);
			mParent.titleBarName.setText("推荐");
			// Rebound on each start so the left title button leads to this project's detail page,
			// the same route the back key takes.
			mParent.titleBarLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showFragment();
				}
			});
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The list view is created only once and kept in a field, so a later onCreateView returns
		// the same view with its loaded rows. It must first be detached from its old parent,
		// because Android refuses to add a view that already has one.
		if (mAceListView == null) {
			init();
		}
		ViewGroup parent = (ViewGroup) mAceListView.getParent();
		if (parent != null) {
			parent.removeView(mAceListView);
		}
		return mAceListView;
	}

	private void init() {
		mAdapter = new CrowFundingRelatedRecommentAdapter(mParent);
		mAceListView = new ExpandableAceListView2<RecommendInfo>(mParent,
				mAdapter, false);
		mListView = mAceListView.getRefreshableView();
		mListView.setAdapter(mAdapter);
		mListView.setDividerHeight(0);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				RecommendInfo info = (RecommendInfo) parent
						.getItemAtPosition(position);
				// Group rows (groupList first, then userList) open the group, the others a user.
				if (info.getGroupId() == null) {
					// 成员
					int userId = info.getUserId();
					mParent.userId = userId;
					// For member rows the id is stored on the activity and also passed to
					// showFragment in the int array.
					mParent.showFragment(11001,
							UserInfoFragment.class.getName(),
							CrowFundingRelatedRecommentFragment.this,
							new int[] { userId });
				} else {
					// 群
					mParent.bundle = new Bundle();
					mParent.bundle.putInt("groupId", info.getGroupId());
					mParent.showFragment(130001,
							GroupInfoFragment.class.getName(),
							CrowFundingRelatedRecommentFragment.this);
					
				}
			}
		});
	}

	private TextHttpResponseHandler handler = new TextHttpResponseHandler(
			mParent) {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			// The loader shown in loadMember is hidden on success and on failure alike.
			mParent.loader.setVisibility(View.GONE);
			if (!AceUtil.judgeStr(responseString)) {
				Log.e(TAG, responseString);
				try {
					JSONObject object = new JSONObject(responseString);
					int opResult = object.getInt("opResult");
					// opResult 1 means success; any other value shows the server's errMessage as a
					// toast. A missing key or a malformed array throws JSONException, which is
					// only printed, and then the adapter is not updated.
					if (opResult == 1) {
						String groupList = object.getString("groupList");
						getList(groupList);

						String userList = object.getString("userList");
						getList(userList);

						mAdapter.setData(lists);
						mAdapter.notifyDataSetChanged();

					} else {
						String errMsg = object.getString("errMessage");
						AceUtil.showToast(mParent, errMsg);
					}

				} catch (JSONException e1) {
					e1.printStackTrace();
				}

			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			mParent.loader.setVisibility(View.GONE);
		}
	};

	/**
	 * Parses a JSON array string, reads each element back as a string and converts it to a
	 * RecommendInfo with AceUtil.convert. The results are appended to lists in array order; an
	 * empty array adds nothing.
	 */
	private void getList(String str) throws JSONException {
		JSONArray groupArray = new JSONArray(str);
		int groupLenght = groupArray.length();

		for (int i = 0; i < groupLenght; i++) {
			Object infoString = groupArray.getString(i).toString();
			RecommendInfo info = AceUtil.convert(
					infoString.toString(), RecommendInfo.class);
			lists.add(info);
		}
	}

	private void loadMember() {

		JSONObject params = new JSONObject();
		try {
			params.put("userId", AceApplication.userID);
			params.put("token", AceApplication.token);
			params.put("projectId", projectId);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The reply arrives later in handler. The loader is made visible right after the request
		// is posted.
		HttpUtil.post(HttpUtil.GETRECOMMENDGROUPANDUSER, params, handler,
				mParent);

		mParent.loader.setVisibility(View.VISIBLE);
	}

	// 显示项目详情fragment
	private void showFragment() {
		// Replaces the shared bundle with projectId and closeType 1 before switching to the
		// project detail fragment.
		mParent.bundle = new Bundle();
		mParent.bundle.putInt("projectId", projectId);
		mParent.bundle.putInt("closeType", 1);
		mParent.showFragment(10017,
				CrowdFundingInfoFragment.class.getName(), this);
	}

	@Override
	public boolean OnBackBoarKey() {
		showFragment();
		return false;
	}

}
