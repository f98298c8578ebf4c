/*
 * Hosts one content area (fl_content) in which screens are shown as fragments, and keeps its own
 * back stack next to the FragmentManager's. onCreate reads intentFragmentId and other extras, and
 * setFragmentFromMainActivity picks the first fragment, adds it and caches it in loadFragments
 * under an integer key. Later navigation goes through showFragment, which reuses a cached fragment
 * or instantiates one by class name, hides the fragment being left and pushes it onto
 * stackFragments. onBackPressed and removeFragment pop that list to restore the previous fragment.
 * Public fields hold state that hosted screens share, and screens can register callbacks for the
 * back key and for activity results.
 */
package synenia.android;

import synenia.android.active.ActiveMainFragment;
import synenia.android.active.CharmTempFragment;
import synenia.android.chat.ChatContentDetailsFragment;
import synenia.android.chat.ChatContentDetailsUpdateGroupNameFragment;
import synenia.android.chat.ChatEventGroupListFragment;
import synenia.android.crowdfunding.C_AddLeadFundFragment;
import synenia.android.crowdfunding.C_AddTeamMemberFragment;
import synenia.android.crowdfunding.C_FinishCrowfundingFragment;
import synenia.android.crowdfunding.CreateCrowfundingFragment;
import synenia.android.crowdfunding.CrowFundingRelatedRecommentFragment;
import synenia.android.crowdfunding.CrowFunding_AceHelpFragment;
import synenia.android.crowdfunding.Crow_EventLaunchFragment;
import synenia.android.crowdfunding.Crow_ThemeEventFragment;
import synenia.android.crowdfunding.CrowdFundingInfoFragment;
import synenia.android.crowdfunding.CrowdFundingJoinFragment;
import synenia.android.crowdfunding.CrowdFundingJoin_ConfirmFragment;
import synenia.android.crowdfunding.FilterListFragment;
import synenia.android.crowdfunding.MoreFollowInvestFragment;
import synenia.android.crowdfunding.ShareCrowfundingFragment;
import synenia.android.crowdfunding.UpdateCrowfundingFragment;
import synenia.android.event.EventAddressChooseFragment;
import synenia.android.event.EventLaunchFragment;
import synenia.android.event.EventMainFragment;
import synenia.android.event.RecommendEventFragment;
import synenia.android.find.FindGoupSpaceFragment;
import synenia.android.find.FindGroupNewMemberCheckFragment;
import synenia.android.find.FindGroupSpacePostStateFragment;
import synenia.android.find.FindNewReplyGroupFragment;
import synenia.android.find.FindPeopleFragment;
import synenia.android.find.FindSpaceFragment;
import synenia.android.find.FindSpaceInfoFragment;
import synenia.android.find.FindSpaceMsgDetailsFragment;
import synenia.android.find.FindSpaceMsgRemindFragment;
import synenia.android.find.FindSpacePublishFragment;
import synenia.android.find.FindTwoDimensionalCodeFragment;
import synenia.android.find.SearchMainFragment;
import synenia.android.find.SearchTempMainFragment;
import synenia.android.group.AuditListFragment;
import synenia.android.group.CreateOrUpdateGroupFragment;
import synenia.android.group.CrowdfundingGroupFragment;
import synenia.android.group.GroupAddressChooseFragment;
import synenia.android.group.GroupApplyCauseGFragment;
import synenia.android.group.GroupChatSettingFragment;
import synenia.android.group.GroupMainFragment;
import synenia.android.group.MyGroupListFragment;
import synenia.android.group.MyGroupSimpleFragment;
import synenia.android.group.NearGroupFragment;
import synenia.android.group.PacketFragment;
import synenia.android.group.SearchGroupFragment;
import synenia.android.group.SearchGroupListFragment;
import synenia.android.group.ShareGroupInfo;
import synenia.android.group.ShareGroupList;
import synenia.android.homepage.HomePageFragment;
import synenia.android.homepage.MoreGroupListFragment;
import synenia.android.homepage.MorePeopleFragment;
import synenia.android.own.AllFriendListShowFragment;
import synenia.android.own.EditedInvestorListFragment;
import synenia.android.own.FieldLableFragment;
import synenia.android.own.FriendRequestShowFragment;
import synenia.android.own.InvestorListFragment;
import synenia.android.own.OwnAccountFragment;
import synenia.android.own.OwnAddFriendFragment;
import synenia.android.own.OwnAddFriendListFragment;
import synenia.android.own.OwnAddFrigmentFragment;
import synenia.android.own.OwnAlbumFragment;
import synenia.android.own.OwnContactsFragment;
import synenia.android.own.OwnContatcsResultFragment;
import synenia.android.own.OwnCouponList;
import synenia.android.own.OwnDayTaskFinishInfoFragment;
import synenia.android.own.OwnDayTaskFragment;
import synenia.android.own.OwnDayTaskItemFragment;
import synenia.android.own.OwnDayTaskShareWeChatFragment;
import synenia.android.own.OwnDayTaskShareWeibotOrMsgFragment;
import synenia.android.own.OwnDetailsFragment;
import synenia.android.own.OwnDetailsGradeFragment;
import synenia.android.own.OwnEventList;
import synenia.android.own.OwnInvestorDetails;
import synenia.android.own.OwnProjectFragment;
import synenia.android.own.OwnVisitorsFragment;
import synenia.android.own.OwnWomFragment;
import synenia.android.own.SettingFragment;
import synenia.android.own.SettingPrivacyFragment;
import synenia.android.own.SyncContactsFragment;
import synenia.android.own.TaskAuthFragment;
import synenia.android.own.TaskInviteFragment;
import synenia.android.own.UpdateFriendGoalFragment;
import synenia.android.own.UpdateLableFragment;
import synenia.entity.AcePhoto;
import synenia.entity.AceUser;
import synenia.util.HttpUtil;
import synenia.util.InterfaceUtil;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ParentActivity extends AllParentActivity {
    /**
     * Maps an integer key to a fragment instance. Most keys are plain screen ids, but some are
     * offset by an entity id so that one screen type gets a separate key per group, user or event;
     * for example 4002 plus eventId 15 gives 4017. It is set to null in onDestroy.
     */
    public SparseArray<Fragment> loadFragments = new SparseArray<Fragment>();// 处理缓存的fragment对象
    /**
     * Fragments hidden on the way forward, oldest first; the last element is the one the next back
     * step restores. onBackPressed sets it to null before finishing, and showFragment recreates it
     * when it finds it null.
     */
    public List<Fragment> stackFragments = new ArrayList<Fragment>();// 回退堆栈
    /**
     * Index of the top of stackFragments, where -1 means nothing is left to restore and back
     * finishes the activity. showFragment increments it even when nothing was pushed, so it can
     * run ahead of size() - 1.
     */
    public int currentStackIndex = -1;// 当前栈的下标
    /**
     * The fragment treated as visible. The initial setup, showFragment, onBackPressed and
     * removeFragment each update it.
     */
    public Fragment currentFragment; // 当前的fragment
    /**
     * Transaction opened in onCreate; it carries only the first fragment and is committed once, at
     * the end of setFragmentFromMainActivity.
     */
    private FragmentTransaction Ft;
    /**
     * Screen id taken from the launching intent. It selects the case in
     * setFragmentFromMainActivity, and 0 (the default when absent) matches no case.
     */
    public int intentFragmentId;
    public String intentFragmentTitle;
    /**
     * True from the start of onStart until onResume begins.
     */
    public boolean isAllFragmentStart = false;
    public LinearLayout titleBarPullDownMenu;
    /**
     * Replaced through setParams and read through getPassedParams, which never hands back null.
     */
    private Map<String, Object> params;//获取上一个界面传过来的参数
    public int updateType;
    /**
     * Written by several setup cases: depending on intentFragmentId it holds the building, event
     * or group id read from the intent.
     */
    public int id;
    public AceUser user;
    public String title;//传递title
    public boolean isUpdateEvent = false;
    /**
     * When false, back still pops the FragmentManager stack and hides the keyboard, but
     * stackFragments, currentFragment and the loader/retry overlays are left as they are.
     */
    public boolean isBackAvailable = true;
    public Drawable picture;//图片
    public List listData;//获取上一个界面的list
    public List listData2;
    public String text;//传递字符串
    public RelativeLayout titlebar;
    public LinearLayout titleBarRightB;//导航栏右边部分
    public LinearLayout titleBarRightA;//导航栏右边部分
    public RelativeLayout titleBarRightC;//导航栏右边部分
    public LinearLayout titleBarLeft;//导航栏左边部分
    public TextView titleBarName;//导航栏标题
    public FrameLayout retry;
    public ProgressBar loader;
    public TextView retryText;
    /**
     * Filled from the groupId extra in cases 2002, 2003 and 5003.
     */
    public int groupId;
    /**
     * The single receiver for onActivityResult; a new registration replaces the previous one.
     */
    private InterfaceUtil.InPictureLoad pictureLoad;
    /**
     * Static, so it is shared by every ParentActivity instance; onDestroy in any one of them
     * clears it and drops it.
     */
    public static List<AcePhoto> photos;
    public boolean flag = false;
    public ImageView titleBarLeftIcon;
    public ImageView titleBarRightBIcon;
    public ImageView titleBarRightAIcon;
    public TextView titleBarRightCText;
    public Bundle bundle;
    public JSONObject searchParams;
    public Object object;
    /**
     * Filled from the userId extra in case 1401 or the userid extra in case 11001.
     */
    public int userId;
    public int groupCreateId;
    public String groupName;
    public int position;
    public boolean eventSucces = false;
    /**
     * Back-key callback set by setFragmentBackBoard; while it is set, onKeyDown hands the back key
     * to it instead of using the default handling.
     */
    private InterfaceUtil.InGetBackBoardKey boardKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent);
        // Registers with the application's activity manager; onDestroy and onActivityDestory call
        // finishActivity on it.
        AceApplication.getAppManager().addActivity(this);

        // Begun before setFragmentFromMainActivity, which adds the first fragment to this
        // transaction and commits it.
        Ft = getSupportFragmentManager().beginTransaction();
        intentFragmentId = getIntent().getIntExtra("intentFragmentId", 0);
        intentFragmentTitle = getIntent().getStringExtra("intentFragmentTitle");
        // The extra may be absent, so params can be null; getPassedParams turns that into an empty
        // map.
        Map<String, Object> params = (HashMap<String, Object>) getIntent().getSerializableExtra("params");
        // Parameters are stored before the first fragment is created and committed, so they are
        // already in place when that fragment asks for them.
        setParams(params);

        // Besides choosing the screen, several cases read further ids (groupId, eventId, userid
        // and others) from the intent into public fields such as id, groupId and userId.
        setFragmentFromMainActivity();
        retry = (FrameLayout) findViewById(R.id.fl_retry);
        retryText = (TextView) findViewById(R.id.tv_retryText);
        loader = (ProgressBar) findViewById(R.id.pb_loader);

        // The title-bar fields stay null until initTitle runs, so it has to come before the lines
        // that set the title and the left button.
        initTitle();
        titleBarName.setText(intentFragmentTitle);
        titleBarLeft.setVisibility(View.VISIBLE);
        // The left title-bar button goes through onBackPressed, so it pops the own stack the same
        // way the hardware back key does when no back-key callback is set.
        titleBarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });

    }

    @Override
    protected void onStart() {
        // Set before super.onStart so that code run from the base onStart sees the flag as true.
        isAllFragmentStart = true;
        super.onStart();
    }

    @Override
    protected void onResume() {
        // Cleared before super.onResume, so the flag covers only the span between start and
        // resume.
        isAllFragmentStart = false;
        super.onResume();
        // Reports the resume to Umeng analytics; onPause makes the matching call.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the loading and retry overlays and drops the retry listener while the activity is
        // torn down.
        loader.setVisibility(View.GONE);
        retry.setVisibility(View.GONE);
        retry.setOnClickListener(null);
        HttpUtil.client.cancelRequests(this, true);

        // Once this runs, loadFragments stays null, whereas showFragment recreates stackFragments
        // when it finds it null.
        if (loadFragments != null) {
            loadFragments.clear();
            loadFragments = null;
        }
        if (listData != null) {
            listData.clear();
            listData = null;
        }
        if (stackFragments != null) {
            stackFragments.clear();
            stackFragments = null;
        }

        // photos is static, so this also empties the list for any other ParentActivity that is
        // still alive.
        if (photos != null) {
            photos.clear();
            photos = null;
        }
        // Matches the addActivity call made in onCreate.
        AceApplication.getAppManager().finishActivity(this);
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When a callback is set, only a first back press (repeat count 0) reaches it, and its
        // return value is returned. Other keys and repeated back events return false without
        // reaching super.onKeyDown. With no callback, every key goes to the default handling,
        // which for back leads to onBackPressed.
        boolean keyTrue = false;
        if (boardKey != null) {
            // 监控/拦截/屏蔽返回键
            if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
                keyTrue = boardKey.OnBackBoarKey();
            }
        } else {
            keyTrue = super.onKeyDown(keyCode, event);
        }
        return keyTrue;
    }

    @Override
    public void onBackPressed() {
        try {
            // Pops the FragmentManager back-stack entry that showFragment added, which reverses
            // its hide and show. When that stack is empty, the base call can finish the activity
            // by itself.
            super.onBackPressed();
            // Hides the soft keyboard from whichever view still has focus.
            closeInput();

            if (isBackAvailable) {
                // The top of the own stack becomes currentFragment, gets onStart called by hand
                // and is removed. Example: start on F0, show F1, then F2, so the stack is [F0, F1]
                // and the index is 1. Back restores F1 and leaves [F0] with index 0; back again
                // restores F0 with index -1; a third back finishes.
                if (currentStackIndex >= 0) {
                    Fragment f = stackFragments.get(currentStackIndex);
                    currentFragment = f;
                    if (f != null && !f.equals(null) && !f.equals("null") && !f.equals("") && !f.equals("NULL")) {
                        // A detached fragment still becomes current and is still removed from the
                        // list, but it is not started.
                        if (!f.isDetached()) {
                            f.onStart();
                        }
                    }
                    stackFragments.remove(currentStackIndex);
                    currentStackIndex--;
                } else {
                    // With nothing left to restore, the list is released and the activity
                    // finishes.
                    if (stackFragments != null) {
                        stackFragments.clear();
                        stackFragments = null;
                    }
                    finish();
                }

                // Overlays left over from the screen being closed are hidden and their retry
                // listener is dropped.
                loader.setVisibility(View.GONE);
                retry.setVisibility(View.GONE);
                retry.setOnClickListener(null);
                HttpUtil.cancelPgToast();
            }
        } catch (Exception e) {
            // Brings the index back in line with the own stack and clears the overlays.
            currentStackIndex = stackFragments == null ? -1 : stackFragments.size() - 1;
            loader.setVisibility(View.GONE);
            retry.setVisibility(View.GONE);
            retry.setOnClickListener(null);
        }

    }

    /**
     * Hands this activity to the app manager's finishActivity, the same call onDestroy makes last.
     */
    public void onActivityDestory() {
        AceApplication.getAppManager().finishActivity(this);
    }

    public void onFinish() {
        int lenght = loadFragments.size();
        for (int i = 0; i < lenght; i++) {
        }
    }

    /**
     * activity onKeyDown回掉接口
     */
    public void setFragmentBackBoard(InterfaceUtil.InGetBackBoardKey boardKey) {
        // Passing null restores the default key handling; onKeyDown decides which events the
        // callback receives.
        this.boardKey = boardKey;
    }

    /**
     * 切换Fragment
     */
    public void showFragment(int fragmentId, String f, Fragment current, int... extraKey) {
        // A fresh transaction is opened for each navigation. commitAllowingStateLoss commits it
        // even after state has been saved, so it can be lost on restore.
        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
        // The lookup uses fragmentId as given, while a new fragment is stored under fragmentId
        // plus the first extraKey. Example: showFragment(5502, name, cur, 7) looks at key 5502
        // and, if it creates a fragment, caches it at 5509.
        Fragment fragment = loadFragments.get(fragmentId);

        if (current != null) {
            // hide() runs no fragment lifecycle callbacks, so onStop is called directly on the
            // fragment being left.
            current.onStop();
        }
        // Only a screen of the class asked for is reused: the key may be another screen's (5502 + groupId).
        if (fragment != null && fragment.isAdded() && fragment.getClass().getName().equals(f)) {
            currentFragment = fragment;
            // A reused fragment is already added, so it is started by hand and shown again rather
            // than added a second time.
            fragment.onStart();
        } else {
            // The new instance is created by class name with no arguments, and it is created from
            // the application context.
            fragment = Fragment.instantiate(this.getApplicationContext(), f);
            currentFragment = fragment;
            ft.add(R.id.fl_content, fragment);
            int extra = 0;
            // Only the first extra key is used; with none, the key is fragmentId itself.
            if (extraKey != null && extraKey.length > 0) {
                extra = extraKey[0];
            }
            loadFragments.put(fragmentId + extra, fragment);
        }
        // The fragment being left is hidden rather than removed. The transaction goes on the
        // FragmentManager back stack so that super.onBackPressed can reverse it.
        ft.hide(current);
        ft.addToBackStack(null);
        ft.show(fragment).commitAllowingStateLoss();

        // stackFragments is null after onBackPressed has finished the activity, so it is rebuilt
        // here.
        if (stackFragments == null) {
            stackFragments = new ArrayList<Fragment>();
        }
        // current is pushed only when it is non-null, but the index below advances in both cases.
        if (current != null) {
            stackFragments.add(current);
        }
        currentStackIndex++;

    }

    /**
     * 切换Fragment并显示标题
     */
    public void showFragment(int fragmentId, String f, Fragment current, String title, int... extraKey) {

        // Follows the same steps as the overload without a title, including the caching, the keys
        // and the own stack.
        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
        Fragment fragment = loadFragments.get(fragmentId);

        if (current != null) {
            current.onStop();
        }

        // Only a screen of the class asked for is reused: the key may be another screen's (5502 + groupId).
        if (fragment != null && fragment.isAdded() && fragment.getClass().getName().equals(f)) {
            currentFragment = fragment;
            fragment.onStart();
        } else {
            fragment = Fragment.instantiate(this.getApplicationContext(), f);
            currentFragment = fragment;
            ft.add(R.id.fl_content, fragment);
            int extra = 0;
            if (extraKey != null && extraKey.length > 0) {
                extra = extraKey[0];
            }
            loadFragments.put(fragmentId + extra, fragment);
        }
        // A null title leaves the text the previous screen set. Going back does not restore an
        // earlier title.
        if (title != null) {
            titleBarName.setText(title);
        }
        ft.hide(current);
        ft.addToBackStack(null);
        ft.show(fragment).commitAllowingStateLoss();

        if (stackFragments == null) {
            stackFragments = new ArrayList<Fragment>();
        }
        if (current != null) {
            stackFragments.add(current);
        }
        currentStackIndex++;
    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        // Looks up the title-bar views once, so screens can change the bar through these public
        // fields.
        titlebar = (RelativeLayout) findViewById(R.id.rl_titlebar);

        titleBarLeft = (LinearLayout) findViewById(R.id.ll_titlebar_left);
        titleBarLeftIcon = (ImageView) findViewById(R.id.iv_titlebar_left);

        titleBarName = (TextView) findViewById(R.id.tv_titlebar_name);

        titleBarRightA = (LinearLayout) findViewById(R.id.ll_titlebar_right_A);
        titleBarRightAIcon = (ImageView) findViewById(R.id.iv_titlebar_right_A);

        titleBarRightB = (LinearLayout) findViewById(R.id.ll_titlebar_right_B);
        titleBarRightBIcon = (ImageView) findViewById(R.id.iv_titlebar_right_B);

        titleBarRightC = (RelativeLayout) findViewById(R.id.ll_titlebar_right_C);
        titleBarRightCText = (TextView) findViewById(R.id.tv_titlebar_right_C);
        titleBarPullDownMenu = (LinearLayout) findViewById(R.id.ll_pullDownMenu);

    }

    /**
     * Chooses the first screen from intentFragmentId, adds it to fl_content in the transaction
     * opened in onCreate, and caches it in loadFragments. Most cases cache under the id itself.
     * Some offset the key by an id read from the intent, so instances for different buildings,
     * groups, users or events get different keys.
     */
    private void setFragmentFromMainActivity() {
        Fragment f = null;
        switch (intentFragmentId) {
            case 200:  //任务
                f = new OwnDayTaskFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(200, f);
                break;
            case 201:  //激活微去啊
                f = new OwnDayTaskItemFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(201, f);
                break;
            case 202:  //微信分享
                f = new OwnDayTaskShareWeChatFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(202, f);
                break;
            case 203:  //微博和短信邀请
                f = new OwnDayTaskShareWeibotOrMsgFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(203, f);
                break;
            case 204:  //完成详情
                f = new OwnDayTaskFinishInfoFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(204, f);
                break;
            case 205: //ABP
                f = new ABPRegulation();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(205, f);
                break;
            case 209:  //邀请
                f = new TaskInviteFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(209, f);
                break;

            case 210:  //认证
                f = new TaskAuthFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(210, f);
                break;
            case 300:  //认证好友
                f = new AuthenticateOthersFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(300, f);
                break;
            case 1001:  //搜索中间
                f = new SearchTempMainFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(1001, f);
                break;
            case 1003:  //搜索人
                f = new FindPeopleFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(1003, f);
                break;
            case 1102:  //聊天中的群组列表
                f = new GroupListFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(1102, f);
                break;
            case 1104:  //相册
                f = new UserInfoAlbumFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(1104, f);
                break;
            case 1201:
                // buildingId defaults to 0, so without the extra the key is 1201 itself.
                id = getIntent().getIntExtra("buildingId", 0);
                f = new FloorInfoFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(id + 1201, f);
                break;
            case 1302: //缓存用户的列表
                f = new OwnAddFriendListFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(1302, f);
                break;
            case 1303:  //发现一空间消息列表
                f = new FindNewReplyGroupFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(1303, f);
                break;
            case 1304: //发现一空间消息回复
                f = new FindSpaceMsgDetailsFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(1304, f);
                break;
            case 1305: //发现一空间
                f = new FindGoupSpaceFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(1305, f);
                break;
            case 1306: //发现群新用户审批
                f = new FindGroupNewMemberCheckFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(1306, f);
                break;
            case 1307: //发现群组发布的空间消息
                f = new FindGroupSpacePostStateFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(1307, f);
                break;
            case 1401: //发现空间
                // Before the offset, a userId below 100 is moved up by 10000. Example: userId 42
                // gives 10042 + 1401 = 11443, while userId 250 gives 250 + 1401 = 1651.
                userId = getIntent().getIntExtra("userId", 0);
                f = new FindSpaceFragment();
                Ft.add(R.id.fl_content, f);
                int spaceKey = userId;
                if (spaceKey < 100) {
                    spaceKey = 10000 + spaceKey;
                }
                loadFragments.put(spaceKey + 1401, f);
                break;
            case 1402:  //发现空间详情
                f = new FindSpaceInfoFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(1402, f);
                break;
            case 1403: //发现空间发布页面
                f = new FindSpacePublishFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(1403, f);
                break;
            case 1404: //发现空间消息提醒
                f = new FindSpaceMsgRemindFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(1404, f);
                break;
            case 2001:
                f = new ChatEventGroupListFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(2001, f);
                break;
            case 2002:  //聊天主界面
                // The chat screen's group id, creator id and name are kept in public fields on the
                // activity, not in fragment arguments.
                groupId = getIntent().getIntExtra("groupId", 0);
                groupCreateId = getIntent().getIntExtra("groupCreateId", 0);
                groupName = getIntent().getStringExtra("groupName");
                f = new ChatContentDetailsFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(2002, f);
                break;
            case 2003: //修改群名称
                groupId = getIntent().getIntExtra("groupId", 0);
                groupName = getIntent().getStringExtra("groupName");
                f = new ChatContentDetailsUpdateGroupNameFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(2003, f);
                break;
            case 3001:
                f = new CharmTempFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(3001, f);
                break;
            case 4001:
                f = new EventLaunchFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(4001, f);
                break;
            case 4002:
                // The key is offset by the event id: eventId 15 gives 4017, and without the extra
                // it is 4002.
                id = getIntent().getIntExtra("eventId", 0);
                f = new EventInfoFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(id + 4002, f);
                break;
            case 4005:
                f = new EventAddressChooseFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(4005, f);
                break;
            case 5001:  //图片加载
                f = new FragmentBigBitmap();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(5001, f);
                break;
            case 5003:
                groupId = getIntent().getIntExtra("groupId", 0);
                groupName = getIntent().getStringExtra("groupName");
                f = new IndustryFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(5003, f);
                break;
            case 5201:  //个人信息
                f = new OwnDetailsFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(5201, f);
                break;
            case 5203: //个人资料关于分数
                f = new OwnDetailsGradeFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(5203, f);
                break;
            case 5204:
                f = new UpdateLableFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(5204, f);
                break;
            case 5205:
                f = new UpdateFriendGoalFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(5205, f);
                break;
            case 5301:  //访问
                f = new OwnVisitorsFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(5301, f);
                break;
            case 5302: //联系人
                f = new OwnContactsFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(5302, f);
                break;
            case 5303: //添加好友
                f = new OwnAddFrigmentFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(5303, f);
                break;
            case 5304: //显示的好友 列表
                f = new OwnAddFriendListFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(5304, f);
                break;
            case 5305:  //显示好友请求页面
                f = new FriendRequestShowFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(5305, f);
                break;
            case 5306: //显示所有好友
                f = new AllFriendListShowFragment();
                Ft.add(R.id.fl_content, f);
                // Offset by the id held in the static AceApplication.userID.
                loadFragments.put(5306 + AceApplication.userID, f);
                break;
            case 5307: //个人相册
                f = new OwnAlbumFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(5307, f);
                break;
            case 5401: //设置列表
                f = new SettingFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(5401, f);
                break;
            case 5402: //隐私管理列表
                f = new SettingPrivacyFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(5402, f);
                break;
            case 5403: //黑名单
                f = new SettingPrivacyFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(5403, f);
                break;
            case 5500: //附近的群
                f = new NearGroupFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(5500, f);
                break;
            case 5501:
                f = new CrowdfundingGroupFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(5501, f);
                break;
            case 5502:  //群组详情
                // groupId is stored in the shared id field and added to the key. groupId 7 gives
                // 5509, the same key case 5509 uses, which is why showFragment checks the class
                // before reusing a cached fragment.
                id = getIntent().getIntExtra("groupId", 0);
                f = new synenia.android.group.GroupInfoFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(id + 5502, f);
                break;
            case 5503:  //搜索群组
                f = new SearchGroupFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(5503, f);
                break;
            case 5504:  //搜索群组列表
                f = new SearchGroupListFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(5504, f);
                break;
            case 5505:  //创建或修改群组
                f = new CreateOrUpdateGroupFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(5505, f);
                break;
            case 5506:  //审核列表
                f = new AuditListFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(5506, f);
                break;
            case 5507:  //我的群组列表
                f = new MyGroupListFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(5507, f);
                break;
            case 5508:  //群申请基本信息
                f = new GroupChatSettingFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(5508, f);
                break;
            case 5509:  //群组申请
                f = new GroupApplyCauseGFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(5509, f);
                break;
            case 5510:  //地址选择
                f = new GroupAddressChooseFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(5510, f);
                break;
            case 9001:  //兴趣
                f = new AceInterestFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(9001, f);
                break;
            case 9002:  //获取联系人后
                f = new OwnContatcsResultFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(9002, f);
                break;
            case 9003:  //添加好友
                f = new OwnAddFriendFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(9003, f);
                break;
            case 9004:  //同步联系人
                f = new SyncContactsFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(9004, f);
                break;
            case 9005:  //激活
                f = new ActiveMainFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(9005, f);
                break;
            case 9006:  //搜索界面
                f = new SearchMainFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(9006, f);
                break;
            case 9007:  //GROUP
                f = new GroupMainFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(9007, f);
                break;
            case 9008:  //二维码界面
                f = new FindTwoDimensionalCodeFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(9008, f);
                break;
            case 9009:  //推荐
                f = new RecommendEventFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(9009, f);
                break;
            case 9010:  //我的群组
                f = new MyGroupSimpleFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(9010, f);
                break;
            case 9011:  //聊天列表
                f = new AceChatList();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(9011, f);
                break;
            case 10001:  //TEST
                f = new AceTest();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(10001, f);
                break;
            case 10002:  //WOMINFO
                f = new WOMInfo();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(10002, f);
                break;
            case 10003:  //ShareCardGroup
                f = new ShareCardGroup();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(10003, f);
                break;
            case 10004:  //ShareCardUser
                f = new ShareCardUser();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(10004, f);
                break;
            case 10005:  //ON-MOW
                f = new OwnWomFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(10005, f);
                break;
            case 10006:  //coupon list
                f = new OwnCouponList();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(10006, f);
                break;
            case 10011:  //event list
                f = new OwnEventList();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(10011, f);
                break;
            case 10012: //众筹 创建
                f = new CreateCrowfundingFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(10012, f);
                break;
            case 10013: //众筹 创建 team
                f = new C_AddTeamMemberFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(10013, f);
                break;
            case 10014: //众筹 创建 leadfund
                f = new C_AddLeadFundFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(10014, f);
                break;
            case 10016: //众筹 创建 完成
                f = new C_FinishCrowfundingFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(10016, f);
                break;
            case 10017: //众筹 信息
                f = new CrowdFundingInfoFragment();
                // Here the id reaches the fragment through its arguments; projectId defaults to 0.
                Bundle bundle = new Bundle();
                bundle.putInt("projectId", getIntent().getIntExtra("projectId", 0));
                f.setArguments(bundle);
                Ft.add(R.id.fl_content, f);
                loadFragments.put(10017, f);
                break;
            case 10018: //众筹 加入
                f = new CrowdFundingJoinFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(10018, f);
                break;
            case 10019: //众筹分享
                f = new ShareCrowfundingFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(10019, f);
                break;
            case 10020: //众筹推荐
                f = new CrowFundingRelatedRecommentFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(10020, f);
                break;
            case 10021: //众筹帮助中心
                f = new CrowFunding_AceHelpFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(10020, f);
                break;
            case 10022: //众筹 event
                f = new Crow_EventLaunchFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(10020, f);
                break;
            case 10023: //众筹theme财富
                f = new Crow_ThemeEventFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(10020, f);
                break;
            case 10024: //众筹  update
                f = new UpdateCrowfundingFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(10020, f);
                break;
            case 10026: //众筹跟进和投资的绘话
                f = new MoreFollowInvestFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(10020, f);
                break;
            case 10031: //红包
                f = new PacketFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(10031, f);
                break;
            case 10032: //投资人 列表
                f = new InvestorListFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(10125, f);
                break;
            case 10033: //投资人 列表编辑
                f = new EditedInvestorListFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(10125, f);
                break;
            case 10034: //加入众筹支持意向
                f = new CrowdFundingJoin_ConfirmFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(10125, f);
                break;
            case 10035: //主页
                f = new HomePageFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(10035, f);
                break;
            case 10036: //更多群组
                f = new MoreGroupListFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(10036, f);
                break;
            case 10037: //更多用户
                f = new MorePeopleFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(10037, f);
                break;
            case 10038: // more event
                f = new EventMainFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(10038, f);
                break;
            case 10120:
                f = new OwnAccountFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(10120, f);
                break;
            case 10121:
                f = new OwnProjectFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(10121, f);
                break;
            case 10122: //investor details
                f = new OwnInvestorDetails();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(10122, f);
                break;
            case 10123:
                f = new FieldLableFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(10123, f);
                break;
            case 10124:
                f = new FilterListFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(10124, f);
                break;
            case 10125:
                f = new AceAgreement();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(10125, f);
                break;
            case 11001:  //个人信息详情
                userId = getIntent().getIntExtra("userid", 0);
                f = new UserInfoFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(userId + 11001, f);
                break;
            case 30001: //认证自己
                f = new AuthenticateSelfFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(30001, f);
                break;
            case 90130: //分享群组列表
                // type defaults to 1, giving the key 90131.
                int type = getIntent().getIntExtra("type", 1);
                f = new ShareGroupList();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(90130 + type, f);
                break;
            case 90140: //分享群组列表详情
                id = getIntent().getIntExtra("groupId", 0);
                f = new ShareGroupInfo();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(90140 + id, f);
                break;
            case 130001:  //群组详情
                // Same fragment class as case 5502 but keyed from 130001, so groupId 7 gives
                // 130008.
                id = getIntent().getIntExtra("groupId", 0);
                f = new synenia.android.group.GroupInfoFragment();
                Ft.add(R.id.fl_content, f);
                loadFragments.put(130001 + id, f);
                break;
            // An unknown or missing id adds nothing; currentFragment becomes null and the empty
            // transaction is still committed.
            default:
                break;
        }
        currentFragment = f;
        // commitAllowingStateLoss lets this commit go ahead even if state has already been saved.
        Ft.commitAllowingStateLoss();
    }

    /**
     * 移除Fragment
     */
    public void removeFragment(Fragment f) {
        // Pops the own stack like onBackPressed does, with three differences. It does not call
        // onStart on the restored fragment, it leaves the FragmentManager back stack alone, and it
        // does not finish the activity when the stack is empty.
        if (currentStackIndex >= 0) {
            Fragment f2 = stackFragments.get(currentStackIndex);
            currentFragment = f2;
            stackFragments.remove(currentStackIndex);
            currentStackIndex--;
        }
        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
        // f is removed outright but stays in loadFragments. A later showFragment finds it no
        // longer added and creates a new instance.
        ft.remove(f);
        ft.commitAllowingStateLoss();
    }

    /**
     * 接口获取拍照获取或取相册的图片
     */
    public void setInpictureLoad(InterfaceUtil.InPictureLoad pictureLoad) {
        this.pictureLoad = pictureLoad;
    }

    public void clearPictureLoad() {
        this.pictureLoad = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the registered receiver after super has handled them; with no receiver,
        // only super handles them.
        if (pictureLoad != null) {
            pictureLoad.pictureload(requestCode, resultCode, data);
        }

    }

    /**
     * 关闭键盘
     */
    public void closeInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        // Without a focused view there is no window token to pass, so the keyboard is left as it
        // is.
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 设置传递过来的参数
     */
    public void setParams(Map<String, Object> params) {
        // The previous map is emptied in place before it is replaced, so anyone still holding it
        // sees it empty. Passing the map that is already stored empties it and then keeps it.
        if (this.params != null) {
            this.params.clear();
        }
        this.params = params;
    }

    /**
     * 获取传递过来的参数
     */
    public Map<String, Object> getPassedParams() {
        // When params is null, a new empty map is returned each time and is not stored, so entries
        // put into it are lost. Otherwise the stored map itself is returned, and changes to it are
        // seen by later callers.
        if (params == null) {
            return new HashMap<>();
        } else {
            return params;
        }
    }
}
