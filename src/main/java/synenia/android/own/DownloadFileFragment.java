/*
 * Lists the files attached to a project and opens or downloads one on tap. onCreate takes the
 * project id from the parent activity, and onCreateView requests the file list, parses the
 * response into FinanceInfo items and hands them to the adapter. A tap opens the file when it
 * already exists locally under the project id and file name. Otherwise it starts a download and
 * reports the outcome by toast. The static instance field refers to this fragment between onAttach
 * and onDetach.
 */
package synenia.android.own;

import synenia.android.AceFragment;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.android.crowdfunding.FileLoadAdapter;
import synenia.entity.FinanceInfo;
import synenia.util.AceUtil;
import synenia.util.DownLoadManager;
import synenia.util.HttpHelper;
import synenia.util.HttpUtil;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载文件页面
 */
public class DownloadFileFragment extends AceFragment {
	ParentActivity mParent;
	ListView downloadList;

	private List<FinanceInfo> listFinance;

	int projectId;
	public FileLoadAdapter loadAdapter;
	public static DownloadFileFragment instance;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mParent = (ParentActivity) getActivity();
		projectId = mParent.id;
		loadAdapter = new FileLoadAdapter(mParent);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The static instance points at the attached fragment until it is detached.
		instance=this;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Clears only when the field still points here, so an older instance detaching does not
		// clear a newer attached one.
		if (instance == this) {
			instance = null;
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_downloadfile, null);
		downloadList = (ListView) v.findViewById(R.id.lv_downloadList);
		request();
		downloadList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				FinanceInfo info = (FinanceInfo) parent.getItemAtPosition(position);
				if (DownLoadManager.isProjectFileExists(""+projectId, info.getFinanceName())) {
					openFile(info);
				}else{
					// A positive result means the download started, and -5 shows no toast. Any
					// other value is appended to the error toast; for example, -3 shows the
					// message followed by -3.
					long state = DownLoadManager.downLoadProjectFile(mParent, ""+projectId, info, 2);
					
					if (state != -5) {
						if( state > 0){
							// Duration 0 equals Toast.LENGTH_SHORT.
							Toast.makeText(mParent, "开始下载", 0).show();
						}else{
							Toast.makeText(mParent, "下载出错" + state, 0).show();
						}
					}
				}
			}
		});
		
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The title is set only while this fragment is the parent's current one.
		if( mParent != null && mParent.currentFragment == this){
			mParent.titleBarName.setText("下载文件");
		}
	}
	/**
	 * 请求文件列表的数据
	 */
	private void request() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("projectId", projectId);
		HttpHelper helper = new HttpHelper(mParent,
				HttpUtil.GRIDPROJECTFINANCELIST, map);
		helper.setOnJsonDataReturnListener(new HttpHelper.OnJsonDataReturnListener() {
			@Override
			public void OnJsonDataReturned(JSONObject json, String responseString) {
				// The loader is hidden on every response, including a null one.
				mParent.loader.setVisibility(View.GONE);
				if (json != null) {
					try {
						String result = json.getString("result");
						// Any result other than "0000" is passed to showErrorMsg.
						if ("0000".equals(result)) {
							String projectMemberList = json
									.getString("financeList");
							JSONArray array = new JSONArray(projectMemberList);
							int lenght1 = array.length();
							// An empty list only shows a toast; the adapter is attached to the
							// list view only after a non-empty result.
							if (array.length() > 0) {
								listFinance = new ArrayList<FinanceInfo>();
								for (int i = 0; i < lenght1; i++) {
									FinanceInfo member = AceUtil.convert(array.getString(i).toString(),FinanceInfo.class);
									listFinance.add(member);
								}
								loadAdapter.setData(listFinance);
								downloadList.setAdapter(loadAdapter);
							} else {
								AceUtil.showToast(mParent,"暂无文件可下载！");
							}
						} else {
							AceUtil.showErrorMsg(result, mParent);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		helper.requestDataByNew();
		mParent.loader.setVisibility(View.VISIBLE);
	}
	public void openFile(FinanceInfo info){
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			String mimeType = null;
			// The extension is the text after the last dot; for example, "x/report.pdf" gives
			// "pdf". A URL without a dot stays whole and is looked up as is.
			String[] names = info.getFinanceUrl().split("\\.");
			if(names.length > 0){
				String type = names[names.length - 1];
				MimeTypeMap mime = MimeTypeMap.getSingleton();
				mimeType = mime.getMimeTypeFromExtension(type);
			}
			
			// The path uses the same project id and file name as the existence check.
			Uri data = Uri.fromFile(new File(DownLoadManager.getPath(""+projectId, info.getFinanceName())));
			
			// When judgeStr flags the MIME type, only the data is set and the system picks the
			// handler.
			if(!AceUtil.judgeStr(mimeType)){
				intent.setDataAndType(data, mimeType);
			}else{
				intent.setData(data);
			}
			startActivity(intent);
			
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(mParent, "尝试打开出错，可能您没有相应处理软件，将打开文件所处文件夹", Toast.LENGTH_LONG).show();
		}
		
		
	}
}
