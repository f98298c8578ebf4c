/*
 * Shows a paged list of groups for a target user and opens a group's detail screen when a row is
 * tapped. onCreate takes the target user id from the parent's bundle, or from the launching
 * intent, then builds the adapter and the list view in init. The list view is created once and
 * reused across view recreation. onDestroy clears the shared list, the list view and the adapter.
 */
package synenia.android;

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

public class GroupListFragment extends AceFragment {

	private ParentActivity mParent;
	private String title = "群组列表";
	private int targetUserId;
	private GroupListAdapter adapter;
	
	private AceListView<NewGroupInfo> mAceListView;
	private ListView mListView;
	private List<NewGroupInfo> lists = new ArrayList<NewGroupInfo>();
	/**
	 * Only page 1 is sent from here.
	 */
	private int pageNo=1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	 super.onCreate(savedInstanceState);
	 mParent = (ParentActivity) getActivity();
	 
	 // With a parent bundle only targetUserId is read and the default title stays; otherwise the
	 // intent supplies both, and a missing title becomes "我的群组".
	 if(mParent!=null&&mParent.bundle!=null){
		 targetUserId = mParent.bundle.getInt("targetUserId",0);
	 }else {
	 	
	 	title = getActivity().getIntent().getStringExtra("intentFragmentTitle");
	 	if(title==null){
	 		title = "我的群组";
	 	}
		targetUserId = getActivity().getIntent().getIntExtra("targetUserId",0);
	 }
	 init();
	}
	 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Rebuilds only if the list view is missing; normally the one built in onCreate is reused.
		if (mAceListView == null) {
			init();
		}
		ViewGroup parent = (ViewGroup) mAceListView.getParent();
		// Detaching from the old parent lets the same view be returned again after the fragment's
		// view is recreated.
		if (parent != null) {
			parent.removeView(mAceListView);
		}
		return mAceListView;
	}
	
	@Override
	public void onStart() {
	super.onStart();
	if(mParent!=null){
		mParent.titleBarName.setText(title);
		mParent.titleBarRightA.setVisibility(View.INVISIBLE);
	  }
	}
	/**
	 * 初始化列表
	 */
	private void init() {
		// The adapter receives the same list object this fragment clears in onDestroy.
		adapter = new GroupListAdapter(lists, getActivity());
		JSONObject params = new JSONObject();
			try {
				params.put("userId",AceApplication.userID);
				params.put("targetUserId", targetUserId);
				params.put("pageNo", pageNo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		String httpPost = HttpUtil.GROUPLIST;
		mAceListView = new AceListView<NewGroupInfo>(getActivity(), 
				adapter, new NewGroupInfo() , httpPost , params ,"nearByGroupList");
		mListView = mAceListView.getRefreshableView();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NewGroupInfo info = (NewGroupInfo) parent.getItemAtPosition(position);
				mParent.bundle = new Bundle();
				// The tapped group's id goes to the next screen through mParent.bundle under
				// groupId.
				mParent.bundle.putInt("groupId", info.getGroupId());
				mParent.showFragment(130001, synenia.android.group.GroupInfoFragment.class.getName(),
						GroupListFragment.this, new int[]{targetUserId});
			}
		});
		
	}
	 
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(lists != null){
			lists.clear();
			lists = null;
		}
		// Runs after the shared list is cleared and before the adapter releases its own state.
		mAceListView.clearList();
		if(adapter != null){
			adapter.clear();
		}
		
		adapter = null;
		mAceListView = null;
	}
	
}
