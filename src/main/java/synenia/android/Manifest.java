/*
 * Declares the app's custom push-message permission name as a string constant.
 */
package synenia.android;

public final class Manifest {
	public static final class permission {
		/** 极光推送权限 */
		public static final java.lang.String JPUSH_MESSAGE="synenia.android.permission.JPUSH_MESSAGE";
	}

}
