package synenia.util;

import synenia.android.BuildConfig;

/**
 * 日志输出，BuildConfig.LOG_DEBUG为true时才输出
 */
public class Log {

	public static void d(String tag, String msg) {
		if (BuildConfig.LOG_DEBUG) {
			android.util.Log.d(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (BuildConfig.LOG_DEBUG) {
			android.util.Log.e(tag, msg);
		}
	}

	public static void wtf(String tag, String msg) {
		if (BuildConfig.LOG_DEBUG) {
			android.util.Log.wtf(tag, msg);
		}
	}
}
