/*
 * Lists events for a target user and, in invite mode, sends that user an invitation to a chosen
 * event. onCreate reads targetUserId and the mode flag type from the parent bundle, and init
 * builds a paged AceListView backed by EventListFragmentAdapter over the shared lists. When type
 * is 1, a tapped item goes through createDialog for confirmation, and sendEvent posts the
 * invitation. On success createMsg writes a local chat record before the activity closes; in any
 * other mode a tap opens EventInfoFragment. The same AceListView instance is returned on each view
 * recreation and released in onDestroy.
 */
package synenia.android;

import synenia.entity.AceUser;
import synenia.entity.EventInfo;
import synenia.library.database_model.MessagelistInfo;
import synenia.library.database_model.MsgContentInfo;
import synenia.library.http.TextHttpResponseHandler;
import synenia.util.AceUtil;
import synenia.util.DBUtil;
import synenia.util.HttpUtil;
import synenia.util.PreferenceSetting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动页面
 * 
 */
public class EventListFragment extends AceFragment{

	private ParentActivity mParent;
	private View v;
	private AceDialog dialog;
	private ListView mListView;
	/**
	 * The adapter holds this same list object; onDestroy clears it and drops the reference.
	 */
	private List<EventInfo> lists = new ArrayList<EventInfo>();
	private int pageNo = 1;
	private EventListFragmentAdapter adapter;
	private int targetUserId;
	private AceListView<EventInfo> mAceListView;
	/**
	 * A value of 1 selects invite mode, in which info holds the invitee read from the bundle; any
	 * other value opens event details on tap.
	 */
	private int type = 0;
	private DBUtil db;
	private AceUser info;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mParent = (ParentActivity) getActivity();
		targetUserId = mParent.bundle.getInt("targetUserId", 0);
		type = mParent.bundle.getInt("intenttext", 0);
		if(type==1){
			info = (AceUser) mParent.bundle.getSerializable("intentobject");
		}
		init();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// init already runs in onCreate, so this only rebuilds the list view if it has been
		// nulled.
		if (mAceListView == null) {
			init();
		}
		// The cached view may still be attached to the container from an earlier onCreateView;
		// Android allows a view only one parent and throws when adding one that already has one,
		// so it is detached first.
		ViewGroup parent = (ViewGroup) mAceListView.getParent();
		if (parent != null) {
			parent.removeView(mAceListView);
		}
		return mAceListView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The title is set unless the parent is starting all its fragments at once, in which case
		// only the current fragment sets it.
		if(!mParent.isAllFragmentStart||mParent.currentFragment==this){
			mParent.titleBarName.setText("活动列表");
		}
	}

	public void init() {
		adapter = new EventListFragmentAdapter(lists, getActivity());
		/**
		 * 上拉 下拉监听
		 */
		JSONObject params = new JSONObject();
		try {
			params.put("userId", AceApplication.userID);
			params.put("targetUserId", targetUserId);
			params.put("pageNo", pageNo);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		String httpPost = HttpUtil.EVENTLIST;
		mAceListView = new AceListView<EventInfo>(getActivity(), adapter,
				new EventInfo(), httpPost, params, "recentlyEventList");

		mListView = mAceListView.getRefreshableView();

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				EventInfo info = (EventInfo) parent.getItemAtPosition(position);
				// In invite mode a tap asks for confirmation; otherwise the event id is stored on
				// the parent and passed to the details fragment.
				if(type==1){
					createDialog(info);
				}else{
					mParent.id = info.getEventId();
					mParent.showFragment(4002,
							EventInfoFragment.class.getName(),EventListFragment.this,
							new int[] { info.getEventId() });
				}
			}
		});
	}
	
	public void createDialog(final EventInfo info){
		dialog = new AceDialog(getActivity(),false);
		dialog.setDialogTitle("是否邀请");
		// The confirm button sends the invitation and dismisses the dialog at once, without
		// waiting for the response.
		dialog.setDialogLeftButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendEvent(info);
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
	
	public void sendEvent(final EventInfo info) {
		TextHttpResponseHandler hanler = new TextHttpResponseHandler(
				getActivity()) {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				HttpUtil.cancelPgToast();
				if (null != responseString) {
					try {
						JSONObject object = new JSONObject(responseString);
						// Only an opResult of 1 counts as success: the local chat record is
						// written before the activity closes. Any other result shows the server's
						// errMessage, and parse errors are only printed.
						if (object.getInt("opResult") == 1) {
							createMsg(info);
							if (getActivity() != null) {
								getActivity().finish();
							}
						} else {
							AceUtil.showToast(getActivity(),
									object.getString("errMessage"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// On failure only the progress toast is cancelled; no message is shown.
				HttpUtil.cancelPgToast();
			}
		};
		JSONObject params = new JSONObject();
		try {
			params.put("userId", AceApplication.userID);
			params.put("eventId", info.getEventId());
			params.put("phoneList", "" + targetUserId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtil.post(HttpUtil.INVITEPEOPLEJOINEVENT_3, params, hanler,
				getActivity(), true, null);
	}
	
	/**
	 * 发送成功，构造消息内容人为发送成功
	 */
	public void createMsg(EventInfo eventInfo) {
		// Saves the event, then builds one conversation entry and one message so the chat shows
		// the invitation as sent.
		db = DBUtil.getInstance(mParent);
		db.savaEventInfo(eventInfo);
		MessagelistInfo msgListInfo = new MessagelistInfo();
		MsgContentInfo msgContentInfo = new MsgContentInfo();
		// Without info (outside invite mode), both records are saved with none of these fields
		// set.
		if(info!=null){
			if (info.getUserId() != null) {
				// The key built from type 1 and the invitee id is copied into the message below,
				// which ties the message to this conversation entry.
				msgListInfo.setMsg_key(AceUtil.createMsgKey(1, info.getUserId()));
				msgListInfo.setMsg_id(info.getUserId());
				msgListInfo.setUniId("" + info.getUserId());
			}
			msgListInfo.setUserId(AceApplication.userID); // 关联的用户ID
			if (!AceUtil.judgeStr(info.getUserAvatar())) {
				msgListInfo.setMsg_portrait(info.getUserAvatar());
			}
			msgListInfo.setDate("" + System.currentTimeMillis());
			msgListInfo.setMsg_count(0);
			if (!AceUtil.judgeStr(info.getUserName())) {
				msgListInfo.setMsg_name(info.getUserName());
			}
			// 用于展示
			msgListInfo.setMsg_content("[活动]");
			msgListInfo.setMsg_type(1); // 聊天类型
	
			/**
			 * 存储MsgContentInfo信息
			 */
			if (info.getUserId() != null) {
				msgContentInfo.setUserId(info.getUserId()); // 用户ID
			}
			if (!AceUtil.judgeStr(info.getUserName())) {
				msgContentInfo.setUserName(info.getUserName());// 用户姓名
			}
			if (!AceUtil.judgeStr(info.getUserAvatar())) {
				msgContentInfo.setAvatar(info.getUserAvatar());// 用户头像地址
			}
			msgContentInfo.setMsg_key(msgListInfo.getMsg_key()); // 消息列表ID
			msgContentInfo.setMsgType(1); // 消息类型
			msgContentInfo.setDate("" + System.currentTimeMillis());// 时间戳
			msgContentInfo.setType(7); // 消息内容类型
			//单单一个人聊天
			if (info.getUserId() != null) {
				msgContentInfo.setBelongUserId(info.getUserId());// 消息所属人的ID
			}
			
			msgContentInfo.setMessageId("" + System.currentTimeMillis());// 聊天消息唯一ID设置为时间戳
			// Each optional event field is copied only when it is non-null or AceUtil.judgeStr
			// returns false for it.
			if(eventInfo!=null){
				if (eventInfo.getEventId() != null) {
					msgContentInfo.setEventId(eventInfo.getEventId());  //活动ID
				}
				if (!AceUtil.judgeStr(eventInfo.getEventName())) {
					msgContentInfo.setEventName(eventInfo.getEventName()); //活动名称
				}
				if (!AceUtil.judgeStr(eventInfo.getEventAddress())) {
					msgContentInfo.setEventAdress(eventInfo.getEventAddress()); //活动地址
				}
			}
			msgContentInfo.setUniId("" + eventInfo.getEventId());
			msgContentInfo.setIsSuccess(2);
		}
		// A flag is set under the conversation key, and after both records are saved two more
		// flags mark a message-list update and a chat refresh.
		PreferenceSetting.setBooleanValues(mParent, msgListInfo.getMsg_key(),
				true);
		db.savaMsgInfo(msgListInfo);
		db.savaSingleMsgContent(msgContentInfo, 0);
		PreferenceSetting.setBooleanValues(mParent,PreferenceSetting.UPDATEMSGINFO, true);
		PreferenceSetting.setBooleanValues(mParent,
				PreferenceSetting.ISCHATREFUSH, true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The adapter shares this list, so clearing it here empties the adapter too; adapter.clear
		// then only drops its reference.
		if (lists != null) {
			lists.clear();
			lists = null;
		}
		mAceListView.clearList();
		if (adapter != null) {
			adapter.clear();
		}
		adapter = null;
		mAceListView = null;
	}
}
