/*
 * Extends the library's text handler so that success and failure callbacks receive, as their last
 * header, the messageId header AsyncHttpClient put on the request. obtainMessage rewrites the
 * header array while still on the request thread, where REQUEST_HEADERS still holds that request's
 * headers.
 */
package synenia.library.http;

import android.content.Context;
import android.os.Message;

import org.apache.http.Header;

/**
 * 返回文本内容的请求回调。请求带有messageId时，messageId作为最后一个响应头返回；响应头不会为null
 */
public abstract class TextHttpResponseHandler extends com.loopj.android.http.TextHttpResponseHandler {

	public TextHttpResponseHandler(Context context) {
		super();
	}

	/** 在请求线程上组成成功/失败消息，此时还知道是哪一次请求 */
	@Override
	protected Message obtainMessage(int responseMessageId, Object responseMessageData) {
		if (responseMessageId == SUCCESS_MESSAGE || responseMessageId == FAILURE_MESSAGE) {
			// Index 1 of the success or failure payload is the header array; it is replaced in
			// place before the message is built.
			Object[] response = (Object[]) responseMessageData;
			response[1] = addMessageId((Header[]) response[1]);
		}
		return super.obtainMessage(responseMessageId, responseMessageData);
	}

	private Header[] addMessageId(Header[] headers) {
		if (headers == null) {
			// A null array becomes empty, so callbacks never receive null headers.
			headers = new Header[0];
		}
		Header messageId = null;
		Header[] requestHeaders = AsyncHttpClient.REQUEST_HEADERS.get();
		if (requestHeaders != null) {
			// If several messageId headers were sent, the loop keeps the last one.
			for (Header header : requestHeaders) {
				if (AsyncHttpClient.HEADER_MESSAGE_ID.equals(header.getName())) {
					messageId = header;
				}
			}
		}
		if (messageId == null) {
			return headers;
		}
		// Example: three response headers give a four-slot array, with the messageId at index 3.
		Header[] result = new Header[headers.length + 1];
		System.arraycopy(headers, 0, result, 0, headers.length);
		result[headers.length] = messageId;
		return result;
	}
}
