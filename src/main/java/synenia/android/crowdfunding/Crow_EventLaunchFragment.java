/*
 * Lets a user fill in a form for a new event, check it, and post it to the server. onCreate reads
 * the catalog id, group and project from the host activity. initView binds the views, refills the
 * form from SharedPreferences and shows or hides rows for the current catalog. A launch click runs
 * getEventContent, then checkEvent, then launchEvent, which posts the parameters and relies on
 * mSingleHandler to re-enable the button or leave the screen. A picked or captured picture is
 * compressed and Base64-encoded into pictureStr, and the catalog id decides both which rows are
 * visible and which parameters are sent.
 */
package synenia.android.crowdfunding;

import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.AceVerticalDialog;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.android.event.EventAddressChooseFragment;
import synenia.android.event.EventTypeDialog;
import synenia.entity.AceAddress;
import synenia.entity.EventInfo;
import synenia.library.http.TextHttpResponseHandler;
import synenia.util.AceConstant;
import synenia.util.AceDateTimePicker;
import synenia.util.AceTools;
import synenia.util.AceUtil;
import synenia.util.Base64;
import synenia.util.DateUtil;
import synenia.util.HttpHelper;
import synenia.util.HttpUtil;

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
import android.provider.CalendarContract;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the launch button, the avatar and every selectable row,
 * dispatching on the clicked view's id in onClick.
 */
public class Crow_EventLaunchFragment extends AceFragment implements
		View.OnClickListener {

	private TextView mEventAddressTextView;
	private ImageView ivAvatar;
	private RelativeLayout rlCatalog, rlStartTime, rlEndTime, rlAddressChoose;
	private LinearLayout llAddress,llEndTime,llMaxNum,llPhone,llSingIn,llType;
	private Button launch;
	private EditText etTheme, etDescription, etAddress, etMaxNum,
			etPhone;
	private TextView tvCatalog, tvStartTime, tvEndTime;
	/**
	 * Form values copied out of the views by getEventContent; startTime and endTime first hold
	 * display text and are then rewritten to the "yyyy-MM-dd HH:mm" form the server receives.
	 */
	private String eventName, description, pictureStr, address,
			maxNum, phone, startTime, endTime, imageData;
	/**
	 * Restored from preferences when the view is built and overwritten from aceAddress at launch;
	 * 0.0 when nothing is stored.
	 */
	private double latitude, longitude;
	/**
	 * Captured when the fragment object is created and shown as the default start time.
	 */
	private Date currentDateTime = new Date(System.currentTimeMillis());
	private byte[] photoBytes;
	private ParentActivity mParent;
	private View v;
	/**
	 * catalog starts at 20 and is replaced by the intent extra; isPublic and isSignIn mirror the
	 * two checkboxes as 0 or 1 and are sent as eventType and eventSignIn.
	 */
	private Integer catalog = 20,isPublic=0,isSignIn=0;
	private int projectId;
	private AceApplication app;
	private CheckBox cbSignIn,cbType;
	private EventInfo calendarEvent;
	private AceAddress aceAddress;

	private boolean isMsgEvent;

	private int groupId; // 从群空间标准活动模块得到的用户groupId;默认为零；
	
	/**
	 * Parallel to typeNames by index: label i stands for catalog id types[i], so picking the
	 * second label sets catalog to 19.
	 */
	private int[] types = new int[] {
			20, 19, 15, 11, 21, 13, 17
	};

	/**
	 * Boxed copy of types, filled in onCreate so createEventTypeAlert can use contains and indexOf
	 * with the Integer catalog.
	 */
	private List<Integer> catalogs = new ArrayList<Integer>();
	
	private String[] typeNames = new String[] { "项目对接", "项目路演", "私董会", "分享论坛", "跨界交流", "派对聚会", "其它活动" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		for(int i=0;i<this.types.length;i++){
			catalogs.add(this.types[i]);
		}
		mParent = (ParentActivity) getActivity();
		// Both extras fall back to defaults (0 and false) when the starting intent does not carry
		// them.
		groupId = mParent.getIntent().getIntExtra("groupId", 0);
		isMsgEvent = mParent.getIntent().getBooleanExtra("isMsgEvent", false);
		app = (AceApplication) mParent.getApplication();
		// Default 20 matches the field's initial value, so an intent without the extra keeps the
		// same catalog.
		catalog = mParent.getIntent().getIntExtra("eventCatalogId", 20);
		// The shared bundle is read once and then cleared, so later readers of mParent.bundle see
		// nothing; projectId stays 0 when no bundle was passed.
		if (mParent.bundle != null) {
			projectId = mParent.bundle.getInt("projectId");
			mParent.bundle = null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		v = inflater.inflate(R.layout.fragment_tab_event_launch, null);

		AceUtil.TouchOnFocus(getActivity(), v);

		initView();

		return v;
	}

	private void initView() {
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
		// Looks up the display name for the current catalog id in the table from
		// AceConstant.getEventCatalogNames().
		tvCatalog.setText((CharSequence) AceConstant.getEventCatalogNames().get(catalog.intValue()));

		rlStartTime = (RelativeLayout) v.findViewById(R.id.rl_event_startTime);
		rlStartTime.setOnClickListener(this);
		tvStartTime = (TextView) v.findViewById(R.id.tv_event_startTime);
		// The pattern "yyyy年MM月dd日 E HH:mm" must stay identical to the one used when parsing these
		// texts in onClick and getEventContent, or parsing fails.
		tvStartTime.setText(DateUtil.formatDatetoString(currentDateTime,
				"yyyy年MM月dd日 E HH:mm"));

		rlEndTime = (RelativeLayout) v.findViewById(R.id.rl_event_endTime);
		rlEndTime.setOnClickListener(this);
		tvEndTime = (TextView) v.findViewById(R.id.tv_event_endTime);
		// Default end is now plus 7,200,000 ms, that is two hours after the default start.
		tvEndTime.setText(DateUtil.formatDatetoString(new Date(
				(System.currentTimeMillis() + 7200000L)),
				"yyyy年MM月dd日 E HH:mm"));

		etDescription = (EditText) v.findViewById(R.id.et_event_description);
		// While the description has focus, the parent ScrollView is told not to intercept touches
		// so the text field can scroll its own content; returning false lets the EditText still
		// handle the event.
		etDescription.setOnTouchListener(new View.OnTouchListener() {
			// Setting on Touch Listener for handling the touch inside
			// ScrollView
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Disallow the touch request for parent scroll on touch of
				// child view
				if (etDescription.isFocused()) {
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
		
		// Keeps isSignIn in step with the checkbox so launchEvent sends 1 when checked and 0
		// otherwise.
		cbSignIn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					isSignIn = 1;
				} else {
					isSignIn = 0;
				}
			}
		});
		
		// Keeps isPublic in step with the checkbox; it is sent as eventType unless the catalog is
		// 18.
		cbType.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					isPublic = 1;
				} else {
					isPublic = 0;
				}
			}
		});
		
		// Must run after every view above is bound, because it writes into etTheme, etMaxNum,
		// etPhone and the address text; showComponentsOfCatalog likewise needs the row layouts.
		putPersonalLaunchInfo();
		
		showComponentsOfCatalog();

	}

	@Override
	public void onClick(View v) {
		// Now, used as the end picker's starting date when the start text is empty.
		Date initTimeDate = new Date();
		switch (v.getId()) {
		case R.id.btn_launch:

			// Fills the fields that the following checks read, so it must run before them.
			getEventContent();
			if (AceUtil.judgeStr(description)) {
				AceUtil.showToast(mParent, "活动说明不能为空！");
				break;
			}

			if (checkEvent()) {
				// Catalog 18 is exempt from the poster requirement; hideComponent also hides the
				// avatar for that catalog.
				if (!catalog.equals(18)
						&& AceUtil.judgeStr(pictureStr)) {
					AceUtil.showToast(mParent, "活动海报不能为空！");
					break;
				}
				launchEvent();
				// The button stays unclickable until the server answers.
				launch.setClickable(false);
			}

			break;
		case R.id.iv_event_avatar:
			createPhotoDialog();
			break;
		case R.id.rl_event_catalog:
			createEventTypeAlert();
			break;
		case R.id.rl_event_startTime:
			// Opens the picker at the currently shown start time and hands it both the start and
			// end text views.
			startTime = tvStartTime.getText().toString();
			initTimeDate = DateUtil
					.parseStringtoDate(startTime, "yyyy年MM月dd日 E HH:mm");
			AceDateTimePicker picker = new AceDateTimePicker(getActivity(),
					initTimeDate);
			picker.showDateTimePickerDialog(this.tvStartTime, this.tvEndTime);

			break;
		case R.id.rl_event_endTime:
			// Opens the end picker two hours after the shown start, not at the current end text; a
			// start of 10:00 opens the picker at 12:00.
			startTime = tvStartTime.getText().toString();
			Date endtime;
			if ((startTime == null) || ("".equals(startTime))) {
				endtime = initTimeDate;
			} else {
				endtime = DateUtil
						.parseStringtoDate(startTime, "yyyy年MM月dd日 E HH:mm");
				endtime = new Date(endtime.getTime() + 7200000L);
			}

			picker = new AceDateTimePicker(getActivity(), endtime);

			picker.showDateTimePickerDialog(tvEndTime);
			break;
		case R.id.rl_event_address_choose:
			// The address chosen there is picked up in onStart from app.address.
			mParent.showFragment(4005, EventAddressChooseFragment.class.getName(), this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		mParent.titleBarName.setText("发起活动");
		// Reads the address shared through the application object, so a choice made in the address
		// screen appears when this fragment starts again; without a usable address the prefilled
		// text is left as it is.
		aceAddress = app.address;
		
		if (aceAddress != null && aceAddress.getAddress() != null) {
			address = aceAddress.getAddress();
			if (address == null || "".equals(address.trim())) {
				mEventAddressTextView.setTextColor(getResources().getColor(
						R.color.default_text_gray_light));
				mEventAddressTextView.setText("选择活动地址");
			}else{
				mEventAddressTextView.setTextColor(getResources().getColor(
						R.color.default_text_black_light));
				mEventAddressTextView.setText(address);
			}
		} 
	}

	private void getEventContent() {
		eventName = etTheme.getText().toString();
		maxNum = etMaxNum.getText().toString();
		phone = etPhone.getText().toString();
		
		// Taken from the text view, so the placeholder text can arrive here and is turned into an
		// empty string just below.
		address = mEventAddressTextView.getText().toString();
		// Coordinates are replaced only when an address object exists; otherwise the values
		// restored from preferences are kept.
		if (aceAddress != null) {
			latitude = aceAddress.getLatitude();
			longitude = aceAddress.getLongitude();
		}
		if (address == null || "".equals(address.trim()) || "选择活动地址".equals(address)) {
			address="";
		}

		// Saved before any validation, so even a rejected launch refreshes the values used to
		// prefill the form next time.
		savePersonalLaunchInfo(eventName, address, maxNum, phone,latitude,
				longitude);

		description = etDescription.getText().toString();
		// Converts the display texts to "yyyy-MM-dd HH:mm" for the request, then to epoch
		// milliseconds for calendarEvent.
		startTime = DateUtil.changeDateStringFormat(tvStartTime.getText()
				.toString(), "yyyy年MM月dd日 E HH:mm", "yyyy-MM-dd HH:mm");
		endTime = DateUtil.changeDateStringFormat(tvEndTime.getText()
				.toString(), "yyyy年MM月dd日 E HH:mm", "yyyy-MM-dd HH:mm");
		long CSTime = DateUtil.parseStringtoDate(startTime, "yyyy-MM-dd HH:mm")
				.getTime();
		long CETime = DateUtil.parseStringtoDate(endTime, "yyyy-MM-dd HH:mm")
				.getTime();

		calendarEvent = new EventInfo(eventName, description, String.valueOf(CSTime),
				String.valueOf(CETime), true);
	}

	/**
	 * Returns true only when every check passes, showing one toast for the first failure: required
	 * fields, start not after end, address, numeric maximum count, then description length of at
	 * most 1000 characters.
	 */
	private boolean checkEvent() {
		boolean z = false;

		if ("".equals(eventName) || "".equals(startTime)
				|| "".equals(endTime)) {
			AceUtil.showToast(getActivity(), "请把资料填写完！");
		} else if ("".equals(startTime) || "".equals(endTime)) {
			AceUtil.showToast(getActivity(), "请把资料填写完！");
		} else {
			Date startDate = DateUtil.parseStringtoDate(this.startTime,
					"yyyy-MM-dd HH:mm");
			Date endDate = DateUtil.parseStringtoDate(this.endTime,
					"yyyy-MM-dd HH:mm");
			// Only a start strictly after the end is rejected; equal start and end times pass.
			if (startDate.getTime() > endDate.getTime()) {
				AceUtil.showToast(getActivity(), "活动开始时间不能大于结束时间！");
				return z;
			}

			// Catalog 18 skips the address and count checks, matching the rows hideComponent
			// removes for it.
			if (!catalog.equals(18) && (address == null
					|| "选择活动地址".equals(address) || "".equals(address.trim()))) {
				AceUtil.showToast(getActivity(), "请输入正确的活动地址");
			} else if ((!isNumber(maxNum) || !AceTools.isInteger(maxNum)) && !catalog.equals(18)) {
				AceUtil.showToast(getActivity(), "请填入有效的数字");
			} else if (description != null && description.length() > 1000) {
				AceUtil.showToast(getActivity(), "您的活动说明内容过长， 请将字数控制在1000个字符以内！");
			} else {
				z = true;
			}
		}
		return z;

	}

	/**
	 * Builds the request parameters; catalog 18 sends eventType 2 and leaves out the avatar, end
	 * time, count, address and phone.
	 */
	private void launchEvent() {

		final Map<String, Object> params = new HashMap<String, Object>();
		try {
			params.put("projectId", projectId);
			params.put("userId", AceApplication.userID);
			params.put("token", AceApplication.token);
			params.put("eventName", eventName);
			params.put("eventStartTime", startTime);
			params.put("eventlon", longitude);
			params.put("eventlat", latitude);
			params.put("eventCatalogId", catalog);
			params.put("eventDescription", description);
			
			if (18 == catalog) {
				params.put("eventType", 2);
			} else {
				params.put("eventSignIn", isSignIn);
				params.put("eventType", isPublic);
				params.put("eventAvatar", pictureStr); // this is base64 string
				params.put("eventEndTime", endTime);
				// A parse exception here is caught below, and the request is still posted with the
				// parameters added before it.
				params.put("eventMaxCount", Integer.parseInt(maxNum));
				params.put("eventAddress", address);
				params.put("eventMasterPhone", phone);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The loader shown here is hidden again by either callback of mSingleHandler.
		HttpUtil.post(HttpUtil.POSTPROJECTEVENT, mSingleHandler, mParent,
				HttpUtil.setPostUrlByNew(params));
		mParent.loader.setVisibility(View.VISIBLE);
	}

	/**
	 * Each addFunction's second argument equals the name of one of the two public methods below,
	 * so those names and strings have to change together.
	 */
	public void createPhotoDialog() {
		AceVerticalDialog dialog = new AceVerticalDialog(getActivity(), this);
		dialog.setDialogTitle("获取图片");
		dialog.addFunction("选取相册图片", "choosePhotoFromGallery");
		dialog.addFunction("拍摄图片", "choosePhotoFromCamera");
		dialog.showDialog();
	}

	public void choosePhotoFromGallery() {
		Intent intent = new Intent();

		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		// Request code 100 selects the gallery branch in onActivityResult.
		startActivityForResult(intent, 100);
	}

	public void choosePhotoFromCamera() {
		// The camera writes to AceConstant.tmp, and onActivityResult reads the same file back
		// under request code 101.
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(AceConstant.tmp));
		startActivityForResult(intent, 101);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Activity activity = getActivity();
		// Only a successful result is handled; a cancelled picker leaves the previous picture and
		// catalog unchanged.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 100 || requestCode == 101) {
				Uri imageUri = null;
				// Passed to compressBitmap as 1 for a gallery image and 2 for a camera image.
				int if_mobile = 1;

				// A gallery result without data leaves imageUri null, so nothing is loaded.
				if (requestCode == 100 && data != null) {
					imageUri = data.getData();
				} else if (requestCode == 101) {
					imageUri = Uri.fromFile(AceConstant.tmp);
					if_mobile = 2;
				}

				if (imageUri != null) {
					ContentResolver cr = activity.getContentResolver();
					try {
						InputStream is = cr.openInputStream(imageUri);
						ByteArrayInputStream picStream = AceUtil
								.compressBitmap(is, AceConstant.tmp, if_mobile);
						// Order matters: loadPhotoBytes fills photoBytes, loadBase64String encodes
						// photoBytes into imageData, and only then is pictureStr set from
						// imageData.
						loadPhotoBytes(picStream);
						loadBase64String();
						pictureStr = imageData;
						Drawable picture = Drawable
								.createFromStream(new ByteArrayInputStream(
										photoBytes), "temp");
						ivAvatar.setImageDrawable(picture);
						app.picture = picture;
					} catch (Exception e) {
						e.printStackTrace();
						AceUtil.showToast(getActivity(), "图片读取失败，请重新选择！");
					}
				}
			} else if (requestCode == 888) {

				// Result of the activity started by createEventTypeDialog; a missing extra falls
				// back to catalog 10.
				this.catalog = data.getIntExtra("eventCatalogId", 10);
				showComponentsOfCatalog();
				tvCatalog.setText((CharSequence) AceConstant.getEventCatalogNames().get(
						catalog.intValue()));
			}
		}
	}

	/**
	 * Copies the stream in 256-byte chunks; read returns -1 at the end of the stream, which stops
	 * the loop.
	 */
	private void loadPhotoBytes(ByteArrayInputStream picStream) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int count = 0;
		byte[] buff = new byte[256];

		while ((count = picStream.read(buff, 0, 256)) > 0) {
			baos.write(buff, 0, count);
		}
		photoBytes = baos.toByteArray();
		baos.reset();
	}

	/**
	 * Also writes the bytes to storage under a name built from "head" and the current time, then
	 * encodes them with Base64 flag 0.
	 */
	private void loadBase64String() {
		String file_name = "head" + System.currentTimeMillis();
		AceUtil.saveContentToSd(photoBytes, file_name, 1);
		imageData = Base64.encodeToString(photoBytes, 0);
	}

	/**
	 * Scans from the last character and rejects anything outside ASCII 48 to 57, the digits 0 to
	 * 9, so "-5" fails; null and empty strings skip the loop and return true.
	 */
	private boolean isNumber(String str) {
		if (str != null && str.length() > 0) {
			int i = str.length();
			while (--i >= 0) {
				int chr = str.charAt(i);
				if (chr < 48 || chr > 57) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Starts the type picker with isUpdate false; its answer arrives in onActivityResult under
	 * request code 888.
	 */
	private void createEventTypeDialog() {
		Intent intent = new Intent(getActivity(), EventTypeDialog.class);
		intent.putExtra("isUpdate", false);
		startActivityForResult(intent, 888);

	}

	/**
	 * Visibility rule: 18 hides the optional fields, 17 shows all but the phone row, and any
	 * other id shows everything.
	 */
	private void showComponentsOfCatalog() {
		// For catalog 17, showComponent runs first and the phone row is hidden afterwards, so
		// swapping these two calls would leave the phone row visible.
		if (18 != catalog && 17 != catalog) {
			showComponent();
		} else {
			if (18 == catalog) {
				hideComponent();
			} else {
				showComponent();
				llPhone.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Hides the seven optional views whose values catalog 18 does not send.
	 */
	private void hideComponent() {
		ivAvatar.setVisibility(View.GONE);
		llEndTime.setVisibility(View.GONE);
		llAddress.setVisibility(View.GONE);
		llMaxNum.setVisibility(View.GONE);
		llPhone.setVisibility(View.GONE);
		llSingIn.setVisibility(View.GONE);
		llType.setVisibility(View.GONE);
	}
	
	/**
	 * Reverses hideComponent for the same seven views.
	 */
	private void showComponent() {
		ivAvatar.setVisibility(View.VISIBLE);
		llEndTime.setVisibility(View.VISIBLE);
		llAddress.setVisibility(View.VISIBLE);
		llMaxNum.setVisibility(View.VISIBLE);
		llPhone.setVisibility(View.VISIBLE);
		llSingIn.setVisibility(View.VISIBLE);
		llType.setVisibility(View.VISIBLE);
	}

	/**
	 * Stores the last entered values in the "personalLaunchInfo" preferences; coordinates are
	 * saved as strings because SharedPreferences has no double type, and commit writes
	 * synchronously.
	 */
	private void savePersonalLaunchInfo(String eventName, String address,
			String maxNum, String phone, double latitude, double longitude) {
		SharedPreferences sp = getActivity().getSharedPreferences("personalLaunchInfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("eventName", eventName);
			editor.putString("latitude", String.valueOf(latitude));
			editor.putString("longitude", String.valueOf(longitude));
		editor.putString("address", address);
		editor.putString("maxNum", maxNum);
		editor.putString("phone", phone);

		editor.commit();
	}

		/**
		 * Restores the values saved by savePersonalLaunchInfo; empty coordinates become 0.0, an
		 * empty address shows the gray placeholder, and an empty count becomes "100".
		 */
		private void putPersonalLaunchInfo() {
			SharedPreferences sp = getActivity().getSharedPreferences("personalLaunchInfo",
					Context.MODE_PRIVATE);
			String eventName = sp.getString("eventName", "");
			String address = sp.getString("address", "");
			String maxNum = sp.getString("maxNum", "");
			String phone = sp.getString("phone", "");
			String la = sp.getString("latitude", "");
			String lo = sp.getString("longitude", "");

			if (la != null && !la.trim().equals("")) {
				latitude = Double.parseDouble(la);
			} else {
				latitude = 0.0;
			}
			if (lo != null && !lo.trim().equals("")) {
				longitude = Double.parseDouble(lo);
			} else {
				longitude = 0.0;
			}

			etTheme.setText(eventName);
			if (address != null && !address.trim().equals("")) {
				mEventAddressTextView.setTextColor(getResources().getColor(
						R.color.default_text_black_light));
				mEventAddressTextView.setText(address);
			}else{
				mEventAddressTextView.setTextColor(getResources().getColor(
						R.color.default_text_gray_light));
				mEventAddressTextView.setText("选择活动地址");
			}
			if (maxNum != null && (!maxNum.equals(""))) {
				etMaxNum.setText(maxNum);
			}else{
				etMaxNum.setText("100");
			}
			// A stored empty phone with a logged-in user shows the user's mobile number; with no
			// user info the empty stored phone is shown.
			if (phone != null && (!phone.equals("") || AceApplication.userInfo == null)) {
				etPhone.setText(phone);
			} else {
				etPhone.setText(AceApplication.userInfo.getMobile());
			}
		}
		

	/**
	 * Handles the launch response: result "0000" marks success on the activity, clears the shared
	 * address so it is not reused, and goes back; any other result, an empty body or bad JSON
	 * shows an error and re-enables the button.
	 */
	private TextHttpResponseHandler mSingleHandler = new TextHttpResponseHandler(
			mParent) {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			HttpUtil.cancelPgToast();
			mParent.loader.setVisibility(View.GONE);

			try {
				if (responseString != null && !responseString.equals("")) {
					JSONObject jsonObject = new JSONObject(responseString);
					String result = jsonObject.getString("result");
					if (result.equals("0000")) {
						mParent.eventSucces = true;
						app.address = null;
						mParent.onBackPressed();
					} else {
						AceUtil.showErrorMsg(result, mParent);
						launch.setClickable(true);
					}
				} else {
					launch.setClickable(true);
					AceUtil.showToast(mParent, "发起活动失败，请稍后重试");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				launch.setClickable(true);
				AceUtil.showToast(mParent, "发起活动失败，请稍后重试");
			}

		}

		// A network failure only hides the progress indicators and re-enables the button so the
		// user can try again.
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			HttpUtil.cancelPgToast();
			mParent.loader.setVisibility(View.GONE);
			launch.setClickable(true);
		}

	};

	/**
	 * A message with what equal to 1 cancels the progress toast and re-enables the launch button;
	 * other codes are ignored.
	 */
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

	/**
	 * Cancels the progress toast when the fragment stops so it does not outlive the screen.
	 */
	@Override
	public void onStop() {
		super.onStop();
		HttpUtil.cancelPgToast();

	}

	/**
	 * Inserts the event into the first calendar returned by the Calendars query, with the device
	 * time zone and an alarm, then adds an alert reminder; calendarId stays empty when no calendar
	 * exists, and any exception returns false.
	 */
	@SuppressLint("NewApi")
	private boolean addEventToCalendar(EventInfo event) {

		ContentResolver resolver = mParent.getContentResolver();
		ContentValues values = new ContentValues();
		String calendarId = "";

		Cursor userCursor = resolver.query(
				CalendarContract.Calendars.CONTENT_URI, null, null, null, null);
		if (userCursor.getCount() > 0) {
			userCursor.moveToFirst();
			calendarId = userCursor
					.getString(userCursor
							.getColumnIndex(CalendarContract.Calendars._ID));
		}
		
		try {
			values.put(Events.TITLE, event.getEventName()); // 标题
				if (event.getEventDescription() == null) {
					values.put(Events.DESCRIPTION, "无相应描述");
				} else {

					values.put(Events.DESCRIPTION, event.getEventDescription());
				}
				values.put(Events.CALENDAR_ID, calendarId); // 日历ID
				values.put(Events.DTSTART, event.getFromDate()); // 开始时间
				values.put(Events.DTEND, event.getToDate()); // 结束时间
				values.put(Events.HAS_ALARM, 1); // 设置有闹钟提醒
				values.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID()
						.toString());
				// 时区
				Uri eventUri = resolver.insert(Events.CONTENT_URI, values);
				// The new event id is the last path segment of the URI returned by the insert, and
				// it links the reminder to the event.
				long eventId = Long.parseLong(eventUri.getLastPathSegment());

				values.clear();
				values.put(Reminders.EVENT_ID, eventId);
				// The reminder fires 120 minutes, two hours, before the start.
				values.put(Reminders.MINUTES, 120);
				values.put(Reminders.EVENT_ID, eventId);
				values.put(Reminders.METHOD, Reminders.METHOD_ALERT); // 提醒方式
				resolver.insert(Reminders.CONTENT_URI, values);
				return true;

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Appends the last space-separated token of endTime to startTime; "day 10:00" and "day 12:00"
	 * give "day 10:00-12:00".
	 */
	private String compoundEventDate(String startTime, String endTime) {
		String[] endArray = endTime.split(" ");
		StringBuilder buffer = new StringBuilder(startTime);
		buffer.append("-" + endArray[endArray.length - 1]);
		return buffer.toString();
	}

	/**
	 * Posts userId, eventId and groupId to the group-space share endpoint and shows a toast only
	 * when the request reports success.
	 */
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
		HttpHelper<Integer> helper = new HttpHelper<Integer>(postUrl,
				params, mParent);
		helper.setOnRequestCompleteListener(new HttpHelper.OnRequestCompleteListener() {

			@Override
			public void OnRequestCompleted(boolean state) {
				if (state) {
					AceUtil.showToast(mParent, "成功分享至群空间");
				}

			}
		});

		helper.loadSimpleData(true, null);
	}

	/**
	 * Preselects the current catalog's position, or the first entry when the catalog is not in the
	 * list, such as 18 or the fallback 10.
	 */
	private void createEventTypeAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mParent);
		builder.setTitle("活动类别");

		int index = 0;
		if (catalogs.contains(catalog)) {
			index = catalogs.indexOf(catalog);
		}
		builder.setSingleChoiceItems(typeNames, index,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Picking an entry maps the label position back to its catalog id, then
						// refreshes the visible rows and the label before closing the dialog.
						catalog = catalogs.get(which);
						showComponentsOfCatalog();
						tvCatalog.setText((CharSequence) AceConstant.getEventCatalogNames().get(catalog.intValue()));
						dialog.cancel();
					}
				});
		builder.create();
		builder.show();

	}

}
