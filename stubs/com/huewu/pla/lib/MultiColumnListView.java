/*
 * Stand-in for the PLA library's (com.huewu.pla.lib) MultiColumnListView, which no registry
 * serves: the adapter's items laid out in columns (item i in column i % columns; the count comes
 * from the plaColumnNumber attribute, 2 by default), rebuilt whenever the adapter's data
 * changes. Scrolling to the bottom asks the OnLoadMoreListener for more, once until
 * onLoadMoreComplete().
 */
package com.huewu.pla.lib;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.huewu.pla.lib.internal.PLA_AdapterView;

/**
 * Every item's view is built and added at once inside a ScrollView, with item i always placed in
 * column i % columns. The PLA library's list recycles its views and only creates them for the
 * items on screen.
 */
public class MultiColumnListView extends PLA_AdapterView<ListAdapter> {

	private final List<LinearLayout> columns = new ArrayList<LinearLayout>();
	private final List<View> itemViews = new ArrayList<View>();
	private ListAdapter adapter;
	private OnLoadMoreListener onLoadMoreListener;
	private boolean loadingMore;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillColumns();
		}

		@Override
		public void onInvalidated() {
			fillColumns();
		}
	};

	public MultiColumnListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int columnCount = 2;
		int attr = context.getResources().getIdentifier("plaColumnNumber", "attr", context.getPackageName());
		if (attr != 0) {
			TypedArray a = context.obtainStyledAttributes(attrs, new int[] { attr });
			columnCount = a.getInt(0, columnCount);
			a.recycle();
		}
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < columnCount; i++) {
			LinearLayout column = new LinearLayout(context);
			column.setOrientation(LinearLayout.VERTICAL);
			row.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			columns.add(column);
		}
		addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		itemViews.clear();
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		fillColumns();
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		onLoadMoreListener = listener;
	}

	public void onLoadMoreComplete() {
		loadingMore = false;
	}

	/**
	 * Lays the items out again, handing each position its previous view to reuse.
	 */
	private void fillColumns() {
		for (LinearLayout column : columns) {
			column.removeAllViews();
		}
		int count = adapter == null ? 0 : adapter.getCount();
		for (int position = 0; position < count; position++) {
			LinearLayout column = columns.get(position % columns.size());
			View old = position < itemViews.size() ? itemViews.get(position) : null;
			final View view = adapter.getView(position, old, column);
			if (position < itemViews.size()) {
				itemViews.set(position, view);
			} else {
				itemViews.add(view);
			}
			final int clicked = position;
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					performItemClick(view, clicked);
				}
			});
			column.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		while (itemViews.size() > count) {
			itemViews.remove(itemViews.size() - 1);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (t + getHeight() >= getChildAt(0).getHeight() && !loadingMore && onLoadMoreListener != null) {
			loadingMore = true;
			onLoadMoreListener.onLoadMore();
		}
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}
}
