/*
 * Wraps the android-async-http client to post JSON bodies and to carry an optional messageId
 * header from the request to its callback. The inner client's request objects store their request
 * headers in the REQUEST_HEADERS thread local just before running, on the worker thread that later
 * builds the response messages. TextHttpResponseHandler reads the messageId back from there. Every
 * post returns this package's RequestHandle instead of the library's.
 */
package synenia.library.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HttpContext;
import org.json.JSONObject;

/**
 * 基于android-async-http的请求客户端，增加JSON请求体的post
 */
public class AsyncHttpClient {

	/** JSON请求体的类型 */
	private static final String JSON_CONTENT_TYPE = "application/json;charset=utf-8";

	/** 随请求发送的消息id，由TextHttpResponseHandler放回响应头 */
	static final String HEADER_MESSAGE_ID = "messageId";

	/** 请求线程正在执行的那个请求的请求头：一个回调可同时服务几个请求，TextHttpResponseHandler由此取回各自的messageId */
	static final ThreadLocal<Header[]> REQUEST_HEADERS = new ThreadLocal<Header[]>();

	/**
	 * This anonymous subclass is what routes every request through the overridden
	 * newAsyncHttpRequest.
	 */
	private com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient() {
		@Override
		protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
				final HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
			return new AsyncHttpRequest(client, httpContext, uriRequest, responseHandler) {
				@Override
				public void run() {
					// Set before super.run(), so the headers are in place on this worker thread
					// when the handler's obtainMessage runs during the request.
					REQUEST_HEADERS.set(uriRequest.getAllHeaders());
					super.run();
				}
			};
		}
	};

	public void setTimeout(int value) {
		client.setTimeout(value);
	}

	public void setMaxRetriesAndTimeout(int retries, int timeout) {
		client.setMaxRetriesAndTimeout(retries, timeout);
	}

	public RequestHandle post(String url, ResponseHandlerInterface responseHandler) {
		return new RequestHandle(client.post(url, responseHandler));
	}

	public RequestHandle post(Context context, String url, HttpEntity entity, String contentType,
			ResponseHandlerInterface responseHandler) {
		return new RequestHandle(client.post(context, url, entity, contentType, responseHandler));
	}

	/**
	 * 以JSON作为请求体post
	 */
	public RequestHandle post(Context context, String url, JSONObject params, ResponseHandlerInterface responseHandler) {
		return post(context, url, params, responseHandler, null);
	}

	/**
	 * 以JSON作为请求体post，messageId不为空时随请求头发送，回调时作为最后一个响应头返回
	 */
	public RequestHandle post(Context context, String url, JSONObject params, ResponseHandlerInterface responseHandler,
			String messageId) {
		Header[] headers = null;
		if (messageId != null) {
			// The messageId is the only extra header sent. Without a messageId, headers stays
			// null.
			headers = new Header[] { new BasicHeader(HEADER_MESSAGE_ID, messageId) };
		}
		// params.toString() gives compact JSON, encoded as UTF-8 to match the charset in
		// JSON_CONTENT_TYPE. A null params throws a NullPointerException here.
		StringEntity entity = new StringEntity(params.toString(), "UTF-8");
		return new RequestHandle(client.post(context, url, headers, entity, JSON_CONTENT_TYPE, responseHandler));
	}

	/**
	 * Cancels the requests posted with this Context, passing mayInterruptIfRunning on to the
	 * library.
	 */
	public void cancelRequests(Context context, boolean mayInterruptIfRunning) {
		client.cancelRequests(context, mayInterruptIfRunning);
	}
}
