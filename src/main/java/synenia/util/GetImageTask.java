/*
 * Fetches one image on a background thread and shows it in an ImageView. doInBackground sends a
 * POST to the URL through a lazily built Apache HttpClient and keeps the response body in the
 * buffers field. onPostExecute then decodes those bytes on the UI thread, caches the bitmap in
 * ImageArray under the URL's MD5 and sets it on the view, or shows the default resource when no
 * bytes arrived. The view is touched only if its tag still equals the URL. An optional Handler
 * gets an empty message when the task finishes or is cancelled.
 */
package synenia.util;

import synenia.util.ImageArray.ImageArray;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class GetImageTask extends AsyncTask<Object, Object, String> {

	private String URL;
	private ImageView portrait;
	private int defaultPicResource;
	private byte[] buffers;
	private String fileName;
	private Bitmap temp;
	/**
	 * 1024 * 1024 * 3 is 3,145,728 bytes, or 3 MB.
	 */
	public static final long MAX_CACHE_SIZE = 1024 * 1024 * 3;
	private byte[] chunk;
	private Handler handler;
	/**
	 * Built once per task by newInstance. doInBackground shuts down its connection manager in its
	 * finally block.
	 */
	private ImageAsyTask.DefaultHttpClientEx client;
	private String imageRelativePath;

	public GetImageTask(String URL, ImageView portrait, int defaultPicResource) {
		this.imageRelativePath = URL;
		this.URL = URL;
		this.portrait = portrait;
		this.defaultPicResource = defaultPicResource;
		// The MD5 of the URL is the ImageArray key, both for the decoded bitmap and for the stored
		// bytes.
		this.fileName=MD5Util.encode(URL);
	}

	public HttpClient newInstance() {
		if (client == null) {
			HttpParams params = new BasicHttpParams();
			// 设置连接超时和 Socket 超时
			HttpConnectionParams.setConnectionTimeout(params, 10000);
			// A 10 s limit applies to connecting, reading and waiting for a pooled connection.
			// Only the http scheme on port 80 is registered below.
			HttpConnectionParams.setSoTimeout(params, 10000);
			HttpConnectionParams.setStaleCheckingEnabled(params, false);
			ConnManagerParams.setMaxTotalConnections(params, 128);
			ConnManagerParams.setTimeout(params, 10000);
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setUseExpectContinue(params, true);
			// 仅注册HTTP模式
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			ClientConnectionManager cm = new ThreadSafeClientConnManager(
					params, schemeRegistry);
			client = new ImageAsyTask.DefaultHttpClientEx(cm, params);
		}
		return client;
	}

	@Override
	protected String doInBackground(Object... params) {
		HttpClient httpClient = newInstance();
		HttpPost httpPost = new HttpPost(URL);
		// onPostExecute does not read the returned "true" or "false". It decides by whether
		// buffers was filled.
		String result = "";
		try {
			HttpResponse httpResponse = null;
			try {
				httpResponse = httpClient.execute(httpPost);
			} catch (Exception e) {
				httpPost.abort();
				try {
					httpPost.clone();
				} catch (CloneNotSupportedException e1) {
					e1.printStackTrace();
				}
				e.printStackTrace();
				result = String.valueOf(false);
				return result;
			}
			// Any status other than 200 aborts the request and leaves buffers null, so the view
			// gets the default image.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				InputStream in = httpResponse.getEntity().getContent();
				if (in == null) {
					return String.valueOf(false);
				}
				// 一次最多读取1k
				chunk = new byte[1024];
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				try {
					int len = 0;
					while ((len = in.read(chunk)) != -1) {
						try {
							out.write(chunk, 0, len);
						} catch (Exception e) {
						}
					}
					// buffers is written here on the worker thread and read later in onPostExecute
					// on the UI thread.
					buffers = out.toByteArray();
				} catch (Exception e) {

				} finally {
					if (in != null)
						in.close();
					if (out != null)
						out.close();
				}
				return String.valueOf(true);
			} else {
				httpPost.abort();
				httpPost.clone();
				return String.valueOf(false);
			}
		} catch (Exception e) {
			httpPost.abort();
			try {
				httpPost.clone();
			} catch (CloneNotSupportedException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			result = String.valueOf(false);
			return result;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	@Override
	protected void onPostExecute(String result) {
		// The tag check skips stale results when the view has been rebound to another URL, as in
		// recycled list rows. The handler is still notified either way.
		if (portrait.getTag() != null
				&& portrait.getTag().toString().equals(imageRelativePath)) {
			this.portrait.setBackgroundDrawable(null);
			if (buffers != null) {
				InputStream is = new ByteArrayInputStream(buffers);
				BitmapFactory.Options opts = new BitmapFactory.Options();
				Bitmap bit = AceUtil.compressionSize(is, opts);
				if (bit != null) {
					// Only a non-null decode is cached. The view is then set from the cache lookup
					// for fileName, and shows defaultPicResource if that lookup is null.
					ImageArray.image.put(fileName, bit);
				}
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// 设置图片
				setBitmap(ImageArray.image.get(fileName));
				ImageArray.addImageByByte(fileName, buffers);
			} else {
				// 设置图片
				setBitmap(null);
			}
		}
		buffers = null;
		if (handler != null) {
			// The message carries an empty Bundle and serves only as a completion signal.
			Message msg = handler.obtainMessage();
			Bundle b = new Bundle();
			msg.setData(b);
			handler.sendMessage(msg);
		}
		buffers = null;
	}

	public void clearBit() {
	}

	public void setBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			this.portrait.setImageBitmap(bitmap);
		} else {
			this.portrait.setBackgroundDrawable(null);
			this.portrait.setImageResource(defaultPicResource);
		}
	}

	@Override
	protected void onCancelled() {
		if (handler != null) {
			Message msg = handler.obtainMessage();
			Bundle b = new Bundle();
			msg.setData(b);
			handler.sendMessage(msg);
		}
		this.cancel(true);
		if (buffers != null && buffers.length != 0) {
			buffers = null;
		}
		// This removes only this task's entry from the shared image cache.
		if (ImageArray.image != null) {
			ImageArray.image.remove(fileName);
		}
		System.gc();
		super.onCancelled();
	}

}
