/*
 * Central constants for the app's UI layer: integer fragment IDs paired with their Chinese screen
 * titles, string keys and small integer codes, and lookup tables that map event-catalog,
 * share-type and face codes to labels or drawable resources. The catalog lookups are built fresh
 * on every call, so callers get private copies they may change. Alongside the constants sit
 * mutable static fields (the current user, a WeChat API handle, SMS text and count) that any class
 * can read or overwrite. A static initializer pairs the chat_faces string array with facesImage by
 * position, so AceApplication.context must already be set when this class is first touched.
 */
package synenia.util;

import synenia.android.AceApplication;
import synenia.android.R;
import synenia.entity.AceUser;
import synenia.entity.Interest;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.File;
import java.util.HashMap;

/**
 * Holder of static members only; the private constructor below keeps code outside the class from
 * creating instances.
 */
public class AceConstant {
	//**********界面id**********//
	//我的名片
	public final static String FRAGMENT_USER_CARD_TITLE="我的名片";
	/**
	 * Each screen usually gets an int ID and a title string under the same Chinese comment, though
	 * some screens have only an ID. IDs are plain ints and nothing here checks that they are
	 * unique, so a new ID must be compared with the existing values by hand.
	 */
	public final static int FRAGMENT_USER_CARD_ID=10004;
	//我的活动
	public final static String FRAGMENT_OWN_EVENT_TITLE="我的活动";
	public final static int FRAGMENT_OWN_EVENT_ID=10011;
	//群名片
	public final static String FRAGMENT_GROUP_CARD_TITLE="群名片";
	public final static int FRAGMENT_GROUP_CARD_ID=10003;
	//用户详细
	public final static String FRAGMENT_USERINFO_TITLE="用户详细";
	public final static int FRAGMENT_USERINFO_ID=11001;
	//众筹资源
	public final static String FRAGMENT_GROUP_ZCZY_TITLE="众筹资源";
	public final static int FRAGMENT_GROUP_ZCZY_ID=9012;
	//群口碑
	public final static  String FRAGMENT_GROUP_WOM_TITLE="群口碑";
	public final static int FRAGMENT_GROUP_WOM_ID=10029;
	//我的优惠券界面
	public final static String FRAGMENT_COUPON_TITLE="我的优惠券";
	public final static int FRAGMENT_COUPON_ID=10006;
	//众筹界面
	public final static int FRAGMENT_CROWFUNDING_MOREFOLLOWINVEST_ID=10026;
	//我的项目界面
	public final static String FRAGMENT_OWN_PROJECT_TITLE="我的项目";
	public final static int FRAGMENT_OWN_PROJECT_ID=10121;
	//筛选结果界面
	public final static String FRAGMENT_CROWDFUNDING_FILTERRESULT_TITLE="筛选结果";
	public final static int FRAGMENT_CROWDFUNDING_FILTERRESULT_ID=10124;
	//Ace协议界面
	public final static String FRAGMENT_AGREEMENT_TITLE="Ace协议";
	public final static int FRAGMENT_AGREEMENT_ID=10125;
	//投资人界面
	public final static String FRAGMENT_OWN_INVESTOR_TITLE="投资人资料";
	public final static int FRAGMENT_OWN_INVESTOR_ID=10122;
	//关注领域
	public final static int FRAGMENT_OWN_FIELD_ID= 10123;
	public final static String FRAGMENT_OWN_FIELD_TITLE="关注领域";
	//我的账户界面
	public final static int FRAGMENT_OWN_ACCOUNT_ID=10120;
	public final static String FRAGMENT_OWN_ACCOUNT_TITLE="我的账户";
	//项目详情
	public final static String FRAGMENT_CROWFUNDING_INFO_TITLE="项目详情";
	public final static int FRAGMENT_CROWFUNDING_INFO_ID=10017;	
	//预约线上路演
	public final static String FRAGMENT_CROWFUNDING_REATETHEMEEVENT_TITLE = "预约线上路演";
	public final static int FRAGMENT_CROWFUNDING_CREATETHEMEEVENT_ID = 10023;
	//创建活动
	public final static String FRAGMENT_CROWFUNDING_CREATEEVENT_TITLE = "创建活动";
	public final static int FRAGMENT_CROWFUNDING_CREATEEVENT_ID = 10022;
	//ace帮助
	public final static int FRAGMENT_CROWFUNDING_ACEHELP_ID=10021;
	//众筹推荐
	public final static String FRAGMENT_CROWFUNDING_RECOMMENT_TITLE="推荐";
	public final static int FRAGMENT_CROWFUNDING_RECOMMENT_ID=10020;	
	//投资
	public final static String FRAGMENT_CROWFUNDING_INFO_JOIN_TITLE="投资";
	public final static int FRAGMENT_CROWFUNDING_INFO_JOIN_ID=10018;
	//投资分享
	public final static int FRAGMENT_CROWFUNDING_INFO_JOIN_SHARE_ID=10019;
	//创建项目
	public final static String FRAGMENT_CREATECROWFUNDING_TITLE="发布项目";
	public final static int FRAGMENT_CREATECROWFUNDING_ID=10012;
	
	//众筹项目--更新项目
	public final static int FRAGMENT_CROWFUNDING_UPDATEPROJECT_ID=10024;
	
	//添加团队成员
	public final static String FRAGMENT_CREATECROWFUNDING_ADDTEAMMEMBER_TITLE="添加团队成员";
	public final static int FRAGMENT_CREATECROWFUNDING_ADDTEAMMEMBER_ID=10013;
	//添加领投基金
	public final static String FRAGMENT_CREATECROWFUNDING_ADDLEADFUND_TITLE="添加领投基金";
	public final static int FRAGMENT_CREATECROWFUNDING_ADDLEADFUND_ID=10014;
	//添加项目动态
	public final static String FRAGMENT_CREATECROWFUNDING_ADDPROJECTTRENDS_TITLE="添加项目动态";
	public final static int FRAGMENT_CREATECROWFUNDING_ADDPROJECTTRENDS_ID=10015;
	//分享
	public final static int FRAGMENT_CREATECROWFUNDING_SHARE_ID=10016;
	//点赞成员
	public final static String FRAGMENT_OWN_LIKE_TITLE="点赞成员";
	public final static int FRAGMENT_OWN_LIKE_ID=5306;
	//投资成员
	public final static int FRAGMENT_INVESTORLIST_ID=10032;
	public final static String FRAGMENT_INVESTORLIST_TITLE="投资人";
	
	//众筹加入确认
	public final static int FRAGMENT_CROW_JOIN_CONFIRM_ID=10034;
	//编辑投资人
	public final static int FRAGMENT_EDITEDINVESTORLIST_ID=10033;
	public final static String FRAGMENT_EDITEDINVESTORLIST_TITLE="编辑投资人";
	//首页
	public final static int FRAGMENT_HOMEPAGE_ID=10035;
	//首页资源圈子
	public final static int FRAGMENT_HOMEPAGE_GROUP_ID=10036;
	public final static String FRAGMENT_HOMEPAGE_GROUP_TITLE="资源圈子";
	//首页会员推荐
	public final static int FRAGMENT_HOMEPAGE_PERSON_ID=10037;
	public final static String FRAGMENT_HOMEPAGE_PERSON_TITLE="会员推荐";
	//活动主界面
	public final static int FRAGMENT_EVENTMAIN_ID=10038;
	public final static String FRAGMENT_EVENTMAIN_TITLE="活动";
	//我的详情页面
	public final static String FRAGMENT_OWN_DETAILS_TITLE="我的详情";
	public final static int FRAGMENT_OWN_DETAILS_ID=5201;
	//设置界面
	public final static String FRAGMENT_SETTING_TITLE="设置";
	public final static int FRAGMENT_SETTING_ID=5401;
	//隐私设置界面
	public final static String FRAGMENT_OWN_SETTINGPRIVACY_TITLE="隐私设置";
	public final static int FRAGMENT_OWN_SETTINGPRIVACY_ID=5402;
	//关于AceBridge
	public final static String FRAGMENT_OWN_SETTINGABOUTACE_TITLE="关于AceBridge";
	public final static int FRAGMENT_OWN_SETTINGABOUTACE_ID=5403;
	//发起活动
	public final static int FRAGMENT_EVENT_LAUNCH_ID=4001;
	public final static String FRAGMENT_EVENT_LAUNCH_TITLE="发起活动";
	//活动详情
	public final static int FRAGMENT_EVENT_INFO_ID=4002;
	public final static String FRAGMENT_EVENT_INFO_TITLE="活动详情";
	//活动成员列表
	public final static int FRAGMENT_EVENT_MEMBER_ID=4003;
	public final static String FRAGMENT_EVENT_MEMBER_TITLE="活动列表";
	//修改用户信息
	public final static int FRAGMENT_OWN_UPDATEOWNDETAILSFRAGMENT_ID=5202;
	//活动地址选择
	public final static int FRAGMENT_EVENT_ADDRESS_CHOOSE_ID=4005;
		public final static String FRAGMENT_EVENT_ADDRESS_CHOOSE_TITLE="选择地址";
		//大图与相册
		public final static int FRAGMENT_BIGBITMAP_ID=5001;
		public final static int FRAGMENT_ALBUM_ID=5002;
		//行业选择
		public final static int FRAGMENT_INDUSTRY_ID=5003;
		public final static String FRAGMENT_INDUSTRY_TITLE="行业选择";
		//设置等级
		public final static String FRAGMENT_OWN_UPDATEGRADE_TITLE="等级";
		public final static int FRAGMENT_OWN_UPDATEGRADE_ID=5203;
		//设置交友目的
		public final static int FRAGMENT_OWN_UPDATEFRIENDGOAL_ID=5205;
		//更新个性标签
		public final static int FRAGMENT_OWN_UPDATELABLE_ID=5204;
		public final static String FRAGMENT_OWN_UPDATELABLE_TITLE="个性标签";
		//好友列表
		public final static int FRAGMENT_INVITE_FRIEND_ID=4004;
		public final static String FRAGMENT_INVITE_FRIEND_TITLE="好友列表";
		
		//我的好友
		public final static int FRAGMENT_OWN_CONTACTS_ID=5302;
		public final static String FRAGMENT_OWN_CONTACTS_TITLE="我的好友";
		
		//添加朋友
		public final static int FRAGMENT_OWN_ADDFRIEND_ID=5303;
		public final static String FRAGMENT_OWN_ADDFRIEND_TITLE="添加朋友";
		//手机通讯录
		public final static int FRAGMENT_OWN_ADDFRIEND_CONTACTS_ID=5304;
		public final static String FRAGMENT_OWN_ADDFRIEND_CONTACTS_TITLE="手机通讯录";
		
		//新的朋友
		public final static int FRAGMENT_OWN_NEW_FRIEND_ID=5305;
		public final static String FRAGMENT_OWN_NEW_FRIEND_TITLE="好友申请";
		
		//最近访客
		public final static int FRAGMENT_OWN_VISITORS_ID=5301;
		public final static String FRAGMENT_OWN_VISITORS_TITLE="最近访客";
		
		//我的相册
		public final static int FRAGMENT_OWN_ALBUM_ID=5307;
		public final static String FRAGMENT_OWN_ALBUM_TITLE="我的相册";
		//群列表界面
		public final static int FRAGMENT_MY_GROUP_ID=9010;
		public final static String FRAGMENT_MY_GROUP_TITLE="我的群组";
		
		//注册第一步
		public final static int FRAGMENT_REGISTER_FIRST_ID=5101;
		public final static String FRAGMENT_REGISTER_FIRST_TITLE="注册";
		
		//注册第二步
		public final static int FRAGMENT_REGISTER_TWO_ID=5102;	
		
		//注册第三步
		public final static int FRAGMENT_REGISTER_THREE_ID=5103;	
		
		/**
		 * Fourth registration step; it has neither a comment nor a title constant.
		 */
		public final static int FRAGMENT_REGISTER_FOUR_ID=5104;	
		
		//注册第五步
		public final static int FRAGMENT_REGISTER_FIVE_ID=5105;	
		
		public final static String FRAGMENT_REGISTER_FIVE_TITLE="个性标签";
		
		//注册第六步
		public final static int FRAGMENT_REGISTER_SIX_ID=5106;	
		
		public final static String FRAGMENT_REGISTER_SIX_TITLE="交友目的";
		
		//附近群组
		public final static int FRAGMENT_NEAR_GROUP_LIST_ID=5500;	
		//搜索群组
		public final static int FRAGMENT_SEARCHGROUP_ID=5503;	
		//搜索群组列表
		public final static int FRAGMENT_SEARCHGROUP_List_ID=5504;	
		//群基本信息
		public final static int FRAGMENT_GROUPINFO_ID=5502;	
		//众筹群组
		public final static int FRAGMENT_CROWDFUNDING_GROUP_LIST_ID=5501;	
		//我加入和创建的群
		public final static int FRAGMENT_MYGROUPLISTS_ID=5507;	
		public final static String FRAGMENT_MYGROUPLISTS_TITLE="我的圈子";
		//主题交流
		public final static String FRAGMENT_SHARE_GROUP_TITLE = "主题交流";
		public final static int FRAGMENT_SHARE_GROUP_ID = 90130;
		//线上主题交流详情
		public final static String FRAGMENT_SHAREGROUP_TITLE = "线上主题交流详情";
		public final static int FRAGMENT_SHAREGROUP_ID = 90140;
		
		
		//活动群
		public final static int FRAGMENT_CHATEVENTGROUPLISTFRAGMENT_ID=2001;
		public final static String FRAGMENT_CHATEVENTGROUPLISTFRAGMENT_TITLE="活动群";
		
		//消息资料
		public final static int FRAGMENT_CHAT_CONTENT_INFO_ID=2002;
		public final static String FRAGMENT_CHAT_CONTENT_INFO_TITLE="消息资料";
		//更改群组名称
		public final static int FRAGMENT_CHAT_CONTENT_INFO_UPDATEGROUPNAME_ID=2003;
		public final static String FRAGMENT_CHAT_CONTENT_INFO_UPDATEGROUPNAME_TITLE="修改群组名称";
		//设置群组消息提醒 
		public final static int FRAGMENT_GROUPSETTINGNOTIFACTION_ID=5508;	
		//群主信息
		public final static int FRAGMENT_GROUPADDREE_ID=5510;
		//申请入群理由
		public final static int FRAGMENT_GROUPAPPLYCAUSE_ID=5509;	
		
		//群成员列表
		public final static int FRAGMENT_GROUPRELATEDMEMBER_ID=5511;	
		
		//已加入的群Title
		public final static String FRAGMENT_GROUPList_TITLE="群组列表";
		//搜索界面
		public final static String FRAGMENT__SEARCH_MAIN_TITLE="搜索";
		public final static int FRAGMENT_SEARCH_MAIN_ID=9006;
		//圈子搜索
		public final static int FRAGMENT_SEARCH_ID=1105;
		/**
		 * Named after the audit list, but placed among the search constants; its matching ID is
		 * FRAGMENT_AUDITGROUPLIST_ID a few lines below.
		 */
		public final static String FRAGMENT_AUDITGROUPLIST_NAME="审核列表";
		//创建群组
		public final static int FRAGMENT_CREATEGROUP_ID=5505;
		public final static String FRAGMENT_CREATEGROUP_NAME="创建群组";
		//审核列表
		public final static int FRAGMENT_AUDITGROUPLIST_ID=5506;
		
		//搜索圈子
		public final static String FRAGMENT_SEARCHGROUP_NAME="搜索圈子";
		//圈子基本信息
		public final static String FRAGMENT_GROUPINFO_NAME="群详情";
		//搜索结果
		public final static String FRAGMENT_SEARCHGROUP_List_NAME="搜索结果";
		//Ace群组
		public final static String FRAGMENT_NEAR_GROUP_LIST_NAME="ACE群组";
		//人脉众筹群
		public final static String FRAGMENT_CROWDFUNDING_GROUP_LIST_NAME="人脉众筹群";
		public final static int FRAGMENT_GROUPSPACE_ID=1305;
		
		public final static String FRAGMENT_GROUPSPACE_TITLE="群空间";
		public final static int FRAGMENT_NEWREPLYMSG_ID=1303;
		
		public final static String FRAGMENT_NEWREPLYMSG_TITLE="新评论回复";
		public final static int FRAGMENT_REPLYDETAILS_ID=1304;
		
		public final static String FRAGMENT_REPLYDETAILS_TITLE="消息详情";
		public final static int FRAGMENT_GroupNEWMEMBERCHECK_ID=1306;
		
		public final static String FRAGMENT_GroupNEWMEMBERCHECK_TITLE="群成员审核列表";
		public final static int FRAGMENT_GroupNSPACEPOSTSTATE_ID=1307;
		
		public final static String FRAGMENT_GroupNSPACEPOSTSTATE_TITLE="发布状态";
		//群详情
		public final static int FRAGMENT_GROUP_DETAILS_ID=130001;
		public final static String FRAGMENT_GROUP_DETAILS_TITLE="群";
		
		///event
		public final static int FRAGMENT_EventList_ID=1102;
		public final static String FRAGMENT_EventList_TITLE="活动列表";
		///群列表
		public final static int FRAGMENT_GroupList_ID=1103;
		///相册列表
		public final static int FRAGMENT_USERINFOPHOTO_ID=1104;
		//相册列表
		public final static String FRAGMENT_USERINFOPHOTO_TITLE="相册列表 ";
		//红包详情
		public final static String FRAGMENT_PACKET_TITLE = "红包详情";
		public final static int FRAGMENT_PACKET_ID = 10031;
		//设置转发奖励
		public final static String FRAGMENT_PROJECT_RELAY_TITLE = "设置转发奖励";
		public final static int FRAGMENT_PROJECT_RELAY_ID = 10030;
		//选择项目列表
		public final static String FRAGMENT_PROJECT_LIST_TITLE = "选择需要对接的项目";
		public final static int FRAGMENT_PROJECT_LIST_ID = 10028;
		//对接需求
		public final static String FRAGMENT_PROJECT_DOCK_TITLE = "对接需求"; 
		public final static int FRAGMENT_PROJECT_DOCK_ID = 10027;
		
		//我的楼宇
		public final static String FRAGMENT_FLOOR_DETAILS_TITLE="我的楼宇";
		public final static int FRAGMENT_FLOOR_DETAILS_ID=1201;
		//人脉圈列表ID
		public final static int FRAGMENT_SPACE_ID=1401;
		//人脉圈详情id
		public final static int FRAGMENT_SPACE_DETAILS_ID=1402;
		public final static String FRAGMENT_SPACE_DETAILS_TITLE="人脉圈详情";
		public static final int FRAGMENT_SPACE_PUBLISH_ID = 1403;
		public static final String FRAGMENT_SPACE_PUBLISH_TITLE = "发布动态";
		public static final String FRAGMENT_SPACE_MSGREMIND_TITLE = "消息列表";
		//消息列表
		public final static int FRAGMENT_SPACE_MSGREMIND_ID=1404;
		//人脉圈活动
		public final static String FRAGMENT_ACTIVE_TITLE="划一划";
		public final static int FRAGMENT_ACTIVE_ID=9005;
		//人脉圈感兴趣推荐
		public final static String FRAGMENT_INTEREST_TITLE="Ace好友推荐";
		public final static int FRAGMENT_INTEREST_ID=9001;
		public final static String FRAGMENT_SPACE_TITLE="人脉圈";
		//发现好友
		public final static int FRAGMENT_ADD_FRIEND_ID=9003;
		public final static String FRAGMENT_ADD_FRIEND_TITLE="发现好友";
		//搜索好友界面
		public final static int FRAGMENT_SEARCH_FRIEND_ID=10007;
		public final static String FRAGMENT_SEARCH_FRIEND_TITLE="搜索好友";
		//搜索群界面 
		public final static int FRAGMENT_SEARCH_GROUP_ID=10008;
		public final static String FRAGMENT_SEARCH_GROUP_TITLE="搜索圈子";
		//测试
		public final static  int FRAGMENT_TEST_ID=10001;
		public final static String FRAGMENT_TEST_TITLE="临时测试";
		//认证
		public final static int FRAGMENT_AUTHENTICATEOTHERSFRAGMENT_ID=300;
		public final static String FRAGMENT_AUTHENTICATEOTHERSFRAGMENT_TITLE="认证";
		/**
		 * The self-authentication screen shares the title "认证" with the screen above it. Only the
		 * two IDs (300 and 30001) tell them apart, so title text cannot be used to identify the
		 * screen.
		 */
		public final static int FRAGMENT_AUTHENTICATESELFFRAGMENT_ID=30001;
		public final static String FRAGMENT_AUTHENTICATESELFFRAGMENT_TITLE="认证";
		//悬赏任务
		public final static int FRAGMENT_OWN_DAYTASKFRAGMENT_ID=200;
		public final static String FRAGMENT_OWN_DAYTASKFRAGMENT_TITLE="悬赏任务";
		//ABP兑换规则
		public final static int FRAGMENT_ABP_REGULATION_ID=205;
		public final static String FRAGMENT_ABP_REGULATION_TITLE="ABP兑换规则";
		//每日任务
		public final static int FRAGMENT_OWN_DAYTASKITEMFRAGMENT_ID=201;
		public final static String FRAGMENT_OWN_DAYTASKITEMFRAGMENT_TITLE="每日任务";
		// 微信分享
		public final static int FRAGMENT_OWN_DAYTASKWEICHATSHARE_ID=202;
		//文件下载
		public final static int FRAGMENT_DOWNLOADFILE_ID=10025;
		public final static String FRAGMENT_DOWNLOADFILE_TITLE="下载文件";
		//微博分享界面
		public final static int FRAGMENT_OWN_DAYTASKSHAREWEIBO_ID=203;
		//微信信息
		public final static int FRAGMENT_OWN_DAYTASKInfo_ID=204;
		public final static String FRAGMENT_OWN_DAYTASKInfo_TITLE="微信分享";
		// 邀请好友界面
		public final static int FRAGMENT_TASK_INVITE_ID=209;
		public final static String FRAGMENT_TASK_INVITE_TITLE="邀请好友";
		// 微信好友认证
		public final static int FRAGMENT_TASK_AUTH_ID=210;
		public final static String FRAGMENT_TASK_AUTH_TITLE="微信好友认证";
		//举报
		public final static int FRAGMENT_REPORT_ID=1302;
		public final static String FRAGMENT_REPORT_TITLE="举报";
		//同步联系人
		public final static int FRAGMENT_SYNC_CONTACTS_ID=9004;
		public final static String FRAGMENT_SYNC_CONTACTS_TITLE="同步通讯录";
		//搜索
		public final static  String FRAGMENT_FIND_SEARCH_TITLE="搜索";
		public final static int FRAGMENT_FIND_SEARCH_ID=1001;
		public final static  String FRAGMENT_FIND_SEARCH_RESULT_TITLE="搜索结果";
		/**
		 * Unlike most search IDs here, this name has no _ID suffix.
		 */
		public final static int FRAGMENT_FIND_SEARCH_RESULT=1002;
		//附近的人
		public final static  String FRAGMENT_FIND_PEOPEL_TITLE="附近的人";
		public final static int FRAGMENT_FIND_PEOPLE_ID=1003;	
		//全球魅力排名
		public final static  String FRAGMENT_ACTIVE_CHARM_TITEL="全球魅力排名";
		public final static int FRAGMENT_ACTIVE_CHARM_ID=3001;		
		//微信分享
		public final static String FRAGMENT_DAYTASKWEICHATSHARE_TITLE="微信分享";
		//微博分享
		public final static String FRAGMENT_DAYTASKSHAREWEIBO_TITLE="微信分享";
		//消息列表
		public final static String FRAGMENT_ACE_CHAT_LIST_TITLE="消息列表";
		public final static int FRAGMENT_ACE_CHAT_LIST=9011;
		//发现圈子
		public final static String FRAGMENT_GROUP_TITLE="发现圈子";
		public final static int FRAGMENT_GROUP_ID=9007;
		public final static String FRAGMENT_WEIXIN_CODE_TITLE="Ace微信公众号";
		public final static int FRAGMENT_WEIXIN_CODE_ID=9008;
		//口碑评价
		public final static String FRAGMENT_WOM_TITLE="口碑评价";
		public final static int FRAGMENT_WOM_ID=10005;
		public final static String FRAGMENT_WOMINFO_TITLE="口碑评价";
		public final static int FRAGMENT_WOMINFO_ID=10002;
		
		public final static String FRAGMENT_CONTACTS_RESULT_TITLE="筛选列表";
		public final static int FRAGMENT_CONTACTS_RESULT_ID=9002;
		//活动
		public final static String FRAGMENT_RECOMMEND_EVENT_TITLE="活动";
		public final static int FRAGMENT_RECOMMEND_EVENT_ID=9009;
		
		//**********界面区分标示**********//
		public final static String PROJECT_PARAM_FACTORS = "factors";
		public final static String PROJECT_PARAM_PHASES = "phases";
		public final static String PROJECT_PARAM_DISTRICTS = "districts";
		public final static String PROJECT_PARAM_FIELDS = "fields";
		public final static String PROJECT_PARAM_REQUIRES = "requires";
		
		/**
		 * Codes for what kind of entity an HTML view is opened for: 0 user, 1 event, 2 group.
		 */
		public final static int HTML_OPEN_WITH_TYPE_USER = 0;
		public final static int HTML_OPEN_WITH_TYPE_EVENT = 1;
		public final static int HTML_OPEN_WITH_TYPE_GROUP = 2;
		
		/**
		 * Space list modes numbered 0 to 3. The fourth is named only by its position, so its
		 * meaning comes from the code that reads it.
		 */
		public final static int SPACE_TYPE_ALL = 0;
		public final static int SPACE_TYPE_OWN = 1;
		public final static int SPACE_TYPE_OTHER = 2;
		public final static int SPACE_TYPE_FOUR = 3;
		
		/**
		 * Agreement kinds numbered 0 to 5 with no gaps, so a value can index an array of six
		 * agreement entries.
		 */
		public final static int AGREEMENT_RISKWARNING	= 0;
		public final static int AGREEMENT_INVESTORRULE 	= 1;
		public final static int AGREEMENT_USERSERVICE 	= 2;
		public final static int AGREEMENT_INTENTGOLD 	= 3;
		public final static int AGREEMENT_FINANCIER_RULE = 4;
		public final static int AGREEMENT_INFO_RULE 	= 5;
		
		//附件来源：相册、相机
		public final static int ATT_VIA_GALLERY = 100;
		public final static int ATT_VIA_CAMERA = 101;
		
	/**
	 * Labels for user list kinds, looked up by index. For example, index 0 is "最近访客" and index 11
	 * is "相关人脉列表", 12 entries in all. The trailing comma before the closing brace is legal Java
	 * and adds no element.
	 */
	public final static String[] userListType={"最近访客","好友申请","活动成员","群组成员","点赞列表","互赞成员","楼成员","推荐好友","待审核群成员","共同好友","他人好友","相关人脉列表",};
	/**
	 * Path fixed once at class load: the external storage root joined with "/tmp.jpg". If the
	 * storage root changes later, this File keeps the old path.
	 */
	public static final File tmp = new File(Environment.getExternalStorageDirectory()+"/tmp.jpg");
	
/** 用户的对象*/
	public static AceUser aceUser=null;
	//微信对象
	public static IWXAPI api;
	/**
	 * Not final, so any class can reassign it; every reader sees the latest value.
	 */
	public static String MYSELRECEIVER = "acebirdge.android.OwnMainFragment";
	/**
	 * Integer type markers, 1 for a person and 2 for a group. isDeleteMenber uses 0, so a
	 * default-initialized int field reads as that value.
	 */
	public static final int isPerson = 1;
	public static final int isGroup = 2;
	public static final int isDeleteMenber = 0;

	//短信内容
	public static String msgContent = null;
	/**
	 * msgContent and this count are shared mutable statics with no synchronization. Whatever
	 * writes them must finish before a reader relies on the pair.
	 */
	public static int msgContentCount = 0;
	/**
	 * Builds a new map on every call from share-type code (1 to 6) to its Chinese label.
	 * SparseArray.get returns null for any other code, so callers must handle a missing label.
	 */
	public static SparseArray<String> getShareType(){
		SparseArray<String> spaceShareTypes = new SparseArray<String>();
		spaceShareTypes.put(1, "个人动态");
		spaceShareTypes.put(2, "热点推荐");
		spaceShareTypes.put(3, "资金、项目");
		spaceShareTypes.put(4, "职业、人才");
		spaceShareTypes.put(5, "重磅消息");
		spaceShareTypes.put(6, "人脉众筹");
		return spaceShareTypes;
	}
	/**
	 * Maps event catalog codes 10 to 22 to small drawable resource IDs, one fresh SparseIntArray
	 * per call. For a code outside that range, SparseIntArray.get returns 0, which is not a valid
	 * drawable ID.
	 */
	public static SparseIntArray getEventCataIcon(){
	   	 SparseIntArray eventCatalogMiniIcons = new SparseIntArray();
        eventCatalogMiniIcons.put(10, R.drawable.ic_event_type_custom_mini );
        eventCatalogMiniIcons.put(11, R.drawable.ic_event_type_lectures_mini );
        eventCatalogMiniIcons.put(12, R.drawable.ic_event_type_party_mini );
        eventCatalogMiniIcons.put(13, R.drawable.ic_event_type_meeting_mini );
        eventCatalogMiniIcons.put(14, R.drawable.ic_event_type_dining_mini );
        eventCatalogMiniIcons.put(15, R.drawable.ic_event_type_sports_mini );
        eventCatalogMiniIcons.put(16, R.drawable.ic_event_type_travel_mini );
        eventCatalogMiniIcons.put(17, R.drawable.ic_event_type_movie_mini );
        eventCatalogMiniIcons.put(18, R.drawable.ic_event_type_online_mini );
        eventCatalogMiniIcons.put(19, R.drawable.ic_event_type_rmzc_mini );//人脉众筹
        eventCatalogMiniIcons.put(20, R.drawable.ic_event_type_tydj_mini );//投资对接
        eventCatalogMiniIcons.put(21, R.drawable.ic_event_type_kjjl_mini );//跨界交流
        eventCatalogMiniIcons.put(22, R.drawable.ic_event_type_xxhd_mini);//休闲活动
        
		return eventCatalogMiniIcons;
	}
	/**
	 * Label map keyed by the same catalog codes 10 to 22 as getEventCataIcon. Adding a catalog
	 * means adding it to both maps, or a lookup falls back to null here or 0 there.
	 */
	public static SparseArray<String> getEventCatalogNames(){
		SparseArray<String> eventCatalogNames = new SparseArray<String>();
		eventCatalogNames.put(10, "自定义");
        eventCatalogNames.put(11, "分享论坛");
        eventCatalogNames.put(12, "派对");
        eventCatalogNames.put(13, "派对聚会");
        eventCatalogNames.put(14, "午餐晚餐");
        eventCatalogNames.put(15, "私董会");
        eventCatalogNames.put(16, "旅游");
        eventCatalogNames.put(17, "其它活动");
        eventCatalogNames.put(18, "线上活动");
        eventCatalogNames.put(19, "项目路演");
        eventCatalogNames.put(20, "项目对接");
        eventCatalogNames.put(21, "跨界交流");
        eventCatalogNames.put(22, "休闲活动");
		return eventCatalogNames;
	}
	/**
	 * Maps a list position (0 to 8) to a catalog code, so nine of the thirteen catalog codes are
	 * reachable by position. For example, position 1 gives 19, which getEventCatalogNames turns
	 * into "项目路演" and getEventCataIcon into ic_event_type_rmzc_mini. Positions past 8 give 0,
	 * which neither map contains.
	 */
	public static SparseIntArray getEventCatalogs(){
		SparseIntArray eventCatalogs = new SparseIntArray();
		eventCatalogs.put(0, 10);
		eventCatalogs.put(1, 19);
		eventCatalogs.put(2, 11);
		eventCatalogs.put(3, 20);
		eventCatalogs.put(4, 21);
		eventCatalogs.put(5, 22);
		eventCatalogs.put(6, 13);
		eventCatalogs.put(7, 17);
		eventCatalogs.put(8, 18);
		return eventCatalogs;
	}
	/**
	 * Keys for passing text and an object through an Intent. Sender and receiver must use the same
	 * constant.
	 */
	public static final String INTENTTEXT = "intenttext";
	public static final String INTENTOBJECT = "intentobject";
	/**
	 * Login kinds stored as short: 1 for email, 2 for mobile.
	 */
	public final static short LOGIN_EMAIL = 1;
	public final static short LOGIN_MOBILE = 2;
	/**
	 * 标签
	 */
	public final static Interest[] characterTagsTemp = { new Interest(1, "职场白领"), new Interest(2, "创业者"), new Interest(3, "空中飞人"), new Interest(4, "莘莘学子"), new Interest(5, "社交达人"), new Interest(6, "聚会达人"), new Interest(7, "单身贵族"), new Interest(8, "帅哥"), new Interest(9, "美女"), new Interest(10, "宅男"),
			new Interest(11, "宅女"), new Interest(12, "金融男"), new Interest(13, "金融女"), new Interest(14, "IT男"), new Interest(15, "娱乐闲人"), new Interest(16, "运动达人"), new Interest(17, "文艺青年"), new Interest(18, "美食家"), new Interest(19, "购物狂"), new Interest(20, "摄影爱好者"), new Interest(21, "旅行家"), new Interest(22, "电影控"), new Interest(23, "美剧狂"),
			new Interest(24, "炒股达人"), new Interest(25, "吃货"), new Interest(26, "男神"), new Interest(27, "女神"), new Interest(28, "萌妹子"), new Interest(29, "女汉子"), new Interest(30, "完美主义者"), new Interest(31, "富二代"), new Interest(32, "官二代"), new Interest(33, "奋斗ing"), new Interest(34, "CFA") };

	/**
	 * characterTags and characterTagsTemp above both number their entries from 1, so the entry
	 * with number k sits at array index k-1. The numbers are only meaningful within one array:
	 * "CFA" is 34 in characterTagsTemp but 11 here.
	 */
	public final static Interest[] characterTags = { new Interest(1, "天使投资人"), new Interest(2, "VC投资人"), new Interest(3, "PE投资人"), new Interest(4, "股票投资人"), new Interest(5, "投行精英"), new Interest(6, "银行家"), new Interest(7, "投资顾问"), new Interest(8, "咨询顾问"), new Interest(9, "律师"), new Interest(10,"会计师"),
		new Interest(11, "CFA"), new Interest(12, "企业孵化"), new Interest(13, "猎头"), new Interest(14, "人事招聘"), new Interest(15, "广告人"), new Interest(16, "媒体人"), new Interest(17, "新媒体营销"), new Interest(18, "公关"), new Interest(19, "微信运营"), new Interest(20, "微博运营"), new Interest(21, "营销顾问"), new Interest(22, "理财顾问"), new Interest(23, "保险经纪"),new Interest(24, "股票经纪"), new Interest(25, "产品经理"), new Interest(26, "UI设计"), new Interest(27, "软件开发"), new Interest(28, "大数据开发"), new Interest(29, "人工智能"), new Interest(30, "创业者"), 
		new Interest(31, "政府官员"), new Interest(32, "企业高管"), new Interest(33, "社交达人"), new Interest(34, "聚会达人"), new Interest(35, "运动达人"), new Interest(36, "单身贵族") };
	
	/**
	 * Order matters. The static initializer pairs position i of this array with the i-th string of
	 * R.array.chat_faces, so reordering, inserting or removing an entry changes which face image
	 * every later expression string shows.
	 */
	public final static int[] facesImage = { R.drawable.f0, R.drawable.f1, R.drawable.f2, R.drawable.f3, R.drawable.f4, R.drawable.f5, R.drawable.f6, R.drawable.f7, R.drawable.f8, R.drawable.f9, R.drawable.f10, R.drawable.f11, R.drawable.f12, R.drawable.f13, R.drawable.f14, R.drawable.f15, R.drawable.f16, R.drawable.f17, R.drawable.f18, R.drawable.f19, R.drawable.f59, R.drawable.f21, R.drawable.f22, R.drawable.f23, R.drawable.f24, R.drawable.f25, R.drawable.f58, R.drawable.f28, R.drawable.f29, R.drawable.f30, R.drawable.f31, R.drawable.f32, R.drawable.f33, R.drawable.f34, R.drawable.f35, R.drawable.f36, R.drawable.f37, R.drawable.f38, R.drawable.f39, R.drawable.f40, R.drawable.f41, R.drawable.f42, R.drawable.f43, R.drawable.f44, R.drawable.f45, R.drawable.f46, R.drawable.f47, R.drawable.f60, R.drawable.f49,
			R.drawable.f50, R.drawable.f51, R.drawable.f52, R.drawable.f53, R.drawable.f56, R.drawable.f57, R.drawable.f3, R.drawable.f115, R.drawable.f105, R.drawable.f61, R.drawable.f62, R.drawable.f63, R.drawable.f64, R.drawable.f65, R.drawable.f66, R.drawable.f67, R.drawable.f68, R.drawable.f69, R.drawable.f70, R.drawable.f71, R.drawable.f72, R.drawable.f73, R.drawable.f74, R.drawable.f75, R.drawable.f113, R.drawable.f77, R.drawable.f78, R.drawable.f79, R.drawable.f80, R.drawable.f81, R.drawable.f87,
			R.drawable.f84, R.drawable.f85, R.drawable.f86, R.drawable.f102, R.drawable.f103, R.drawable.f89, R.drawable.f90, R.drawable.f91, R.drawable.f92, R.drawable.f93, R.drawable.f94, R.drawable.f95, R.drawable.f96, R.drawable.f97, R.drawable.f98, R.drawable.f99, R.drawable.f100, R.drawable.f101, R.drawable.f110, R.drawable.f114, R.drawable.f112, R.drawable.f111, R.drawable.f106, R.drawable.f107, R.drawable.f108, R.drawable.f109, R.drawable.f116 };
	
	/**
	 * Starts empty and is not filled in the code shown here. Because it is a shared static,
	 * whatever fills it must manage its size and access across threads.
	 */
	public static SparseArray<Bitmap> expressionCache = new SparseArray<Bitmap>();// 表情资源缓存
	
	/**
	 * Declared without a value and assigned in the static block below. Until this class has
	 * finished initializing, no code can see it.
	 */
	public static HashMap<String, Integer> expressionMap;
	
	static{
		// Class initialization reads the application context. If it is still null, the
		// getResources call throws, initialization fails, and every later use of AceConstant fails
		// too.
		Context context = AceApplication.context;
		// The chat_faces strings are the text tokens that the map below keys to face drawables.
		String[] expressions = context.getResources().getStringArray(R.array.chat_faces);
		expressionMap = new HashMap<String, Integer>();
		// Pairs entries by position, so string i maps to facesImage[i]; for example, the first
		// string maps to R.drawable.f0. If chat_faces holds more entries than facesImage, the
		// index goes out of bounds during class initialization. A string that appears twice keeps
		// the image of its last position.
		for(int i=0;i<expressions.length;i++){
			expressionMap.put(expressions[i], facesImage[i]);
		}
	}
	
	/**
	 * Private so that code outside the class cannot create instances; all members are reached
	 * statically.
	 */
	private AceConstant() {
	  new Exception("该类不可实例化");
	}
	
	/**
	 * Builds the invitation text by concatenating userId into a fixed sentence. For userId 1024
	 * the result ends with "用户ID:1024。". The id is printed as given, with no check for zero or
	 * negative values.
	 */
	public  static  String   getMessage(int  userId){
		return "我邀请你加入AceBridge，一个实名靠谱的移动社交平台，用户质量非常不错，还有各种活动，赶快来加入！注册时可填写我的用户ID:"+userId+"。";
	}

}
