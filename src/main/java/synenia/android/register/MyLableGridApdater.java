/*
 * Supplies one TextView row per Interest, styled by the type string given at construction, and
 * highlights rows whose name appears in a list of earlier choices. getView builds a LinearLayout
 * that wraps a TextView only when no view is being recycled, and stores a holder in the view's tag
 * so recycled rows reuse the same TextView. Highlighting reads whatever list setOldList last
 * stored, so that call has to come before the rows are drawn.
 */
package synenia.android.register;

import synenia.android.R;
import synenia.entity.Interest;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class MyLableGridApdater extends BaseAdapter {
	private LayoutInflater inflater;
	Context context;
	List<Interest> list;
	private List<Interest> oldlist;
	private TextView text;
	private String type;

	public MyLableGridApdater(Context context, List<Interest> list, String type) {
		this.context = context;
		this.list = list;
		this.type = type;
		this.inflater = LayoutInflater.from(context);
	}

	// 保存之前选中的项
	public void setOldList(List<Interest> oldlist) {
		this.oldlist = oldlist;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so ids follow list order rather than identifying an
		// Interest.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		handlView view;
		if (convertView == null) {
			view = new handlView();
			LinearLayout line = new LinearLayout(context);
			text = new TextView(context);
			text.setTextSize(14);
			text.setPadding(0, 5, 0, 0);
			line.addView(text, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			convertView = line;
			view.tv = text;
			convertView.setTag(view);

		} else {
			view = (handlView) convertView.getTag();
			// A recycled row may still show another Interest's name, so its text is cleared before
			// it is styled again.
			view.tv.setText(null);
		}
		// Only the exact string "gridList" gets the centred grid style; any other type gets the
		// left-aligned style with horizontal padding.
		if (type.equals("gridList")) {
			view.tv.setBackgroundResource(R.drawable.leble_nor);
			text.setGravity(Gravity.CENTER);
		} else {
			text.setPadding(10, 0, 10, 0);
			text.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			view.tv.setBackgroundResource(R.drawable.lable1);
		}
		// 已选中的项显示选中背景
		if (oldlist != null && oldlist.size() > 0
				&& type.equals("gridList")) {
			// Matching is by name, so an earlier choice counts as selected whenever its name
			// equals this row's name, even if it is a different object.
			for (int i = 0; i < oldlist.size(); i++) {
				if (oldlist.get(i).getName().equals(list.get(position).getName())) {
					view.tv.setBackgroundResource(R.drawable.leble_sel);
				}
			}
		}
		
		view.tv.setText(list.get(position).getName());
		return convertView;
	}

	/**
	 * Holder kept in the row's tag so a recycled row can reach its TextView without searching the
	 * view tree.
	 */
	class handlView {
		TextView tv;
	}
}
