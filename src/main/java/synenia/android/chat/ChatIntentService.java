/*
 * Runs on the IntentService worker thread and only decides whether a chat login is needed. It
 * stops when no user is logged in, when a ChatXmpp instance already exists, or when no saved
 * password is found; otherwise it posts the login to the main thread. getMsgContent is a separate
 * static helper that builds the one-line summary of a message.
 */
package synenia.android.chat;

import synenia.android.AceApplication;
import synenia.android.xmpp.ChatXmpp;
import synenia.android.xmpp.LoginXmpp;
import synenia.library.database_model.MsgContentInfo;
import synenia.util.AceUtil;
import synenia.util.PreferenceSetting;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * 后台拉取聊天消息。收到推送或轮询时启动：没有可用的聊天连接时重新登录消息服务器，
 * 离线期间的消息随后由ChatXmpp接收、入库并通知。
 */
public class ChatIntentService extends IntentService {

	public ChatIntentService() {
		super("ChatIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// 未登录时不拉取
		if (AceApplication.userID <= 0) {
			return;
		}
		if (AceApplication.getAppManager().getChatXmpp() != null) {
			return;
		}
		final String pwd = PreferenceSetting.getStringValues(getApplicationContext(),
				PreferenceSetting.LOGINPWD);
		if (AceUtil.judgeStr(pwd)) {
			return;
		}
		// LoginXmpp和ChatXmpp的Handler绑定创建它们的线程，本线程处理完即结束，所以在主线程登录
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Checked again on the main thread, because another posted login may have created
				// the connection between the post and this run.
				if (AceApplication.getAppManager().getChatXmpp() == null) {
					LoginXmpp.getLoginXmpp(getApplicationContext()).login(
							"" + AceApplication.userID, pwd);
				}
			}
		});
	}

	/**
	 * 会话列表显示的消息摘要，与ChatXmpp收到消息时的写法一致：非文字消息显示类型，
	 * 群消息前加发送人名字。
	 */
	public static String getMsgContent(MsgContentInfo info) {
		if (info == null) {
			return "";
		}
		// A null type counts as 0, which matches no label, so the raw content is kept.
		int type = info.getType() == null ? 0 : info.getType();
		String content = info.getContent();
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
		if (content == null) {
			content = "";
		}
		// Only group messages get the sender prefix; for example, a group image message from user
		// name "X" reads "X:[图片]", while a one-to-one message has no prefix.
		if (info.getMsgType() != null && info.getMsgType() == ChatXmpp.MSG_TYPE_GROUP
				&& !AceUtil.judgeStr(info.getUserName())) {
			content = info.getUserName() + ":" + content;
		}
		return content;
	}
}
