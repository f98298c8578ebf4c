/*
 * Binds a list of FileInfo attachments to rows that show only each attachment's name. setData
 * hands in the list, and until it is called getCount reports 0, so no row is built.
 */
package synenia.android.crowdfunding;

import synenia.android.AceAdapter;
import synenia.android.R;
import synenia.entity.FileInfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * 创建项目---上传的投资亮点文件: one row with the file name per attachment.
 */
public class FileListAdapter extends AceAdapter {

	private LayoutInflater mInflater;
	private List<FileInfo> lists;

	public FileListAdapter(Context mContext) {
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return lists != null ? lists.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already holds the inflated layout, so only a null convertView is
		// inflated; the name view is looked up again on every bind because no holder is kept.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.component_crowfunding_create_fileload, null);
		}
		((TextView) convertView.findViewById(R.id.tv_file_name)).setText(lists.get(position).getAttachName());
		return convertView;
	}

	@Override
	public <T> void setData(List<T> data) {
		// The unchecked cast trusts the caller: a list of another element type is accepted here
		// and only fails with a ClassCastException when getView binds a row.
		this.lists = (List<FileInfo>) data;
	}
}
