/*
 * Shows a scrolling list of users that AceListView fetches from the PERPLELIST endpoint. The
 * request carries the current AceApplication.userID and type 0, and rows are read from the reply's
 * peopleList key into a list shared with FindPeopleAdapter. Tapping a row opens that user's detail
 * screen in a new ParentActivity.
 */
package synenia.android.own;

import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.AceListView;
import synenia.android.ParentActivity;
import synenia.android.find.FindPeopleAdapter;
import synenia.entity.AceUser;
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

public class OwnVisitorsFragment extends AceFragment {

	private ListView mListView;
	private AceListView<AceUser> mAceListView;
	private FindPeopleAdapter mAdapter;
	private List<AceUser> lists = new ArrayList<AceUser>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A new adapter and list view are built on every view creation, so no view is reused
		// across recreations.
		init();
		return mAceListView;
	}
	
	private void init() {
		mAdapter = new FindPeopleAdapter(getActivity(), lists, 2);

		//用户id
		JSONObject params = new JSONObject();
		try {
			params.put("userId", AceApplication.userID);
			params.put("type", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AceUser user = new AceUser();
		mAceListView = new AceListView<AceUser>(getActivity(), mAdapter, user, HttpUtil.PERPLELIST, params, "peopleList");
		mListView = mAceListView.getRefreshableView();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent(getActivity(), ParentActivity.class);
				// The id 11001 and the title tell the new ParentActivity which screen to open, and
				// userid carries the tapped user's id.
				intent.putExtra("intentFragmentId", 11001);
				intent.putExtra("intentFragmentTitle", "用户详细");
				// parent.getItemAtPosition resolves the row through the list's own adapter, so any
				// header rows the list adds do not shift which user is picked.
				intent.putExtra("userid", ((AceUser) parent.getItemAtPosition(position)).getUserId());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onStop() {
		super.onStop();
		HttpUtil.cancelPgToast();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (lists != null) {
			lists.clear();
			lists = null;
		}
		if (mAdapter != null) {
			mAdapter.clear();
		}
		mAdapter = null;
		// mAceListView is assigned only in init, so this relies on onCreateView having run.
		mAceListView.clearList();
		mAceListView = null;
	}
}
