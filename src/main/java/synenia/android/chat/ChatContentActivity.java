/*
 * Shows one conversation, taken from AceApplication.msginfo, as a scrolling list of stored
 * messages, and sends new text, face, photo, card, event and group messages into it. Stored
 * history is read from DBUtil in pages: a full load fills the list, and each pull-down puts an
 * older page in front of it. Each outgoing message is built in temInfo, appended to lists, saved,
 * and registered in AceUtil.temMap under its id with its row index. MyBroadReceiver and the photo
 * upload handler use that entry to find the row again and set its send status. Leaving through
 * savaDate writes the last message, group name and member avatars back to the conversation entry
 * and raises the ISCHATREFUSH preference flag.
 */
package synenia.android.chat;

import synenia.android.AceApplication;
import synenia.android.AllParentActivity;
import synenia.android.MultiImageChooserActivity;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.entity.AceUser;
import synenia.entity.EventInfo;
import synenia.entity.NewGroupInfo;
import synenia.library.database_model.MessagelistInfo;
import synenia.library.database_model.MsgContentInfo;
import synenia.library.http.TextHttpResponseHandler;
import synenia.library.list.PullToRefreshBase;
import synenia.library.list.PullToRefreshListView;
import synenia.util.AceConstant;
import synenia.util.AceTools;
import synenia.util.AceUtil;
import synenia.util.CacheUtil;
import synenia.util.DBUtil;
import synenia.util.HttpUtil;
import synenia.util.InterfaceUtil;
import synenia.util.MD5Util;
import synenia.util.PreferenceSetting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The two interface methods, setShowInput and getActivity, are at the end of the class;
 * getActivity returns this activity and is used for the preference and toast calls.
 */
public class ChatContentActivity extends AllParentActivity implements
		InterfaceUtil.ChatContentInterface {
	private LinearLayout ll_titlebar_right_B;
	private TextView titleBarName;
	private ImageView titleBarRightAIcon;
	private LinearLayout titleBarLeft;
	private LinearLayout titieBarRightA;
	private EditText et_content;
	private Button btn_send;

	/**
	 * Backing data of the chat adapter, oldest row first: loadDate inserts older pages at the
	 * front, and sends and incoming messages are appended at the end. The item indices kept in
	 * AceUtil.temMap point into this list.
	 */
	private List<MsgContentInfo> lists = new ArrayList<MsgContentInfo>();
	private PullToRefreshListView sortListView;
	private ListView listview;
	private MessagelistInfo msgListInfo;
	private DBUtil db;
	private ChatContentAdapter adapter;
	/**
	 * Upper limit on input length, enforced both by MyTextWatcher and by the face insertion in
	 * MyOnItemListener.
	 */
	public static final int CHAT_MSG_NUM = 512;
	/**
	 * Page number passed to getPageMsgSingleList; a full reload resets it to 1 and each older-page
	 * load in loadDate raises it by one.
	 */
	private int pageNo = 1;
	private ImageButton btn_msgface, btn_chatinput, btn_msgmore;
	private ClipboardManager cm;
	private MyBroadReceiver receiver;
	/**
	 * Number of stored rows for this conversation, counted on the last full reload; older pages
	 * are only requested while it is above 20.
	 */
	private long msgAll;
	/**
	 * Timestamp text from which createPhoto builds the upload file name; it is renewed for each
	 * picked image so the names differ.
	 */
	private String time;
	private ChatContentMsgMoreAdapter msgMoreAdapter;
	/**
	 * Request codes for startActivityForResult, matched again in onActivityResult.
	 */
	private final int GETPHOTO = 1;
	private final int PICTURE = 2;
	private final int SENDCARD = 3;
	private final int SENDEVENT = 4;
	private final int SENDGROUP = 5;
	/**
	 * Camera output target, also handed to AceUtil.compressBitmap when a picture is compressed.
	 */
	private File tmp = new File(
			Environment.getExternalStorageDirectory() + "/tmp.jpg");
	private ViewPager msgface_conten;
	/**
	 * The four inflated face pages of the ViewPager; only the first gets its grid adapter in
	 * setmsgFace, the others get one in onPageSelected.
	 */
	private List<View> listviews = new ArrayList<View>();
	private String[] chatFaces;
	private Map<String, Integer> faceList;
	private GridView msgface_first_gridView;
	private GridView grid;
	private GridView msgmore_conten;
	private ChatContentFaceGridViewAdapter msgface_adapter;
	/**
	 * Number of rows loaded from the database; savaDate compares lists.size() against it to see
	 * whether messages were added while the screen was open.
	 */
	private int oldMsgLenght = 0;
	private String fileName;
	private LinearLayout ll_base_view;
	/**
	 * Face names of the currently selected face page, at most 27; face grid clicks read the
	 * clicked name from here.
	 */
	private List<String> savaBufenFaceList = new ArrayList<String>();
	/**
	 * While true, the next loadDate does a full reload from page 1; loadDate sets it to false
	 * after the first rows arrive, so later pulls fetch older pages instead.
	 */
	private boolean isRefush = true;
	/**
	 * True while a face or more panel, or the keyboard state set by the input box, is open; the
	 * back key then closes the panels instead of leaving the screen.
	 */
	private boolean isCutBack = false;
	private Handler handler = new Handler();
	/**
	 * Toggle states of the more, face and keyboard controls; showMore reads isShowMore to decide
	 * whether to open or close the more panel.
	 */
	boolean isShowMore = true, isShowFace = true, isShowKey = true,isHidden=false;
	private InputMethodManager imm;
	/**
	 * The message currently being built: setnewMsgInfo creates it, the setParams methods fill it,
	 * and it is then appended, saved and sent.
	 */
	private MsgContentInfo temInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Marks chat content as the current screen; onStart writes the same value again each time
		// the screen becomes visible.
		PreferenceSetting.setStringValues(this,
				PreferenceSetting.CHATCONTENTSTR, "chatContent");
		setContentView(R.layout.activity_chatcontent_main);
		AceApplication.getAppManager().addActivity(this);
		chatFaces = getResources().getStringArray(R.array.chat_faces);
		faceList = AceUtil.getFacePictureList(chatFaces);
		db = DBUtil.getInstance(this);
		// The conversation is passed in through the static AceApplication.msginfo; when it is
		// null, msgListInfo stays null and loadDate skips all database work.
		if (AceApplication.msginfo != null) {
			msgListInfo = AceApplication.msginfo;
			if (msgListInfo != null && msgListInfo.getMsg_id() != null) {
				// When a cached entry for this conversation is deleted, the chat list and ChatUtil
				// are flagged to refresh.
				boolean flag = CacheUtil.deleteWithSP("set_a-tail",
						String.valueOf(msgListInfo.getMsg_id()));
				if (flag) {
					Log.d("mr", "删除成功");
					PreferenceSetting.setBooleanValues(this,
							PreferenceSetting.ISCHATREFUSH, true);
					ChatUtil.RefushFlag = true;
				}

			}
		}

		cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		// init must run before the next lines, because it looks up et_content and listview, which
		// they use.
		init();
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
		// The adapter is given the same lists instance, so any change to lists followed by
		// notifyDataSetChanged shows on screen.
		adapter = new ChatContentAdapter(lists, this, faceList, cm, msgListInfo);
		listview.setAdapter(adapter);
		adapter.setEditext(et_content);
		// isRefush starts true, so this first call does a full load of the newest page and scrolls
		// to the end.
		loadDate();
		receiver = new MyBroadReceiver();
		// The receiver carries send results and new incoming messages; onDestroy unregisters it.
		IntentFilter filter = new IntentFilter(
				"acebirdge.android.chatContentActivity");
		registerReceiver(receiver, filter);
		if (msgListInfo != null) {
			// The adapter gets the conversation id as text.
			adapter.setMsgTo(msgListInfo.getMsg_id() + "");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// isChatting and msgId let other code see which conversation is open; onDestroy sets
		// isChatting back to false.
		PreferenceSetting.setBooleanValues(getActivity(),
				"isChatting", true);
		if (msgListInfo != null) {
			PreferenceSetting.setIntValues(getActivity(), "msgId",
					msgListInfo.getMsg_id());
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		HttpUtil.cancelPgToast();
	}

	@Override
	protected void onStart() {
		super.onStart();
		PreferenceSetting.setStringValues(this,
				PreferenceSetting.CHATCONTENTSTR, "chatContent");
		try {
			// This local flag shadows the field: it becomes true only when a pending delete has
			// cleared the history, and then the now empty list is redrawn below.
			boolean isRefush = false;
			// The field isRefush is false once the first load is done, so this block runs each
			// time the screen comes back, re-reading the conversation and the pending group name.
			if (!this.isRefush
					|| PreferenceSetting.getBooleanValues(
							getApplicationContext(),
							PreferenceSetting.DELETEMESSAGE)) {
				if (AceApplication.msginfo != null) {
					msgListInfo = AceApplication.msginfo;
				}
				if (PreferenceSetting.getBooleanValues(
						getApplicationContext(),
						PreferenceSetting.DELETEMESSAGE)) {
					// A pending delete empties the list, resets the conversation summary and
					// unread count, saves it, and clears the DELETEMESSAGE flag so it is handled
					// once.
					this.lists.clear();
					oldMsgLenght = 0;
					isRefush = true;
					msgListInfo.setMsg_content("");
					msgListInfo.setMsg_count(0);
					db.savaMsgInfo(msgListInfo);
					PreferenceSetting.setBooleanValues(getApplicationContext(),
							PreferenceSetting.ISCHATREFUSH, true);
					PreferenceSetting.setBooleanValues(getApplicationContext(),
							PreferenceSetting.DELETEMESSAGE, false);
				}
				String updateGroupName = PreferenceSetting.getStringValues(
						this, PreferenceSetting.GROUPNAME);
				if (updateGroupName != null && !updateGroupName.equals("")) {
					titleBarName.setText(updateGroupName);
				}
			}
			if (isRefush) {
				if (AceApplication.isDebug) {
					Log.e("ChatContentActivity:", "" + lists.size());
				}
				adapter.setData(lists);
				adapter.notifyDataSetChanged();
				listview.setSelection(lists.size());
			}
			// UPDATEMSGINFO forces a full reload: the field is set back to true so loadDate starts
			// again from page 1, and the flag is cleared.
			if (PreferenceSetting.getBooleanValues(this,
					PreferenceSetting.UPDATEMSGINFO)) {
				PreferenceSetting.setBooleanValues(this,
						PreferenceSetting.UPDATEMSGINFO, false);
				this.isRefush = true;
				loadDate();
			}
		} catch (Exception e) {
			// Any exception in this block is only printed; the screen stays up.
			e.printStackTrace();
		}
	}

	public void init() {
		titleBarLeft = (LinearLayout) findViewById(R.id.ll_titlebar_left);
		titleBarLeft.setVisibility(View.VISIBLE);
		titleBarLeft.setOnClickListener(new MyOnClickListener());
		titleBarName = (TextView) findViewById(R.id.tv_titlebar_name);
		if (msgListInfo != null) {
			titleBarName.setText(msgListInfo.getMsg_name());
		}
		titleBarRightAIcon = (ImageView) findViewById(R.id.iv_titlebar_right_A);
		titieBarRightA = (LinearLayout) findViewById(R.id.ll_titlebar_right_A);
		boolean isSystemMsg = false;
		boolean isZhutiGroup = false;
		if (msgListInfo != null) {
			// The system conversation key has the form G_<userID>_system.
			String str = "G_" + AceApplication.userID + "_system";
			isSystemMsg = msgListInfo.getMsg_key().equals(str);
			// A conversation of msg_type 2 whose grouptype is 3 counts as the second case that
			// hides the menu button.
			if (msgListInfo.getMsg_type().intValue() == 2) {
				if (msgListInfo.getGrouptype() == 3) {
					isZhutiGroup = true;
				}else {
					isZhutiGroup=false;
				}
			}
		}

		// The menu button is shown only when the conversation is neither the system conversation
		// nor that group kind.
		if (!isSystemMsg && !isZhutiGroup) {
			titleBarRightAIcon.setImageResource(R.drawable.ic_titlebar_menu);
			titieBarRightA.setVisibility(View.VISIBLE);
			titieBarRightA.setOnClickListener(new MyOnClickListener());
			} else {
			titieBarRightA.setVisibility(View.GONE);
		}
		ll_titlebar_right_B = (LinearLayout) findViewById(R.id.ll_titlebar_right_B);
		ll_titlebar_right_B.setVisibility(View.INVISIBLE);
		ll_base_view = (LinearLayout) findViewById(R.id.ll_base_view);
		/* 下拉刷新 */
		sortListView = (PullToRefreshListView) findViewById(R.id.country_lvcountry);
		// 是否支持下拉刷新功能
		sortListView.setPullRefreshEnabled(true);
		// 是否支持上拉加载
		sortListView.setPullLoadEnabled(false);
		// 开启或者关闭滚动到底自动加载功能
		sortListView.setScrollLoadEnabled(false);
		setLastUpdateTime();// 设置上次的刷新时间
		sortListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down is the only enabled gesture; with isRefush false after the
						// first load, loadDate fetches the next older page.
						loadDate();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-up loading is disabled above, and this handler only raises pageNo.
						pageNo++;
					}
				});

		listview = sortListView.getRefreshableView();
		listview.setSelector(R.color.default_transparent);
		listview.setScrollbarFadingEnabled(false);
		listview.setDividerHeight(0);
		// 文本输入框
		et_content = (EditText) findViewById(R.id.et_content);
		et_content.addTextChangedListener(new MyTextWatcher());
		// Touching the input box closes both panels and shows the face button; returning false
		// lets the EditText still take focus and place the cursor.
		et_content.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction()==MotionEvent.ACTION_DOWN) {
					btn_msgface.setVisibility(View.VISIBLE);
					btn_chatinput.setVisibility(View.GONE);
					msgmore_conten.setVisibility(View.GONE);
					msgface_conten.setVisibility(View.GONE);
					isCutBack = true;
					isShowMore = true;
					isShowFace = true;
				}
				return false;
			}
		});
		// 表情选择按钮
		btn_msgface = (ImageButton) findViewById(R.id.btn_msgface);
		btn_msgface.setOnClickListener(new MyOnClickListener());
		// 切换回键盘输入按钮
		btn_chatinput = (ImageButton) findViewById(R.id.btn_chatinput);
		btn_chatinput.setOnClickListener(new MyOnClickListener());
		msgface_conten = (ViewPager) findViewById(R.id.msgface_conten);
		// setmsgFace needs msgface_conten, which is looked up on the line before.
		setmsgFace();
		// 消息更多选择按钮
		btn_msgmore = (ImageButton) findViewById(R.id.btn_msgmore);
		btn_msgmore.setOnClickListener(new MyOnClickListener());
		msgmore_conten = (GridView) findViewById(R.id.msgmore_conten);
		msgMoreAdapter = new ChatContentMsgMoreAdapter(this);
		msgmore_conten.setAdapter(msgMoreAdapter);
		msgmore_conten.setOnItemClickListener(new MyOnItemListener());
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(new MyOnClickListener());
	}

	/**
	 * 加载选择表情
	 */
	public void setmsgFace() {
		// 获取LayoutInflater实例
		LayoutInflater inflater = LayoutInflater.from(this);
		// 调用inflate方法
		View view = inflater
				.inflate(R.layout.activity_chatcontent_msgface, null);
		// The first page is filled with face page 0 here; pages two to four get their faces only
		// when selected.
		msgface_first_gridView = (GridView) view.findViewById(R.id.msgface_grid);
		setFacepicDate(0);
		// The adapter gets a copy, so refilling savaBufenFaceList for another page leaves this
		// first page's faces unchanged.
		msgface_adapter = new ChatContentFaceGridViewAdapter(new ArrayList<String>(savaBufenFaceList),
				this, faceList);
		msgface_first_gridView.setAdapter(msgface_adapter);
		listviews.add(view);
		msgface_first_gridView.setOnItemClickListener(new MyOnItemListener());
		Button btn_sendfaces = (Button) view.findViewById(R.id.btn_sendfaces);
		btn_sendfaces.setOnClickListener(new MyOnClickListener());
		View view2 = inflater
				.inflate(R.layout.activity_chatcontent_msgface, null);
		listviews.add(view2);
		View view3 = inflater
				.inflate(R.layout.activity_chatcontent_msgface, null);
		listviews.add(view3);
		View view4 = inflater
				.inflate(R.layout.activity_chatcontent_msgface, null);
		listviews.add(view4);
		// The pager adapter serves the four views collected in listviews, in order.
		ChatContentMsgFacePagerAdapter msgFacePagerAdapter = new ChatContentMsgFacePagerAdapter(listviews);
		msgface_conten.setAdapter(msgFacePagerAdapter);
		msgface_conten.setOnPageChangeListener(new MyOnpageChangeListener());
	}

	public void loadDate() {

		// list stays null when no query runs, and then nothing is added.
		List<MsgContentInfo> list = null;
		int position = 0;
		if (lists != null) {
			// position keeps the row count before loading, used below to hold the scroll place
			// after older rows are inserted.
			position = lists.size();
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			if (db != null && msgListInfo != null) {
				try {
					// When the user's NEWMSGINFO flag is set, this conversation is marked as
					// already converted, so the background conversion below is skipped.
					if (PreferenceSetting.getBooleanValues(this,
							AceApplication.userID
									+ PreferenceSetting.NEWMSGINFO)) {
						PreferenceSetting.setBooleanValues(this,
								msgListInfo.getMsg_key(), true);
					}
					db.getSessionDao(this.getApplicationContext());
					// Full reload: page and loaded-count reset, the list is emptied, the stored
					// rows are counted, the count is copied to DBUtil.newMsgStartIndex, and the
					// newest page is read.
					if (isRefush) {
						pageNo = 1;
						oldMsgLenght = 0;
						if (lists != null) {
							lists.clear();
						}
						if (!AceUtil.judgeStr(msgListInfo.getMsg_key())) {
							msgAll = db.getSingleMsgContentCount(msgListInfo.getMsg_key());
							DBUtil.newMsgStartIndex = msgAll;
							list = db.getPageMsgSingleList(msgListInfo.getMsg_key(),
									msgAll, pageNo);
						}

					} else {
						// Older page load. With msgAll at 20 or less nothing is read, and the pull
						// only completes.
						if (msgAll > 20
								&& !AceUtil.judgeStr(msgListInfo.getMsg_key())) {
							pageNo++;
							list = db.getPageMsgSingleList(msgListInfo.getMsg_key(),
									msgAll, pageNo);
						}
						setLastUpdateTime();// 设置上次的刷新时间
					}
					// Both refresh indicators are closed in every path, including when nothing was
					// read.
					sortListView.onPullUpRefreshComplete();
					sortListView.onPullDownRefreshComplete();
					if (list != null && list.size() > 0) {
						// Older rows go to the front, so the newest message stays last.
						lists.addAll(0, list);
						// Pending messages in AceUtil.temMap point at rows by index, so each index
						// moves down by the number of inserted rows; for example index 30 becomes
						// 50 after 20 older rows are inserted.
						if (!isRefush && AceUtil.temMap != null) {
							for (MsgContentInfo pending : AceUtil.temMap.values()) {
								pending.setItemIndex(pending.getItemIndex() + list.size());
							}
						}
						oldMsgLenght += list.size();
						adapter.setData(lists);
						adapter.notifyDataSetChanged();
						listview.setSelected(true);
						// After a full load the list jumps to the last row.
						if (isRefush) {
							isRefush = false;
							if (lists.size() > 0) {
								listview.setSelection(lists.size());
							}
							
						} else{
							// After an older page, selecting size minus position lands on the row
							// that was first before; for example 20 rows plus 20 inserted gives
							// 40, and row 20 is the old first row.
							if (lists.size() > 0 && lists.size() > position) {
								listview.setSelection(lists.size() - position);
								} 
						}
						// The rows are already copied into lists, so only the query result list is
						// emptied.
						list.clear();

					}
					// Runs once per conversation key: a background thread reads all rows, deletes
					// them, marks the key as done, then saves each row again with status 2 and its
					// file name as both the medium and the small URL. The thread does not touch
					// lists.
					if (!PreferenceSetting.getBooleanValues(this,
							msgListInfo.getMsg_key())) {
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								List<MsgContentInfo> oldList = db.getMsgSingleContentAll(msgListInfo.getMsg_key());
								db.deleteSingleMsgConten(msgListInfo.getMsg_key());
								PreferenceSetting.setBooleanValues(ChatContentActivity.this,
										msgListInfo.getMsg_key(), true);
								if (oldList.size()>0) {
									for (int i = 0; i < oldList.size(); i++) {
										MsgContentInfo info=oldList.get(i);
										info.setIsSuccess(2);
										info.setFileUrl_medium(info.getFileName());
										info.setFileUrl_small(info.getFileName());
										db.savaSingleMsgContent(info, 0);
									}
								}
							}
						}).start();
				}
				} catch (Exception e) {
				}

			}
		}
	}

	/**
	 * 是否能发相同内容
	 */
	private boolean isSendEqualContent(String content) {
		// Returns true when the input was used up, either empty or sent, and false when the send
		// is blocked as a repeat; the send button resets its flags only on true. Empty input shows
		// a toast and clears the box.
		if (content == null || content.equals("")) {
			AceUtil.showToast(getApplicationContext(), "请输入要发送的内容！");
			et_content.setText("");
			return true;
		}
		// 限制连续发送相同内容的次数
		if (AceUtil.judgeStr(AceConstant.msgContent)) {
			// The repeat counter lives in static AceConstant fields, so it carries over between
			// chat screens. After the first send the count is 1 and each identical send adds one;
			// the sixth identical send brings it to 6, and the seventh is refused.
			AceConstant.msgContent = content;
			AceConstant.msgContentCount = 1;
		} else if (AceConstant.msgContent.equals(content)
				&& AceConstant.msgContentCount >= 6) {
			AceUtil.showToast(getApplicationContext(), "相同的内容不能重复发送6次！");
			return false;
		} else if (AceConstant.msgContent.equals(content)) {
			AceConstant.msgContentCount = AceConstant.msgContentCount + 1;
		} else if (!AceConstant.msgContent.equals(content)) {
			AceConstant.msgContentCount = 1;
			AceConstant.msgContent = content;
		}
		// Text reaches setParamsAndCreateInfo as type 0, and the box is cleared after sending.
		sendContent(content);
		et_content.setText("");
		return true;
	}

	/**
	 * 处理更多消息类型
	 */
	private void showMore() {
		// Opens the more panel when isShowMore is true, otherwise closes both panels; opening also
		// hides the keyboard and scrolls to the last row. Callers force the closing path by
		// setting isShowMore to false first.
		if (isShowMore) {
			// The panel switch is posted 100 ms later, so it runs after the keyboard hide request
			// below.
			handler.postDelayed(new Runnable() {
				public void run() {
					msgface_conten.setVisibility(View.GONE);
					msgmore_conten.setVisibility(View.VISIBLE);
				}
			}, 100);
			listview.smoothScrollToPosition(lists.size() - 1);
			isShowMore = false;
			isCutBack = true;
			imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
		} else {
			msgface_conten.setVisibility(View.GONE);
			msgmore_conten.setVisibility(View.GONE);
			isShowMore = true;
			isCutBack = false;
		}
		// Both paths reset the face and keyboard toggles, so the next tap on those controls opens
		// them.
		isShowFace = true;
		isShowKey = true;
		isHidden=false;
	}

	/**
	 * Switches from the face panel back to typing: the panels close, the face button returns, and
	 * the keyboard is toggled 100 ms later.
	 */
	public void showInput() {
		btn_msgface.setVisibility(View.VISIBLE);
		msgmore_conten.setVisibility(View.GONE);
		msgface_conten.setVisibility(View.GONE);
		handler.postDelayed(new Runnable() {
			public void run() {
				imm.toggleSoftInput(1, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 100);
		btn_chatinput.setVisibility(View.GONE);
		isCutBack = true;
		isShowKey = true;
		isShowMore = true;
		isHidden=false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// Both photo paths renew time so each picture gets its own file name.
			if (requestCode == PICTURE || requestCode == GETPHOTO) {
				ContentResolver resolver = getContentResolver();
				time = "" + System.currentTimeMillis();
				if (time.length() > 15) {
					time.subSequence(time.length() - 15, time.length());
				}
				Uri originalUri = null;
				InputStream is = null;
				// The multi-image chooser returns file paths in the selectList extra; each one is
				// opened and sent as a separate type 1 photo, each with a fresh time.
				if (requestCode == GETPHOTO && data != null) {
					ArrayList<String> listP = data
							.getStringArrayListExtra("selectList");
					if (listP != null && listP.size() > 0) {
						for (String string : listP) {
							time = "" + System.currentTimeMillis();
							originalUri = Uri.fromFile(new File(string));
							try {
								is = resolver.openInputStream(originalUri);
								createPhoto(is, 1);
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
						}
					}

				} else if (requestCode == PICTURE) {
					// The camera wrote its picture to tmp, which is opened and sent as a type 2
					// photo.
					originalUri = Uri.fromFile(tmp);
					if (originalUri != null) {
						try {
							is = resolver.openInputStream(originalUri);
							createPhoto(is, 2);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}
				}

			} else if (SENDCARD == requestCode) {
				// The card chooser returns a complete message. It gets a new packet id, is
				// registered in AceUtil.temMap with the index it is about to take, saved,
				// appended, and sent with the card id as the XMPP id.
				temInfo = (MsgContentInfo) data
						.getSerializableExtra("content");
				if (temInfo != null) {
					temInfo.setIsSuccess(0);
					Message msg = new Message();
					String messageId = msg.getPacketID();
					temInfo.setMessageId(messageId);
					if (AceUtil.temMap == null) {
						AceUtil.temMap = new HashMap<String, MsgContentInfo>();
					}
					if (temInfo != null && AceUtil.temMap != null) {
						temInfo.setItemIndex(lists.size());
						AceUtil.temMap.put("" + messageId, temInfo);
					}
					db.savaSingleMsgContent(temInfo, 0);
					DBUtil.newMsgStartIndex++;
					if (lists != null) {
						lists.add(temInfo);
						adapter.setData(lists);
						adapter.notifyDataSetChanged();
					}
					sendXmppMsg(msg, null, msgListInfo.getMsg_id(), ""
							+ temInfo.getPeopleCardId(), temInfo);
				}
			} else if (SENDEVENT == requestCode) {
				// An event is saved locally and sent as a type 7 message that copies its id, name,
				// address, picture and start time.
				EventInfo info = (EventInfo) data.getSerializableExtra("event");
				if (info != null) {
					db.savaEventInfo(info);
					setParamsAndCreateInfo(7, null,
							info);
				}
				// Setting isShowMore to false makes showMore take its closing path, so the more
				// panel shuts after the pick.
				isShowMore = false;
				showMore();
			} else if (SENDGROUP == requestCode) {
				// A chosen group arrives as an EventInfo; it is stored as a NewGroupInfo with the
				// address as description and sent as a type 10 message.
				EventInfo info = (EventInfo) data.getSerializableExtra("event");
				if (info != null) {
					NewGroupInfo newInfo = new NewGroupInfo(info.getEventId(),
							info.getEventAvatarName(), info.getEventName());
					newInfo.setDescription(info.getEventAddress());
					db.savaGroupInfo(newInfo);
					setParamsAndCreateInfo(10, null,
							info);
				}
				isShowMore = false;
				showMore();
			}
		}
	}

	public void createPhoto(InputStream is, int type) {
		try {
			// The compressed image is written through tmp. Any failure is reported with a toast, and
			// nothing is sent.
			ByteArrayInputStream picStream = AceUtil.compressBitmap(is, tmp,
					type);
			// This file name is also the pending message id and the AceUtil.temMap key until the
			// upload answer, since setParamsPhto uses it as the message id and sendPhoto as the
			// map key.
			fileName = "head" + time;
			// The MD5 of the file name and the compressed stream go to getBase64String; a null
			// result sends nothing.
			String imageData = AceUtil.getBase64String(
					MD5Util.encode(fileName), picStream, true, type);
			if (imageData != null) {
				sendPhoto(imageData);
			}
		} catch (Exception e) {
			e.printStackTrace();
			AceUtil.showToast(this, getResources().getString(R.string.msg_failure));
		}

	}

	/**
	 * Fills savaBufenFaceList with the names of one face page of 27: page p covers indices 27p up
	 * to 27(p+1), capped at the array length. For example, with 100 names page 3 holds indices 81
	 * to 99, 19 names.
	 */
	public void setFacepicDate(int position) {
		if (savaBufenFaceList.size() != 0) {
			savaBufenFaceList.clear();
		}
		if (savaBufenFaceList == null) {
			savaBufenFaceList = new ArrayList<String>();
		}
		String[] faceName = chatFaces;
		int count = (position + 1) * 27;
		if (count > faceName.length) {
			count = faceName.length;
		}
		for (int i = position * 27; i < count; i++) {
			savaBufenFaceList.add(faceName[i]);
		}

	}

	public void sendContent(final String content) {

		// Type 0 is the code used for typed text and faces.
		setParamsAndCreateInfo(0, content, null);

	}

	/**
	 * Sends a photo in two steps: setParamsPhto builds and appends temInfo and the request body,
	 * then the upload answer in mHandler finishes the send.
	 */
	public void sendPhoto(final String photos) {

		JSONObject params = setParamsPhto(photos);
		// The row was just appended, so its index is the last position.
		temInfo.setItemIndex(lists.size() - 1);
		if (AceUtil.temMap == null) {
			AceUtil.temMap = new HashMap<String, MsgContentInfo>();
		}
		if (AceUtil.temMap != null) {
			// Until the upload answers, the pending photo is keyed by its file name, which the
			// upload is tagged with and which mHandler reads back from the response headers.
			AceUtil.temMap.put(temInfo.getFileName(), temInfo);
		}
		DBUtil.newMsgStartIndex++;
		db.savaSingleMsgContent(temInfo, 0);
		HttpUtil.post(HttpUtil.SAVACHATPIC_OP, params, mHandler, this,
				temInfo.getFileName());

	}

	public void sendVoice(final String content) {

		// Type 3 is the code used for voice content.
		setParamsAndCreateInfo(3, content, null);

	}

	/**
	 * Handles the photo upload answer. The pending file name is read from the last response header
	 * when more than four headers came back; it keys both the database row and the AceUtil.temMap
	 * entry.
	 */
	private TextHttpResponseHandler mHandler = new TextHttpResponseHandler(this) {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			String fileMessageId = null;
			if (headers.length > 4) {
				Header header = headers[headers.length - 1];
				fileMessageId = header.getValue();
			}
			if (responseString != null && !responseString.equals("")) {
				if (AceApplication.isDebug) {
					Log.e("responseString", responseString);
				}
				Log.e("responseString", responseString);
				try {
					JSONObject object = new JSONObject(responseString);
					int opResult = object.getInt("opResult");
					// On opResult 1 the server URLs are written into the stored row and the list
					// row, and the message is then sent through XMPP with the small URL as its id.
					if (opResult == 1) {
						String fileUrl_small = object
								.getString("fileUrl_small");
						String fileUrl_medium = object
								.getString("fileUrl_medium");
						String fileUrl_big = object.getString("fileUrl_big");
						if (!AceUtil.judgeStr(fileMessageId)) {

							// The locally cached image was stored under the MD5 of the file name;
							// renaming it to the MD5 of the small URL lets later lookups by URL
							// find it without a download.
							String url = Environment
									.getExternalStorageDirectory()
									+ "/synenia/image//";
							if (!AceUtil.judgeStr(fileMessageId)) {
								File file = new File(url,
										MD5Util.encode(fileMessageId));
								if (file.exists()) {
									File file2 = new File(url,
											MD5Util.encode(fileUrl_small));
									file.renameTo(file2);
								}
							}
						}

						if (msgListInfo != null && db != null) {
							MsgContentInfo info = db.getOneMsgInfo(
									fileMessageId, msgListInfo.getMsg_key());
							// The XMPP send gets a new packet id, so the AceUtil.temMap entry is
							// moved from the file name key to that id while keeping the same row
							// index; the receiver later finds it by that id.
							Message msg = new Message();
							String messageId = msg.getPacketID();
							if (info != null) {
								info.setFileName(fileUrl_big);
								info.setFileUrl_medium(fileUrl_medium);
								info.setFileUrl_small(fileUrl_small);
								info.setMessageId(messageId);
								info.setUniId(fileUrl_small);
								db.updateMsgPhotoMsg(info, fileMessageId);
							}
							if (AceUtil.temMap != null && info != null
									&& lists != null) {
								int index = AceUtil.temMap.get(fileMessageId)
										.getItemIndex();
								lists.get(index).setFileName(fileUrl_small);
								lists.get(index).setFileUrl_medium(
										fileUrl_medium);
								lists.get(index).setFileUrl_small(
										fileUrl_small);
								lists.get(index).setUniId(fileUrl_small);
								AceUtil.temMap.remove(fileMessageId);
								info.setItemIndex(index);
								AceUtil.temMap.put("" + messageId, info);
							}
							PreferenceSetting.setBooleanValues(
									ChatContentActivity.this.getApplicationContext(),
									PreferenceSetting.ISCHATREFUSH, true);
							if (msgListInfo != null) {
								sendXmppMsg(msg, null, msgListInfo.getMsg_id(),
										fileUrl_small, info);
							}

						}
					} else {
						// Any other opResult marks the row as failed, status 1, in the database
						// and in the list, and shows the server's errMessage.
						db.updateMsgIsSucess(fileMessageId, 1);
						if (AceUtil.temMap != null && lists != null) {
							int index = AceUtil.temMap.get(fileMessageId)
									.getItemIndex();
							lists.get(index).setIsSuccess(1);
							adapter.notifyDataSetChanged();
						}
						AceUtil.showToast(ChatContentActivity.this,
								object.getString("errMessage"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			// The progress toast is closed after every success answer, including an empty one.
			HttpUtil.cancelPgToast();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			// A failed upload marks its row as failed, drops the pending entry, and updates the
			// database, found through the file name from the last header.
			String fileMessageId = null;
			if (headers.length > 4) {
				Header header = headers[headers.length - 1];
				fileMessageId = header.getValue();
			}
			if (msgListInfo != null) {
				MsgContentInfo info = db.getOneMsgInfo(fileMessageId,
						msgListInfo.getMsg_key());
				if (AceUtil.temMap != null && info != null && lists != null) {
					int index = AceUtil.temMap.get(fileMessageId)
							.getItemIndex();
					lists.get(index).setIsSuccess(1);
					AceUtil.temMap.remove(fileMessageId);
					adapter.notifyDataSetChanged();
				}
				db.updateMsgIsSucess(fileMessageId, 1);
			}
			AceUtil.showToast(
					ChatContentActivity.this.getApplicationContext(),
					ChatContentActivity.this.getResources().getString(
							R.string.msg_failure));
		}

	};

	/**
	 * Builds temInfo for a photo and appends it, returning the request body with the user id and
	 * the image data as content.
	 */
	public JSONObject setParamsPhto(String content) {

		JSONObject pamars = new JSONObject();
		try {
			if (msgListInfo != null) {
				setnewMsgInfo(1);
				// Conversations of msg_type 1 or 3 take the one-to-one fields with the partner's
				// name; any other takes the group fields with the own user name and the group
				// name.
				if ((msgListInfo.getMsg_type() != null && msgListInfo
						.getMsg_type().intValue() == 1)
						|| msgListInfo.getMsg_type().intValue() == 3) {
					setMsgId();
					temInfo.setUserName(msgListInfo.getMsg_name());
					temInfo.setMsgType(1);
				} else {
					setMsgId();
					temInfo.setUserName(AceApplication.userName);
					temInfo.setGroupName(msgListInfo.getMsg_name());
					temInfo.setMsgType(2);
				}
				// Until the upload answers, the file name serves as file name, small URL and
				// message id.
				temInfo.setFileName(fileName);
				temInfo.setFileUrl_small(fileName);
				temInfo.setDate(System.currentTimeMillis() + "");
				temInfo.setMsg_key(msgListInfo.getMsg_key());
				temInfo.setIsSuccess(0);// 0 正在发送 1失败 2 成功
				temInfo.setMessageId(fileName);
			}
			if (db == null) {
				db = DBUtil.getInstance(this);
			}
			// The index set here is the size before appending, which is the row the message takes;
			// sendPhoto then sets the same value again.
			if (temInfo != null && AceUtil.temMap != null) {
				temInfo.setItemIndex(lists.size());
			}
			if (temInfo != null) {
				temInfo.setIsSuccess(0);
				if (lists != null) {
					lists.add(temInfo);
					adapter.setData(lists);
					adapter.notifyDataSetChanged();
				}
			}
			listview.setSelected(true);

			if (lists != null && lists.size() > 0) {
				listview.setSelection(lists.size());
			}
			// The type is set to 1 again after the list update; the upload body holds only userId
			// and content.
			temInfo.setType(1);
			pamars.put("userId", AceApplication.userID);
			pamars.put("content", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return pamars;
	}

	/**
	 * 设置发送的是什么消息
	 * 
	 * @param type
	 *            消息类型
	 * @param content
	 */
	public void setParamsAndCreateInfo(int type, String content,
			EventInfo eventInfo) {
		// Builds, stores, shows and sends one non-photo message. Callers pass type 0 for text, 3
		// for voice, 7 for an event and 10 for a group, and eventInfo must be non-null for 7 and
		// 10.
		try {
			// id stays null except for types 7 and 10, where it holds the event id and is passed
			// on as the XMPP id.
			String id = null;
			if (msgListInfo != null) {
				setnewMsgInfo(type);
				if ((msgListInfo.getMsg_type() != null && msgListInfo
						.getMsg_type().intValue() == 1)
						|| msgListInfo.getMsg_type().intValue() == 3) {
					setMsgId();
					temInfo.setUserName(msgListInfo.getMsg_name());
					temInfo.setIsSuccess(0);
					temInfo.setMsgType(1);
					// Types 7 and 10 copy the same event fields; only 7 also copies the start
					// time.
					if (type == 7) {
						id = eventInfo.getEventId() + "";
						temInfo.setUniId(id + "");
						temInfo.setEventId(eventInfo.getEventId());
						temInfo.setEventAdress(eventInfo.getEventAddress());
						temInfo.setEventName(eventInfo.getEventName());
						temInfo.setEventPost(eventInfo.getEventAvatarName());
						temInfo.setEventDate(eventInfo.getStartTime());
					} else if (type == 10) {
						id = eventInfo.getEventId() + "";
						temInfo.setUniId(id + "");
						temInfo.setEventId(eventInfo.getEventId());
						temInfo.setEventAdress(eventInfo.getEventAddress());
						temInfo.setEventName(eventInfo.getEventName());
						temInfo.setEventPost(eventInfo.getEventAvatarName());
					}
				} else {
					setMsgId();
					if (type == 7) {
						id = eventInfo.getEventId() + "";
						temInfo.setUniId(id);
						temInfo.setEventId(eventInfo.getEventId());
						temInfo.setEventAdress(eventInfo.getEventAddress());
						temInfo.setEventName(eventInfo.getEventName());
						temInfo.setEventPost(eventInfo.getEventAvatarName());
						temInfo.setEventDate(eventInfo.getStartTime());
					} else if (type == 10) {
						id = eventInfo.getEventId() + "";
						temInfo.setUniId(id);
						temInfo.setEventId(eventInfo.getEventId());
						temInfo.setEventAdress(eventInfo.getEventAddress());
						temInfo.setEventName(eventInfo.getEventName());
						temInfo.setEventPost(eventInfo.getEventAvatarName());
					}
					temInfo.setUserName(AceApplication.userName);
					temInfo.setGroupName(msgListInfo.getMsg_name());
					temInfo.setMsgType(2);

				}
				// Type 1 carries the file name, and every other type carries the text content.
				if (type == 1) {
					temInfo.setFileName(fileName);
				} else {
					temInfo.setContent(content);
				}
				temInfo.setDate(System.currentTimeMillis() + "");
				temInfo.setMsg_key(msgListInfo.getMsg_key());
			}
			if (db == null) {
				db = DBUtil.getInstance(this);
			}
			// The Smack Message is created only for its packet id, which becomes the message id,
			// the AceUtil.temMap key, and the packet sent below.
			Message msg = new Message();
			String messageId = msg.getPacketID();
			if (AceUtil.temMap == null) {
				AceUtil.temMap = new HashMap<String, MsgContentInfo>();
			}
			if (temInfo != null && AceUtil.temMap != null) {
				// The index is the size before appending, so it names the row added a few lines
				// below.
				temInfo.setItemIndex(lists.size());
				AceUtil.temMap.put("" + messageId, temInfo);
			}
			if (temInfo != null) {
				temInfo.setMessageId(messageId);
				// The row is stored with flag 1 here, while the card and photo paths store with 0.
				db.savaSingleMsgContent(temInfo, 1);
				if (lists != null) {
					lists.add(temInfo);
					adapter.setData(lists);
					adapter.notifyDataSetChanged();
				}
			}
			listview.setSelected(true);
			if (lists != null && lists.size() > 0) {
				listview.setSelection(lists.size());
			}
			PreferenceSetting.setBooleanValues(getApplicationContext(),
					PreferenceSetting.ISCHATREFUSH, true);
			// DBUtil.newMsgStartIndex grows by one for each outgoing message, as in the card and
			// photo paths.
			DBUtil.newMsgStartIndex++;
			sendXmppMsg(msg, content, msgListInfo.getMsg_id(), id, temInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sends through the application's chat connection. The type is 1 for conversations of msg_type
	 * 1 or 3 and 2 otherwise, and a missing connection or a false result marks the message failed.
	 */
	private void sendXmppMsg(Message msg, String content, int groupId,
			String id, MsgContentInfo info) {

		if (msgListInfo != null && info != null) {
			Integer type = 2;
			if ((msgListInfo.getMsg_type() != null && msgListInfo.getMsg_type()
					.equals(1))
					|| msgListInfo.getMsg_type().equals(3)) {
				type = 1;
			}
			
			if (AceApplication.getAppManager().getChatXmpp() != null) {
				if (!AceApplication.getAppManager().getChatXmpp()
						.sendMsg(msg, content, type, groupId, id, info.getType(),msgListInfo.getMsg_id()+"")) {

					sendError(info);
				}
			} else {
				sendError(info);
			}
		}
		// AceUtil.listenMsgIsSuccess is called after each attempt, including failed ones.
		AceUtil.listenMsgIsSuccess(db, info,this);
	}

	/**
	 * Marks a message failed, status 1, on screen and in the database, found by its message id.
	 */
	private void sendError(MsgContentInfo info) {
		info.setIsSuccess(1);
		adapter.notifyDataSetChanged();
		db.updateMsgIsSucess(info.getMessageId() + "", 1);
	}

	/**
	 * For a conversation whose id is still 0, the id is parsed from the third underscore-separated
	 * part of its key; for example the key G_12_345 gives id 345. Keys with fewer than three parts
	 * and the system key are left alone.
	 */
	public void setMsgId() {
		if (!AceUtil.judgeStr(msgListInfo.getMsg_key())
				&& !msgListInfo.getMsg_key().equals(
						"G_" + AceApplication.userID + "_" + "system")
				&& msgListInfo.getMsg_id().equals(0)) {
			String[] str = msgListInfo.getMsg_key().split("_");
			if (str.length > 2) {
				msgListInfo.setMsg_id(Integer.parseInt(str[2]));
			}

		}
	}

	/**
	 * Creates a fresh temInfo. When rows exist, the sender and group fields are copied from the
	 * last row; an empty list takes them from the conversation entry itself. Either way the
	 * message type is set from the type argument.
	 */
	public void setnewMsgInfo(int type) {
		if (lists != null && lists.size() > 0) {
			temInfo = null;
			temInfo = new MsgContentInfo();
			MsgContentInfo msgTemInfo = lists.get(lists.size() - 1);
			setMsgUserid(msgTemInfo.getMsgType(), msgTemInfo.getUserId(),
					msgTemInfo.getGroupId(), msgTemInfo.getAvatar(),
					msgTemInfo.getUserListAvatar(), msgTemInfo.getUserName(),
					msgTemInfo.getGroupName());
			temInfo.setType(type);
			temInfo.setMsgType(lists.get(lists.size() - 1).getType());
			// The conversation id becomes the owner id, and in group conversations, msg_type 2,
			// also the group id.
			if (msgListInfo.getMsg_type().equals(2)) {
				temInfo.setGroupId(msgListInfo.getMsg_id());
				temInfo.setBelongUserId(msgListInfo.getMsg_id());
			} else {
				temInfo.setBelongUserId(msgListInfo.getMsg_id());
			}
		} else {
			if (lists == null) {
				lists = new ArrayList<MsgContentInfo>();
			}
			temInfo = new MsgContentInfo();
			setMsgUserid(msgListInfo.getMsg_type(), msgListInfo.getMsg_id(),
					msgListInfo.getMsg_id(), msgListInfo.getMsg_portrait(),
					msgListInfo.getGroupMeberAvar(), msgListInfo.getMsg_name(),
					msgListInfo.getMsg_name());
			if (msgListInfo.getMsg_type().equals(2)) {
				temInfo.setGroupId(msgListInfo.getMsg_id());
			} else {
				temInfo.setBelongUserId(msgListInfo.getMsg_id());
			}
			temInfo.setType(type);
			temInfo.setMsgType(msgListInfo.getMsg_type());
		}
	}

	/**
	 * 设置消息用户id;
	 * 
	 * @param msgType
	 *            消息类型
	 * @param userId
	 *            用户id
	 * @param groupid
	 *            群组id
	 * @param avartar
	 *            头像图片
	 * @param username
	 * @param groupName
	 */
	public void setMsgUserid(int msgType, Integer userId, Integer groupid,
			String avartar, List<String> listsStr, String username,
			String groupName) {
		// Writes into temInfo, so setnewMsgInfo creates it first. msgType 1 sets user fields, 2
		// sets group fields and member avatars when given, and 3 sets user 0, no avatar and a
		// fixed system name; any other value changes nothing.
		if (msgType == 1) {
			temInfo.setUserId(userId);
			temInfo.setAvatar(avartar);
			temInfo.setUserName(username);
		} else if (msgType == 2) {
			temInfo.setGroupId(groupid);
			temInfo.setUserName(groupName);
			if (listsStr != null) {
				temInfo.setUserListAvatar(listsStr);
			}
		} else if (3 == msgType) {
			temInfo.setUserId(0);
			temInfo.setAvatar(null);
			temInfo.setUserName("系统消息");
		}
	}

	/**
	 * 重写返回事件监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a back key press is handled; other keys return false, so they are not consumed, and
		// any exception also gives false.
		boolean isExit = false;
		try {
			isShowFace = true;
			isShowKey = true;
			isShowMore = true;
			if ((keyCode == KeyEvent.KEYCODE_BACK)
					&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
				// With a panel open, back closes both panels, restores the face button and
				// consumes the key; otherwise the conversation is saved and the screen finished.
				if (isCutBack) {
					isCutBack = false;
					isExit = true;
					msgface_conten.setVisibility(View.GONE);
					msgmore_conten.setVisibility(View.GONE);
					btn_msgface.setVisibility(View.VISIBLE);
					btn_chatinput.setVisibility(View.GONE);
				} else {
					savaDate();
					backActivity();
					isExit = super.onKeyDown(keyCode, event);
				}
			}
		} catch (Exception e) {
		}
		return isExit;
	}

	public void backActivity() {
		AceApplication.getAppManager().finishActivity(this);
	}

	/**
	 * Called on the back key, the left title button and the menu button. Exceptions are swallowed,
	 * so a failure in one step skips the steps after it.
	 */
	public void savaDate() {
		try {
			//保存消息内容
			if (lists != null && lists.size() > 0) {
				// When the list grew beyond the rows loaded from the database, ChatUtil is flagged
				// to refresh.
				if (lists.size() > oldMsgLenght) {
					ChatUtil.RefushFlag = true;
				}
				updateMsgListInfo(lists.get(lists.size() - 1));
			} else {
				Log.e("Tag", "清空内容后："+PreferenceSetting
						.getBooleanValues(ChatContentActivity.this.getActivity(), PreferenceSetting.DELETEMESSAGE));
				// With no rows, the summary is reset only when a delete or a group creation is
				// pending; the DELETEMESSAGE flag is cleared either way.
				if (PreferenceSetting.getBooleanValues(getApplicationContext(),PreferenceSetting.DELETEMESSAGE)||
						PreferenceSetting.getBooleanValues(getApplicationContext(),"isCreateGroup")) {
					PreferenceSetting.setBooleanValues(getApplicationContext(), PreferenceSetting.DELETEMESSAGE, false);
					if (lists.size()==0) {
						msgListInfo.setMsg_content("");
						msgListInfo.setMsg_count(0);
						db.savaMsgInfo(msgListInfo);
						PreferenceSetting.setBooleanValues(getApplicationContext(), PreferenceSetting.ISCHATREFUSH, true);
					}
				}
			}
			//保存群名称
			String updateGroupName = PreferenceSetting.getStringValues(this,
					PreferenceSetting.GROUPNAME);
			// A pending group rename is applied to the conversation and to the last row, the
			// GROUPNAME preference is cleared so it is applied once, and the updated entry is put
			// back in AceApplication.msginfo.
			if (updateGroupName != null && !updateGroupName.equals("")) {
				PreferenceSetting.setStringValues(this,
						PreferenceSetting.GROUPNAME, "");
				msgListInfo.setMsg_name(updateGroupName);
				msgListInfo.setMsg_count(0);
				db.upDateMsgListInfo(msgListInfo);
				if (lists != null && lists.size() > 0) {
					lists.get(lists.size() - 1).setGroupName(updateGroupName);
					db.updateSingleMsgContent(lists.get(lists.size() - 1), 0,	null);
				}
				AceApplication.msginfo = msgListInfo;
				PreferenceSetting.setBooleanValues(this,
						PreferenceSetting.ISCHATREFUSH, true);
			}
			//保存群头像
			String avatars = PreferenceSetting.getStringValues(
					getApplicationContext(),
					PreferenceSetting.CHATGROUPDELETEORADDMENBER);
			if (avatars != null && !avatars.equals("")) {
				// The member avatars arrive as one comma-separated string; for example a.jpg,b.jpg
				// becomes a two-entry list, and the whole string is kept as the portrait.
				String[] str = avatars.split(",");
				List<String> groupAvatar = new ArrayList<String>();
				for (int i = 0; i < str.length; i++) {
					groupAvatar.add(str[i]);
				}
				msgListInfo.setGroupMeberAvar(groupAvatar);
				msgListInfo.setMsg_portrait(avatars);
				msgListInfo.setMsg_count(0);
				db.savaMsgInfo(msgListInfo);
				PreferenceSetting.setStringValues(getApplicationContext(),
						PreferenceSetting.CHATGROUPDELETEORADDMENBER, "");
				PreferenceSetting.setBooleanValues(this,
						PreferenceSetting.ISCHATREFUSH, true);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Writes the given last row into the conversation entry as its summary: the text from
	 * ChatIntentService.getMsgContent, its date when present, and an unread count of 0.
	 */
	public void updateMsgListInfo(MsgContentInfo info) {
		if (msgListInfo != null) {
			// For a row with a sender id, the sender name is replaced with the one stored in the
			// local user table when found.
			if (info.getUserId() != 0) {
				AceUser user = db.getUserInfo(info.getUserId());
				if (user != null) {
					info.setUserName(user.getUserName());
				}
			}
			msgListInfo.setMsg_content(ChatIntentService.getMsgContent(info));
			if (!AceUtil.judgeStr(info.getDate())) {
				msgListInfo.setDate(info.getDate());
			}
			msgListInfo.setMsg_count(0);
			db.savaMsgInfo(msgListInfo);
			// ISCHATREFUSH tells the conversation list to reload.
			PreferenceSetting.setBooleanValues(getApplicationContext(),
					PreferenceSetting.ISCHATREFUSH, true);
		} else {
			msgListInfo.setMsg_content("");
			db.savaMsgInfo(msgListInfo);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Shared lists and caches are emptied here; lists is set to null.
		if (lists != null) {
			lists.clear();
			lists = null;
		}
		if (savaBufenFaceList != null) {
			savaBufenFaceList.clear();
		}
		if (listviews != null) {
			listviews.clear();
		}
		if (faceList != null) {
			faceList.clear();
			faceList = null;
		}
		if (msgface_adapter != null) {
			msgface_adapter.clear();
			msgface_adapter = null;
		}
		AceUtil.clearFace();
		temInfo = null;
		if (adapter != null) {
			adapter.clearBitList();
			adapter = null;
		}
		tmp = null;
		if (!(receiver == null)) {
			if (!receiver.equals("null")) {
				if (!receiver.equals(null)) {
					// The receiver registered in onCreate is unregistered here.
					unregisterReceiver(receiver);
				}
			}
		}
		AceApplication.getAppManager().finishActivity(this);
		// Clears the isChatting flag set in onResume.
		PreferenceSetting.setBooleanValues(getActivity(),
				"isChatting", false);
		AceTools.cleanExpressionCache();
	}

	class MyOnClickListener implements View.OnClickListener {
		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.et_content:
				imm.toggleSoftInput(1, InputMethodManager.HIDE_NOT_ALWAYS);
				if (isHidden) {
					msgmore_conten.setVisibility(View.GONE);
					msgface_conten.setVisibility(View.GONE);
				}
				isShowMore = true;
				isShowFace = true;
				isCutBack = true;
				break;
			// Switches to faces: the keyboard button replaces the face button, the keyboard is
			// hidden, and the face pager is shown 100 ms later.
			case R.id.btn_msgface:
				btn_msgface.setVisibility(View.GONE);
				btn_chatinput.setVisibility(View.VISIBLE);
				handler.postDelayed(new Runnable() {
					public void run() {
						msgmore_conten.setVisibility(View.GONE);
						msgface_conten.setVisibility(View.VISIBLE);
					}
				}, 100);
				imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
				isShowFace = false;
				listview.smoothScrollToPosition(lists.size() - 1);
				isCutBack = true;
				isShowKey = true;
				isShowMore = true;
				isHidden=false;
				break;
			case R.id.btn_chatinput:
				showInput();
				break;
			case R.id.btn_msgmore:
				showMore();
				break;
			case R.id.btn_send:
				String content = et_content.getText().toString();
				// On a send, or on empty input, the keyboard toggle is reset and the back key
				// leaves the screen again instead of closing a panel.
				if (isSendEqualContent(content)) {
					isShowKey = true;
					isCutBack = false;
				}
				break;
			// The send button on each face page sends the same input box content, leaving the
			// panel flags as they are.
			case R.id.btn_sendfaces:
				String contents = et_content.getText().toString();
				if (isSendEqualContent(contents)) {
				}

				break;
			case R.id.ll_titlebar_left:
				savaDate();
				imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
				Intent i = new Intent();
				// The caller receives RESULT_OK with finish set to false.
				i.putExtra("finish", false);
				ChatContentActivity.this.setResult(RESULT_OK, i);
				ChatContentActivity.this.finish();
				break;
			case R.id.ll_titlebar_right_A:
				savaDate();
				// The conversation settings screen is opened through ParentActivity, picking the
				// fragment id and extras from the conversation's msg_type and type.
				Intent intent = new Intent(ChatContentActivity.this,
						ParentActivity.class);
				if (msgListInfo != null) {
					// Group conversations of type 2 and type 3 get different fragment ids; a
					// conversation of type 0 or 1, or of msg_type 1, gets the third id, and for a
					// group also its id and name.
					if (msgListInfo.getMsg_type().equals(2) && msgListInfo.getType()==2) {
							intent.putExtra("intentFragmentId", 5502);
							intent.putExtra("groupId",msgListInfo.getMsg_id());
					} else if (msgListInfo.getMsg_type().equals(2) && msgListInfo.getType()==3) {
						intent.putExtra("intentFragmentId", 90140);
						intent.putExtra("intentFragmentTitle", "线上主题交流详情");
						intent.putExtra("groupId",msgListInfo.getMsg_id());
					} else if (msgListInfo.getType()==1 || msgListInfo.getType()==0 || msgListInfo.getMsg_type().equals(1)) {
						intent.putExtra("intentFragmentId", 2002);
						intent.putExtra("intentFragmentTitle", "消息资料");
						if(msgListInfo.getMsg_type().intValue()==2){
							intent.putExtra("groupId",msgListInfo.getMsg_id());
							intent.putExtra("groupName",msgListInfo.getMsg_name());
							AceApplication.msginfo=msgListInfo;
						}
					}
				}
				ChatContentActivity.this.startActivity(intent);
				break;
			default:
				break;
			}
		}

	}

	class MyOnItemListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> groupView, View view,
				int position, long id) {
			if (groupView.getId() == R.id.msgmore_conten) {
				// Grid positions of the more panel: 0 camera into tmp, 1 multi-image chooser, 2
				// card chooser, 3 group list, 4 event list, 5 new event.
				switch (position) {
				case 0:
					Intent pIntent = new Intent(
							"android.media.action.IMAGE_CAPTURE");
					pIntent.putExtra("output",
							Uri.fromFile(tmp));
					startActivityForResult(pIntent, PICTURE);
					break;
				case 1:
					Intent gIntent = new Intent(ChatContentActivity.this, MultiImageChooserActivity.class);
					startActivityForResult(gIntent,GETPHOTO);
					break;
				case 2:
					Intent cardI = new Intent(getApplicationContext(),
							ChatActivitySendCard.class);
					startActivityForResult(cardI, SENDCARD);
					// The card chooser reads the conversation from AceApplication.msginfo.
					AceApplication.msginfo = msgListInfo;
					break;
				case 3:
					Intent i3 = new Intent(ChatContentActivity.this,
							ParentActivity.class);
					i3.putExtra("intentFragmentId", 9010);
					i3.putExtra("intentFragmentTitle", "我的群组");
					startActivityForResult(i3, SENDGROUP);
					// isChatContent_create is raised for each screen opened through
					// ParentActivity, positions 3 to 5.
					PreferenceSetting.setBooleanValues(
							getApplicationContext(),
							"isChatContent_create", true);
					break;
				case 4:
					Intent i2 = new Intent(ChatContentActivity.this,
							ParentActivity.class);
					i2.putExtra("intentFragmentId", 9009);
					i2.putExtra("intentFragmentTitle", "活动");
					startActivityForResult(i2, SENDEVENT);
					PreferenceSetting.setBooleanValues(
							getApplicationContext(),
							"isChatContent_create", true);
					break;
				case 5:
					Intent i = new Intent(ChatContentActivity.this,
							ParentActivity.class);
					i.putExtra("intentFragmentId", 4001);
					i.putExtra("intentFragmentTitle", "发起活动");
					// The group id is passed only for conversations of grouptype 2, and 0 for all
					// others.
					int groupId = 0;
					//判断是大众群还活动群
					if (msgListInfo != null
							&& msgListInfo.getGrouptype() != null
							&& msgListInfo.getGrouptype().equals(2)) {
						groupId = msgListInfo.getMsg_id();
					}
					i.putExtra("groupId", groupId);
					i.putExtra("isMsgEvent", true);
					startActivityForResult(i, SENDEVENT);
					PreferenceSetting.setBooleanValues(
							getApplicationContext(),
							"isChatContent_create", true);
					break;
				default:
					break;
				}
			} else if (groupView.getId() == R.id.msgface_grid) {
				// Position 20 in a face grid clears the whole input box.
				if (position == 20) {
					et_content.setText("");
				} else {
					// 直接添加到EditText
					String name = savaBufenFaceList.get(position);
					Bitmap bitmap = AceTools.getExpressionImage(name);
					if (bitmap != null) {
						// The face text is covered by an image span so it shows as a picture while
						// the text itself is what is sent.
						ImageSpan imageSpan = new ImageSpan(
								ChatContentActivity.this, bitmap);
						// 编辑框设置数据
						SpannableString spannableString = new SpannableString(
								name);
						spannableString.setSpan(imageSpan, 0, name.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						StringBuffer buffer = new StringBuffer(
								et_content.getText().toString());
						buffer.append(spannableString);
						// The check adds the face name to the current text first; for example 510
						// characters plus a 4-character name gives 514, above 512, so the face is
						// refused with a toast.
						if (buffer.length() > CHAT_MSG_NUM) {
							AceUtil.showToast(getActivity(), "消息长度不能大于"
									+ CHAT_MSG_NUM + "字！");
						} else {
							et_content.append(spannableString);
						}
					}
				}
			}
		}

	}

	class MyTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			// Text beyond 512 characters is cut off, for example a paste reaching 600 loses its
			// last 88; the delete calls this watcher again, which then finds exactly 512 and
			// stops.
			if (s.length() > CHAT_MSG_NUM) {
				AceUtil.showToast(getActivity(), "消息长度不能大于" + CHAT_MSG_NUM
						+ "字！");
				s.delete(CHAT_MSG_NUM, s.length());
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Trimmed text decides the button: any visible character shows send, while empty or
			// whitespace-only input shows the more button.
			String str = s.toString().trim();
			if (str.length() > 0) {
				btn_send.setVisibility(View.VISIBLE);
				btn_msgmore.setVisibility(View.GONE);
			} else {
				btn_send.setVisibility(View.GONE);
				btn_msgmore.setVisibility(View.VISIBLE);
			}
		}

	}

	class MyOnpageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Each selection fills savaBufenFaceList with that page's faces, gives the page's grid
			// a new adapter, and attaches new click listeners.
			View view = listviews.get(position);
			grid = (GridView) view.findViewById(R.id.msgface_grid);
			// Each page's adapter holds its own copy, while savaBufenFaceList follows the
			// selected page for item clicks.
			setFacepicDate(position);
			grid.setAdapter(new ChatContentFaceGridViewAdapter(
					new ArrayList<String>(savaBufenFaceList), ChatContentActivity.this, faceList));

			// Only the first page's adapter is notified; its face list is a separate copy.
			msgface_adapter.notifyDataSetChanged();
			grid.setOnItemClickListener(new MyOnItemListener());
			Button btn_sendfaces = (Button) view
					.findViewById(R.id.btn_sendfaces);
			btn_sendfaces.setOnClickListener(new MyOnClickListener());
		}

	}

	class MyBroadReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// A MessageId extra means a send result for a pending message; without it the
				// broadcast means new incoming rows are in the database.
				String messageId = intent.getStringExtra("MessageId");
				int msgType = intent.getIntExtra("msgType", 0);
				if (!AceUtil.judgeStr(messageId)) {
					if (!AceUtil.judgeStr(messageId)) {

						if (AceUtil.temMap != null) {
							int success = intent.getIntExtra("SUCCESS", 0);
							MsgContentInfo msgInfo = AceUtil.temMap
									.get(messageId);
							// The index was fixed when the message was appended, and it is shifted
							// when older rows are inserted before it, so it still points at the same row.
							int indext = msgInfo.getItemIndex();
							// The result starts as success, status 2; a positive msgType or a
							// SUCCESS extra of 1 turns it into failure, status 1, and a positive
							// msgType also shows its toast.
							msgInfo.setIsSuccess(2);
							lists.get(indext).setIsSuccess(2);
							if (msgType > 0) {
								msgInfo.setIsSuccess(1);
								lists.get(indext).setIsSuccess(1);
								showToast(msgType);
							}
							if (success == 1) {
								msgInfo.setIsSuccess(1);
								lists.get(indext).setIsSuccess(1);
							}
							// The pending entry is removed once its result is known.
							AceUtil.temMap.remove(messageId);
							adapter.notifyDataSetChanged();
						}
					}
				} else {
					if (msgListInfo != null) {
						// With an empty list, DBUtil.newMsgStartIndex is reset to 0 before new
						// rows are read.
						if (lists.size() == 0) {
							DBUtil.newMsgStartIndex = 0;
						}
						List<MsgContentInfo> list = db
								.getNewMsgList(msgListInfo.getMsg_key());
						if (list != null && list.size() > 0) {
							lists.addAll(list);
							for (int j = 0; j < list.size(); j++) {
								MsgContentInfo info = list.get(j);
								// Each appended row is stored back with its new-message mark set
								// to 0.
								info.setIsNewMessage(0);
								db.updateSingleMsgContent(info, 0, fileName);
							}
							adapter.notifyDataSetChanged();
						}
						// For grouptype 1 the unread count of the entry keyed G_<userID>_0 drops
						// by the number of rows read, floored at 0; for example 5 unread and 8
						// rows read gives 0.
						if (msgListInfo.getGrouptype() != null && msgListInfo.getGrouptype().equals(1)) {
							MessagelistInfo info = db.getSiginMsgListInfo("G_" +AceApplication.userID + "_0");
							int infoCount = info.getMsg_count()	;
							int allCount = infoCount-list.size();
							if (allCount < 0) {
								allCount = 0;
							}
							info.setMsg_count(allCount);
							db.savaMsgInfo(info);
						}
					}
				}
			} catch (Exception e) {
			}

		}

	}

	/**
	 * Maps send failure codes 1 to 8 to their toasts; any other code shows nothing.
	 */
	private void showToast(int msgType) {
		if (msgType == 1) {
			AceUtil.showToast(this, "你不是此群中的成员，不能发言！");
		} else if (msgType == 5) {
			AceUtil.showToast(this, "你的等级还不能和此用户互动");
		} else if (msgType == 2) {
			AceUtil.showToast(this, "消息发送失败");
		} else if (msgType == 3) {
			AceUtil.showToast(this, "目标群不存在");
		} else if (msgType == 4) {
			AceUtil.showToast(this, "此群成员数为0！");
		} else if (msgType == 6) {
			AceUtil.showToast(this, "验证失败");
		} else if (msgType == 7) {
			AceUtil.showToast(this, "用户不存在 ");
		} else if (msgType == 8) {
			AceUtil.showToast(this, "发送兼容性消息失败");
		}
	}

	@Override
	public void setShowInput() {
		showInput();

	}

	@Override
	public Activity getActivity() {
		return ChatContentActivity.this;
	}
	
	/**
	 * Labels the pull-to-refresh header with the current time; called during init and after each
	 * older-page load.
	 */
	public void setLastUpdateTime() {
		String text = AceUtil.formatDateTime(System.currentTimeMillis());
		sortListView.setLastUpdatedLabel(text);
	}
}
