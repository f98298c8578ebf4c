/*
 * Paged list of new replies to space posts. onCreate reads the type and the building id from the
 * parent's bundle and the group id from the parent itself, then requests page 1. Pulling up
 * requests the next page, and each reply the handler receives is appended to the shared lists
 * object that the adapter displays. pageNo is raised before a request and lowered again when it
 * fails, so the next pull asks for the same page. Tapping a row opens the detail fragment for that
 * reply's space id.
 */
package synenia.android.find;

import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.entity.ReplyMsgInfo;
import synenia.library.http.TextHttpResponseHandler;
import synenia.library.list.PullToRefreshBase;
import synenia.library.list.PullToRefreshListView;
import synenia.util.AceUtil;
import synenia.util.HttpUtil;
import synenia.util.LoctionUtil;

import android.location.Location;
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

/**
 * 新评论回复列表
 * */
public class FindNewReplyGroupFragment extends AceFragment {

	private ParentActivity mParen;
	private View v;
	private PullToRefreshListView sortListView;
	/**
	 * The same list instance goes to the adapter and is appended to by the handler, so both see
	 * every new page.
	 */
	private List<ReplyMsgInfo> lists = new ArrayList<ReplyMsgInfo>();
	private FindNewReplyGroupAdapter adapter;
	private ListView listView;
	private int pageNo = 1;
	private int types;
	private int groupId;
	private int officeBuliding;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mParen = (ParentActivity) getActivity();
		Bundle b = mParen.bundle;
		types = b.getInt("type", 0);
		officeBuliding = b.getInt("officeBuliding", 0);
		groupId = mParen.groupId;
		adapter = new FindNewReplyGroupAdapter(lists, getActivity());

		// Runs before the view exists. The argument is 1 for this first load and 2 for later
		// pages.
		loadDate(1);

	}

	@Override
	public void onStart() {
		super.onStart();
		mParen.titleBarName.setText("新评论回复");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater
				.inflate(R.layout.fragment_likeor_friendrequest_main, null);
		init();
		return v;
	}

	public void init() {
		if (lists == null) {
			lists = new ArrayList<ReplyMsgInfo>();
		}
		sortListView = (PullToRefreshListView) v
				.findViewById(R.id.country_lvcountry);
		// Only pull-up paging is on; the pull-down callback does nothing.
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
						pageNo++;
						loadDate(2);

					}
				});
		listView = sortListView.getRefreshableView();
		listView.setAdapter(adapter);
		listView.setSelector(R.drawable.press_option);
		listView.setOnItemClickListener(new MyOnItemClickListener());
	}

	public void loadDate(int type) {

		Location location = LoctionUtil.getLocation(getActivity());

		JSONObject params = new JSONObject();
		try {
			params.put("userId", AceApplication.userID);
			// A types value of 1 scopes the query to the group; any other value scopes it to the
			// office building.
			if (types == 1)
				params.put("groupId", groupId);
			else 
				params.put("officeBuliding", officeBuliding);

			// Location is optional; without a fix the request goes out without coordinates.
			if (location != null) {

				params.put("longitude", location.getLongitude());
				params.put("latitude", location.getLatitude());
			} 
			params.put("pageNo", pageNo);
			params.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("params", params.toString());
		HttpUtil.post(HttpUtil.MYSPACEREPLYLIST, params, mHandler,
				getActivity(), true, null);
		LoctionUtil.closeGps(getActivity());
	}

	TextHttpResponseHandler mHandler = new TextHttpResponseHandler(
			getActivity()) {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			Log.e("responseString", "" + responseString);
			// Ends the pull-up indicator before parsing, whatever the body holds.
			sortListView.onPullUpRefreshComplete();
			if (responseString != null && !responseString.equals("")) {
				JSONObject object;
				try {
					object = new JSONObject(responseString);
					// An opResult other than 1 counts as a failed page. For example, pageNo 3 goes
					// back to 2, so the next pull-up asks for 3 again.
					if (object.getInt("opResult") == 1) {
						String messageList = object.getString("mySpaceReplyList");

						if (!messageList.equals("") && messageList != null) {
							// 对数据进行处理
							JSONArray messageArrar = new JSONArray(messageList);
							for (int i = 0; i < messageArrar.length(); i++) {
								ReplyMsgInfo replytInfo = AceUtil.convert(
										messageArrar.getString(i).toString(),
										ReplyMsgInfo.class);
								// Appended, not replaced, so pages pile up in the order their
								// responses arrive.
								lists.add(replytInfo);
							}
						}

						adapter.setData(lists);
						adapter.notifyDataSetChanged();
					} else {
						pageNo--;
						AceUtil.showToast(getActivity(),
								object.getString("errMessage"));
					}
				} catch (JSONException e1) {
					pageNo--;
					e1.printStackTrace();
				}
			}

			HttpUtil.cancelPgToast();

		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			sortListView.onPullUpRefreshComplete();
			// Same rollback as for a rejected response, so a network failure does not skip a page.
			pageNo--;
			HttpUtil.cancelPgToast();
		}

	};

	@Override
	public void onStop() {

		super.onStop();
		HttpUtil.cancelPgToast();
	}

	class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// A fresh bundle replaces the parent's shared one, which drops the keys this fragment
			// read in onCreate.
			mParen.bundle = new Bundle();
			mParen.bundle.putInt("Id", lists.get(position).getSpaceId());
			mParen.showFragment(1304,
					FindSpaceMsgDetailsFragment.class.getName(),
					FindNewReplyGroupFragment.this, "消息详情", new int[0]);

		}

	}
}
