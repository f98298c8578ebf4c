/*
 * Shows the female charm ranking as a pull-to-refresh list that is built once in onCreate and
 * reused each time the view is recreated. A tap on a row opens that user's details page.
 * CharmMaleListFragment differs only in the type it sends.
 */
package synenia.android.active;

import synenia.util.AceConstant;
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
 * 魅力列表-女榜碎片
 * 
 */
public class CharmFemaleListFragment extends AceFragment{

	private ListView mListView;
	private AceListView mAceListView;
	private CharmAdapter mAdapter;
	private List<AceUser> data = new ArrayList<AceUser>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(); 
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {	
		if(mAceListView == null) init();
		ViewGroup parent = (ViewGroup)mAceListView.getParent();
		// The same list view is returned on every call, so it is first detached from its previous
		// container, because a view that still has a parent cannot be added to another.
		if(parent!=null) parent.removeView(mAceListView);
		return mAceListView;
	}
	
    /**
     * 初始化
     */
    private void init(){
		// The adapter is built over the data field, which onDestroy later clears.
		mAdapter = new CharmAdapter(getActivity(), data);
		JSONObject params = new JSONObject();
		try {
			// The user id is read from the application-wide field when init runs, and both
			// coordinates are sent as 0.
			params.put("userId", AceApplication.userID);
			params.put("longitude", 0);
			params.put("latitude", 0);
			// The type value selects the ranking: 2 here, 1 in the male fragment.
			params.put("type", 2); //2-女榜
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		mAceListView = new AceListView<AceUser>(getActivity(), mAdapter, new AceUser(), HttpUtil.LIKETOPTENZ, params, "likeToptenzList");
		mAceListView.setPullLoadEnabled(false); 
		mListView = mAceListView.getRefreshableView();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) { 
				Intent intent = new Intent(getActivity(), ParentActivity.class);
				intent.putExtra("intentFragmentId", AceConstant.FRAGMENT_USERINFO_ID);
				intent.putExtra("intentFragmentTitle", "用户详细");
				// The tapped row's item is cast to AceUser, and its id travels under "userid".
				intent.putExtra("userid", ((AceUser)parent.getItemAtPosition(position)).getUserId());
				startActivity(intent);			
			}
		});	

    }
    
    @Override
    public void onStop(){
    	super.onStop();
    	HttpUtil.cancelPgToast();
    }
    
	@Override
	public void onDestroy() { 
		super.onDestroy();
		// After this, mAceListView is null, so a later onCreateView would call init again.
		if(data!=null){ data.clear(); data = null;}
		if(mAdapter!=null) mAdapter.clear();
		mAdapter = null;
		mAceListView.clearList();
		mAceListView = null;
	}
}
