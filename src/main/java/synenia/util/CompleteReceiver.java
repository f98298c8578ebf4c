/*
 * Reacts to the system DownloadManager's completion broadcast for downloads the app tracks in
 * DownLoadManager.dataDownloading and dataObjectLoading, both keyed by download id. It shows the
 * file's name in a toast, then removes the id from both maps. If the crowd-funding fragment's
 * bright-spot list is alive, that list is refreshed. Otherwise, for finance files, the download
 * fragment opens the file.
 */
package synenia.util;

import synenia.android.crowdfunding.CrowdFundingInfoFragment;
import synenia.android.own.DownloadFileFragment;
import synenia.entity.FinanceInfo;
import synenia.entity.ProjectBrightSpotsResult;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class CompleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
         if(intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)){
            // 0 is the fallback when the extra is missing. Ids not in dataDownloading, such as
            // other apps' downloads, are ignored.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
             if(DownLoadManager.dataDownloading.indexOfKey(downloadId)>=0){
                 FinanceInfo info=null;
                 String fileName;
                 String isBrigtSpot=DownLoadManager.dataDownloading.get(downloadId);
                 // The string stored per id picks how to read the entry: "1" means a bright-spot
                 // attachment, and any other value means a FinanceInfo file.
                 if(isBrigtSpot.equals("1")){//1:下载亮点 其他:下载项目资料
                     ProjectBrightSpotsResult.BrightSpot brightSpot=(ProjectBrightSpotsResult.BrightSpot)DownLoadManager.dataObjectLoading.get(downloadId);
                     fileName=brightSpot.getAttachName();
                 }else{
                     info=(FinanceInfo)DownLoadManager.dataObjectLoading.get(downloadId);
                     fileName=info.getFinanceName();
                 }
                 Toast.makeText(context,fileName+"下载结束了",Toast.LENGTH_SHORT).show();
                 // Both entries are removed before the UI update, so the refreshed adapter no
                 // longer sees this id as downloading.
                 DownLoadManager.dataDownloading.remove(downloadId);
                 DownLoadManager.dataObjectLoading.remove(downloadId);
                 if(CrowdFundingInfoFragment.instance!=null&&CrowdFundingInfoFragment.instance.brightSpotAdapter!=null){
                     CrowdFundingInfoFragment.instance.brightSpotAdapter.notifyDataSetChanged();//更新界面
                 }else if(info!=null&&DownloadFileFragment.instance!=null&&DownloadFileFragment.instance.loadAdapter!=null){
                     DownloadFileFragment.instance.openFile(info);//直接打开文件
                 }
             }
        }
    }
}
