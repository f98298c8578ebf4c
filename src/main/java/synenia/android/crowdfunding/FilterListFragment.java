/*
 * Shows the project list for the filter that FilterDialog sends. onCreate reads fieldType,
 * districtType and publishState from the host activity's intent, and init turns them into request
 * params for a pull-to-load ExpandableAceListView3. That list view is built once and reused across
 * onCreateView calls. Tapping a row opens the project detail screen for that project's id.
 */
package synenia.android.crowdfunding;

import synenia.android.AceFragment;
import synenia.android.ExpandableAceListView3;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.entity.ProjectInfo;
import synenia.util.AceUtil;
import synenia.util.HttpUtil;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterListFragment  extends AceFragment {
	private ListView mListView;
	private ParentActivity mParent;
	private ExpandableAceListView3<ProjectInfo> mAceListView;
	private List<String> lists;
	private NowInOrPreHeatFundingAdapter mAdapter;
	String fieldType,districtType,publishState;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mParent = (ParentActivity) getActivity();
		fieldType = mParent.getIntent().getStringExtra("fieldType");
		districtType = mParent.getIntent().getStringExtra("districtType");
		publishState = mParent.getIntent().getStringExtra("publishState");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The list view is built only on the first call and later calls return the same instance,
		// so the request params stay as they were when it was built.
		if (mAceListView == null) {
			init();
		}

		// 把ListView从所在的容器中移除
		ViewGroup parent = (ViewGroup) mAceListView.getParent();
		// A view can have only one parent, so the kept list is detached from its old container
		// before it is returned again.
		if (parent != null) {
			parent.removeView(mAceListView);
		}

		return mAceListView;

	}

	private void init() {
		// 必要的变量
		// 地址
		String httpUrl = HttpUtil.GRIDFILTERPROJECT; 	// 刷新的地址
        Map<String,Object> params= new HashMap<String,Object>();
		if(!AceUtil.judgeStr(fieldType)){
			params.put("fieldType", fieldType.toString());
		}
		if(!AceUtil.judgeStr(districtType)){
			params.put("districtType", districtType.toString());
		}
		if(!AceUtil.judgeStr(publishState)){
			params.put("publishState", publishState.toString());
		}
		mAdapter = new NowInOrPreHeatFundingAdapter(true, getActivity());

		// 这种方式下面，获取的参数都是固定的
		mAceListView = new ExpandableAceListView3<ProjectInfo>(getActivity(),mAdapter,new ProjectInfo(),httpUrl,params,"projectInfoList");

		// 上拉加载
		mAceListView.setPullLoadEnabled(true);

		mAceListView.setResolveWay(true);

		// 得到ListView控件
		mListView = mAceListView.getRefreshableView();

		// 设置默认的请求 Adapter
		mListView.setAdapter(mAdapter);

		// 去除ListView的滑动点击效果
		mListView.setSelector(R.color.default_transparent);

		// 去除分割线
		mListView.setDividerHeight(0);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(mParent, ParentActivity.class);
				//方式1，根据碎片编号启动
				i.putExtra("intentFragmentId", 10017);
				i.putExtra("intentFragmentTitle", "项目详情");
				// The clicked item is cast to ProjectInfo, the type the list view was created
				// with, and its id is passed on as projectId.
				i.putExtra("projectId", ((ProjectInfo) parent.getItemAtPosition(position)).getId());
				startActivity(i);
			}
		});
	}
}
