/*
 * Backs a list of a project's attachment entries. Each row shows the attachment name and one of
 * two actions: open, when DownLoadManager already holds the file for this project, or download.
 * The list comes in through setData, and the project id is fixed at construction; both feed the
 * existence check and the path lookup done for each row. Opening builds a view intent with a MIME
 * type guessed from the name's last extension, and downloading reports DownLoadManager's result
 * code in a toast.
 */
package synenia.android.crowdfunding;

import synenia.android.R;
import synenia.entity.ProjectBrightSpotsResult.BrightSpot;
import synenia.util.AceUtil;
import synenia.util.DownLoadManager;
import synenia.util.Log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.List;

public class BrightSpotAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Stays null until setData is called; getCount then reports zero rows.
	 */
	private List<BrightSpot> data;

	private String projectId;

	public List<BrightSpot> getData() {
		return data;
	}

	public void setData(List<BrightSpot> data) {
		this.data = data;
	}

	public BrightSpotAdapter(Context context, String projectId) {
		this.context = context;
		this.projectId = projectId;
	}

	@Override
	public int getCount() {

		return data == null ? 0 : data.size();
	}

	@Override
	public BrightSpot getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Each call inflates a new row and ignores convertView, which is why the ViewHolder lint
	 * warning is suppressed; the open-or-download choice is therefore made again on every bind.
	 */
	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = LayoutInflater.from(context).inflate(
				R.layout.list_item_brightspot, parent, false);
		final BrightSpot item = getItem(position);

		((TextView) v.findViewById(R.id.tv_name)).setText(item.getAttachName());

		TextView downLoad = (TextView) v.findViewById(R.id.tv_download);
		TextView open = (TextView) v.findViewById(R.id.tv_open);

		if (DownLoadManager.isProjectFileExists(projectId,
				item.getAttachName())) { // open
			downLoad.setVisibility(View.GONE);
			open.setVisibility(View.VISIBLE);
			open.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						String type = null;
						// The text after the last dot is the extension. For example, "plan.v2.pdf"
						// splits into three parts and "pdf" is looked up, while a name with no dot
						// uses the whole name as the lookup key.
						String[] names = item.getAttachName().split("\\.");
						if (names.length > 0) {
							String temp = names[names.length - 1];
							type = MimeTypeMap.getSingleton()
									.getMimeTypeFromExtension(temp);
						}

						Uri uri = Uri.fromFile(new File(DownLoadManager.getPath(
								projectId, item.getAttachName())));
						// If judgeStr flags the looked-up type, the intent carries only the file
						// URI and the viewer must infer the type.
						if (AceUtil.judgeStr(type)) {
							intent.setData(uri);
						}else{
							intent.setDataAndType(uri, type);
						}

						context.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(context,
								"尝试打开出错，可能您没有相应处理软件，将打开文件所处文件夹", Toast.LENGTH_LONG)
								.show();
					}

				}
			});
		} else { // download
			open.setVisibility(View.GONE);
			downLoad.setVisibility(View.VISIBLE);
			downLoad.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					long state = DownLoadManager.downLoadProjectFile(context,
							projectId, item, 1);
					Log.e("Tag=====", "" + state);
					// The value -5 is passed over silently, a positive value counts as a started
					// download, and any other value is shown in the error toast.
					if (state == -5l) {
					} else if (state > 0l) {
						Toast.makeText(context, "开始下载", Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(context, "下载出错" + state + "",
								Toast.LENGTH_SHORT).show();
					}

				}
			});
		}

		return v;
	}

}
