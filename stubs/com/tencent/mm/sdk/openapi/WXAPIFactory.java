/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves: makes the
 * IWXAPI handle. There is no WeChat app behind it, so it accepts every registration and
 * request.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				return true;
			}
		};
	}
}
