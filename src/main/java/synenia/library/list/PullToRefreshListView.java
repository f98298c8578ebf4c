/*
 * Supplies a ListView as the scrolling content of PullToRefreshBase and tells the base whether the
 * list sits at its top or bottom edge, so a pull can start there. createRefreshableView builds the
 * list and stores it in mListView, which both readiness checks read, so it must run before either
 * check. The list's scroll listener reports each return to idle through onContentScrollIdle. Both
 * constructors only pass through to the base.
 */
package synenia.library.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

/**
 * Pull-to-refresh wrapper of a ListView.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private ListView mListView;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		mListView = new ListView(context);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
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
		return mListView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		Adapter adapter = mListView.getAdapter();
		// With no adapter, no items or no laid-out children the list counts as being at both
		// edges.
		if (adapter == null || adapter.isEmpty() || mListView.getChildCount() == 0) {
			return true;
		}
		return mListView.getFirstVisiblePosition() == 0
				&& mListView.getChildAt(0).getTop() >= mListView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		Adapter adapter = mListView.getAdapter();
		if (adapter == null || adapter.isEmpty() || mListView.getChildCount() == 0) {
			return true;
		}
		View last = mListView.getChildAt(mListView.getChildCount() - 1);
		// The last adapter position must be visible and the last child's bottom must lie within
		// the bottom padding; e.g. height 800 and bottom padding 10 need a bottom of 790 or less.
		return mListView.getLastVisiblePosition() == mListView.getCount() - 1
				&& last.getBottom() <= mListView.getHeight() - mListView.getPaddingBottom();
	}
}
