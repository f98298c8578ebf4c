/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves: a message with
 * its title, description, media object and a thumbnail.
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

	public String title;
	public String description;
	public IMediaObject mediaObject;
	public byte[] thumbData;

	public interface IMediaObject {
	}
}
