/*
 * Stand-in for the JPush Android client (cn.jpush.android.api), which no registry serves. There
 * is no push service behind it: init does nothing, and pushes reach the app's receiver
 * as broadcasts with the action constants below.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

	public static void init(Context context) {
	}
}
