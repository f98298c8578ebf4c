/*
 * Lays out adapter views side by side and scrolls them by moving mNextX. Touch scrolling and
 * flings change mNextX and request a layout. Each onLayout clamps mNextX to the range 0 to mMaxX,
 * detaches children that would fall off either edge into a recycle queue, fills the gaps from the
 * adapter using recycled views, and shifts every child by the difference dx. mMaxX is known only
 * once the last item has been added.
 */
package synenia.android;

import java.util.LinkedList;
import java.util.Queue;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * Horizontally scrolling strip of adapter views (avatar lists). Only the visible views are
 * attached; views that scroll out are recycled. It follows notifyDataSetChanged and keeps its
 * scroll position.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/** Adapter positions just outside the attached children, on the left and on the right. */
	private int mLeftViewIndex = -1;
	private int mRightViewIndex = 0;
	/** Scroll position laid out last, and the one to lay out next. */
	private int mCurrentX;
	private int mNextX;
	private int mMaxX = Integer.MAX_VALUE;
	/** Left edge of the first attached child. */
	private int mDisplayOffset = 0;
	private int mItemWidth = 0;
	private int mPendingSelection = -1;
	private boolean mDataChanged = false;
	private Scroller mScroller;
	private GestureDetector mGesture;
	private Queue<View> mRemovedViewQueue = new LinkedList<View>();

	/**
	 * A change rebuilds the children at the next layout but keeps the scroll position; an
	 * invalidation returns to the start.
	 */
	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			reset();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The velocity is negated because a leftward swipe, with negative velocity, must
				// increase the scroll position. The fling runs between 0 and mMaxX, and each
				// layout pass reads the scroller's position.
				mScroller.fling(mNextX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
				requestLayout();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Stops a vertically scrolling parent from taking over the gesture once dragging
				// starts.
				getParent().requestDisallowInterceptTouchEvent(true);
				mNextX += (int) distanceX;
				requestLayout();
				return true;
			}
		});
	}

	private void initView() {
		mLeftViewIndex = -1;
		mRightViewIndex = 0;
		mDisplayOffset = 0;
		mCurrentX = 0;
		mNextX = 0;
		mMaxX = Integer.MAX_VALUE;
	}

	private void reset() {
		initView();
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		reset();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/** Scrolls the strip so that the item at position shows at its right end (or as far as it goes). */
	@Override
	public void setSelection(int position) {
		mPendingSelection = position;
		requestLayout();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children handle the event first; the gesture detector still sees every event, even one a
		// child consumed, so drags that start on an item scroll the strip.
		boolean handled = super.dispatchTouchEvent(ev);
		handled |= mGesture.onTouchEvent(ev);
		return handled;
	}

	/** A strip whose height is not fixed is as tall as its first item. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int mode = MeasureSpec.getMode(heightMeasureSpec);
		if (mode != MeasureSpec.EXACTLY) {
			int height = getPaddingTop() + getPaddingBottom();
			if (mAdapter != null && mAdapter.getCount() > 0) {
				// Measures with a recycled view when one is queued and puts it back afterwards, so
				// sizing does not waste a view.
				View child = mAdapter.getView(0, mRemovedViewQueue.poll(), this);
				measureItem(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				height += child.getMeasuredHeight();
				mRemovedViewQueue.offer(child);
			}
			if (mode == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		// Removes all children and restarts from item 0 with mCurrentX at 0 and mNextX at the old
		// position. The shift of minus the old position then refills up to the same spot, and
		// mMaxX is recomputed.
		if (mDataChanged) {
			int oldCurrentX = mCurrentX;
			initView();
			removeAllViewsInLayout();
			mNextX = oldCurrentX;
			mDataChanged = false;
		}
		if (mPendingSelection >= 0 && mItemWidth > 0) {
			mScroller.forceFinished(true);
			// Puts the right edge of the item at the right edge of the strip, assuming all items
			// have the width of the last one measured. For example, position 5 with 100-pixel
			// items in a 320-pixel strip gives 280; position 0 gives minus 220, which is clamped
			// to 0.
			mNextX = (mPendingSelection + 1) * mItemWidth - getWidth();
			mPendingSelection = -1;
		}
		if (mScroller.computeScrollOffset()) {
			mNextX = mScroller.getCurrX();
		}
		// Reaching either end also stops a running fling.
		if (mNextX <= 0) {
			mNextX = 0;
			mScroller.forceFinished(true);
		}
		if (mNextX >= mMaxX) {
			mNextX = mMaxX;
			mScroller.forceFinished(true);
		}

		// A positive dx moves children right, meaning the strip scrolled back toward the start.
		// Removal, filling and positioning must all use the same dx before mCurrentX takes the new
		// value.
		int dx = mCurrentX - mNextX;
		removeNonVisibleItems(dx);
		fillList(dx);
		positionItems(dx);
		mCurrentX = mNextX;

		// Another pass follows while a fling runs, a selection waits for an item width, or a
		// selection went past the end (known only once the last item was added).
		if (!mScroller.isFinished() || (mPendingSelection >= 0 && getChildCount() > 0) || mNextX > mMaxX) {
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}

	private void addAndMeasureChild(View child, int viewPos) {
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, viewPos, params, true);
		measureItem(child, MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
		// The last measured width is what setSelection relies on.
		mItemWidth = child.getMeasuredWidth();
	}

	/** Measures an item within the given room, honouring the sizes of its layout params. */
	private void measureItem(View child, int widthSpec, int heightSpec) {
		LayoutParams params = child.getLayoutParams();
		int width = params != null ? params.width : LayoutParams.WRAP_CONTENT;
		int height = params != null ? params.height : LayoutParams.WRAP_CONTENT;
		child.measure(getChildMeasureSpec(widthSpec, 0, width), getChildMeasureSpec(heightSpec, 0, height));
	}

	private void fillList(int dx) {
		View child = getChildAt(getChildCount() - 1);
		int edge = child != null ? child.getRight() : 0;
		while (edge + dx < getWidth() && mRightViewIndex < mAdapter.getCount()) {
			child = mAdapter.getView(mRightViewIndex, mRemovedViewQueue.poll(), this);
			addAndMeasureChild(child, -1);
			edge += child.getMeasuredWidth();
			if (mRightViewIndex == mAdapter.getCount() - 1) {
				// edge is the right end of the content as seen at mCurrentX, so the content width
				// is mCurrentX plus edge. For example, at mCurrentX 0, four 100-pixel items in a
				// 320-pixel strip give mMaxX 80; content narrower than the strip gives 0.
				mMaxX = Math.max(0, mCurrentX + edge - getWidth());
			}
			mRightViewIndex++;
		}

		child = getChildAt(0);
		edge = child != null ? child.getLeft() : 0;
		// Items added on the left move mDisplayOffset back by their width, so positionItems starts
		// from the new first child.
		while (edge + dx > 0 && mLeftViewIndex >= 0) {
			child = mAdapter.getView(mLeftViewIndex, mRemovedViewQueue.poll(), this);
			addAndMeasureChild(child, 0);
			edge -= child.getMeasuredWidth();
			mLeftViewIndex--;
			mDisplayOffset -= child.getMeasuredWidth();
		}
	}

	private void removeNonVisibleItems(int dx) {
		View child = getChildAt(0);
		// A child is dropped only when it would lie wholly outside after the shift; its width is
		// added to mDisplayOffset because the next child becomes the first.
		while (child != null && child.getRight() + dx <= 0) {
			mDisplayOffset += child.getMeasuredWidth();
			mRemovedViewQueue.offer(child);
			removeViewInLayout(child);
			mLeftViewIndex++;
			child = getChildAt(0);
		}

		child = getChildAt(getChildCount() - 1);
		while (child != null && child.getLeft() + dx >= getWidth()) {
			mRemovedViewQueue.offer(child);
			removeViewInLayout(child);
			mRightViewIndex--;
			child = getChildAt(getChildCount() - 1);
		}
	}

	private void positionItems(int dx) {
		if (getChildCount() > 0) {
			// Children are laid out back to back from the shifted offset, top-aligned at their
			// measured height.
			mDisplayOffset += dx;
			int left = mDisplayOffset;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				int childWidth = child.getMeasuredWidth();
				child.layout(left, 0, left + childWidth, child.getMeasuredHeight());
				left += childWidth;
			}
		}
	}
}
