package synenia.library.http;

import android.content.Context;

import org.apache.http.Header;

/**
 * 返回文本内容的请求回调。请求带有messageId时，messageId作为最后一个响应头返回；响应头不会为null
 */
public abstract class TextHttpResponseHandler extends com.loopj.android.http.TextHttpResponseHandler {

	public TextHttpResponseHandler(Context context) {
		super();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
		super.onSuccess(statusCode, addMessageId(headers), responseBytes);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
		super.onFailure(statusCode, addMessageId(headers), responseBytes, throwable);
	}

	private Header[] addMessageId(Header[] headers) {
		if (headers == null) {
			headers = new Header[0];
		}
		Header messageId = null;
		Header[] requestHeaders = getRequestHeaders();
		if (requestHeaders != null) {
			for (Header header : requestHeaders) {
				if (AsyncHttpClient.HEADER_MESSAGE_ID.equals(header.getName())) {
					messageId = header;
				}
			}
		}
		if (messageId == null) {
			return headers;
		}
		Header[] result = new Header[headers.length + 1];
		System.arraycopy(headers, 0, result, 0, headers.length);
		result[headers.length] = messageId;
		return result;
	}
}
