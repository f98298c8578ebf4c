/*
 * Lists users awaiting review for a group or a building and opens a user's details when their row
 * is tapped. loadDate builds the request and lets HttpHelper fill lists from the response's
 * peopleList. The completion callback then refreshes the adapter. The bundle's type picks the
 * scope: 1 sends groupId, any other value sends officeBuliding. setNewList appends users passed in
 * through InListviewPublic and empties the list it was given.
 */
package synenia.android.find;

import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.android.UserInfoFragment;
import synenia.entity.AceUser;
import synenia.library.list.PullToRefreshBase;
import synenia.util.HttpHelper;
import synenia.util.HttpUtil;
import synenia.util.InterfaceUtil;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FindGroupNewMemberCheckFragment extends AceFragment implements InterfaceUtil.InListviewPublic{

	private ParentActivity mParen;
	
	private View v;
	private SlideListview sortListView;
	private ListView listView;
	
	private FindGroupNewMemberCheckFragmentAdapter adapter;
	private List<AceUser> lists=new ArrayList<AceUser>();
	
	private int groupId;
	private int officeBuliding;
	private int types;
	
	private HttpHelper<AceUser> helper;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mParen = (ParentActivity)getActivity();
		// The group id is read from the activity's id field, not from the bundle.
		groupId=mParen.id;
		Bundle b=mParen.bundle;
		// The activity's bundle must be set before this fragment is created. type and
		// officeBuliding default to 0 when absent.
		types=b.getInt("type",0);
		officeBuliding=b.getInt("officeBuliding",0);
	    adapter=new FindGroupNewMemberCheckFragmentAdapter(getActivity(), lists,this,groupId);
		loadDate();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		mParen.titleBarName.setText("新成员审核");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		HttpUtil.cancelPgToast();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_find_newmenber_main, null);
		init();
		return v;
	}
	
	public void loadDate(){
		JSONObject params = new JSONObject();
		try {
			params.put("userId", AceApplication.userID);
			
			params.put("type", 8);
			
			
			if (types==1) {
				params.put("groupId", groupId);
			}
			else{
				params.put("officeBuliding", officeBuliding);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A new helper is made on each call, and it writes the users it reads into the shared
		// lists.
		helper=new HttpHelper<>(HttpUtil.PERPLELIST, params, AceUser.class.getName(), "peopleList", lists, getActivity());
        helper.setOnDataLoadCompletedListener(new HttpHelper.OnDataLoadCompleteListener() {
			@Override
			public <T> void OnLoadDataCompleted(T loadData) {
				// The adapter is null after onDestroy, so a late response returns without touching
				// the views.
				if (adapter==null) {
					return;
				}
				sortListView.onPullUpRefreshComplete();
				adapter.setData(lists);
				adapter.notifyDataSetChanged();
			}
		});
        helper.loadListData(true, null);
        Log.e("params", params.toString());
	}
	
	public void init(){
		if (lists==null) {
			lists=new ArrayList<>();
		}
		sortListView = (SlideListview) v.findViewById(R.id.country_lvcountry);
		// Pull-down is off; only pull-up loads more, reusing the same helper.
		sortListView.setPullRefreshEnabled(false);
		sortListView.setPullLoadEnabled(true);
		// 设置当滚动到底时是否自动加载
		sortListView.setScrollLoadEnabled(false);
		sortListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {		
			}
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				helper.loadListData(true, null);
			}
		});
		
		listView=sortListView.getRefreshableView();
		listView.setAdapter(adapter);
		// a short tap (little horizontal or vertical movement) opens the user's details
		listView.setOnTouchListener(new View.OnTouchListener() {
			int touchPosition;
			float x;
			float y;
			float upx;
			float upy;
			float startRawX;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The slide list handles the event first, and returning false below lets the
				// ListView keep processing it.
				sortListView.onTouch(event, listView, 1);
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:   
					x = event.getX();  
					y = event.getY(); 
					// pointToPosition gives -1 when the touch is not on a row, which the check on
					// ACTION_UP rejects.
					touchPosition=((ListView) v).pointToPosition((int)x, (int) y);
					startRawX = event.getRawX();  
					break;   
				case MotionEvent.ACTION_UP:   
					float allRawx=startRawX-event.getRawX();
					float allRawy=(y-event.getY());
					if (allRawy<0) {
						allRawy=-allRawy;
					}
					if (touchPosition>=0) {
						// allRawx is start minus end, so a tap allows at most 29 px of leftward
						// movement and less than 20 px vertically. Example: down at 200 and up at
						// 190 gives 10 and opens details; up at 210 gives -10 and is ignored.
						if (allRawx>=0&&allRawx<30&&allRawy<20)  {
							intoUserInfoDetails(touchPosition);
						}
					}
					break;   
				default:
					break;
				} 
				return false;
			}
		});
		
	}
	
	public void intoUserInfoDetails(int position) {
		// The touched position indexes lists directly.
		mParen.userId=lists.get(position).getUserId();
		mParen.showFragment(11001, UserInfoFragment.class.getName(),this,"用户详细", new int[]{});
	}
	
	@Override
	public Activity getParentActivity() {
		return getActivity();
	}
	
	@Override
	public void setNewList(List list) {
		// The list is copied only while the fragment's list and adapter still exist, and the
		// passed list is emptied after copying.
		if (list!=null&&lists!=null&&adapter!=null) {
			lists.addAll(list);
			adapter.notifyDataSetChanged();
			list.clear();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (adapter!=null) {
			adapter.clear();
			adapter=null;
		}
		if (lists!=null) {
			lists.clear();
			lists=null;
		}
		// The helper is dropped so no further pages can be requested after destruction.
		helper=null;
	}
}
