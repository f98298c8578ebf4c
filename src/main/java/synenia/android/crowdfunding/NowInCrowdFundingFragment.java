/*
 * Lists current crowdfunding projects and opens a project's detail screen on tap. init builds the
 * pull-to-load list once, with a NowInOrPreHeatFundingAdapter in current mode and the user id and
 * token as request parameters. A tap raises the item's local view count, keeps the item in info
 * and starts ParentActivity. When the fragment starts again, onStart copies mark and investor
 * counts saved under CrowdFundingInfoFragment keys into that item and redraws the list.
 */
package synenia.android.crowdfunding;

import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.ExpandableAceListView3;
import synenia.android.MainActivity;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.entity.ProjectInfo;
import synenia.util.HttpUtil;
import synenia.util.PreferenceSetting;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 创投界面 当前(正式)项目列表
 *
 */
public class NowInCrowdFundingFragment extends AceFragment {

	private MainActivity mParent;
	private ListView mListView;
	private ExpandableAceListView3<ProjectInfo> mAceListView;
	private NowInOrPreHeatFundingAdapter mAdapter;
	private ProjectInfo info;
	
	private List<String> lists;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mParent = (MainActivity) getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		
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
		String httpUrl = HttpUtil.GRIDFORMALPROJECT;  //正式项目列表
		Log.e("Tag",httpUrl);
		
		Map<String,Object> parames = new HashMap<String,Object>();
		parames.put("userId", AceApplication.userID+"");
		parames.put("token", AceApplication.token);
		
		mAdapter = new NowInOrPreHeatFundingAdapter(true, this.getActivity());
		mAceListView = new ExpandableAceListView3<ProjectInfo>(this.getActivity(), mAdapter, new ProjectInfo(), httpUrl, parames,"projectInfoList");
		mAceListView.setPullLoadEnabled(true);
        mAceListView.setResolveWay(true);
        mListView = mAceListView.getRefreshableView();
        mListView.setAdapter(mAdapter);
        mListView.setSelector(R.color.default_transparent);
        mListView.setDividerHeight(0);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				info = (ProjectInfo) mAdapter.getItem(position);
				
				// Only the local object changes, with a null count taken as 0: null becomes 1 and
				// 5 becomes 6, shown once onStart redraws the list.
				int count = 0;
				if(info.getLookCount() != null){
					count = info.getLookCount();
				}
				count++;
				info.setLookCount(count);
				
				Intent i = new Intent(mParent, ParentActivity.class);
				// The extras pick the detail fragment and its title inside ParentActivity and pass
				// the project id.
				i.putExtra("intentFragmentId", 10017);
				i.putExtra("intentFragmentTitle", "项目详情");
				i.putExtra("projectId", info.getId());
				startActivity(i);
			}
		});
	}
	
	@Override
	public void onStart() {  //更新
		super.onStart();
		
		int markCount = PreferenceSetting.getIntValues(mParent, CrowdFundingInfoFragment.MARKCOUNT);
		if(info != null){
			// Only positive stored values are copied; a 0, which this method writes back after
			// each use, leaves the item unchanged.
			if(markCount > 0){
				int now = info.getMarkCount();
				if(markCount != now){
					info.setMarkCount(markCount);
				}   
			}
			int investorCount = PreferenceSetting.getIntValues(mParent, CrowdFundingInfoFragment.INVESTORCOUNT);
			if(investorCount > 0){
				info.setInvestorCount(investorCount);
			}
			// Resetting the keys to 0 keeps the same count from being applied again on a later
			// start; the investor key is cleared only once an item has been tapped, the mark key
			// on every start.
			PreferenceSetting.setIntValues(mParent, CrowdFundingInfoFragment.INVESTORCOUNT, 0);
		}
		PreferenceSetting.setIntValues(mParent, CrowdFundingInfoFragment.MARKCOUNT, 0);
		// mAdapter is set here because onCreateView, which runs init, comes before onStart.
		mAdapter.notifyDataSetChanged();
	}
}
