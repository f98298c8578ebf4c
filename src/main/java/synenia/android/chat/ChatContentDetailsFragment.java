/*
 * Shows the details screen for one chat: a member grid and, for groups, the group name, a
 * push-notification switch, an upgrade row and a quit button. onCreate chooses between a
 * single-person view built from AceApplication.msginfo and a group view whose members are loaded
 * from the server. Every network call shares one JSONObject, params, and one response handler,
 * which decides what to do from the loadType field set before each post. The handler either
 * replaces the member list, the local database rows and the adapter mode, or, after a successful
 * quit, deletes the group's local data and leaves the chat. The grid's click and touch listeners
 * switch the adapter between normal, add and delete modes through isDeleteOrOther and isDelete.
 */
package synenia.android.chat;

import synenia.android.AceApplication;
import synenia.android.AceDialog;
import synenia.android.AceFragment;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.android.group.CreateOrUpdateGroupFragment;
import synenia.entity.NewGroupInfo;
import synenia.library.database_model.GroupMember;
import synenia.library.database_model.MessagelistInfo;
import synenia.library.http.TextHttpResponseHandler;
import synenia.util.AceUtil;
import synenia.util.DBUtil;
import synenia.util.HttpUtil;
import synenia.util.PreferenceSetting;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * chatcontent的消息详情界面
 *
 */
public class ChatContentDetailsFragment extends AceFragment implements
        android.view.View.OnClickListener{

    /**
     * Inflated once in onCreate and returned unchanged by every onCreateView call, so the layout
     * is not rebuilt when the fragment's view is recreated.
     */
    private View view;
    private DBUtil db;
    /**
     * Members shown in the grid. The adapter is given this same list in onCreate, and the
     * member-list response clears and refills it before passing it to setList. It is nulled in
     * onDestroy.
     */
    private List<GroupMember> lists;
    private MyChatContentDetailsGridView chat_gridview;
    private ChatContentDetailsFragmentGridViewdapter gridAdapter;
    private LinearLayout ll_group_info;
    private LinearLayout ll_group_name_onclick;
    private LinearLayout ll_upgrade_ace;
    private TextView tv_group_name;
    private TextView tv_upgrade_ace;
    private CheckBox check_new_msg_notification, check_chat_savaoncontacts;
    private LinearLayout chat_clear_msg;// clear All
    private Button btn_delete_quit;

    private MessagelistInfo info;// 传递过来的数据对象

    /**
     * Copied from ParentActivity; for a group message with id 0 it falls back to the message id.
     * It keys every request, the push preference and the local group-member rows.
     */
    private int groupId;
    private String groupName;
    private ParentActivity activity;
    /**
     * Set through setAdapterproperty when the grid enters add or delete mode. While it is true,
     * touching an empty part of the grid resets the adapter mode.
     */
    private boolean isDeleteOrOther = false;
    /**
     * Overwritten by masterId from the member-list response, where 0 marks an upgraded group.
     */
    private Integer groupCreateId;
    private final int MESSAGEDIALOG = 1;
    private int isNewPushMessage;
    /**
     * Stays 0 until a member-list response arrives. While it is 0 the under-review label is shown,
     * and the upgrade row shows a toast instead of opening the upgrade screen.
     */
    private int groupType;
    /**
     * Kind of the last request sent: 1 quit, 2 member list, 3 push setting. The shared handler
     * reads it when a response arrives, so the value at that moment, not at send time, decides how
     * the body is read.
     */
    private int loadType;
    private AceDialog dialog;

    /**
     * Once true, tapping the add cell opens the invite screen even when the member count is a
     * multiple of four.
     */
    private boolean isDelete = false;
    /**
     * Set when the rename screen is opened from here, so onStart knows to apply a saved name on
     * return.
     */
    private boolean isRenaming = false;
    // 判断是否为群成员或者是群创建者--进入详情如为群创建者则有添加和删除功能，如若是群成员就只有添加功能
    // 2为普通成员，1为群创建者,3为普通成员变为群创建者，即群升级成功的情况
    private int isPersonOrGroup = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception here is caught and ignored, so a failure part way through leaves the later
        // fields unset.
        try {
            view = getActivity().getLayoutInflater().inflate(
                    R.layout.activity_chatcontent_msg_infodetails, null);
            init();
            lists = new ArrayList<>();
            db = DBUtil.getInstance(getActivity());
            activity = (ParentActivity) getActivity();
            groupId = activity.groupId;
            groupCreateId = activity.groupCreateId;
            groupName = activity.groupName;

            // 判断 AceApplication.msginfo 防止出现空指针
            if (AceApplication.msginfo != null) {
                info = AceApplication.msginfo;
                // The chat is treated as one-to-one only when there is no positive group id and
                // the message type is not 2. The grid then holds just the other person, built from
                // the message's id, name and portrait, and the group-only rows are hidden.
                if (groupId <= 0
                        && !info.getMsg_type().equals(2)) {// 不是群组--是个人的消息
                    // 普通成员，由于是个人，所以都是群普通成员--2
                    isPersonOrGroup = 2;
                    GroupMember meber = new GroupMember(info.getMsg_id(),
                            info.getMsg_name(), info.getMsg_portrait());
                    lists.add(meber);
                    ll_group_info.setVisibility(View.GONE);
                    btn_delete_quit.setVisibility(View.GONE);

                } else {
                    isPersonOrGroup = 1;
                    // Only an id of exactly 0 falls back to the message id; a negative id with
                    // message type 2 is kept as it is.
                    if (groupId == 0) {
                        groupId = info.getMsg_id();
                    }
                    // The member request is started before the adapter is built below; the
                    // response handler only touches gridAdapter when it is non-null.
                    readServerMeber();
                    // The push switch is restored from a preference keyed by the group id followed
                    // by CHATMESSAGEWPUSH, which the push-setting response writes.
                    boolean checked = PreferenceSetting.getBooleanDefaultValues(getActivity(), groupId + PreferenceSetting.CHATMESSAGEWPUSH);
                    check_new_msg_notification.setChecked(checked);
                    if (groupName != null) {
                        tv_group_name.setText(groupName);
                    }
                }
                info = AceApplication.msginfo;
                // The adapter shares lists and receives the member/creator mode and the message
                // key. It is built only when msginfo is present; otherwise gridAdapter stays null.
                gridAdapter = new ChatContentDetailsFragmentGridViewdapter(
                        getActivity(), lists, isPersonOrGroup, info.getMsg_key());
                chat_gridview.setAdapter(gridAdapter);
                gridAdapter.setGroupId(groupId);
            }

        } catch (Exception e) {
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        try {
            chat_gridview.setOnItemClickListener(new MyOnItemOnclick());
            chat_gridview.setOnTouchListener(new MyOnTouchListener());
            // ADDGROUPNEWMEMBER is a one-shot flag: it is cleared before the member list is
            // requested again, so it triggers a single reload.
            boolean ifTrue = PreferenceSetting.getBooleanValues(getActivity(), PreferenceSetting.ADDGROUPNEWMEMBER);
            if (ifTrue == true) {
                PreferenceSetting.setBooleanValues(getActivity(), PreferenceSetting.ADDGROUPNEWMEMBER, false);
                readServerMeber();
            }
            String updateGroupName = PreferenceSetting.getStringValues(getActivity(), PreferenceSetting.GROUPNAME);
            // 群名称被修改
            if (activity != null && !AceUtil.judgeStr(activity.groupName)) {
                // activity.groupName is cleared so this branch runs once per change. The label
                // changes to under review only when the creator id equals the current user.
                activity.groupName = null;
                activity.groupName = null;
                if (tv_upgrade_ace != null && groupCreateId == AceApplication.userID) {
                    tv_upgrade_ace.setText("审核中");
                }
            }
            // A name saved by the rename screen opened from here is applied both to the label and
            // to the stored group.
            if (isRenaming && !AceUtil.judgeStr(updateGroupName)) {
                tv_group_name.setText(updateGroupName);
                db.updateGroupName(groupId, updateGroupName);
            }
            if (activity != null && activity.titleBarName != null) {
                activity.titleBarName.setText("消息资料");
            }
        } catch (Exception e) {
        }
    }
    /**
     * 初始化属性
     */
    public void init() {
        // Must run after view is inflated and before anything reads these fields. It also
        // registers this fragment as the click listener for the rename row, push switch, clear
        // row, quit button and upgrade row, all of which are handled in onClick.
        chat_gridview = (MyChatContentDetailsGridView) view.findViewById(R.id.chat_gridview);
        ll_group_info = (LinearLayout) view.findViewById(R.id.ll_group_info);
        ll_group_name_onclick = (LinearLayout) view.findViewById(R.id.ll_group_name_onclick);
        ll_group_name_onclick.setOnClickListener(this);
        tv_group_name = (TextView) view.findViewById(R.id.tv_group_name);
        check_new_msg_notification = (CheckBox) view.findViewById(R.id.check_new_msg_notification);
        check_new_msg_notification.setOnClickListener(this);
        chat_clear_msg = (LinearLayout) view.findViewById(R.id.chat_clear_msg);
        chat_clear_msg.setOnClickListener(this);
        btn_delete_quit = (Button) view.findViewById(R.id.btn_delete_quit);
        btn_delete_quit.setOnClickListener(this);
        ll_upgrade_ace = (LinearLayout) view.findViewById(R.id.ll_upgrade_ace);
        ll_upgrade_ace.setOnClickListener(this);
        tv_upgrade_ace = (TextView) view.findViewById(R.id.tv_upgrade_ace);
    }

    public void readServerMeber() {
        try {
            // params is one JSONObject reused by every request. put overwrites userId and groupId,
            // but an isPushMessage key added by the push switch stays for later requests.
            params.put("userId", AceApplication.userID);
            params.put("groupId", groupId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadType = 2;// !!!!!1表示退出 2表示群信息
        Log.e("params", params.toString());
        HttpUtil.post(HttpUtil.CHATMEMBERLIST, params, mHandler, getActivity(), true,null);

        // Also fetches and stores the group itself through AceUtil, separately from the
        // member-list request.
        AceUtil.getHttpGroupAndSava(activity, groupId, 0);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_group_name_onclick: // 修改群名称监听
                isRenaming = true;
                Intent intent = new Intent(getActivity(), ParentActivity.class);
                // The fragment id 2003 and the title tell ParentActivity which screen to show.
                intent.putExtra("intentFragmentId", 2003);
                intent.putExtra("intentFragmentTitle", "修改群组名称");
                intent.putExtra("groupId", groupId);
                intent.putExtra("groupName", groupName);
                getActivity().startActivity(intent);
                break;
            case R.id.check_new_msg_notification:// 是否推送群消息
                // Sends the switch's state after the tap: 1 when it is now checked, 0 otherwise.
                // The preference is written only when the response reports success, using its
                // isPush value.
                isNewPushMessage = 0;
                if (check_new_msg_notification.isChecked()) {
                    isNewPushMessage = 1;
                }
                loadType = 3;
                try {
                    params.put("userId", AceApplication.userID);
                    params.put("groupId", groupId);
                    params.put("isPushMessage", isNewPushMessage);
                    HttpUtil.post(HttpUtil.SETGROUPPUSH, params, mHandler, getActivity(), true,null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ll_upgrade_ace: // 群升级为高级群
                // groupType is 0 both before the member response arrives and while an upgrade is
                // under review; in either case only a toast is shown.
                if (groupType != 0) {
                    NewGroupInfo info = new NewGroupInfo();
                    info.setGroupId(groupId);
                    info.setGroupName(groupName);
                    // A fresh bundle on the activity passes update=1 and the group to the
                    // create-or-update fragment, which is shown as id 5502.
                    activity.bundle = new Bundle();
                    activity.bundle.putInt("update", 1);
                    activity.bundle.putSerializable("intentobject", info);
                    activity.showFragment(5502,
                            CreateOrUpdateGroupFragment.class.getName(), this,
                            "群详情", new int[0]);
                } else {
                    AceUtil.showToast(activity, "已经在审核的过程，无需在升级！");
                }
                break;

            case R.id.chat_clear_msg: // 清屏监听
                createDilog();
                break;
            case R.id.btn_delete_quit: // 删除群或者退出群组按钮
                // Local group data is removed only in the handler, after the server reports
                // opResult 1.
                loadType = 1;// !!!!!1表示退出 2表示群信息
                try {
                    params.put("userId", AceApplication.userID);
                    params.put("groupId", groupId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                HttpUtil.post(HttpUtil.QUITEVENTGROUP, params, mHandler, getActivity(), true,null);
                break;

            default:
                break;
        }
    }

    public void intoChatInvite() {
        Intent intent = new Intent(getActivity(), ChatInviteActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupName", groupName);
        // inGroupMemberList is shared application state. The current members are appended, so
        // repeated invites add the list again until onDestroy clears it.
        if (AceApplication.inGroupMemberList == null) {
            AceApplication.inGroupMemberList = new ArrayList<GroupMember>();
        }
        AceApplication.inGroupMemberList.addAll(lists);
        startActivity(intent);
    }

    public void intoPersoninfo(int userId) {

        Intent intent = new Intent(getActivity(), ParentActivity.class);
        intent.putExtra("intentFragmentId", 11001);
        intent.putExtra("intentFragmentTitle", "用户详细");
        intent.putExtra("userid", userId);
        getActivity().startActivity(intent);
    }

    /**
     * 设置Adapter属性
     *
     * @param isGroupOrCreator
     * @param isDeleteOrOther
     */
    public void setAdapterproperty(final int isGroupOrCreator, boolean isDeleteOrOther, boolean isDeleted) {
        // The code passes mode 0 or 1 from the grid click listener and isPersonOrGroup from the
        // touch listener. The grid is redrawn, then the flags that both listeners read are
        // recorded.
        gridAdapter.setisGroupOrCreator(isGroupOrCreator);
        gridAdapter.notifyDataSetChanged();
        this.isDeleteOrOther = isDeleteOrOther;
        this.isDelete = isDeleted;
    }

    //创建dilog
    public void createDilog() {
        // Confirming sets DELETEMESSAGE and deletes the stored message content for this chat's
        // key; cancelling only closes the dialog.
        dialog = new AceDialog(getActivity(), false);
        dialog.setDialogTitle(getResources().getString(R.string.chat_delete_message));
        dialog.setDialogLeftButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PreferenceSetting.setBooleanValues(getActivity(), PreferenceSetting.DELETEMESSAGE, true);
                db.deleteSingleMsgConten(info.getMsg_key());
                if (dialog != null)
                    dialog.cancelDialog();
            }
        }, "确定");

        dialog.setDialogRightButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.cancelDialog();
            }
        }, "取消");
        dialog.showDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties and releases the shared member list, ending the appending done by
        // intoChatInvite.
        if (AceApplication.inGroupMemberList != null) {
            AceApplication.inGroupMemberList.clear();
            AceApplication.inGroupMemberList = null;
        }
        if (lists != null) {
            lists.clear();
            lists = null;
        }
        if (gridAdapter != null) {
            gridAdapter.clear();
            gridAdapter = null;
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        // Dismisses any progress indicator left by a pending request when the screen stops.
        HttpUtil.cancelPgToast();
    }

    public class MyOnItemOnclick implements android.widget.AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                long arg3) {
            // isDeleteOrOther:表示当前是否为添加删除模式
            try {
                // Only mode 1 has a delete cell at lists.size()+1; the other modes have just the
                // add cell at lists.size().
                if (isPersonOrGroup == 1) {

                    if (arg2 == lists.size()) {// 添加邀请好友的监听(是群组)
                        // Example: with 5 members, 5 % 4 is 1, so the add cell opens the invite
                        // screen. With 8 members and isDelete false, 8 % 4 is 0, so the first tap
                        // switches the adapter to mode 1 and sets isDelete, and the next tap opens
                        // the invite screen.
                        if (lists.size() % 4 != 0
                                || isDelete) {
                            intoChatInvite();
                        } else {
                            setAdapterproperty(1, true, true);
                        }
                    } else if (arg2 == lists.size() + 1) {// 删除的监听
                        setAdapterproperty(0, true, false);
                    } else {// 进入到详细监听
                        GroupMember info = lists.get(arg2);
                        intoPersoninfo(info.getGroupMemberId());
                    }
                } else {
                    if (arg2 == lists.size()) {// 添加邀请好友的监听（是个人,所以只能添加成员）

                        intoChatInvite();
                    } else {// 进入到详细监听
                        // Any other position indexes lists; a position past the end throws, and
                        // the catch below ignores it.
                        GroupMember info = lists.get(arg2);
                        intoPersoninfo(info.getGroupMemberId());
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * GRideView按钮触摸监听
     */
    public class MyOnTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Runs for every touch event, before any click is decided; pointToPosition returns -1
            // for a point outside every cell.
            float x = event.getX();
            float y = event.getY();
            int position = ((GridView) v).pointToPosition((int) x, (int) y);

            if (isDeleteOrOther == true && position == -1) {// 表示当前是添加删除模式,且点击的是空白区域，
                // Returns the grid to the mode held in isPersonOrGroup. isDeleteOrOther is not
                // cleared here, so later empty-area touches repeat this step.
                gridAdapter.setisGroupOrCreator(isPersonOrGroup);
                gridAdapter.notifyDataSetChanged();
                isDelete = true;
            }
            // Returning false leaves the event to the grid, so item clicks still fire.
            return false;
        }

    }

    /**
     * Created with the fragment, so it already exists when onCreate calls readServerMeber.
     */
    private JSONObject params = new JSONObject();
    /**
     * One handler serves all three requests and reads loadType when the response arrives.
     */
    private TextHttpResponseHandler mHandler = new TextHttpResponseHandler(getActivity()) {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            // A null or empty body skips parsing but still reaches the progress dismissal at the
            // end.
            if (responseString != null && !responseString.equals("")) {
                Log.e("ChatContentDetails:", responseString);
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // A missing opResult throws a JSONException, which is only printed.
                    if (jsonObject.getInt("opResult") == 1) {

                        // On a successful quit, the group's stored members, its message-list entry
                        // and its message content are deleted. Refresh flags are raised, the saved
                        // group name is cleared, and both the chat screen and this one are closed.
                        if (loadType == 1) {    //退出
                            if (db == null) {
                                db = DBUtil.getInstance(getActivity());
                            }
                            PreferenceSetting.setBooleanValues(getActivity(), PreferenceSetting.DELETEGROUP, true);
                            db.DeleteGroupMember(groupId);
                            db.deleteMsg(info);
                            db.deleteSingleMsgConten(info.getMsg_key());
                            AceApplication.msginfo = info;
                            ChatUtil.RefushFlag = true;
                            PreferenceSetting.setBooleanValues(activity, PreferenceSetting.ISCHATREFUSH, true);
                            PreferenceSetting.setStringValues(getActivity(), PreferenceSetting.GROUPNAME, "");
                            AceApplication.getAppManager().finishActivity(ChatContentActivity.class);
                            if (getActivity() != null) {
                                getActivity().onBackPressed();
                            }
                        } else if (loadType == 2 || jsonObject.has("chatMemberListExt")) {     //群信息
                            groupCreateId = jsonObject.getInt("masterId");
                            groupType = jsonObject.getInt("groupType");
                            String chatMember = jsonObject.getString("chatMemberListExt");
                            JSONArray jsonArray = new JSONArray(chatMember);
                            if (lists == null) {
                                lists = new ArrayList<>();
                            }
                            lists.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each array element is read as a string and converted to a
                                // GroupMember through AceUtil.convert.
                                GroupMember meber = AceUtil.convert(jsonArray.getString(i).toString(), GroupMember.class);
                                lists.add(meber);
                            }
                            if (db == null) db = DBUtil.getInstance(getActivity());
                            // The group's local rows are deleted before the new list is saved, so
                            // the database matches the server list.
                            db.DeleteGroupMember(groupId);
                            db.savaGroupMemberList(lists);
                            // Example: masterId equal to the user id gives mode 1. masterId 7 for
                            // user 5 gives mode 2. masterId 0 gives mode 3, overriding the earlier
                            // choice.
                            if (groupCreateId != null && AceApplication.userID == groupCreateId) {
                                isPersonOrGroup = 1;
                            } else {
                                isPersonOrGroup = 2;
                            }
                            if (groupCreateId != null && groupCreateId == 0) {  //群升级成功，群创建者-userid变为0
                                isPersonOrGroup = 3;
                            }
                            if (gridAdapter != null) {
                                gridAdapter.setisGroupOrCreator(isPersonOrGroup);
                                gridAdapter.setList(lists);
                            }
                            if (groupType == 0) {
                                tv_upgrade_ace.setText("审核中");
                            }
                            // The upgrade row is shown only to the creator.
                            if (groupCreateId == AceApplication.userID) {
                                ll_upgrade_ace.setVisibility(View.VISIBLE);
                            } else {
                                ll_upgrade_ace.setVisibility(View.GONE);
                            }

                        } else if (loadType == 3) {
                            // If isPush is missing it stays 0, and the switch preference is saved
                            // as unchecked.
                            int isPush = 0;
                            try {
                                isPush = jsonObject.getInt("isPush");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            boolean ischeck = false;
                            if (isPush == 1) {
                                ischeck = true;
                            } else {
                                ischeck = false;
                            }
                            PreferenceSetting.setBooleanValues(getActivity(), groupId + PreferenceSetting.CHATMESSAGEWPUSH, ischeck);
                        }

                    } else {
                        // On failure the server's errMessage is shown as a toast; a missing
                        // errCode or errMessage throws and is only printed.
                        jsonObject.getInt("errCode");
                        AceUtil.showToast(getActivity(),
                                jsonObject.getString("errMessage"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Reached for every successful HTTP reply, so the progress indicator closes whatever
            // the body holds.
            HttpUtil.cancelPgToast();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // A failed request only closes the progress indicator; loadType and the screen are
            // left unchanged.
            HttpUtil.cancelPgToast();
        }
    };
}
