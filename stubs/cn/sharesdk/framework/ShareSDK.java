/*
 * Stand-in for the ShareSDK framework, which no registry serves: the entry point that hands out
 * the sign-in and share platforms. Only the calls the app makes are here.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;

public class ShareSDK {

	/**
	 * Nothing to set up here: platforms are made when asked for.
	 */
	public static void initSDK(Context context) {
	}

	/**
	 * Returns the platform with this name, or null for a platform this stand-in does not have.
	 */
	public static Platform getPlatform(Context context, String name) {
		if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo(context);
		}
		return null;
	}
}
