/*
 * A pull-to-refresh list that routes touch events to the swipeable `SlideView` of one row. On
 * `ACTION_DOWN`, `onTouch` finds the row under the finger and takes its `slideView` from that
 * row's data item: `AceUser` when `num` is 1, `MessagelistInfo` when it is 2, and `FriendInfo`
 * otherwise. It then forwards every event to that remembered view until the next down selects
 * another. `shrinkListItem` collapses one visible row.
 */
package synenia.android.find;

import synenia.entity.AceUser;
import synenia.library.database_model.FriendInfo;
import synenia.library.database_model.MessagelistInfo;
import synenia.library.list.PullToRefreshListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class SlideListview extends PullToRefreshListView {
	private SlideView mFocusedItemView;

	public SlideListview(Context context) {
		super(context);
	}

	public SlideListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlideListview(Context context, SlideView slideView) {
		super(context);
		mFocusedItemView = slideView;
	}

	/**
	 * `position` is an index among the visible children, not an adapter position. A child that is
	 * not a `SlideView` is skipped through the caught cast exception.
	 */
	public void shrinkListItem(int position) {
		View item = getChildAt(position);
		if (item != null) {
			try {
				((SlideView) item).shrink();
			} catch (ClassCastException e) {
				e.printStackTrace();
			}
		}
	}

	public boolean onTouch(MotionEvent ev, ListView listview, int num) {
		// For move and up events `position` stays 0, so those events always reach the item chosen
		// on the last down.
		int position = 0;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			try {
				int x = (int) ev.getX();
				int y = (int) ev.getY();
				if (listview != null && listview.getChildCount() > 0) {
					position = listview.pointToPosition(x, y);
					// `pointToPosition` returns `INVALID_POSITION` when the touch misses every
					// row, and the previous focused item is then kept.
					if (position != ListView.INVALID_POSITION && position >= 0) {
						if (num == 1) {
							AceUser data = (AceUser) listview
									.getItemAtPosition(position);
							mFocusedItemView = data.slideView;
						} else if (num == 2) {
							MessagelistInfo data = (MessagelistInfo) listview
									.getItemAtPosition(position);
							mFocusedItemView = data.slideView;
						} else {
							FriendInfo data = (FriendInfo) listview
									.getItemAtPosition(position);
							mFocusedItemView = data.slideView;
						}
					}
				}
			} catch (Exception e) {
				// ignored: the touch is still forwarded to the last focused item
			}
		}

		if (mFocusedItemView != null && position >= 0) {
			mFocusedItemView.onRequireTouchEvent(ev);
		}
		// Returning false leaves the event unconsumed for the caller.
		return false;
	}
}
