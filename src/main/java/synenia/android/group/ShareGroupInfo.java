/*
 * Shows the detail screen of one online topic-discussion group, identified by a groupId read in
 * onCreate. From it the user can join the group, enter its chat, browse its members or latest
 * post, and share it. onCreateView inflates the layout, hides the info block and starts loadDate.
 * The loaded NewGroupInfo is kept in groupInfo and drives setButtonState and setViewValue; the
 * click handlers also read it. Joining goes through joinGroup, whose success leads into joinChat,
 * which places a MessagelistInfo in AceApplication.msginfo before starting ChatContentActivity.
 * Arguments for other fragments travel through the parent activity's shared bundle field.
 */
package synenia.android.group;

import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.AceShareDialog;
import synenia.android.HorizontalListView;
import synenia.android.ParentActivity;
import synenia.android.PhotoGalleryAdapter;
import synenia.android.R;
import synenia.android.chat.ChatContentActivity;
import synenia.android.find.FindSpaceFragment;
import synenia.android.own.AllFriendListShowFragment;
import synenia.entity.GroupGuest;
import synenia.entity.NewGroupInfo;
import synenia.library.database_model.GroupMember;
import synenia.library.database_model.MessagelistInfo;
import synenia.popup.ActionItem;
import synenia.popup.MyTitlePopup;
import synenia.util.AceUtil;
import synenia.util.DateUtil;
import synenia.util.HttpHelper;
import synenia.util.HttpUtil;
import synenia.util.ImageLoaderManager;
import synenia.util.PreferenceSetting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareGroupInfo extends AceFragment implements View.OnClickListener {

    private ParentActivity mParent;
    private View layout;
    private LayoutInflater inflater;
    private LinearLayout info;
    private ImageView avatar;
    private TextView title;
    private TextView date;
    private TextView explain;

    // 按钮状态
    private final int BUTTON_STATE_WAIT = 0;
    private final int BUTTON_STATE_INPROGRESS = 1;
    private final int BUTTON_STATE_DONE = 2;

    private LinearLayout participants;
    private TextView participantsNum;
    private HorizontalListView participantsGallery;

    private LinearLayout summary;
    private ImageView summaryAvatar;
    private TextView summaryText;

    private Button button;
    private ListView listsview;
    private LinearLayout guest;
    private int groupId;

    private NewGroupInfo groupInfo;
    /**
     * These options serve both the group avatar and the summary avatar. They cache on disk but not
     * in memory, decode as RGB_565, and use one placeholder for loading, an empty URI and failure.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .imageScaleType(ImageScaleType.EXACTLY)
            .showImageOnLoading(R.drawable.group_pro_new)
            .showImageForEmptyUri(R.drawable.group_pro_new)
            .showImageOnFail(R.drawable.group_pro_new).cacheInMemory(false)
            .cacheOnDisc(true).considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565).build();
    /**
     * Holds the last value computed by setButtonState; it starts in the wait state.
     */
    private int state = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The group id comes from the parent's shared bundle when one is set, and otherwise from
        // the launching intent. In either case a missing key yields 0.
        mParent = (ParentActivity) getActivity();
        if (mParent.bundle != null) {
            groupId = mParent.bundle.getInt("groupId",0);
        } else {
            groupId = getActivity().getIntent().getIntExtra("groupId", 0);
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;
        layout = inflater.inflate(R.layout.fragment_sharegroup, null);
        initView();
        // The info block stays hidden until setViewValue shows it after the group data arrives.
        info.setVisibility(View.GONE);
        loadDate();
        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mParent != null) {
            // Each time the fragment starts, the title bar's right button gets the menu icon and
            // this fragment as its listener, so a click opens Titlepupu2Menu. onStop hides the
            // button again.
            mParent.titleBarName.setText("线上主题交流详情");
            if(mParent.titleBarRightA!=null){
                 mParent.titleBarRightAIcon
                        .setImageResource(R.drawable.ic_titlebar_menu);
                mParent.titleBarRightA.setVisibility(View.VISIBLE);
                mParent.titleBarRightA.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(mParent.titleBarRightA!=null){
            mParent.titleBarRightA.setVisibility(View.GONE);
        }
    }

    private void initView() {
        info = (LinearLayout) layout.findViewById(R.id.ll_info);

        avatar = (ImageView) layout.findViewById(R.id.iv_avatar);
        title = (TextView) layout.findViewById(R.id.tv_title);
        date = (TextView) layout.findViewById(R.id.tv_date);
        explain = (TextView) layout.findViewById(R.id.tv_explain);

        participants = (LinearLayout) layout
                .findViewById(R.id.ll_participants);
        // The participants row, the summary row and the launch button all route to onClick, which
        // dispatches on the view id.
        participants.setOnClickListener(this);
        participantsNum = (TextView) layout.findViewById(R.id.tv_gallery_title);
        participantsGallery = (HorizontalListView) layout
                .findViewById(R.id.lv_gallery);

        summary = (LinearLayout) layout.findViewById(R.id.ll_summary);
        summary.setOnClickListener(this);
        summaryAvatar = (ImageView) layout.findViewById(R.id.iv_summaryAvatar);
        summaryText = (TextView) layout.findViewById(R.id.tv_summaryText);

        button = (Button) layout.findViewById(R.id.btn_launch);
        button.setOnClickListener(this);
        listsview = (ListView) layout.findViewById(R.id.listsview);
        guest = (LinearLayout) layout.findViewById(R.id.ll_guest);

    }

    private void loadDate() {
        // The request body carries the current user id and this group's id. A JSONException is
        // only printed, and the request is still sent.
        JSONObject params = new JSONObject();
        try {
            params.put("userId", AceApplication.userID);
            params.put("groupId", groupId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The response is parsed as NewGroupInfo. The callback ignores a null result, so the info
        // block then stays hidden.
        HttpHelper helper = new HttpHelper<>(HttpUtil.GROUPINFO, params,
                NewGroupInfo.class.getName(), null ,mParent);
        helper.setOnDataLoadCompletedListener(new HttpHelper.OnDataLoadCompleteListener() {
            @Override
            public <T> void OnLoadDataCompleted(T loadData) {
                if (loadData != null) {
                    groupInfo = (NewGroupInfo) loadData;
                    // groupInfo is assigned before these calls because setButtonState and
                    // setViewValue both read it.
                    setButtonState();
                    setViewValue();
                    AceUtil.getHttpGroupAndSava(mParent,groupInfo.getGroupId(), 0);
                }
            }
        });
        helper.loadSingleData(false, null);
        // The loader is shown right after the request starts; setViewValue hides it once data
        // arrives.
        mParent.loader.setVisibility(View.VISIBLE);
    }

    private void setViewValue() {
        mParent.loader.setVisibility(View.GONE);
        info.setVisibility(View.VISIBLE);
        // The album URL is loaded only when AceUtil.judgeStr returns false for it. Otherwise the
        // default group drawable is set directly.
        if(!AceUtil.judgeStr(groupInfo.getGroupAlbum())){
            ImageLoaderManager.chatDisplayImage(groupInfo.getGroupAlbum(), avatar, options);
        }else {
            avatar.setImageResource(R.drawable.ic_group_newpro);
        }
        title.setText(groupInfo.getGroupName());
        // 显示的格式转换
        String startDate = DateUtil.getStringDate(groupInfo.getStartTime(),
                "yyyy年MM月dd日 E HH:mm");
        // Both ends use the pattern "yyyy年MM月dd日 E HH:mm", whose two spaces split it into date,
        // weekday and time.
        String endDate = DateUtil.getStringDate(groupInfo.getEndTime(),
                "yyyy年MM月dd日 E HH:mm");
        // Index 2 is the HH:mm part, so the end is shown as a time only. For example, an end
        // formatted as "<date> <weekday> 18:30" makes the line read "<start> ~ 18:30".
        String[] s = endDate.split(" ");
        date.setText(startDate + " ~ " + s[2]);
        explain.setText(groupInfo.getDescription());
        setGallery(groupInfo.getGroupMemberList());
        // guest
        if (groupInfo.getGuestList().size() > 0) {
            // This branch runs only when there is at least one guest. Otherwise the whole guest
            // block, with its list, is hidden.
            guest.setVisibility(View.VISIBLE);
            GuestAdapter adapter = new GuestAdapter(mParent,groupInfo.getGuestList());
            listsview.setAdapter(adapter);
        } else {
            guest.setVisibility(View.GONE);
        }
        // summary
        if ((groupInfo != null && !groupInfo.getLastPostAvatar().equals(""))
                || !groupInfo.getLastContent().equals("")) {
            // The summary block appears when either the last post avatar or the last content is a
            // non-empty string.
            summary.setVisibility(View.VISIBLE);
            if(!AceUtil.judgeStr(groupInfo.getLastPostAvatar())){
                ImageLoaderManager.chatDisplayImage(groupInfo.getLastPostAvatar(),
                        summaryAvatar, options);
            }else {
                summaryAvatar.setImageResource(R.drawable.ic_group_newpro);
            }
            summaryText.setText(groupInfo.getLastContent());
        } else {
            summary.setVisibility(View.GONE);
        }
    }

    private void setGallery(List<GroupMember> data) {
       // The header reads like "参与者 (12人)". The span colours the first three characters, the word
       // before the count, black.
       String groupMember = "参与者 (" + groupInfo.getGroupMemberNumber() + "人)";
       SpannableString span = new SpannableString(groupMember);
        span.setSpan(new ForegroundColorSpan(Color.BLACK) , 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        participantsNum.setText(span);
        // With a null member list the gallery keeps whatever adapter it already had. Otherwise
        // each member contributes its avatar URL, in list order.
        if (data != null) {
            List<String> mList = new ArrayList<String>();
            for (GroupMember aceUser : data) {
                mList.add(aceUser.getUserAvatar());
            }
            PhotoGalleryAdapter adapter = new PhotoGalleryAdapter(
                    getActivity(), mList);
            participantsGallery.setAdapter(adapter);
        }
    }


    /**
     * 设置按钮进行状态
     */
    private void setButtonState() {
        // Start and end are compared with System.currentTimeMillis, so they are treated as epoch
        // milliseconds. A time equal to the start or the end counts as in progress. For example,
        // with start 1000 and end 2000, now 999 is waiting, 1000 through 2000 is in progress, and
        // 2001 is done.
        long currentTime = System.currentTimeMillis();
        if (currentTime < groupInfo.getStartTime()) {  // 未开始
            state = BUTTON_STATE_WAIT;
        } else if (currentTime > groupInfo.getEndTime()) { // 已结束
            state = BUTTON_STATE_DONE;
        } else {
            state = BUTTON_STATE_INPROGRESS ; // 进行中
        }
       switch (state) {
            case BUTTON_STATE_WAIT:
                button.setBackgroundResource(R.drawable.shape_button);
                button.setText("进入");
                button.setClickable(true);
                break;
            case BUTTON_STATE_INPROGRESS:
                button.setBackgroundResource(R.drawable.shape_button);
                button.setText("进行中");
                button.setClickable(true);
                break;
            // Only the finished state greys the button out and makes it unclickable.
            case BUTTON_STATE_DONE:
                button.setBackgroundResource(R.drawable.shape_button_gray);
                button.setText("主题交流已结束");
                button.setClickable(false);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_launch:
                // A user who has already joined (isJoinGroup 1) goes straight to the chat; anyone
                // else first sends a join request.
                if (groupInfo.getIsJoinGroup() == 1) { // 已参与直接进入聊天
                    joinChat();
                }else { // 未参与此线上会议
                    joinGroup(); // 发送请求，参与此会议
                }
                break;
            case R.id.ll_titlebar_right_A:
                Titlepupu2Menu();
                break;
            case R.id.ll_participants:
                // A new bundle replaces the parent's shared one, so keys left from earlier
                // navigation do not carry over. The group id travels under targetUserId, alongside
                // the creator id.
                mParent.bundle = new Bundle();
                mParent.bundle.putInt("state", 3);
                mParent.bundle.putInt("loadType", 3);
                mParent.bundle.putInt("targetUserId", groupInfo.getGroupId());
                mParent.bundle.putInt("kickedGroupMembers", 1);
                mParent.bundle.putBoolean("show", true);
                mParent.bundle.putInt("creatorId", groupInfo.getGroupCreatorId());
                mParent.showFragment(5306,
                        AllFriendListShowFragment.class.getName(),
                        this, new int[] { groupInfo.getGroupId() });
                // After the member list fragment is shown, the "isGetBundle" preference is set to
                // true.
                PreferenceSetting.setBooleanValues(getActivity(), "isGetBundle", true);
                break;
            case R.id.ll_summary:
                // The parent's flag is set and a fresh bundle is built. targetUserId is added only
                // when group data has loaded.
                mParent.flag = true;
                mParent.bundle = new Bundle();
                mParent.bundle.putInt("spaceType", 3);
                mParent.bundle.putBoolean("show", false);
                if(groupInfo!=null){
                    mParent.bundle.putInt("targetUserId", groupInfo.getGroupId());
                }
                mParent
                        .showFragment(1401,
                                FindSpaceFragment.class.getName(),
                                this, null);
                break;
        }
    }

    private void joinGroup() {
        JSONObject params = new JSONObject();
        try {
            params.put("userId", AceApplication.userID);
            params.put("groupId", groupId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The button stays unclickable until the request callback runs, so no second join request
        // can start meanwhile.
        button.setClickable(false); // 设置不可点击，直到返回结果为止
       HttpHelper helper = new HttpHelper<>(	HttpUtil.JOINGROUP, params , mParent);
       helper.setOnRequestCompleteListener(new HttpHelper.OnRequestCompleteListener() {

            @Override
            public void OnRequestCompleted(boolean state) {
                // Whatever the outcome, the callback re-enables the button and hides the loader.
                // On success, isJoinGroup is set to 1 locally, so later clicks skip the request
                // and open the chat directly.
                button.setClickable(true);
                mParent.loader.setVisibility(View.GONE);
                if(state){
                    groupInfo.setIsJoinGroup(1);
                    joinChat();
                }else {
                    AceUtil.showToast(mParent, "请求超时，请稍后重试...");
                }
            }
        });
        helper.loadSimpleData(true,null);
        mParent.loader.setVisibility(View.VISIBLE);
    }

    /**
     * 进入聊天界面
     */
    private void joinChat() {
        // If the current user is one of the guests, the group id is recorded in preferences. The
        // loop stops at the first match.
        List<GroupGuest> guestList = groupInfo.getGuestList();
        if(guestList!=null){
            for(int i = 0;i<guestList.size();i++){
                int guestId = guestList.get(i).getUserId();
                if(AceApplication.userID==guestId){
                    saveGroupIdtoStorage(String.valueOf(groupInfo.getGroupId()));
                    break;
                }
            }
        }
        // The chat entry is built by AceUtil.getMsgListInfo with 2 as its type argument. It then
        // gets the group album as its portrait and group type 3, and is stored in the shared
        // AceApplication.msginfo field before ChatContentActivity is started.
        MessagelistInfo info = AceUtil.getMsgListInfo(getActivity(), groupInfo.getGroupId(), 2, groupInfo.getGroupName());
        info.setMsg_portrait(groupInfo.getGroupAlbum());
        info.setGrouptype(3);
        AceApplication.msginfo = info;
        startActivity(new Intent(getActivity(), ChatContentActivity.class));
    }

    private void saveGroupIdtoStorage(String groupId) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mParent);
        // The set returned by getStringSet must not be modified, so the ids are copied into a new
        // list and then into a new set before being written back.
        Set<String> groupIdSet = sp.getStringSet("SET_GROUP_ID_FOR_GUEST", null);
        List<String> groupIdList;
        if (groupIdSet == null) {
            groupIdSet = new HashSet<String>();
            groupIdList = new ArrayList<>();
        } else {
            groupIdList = new ArrayList<String>(groupIdSet);
        }
        // Rebuilding a HashSet drops duplicates and does not keep the front-insertion order. For
        // example, with {"5"} stored and groupId "5", the result is still {"5"}.
        groupIdList.add(0, groupId);
        groupIdSet = new HashSet<String>(groupIdList);
        SharedPreferences.Editor editor = sp.edit();
        editor.putStringSet("SET_GROUP_ID_FOR_GUEST", groupIdSet);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    private void Titlepupu2Menu() {
        View view = inflater.inflate(R.layout.title_popup, null);
        // The popup spans the width returned by AceUtil.getwidth and wraps its content height.
        MyTitlePopup mMyTitlePopup = new MyTitlePopup(getActivity(), AceUtil.getwidth(getActivity()), ViewGroup.LayoutParams.WRAP_CONTENT, view);
        // 给标题栏弹出菜单添加菜单项
        if(groupInfo!=null){
            // The share item is added only once group data has loaded, so before that the popup
            // opens with no items.
            mMyTitlePopup.addAction(new ActionItem(getActivity(), "分享活动" , 0));
        }
        // 显示窗口
        mMyTitlePopup.show(mParent.titleBarRightA);
        // The item listener is attached after show, and each click is forwarded to titleClick with
        // the item's position.
        mMyTitlePopup.setItemOnClickListener(new MyPopMenuListener());


    }

    // popup监听类
    private class MyPopMenuListener implements MyTitlePopup.OnItemOnClickListener {
        @Override
        public void onItemClick(ActionItem item, int position) {
            titleClick(position);
        }
    }

    /**
     * Position 0 is the only item added, the share action. It opens an AceShareDialog with type 7
     * and the loaded group.
     */
    private void titleClick(int position) {
        switch (position) {
            case 0:
                AceShareDialog s = new AceShareDialog(getActivity(), 7, groupInfo);
                s.showDialog();
                break;
           default:
                break;
        }
    }

    /**
     * Lists the group's guests with avatar, name and description, recycling rows through a Holder
     * kept in each view's tag.
     */
    class GuestAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        List<GroupGuest> data ;
        /**
         * These options shadow the fragment's own field and use a different placeholder drawable.
         * No scale type is set here.
         */
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .showImageOnLoading(R.drawable.ace_event)
                .showImageForEmptyUri(R.drawable.ace_event)
                .showImageOnFail(R.drawable.ace_event).cacheOnDisc(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        public GuestAdapter(Context context,List<GroupGuest> data) {
            mInflater = LayoutInflater.from(context);
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            GroupGuest guest = data.get(position);
            if (convertView == null) {
                holder = new Holder();
                convertView = mInflater.inflate(
                        R.layout.fragment_sharegroup_guest_item, null);
                holder.guestAvatar = (ImageView) convertView.findViewById(R.id.iv_guestAvatar);
                holder.guestName = (TextView) convertView.findViewById(R.id.tv_guestName);
                holder.guestExplain = (TextView) convertView.findViewById(R.id.tv_guestExplain);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // A guest avatar is loaded only when AceUtil.judgeStr returns false for its URL.
            // Otherwise the default group drawable is shown.
            if(!AceUtil.judgeStr(guest.getUserAvatar())){
                ImageLoaderManager.chatDisplayImage(guest.getUserAvatar(),
                        holder.guestAvatar, options);
            }else {
                holder.guestAvatar.setImageResource(R.drawable.ic_group_newpro);
            }
            // Concatenating with "" turns a null name or description into the text "null" rather
            // than failing.
            holder.guestName.setText("" + guest.getUserName());
            holder.guestExplain.setText("" + guest.getUserDesp());

            return convertView;
        }

        class Holder {
            private ImageView guestAvatar;
            private TextView guestName;
            private TextView guestExplain;

        }
    }

}
