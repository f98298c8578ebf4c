/*
 * Shows a longer list of groups in an AceListView. The view is bound to HomePageGroupAdapter and
 * the group list endpoint, created once in onCreateView and returned again whenever the view is
 * recreated. A row click puts the group's id into the host's bundle and shows group info. Title
 * bar button C, set up in onStart and hidden in onStop, opens group creation.
 */
package synenia.android.homepage;

import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.AceListView;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.android.group.CreateOrUpdateGroupFragment;
import synenia.android.group.GroupInfoFragment;
import synenia.entity.HomePageInfo;
import synenia.entity.NewGroupInfo;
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

/**
 * 查看更多群
 *          
 */
public class MoreGroupListFragment extends AceFragment implements View.OnClickListener{
	private AceListView mAceListView;
	private HomePageGroupAdapter adapter;
	private ParentActivity mParent;
	
	private final String title="资源圈子";
	private int targetUserId;
	private ListView mListView;
	public MoreGroupListFragment(){
	}
	private List<NewGroupInfo> lists=new ArrayList<NewGroupInfo>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be ParentActivity, because the bundle, showFragment and the title bar
		// fields used here all come from it.
		mParent=(ParentActivity) getActivity();
		if (mParent != null && mParent.titleBarRightA != null){
			mParent.titleBarRightA.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * 创建界面
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The list view is built only once. Before it is returned again it is removed from its old
		// parent, because a View can belong to only one parent.
		if (mAceListView == null){
			init();
		}
		ViewGroup parent = (ViewGroup) mAceListView.getParent();
		if (parent != null){
			parent.removeView(mAceListView);
		}
		return mAceListView;
	}
	@Override
	public void onStart() {
		super.onStart();
		if (mParent != null){
			if(mParent.titleBarName != null){
				mParent.titleBarName.setText(title);
			}
			if(mParent.titleBarRightC != null){
				mParent.titleBarRightCText.setText("创建资源");
				mParent.titleBarRightC.setOnClickListener(this);
				mParent.titleBarRightC.setVisibility(View.VISIBLE);
			}
		}
	}
	@Override
	public void onStop() {
		super.onStop();
		if(mParent!=null&&mParent.titleBarRightC!=null){
			mParent.titleBarRightC.setVisibility(View.INVISIBLE);
		}
		
	}
	/**
	 * 初始化加载数据
	 */
	private void init(){
		
		//设置适配器
		adapter=new HomePageGroupAdapter(mParent);
		// The request sends userId and a page size of 10. AceListView receives the "groupList"
		// key, the same array key HomePageFragment reads from this endpoint.
		JSONObject params=new JSONObject();
		try {
			params.put("userId", AceApplication.userID);
			params.put("pageSize",10);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String httpPost = HttpUtil.MAINGROUPLIST;
		mAceListView=new AceListView<HomePageInfo>(getActivity(), adapter, new HomePageInfo(), httpPost, params,"groupList");
		mListView=mAceListView.getRefreshableView();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HomePageInfo group = (HomePageInfo)parent.getItemAtPosition(position);
				// A fresh bundle holding groupId is set on the host before showFragment, which
				// opens GroupInfoFragment under id 130001.
				mParent.bundle=new Bundle();  
                mParent.bundle.putInt("groupId", group.getGroupId());  
				mParent.showFragment(130001,GroupInfoFragment.class.getName(),MoreGroupListFragment.this,new int[]{targetUserId});
			}
		});
		
	}
	@Override
	public void onDestroy() {
		// Clears the list and releases the view and adapter. Because mAceListView is then null, a
		// later onCreateView on this instance would run init again.
		super.onDestroy();
		if(lists!=null){
			lists.clear();
			lists=null;
		}
		mAceListView.clearList();
		adapter=null;
		mAceListView=null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Right button C opens CreateOrUpdateGroupFragment under id 5505.
		case R.id.ll_titlebar_right_C:
			mParent.showFragment(5505, CreateOrUpdateGroupFragment.class.getName(), this);
			break;

		default:
			break;
		}
	}
	
}
