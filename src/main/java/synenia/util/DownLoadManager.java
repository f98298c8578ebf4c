/*
 * Downloads files in two ways. download streams a URL into a fixed file on external storage while
 * driving a ProgressDialog, and downLoadProjectFile queues a project attachment with the system
 * DownloadManager. Project files live under external storage in
 * synenia/projectFiles/<projectId>/<fileName>. That base path is built lazily by
 * tryInitBaseProjectFilePath and shared by getPath, isProjectFileExists and downLoadProjectFile.
 * Each queued download is recorded in two static maps keyed by its download ID, and the object map
 * is checked so the same object is not queued twice.
 */
package synenia.util;

import synenia.entity.FinanceInfo;
import synenia.entity.ProjectBrightSpotsResult;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadManager {
	/**
	 * This is the fixed target of download(), so each run overwrites the same file.
	 */
	static String downUrl = Environment.getExternalStorageDirectory() + "/synenia.apk";

	//以下载ID为键，记录下载类型与对应的对象
	public static LongSparseArray<String> dataDownloading = new LongSparseArray<>();
	public static LongSparseArray<Object> dataObjectLoading = new LongSparseArray<>();

	public static boolean download(String path, ProgressDialog pd)
			throws Exception {
		boolean result = false;
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(5000);
		conn.setRequestMethod("GET");
		Log.e("conn.getResponseCode()", "" + conn.getResponseCode());
		// Only a 200 response is copied. Any other code returns false without creating the file.
		if (conn.getResponseCode() == 200) {
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				is = conn.getInputStream();
				// 获取文件总的大小
				pd.setMax(conn.getContentLength());
				// 创建存储到sdcard的路径
				File file = new File(downUrl);
				fos = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int len = 0;
				// This running byte total is fed to the dialog, whose max was set from the
				// response's content length.
				int count = 0; // 当前已读取的字节个数
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					count += len;
					pd.setProgress(count);// 设置进度
				}
				result = true;
			} finally {
				// The nested finally blocks close the output stream and disconnect even if closing
				// the input stream throws.
				try {
					if (is != null) {
						is.close(); // 关闭流
					}
				} finally {
					try {
						if (fos != null) {
							fos.close(); // 关闭流
						}
					} finally {
						conn.disconnect();
					}
				}
			}
		} else {
			result = false;
		}
		return result;
	}
	
	public static String getFileName(String uri){
		// Returns the text after the last slash, so "a/b/c.pdf" gives "c.pdf". With no slash,
		// lastIndexOf is -1 and the whole string is returned.
		return uri.substring(uri.lastIndexOf("/") + 1);
	}
	
	public static String getPath(String projectId,String fileName){
		// Stays null unless the name exists as a regular file under the project's folder.
		String path = null;
		try {
			tryInitBaseProjectFilePath();
			File file = new File(BaseProjectFilePath + File.separator + projectId + File.separator + fileName);
			if(file.exists() && !file.isDirectory()){
				path = file.getAbsolutePath();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("DownLoadManager", "存贮卡不存在or........!!!!!");
		}
		return path;
	}
	
	public static boolean isProjectFileExists(String projectId,String fileName){
		boolean result = false;
		try {
			tryInitBaseProjectFilePath();
			File file = new File(BaseProjectFilePath + File.separator + projectId + File.separator + fileName);
			if(file.exists() && !file.isDirectory()){
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("DownLoadManager", "存贮卡不存在or........!!!!!");
		}
		return result;
	}
	
	private static void tryInitBaseProjectFilePath() throws Exception{
		if(BaseProjectFilePath == null){
			BaseProjectFilePath = Environment.getExternalStorageDirectory().getAbsolutePath()
	    			+File.separator+"synenia"+File.separator+"projectFiles";
		}
	}
	
	static String BaseProjectFilePath;

	private static boolean isInsideDir(File dir, File file) {
		try {
			// The trailing separator stops a sibling such as "p12" from matching dir "p1" by
			// prefix. Canonical paths resolve "..", so a fileName of "../p2/a" yields a path
			// outside dir and returns false.
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static long downLoadProjectFile(Context context, String projectId,Object info,int type) {
		
		if(TextUtils.isEmpty(projectId)){
			Log.e("DownLoadManager", "projectId can not be empty!!!!!");
			return -1;
		}
		String fileName = null;
		String fileUrl = null;
		// Type 1 means info is a ProjectBrightSpotsResult.BrightSpot and any other value means a
		// FinanceInfo. An object of the other class throws ClassCastException.
		if(type == 1){
			ProjectBrightSpotsResult.BrightSpot infoB = (ProjectBrightSpotsResult.BrightSpot) info;
			fileName = infoB.getAttachName();
			fileUrl = infoB.getAttachUrl();
		}else{
			FinanceInfo infoB = (FinanceInfo) info;
			fileName = infoB.getFinanceName();
			fileUrl = infoB.getFinanceUrl();
		}
		if(TextUtils.isEmpty(fileName) || TextUtils.isEmpty(fileUrl)){
			Log.e("DownLoadManager", "fileName can not be empty!!!!!");
			return -2;
		}
		
		try {
			tryInitBaseProjectFilePath();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("DownLoadManager", "存贮卡不存在or........!!!!!");
			return -3;
		}
    	File dir = new File(BaseProjectFilePath+File.separator+projectId);
    	// The folder is created only when it is missing or not a directory. If a plain file has
    	// that name, mkdirs fails and -4 is returned.
    	if((!dir.exists() || !dir.isDirectory()) && (!dir.mkdirs())){
    		Log.e("DownLoadManager", "创建文件夹失败or"+dir.getAbsolutePath()+"不是文件夹!!!!!");
    		return -4;
    	}
		String path = dir.getAbsolutePath()+File.separator+fileName;
		if(!isInsideDir(dir, new File(path))){
			Log.e("DownLoadManager", "invalid fileName: "+fileName);
			return -2;
		}
		DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		Uri uri = Uri.parse(fileUrl);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		request.allowScanningByMediaScanner();
		//判断是否正在下载
		if(dataObjectLoading.indexOfValue(info) >= 0){
			// Returns -5 when this info object is already a value in dataObjectLoading, so it is
			// not queued again while its entry remains. The request built above is then discarded.
			return -5;
		}
		request.setDestinationUri(Uri.fromFile(new File(path)));
		//设置允许使用的网络类型
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
		// The returned ID is the key in both maps and the method's result on success, as opposed
		// to the error codes -1 to -5.
		long enqueue = dm.enqueue(request);
		dataDownloading.put(enqueue,""+type);
		dataObjectLoading.put(enqueue,info);
		return enqueue;
	}
}
