package synenia.util;

import org.apache.http.client.CookieStore;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

/**
 * 图片下载用的HttpClient
 */
public class ImageAsyTask {

	static class DefaultHttpClientEx extends DefaultHttpClient {
		CookieStore cookieStore;

		public DefaultHttpClientEx(ClientConnectionManager cm, HttpParams params) {
			super(cm, params);
		}

		protected CookieStore createCookieStore() {
			cookieStore = new BasicCookieStore();
			return cookieStore;
		}
	}
}
