/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves: the handle
 * through which the app registers with WeChat and sends it requests.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	/**
	 * Registers the app under its WeChat app id; true when accepted.
	 */
	boolean registerApp(String appId);

	/**
	 * Hands the request to WeChat; true when it was accepted.
	 */
	boolean sendReq(SendMessageToWX.Req req);
}
