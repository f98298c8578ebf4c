/*
 * Receives JSON chat messages over a Smack XMPPConnection, batches them over a one-second window,
 * and turns each into a conversation-list row and a message row saved through DBUtil. It also
 * sends an XMPP delivery receipt and raises a notification or a refresh broadcast. Bodies that do
 * not start with "{" are treated as status replies for messages this client sent. The constructor
 * registers the packet filter that drives receiving; that filter, a Timer task and the Handler
 * share the packets buffer and the isCountDownNow flag under a lock on that buffer. sendMsg wraps
 * outgoing text in the same JSON layout the receiver parses, and on any failure disconnects and
 * logs in again.
 */
package synenia.android.xmpp;

import synenia.android.AceApplication;
import synenia.android.MainActivity;
import synenia.android.R;
import synenia.android.chat.ChatUtil;
import synenia.entity.AceUser;
import synenia.entity.NewGroupInfo;
import synenia.entity.XmppMsgInfo;
import synenia.entity.XmppMsgType;
import synenia.library.database_model.MessagelistInfo;
import synenia.library.database_model.MsgContentInfo;
import synenia.util.AceUtil;
import synenia.util.DBUtil;
import synenia.util.HttpHelper;
import synenia.util.HttpUtil;
import synenia.util.PreferenceSetting;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.muc.UserStatusListener;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天功能
 */
public class ChatXmpp {
    /**
     * Incoming JSON packets waiting for the current batch window; every read and write of this
     * list happens while synchronized on it, both in the packet filter and in the timer task.
     */
    private List<Packet> packets = new ArrayList<Packet>();
    /**
     * Length of the batching window in milliseconds, passed to Timer.schedule.
     */
    private final int MSG_TIME_SPAN = 1000;
    /**
     * True from the moment a batch timer is scheduled until its task starts draining the buffer;
     * while it is true, new packets are only appended and no second timer is started.
     */
    private volatile boolean isCountDownNow = false;
    private Context context;
    private XMPPConnection connection;
    public ChatManager manager;
    private String to;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs ChatXmpp, so
     * handleMessage runs there. dealMsg posts here from the Timer thread for each group message,
     * with arg1 set to the sender id and obj set to the list row.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int fromUserId = msg.arg1;
            // When the sender is already cached nothing happens here, because dealMsg has already
            // added the name prefix; only unknown senders trigger a profile request.
            final AceUser user = db.getUserInfo(fromUserId);
            final MessagelistInfo msgInfo = (MessagelistInfo) msg.obj;
            if (user == null) {
                JSONObject object1 = new JSONObject();

                try {
                    object1.put("userId", AceApplication.userID);
                    object1.put("targetUserId", fromUserId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Requests the sender's profile on behalf of the current user; the result reaches
                // the listener below and is cast to AceUser.
                HttpHelper<NewGroupInfo> http = new HttpHelper<NewGroupInfo>(HttpUtil.PERSISTENCEUSERINFO,
                        object1, AceUser.class.getName(), null, context);
                http.setOnDataLoadCompletedListener(new HttpHelper.OnDataLoadCompleteListener() {

                    @Override
                    public <T> void OnLoadDataCompleted(T loadData) {
                        AceUser info = (AceUser) loadData;
                        if (info != null) {
                            // When judgeStr holds for the main avatar but not for the _m avatar,
                            // the _m value is copied into the main avatar before the profile is
                            // saved.
                            if (AceUtil.judgeStr(info.getUserAvatar()) && !AceUtil.judgeStr(info.getUserAvatar_m())) {
                                info.setUserAvatar(info.getUserAvatar_m());
                            }

                            String content = msgInfo.getMsg_content();
                            // Example: a preview "hello" from a user named Ann becomes
                            // "Ann:hello", the same form dealMsg gives senders it already knows.
                            String msgC = info.getUserName() + ":" + content;
                            msgInfo.setMsg_content(msgC);

                            DBUtil.getInstance(context).savaUserInfo(info);
                            db.savaMsgInfo(msgInfo);
                        }

                        // Called even when the profile load returns null, in which case the
                        // unprefixed preview is shown; it notifies directly, without the
                        // foreground check used by notifactionActivity.
                        notifaction(msgInfo.getMsg_name(),
                                msgInfo.getMsg_content());
                    }

                });

                http.loadSingleData(false, null);
            }
        }

    };
    private DBUtil db;

    /**
     * Preference key that notifaction sets to true before building the notification's intent.
     */
    public static String TABCHAT = "tableChatFragment";
    /**
     * Incoming group messages are tagged only with GROUP_TYPE_OFFICIAL by dealMsg and reciverMsg;
     * the other two values are not assigned anywhere in this class.
     */
    public final static int GROUP_TYPE_TEMPORARY = 0;
    public final static int GROUP_TYPE_OFFICIAL = 1;
    public final static int GROUP_TYPE_ACE = 2;

    /**
     * For system messages (sender id 0), MSG_TYPE_SYSTEM is set only on the content row, while the
     * list row keeps the personal or group type.
     */
    public final static int MSG_TYPE_PERSONAL = 1;
    public final static int MSG_TYPE_GROUP = 2;
    public final static int MSG_TYPE_SYSTEM = 3;

    /**
     * Error codes the server may send as a non-JSON reply; receverUpdateMsg maps each one to a
     * numeric msgType for its broadcast.
     */
    private static String GROUP_NOT_AUTHORIZED = "GROUP_NOT_AUTHORIZED";
    private static String SEND_MESSAGE_FAILED = "SEND_MESSAGE_FAILED";
    private static String GROUP_NOT_EXISTED = "GROUP_NOT_EXISTED";
    private static String GROUP_WITH_NO_MEMBER = "GROUP_WITH_NO_MEMBER";
    private static String VALIDATION_FAILED = "VALIDATION_FAILED";
    private static String USER_NOT_EXISTED = "USER_NOT_EXISTED";
    private static String SEND_COMPATIABLE_MESSAGE_FAILED = "SEND_COMPATIABLE_MESSAGE_FAILED";

    /**
     * The connection and context are stored before listenerMsg registers the filter, because both
     * the filter's timer task and its status path use them.
     */
    public ChatXmpp(XMPPConnection connection, Context context) {
        this.connection = connection;
        this.context = context;
        manager = connection.getChatManager();

        listenerMsg();

        db = DBUtil.getInstance(context);
    }

    /**
     * 接受消息
     */
    private void listenerMsg() {

        // The filter is used only as a callback: accept always returns false, so the collector
        // never queues a packet, and each message is handled inside the filter itself.
        connection.createPacketCollector(new PacketFilter() {
            @Override
            public boolean accept(Packet packet) {

                if (packet instanceof org.jivesoftware.smack.packet.Message) {
                    org.jivesoftware.smack.packet.Message msg = (org.jivesoftware.smack.packet.Message) packet;
                    String body = msg.getBody();

                    // JSON bodies are chat content and are batched; any other message, including
                    // one with an empty body, is a status reply and is handled at once.
                    if (!TextUtils.isEmpty(body) && body.startsWith("{")) {
                        synchronized (packets) {
                            // Example: packets arriving at 0 ms, 300 ms and 900 ms start one timer
                            // at 0 ms, and all three reach dealMsg together near 1000 ms; a packet
                            // arriving at 1200 ms starts a new window.
                            if (isCountDownNow) {
                                packets.add(packet);
                            } else {
                                isCountDownNow = true;
                                Timer timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        // The buffer is copied and cleared, and the flag reset, in
                                        // one locked block. A packet that arrives while dealMsg
                                        // runs therefore starts a fresh window rather than being
                                        // lost or handled twice.
                                        List<Packet> packets = new ArrayList<Packet>();
                                        synchronized (ChatXmpp.this.packets) {
                                            isCountDownNow = false;
                                            packets.addAll(ChatXmpp.this.packets);
                                            ChatXmpp.this.packets.clear();
                                        }
                                        dealMsg(packets);
                                    }
                                }, MSG_TIME_SPAN);

                                // Appending after scheduling is still in time, because the timer
                                // task cannot drain the buffer until this block releases the lock.
                                packets.add(packet);
                            }
                        }
                    } else {
                        String id = packet.getPacketID();
                        receverUpdateMsg(id, body);
                    }
                }

                return false;
            }
        });
    }

    /**
     * Processes one batch on the Timer thread. Each valid message becomes a MessagelistInfo and a
     * MsgContentInfo, all rows are saved in two bulk calls, the unread counter grows by the row
     * count, and one alert is raised for the last message.
     */
    private void dealMsg(List<Packet> packets) {
        List<MessagelistInfo> msgList = new ArrayList<MessagelistInfo>();
        List<MsgContentInfo> msgContentList = new ArrayList<MsgContentInfo>();
        // Packets are handled in arrival order, so the last row added to msgList is the newest
        // message.
        for (int i = 0; i < packets.size(); i++) {
            Packet packet = packets.get(i);
            org.jivesoftware.smack.packet.Message msg = (org.jivesoftware.smack.packet.Message) packet;
            Log.e("新消息", msg.getBody());
            String id = packet.getPacketID();
            String from = packet.getFrom();
            int fromUserId = XmppUtil.getMsgUserId(from);

            // A sender whose id cannot be parsed, signalled by a negative id, is dropped without a
            // receipt.
            if (fromUserId < 0) {
                continue;
            }

            String body = msg.getBody();

            if (!TextUtils.isEmpty(body) && body.startsWith("{")) {
                // The receipt is sent before parsing, so a body that fails to convert is still
                // acknowledged before it is skipped.
                sendReceived(id, msg.getFrom());
                XmppMsgInfo msgInfo = AceUtil.convert(body, XmppMsgInfo.class);
                if (msgInfo == null) {
                    continue;
                }
                int msgType = MSG_TYPE_PERSONAL;

                int groupType = 0;
                int groupId = 0;
                boolean isBlack = false;
                // A positive gid marks a group message; only personal messages are checked against
                // the blacklist.
                if (msgInfo.getGid() != null && msgInfo.getGid() > 0) {
                    msgType = MSG_TYPE_GROUP;
                    groupId = msgInfo.getGid();
                    groupType = GROUP_TYPE_OFFICIAL;
                } else {
                    isBlack = db.getBlackList(AceApplication.userID, fromUserId, context);
                }

                if (isBlack) {
                    // A blocked personal message gets a second receipt and is neither stored nor
                    // counted.
                    sendReceived(id, msg.getFrom());
                    continue;
                }

                int contentType = 0;
                String uuid = null;
                List<XmppMsgType> xmppType = msgInfo.getAtc();

                // When several attachments are listed, the loop keeps the type and id of the last
                // one; with none, contentType stays 0 and the plain text is used.
                if (xmppType != null && xmppType.size() > 0) {
                    for (XmppMsgType xmppMsgType : xmppType) {
                        contentType = xmppMsgType.getType();
                        uuid = xmppMsgType.getId();

                        if (contentType == 14) {
                            xmppMsgType.getAbutmentName();
                            xmppMsgType.getRequestList();
                        }
                    }
                }

                int msgId;
                String content;
                // Group previews read "name:text". An unknown sender gives just "text", and the
                // handler adds the name once the profile is loaded.
                if (msgType == MSG_TYPE_GROUP) {
                    msgId = groupId;
                    String fromUserName;

                    AceUser user = db.getUserInfo(fromUserId);
                    if (user != null) {
                        fromUserName = user.getUserName();
                    } else {
                        fromUserName = "";
                    }

                    String msg_content = setContent(contentType, msgInfo.getTxt());
                    content = user != null ? fromUserName + ":" + msg_content : msg_content;

                } else {
                    // Personal conversations are keyed by the sender id, group conversations by
                    // the group id.
                    msgId = fromUserId;
                    content = setContent(contentType, msgInfo.getTxt());
                }

                String msgKey;

                // 系统消息
                if (fromUserId == 0) {
                    // Every message from sender id 0 shares one conversation key, built from kind
                    // 4 and id 0, whatever its group id.
                    msgKey = AceUtil.createMsgKey(4, 0);
                } else {
                    msgKey = AceUtil.createMsgKey(msgType, msgId);
                }

                // Marks the conversation key as having unread content.
                PreferenceSetting.setBooleanValues(context, msgKey, true);

                MessagelistInfo listInfo = new MessagelistInfo(AceApplication.userID, msgId, 0,
                        msgKey, msgType, "", 1, content, "", msgInfo.getTime(), 1);
                listInfo.setUniId("" + msgId);
                listInfo.setGrouptype(groupType);

                final MsgContentInfo info = new MsgContentInfo(msgKey, fromUserId, AceApplication.userID,
                        msgInfo.getTxt(), contentType, msgInfo.getTime(), "", msgType, "" + System.currentTimeMillis());
                info.setListType(msgInfo.getAtc());

                if (fromUserId == 0) {
                    listInfo.setMsg_name("Ace助手");
                    info.setMsgType(MSG_TYPE_SYSTEM);
                }
                // Incoming rows are stored with isSuccess 2, the same value receverUpdateMsg
                // writes for an empty status reply.
                info.setIsSuccess(2);
                info.setIsNewMessage(1);
                info.setGrouptype(groupType);
                info.setGroupId(groupId);

                // Type 1 stores the attachment id as a file name; any other positive type stores
                // it as uniId and also copies the type onto the row.
                if (contentType == 1) {
                    info.setFileName(uuid);
                } else if (contentType > 1) {
                    info.setUniId(uuid);
                    info.setType(contentType);
                }

                msgList.add(listInfo);
                msgContentList.add(info);

                // Every group message is posted to the handler, which acts only when the sender's
                // profile is missing.
                if (groupId != 0) {
                    Message handMsg = new Message();
                    handMsg.arg1 = fromUserId;
                    handMsg.obj = listInfo;
                    handler.sendMessage(handMsg);
                }

            } else {
                receverUpdateMsg(id, body);
            }
        }

        // Both lists are saved even when empty, for example when every packet in the batch was
        // blocked or could not be parsed.
        db.saveMsgList(msgList);
        db.saveMsgContent(msgContentList);

        // Example: a stored count of 3 and a batch that yields 2 rows leaves 5; blocked and
        // skipped messages add nothing.
        int count = PreferenceSetting.getIntValues(context, AceApplication.userID + PreferenceSetting.CHATNEWMESSAGE);
        count = count + msgContentList.size();
        PreferenceSetting.setIntValues(context,
                AceApplication.userID + PreferenceSetting.CHATNEWMESSAGE, count);

        // Only the last message in the batch triggers a notification, so three messages produce
        // one alert showing the newest preview.
        if (msgList.size() > 0) {
            MessagelistInfo listInfo = msgList.get(msgList.size() - 1);
            notifactionActivity(listInfo.getMsg_name(),listInfo.getMsg_content());
        }
    }

    /**
     * Single-packet variant of dealMsg. It saves each message at once, adds one to the unread
     * counter per message, and sends the receipt after storing rather than before.
     */
    private void reciverMsg(Packet packet) {
        org.jivesoftware.smack.packet.Message msg = (org.jivesoftware.smack.packet.Message) packet;
        String body = msg.getBody();
        String id = packet.getPacketID();
        Integer fromUserId = null;

        String from = packet.getFrom();
        // The sender id is parsed only when judgeStr does not hold for the from address. Otherwise
        // fromUserId stays null, and JSON content is neither stored nor acknowledged.
        if (!AceUtil.judgeStr(from)) {
            fromUserId = XmppUtil.getUserId(from);
        }

        if (!AceUtil.judgeStr(msg.getTo())) {
            XmppUtil.getUserId(msg.getTo());
        }

        Log.e("Tag", "body:" + body);
        if (body != null) {
            boolean isStart = body.startsWith("{");

            // JSON messages whose sender id equals the current user's fall through both branches,
            // so they are not stored, not acknowledged and not treated as status replies.
            if (fromUserId != null && fromUserId != AceApplication.userID && isStart) {
                XmppMsgInfo msgInfo = AceUtil.convert(body, XmppMsgInfo.class);
                // A JSON body that cannot be converted is acknowledged and then dropped.
                if (msgInfo == null) {
                    sendReceived(id, msg.getFrom());
                    return;
                }
                int msgType = MSG_TYPE_PERSONAL;

                int groupType = 0;
                int groupId = 0;
                if (msgInfo.getGid() != null && msgInfo.getGid() > 0) {
                    msgType = MSG_TYPE_GROUP;
                    groupId = msgInfo.getGid();
                    groupType = GROUP_TYPE_OFFICIAL;
                }

                int type = 0;
                String uniId = null;
                List<XmppMsgType> xmppType = msgInfo.getAtc();

                if (xmppType != null && xmppType.size() > 0) {
                    for (XmppMsgType xmppMsgType : xmppType) {
                        type = xmppMsgType.getType();
                        uniId = xmppMsgType.getId();
                    }
                }

                boolean isBlackInfo = false;
                // As in dealMsg, only personal messages are checked against the blacklist; unlike
                // dealMsg, a blocked message still gets the receipt at the end.
                if (msgType == MSG_TYPE_PERSONAL) {
                    isBlackInfo = db.getBlackList(AceApplication.userID, fromUserId, context);
                }

                if (!isBlackInfo) {
                    int count = PreferenceSetting.getIntValues(context,
                            AceApplication.userID + PreferenceSetting.CHATNEWMESSAGE);
                    count = count + 1;
                    PreferenceSetting.setIntValues(context,
                            AceApplication.userID + PreferenceSetting.CHATNEWMESSAGE, count);

                    Log.e("ChatXmpp", "消息个数：" + count);

                    String name = null;
                    String msg_content;

                    // The name prefix is added only when the sender is cached; otherwise the
                    // handler adds it later.
                    if (groupId != 0) {
                        AceUser user = db.getUserInfo(fromUserId);
                        if (user != null) {
                            name = user.getUserName();
                        }
                    }

                    String content;
                    int msgId = fromUserId;
                    if (msgType == MSG_TYPE_GROUP) {
                        msgId = groupId;
                        if (name != null) {
                            msg_content = setContent(type, msgInfo.getTxt());
                            content = name + ":" + msg_content;
                        } else {
                            content = setContent(type, msgInfo.getTxt());
                        }
                    } else {
                        content = setContent(type, msgInfo.getTxt());
                    }

                    String msgKey;

                    // 系统消息
                    if (fromUserId == 0) {
                        msgKey = AceUtil.createMsgKey(4, 0);
                    } else {
                        msgKey = AceUtil.createMsgKey(msgType, msgId);
                    }

                    PreferenceSetting.setBooleanValues(context, msgKey, true);

                    MessagelistInfo listInfo = new MessagelistInfo(AceApplication.userID, msgId, 0,
                            msgKey, msgType, "", 1, content, "", msgInfo.getTime(), 1);
                    listInfo.setUniId("" + msgId);
                    listInfo.setGrouptype(groupType);

                    MsgContentInfo info = new MsgContentInfo(msgKey, fromUserId,
                            AceApplication.userID, msgInfo.getTxt(), type, msgInfo.getTime(),
                            "", msgType, "" + System.currentTimeMillis());
                    info.setListType(msgInfo.getAtc());

                    if (fromUserId == 0) {
                        listInfo.setMsg_name("Ace助手");
                        info.setMsgType(MSG_TYPE_SYSTEM);
                    }
                    info.setIsSuccess(2);
                    info.setIsNewMessage(1);
                    info.setGrouptype(groupType);
                    info.setGroupId(groupId);

                    // Same attachment rule as dealMsg: type 1 is stored as a file name, and any
                    // other positive type as a uniId.
                    if (type == 1) {
                        info.setFileName(uniId);
                    } else if (type > 0 && type != 1) {
                        info.setUniId(uniId);
                        info.setType(type);
                    }

                    db.savaMsgListInfo(listInfo);
                    db.savaSingleMsgContent(info, 0);

                    if (groupId != 0) {
                        Message handMsg = new Message();
                        handMsg.arg1 = fromUserId;
                        handMsg.obj = listInfo;
                        handler.sendMessage(handMsg);
                    }

                    notifactionActivity(listInfo.getMsg_name(),listInfo.getMsg_content());
                }

                // Sent for every parsed message from another user, whether or not it was blocked.
                sendReceived(id, msg.getFrom());

            } else if (!isStart) {
                receverUpdateMsg(id, body);
            }

        } else {
            receverUpdateMsg(id, body);
        }
        Log.e("Tag", "listenerMsg:id:" + id + ",from:" + fromUserId + ",body:" + body + ",to:" + to);
    }

    /**
     * Handles a non-JSON reply whose packet id matches a message this client sent. It updates that
     * row's status, maps the body to a code and broadcasts both.
     */
    private void receverUpdateMsg(String id, String body) {
        Log.e("Tag", "消息回执:" + id);

        int msgType = 0;

        // When judgeStr does not hold for the body, the row is marked 1 and the body is mapped to
        // a code; otherwise the row is marked 2 and the code stays 0.
        if (!AceUtil.judgeStr(body)) {
            db.updateMsgIsSucess(id, 1);

            // Example: "GROUP_NOT_EXISTED" gives code 3 and "USER_NOT_EXISTED" gives 7; any
            // unlisted text gives 6, so no error text yields code 0.
            if (body.equals(GROUP_NOT_AUTHORIZED)) {
                msgType = 1;
            } else if (body.equals(SEND_MESSAGE_FAILED)) {
                msgType = 2;
            } else if (body.equals(GROUP_NOT_EXISTED)) {
                msgType = 3;
            } else if (body.equals(GROUP_WITH_NO_MEMBER)) {
                msgType = 4;
            } else if (body.equals(VALIDATION_FAILED)) {
                msgType = 5;
            } else if (body.equals(USER_NOT_EXISTED)) {
                msgType = 7;
            } else if (body.equals(SEND_COMPATIABLE_MESSAGE_FAILED)) {
                msgType = 8;
            } else {
                msgType = 6;
            }
        } else {
            db.updateMsgIsSucess(id, 2);
        }

        // Sets the same two refresh markers that notifactionActivity sets, before broadcasting.
        PreferenceSetting.setBooleanValues(context,
                PreferenceSetting.ISCHATREFUSH, true);
        ChatUtil.RefushFlag = true;
        // This intent carries MessageId and msgType; notifactionActivity sends the same action
        // without extras.
        Intent intent = new Intent("acebirdge.android.mainActivity");
        intent.putExtra("MessageId", id);
        intent.putExtra("msgType", msgType);
        context.sendBroadcast(intent);
    }

    /**
     * Replaces the text with a bracketed label for types 1, 3, 6, 7, 9, 10, 11, 13 and 14. For any
     * other type, including 0 for plain text, the original text is returned. Example: type 1 with
     * text "x" gives "[图片]".
     */
    private String setContent(int type, String content) {
        if (type == 10) {
            content = "[群组]";
        } else if (type == 1) {
            content = "[图片]";
        } else if (type == 3) {
            content = "[名片]";
        } else if (type == 9) {
            content = "[人脉群众筹群]";
        } else if (type == 7) {
            content = "[活动]";
        } else if (type == 6) {
            content = "[提示]";
        } else if (type == 11) {
            content = "[口碑认证]";
        } else if (type == 13) {
            content = "[项目信息]";
        } else if (type == 14) {
            content = "[项目红包]";
        }

        return content;
    }

    /**
     * Builds an XMPP delivery receipt. The reply reuses the incoming packet id, goes back to the
     * sender from the current user's JID, and carries an empty "received" element in the
     * urn:xmpp:receipts namespace.
     */
    private void sendReceived(String id, String from) {
        org.jivesoftware.smack.packet.Message responseMessage = new org.jivesoftware.smack.packet.Message();
        responseMessage.setPacketID(id);
        responseMessage.setTo(from);
        responseMessage.setType(org.jivesoftware.smack.packet.Message.Type.normal);
        responseMessage.setFrom(XmppUtil.getJID(LoginXmpp.SERVER_NAME1, LoginXmpp.DOMAIN,
                "" + AceApplication.userID));
        DefaultPacketExtension extension = new DefaultPacketExtension(
                "received", "urn:xmpp:receipts");
        responseMessage.addExtension(extension);

        connection.sendPacket(responseMessage);
    }

    /**
     * A system notification is shown only when another app is in front; the refresh markers and
     * the broadcast are sent in every case.
     */
    private void notifactionActivity(String name, String content) {
        if (isAppBroughtToBack()) {
            notifaction(name, content);
        }

        PreferenceSetting.setBooleanValues(context,
                PreferenceSetting.ISCHATREFUSH, true);
        ChatUtil.RefushFlag = true;

        Intent intent = new Intent("acebirdge.android.mainActivity");
        context.sendBroadcast(intent);
    }

    /**
     * 发送消息
     *
     * @return 发送成功返回true，失败时重新登录并返回false
     */
    public boolean sendMsg(org.jivesoftware.smack.packet.Message msg, String content, Integer msgType,
                           Integer groupId, String id, Integer type, String to) {

        // Example body for a personal text of type 0: {"txt":"hi","atc":[{"type":"0"}]}. A group
        // message also carries "gid" as a string, and a positive type adds the attachment id to
        // the atc entry.
        try {
            msg.setFrom(connection.getUser());
            msg.setTo(XmppUtil.getJID(LoginXmpp.SERVER_NAME1, LoginXmpp.DOMAIN, to));

            JSONObject object = new JSONObject();
            try {
                object.put("txt", content);

                // msgType and type are unboxed here; a null in either throws outside the
                // JSONException catch, so it reaches the outer catch and triggers a reconnect.
                if (msgType == MSG_TYPE_PERSONAL) {
                    msg.setType(org.jivesoftware.smack.packet.Message.Type.chat);
                } else {
                    msg.setType(org.jivesoftware.smack.packet.Message.Type.groupchat);
                    object.put("gid", "" + groupId);
                }

                JSONObject object11 = new JSONObject();
                object11.put("type", "" + type);

                if (type > 0) {
                    object11.put("id", id);
                }

                JSONArray array = new JSONArray();
                array.put(object11);

                object.put("atc", array);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (AceApplication.isDebug) {
                Log.e("Tag", object.toString() + ",发送者：" + msg.getFrom() + ",接收者：" + msg.getTo() + ",消息id：" + msg.getPacketID() + "msgType:" + msg.getType());
            }

            msg.setBody(object.toString());
            // These are static SmackConfiguration settings, so each send changes them for the
            // whole process, not just for this connection.
            SmackConfiguration.setPacketReplyTimeout(50000);
            SmackConfiguration.setKeepAliveInterval(-1);
            connection.sendPacket(msg);

            return true;

        } catch (Exception e) {
            // Any send failure drops the connection if it is still open and starts a fresh login
            // with the stored password. The message is not retried here, so a false result leaves
            // resending to the caller.
            e.printStackTrace();

            if (connection.isConnected()) {
                connection.disconnect();
            }

            LoginXmpp login = new LoginXmpp(context);
            login.login("" + AceApplication.userID, PreferenceSetting.getStringValues(context,
                    PreferenceSetting.LOGINPWD));

            return false;
        }
    }

    /**
     * 消息通知栏
     */
    private void notifaction(String contentTitle, String contentText) {
        // Every call uses notification id 1, so a newer alert replaces the previous one instead of
        // stacking.
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification();
        notification.icon = R.drawable.ic_launcher;
        notification.defaults |= Notification.DEFAULT_SOUND;

        //点击后自动清除通知
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        // Set before the intent is built, so the flag is already stored when MainActivity is
        // opened from this notification.
        PreferenceSetting.setBooleanValues(context,
                ChatXmpp.TABCHAT, true);
        Intent notificationIntent = new Intent(context,
                MainActivity.class);

        PendingIntent contentIntent = PendingIntent.getActivity(
                context, 0, notificationIntent, 0);
        notification.setLatestEventInfo(context, contentTitle,
                contentText, contentIntent);

        nm.notify(1, notification);
    }

    /**
     * 判断程序是否已退到后台
     *
     * @return 返回true代表在后台运行，返回false代表在前台运行
     */
    private boolean isAppBroughtToBack() {
        // Looks only at the top task: returns true only when that task's top activity belongs to
        // another package; an empty task list counts as foreground.
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);

        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;

            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends an unavailable presence to the target. A sending listener is added for the send and
     * removed afterwards. Its
     * filter logs the type of every outgoing presence and returns false, so processPacket never
     * runs.
     */
    public void isLiveaMsg(String to) {
        Presence presence = new Presence(Presence.Type.unavailable);
        presence.setTo(XmppUtil.setUserIdXmpp(to));

        PacketListener sendingListener = new PacketListener() {

            @Override
            public void processPacket(Packet arg0) {
                Log.e("=====", "==processPacket==");
            }
        };
        connection.addPacketSendingListener(sendingListener, new PacketFilter() {

            @Override
            public boolean accept(Packet arg0) {
                if (arg0 instanceof Presence) {
                    Presence p = (Presence) arg0;
                    Presence.Type type = p.getType();

                    String name = type.name();

                    Log.e("Tag", name);
                }

                return false;
            }
        });

        // The finally block removes the listener even when sendPacket throws, so listeners do not
        // pile up across calls.
        try {
            connection.sendPacket(presence);
        } finally {
            connection.removePacketSendingListener(sendingListener);
        }
    }

    /**
     * Every callback has an empty body, so an instance ignores all role, membership, kick and ban
     * changes in a chat room.
     */
    class MyuserStatusListener implements UserStatusListener {

        @Override
        public void adminGranted() {

        }

        @Override
        public void adminRevoked() {

        }

        @Override
        public void banned(String arg0, String arg1) {

        }

        @Override
        public void kicked(String arg0, String arg1) {

        }

        @Override
        public void membershipGranted() {

        }

        @Override
        public void membershipRevoked() {

        }

        @Override
        public void moderatorGranted() {

        }

        @Override
        public void moderatorRevoked() {

        }

        @Override
        public void ownershipGranted() {

        }

        @Override
        public void ownershipRevoked() {

        }

        @Override
        public void voiceGranted() {

        }

        @Override
        public void voiceRevoked() {

        }
    }
}
