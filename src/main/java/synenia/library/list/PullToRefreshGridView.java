/*
 * Supplies a GridView as the scrolling content of PullToRefreshBase and tells the base whether the
 * grid sits at its top or bottom edge, so a pull can start there. createRefreshableView builds the
 * grid and keeps it in mGridView, which both readiness checks read, so it must run before either
 * check. The grid's scroll listener reports each return to idle through onContentScrollIdle.
 */
package synenia.library.list;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.GridView;

/**
 * Pull-to-refresh wrapper of a GridView.
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	private GridView mGridView;

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	@Override
	protected GridView createRefreshableView(Context context) {
		mGridView = new GridView(context);
		mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					onContentScrollIdle();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		return mGridView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		Adapter adapter = mGridView.getAdapter();
		// A grid with no adapter, no items or no laid-out children counts as being at both edges,
		// so a pull is allowed at once.
		if (adapter == null || adapter.isEmpty() || mGridView.getChildCount() == 0) {
			return true;
		}
		// Item 0 must be on screen and its top must not be above the top padding; a first row
		// scrolled 1 px under the padding gives false.
		return mGridView.getFirstVisiblePosition() == 0
				&& mGridView.getChildAt(0).getTop() >= mGridView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		Adapter adapter = mGridView.getAdapter();
		if (adapter == null || adapter.isEmpty() || mGridView.getChildCount() == 0) {
			return true;
		}
		View last = mGridView.getChildAt(mGridView.getChildCount() - 1);
		return mGridView.getLastVisiblePosition() == mGridView.getCount() - 1
				&& last.getBottom() <= mGridView.getHeight() - mGridView.getPaddingBottom();
	}
}
