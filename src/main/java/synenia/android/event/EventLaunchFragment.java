/*
 * Builds the form for creating or editing an event, checks it and posts it to the server. onCreate
 * reads the group, message mode, starting catalog and, in edit mode, the existing EventInfo from
 * the host ParentActivity. initView fills the fields first from a draft saved in SharedPreferences
 * and then, when editing, from that event. Tapping launch runs getEventContent, which collects the
 * fields, saves the draft and converts the times; then checkEvent; then launchEvent. launchEvent
 * posts JSON and, on success, goes back, returns the new event to the caller, or opens its detail
 * screen, adding created events to the device calendar. The catalog value decides which form rows
 * are visible. The launch button stays disabled from posting until the response arrives or a
 * 35-second handler timeout fires.
 */
package synenia.android.event;

import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.AceVerticalDialog;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.entity.AceAddress;
import synenia.entity.EventInfo;
import synenia.entity.ServiceMessage;
import synenia.util.AceConstant;
import synenia.util.AceDateTimePicker;
import synenia.util.AceUtil;
import synenia.util.Base64;
import synenia.util.DateUtil;
import synenia.util.HttpHelper;
import synenia.util.HttpUtil;
import synenia.util.ImageLoaderManager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class EventLaunchFragment extends AceFragment implements View.OnClickListener{
	private View v;
	private ImageView ivAvatar;
	private EditText  etTheme, etDescription, etAddress, etMaxNum, etPhone;
	private Button launch;
	private String pictureStr, eventName, description, maxNum, phone, imageData, address;
	private ParentActivity mParent;
	private AceApplication app;
	private boolean isUpdateEvent = false;
	private byte[] photoBytes;
	private RelativeLayout rlCatalog,  rlStartTime, rlEndTime, rlAddressChoose;
	private TextView tvCatalog, tvStartTime, tvEndTime, mEventAddressTextView;
	private LinearLayout llEndTime, llAddress, llMaxNum, llPhone, llSingIn, llType;
	private EventInfo info;
	private String startTime;
	private String endTime;
	/**
	 * Taken when the fragment object is constructed, not when the view is built, so the default
	 * start label shows that moment.
	 */
	private Date currentDateTime = new Date(System.currentTimeMillis());
	/**
	 * Replaced in onCreate by the intent's eventCatalogId, which also defaults to 20, and again in
	 * edit mode by the event's own catalog.
	 */
	private Integer catalog = 20;
	private Integer isPublic = 0;
	private Integer isSignIn = 0;
	private double latitude = 0.0;
	private double longitude = 0.0;
	private CheckBox cbSignIn, cbType;
	/**
	 * A value of 0 (the intent default) means no group, so shareEventToSpace is skipped after
	 * creation.
	 */
	private int groupId;
	private boolean isMsgEvent;
	private EventInfo calendarEvent;
	private AceAddress aceAddress;
	/**
	 * Kept parallel to typeNames: the dialog row at index i selects catalog types[i]. For example,
	 * row 2 selects 15.
	 */
	private int[] types = new int[]{20, 19, 15, 11, 21, 13, 17};
	/**
	 * Boxed copy of types, filled in onCreate, so createEventTypeAlert can use contains and
	 * indexOf to find the preselected row.
	 */
	private List<Integer> catalogs = new ArrayList<>();
	private String[] typeNames = {"项目对接", "项目路演", "私董会", "分享论坛", "跨界交流", "派对聚会", "其它活动"};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs on every onCreate, and catalogs is a field initialised with the object, so the loop
		// adds the seven values once per fragment instance.
		for (int i = 0; i < types.length; i++) {
			catalogs.add(types[i]);
		}
		mParent = (ParentActivity) getActivity();
		groupId = mParent.getIntent().getIntExtra("groupId", 0);
		isMsgEvent = mParent.getIntent().getBooleanExtra("isMsgEvent", false);
		app = ((AceApplication) mParent.getApplication());
		catalog = mParent.getIntent().getIntExtra("eventCatalogId", 20);
		isUpdateEvent = mParent.isUpdateEvent;
		// Edit mode depends on the host having placed a serializable "event" in its bundle. info
		// stays null otherwise, and initView then skips the prefill.
		if(isUpdateEvent) {
			info =(EventInfo) mParent.bundle.getSerializable("event");
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so layout parameters on the root of the layout are not
		// applied against a container.
		v = inflater.inflate(R.layout.fragment_tab_event_launch, null);
		AceUtil.TouchOnFocus(getActivity(),v);
		initView();
		return v;
	}
	
	private void initView(){
		llEndTime = (LinearLayout) v.findViewById(R.id.ll_endTime);
		llAddress = (LinearLayout) v.findViewById(R.id.ll_address);
		rlAddressChoose = (RelativeLayout) v.findViewById(R.id.rl_event_address_choose);
		rlAddressChoose.setOnClickListener(this);
		llMaxNum = (LinearLayout) v.findViewById(R.id.ll_maxNum);
		llPhone = (LinearLayout) v.findViewById(R.id.ll_phone);
		llSingIn = (LinearLayout) v.findViewById(R.id.ll_singIn);
		llType = (LinearLayout) v.findViewById(R.id.ll_type);
		mEventAddressTextView = (TextView) v.findViewById(R.id.tv_event_address);
		
		ivAvatar = (ImageView) v.findViewById(R.id.iv_event_avatar);
		ivAvatar.setOnClickListener(this);
		etTheme = (EditText) v.findViewById(R.id.et_event_theme);
		
		rlCatalog = (RelativeLayout) v.findViewById(R.id.rl_event_catalog);
		rlCatalog.setOnClickListener(this);
		tvCatalog = (TextView) v.findViewById(R.id.tv_event_catalog);
		// The label is looked up by catalog in the map from AceConstant. A catalog missing from
		// that map would give a null label.
		tvCatalog.setText(AceConstant.getEventCatalogNames().get(catalog));
		
		rlStartTime = (RelativeLayout) v.findViewById(R.id.rl_event_startTime );
		rlStartTime.setOnClickListener(this);
		tvStartTime = (TextView) v.findViewById(R.id.tv_event_startTime);
		tvStartTime.setText(DateUtil.formatDatetoString(currentDateTime, "yyyy年MM月dd日 E HH:mm"));
		
		rlEndTime = (RelativeLayout) v.findViewById(R.id.rl_event_endTime);
		rlEndTime.setOnClickListener(this);
		tvEndTime = (TextView) v.findViewById(R.id.tv_event_endTime);
		// The default end is two hours after now: 2 * 60 * 60 * 1000 = 7,200,000 ms.
		tvEndTime.setText(DateUtil.formatDatetoString(new Date(System.currentTimeMillis() + 2 * 60 * 60 * 1000), "yyyy年MM月dd日 E HH:mm"));
		
		etDescription = (EditText) v.findViewById(R.id.et_event_description);
		etDescription.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While the description field has focus, the parent is told not to intercept
				// touches, so the field can scroll its own text. Returning false lets the EditText
				// still handle the event.
				if(etDescription.isFocused()) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
				} else {
					v.getParent().requestDisallowInterceptTouchEvent(false);
				}
				return false;
			}
		});
		
		launch = (Button) v.findViewById(R.id.btn_launch);
		launch.setOnClickListener(this);
		
		etAddress = (EditText) v.findViewById(R.id.et_event_address);
		
		etMaxNum = (EditText) v.findViewById(R.id.et_event_maxNum);
		
		etPhone = (EditText) v.findViewById(R.id.et_event_phone);
		
		cbSignIn = (CheckBox) v.findViewById(R.id.cb_signIn);
		cbType = (CheckBox) v.findViewById(R.id.cb_type);
		
		cbSignIn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// A ticked sign-in box sends signIn 1 and an unticked one sends 0.
				if(isChecked) {
					isSignIn = 1;
				} else {
					isSignIn = 0;
				}
			}
		});
		
		cbType.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Same as sign-in: a ticked box sends type 1 and an unticked one sends 0.
				if(isChecked) {
					isPublic = 1;
				} else {
					isPublic = 0;
				}
			}
		});
		
		// Loads the saved draft before the edit-mode block below, so when editing, the event's own
		// values overwrite the draft values.
		putPersonalLaunchInfo();
		
		// Catalog 18 hides every optional row. Catalog 17 shows them all but the phone row. Any
		// other catalog shows all rows. The same rule is repeated in onActivityResult and, for 17
		// only, in createEventTypeAlert.
		if(18 == catalog || 17 == catalog) {
			if(18 == catalog) {
				hideComponent();
			} else {
				showComponent();
				llPhone.setVisibility(View.GONE);
			}
		} else {
			showComponent();
		}
		if(isUpdateEvent && info != null) {
			if(info.getEventAlbum() != null && !"".equals(info.getEventAlbum())) {
				ImageLoaderManager.chatDisImage(info.getEventAlbum(), ivAvatar);
			} else {
				ivAvatar.setImageResource(R.drawable.ace_event);
			}
			etTheme.setText(info.getEventName());
			if(info.getEventCatalogId() != null) {
				catalog = info.getEventCatalogId();
				tvCatalog.setText(AceConstant.getEventCatalogNames().get(catalog));
			}
			
			if(info.getFromDate() != null) {
				tvStartTime.setText(DateUtil.changeDateStringFormat(info.getFromDate(), "yyyy-MM-dd HH:mm", "yyyy年MM月dd日 E HH:mm"));
			}

			if(info.getToDate() != null) {
				tvEndTime.setText(DateUtil.changeDateStringFormat(info.getToDate(), "yyyy-MM-dd HH:mm", "yyyy年MM月dd日 E HH:mm"));
			}
			etDescription.setText(info.getEventDescription());
			mEventAddressTextView.setText(info.getEventAddress());
			latitude = info.getLatitude();
			longitude = info.getLongitude();
			// Concatenated with "" so that a numeric count becomes text.
			etMaxNum.setText(info.getEventNumber()+"");
			etPhone.setText(info.getPhone());
			isPublic = info.getType();
			// A missing type or sign-in flag on the event counts as 0, which also keeps the int
			// comparison below from unboxing null.
			if(isPublic == null) {
				isPublic = 0;
			}
			if(isPublic == 1) {
				cbType.setChecked(true);
			} else {
				cbType.setChecked(false);
			}
			
			isSignIn = info.getSignIn();
			if(isSignIn == null) {
				isSignIn = 0;
			}
			if(isSignIn == 1) {
				cbSignIn.setChecked(true);
			} else {
				cbSignIn.setChecked(false);
			}
			// Only the button label changes in edit mode. The title is set separately in onStart.
			launch.setText("完成");
		}
	}
	
	@Override
	public void onClick(View v) {
		// Used as the end picker's start only when the start label is empty. Otherwise it is
		// replaced before use.
		Date initTimeDate = new Date();
		switch (v.getId()) {
		case R.id.btn_launch:
			getEventContent();
			if (checkEvent()) {
				// A poster is needed only when creating an event whose catalog is not 18 and for
				// which AceUtil.judgeStr(pictureStr) returns true. In those cases the request is
				// not sent and a toast appears instead.
				if(isUpdateEvent || catalog.equals(18) || !AceUtil.judgeStr(pictureStr)) {
					launchEvent();
					// Disabled after sending. The response listener or the 35-second handler
					// message enables it again.
					launch.setClickable(false);
				} else {
					AceUtil.showToast(mParent, "活动海报不能为空！");
				}
			}
			break;
		case R.id.iv_event_avatar:
			createPhotoDialog();
			break;
		case R.id.rl_event_catalog:
			createEventTypeAlert();
			break;
		case R.id.rl_event_startTime:
			startTime = tvStartTime.getText().toString();
			if(isUpdateEvent) {
				// In edit mode the picker opens at the event's stored start, not at the label, so
				// earlier picks in this session do not move its opening time.
				initTimeDate = DateUtil.parseStringtoDate(info.getFromDate(), "yyyy-MM-dd HH:mm");
			} else {
				initTimeDate = DateUtil.parseStringtoDate(startTime, "yyyy年MM月dd日 E HH:mm");
			}
			AceDateTimePicker picker = new AceDateTimePicker(getActivity(), initTimeDate);
			// The start picker is given both labels, while the end picker below is given only the
			// end label.
			picker.showDateTimePickerDialog(tvStartTime, tvEndTime);
			break;
		case R.id.rl_event_endTime:
			startTime = tvStartTime.getText().toString();
			Date endtime;
			if(startTime != null && !"".equals(startTime)) {
				Date endtime1 = DateUtil.parseStringtoDate(startTime, "yyyy年MM月dd日 E HH:mm");
				// The end picker opens two hours after the chosen start. For example, a start of
				// 14:00 opens it at 16:00.
				endtime = new Date(endtime1.getTime() + 2 * 60 * 60 * 1000);
			} else {
				endtime = initTimeDate;
			}
			AceDateTimePicker picker2 = new AceDateTimePicker(getActivity(), endtime);
			picker2.showDateTimePickerDialog(tvEndTime);
			break;
		case R.id.rl_event_address_choose:{
			// Hands this fragment to the host with id 4005. The chosen address is read back from
			// app.address in onStart.
			mParent.showFragment(4005, EventAddressChooseFragment.class.getName(), this);
			break;
		}
		default:
			break;
		}
	}
	@Override
	public void onStart() {
		super.onStart();
		mParent.titleBarName.setText(isUpdateEvent ? "活动修改" : "发起活动");
		// app.address is shared through the application object. It is read on every start, so a
		// returning address screen updates the label and coordinates. A launch that succeeds sets
		// it back to null.
		aceAddress = app.address;
		if(aceAddress != null && aceAddress.getAddress() != null) {
			address = aceAddress.getAddress();
			if(address != null && !"".equals(address.trim())) {
				mEventAddressTextView.setTextColor(getResources().getColor(R.color.default_text_black_light));
				mEventAddressTextView.setText(address);
			} else {
				mEventAddressTextView.setTextColor(getResources().getColor(R.color.default_text_gray_light));
				mEventAddressTextView.setText("选择活动地址");
			}
		}
	}
	
	private void getEventContent() {
		
		eventName = etTheme.getText().toString();
		
		maxNum = etMaxNum.getText().toString();
		phone = etPhone.getText().toString();
		
		// Reads the label, not an edit field, so the placeholder text must be filtered out below.
		address = mEventAddressTextView.getText().toString();
		
		// Coordinates come from the last selected address when there is one. Otherwise they keep
		// the values loaded from the draft or from the edited event.
		if(aceAddress != null) {
			latitude = aceAddress.getLatitude();
			longitude = aceAddress.getLongitude();
		}
		
		if(address == null || "".equals(address.trim()) || "选择活动地址".equals(address)) {
			address = "";
		}
		// The draft is saved before checking, so even input that fails the check is restored on
		// the next visit.
		savePersonalLaunchInfo(eventName, address, maxNum, phone, latitude, longitude);
		
		description = etDescription.getText().toString();
		// Display labels use the long display pattern, while the server and checkEvent expect
		// "yyyy-MM-dd HH:mm". Both labels are converted here.
		startTime = DateUtil.changeDateStringFormat(tvStartTime.getText().toString(), "yyyy年MM月dd日 E HH:mm", "yyyy-MM-dd HH:mm");
		endTime = DateUtil.changeDateStringFormat(tvEndTime.getText().toString(), "yyyy年MM月dd日 E HH:mm", "yyyy-MM-dd HH:mm");
		long CSTime = DateUtil.parseStringtoDate(startTime, "yyyy-MM-dd HH:mm").getTime();
		long CETime = DateUtil.parseStringtoDate(endTime, "yyyy-MM-dd HH:mm").getTime();
		
		// Holds the start and end as millisecond timestamps in text form for addEventToCalendar.
		// It is built on every tap, but only used after a new event is created.
		calendarEvent = new EventInfo(eventName,
									  description,
									  String.valueOf(CSTime),
									  String.valueOf(CETime), 
									  true);
	}
	
	private boolean checkEvent() {
		boolean status = false;
		// Name, start and end must be non-empty. A start equal to the end is accepted; only a
		// start after the end is refused.
		if (!"".equals(eventName) && !"".equals(startTime) && (!"".equals(endTime) )) {
			if(!"".equals(startTime) && !"".equals(endTime) ) {
				Date startDate = DateUtil.parseStringtoDate(startTime, "yyyy-MM-dd HH:mm");
				Date endDate = DateUtil.parseStringtoDate(endTime, "yyyy-MM-dd HH:mm");
				if(startDate.getTime() > endDate.getTime()) {
					AceUtil.showToast(getActivity(), "活动开始时间不能大于结束时间！");
					return status;
				}
			}
			// The checks run in order, and only the first failure shows a toast. Catalog 18 skips
			// the address and number checks, because its form hides those rows.
			if(!catalog.equals(18) && (address == null || "选择活动地址".equals(address) || "".equals(address.trim()))) {
				AceUtil.showToast(getActivity(), "请输入正确的活动地址");
			} else if(!isNumber(maxNum) && !catalog.equals(18)) {
				AceUtil.showToast(getActivity(), "请填入有效的数字");
			} else if(description != null && description.length() > 1000) {
				AceUtil.showToast(getActivity(), "您的活动说明内容过长， 请将字数控制在1000个字符以内！");
			} else {
				status = true;
			}
		} else {
			AceUtil.showToast(getActivity(), "请把资料填写完！");
		}
		
		return status;
	}
	
	private void launchEvent(){
		JSONObject params = new JSONObject();
		try {
			params.put("userId", AceApplication.userID);
			params.put("eventName", eventName);
			params.put("startTime", startTime);
			params.put("longitude", longitude);
			params.put("latitude", latitude);
			params.put("eventCatalogId", catalog);
			params.put("description", description);
			// Catalog 18 sends type 2 and leaves out sign-in, poster, end time, count, address and
			// phone. All other catalogs send the checkbox values and every form field.
			if(18 == catalog) {
				params.put("type", 2);
			} else {
				params.put("signIn", isSignIn);
				params.put("type", isPublic);
				params.put("pictureStr", pictureStr);
				params.put("endTime", endTime);
				// Safe to parse here for catalogs other than 18, because checkEvent only passes
				// when isNumber accepted maxNum, so it has only digits and fits an int.
				params.put("totalCount", Integer.parseInt(maxNum));
				params.put("address", address);
				params.put("cellphone", phone);
			}
			if(isUpdateEvent) {
				params.put("eventId", info.getEventId());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		String postUrl;
		if(isUpdateEvent) {
			postUrl = HttpUtil.MODIFYEVENT_3;
		} else {
			postUrl = HttpUtil.POSTEVENT_3;
		}

		HttpHelper helper = new HttpHelper<>(postUrl, params, ServiceMessage.class.getName(), null, getActivity());
		helper.setOnDataLoadCompletedListener(new HttpHelper.OnDataLoadCompleteListener() {
			@Override
			public <T> void OnLoadDataCompleted(T loadData) {
				launch.setClickable(true);
				// A null result re-enables the button and does nothing else. A non-null result
				// sets app.flag and clears the shared address before branching.
				if (loadData != null) {
					app.flag = true;
					app.address = null;
					if (isUpdateEvent) {
						app.isRefresh = true;
						mParent.onBackPressed();
					} else {
						// Only new events go to the calendar. The result of that step does not
						// change what happens next.
						addEventToCalendar(calendarEvent);
						ServiceMessage sMessage =(ServiceMessage) loadData;
						if (isMsgEvent) {
							// In message mode, the event is shared to the group only when a group
							// id above 0 was passed in. It is then returned to the caller with a
							// start-to-end date text, and this screen closes.
							if (groupId > 0) shareEventToSpace(sMessage.getEventId(), groupId);
							String eventDate = compoundEventDate(tvStartTime.getText().toString(), tvEndTime.getText().toString());
							Intent intent = new Intent();
							EventInfo event = new EventInfo(
									Integer.valueOf(sMessage.getEventId()),
									sMessage.getEventAvatar(), eventName, address, eventDate);
							intent.putExtra("event", event);
							mParent.setResult(Activity.RESULT_OK, intent);
							mParent.onActivityDestory();
						} else {
							if (18 == catalog) {
								// Catalog 18 sets app.id to 1 and sets app.flag back to false
								// before closing, with no detail screen.
								app.id = 1;
								app.flag = false;
								mParent.onActivityDestory();
							} else {
								// Other new events open the detail screen (fragment id 4002) with
								// the created event and its share link, and mark the event list
								// for refresh.
								String fromDate = DateUtil.changeDateStringFormat(tvStartTime.getText().toString(),
										"yyyy年MM月dd日 E HH:mm", "yyyy-MM-dd HH:mm");
								String toDate = DateUtil.changeDateStringFormat(tvEndTime.getText().toString(),
										"yyyy年MM月dd日 E HH:mm", "yyyy-MM-dd HH:mm");
								EventInfo event = new EventInfo(Integer.valueOf(sMessage.getEventId()),
										sMessage.getEventAvatar(),
										eventName,
										address,
										fromDate,
										toDate,
										sMessage.getShareUrl());
								Intent intent = new Intent(getActivity(), ParentActivity.class);
								intent.putExtra("intentFragmentId", 4002);
								intent.putExtra("intentFragmentTitle", "活动详情");
								intent.putExtra("eventId", sMessage.getEventId());
								intent.putExtra("isCreate", true);
								intent.putExtra("event", event);
								app.isNeedRefreshEvent = true;
								startActivity(intent);
								mParent.onActivityDestory();
							}
						}
					}
				}
			}
		});
		helper.loadSingleData(true, null);
		// Clears any earlier timeout, so only one is pending, then schedules a fresh one 35 s
		// after this request.
		mhandler.removeMessages(1);
		mhandler.sendEmptyMessageDelayed(1, 35 * 1000);
	}
	
	
	public void createPhotoDialog() {
		AceVerticalDialog dialog = new AceVerticalDialog(getActivity(), this);
		dialog.setDialogTitle("获取图片");
		// The second argument of each entry names one of the public methods below, and the dialog
		// is given this fragment as its target.
		dialog.addFunction("选取相册图片", "choosePhotoFromGallery");
		dialog.addFunction("拍摄图片", "choosePhotoFromCamera");
		dialog.showDialog();
	}
	
	public void choosePhotoFromGallery() {
		Intent intent = new Intent();
		intent.setType("image/*");// 选择图片
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, 100);
	}

	public void choosePhotoFromCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes its picture to AceConstant.tmp. The result handler for code 101 reads
		// it back from that same file.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(AceConstant.tmp));
		startActivityForResult(intent, 101);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getActivity();
		Drawable picture = null;
		// -1 is Activity.RESULT_OK. A cancelled picker changes nothing.
		if (resultCode == -1) {
			if (requestCode == 100 || requestCode == 101) {
				Uri uri = null ;
				// 用来标记压缩的规格...
				int code = 1;
				// A gallery result with no data leaves uri null, so the image steps are skipped
				// without a message.
				if (requestCode == 100 && data != null) {
					uri = data.getData();
				} else if (requestCode == 101) {
					uri = Uri.fromFile(AceConstant.tmp);
					code = 2;
				}
				if (uri != null) {
					ContentResolver cr = getActivity().getContentResolver();
					try {
						InputStream is = cr.openInputStream(uri);
						// The steps must stay in this order. loadPhotoBytes fills photoBytes,
						// loadBase64String encodes them into imageData, and both the poster string
						// and the preview are built from those bytes.
						ByteArrayInputStream picStream = AceUtil.compressBitmap(is, AceConstant.tmp, code);
						loadPhotoBytes(picStream);
						loadBase64String();
						pictureStr = imageData;
						picture = Drawable.createFromStream(new ByteArrayInputStream(photoBytes), "temp");
						ivAvatar.setImageDrawable(picture);
						app.picture = picture;
					} catch (Exception e) {
						e.printStackTrace();
						AceUtil.showToast(getActivity(), "图片读取失败，请重新选择！");
					}
				}
			} else if (requestCode == 888){
				// Result of the type dialog. It reads data without a null check, and a missing
				// extra gives catalog 10.
				catalog = data.getIntExtra("eventCatalogId", 10);
				if(18 == catalog || 17 == catalog) {
					if(18 == catalog) {
						hideComponent();
					} else {
						showComponent();
						llPhone.setVisibility(View.GONE);
					}
				} else {
					showComponent();
				}
				tvCatalog.setText(AceConstant.getEventCatalogNames().get(catalog));
			}
		}
	}
	
	private Handler mhandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				HttpUtil.cancelPgToast();
				launch.setClickable(true);
				break;

			default:
				break;
			}
		}
	};
	
	private void loadPhotoBytes(ByteArrayInputStream picStream) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Copies in 256-byte chunks (1 << 8). The loop ends when read returns -1 at the end of the
		// stream.
		byte[] buff = new byte[1 << 8];
		int count;

		while ((count = picStream.read(buff, 0, 1 << 8)) > 0) {
			baos.write(buff, 0, count);
		}
		photoBytes = baos.toByteArray();
		// The bytes were already copied into photoBytes by toByteArray, so clearing the buffer
		// does not affect them.
		baos.reset();
	}
	
	private void loadBase64String() {
		AceUtil.saveContentToSd(photoBytes,
				"head" + System.currentTimeMillis(), 1);
		imageData = Base64.encodeToString(photoBytes, 0);
	}
	
	/**
	 * Returns false when a character falls outside '0'..'9' (codes 48 to 57), when the value does not
	 * fit in an int, and for null or empty input.
	 */
	private boolean isNumber(String str) {
		if (str != null && str.length() > 0) {
			int i = str.length();
			// Scans from the last character backward. For example, "12a" fails at once on 'a', and
			// "-5" fails on '-'.
			while (--i >= 0) {
				int chr = str.charAt(i);
				if (chr < 48 || chr > 57)
					return false;
			}
			try {
				// Digits alone can still overflow. "99999999999" passes the scan but is refused
				// here.
				Integer.parseInt(str);
			} catch (NumberFormatException e) {
				return false;
			}
		}
		return str != null && str.length() > 0;
	}
	
	@SuppressWarnings("unused")
	private void createEventTypeDialog() {
		Intent intent = new Intent(getActivity(), EventTypeDialog.class);
		intent.putExtra("isUpdate", isUpdateEvent);
		startActivityForResult(intent, 888);
	}
	 
	private void hideComponent() {
		// Used only for catalog 18. Just the title, catalog, start time and description stay
		// visible.
		ivAvatar.setVisibility(View.GONE);
		llEndTime.setVisibility(View.GONE);
		llAddress.setVisibility(View.GONE);
		llMaxNum.setVisibility(View.GONE);
		llPhone.setVisibility(View.GONE);
		llSingIn.setVisibility(View.GONE);
		llType.setVisibility(View.GONE);
	}
	
	private void showComponent() {
		// Undoes hideComponent and shows the phone row too. Callers hide the phone row again
		// afterwards for catalog 17.
		ivAvatar.setVisibility(View.VISIBLE);
		llEndTime.setVisibility(View.VISIBLE);
		llAddress.setVisibility(View.VISIBLE);
		llMaxNum.setVisibility(View.VISIBLE);
		llPhone.setVisibility(View.VISIBLE);
		llSingIn.setVisibility(View.VISIBLE);
		llType.setVisibility(View.VISIBLE);
	}
	
	private void savePersonalLaunchInfo(String eventName, 
										String address, 
										String maxNum, 
										String phone,
										double latitude,
										double longitude) {
		SharedPreferences sp = getActivity().getSharedPreferences("personalLaunchInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("eventName", eventName);
		// Coordinates are stored as text so that putPersonalLaunchInfo can read them back with
		// Double.parseDouble at full precision.
		editor.putString("latitude", String.valueOf(latitude));
		editor.putString("longitude", String.valueOf(longitude));
		editor.putString("address", address);
		editor.putString("maxNum", maxNum);
		editor.putString("phone", phone);
		// commit writes at once and waits, so the draft is on disk before validation and posting
		// go on.
		editor.commit();
	}
	
	private void putPersonalLaunchInfo() {
		SharedPreferences sp = getActivity().getSharedPreferences("personalLaunchInfo", Context.MODE_PRIVATE);
		
		String eventName = sp.getString("eventName", "");
		String address = sp.getString("address", "");
		String maxNum = sp.getString("maxNum", "");
		String phone = sp.getString("phone", "");
		// Stored only through String.valueOf(double), so non-empty values parse. A key that was
		// never written reads as "" and gives 0.0.
		String la = sp.getString("latitude", "");
		String lo = sp.getString("longitude", "");
		if(la != null && !la.trim().equals("")) {
			latitude = Double.parseDouble(la);
		} else {
			latitude = 0.0;
		}
		if(lo != null && !lo.trim().equals("")) {
			longitude = Double.parseDouble(lo);
		} else {
			longitude = 0.0;
		}
		
		etTheme.setText(eventName);
		if(address != null && !address.trim().equals("")) {
			mEventAddressTextView.setTextColor(getResources().getColor(R.color.default_text_black_light));
			mEventAddressTextView.setText(address);
		} else {
			mEventAddressTextView.setTextColor(getResources().getColor(R.color.default_text_gray_light));
			mEventAddressTextView.setText("选择活动地址");
		}
		
		if(maxNum != null && !maxNum.equals("")) {
			etMaxNum.setText(maxNum);
		} else {
			// With no saved count, the field offers 100.
			etMaxNum.setText("100");
		}
		// A saved phone wins. An empty saved phone is replaced by the user's mobile number, unless
		// no user info is loaded, in which case the field stays empty.
		if(phone != null && (!phone.equals("") || AceApplication.userInfo == null)) {
			etPhone.setText(phone);
		} else {
			etPhone.setText(AceApplication.userInfo.getMobile());
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Hides any progress toast left by a request when the screen stops.
		HttpUtil.cancelPgToast();
	}
	
	/**
	 * Adds the event to the first system calendar with a reminder two hours ahead.
	 */
	@SuppressLint("NewApi")
	private boolean addEventToCalendar(EventInfo event) {
		ContentResolver resolver = mParent.getContentResolver();
		ContentValues values = new ContentValues();
		String calendarId = "";
		// Uses the first calendar row returned. With no calendars, calendarId stays "".
		Cursor userCursor = resolver.query(Calendars.CONTENT_URI, null, null, null, null);
		if (userCursor != null && userCursor.getCount() > 0) {
			userCursor.moveToFirst();
			calendarId = userCursor.getString(userCursor.getColumnIndex(Calendars._ID));
		}
		if (userCursor != null) {
			userCursor.close();
		}
		boolean isSuccess = false;
		try {
			values.put(Events.TITLE, event.getEventName());
			if (event.getEventDescription() == null) values.put(Events.DESCRIPTION, "无相应描述");
			else values.put(Events.DESCRIPTION, event.getEventDescription());
			values.put(Events.CALENDAR_ID, calendarId);
			// calendarEvent is the event passed in here. It was built in getEventContent from
			// millisecond timestamps in text form.
			values.put(Events.DTSTART, event.getFromDate());
			values.put(Events.DTEND, event.getToDate());
			values.put(Events.HAS_ALARM, 1);//设置由提醒
			values.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID().toString());
			Uri eventUri = resolver.insert(Events.CONTENT_URI, values);
			// If the insert returns null, this line throws. The catch below then reports false,
			// and no reminder is added.
			long eventId = Long.parseLong(eventUri.getLastPathSegment());
			values.clear();
			values.put(Reminders.EVENT_ID, eventId);
			// The reminder fires 120 minutes, which is two hours, before the start.
			values.put(Reminders.MINUTES, 120);//存入系统提醒
			values.put(Reminders.EVENT_ID, eventId);
			values.put(Reminders.METHOD, Reminders.METHOD_ALERT);
			resolver.insert(Reminders.CONTENT_URI, values);
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
			isSuccess = false;
		}
		return isSuccess;
	}
	// Full start date-time followed by "-" and the end's last part (HH:mm)
	private String compoundEventDate(String startTime, String endTime) {
		// Splits on spaces and keeps the last piece. Since the display pattern ends in " HH:mm",
		// that piece is the end's time of day. An end text with no spaces is appended whole.
		String[] endArray = endTime.split(" ");
		StringBuilder buffer = new StringBuilder(startTime);
		buffer.append("-" + endArray[endArray.length - 1]);
		return buffer.toString();
	}
	
	private void shareEventToSpace(int eventId, int groupId) {
		JSONObject params = new JSONObject();
		try {
			params.put("userId", AceApplication.userID);
			params.put("eventId", eventId);
			params.put("groupId", groupId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String postUrl = HttpUtil.SHAREEVENTTOSPACE_3;
		// The request is independent of the launch request. Success only shows a toast, and a
		// failure shows nothing from here.
		HttpHelper helper = new HttpHelper<>(postUrl, params, mParent);
		helper.setOnRequestCompleteListener(new HttpHelper.OnRequestCompleteListener() {
			
			@Override
			public void OnRequestCompleted(boolean state) {
				if (state) AceUtil.showToast(mParent, "成功分享至群空间");
			}
		});
		helper.loadSimpleData(true, null);
	}
	
	private void createEventTypeAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mParent);
		builder.setTitle("活动类别");
		int index = 0;
		// When the current catalog is not in the list, for example 18 or 10, row 0 (catalog 20) is
		// preselected.
		if (catalogs.contains(catalog)) {
			index = catalogs.indexOf(catalog);
		}
		builder.setSingleChoiceItems(typeNames, index, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Picking a row always calls showComponent, so a catalog 18 form gets all its rows
				// back. 18 is not among the choices. The phone row is hidden again for 17.
				catalog = catalogs.get(which);
				showComponent();
				if(17 == catalog) {
					llPhone.setVisibility(View.GONE);
				}
				tvCatalog.setText(AceConstant.getEventCatalogNames().get(catalog));
				dialog.cancel();
			}
		});
		builder.create();
		builder.show();
	}
}
