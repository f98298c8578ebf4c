/*
 * Uploads one local file with the stored user id and token as a multipart POST on a background
 * thread, then delivers the trimmed server response to a Handler. The blocking client runs its
 * callbacks before post returns, so doInBackground can read the captured text directly;
 * onPostExecute shows a failure toast for a null or blank result instead.
 */
package synenia.util;

import synenia.android.AceApplication;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;

/**
 * 文件上传（multipart/form-data）。
 * 成功后发送Message：arg1为1000（type 0，项目附件）或1002（type 1，财务附件），obj为服务器返回的文件名或地址
 */
public class FileUploadTask extends AsyncTask<Object, Object, String> {

	/** 图片最大为3兆 */
	public static final int proMax = 3 * 1024 * 1024;
	/** 文件最大为15兆 */
	public static final int fileMax = 15 * 1024 * 1024;

	private String url;
	private String filePath;
	private Handler handler;
	private Context context;
	private int type;

	public FileUploadTask(String url, String filePath, Handler handler, Context context, int type) {
		this.url = url;
		this.filePath = filePath;
		this.handler = handler;
		this.context = context;
		this.type = type;
	}

	@Override
	protected String doInBackground(Object... objects) {
		// A one-slot array lets the anonymous callback store the response; it stays null on
		// failure.
		final String[] result = new String[1];
		RequestParams params = new RequestParams();
		params.put("userId", String.valueOf(AceApplication.userID));
		params.put("token", AceApplication.token);
		try {
			params.put("file", new File(filePath));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// Returning null makes onPostExecute show the failure toast.
			return null;
		}
		SyncHttpClient client = new SyncHttpClient();
		// Timeout is in milliseconds, here 60 seconds.
		client.setTimeout(60000);
		client.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				result[0] = responseString;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				android.util.Log.e("FileUploadTask", "upload failed: " + statusCode, throwable);
			}
		});
		return result[0];
	}

	@Override
	protected void onPostExecute(String result) {
		if (result == null || result.trim().length() == 0) {
			AceUtil.showToast(context, "文件上传失败");
			return;
		}
		Message msg = handler.obtainMessage();
		// Any type other than 0, not just 1, gives 1002.
		msg.arg1 = type == 0 ? 1000 : 1002;
		msg.obj = result.trim();
		handler.sendMessage(msg);
	}
}
