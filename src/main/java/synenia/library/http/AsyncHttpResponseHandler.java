package synenia.library.http;

/**
 * 返回字节内容的请求回调
 */
public abstract class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
}
