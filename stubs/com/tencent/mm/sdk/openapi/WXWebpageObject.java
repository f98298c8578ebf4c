/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves: a web-page
 * message body, given by its URL.
 */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

	public String webpageUrl;
}
