/*
 * Stand-in for the PLA library's (com.huewu.pla.lib, "Pinterest-like adapter view") base view,
 * which no registry serves: a vertically scrolling view of the items of an adapter, which
 * reports item clicks to its OnItemClickListener.
 */
package com.huewu.pla.lib.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.ScrollView;

public abstract class PLA_AdapterView<T extends Adapter> extends ScrollView {

	private OnItemClickListener onItemClickListener;

	public PLA_AdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract T getAdapter();

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	public Object getItemAtPosition(int position) {
		return getAdapter().getItem(position);
	}

	protected void performItemClick(View view, int position) {
		if (onItemClickListener != null) {
			onItemClickListener.onItemClick(this, view, position, getAdapter().getItemId(position));
		}
	}

	public interface OnItemClickListener {
		void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
	}
}
