/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves: the request
 * that sends a message to a WeChat chat (scene 0) or to the moments timeline (scene 1).
 */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	public static class Req {
		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
