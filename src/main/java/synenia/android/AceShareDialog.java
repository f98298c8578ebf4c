/*
 * Builds a share sheet for one item and sends it to in-app chat, to the space feed over HTTP, to a
 * Weixin session or timeline, or to Sina Weibo. The constructor fixes the share type and fills the
 * title, text, link and image URL from the passed object. It then wires the buttons and prepares
 * the share bitmap. showDialog hides the buttons a type does not offer and shows the sheet. A
 * click goes through onClick to one share method, notifies the optional OnShareListener unless
 * Cancel was pressed, and dismisses the sheet. Every share path reads the fields set at
 * construction, so one instance serves one item.
 */
package synenia.android;

import synenia.android.chat.ChatActivitySendCard;
import synenia.entity.AceSpace;
import synenia.entity.AceUser;
import synenia.entity.CreateProjectInfo;
import synenia.entity.EventInfo;
import synenia.entity.NewGroupInfo;
import synenia.entity.WOM;
import synenia.util.AceConstant;
import synenia.util.AceUtil;
import synenia.util.DateUtil;
import synenia.util.HttpHelper;
import synenia.util.HttpUtil;
import synenia.util.ImageLoaderManager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标题：Ace分享对话框
 * 内容摘要：分享到ACE
 */
public class AceShareDialog implements View.OnClickListener {
	private Context context;// 上下文引用
	
	/**
	 * Inflated once in the constructor without a parent, and reused as the content of every Dialog
	 * that showDialog creates.
	 */
	private View layout;
	private LayoutInflater mInflater;
	
	/**
	 * Null until the first showDialog. Each call replaces it with a new Dialog, and cancelDialog
	 * dismisses only the latest one.
	 */
	private Dialog dialog;// 对话框
	private TextView title;// 标题
	
	private LinearLayout shareCancel;// 取消
	private LinearLayout shareAce;// ACE
	private LinearLayout shareSpace;// 人脉圈
	private LinearLayout shareWeixin;// 微信
	private LinearLayout shareWeixinP;// 朋友圈
	private LinearLayout shareWeibo;// 微博
	
	/**
	 * 分享类型
	 */
	private int shareType = 0;
	/**
	 * These values are passed in as shareType and forwarded unchanged as the "shareType" extra by
	 * shareMsgToAce, so the receiving screen sees the same numbers.
	 */
	public static final int SHARE_TYPE_NEW = 0;// 新户分享 
	public static final int SHARE_TYPE_EVENT = 1;// 活动分享
	public static final int SHARE_TYPE_GROUP = 2;// 群分享
	public static final int SHARE_TYPE_SPACE = 3;// 人脉圈分享
	public static final int SHARE_TYPE_OWN = 4;// 分享自己
	public static final int SHARE_TYPE_USER = 5;// 分享用户
	/**
	 * No switch below has a case for this type, so it keeps the empty text defaults, gets no title
	 * text from initTitle and shows all five buttons.
	 */
	public static final int SHARE_TYPE_AUTH = 6;// 发起认证
	public static final int SHARE_TYPE_ZHUTI = 7; // 主题交流区
	public static final int SHARE_TYPE_WOM = 8; // 口碑
	public static final int SHARE_TYPE_PROJECT = 9; // 项目
	public static final int SHARE_TYPE_PROJECT_INVEST = 10; // 投资项目
	
	// 微信分享
	public static final int WX_SHARE_SESSION = 0;// 微信　会话
	/**
	 * Passed unchanged as the type argument of AceUtil.shareWeixin by shareWX.
	 */
	public static final int WX_SHARE_TIMELINE = 1;// 微信　朋友圈
	
	// 通用数据
	private String shareTitle = "";
	/**
	 * Types whose case sets nothing, such as the two project types, keep these empty strings. An
	 * empty imageUrl makes createBitmap decode a bundled drawable.
	 */
	private String shareContent = "";
	private String shareUrl = "";
	private String imageUrl = "";
	
	// 分享实体　用于 ACE 
	private EventInfo event;// 活动实体
	/**
	 * Set by both SHARE_TYPE_GROUP and SHARE_TYPE_ZHUTI.
	 */
	private NewGroupInfo group;// 譬如群 主题交流区 实体
	private AceSpace space;// 人脉圈
	private AceUser user;// 用户实体
	/**
	 * Taken from AceApplication.userInfo, not from the constructor argument.
	 */
	private AceUser mine;// 自己实体
	private WOM wom;// 口碑
	private CreateProjectInfo projectInfo;// 项目
	
	/**
	 * The image handed to the Weixin and Weibo shares. It is set in the constructor or later by
	 * the download callback, so it stays null until that callback completes if the synchronous
	 * load returned nothing.
	 */
	private Bitmap bitmap;// 分享图标
	/**
	 * The image loader needs a target view for the background download; only the bitmap from its
	 * callback is kept.
	 */
	private ImageView tempImage;// 临时图片控件

	// 分享内容　拼接语句
	StringBuffer buffer = new StringBuffer();
	// 是否有分享数据
	private boolean hasData = false;
	
	/**
	 * 标题：AceShareDialog 描述：初始化方法
	 */
	public AceShareDialog(Context context,int shareType,Object obj) {
		this.context = context;
		this.shareType = shareType;
		
		mInflater = LayoutInflater.from(context);
		layout = mInflater.inflate(R.layout.dialog_ace_share, null);
		
		// hasData depends only on obj being non-null, even for SHARE_TYPE_NEW and SHARE_TYPE_OWN,
		// whose data comes from AceApplication.userInfo. With a null obj the fields stay empty and
		// showDialog only shows a toast.
		if (obj != null){
			hasData = true;
			initShareData(obj);
		}
		// createBitmap must run last because it reads the imageUrl chosen by initShareData, and
		// its download fallback needs the tempImage found by initView.
		initView();
		createBitmap();
	}
	
	/**
	 * 标题：initShareData 描述：初始化分享数据
	 * @param obj
	 */
	private void initShareData(Object obj) {
		// Each case fills the text fields and keeps the typed entity that the in-app share paths
		// send. The project cases keep only the entity, so their title, text and URLs stay empty.
		switch (shareType) {
			case SHARE_TYPE_NEW:
				shareTitle = "Ace优质人脉众筹门户";
				shareContent = "恭喜！您的资料已经被审核通过，现在就可以创建人脉群，找到靠谱的朋友和资源！";
				shareUrl = AceApplication.userInfo.getShareAccAfterUrl();
				break;
			case SHARE_TYPE_EVENT:
				event = (EventInfo) obj;
				shareTitle = event.getEventName();
				
				buffer.append("");
				List<String> sTime = null;
				List<String> eTime = null;
				String sTs = null;
				String eTs = null;
				// The text reads "from date from time-to time". Index 0 of splitDate's result is
				// used as the date and index 1 as the time.
				String sDate = null;
				// Example: if splitDate gives [d1, t1] for the from date and [t2 at index 1] for
				// the to date, the buffer receives the time line "d1  t1-t2" plus a newline, then
				// the address followed by a full stop.
				if (event != null && !AceUtil.judgeStr(event.getFromDate())) {
					sTime = DateUtil.splitDate(event.getFromDate());
					sDate = sTime.get(0);
					sTs = sTime.get(1);
				}
				if (event != null && !AceUtil.judgeStr(event.getToDate())) {
					eTime = DateUtil.splitDate(event.getToDate());
					eTs = eTime.get(1);
				}
				String time = "时间： " + sDate + "  " + sTs + "-" + eTs + "\n";

				buffer.append(time);
				if (event != null && event.getEventAddress() != null) {
					buffer.append("地点： " + event.getEventAddress() + "。");
				}

				shareContent = buffer.toString();
				shareUrl = event.getShareUrl();
				imageUrl = event.getEventAlbum();
				break;
			case SHARE_TYPE_GROUP:
				group = (NewGroupInfo) obj;
				shareTitle = group.getGroupName();
				shareContent = "中国首个优质人脉众筹平台，即刻下载AceBridge，迅速培增人脉资源！";
				shareUrl = group.getShareUrl();
				// Groups and topic areas both use this one fixed image address instead of a
				// per-group picture.
				imageUrl = "http://media.share-host.example:8088/data/group/groupShare.png";
				break;
			case SHARE_TYPE_SPACE:
				space = (AceSpace) obj;
				shareTitle = "Ace人脉圈分享";
				shareContent = space.getMessage();
				// The link is the space id appended to a fixed page address.
				shareUrl = "http://203.0.113.37/wapPage/spaceDetail.html?spaceId="+space.getId();
				imageUrl = space.getUserAvatar();
				break;
			case SHARE_TYPE_OWN:
				// The constructor argument is ignored here; the current user's own data is shared.
				mine = AceApplication.userInfo;
				shareTitle = "AceBridge认证";
				shareContent = mine.getUserName()+ "正在申请AceBridge身份认证， 获取全球魅力排名， 亲速度帮我认证吧！";
				shareUrl = mine.getShareAccAfterUrl();
				imageUrl = mine.getUserAvatar();
				break;
			case SHARE_TYPE_USER:
				user = (AceUser) obj;
				shareTitle = "SyneNia";
				buffer.append("");
				if (user != null) {
					// A non-null company selects the wording that names the company before the
					// user name. A null user leaves the buffer empty.
					if (user.getCompany() != null) {
						buffer.append("我向您推荐了 "+ user.getCompany() + "的"+ user.getUserName() +"，即刻下载AceBridge，结识更多优质人脉！");
					} else {
						buffer.append("我向您推荐"+ user.getUserName() +"，即刻下载AceBridge，结识更多优质人脉！");
					}
				}

				shareContent = buffer.toString();
				shareUrl = user.getShareProfileURL();
				imageUrl = user.getUserAvatar();
				break;
			case SHARE_TYPE_ZHUTI:
				group = (NewGroupInfo) obj;
				shareTitle = group.getGroupName();
				shareContent = "我正在"+ group.getGroupName() + "主题交流区讨论，赶快来加入!";
				
				shareUrl = group.getShareUrl();
				imageUrl = "http://media.share-host.example:8088/data/group/groupShare.png";
				break;
			case SHARE_TYPE_WOM:
				wom = (WOM) obj;
				shareTitle = "AceBridge口碑认证";
				shareContent = wom.getName()+ "正在申请AceBridge口碑认证， 亲速度帮我认证吧！";
				shareUrl = wom.getShareUrl();
				imageUrl = wom.getAvatar();
				break;
			case SHARE_TYPE_PROJECT:
				projectInfo = (CreateProjectInfo) obj;
				break;
			case SHARE_TYPE_PROJECT_INVEST:
				projectInfo = (CreateProjectInfo) obj;
				break;
		}
	}
	
	/**
	 * 标题：createBitmap 描述：生成Bitmap
	 */
	private void createBitmap() {
		// Only the constructor calls this, while bitmap is still null.
		if (bitmap == null) {
			// When judgeStr reports the URL as set, the image is first loaded synchronously on the
			// calling thread through the chat image loader. If that yields null, downloadImage
			// fetches it in the background and fills bitmap later.
			if (!AceUtil.judgeStr(imageUrl)) {
				bitmap = ImageLoaderManager.mChatImage.loadImageSync(imageUrl);
				if (bitmap == null) {
					downloadImage(imageUrl);
				}
			}else{
				if (SHARE_TYPE_EVENT == shareType) {
					bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ace_event_default);
				}else{
					bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ace_event_square);
				}
			}
		}
	}
	
	/**
	 * 标题：initView 描述：初始化界面控件
	 */
	private void initView() {
		title = (TextView) layout.findViewById(R.id.tv_share_title);
		// Runs only once, because shareType is assigned only in the constructor.
		initTitle();
		
		shareCancel = (LinearLayout) layout.findViewById(R.id.ll_cancel);
		shareCancel.setOnClickListener(this);
		
		shareAce = (LinearLayout) layout.findViewById(R.id.ll_share_ace);
		shareAce.setOnClickListener(this);
		
		shareSpace = (LinearLayout) layout.findViewById(R.id.ll_share_space);
		shareSpace.setOnClickListener(this);
		
		shareWeixin = (LinearLayout) layout.findViewById(R.id.ll_share_weixin);
		shareWeixin.setOnClickListener(this);
		
		shareWeixinP = (LinearLayout) layout.findViewById(R.id.ll_share_weixinP);
		shareWeixinP.setOnClickListener(this);
		
		shareWeibo = (LinearLayout) layout.findViewById(R.id.ll_share_weibo);
		shareWeibo.setOnClickListener(this);
		
		tempImage = (ImageView) layout.findViewById(R.id.iv_temp);
	}
	
	/**
	 * 标题：initDialog 描述：初始化Dialog
	 */
	private void initDialog() {
		// Every button is made visible first. The switch and the project check then hide what a
		// type does not offer; the event, group, user and auth types keep all five.
		shareSpace.setVisibility(View.VISIBLE);
		shareAce.setVisibility(View.VISIBLE);
		shareWeixin.setVisibility(View.VISIBLE);
		shareWeixinP.setVisibility(View.VISIBLE);
		shareWeibo.setVisibility(View.VISIBLE);
		
		switch (shareType) {
			case SHARE_TYPE_NEW: // 新用户
				shareAce.setVisibility(View.GONE);
				shareSpace.setVisibility(View.GONE);
				break;
			case SHARE_TYPE_OWN:
				shareAce.setVisibility(View.GONE);
				shareSpace.setVisibility(View.GONE);
				shareWeibo.setVisibility(View.GONE);
				break;
			case SHARE_TYPE_SPACE:// 人脉圈
				shareSpace.setVisibility(View.GONE);
				break;
			case SHARE_TYPE_ZHUTI:// 主题交流区
				shareAce.setVisibility(View.GONE);
				shareSpace.setVisibility(View.GONE);
				break;
			case SHARE_TYPE_WOM:
				shareSpace.setVisibility(View.GONE);
				shareWeibo.setVisibility(View.GONE);
				break;
		}
		// The project types have no case in the switch, so only this check applies to them,
		// leaving just the chat and space buttons.
		if (SHARE_TYPE_PROJECT == shareType || SHARE_TYPE_PROJECT_INVEST == shareType ) {
			shareWeixin.setVisibility(View.GONE);
			shareWeixinP.setVisibility(View.GONE);
			shareWeibo.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 标题：initTitle 描述：初始化title名称
	 */
	private void initTitle() {
		switch (shareType) {
			case SHARE_TYPE_NEW: // 新用户
				title.setText("恭喜您成为Ace用户，赶快分享给您的好友！");
				break;
			case SHARE_TYPE_EVENT:// 活动
				title.setText("这个活动不错，赶快邀请好友参加！");
				break;
			case SHARE_TYPE_GROUP:// 群
				title.setText("赶快邀请好友加入，众筹人脉、拼出梦想！");
				break;
			case SHARE_TYPE_SPACE:// 人脉圈
				title.setText("分享人脉圈");
				break;
			case SHARE_TYPE_OWN:// 自己
				title.setText(context.getResources().getString(R.string.authStr));
				break;
			case SHARE_TYPE_USER:// 用户
				title.setText("这个人不错，分享给好友！");
				break;
			case SHARE_TYPE_ZHUTI: // 主题交流区
				title.setText("赶快邀请好友一起来交流讨论吧！");
				break;
			case SHARE_TYPE_WOM:
				title.setText("发起口碑认证");
				break;
			case SHARE_TYPE_PROJECT:
				title.setText("分享项目");
				break;
			case SHARE_TYPE_PROJECT_INVEST:
				title.setText("分享项目");
				break;
		}
	}
	
	/**
	 * 标题：showDialog 描述：显示Dialog
	 */
	public void showDialog() {
		// Without data the sheet is never shown and the user only gets a retry toast.
		if (hasData){
			initDialog();
			dialog = new Dialog(context,R.style.NoTitleDialog);
			// A view can have only one parent, so the layout is detached from an earlier call's
			// Dialog before it becomes the new content; otherwise setContentView would throw.
			if (layout.getParent() != null) {
				((ViewGroup) layout.getParent()).removeView(layout);
			}
			dialog.setContentView(layout);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}else{
			AceUtil.showToast(context, "数据加载异常，请稍后重试！");
		}
		
	}
	
	/**
	 * 标题：cancelDialog 描述：取消Dialog
	 */
	public void cancelDialog() {
		// Does nothing before the first showDialog, while dialog is still null.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	
	/**
	 * 标题：downloadImage 描述：图片下载
	 * @param url
	 */
	private void downloadImage(String url) {
		// 会话图片下载
		ImageLoaderManager.chatDisImage(url, tempImage, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
						// Replaces bitmap whenever loading completes, which can happen after the
						// sheet is already shown. Failure or cancellation leaves bitmap unchanged.
						bitmap = loadedImage;
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_share_ace:// 分享到ACE
				shareAce();
				break;
			case R.id.ll_share_space:// 分享到人脉圈
				shareSpace();
				break;
			case R.id.ll_share_weixin:// 分享到微信
				shareWX(WX_SHARE_SESSION);
				break;
			case R.id.ll_share_weixinP:// 分享到朋友圈
				// For an event, the timeline share sends the title as content; shareContent is
				// restored afterwards for later shares.
				String savedContent = shareContent;
				if (SHARE_TYPE_EVENT == shareType) {
					shareContent = shareTitle;
				} 
				shareWX(WX_SHARE_TIMELINE);
				shareContent = savedContent;
				break;
			case R.id.ll_share_weibo:// 分享到新浪微博
				shareWeibo();
				break;
		}
		// The listener is not told whether the share succeeded; it runs once the chosen share
		// method returns. Every click, Cancel included, then dismisses the sheet.
		if(v.getId() !=  R.id.ll_cancel && mOnShareListener != null)mOnShareListener.OnShared();
		cancelDialog();
	}
	
	/**
	 * 标题：shareAce 描述：分享到ACE
	 */
	private void shareAce() {
		// The own-profile type opens the invite screen and the user type goes to the card-sending
		// chat screen. Every other type, projects included, goes through shareMsgToAce.
		if (SHARE_TYPE_OWN == shareType) {
			shareOwnToAce();
		} else if (SHARE_TYPE_USER == shareType) {
			shareUserToAce();
		} else if (SHARE_TYPE_PROJECT == shareType || SHARE_TYPE_PROJECT_INVEST == shareType) {
			shareMsgToAce();
		} else {
			shareMsgToAce();
		}
	}
	
	/**
	 * 标题：shareOwnToAce 描述：分享自己到ACE
	 */
	private void shareOwnToAce() {
		Intent intent = new Intent(context,AuthenticateInviteActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * 标题：shareUserToAce 描述：分享用户到ACE
	 */
	private void shareUserToAce() {
		Intent intent = new Intent(context,ChatActivitySendCard.class);
		intent.putExtra("intenttext", 1);
		// The user is handed over through the static AceConstant.aceUser rather than as an Intent
		// extra, so the target screen reads that field.
		AceConstant.aceUser = user;
		context.startActivity(intent);
	}
	
	/**
	 * 标题：shareMsgToAce 描述：分享信息到ACE
	 */
	private void shareMsgToAce() {
		// Opens ParentActivity with fragment id 9011 and puts the type's entity under a
		// type-specific extra key.
		Intent intent = new Intent(context, ParentActivity.class);
		intent.putExtra("intentFragmentId", 9011);
		intent.putExtra("intentFragmentTitle", "消息列表");
		intent.putExtra("shareType", shareType);
		
		// The date is rebuilt as date, weekday, from time and to time; eDate is the to date.
		String eventDate = null;
		
		switch (shareType) {
			case SHARE_TYPE_EVENT:// 活动
				List<String> sTime = null;
				String sDate = null;
				String sTs = null;
				String sDay = null;
				if (!AceUtil.judgeStr(event.getFromDate())) {
					sTime = DateUtil.splitDate(event.getFromDate());
					sDay = sTime.get(0);
					sDate = DateUtil.getWeekDayFromDate(event.getFromDate());
					sTs = sTime.get(1);
				}
				List<String> eTime = null;
				String eTs = null;
				String eDate = null;
				if (!AceUtil.judgeStr(event.getToDate())) {
					eTime = DateUtil.splitDate(event.getToDate());
					eDate = eTime.get(0);
					eTs = eTime.get(1);
				}
				// Example: a from date split into [d, t1] with weekday w and a to date whose index
				// 1 is t2 give "d w t1-t2".
				eventDate = sDay + " " + sDate + " " + sTs + "-" + eTs;
				
				// The new EventInfo carries only the id, album, name, address and this date text,
				// not the full event.
				EventInfo eventInfo = new EventInfo(event.getEventId(),
						event.getEventAlbum(), event.getEventName(),
						event.getEventAddress(), eventDate);
				intent.putExtra("event", eventInfo);
				break;
			case SHARE_TYPE_GROUP:
				intent.putExtra("group", group);
				break;
			case SHARE_TYPE_SPACE:
				intent.putExtra("space", space);
				break;
			case SHARE_TYPE_USER:
				intent.putExtra("user", user);
				break;
			case SHARE_TYPE_WOM:
				intent.putExtra("wom", wom);
				break;
			case SHARE_TYPE_PROJECT:
				intent.putExtra("project", projectInfo);
				break;
			case SHARE_TYPE_PROJECT_INVEST:
				intent.putExtra("project", projectInfo);
				break;
		}
		context.startActivity(intent);
	}
	
	/**
	 * 标题：shareSpace 描述：分享到人脉圈
	 */
	private void shareSpace() {
		// Sends userId plus one id whose key and endpoint depend on the type. A group id goes
		// under the key eventId, and both project types share one endpoint.
		JSONObject params = new JSONObject();
		String url = "";
		try {
			params.put("userId", AceApplication.userID);
			
			switch (shareType) {
				case SHARE_TYPE_EVENT:// 活动
					params.put("eventId", event.getEventId());
					url = HttpUtil.SHAREEVENTTOSPACE_3;
					break;
				case SHARE_TYPE_GROUP:
					params.put("eventId", group.getGroupId());
					url = HttpUtil.SHAREGROUPEVENTTOSPACE_3;
					break;
				case SHARE_TYPE_USER:
					params.put("targetUserId", user.getUserId());
					url = HttpUtil.SHAREPEOPLETOSPACE_3;
					break;
				case SHARE_TYPE_PROJECT:
					params.put("projectId", projectInfo.getId());
					url = HttpUtil.SHAREPROJECTTOSPACE_3;
					break;
				case SHARE_TYPE_PROJECT_INVEST:
					params.put("projectId", projectInfo.getId());
					url = HttpUtil.SHAREPROJECTTOSPACE_3;
					break;
			}
		} catch (JSONException e) {
			// A JSONException is only printed; the request below is still sent with whatever
			// params were already added.
			e.printStackTrace();
		}
		HttpHelper<Object> helper = new HttpHelper<Object>(url,params,context);
		helper.setOnRequestCompleteListener(new HttpHelper.OnRequestCompleteListener() {
			@Override
			public void OnRequestCompleted(boolean result) {
				// Only success is reported here; a failed result shows nothing.
				if (result) {
					AceUtil.showToast(context, "分享成功！");
					HttpUtil.cancelPgToast();
				}
			}
		});
		helper.loadSimpleData(true, null);
	}
	
	/**
	 * 标题：shareWX 描述：分享到微信
	 */
	private void shareWX(int type) {
		// Reads the fields as they stand at call time, which is why the timeline case in onClick
		// can swap shareContent around this call.
		AceUtil.shareWeixin(context, type, shareTitle, shareContent, shareUrl,
				bitmap);
	}
	
	/**
	 * 标题：shareWeibo 描述：分享到新浪微博
	 */
	private void shareWeibo() {
		// Sends the same title, text, link and bitmap as the Weixin share, using the ShareSDK Sina
		// Weibo platform name.
		AceUtil.shareMethod(context, SinaWeibo.NAME, shareTitle, shareContent,
				bitmap, null, shareUrl, null);
	}

	/**
	 * OnShared runs from onClick for every button except Cancel.
	 */
	public interface OnShareListener {
		public void OnShared();
	}
	
	private OnShareListener mOnShareListener;
	
	/**
	 * Optional; with no listener set, onClick only dismisses the sheet.
	 */
	public void setOnShareListener(OnShareListener listener) {
		mOnShareListener = listener;
	}
}
