/*
 * Renders a chat conversation as list rows and handles what the user can do on a row: copy text,
 * @-mention a sender, resend a failed message, and open a linked profile, event, group, project or
 * packet. getView decides whether a row is received (left bubble) or sent (right bubble) and hands
 * the matching set of views from HolderView to setInfo. setInfo hides every content panel, shows
 * the one that fits the message type, and fills it either from fields carried on the message or by
 * passing a list of views to AceUtil.getXmppChatInfo. A resend goes through sendRetry, then
 * sendPhoto (upload first) or sendMsg, which update the message, the database and the list. The
 * rows live in the shared field lists, which setData replaces and clearBitList releases;
 * setEditext must be called before the mention or copy actions can write into the input box.
 */
package synenia.android.chat;

import synenia.android.AceAdapter;
import synenia.android.AceApplication;
import synenia.android.AceDialog;
import synenia.android.AlbumActivity;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.entity.AcePhoto;
import synenia.entity.AceUser;
import synenia.library.database_model.MessagelistInfo;
import synenia.library.database_model.MsgContentInfo;
import synenia.library.http.TextHttpResponseHandler;
import synenia.util.AceUtil;
import synenia.util.BitmapConfig;
import synenia.util.CacheUtil;
import synenia.util.DBUtil;
import synenia.util.HttpUtil;
import synenia.util.ImageLoaderManager;
import synenia.util.InterfaceUtil;
import synenia.util.MD5Util;
import synenia.util.RegexUtil;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.io.InputStream;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ChatRefreseAdater interface is met through refresh() and getActivity(), and the adapter
 * hands itself to AceUtil.getXmppChatInfo for every asynchronous panel lookup.
 */
public class ChatContentAdapter extends AceAdapter implements InterfaceUtil.ChatRefreseAdater{
	/**
	 * Obtained by casting the interface's getActivity() result in the constructor. It is the
	 * Context for inflation, dialogs, toasts and every Intent started from a row.
	 */
	private ChatContentActivity activity;
	private LayoutInflater inflater;
	/**
	 * Backing rows, indexed by list position. setData swaps the whole list, and clearBitList sets
	 * it to null.
	 */
	private List<MsgContentInfo> lists = new ArrayList<MsgContentInfo>();
	private boolean isReferesh = true;
	/**
	 * Industry icons from AceUtil.industryArray, indexed by the value AceUtil.getIndustry returns
	 * in setCardOrApprove.
	 */
	private int[] images;
	/**
	 * Bitmaps that setPicture took from the local cache, kept so clearBitList can recycle them.
	 */
	private List<Bitmap> bitList = new ArrayList<Bitmap>();
	/**
	 * Within this class it is only stored and cleared, in clearBitList.
	 */
	private Map<String, Integer> pictrueList;
	
	/**
	 * The conversation this list belongs to. Its type 3 makes sendRetry check the stored
	 * speaking-time allowance before resending.
	 */
	private MessagelistInfo msgListIfo;
	/**
	 * The @-mention text built up by long presses on group senders' portraits. setData resets it
	 * to null.
	 */
	private String tempText = null;
	/**
	 * Clipboard written by the copy dialog in msgCopy.
	 */
	private ClipboardManager cm;
	/**
	 * Chat input box, supplied through setEditext. It receives mention text and copied text.
	 */
	private EditText et;
	/**
	 * Recipient passed to the XMPP send call in sendMsg.
	 */
	private String to;
	
	private InterfaceUtil.ChatContentInterface chatInterface;
	private String chatFaces[];
	/**
	 * options shows the user's own avatar and is the default handed to initImageLoader.
	 * imageOptions is built here and nulled in clearBitList.
	 */
	DisplayImageOptions imageOptions,options;
	/**
	 * Used only for the poster of type 9 messages. Both its loading and failure images are the
	 * same placeholder.
	 */
	private DisplayImageOptions spaceOptions;
	private DBUtil db;
	/**
	 * The interface argument serves two roles: as chatInterface for setShowInput, and, through
	 * getActivity(), as the ChatContentActivity cast. Any other activity type makes the cast
	 * throw. The image loader is initialised here with the default-photo options before any row is
	 * drawn.
	 */
	public ChatContentAdapter(List<MsgContentInfo> lists, InterfaceUtil.ChatContentInterface activity, Map<String, Integer> pictrueList,ClipboardManager cm,MessagelistInfo msgListIfo) {
		this.lists = lists;
		this.chatInterface = activity;
		this.activity = (ChatContentActivity) activity.getActivity();
		this.pictrueList = pictrueList;
		inflater = LayoutInflater.from(this.activity);
		chatFaces = this.activity.getResources().getStringArray(R.array.chat_faces);// 表情
		BitmapConfig config = BitmapConfig.getInstance();
		imageOptions = config.getOptions(0, R.drawable.ic_photo_failed);
		options = config.getDisplayerNotOptions(10,R.drawable.ic_photo_default, R.drawable.ic_photo_failed);
		spaceOptions = config.getDisplayerNotOptions(10,R.drawable.msg_space_picture, R.drawable.msg_space_picture);
		config.initImageLoader(this.activity,options);
		this.cm=cm;
		images=AceUtil.industryArray;
		db = DBUtil.getInstance(this.activity);
		this.msgListIfo=msgListIfo;
	}
	
	/**
	 * Must be called before a mention or a copy is confirmed, because both write into et without
	 * checking it for null.
	 */
	public void setEditext(EditText et){
		this.et=et;
	}
	
	public void setMsgTo(String to){
		this.to=to;
	}
	
	/**
	 * The catch covers lists being null after clearBitList, so the list then shows zero rows
	 * instead of crashing.
	 */
	@Override
	public int getCount() {
		int size = 0;
		try{
			size=lists.size();
		}catch(Exception e){
			
		}
		return size;
	}

	@Override
	public Object getItem(int position) {
		// No bounds check: an out-of-range position throws from the list itself.
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Uses one layout holding both bubble sides. A fresh view gets a HolderView stored as its tag;
	 * a recycled view reuses its holder and first clears the prompt and right-hand text, so the
	 * previous row's text does not show through.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if(convertView == null){
			convertView =inflater.inflate(R.layout.activity_chatcontent_item, null);
			holder = new HolderView(convertView);
			convertView.setTag(holder);
		}else{
			holder = (HolderView)convertView.getTag();
			holder.tv_msgprompt.setText("");
			holder.tv_right_char.setText("");
		}
		MsgContentInfo info=lists.get(position);
		// Hidden by default on every bind; only setAppointMember makes the sender-name line
		// visible again.
		holder.msg_send_name.setVisibility(View.GONE);
		// A row counts as received only when it belongs to the current user and was sent by
		// someone else. Everything else, including the user's own messages, takes the right-hand
		// branch.
		if(info.getBelongUserId()==AceApplication.userID && !info.getUserId().equals(AceApplication.userID) ){//接收的消息
			holder.ll_right_view.setVisibility(View.GONE);
			holder.ll_left_view.setVisibility(View.VISIBLE);
			//左边头像点击
			holder.iv_left_protrait.setTag(info.getBelongUserId());
			//判断此消息是群里消息还是个人消息，群里的需要显示相关发送人的姓名
			if(info.getMsgType()==3 && info.getUserId()==0){
				// A type 3 message with sender 0 gets the fixed system icon and no click handlers.
				// Every other received row is treated as coming from a person.
				holder.iv_left_protrait.setImageResource(R.drawable.msg_system);
			}else{
				// The tag is overwritten with the sender id, and the portrait is reset to the
				// default before the lookup, so a recycled view does not keep the previous
				// sender's face while getXmppChatInfo fills it.
				holder.iv_left_protrait.setTag(info.getUserId());
				holder.iv_left_protrait.setImageResource(R.drawable.ic_portrait);
				List<View> listView=new ArrayList<View>();
				listView.add(holder.iv_left_protrait);
				AceUtil.getXmppChatInfo(this, info.getUserId(), db, 1, holder.iv_left_protrait.getTag(),listView, 2);
				
				// Tapping the portrait opens the sender's profile.
				proOnclick(holder.iv_left_protrait,info.getUserId());
				//聊天中在群里,点击设置指定发言人
				if(info.getMsgType()!=null && info.getMsgType().equals(2)){
					// Only msgType 2 rows get the long-press mention and the visible sender name.
					setAppointMember(holder.iv_left_protrait,holder.msg_send_name,info);
					
				}
			}
			
			//复制文字
			msgCopy(holder.tv_left_char,info);
			// setInfo receives every left-side view, because it decides the visible panel from the
			// message type.
			setInfo(position,info,holder.tv_date,holder.tv_msgprompt, holder.tv_left_char, holder.iv_left_picture,holder.rl_left_card,holder.iv_left_card_protrait,holder.tv_left_card_name, holder.iv_left_card_industry, holder.tv_left_card_other, holder.rl_left_event,
					holder.tv_left_event_name, holder.tv_left_event_address,holder.tv_left_event_type,holder.ll_left_view,holder.iv_left_event_protrait,holder.rl_left_approve,holder.tv_left_approve_name,holder.iv_left_approve_protrait,
					holder.iv_left_approve_industry,holder.tv_left_approve_other,holder.tv_left_approve_type,holder.rl_left_space,holder.iv_left_space_protrait,holder.tv_left_space_content,holder.leftGroup,holder.leftGroupAvatar,holder.leftGroupName,holder.leftGroupDescription,
					holder.leftCoupon,holder.leftCouponAvatar,holder.leftCouponName,holder.leftProject,holder.leftProjectAvatar,holder.leftProjectName,holder.leftProjectInfo,holder.leftProjectFinancing,holder.LeftProjectYield,holder.leftProjectCompletion,
					holder.leftProjectRemainingDays,holder.leftPacket,holder.leftName,holder.leftField,holder.leftTag1,holder.leftTag2,holder.leftTag3);
			
		}else{//发送出去的消息
			// Sent rows show the current user's avatar from AceApplication.userInfo. The avatar
			// and its click handler are set only when that info is loaded.
			holder.ll_right_view.setVisibility(View.VISIBLE);
			holder.ll_left_view.setVisibility(View.GONE);

			if(AceApplication.userInfo!=null){
				holder.iv_right_protrait.setImageResource(R.drawable.ic_photo_default);
				if(!AceUtil.judgeStr(AceApplication.userInfo.getUserAvatar())){
					ImageLoaderManager.chatDisplayImage(AceApplication.userInfo.getUserAvatar(), holder.iv_right_protrait,options);
				}else{
					holder.iv_right_protrait.setImageResource(R.drawable.ic_photo_default);
				}
				proOnclick(holder.iv_right_protrait,AceApplication.userID);
			}
			
			// isSuccess maps to the indicator as follows: 0 shows the spinner, 1 shows the retry
			// icon, and any other value or null hides both. refushPro applies the same mapping to
			// a single row.
			if(info!=null && !info.equals(null)){
				//显示加载失败的样式
				if(info.getIsSuccess() != null && info.getIsSuccess() == 0){
					holder.progressbar.setVisibility(View.VISIBLE);
					holder.msg_state.setVisibility(View.GONE);
				}else if(info.getIsSuccess() != null && info.getIsSuccess() == 1){
					holder.progressbar.setVisibility(View.GONE);
					holder.msg_state.setVisibility(View.VISIBLE);
				}else{
					holder.progressbar.setVisibility(View.GONE);
					holder.msg_state.setVisibility(View.GONE);
				}

				//复制文字
				msgCopy(holder.tv_right_char,info);
				//点击重发按钮
				msgRetryDialog(holder.msg_state,info,holder.progressbar);
				// The same setInfo call as the received side, with the right-hand views.
				setInfo(position,info,holder.tv_date,holder.tv_msgprompt, holder.tv_right_char, holder.iv_right_picture,holder.rl_right_card,holder.iv_right_card_protrait,holder.tv_right_card_name, holder.iv_right_card_industry, holder.tv_right_card_other,holder.rl_right_event,
						holder.tv_right_event_name, holder.tv_right_event_address,holder.tv_right_event_type,holder.ll_right_view,holder.iv_right_event_protrait,holder.rl_right_approve,holder.tv_right_approve_name,holder.iv_right_approve_protrait,
						holder.iv_right_approve_industry,holder.tv_right_approve_other,holder.tv_right_approve_type,holder.rl_right_space,holder.iv_right_space_protrait,holder.tv_right_space_content,holder.rightGroup,holder.rightGroupAvatar,holder.rightGroupName,holder.rightGroupDescription,
						holder.rightCoupon,holder.rightCouponAvatar,holder.rightCouponName,holder.rightProject,holder.rightProjectAvatar,holder.rightProjectName,holder.rightProjectInfo,holder.rightProjectFinancing,holder.rightProjectYield,holder.rightProjectCompletion,
						holder.rightProjectRemainingDays,holder.rightPacket,holder.rightName,holder.rightField,holder.rightTag1,holder.rightTag2,holder.rightTag3);
			}
						
		}
		
		return convertView;
	}
	private void setAppointMember(ImageView image,TextView tv,MsgContentInfo info) {
		String username=null;
		final AceUser user=db.getUserInfo(info.getUserId());
		if(user!=null && !AceUtil.judgeStr(user.getUserName())){
			username = user.getUserName();
		}
		image.setOnLongClickListener(new android.view.View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				if(et!=null && user!=null){
					if(tempText==null){
						tempText="@"+user.getUserName()+":";
					}else{
						List<String> names=RegexUtil.getAtailNames(tempText);
						if(!names.contains(user.getUserName())){
							StringBuffer buffer=new StringBuffer(tempText);
							buffer.append("@"+user.getUserName()+":");
							tempText=buffer.toString();
						}
					}
					// The whole accumulated string replaces the box content, so anything typed
					// after an earlier mention is overwritten.
					et.setText(tempText);
					et.setSelection(tempText.length());
					chatInterface.setShowInput();
				}
				// Returning true consumes the long press, so no click follows it.
				return true;
			}
		});
		tv.setVisibility(View.VISIBLE);
		if(user!=null && !AceUtil.judgeStr(user.getCompany())){
			username = user.getUserName()+" | "+user.getCompany();
		}
		tv.setText(username);
	}
	/**
	 * Only text messages (type 0) get the copy action. Confirming copies the TextView's current
	 * text, with emoji and URL spans, to both the clipboard and the input box. The listener
	 * returns false, so the long press is not marked as consumed.
	 */
	public void msgCopy(TextView msg_content,final MsgContentInfo info){
		if(info.getType().equals(0)){
			//复制
			msg_content.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View arg0) {
					final AceDialog dialog = new AceDialog(ChatContentAdapter.this.activity, false);
					dialog.setDialogTitle("确认复制此内容");
					dialog.setDialogLeftButton(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							String content = null;
							if(info != null) content = info.getContent();
							
							CharSequence cs = msg_content.getText();
							cm.setText(cs);
							et.setText(cs);
							if(dialog != null){
								dialog.cancelDialog();
							}
						}
					},"确定");
					dialog.setDialogRightButton(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							if(dialog != null){
								dialog.cancelDialog();
							}
						}
					},"取消");
					dialog.showDialog();
					return false;
				}
			});
		}
	}
	
	/**
	 * Binds the retry icon to a confirmation dialog. Only the confirm button calls sendRetry, with
	 * the same row views, so the indicator can switch to the spinner.
	 */
	public void msgRetryDialog(final ImageView retryView, final MsgContentInfo info, final ProgressBar progress){
		//点击重发按钮
		retryView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final AceDialog dialog = new AceDialog(ChatContentAdapter.this.activity, false);
				dialog.setDialogTitle("确认重发此消息？");
				dialog.setDialogLeftButton(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						sendRetry(retryView,info,progress);
						if(dialog != null){
							dialog.cancelDialog();
						}
					}
				},"确定");
				dialog.setDialogRightButton(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(dialog != null){
							dialog.cancelDialog();
						}
					}
				},"取消");
				dialog.showDialog();
			}
		});
	}
	/**点击重发按钮*/
	public void sendRetry(final ImageView retryView,final MsgContentInfo temInfo,final ProgressBar progress) {
		//判断此主题群的发言权限
		boolean isSend=true;
		// isshell gates the whole resend. Outside type 3 conversations it stays true.
		boolean isshell=true;
		// Remaining speaking seconds and the time they were saved are read from shared preferences
		// under the conversation id. For example, 120 seconds saved 60,000 ms ago gives rs = 120 -
		// 60 = 60, so resending is allowed. With nothing stored, leftTime is 0 and lastTime
		// defaults to now, so rs = 0 and the user is refused.
		if(msgListIfo!=null && msgListIfo.getType()==3){
			//查看自己是否有发言权
			long currentTime = System.currentTimeMillis();
			int leftTime = CacheUtil.loadIntValuesWithSP("zhuti_remainSeconds_"+msgListIfo.getMsg_id(), 0);
			long lastTime = CacheUtil.loadLongValuesWithSP("zhuti_lastTime_"+msgListIfo.getMsg_id(), currentTime);
			Log.e("Chat", "leftTime:"+leftTime+",lastTime:"+lastTime+",msg_id"+msgListIfo.getMsg_id());
			int rs = leftTime - (int)((currentTime - lastTime)/1000);

			if(rs>0){
				isshell=true;
			}else{
				isshell=false;
			}
			
		}
		// The indicator switches to the spinner before any network work, so the row shows progress
		// while the send runs.
		if(isshell){
			//控件是否显示
			if(retryView != null)
				retryView.setVisibility(View.GONE);
			if(progress != null)
				progress.setVisibility(View.VISIBLE);
			//判断消息类型
			if(temInfo.getType().equals(1) && !temInfo.getFileName().startsWith("http")){//图片消息
				// A picture whose file name is not yet an http URL exists only locally. It must be
				// uploaded first, and sendPhoto calls sendMsg itself after the upload, so isSend
				// is cleared to avoid a second send.
				isSend=false;
				sendPhoto(temInfo);
			}
			if(isSend){
				sendMsg(temInfo);
			}
		}else{
			AceUtil.showToast(activity, "此主题群你无发言权，请申请发言权！");
		}
		
	}
	/**
	 * A fresh packet id replaces the stored message id. The database row is updated under the old
	 * id before temInfo takes the new one; reversing the order would lose the link to the row. The
	 * send result sets isSuccess to 2 on success or 1 on failure, in memory and in the database.
	 * With no XMPP connection, the state is left unchanged. listenMsgIsSuccess runs in every case.
	 */
	private void sendMsg(MsgContentInfo temInfo) {
		Message msg= new Message();
		String messageId=msg.getPacketID();
		db.updateMsgMessageId(temInfo.getMessageId(), messageId);
		// A picture with no uniId is sent with its small-size URL as the uniId.
		if(temInfo.getType().equals(1) && AceUtil.judgeStr(temInfo.getUniId())){//如果是图片，偶存的是小尺寸图片
			temInfo.setUniId(temInfo.getFileUrl_small());
		}
		temInfo.setMessageId(messageId);
		if(AceApplication.getAppManager().getChatXmpp()!=null){
			boolean flag = AceApplication.getAppManager().getChatXmpp().sendMsg(msg, temInfo.getContent(), 
				temInfo.getMsgType(), temInfo.getBelongUserId(), temInfo.getUniId(), temInfo.getType(), to);
			if(flag){//发送成功
				temInfo.setIsSuccess(2);
				notifyDataSetChanged();
				db.updateMsgIsSucess(""+temInfo.getMessageId(), 2);
			}else{//发送失败
				temInfo.setIsSuccess(1);
				notifyDataSetChanged();
				db.updateMsgIsSucess(""+temInfo.getMessageId(), 1);
			}
		}
		AceUtil.listenMsgIsSuccess(db,temInfo,activity.getActivity());
	}
	/**
	 * Reads the local image cached under the MD5 of its file name, Base64-encodes it, and posts it
	 * with the user id. On opResult 1, the server's three URLs replace the local path, and the
	 * message is sent through sendMsg. Any other result, or a failed request, marks the message as
	 * failed (1).
	 */
	private void sendPhoto(final MsgContentInfo temInfo){
		TextHttpResponseHandler mHandler = new TextHttpResponseHandler(activity.getActivity()) {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				String fileMessageId=null;
				// The file message id is taken from the last response header, and only when there
				// are more than four. With five headers, it is headers[4].
				if(headers != null && headers.length > 4){
					Header header = headers[headers.length -1];
					fileMessageId = header.getValue();
				}
				if(responseString != null && !responseString.equals("")){
					Log.e("responseString", responseString);
					try {
						JSONObject object = new JSONObject(responseString);
						if(object.getInt("opResult") == 1){
							String fileUrl_small = object.getString("fileUrl_small");
							String fileUrl_medium = object.getString("fileUrl_medium");
							String fileUrl_big = object.getString("fileUrl_big");
							// The cached file is renamed from the MD5 of the file message id to
							// the MD5 of the small URL. setPicture looks the bitmap up by the MD5
							// of fileUrl_small, so after the rename the uploaded picture is found
							// locally.
							if(!AceUtil.judgeStr(fileMessageId)){//如果messageId 缓存
								String url=Environment.getExternalStorageDirectory() + "/synenia/image//";
								if(!AceUtil.judgeStr(fileMessageId)){
									File file=new File(url, MD5Util.encode(fileMessageId));
									if(file.exists()){
										File file1=new File(url, MD5Util.encode(fileUrl_small));
										file.renameTo(file1);
									}
								}
							}
							if(temInfo != null && db != null){
								Message msg= new Message();
								String messageId = msg.getPacketID();
								if(temInfo != null){
									temInfo.setFileName(fileUrl_big);
									temInfo.setFileUrl_medium(fileUrl_medium);
									temInfo.setFileUrl_small(fileUrl_small);
									temInfo.setMessageId(messageId);
									temInfo.setUniId(fileUrl_small);
									// The database row is found by the file message id from the
									// header, not by the new packet id.
									db.updateMsgPhotoMsg(temInfo,fileMessageId);
								}
								sendMsg(temInfo);
							}
						}else{
							// The server answered but opResult was not 1, so the upload counts as
							// failed.
							db.updateMsgIsSucess(fileMessageId, 1);
							temInfo.setIsSuccess(1);
							notifyDataSetChanged();
						}
					} catch (JSONException e2) {
						e2.printStackTrace();
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				String fileMessageId = null;
				if(headers != null && headers.length > 4){
					Header header = headers[headers.length -1];
					fileMessageId = header.getValue();
				}
				if(temInfo != null){
					temInfo.setIsSuccess(1);
					notifyDataSetChanged();
					db.updateMsgIsSucess(""+fileMessageId,1);
				}
			}
		};
		// The handler is built first because HttpUtil.post needs it; the file name goes along as
		// the last argument.
		InputStream picStream = AceUtil.getFile(MD5Util.encode(temInfo.getFileName()));
		String imageData = AceUtil.getBase64String(MD5Util.encode(temInfo.getFileName()), picStream, false, 0);
		JSONObject pamars = new JSONObject();
		//传userid
		try {
			pamars.put("userId", AceApplication.userID);
			pamars.put("content", imageData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtil.post(HttpUtil.SAVACHATPIC_OP, pamars, mHandler, activity.getActivity(),temInfo.getFileName());
		
	}
	/**
	 * Hides every content panel, then shows only the one for info.getType() and wires its click.
	 * The body runs inside one try/catch. An exception, such as Integer.parseInt on a non-numeric
	 * uniId, is printed and ends the bind early, so compareTime is skipped for that row.
	 */
	@SuppressWarnings("deprecation")
	public void setInfo(final int position,final MsgContentInfo info,TextView tv_date,TextView tv_msgprompt, TextView tv_char, final ImageView iv_picture,
			RelativeLayout rl_card, ImageView iv_card_protrait,TextView tv_card_name, ImageView iv_card_industry, TextView tv_card_other,
			RelativeLayout rl_event,TextView tv_event_name, TextView tv_event_address,TextView tv_event_type,RelativeLayout ll_view,
			ImageView eventImage,RelativeLayout rl_approve,TextView tv_approve_name,ImageView iv_approve,ImageView iv_approve_industry,
			TextView tv_approve_other,TextView tv_approve_type,RelativeLayout rl_space,ImageView iv_space, TextView tv_space_content,
			final RelativeLayout group,ImageView groupAvatar,TextView groupName,TextView groupDescription,final LinearLayout coupon,ImageView couponAvatar,TextView couponName,
			final LinearLayout Project,ImageView project_avatar,TextView project_name,TextView project_info,TextView project_financing,TextView project_yield,TextView project_completion,
			TextView project_remainingDays,LinearLayout packet,TextView packetName,LinearLayout packetField,TextView tag1,TextView tag2,TextView tag3){
		try{
			rl_approve.setVisibility(View.GONE);
			tv_msgprompt.setVisibility(View.GONE);
			iv_picture.setVisibility(View.GONE);
			rl_card.setVisibility(View.GONE);
			rl_event.setVisibility(View.GONE);
			group.setVisibility(View.GONE);
			coupon.setVisibility(View.GONE);
			tv_char.setVisibility(View.GONE);
			Project.setVisibility(View.GONE);
			packet.setVisibility(View.GONE);
			// rl_space is checked for null before it is hidden.
			if(rl_space != null){
				rl_space.setVisibility(View.GONE);
			}
			// Text is rendered only when the content is not null, not empty and not the literal
			// string "null". For those contents, only the view's visibility changes.
			if(info.getType().equals(0)){//文本消息
				tv_char.setVisibility(View.VISIBLE);
				//判断消息是否为空
				if(info.getContent() != null && !info.getContent().equals("") && !info.getContent().equals("null")){
					setContent(tv_char, info.getContent());		
				}
			}else if(info.getType().equals(1)){//图片消息
				// Picture rows are filled entirely by setPicture.
				setPicture(iv_picture,info);
			}else if(info.getType() == 2){//语音
				
			}else if(info.getType().equals(3)){//名片
				// Card rows take name, avatar, industry and extra text from the message or from a
				// lookup. A tap opens the profile whose id is in uniId.
				rl_card.setVisibility(View.VISIBLE);
				//判断服务器和本地缓存的imageID是否一致
				setCardOrApprove(info, tv_card_name, iv_card_protrait, iv_card_industry, tv_card_other);
				rl_card.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(!AceUtil.judgeStr(info.getUniId())){
							intoPersoninfo(Integer.parseInt(info.getUniId()));
						}
					}
				});
			}else if(info.getType().equals(7)){//猪圈活动
				// When the message carries no event name, the four event views are filled by
				// lookup code 3 keyed by uniId; otherwise the event fields on the message are
				// shown directly. A tap opens the event details with uniId as eventId.
				rl_event.setVisibility(View.VISIBLE);
				eventImage.setTag(info.getUniId());
				if(AceUtil.judgeStr(info.getEventName())){
					List<View> listView=new ArrayList<View>();
					listView.add(eventImage);
					listView.add(tv_event_name);
					listView.add(tv_event_type);
					listView.add(tv_event_address);
					AceUtil.getXmppChatInfo(this, Integer.parseInt(info.getUniId()), db, 3, eventImage.getTag(),listView, 2);
				}else{
					tv_event_name.setText(info.getEventName());
					if(!AceUtil.judgeStr(info.getEventAdress())) tv_event_address.setText(info.getEventAdress());
					String eventDate = info.getEventDate();
					if(!AceUtil.judgeStr(eventDate))tv_event_type.setText(eventDate);
					ImageLoaderManager.chatDisImage(info.getEventPost(), eventImage);
				}
			
				rl_event.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity, ParentActivity.class);
						intent.putExtra("intentFragmentId",4002);
						intent.putExtra("intentFragmentTitle", "活动详情");
						intent.putExtra("eventId",Integer.parseInt(info.getUniId()));
						activity.startActivity(intent);
					}
				});
				
			}else if(info.getType().equals(6)){//不良信息
				// A prompt row hides the whole bubble side and shows only the centred prompt text.
				// getView makes the side visible again on the next bind.
				ll_view.setVisibility(View.GONE);
				tv_msgprompt.setVisibility(View.VISIBLE);
				tv_msgprompt.setText(info.getContent());
			}else if(info.getType().equals(8)){//申请认证
				// Uses the approve panel with a fixed request text. A tap opens the certification
				// screen for the user id in uniId.
				rl_approve.setVisibility(View.VISIBLE);
				tv_approve_type.setText("我在申请AceBridge身份认证获取全球魅力排名,亲速度帮我认证吧！");
				//判断服务器和本地缓存的imageID是否一致
				setCardOrApprove(info, tv_approve_name, iv_approve, iv_approve_industry, tv_approve_other);
				rl_approve.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity,ParentActivity.class);
						intent.putExtra("targetUserId", Integer.parseInt(info.getUniId()));
						intent.putExtra("intentFragmentId", 300);
						intent.putExtra("intentFragmentTitle", "认证");
						activity.startActivity(intent);
					}
				});
			}else if(info.getType().equals(11)){//请求口碑认证
				// Shares the approve panel with type 8. A tap does nothing unless uniId parses
				// above 0. When the id is the current user, a different fragment id is used than
				// for anyone else, who is passed as an AceUser.
				rl_approve.setVisibility(View.VISIBLE);
				tv_approve_type.setText("邀请你帮忙Ta口碑认证");
				//判断服务器和本地缓存的imageID是否一致
				setCardOrApprove(info, tv_approve_name, iv_approve, iv_approve_industry, tv_approve_other);
				rl_approve.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						int userId = Integer.parseInt(info.getUniId());
						if(userId >0){
							Intent intent = new Intent(activity,ParentActivity.class);
							if(userId == AceApplication.userID){//评论自己
								intent.putExtra("intentFragmentId", 10005);
								intent.putExtra("intentFragmentTitle", "口碑评价");
							}else{
								intent.putExtra("user", new AceUser(userId));
								intent.putExtra("intentFragmentId", 10002);
								intent.putExtra("intentFragmentTitle", "口碑评价");
							}
							activity.startActivity(intent);
						}
					}
				});
			}else if(info.getType().equals(9)){
				//判断服务器和本地缓存的imageID是否一致
				iv_space.setTag(info.getUniId());
				// With no content on the message, the image and text come from lookup code 4.
				// Otherwise, the poster URL is loaded with spaceOptions, or the placeholder image
				// is used when it is empty.
				if(AceUtil.judgeStr(info.getContent())){
					List<View> listView=new ArrayList<View>();
					listView.add(iv_space);
					listView.add(tv_space_content);
					AceUtil.getXmppChatInfo(this, Integer.parseInt(info.getUniId()), db, 4, iv_space.getTag(),listView, 2);
				}else{
					if(!AceUtil.judgeStr(info.getEventPost()))
						ImageLoaderManager.chatDisplayImage(info.getEventPost(), iv_space, spaceOptions);
					else
						iv_space.setImageResource(R.drawable.msg_space_picture);
					tv_space_content.setText(info.getContent());
				}
				rl_space.setVisibility(View.VISIBLE);
				rl_space.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent i=new Intent(activity,ParentActivity.class);
						i.putExtra("intentFragmentId", 1402);
						i.putExtra("spaceId", Integer.parseInt(info.getUniId()));
						i.putExtra("spaceType", 3);
						i.putExtra("show", true);
						activity.startActivity(i);
					}
				});
				
			}else if(info.getType().equals(10)){//群
				// Group rows open the group details only when uniId is non-empty. Name and
				// description come from lookup code 2 when the message has no event name. An empty
				// address field shows the fixed no-description text.
				group.setVisibility(View.VISIBLE);
				group.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						if(!AceUtil.judgeStr(info.getUniId())){
							Intent intent=new Intent(activity, ParentActivity.class);
							intent.putExtra("intentFragmentId", 5502);
							intent.putExtra("intentFragmentTitle", "群详情");
							intent.putExtra("groupId", Integer.parseInt(info.getUniId()));
							activity.startActivity(intent);
						}
					}
				});
				groupAvatar.setTag(info.getUniId());
				if(AceUtil.judgeStr(info.getEventName())){
					List<View> listView=new ArrayList<View>();
					listView.add(groupAvatar);
					listView.add(groupName);
					listView.add(groupDescription);
					AceUtil.getXmppChatInfo(this, Integer.parseInt(info.getUniId()), db, 2, groupAvatar.getTag(),listView, 2);
				}else{
					ImageLoaderManager.chatDisImage(info.getEventPost(), groupAvatar);
					groupName.setText(""+info.getEventName());
					if("".equals(info.getEventAdress())){
						groupDescription.setText("暂无该群的相关介绍");
					}else{
						groupDescription.setText(""+info.getEventAdress());
					}
				}
				
			}else if(info.getType().equals(11)){//优惠卷
				coupon.setVisibility(View.VISIBLE);
				coupon.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
					}
				});
				ImageLoaderManager.chatDisImage("", couponAvatar);
				couponName.setText("");
			}else if(info.getType().equals(13)){//项目
				// A tap passes projectId 0 when uniId is empty. The seven project views are filled
				// by lookup code 6.
				Project.setVisibility(View.VISIBLE);
				Project.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						int id=0;
						if(!AceUtil.judgeStr(info.getUniId())) id=Integer.parseInt(info.getUniId());
						Intent i=new Intent(activity, ParentActivity.class);
						i.putExtra("intentFragmentId", 10017);
						i.putExtra("intentFragmentTitle", "项目详情");
						i.putExtra("projectId", id);
						activity.startActivity(i);
					}
				});
				
				project_avatar.setTag(info.getUniId());
				List<View> list=new ArrayList<View>();
				list.add(project_avatar);
				list.add(project_name);
				list.add(project_info);
				list.add(project_financing);
				list.add(project_yield);
				list.add(project_completion);
				list.add(project_remainingDays);
				AceUtil.getXmppChatInfo(this, Integer.parseInt(info.getUniId()), db, 6, project_avatar.getTag(),list, 2);
			}else if(info.getType().equals(14)){//红包
				
				// The lookup code passed is the message type itself (14). A tap sends uniId as
				// abutmentId inside a HashMap extra named params.
				packet.setVisibility(View.VISIBLE);
				packet.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent i=new Intent(activity, ParentActivity.class);
						i.putExtra("intentFragmentId", 10031);
						i.putExtra("intentFragmentTitle", "红包详情");
						HashMap<String, Object> map=new HashMap<String, Object>();
						map.put("abutmentId", Integer.parseInt(info.getUniId()));
						i.putExtra("params", map);
						activity.startActivity(i);
					}
				});
				packetName.setTag(info.getUniId());
				List<View> list=new ArrayList<View>();
				list.add(packetName);
				list.add(tag1);
				list.add(tag2);
				list.add(tag3);
				list.add(packetField);
				AceUtil.getXmppChatInfo(this, Integer.parseInt(info.getUniId()), db, info.getType(), packetName.getTag(),list, 2);
			}else{
				// Any type not matched above shows the fixed upgrade notice as text.
				tv_char.setVisibility(View.VISIBLE);
				tv_char.setText("AceBridge又出新版本了，可以更新升级！");
			}
			
			
			// Runs after any branch that did not throw, so every rendered row gets its date
			// handling.
			compareTime(info, position, tv_date);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Shared by card (3) and approve (8, 11) rows. With no card name on the message, the four
	 * views are filled by lookup code 1 keyed by uniId. Otherwise the name, avatar (default
	 * portrait when it has no URL), industry icon and extra text come straight from the message.
	 */
	public void setCardOrApprove(MsgContentInfo info,TextView tv_name, ImageView iv_protrait, ImageView iv_industry,TextView tv_other){
		if(AceUtil.judgeStr(info.getPeopleCardName())){
			iv_protrait.setTag(info.getUniId());
			List<View> listView=new ArrayList<View>();
			listView.add(iv_protrait);
			listView.add(tv_name);
			listView.add(iv_industry);										
			listView.add(tv_other);
			AceUtil.getXmppChatInfo(this, Integer.parseInt(info.getUniId()), db, 1, iv_protrait.getTag(),listView, 2);
		}else{
			tv_name.setText(info.getPeopleCardName());
			if(!AceUtil.judgeStr(info.getPeopleAvatar())) ImageLoaderManager.chatDisImage(info.getPeopleAvatar(), iv_protrait);
			else iv_protrait.setImageResource(R.drawable.ic_portrait);
			if(info.getIndustryCatalogId() !=null ){
				// The catalog id is mapped to an index into images. The icon changes only when a
				// catalog id is present.
				int industry=AceUtil.getIndustry(info.getIndustryCatalogId());
				iv_industry.setImageResource(images[industry]);
			}
			if(!AceUtil.judgeStr(info.getPeopleCardDispCorU())) tv_other.setText(info.getPeopleCardDispCorU());
		}
	}
	
	/**
	 * Called from inside setInfo's try block, so a date that is not a number of epoch milliseconds
	 * throws out of here and is caught there.
	 */
	public void compareTime(MsgContentInfo mail,int position,TextView messageTime){//position是msg的位置，befordate是发送方的时间，messageTime是现实时间的位置
		 String befordate=mail.getDate();
		 if(!AceUtil.judgeStr(befordate)){//首先判断发送时间是否为空
			 messageTime.setVisibility(View.VISIBLE);
			 long longDate = Long.parseLong(befordate);
			 Date t =new Date(longDate);
			 // The first row always shows its stamp. The same happens when the row above is of
			 // type 7. Otherwise the stamp is shown only when getStampText returns non-null.
			 if(position == 0){//msg的位置为0
				 if(t != null) {
					 String time=AceUtil.dateStrOf(t);
					 messageTime.setText(time);
				 }
			 }else{//msg的位置不为0
				// The comparison is against the row directly above, so the order of lists decides
				// which stamps appear.
				String laterdate=lists.get(position-1).getDate();
				if(lists.get(position-1).getType() == 7){//猪圈活动
					if(t != null) {
						 String time=AceUtil.dateStrOf(t);
						 messageTime.setText(time);
					 }
				}else{//普通消息
					 // The previous row's date needs the same null, "" and "null" checks as this
					 // row's before it is parsed.
					 if(laterdate!=null && !laterdate.equals("") && !laterdate.equals("null")){
						long laterTime = Long.parseLong(laterdate);
						Timestamp t2 = new Timestamp(laterTime);
						String dd = getStampText(t, t2);
						if(dd!=null) {
							messageTime.setText(dd);
						}else{
							messageTime.setVisibility(View.GONE);
						}
					}
				}
			 }
		 }
	}
	/**
	 * Returns null when the gap is five minutes or less, or when the previous row is not earlier.
	 * compareTime then hides the stamp. It returns "" when the earlier date formats to 0 or the
	 * parse fails. "" is not null, so the stamp stays visible with empty text.
	 */
	public String getStampText(Date befordate,Date laterdate){
		// Both dates are formatted as yyyyMMddHHmmss numbers, and the earlier one is checked for
		// 0. What is compared is the whole minutes between them, with seconds dropped. For
		// example, 10:12:30 against 10:05:00 on the same day gives 7, which is above 5, so the
		// full stamp is returned. Across an hour boundary, 11:02 against 10:58 gives 4.
		long sysTime = Long.parseLong(new SimpleDateFormat("yyyyMMddHHmmss").format(befordate));
		long ymdhms = Long.parseLong(new SimpleDateFormat("yyyyMMddHHmmss").format(laterdate));
		String s = "";
		try{
			if(ymdhms == 0){
				s = "";
			}else{
				// Both times are cut to whole minutes since the epoch before subtracting. Two
				// messages in the same minute give 0, and a previous row that is newer gives a
				// negative value; both lead to null.
				long between=(befordate.getTime()/60000)-(laterdate.getTime()/60000);
				if(between > 0){
					if(between > 5)
						s = AceUtil.dateStrOf(befordate) ;
					else
						s = null;
				}else{
					s = null;
				}
			}
		}catch(Exception e){
			s = "";
		}
		return s;
	}
	
	/**
	 * RegexUtil.analyzeExpression builds the styled text first, and URL spans are then added on
	 * top of it. The LinkMovementMethod is what makes those spans respond to taps.
	 */
	public void setContent(TextView tv_char,String context){
		SpannableString span = RegexUtil.analyzeExpression(context);
		setTextUrl(span, context);
		 tv_char.setText(span);
		 tv_char.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	/**
	 * Every match is collected first, then each gets a URLSpan. The span position comes from
	 * str.indexOf, so a URL that appears twice is marked only at its first occurrence.
	 */
	private void setTextUrl(SpannableString sbs, String str) {  
        // A match runs from http: or https: until the first CJK ideograph in the range U+4E00 to
        // U+9FA5, the first whitespace character, or the end of the text.
        Pattern p = Pattern.compile("(?i)(http:|https:)//[^\u4E00-\u9FA5\\s]+");//"http:|https:" ?i:不区分大小写
        Matcher m = p.matcher(str); // 获得匹配器对象  
        List<String> list = new ArrayList<String>();
        while (m.find()) {  
        	list.add(m.group());
        } 
        if(list.size() > 0){
        	for(int i = 0; i < list.size(); i++){
        		String s = list.get(i);
        		int index = str.indexOf(s);
        		int end;
        		if(s.substring(s.length()-1).matches("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]+")){
        			end = s.length()+index-1;
        		}else{
        			 end = index+s.length();
        		}
	            sbs.setSpan(new URLSpan(s), index, end,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);  
        	}
        }
        list.clear();
    } 
	
	/**
	 * The user id is captured when the view is bound. A recycled portrait gets a new listener on
	 * every bind.
	 */
	public void proOnclick(ImageView protrait,final int userId){
		protrait.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intoPersoninfo(userId);
			}
		});
	}
	 public void intoPersoninfo(int userId){
		 skipUserInfoFragment(activity, userId);
	 }
	 
		/**
		 * Every profile jump in this adapter goes through here, as fragment 11001 in
		 * ParentActivity with the id under "userid".
		 */
		public void skipUserInfoFragment(Context context, int userId) {
			Intent intent  = new Intent(context , ParentActivity.class);
			intent.putExtra("intentFragmentId", 11001);
			intent.putExtra("intentFragmentTitle", "用户详细");
			intent.putExtra("userid", userId);
			context.startActivity(intent);
		}
		
	 
	/**
	 * Applies the same isSuccess-to-indicator mapping as getView to one row's views, found by id.
	 * This updates a single row without rebinding the list.
	 */
	public void refushPro(View v,MsgContentInfo info){
		ProgressBar bar = (ProgressBar)v.findViewById(R.id.progressbar1);
		ImageView msg_state = (ImageView)v.findViewById(R.id.msg_state);
		if(info.getIsSuccess()!=null && info.getIsSuccess() == 0){
			bar.setVisibility(View.VISIBLE);
			msg_state.setVisibility(View.GONE);
		}else if(info.getIsSuccess() != null && info.getIsSuccess() == 1){
			bar.setVisibility(View.GONE);
			msg_state.setVisibility(View.VISIBLE);
		}else{
			bar.setVisibility(View.GONE);
			msg_state.setVisibility(View.GONE);
		}
	}

	/**
	 * A null argument is ignored and the current rows are kept. The mention text is reset in
	 * either case. Nothing is redrawn here, so refresh() must follow for the change to show.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T> void setData(List<T> data) {//接收
		tempText=null;
		List<MsgContentInfo> list = (List<MsgContentInfo>) data;
		if(list != null){
			lists =  list;
		}
	}
	
	/**
	 * The placeholder is set first. A bitmap found in the local cache under the MD5 of the small
	 * URL replaces it and is added to bitList for later recycling. Otherwise the small URL is
	 * loaded through AceUtil.showImage, but only when it is not null, not "null", and the message
	 * has an id.
	 */
	private void setPicture(ImageView iv_picture,MsgContentInfo info){
		iv_picture.setVisibility(View.VISIBLE);
		Bitmap bit = null;
		try {
			bit = AceUtil.getBitmapTemp(MD5Util.encode(info.getFileUrl_small()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		iv_picture.setImageResource(R.drawable.ic_photo_default);
		if(bit != null){
			iv_picture.setImageBitmap(bit);
			if(bitList != null)
				bitList.add(bit);
		}else{
			if(info.getFileUrl_small() != null && !info.getFileUrl_small().equals("null") && info.getMessageId() != null){
				iv_picture.setTag(info.getFileUrl_small());
				AceUtil.showImage(activity, info.getFileUrl_small(), iv_picture, R.drawable.ic_photo_failed);
			}
		}	
		iv_picture.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String url=info.getFileName();
				if(url !=null ) {
					url=url.replace("small", "big");
					//加载图片
					List<AcePhoto> images=new ArrayList<AcePhoto>();
					int count=0;
					int position=0;
					// Collects the file name of every picture row in list order. position ends as
					// the index, among pictures only, of the last one whose name matches. For
					// example, with rows of types [0, 1, 1, 0, 1] and the last row tapped, there
					// are 3 photos and position is 2.
					for(int i=0;i<lists.size();i++){
						MsgContentInfo tempInfo=lists.get(i);
						if(tempInfo!=null && tempInfo.getType()==1){
							images.add(new AcePhoto(tempInfo.getFileName()));
							if(tempInfo.getFileName().equals(info.getFileName())) position=count;
							count++;
						}
					}
					// The photo list reaches AlbumActivity through this static field, and only the
					// index travels in the Intent.
					ParentActivity.photos=images;
					
					Intent intent = new Intent(activity,AlbumActivity.class);
					intent.putExtra("position", position);
					activity.startActivity(intent);
				}
			}
		});
	}

	@Override
	public void refresh() {
		notifyDataSetChanged();
	}
	
	/**
	 * Releases the rows and recycles each cached bitmap. After this, getCount reports 0 until
	 * setData supplies a new list. bitList stays null from then on, which setPicture checks before
	 * adding. The final notify makes the list drop the rows that used the recycled bitmaps.
	 */
	public void clearBitList(){
		if(lists!=null){
			lists.clear();
			lists=null;
		}
		if(bitList!=null){
			for(int i=0;i<bitList.size();i++){
				Bitmap bit = bitList.get(i);
				if(bit != null)
					bit.recycle();
			}
			bitList=null;
		}
		images=null;
		imageOptions=null;
		options=null;
		chatFaces=null;
		spaceOptions=null;
		if(pictrueList!=null){
			pictrueList.clear();
			pictrueList=null;
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns the activity's own getActivity() result.
	 */
	@Override
	public Context getActivity() {
		return activity.getActivity();
	}
	
	/**
	 * Holds every view of one inflated item, looked up once per inflation, with a left set for
	 * received rows and a right set for sent rows. getView passes one set, plus the shared date
	 * and prompt views, to setInfo.
	 */
	static class HolderView {  
	   public HolderView(View convertView){
		    tv_date = (TextView)convertView.findViewById(R.id.msg_date);
		    tv_msgprompt = (TextView)convertView.findViewById(R.id.msg_prompt);
		    ll_left_view = (RelativeLayout)convertView.findViewById(R.id.ll_left_view);
		    iv_left_protrait = (ImageView)convertView.findViewById(R.id.iv_left_protrait);
		    tv_left_char = (TextView) convertView.findViewById(R.id.tv_left_char);
			iv_left_picture = (ImageView) convertView.findViewById(R.id.iv_left_picture);
			rl_left_card = (RelativeLayout)convertView.findViewById(R.id.rl_left_card);
			iv_left_card_protrait = (ImageView) convertView.findViewById(R.id.iv_left_card_protrait);
			tv_left_card_name = (TextView) convertView.findViewById(R.id.tv_left_card_name);
			iv_left_card_industry = (ImageView) convertView.findViewById(R.id.iv_left_card_industry);
			tv_left_card_other = (TextView) convertView.findViewById(R.id.tv_left_card_other);
			rl_left_event = (RelativeLayout)convertView.findViewById(R.id.rl_left_event);
			tv_left_event_name = (TextView) convertView.findViewById(R.id.tv_left_event_name);
			iv_left_event_protrait = (ImageView) convertView.findViewById(R.id.iv_left_event_protrait);
			tv_left_event_address = (TextView) convertView.findViewById(R.id.tv_left_event_address);
			tv_left_event_type = (TextView) convertView.findViewById(R.id.tv_left_event_type);
			ll_left=(LinearLayout)convertView.findViewById(R.id.ll_left);
			
			rl_left_approve = (RelativeLayout)convertView.findViewById(R.id.rl_left_approve);
			iv_left_approve_protrait = (ImageView) convertView.findViewById(R.id.iv_left_approve_protrait);
			tv_left_approve_name = (TextView) convertView.findViewById(R.id.tv_left_approve_name);
			iv_left_approve_industry = (ImageView) convertView.findViewById(R.id.iv_left_approve_industry);
			tv_left_approve_other = (TextView) convertView.findViewById(R.id.tv_left_approve_other);
			tv_left_approve_type = (TextView) convertView.findViewById(R.id.tv_left_approve_type);
			
			rl_left_space=(RelativeLayout)convertView.findViewById(R.id.rl_left_space);
			iv_left_space_protrait=(ImageView) convertView.findViewById(R.id.iv_left_space_protrait);
			tv_left_space_content=(TextView) convertView.findViewById(R.id.tv_left_space_content);
			
			leftGroup = (RelativeLayout)convertView.findViewById(R.id.rl_left_group);
			leftGroupAvatar = (ImageView) convertView.findViewById(R.id.iv_left_group_avatar);
			leftGroupName = (TextView) convertView.findViewById(R.id.tv_left_group_name);
			leftGroupDescription = (TextView) convertView.findViewById(R.id.tv_left_group_description);
			
			leftCoupon = (LinearLayout)convertView.findViewById(R.id.ll_left_coupon);
			leftCouponAvatar = (ImageView) convertView.findViewById(R.id.iv_left_coupon_avatar);
			leftCouponName = (TextView) convertView.findViewById(R.id.tv_left_coupon_text);
			
			leftProject = (LinearLayout)convertView.findViewById(R.id.ll_left_project);
			leftProjectAvatar = (ImageView) convertView.findViewById(R.id.iv_left_project_avatar);
			leftProjectName = (TextView) convertView.findViewById(R.id.tv_left_project_name);
			leftProjectInfo = (TextView) convertView.findViewById(R.id.tv_left_project_info);
			leftProjectFinancing = (TextView) convertView.findViewById(R.id.tv_left_project_financing);
			LeftProjectYield = (TextView) convertView.findViewById(R.id.tv_left_project_yield);
			leftProjectCompletion = (TextView) convertView.findViewById(R.id.tv_left_project_completion);
			leftProjectRemainingDays = (TextView) convertView.findViewById(R.id.tv_left_project_remainingDays);
			
			leftPacket = (LinearLayout) convertView.findViewById(R.id.ll_left_packet);
			leftName = (TextView) convertView.findViewById(R.id.tv_left_projectName);
			leftField = (LinearLayout) convertView.findViewById(R.id.ll_left_ProjectField);
			leftTag1 = (TextView) convertView.findViewById(R.id.tv_left_tag_1);
			leftTag2 = (TextView) convertView.findViewById(R.id.tv_left_tag_2);
			leftTag3 = (TextView) convertView.findViewById(R.id.tv_left_tag_3);
			
			ll_right=(LinearLayout)convertView.findViewById(R.id.ll_right);
			ll_right_view = (RelativeLayout)convertView.findViewById(R.id.ll_right_view);
			iv_right_protrait = (ImageView)convertView.findViewById(R.id.iv_right_protrait);
		    tv_right_char = (TextView) convertView.findViewById(R.id.tv_right_char);
			iv_right_picture = (ImageView) convertView.findViewById(R.id.iv_right_picture);
			rl_right_card = (RelativeLayout)convertView.findViewById(R.id.rl_right_card);
			iv_right_card_protrait = (ImageView) convertView.findViewById(R.id.iv_right_card_protrait);
			tv_right_card_name = (TextView) convertView.findViewById(R.id.tv_right_card_name);
			iv_right_card_industry = (ImageView) convertView.findViewById(R.id.iv_right_card_industry);
			tv_right_card_other = (TextView) convertView.findViewById(R.id.tv_right_card_other);
			rl_right_event = (RelativeLayout)convertView.findViewById(R.id.rl_right_event);
			tv_right_event_name = (TextView) convertView.findViewById(R.id.tv_right_event_name);
			iv_right_event_protrait = (ImageView) convertView.findViewById(R.id.iv_right_event_protrait);
			tv_right_event_address = (TextView) convertView.findViewById(R.id.tv_right_event_address);
			tv_right_event_type = (TextView) convertView.findViewById(R.id.tv_right_event_type);
			// The same id refushPro looks up when it updates one row's indicator.
			progressbar = (ProgressBar)convertView.findViewById(R.id.progressbar1);
			
			rl_right_approve = (RelativeLayout)convertView.findViewById(R.id.rl_right_approve);
			iv_right_approve_protrait = (ImageView) convertView.findViewById(R.id.iv_right_approve_protrait);
			tv_right_approve_name = (TextView) convertView.findViewById(R.id.tv_right_approve_name);
			iv_right_approve_industry = (ImageView) convertView.findViewById(R.id.iv_right_approve_industry);
			tv_right_approve_other = (TextView) convertView.findViewById(R.id.tv_right_approve_other);
			tv_right_approve_type = (TextView) convertView.findViewById(R.id.tv_right_approve_type);
			
			rl_right_space=(RelativeLayout)convertView.findViewById(R.id.rl_right_space);
			iv_right_space_protrait=(ImageView) convertView.findViewById(R.id.iv_right_space_protrait);
			tv_right_space_content=(TextView) convertView.findViewById(R.id.tv_right_space_content);
			
			rightGroup = (RelativeLayout)convertView.findViewById(R.id.rl_right_group);
			rightGroupAvatar = (ImageView) convertView.findViewById(R.id.iv_right_group_avatar);
			rightGroupName = (TextView) convertView.findViewById(R.id.tv_right_group_name);
			rightGroupDescription = (TextView) convertView.findViewById(R.id.tv_right_group_description);
			
			rightCoupon = (LinearLayout)convertView.findViewById(R.id.ll_right_coupon);
			rightCouponAvatar = (ImageView) convertView.findViewById(R.id.iv_right_coupon_avatar);
			rightCouponName = (TextView) convertView.findViewById(R.id.tv_right_coupon_text);
			
			rightProject = (LinearLayout)convertView.findViewById(R.id.ll_right_project);
			rightProjectAvatar = (ImageView) convertView.findViewById(R.id.iv_right_project_avatar);
			rightProjectName = (TextView) convertView.findViewById(R.id.tv_right_project_name);
			rightProjectInfo = (TextView) convertView.findViewById(R.id.tv_right_project_info);
			rightProjectFinancing = (TextView) convertView.findViewById(R.id.tv_right_project_financing);
			rightProjectYield = (TextView) convertView.findViewById(R.id.tv_right_project_yield);
			rightProjectCompletion = (TextView) convertView.findViewById(R.id.tv_right_project_completion);
			rightProjectRemainingDays = (TextView) convertView.findViewById(R.id.tv_right_project_remainingDays);
			
			rightPacket = (LinearLayout) convertView.findViewById(R.id.ll_right_packet);
			rightName = (TextView) convertView.findViewById(R.id.tv_right_projectName);
			rightField = (LinearLayout) convertView.findViewById(R.id.ll_right_ProjectField);
			rightTag1 = (TextView) convertView.findViewById(R.id.tv_right_tag_1);
			rightTag2 = (TextView) convertView.findViewById(R.id.tv_right_tag_2);
			rightTag3 = (TextView) convertView.findViewById(R.id.tv_right_tag_3);
			
			msg_state = (ImageView)convertView.findViewById(R.id.msg_state);
			msg_send_name = (TextView)convertView.findViewById(R.id.msg_send_name);
			
	   }
		TextView tv_date;
		TextView tv_msgprompt;
		//left
		RelativeLayout ll_left_view;
		ImageView iv_left_protrait;
		TextView tv_left_char;
		ImageView iv_left_picture;
		RelativeLayout rl_left_card;
		 ImageView iv_left_card_protrait;
		 TextView tv_left_card_name;
		 ImageView iv_left_card_industry;
		 TextView tv_left_card_other;
		 RelativeLayout rl_left_event;
		 TextView tv_left_event_name;
		 ImageView iv_left_event_protrait;
		 TextView tv_left_event_address;
		 TextView tv_left_event_type;
		 LinearLayout ll_left;
		 RelativeLayout rl_left_approve;
		 ImageView iv_left_approve_protrait;
		 TextView tv_left_approve_name;
		 ImageView iv_left_approve_industry;
		 TextView tv_left_approve_other;
		 TextView tv_left_approve_type;
		 
		 RelativeLayout rl_left_space;
		 ImageView iv_left_space_protrait;
		 TextView tv_left_space_content;
		 RelativeLayout leftGroup;//群
		 ImageView leftGroupAvatar;
		 TextView leftGroupName;
		 TextView leftGroupDescription;
		 LinearLayout leftCoupon;//优惠卷
		 ImageView leftCouponAvatar;
		 TextView leftCouponName;
		 
		 LinearLayout leftProject;//项目
		 ImageView leftProjectAvatar;
		 TextView leftProjectName;
		 TextView leftProjectInfo;
		 TextView leftProjectFinancing;
		 TextView LeftProjectYield;
		 TextView leftProjectCompletion;
		 TextView leftProjectRemainingDays;
		 
		 LinearLayout leftPacket;//红包
		 TextView leftName;
		 LinearLayout leftField;
		 TextView leftTag1;
		 TextView leftTag2;
		 TextView leftTag3;
		 
		 //right
		 LinearLayout ll_right;
		 RelativeLayout ll_right_view;
		 ImageView iv_right_protrait;
		 TextView tv_right_char;
		 ImageView iv_right_picture;
		 RelativeLayout rl_right_card;
		 ImageView iv_right_card_protrait;
		 TextView tv_right_card_name;
		 ImageView iv_right_card_industry;
		 TextView tv_right_card_other;
		 RelativeLayout rl_right_event;
		 TextView tv_right_event_name;
		 ImageView iv_right_event_protrait;
		 TextView tv_right_event_address;
		 TextView tv_right_event_type;
		 /**
		  * Shown only for sent rows whose isSuccess is 0.
		  */
		 ProgressBar progressbar;
		 RelativeLayout rl_right_approve;
		 ImageView iv_right_approve_protrait;
		 TextView tv_right_approve_name;
		 ImageView iv_right_approve_industry;
		 TextView tv_right_approve_other;
		 TextView tv_right_approve_type;
		 
		 RelativeLayout rl_right_space;
		 ImageView iv_right_space_protrait;
		 TextView tv_right_space_content;
		 RelativeLayout rightGroup;//群
		 ImageView rightGroupAvatar;
		 TextView rightGroupName;
		 TextView rightGroupDescription;
		 LinearLayout rightCoupon;//优惠卷
		 ImageView rightCouponAvatar;
		 TextView rightCouponName;
		 
		 LinearLayout rightProject;//项目
		 ImageView rightProjectAvatar;
		 TextView rightProjectName;
		 TextView rightProjectInfo;
		 TextView rightProjectFinancing;
		 TextView rightProjectYield;
		 TextView rightProjectCompletion;
		 TextView rightProjectRemainingDays;
		 
		 LinearLayout rightPacket;//红包
		 TextView rightName;
		 LinearLayout rightField;
		 TextView rightTag1;
		 TextView rightTag2;
		 TextView rightTag3;
		 
		 ImageView msg_state;//未成功发送
		 
		 TextView msg_send_name;//指导谁发送的
	}
}
