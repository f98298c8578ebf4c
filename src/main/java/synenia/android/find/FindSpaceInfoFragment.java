/*
 * Shows the detail page of one shared post: its author, text, photos, share tag, the avatars of
 * people who shared it and its comment list, and lets the user like, comment, reply, delete
 * comments, delete the post, cancel a share, copy text and open the sharer list. onCreate resolves
 * which post and mode to show; onCreateView builds the views and calls loadData, whose response
 * handler fills space, peoplelist and msgList and then calls putDataToView to bind everything and
 * reveal the page. The later actions each post a request through HttpHelper and patch the local
 * lists, counters and title-bar menu in their completion callbacks, without reloading. Most
 * actions read space, so they only work after a successful load.
 */
package synenia.android.find;

import synenia.android.AceApplication;
import synenia.android.AceDialog;
import synenia.android.AceFragment;
import synenia.android.AceShareDialog;
import synenia.android.AceVerticalDialog;
import synenia.android.KeyBoardLayout;
import synenia.android.NoScrollGridView;
import synenia.android.NoScrollListView;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.android.UserInfoFragment;
import synenia.android.own.AllFriendListShowFragment;
import synenia.entity.AcePhoto;
import synenia.entity.AceSpace;
import synenia.entity.ServiceMessage;
import synenia.entity.SpaceLeaveMessage;
import synenia.entity.UserPhoto;
import synenia.library.http.TextHttpResponseHandler;
import synenia.popup.ActionItem;
import synenia.popup.MyTitlePopup;
import synenia.util.AceConstant;
import synenia.util.AceUtil;
import synenia.util.DBUtil;
import synenia.util.HttpHelper;
import synenia.util.HttpHelper.OnDataLoadCompleteListener;
import synenia.util.HttpHelper.OnRequestCompleteListener;
import synenia.util.HttpUtil;
import synenia.util.ImageLoaderManager;
import synenia.util.PreferenceSetting;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment hosted by ParentActivity; it is its own click listener and also serves as the target
 * object for the two AceVerticalDialog functions named by string.
 */
public class FindSpaceInfoFragment extends AceFragment implements OnClickListener {
    private String title = "人脉圈详情";

    /**
     * Taken from the parent activity; initPopupMenu and onStart compare it with the logged-in user
     * id to decide whether the delete entry and menu button appear.
     */
    private Integer userId = null;
    /**
     * Id of the post to show; an intent extra "spaceId" overrides the parent's id when it is
     * non-zero.
     */
    private Integer spaceId = null;
    /**
     * When this is 3, setBaseInfo hides the like row, and together with show being false it blocks
     * liking and commenting.
     */
    private int spaceType;
    private int[] images;
    /**
     * Read from the intent and then from the parent's bundle if one exists; only used together
     * with spaceType 3.
     */
    private boolean show;

    private ParentActivity mParent;
    private DBUtil db;

    private View layout;
    private View popupView;
    private ScrollView scrollView;
    private KeyBoardLayout view;
    private LinearLayout likeDivider;
    private ImageView ivUserAvatar;
    private TextView tvUserName;
    private TextView tvPublishTime;
    private ImageView ivUserIndustry;
    private TextView tvUserCompany;
    private TextView tvShareText;
    private NoScrollGridView gvSharePhoto;
    private LinearLayout llLikeUser;
    private TextView tvLikeUser;
    private NoScrollGridView gvUserPhoto;
    private TextView tvSpaceTag;
    private TextView tvMsgNum;
    private LinearLayout llLike;
    private TextView tvLikeNum;
    private LinearLayout llSpaceShare;
    private NoScrollListView lvMsgList;
    private EditText etContent;
    private Button btnSend;
    private MyTitlePopup popup;
    private LinearLayout llMsgList;
    private RelativeLayout rlUserList;

    private FindSpacePhotoAdapter adapter;

    private AceSpace space;

    /**
     * Comments in display order; new comments are inserted at index 0, and the load handler
     * appends to it, so it must be empty before a reload.
     */
    private List<SpaceLeaveMessage> msgList = new ArrayList<SpaceLeaveMessage>();

    /**
     * Local comment counter shown in tvMsgNum; seeded from the server count in setBaseInfo and
     * then moved by one on each add or delete instead of being refetched.
     */
    private Integer msgNum;
    /**
     * Avatars of the people who shared the post; likeSpace appends the current user's avatar after
     * a successful like.
     */
    List<AcePhoto> peoplelist = new ArrayList<AcePhoto>();

    private LayoutInflater inflater;
    /**
     * Reply target picked by tapping a comment; leaveMsg sends it as targetUserId, and the
     * keyboard listener clears it when the input is empty.
     */
    private Integer targetUserId;
    private String targetUserName;
    private InputMethodManager imm;
    private ActionItem deleteAction;
    private ActionItem cancelAction;
    private FindSpaceUserPhotoAdapter peoplePhotoAdatper;
    /**
     * Set only after a successful like in this fragment instance, so it starts false on every open
     * of the page.
     */
    private boolean isLike = false;
    private LeaveMessageAdapter leaveMsgAdapter;
    /**
     * 1 when the server allows the current user to cancel the share; it controls the title-bar
     * button and the cancel entry in initPopupMenu.
     */
    private int isAllowDelete = 0;
    /**
     * Comment chosen by a long press; deleteMsg reads it, so it must be set before that dialog
     * function runs.
     */
    private SpaceLeaveMessage spaceMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The parent is cast directly, so this fragment only works inside ParentActivity.
        mParent = (ParentActivity) getActivity();
        spaceId = mParent.id;
        userId = mParent.userId;
        Intent i = mParent.getIntent();
        if (i != null) {
            // Extras win over the parent's id only when "spaceId" is present and non-zero; a
            // missing extra yields 0 and keeps mParent.id.
            int id = mParent.getIntent().getIntExtra("spaceId", 0);
            spaceType = mParent.getIntent().getIntExtra("spaceType", 0);
            show = mParent.getIntent().getBooleanExtra("show", false);
            if (id != 0) {
                spaceId = id;
            }
        }
        // A non-null parent bundle overrides both intent values; keys missing from the bundle read
        // as false and 0, which would reset show and spaceType.
        if (mParent.bundle != null) {
            show = mParent.bundle.getBoolean("show");
            spaceType = mParent.bundle.getInt("spaceType");
        }

        images = AceUtil.industryArray;
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inflater = mParent.getLayoutInflater();
        // The popup layout is inflated once here and reused by every MyTitlePopup that
        // initPopupMenu builds.
        popupView = inflater.inflate(R.layout.title_popup, null);
        db = DBUtil.getInstance(mParent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.fragment_tab_find_space, null);
        // KeyBoardLayout reports keyboard state changes; it is also the page root that stays
        // hidden until the data is bound.
        view = (KeyBoardLayout) layout.findViewById(R.id.ll_spaceinfo);
        // 设置监听
        view.setOnkbdStateListener(new KeyBoardLayout.onKybdsChangeListener() {
            public void onKeyBoardStateChange(int state) {
                // On state -2, if the input holds no text besides whitespace, the "@name" hint and
                // the reply target are dropped, so a later comment goes to the post and not to a
                // person.
                switch (state) {
                    case -2:
                        String content = etContent.getText().toString();
                        if (content == null || content.trim().equals("")) {
                            etContent.setHint("");
                            targetUserId = null;
                            targetUserName = null;
                        }

                        break;
                }
            }
        });
        // Hidden until putDataToView finishes, so half-filled views are never shown while loading.
        view.setVisibility(View.GONE);
        initView();

        // The request starts while the view is being created; its handler fills this layout
        // through the fields set by initView, so initView must run first.
        loadData();

        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The title bar belongs to the parent and is shared with other fragments, so listeners and
        // extra buttons left by them are cleared here.
        if (mParent != null) {
            mParent.titleBarName.setOnClickListener(null);
            mParent.titleBarName.setText(title);
            mParent.titleBarRightC.setVisibility(View.GONE);
            mParent.titleBarPullDownMenu.setOnClickListener(null);
            mParent.titleBarPullDownMenu.setVisibility(View.GONE);
            // The menu button is shown for the post's owner or for a user allowed to cancel the
            // share; putDataToView repeats this through initPopupMenu once isAllowDelete is known
            // from the server.
            if (userId.intValue() == AceApplication.userID || isAllowDelete == 1) {
                mParent.titleBarRightAIcon.setImageResource(R.drawable.ic_titlebar_menu);
                mParent.titleBarRightA.setVisibility(View.VISIBLE);
                mParent.titleBarRightA.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Puts the shared right button back to its default icon and hides it so the next fragment
        // does not inherit this page's menu.
        if (mParent != null) {
            mParent.titleBarRightAIcon.setImageResource(R.drawable.ic_titlebar_more);
            mParent.titleBarRightA.setVisibility(View.INVISIBLE);
            mParent.titleBarRightA.setOnClickListener(null);
        }

    }

    private void initView() {
        likeDivider = (LinearLayout) layout.findViewById(R.id.ll_likeDivider);
        scrollView = (ScrollView) layout.findViewById(R.id.scrollView);
        ivUserAvatar = (ImageView) layout.findViewById(R.id.iv_user_avatar);
        ivUserAvatar.setOnClickListener(this);
        tvUserName = (TextView) layout.findViewById(R.id.tv_user_name);
        tvPublishTime = (TextView) layout.findViewById(R.id.tv_publish_time);
        ivUserIndustry = (ImageView) layout.findViewById(R.id.iv_user_industry);
        tvUserCompany = (TextView) layout.findViewById(R.id.tv_user_company);
        tvShareText = (TextView) layout.findViewById(R.id.tv_shareText);
        // Returning false lets the long press also reach other handlers after the copy dialog
        // opens.
        tvShareText.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showCopyTextDialog();
                return false;
            }
        });
        gvSharePhoto = (NoScrollGridView) layout.findViewById(R.id.gv_sharePhoto);
        llLikeUser = (LinearLayout) layout.findViewById(R.id.ll_likeUser);
        llLikeUser.setOnClickListener(this);
        tvLikeUser = (TextView) layout.findViewById(R.id.tv_likeUser);
        gvUserPhoto = (NoScrollGridView) layout.findViewById(R.id.gv_userPhoto);
        tvSpaceTag = (TextView) layout.findViewById(R.id.tv_spaceTag);
        tvMsgNum = (TextView) layout.findViewById(R.id.tv_msgNum);
        llLike = (LinearLayout) layout.findViewById(R.id.ll_like);
        llLike.setOnClickListener(this);
        tvLikeNum = (TextView) layout.findViewById(R.id.tv_likeNum);
        llSpaceShare = (LinearLayout) layout.findViewById(R.id.ll_spaceShare);
        llSpaceShare.setOnClickListener(this);
        lvMsgList = (NoScrollListView) layout.findViewById(R.id.lv_msgList);
        etContent = (EditText) layout.findViewById(R.id.et_content);
        etContent.setImeActionLabel("评论", EditorInfo.IME_ACTION_DONE);
        // The keyboard's done key sends the comment just like the send button; returning false
        // leaves the default handling in place.
        etContent.setOnEditorActionListener(new OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    leaveMsg();
                }
                return false;
            }
        });
        // The send button gets its listener in putDataToView, so it does nothing until the post
        // has loaded.
        btnSend = (Button) layout.findViewById(R.id.btn_send);
        llMsgList = (LinearLayout) layout.findViewById(R.id.ll_msgList);
        rlUserList = (RelativeLayout) layout.findViewById(R.id.rl_userList);
        rlUserList.setOnClickListener(this);
    }

    /**
     * Fills the header from space; callers must make sure space is non-null.
     */
    private void setBaseInfo() {
        if (spaceType == 3) {
            likeDivider.setVisibility(View.GONE);
            llLike.setVisibility(View.GONE);
        }
        ImageLoaderManager.chatDisImage(space.getUserAvatar(), ivUserAvatar);
        tvUserName.setText(space.getUserName());
        tvPublishTime.setText(space.getMessageDate());
        // getIndustry maps the author's industry id to an index into the industry icon array, and
        // the icon resource is looked up there.
        int industryId = images[AceUtil.getIndustry(space.getUserIndustryId())];
        ivUserIndustry.setImageResource(industryId);
        tvUserCompany.setText(space.getUserCorU());
        if (space.getMessage() == null || space.getMessage().trim().equals("")) {
            tvShareText.setVisibility(View.GONE);
        } else {
            tvShareText.setVisibility(View.VISIBLE);
            tvShareText.setText(space.getMessage());
        }

        // The post has six fixed thumbnail slots; null slots are dropped so the grid shows only
        // the photos present. For example, with slots 1 and 3 filled, photos holds two entries in
        // that order.
        List<String> messagePhotos = new ArrayList<String>();
        List<String> photos = new ArrayList<String>();
        messagePhotos.add(space.getMessagePhoto());
        messagePhotos.add(space.getMessagePhoto2());
        messagePhotos.add(space.getMessagePhoto3());
        messagePhotos.add(space.getMessagePhoto4());
        messagePhotos.add(space.getMessagePhoto5());
        messagePhotos.add(space.getMessagePhoto6());
        for (int i = 0; i < messagePhotos.size(); i++) {
            if (messagePhotos.get(i) != null) {
                photos.add(messagePhotos.get(i));
            }
        }

        // The large versions are filtered the same way, so their positions line up with the
        // thumbnails as long as each filled thumbnail has a filled large slot.
        List<String> bigMessagePhotos = new ArrayList<String>();
        List<String> bigPhotos = new ArrayList<String>();
        bigMessagePhotos.add(space.getMessagePhoto_big());
        bigMessagePhotos.add(space.getMessagePhoto2_big());
        bigMessagePhotos.add(space.getMessagePhoto3_big());
        bigMessagePhotos.add(space.getMessagePhoto4_big());
        bigMessagePhotos.add(space.getMessagePhoto5_big());
        bigMessagePhotos.add(space.getMessagePhoto6_big());
        for (int i = 0; i < bigMessagePhotos.size(); i++) {
            if (bigMessagePhotos.get(i) != null) {
                bigPhotos.add(bigMessagePhotos.get(i));
            }
        }
        adapter = new FindSpacePhotoAdapter(mParent, photos, bigPhotos);
        // A single photo gets a wider 150 dp column; applyDimension turns dp into pixels, so on a
        // screen with density 2.0 this is 300 px.
        if (photos.size() == 1) {
            int columnWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, mParent.getResources().getDisplayMetrics());
            gvSharePhoto.setColumnWidth(columnWidth);
        }

        gvSharePhoto.setAdapter(adapter);

        SparseArray<String> shareArray = AceConstant.getShareType();

        // A null share type or one missing from the map both show the fallback tag "其他".
        String shareType = space.getShareType() != null ? shareArray.get(space.getShareType()) : null;
        if (shareType == null) {
            tvSpaceTag.setText("其他");
        } else {
            tvSpaceTag.setText(shareType);
        }

        msgNum = space.getMessageCount();
        tvMsgNum.setText("" + msgNum);

        tvLikeNum.setText("" + space.getLikeCount());
        shareArray.clear();
    }

    /**
     * Asks for the post detail, its comment list and its sharer list in one call; the loader stays
     * visible until putDataToView or an error path hides it.
     */
    private void loadData() {
        mParent.loader.setVisibility(View.VISIBLE);
        JSONObject params = new JSONObject();
        try {
            params.put("userId", AceApplication.userID);
            params.put("id", spaceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        HttpUtil.post(HttpUtil.SPACEDETAIL_3, params, listHandler, getActivity(), false, null);
    }

    /**
     * Created during field initialization, before onCreate runs; every failure path hides the
     * loader and shows the parent's retry view with this fragment as listener, which lands in the
     * retry case of onClick.
     */
    TextHttpResponseHandler listHandler = new TextHttpResponseHandler(getActivity()) {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            Log.e("responseString", String.valueOf(responseString));

            // An empty body is treated like a failed request.
            if (responseString != null && !responseString.equals("")) {
                try {
                    JSONObject object = new JSONObject(responseString);
                    int resultCode = object.getInt("opResult");
                    // Only opResult 1 is a success; any other code shows the server's errMessage
                    // and offers retry.
                    if (resultCode == 1) {
                        mParent.retry.setVisibility(View.GONE);
                        mParent.retry.setOnClickListener(null);
                        //解析json数据（数组）
                        String messageList = object.getString("spaceDetail");
                        //解析json数据（数组）
                        String spaceChatList = object.getString("chatList");
                        String spaceSharePeopleList = object.getString("peopleList");

                        JSONArray messageArray = new JSONArray(messageList);
                        JSONArray chatArray = new JSONArray(spaceChatList);
                        JSONArray peopleArray = new JSONArray(spaceSharePeopleList);
                        Log.e("responseString", spaceChatList.toString());

                        // Only the first element of spaceDetail is used; if the array is empty,
                        // space stays as it was, which is null on a first load.
                        if (messageArray.length() > 0) {
                            space = AceUtil.convert(messageArray.getString(0).toString(), AceSpace.class);
                        }

                        UserPhoto userPhoto = null;
                        for (int i = 0; i < peopleArray.length(); i++) {
                            userPhoto = AceUtil.convert(peopleArray.getString(i).toString(), UserPhoto.class);
                            // The lists can be null after onDestroy has run, so they are recreated
                            // before use.
                            if (peoplelist == null) {
                                peoplelist = new ArrayList<AcePhoto>();
                            }
                            // Only each sharer's avatar is kept; AcePhoto wraps that one URL for
                            // the grid adapter.
                            peoplelist.add(new AcePhoto(userPhoto.getUserAvatar()));
                        }
                        SpaceLeaveMessage spaceLeaveMessage = null;
                        for (int i = 0; i < chatArray.length(); i++) {
                            spaceLeaveMessage = AceUtil.convert(chatArray.getString(i).toString(), SpaceLeaveMessage.class);
                            if (msgList == null) {
                                msgList = new ArrayList<SpaceLeaveMessage>();
                            }
                            msgList.add(spaceLeaveMessage);
                        }
                        // Any exception while binding, including a null space, clears both lists
                        // so a retry does not append duplicates, and then shows retry.
                        try {
                            putDataToView();
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (peoplelist != null) {
                                peoplelist.clear();
                            }
                            if (msgList != null) {
                                msgList.clear();
                            }
                            mParent.loader.setVisibility(View.GONE);
                            mParent.retry.setVisibility(View.VISIBLE);
                            mParent.retry.setOnClickListener(FindSpaceInfoFragment.this);
                        }

                    } else {
                        mParent.loader.setVisibility(View.GONE);
                        AceUtil.showToast(getActivity(), object.getString("errMessage"));
                        mParent.retry.setVisibility(View.VISIBLE);
                        mParent.retry.setOnClickListener(FindSpaceInfoFragment.this);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    mParent.loader.setVisibility(View.GONE);
                    mParent.retry.setVisibility(View.VISIBLE);
                    mParent.retry.setOnClickListener(FindSpaceInfoFragment.this);
                }
            } else {
                mParent.loader.setVisibility(View.GONE);
                mParent.retry.setVisibility(View.VISIBLE);
                mParent.retry.setOnClickListener(FindSpaceInfoFragment.this);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString,
                              Throwable throwable) {
            mParent.loader.setVisibility(View.GONE);
            mParent.retry.setVisibility(View.VISIBLE);
            mParent.retry.setOnClickListener(FindSpaceInfoFragment.this);
        }
    };

    private void putDataToView() {
        // The post is saved to the local database before any view is touched; this and the next
        // getIsAllowDelete call need space to be non-null, otherwise the caller's catch shows
        // retry.
        db.savaSpaceInfo(space);
        if (space.getIsAllowDelete() != null) {
            isAllowDelete = space.getIsAllowDelete();
        }
        // initPopupMenu needs the activity for its popup and action items, so it is skipped when
        // the fragment is detached.
        if (getActivity() != null) {
            initPopupMenu();
        }
        if (space != null && mParent != null) {
            setBaseInfo();
        }

        // Tapping any avatar in the sharer grid opens the full sharer list, not the tapped person.
        peoplePhotoAdatper = new FindSpaceUserPhotoAdapter(getActivity(), peoplelist);
        gvUserPhoto.setSelector(R.color.default_transparent);
        gvUserPhoto.setAdapter(peoplePhotoAdatper);

        gvUserPhoto.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                intoUserList();
            }
        });

        leaveMsgAdapter = new LeaveMessageAdapter(getActivity(), msgList, mParent, this);
        lvMsgList.setAdapter(leaveMsgAdapter);

        lvMsgList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Tapping a comment makes it the reply target and opens the keyboard; when the
                // comment is the user's own, the target is cleared so the user never replies to
                // themselves and no hint is set.
                SpaceLeaveMessage info = msgList.get(position);
                etContent.requestFocus();
                etContent.requestFocusFromTouch();
                targetUserId = info.getUserId();
                targetUserName = info.getUserName();
                if (!targetUserId.equals(AceApplication.userID)) {
                    String content = "@" + info.getUserName() + " ";
                    etContent.setHint(content);

                } else {
                    targetUserId = null;
                    targetUserName = null;
                }
                imm.showSoftInput(etContent, 0);

            }
        });
        // Long press offers deletion only on the user's own comments; returning false for others
        // lets the normal click handling continue.
        lvMsgList.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                spaceMsg = msgList.get(position);

                // spaceMsg is stored before the dialog opens because deleteMsg, named here by the
                // string "deleteMsg", reads it to know which comment to remove.
                if (spaceMsg.getUserId() != null && spaceMsg.getUserId().intValue() == AceApplication.userID) {
                    final AceVerticalDialog dialog = new AceVerticalDialog(mParent, FindSpaceInfoFragment.this);
                    dialog.setDialogTitle("我的评论");
                    dialog.addFunction("删除该评论", "deleteMsg");
                    dialog.showDialog();
                    return true;
                }
                return false;
            }
        });
        btnSend.setOnClickListener(this);

        // The sharer row label shows the server's like count rather than the number of avatars
        // received.
        if (peoplelist != null && peoplelist.size() > 0) {
            llLikeUser.setVisibility(View.VISIBLE);
            tvLikeUser.setText("相关人脉(" + space.getLikeCount() + ")");

        } else {
            llLikeUser.setVisibility(View.GONE);
        }

        // The comment section is hidden when there are no comments; leaveMsg shows it again after
        // the first new one.
        if (msgList != null && msgList.size() != 0) {
            llMsgList.setVisibility(View.VISIBLE);
        } else {
            llMsgList.setVisibility(View.GONE);
        }
        // Last step of a successful load: hide the loader and reveal the page hidden in
        // onCreateView.
        mParent.loader.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                leaveMsg();
                break;
            // The retry view hides itself and repeats the whole detail request.
            case R.id.fl_retry:
                mParent.retry.setVisibility(View.GONE);
                loadData();
                break;
            case R.id.ll_titlebar_right_A:
                showPopupMenu();
                break;
            case R.id.iv_user_avatar:
                // The parent's userId is switched to the author before the user info fragment
                // opens, and the author's id is also passed in the int array.
                mParent.userId = space.getUserId();
                mParent.showFragment(11001, UserInfoFragment.class.getName(), this, new int[]{space.getUserId()});
                break;
            case R.id.ll_like:
                // The like button works as a share: blocked with a toast for type 3 when show is
                // false, for the user's own post, and after this fragment has already recorded a
                // like.
                if (spaceType == 3 && !show) {
                    AceUtil.showToast(mParent, "不是群成员不能分享");
                } else {
                    if (AceApplication.userID == space.getUserId()) {
                        AceUtil.showToast(getActivity(), "不能分享自己的动态喔 ！");
                    } else {
                        if (isLike == false) {
                            likeSpace();
                        } else {
                            AceUtil.showToast(getActivity(), "你已赞过 ！");
                        }
                    }
                }
                break;
            case R.id.ll_likeUser:
                intoUserList();
                break;
            case R.id.ll_spaceShare:
                // The share dialog receives the loaded post; 3 is passed as its mode.
                AceShareDialog dialog = new AceShareDialog(getActivity(), 3, space);
                dialog.showDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Sends a like for the post to its author; every UI change waits for a successful response.
     */
    private void likeSpace() {

        JSONObject params = new JSONObject();
        try {
            params.put("id", space.getId());
            params.put("userId", AceApplication.userID);
            params.put("targetUserId", space.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        @SuppressWarnings("rawtypes") HttpHelper helper = new HttpHelper(
                HttpUtil.SHARELIKESPACE_3, params, getActivity());
        helper.setOnRequestCompleteListener(new OnRequestCompleteListener() {
            public void OnRequestCompleted(boolean state) {
                if (state) {
                    // space.getLikeCount() is not changed, so both labels show the server count
                    // plus one; with a count of 4 they show 5.
                    tvLikeNum.setText("" + (space.getLikeCount() + 1));
                    tvLikeUser.setText("相关人脉(" + (space.getLikeCount() + 1) + ")");
                    isLike = true;
                    if (AceApplication.userInfo != null) {
                        // The user's own avatar is appended so the sharer grid reflects the like
                        // at once, and the row is forced visible in case it was empty.
                        peoplelist.add(new AcePhoto(AceApplication.userInfo.getUserAvatar()));
                    }
                    peoplePhotoAdatper.setData(peoplelist);
                    peoplePhotoAdatper.notifyDataSetChanged();
                    llLikeUser.setVisibility(View.VISIBLE);
                    // Sharing grants the right to cancel the share, so the popup is rebuilt with
                    // the cancel entry and the menu button is shown.
                    isAllowDelete = 1;
                    initPopupMenu();
                    HttpUtil.cancelPgToast();
                    Integer shareType = space.getShareType();
                    // For share type 6 a dialog offers to open the related group; the left button
                    // does it when the post carries a group id, otherwise it shows a toast.
                    if (shareType != null && shareType == 6) {
                        final AceDialog dialog = new AceDialog(mParent, false);
                        dialog.setDialogTitle("温馨提示");
                        dialog.setDialogContent("分享成功，是否加入该人脉众筹群");
                        dialog.setDialogLeftButton(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Integer groupId = space.getGroupId();
                                if (groupId == null) {
                                    AceUtil.showToast(mParent, "暂时没有该人脉众筹群");
                                } else {
                                    // Opens a new ParentActivity that should show the group
                                    // fragment chosen by the id in "intentFragmentId" for this
                                    // groupId.
                                    Intent intent = new Intent(mParent, ParentActivity.class);
                                    intent.putExtra("groupId", groupId);
                                    intent.putExtra("intentFragmentId", 130001);
                                    intent.putExtra("intentFragmentTitle", "群");

                                    startActivity(intent);
                                }
                                if (dialog != null) {
                                    dialog.cancelDialog();
                                }

                            }
                        }, "确定");

                        dialog.setDialogRightButton(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dialog != null) {
                                    dialog.cancelDialog();
                                }
                            }
                        }, "取消");

                        dialog.showDialog();
                    }
                }
            }
        });
        helper.loadSimpleData(true, null);
    }

    /**
     * Public and without arguments, as it is called through the dialog function named "deleteMsg";
     * it deletes the comment held in spaceMsg by sending its reply id as functionId.
     */
    public void deleteMsg() {
        JSONObject params = new JSONObject();
        try {
            params.put("id", space.getId());
            params.put("userId", AceApplication.userID);
            params.put("functionId", spaceMsg.getReplyId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String postUrl = HttpUtil.DELETESPACEREPLY_3;

        @SuppressWarnings("rawtypes") HttpHelper helper = new HttpHelper(postUrl, params, mParent);
        helper.setOnRequestCompleteListener(new OnRequestCompleteListener() {

            @Override
            public void OnRequestCompleted(boolean state) {
                if (state) {
                    // The comment is removed by object identity from the list the adapter shares.
                    msgList.remove(spaceMsg);
                    leaveMsgAdapter.setData(msgList);
                    leaveMsgAdapter.notifyDataSetChanged();
                    // The counter is moved locally; going from 1 to 0 also hides the comment
                    // section.
                    msgNum--;
                    tvMsgNum.setText("" + String.valueOf(msgNum));
                    if (msgNum <= 0) {
                        llMsgList.setVisibility(View.GONE);
                    }
                    HttpUtil.cancelPgToast();
                }
            }
        });
        helper.loadSimpleData(true, null);
    }


    /**
     * Posts the typed text as a comment, or as a reply when a target was picked, then shows it
     * locally on success.
     */
    private void leaveMsg() {
        if (spaceType == 3 && !show) {
            AceUtil.showToast(mParent, "不是群成员不能评论");
        } else {
            // The text and reply target are copied into finals because the input is cleared right
            // below and the keyboard listener may reset the target fields before the response
            // arrives.
            final String context = etContent.getText().toString();
            final Integer userId = targetUserId;
            final String userName = targetUserName;
            // Only exactly empty text is rejected; the keyboard listener, in contrast, checks
            // trimmed text.
            if (context == null || context.equals("")) {
                AceUtil.showToast(getActivity(), "请输入内容");
            } else {
                JSONObject params = new JSONObject();
                try {
                    params.put("id", space.getId());
                    params.put("userId", AceApplication.userID);
                    params.put("messageContent", context);
                    if (userId != null) {
                        params.put("targetUserId", userId);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The input and hint are cleared as soon as the request starts, so typed text is
                // not restored if the request fails.
                etContent.setText("");
                etContent.setHint("");
                HttpHelper helper = new HttpHelper(HttpUtil.REPLYSPACE_3, params, getActivity());
                helper.setOnDataLoadCompletedListener(new OnDataLoadCompleteListener() {
                    public <T> void OnLoadDataCompleted(T loadData) {
                        // On success the new comment is built locally with the user's name, avatar
                        // and the label "刚刚" as its time, and put at the top; the server's reply
                        // id is kept so this comment can be deleted later, with 0 when none is
                        // returned.
                        if (loadData != null) {
                            ServiceMessage sm = (ServiceMessage) loadData;
                            int replyId = 0;
                            if (sm.getReplyId() != null) {
                                replyId = sm.getReplyId();
                            }
                            String avatar = null;
                            if (AceApplication.userInfo != null) {
                                avatar = AceApplication.userInfo.getUserAvatar();
                            }
                            SpaceLeaveMessage msg = new SpaceLeaveMessage(AceApplication.userID, AceApplication.userName, context, "刚刚", userId, userName, avatar, replyId);
                            msgList.add(0, msg);
                            leaveMsgAdapter.setData(msgList);
                            leaveMsgAdapter.notifyDataSetChanged();
                            llMsgList.setVisibility(View.VISIBLE);
                            msgNum++;
                            tvMsgNum.setText("" + String.valueOf(msgNum));
                            HttpUtil.cancelPgToast();
                        }
                    }
                });
                helper.loadServiceData(true, null);
                // The keyboard is closed through the focused view's window token, only when some
                // view has focus.
                if (getActivity().getCurrentFocus() != null) {
                    AceUtil.closeKeyBoard(getActivity(), getActivity().getCurrentFocus().getWindowToken());
                }
            }
        }
    }


    /**
     * Asks for confirmation first; the request is sent only from the left button.
     */
    private void deleteSpace() {
        final AceDialog dialog = new AceDialog(mParent, false);
        dialog.setDialogTitle("温馨提示");
        dialog.setDialogContent("是否删除该动态？");
        dialog.setDialogLeftButton(new OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject params = new JSONObject();
                try {
                    params.put("userId", AceApplication.userID);
                    params.put("id", space.getId());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                HttpHelper helper = new HttpHelper(HttpUtil.DELETESPACE_3, params, getActivity());
                helper.setOnRequestCompleteListener(new OnRequestCompleteListener() {

                    public void OnRequestCompleted(boolean state) {
                        // On success the application's refresh flag is set so other screens can
                        // reload, and the page is left through back; with the parent's flag set,
                        // the group space preference is also raised.
                        if (state) {
                            AceApplication app = (AceApplication) getActivity().getApplication();
                            app.isRefresh = true;
                            mParent.onBackPressed();
                            if (mParent.flag) {
                                PreferenceSetting.setBooleanValues(mParent, PreferenceSetting.GROUPSPACE, true);
                            }
                        } else {
                            AceUtil.showToast(getActivity(), "请求出错");
                        }
                    }
                });
                helper.loadSimpleData(true, null);
                // The dialog closes right after the request starts, without waiting for the
                // result.
                if (dialog != null) {
                    dialog.cancelDialog();
                }

            }
        }, "确定");

        dialog.setDialogRightButton(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.cancelDialog();
                }
            }
        }, "取消");

        dialog.showDialog();

    }


    /**
     * Sends the cancel request with no confirmation; on success it sets the same refresh flag and
     * leaves the page like deleteSpace.
     */
    private void cancelShare() {
        JSONObject params = new JSONObject();
        try {
            params.put("userId", AceApplication.userID);
            params.put("id", space.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        HttpHelper helper = new HttpHelper(HttpUtil.CANCELSHARESPACE_3, params, getActivity());
        helper.setOnRequestCompleteListener(new OnRequestCompleteListener() {

            public void OnRequestCompleted(boolean state) {
                if (state) {
                    AceUtil.showToast(getActivity(), "请求成功");
                    HttpUtil.cancelPgToast();
                    AceApplication app = (AceApplication) getActivity().getApplication();
                    app.isRefresh = true;
                    mParent.onBackPressed();
                }
            }
        });
        helper.loadSimpleData(true, null);
    }

    /**
     * 显示弹出菜单
     */
    private void showPopupMenu() {
        // The popup exists only after a successful load, so a tap before that does nothing; the
        // listener is attached on every show.
        if (popup != null) {
            popup.show(mParent.titleBarRightAIcon);
            popup.setItemOnClickListener(new MyPopMenuListener());
        }
    }

    @SuppressWarnings("deprecation")
    private void initPopupMenu() {
        if (isAllowDelete == 1) {
            mParent.titleBarRightAIcon.setImageResource(R.drawable.ic_titlebar_menu);
            mParent.titleBarRightA.setVisibility(View.VISIBLE);
            mParent.titleBarRightA.setOnClickListener(this);
        }

        if (popup != null) {
            popup = null;
        }
        // New ActionItem objects are made on every build, and MyPopMenuListener compares by
        // reference against these fields, so they must be reassigned together with the popup.
        popup = new MyTitlePopup(getActivity(), AceUtil.getwidth(getActivity()), ViewGroup.LayoutParams.WRAP_CONTENT, popupView);
        deleteAction = new ActionItem(getActivity(), "删除动态", 0);
        cancelAction = new ActionItem(getActivity(), "取消分享", 0);
        // Deleting is offered only when the parent's user id is the logged-in user; cancelling
        // only when isAllowDelete is 1; with neither, the popup has no entries.
        if (userId.intValue() == AceApplication.userID) {
            popup.addAction(deleteAction);
        }

        if (isAllowDelete == 1) {
            popup.addAction(cancelAction);
        }
    }


    private class MyPopMenuListener implements MyTitlePopup.OnItemOnClickListener {

        /**
         * Matches the clicked item by identity, so items from an older popup would match neither
         * branch.
         */
        public void onItemClick(ActionItem item, int position) {
            if (deleteAction == item) {
                deleteSpace();
            } else if (cancelAction == item) {
                cancelShare();
            }
        }

    }

    /**
     * 进入相关人脉列表
     */
    private void intoUserList() {
        // The sharer list reads a fresh bundle from the parent: loadType 11 and the post's id
        // under the key "targetUserId".
        mParent.bundle = new Bundle();
        mParent.bundle.putInt("loadType", 11);
        mParent.bundle.putInt("targetUserId", space.getId());

        mParent.showFragment(5306, AllFriendListShowFragment.class.getName(), this, new int[]{space.getId()});
        // This preference tells the opened fragment that a bundle is waiting for it.
        PreferenceSetting.setBooleanValues(getActivity(), "isGetBundle", true);
    }

    /**
     * 在长按文字后显示复制弹框
     */
    private void showCopyTextDialog() {
        AceVerticalDialog dialog = new AceVerticalDialog(mParent, FindSpaceInfoFragment.this);
        dialog.setDialogTitle("复制文本");
        dialog.addFunction("复制文字到剪贴板", "copyTextToClipboard");
        dialog.showDialog();
    }

    /**
     * 复制文本到剪贴板
     */
    public void copyTextToClipboard() {
        ClipboardManager cm = (ClipboardManager) mParent.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(null, space.getMessage()));
    }

    /**
     * Releases the lists and adapters; the lists are set to null, which is why the load handler
     * recreates them when null.
     */
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.clearList();
        }
        if (peoplelist != null) {
            peoplelist.clear();
            peoplelist = null;
        }
        if (msgList != null) {
            msgList.clear();
            msgList = null;
        }
        if (popup != null) {
            popup.cleanAction();
            popup = null;
        }
        if (peoplePhotoAdatper != null) {
            peoplePhotoAdatper.clear();
            peoplePhotoAdatper = null;
        }
        if (leaveMsgAdapter != null) {
            leaveMsgAdapter.clear();
            leaveMsgAdapter = null;
        }
        // Only this fragment's reference to the shared industry icon array is cleared.
        images = null;
        System.gc();
    }
}
