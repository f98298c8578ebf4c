/*
 * Shows a group or building space: a pull-to-refresh list of posted messages, the first returned
 * event as a clickable header, and an input bar for replying to a message. loadDate posts the
 * user, group, page, building and optional location to the space endpoint. The shared mHandler
 * parses eventInSpaceList and messageList into eventLists and lists, and setInfo hands them to the
 * adapter. Sending a reply sets loadType to 1, so the same handler treats the next response as a
 * reply confirmation and appends the reply locally instead of reloading. showEditext stores the
 * reply target that this path reads, and hindEditext clears it.
 */
package synenia.android.find;

import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.GroupInfoFragment;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.android.UserInfoFragment;
import synenia.entity.EventInfo;
import synenia.entity.ReplyMsgInfo;
import synenia.library.http.TextHttpResponseHandler;
import synenia.library.list.PullToRefreshBase;
import synenia.library.list.PullToRefreshListView;
import synenia.util.AceUtil;
import synenia.util.HttpUtil;
import synenia.util.ImageLoaderManager;
import synenia.util.InterfaceUtil;
import synenia.util.LoctionUtil;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindGoupSpaceFragment extends AceFragment implements InterfaceUtil.InGetBackBoardKey, View.OnClickListener{

	private ParentActivity mParen;
	
	private View v;
	private PullToRefreshListView sortListView;
	private ListView listView;

	private FindGroupSpaceFragmentAdapter adapter;
	private LayoutInflater inflater;
	
	
	/**
	 * Id of the message being replied to. showEditext sets it, and it is sent as "id" in the reply
	 * request and stored in the locally built reply.
	 */
	private int id;
	private EventInfo eventInfo;
    
    //是否显示键盘，
    private LinearLayout ll_input;
    private EditText et_content;
    private Button btn_sendcontent;
    // handling keyboard show/hiding
    private InputMethodManager imm;
    /**
     * groupId comes from the activity and officeBuliding from its bundle. A groupId of 0 makes
     * onStart show the building-space title.
     */
    private int groupId,officeBuliding;
    
    //给别人回复参数
    private int targetUserId;
    private String targetUserName;
    /**
     * Index in lists of the message being replied to. The reply success path appends the new reply
     * to that entry, so it must stay valid until the response arrives.
     */
    private int position;
	private View view;
	
	private TextView tv_event_title,tv_event_type,tv_event_location,tv_event_num;
	private ImageView iv_event_icon;
	private LinearLayout ll_headview;
	
	/**
	 * Shared with the adapter: the list path fills it, the reply path edits one of its entries,
	 * and setInfo passes it to the adapter.
	 */
	private List<ReplyMsgInfo> lists=new ArrayList<ReplyMsgInfo>();
	private List<EventInfo> eventLists=new ArrayList<EventInfo>();
	
	/**
	 * 0 while list pages load, 1 while a reply post is in flight. mHandler branches on it and
	 * resets it to 0 after a reply response or failure.
	 */
	private int loadType=0;
	/**
	 * Pages start at 1. Pull-down resets to 1, pull-up adds one, and a failed list request takes one
	 * back.
	 */
	private int pageNo=1;
	private String title="群空间";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mParen = (ParentActivity)getActivity();
		// Registers as the back-key handler so OnBackBoarKey can close the reply bar before the
		// activity goes back. onStart registers again and onStop unregisters.
		mParen.setFragmentBackBoard(this);
		groupId=mParen.groupId;
		Bundle b=mParen.bundle;
		if (b!=null) {
			officeBuliding=b.getInt("officeBuliding");
		}
		imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	    adapter=new FindGroupSpaceFragmentAdapter(lists, this);
		// Requests the first page as soon as the fragment is created.
		loadDate();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		if (adapter!=null) {
			adapter.setShowItemOnclik(false);
		}
		mParen.titleBarName.setText(title);
		mParen.titleBarRightA.setVisibility(View.VISIBLE);
		mParen.titleBarRightA.setOnClickListener(this);
		mParen.setFragmentBackBoard(this);
		
		AceApplication app=(AceApplication)getActivity().getApplication();
		// When the application-wide isRefresh flag is set, the list reloads from page 1 and the
		// flag is cleared, so each set flag causes one reload.
		if (app.isRefresh) {
			pageNo=1;
			loadDate();
			app.isRefresh=false;
		}
		// Replaces the title set above: groupId 0 shows the building-space title, any other value
		// the group-space title.
		if (groupId!=0) {
			mParen.titleBarName.setText("群空间");
		}else{
			mParen.titleBarName.setText("楼空间");
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Hides the reply bar and resets the reply target. Unregistering the back handler stops
		// later back presses from reaching this fragment.
		hindEditext();
		mParen.titleBarRightA.setVisibility(View.INVISIBLE);
		mParen.titleBarRightA.setOnClickListener(null);
		mParen.setFragmentBackBoard(null);
		HttpUtil.cancelPgToast();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater=inflater;
		v = inflater.inflate(R.layout.fragment_likeor_friendrequest_main, null);
		init(inflater);
		return v;
	}
	
	public void loadDate(){
		// Location may be null, and then longitude and latitude are left out of the request.
		Location location=LoctionUtil.getLocation(getActivity());
		JSONObject params = new JSONObject();
		try {
			params.put("userId", AceApplication.userID);
			params.put("groupId", groupId);
			if (location!=null) {
				params.put("longitude", location.getLongitude());
				params.put("latitude", location.getLatitude());
			}
			// A failed page-1 load steps pageNo down to 0. This clamps it back, e.g. 1 → failure →
			// 0 → sent as 1.
			if (pageNo<=0) {
				pageNo=1;
			}
			params.put("pageNo", pageNo);
			params.put("officeBuliding", officeBuliding);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtil.post(HttpUtil.SPQCE, params, mHandler, getActivity(), true, null);
		// GPS is closed right after the single location read.
		LoctionUtil.closeGps(getActivity());
	}
	
	public void init(LayoutInflater inflater){
		if (lists==null) {
			lists=new ArrayList<>();
		}
		sortListView = (PullToRefreshListView) v.findViewById(R.id.country_lvcountry);
		sortListView.setPullRefreshEnabled(true);
		sortListView.setPullLoadEnabled(true);
		// 设置当滚动到底时是否自动加载
		sortListView.setScrollLoadEnabled(false);
		sortListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {		
				pageNo=1;
				loadDate();
			}
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNo++;
				loadDate();
			}
		});
		listView=sortListView.getRefreshableView();
		listView.setSelector(R.drawable.press_option);
				
		ll_input= (LinearLayout) v.findViewById(R.id.ll_input);
		et_content=(EditText) v.findViewById(R.id.et_content);
		btn_sendcontent=(Button) v.findViewById(R.id.btn_sendcontent);
		btn_sendcontent.setOnClickListener(this);
	}

	public void addHeadView() {
		// Removes the previous header, so repeated page-1 loads keep at most one. view always
		// holds the header that was added last.
		int headerCount = listView.getHeaderViewsCount();
		if (headerCount > 0 && view != null) {
			listView.removeHeaderView(view);
		}
		view = inflater.inflate(
				R.layout.fragment_tab_find_groupspace_headview,
				null);
		
		ll_headview=(LinearLayout) view.findViewById(R.id.ll_headview);
		iv_event_icon=(ImageView) view.findViewById(R.id.iv_event_icon);
		tv_event_title=(TextView) view.findViewById(R.id.tv_event_title);
		tv_event_location=(TextView) view.findViewById(R.id.tv_event_location);
		LinearLayout ll_showspace=(LinearLayout) view.findViewById(R.id.ll_showspace);
		ll_showspace.setVisibility(View.VISIBLE);
		tv_event_type=(TextView) view.findViewById(R.id.tv_event_type);
		tv_event_num=(TextView) view.findViewById(R.id.tv_event_num);
		
		listView.addHeaderView(view);
		ll_headview.setOnClickListener(this);

	}
	
	public void setInfo(){
		// The header and adapter are set only on page 1 or on the first bind; later pages only
		// refresh the adapter's data. Example: pulling up to page 3 skips this block and reaches
		// setData.
		if (pageNo==1 || listView.getAdapter()==null) {
		if (eventLists.size()>0) {
			eventInfo=eventLists.get(0);
			if (eventInfo!=null) {
				addHeadView();
				ImageLoaderManager.chatDisImage(eventInfo.getEventAlbum(), iv_event_icon);
				tv_event_title.setText(eventInfo.getEventName());
				tv_event_location.setText(eventInfo.getEventAddress());
				tv_event_type.setText(eventInfo.getStartTime());
				// Shown as joined/maximum, e.g. 3/10.
				tv_event_num.setText(eventInfo.getInEventPeopleNum()+"/"+eventInfo.getMaxEventPeopleNum());
			}
		}
		listView.setAdapter(adapter);
		}
		adapter.setData(lists);
		adapter.notifyDataSetChanged();
	}
	
	public void hindEditext(){
		et_content.setFocusable(false);
		et_content.setFocusableInTouchMode(false);
		et_content.requestFocus();
		et_content.setHint("");
		imm.hideSoftInputFromWindow(et_content.getWindowToken(), 
				0);
		ll_input.setVisibility(View.GONE);
		// Clearing the target means a send without a new showEditext posts targetUserId 0 and
		// builds a plain reply.
		targetUserId=0;
		targetUserName=null;
		position=0;
	}
	
	/**
	 * Takes the message id, the user being answered (a null name leaves the hint empty) and the
	 * message's index in lists. These are stored for the send path and the handler.
	 */
	public void showEditext(int Id,int targetUserId,String targetUserName,int position){
		if (targetUserName!=null) {
			String replayeName="回复:"+targetUserName;
			et_content.setHint(replayeName);
		}else {
			et_content.setHint("");
		}
		ll_input.setVisibility(View.VISIBLE);
		et_content.setFocusable(true);
		et_content.setFocusableInTouchMode(true);
		et_content.requestFocus();
		imm.showSoftInput(et_content,
				InputMethodManager.SHOW_FORCED);
		id=Id;
		this.targetUserId=targetUserId;
		this.targetUserName=targetUserName;
		this.position=position;
	}

	// 监听返回键 是否要隐藏键盘
	@Override
	public boolean OnBackBoarKey() {
		boolean keytrue=false;
		// The first back press while the reply bar is open closes it and returns true. Otherwise
		// the activity's back handling runs and false is returned.
		if (adapter.isShowKeyBoard) {
			adapter.isShowKeyBoard = false;
			hindEditext();
			keytrue=true;
		} else {
			mParen.onBackPressed();
		}
		return keytrue;
	}
	
	/**
	 * One handler serves both the page request and the reply post, and loadType tells them apart.
	 * An empty or null response skips parsing but still cancels the progress toast.
	 */
	TextHttpResponseHandler mHandler = new TextHttpResponseHandler(getActivity()){
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable){
			sortListView.onPullUpRefreshComplete();
			sortListView.onPullDownRefreshComplete();
			// A failed reply only resets loadType. For a failed page, pageNo 3 becomes 2, so the
			// next pull-up asks for page 3 again.
			if (loadType==1) {
				loadType=0;
			}else{
				pageNo--;
			}
			HttpUtil.cancelPgToast();
		}
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			Log.e("responseString", "" + responseString);
			sortListView.onPullUpRefreshComplete();
			sortListView.onPullDownRefreshComplete();
			if (responseString!=null&&!responseString.equals("")) {
				try {
					JSONObject object=new JSONObject(responseString);
					int opResult=object.getInt("opResult");
					if (opResult==1) {
						// Reply confirmed: the reply is built from the stored content, the current
						// user and the stored target. It is appended to lists[position], so no
						// reload is needed.
						if (loadType==1) {
							loadType=0;
						
						ReplyMsgInfo msgInfo;
						// A target is recorded only when both its id and name are set; otherwise
						// the reply gets target 0 and a null name.
						if (targetUserId!=0&&targetUserName!=null) {
							msgInfo = new ReplyMsgInfo(id, 0, AceApplication.userID, AceApplication.userName, content,
									"" + System.currentTimeMillis(), targetUserId, targetUserName);
						}else{
							msgInfo = new ReplyMsgInfo(id, 0, AceApplication.userID, AceApplication.userName, content,
							"" + System.currentTimeMillis(), 0, null);
						}
						List<ReplyMsgInfo> msgList;
						// An entry without replies gets a new list, which setReplyList then
						// attaches.
						if (lists.get(position).getReplyList()==null) {
							msgList=new ArrayList<>();
						}else{
							msgList=lists.get(position).getReplyList();
						}
						msgList.add(msgInfo);
						lists.get(position).setReplyList(msgList);
						adapter.setData(lists);
						adapter.notifyDataSetChanged();
						}else{
							String eventInSpaceList=object.getString("eventInSpaceList");
							// Page 1 replaces both event and message lists; later pages append to
							// them.
							if (pageNo==1) {
								eventLists.clear();
								lists.clear();
							}
							if (!eventInSpaceList.equals("")&& eventInSpaceList!=null) {
								JSONArray eventArrar = new JSONArray(eventInSpaceList);
								for (int i = 0; i < eventArrar.length(); i++) {
									// Each array element is converted from its JSON text into an
									// EventInfo.
									EventInfo eventInfo = AceUtil
											.convert(eventArrar.getString(i).toString(),
													EventInfo.class);
									eventLists.add(eventInfo);
								}
							}
							
							String messageList = object.getString("messageList");
							if (!messageList.equals("")&& messageList!=null) {
								JSONArray messageArrar = new JSONArray(messageList);
								for (int i = 0; i < messageArrar.length(); i++) {
									ReplyMsgInfo replytInfo = AceUtil
											.convert(messageArrar.getString(i).toString(),
													ReplyMsgInfo.class);
									lists.add(replytInfo);
								}
							}
							setInfo();
						}
					}else {
						// Any opResult other than 1 rolls a list page back and shows the server's
						// errMessage.
						if (loadType==1) {
							loadType=0;
						}else{
							pageNo--;
						}
						AceUtil.showToast(getActivity(), object.getString("errMessage"));
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			HttpUtil.cancelPgToast();
		}
	};
	
	private String content;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_titlebar_right_A:
			// A new bundle carries groupId and officeBuliding to the posting screen.
			mParen.bundle=new Bundle();
			mParen.bundle.putInt("groupId", groupId);
			mParen.bundle.putInt("officeBuliding", officeBuliding);
			mParen.showFragment(1307,
					FindGroupSpacePostStateFragment.class.getName(), this,
					new int[]{groupId});
			break;
		case R.id.btn_sendcontent:
			loadType=1;
			// content is kept in a field because the reply success path builds the local reply
			// from it after the response arrives.
			content=et_content.getText().toString();
			// Only the exact empty string is rejected here.
			if ("".equals(content)) {
				loadType=0;
				AceUtil.showToast(getActivity(), "请输入回复内容！");
				return;
			}
			JSONObject pamras=new JSONObject();
			try {
				pamras.put("userId", AceApplication.userID);
				pamras.put("id", id);
				pamras.put("messageContent", content);
				// targetUserId is 0 when the reply answers no particular user.
				pamras.put("targetUserId", targetUserId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			HttpUtil.post(HttpUtil.REPLYSPACE, pamras, mHandler, getActivity(), true, null);
			// The input is cleared as soon as the post is sent, before the response; the content
			// field still holds the text.
			et_content.setText("");
			et_content.setHint("");
			break;
		case R.id.ll_headview:
			// Opens the header's event, using the event kept from the latest page-1 load.
			mParen.id=eventInfo.getEventId();
			mParen.showFragment(130001, GroupInfoFragment.class.getName(), this,"用户详细", new int[]{});
		default:
			break;
		}
		
	}
	
	/**
	 * Stores the user id on the activity, then shows the user details screen.
	 */
	public void intoUserInfo(int userId) {
		mParen.userId=userId;
		mParen.showFragment(11001, UserInfoFragment.class.getName(),this,"用户详细", new int[]{});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Lists and adapter are emptied and released when the fragment is destroyed.
		if (lists!=null) {
			lists.clear();
			lists=null;
		}
		if (eventLists!=null) {
			eventLists.clear();
			eventLists=null;
		}
		if (adapter!=null) {
			adapter.clear();
			adapter=null;
		}
		
	}
}
