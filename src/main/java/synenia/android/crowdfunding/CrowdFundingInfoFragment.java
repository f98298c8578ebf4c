/*
 * Shows the detail page of one crowdfunding project, whose id comes from the parent activity's
 * bundle or the fragment arguments. onCreateView binds every view, hides the root and posts the
 * project-info request. Only a successful info response reveals the page, sets createUserId,
 * crowState and the join/apply bar, and then calls postInfo. postInfo fetches the team at once
 * and, two seconds later, the lead funds, attachments, dynamics, recent events and invest log,
 * each of which fills and reveals its own section. The fragment shares state with its
 * ParentActivity through the bundle, id, object and flag fields, and it publishes itself through
 * the static instance while attached.
 */
package synenia.android.crowdfunding;

import synenia.util.AceConstant;
import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.EventInfoFragment;
import synenia.android.NoScrollListView;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.android.chat.ChatContentActivity;
import synenia.android.own.DownloadFileFragment;
import synenia.android.own.OwnInvestorDetails;
import synenia.entity.EventInfo;
import synenia.entity.OfflineEventResult;
import synenia.entity.ProjectBrightSpotsResult;
import synenia.entity.ProjectDynamicInfo;
import synenia.entity.ProjectDynamicInfoResult;
import synenia.entity.ProjectInfoResult;
import synenia.entity.ProjectInvestLog;
import synenia.entity.ProjectLeadFundsResult;
import synenia.entity.ProjectMember;
import synenia.entity.ProjectMembersResult;
import synenia.entity.projectLeadInfo;
import synenia.library.database_model.MessagelistInfo;
import synenia.library.http.TextHttpResponseHandler;
import synenia.util.AceUtil;
import synenia.util.HttpHelper;
import synenia.util.HttpUtil;
import synenia.util.ImageLoaderManager;
import synenia.util.InterfaceUtil;
import synenia.util.Log;
import synenia.util.PreferenceSetting;
import synenia.view.MyChatGroupImageView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing InGetBackBoardKey and registering in onCreate lets the parent route the back key to
 * OnBackBoarKey, which also handles closeType.
 */
public class CrowdFundingInfoFragment extends AceFragment implements
		View.OnClickListener, InterfaceUtil.InGetBackBoardKey {

	public CrowdFundingInfoFragment() {
	}

	/**
	 * Set in onAttach and cleared in onDetach, so it is null whenever no instance is attached; the
	 * most recently attached instance wins.
	 */
	public static CrowdFundingInfoFragment instance;

	private String TAG = "CrowdFundingInfoFragment";

	public static final String ArgProjectId = "projectId";

	public static final String ArgcloseType = "closeType";

	/**
	 * This key and INVESTORCOUNT name preference entries written through
	 * PreferenceSetting.setIntValues: the follow count here and the invest-log length in
	 * getProjectInvestLog.
	 */
	public static String MARKCOUNT = "markCount";

	public static String INVESTORCOUNT = "investorCount";

	private int projectId;
	/**
	 * When 1, both back paths finish the whole parent activity instead of popping; only the
	 * parent-bundle path in onCreate can set it.
	 */
	private int closeType = 0;
	/**
	 * Loaded from the info response and flipped by followhandler after a successful follow or
	 * unfollow; the iv_dianz click uses it to pick which request to send.
	 */
	private boolean isMarkedByCurrent;

	private ParentActivity mParent;
	private View v;

	/**
	 * A Handler built without a Looper binds to the thread that constructs the fragment, so the
	 * delayed batch in getInfo runs on that thread.
	 */
	private Handler handler = new Handler();

	private ImageView iv_dianz;
	private TextView tv_number;

	private ImageView iv_pro;// 项目Icon
	private TextView tv_crow_name;// 项目名称
	private TextView tv_location;// 项目位置
	private TextView tv_type;// 项目类型
	private TextView tv_round;// 项目轮次

	private TextView tv_money;// 融资金额
	private TextView tv_equit;// 出让股权
	private TextView tv_income;// 预期收益
	private TextView tv_time;// 剩余时间
	private TextView tv_financing;// 已融资
	private TextView tv_complete;// 完成度

	private TextView tv_project_notice;// 项目公告
	private TextView tv_project_introduce;// 项目介绍
	private ImageView iv_start_pro;// 创始人Icon
	private TextView tv_start_name;// 创始人名字
	private TextView tv_start_descrip;// 创始人简介
	private TextView tv_group_name;// 项目群名称
	private LinearLayout ll_notice;
	/**
	 * false means the introduction is currently unlimited, so the next click collapses it to three
	 * lines; true means collapsed. isShowNotice follows the same rule for the notice.
	 */
	private boolean isShow = false;
	private boolean isShowNotice = false;
	private NoScrollListView lv_teamList; // 团队成员

	@SuppressWarnings("deprecation")
	private MyChatGroupImageView al_project_pro;
	private ImageView iv_project_pro;

	private NoScrollListView lv_eventtList;
	private NoScrollListView lv_onlineList;

	private FollowInvestAdapter followAdapter; // 投资记录

	private TeamListAdapter teamAdapter;

	private OnlineListAdapter onlineAdapter;
	
	public BrightSpotAdapter brightSpotAdapter;
	
	private TextView tv_group_member;
	private Button btn_apply;// 申请入驻项目群
	private Button btn_down_file;// 下载附件文件
	private RelativeLayout rl_online;// 项目会议层
	private RelativeLayout rl_add_event;// 发起线下活动
	private LinearLayout ll_call_ace;

	private NoScrollListView lv_offline_eventList;
	private OfflineEventListAdapter offlineAdapter;

	private Button btn_more;// 更多跟投信息
	private TextView tv_visibility;// 看不到
	private LinearLayout invest_highlight_content;// 项目亮点文件
	private LinearLayout ll_company_info;
	private ImageView iv_company_pro;
	private TextView tv_company_name;
	private TextView tv_company_money;
	private TextView tv_company_descrip;

	private TextView tv_crow_state;// 项目状态
	private LinearLayout ll_leadinfo;
	private LinearLayout ll_trends;// 动态
	private ListView lv_trends_list;// 动态列表
	private LinearLayout ll_invest_record;
	private RelativeLayout rl_event;// 活动
	private LinearLayout tv_team;

	private LinearLayout ll_need;// 项目需求
	private TextView tv_need1;
	private TextView tv_need2;
	private TextView tv_need3;
	private Button btn_showintroduce;// 显示简介
	private Button btn_show_notice;// 显示项目公告
	private LinearLayout ll_join; // 申请/退出项目群
	private Button btn_join;
	private Button btn_lead_join;// 领头投
	private Button btn_quit;
	private ProjectInfoResult.ProjectInfo mInfo;
	private ScrollView scrollview;
	private LinearLayout ll_show_bottom;
	private Button button_apply;
	/**
	 * 0： 非、领头人、1：领投人
	 */
	private int leadFlag = 0;
	/**
	 * Stays 0 until projectInfoHandler assigns it; getInfo and onStart compare it with
	 * AceApplication.userID to treat the creator differently.
	 */
	private int createUserId; // 项目发起人id
	/**
	 * Replaced by projectDynamicInfoHandler; the trends list click handler indexes into it by row
	 * position.
	 */
	private List<ProjectDynamicInfo> dynamicData;
	private ProjectInfoResult.GroupInfo groupInfo;

	/**
	 * Written only by getCrowState, before the visibility rules in projectInfoHandler read it.
	 */
	private int crowState; // 0未发布 1预热中 2众筹中 3失败项目 4已成功 5审核中 6审核失败

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The parent bundle is read first and then set to null, so it is consumed once and a later
		// fragment cannot read the same values; without it, only projectId comes from the
		// arguments and closeType keeps 0.
		super.onCreate(savedInstanceState);
		mParent = (ParentActivity) getActivity();
		mParent.setFragmentBackBoard(this);
		if (mParent.bundle != null) {
			projectId = mParent.bundle.getInt(CrowdFundingInfoFragment.ArgProjectId,0);
			closeType = mParent.bundle.getInt(CrowdFundingInfoFragment.ArgcloseType);
			mParent.bundle = null;
		} else {
			projectId = getArguments().getInt(CrowdFundingInfoFragment.ArgProjectId,0);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Routes the title bar's left button into this fragment's onClick, next to its own views.
		mParent.titleBarLeft.setOnClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.component_crowfunding_info, container,
				false);
		// init must run first, because the request sent by setViewContent is answered by handlers
		// that write into the views init binds.
		init();
		setViewContent();
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (mParent != null)
			mParent.titleBarName.setText("项目详情");
		// The parent flag asks this fragment to reload the invest log when it starts again; it is
		// cleared at once so the reload happens only once per set.
		if(mParent.flag){
			getProjectInvestLog();
			mParent.flag=false;
		}
		// Same one-shot pattern, for reloading the recent event lists.
		if(mParent.eventSucces){
			offlineEvent();
			mParent.eventSucces=false;
		}
		// Guard for the case where the buttons are not yet bound.
		if (button_apply == null || btn_join == null)
			return;
		int val = AceApplication.userInfo.getInvestor_state();

		// The join bar shows only for a certified investor (state 2) who did not create the
		// project while the project is not in preheat (1); setSclloViewParams then decides whether
		// the bottom bar stays visible.
		if (val == 2 && createUserId != AceApplication.userID && crowState != 1) {
			button_apply.setVisibility(View.GONE);
			ll_join.setVisibility(View.VISIBLE);
			setSclloViewParams();
		} else {
			ll_join.setVisibility(View.GONE);
			// Users who are not certified see the apply button in place of the join bar.
			if (val != 2) {
				button_apply.setVisibility(View.VISIBLE);
			} else {
				if (val == 0) {
					// 申请中 0
					button_apply.setText("提交审核中");
				} else if (val == 1) {
					// 审核中 1
					button_apply.setText("审核中");
				} else if (val == 3) {
					// 审核不通过 3
					button_apply.setText("审核没通过");
				} else {
					button_apply.setText("申请成为认证投资人");
				}
			}
		}
		
	}


	@Override
	public void onResume() {
		super.onResume();
		// The adapter exists only after the attachment response has arrived; the refresh rebinds
		// its rows each time the fragment resumes.
		if(brightSpotAdapter!=null){
			brightSpotAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		instance = this;
	}

	@Override
	public void onDetach() {
		instance = null;
		super.onDetach();
	}


	private void init() {

		// The root stays invisible, with a progress toast, until projectInfoHandler gets a
		// successful result; on success or on a request failure that handler cancels the toast.
		v.setVisibility(View.INVISIBLE);
		HttpUtil.showToast(mParent, true);
		scrollview = (ScrollView) v.findViewById(R.id.scrollview);

		iv_dianz = (ImageView) v.findViewById(R.id.iv_dianz);
		iv_dianz.setOnClickListener(this);
		tv_number = (TextView) v.findViewById(R.id.tv_number);
		iv_pro = (ImageView) v.findViewById(R.id.iv_pro);
		tv_crow_name = (TextView) v.findViewById(R.id.tv_crow_name);
		tv_location = (TextView) v.findViewById(R.id.tv_location);
		tv_type = (TextView) v.findViewById(R.id.tv_type);
		tv_round = (TextView) v.findViewById(R.id.tv_round);

		tv_money = (TextView) v.findViewById(R.id.tv_money);
		tv_equit = (TextView) v.findViewById(R.id.tv_equit);
		tv_income = (TextView) v.findViewById(R.id.tv_income);
		tv_time = (TextView) v.findViewById(R.id.tv_time);
		tv_financing = (TextView) v.findViewById(R.id.tv_financing);
		tv_complete = (TextView) v.findViewById(R.id.tv_complete);

		tv_project_notice = (TextView) v.findViewById(R.id.tv_project_notice);
		tv_project_introduce = (TextView) v.findViewById(R.id.tv_project_introduce);

		iv_start_pro = (ImageView) v.findViewById(R.id.iv_start_pro);
		tv_start_name = (TextView) v.findViewById(R.id.tv_start_name);
		tv_start_descrip = (TextView) v.findViewById(R.id.tv_start_descrip);

		// Starts with no data; projectMembersHandler supplies the member list later.
		teamAdapter = new TeamListAdapter(mParent, null, mParent, this);
		lv_teamList = (NoScrollListView) v.findViewById(R.id.lv_teamList);
		lv_teamList.setFocusable(false);
		lv_teamList.setAdapter(teamAdapter);

		al_project_pro = (MyChatGroupImageView) v.findViewById(R.id.al_project_pro);
		iv_project_pro = (ImageView) v.findViewById(R.id.iv_project_pro);
		tv_group_name = (TextView) v.findViewById(R.id.tv_group_name);
		tv_group_member = (TextView) v.findViewById(R.id.tv_group_member);
		btn_apply = (Button) v.findViewById(R.id.btn_apply);
		btn_apply.setOnClickListener(this);
		rl_online = (RelativeLayout) v.findViewById(R.id.rl_online);
		rl_online.setOnClickListener(this);
		rl_add_event = (RelativeLayout) v.findViewById(R.id.rl_add_event);
		rl_add_event.setOnClickListener(this);
		tv_visibility = (TextView) v.findViewById(R.id.tv_visibility);
		invest_highlight_content = (LinearLayout) v.findViewById(R.id.invest_highlight_content);
		btn_down_file = (Button) v.findViewById(R.id.btn_down_file);
		btn_down_file.setOnClickListener(this);
		ll_company_info = (LinearLayout) v.findViewById(R.id.ll_company_info);
		iv_company_pro = (ImageView) v.findViewById(R.id.iv_company_pro);
		tv_company_name = (TextView) v.findViewById(R.id.tv_company_name);
		tv_company_money = (TextView) v.findViewById(R.id.tv_company_money);
		tv_company_descrip = (TextView) v.findViewById(R.id.tv_company_descrip);

		followAdapter = new FollowInvestAdapter(mParent, this);
		lv_eventtList = (NoScrollListView) v.findViewById(R.id.lv_investloglist);
		lv_eventtList.setAdapter(followAdapter);
		
		// The field for this list is declared next to projectBrightSpotHandler, which gives it an
		// adapter.
		lv_brightspot_list=(ListView) v.findViewById(R.id.lv_brightspot_list);
		lv_brightspot_list.setFocusable(false);

		lv_trends_list = (ListView) v.findViewById(R.id.lv_trends_list);
		lv_trends_list.setFocusable(false);
		lv_trends_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(dynamicData!=null){
					String url = dynamicData.get(position).getLinkUrl();
					String newUrl = "";
					if(url.startsWith("http")){
						newUrl = url;
					}else{
						newUrl = "http://"+url;
					}
					Intent intent = new Intent("android.intent.action.VIEW");
					intent.setData(Uri.parse(newUrl));
					startActivity(intent);
				}
			}
		});


		btn_more = (Button) v.findViewById(R.id.btn_more);
		btn_more.setOnClickListener(this);
		ll_call_ace = (LinearLayout) v.findViewById(R.id.ll_call_ace);
		ll_call_ace.setOnClickListener(this);
		btn_quit = (Button) v.findViewById(R.id.btn_quit);
		btn_quit.setOnClickListener(this);

		btn_join = (Button) v.findViewById(R.id.btn_join);
		btn_join.setOnClickListener(this);
		button_apply = (Button) v.findViewById(R.id.button_apply);
		button_apply.setOnClickListener(this);

		offlineAdapter = new OfflineEventListAdapter(mParent);
		lv_offline_eventList = (NoScrollListView) v
				.findViewById(R.id.lv_offline_eventList);
		lv_offline_eventList.setFocusable(false);
		lv_offline_eventList.setAdapter(offlineAdapter);
		lv_offline_eventList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The event id is handed over through the parent's id field before
				// EventInfoFragment is shown under code 4002.
				EventInfo info = (EventInfo) parent.getItemAtPosition(position);
				mParent.id = info.getEventId();
				mParent.showFragment(4002,
						EventInfoFragment.class.getName(),
						CrowdFundingInfoFragment.this);
			}
		});
		onlineAdapter = new OnlineListAdapter(mParent);
		lv_onlineList = (NoScrollListView) v.findViewById(R.id.lv_onlineList);
		lv_onlineList.setAdapter(onlineAdapter);

		ll_leadinfo = (LinearLayout)v.findViewById(R.id.ll_leadinfo);
		tv_crow_state = (TextView)v.findViewById(R.id.tv_crow_state);
		ll_notice=(LinearLayout)v.findViewById(R.id.ll_notice);
		ll_trends=(LinearLayout)v.findViewById(R.id.ll_trends);
		// These four sections start hidden; each response handler reveals its section only when
		// data arrives.
		ll_trends.setVisibility(View.GONE);
		ll_invest_record=(LinearLayout)v.findViewById(R.id.ll_invest_record);
		ll_invest_record.setVisibility(View.GONE);
		rl_event=(RelativeLayout)v.findViewById(R.id.rl_event);
		rl_event.setVisibility(View.GONE);
		tv_team=(LinearLayout)v.findViewById(R.id.tv_team);
		tv_team.setVisibility(View.GONE);

		ll_need=(LinearLayout)v.findViewById(R.id.ll_need);
		tv_need1=(TextView)v.findViewById(R.id.tv_need1);
		tv_need2=(TextView)v.findViewById(R.id.tv_need2);
		tv_need3=(TextView)v.findViewById(R.id.tv_need3);

		btn_showintroduce=(Button)v.findViewById(R.id.btn_showintroduce);
		btn_showintroduce.setOnClickListener(this);
		btn_show_notice=(Button)v.findViewById(R.id.btn_show_notice);
		btn_show_notice.setOnClickListener(this);

		ll_join = (LinearLayout) v.findViewById(R.id.ll_join);

		btn_lead_join = (Button)v.findViewById(R.id.btn_lead_join);
		btn_lead_join.setOnClickListener(this);
		ll_show_bottom = (LinearLayout) v.findViewById(R.id.ll_show_bottom);

	}

	private void setViewContent() {
		// This is the only request sent up front; every other request is chained from a successful
		// project-info response.
		List<BasicNameValuePair> params = getTempleteParams();
		HttpUtil.post(HttpUtil.CrowFundingProjectInfo, projectInfoHandler,
				mParent, params);
		 
	}

	/**
	 * 获取项目团队成员，随后延时获取其余项目信息
	 */
	private void postInfo() {
		// The same parameter list goes to the team request now and is captured by the delayed
		// runnable in getInfo.
		List<BasicNameValuePair> params = getTempleteParams();
		HttpUtil.post(HttpUtil.CrowFundingProjectMembers, projectMembersHandler, mParent, params);  
		getInfo(params);
	}

	private void getInfo(final List<BasicNameValuePair> params) {
		// 领投人列表
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				HttpUtil.post(HttpUtil.CrowFundingLeadFunds, projectLeadFundHandler,mParent, params);
				String url ="";
				// The creator gets the own-attachment endpoint and everyone else the bright-spot
				// endpoint; projectBrightSpotHandler parses both responses.
				if(createUserId==AceApplication.userID){
					url= HttpUtil.GRIDMYPROJECTATTACHMENT;
				}else{
					url=HttpUtil.CrowFundingBrightSpot;
				}
				// 融资文件列表
				HttpUtil.post(url, projectBrightSpotHandler,mParent, params);
				// 项目动态
				HttpUtil.post(HttpUtil.CrowFundingDynamicInfo,projectDynamicInfoHandler, mParent, params);
				// 近期活动
				offlineEvent();
				getProjectInvestLog();
			}
		}, 2000);
	}

	private void offlineEvent() {
		// This request sends a JSON body rather than name-value pairs, and each call gets a fresh
		// OfflineEventHandler that splits the events into the online and offline lists.
		JSONObject params=new JSONObject();
		try {
			params.put("userId", AceApplication.userID);
			params.put("token", AceApplication.token);
			params.put("projectId", projectId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtil.post(HttpUtil.RECENTLYEVENT_3,params, new OfflineEventHandler(mParent), mParent);
	}
		

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_join:
			// Ordinary join: the project object goes to CrowdFundingJoinFragment through the
			// parent's object field with leadFlag 0; btn_lead_join does the same with 1.
			mInfo.setLeadFlag(0);
			mParent.object = mInfo;
			mParent.showFragment(
					10018,
					CrowdFundingJoinFragment.class.getName(),
					CrowdFundingInfoFragment.this);
			break;
		case R.id.iv_dianz:
			// 点赞与取消点赞
			if (isMarkedByCurrent) {
				unfollowProject();
			} else {
				followProject();
			}

			break;
		case R.id.btn_show_notice:
			// Toggles between unlimited lines with "收起" and three lines with "展开"; requestLayout
			// makes the new line limit take effect.
			if(isShowNotice){
				isShowNotice=false;
				tv_project_notice.setMaxLines(Integer.MAX_VALUE);
				tv_project_notice.requestLayout();
				btn_show_notice.setText("收起");
			}else{
				isShowNotice=true;
				tv_project_notice.setMaxLines(3);
				tv_project_notice.requestLayout();
				btn_show_notice.setText("展开");
			}
			break;
		case R.id.btn_showintroduce:
			if(isShow){
				isShow=false;
				tv_project_introduce.setMaxLines(Integer.MAX_VALUE);
				tv_project_introduce.requestLayout();
				btn_showintroduce.setText("收起");
			}else{
				tv_project_introduce.setMaxLines(3);
				tv_project_introduce.requestLayout();
				isShow=true;
				btn_showintroduce.setText("展开");
			}
			break;
		case R.id.btn_apply:// 群申请
			applyGroup();
			break;
		case R.id.rl_online:
			// A new parent bundle carrying projectId replaces any earlier one before the next
			// fragment is shown; the event-launch and help cases follow the same pattern.
			mParent.bundle = new Bundle();
			mParent.bundle.putInt("projectId", projectId);
			mParent.showFragment(
					10023,
					Crow_ThemeEventFragment.class.getName(),
					CrowdFundingInfoFragment.this);
			break;

		case R.id.rl_add_event: // 发起活动
			mParent.bundle = new Bundle();
			mParent.bundle.putInt("projectId",
					projectId);
			mParent.showFragment(
					10022,
					Crow_EventLaunchFragment.class.getName(),
					CrowdFundingInfoFragment.this);
			break;
		case R.id.btn_more:// 更多跟投信息
			// Pages that open without a bundle here get the project id through the parent's id
			// field.
			mParent.id=projectId;
			mParent.showFragment(10026,
					MoreFollowInvestFragment.class.getName(), this);
			break;
		case R.id.ll_call_ace:// 寻求帮助
			mParent.bundle = new Bundle();
			mParent.bundle.putInt("projectId", projectId);
			mParent.showFragment(10021,
					CrowFunding_AceHelpFragment.class.getName(),
					CrowdFundingInfoFragment.this);
			break;
		case R.id.btn_lead_join:
			mInfo.setLeadFlag(1);
			mParent.object = mInfo;
			mParent.showFragment(
					10018,
					CrowdFundingJoinFragment.class.getName(),
					CrowdFundingInfoFragment.this);
			break;
		case R.id.button_apply:
			mParent.showFragment(10122,OwnInvestorDetails.class.getName(), this);
			break;
		case R.id.btn_down_file:// 融资文件
			mParent.id = projectId;
			mParent.showFragment(AceConstant.FRAGMENT_DOWNLOADFILE_ID, DownloadFileFragment.class.getName(), this);
			break;
		case R.id.ll_titlebar_left:
			// Same rule as OnBackBoarKey, so the title-bar back button and the hardware back key
			// behave alike.
			if (closeType == 1) {
				mParent.finish();
			} else {
				mParent.onBackPressed();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 项目群申请
	 */
	private void applyGroup() {
		// Only projectId goes into the map handed to HttpHelper; the result is handled in the
		// listener below.
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("projectId", projectId); // 申请项目群
		
		HttpHelper<Object> helper = new HttpHelper<Object>(
				mParent, HttpUtil.JOINPROJECTGROUP, values);
		helper.setOnJsonDataReturnListener(new HttpHelper.OnJsonDataReturnListener() {

			@Override
			public void OnJsonDataReturned(JSONObject json,String responseString) {
				if(json!=null){
					try {
						String result = json.getString("result");
						// On "0000", a group chat is opened only when the group is known and its
						// id is non-zero; any other code is passed to showErrorMsg, and a null
						// JSON shows an apply-failed toast.
						if (result.equals("0000")) {

							if (groupInfo != null&&groupInfo.getId()!=0) {
								String msgKey = AceUtil.createMsgKey(2, groupInfo.getId());
								// The chat entry is stored in the shared AceApplication.msginfo
								// before ChatContentActivity starts; its timestamp is the current
								// time in milliseconds, as a string.
								MessagelistInfo chat = new MessagelistInfo(AceApplication.userID,groupInfo.getId(), 0, msgKey,
										2, groupInfo.getName(), 0,null,null, System.currentTimeMillis()+"", 1);
								chat.setType(0);
								chat.setGrouptype(0);
								AceApplication.msginfo = chat;
								startActivity(new Intent(getActivity(),ChatContentActivity.class));
							}

						} else {
							AceUtil.showErrorMsg(result, mParent);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					AceUtil.showToast(mParent, "申请失败！");
				}
			}
		});
		helper.requestDataByNew();
	}


	/**
	 * 关注
	 */
	private void followProject() {
		HttpUtil.post(HttpUtil.CrowFundingFollowProject, followhandler, mParent,
				getTempleteParams());
	}

	/**
	 * 取消关注
	 */
	private void unfollowProject() {
		HttpUtil.post(HttpUtil.CrowFundingUnfollowProject, followhandler,
				mParent, getTempleteParams());
	}


	TextHttpResponseHandler followhandler = new TextHttpResponseHandler(mParent) {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			try {
				JSONObject json = new JSONObject(responseString);
				String result = json.getString("result");
				if ("0000".equals(result)) {
					// The new count starts from mInfo's count: following adds one and unfollowing
					// subtracts one, floored at 0. With a count of 5 and no mark, the result is 6
					// and the icon is selected; with a count of 0 while marked, the result stays
					// 0.
					int number = 0;
					if (mInfo != null) {
						number = mInfo.getMarkCount();
						if (!isMarkedByCurrent) {
							number++;
							iv_dianz.setSelected(true);
							isMarkedByCurrent = true;

						} else {
							number--;
							if (number < 0) {
								number = 0;
							}
							iv_dianz.setSelected(false);
							isMarkedByCurrent = false;
						}
						mInfo.setMarkCount(number);
					}
					// The stored preference and the label receive the new count; when mInfo is
					// null the number is 0 and the mark state does not change.
					PreferenceSetting.setIntValues(mParent, MARKCOUNT, number);
					tv_number.setText(number + "");
				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "关注失败：" + responseString);
			}

		}

		// A failed follow or unfollow request leaves the state and the count as they were.
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
		}
	};

	private void getCrowState(int crowff){
		// The field is set before the label, so callers can read crowState right after; a value
		// outside 0 to 6 leaves the label text null.
		this.crowState=crowff;
		String val = null ;
		if(crowff == 0 ){
			val = "未发布";
		}else if(crowff == 1){
			val = "预热中";
		}else if(crowff == 2){
			val = "众筹中";
		}else if(crowff == 3){
			val = "失败项目";
		}else if(crowff == 4){
			val = "已成功";
		}else if(crowff == 5){
			val = "审核中";
		}else if(crowff == 6){
			val = "审核失败";
		}
		tv_crow_state.setText(val);
	}

	private TextHttpResponseHandler projectInfoHandler = new TextHttpResponseHandler(
			mParent) {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			try {
				Gson gson = new Gson();
				ProjectInfoResult result = gson.fromJson(responseString,
						ProjectInfoResult.class);
				// The mark icon is updated before the result code is checked, so even an error
				// response with a mark flag changes it.
				isMarkedByCurrent = result.isMarkedByCurrent();
				if (isMarkedByCurrent) {
					iv_dianz.setSelected(true);
				} else {
					iv_dianz.setSelected(false);
				}
				mInfo = result.getProjectInfo();

				// Only a "0000" result with a non-null project reveals the page and fills it;
				// otherwise the code is shown through showErrorMsg and the page stays hidden.
				if ("0000".equals(result.getResult()) && mInfo != null) {
					HttpUtil.cancelPgToast();
					v.setVisibility(View.VISIBLE);
					iv_dianz.setSelected(result.isMarkedByCurrent());
					tv_number.setText(mInfo.getMarkCount() + "");
					DisplayImageOptions o = ImageLoaderManager.newBaseOptionsBuilder()
							.showImageOnLoading(R.drawable.crow_funding_pro)
							.showImageOnFail(R.drawable.crow_funding_pro)
							.showImageForEmptyUri(R.drawable.crow_funding_pro).build();
					ImageLoaderManager.display(mInfo.getProjectPhoto(), iv_pro, o);
					// The name and summary share one TextView: the first style is applied to the
					// name, the second to the space and the summary.
					setTextView(mInfo.getProjectName(), mInfo.getProjectSummary(),
							R.style.AceTitleName1, R.style.AceTitleName2,
							tv_crow_name);

					// Each tag (district, field, phase) is shown only when its object exists and
					// AceUtil.judgeStr does not flag its name; otherwise it is removed from the
					// layout.
					if (mInfo.getProjectDistrict() != null
							&& !AceUtil.judgeStr(mInfo.getProjectDistrict().getDistrictName())) {
						tv_location.setVisibility(View.VISIBLE);
						tv_location.setText(mInfo.getProjectDistrict()
								.getDistrictName());
					} else {
						tv_location.setVisibility(View.GONE);
					}
					if (mInfo.getProjectField() != null
							&& !AceUtil.judgeStr(mInfo.getProjectField().getFieldName())) {
						tv_type.setVisibility(View.VISIBLE);
						tv_type.setText(mInfo.getProjectField().getFieldName());
					} else {
						tv_type.setVisibility(View.GONE);
					}
					if (mInfo.getProjectPhase() != null && !AceUtil.judgeStr(mInfo.getProjectPhase().getPhaseName())) {
						tv_round.setVisibility(View.VISIBLE);
						tv_round.setText(mInfo.getProjectPhase().getPhaseName());
					} else {
						tv_round.setVisibility(View.GONE);
					}
					// Amounts are shown with a 万 suffix; for example, a fund payment of 500 gives
					// "500万".
					tv_money.setText(mInfo.getFundPayment() +"万");
					tv_equit.setText(mInfo.getOfferStockPercent() + "%");
					// A null earn percent is shown as "0%".
					String earnP = "0";
					if (mInfo.getEarnPercent() != null)
						earnP = mInfo.getEarnPercent();
					tv_income.setText(earnP + "%");
					// A negative day count gives "时间结束", 0 gives "最后一天", and 12 gives "12天".
					int day = mInfo.getRemainDay();
					String val = day + "天";
					if(day < 0){
						val = "时间结束";
					}else if(day==0){
						val = "最后一天";
					}

					tv_time.setText(val);
					tv_financing.setText("￥" + mInfo.getCurrentFundPayment()+"万");
					tv_complete.setText(mInfo.getFinishPercent());
					// The notice block is only made visible here, never hidden, so with no notice
					// it keeps the layout's own visibility.
					if(!AceUtil.judgeStr(mInfo.getProjectNotice())){
						ll_notice.setVisibility(View.VISIBLE);
						tv_project_notice.setText(mInfo.getProjectNotice());
					}
					tv_project_introduce.setText(mInfo.getProjectDesc());

					ImageLoaderManager.display(mInfo.getSponsorPhoto(), iv_start_pro);

					tv_start_name.setText(mInfo.getProjectSponsor());
					tv_start_descrip.setText(mInfo.getSponsorDesc());
					
					// Records whether the apply button was shown, so the bottom bar is not hidden
					// while it holds that button.
					boolean isShowApply = false;
					groupInfo = result.getGroup();
					if(groupInfo!=null){
						tv_group_member.setText("已有"+groupInfo.getMemberNum()+"人");
						tv_group_name.setText(groupInfo.getName());
					}

					getCrowState(mInfo.getPublishState());
					// First pass: an uncertified user gets the apply button, a certified user
					// during preheat gets neither, and any other certified user gets the join bar.
					if(AceApplication.investorState!=2||(crowState==1)){
						ll_join.setVisibility(View.GONE);
						if(AceApplication.investorState!=2){
							button_apply.setVisibility(View.VISIBLE);
							isShowApply=true;
						}else{
							button_apply.setVisibility(View.GONE);
						}
					}else{
						ll_join.setVisibility(View.VISIBLE);
						button_apply.setVisibility(View.GONE);
					}
					if(crowState == 1){
						ll_leadinfo.setVisibility(View.GONE);
					}

					// Only the creator sees the launch-event entry and the event section here;
					// OfflineEventHandler can reveal the event section later.
					if (mInfo.getUserId() == AceApplication.userID) {
						rl_add_event.setVisibility(View.VISIBLE);
						rl_event.setVisibility(View.VISIBLE);
					} else {
						rl_add_event.setVisibility(View.GONE);
						rl_event.setVisibility(View.GONE);
					}
					createUserId = mInfo.getUserId();
					// Second pass, once the creator is known. In both middle branches
					// investorState is 2, so isShowApply is false and the whole bottom bar is
					// hidden.
					if((AceApplication.investorState==2)&&createUserId!=AceApplication.userID&&crowState!=1){
						ll_join.setVisibility(View.VISIBLE);
						setSclloViewParams();
					}else if((AceApplication.investorState==2)&&createUserId==AceApplication.userID){
						if(!isShowApply){
							ll_show_bottom.setVisibility(View.GONE);
						}
					}else if(AceApplication.investorState==2){
						if(!isShowApply){
							ll_show_bottom.setVisibility(View.GONE);
						}
					}else{
						ll_join.setVisibility(View.GONE);
					}
					
					// Lead-investor info stays only while the project is in state 2
					// (crowdfunding).
					if (mInfo.getPublishState() !=2) {
						ll_leadinfo.setVisibility(View.GONE);
					}
					// Requirement rows fill three fixed slots: index 0 goes to tv_need1 and index
					// 1 to tv_need2, and every later index overwrites tv_need3, so with five
					// requirements tv_need3 ends with the fifth.
					List<ProjectInfoResult.ProjectRequire> listR=mInfo.getProjectRequireList();
					if(listR!=null&&listR.size()>0){
						int lenght =listR.size();
						ll_need.setVisibility(View.VISIBLE);
						for(int i=0;i<lenght;i++){
							ProjectInfoResult.ProjectRequire require=listR.get(i);
							if(i==0){
								tv_need1.setVisibility(View.VISIBLE);
								tv_need1.setText(require.getRequireName());
							}else if(i==1){
								tv_need2.setVisibility(View.VISIBLE);
								tv_need2.setText(require.getRequireName());
							}else{
								tv_need3.setVisibility(View.VISIBLE);
								tv_need3.setText(require.getRequireName());
							}
						}
					}
					// Every section handler repeats this scroll to y=20 after it fills content,
					// which keeps the view near the top as the page grows.
					scrollview.smoothScrollTo(0, 20);
					// The secondary requests start only after the project loaded, so they can rely
					// on createUserId.
					postInfo();
					PreferenceSetting.setIntValues(mParent, MARKCOUNT,mInfo.getMarkCount());
				} else {
					AceUtil.showErrorMsg(result.getResult(), mParent);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "获取项目详情失败");
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			// A transport failure cancels the progress toast and shows a message; the page stays
			// hidden.
			Log.e(TAG, "获取项目详情失败:" + responseString);
			HttpUtil.cancelPgToast();
			AceUtil.showToast(mParent, "获取项目详情失败");
		}
	};

	private TextHttpResponseHandler projectMembersHandler = new TextHttpResponseHandler(
			mParent) {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			try {
				Gson gson = new Gson();
				ProjectMembersResult result = gson.fromJson(responseString,
						ProjectMembersResult.class);
				// The adapter gets the list even when it is null or empty; the team heading
				// appears only when at least one member exists.
				if ("0000".equals(result.getResult())) {
					List<ProjectMember> members = result.getProjectMemberList();
					teamAdapter.setData(members);
					teamAdapter.notifyDataSetChanged();
					scrollview.smoothScrollTo(0, 20);
					if(members!=null&&members.size()>0){
						tv_team.setVisibility(View.VISIBLE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "获取项目团队信息失败:" + responseString);
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			Log.e(TAG, "获取项目团队信息失败:" + responseString);

		}
	};

	private TextHttpResponseHandler projectLeadFundHandler = new TextHttpResponseHandler(
			mParent) {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			try {
				Gson gson = new Gson();
				ProjectLeadFundsResult result = gson.fromJson(responseString,
						ProjectLeadFundsResult.class);
				// Only the first lead fund is shown; an empty list hides the company block but
				// leaves ll_invest_record as it was.
				if ("0000".equals(result.getResult())&&result.getProjectLeadFundList()!=null) {
					if(result.getProjectLeadFundList().size()>0){
						ll_invest_record.setVisibility(View.VISIBLE);
						ll_company_info.setVisibility(View.VISIBLE);
						tv_company_descrip.setVisibility(View.VISIBLE);
						projectLeadInfo info = result.getProjectLeadFundList().get(0);
						ImageLoaderManager.display(info.getLeadFundAvator(), iv_company_pro);
						tv_company_name.setText(info.getLeadFundName());
						tv_company_money.setText("￥" + info.getLeadFundPayment()+"万");
						tv_company_descrip.setText(info.getLeadFundDesc());
						scrollview.smoothScrollTo(0, 20);
					}else{
						ll_company_info.setVisibility(View.GONE);
						tv_company_descrip.setVisibility(View.GONE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "获取项目领头基金信息失败:" + responseString);
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			Log.e(TAG, "获取项目领头基金信息失败:" + responseString);

		}
	};
	/**
	 * Bound in init; this handler gives it a new adapter on each response.
	 */
	private ListView lv_brightspot_list;
	private TextHttpResponseHandler projectBrightSpotHandler = new TextHttpResponseHandler(
			mParent) {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			try {
				Gson gson = new Gson();
				ProjectBrightSpotsResult result = gson.fromJson(responseString,
						ProjectBrightSpotsResult.class);
				if ("0000".equals(result.getResult())&&result.getAttachmentList()!=null) {
					List<ProjectBrightSpotsResult.BrightSpot> srcData = result.getAttachmentList();
					// A new adapter is built for each response and kept in the field, so onResume
					// can refresh it.
					brightSpotAdapter=new BrightSpotAdapter(mParent, projectId+"");
					brightSpotAdapter.setData(srcData);
					lv_brightspot_list.setAdapter(brightSpotAdapter);
					scrollview.smoothScrollTo(0, 20);
					// Certified investors see the list, or an empty-list message in its place;
					// other users get the list hidden and the crowfunding_visit string.
					if(AceApplication.investorState==2){
						lv_brightspot_list.setVisibility(View.VISIBLE);
						if(srcData.size()==0){
							tv_visibility.setText("暂无投资亮点文件");
						}else{
							tv_visibility.setVisibility(View.GONE);
						}
					}else{
						lv_brightspot_list.setVisibility(View.GONE);
						tv_visibility.setText(getResources().getString(R.string.crowfunding_visit));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "获取项目亮点失败:" + responseString);
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			Log.e(TAG, "获取项目亮点失败:" + responseString);

		}
	};

	//投资记录
	private void getProjectInvestLog(){
		// A new handler is built on each call, so reloads from onStart and getInfo do not share
		// state.
		TextHttpResponseHandler logHander = new TextHttpResponseHandler(mParent) {

			@Override
			public void onSuccess(int statusCode, Header[] headers,String responseString) {
				// Responses that AceUtil.judgeStr flags are ignored; a non-"0000" code is passed
				// to showErrorMsg.
				if(!AceUtil.judgeStr(responseString)){
					try {
						JSONObject	object = new JSONObject(responseString);
						String result = object.getString("result");
						if(!"0000".equals(result)){
							AceUtil.showErrorMsg(result, mParent);
						}else{
							// The array is read as a string and then parsed again into a
							// JSONArray.
							String projectLogList = object.getString("projectLogList");
							JSONArray array = new JSONArray(projectLogList);
							int lenght = array.length();
							if(lenght>0){
								List<ProjectInvestLog> lists=new ArrayList<>();
								// Every entry is converted so that its lead flag is seen, but only
								// the first four go to the adapter. With 7 entries, 4 rows show
								// and INVESTORCOUNT becomes 7; leadFlag keeps the last positive
								// flag found.
								for (int i = 0; i < lenght; i++) {
									ProjectInvestLog project = AceUtil.convert(array.getString(i).toString(), ProjectInvestLog.class);
									if(i<4){
										lists.add(project);
									}
									if(project.getLeadFlag()>0){
										leadFlag=project.getLeadFlag();
									}
								}
								PreferenceSetting.setIntValues(mParent, INVESTORCOUNT, lenght);
								followAdapter.setData(lists);
								followAdapter.notifyDataSetChanged();
								btn_more.setVisibility(View.VISIBLE);
								ll_invest_record.setVisibility(View.VISIBLE);
								scrollview.smoothScrollTo(0, 20);
								// Because leadFlag is never reset, the lead-join button stays
								// hidden for this fragment once any entry carried flag 1.
								if(leadFlag==1){
									btn_lead_join.setVisibility(View.GONE);
								}else{
									btn_lead_join.setVisibility(View.VISIBLE);
								}
							}else{
								// An empty page hides only the more button; the adapter keeps
								// whatever rows it had.
								btn_more.setVisibility(View.GONE);
							}
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
			}
		};
		Map<String, Object> valuse=new HashMap<>();
		valuse.put("projectId", projectId);
		valuse.put("userId", AceApplication.userID);
		valuse.put("token", AceApplication.token);
		// Only the first page, with 10 rows, is requested, so the stored investor count is the
		// size of that page.
		valuse.put("page", 1);
		valuse.put("rows", 10);
		// This request encodes its map with setPostUrlByNew, while the other requests use
		// getTempleteParams.
		HttpUtil.post(HttpUtil.GRIDPROJECTINVESTLOG, logHander, mParent, HttpUtil.setPostUrlByNew(valuse));
	}
	
	private TextHttpResponseHandler projectDynamicInfoHandler = new TextHttpResponseHandler(
			mParent) {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			try {
				Gson gson = new Gson();
				ProjectDynamicInfoResult result = gson.fromJson(responseString,
						ProjectDynamicInfoResult.class);
				if ("0000".equals(result.getResult())&&result.getProjectDynamicList()!=null) {
					// The list is stored before the adapter is set, so the trends click handler
					// indexes the same list the rows show; the section is shown only when the list
					// is non-empty.
					dynamicData = result.getProjectDynamicList();

					ProjectNoticeAdapter noticeAdapter = new ProjectNoticeAdapter(mParent);
					noticeAdapter.setData(dynamicData);
					lv_trends_list.setAdapter(noticeAdapter);

					scrollview.smoothScrollTo(0, 20);
					if(dynamicData.size()>0){
						ll_trends.setVisibility(View.VISIBLE);
					}else{
						ll_trends.setVisibility(View.GONE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "获取项目动态失败:" + responseString);
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			Log.e(TAG, "获取项目动态失败:" + responseString);

		}
	};
	
	private List<BasicNameValuePair> getTempleteParams() {
		// AceApplication is read at call time, so each request carries the current user and token;
		// the keys array fixes the order in which setPostUrl emits the three values.
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("userId", AceApplication.userID);
		values.put("token", AceApplication.token);
		values.put("projectId", projectId);
		String[] keys = new String[] { "userId", "token", "projectId" };
		return HttpUtil.setPostUrl(keys, values);
	}

	@Override
	public boolean OnBackBoarKey() {
		// Same rule as the title-bar case in onClick; the false return goes back to the parent's
		// back-key dispatch.
		if (closeType == 1) {
			mParent.finish();
		} else {
			mParent.onBackPressed();
		}
		return false;
	}

	private void setSclloViewParams(){
		// The bottom bar hides once the raised amount reaches the target: a target of 500 with 520
		// raised hides it, with 300 raised shows it, and a null mInfo shows it.
		if(mInfo != null && mInfo.getFundPayment() <= mInfo.getCurrentFundPayment()){
			ll_show_bottom.setVisibility(View.GONE);
		}else{
			ll_show_bottom.setVisibility(View.VISIBLE);
		}
	}

	private void setTextView(String nameStr, String desc, int color, int textstyle, TextView tv_name) {
		// The color parameter is a style resource: a non-zero value styles the range from 0 to the
		// name's length, and textstyle styles the rest. For "Foo" and "Bar" the text is "Foo Bar",
		// with the first style on 0–3 and the second on 3–7.
		String temp = nameStr + " " + desc;
		SpannableString sp = new SpannableString(temp);
		if(color != 0){
			sp.setSpan(new TextAppearanceSpan(mParent, color),0,nameStr.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		sp.setSpan(new TextAppearanceSpan(mParent, textstyle), nameStr.length(), temp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_name.setText(sp, TextView.BufferType.SPANNABLE);
	}

	/**
	 * Only JsonSyntaxException is caught here. Online events (type 2) go to the online list, the
	 * others to the offline list. The event section is shown when at least one event
	 * is returned and is never hidden by this handler, so it can appear for non-creators too.
	 */
	private class OfflineEventHandler extends TextHttpResponseHandler{

		public OfflineEventHandler(Context context) {
			super(context);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			// Only JsonSyntaxException is caught here, so other runtime errors from the result
			// reach the caller.
			try {
				Log.d("OfflineEventHandler", responseString);
				Gson gson = new Gson();
				OfflineEventResult result = gson.fromJson(responseString, OfflineEventResult.class);
				List<EventInfo> offline = result.getRecentlyEventList(), online = new ArrayList<EventInfo>();
				// The loop runs backward, so removing an entry never shifts the indices still to
				// be visited. Each online event is inserted at the front, which keeps the original
				// order: types [1,2,1,2] give online [e1,e3] and offline [e0,e2]. A null list
				// skips the loop.
				for (int i = offline == null ? -1 : offline.size() - 1; i >= 0; i--) {
					if (offline.get(i).getType() != null && offline.get(i).getType() == 2) { // 线上活动（路演）
						online.add(0, offline.remove(i));
					}
				}
				onlineAdapter.setData(online);
				onlineAdapter.notifyDataSetChanged();
				offlineAdapter.setData(offline);
				offlineAdapter.notifyDataSetChanged();
				if(offline!=null&&offline.size()+online.size()>0){
					rl_event.setVisibility(View.VISIBLE);
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}

		/**
		 * A failed request leaves both event lists and the section visibility unchanged.
		 */
		@Override
		public void onFailure(int statusCode, Header[] headers,	String responseString, Throwable throwable) {

		}

	}


}
