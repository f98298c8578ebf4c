/*
 * Shows user search results from HttpUtil.SEARCHFRIENDS, posting the search parameters that the
 * host ParentActivity left in searchParams. The list view and its adapter are built once in init
 * and reused across view recreation. A centred "no results" TextView is added to the container
 * next to the list; it becomes visible when a load returns nothing, and onStop removes it. Tapping
 * a result shows the user-info fragment. onDestroy resets the retry text, clears searchParams and
 * empties the list, adapter and references.
 */
package synenia.android.find;

import synenia.android.AceFragment;
import synenia.android.AceListView;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.android.UserInfoFragment;
import synenia.entity.AceUser;
import synenia.util.HttpUtil;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchResultFragment extends AceFragment {
	private ParentActivity mParent;

	private AceListView mAceListView;
	private FindPeopleAdapter mAdapter;
	private ListView mListView;

	private List<AceUser> data = new ArrayList<AceUser>();
	private JSONObject params;

	private SoftReference<List> soft;
	private SoftReference<AceListView> softView;
	private TextView tv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mParent = (ParentActivity) getActivity();
		// Reads the parameters the caller set before opening this fragment; onDestroy sets the
		// field on the activity to null again.
		params = mParent.searchParams;

		init();
		soft = new SoftReference<List>(data);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// showTextView needs mParent, so this depends on onCreate having already run.
		showTextView();
		// The empty-result label is added to the container on each view creation; onStop removes
		// it so the next call does not add it a second time.
		container.addView(tv);
		if (mAceListView == null) {
			init();
		}
		ViewGroup parent = (ViewGroup) mAceListView.getParent();
		if (parent != null) {
			parent.removeView(mAceListView);
		}
		return mAceListView;
	}

	@Override
	public void onStart() {
		super.onStart();
		mParent.titleBarName.setText("搜索结果");
	}

	@Override
	public void onStop() {
		super.onStop();
		HttpUtil.cancelPgToast();
		ViewGroup parent = (ViewGroup) tv.getParent();
		if (parent != null) {
			parent.removeView(tv);
		}
	}

	private void init() {
		mAdapter = new FindPeopleAdapter(getActivity(), data, 1);

		String httpPost = HttpUtil.SEARCHFRIENDS;
		AceUser user = new AceUser();
		mAceListView = new AceListView<AceUser>(getActivity(), mAdapter, user,
				httpPost, params, "nearByPeopleList");

		mAceListView
				.setOnDataLoadCompletedListener(new AceListView.OnDataLoadCompleteListener() {
					@Override
					public <T> void OnLoadDataCompleted(T loadData) {
						if (mParent == null)
							mParent = (ParentActivity) getActivity();
						// The label is shown only while the parent's retry view exists. A null
						// result or an empty list both make it visible; a non-empty list leaves it
						// as it is.
						if (mParent != null && mParent.retry != null) {
							if (loadData != null) {
								List<AceUser> data = (List<AceUser>) loadData;
								if (data == null || data != null
										&& data.size() <= 0) {
									tv.setVisibility(View.VISIBLE);
								}
							} else {
								tv.setVisibility(View.VISIBLE);
							}
						}
					}
				});
		softView = new SoftReference<AceListView>(mAceListView);

		mListView = mAceListView.getRefreshableView();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AceUser user = (AceUser) parent.getItemAtPosition(position);
				// Records the selected id on the activity before showing fragment 11001 over this
				// one.
				mParent.userId = user.getUserId();
				mParent.showFragment(11001,
						UserInfoFragment.class.getName(),
						SearchResultFragment.this,
						new int[] { user.getUserId() });
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Restores the shared retry text on the activity, which other screens may show later.
		mParent.retryText.setText("数据加载异常？点击重试");
		mParent.searchParams = null;
		mAceListView.clearList();
		mAceListView = null;
		if (data != null) {
			data.clear();
		}
		if (mAdapter != null) {
			mAdapter.clear();
			mAdapter = null;
		}
		soft = null;
		data = null;
		softView = null;
		params = null;
		mParent = null;
	}

	public void showTextView() {
		// A new label is created on every view creation, replacing the one onStop detached. It
		// starts GONE, so it stays hidden until a load finds no users.
		tv = new TextView(mParent);
		tv.setText("无相关用户！");
		tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(16);
		tv.setTextColor(getResources().getColor(R.color.default_text_gray_light));
		tv.setVisibility(View.GONE);
		tv.setBackgroundResource(R.color.default_white);
	}
}
