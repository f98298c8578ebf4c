/*
 * Grid adapter over image paths, where each cell shows a thumbnail with a toggle. It copies both
 * the path list and the selection, so the owner changes them only through setData and
 * setSelectDate, and each getView sets the toggle from that copy. A toggle click is passed to the
 * OnItemClickListener only once the cell's bitmap is in ImageManager2's memory cache; otherwise
 * the toggle is reset and a toast is shown.
 */
package synenia.android;

import synenia.util.AceUtil;
import synenia.util.ImageManager2;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

public class MultiImageChooserAdapter extends AceAdapter {
	private Context mContext;
	private List<String> lists = new ArrayList<String>();
	private List<String> selectLists;

	private OnItemClickListener listener;
	private LayoutInflater mInflater;

	/**
	 * Both lists are copied, so later changes to the caller's lists do not reach the grid.
	 */
	public MultiImageChooserAdapter(List<String> lists,
			List<String> selectLists, Context context) {
		this.lists.addAll(lists);
		this.selectLists = new ArrayList<String>();
		this.selectLists.addAll(selectLists);
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		if (lists != null) {
			return lists.size();
		}
		return 0;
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
		HolderView holderview;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.activity_multiimage_chooser_item, null);
			holderview = new HolderView(convertView);
			convertView.setTag(holderview);
		} else {
			holderview = (HolderView) convertView.getTag();
		}
		final String path = lists.get(position);
		final ImageView imageView = holderview.image;
		// The toggle carries its row position, so the click handler reads the position of the row
		// it is bound to now, after view recycling.
		holderview.togglebtn.setTag(position);
		boolean ischecked = inIsSelectList(path);
		if (ischecked) {
			holderview.togglebtn.setChecked(true);
		} else {
			holderview.togglebtn.setChecked(false);
		}

		// A fresh listener is set on every bind, replacing the one from the view's previous row.
		holderview.togglebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!(v instanceof ToggleButton)) {
					return;
				}
				ToggleButton toggleBtn = (ToggleButton) v;
				// Looks up the memory cache under the image view's tag followed by "100100", and
				// treats a miss as "not loaded yet".
				String tag = (String) imageView.getTag();
				Bitmap bit = ImageManager2.from(mContext).mMemoryCache
						.get(tag + 100 + 100);
				if (bit == null) {
					toggleBtn.setChecked(false);
					AceUtil.showToast(mContext, "图片没有加载完成之前不能选择！");
					return;
				}
				int position = (Integer) toggleBtn.getTag();
				if (lists != null && listener != null) {
					// Guards against a position past the end after the list has shrunk, for
					// example after clear.
					if (position < lists.size()) {
						listener.OnItemClick(toggleBtn, toggleBtn.isChecked(),
								position, lists.get(position));
					}
				}
			}
		});
		ImageManager2.from(mContext).displayImage(holderview.image, path,
				R.drawable.crow_file, 100, 100);
		return convertView;
	}

	/**
	 * Linear scan of the selection, run once per bound cell.
	 */
	private boolean inIsSelectList(String path) {
		boolean ischecked = false;
		for (String strPath : selectLists) {
			if (strPath.equals(path)) {
				ischecked = true;
				break;
			}
		}
		return ischecked;
	}

	/**
	 * Replaces the adapter's copy of the selection.
	 */
	public void setSelectDate(List<String> lists) {
		if (lists != null) {
			selectLists.clear();
			selectLists.addAll(lists);
		}
	}

	interface OnItemClickListener {
		void OnItemClick(ToggleButton toggleBtn, boolean isCheck, int position,
				String path);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Appends without clearing or notifying. The caller must call notifyDataSetChanged, and a
	 * second call would duplicate every path.
	 */
	@Override
	public <T> void setData(List<T> datas) {
		if (datas != null) {
			List<String> data = (List<String>) datas;
			lists.addAll(data);
		}
	}

	/**
	 * Empties both copies and notifies, so the grid shows no cells.
	 */
	public void clear() {
		if (lists != null) {
			lists.clear();
		}
		if (selectLists != null) {
			selectLists.clear();
		}
		notifyDataSetChanged();
	}

	class HolderView {
		public HolderView(View convertView) {
			image = (ImageView) convertView.findViewById(R.id.image);
			togglebtn = (ToggleButton) convertView.findViewById(R.id.togglebtn);
		}

		ImageView image;
		ToggleButton togglebtn;
	}

}
