/*
 * Shows the current user's friend requests in a list that loads more on pull-up, opens a user's
 * profile on tap and offers deletion on long press. The first onStart calls loadDate once, which
 * builds an HttpHelper that fills the shared lists field; the pull-up listener reuses that same
 * helper, so loadDate must have run before any pull-up. When a load finds the list empty, a
 * deletion empties it, or the adapter reports itself cleared, the hidden "interest" row is shown,
 * and tapping it opens AceInterestFragment. onDestroy clears and drops the list, the adapter and
 * the helper.
 */
package synenia.android.own;

import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.AceInterestFragment;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.android.UserInfoFragment;
import synenia.android.find.SlideListview;
import synenia.entity.AceUser;
import synenia.library.list.PullToRefreshBase;
import synenia.util.AceConstant;
import synenia.util.HttpHelper;
import synenia.util.HttpUtil;
import synenia.util.InterfaceUtil;
import synenia.util.PreferenceSetting;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友请求界面
 */

public class FriendRequestShowFragment extends AceFragment implements InterfaceUtil.InListviewPublic,InterfaceUtil.IngetContacts,View.OnClickListener{
	

	/**
	 * Pull-to-refresh wrapper around the ListView; init enables only pull-up loading on it.
	 */
	private SlideListview sortListView;


	private FriendRequestShowAdapter adapter;
	/**
	 * Backing list shared by the adapter (given at construction) and by HttpHelper (given in
	 * loadDate), which fills it. The click handlers index it by row position, so it must hold the
	 * rows the adapter shows.
	 */
	private List<AceUser> lists = new ArrayList<AceUser>();
	
	private ParentActivity mParent;
	
	private View v;
	
	/**
	 * Created in loadDate and reused by the pull-up listener; set to null in onDestroy.
	 */
	HttpHelper<AceUser> helper ;
	/**
	 * True until the first onStart has started a load; later onStart calls only reset the title.
	 */
	boolean isLoadDate=true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assumes the host activity is a ParentActivity; titleBarName, loader, userId and
		// showFragment are used from it.
		this.mParent = (ParentActivity) this.getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater=inflater;
		v = inflater.inflate(R.layout.fragment_friendrequest, null);
		interest=(LinearLayout)v.findViewById(R.id.interest);
		interest.setOnClickListener(this);
		// The "interest" row starts hidden and is shown only when the list ends up empty.
		interest.setVisibility(View.GONE);
		interestTextView=(TextView)v.findViewById(R.id.tv_interest);
		interestTextView.setText("目前没有好友申请, 查看推荐好友");
		
		// The adapter gets the same lists instance, and this fragment as its callback.
		adapter = new FriendRequestShowAdapter(getActivity(), lists, this);//好友
				
		adapter.setOnDataClearedListener(new FriendRequestShowAdapter.OnDataClearListener() {
			
			@Override
			public <T> void OnDataCleared(boolean isCleared) {
				// Only a true flag acts; nothing here hides the row again.
				if(isCleared){
					interest.setVisibility(View.VISIBLE);
				}
			}
		});
		
		// init needs v and adapter already set, because it finds the list inside v and attaches
		// adapter to it.
		init();
		return v;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		mParent.titleBarName.setText(AceConstant.userListType[1]);
		// The parent's loader is shown here and hidden again in the load-complete callback.
		if(isLoadDate){
			mParent.loader.setVisibility(View.VISIBLE);
			loadDate();
			isLoadDate=false;
		}
	}
	

	@Override
	public void onStop() {
		super.onStop();
		HttpUtil.cancelPgToast();
	}

	public void init() {
		if (lists == null) {
			lists=new ArrayList<AceUser>();
		}

		sortListView = (SlideListview) v.findViewById(R.id.country_lvcountry);
		
		// Pull-down is turned off, so its callback below stays empty; only pull-up loads.
		sortListView.setPullRefreshEnabled(false);
		sortListView.setPullLoadEnabled(true);
		sortListView.setScrollLoadEnabled(false);
		sortListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Uses the helper made in loadDate, passing true as the first argument where the
				// first load passes false.
				helper.loadListData(true, null);
			}

		});
		listView = sortListView.getRefreshableView();
		
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new MyOnItemClickListener());
		listView.setOnItemLongClickListener(new MyOnLongclicklistener());
	}

	


	/**
	 * Sends userId, type 1 and the phone list stored under MYPHONELISTS in preferences, with the
	 * key "peopleList", the AceUser class name and lists handed to HttpHelper.
	 */
	public void loadDate() {
		String postUrl = HttpUtil.PERPLELIST;

		JSONObject params = new JSONObject();
		try {
			params.put("userId",AceApplication.userID);//userId 用户ID
			params.put("type",1);
			params.put("phoneList",PreferenceSetting.getStringValues(getActivity(), PreferenceSetting.MYPHONELISTS));
		} catch (JSONException e) {
			// The exception is only printed; the request is still sent with whichever keys were
			// added.
			e.printStackTrace();
		}
		Log.e("params",params.toString());
		helper = new HttpHelper<AceUser>(postUrl, params, AceUser.class.getName(),
				"peopleList", lists, getActivity());
		helper.setOnDataLoadCompletedListener(new HttpHelper.OnDataLoadCompleteListener() {
			
			@Override
			public <T> void OnLoadDataCompleted(T loadData) {
				// onDestroy nulls lists and adapter, so a response arriving afterwards skips the
				// list update.
				if(lists != null && adapter != null && sortListView != null) {
					adapter.setData(lists);
					adapter.notifyDataSetChanged();
					sortListView.onPullUpRefreshComplete();
					// A non-empty result changes nothing here; only an empty one shows the
					// interest row.
					if(lists.size()>0){
						
					}else {
						interest.setVisibility(View.VISIBLE);
					}
				}
				// The loader is hidden even when the list update above was skipped.
				if(mParent != null && mParent.loader != null) {
					mParent.loader.setVisibility(View.GONE);
				}
			}
		});
		helper.loadListData(false, null);
	}
	
	/**
	 * 释放内存
	 */
	@Override
	public void onDestroy() {
		// After this, the load and delete callbacks see null lists or adapter and do nothing.
		super.onDestroy();
		if (lists != null) {
			lists.clear();
			lists = null;
		}
		if (adapter != null) {
			adapter.clear();
			adapter = null;
		}
		helper = null;
	}

	@Override
	public Activity getParentActivity() {
		return getActivity();
	}
	
	@Override
	public void setNewList(List lists) {
		// A null list, or a call after the adapter was dropped, is ignored.
		if(lists != null && adapter != null) {
			this.lists = lists;
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void setContacts(List lists) {
		
	}
	
	/**
	 * 监听listview的item
	 * 
	 */
	class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// The row position is used directly as the index into lists; the tapped user's id goes
			// to the parent and, wrapped in an int array, to UserInfoFragment along with 11001.
			mParent.userId=lists.get(position).getUserId();
				mParent.showFragment(11001,
						UserInfoFragment.class.getName(), FriendRequestShowFragment.this, new int[]{lists.get(position).getUserId()});
		}
	}
	private LinearLayout interest;
	private ListView listView;
	private LinearLayout interestLinearLayout;
	private TextView interestTextView;
	/**
	 * Saved in onCreateView so the long-click dialog can inflate its layout.
	 */
	private LayoutInflater inflater;
	
	class MyOnLongclicklistener implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,final int position, long id) {
			
			// Captured as final so the delete callback removes this exact object even if row
			// positions shift meanwhile.
			final AceUser info=lists.get(position);
			
			View dialogView=inflater.inflate(R.layout.chatdelet_dialog_view,null);
			final Dialog dialog = new Dialog(mParent, R.style.NoTitleDialog);
			TextView tv_name=(TextView)dialogView.findViewById(R.id.tv_name);
			tv_name.setText(info.getUserName());
			Button btn_delete=(Button)dialogView.findViewById(R.id.btn_delete);
			btn_delete.setText("删除此人");
			btn_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String postUrl = HttpUtil.DELETEFREIENDREQUEST;
					JSONObject params = new JSONObject();
					try {
						params.put("userId",AceApplication.userID);//userId
						params.put("targetUserId", info.getUserId());//targetUserId
						params.put("type", info.getFriendType());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// A local helper for this one request, separate from the list-loading helper
					// field.
					HttpHelper helper = new HttpHelper<AceUser>(postUrl, params, getActivity());
					helper.loadSimpleData(true, null);
					helper.setOnRequestCompleteListener(new HttpHelper.OnRequestCompleteListener() {
						
						@Override
						public void OnRequestCompleted(boolean state) {
							// The user is removed only when the callback reports true and the list
							// and adapter still exist.
							if(state && lists != null && adapter != null){
								// remove(Object) drops the first element equal to info.
								lists.remove(info);
								adapter.notifyDataSetChanged();
								if(lists.isEmpty()){
									interest.setVisibility(View.VISIBLE);
								}
							}
						}
					});
					// The dialog closes as soon as the request is sent, without waiting for the
					// response.
					if(dialog != null) {
						dialog.cancel();
					}
				}
			});
			dialog.setContentView(dialogView);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			// Returning true consumes the long press so the normal item click does not also fire.
			return true;
		}
	}

	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.interest:
			mParent.showFragment(9001, AceInterestFragment.class.getName(), this);
			break;
		}
	}
}
