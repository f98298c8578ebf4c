/*
 * Shows a pull-to-refresh list of share groups loaded from the server, in one of three modes
 * chosen by an integer type passed through the parent activity's bundle. onCreate reads and clears
 * that bundle, onCreateView builds the list view through init the first time and returns it, and
 * onStart sets the title for the mode. Type 1 uses an expandable list whose header opens a type 2
 * instance of this same fragment; other types use a plain list, and type 3 queries a different URL
 * with only the user id. Tapping a row hands its group id to ShareGroupInfo.
 */
package synenia.android.group;

import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.AceListView;
import synenia.android.ExpandableAceListView2;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.entity.ShareGroup;
import synenia.util.HttpUtil;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareGroupList extends AceFragment implements View.OnClickListener{
	
	private ParentActivity mParent;
	private List<ShareGroup> lists = new ArrayList<ShareGroup>();
	private AceListView<ShareGroup> mAceListView;
	private ExpandableAceListView2<ShareGroup> mAceListView2;
	private ShareGroupAdapter adapter;
	private ListView mListView;
	/**
	 * Mode of the list, 1 unless the parent's bundle supplies another value; it selects the title,
	 * URL and list widget.
	 */
	private int type =1;
	private String title;
	private View headerView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mParent =(ParentActivity) getActivity();
		Bundle b = mParent.bundle;
		// The bundle is a one-shot hand-off: clearing it after reading keeps a later fragment from
		// picking up this type.
		if(b != null){
			type =b.getInt("type",1);
			mParent.bundle =null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(type ==1){
			// The header is built before init so it can be handed to the expandable list; it stays
			// hidden until the first pull-down completes.
			headerView= inflater.inflate(R.layout.component_headerview_interest, null);
			LinearLayout interest = (LinearLayout) headerView.findViewById(R.id.ll_interest);
			interest.setOnClickListener(this);
			TextView tv_interest = (TextView)headerView.findViewById(R.id.tv_interest);
			tv_interest.setText("查看历史主题交流");
			headerView.setVisibility(View.GONE);
			if(mAceListView2 == null) init();
			// The list view is kept across onCreateView calls, so it is detached from any earlier
			// parent before being returned again.
			ViewGroup vg = (ViewGroup) mAceListView2.getParent();
			if(vg != null) vg.removeView(mAceListView2);
			return mAceListView2;	
		}
		else{
			if(mAceListView == null) init();
		    ViewGroup vg = (ViewGroup) mAceListView.getParent();
			if(vg != null) vg.removeView(mAceListView);
			return mAceListView;
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		if(mParent == null || mParent.titleBarName == null) return;
		if(type ==1)
			title = "线上主题交流";
		else if(type ==2)
		    title = "历史线上主题交流";
		else
		    title = "我参与的线上主题交流";
		mParent.titleBarName.setText(title);
	}
	
	
	/**
	 * Builds the adapter over the lists field and the list widget for the current type;
	 * onCreateView calls it only while the matching widget is still null.
	 */
	private void init(){
		adapter = new ShareGroupAdapter(lists, getActivity());
		String url ="";
		JSONObject params = new JSONObject();;
		try {
			
			params.put("userId",AceApplication.userID);
			params.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		url = HttpUtil.ZHUTIGROUPLIST;
		//线上主题交流
		if (type ==1) {
			mAceListView2 = new ExpandableAceListView2<ShareGroup>(mParent, adapter,new ShareGroup(),
					url, params, "zhutiGroupList",headerView,null);
			mAceListView2.setOnPullDownCompletedListener(new ExpandableAceListView2.OnPullDownCompleteListener(){
				@Override
				public void OnPullDownCompleted() {
					headerView.setVisibility(View.VISIBLE);
				}
			});
			mListView = mAceListView2.getRefreshableView();
		}
		else{
			// Type 3 replaces the params with a new object holding only userId, dropping the type
			// key, and switches the URL.
			if(type ==3){
				params = new JSONObject();
				try {
					params.put("userId",AceApplication.userID);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				url = HttpUtil.MYZHUTIGROUPLIST;
			}
			mAceListView = new AceListView<ShareGroup>(mParent, adapter,new ShareGroup(),
					url, params, "zhutiGroupList");
			mListView = mAceListView.getRefreshableView();
		}
		// Both list variants expose a ListView, so one item listener serves every mode.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ShareGroup info = (ShareGroup)parent.getItemAtPosition(position);
				mParent.bundle = new Bundle();
				// The group id is passed both in a fresh bundle and in the int array given to
				// showFragment.
				mParent.bundle.putInt("groupId", info.getGroupId());
				mParent.showFragment(90140,ShareGroupInfo.class.getName(), ShareGroupList.this, new int[]{info.getGroupId()});
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ll_interest:
			// Opens this same fragment in history mode; the new instance's onCreate reads type 2
			// from this bundle and clears it.
			mParent.bundle = new Bundle();
			mParent.bundle.putInt("type", 2);
			mParent.showFragment(90130,ShareGroupList.class.getName(),this, new int[]{2});
			break;
		}
		
	}

}
