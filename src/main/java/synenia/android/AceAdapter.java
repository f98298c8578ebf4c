/*
 * Base for list adapters over a raw List plus a LayoutInflater; the count, items and ids come from
 * the list, while subclasses supply getView and replace rows through setData.
 */
package synenia.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表adapter的基类，列表控件加载数据后通过setData交给adapter
 */
public abstract class AceAdapter extends BaseAdapter {
	protected List data;
	protected LayoutInflater inflater;

	/**
	 * Leaves both data and inflater null, so a subclass using it must set inflater itself before
	 * inflating rows.
	 */
	public AceAdapter() {
	}

	public AceAdapter(Context context, List data) {
		this.data = data;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list reads as an empty list.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 设置adapter的数据
	 */
	public abstract <T> void setData(List<T> data);
}
