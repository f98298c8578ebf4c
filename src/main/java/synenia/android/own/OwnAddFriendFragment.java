/*
 * Shows a list of recommended users that ExpandableAceListView2 loads from the PEOPLEYOUMAYKNOW_3
 * endpoint, with a header row that opens contact syncing. init builds the list once and wires its
 * gestures: a tap opens the user's profile fragment and a long press offers removal. onCreateView
 * reuses that list each time the view is recreated. The long-pressed user is kept in interestUser
 * so that deleteInterest can post the removal and, on success, drop the row from the loaded list
 * and refresh the adapter. onStart takes over the parent's title-bar search button only while this
 * is the current fragment, and onStop gives it back.
 */
package synenia.android.own;

import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.AceInterestAdapter;
import synenia.android.AceVerticalDialog;
import synenia.android.ExpandableAceListView2;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.android.UserInfoFragment;
import synenia.android.find.SearchTempMainFragment;
import synenia.entity.AceUser;
import synenia.util.HttpHelper;
import synenia.util.HttpUtil;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OwnAddFriendFragment extends AceFragment implements View.OnClickListener
{

	private ExpandableAceListView2<AceUser> mAceListView;
	private AceInterestAdapter mAdapter;

	private List<AceUser> data = new ArrayList<AceUser>();
	/**
	 * Request body for the list loader; init fills it with only userId, and onDestroy sets it to
	 * null.
	 */
	private JSONObject params = new JSONObject();

	private ListView mListView;
	private ParentActivity mParent;
	private LinearLayout interest;
	private TextView interestTextView;
	private View headerView;
	/**
	 * Set by the latest long press, then read by deleteInterest and by its response callback.
	 */
	private AceUser interestUser;

	Map<String, String> contacts = new HashMap<String, String>();

	private String title = "发现好友";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mParent = (ParentActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The header is inflated on every call, but the list keeps the header from the call that
		// first ran init.
		headerView = inflater.inflate(R.layout.component_headerview_interest, null);
		interest = (LinearLayout) headerView.findViewById(R.id.ll_interest);
		interest.setOnClickListener(this);
		interestTextView = (TextView) headerView.findViewById(R.id.tv_interest);
		interestTextView.setText("同步通讯录");

		// The list is built once per fragment instance and only onDestroy drops it, so rows
		// already loaded survive view recreation.
		if (mAceListView == null)
		{
			init();

		}

		// 解决the specified child already has a parent. You must call
		// removeView
		ViewGroup parent = (ViewGroup) mAceListView.getParent();
		// A view can have only one parent, and the kept list may still sit in the previous
		// container, so adding it again without detaching it would throw.
		if (parent != null)
		{
			parent.removeView(mAceListView);
		}

		// 设置背景
		mListView.setBackgroundColor(getResources().getColor(R.color.default_white));

		return mAceListView;
	}

	@Override
	public void onStart()
	{

		super.onStart();
		// Other fragments share the parent's title bar, so only the current fragment sets the
		// title and the search button.
		if (mParent != null && mParent.currentFragment == this)
		{
			mParent.titleBarName.setText(title);
			mParent.titleBarRightA.setVisibility(View.VISIBLE);
			mParent.titleBarRightAIcon.setImageResource(R.drawable.ic_titlebar_search);
			mParent.titleBarRightA.setOnClickListener(this);
		}
	}

	@Override
	public void onStop()
	{

		super.onStop();

		// Puts the right button back to the more icon, hidden, and removes the listener so that
		// clicks no longer reach this stopped fragment.
		if (mParent != null)
		{
			mParent.titleBarRightA.setOnClickListener(null);
			mParent.titleBarRightAIcon.setImageResource(R.drawable.ic_titlebar_more);
			mParent.titleBarRightA.setVisibility(View.INVISIBLE);
		}

	}

	// 加载数据
	private void init()
	{
		mAdapter = new AceInterestAdapter(getActivity(), data);

		try
		{
			params.put("userId", AceApplication.userID);

		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		String httpPost = HttpUtil.PEOPLEYOUMAYKNOW_3;
		// The loader posts params to the endpoint and fills rows through mAdapter; deleteInterest
		// later removes rows from its mLoadList.
		mAceListView = new ExpandableAceListView2<AceUser>(mParent, mAdapter, new AceUser(), httpPost, params, "peopleYouMayKnowExt", headerView, null);

		mListView = mAceListView.getRefreshableView();

		// list监听
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id)
			{
				try
				{
					AceUser user = (AceUser) parent.getItemAtPosition(position);
					int userId = user.getUserId();
					// The id is stored in the parent's shared userId field and is also passed as
					// the new fragment's int argument.
					mParent.userId = userId;
					mParent.showFragment(11001, UserInfoFragment.class.getName(), OwnAddFriendFragment.this, new int[]
					{ userId });

				} catch (Exception e)
				{
					// A null item or any other failure is only printed, and the screen stays as it
					// was.
					e.printStackTrace();
				}

			}
		});

		// 长按事件
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{

				interestUser = (AceUser) parent.getItemAtPosition(position);
				if (interestUser != null)
				{
					AceVerticalDialog dialog = new AceVerticalDialog(mParent, OwnAddFriendFragment.this);
					dialog.setDialogTitle(interestUser.getUserName());
					// The second argument matches the name of the public method deleteInterest
					// below.
					dialog.addFunction("删除该推荐用户", "deleteInterest");
					dialog.showDialog();

				}

				// Returning true consumes the long press, so the normal item click does not also
				// fire.
				return true;
			}
		});

	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// Cancels any pending list request before the data, list and adapter are cleared and
		// dropped.
		mAceListView.cancelPost();
		if (data != null)
		{
			data.clear();
			data = null;
		}

		mAceListView.clearList();
		mAceListView = null;
		params = null;
		if (mAdapter != null)
		{
			mAdapter.clear();
		}
		mAdapter = null;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.ll_titlebar_right_A:
				mParent.showFragment(10007, SearchTempMainFragment.class.getName(), this);
				break;

			case R.id.ll_interest:
				mParent.showFragment(9004, SyncContactsFragment.class.getName(), this);
				break;

			default:
				break;
		}

	}

	public void deleteInterest()
	{
		// A local body, separate from the params field that the list loader uses.
		JSONObject params = new JSONObject();
		try
		{
			params.put("targetUserId", interestUser.getUserId());
			params.put("userId", AceApplication.userID);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		String postUrl = HttpUtil.DELETERECOMMENDPEOPLE;
		HttpHelper helper = new HttpHelper<>(postUrl, params, mParent);
		helper.setOnRequestCompleteListener(new HttpHelper.OnRequestCompleteListener()
		{

			@Override
			public void OnRequestCompleted(boolean status)
			{

				if (status)
				{

					// remove(Object) finds the row through AceUser equality with the long-pressed
					// item; the adapter is then pointed at the shortened list and redrawn.
					mAceListView.mLoadList.remove(interestUser);

					mAdapter.setData(mAceListView.mLoadList);
					mAdapter.notifyDataSetChanged();
					HttpUtil.cancelPgToast();

				}
			}
		});
		helper.loadSimpleData(true, null);

	}

}
