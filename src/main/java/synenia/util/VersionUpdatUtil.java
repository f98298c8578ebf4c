/*
 * Shows an update prompt as soon as it is constructed. Confirming opens a horizontal progress
 * dialog and starts a background thread that calls DownLoadManager.download with the stored URL
 * and that dialog. The thread reports its outcome as a Message to mHandler, which runs on the
 * constructing thread's Looper. On success mHandler dismisses the progress dialog and opens the
 * package installer on DownLoadManager.downUrl; on failure it dismisses the dialog and shows a
 * toast. getVersionName is a separate static helper that reads the installed version name.
 */
package synenia.util;

import synenia.android.AceDialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

/**
 * Version update Application.
 * 
 */
@SuppressWarnings("deprecation")
public class VersionUpdatUtil {

	/**
	 * These are msg.what codes for mHandler; handleMessage acts on 1, 2, 4 and 5, and any other
	 * code does nothing.
	 */
	public final static int ERROR_GET_UPDATEINFO = 1;
	public final static int SHOW_UPDATE_DIALOG = 2;
	public final static int NOT_SHOW_UPDATE_DIALOG = 3;
	public final static int ERROR_DOWNLOAD_APK = 4;
	public final static int SUCCESS_DOWNLOAD_APK = 5;
	public final static  int SDCARD_NOT_EXIST=6;
	/**
	 * pd is created in the confirm click before the thread starts, so it is set whenever a
	 * download message reaches the handler.
	 */
	private ProgressDialog pd;
	private String url;
	private Activity activity;
	private TextView textView;
	private AceDialog dialog;

	public VersionUpdatUtil(Activity activity, TextView textView,String url) {
		this.activity = activity;
		this.textView = textView;
		this.url = url;
		// The handler field is initialised before this body runs, so it exists before any download
		// can start.
		showUpdateDialog();
	}

	/**
	 * The no-argument Handler binds to the Looper of the constructing thread and throws if that
	 * thread has none.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ERROR_GET_UPDATEINFO:
				// A duration of 1 equals Toast.LENGTH_LONG.
				Toast.makeText(activity, "亲！获取信息失败！", 1).show();
				break;
			case ERROR_DOWNLOAD_APK:
				pd.dismiss();
				Toast.makeText(activity, "sdcard 不存在", 1).show();	
				break;
			case SHOW_UPDATE_DIALOG:
				showUpdateDialog();
				break;
			case SUCCESS_DOWNLOAD_APK:
				pd.dismiss();
				installApk();
				break;
			}
		}
	};

	private void showUpdateDialog() {
		dialog = new AceDialog(activity, false);
		dialog.setDialogTitle("更新提示");
		dialog.setDialogContent("发现新的版本，是否需要更新？");
		dialog.setDialogLeftButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// download
				pd = new ProgressDialog(activity);
				pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				pd.setMessage("正在下载更新");
				pd.show();
				// The download runs off the UI thread and receives pd so it can update the
				// progress shown.
				new Thread(new DownloadRunnable()).start();
				if (dialog != null) {
					// Closes the prompt right after the download starts; pd stays visible until
					// the handler dismisses it.
					dialog.cancelDialog();
				}
			}
		}, "确定");
		dialog.setDialogRightButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.cancelDialog();
				}
			}
		}, "取消");
		dialog.showDialog();
	}

	/**
	 * A missing package surfaces as NameNotFoundException through the declared Exception.
	 */
	public static String getVersionName(Context context) throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = context.getPackageManager();
		// getPackageName()是当前应用的包名，0表示不附加额外信息
		PackageInfo packInfo = packageManager.getPackageInfo(
				context.getPackageName(), 0);
		String version = packInfo.versionName;
		return version;
	}


	/*
	 * 安装apk文件
	 */
	private void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The APK path is read from DownLoadManager.downUrl at install time.
		File file = new File(DownLoadManager.downUrl);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		// Request code 100 is what the activity's onActivityResult receives when the installer
		// returns.
		activity.startActivityForResult(intent, 100);

	}

	private final class DownloadRunnable implements Runnable {

		public void run() {
			try {
				// If download throws, no message is sent, so the handler never dismisses pd.
				boolean result = DownLoadManager.download(url,pd);
				Message msg = new Message();
				if (result) {
					msg.what = SUCCESS_DOWNLOAD_APK;
				} else {
					msg.what = ERROR_DOWNLOAD_APK;
				}
				// sendMessage hands the result to the handler's thread, so the dismiss and install
				// calls run there rather than on this worker.
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
