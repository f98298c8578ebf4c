/*
 * Home tab fragment that requests recommended groups and members from two endpoints and merges
 * them into one list. The list is shown through HomePageAdapter inside a pull-to-refresh view.
 * onCreate creates the adapter around the shared list and starts both requests. onCreateView
 * builds the list view. Each response goes through setDate: group results fill at most the first
 * two slots, and member results are appended. A pull-down clears the list and repeats both
 * requests. A row click opens group or user details in ParentActivity.
 */
package synenia.android.homepage;

import synenia.android.AceApplication;
import synenia.android.AceDialog;
import synenia.android.AceFragment;
import synenia.android.MainActivity;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.entity.HomePageInfo;
import synenia.library.list.PullToRefreshBase;
import synenia.library.list.PullToRefreshListView;
import synenia.util.AceUtil;
import synenia.util.HttpHelper;
import synenia.util.HttpUtil;
import synenia.view.MyViewPage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页：这里主要用于分别显示推荐群和会员
 * 
 */
public class HomePageFragment extends AceFragment implements View.OnClickListener{
	/**
	 * The host activity must be MainActivity, because the cast in onCreate and the title bar
	 * access in onStart and onStop depend on it.
	 */
	private MainActivity mParen;
	private View view;
	private LayoutInflater inflater;

	private PullToRefreshListView sortListView;
	private ListView listview;
	private HomePageViewAdapter pageAdapter;
	private MyViewPage viewPage;
	private ImageView image1;
	private ImageView image2;
	private ImageView image3;
	/**
	 * Pages for the image pager. MyOnPageChangeListener loops over this list's size and indexes
	 * images with the same counter, so both must hold three items.
	 */
	private List<View> listView=new ArrayList<View>();
	private ImageView[] images=new ImageView[3];
	
	
	private HomePageAdapter adapter;
	/**
	 * Shared by reference with the adapter, so setDate's changes here are exactly what the list
	 * displays.
	 */
	private List<HomePageInfo> list=new ArrayList<HomePageInfo>();
	private Handler halder=new Handler();
	int count=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mParen=(MainActivity) getActivity();
		inflater=LayoutInflater.from(mParen);
		listView.add(inflater.inflate(R.layout.home_page_viewpage_image1, null));
		listView.add(inflater.inflate(R.layout.home_page_viewpage_image2, null));
		listView.add(inflater.inflate(R.layout.home_page_viewpage_image3, null));
		adapter=new HomePageAdapter(mParen, list);
		
		getDate();
		
	}
	/**
	 * 获取数据
	 */
	private void getDate(){
		//先获取群列表
		loadDate(0);
		// Members are requested 200 ms after groups. Members are appended to the list and groups
		// are inserted at its front, so the list starts with the groups whichever response
		// arrives first.
		halder.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				//延时后发送请求获取会员列表
				loadDate(1);
			}
		}, 200);
		
	}
	@Override
	public void onStart() {
		super.onStart();
		
		// onStop hides the right title button again, so the search button shows only while this
		// fragment is started.
		if(mParen!=null){
			mParen.titleBarName.setText("首页");
			mParen.titleBarRightA.setVisibility(View.VISIBLE);
			mParen.titleBarRightA.setOnClickListener(this);
			mParen.titleBarRightAIcon.setImageResource(R.drawable.ic_titlebar_search);
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.home_page_fragment, null);
		init(inflater);
		return view;
	}
	/**
	 * 初始化列表
	 */
	private void init(LayoutInflater inflater){
		sortListView = (PullToRefreshListView) view.findViewById(R.id.listview);
		//设置刷新模式
		sortListView.setPullRefreshEnabled(true);
		sortListView.setPullLoadEnabled(false);
		sortListView.setScrollLoadEnabled(false);
		setLastUpdateTime();
		//设置刷新的监听器
		sortListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override  
            public void onPullDownToRefresh(  
            		PullToRefreshBase<ListView> refreshView) {  
                // 下拉刷新 业务代码  
            	if(list!=null){
            		// Clearing first stops the reload from adding the groups and members again
            		// alongside the old entries.
            		list.clear();
            	}
            	getDate();
            	sortListView.onPullDownRefreshComplete();  
            }  
            @Override  
            public void onPullUpToRefresh(  
            		PullToRefreshBase<ListView> refreshView) {  

            }  
		});
		listview=sortListView.getRefreshableView();
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A positive groupId opens group details (5502) with a groupId extra. Otherwise a
				// positive userId opens user details (11001) with a userid extra. Any other entry
				// ignores the click.
				HomePageInfo info=(HomePageInfo) parent.getItemAtPosition(position);
				if(info.getGroupId()>0){//群
					startActivity("groupId",info.getGroupId(), 5502, "群详情");
				}else if(info.getUserId()!=null&&info.getUserId()>0){
					startActivity("userid",info.getUserId(),11001,"用户详细");
				}
			}
		});
	}
	/**
	 * 跳转页面
	 * @param paramsStr传入的value key值
	 * @param id 传入的value值
	 * @param fragmentId跳转的页面id
	 * @param fragmentTitle跳转页面标题
	 */
	private void startActivity(String paramsStr,int id,int fragmentId,String fragmentTitle){
		Intent intent=new Intent(getActivity(),ParentActivity.class);
		intent.putExtra("intentFragmentId", fragmentId);
		intent.putExtra("intentFragmentTitle", fragmentTitle);
		if(paramsStr!=null){
			intent.putExtra(paramsStr, id);
		}
		// This call takes an Intent, so it resolves to Fragment.startActivity and not to this
		// four-argument helper.
		startActivity(intent);
	}
	/**
	 * 加载数据
	 * 
	 * @param type 0群列表，1会员列表
	 */
	private void loadDate(final int type){
		// The request always carries userId and pageNo 1. Longitude and latitude are added only
		// when both are non-null and non-zero. null is checked first, so the comparison with 0
		// never unboxes a null.
		JSONObject params = new JSONObject();
		try {
			params.put("userId", AceApplication.userID);
			Double longitude=AceApplication.longitude;
			Double latitude=AceApplication.latitude;
			if(longitude==null||latitude==null||longitude==0||latitude==0){
				final AceDialog dialog=new AceDialog(mParen,true);
				dialog.setDialogTitle("温馨提示");
				dialog.setDialogContent("抱歉，获取您当前的位置信息异常，可能导致当前的部分体验不完善");
				dialog.setDialogSingleButton(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(dialog!=null){
							dialog.cancelDialog();
						}
					}
				}, "确定");
				// Both requests build the dialog when the location is missing, but only the group
				// request (type 0) shows it, so each getDate shows the warning at most once.
				if(type==0){
					dialog.showDialog();
				}
			}else {
				params.put("longitude", longitude);
				params.put("latitude", latitude);
			}
			params.put("pageNo", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String httpPost;
		// Type 1 asks the member endpoint. Any other type asks the group endpoint.
		if(type==1){
			httpPost = HttpUtil.MAINUSERLIST;
		}else {
			httpPost=HttpUtil.MAINGROUPLIST;
		}
		HttpHelper<String> helper = new HttpHelper<String>(httpPost, params, mParen);
		helper.setOnJsonDataReturnListener(new HttpHelper.OnJsonDataReturnListener(){
			@Override
			public void OnJsonDataReturned(JSONObject json, String responseString) {
				// When opResult is 1, the array string under userList or groupList goes to
				// setDate. Any other opResult shows errMessage as a toast. With no parsed JSON,
				// errMessage is read from the raw response instead.
				if (json != null) {
					try {
						int opResult = json.getInt("opResult");
						if (opResult == 1) {
							if(type==1){//会员
								String peopleList=json.getString("userList");
								setDate(peopleList,type);
							}else {//群
								String groupList=json.getString("groupList");
								setDate(groupList,type);
							}
						}else{
							String msg = json.getString("errMessage");
							AceUtil.showToast(mParen, msg);
						}
					} catch (JSONException e) {
							e.printStackTrace();
					}
				} else {
					 try {
						JSONObject object=new JSONObject(responseString);
						String msg=object.getString("errMessage");
						AceUtil.showToast(mParen, msg);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		helper.loadJsonData();
	}
	/**
	 * 设置数据
	 * @param str
	 */
	private void setDate(String str,int type) {
		// Member entries are appended, and group entries are inserted at index i for i of 0 and 1
		// only. For example, with members [m1,m2] already present and groups [g1,g2,g3] arriving,
		// the list becomes [g1,g2,m1,m2]. The first entry of each batch is flagged with type 1 and
		// isTrue, so the adapter shows its header.
		JSONArray arrayP=null;
		try {
			arrayP = new JSONArray(str);
			for(int i=0;i<arrayP.length();i++){
				HomePageInfo g;
				if(type==1){
					g = AceUtil.convert(arrayP.getString(i).toString(), HomePageInfo.class);
					if(i==0){
						//首项显示推荐栏
						g.setType(1);
						g.setTrue(true);
					}
					list.add(g);
				}else {
					//群最多取两条
					if(i>1){
						break;
					}
					g = AceUtil.convert(arrayP.getString(i).toString(), HomePageInfo.class);
					if(i==0){
						g.setType(1);
						g.setTrue(true);
					}
					list.add(i, g);
				}
			}
			// The adapter is set again after every batch, so the ListView rebuilds its rows from
			// the updated list.
			adapter.setData(list);
			listview.setAdapter(adapter);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onStop() {
		super.onStop();
		mParen.titleBarRightA.setVisibility(View.GONE);
	}
	@Override
	public void onClick(View v) {
		// Each id opens ParentActivity with its own fragment id: search 9006, more members 10037
		// and more groups 10036.
		switch (v.getId()) {
		case R.id.ll_titlebar_right_A:
			startActivity(null, 0, 9006, "搜索");
			break;
		case R.id.tv_more_person://更多会员
			startActivity(null, 0, 10037, "会员推荐");
			break;
		case R.id.tv_more_group://更多群组
			startActivity(null, 0, 10036, "资源圈子");
			break;
		default:
			break;
		}
	}
	/**
	 * 设置更新时间文本
	 */
	public void setLastUpdateTime() {
		// Called from init, so the label shows the time the list view was built.
		String text = AceUtil.formatDateTime(System.currentTimeMillis());
		sortListView.setLastUpdatedLabel(text);
	}
	/**
	 * Marks the selected pager page's indicator dot red and every other dot white.
	 */
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int arg0) {
			for(int i=0;i<listView.size();i++){
				if(arg0==i){
					images[i].setImageResource(R.drawable.ic_round_red);
				}else {
					images[i].setImageResource(R.drawable.ic_round_white);
				}
			}
		}
		
	}

}
