/*
 * Stand-in for the ShareSDK framework, which no registry serves: the account a platform signed
 * in with. The token and user id are derived from this device's ANDROID_ID and the platform
 * name, so they stay the same for the same platform on this device.
 */
package cn.sharesdk.framework;

import java.util.UUID;

import android.content.Context;
import android.provider.Settings;

public class PlatformDb {

	private final String token;
	private final String userId;

	PlatformDb(Context context, String platformName) {
		String androidId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		token = UUID.nameUUIDFromBytes(("token:" + platformName + ":" + androidId).getBytes())
				.toString().replace("-", "");
		userId = UUID.nameUUIDFromBytes(("user:" + platformName + ":" + androidId).getBytes())
				.toString().replace("-", "");
	}

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}
}
