/*
 * Shows the detail screen of one event inside ParentActivity. loadDate fetches the event for
 * mParent.id through HttpHelper, and its callback does several things: it stores the result in
 * info, refills the shared message list, rebuilds the title-bar popup menu, fills the views
 * through putDataToView and saves the event to the local database. Most later actions read info,
 * so they depend on a load having completed. Join, quit and delete post simple requests and then
 * reload, open the group chat or close the parent. Posting a message goes through handlerT, which
 * prepends the returned messages and bumps the local message count.
 */
package synenia.android;

import synenia.android.chat.ChatContentActivity;
import synenia.android.event.EventLaunchFragment;
import synenia.android.event.EventMemberFragment;
import synenia.android.event.EventMoreDialog;
import synenia.android.find.FindGoupLeaveMsgAdapter;
import synenia.entity.AceUser;
import synenia.entity.EventInfo;
import synenia.entity.EventMember;
import synenia.entity.EventMessage;
import synenia.library.database_model.MessagelistInfo;
import synenia.library.http.TextHttpResponseHandler;
import synenia.popup.ActionItem;
import synenia.popup.MyTitlePopup;
import synenia.util.AceConstant;
import synenia.util.AceUtil;
import synenia.util.BitmapConfig;
import synenia.util.DBUtil;
import synenia.util.DateUtil;
import synenia.util.HttpHelper;
import synenia.util.HttpHelper.OnDataLoadCompleteListener;
import synenia.util.HttpHelper.OnRequestCompleteListener;
import synenia.util.HttpUtil;
import synenia.util.ImageLoaderManager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own buttons and for the parent's right title-bar button, and
 * onClick dispatches on the view id.
 */
public class EventInfoFragment extends AceFragment implements
		OnClickListener {
	/**
	 * Written into the parent's title bar on every onStart.
	 */
	private String title = "活动详情";
	private View v;
	private ParentActivity mParent;
	private AceApplication app;
	private ListView listsview;
	private Button btnJoin;
	private HorizontalListView lvGallery;
	private GalleryAdapter galleryAdapter;
	private LinearLayout llEventPhone;
	private LinearLayout llLeaveMsg;
	private Button btnLeaveMsg;
	private EditText et_content;
	private Button btn_send;
	private TextView tvMessageNumber;
	private TextView tvEventCatalog;
	private ImageView ivEventCatalog;
	private ImageView ivEventAvatar;
	private TextView tvEventName;
	private TextView tvCreatorName;
	private TextView tvEventTime;
	private TextView tvEventAddress;
	private TextView tvEventDescription;
	private TextView tvGalleryTitle;
	private RelativeLayout rlVisitors;
	private RelativeLayout rlMore;
	private ScrollView svEventInfo;
	private LinearLayout llEventShare;
	private LinearLayout llEventAddress;
	private LinearLayout llEventDescription;
	private LinearLayout llDivider1;
	private LinearLayout llDivider2;
	private LinearLayout llDivider3;
	private InputMethodManager imm;
	private FrameLayout retry;
	private Bitmap bit;
	private MyTitlePopup popup;
	private View popupView;
	/**
	 * Latest event detail from loadDate. It is null until the first successful load and is set to
	 * null again in onDestroy. Only the title-bar click checks it for null before use.
	 */
	private EventInfo info;
	private LayoutInflater inflater;
	private ActionItem reportAction;
	private ActionItem blackListAction;
	private ActionItem updateAction;
	private ActionItem deleteAction;
	private ActionItem manageAction;
	private ActionItem quitAction;
	/**
	 * Set by joinEvent before its request and read in the request callback to choose between the
	 * group-chat path and the first-join path.
	 */
	boolean isJoin;
	private DBUtil db;
	/**
	 * Message count from the server, with null read as 0. It goes up by one locally after each
	 * successful post.
	 */
	private Integer leaveMsg;
	/**
	 * The same list instance is handed to the adapter. It is cleared and refilled on each load
	 * that carries messages, and new posts are inserted at its front.
	 */
	private List<EventMessage> msgList=new ArrayList<EventMessage>();//留言列表
	private FindGoupLeaveMsgAdapter adapter;
	/**
	 * Holds the most recent detail request so that onDestroy can cancel it. Each loadDate call
	 * replaces it.
	 */
	private HttpHelper<?> helper;
	
	/**
	 * Replaced in onCreate by the shared options from BitmapConfig, so this builder value is only
	 * the initial default.
	 */
	DisplayImageOptions options=new DisplayImageOptions.Builder().cacheInMemory(false)
			.showImageOnLoading(R.drawable.ace_event)
			.showImageForEmptyUri(R.drawable.ace_event)
			.showImageOnFail(R.drawable.ace_event)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
	/**
	 * Both coordinates at 0.0 mean the address has no position. In that case the address click
	 * shows a notice instead of starting navigation.
	 */
	private double latitude=0.0;
	private double longitude=0.0;
	/**
	 * Recomputed against the current time in putDataToView. isOverdue blocks update, delete, quit
	 * and first join; isStart is passed on to the member screen.
	 */
	private boolean isOverdue = false;
	private boolean isStart = false;
	private List<EventMember> memberList;//参与者
	private List<AceUser> galleryData;
	/**
	 * False only when the server reports isJoinEvent as 0. A null value counts as joined, which
	 * selects the group-chat label and skips the overdue block.
	 */
	private boolean isGroupTalk = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BitmapConfig config=BitmapConfig.getInstance();
		options=config.getOnlyOptions();
		mParent = (ParentActivity) getActivity();
		// When the activity was opened right after creating an event, the share dialog is shown at
		// once for the event carried in the intent.
		boolean isCreate = mParent.getIntent().getBooleanExtra("isCreate", false);
		if (isCreate) {
			EventInfo eventinfo = (EventInfo) mParent.getIntent().getSerializableExtra("event");
			Log.d("jack", "新活动分享/"+eventinfo.toString());
			AceShareDialog dialogShare = new AceShareDialog(mParent, 1, eventinfo);
			dialogShare.showDialog();
		}
		app = ((AceApplication) mParent.getApplication());
		inflater = mParent.getLayoutInflater();
		// Inflated once and passed to every MyTitlePopup that initPopupMenu builds.
		popupView = inflater.inflate(R.layout.title_popup, null);
		// The adapter is bound to msgList before the views exist; initView attaches it to the list
		// view.
		adapter=new FindGoupLeaveMsgAdapter(getActivity(), msgList);
		imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
		db=DBUtil.getInstance(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The content stays hidden until putDataToView fills it, so fields without data are never
		// shown while the load is in progress.
		v = inflater.inflate(R.layout.fragment_eventinfo, null);
		llEventInfo = (LinearLayout) v.findViewById(R.id.ll_eventinfo);
		llEventInfo.setVisibility(View.GONE);
		retry = (FrameLayout) v.findViewById(R.id.fl_retry);
		retry.setOnClickListener(this);
		// initView runs before loadDate so that every view the load callback writes to has already
		// been looked up.
		initView();
		loadDate();
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		mParent.titleBarName.setText(title);
		// The menu icon and the click routing are claimed only when the parent is not running all
		// fragments at once, or when this fragment is the current one.
		if (!mParent.isAllFragmentStart || mParent.currentFragment == this) {
			mParent.titleBarRightAIcon.setImageResource(R.drawable.ic_titlebar_menu);
			mParent.titleBarRightA.setVisibility(View.VISIBLE);
			mParent.titleBarRightA.setOnClickListener(this);
		}
		// The refresh flag is set outside this fragment, for example after the event has been
		// edited. Clearing it after the reload makes the refresh happen once per request.
		if (app.isRefresh) {
			Log.d("jack", "修改后刷新活动");
			loadDate();
			app.isRefresh = false;
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Restores the parent's title-bar button and detaches this fragment as its listener, so
		// menu clicks stop arriving while the fragment is stopped.
		mParent.titleBarRightAIcon.setImageResource(R.drawable.ic_titlebar_more);
		mParent.titleBarRightA.setVisibility(View.INVISIBLE);
		mParent.titleBarRightA.setOnClickListener(null);
		imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
	}

	private LinearLayout llEventInfo;
	/**
	 * Posts the current user and mParent.id to the detail endpoint. A non-null result flows into
	 * the views, the popup menu and the database. A null result hides the loader and shows the
	 * retry frame, whose click calls this method again.
	 */
	private void loadDate() {
		JSONObject params = new JSONObject();
		try {
			params.put("userId", AceApplication.userID);
			params.put("eventId", mParent.id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		helper = new HttpHelper<EventInfo>(HttpUtil.EVENTDETAIL, params, EventInfo.class.getName(),
						"eventDetail", getActivity());
		helper.setOnDataLoadCompletedListener(new OnDataLoadCompleteListener() {
			@Override
			public <T> void OnLoadDataCompleted(T loadData) {
				if (loadData != null) {
					info = (EventInfo) loadData;
					Log.d("jack", "活动详情/"+info.toString());
					// When the server sends no message list, the previously shown messages stay as
					// they are.
					if (info.getEventMessageList() != null) {
						msgList.clear();
						msgList.addAll(info.getEventMessageList());
						adapter.setData(msgList);
						adapter.notifyDataSetChanged();
					}
					// The menu is rebuilt on each load, so its items follow the current creator
					// and join status.
					initPopupMenu();
					if (info != null) {
						putDataToView();
						// The album URL is copied into the avatar name before the event is saved
						// locally.
						info.setEventAvatarName(info.getEventAlbum());
						db.savaEventInfo(info);
					}
				} else {
					mParent.loader.setVisibility(View.GONE);
					retry.setVisibility(View.VISIBLE);
				}
			}
		});
		helper.loadSingleData(false, null);
		// The loader is shown here; putDataToView hides it on success and the callback's else
		// branch hides it on failure.
		mParent.loader.setVisibility(View.VISIBLE);
	}
	
	//初始化视图
	private void initView() {
		tvEventCatalog = (TextView) v.findViewById(R.id.tv_event_catalog);
		ivEventCatalog = (ImageView) v.findViewById(R.id.iv_event_catalog);
		rlMore = (RelativeLayout) v.findViewById(R.id.rl_more);
		rlMore.setOnClickListener(this);
		llEventShare = (LinearLayout) v.findViewById(R.id.ll_eventshare);
		llEventShare.setOnClickListener(this);
		ivEventAvatar = (ImageView) v.findViewById(R.id.iv_event_avatar);
		tvEventName = (TextView) v.findViewById(R.id.tv_event_name);
		tvCreatorName = (TextView) v.findViewById(R.id.tv_creator_name);
		tvEventTime = (TextView) v.findViewById(R.id.tv_event_time);
		tvEventAddress = (TextView) v.findViewById(R.id.tv_event_address);
		tvEventDescription = (TextView) v.findViewById(R.id.tv_event_description);
		llEventPhone = (LinearLayout) v.findViewById(R.id.ll_eventPhone);
		llEventPhone.setOnClickListener(this);
		tvGalleryTitle = (TextView) v.findViewById(R.id.tv_gallery_title);
		rlVisitors = (RelativeLayout) v.findViewById(R.id.rl_visitors);
		lvGallery = (HorizontalListView) v.findViewById(R.id.lv_gallery);
		btnJoin = (Button) v.findViewById(R.id.btn_event_join);
		btnJoin.setOnClickListener(this);
		llEventAddress = (LinearLayout) v.findViewById(R.id.ll_eventAddress);
		llEventAddress.setOnClickListener(this);
		llEventDescription = (LinearLayout) v.findViewById(R.id.ll_eventDescription);
		llDivider1 = (LinearLayout) v.findViewById(R.id.ll_divider1);
		llDivider2 = (LinearLayout) v.findViewById(R.id.ll_divider2);
		llDivider3 = (LinearLayout) v.findViewById(R.id.ll_divider3);
		svEventInfo = (ScrollView) v.findViewById(R.id.sv_eventinfo);
		// Touching the scroll area moves focus to the content, collapses the message bar, discards
		// the draft and closes the keyboard. Returning false lets the scroll view still handle the
		// touch.
		svEventInfo.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				llEventInfo.setFocusable(true);
				llEventInfo.setFocusableInTouchMode(true);
				llEventInfo.requestFocus();
				llLeaveMsg.setVisibility(View.GONE);
				et_content.setText("");
				if (getActivity().getCurrentFocus() != null) {
					AceUtil.closeKeyBoard(getActivity(), getActivity().getCurrentFocus().getWindowToken());
				}
				return false;
			}
		});
		llLeaveMsg = (LinearLayout) v.findViewById(R.id.ll_leave_message);
		et_content = (EditText) v.findViewById(R.id.et_content);
		et_content.setImeActionLabel("留言", EditorInfo.IME_ACTION_DONE);
		et_content.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard's done action, relabelled at the line above, posts the message just
				// as the send button does.
				if (actionId == EditorInfo.IME_ACTION_DONE) {//软键盘留言按钮
					leaveMsg();
				}
				return false;
			}
		});
		btnLeaveMsg = (Button) v.findViewById(R.id.btn_leave_message);
		btnLeaveMsg.setOnClickListener(this);
		btn_send = (Button) v.findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);
		tvMessageNumber = (TextView) v.findViewById(R.id.tv_msg_number);
		listsview = (ListView) v.findViewById(R.id.listsview);
		listsview.setAdapter(adapter);
	}
	
	//向视图添加数据
	private void putDataToView() {
		long currentDate = System.currentTimeMillis();
		// Both bounds are parsed with the pattern yyyy-MM-dd HH:mm. For example, with a start of
		// 18:00 and an end of 20:00 on the current day, at 19:00 isStart is true and isOverdue is
		// false; after 20:00 both are true.
		long fromDate = DateUtil.parseStringtoDate(info.getFromDate(),"yyyy-MM-dd HH:mm").getTime();
		long toDate = DateUtil.parseStringtoDate(info.getToDate(),"yyyy-MM-dd HH:mm").getTime();
		if (currentDate > fromDate) {
			isStart = true;
		} else {
			isStart = false;
		}
		if (currentDate > toDate) {
			isOverdue = true;
		} else {
			isOverdue = false;
		}
		
		if (info.getLatitude() != null) {
			latitude = info.getLatitude();
		} else {
			latitude = 0.0;
		}
		if (info.getLongitude() != null) {
			longitude = info.getLongitude();
		} else {
			longitude = 0.0;
		}
		
		// Each optional row and the divider under it are shown or hidden together, based on
		// AceUtil.judgeStr for the matching text.
		if (!AceUtil.judgeStr(info.getEventAddress())) {
			llEventAddress.setVisibility(View.VISIBLE);
			llDivider1.setVisibility(View.VISIBLE);
		} else {
			llEventAddress.setVisibility(View.GONE);
			llDivider1.setVisibility(View.GONE);
		}
		
		if (!AceUtil.judgeStr(info.getEventDescription())) {
			llEventDescription.setVisibility(View.VISIBLE);
			llDivider2.setVisibility(View.VISIBLE);
		} else {
			llEventDescription.setVisibility(View.GONE);
			llDivider2.setVisibility(View.GONE);
		}
		
		// Catalog id 17 hides the phone row and its divider. Any other id, or null, shows them.
		if (info.getEventCatalogId() != null && info.getEventCatalogId() == 17) {
			llEventPhone.setVisibility(View.GONE);
			llDivider3.setVisibility(View.GONE);
		} else {
			llEventPhone.setVisibility(View.VISIBLE);
			llDivider3.setVisibility(View.VISIBLE);
		}
		
		if (info.getIsJoinEvent() != null && info.getIsJoinEvent() == 0) {
			isGroupTalk = false;
			btnJoin.setText("加入活动");
			btnJoin.setBackgroundResource(R.drawable.shape_button);
		} else {
			isGroupTalk = true;
			btnJoin.setText("进入群聊");
			btnJoin.setBackgroundResource(R.drawable.shape_button_green);
		}
		//头像
		if (app.flag && app.picture != null) {
			ivEventAvatar.setImageDrawable(app.picture);
			app.flag=false;
			app.picture=null;
		} else {
			ivEventAvatar.setImageResource(R.drawable.ace_event);
			if (!AceUtil.judgeStr(info.getEventAlbum())) {
				ImageLoaderManager.chatDisplayImage(info.getEventAlbum(), ivEventAvatar, options);
			}else {
				ivEventAvatar.setImageResource(R.drawable.ace_event);
			}
		}
		// Ids from 10 to 22 inclusive take their name and icon from the AceConstant tables, and
		// other ids get the custom label and icon. A null id leaves both views as they were.
		if (info.getEventCatalogId() != null) {
			if (info.getEventCatalogId() <= 22
					&& info.getEventCatalogId() >= 10) {
				SparseArray<String> array = AceConstant.getEventCatalogNames();
				tvEventCatalog.setText(array.get(info.getEventCatalogId()));
				SparseIntArray Iarray = AceConstant.getEventCataIcon();
				ivEventCatalog.setImageResource(Iarray.get(info.getEventCatalogId()));
				// The tables returned by AceConstant are emptied once their values have been read.
				array.clear();
				Iarray.clear();
			}else {//自定义
				tvEventCatalog.setText("自定义");
				ivEventCatalog.setImageResource(R.drawable.ic_event_type_custom_mini);
			}
			
		}
		ivEventAvatar.setOnClickListener(this);
		
		if (!AceUtil.judgeStr(info.getEventName())) {
			tvEventName.setText(info.getEventName());
		}
		if (!AceUtil.judgeStr(info.getCreatorName())) {
			tvCreatorName.setText("" + info.getCreatorName());
		}

		List<String> date = null;
		String startTime = null;
		String weekDay = null;
		
		String endTime = null;
		String startDate = null;
		// Index 0 of splitDate is used as the day and index 1 as the time. When fromDate is blank,
		// startDate, weekDay and startTime stay null, and string concatenation turns each of them
		// into the text "null" in the label.
		if (!AceUtil.judgeStr(info.getFromDate())) {
			date = DateUtil.splitDate(info.getFromDate());
			weekDay = DateUtil.getWeekDayFromDate(info.getFromDate());
			startDate = date.get(0);
			startTime = date.get(1);
		}
		
		if (!AceUtil.judgeStr(info.getToDate())) {
			List<String> toDateList = DateUtil.splitDate(info.getToDate());
			endTime = toDateList.get(1);
			
		}
		// The label uses the start's day and weekday followed by start time and end time, if any.
		String time = startDate +" "+weekDay+" "+ startTime + (endTime == null ? "" : "-" + endTime);
		tvEventTime.setText(time);
		// The built label is stored on info, so the database copy saved by loadDate and later
		// share dialogs carry it.
		info.setStartTime(time);
		if (!AceUtil.judgeStr(info.getEventAddress())) {
			tvEventAddress.setText(info.getEventAddress());
		}
		if (!AceUtil.judgeStr(info.getEventDescription())) {
			tvEventDescription.setText(info.getEventDescription());
		}
		
		// Missing counts become 0. For example, 3 joined out of 10 places gives the label "( 3/10
		// )".
		Integer join = info.getJoinEventNumber();
		if (join == null) {
			join = 0;
		}
		Integer max = info.getEventNumber();
		if (max == null) {
			max = 0;
		}
		tvGalleryTitle.setText("参与者 ( " + join + "/" + max + " )");
		//参与者
		memberList = info.getEventMembers();
		// Each member is copied into an AceUser with id, name and avatar for the horizontal
		// gallery. The gallery adapter is replaced only when a member list is present; otherwise
		// the previous one stays.
		galleryData = new ArrayList<AceUser>();
		if (memberList != null) {
			for (EventMember member : memberList) {
				AceUser user=new AceUser(member.getEventMemberId(), member.getEventMemberName(), member.getUserAvatar());
				galleryData.add(user);
			}
			galleryAdapter = new GalleryAdapter(getActivity(), galleryData);
			lvGallery.setAdapter(galleryAdapter);
		}
		//留言数量
		leaveMsg = info.getEventMessageNumber();
		if (leaveMsg==null) {
			leaveMsg = 0;
		}
		tvMessageNumber.setText("留\t言(" + leaveMsg + "条)");
		rlVisitors.setOnClickListener(this);
		// Revealing the content and hiding the loader last means that, on success, the screen
		// appears only after every field is filled.
		llEventInfo.setVisibility(View.VISIBLE);
		mParent.loader.setVisibility(View.GONE);
	}
	
	/**
	 * Builds a new popup on each call. The creator gets update, delete and member management;
	 * other users get report, plus quit when isJoinEvent is 1. blackListAction is created but
	 * never added, so it never appears.
	 */
	private void initPopupMenu() {//创建弹出列表
		reportAction = new ActionItem(getActivity(), "举报活动", 0);
		blackListAction = new ActionItem(getActivity(), null, 0);
		updateAction = new ActionItem(getActivity(), "修改活动", 0);
		deleteAction = new ActionItem(getActivity(), "解散活动", 0);
		manageAction = new ActionItem(getActivity(), "成员管理", 0);
		quitAction = new ActionItem(getActivity(), "退出活动", 0);
		popup = new MyTitlePopup(getActivity(), AceUtil.getwidth(getActivity()),
				LayoutParams.WRAP_CONTENT, popupView);
		
		// Unboxes the creator id, so the event must carry one. It is compared with the static
		// current user id.
		if (info.getEventCreatorId().intValue() == AceApplication.userID) {
			popup.addAction(updateAction);
			popup.addAction(deleteAction);
			popup.addAction(manageAction);
		} else {
			if (info.getIsJoinEvent() == 1) {//有参加
				popup.addAction(reportAction);
				popup.addAction(quitAction);
			} else {
				popup.addAction(reportAction);
			}
		}
	}

	private void showPopupMenu() {
		if (popup != null) {
			// The item listener is attached on every show, after the popup is displayed.
			popup.show(mParent.titleBarRightA);
			popup.setItemOnClickListener(new MyPopMenuListener());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			leaveMsg();
			break;
		case R.id.fl_retry:
			retry.setVisibility(View.GONE);
			loadDate();
			break;
		case R.id.iv_event_avatar:
			// The displayed drawable is handed over through the application object, and the album
			// URL goes in the intent, so PhotoActivity can show the image before it loads the full
			// picture.
			AceApplication app = (AceApplication) getActivity().getApplication();
			ImageView image = (ImageView) v;
			image.setDrawingCacheEnabled(true);
			app.picture = image.getDrawable();
			image.setDrawingCacheEnabled(false);
			Intent intent = new Intent(getActivity(), PhotoActivity.class);
			intent.putExtra("photoUrl", info.getEventAlbum());
			getActivity().startActivity(intent);
			break;
		case R.id.ll_titlebar_right_A:
			if (info != null) {
				showPopupMenu();
			}
			break;
		case R.id.ll_eventAddress:
			// An exact 0.0 for both coordinates is treated as having no location, which
			// putDataToView also produces when either value is null.
			if (latitude==0.0 && longitude==0.0) {
				final AceDialog dialog = new AceDialog(mParent, true);
				dialog.setDialogTitle("温馨提示");
				dialog.setDialogContent("抱歉，当前活动地址不支持导航功能");
				dialog.setDialogSingleButton(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (dialog != null) {
							dialog.cancelDialog();
						}
					}
				}, "确定");
				dialog.showDialog();
			} else {
				Intent in = new Intent(mParent, NavigationActivity.class);
				in.putExtra("address", info.getEventAddress());
				in.putExtra("latitude", latitude);
				in.putExtra("longitude", longitude);
				startActivity(in);
			}
			break;
		case R.id.btn_event_join:
			// Only users who have not joined are blocked once the event is over. Joined users can
			// still open the group chat.
			if (isOverdue && isGroupTalk == false) {
				AceUtil.showToast(getActivity(), "活动已过期，不能执行此操作！");
				return;
			}
			// A user who has not joined an event that uses sign-in must confirm in a dialog before
			// joinEvent runs. All other cases call it directly.
			if (info.getIsJoinEvent() == 0 && info.getSignIn() == 1) {//未加入而且有签到功能提醒
				final AceDialog dialog = new AceDialog(mParent, false);
				dialog.setDialogTitle("友情提示");
				dialog.setDialogContent("报名后三次不出席活动者，将不能再参加任何Ace活动。您确定会参加此活动吗？");
				dialog.setDialogLeftButton(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						joinEvent();
						if (dialog != null) {
							dialog.cancelDialog();
						}
					}
				}, "确定");
				dialog.setDialogRightButton(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (dialog != null) {
							dialog.cancelDialog();
						}
					}
				}, "取消");
				dialog.showDialog();
			} else {
				joinEvent();
			}
			break;
		case R.id.ll_eventshare:
			AceShareDialog dialog = new AceShareDialog(getActivity(), 1, info);
			dialog.showDialog();
			break;
		case R.id.rl_more:
			// An empty description shows a toast instead of opening the full-description screen.
			if (AceUtil.judgeStr(info.getEventDescription())) {
				AceUtil.showToast(mParent, "无更多内容展示!");
				return;
			}
			Intent in=new Intent(getActivity(), EventMoreDialog.class);
			in.putExtra("eventDescription", info.getEventDescription());
			startActivity(in);
			break;
		case R.id.ll_eventPhone:
			// Only null is checked, so an empty phone string still opens the dialer with a bare
			// "tel:" URI.
			if (info.getPhone()!=null) {
				Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + info.getPhone()));
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			} else {
				AceUtil.showToast(getActivity(), "发起人未留下联系方式喔!");
			}
			break;
		case R.id.rl_visitors://参与者 
			manageEventMembers();
			break;
		case R.id.btn_leave_message://留言按钮
			llLeaveMsg.setVisibility(View.VISIBLE);
			et_content.requestFocus();
			et_content.requestFocusFromTouch();
			imm.showSoftInput(et_content, 0);
			break;
		default:
			break;
		}

	}
	
	/**
	 * Handles the add-message response. An opResult of 1 means success, and eventMessageArray
	 * holds the new messages, each stamped with today's date. Because each one is inserted at
	 * index 0, the array [a, b] ends up as b, a at the top of the list. The count rises by one
	 * whatever the array length.
	 */
	TextHttpResponseHandler handlerT = new TextHttpResponseHandler(getActivity()) {

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			// A null or empty body is reported as a data error. A body that fails to parse is only
			// printed.
			if (responseString != null && !responseString.equals("")) {
				try {
					JSONObject object = new JSONObject(responseString);
					if (object.getInt("opResult") == 1) {
						String eventMessageArray = object.getString("eventMessageArray");
						JSONArray array = new JSONArray(eventMessageArray);
						for (int i = 0; i < array.length(); i++) {
							EventMessage info=AceUtil.convert(array.getString(i).toString(), EventMessage.class);
							info.setDate(DateUtil.formatDatetoString(new Date(System.currentTimeMillis()), "yyyy-MM-dd"));
							msgList.add(0, info);
						}
						llLeaveMsg.setVisibility(View.GONE);
						et_content.setText("");
						if (getActivity().getCurrentFocus() != null) {
							AceUtil.closeKeyBoard(getActivity(), getActivity().getCurrentFocus().getWindowToken());
						}
						adapter.setData(msgList);
						adapter.notifyDataSetChanged();
						leaveMsg++;
						tvMessageNumber.setText("留\t言(" + leaveMsg + "条)");
						HttpUtil.cancelPgToast();
					}else {
						HttpUtil.cancelPgToast();
						AceUtil.showToast(getActivity(), object.getString("errMessage"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else {
				HttpUtil.cancelPgToast();
				AceUtil.showToast(getActivity(), "数据加载异常！");
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			HttpUtil.cancelPgToast();
			AceUtil.showToast(getActivity(), "网络请求失败！");
		}
	};
	
	/**
	 * Matches the clicked item by identity against the fields built in the latest initPopupMenu
	 * call. Update, delete and quit are refused once the event is overdue; report and member
	 * management are not.
	 */
	private class MyPopMenuListener implements
			MyTitlePopup.OnItemOnClickListener {
		@Override
		public void onItemClick(final ActionItem item, int position) {
			if (reportAction == item) {
				reportEvent();
			} else if (blackListAction == item) {
			} else if (updateAction == item) {
				if (isOverdue) {
					AceUtil.showToast(getActivity(), "活动已过期，不能执行此操作！");
				} else {
					updateEvent();
				}
			} else if (deleteAction == item) {
				if (isOverdue) {
					AceUtil.showToast(getActivity(), "活动已过期，不能执行此操作！");
				} else {
					deleteEvent();
				}
			} else if (quitAction == item) {
				if (isOverdue) {
					AceUtil.showToast(getActivity(), "活动已过期，不能执行此操作！");
				} else {
					quitEvent();
				}
			} else if (manageAction == item) {
				manageEventMembers();
			}
		}
	}
	
	//留言
	private void leaveMsg() {
		// Only an exactly empty string is rejected, so input made only of spaces is still posted.
		// The field is cleared before the request is sent.
		String context = et_content.getText().toString();
		if (context.equals("")) {
			AceUtil.showToast(getActivity(), "请输入内容");
		} else {
			JSONObject params = new JSONObject();
			try {
				params.put("userId", AceApplication.userID);
				params.put("eventId", info.getEventId());
				params.put("content", context);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			et_content.setText("");
			HttpUtil.post(HttpUtil.ADDEVENTMESSAGE, params, handlerT, getActivity(), true,null);
		}
	}
	
	//举报
	private void reportEvent() {
		// The dialog is shown with the inflated view, and then its window content is set again
		// from the same layout. The input and buttons are therefore looked up through the window,
		// not through v.
		View v = getActivity().getLayoutInflater().inflate(R.layout.component_dialog_report, null);
		final AlertDialog dlg = new AlertDialog.Builder(getActivity())
				.setView(v).show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.component_dialog_report);
		final EditText report = (EditText) window.findViewById(R.id.et_report);
		Button ok = (Button) window.findViewById(R.id.btn_report_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The reason is sent even when it is empty.
				String reportStr = report.getText().toString();
				JSONObject params = new JSONObject();
				try {
					params.put("userId", AceApplication.userID);
					params.put("eventId", info.getEventId());
					params.put("reason", reportStr);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				HttpHelper<?> helper = new HttpHelper<String>(
						HttpUtil.REPORT, params, getActivity());
				helper.setOnRequestCompleteListener(new OnRequestCompleteListener() {
					@Override
					public void OnRequestCompleted(boolean state) {
						if (state) {
							AceUtil.showToast(getActivity(), "举报成功");
						}
						HttpUtil.cancelPgToast();
					}
					
				});
				helper.loadSimpleData(true, null);
				// The dialog closes as soon as the request starts, and the success toast comes
				// later from the callback.
				dlg.cancel();
			}
		});
		Button cancel = (Button) window.findViewById(R.id.btn_report_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}
	
	//修改活动
	private void updateEvent() {
		// Passes the whole event through mParent.bundle, with isUpdateEvent set, and opens
		// EventLaunchFragment with the creator id. The creator id is 0 when it is missing.
		Bundle bundle = new Bundle();
		int creatId = 0;
		bundle.putSerializable("event", info);
		if (info.getEventCreatorId() != null) {
			creatId = info.getEventCreatorId();
		}
		mParent.bundle = bundle;
		mParent.isUpdateEvent = true;
		mParent.showFragment(4001, EventLaunchFragment.class.getName(), EventInfoFragment.this, new int[]{creatId});
		mParent.titleBarName.setText("活动修改");
	}
	
	//删除活动
	private void deleteEvent() {
		// Asks for confirmation first. On success it sets the application's id and
		// isNeedRefreshEvent flag and then closes through the parent. A failure only shows a
		// toast.
		final AceDialog dialog = new AceDialog(mParent, false);
		dialog.setDialogTitle("温馨提示");
		dialog.setDialogContent("确认解散该活动？");
		dialog.setDialogLeftButton(new View.OnClickListener() {//确认按钮
			
			@Override
			public void onClick(View v) {
				JSONObject params=new JSONObject();
				try {
					params.put("userId", AceApplication.userID);
					params.put("eventId", info.getEventId());
				} catch (Exception e) {
					e.printStackTrace();
				}
				HttpHelper<?> helper=new HttpHelper<String>(HttpUtil.DELETEEVENT, params, getActivity());
				helper.setOnRequestCompleteListener(new OnRequestCompleteListener() {
					@Override
					public void OnRequestCompleted(boolean state) {
						if (state) {//成功
							AceApplication app=(AceApplication) getActivity().getApplication();
							app.id=1;
							app.isNeedRefreshEvent=true;
							mParent.onActivityDestory();
						} else {
							AceUtil.showToast(getActivity(), "请求出错");
						}
					}
				});
				helper.loadSimpleData(true, null);
				if (dialog != null) {
					dialog.cancelDialog();
				}
			}
		}, "确定");
		dialog.setDialogRightButton(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.cancelDialog();
				}
			}
		}, "取消");
		dialog.showDialog();
	}

	//退出活动
	private void quitEvent() {
		// Quits without a confirmation step. On success it reloads, so the button, the menu and
		// the counts reflect the new membership.
		JSONObject params = new JSONObject();
		try {
			params.put("userId", AceApplication.userID);
			params.put("eventId", info.getEventId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpHelper<?> helper = new HttpHelper<String>(
				HttpUtil.QUITEVENT_3, params, getActivity());
		helper.setOnRequestCompleteListener(new OnRequestCompleteListener() {
			@Override
			public void OnRequestCompleted(boolean state) {
				if (state) {
					AceUtil.showToast(getActivity(), "提交成功");
					loadDate();
				} else {
					AceUtil.showToast(getActivity(), "请求失败");
				}
			}
			
		});
		helper.loadSimpleData(true, null);
	}
	
	//参加活动
	private void joinEvent() {
		// The isJoinEvent value decides the request: 0 posts to the attend endpoint, and any other
		// value posts to the group-join endpoint and sets isJoin. groupId is sent in both cases.
		String postUrl = "";
		isJoin=false;
		if (info.getIsJoinEvent() == 0) {//未加入活动
			postUrl = HttpUtil.ATTENDEVENT_3;
		} else {
			postUrl = HttpUtil.JOINEVENTGROUP;
			isJoin=true;
		}
		JSONObject params = new JSONObject();
		try {
			params.put("userId", AceApplication.userID);
			params.put("eventId", info.getEventId());
			params.put("groupId", info.getGroupId()); // 参加活动群聊时需要
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpHelper<?> helper = new HttpHelper<String>(postUrl, params, getActivity());
		helper.setOnRequestCompleteListener(new OnRequestCompleteListener() {
			@Override
			public void OnRequestCompleted(boolean state) {
				if (state) {//成功
					// The group-chat path builds the message-list entry for the event's group,
					// publishes it through the static AceApplication.msginfo, which
					// ChatContentActivity is started right after, and then fetches the group
					// details.
					if (isJoin) {
						HttpUtil.cancelPgToast();
						MessagelistInfo infos = AceUtil.getMsgListInfo(getActivity(), info.getGroupId(), 2, info.getEventName());
						infos.setMsg_name(info.getEventName());
						infos.setType(1);
						infos.setMsg_portrait(info.getEventAlbum());
						infos.setUniId(info.getGroupId()+"");
						AceApplication.msginfo=infos;
						AceApplication.msginfo.setGrouptype(1);
						startActivity(new Intent(getActivity(), ChatContentActivity.class));
						AceUtil.getHttpGroupAndSava(mParent, info.getGroupId(), 0);
					} else {
						AceShareDialog dialogShare = new AceShareDialog(getActivity(), 1, info);
						dialogShare.showDialog();
						
						// Both times are turned into epoch milliseconds and passed as strings to
						// the EventInfo built for the calendar insert. A failed insert skips the
						// notice dialog but still reloads.
						long startTime = DateUtil.parseStringtoDate(info.getFromDate(),"yyyy-MM-dd HH:mm").getTime();
						long endTime = DateUtil.parseStringtoDate(info.getToDate(),"yyyy-MM-dd HH:mm").getTime();
						EventInfo event=new EventInfo(info.getEventName(), info.getEventDescription(), String.valueOf(startTime), String.valueOf(endTime), true);
						boolean flag = addEventToCalendar(event);
						if (flag) {
							final AceDialog dialog=new AceDialog(mParent, true);
							dialog.setDialogTitle("温馨提示");
							dialog.setDialogContent("活动成功保存至日历，将于活动开始2小时前提醒，请准时参加");
							dialog.setDialogSingleButton(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									if (dialog != null) {
										dialog.cancelDialog();
									}
								}
							}, "确定");
							dialog.showDialog();
						}
						loadDate();//刷新活动界面
					}
				} 
			}
		});
		helper.loadSimpleData(true, null);
	}
	
	// 管理参与者
	private void manageEventMembers() {
		// Points the parent's id at this event and passes the creator id and isStart through
		// mParent.bundle before opening the member fragment.
		this.mParent.id = this.info.getEventId();
		Bundle bundle = new Bundle();
		bundle.putInt("eventCreatorId", info.getEventCreatorId());
		bundle.putBoolean("isStart", isStart);
		mParent.bundle = bundle;
		mParent.showFragment(4003, EventMemberFragment.class.getName(), EventInfoFragment.this, new int[]{info.getEventId()});
	}
	
	//添加活动至系统日历
	@SuppressLint("NewApi")
	private boolean addEventToCalendar(EventInfo event) {
		// Uses the _id of the first row in the calendars table, or an empty id when there are no
		// calendars. It inserts the event with an alarm in the default time zone and reads the new
		// event id from the last path segment of the returned URI. It then adds an alert reminder
		// of 2 * 60 = 120 minutes before the start. Any exception, including a null URI from the
		// insert, makes it return false.
		ContentResolver cr = mParent.getContentResolver();
		ContentValues values = new ContentValues();
		String calId = "";
		Cursor userCursor = cr.query(
				CalendarContract.Calendars.CONTENT_URI, null, null,
				null, null);
		if (userCursor != null && userCursor.getCount() > 0) {
			userCursor.moveToFirst();
			calId = userCursor.getString(userCursor.getColumnIndex("_id"));
		}
		if (userCursor != null) {
			userCursor.close();
		}
		boolean isAddSuccess = false;
		try {
			values.put(Events.TITLE, event.getEventName());
			if (event.getEventDescription() == null) {
				values.put(Events.DESCRIPTION, "无相应描述");
			} else {
				values.put(Events.DESCRIPTION, event.getEventDescription());
			}
			values.put(Events.CALENDAR_ID, calId);
			values.put(Events.DTSTART, event.getFromDate());
			values.put(Events.DTEND, event.getToDate());
			values.put(Events.HAS_ALARM, 1);
			values.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID()
					.toString());

			Uri newEvent = cr.insert(Events.CONTENT_URI, values);
			long id = Long.parseLong(newEvent.getLastPathSegment());
			values.clear();
			values.put(Reminders.EVENT_ID, id);
			values.put(Reminders.MINUTES, 2 * 60);
			values.put(Reminders.EVENT_ID, id);
			values.put(Reminders.METHOD, Reminders.METHOD_ALERT);
			cr.insert(Reminders.CONTENT_URI, values);
			isAddSuccess = true;
		} catch (Exception e) {
			// 添加失败
			e.printStackTrace();
		}
		return isAddSuccess;
	}
	
	@Override
	public void onDestroy() {
		// Cancels the pending detail request and drops the lists, popup, adapters, event and image
		// options, so nothing here should touch them after this point.
		super.onDestroy();
		helper.cancelPost();
		if (bit != null) {
			bit.recycle();
			bit = null;
		}
		helper.cancelPost();
		if (msgList != null) {
			msgList.clear();
			msgList = null;
		}
		if (memberList != null) {
			memberList.clear();
			memberList = null;
		}
		if (galleryData != null) {
			galleryData.clear();
			galleryData = null;
		}
		if (popup != null) {
			popup.cleanAction();
			popup = null;
		}
		galleryAdapter=null;
		if (adapter != null) {
			adapter.clear();
		}
		adapter=null;
		info=null;
		options=null;
	}
	
}
