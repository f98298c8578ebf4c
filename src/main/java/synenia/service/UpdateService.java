/*
 * Downloads a new app package from VersionUpdate.Config.DownloadURL into
 * Config.FilePath/Config.FileName while one notification with id NOTIFY_ID shows progress.
 * onHandleIntent creates the nm and builder fields that download then updates, so download relies
 * on onHandleIntent having set them first. On success the notification becomes a tap-to-install
 * entry and the installer screen is opened; on any failure it shows a failure text and can be
 * swiped away. The extras of the handled intent are not read.
 */
package synenia.service;

import synenia.android.R;
import synenia.util.VersionUpdate;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包，通知栏显示进度，下载完成后打开安装界面。
 * 地址和保存位置取自VersionUpdate.Config。
 */
public class UpdateService extends IntentService {

	private static final int NOTIFY_ID = 2;
	private NotificationManager nm;
	private NotificationCompat.Builder builder;

	public UpdateService() {
		super("UpdateService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		builder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle("SyneNia" + VersionUpdate.Config.VersionName)
				.setContentText("正在下载更新")
				.setOngoing(true)
				.setProgress(100, 0, false);
		nm.notify(NOTIFY_ID, builder.build());

		File apk = new File(VersionUpdate.Config.FilePath, VersionUpdate.Config.FileName);
		if (download(VersionUpdate.Config.DownloadURL, apk)) {
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
			// NEW_TASK is required because the installer activity is started from a service
			// context, not from an activity.
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// 点击通知也可以再次安装
			PendingIntent pi = PendingIntent.getActivity(this, 0, install,
					PendingIntent.FLAG_IMMUTABLE);
			// setProgress(0, 0, false) removes the bar; autoCancel removes the entry once it is
			// tapped.
			builder.setContentText("下载完成，点击安装").setProgress(0, 0, false)
					.setOngoing(false).setAutoCancel(true).setContentIntent(pi);
			nm.notify(NOTIFY_ID, builder.build());
			startActivity(install);
		} else {
			builder.setContentText("下载失败").setProgress(0, 0, false)
					.setOngoing(false).setAutoCancel(true);
			nm.notify(NOTIFY_ID, builder.build());
		}
	}

	private boolean download(String path, File file) {
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			File dir = file.getParentFile();
			// Missing parent folders are created so the FileOutputStream below can open the file.
			if (!dir.exists()) {
				dir.mkdirs();
			}
			conn = (HttpURLConnection) new URL(path).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setRequestMethod("GET");
			// Only status 200 goes on; any other code returns false before a file is opened.
			if (conn.getResponseCode() != 200) {
				return false;
			}
			// getContentLength is -1 when the server sends no length; the loop then still writes
			// the file but never updates the progress.
			int total = conn.getContentLength();
			is = conn.getInputStream();
			fos = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			long count = 0;
			int lastPercent = 0;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				count += len;
				if (total > 0) {
					// count is a long so count * 100 cannot overflow past about 21 MB; e.g.
					// 1,048,576 of 4,194,304 bytes gives 25.
					int percent = (int) (count * 100 / total);
					// 每增加5%刷新一次通知
					if (percent - lastPercent >= 5) {
						// lastPercent takes the value just shown, so percents 3, 7, 12 update the
						// notification at 7 and at 12.
						lastPercent = percent;
						builder.setProgress(100, percent, false)
								.setContentText("已下载" + percent + "%");
						nm.notify(NOTIFY_ID, builder.build());
					}
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// Close errors are ignored, and the connection is disconnected on success, failure and
			// early return alike.
			try {
				if (is != null) {
					is.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
