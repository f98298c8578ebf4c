package synenia.android.crowdfunding;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 项目详情---线上活动. The project page loads no online events, so the list has no rows.
 */
public class OnlineListAdapter extends BaseAdapter {

	public OnlineListAdapter(Context mContext) {
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
