/*
 * Shows a dialog listing the given names, each row with a checkbox; a ticked name is stored in
 * selectMap with its row index, and unticking removes it. The caller supplies both button
 * listeners and reads selectMap. notifyChanged replaces the selection and redraws the rows. clear
 * dismisses the dialog and drops the names and the map, so the object is unusable afterwards.
 */
package synenia.android;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class AceMoreDialog {
	private String titleName;
	private View.OnClickListener leftBtnListener, rightBtnListener;
	private Context mContext;
	private LayoutInflater mInflater;
	private Dialog dialog;
	private String[] strNames;
	private Button left_true, right_false;
	private MyAdapter adpater;
	/**
	 * Keys are names, values are row positions; keying by name means duplicate names share one
	 * checked state.
	 */
	public Map<String, Integer> selectMap;

	public AceMoreDialog(Context mContext, String[] strNames, String titleName) {
		this.mContext = mContext;
		this.strNames = strNames;
		this.titleName = titleName;
		mInflater = LayoutInflater.from(mContext);
		selectMap = new HashMap<String, Integer>();
		// The view and buttons are built here, so the button setters can be called right after
		// construction.
		init();
	}

	private void init() {
		View view = mInflater.inflate(R.layout.dialog_more, null);
		TextView tv_titleName = (TextView) view.findViewById(R.id.tv_titleName);
		tv_titleName.setText(titleName);
		ListView listview = (ListView) view.findViewById(R.id.listview);
		adpater = new MyAdapter();
		listview.setAdapter(adpater);
		
		left_true = (Button) view.findViewById(R.id.left_true);
		right_false = (Button) view.findViewById(R.id.right_false);
		dialog = new Dialog(mContext, R.style.NoTitleDialog);
		dialog.setContentView(view);
	}



	/** 设置left按钮监听 */
	public void setLeftButtonListener(View.OnClickListener leftListener) {
		leftBtnListener = leftListener;
		left_true.setOnClickListener(leftBtnListener);
	}

	/** 设置right按钮监听 */
	public void setRightButtonListener(View.OnClickListener rightListener) {
		rightBtnListener = rightListener;
		right_false.setOnClickListener(rightBtnListener);
	}

	public void showdilog() {
		if (dialog != null) {
			dialog.show();
		}
	}

	public void cancle() {
		if (dialog != null) {
			dialog.cancel();
		}
	}
	
	/**
	 * Copies the entries into the existing map rather than keeping the argument, so later edits to
	 * the caller's map are not seen; does nothing after clear.
	 */
	public void notifyChanged(Map<String, Integer> map){
		if(map != null && selectMap != null){
			selectMap.clear();
			selectMap.putAll(map);
			adpater.notifyDataSetChanged();
		}
	}
	
	/**
	 * After this, getCount returns 0 and showdilog and cancle do nothing, because dialog is null.
	 */
	public void clear(){
		strNames = null;
		if(selectMap != null){
			selectMap.clear();
			selectMap = null;
		}
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = null;
		
	}

	@SuppressLint("InflateParams")
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return strNames == null ? 0 : strNames.length;
		}

		@Override
		public Object getItem(int position) {
			return strNames[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			HolderView holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.dialog_more_item, null);
				holder = new HolderView(convertView);
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
				// A recycled row is unticked first so the previous row's state does not carry
				// over; it is ticked again below if its name is selected.
				holder.checkBox.setChecked(false);
			}
			holder.tvName.setText(strNames[position]);
			if(selectMap != null && selectMap.size() > 0){
				if(selectMap.get(strNames[position]) != null){
					holder.checkBox.setChecked(true);
				}
			}
			
			final CheckBox box = holder.checkBox;
			// Reset on every bind so the captured position matches the row now shown; isChecked
			// already reflects the toggle this click made.
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(box.isChecked()){
						selectMap.put(strNames[position], position);
					}else{
						selectMap.remove(strNames[position]);
					}
				}
			});
			
			return convertView;
		}

		private class HolderView {
			private TextView tvName;
			private CheckBox checkBox;

			public HolderView(View v) {
				tvName = (TextView) v.findViewById(R.id.tv_item);
				checkBox = (CheckBox) v.findViewById(R.id.checkbox);
			}
		}

	}

}
