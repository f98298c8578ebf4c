/*
 * Lets the user pick an existing conversation to share an item into: an event, group, circle post,
 * person card, word-of-mouth entry or project. onCreate reads the share type and its payload from
 * the host intent. loadData fills the list from the local database only while the static
 * ChatUtil.RefushFlag is set, then clears it. A tap on a row builds the message through
 * setMsgParams and setMsgParamsFromShareType, which save it locally, send it over the XMPP
 * connection, mark it sent or failed, set the flag again and close the host.
 */
package synenia.android;

import synenia.android.chat.ChatListAdapter;
import synenia.android.chat.ChatUtil;
import synenia.android.find.SlideListview;
import synenia.entity.AceSpace;
import synenia.entity.AceUser;
import synenia.entity.CreateProjectInfo;
import synenia.entity.EventInfo;
import synenia.entity.NewGroupInfo;
import synenia.entity.WOM;
import synenia.library.database_model.MessagelistInfo;
import synenia.library.database_model.MsgContentInfo;
import synenia.util.AceUtil;
import synenia.util.CacheUtil;
import synenia.util.DBUtil;
import synenia.util.InterfaceUtil;
import synenia.util.PreferenceSetting;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 长聊列表界面
 */
public class AceChatList extends AceFragment implements InterfaceUtil.InListviewPublic {

    private ParentActivity mParent;
    private View v; // 缓存Fragment view
    private SlideListview sortListView;
    private ListView mListView;
    private ChatListAdapter mAdapter;

    private List<MessagelistInfo> lists;
    private DBUtil dbUtil;
    /**
     * Stays true until the list has been scrolled to the top once after a non-empty load; the
     * posted runnables clear it.
     */
    private boolean isselect = true;
    /**
     * db handles saving and status updates, while dbUtil reads the conversation list.
     */
    private DBUtil db;
    private AceUser user;
    /**
     * Only the payload field that matches shareType is filled in onCreate.
     */
    private EventInfo event;
    private NewGroupInfo group;
    private AceSpace space;
    private WOM wom;
    private CreateProjectInfo project;
    /**
     * The conversation row last tapped. The message-building methods read it and update its
     * preview and ids.
     */
    private MessagelistInfo msgList;
    private MsgContentInfo msg;
    /**
     * Created once and written by each send; put replaces keys of the same name.
     */
    private JSONObject params = new JSONObject();
    /**
     * Taken from the "shareType" intent extra. When the extra is absent it is 0, and no payload is
     * read.
     */
    private int shareType = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mParent = (ParentActivity) getActivity();
        db = DBUtil.getInstance(mParent);
        shareType = mParent.getIntent().getIntExtra("shareType", 0);
        // Each share type reads its own payload extra. Types 9 and 10 both read "project", and any
        // other value leaves every payload null.
        switch (shareType) {
            case 1:
                event = (EventInfo) mParent.getIntent().getSerializableExtra("event");
                break;
            case 2:
                group = (NewGroupInfo) mParent.getIntent().getSerializableExtra("group");
                break;
            case 3:
                space = (AceSpace) mParent.getIntent().getSerializableExtra("space");
                break;
            case 5:
                user = (AceUser) mParent.getIntent().getSerializableExtra("user");
                break;
            case 8:
                wom = (WOM) mParent.getIntent().getSerializableExtra("wom");
                break;
            case 9:
                project = (CreateProjectInfo) mParent.getIntent().getSerializableExtra("project");
                break;
            case 10:
                project = (CreateProjectInfo) mParent.getIntent().getSerializableExtra("project");
                break;

            default:
                break;
        }

        // Forces the first loadData call to read the database.
        ChatUtil.RefushFlag=true;

        lists = new ArrayList<MessagelistInfo>();
        dbUtil = DBUtil.getInstance(getActivity());
        // Also marks the list for reload in onStart. Because onCreateView's loadData has already
        // cleared RefushFlag, that first onStart reload does nothing unless the flag has been set
        // again.
        PreferenceSetting.setBooleanValues(mParent, PreferenceSetting.ISCHATREFUSH, true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_find_newmenber_main, null);

        // init has to run before loadData, since loadData writes into the adapter and list view
        // that init creates.
        init();
        loadData();

        return v;
    }

    @Override
    public void onStart() {
        // Before super.onStart, records this screen as the current chat screen and drops the
        // member lists cached on AceApplication.
        PreferenceSetting.setStringValues(getActivity(), PreferenceSetting.CHATCONTENTSTR,"chatmainfragment");
        AceApplication.lists=null;
        AceApplication.inGroupMemberList=null;
        super.onStart();
        // Reloads only when ISCHATREFUSH is set, then clears it so later starts skip the read.
        if(PreferenceSetting.getBooleanDefaultValues(mParent, PreferenceSetting.ISCHATREFUSH)){
            loadData();
            PreferenceSetting.setBooleanValues(mParent, PreferenceSetting.ISCHATREFUSH,false );

        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the shared list and the adapter so neither keeps rows once the fragment is gone.
        if (lists != null) {
            lists.clear();
            lists = null;
        }
        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter = null;
        }
    }


    /**
     * 初始化控件
     */
    private void init() {
        sortListView = (SlideListview) v.findViewById(R.id.country_lvcountry);
        ///禁用下拉上刷新的模式，如果需要可将改参数设置为true
        sortListView.setPullRefreshEnabled(false);
        sortListView.setPullLoadEnabled(false);
        sortListView.setScrollLoadEnabled(false);

        // The inner ListView of the SlideListview wrapper is the one that takes the adapter and
        // the click listener.
        mListView = sortListView.getRefreshableView();

        // The adapter is given the same lists object loadData fills, with this fragment as its
        // InListviewPublic callback.
        mAdapter = new ChatListAdapter(getActivity(), lists, this);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 监听

            private boolean isshell;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Reset on every tap, so any row whose type is not 3 is always allowed to share.
                isshell = true;

                msgList = (MessagelistInfo) parent.getItemAtPosition(position);
                if (msgList != null) {
                    // Type 3 rows carry a timed right to speak. The remaining seconds and the time
                    // they were saved are kept in shared preferences per message id.
                    if (msgList.getType() == 3) {
                        //发言权 主题计时
                        long endTime = System.currentTimeMillis();
                        int remainSeconds = CacheUtil.loadIntValuesWithSP("zhuti_remainSeconds_" + msgList.getMsg_id(), 0);
                        // With no saved time, the current time is used, so the elapsed time is 0
                        // and the saved seconds count in full.
                        long lastTime = CacheUtil.loadLongValuesWithSP("zhuti_lastTime_" + msgList.getMsg_id(), endTime);
                        // Saved seconds minus whole seconds elapsed since saving. For example, 120
                        // saved 30 seconds ago gives 90, which allows sharing. A result of 0 or
                        // less blocks sharing, which includes the case where nothing was saved.
                        int rs = remainSeconds - (int) ((endTime - lastTime) / 1000);
                        Log.i("mr", "保存时间：" + remainSeconds + "/groupId:" + msgList.getMsg_id() + "/剩余时间：" + rs);
                        if (rs > 0) {
                            isshell = true;
                        } else {
                            isshell = false;
                        }
                    }

                    if (isshell) {
                        sendMsg(shareType);
                    } else {
                        //没有发言权
                        AceUtil.showToast(mParent, "此主题群你无发言权，请申请发言权后分享！");

                    }
                }
            }
        });
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Reads only while the flag is set, and clears it afterwards even when the database
        // returns null.
        if (ChatUtil.RefushFlag) {
            List<MessagelistInfo> map = dbUtil.getMsgListInfo(mParent);
            if (map != null) {
                if (lists != null) {
                    lists.clear();
                }
                List<MessagelistInfo> temp = new ArrayList<MessagelistInfo>();
                for (int i = 0; i < map.size(); i++) {
                    // Skips the row whose key is "G_" + own user ID + "_0" and any row with
                    // message id 0. All other rows are kept in database order.
                    if (map.get(i).getMsg_key()
                            .equals("G_" + AceApplication.userID + "_0")
                            || map.get(i).getMsg_id() == 0) {
                    } else {
                        temp.add(map.get(i));
                    }
                }
                // lists is the object the adapter holds, so setData re-binds it and the notify
                // call redraws the rows.
                lists.addAll(temp);
                mAdapter.setData(lists);
                mAdapter.notifyDataSetChanged();

                // Scrolls to the top once per fragment instance. The scroll is posted so it runs
                // after the current message, once the list has taken the new data.
                if (isselect && lists.size() > 0) {
                    mListView.setSelected(true);
                    getMsgListhandler.postDelayed(new Runnable() {
                        public void run() {
                            if (isselect) {
                                isselect = false;
                                mListView.setSelection(0);
                            }
                        }
                    }, 0);
                }
                // Clearing map and temp leaves lists intact, because addAll copied the element
                // references into it.
                map.clear();
                temp.clear();
            }
            ChatUtil.RefushFlag = false;
        }
    }

    /**
     * Building the parameters also saves and sends the message; here params is only logged.
     */
    private void sendMsg(int shareType) {
        //组message参数
        setMsgParams(shareType);
        Log.d("jack", params.toString());
    }

    /**
     * 准备发送参数
     */
    private void setMsgParams(int shareType) {

        // Each tap builds a new content record, while params keeps keys written by earlier taps.
        msg = new MsgContentInfo();
        try {
            params.put("userId", AceApplication.userID);
            params.put("name", AceApplication.userName);

            // This millisecond timestamp is the id sent in params. The content record's message id
            // is set later from the XMPP packet.
            long messageId = System.currentTimeMillis();

            params.put("messageId", messageId);

            msg.setDate("" + System.currentTimeMillis());
            msg.setMsg_key(msgList.getMsg_key());
            msg.setBelongUserId(msgList.getMsg_id());

            // A msg_type of 2 is a group chat. Any other value is handled as one-to-one, so params
            // gets targetUserId instead of groupId.
            if (msgList.getMsg_type() == 2) {//群聊
                params.put("groupId", msgList.getMsg_id());
                msg.setMsgType(2);
                msg.setGroupId(msgList.getMsg_id());
                msg.setGroupName(msgList.getMsg_name());
                msg.setUserListAvatar(msgList.getGroupMeberAvar());
                msg.setUserName(AceApplication.userInfo.getUserName());
            } else {
                params.put("targetUserId", msgList.getMsg_id());
                msg.setMsgType(1);
                msg.setUserId(msgList.getMsg_id());
                msg.setUserName(msgList.getMsg_name());
                msg.setAvatar(msgList.getMsg_portrait());
            }

            msgList.setUniId("" + msgList.getMsg_id());

            // Must come last, because it saves msgList and msg, which need the fields set above.
            setMsgParamsFromShareType(shareType);

        } catch (Exception e) {
            // An exception here stops the method before the share-type step, so nothing is saved
            // or sent.
            e.printStackTrace();
        }
    }

    private void setMsgParamsFromShareType(int shareType) {
        try {

            String id = null;
            String content = "";
            int type = 0;
            // Maps the share type to a message type: 1 to 7 (event), 2 to 10 (group), 3 to 9
            // (circle post), 5 to 3 (card), 8 to 11, and 9 and 10 to 13 (project). Any other value
            // leaves type 0 and id null.
            switch (shareType) {
                case 1:
                    params.put("type", 7);
                    type = 7;
                    msg.setType(7);
                    id = event.getEventId() + "";
                    content = "[活动]";
                    params.put("eventId", id);
                    msg.setEventId(event.getEventId());
                    msg.setEventAdress(event.getEventAddress());
                    msg.setEventName(event.getEventName());
                    msg.setEventPost(event.getEventAvatarName());
                    msg.setEventDate(event.getStartTime());
                    break;
                case 2:
                    params.put("type", 10);
                    msg.setType(10);
                    type = 10;
                    content = "[群组]";
                    id = group.getGroupId() + "";
                    params.put("eventId", id);
                    msg.setEventId(group.getGroupId());
                    msg.setEventAdress(group.getDescription());
                    msg.setEventName(group.getGroupName());
                    msg.setEventPost(group.getGroupAlbum());
                    break;
                case 3:
                    params.put("type", 9);
                    msg.setType(9);
                    type = 9;
                    id = space.getId() + "";
                    params.put("eventId", id);
                    msg.setEventId(space.getId());
                    msg.setEventPost(space.getMessagePhoto());
                    msg.setContent(space.getMessage());
                    content = "[人脉圈信息]";
                    break;
                case 5:
                    params.put("type", 3);
                    msg.setType(3);
                    type = 3;
                    id = "" + user.getUserId();
                    content = "[名片]";
                    params.put("peopleCardId", id);
                    msg.setPeopleCardCompany(user.getCompany());
                    msg.setPeopleCardIndustry(user.getIndustry());
                    msg.setPeopleAvatar(user.getUserAvatar());
                    msg.setPeopleCardId(user.getUserId());
                    msg.setPeopleCardName(user.getUserName());
                    msg.setIndustryCatalogId(user.getIndustryCatalogId());
                    // A catalog id of 113 shows the first university name; any other id shows the
                    // first company name.
                    if (user.getIndustryCatalogId() == 113) {
                        msg.setPeopleCardDispCorU(user.getFirstUniversityName());
                    } else {
                        msg.setPeopleCardDispCorU(user.getFirstCompanyName());
                    }

                    break;
                case 8:
                    params.put("type", 11);
                    msg.setType(11);

                    // This card is built from the signed-in user's profile in
                    // AceApplication.userInfo.
                    AceUser userTemp = AceApplication.userInfo;

                    params.put("peopleCardId", userTemp.getUserId());
                    if (userTemp.getIndustryCatalogId() == 113) {
                        msg.setPeopleCardDispCorU(userTemp.getFirstUniversityName());
                    } else {
                        msg.setPeopleCardDispCorU(userTemp.getFirstCompanyName());
                    }
                    type = 11;
                    content = "[口碑信息]";
                    id = "" + userTemp.getUserId();
                    msg.setPeopleCardCompany(userTemp.getCompany());
                    msg.setPeopleCardIndustry(userTemp.getIndustry());
                    msg.setPeopleAvatar(userTemp.getUserAvatar());
                    msg.setPeopleCardId(userTemp.getUserId());
                    msg.setPeopleCardName(userTemp.getUserName());
                    msg.setIndustryCatalogId(userTemp.getIndustryCatalogId());
                    break;
                case 9:
                    // Project shares set only the content record and add no payload keys to
                    // params.
                    msg.setType(13);//项目分享
                    type = 13;
                    content = "[项目信息]";
                    id = "" + project.getId();
                    break;
                case 10:
                    msg.setType(13);//项目转发
                    type = 13;
                    content = "[项目信息]";
                    id = "" + project.getId();
                    break;
                default:
                    break;
            }
            msg.setUniId("" + id);
            // The conversation preview becomes the bracketed tag chosen above, such as [名片].
            msgList.setMsg_content(content);

            // A new packet is created to obtain its packet ID. That ID becomes the content
            // record's message id, so the status updates below can find the record.
            org.jivesoftware.smack.packet.Message message = new org.jivesoftware.smack.packet.Message();
            String messageId = message.getPacketID();
            msg.setMessageId(messageId);

            // Both records are saved before sending, so the record exists to be marked. Status 2
            // marks success and 1 marks failure.
            db.savaMsgInfo(msgList);
            db.savaSingleMsgContent(msg, 0);

            // Passes the chat kind, group id, item id, message type and conversation id. The
            // returned flag decides which status is written.
            boolean sendFalg = AceApplication.getAppManager().chatXmpp.sendMsg(message, null, msg.getMsgType(), msg.getGroupId(), id, type, msgList.getMsg_id() + "");
            if (sendFalg) {
                db.updateMsgIsSucess(msg.getMessageId() + "", 2);
                // Both outcomes close the host screen; a failure also shows a toast.
                mParent.onBackPressed();
            } else {
                db.updateMsgIsSucess(msg.getMessageId() + "", 1);
                mParent.onBackPressed();
                AceUtil.showToast(mParent, "分享失败");
            }
            AceUtil.listenMsgIsSuccess(db, msg, mParent);
            // Sets the flag so the next loadData reads the updated preview from the database.
            ChatUtil.RefushFlag = true;
        } catch (Exception e) {
            // Any exception, including a missing payload, ends here with the same failure toast,
            // and the host stays open.
            e.printStackTrace();
            AceUtil.showToast(mParent, "分享失败");
        }
    }

    /**
     * Re-binds the list and applies the same scroll-to-top-once rule as loadData, with any
     * exception falling back to a plain redraw. loadData also posts its scroll runnable through
     * this handler.
     */
    private Handler getMsgListhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (lists != null) {
                    mAdapter.setData(lists);
                }
                mAdapter.notifyDataSetChanged();

                if (isselect && lists.size() > 0) {
                    mListView.setSelected(true);
                    getMsgListhandler.postDelayed(new Runnable() {
                        public void run() {
                            if (isselect) {
                                isselect = false;
                                mListView.setSelection(0);
                            }
                        }
                    }, 0);
                }
            } catch (Exception e) {
                mAdapter.notifyDataSetChanged();
            }

        }
    };

    @Override
    public Activity getParentActivity() {
        return this.getActivity();
    }

    @Override
    public void setNewList(List lists) {

        // Ignored when the new list or the adapter is null. Otherwise the list field is replaced
        // and the adapter is told to redraw.
        if (lists != null && mAdapter != null) {

            this.lists = lists;
            mAdapter.notifyDataSetChanged();
        }
    }


}
