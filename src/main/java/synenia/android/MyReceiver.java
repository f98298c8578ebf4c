/*
 * Handles JPush broadcasts. For a received notification it starts the chat service when the
 * MAINMSGPULL preference is set; otherwise it closes the timer and polls through AceUtil. For an
 * opened notification it sets the chat-refresh preference and opens MainActivity if the user is
 * logged in, or WelcomeActivity if not, passing on the push extras. Other actions are ignored.
 */
package synenia.android;

import synenia.android.chat.ChatIntentService;
import synenia.util.AceUtil;
import synenia.util.PreferenceSetting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();

		if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			boolean register = PreferenceSetting.getBooleanValues(context,
					PreferenceSetting.MAINMSGPULL);
			if (register) {
				Intent chatIntent = new Intent(context,
						ChatIntentService.class);
				chatIntent
						.setAction("synenia.android.chat.ChatIntentService");
				context.startService(chatIntent);
			} else {
				AceUtil.closeTimer();
				AceUtil.pollChatService(context, true);
			}
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			PreferenceSetting.setBooleanValues(context,
					PreferenceSetting.ISCHATREFUSH, true);
			Intent i = null;
			boolean isLogin = PreferenceSetting.getBooleanValues(context,
					"isLoginN");
			if (isLogin) {
				boolean flag = PreferenceSetting.getBooleanValues(context,
						"isChatting");
				// notificationOpened is set only while the isChatting flag is on.
				if (flag) {
					PreferenceSetting.setBooleanValues(context,
							"notificationOpened", true);
				}
				i = new Intent(context, MainActivity.class);
			} else
				i = new Intent(context, WelcomeActivity.class);
			if (bundle != null)
				i.putExtras(bundle);
			i.putExtra("isChatNotification", true);
			// 推送启动项目也直接刷新
			i.putExtra("isChatRefush", true);
			// Needed because the activity is started from a receiver context, which has no task of
			// its own.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
	}
}
