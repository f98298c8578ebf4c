/*
 * Lists preheat projects with a NowInOrPreHeatFundingAdapter in preheat mode and opens the same
 * detail screen on tap. init builds the list once, with only the user id as request parameter, and
 * onCreateView returns it again on later calls. A tap raises the item's local view count and keeps
 * the item in info. onStart then copies a mark count saved under
 * CrowdFundingInfoFragment.MARKCOUNT into that item, clears the key and redraws; unlike the
 * current-project list it reads no investor count.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Map;

public class PreHeatProjectFragment extends AceFragment {
	
	private MainActivity mParent;
	private ListView mListView;
	private ExpandableAceListView3<ProjectInfo> mAceListView;
	private NowInOrPreHeatFundingAdapter mAdapter;
	private ProjectInfo info;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mParent = (MainActivity) getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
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

	// 项目预热界面
	private void init(){
		String httpUrl = HttpUtil.CROWFUNDING_PREHEAT_PROJECTS;
		Map<String,Object> parames = new HashMap<String,Object>();
		parames.put("userId", AceApplication.userID+"");
		
		mAdapter = new NowInOrPreHeatFundingAdapter(false, mParent);
		
		mAceListView = new ExpandableAceListView3<ProjectInfo>(mParent, mAdapter, new ProjectInfo(), httpUrl, parames, "projectInfoList");
		mAceListView.setPullLoadEnabled(true);
        mAceListView.setResolveWay(true);
        mListView = mAceListView.getRefreshableView();
        mListView.setAdapter(mAdapter);
        mListView.setDividerHeight(0);
		mListView.setSelector(R.color.default_transparent);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				info = (ProjectInfo) mAdapter.getItem(position);
				
				// Only the local object changes, with null taken as 0, so a null count shows as 1
				// after the next redraw.
				int count = 0;
				if(info.getLookCount() != null){
					count = info.getLookCount();
				}
				count++;
				info.setLookCount(count);
				
				Intent i = new Intent(mParent, ParentActivity.class);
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
			// Only a positive stored value is copied; the 0 written back below leaves the item
			// unchanged.
			if(markCount > 0){
				int now = info.getMarkCount();
				if(markCount != now){
					info.setMarkCount(markCount);
				}
			}
		}
		// The key is cleared on every start so a count is applied once; mAdapter exists here
		// because onCreateView ran init before onStart.
		PreferenceSetting.setIntValues(mParent, CrowdFundingInfoFragment.MARKCOUNT, 0);
		mAdapter.notifyDataSetChanged();
	}
}
