/*
 * Shows each Interest's name as a centred, single-line blue label, and with type 1 adds one
 * trailing grey cell with the add-label text. Each cell is a LinearLayout holding one TextView,
 * and the holder stored in its tag lets recycled views skip inflation.
 */
package synenia.android;

import synenia.entity.Interest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * @description 用户标签适配器
 *
 */
public class AddUserInfoLableApdater extends BaseAdapter {
	Context context;
	private TextView text;
	List<Interest> list ;
	/* 1.表示填写页面中的标签类型 */
	private int type;
	
	int count=0;
	public AddUserInfoLableApdater(Context _context,List<Interest> list) {
		this.context = _context;
		this.list = list;
	}
	
	public void setType(int type){
		this.type = type;
	}
	
	@Override
	public int getCount() {
		int len = 0;
		if(list!=null){
			len = list.size();
			// Type 1 counts one extra slot for the trailing add cell, so 3 interests give 4 cells;
			// a null list gives 0 whatever the type.
			if(type == 1){
				len++;
			}
		}
		return len;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class handlView {
		TextView tv;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		handlView hv = null;
		if (convertView == null) {
			hv = new handlView();
			LinearLayout layout = new LinearLayout(context);
			text = new TextView(context);
			text.setTextSize(14);
			text.setSingleLine(true);
			layout.addView(text, LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			convertView = layout;
			hv.tv = text;
			convertView.setTag(hv);
		} else {
			hv = (handlView) convertView.getTag();
			// A recycled label is blanked first so its old text is not kept when the code below
			// sets new text.
			hv.tv.setText(null);
		}
		LinearLayout.LayoutParams tvparams = (LinearLayout.LayoutParams) hv.tv
				.getLayoutParams();
		hv.tv.setPadding(10, 2, 10, 2);
		tvparams.width = LinearLayout.LayoutParams.MATCH_PARENT;
		hv.tv.setGravity(Gravity.CENTER);

		// The position equal to list.size() exists only when type 1 added the extra slot, so it is
		// the add cell and has no Interest behind it.
		if (type == 1 && position == list.size()) {
			hv.tv.setLayoutParams(tvparams);
			hv.tv.setText(R.string.add_lable);
			hv.tv.setTextColor(context.getResources().getColor(R.color.default_text_gray_light));
			hv.tv.setBackgroundDrawable(null);
		} else {
			hv.tv.setText(list.get(position).getName());
			hv.tv.setTextColor(context.getResources().getColor(R.color.default_blue));
		}
		// This runs after both branches, so the add cell also ends up with this drawable in place
		// of the null background set above.
		hv.tv.setBackgroundResource(R.drawable.shape_userifno_lable_baground);
		
		return convertView;
	}
	
	public void setList(List<Interest> lists) {
        this.list = lists;
    }
	
}
