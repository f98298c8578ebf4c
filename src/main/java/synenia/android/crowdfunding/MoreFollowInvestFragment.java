/*
 * Shows one project's investment log in a pull-to-load list. onCreate takes the project id from
 * the hosting ParentActivity, onCreateView builds the list once through init and returns the same
 * view on later calls, and onStart sets the title bar text. init reads projectId, so it depends on
 * onCreate having run first.
 */
package synenia.android.crowdfunding;

import synenia.android.AceFragment;
import synenia.android.ExpandableAceListView3;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.entity.ProjectInvestLog;
import synenia.util.HttpUtil;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Map;

public class MoreFollowInvestFragment extends AceFragment {

	private int projectId;
	private ParentActivity mParent;
	private ListView mListView;
	private ExpandableAceListView3<ProjectInvestLog> mAceListView;
	private FollowInvestAdapter mAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mParent = (ParentActivity) getActivity();
		this.projectId = mParent.id;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(mAceListView == null){
			init();
		}
		// 复用已创建的列表视图, 返回前先从原父布局中移除
		ViewGroup p = (ViewGroup) mAceListView.getParent();
		if (p != null) {
            p.removeView(mAceListView);
        }
		return mAceListView;
	}

	private void init(){
		String httpUrl = HttpUtil.GRIDPROJECTINVESTLOG;
		Log.e("Tag",httpUrl);
		
		Map<String,Object> parames = new HashMap<String,Object>();
		parames.put("projectId", projectId);
		Log.e("Tag",parames.toString());
		
		mAdapter = new FollowInvestAdapter(mParent, this);
		// The list view gets the adapter, an empty ProjectInvestLog instance, the URL, the
		// parameters and the key "projectLogList"; the same adapter is also set on its inner
		// ListView below.
		mAceListView = new ExpandableAceListView3<ProjectInvestLog>(mParent, mAdapter, new ProjectInvestLog(), httpUrl, parames, "projectLogList");
		mAceListView.setPullLoadEnabled(true);
        mAceListView.setResolveWay(true);
        mListView = mAceListView.getRefreshableView();
        mListView.setAdapter(mAdapter);
        mListView.setSelector(R.color.default_transparent);
        mListView.setDividerHeight(0);
		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		if(mParent != null){
			mParent.titleBarName.setText("更多记录");
		}
	}
}
