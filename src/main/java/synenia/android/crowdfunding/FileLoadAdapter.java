/*
 * Binds FinanceInfo files to rows that show each file's name, for both the create form and the
 * download page. The list arrives through setData, and getCount treats a missing list as empty.
 */
package synenia.android.crowdfunding;

import synenia.android.AceAdapter;
import synenia.android.R;
import synenia.entity.FinanceInfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * 项目融资资料(BP)文件: one row with the file name per file, in the create form and on the download page.
 */
public class FileLoadAdapter extends AceAdapter {

	private LayoutInflater mInflater;
	private List<FinanceInfo> lists;

	public FileLoadAdapter(Context mContext) {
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
		// Only a null convertView is inflated; a recycled row keeps its layout, and its name view
		// is found again on each bind since no holder is stored.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.component_crowfunding_create_loadfile_item, null);
		}
		((TextView) convertView.findViewById(R.id.tv_file_name)).setText(lists.get(position).getFinanceName());
		return convertView;
	}

	@Override
	public <T> void setData(List<T> data) {
		// The cast is unchecked, so a list of another type is only caught later, when getView
		// reads an element as FinanceInfo.
		this.lists = (List<FinanceInfo>) data;
	}
}
