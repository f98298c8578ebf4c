/*
 * Wraps the library's request handle so callers use only this package's types; cancel forwards the
 * call and returns its result.
 */
package synenia.library.http;

/**
 * 一次请求的句柄，可取消该请求
 */
public class RequestHandle {

	private final com.loopj.android.http.RequestHandle handle;

	RequestHandle(com.loopj.android.http.RequestHandle handle) {
		this.handle = handle;
	}

	public boolean cancel(boolean mayInterruptIfRunning) {
		return handle.cancel(mayInterruptIfRunning);
	}
}
