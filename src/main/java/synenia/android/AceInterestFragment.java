/*
 * Shows a refreshable list of recommended users inside the parent activity. It builds an
 * AceInterestAdapter and an AceListView that posts the current user and target user ids and reads
 * the array under "peopleYouMayKnowExt". Tapping a row opens that user's info fragment. A long
 * press opens a dialog that offers deleteInterest, which posts the removal and drops the user from
 * the list on success. onDestroy cancels the pending post and releases the lists.
 */
package synenia.android;

import synenia.entity.AceUser;
import synenia.util.HttpHelper;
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

public class AceInterestFragment extends AceFragment {
	private ParentActivity mParent;
	private JSONObject params;
	private List<AceUser> data = new ArrayList<AceUser>();
	private AceInterestAdapter mAdapter;
	private ListView mListView;
	private AceListView<AceUser> mAceListView;
	private String title = "Ace好友推荐";
	/**
	 * Copied from the parent's userId in onCreate before init, so the request asks for
	 * recommendations for that user.
	 */
	private int targetUserId = 0;

//	用于长按删除推荐用户
	private AceUser interestUser; 
	
	
	public AceInterestFragment(){
		// Created here so init can fill it. onDestroy sets it to null.
		params = new JSONObject();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mParent = (ParentActivity) getActivity();
		// Must run before init, because init puts targetUserId into the request params.
		targetUserId = mParent.userId;
		init();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The list view outlives the fragment's views, so a later onCreateView returns the same
		// object.
		if(mAceListView == null) {
			init();
		}
		// It is detached from any earlier container, because an Android View can have only one
		// parent.
		ViewGroup v = (ViewGroup)mAceListView.getParent();
		if (v != null) {
			v.removeView(mAceListView);
		}
		return mAceListView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so the title comes back when the user returns to this fragment.
		if(mParent != null)
			mParent.titleBarName.setText(title);
	}


	private void init() {
		// The adapter holds the same data list this fragment clears in onDestroy.
		mAdapter = new AceInterestAdapter(getActivity(), data);

		try {
			params.put("userId", AceApplication.userID);
			params.put("targetUserId", targetUserId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String p = HttpUtil.PEOPLEYOUMAYKNOW_3;
		// The new AceUser is passed only to supply the class each JSON entry is converted into.
		mAceListView = new AceListView<AceUser>(getActivity(),mAdapter,new AceUser(),p,params,"peopleYouMayKnowExt");

		mListView = mAceListView.getRefreshableView();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long arg) {
				try{
					AceUser user = (AceUser) parent.getItemAtPosition(pos);
					int userId =  user.getUserId();
					// The parent's userId is also what onCreate reads as targetUserId, so a
					// fragment created after this sees the tapped user.
					mParent.userId = userId;
					mParent.showFragment(11001, UserInfoFragment.class.getName(), AceInterestFragment.this, new int[]{userId});
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});

		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Kept in a field because deleteInterest runs later, from the dialog, and needs to
				// know which user was pressed.
				interestUser = (AceUser) adapterView.getItemAtPosition(position);
				if(interestUser!=null) {
					AceVerticalDialog dialog = new AceVerticalDialog(mParent, AceInterestFragment.this);
					dialog.setDialogTitle(interestUser.getUserName());
					dialog.addFunction("删除该推荐用户", "deleteInterest");
					dialog.showDialog();
				}


				// Returning true consumes the long press, so the item click listener does not also
				// fire.
				return true;
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The pending post is cancelled before the lists it would fill are cleared.
		mAceListView.cancelPost();
		if(data!=null){
			data.clear();
		}
		data = null;
		mAceListView.clearList();
		mAceListView = null;
		params = null;
		if(mAdapter!=null){
			mAdapter.clear();
		}
		mAdapter = null;

	}
	/**
	 * Acts on interestUser from the last long press. Unlike addFriend in the adapter, the
	 * completion listener is attached before the request starts.
	 */
	public void deleteInterest(){
		JSONObject params = new JSONObject();


		try {
			params.put("targetUserId",interestUser.getUserId());
			params.put("userId",AceApplication.userID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = HttpUtil.DELETERECOMMENDPEOPLE;
		HttpHelper<AceUser> helper = new HttpHelper<AceUser>(url,params,mParent);
		helper.setOnRequestCompleteListener(new HttpHelper.OnRequestCompleteListener() {
			@Override
			public void OnRequestCompleted(boolean isSuccess) {
				if(isSuccess){
					// Removes from the list view's own list and then hands that list to the
					// adapter, so both show the same rows.
					mAceListView.mLoadList.remove(interestUser);
					mAdapter.setData(mAceListView.mLoadList);
					mAdapter.notifyDataSetChanged();
					HttpUtil.cancelPgToast();
				}

			}
		});
		helper.loadSimpleData(true,null);
	}
}
