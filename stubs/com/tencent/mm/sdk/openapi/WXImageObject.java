/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves: an image
 * message body, given by the path of the image file.
 */
package com.tencent.mm.sdk.openapi;

public class WXImageObject implements WXMediaMessage.IMediaObject {

	public String imagePath;

	public void setImagePath(String path) {
		imagePath = path;
	}
}
