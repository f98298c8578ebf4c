/*
 * Holds one shared HTTP client, a few POST helpers around it, and the catalogue of server
 * addresses the app calls. Class initialization runs in source order. The client is built and
 * given its timeouts, then the second static block chooses the three base addresses, and only
 * after that are the endpoint constants concatenated from them. The JSON post overload stamps each
 * body with the stored token and, unless the address is LOGIN and the isRegister preference is
 * true, the stored userId. It also shows one lazily created progress toast and logs the body
 * without the token. The other overloads send form lists or bodies unchanged, while cancelPost and
 * cancelPgToast cancel requests and hide the toast.
 */
package synenia.util;

import synenia.android.AceApplication;
import synenia.android.AceToast;
import synenia.library.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import synenia.library.http.RequestHandle;
import synenia.library.http.TextHttpResponseHandler;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {
	/**
	 * The single client behind every request made through this class. Settings applied in the
	 * static block below hold for all requests, and cancelPost cancels through this same instance.
	 */
	public static AsyncHttpClient client = new AsyncHttpClient();
	static {
		// Static blocks and field initializers run in source order, so this runs right after
		// client is assigned and before any post helper can use it. The second call passes 0 and
		// 5000.
		client.setTimeout(20000);
		client.setMaxRetriesAndTimeout(0, 5000);
	}

	/**
	 * appType is the fixed value that server is compared against in the address-selecting static
	 * block. server starts out equal to it, so that block takes its first branch at class
	 * initialization.
	 */
	public static final int appType = 0;
	public static int server = appType;
	/**
	 * Read once, when this class is initialized. Later changes to versionName are not seen here.
	 */
	public static String loginAppType = AceApplication.versionName;

	/**
	 * One progress toast shared by all callers. It is null until showToast first runs with
	 * isShowToast true.
	 */
	private static AceToast toast;

	/**
	 * 取消progress框
	 */
	public static void cancelPgToast() {
		// No toast exists until showToast has created one, so calling this before any showing does
		// nothing.
		if (null != toast) {
			toast.hide();
		}
	}

	/**
	 * A literal address, set apart from server and from the system properties that feed the other
	 * bases.
	 */
	public static String URLUSERSTATUE = "http://message.server.example:9090/";

	/**
	 * Assigned only in the static block that follows showToast. The endpoint constants below are
	 * concatenated once at class initialization, so reassigning these public fields later changes
	 * none of the constants already built.
	 */
	public static String HTTP_BASE_URL, HTTP_BASE_URL1;
	/**
	 * Base for the media endpoint SAVACHATPIC_OP, set in the same static block as the other two
	 * bases.
	 */
	private static String HTTPPOTHO;

	/**
	 * Posts to urlString with no body and with no token or userId added. The toast is shown only
	 * when isShowToast is true, and the context is not passed on to client.post.
	 */
	public static RequestHandle post(String urlString, AsyncHttpResponseHandler res, Context context,
			boolean isShowToast, String title) {
		// Every post overload calls this first, before any toast or request.
		AceTools.judgeRestartApp(context);

		if (isShowToast) {
			showToast(context, true);
		}
		// Only the address is logged, since this overload carries no parameters.
		android.util.Log.i("post_URL", urlString);

		return client.post(urlString, res);
	}

	/**
	 * Builds form pairs in the order of keys and skips any key whose value is null; because
	 * Map.get returns null for absent keys, missing keys are skipped too. Example: keys {a, b, c}
	 * with values {a=1, c=x} gives [a=1, c=x]. Each value is sent as its toString text, and a key
	 * repeated in the array yields a repeated pair.
	 */
	public static List<BasicNameValuePair> setPostUrl(String[] keys, Map<String, Object> values) {
		List<BasicNameValuePair> lists = new ArrayList<BasicNameValuePair>();
		for (int i = 0; i < keys.length; i++) {
			if (values.get(keys[i]) == null) {
				continue;
			}
			BasicNameValuePair bn = new BasicNameValuePair(keys[i], values.get(keys[i]).toString());
			lists.add(bn);
		}
		return lists;
	}

	/**
	 * Like setPostUrl, but takes every entry of the map, so pair order is the map's iteration
	 * order: insertion order for a LinkedHashMap, unspecified for a HashMap. Entries with null
	 * values are dropped.
	 */
	public static List<BasicNameValuePair> setPostUrlByNew(Map<String, Object> map) {
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			if (entry != null && entry.getValue() != null) {
				list.add(new BasicNameValuePair(entry.getKey(), entry.getValue().toString()));
			}
		}
		return list;
	}

	/**
	 * The main JSON post. It changes the caller's params object in place by adding token and
	 * usually userId, so an object reused for a second call already holds them.
	 */
	public static RequestHandle post(String urlString, JSONObject params, TextHttpResponseHandler res, Context context,
			boolean isShowToast, String title) {
		AceTools.judgeRestartApp(context);
		try {
			// The token is read with the application context, not the caller's context. With
			// org.json, putting a null value removes the key, so if the read value is null, any
			// token the caller had set is dropped.
			params.put("token", PreferenceSetting.getStringValues(AceApplication.context, "token"));
			// userId is left out only when the address equals LOGIN exactly and the isRegister
			// preference is true. Examples: LOGIN with isRegister true sends no userId; LOGIN with
			// isRegister false sends it; any other address sends it whatever isRegister holds.
			if (!LOGIN.equals(urlString)
					|| !PreferenceSetting.getBooleanValues(context, PreferenceSetting.isRegister)) {
				params.put("userId", PreferenceSetting.getIntValues(context, "userId"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Here the isShowToast check happens inside showToast rather than before the call.
		showToast(context, isShowToast);
		android.util.Log.i("post_URL", urlString);
		// 日志中不输出token
		try {
			// The copy is made by reparsing the text, so removing token touches only the logged
			// copy and params still carries token to the server.
			JSONObject logParams = new JSONObject(params.toString());
			logParams.remove("token");
			android.util.Log.i("post_Params", logParams.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return client.post(context, urlString, params, res);
	}

	/**
	 * Sends a form-encoded body built from lists, for example from setPostUrl or setPostUrlByNew.
	 * No token, userId, toast or log is added here, so lists must hold everything the server
	 * needs.
	 */
	public static RequestHandle post(String urlString, TextHttpResponseHandler res, Context context,
			List<BasicNameValuePair> lists) {
		AceTools.judgeRestartApp(context);
		UrlEncodedFormEntity entity = null;
		try {
			// UTF-8 is a charset every Java platform must support, so the catch below is not
			// expected to run. If it did, entity would stay null and be passed on as the body.
			entity = new UrlEncodedFormEntity(lists, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return client.post(context, urlString, entity, null, res);
	}

	/**
	 * Sends params exactly as given, with no token, userId, toast or logging, unlike the overload
	 * that takes isShowToast.
	 */
	public static RequestHandle post(String urlString, JSONObject params, TextHttpResponseHandler res,
			Context context) {
		AceTools.judgeRestartApp(context);
		return client.post(context, urlString, params, res);
	}

	/**
	 * Same as the plain JSON overload, with messageId handed through to the client's matching
	 * post.
	 */
	public static RequestHandle post(String urlString, JSONObject params, TextHttpResponseHandler res, Context context,
			String messageId) {
		AceTools.judgeRestartApp(context);
		return client.post(context, urlString, params, res, messageId);
	}

	/**
	 * Cancels through the shared client using the given context and true as the second argument.
	 * The first post overload never hands its context to client.post.
	 */
	public static void cancelPost(Context context) {
		client.cancelRequests(context, true);
	}	

	/**
	 * 显示progress框，只创建一次
	 */
	public static void showToast(Context context, boolean isShowToast) {
		if (isShowToast) {
			// The toast is created with the first context that asks for it and is reused by all
			// later calls, whatever context they pass. cancelPgToast hides this same instance.
			if (toast == null) {
				toast = AceUtil.createProgressToast(null, context);
			}
			toast.show();
		}
	}

	/** 根据server选择服务器地址 */
	static {
		// server is initialized to appType above, so at class initialization this branch is taken.
		// Each base then comes from a system property, with the literal as the fallback.
		if (server == appType) {
			// System.getProperty returns the fallback only when the property is absent. Setting
			// synenia.mobile before this class is first used therefore moves every endpoint built
			// on HTTP_BASE_URL.
			HTTP_BASE_URL = System.getProperty("synenia.mobile", "http://mobile.server.example:8080/mobile/");
			HTTPPOTHO = System.getProperty("synenia.media", "http://media.server.example:8088/mediaCenter/");
			HTTP_BASE_URL1 = System.getProperty("synenia.project", "http://www.server.example/");
		} else {
			// Fixed addresses, used only when server differs from appType when this block runs.
			HTTP_BASE_URL = "http://203.0.113.10:8080/mobile/";
			HTTPPOTHO = "http://203.0.113.11:8088/mediaCenter/";
			HTTP_BASE_URL1 = "http://203.0.113.12:8080/together/";
		}
	}

	/**
	 * These endpoints are not compile-time constants, because their bases are not final; each is
	 * concatenated here, after the static block. That block must stay above them in the source, or
	 * they would start with the text null. LOGIN is also compared with equals in the JSON post to
	 * decide whether userId is sent.
	 */
	public final static String LOGIN = HTTP_BASE_URL + "login.html";// 登录
	public final static String HTTP_REQUESTINVITECODE = HTTP_BASE_URL
			+ "requestinvitecode.html";// 发送邀请码
	public final static String VALIDATEINVITECODE = HTTP_BASE_URL
			+ "validateInviteCode.html";// 验证邀请码
	public final static String FORFETPWD_URL = HTTP_BASE_URL
			+ "forgetPwd.html";// 忘记密码
	public final static String REINVITECODE_URL = HTTP_BASE_URL
			+ "reinvitecode.html";// 重新获取验证码
	public final static String FORFETPWDVALIDATE = HTTP_BASE_URL
			+ "forgetPwdValidate.html";// 忘记密码输入验证码验证
	public final static String NEARBYUSERS = HTTP_BASE_URL + "nearByUsers.html";// 附近的人
	public final static String SEARCHFRIENDS = HTTP_BASE_URL
			+ "searchFriends.html";// 搜索人脉
	public final static String OTHERUSERINFO = HTTP_BASE_URL
			+ "otherUserInfo.html";// 他人信息
	/**
	 * FRIENDLIKE and FRIENDLIKE_3 hold the same address, as do FRIENDLIKECANCEl and
	 * FRIENDLIKECANCEL_3. Editing one path leaves its twin unchanged.
	 */
	public final static String FRIENDLIKE = HTTP_BASE_URL + "friendLike_3.html";// 点赞
	public final static String FRIENDLIKECANCEl = HTTP_BASE_URL
			+ "friendLikeCancel_3.html";// 取消点赞
	public final static String SENDFRIENDREQUEST = HTTP_BASE_URL
			+ "sendFriendRequest.html";// 添加好友
	public final static String DELETEFREIENDREQUEST = HTTP_BASE_URL
			+ "deleteFriendRequest.html";// 删除好友
	public final static String TOFRIENDBLACKLIST = HTTP_BASE_URL
			+ "toFriendBlackList.html";// 加为黑名单
	public final static String DELFRIENDBLACKLIST = HTTP_BASE_URL
			+ "delFriendBlackList.html";// 移除黑名单
	public final static String REMOVEFRIEND = HTTP_BASE_URL
			+ "removeFriend.html";// 删除好友（名单）
	public final static String REPORT = HTTP_BASE_URL + "report.html";// 举报
	public final static String NEARBYBUILDING_3 = HTTP_BASE_URL
			+ "nearByBuilding_3.html";// 附近楼宇(new)
	/**
	 * Same address as SEARCHGROUP further down.
	 */
	public final static String SEARCHGROUPS = HTTP_BASE_URL
			+ "searchGroups.html";// 搜索群组
	public final static String SEARCHBUILDING = HTTP_BASE_URL
			+ "searchBuilding.html";// 搜索楼宇
	public final static String BUILDINGDETAIL_3 = HTTP_BASE_URL
			+ "buildingDetail_3.html";// 楼宇详情
	/**
	 * Same address as NEARGROUPS further down.
	 */
	public final static String NEARBYGROUPS = HTTP_BASE_URL
			+ "nearByGroups.html";// 附近群组
	/**
	 * Same address as GROUPINFO further down.
	 */
	public final static String GROUPDETAIL_3 = HTTP_BASE_URL
			+ "groupDetail_3.html";// 群详情
	public final static String JOINGROUP = HTTP_BASE_URL + "joinGroup.html";// 加入群
	public final static String QUITGROUP = HTTP_BASE_URL + "quitGroup.html";// 退出群
	public final static String JOINBUILDING = HTTP_BASE_URL
			+ "joinBuilding_2.html";// 加入楼宇
	/**
	 * POSTSPACE_3 and POSTSPACE share this path, as do REPLYSPACE_3 and REPLYSPACE, and
	 * MYSPACEREPLYLIST_3 and MYSPACEREPLYLIST.
	 */
	public final static String POSTSPACE_3 = HTTP_BASE_URL + "postSpace_3.html";// 发表Space
	public final static String SPACEDETAIL_3 = HTTP_BASE_URL
			+ "spaceDetail_3.html";// Space详情
	public final static String REPLYSPACE_3 = HTTP_BASE_URL
			+ "replySpace_3.html";// Space回复
	public final static String SHARELIKESPACE_3 = HTTP_BASE_URL
			+ "shareLikeSpace_3.html";// Space点赞
	public final static String MYSPACEREPLYLIST_3 = HTTP_BASE_URL
			+ "mySpaceReplyList_3.html";// Space回复列表
	public final static String FINDUSERTASKDAYS = HTTP_BASE_URL
			+ "findUserTaskDays.html";// 签到注册天数
	public final static String RECOMMENDEVENT_3 = HTTP_BASE_URL
			+ "recommendEvent_3.html";// 推荐任务列表
	public final static String RECENTLYEVENT_3 = HTTP_BASE_URL
			+ "recentlyEvent_3.html";// 活动气泡
	public final static String MYEVENT_3 = HTTP_BASE_URL + "myEvent_3.html";// 活动首页
	public final static String POSTEVENT_3 = HTTP_BASE_URL
			+ "postEvent_3.html";// 发布活动
	public final static String EVENTDETAIL = HTTP_BASE_URL + "eventDetail.html";// 活动详情
	public final static String ATTENDEVENT_3 = HTTP_BASE_URL
			+ "attendEvent_3.html";// 加入活动
	public final static String QUITEVENT_3 = HTTP_BASE_URL
			+ "quitEvent_3.html";// 退出活动
	public final static String INVITEPEOPLEJOINEVENT_3 = HTTP_BASE_URL
			+ "invitePeopleJoinEvent_3.html";// 邀请好友加入活动
	public final static String DELETEEVENT = HTTP_BASE_URL
			+ "deleteEvent.html";// 删除活动
	public final static String MODIFYEVENT_3 = HTTP_BASE_URL
			+ "modifyEvent_3.html";// 修改活动信息
	public final static String JOINEVENTGROUP = HTTP_BASE_URL
			+ "joinEventGroup.html";// 加入活动群
	public final static String USERINFORMATION_3 = HTTP_BASE_URL
			+ "userInformation_3.html";// 用户信息
	public final static String EVENTSIGNIN_3 = HTTP_BASE_URL
			+ "eventSignIn_3.html";// 活动签到
	public final static String KICKOFFEVENTMEMBER_3 = HTTP_BASE_URL
			+ "kickOffEventMember_3.html";// 踢出活动
	public final static String RECOMMENDPEOPLE_3 = HTTP_BASE_URL
			+ "recommendPeople_3.html";// 初次注册时查看拥有相同兴趣的人
	/**
	 * LIKETOPTENZ and LIKETOPTENZ_EXP point at two different paths.
	 */
	public final static String LIKETOPTENZ = HTTP_BASE_URL
			+ "likeToptenz.html";// 点赞
	public final static String LIKETOPTENZ_EXP = HTTP_BASE_URL
			+ "likeToptenz_Exp.html";
	/**
	 * Twin of FRIENDLIKECANCEl above: the same address under another name.
	 */
	public final static String FRIENDLIKECANCEL_3 = HTTP_BASE_URL
			+ "friendLikeCancel_3.html";// 取消点赞
	public final static String FRIENDLIKE_3 = HTTP_BASE_URL
			+ "friendLike_3.html";// 点赞

	// 聊天
	public final static String SEND_MSG_2 = HTTP_BASE_URL + "sendMsg_C_2.html";// 发送消息
	/**
	 * Same address as CONTACTSLIST further down.
	 */
	public final static String CONTACTSFRIEND = HTTP_BASE_URL
			+ "contactsList_3.html";// 联系人列表
	public final static String CREATECHATGROUP_2 = HTTP_BASE_URL
			+ "createChatGroup_2.html";// 创建多人聊天
	public final static String ADDCHATGROUPMEMBER = HTTP_BASE_URL
			+ "addChatGroupMember.html";// 添加群成员
	public final static String GETRECOMMENDGROUPMESSAGE = HTTP_BASE_URL
			+ "getRecommendGroupMessage.html";// 返回邀请群聊时，能执行的操作
	public final static String DELETECHATGROUPMEMBER = HTTP_BASE_URL
			+ "deleteChatGroupMember.html";// 删除群成员
	public final static String SPQCE = HTTP_BASE_URL + "space_3.html";// 空间
	public final static String MYSPACEREPLYLIST = HTTP_BASE_URL
			+ "mySpaceReplyList_3.html";// 我的空间
	public final static String DELETESPACE_3 = HTTP_BASE_URL
			+ "deleteSpace_3.html";// 删除空间信息
	public final static String CANCELSHARESPACE_3 = HTTP_BASE_URL
			+ "cancelShareSpace_3.html";// 取消共享
	public final static String DELETESPACEREPLY_3 = HTTP_BASE_URL
			+ "deleteSpaceReply_3.html";// 删除空间回复
	public final static String CHATMEMBERLIST = HTTP_BASE_URL
			+ "chatMemberList.html";// 聊天成员
	public final static String SETGROUPPUSH = HTTP_BASE_URL
			+ "setGroupPush.html";// 设置群推送
	public final static String QUITEVENTGROUP = HTTP_BASE_URL
			+ "quitEventGroup.html";// 退出活动群
	public final static String MODIFYGROUPNAME = HTTP_BASE_URL
			+ "modifyGroupName.html";// 活动群改名
	public final static String PERSONALPHOTOLIST_URL = HTTP_BASE_URL
			+ "personalPhotoList.html";// 个人相册
	public final static String SAVEAVATAR = HTTP_BASE_URL
			+ "saveAvatar.html";// 保存头像
	public final static String PERPLELIST = HTTP_BASE_URL + "peopleList_3.html";// 人脉首页
	public final static String EVENTLIST = HTTP_BASE_URL + "eventList_3.html";// 活动首页
	public final static String GROUPLIST = HTTP_BASE_URL + "groupList.html";// 群首页
	public final static String FINDUNIVERSITYSELECT_3 = HTTP_BASE_URL
			+ "findUniversitySelect_3.html";// 学校与专业
	public final static String FINDCOMPANYSELECT_3 = HTTP_BASE_URL
			+ "findCompanySelect_3.html";// 公司与职位
	public final static String FINDBUILDSELECT_3 = HTTP_BASE_URL
			+ "findBuildSelect_3.html";// 找楼宇
	public final static String VIEWMSG_2 = HTTP_BASE_URL + "viewMsg_2.html";
	public final static String FINISHREGISTER = HTTP_BASE_URL
			+ "finishRegister.html";// 完成注册
	public final static String MODIFYUSERINFOBASE = HTTP_BASE_URL
			+ "modifyUserInfoBase.html";// 保存用户基本信息
	/**
	 * Same address as PERMISSIONSETTING further down.
	 */
	public final static String PREMISSIONSETTING = HTTP_BASE_URL
			+ "permissionSetting.html";// 保存隐私设置
	/**
	 * Same address as MODIFYINDUSTRY further down.
	 */
	public final static String MODIFYUSERINFOINDUSTRY = HTTP_BASE_URL
			+ "modifyUserInfoIndustry_2.html";// 保存行业信息
	public final static String MODIFYUSERINFOPOSITION = HTTP_BASE_URL
			+ "modifyUserInfoPosition_2.html";// 保存职位信息
	public final static String MODIFYUSERINFOPURPOSE = HTTP_BASE_URL
			+ "modifyUserInfoPurpose.html";// 保存目的信息
	public final static String MODIFYUSERINFOBUILDING = HTTP_BASE_URL
			+ "modifyUserInfoBuilding_2.html";// 保存楼宇信息
	public final static String MODIFYUSERINFOUNIVERSITY = HTTP_BASE_URL
			+ "modifyUserInfoUniversity_2.html";// 保存大学信息
	public final static String MODIFYUSERINFOSHOOLZONE = HTTP_BASE_URL
			+ "modifyUserInfoSchoolZone_3.html";// 保存校园信息
	public final static String MODIFYUSERINFOSPECIALTY = HTTP_BASE_URL
			+ "modifyUserInfoSpecialty_2.html";// 保存专业信息
	public final static String MODIFYUSERINFOGRADUATEDATE = HTTP_BASE_URL
			+ "modifyUserInfoGraduateDate_2.html";// 保存毕业时间
	public final static String MODIFYUSERINFOCOMPANY = HTTP_BASE_URL
			+ "modifyUserInfoCompany_2.html";// 保存公司信息
	public final static String MODIFYUSERINFOINTEREST = HTTP_BASE_URL
			+ "modifyUserInfoInterest.html";// 保存兴趣信息
	public final static String MODIFYINDUSTRY = HTTP_BASE_URL
			+ "modifyUserInfoIndustry_2.html";// 保存行业信息
	public final static String UPLOADPERSONALALBUM = HTTP_BASE_URL
			+ "uploadPersonalAlbum.html";// 保存个人相册
	public final static String DELETEPHOTO = HTTP_BASE_URL
			+ "deletePhoto.html";// 删除相册照片
	public final static String PERMISSIONSETTING = HTTP_BASE_URL
			+ "permissionSetting.html";// 保存隐私设置
	public final static String VERSIONNUM = HTTP_BASE_URL
			+ "versionNum.html";// 检测版本号
	public final static String CONTACTSLIST = HTTP_BASE_URL
			+ "contactsList_3.html";// 联系人列表
	public final static String SEARCHCONTTACTS = HTTP_BASE_URL
			+ "searchConttacts_3.html";// 搜索联系人
	public final static String ADDCONTACTS = HTTP_BASE_URL
			+ "addContacts_3.html";// 添加联系人
	public final static String ONESPACEDETAILS = HTTP_BASE_URL
			+ "oneSpaceDetail_3.html";// 单个Sapce详情

	public final static String REPLYSPACE = HTTP_BASE_URL
			+ "replySpace_3.html";// 回复Space
	/**
	 * Same address as AGREEGROPUMEMBER further down.
	 */
	public final static String AGREEGROUPMEMBER = HTTP_BASE_URL
			+ "agreeGroupMember_3.html";// 同意群聊
	public final static String NOTAGREEGROUPMEMBER = HTTP_BASE_URL
			+ "notAgreeGroupMember_3.html";// 不同意并退出群聊
	public final static String SPARKFRIENDS_MAIN = HTTP_BASE_URL
			+ "sparkfriends_2_Main.html";// 氧气首页
	public final static String SPARKFRIENDS_EVENT = HTTP_BASE_URL
			+ "sparkfriends_2_Event.html";// 氧气任务列表
	public final static String CREATEMOMENTSGROUP = HTTP_BASE_URL
			+ "createMomentsGroup.html";// 创建朋友圈
	public final static String POSTSPACE = HTTP_BASE_URL
			+ "postSpace_3.html";// 发表共享空间
	public final static String ADDEVENTMESSAGE = HTTP_BASE_URL
			+ "addEventMessage_3.html";// 活动留言
	public final static String LOGOUT = HTTP_BASE_URL + "logout.html";// 注销
	public final static String COUNTDOWNTIME = HTTP_BASE_URL
			+ "countDownTime_3.html";// 任务倒计时
	public final static String USERATTESTATION = HTTP_BASE_URL
			+ "userAttestation.html";// 进入我的认证页面
	public final static String ATTESTATIONUSERINFO = HTTP_BASE_URL
			+ "attestationUserInfo.html";// 个人认证信息
	public final static String ATTESTATION = HTTP_BASE_URL
			+ "attestation.html";// 提交个人认证
	public final static String SHAREEVENTTOSPACE_3 = HTTP_BASE_URL
			+ "shareEventToSpace_3.html";// 分享个人活动到共享空间
	public final static String SHAREGROUPEVENTTOSPACE_3 = HTTP_BASE_URL
			+ "shareGroupEventToSpace_3.html";// 分享群活动到共享空间
	public final static String SHAREPEOPLETOSPACE_3 = HTTP_BASE_URL
			+ "sharePeoPleToSpace_3.html";// 分享人脉到共享空间
	public final static String SHAREPROJECTTOSPACE_3 = HTTP_BASE_URL
			+ "shareProjectToSpace_3.html";// 分享众筹项目到共享空间

	protected static boolean bRunningf = false;

	/**
	 * 修改兴趣爱好
	 */
	public final static String MODIFYINTERESTTOTARGET = HTTP_BASE_URL
			+ "modifyInterestToTarget_3.html";
	/**
	 * 绑定微博
	 */
	public final static String BUNDLINGWEIBO = HTTP_BASE_URL
			+ "bundlingWeibo_3.html";
	/**
	 * 查询签到和注册天数
	 */
	public final static String MYDATESTASK = HTTP_BASE_URL
			+ "myDatesTask_3.html";

	/**
	 * 第三方登录
	 */
	public final static String OTHERLOGIN = HTTP_BASE_URL
			+ "otherLogin_3.html";
	/**
	 * 第三方登录后，验证是否绑定微信/QQ
	 */
	public final static String OTHERLOGIN_VALIDATE = HTTP_BASE_URL
			+ "otherLogin_validate_3.html";
	/**
	 * 主任务活动列表
	 */
	public final static String MYTASK_MAIN = HTTP_BASE_URL
			+ "myTask_Main.html";
	/**
	 * 查看拥有更多相同兴趣好友列表
	 */
	public final static String PEOPLEYOUMAYKNOW_3 = HTTP_BASE_URL
			+ "peopleYouMayKnow_3.html";
	/**
	 * 人脉-删除推荐好友
	 */
	public final static String DELETERECOMMENDPEOPLE = HTTP_BASE_URL
			+ "deleteRecommendPeople.html";
	/**
	 * 同步通讯录
	 */
	public final static String SYNCCONTACTS_4 = HTTP_BASE_URL
			+ "syncContacts_4.html";
	/**
	 * 附近群组
	 */
	public final static String NEARGROUPS = HTTP_BASE_URL
			+ "nearByGroups.html";
	/**
	 * 搜索群组
	 */
	public final static String SEARCHGROUP = HTTP_BASE_URL
			+ "searchGroups.html";

	/**
	 * 创建群
	 */
	public final static String CREATEGROUP = HTTP_BASE_URL
			+ "createGroup_3.html";
	/**
	 * 群详情
	 */
	public final static String GROUPINFO = HTTP_BASE_URL
			+ "groupDetail_3.html";
	/**
	 * 邀请好友加入群
	 */
	public final static String INVITEUSERJOINGROUP = HTTP_BASE_URL
			+ "inviteUserJoinGroup.html";
	/**
	 * 编辑群资料
	 */
	public final static String MODIFYGROUP = HTTP_BASE_URL
			+ "modifyGroup.html";
	/**
	 * 我的群
	 */
	public final static String MYGROUPS = HTTP_BASE_URL + "myGroups.html";

	/**
	 * 删除群
	 */
	public final static String DELETEGROUP = HTTP_BASE_URL
			+ "deleteGroup.html";

	/**
	 * 同意群邀请
	 */
	public final static String AGREEGROPUMEMBER = HTTP_BASE_URL
			+ "agreeGroupMember_3.html";

	/**
	 * 退出或解散群
	 */
	public final static String UPDATEGROUP = HTTP_BASE_URL + "updateGroup.html";
	/**
	 * 踢出群成员
	 */
	public final static String KICKEDGROUPMEMBER = HTTP_BASE_URL
			+ "kickedGroupMembers.html";
	/**
	 * 邀请徽章
	 */
	public final static String INVITEPHOTO = HTTP_BASE_URL
			+ "invite1024Photo_4.html";
	/**
	 * 根据板块id号查询
	 */
	public final static String ADVERT = HTTP_BASE_URL + "advert.html";
	/**
	 * 主题群列表
	 */
	public final static String ZHUTIGROUPLIST = HTTP_BASE_URL
			+ "zhutiGroupList.html";
	/**
	 * 我的主题群列表
	 */
	public final static String MYZHUTIGROUPLIST = HTTP_BASE_URL
			+ "myZhutiGroupList.html";
	/**
	 * 申请发言
	 */
	public final static String ASKFORMIC = HTTP_BASE_URL
			+ "askForMic.html";

	/**
	 * 他人评分详情
	 */
	public final static String OTHERJUDGESCOREDETAIL = HTTP_BASE_URL
			+ "otherJudgeScoreDetail.html";

	/**
	 * 保存评分
	 */
	public final static String SAVEJUDGESCORE = HTTP_BASE_URL
			+ "saveJudgeScore.html";

	/**
	 * 查看更多评委评分
	 */
	public final static String MOREJUDGESCOREDETAIL = HTTP_BASE_URL
			+ "moreJudgeScoreDetail.html";
	/**
	 * 打赏以获得评委权限
	 */
	public final static String PAYAPGETJUDGEAUTHORITY = HTTP_BASE_URL
			+ "payApGetJudgeAuthority.html";
	/**
	 * 验证用户是否有评分权限
	 */
	public final static String USERINFOJUDGE = HTTP_BASE_URL
			+ "userInfoJudge.html";
	/**
	 * 刷新用户信息
	 */
	public final static String PERSISTENCEUSERINFO = HTTP_BASE_URL
			+ "persistence_userInfo.html";

	/**
	 * 刷新群信息
	 */
	public final static String PERSISTENCEGROUPINFO = HTTP_BASE_URL
			+ "persistence_GroupInfo.html";
	/**
	 * 刷新活动信息
	 */
	public final static String PERSISTENCEEVENTINFO = HTTP_BASE_URL
			+ "persistence_EventInfo.html";

	/**
	 * 刷新空间信息
	 */
	public final static String PERSISTENCESPACEINFO = HTTP_BASE_URL
			+ "persistence_SpaceInfo.html";

	/**
	 * 用户头像日志
	 */
	public final static String PERSISTENCETEMPAVATAR = HTTP_BASE_URL
			+ "persistence_TempAvatar.html";
	/**
	 * 用户聊天图片日志
	 */
	public final static String SAVACHATPIC_OP = HTTPPOTHO + "saveChatPic_Op.html";

	/**
	 * 记录访问量
	 */
	public final static String VIEWNUMBERCOUNT = HTTP_BASE_URL
			+ "viewNumberCount.html";

	/**
	 * Still built on HTTP_BASE_URL. From here down, each constant's base decides which server it
	 * targets and so which system property moves it.
	 */
	public final static String OPENFIREBLACKMAIL = HTTP_BASE_URL
			+ "openFireBlackMail.html";

	
	/**
	 * Built on HTTP_BASE_URL1, so it follows the synenia.project property.
	 * CROWFUNDING_PREHEAT_PROJECTS holds this same address. Among the constants that follow,
	 * GRIDTEAMMEMBER, GRIDLEADFUND and GRIDPROJECTDYNAMIC repeat the addresses of
	 * CrowFundingProjectMembers, CrowFundingLeadFunds and CrowFundingDynamicInfo.
	 * GETRECOMMENDGROUPANDUSER and the two group judge-score constants use HTTP_BASE_URL instead.
	 */
	public final static String CROWFUNDINGPROJECT = HTTP_BASE_URL1
			+ "project/project!gridProject.htm";
	/* 众筹 我的立项
	 */
	
	public final static String GRIDFORMALPROJECT = HTTP_BASE_URL1
			+ "project/project!gridFormalProject.htm";
	/*
	 * 项目邀请 添加项目团队成员
	 */
	
	public final static String CROWFUNDINADDPROJECTMEMBER = HTTP_BASE_URL1
			+ "project/project!addProjectMember.htm";
	/**
	 * 查询字段接口
	 */
	
	public final static String CROWFUNDINGPROJECTPARAM = HTTP_BASE_URL1
			+ "project/project!gridProjectParam.htm";
	/**
	 * 字段筛选项目参数
	 */
	
	public final static String GRIDFILTERPROJECTPARAMS = HTTP_BASE_URL1
			+ "project/project!gridFilterProjectParam.htm";
	/**
	 * 立项
	 */
	
	public final static String CROWFUNDINGCREATEPROJECT = HTTP_BASE_URL1
			+ "project/project!createProject.htm";
	/*
	 * 创建领跑资本
	 */
	
	
	
	public final static String CROWFUNDINGADDLEADFUND = HTTP_BASE_URL1
			+ "project/project!addLeadFund.htm";
	/*
	 * 创建项目动态
	 */
	
	public final static String CROWFUNDINGADDDYNAMIC = HTTP_BASE_URL1
			+ "project/project!createProjectDynamic.htm";
	/*
	 * 创建项目资金信息
	 */
	
	public final static String CROWFUNDINGADDFUNDINFO = HTTP_BASE_URL1
			+ "project/project!createProjectFundInfo.htm";
	/*
	 * 上传接口
	 */
	
	public final static String CROWFUNDINGATTACHUPLOAD = HTTP_BASE_URL1
			+ "attachupload";

	/**
	 * 创建财务附件上传
	 */
	public final static String FINANCEUPLOAD = HTTP_BASE_URL1
			+ "financeupload";
	/*
	 * 项目上传接口
	 */
	
	public final static String CROWFUNDINGADDATTACHMENT = HTTP_BASE_URL1
			+ "project/project!createProjectAttachment.htm";
	/**
	 * 创建财务附件
	 */
	public final static String CREATEFINANCEATTACHMENT = HTTP_BASE_URL1
			+ "project/project!createFinanceAttachment.htm";
	/**
	 * 项目亮点公示
	 */

	public final static String CROWFUNDINGUPDATEPROJECTNOTICE = HTTP_BASE_URL1
			+ "project/project!updateProjectNotice.htm";
	/*
	 * 领跑/获取跟投
	 */
	
	public final static String CROWFUNDINGAPPLYPROJECT = HTTP_BASE_URL1
			+ "project/project!applyProject.htm";
	/*
	 * 领跑编辑公布的项目
	 */
	
	public final static String CROWFUNDINGUPDATEPROJECT = HTTP_BASE_URL1
			+ "project/project!updateProject.htm";
	/*
	 * 众筹 当前领跑的项目
	 */
	
	public final static String GRIDAPPPROJECT = HTTP_BASE_URL1
			+ "user/user!gridAPPProject.htm";
	/*
	 * 申请虚拟投资人
	 */
	
	public final static String APPLYINVESTOR = HTTP_BASE_URL1
			+ "user/user!applyInvestor.htm";
	/*
	 * 字段筛选项目
	 */
	
	public final static String GRIDFILTERPROJECT = HTTP_BASE_URL1
			+ "project/project!gridFilterProject.htm";
	/*
	 * 修改虚拟投资人信息
	 */
	
	public final static String UPDATEINVESTORINFO = HTTP_BASE_URL1
			+ "user/user!updateInvestorInfo.htm";
	/*
	 * 查看虚拟投资人信息
	 */
	
	public final static String VIEWINVESTORINFO = HTTP_BASE_URL1
			+ "user/user!viewInvestorInfo.htm";
	/*
	 * 查询预热项目列表
	 */
	
	public final static String CROWFUNDING_PREHEAT_PROJECTS = HTTP_BASE_URL1
			+ "project/project!gridProject.htm";
	/*
	 * 获取项目信息接口
	 */
	
	public final static String CrowFundingProjectInfo = HTTP_BASE_URL1
			+ "project/project!getProjectById.htm";
	/*
	 * 获取项目更新信息接口
	 */
	
	public final static String GETUPDATEPROJECTBYID = HTTP_BASE_URL1
			+ "project/project!getUpdateProjectById.htm";
	/*
	 * 获取项目团队成员接口
	 */
	
	public final static String CrowFundingProjectMembers = HTTP_BASE_URL1
			+ "project/project!gridTeamMember.htm";
	/*
	 * 获取领跑资本信息
	 */
	
	public final static String CrowFundingLeadFunds = HTTP_BASE_URL1
			+ "project/project!gridLeadFund.htm";
	/*
	 * 获取项目亮点信息接口
	 */
	
	public final static String CrowFundingBrightSpot = HTTP_BASE_URL1
			+ "project/project!gridProjectAttachment.htm";
	/*
	 * 获取项目动态信息接口
	 */
	
	public final static String CrowFundingDynamicInfo = HTTP_BASE_URL1
			+ "project/project!gridProjectDynamic.htm";
	/*
	 * 关注项目
	 */
	
	public final static String CrowFundingFollowProject = HTTP_BASE_URL1
			+ "user/user!markProject.htm";
	/*
	 * 取消关注项目
	 */
	
	public final static String CrowFundingUnfollowProject = HTTP_BASE_URL1
			+ "user/user!cancelMarkProject.htm";
	/*
	 * 删除项目亮点信息接口
	 */
	
	public final static String CrowFundingREMOVEATTACHMENT = HTTP_BASE_URL1
			+ "project/project!removeProjectAttachment.htm";
	/*
	 * 删除项目团队成员接口
	 */
	
	public final static String CrowFundingREMOVEMEMBER = HTTP_BASE_URL1
			+ "project/project!removeTeamMember.htm";
	/*
	 * 删除领跑资金信息接口
	 */
	
	public final static String CrowFundingREMOVELEADFUND = HTTP_BASE_URL1
			+ "project/project!removeLeadFund.htm";
	/*
	 * 删除项目动态信息接口
	 */
	
	public final static String CrowFundingREMOVEDYNAMIC = HTTP_BASE_URL1
			+ "project/project!removeProjectDynamic.htm";
	/**
	 * 删除财务附件
	 */
	public final static String REMOVEFINANCEATTACHMENT = HTTP_BASE_URL1
			+ "project/project!removeFinanceAttachment.htm";
	/*
	 * 获取群/用户推荐列表
	 */
	
	public final static String GETRECOMMENDGROUPANDUSER = HTTP_BASE_URL
			+ "getRecommendGroupAndUser.html";
	/*
	 * 发布项目任务
	 */
	
	public final static String POSTPROJECTEVENT = HTTP_BASE_URL1
			+ "project/project!postProjectEvent.htm";
	/*
	 * 查询添加团队成员
	 */
	
	public final static String GRIDTEAMMEMBER = HTTP_BASE_URL1
			+ "project/project!gridTeamMember.htm";
	/*
	 * 查询亮点
	 */
	
	public final static String GRIDMYPROJECTATTACHMENT = HTTP_BASE_URL1
			+ "project/project!gridMyProjectAttachment.htm";
	/*
	 * 动态
	 */
	
	public final static String GRIDPROJECTDYNAMIC = HTTP_BASE_URL1
			+ "project/project!gridProjectDynamic.htm";
	/*
	 * 查询财务清单
	 */
	
	public final static String GRIDPROJECTFINANCELIST = HTTP_BASE_URL1
			+ "project/project!gridProjectFinanceList.htm";
	/*
	 * 查询添加领跑资本
	 */
	
	public final static String GRIDLEADFUND = HTTP_BASE_URL1
			+ "project/project!gridLeadFund.htm";
	/*
	 * 投资项目
	 */


	public final static String INVESTPROJECT = HTTP_BASE_URL1
			+ "user/user!investProject.htm";
	/*
	 * 验证是否虚拟投资人
	 */

	public final static String ISINVESTOR = HTTP_BASE_URL1
			+ "user/user!isInvestor.htm";
	/*
	   删除项目
	 */

	public final static String REMOVEPROJECT = HTTP_BASE_URL1
			+ "project/project!removeProject.htm";
	/**
	 * 投资记录
	 */
	public final static String GRIDPROJECTINVESTLOG = HTTP_BASE_URL1
			+ "project/project!gridProjectInvestLog.htm";
	/**
	 * 加入项目群
	 */
	public final static String JOINPROJECTGROUP = HTTP_BASE_URL1
			+ "project/project!joinProjectGroup.htm";
	/**
	 * 群评分
	 */

	public final static String GROUPJUDGESCOREDETAIL = HTTP_BASE_URL
			+ "groupJudgeScoreDetail.html";
	/**
	 * 评分
	 */

	public final static String SAVEJUDGESCORE_GROUP = HTTP_BASE_URL
			+ "saveJudgeScore_group.html";

	/**
	 * Back on HTTP_BASE_URL. GETABUTMENTPROJECT, GETABUTMENTPROJECT_AUDIT and
	 * GETABUTMENTPROJECT_BASE are three separate paths that share a prefix.
	 */
	public final static String GETABUTMENTPROJECT = HTTP_BASE_URL
			+ "getAbutmentProject.html";

	public final static String FORWARDINGAWARDS = HTTP_BASE_URL
			+ "forwardingAwards.html";

	public final static String GETABUTMENTPROJECT_AUDIT = HTTP_BASE_URL
			+ "getAbutmentProject_audit.html";
	/**
	 * 申请对接群
	 */
	public final static String APPLYABUTMENTPROJECT = HTTP_BASE_URL
			+ "applyAbutmentProject.html";
	/**
	 * 拒绝对接群
	 */
	public final static String REFUSEABUTMENTPROJECT = HTTP_BASE_URL
			+ "refuseAbutmentProject.html";

	/**
	 * Like the apply and refuse constants above, this uses HTTP_BASE_URL, so all abutment
	 * addresses follow the synenia.mobile property.
	 */
	public final static String ABUTMENTPROJECT_DETAIL = HTTP_BASE_URL
			+ "abutmentProject_detail.html";

	public final static String ABUTMENTUSER = HTTP_BASE_URL
			+ "abutmentUser.html";
//查询未审核数量
    public final static String GETABUTMENTPROJECT_BASE = HTTP_BASE_URL
            + "getAbutmentProject_base.html";
	/**
	 * 对接人列表
	 */
	public final static String MAINUSERLIST = HTTP_BASE_URL
			+ "main_userList.html";
	/**
	 * 对接群列表
	 */
	public final static String MAINGROUPLIST = HTTP_BASE_URL
			+ "main_groupList.html";
}
