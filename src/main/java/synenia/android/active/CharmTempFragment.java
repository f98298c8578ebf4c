/*
 * Shows the trial charm ranking in the same way as the overall list, but requests
 * HttpUtil.LIKETOPTENZ_EXP with only userId and type. It keeps its host ParentActivity so that it
 * can hide the two right-hand title bar buttons whenever it starts. onCreate builds the adapter
 * and list view once. onCreateView returns that view after detaching it from any previous parent.
 * Tapping a row opens the user detail page for that user.
 */
package synenia.android.active;

import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.AceListView;
import synenia.android.ParentActivity;
import synenia.entity.AceUser;
import synenia.util.HttpUtil;

import android.content.Intent;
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
 * 魅力列表-体验碎片
 * 
 */
public class CharmTempFragment extends AceFragment{

	private ListView mListView;
	private AceListView mAceListView;
	private CharmAdapter mAdapter;
	private List<AceUser> data = new ArrayList<AceUser>();
	private ParentActivity mParent; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assumes the host is a ParentActivity. Any other host fails here with ClassCastException
		// before init runs.
		mParent = (ParentActivity)getActivity();
		init(); 
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {	
		if(mAceListView == null) init();
		// The retained list view must be removed from an earlier container before it is returned,
		// because a view with a parent cannot be added again.
		ViewGroup parent = (ViewGroup)mAceListView.getParent();
		if(parent!=null) parent.removeView(mAceListView);
		return mAceListView;
	}
	
    /**
     * 初始化
     */
    private void init(){
		mAdapter = new CharmAdapter(getActivity(), data);
		JSONObject params = new JSONObject();
		try {
			params.put("userId", AceApplication.userID);
			// Unlike the overall board, no location keys are sent here.
			params.put("type", 0); //0-体验榜
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		String httpPost = HttpUtil.LIKETOPTENZ_EXP;
		mAceListView = new AceListView<AceUser>(getActivity(), mAdapter, new AceUser(), httpPost, params, "likeToptenzList");
		mAceListView.setPullLoadEnabled(false); 
		// Row clicks are handled on the ListView inside the AceListView wrapper.
		mListView = mAceListView.getRefreshableView();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) { 
				Intent intent = new Intent(getActivity(), ParentActivity.class);
				// Opens the same user detail page as the other ranking lists, keyed by the tapped
				// row's user id.
				intent.putExtra("intentFragmentId", 11001);
				intent.putExtra("intentFragmentTitle", "用户详细");
				intent.putExtra("userid", ((AceUser)parent.getItemAtPosition(position)).getUserId());
				startActivity(intent);			
			}
		});	
    }
    
    @Override 
    public void onStart(){
    	// The buttons are hidden again on every start, not only the first, so they stay hidden
    	// whenever this page becomes visible.
    	super.onStart();
		//隐藏标题栏右侧按钮
		if(mParent!=null){
			mParent.titleBarRightA.setVisibility(View.GONE);
			mParent.titleBarRightB.setVisibility(View.GONE);
		}
    }
    
    @Override
    public void onStop(){
    	super.onStop();
    	// Cancels HttpUtil's toast when the fragment stops, so it does not stay on screen after
    	// leaving.
    	HttpUtil.cancelPgToast();
    }
    
	@Override
	public void onDestroy() { 
		super.onDestroy();
		// Data is emptied before the reference is dropped, so the adapter that shares the list is
		// left with no rows.
		if(data!=null){ data.clear(); data = null;}
		if(mAdapter!=null) mAdapter.clear();
		mAdapter = null;
		mAceListView.clearList();
		mAceListView = null;
	}
}
