/*
 * Shows the results for the criteria in the parent activity's searchParams. init runs in onCreate,
 * building the adapter and an AceListView that loads from the search URL. If searchParams is
 * absent it shows a toast and leaves the list null, and onCreateView then returns no view. An
 * empty-result TextView is created in each onCreateView, added to the container, toggled by the
 * load callback and removed in onStop. Tapping a row stores its group id in the parent's bundle
 * and opens the group detail fragment, while intoCrowdListFragment opens the crowdfunding group
 * list.
 */
package synenia.android.group;

import synenia.android.AceFragment;
import synenia.android.AceListView;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.entity.NewGroupInfo;
import synenia.util.AceUtil;
import synenia.util.HttpUtil;
import synenia.util.InterfaceUtil;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 搜索群组信息
 * 
 */

public class SearchGroupListFragment extends AceFragment implements InterfaceUtil.IntoCrowdList{
	private AceListView<NewGroupInfo> mAceListView;
	private GroupNearAdapter mAdapter;
	private ListView mListView;

	private ParentActivity mParent;
	private TextView tv;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		mParent = (ParentActivity) getActivity();
		
		init();
	}
	
	@Override
	public void onStart() {
		if (mParent!=null && mParent.titleBarName!=null) {
			mParent.titleBarName.setText("搜索结果");
		}
		super.onStart();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		showTextView();
		container.addView(tv);
		if (mAceListView == null) {
			return null;
		}
		// The list view is created once in onCreate and outlives each view re-creation. A view may
		// have only one parent, so it is detached from the previous one before being returned.
		ViewGroup parent = (ViewGroup) mAceListView.getParent();
		if (parent != null) {
			parent.removeView(mAceListView);
		}
		return  mAceListView;

	}
	
	/**
	 * 初始化数据
	 */
	private void init(){
		mAdapter = new GroupNearAdapter(this);
		mAdapter.setShowCrowdfunding();
		String httpPost = HttpUtil.SEARCHGROUP;
		if(mParent!=null && mParent.searchParams!=null){
			mAceListView = new AceListView<NewGroupInfo>(getActivity(),mAdapter,new  NewGroupInfo(),httpPost, mParent.searchParams, "nearByGroupList", "rmzcNum");
		}else{
			AceUtil.showToast(getActivity(),"搜索异常请重试！");
			return;
		}
		mAceListView.setOnDataLoadCompletedListener(new AceListView.OnDataLoadCompleteListener() {
			
			@Override
			public <T> void OnLoadDataCompleted(T loadData) {
				// A null result makes the empty-result text visible; any other result hides it.
				if (loadData == null) {
					
					tv.setVisibility(View.VISIBLE);
				}else if(tv!=null){
					tv.setVisibility(View.GONE);
				}
			}
		});
		mListView = mAceListView.getRefreshableView();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				NewGroupInfo info = (NewGroupInfo) parent
						.getItemAtPosition(position);
				// A fresh bundle carries only the tapped group's id to GroupInfoFragment.
				mParent.bundle = new Bundle();
				mParent.bundle.putInt("groupId", info.getGroupId());
				mParent.showFragment(5502,
						GroupInfoFragment.class.getName(), SearchGroupListFragment.this,
						"群详情", new int[0]);
			}
		});
	}

	@Override
	public void intoCrowdListFragment() {
		mParent.showFragment(5501,
				CrowdfundingGroupFragment.class.getName(), this,"人脉众筹群", new int[0]);
	}

	@Override
	public Activity getParentActivity() {
		return getActivity();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Removing the text view here lets the next onCreateView add a newly created one to the
		// container.
		ViewGroup parent = (ViewGroup) tv.getParent();
		if (parent != null) {
			parent.removeView(tv);
		}
	}
	
	@Override
	public void onDestroy() {
		// Empties the adapter's data before the fragment is destroyed.
		mAdapter.clearList();
		super.onDestroy();
	}
	
	public void showTextView(){
		tv = new TextView(mParent);
		tv.setText("无相关群组！");
		tv.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(16);
		tv.setTextColor(getResources().getColor(R.color.default_text_gray_light));
		tv.setVisibility(View.GONE);
		tv.setBackgroundResource(R.color.default_white);
	}

}
