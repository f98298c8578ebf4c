/*
 * Shows a focusable PopupWindow below an anchor, listing the ActionItems of mActionItems through
 * the inner BaseAdapter, one TextView row each with the title and the icon on its left. addAction
 * and cleanAction change the list and notify the adapter, and show refreshes it again before
 * calling showAsDropDown. A tap on a row closes the popup and then passes that row's item and
 * position to the listener given to setItemOnClickListener, if one is set.
 */
package synenia.popup;

import synenia.android.R;

import java.util.ArrayList;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Drop-down menu under the title bar. contentView is an inflated R.layout.title_popup, whose
 * R.id.title_list lists the added actions in the order they were added.
 */
public class MyTitlePopup extends PopupWindow {

	private Context mContext;
	private ListView mListView;
	private ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();
	private OnItemOnClickListener mItemOnClickListener;

	public MyTitlePopup(Context context, int width, int height, View contentView) {
		super(contentView, width, height, true);
		mContext = context;
		setTouchable(true);
		setOutsideTouchable(true);
		// A background is needed for a touch outside or the back key to close the popup.
		setBackgroundDrawable(new ColorDrawable(0));
		// The content view must hold a ListView under R.id.title_list; mAdapter is already
		// assigned here because field initializers run before the constructor body.
		mListView = (ListView) contentView.findViewById(R.id.title_list);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The popup closes on every tap, whether or not a listener is set.
				dismiss();
				if (mItemOnClickListener != null) {
					mItemOnClickListener.onItemClick(mActionItems.get(position), position);
				}
			}
		});
	}

	/** Shows the menu below the anchor. */
	public void show(View anchor) {
		mAdapter.notifyDataSetChanged();
		showAsDropDown(anchor);
	}

	public void addAction(ActionItem action) {
		// null actions are ignored; adding the same action twice shows it twice.
		if (action != null) {
			mActionItems.add(action);
			mAdapter.notifyDataSetChanged();
		}
	}

	public void cleanAction() {
		mActionItems.clear();
		mAdapter.notifyDataSetChanged();
	}

	public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
		mItemOnClickListener = onItemOnClickListener;
	}

	private BaseAdapter mAdapter = new BaseAdapter() {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused; the row layout is expected to inflate to a TextView, as
			// the cast requires.
			TextView textView = (TextView) convertView;
			if (textView == null) {
				textView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.titlepopup_listitem, parent, false);
			}
			ActionItem item = mActionItems.get(position);
			textView.setText(item.mTitle);
			// Passing a null drawable for an item without an icon also clears an icon left on a
			// recycled row.
			textView.setCompoundDrawablesWithIntrinsicBounds(item.mDrawable, null, null, null);
			return textView;
		}

		@Override
		public Object getItem(int position) {
			return mActionItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are just positions, so they shift when the list is cleared and rebuilt.
			return position;
		}

		@Override
		public int getCount() {
			return mActionItems.size();
		}
	};

	public static interface OnItemOnClickListener {
		public void onItemClick(ActionItem item, int position);
	}
}
