package synenia.android.find;

import synenia.android.R;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * List row that slides left to show a delete area (R.id.holder) on its right. The list forwards
 * its touches through {@link #onRequireTouchEvent(MotionEvent)}.
 */
public class SlideView extends LinearLayout {

	/** A move counts as a slide when it is this many times wider than it is tall. */
	private static final int TAN = 2;
	private static final int SLIDE_STATUS_OFF = 0;
	private static final int SLIDE_STATUS_START_SCROLL = 1;
	private static final int SLIDE_STATUS_ON = 2;

	private LinearLayout mViewContent;
	private Scroller mScroller;
	private OnSlideListener mOnSlideListener;
	private int mHolderWidth;
	private int mLastX = 0;
	private int mLastY = 0;

	public SlideView(Context context) {
		super(context);
		mScroller = new Scroller(context);
		setOrientation(LinearLayout.HORIZONTAL);
		View.inflate(context, R.layout.slide_view_merge, this);
		mViewContent = (LinearLayout) findViewById(R.id.view_content);
		mHolderWidth = findViewById(R.id.holder).getLayoutParams().width;
	}

	public void setContentView(View view) {
		mViewContent.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnSlideListener(OnSlideListener onSlideListener) {
		mOnSlideListener = onSlideListener;
	}

	/** Closes the row, with animation. */
	public void shrink() {
		if (getScrollX() != 0) {
			smoothScrollTo(0);
		}
	}

	public void onRequireTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int scrollX = getScrollX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			if (mOnSlideListener != null) {
				mOnSlideListener.onSlide(this, SLIDE_STATUS_START_SCROLL);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaX = x - mLastX;
			int deltaY = y - mLastY;
			if (Math.abs(deltaX) < Math.abs(deltaY) * TAN) {
				break;
			}
			if (deltaX != 0) {
				int newScrollX = Math.max(0, Math.min(mHolderWidth, scrollX - deltaX));
				scrollTo(newScrollX, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
			// Opens fully when slid more than three quarters of the delete area, else closes.
			int newScrollX = scrollX - mHolderWidth * 0.75 > 0 ? mHolderWidth : 0;
			smoothScrollTo(newScrollX);
			if (mOnSlideListener != null) {
				mOnSlideListener.onSlide(this, newScrollX == 0 ? SLIDE_STATUS_OFF : SLIDE_STATUS_ON);
			}
			break;
		}
		mLastX = x;
		mLastY = y;
	}

	private void smoothScrollTo(int destX) {
		int scrollX = getScrollX();
		int delta = destX - scrollX;
		mScroller.startScroll(scrollX, 0, delta, 0, Math.abs(delta) * 3);
		removeCallbacks(mSmoothScrollRunnable);
		postOnAnimation(mSmoothScrollRunnable);
	}

	/** Moves one step of a smooth scroll per animation frame. */
	private Runnable mSmoothScrollRunnable = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX(), 0);
				postOnAnimation(this);
			}
		}
	};

	public interface OnSlideListener {
		/** status: 0 closed, 1 touch started, 2 slid open. */
		public void onSlide(View view, int status);
	}
}
