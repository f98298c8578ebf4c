/*
 * Decides whether a newer version exists by comparing the version from AceApplication.userInfo,
 * captured in Config, with AceApplication.versionName. If the remote one is newer, it shows a
 * confirm dialog whose OK button starts UpdateService. The Config fields are static finals set
 * once when Config is first loaded, so later changes to userInfo do not affect them. checkVersion
 * compares up to four dot-separated numeric parts.
 */
package synenia.util;

import synenia.android.AceApplication;
import synenia.android.AceDialog;
import synenia.service.UpdateService;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

public class VersionUpdate {

	public static class Config {
		/**
		 * Read once when Config is first used; a null userInfo at that point fails class
		 * initialisation.
		 */
		public static final String VersionName = AceApplication.userInfo
				.getVersionNum();
		public static final String FilePath = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/SyneNia/";
		/**
		 * For a version of "2.1", this gives "SyneNia2.1.apk".
		 */
		public static final String FileName = "SyneNia" + VersionName + ".apk";

		public static final String DownloadURL = AceApplication.userInfo
				.getDownLoadURL();

	}

	public static void checkUpdate(final Context context, boolean isShowToast) {
		// The remote version comes first and the installed one second; only a strictly newer
		// remote version returns true.
		boolean boo = checkVersion(Config.VersionName,
				AceApplication.versionName);
		if (boo) {
			showUpdateDialog(context);
		} else  {
			// The flag only controls the message for the up-to-date case; when an update exists,
			// the dialog always appears.
			if(isShowToast)
			AceUtil.showToast(context, "已经是最新版本");
		} 
	}

	private static void showUpdateDialog(final Context context) {
		final AceDialog dialog = new AceDialog(context, false);
		dialog.setDialogTitle("更新提示");
		dialog.setDialogContent("发现新的版本，是否需要更新？");
		dialog.setDialogLeftButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent updateIntent = new Intent(context,
						UpdateService.class);
				// Starts UpdateService, then closes the prompt.
				context.startService(updateIntent);
				if (dialog != null) {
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
	 * 比较版本号，newVersion 比 versionName 新时返回 true
	 */
	private static boolean checkVersion(String newVersion, String versionName) {
		boolean resultBoo = false;
		try {
			if (newVersion == null && "".endsWith(newVersion)) {
				return resultBoo;
			}
			// The dot is escaped because split takes a regex, so "1.2.3" becomes ["1","2","3"].
			String[] newVersions = newVersion.split("\\.");
			if(newVersions == null || newVersions.length <= 0){
				return resultBoo;
			}
			if (versionName == null && "".endsWith(versionName)) {
				return resultBoo;
			}
			String[] versionNames = versionName.split("\\.");
			if(versionNames == null || versionNames.length <= 0){
				return resultBoo;
			}
			
			int newCount = newVersions.length;
			int verCount = versionNames.length;

			// A non-numeric part makes parseInt throw, and the catch below turns that into false.
			int newFirst = Integer.parseInt(newVersions[0]);
			int versionFrist = Integer.parseInt(versionNames[0]);
			if (versionFrist > newFirst) {
				return resultBoo;
			} else if (newFirst > versionFrist) {
				return true;
			}

			// A missing second part counts as 0, so "2" and "2.0" tie here. For example, new "1.3"
			// against installed "1.2.9" returns true at this step.
			int newtwo = newCount > 1 ? Integer.parseInt(newVersions[1]) : 0;
			int versiontwo = verCount > 1 ? Integer.parseInt(versionNames[1]) : 0;
			if (versiontwo > newtwo) {
				return resultBoo;
			} else if (newtwo > versiontwo) {
				return true;
			}

			int newthree = 0;
			int versionthree = 0;
			if (newCount > 2) {
				newthree = Integer.parseInt(newVersions[2]);
			}
			if (verCount > 2) {
				versionthree = Integer.parseInt(versionNames[2]);
			}
			// Each level is compared only after all earlier parts tie; a smaller part at any level
			// ends the check with false.
			if (newthree > versionthree) {
				return true;
			} else if (versionthree > newthree) {
				return resultBoo;
			}

			int newfour = 0;
			int versionfour = 0;
			if (newCount > 3) {
				newfour = Integer.parseInt(newVersions[3]);
			}
			if (verCount > 3) {
				versionfour = Integer.parseInt(versionNames[3]);
			}
			return newfour > versionfour;

		} catch (Exception e) {
			// Any exception, such as from a null version or a non-numeric part, results in false,
			// so no update dialog is shown.
			e.printStackTrace();
			try {
				return false;
			} catch (Exception e1) {
			}
		}
		return false;
	}

}
