package synenia.library.list;

import synenia.android.R;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * Vertical layout of a header, the refreshable view and a footer. The header and footer sit
 * outside the visible area (negative padding) and are scrolled into view by a pull down on the
 * top of the content or a pull up on its bottom.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
	}

	private static final int SCROLL_DURATION = 150;
	/** The header and footer move by the finger distance divided by this. */
	private static final float OFFSET_RADIO = 2.5f;

	private static final int STATE_RESET = 0;
	private static final int STATE_PULL_TO_REFRESH = 1;
	private static final int STATE_RELEASE_TO_REFRESH = 2;
	private static final int STATE_REFRESHING = 3;

	private T mRefreshableView;
	private View mHeaderLayout;
	private View mFooterLayout;
	private View mHeaderArrow;
	private View mHeaderProgress;
	private TextView mHeaderHint;
	private View mHeaderTimeTitle;
	private TextView mHeaderTime;
	private View mFooterProgress;
	private TextView mFooterHint;
	private int mHeaderHeight;
	private int mFooterHeight;

	private boolean mPullRefreshEnabled = true;
	private boolean mPullLoadEnabled = false;
	protected boolean mScrollLoadEnabled = false;
	private boolean mInterceptEventEnable = true;
	private boolean mIsHandledTouchEvent = false;
	private float mLastMotionY = -1;
	private int mTouchSlop;
	private int mPullDownState = STATE_RESET;
	private int mPullUpState = STATE_RESET;
	private Scroller mScroller;
	private OnRefreshListener<T> mRefreshListener;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mScroller = new Scroller(context);

		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderLayout = inflater.inflate(R.layout.component_pull_to_refresh_header, this, false);
		mHeaderArrow = mHeaderLayout.findViewById(R.id.pull_to_refresh_header_arrow);
		mHeaderProgress = mHeaderLayout.findViewById(R.id.pull_to_refresh_header_progressbar);
		mHeaderHint = (TextView) mHeaderLayout.findViewById(R.id.pull_to_refresh_header_hint_textview);
		mHeaderTimeTitle = mHeaderLayout.findViewById(R.id.pull_to_refresh_last_update_time_text);
		mHeaderTime = (TextView) mHeaderLayout.findViewById(R.id.pull_to_refresh_header_time);
		mFooterLayout = inflater.inflate(R.layout.component_pull_to_loading_footer, this, false);
		mFooterProgress = mFooterLayout.findViewById(R.id.pull_to_load_footer_progressbar);
		mFooterHint = (TextView) mFooterLayout.findViewById(R.id.pull_to_load_footer_hint_textview);

		mRefreshableView = createRefreshableView(context);
		FrameLayout wrapper = new FrameLayout(context);
		wrapper.addView(mRefreshableView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		addView(mHeaderLayout);
		// The wrapper takes the whole height; the header and footer are hidden by the padding.
		addView(wrapper, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(mFooterLayout);
	}

	/** Creates the view that the header and footer wrap. Called once, from the constructor. */
	protected abstract T createRefreshableView(Context context);

	/** Whether the content shows its top, so a pull down may start. */
	protected abstract boolean isReadyForPullDown();

	/** Whether the content shows its bottom, so a pull up may start. */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
		mPullRefreshEnabled = pullRefreshEnabled;
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	/** Loads more as soon as the content is scrolled to its end, without a pull. */
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		mScrollLoadEnabled = scrollLoadEnabled;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mHeaderTimeTitle.setVisibility(TextUtils.isEmpty(label) ? View.INVISIBLE : View.VISIBLE);
		mHeaderTime.setText(label);
	}

	/**
	 * Shows the header and starts a pull-down refresh after delayMillis. A call made before the
	 * view is attached runs once it is attached.
	 */
	public void doPullRefreshing(final boolean smoothScroll, final long delayMillis) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				startRefreshing();
				smoothScrollTo(-mHeaderHeight, smoothScroll ? SCROLL_DURATION : 0);
			}
		}, delayMillis);
	}

	/** Hides the header after a pull-down refresh. Does nothing when none is running. */
	public void onPullDownRefreshComplete() {
		if (mPullDownState == STATE_REFRESHING) {
			mPullDownState = STATE_RESET;
			postDelayed(new Runnable() {
				@Override
				public void run() {
					mInterceptEventEnable = true;
					setHeaderState(STATE_RESET);
				}
			}, SCROLL_DURATION);
			resetHeaderLayout();
			mInterceptEventEnable = false;
		}
	}

	/** Hides the footer after a pull-up load. Does nothing when none is running. */
	public void onPullUpRefreshComplete() {
		if (mPullUpState == STATE_REFRESHING) {
			mPullUpState = STATE_RESET;
			postDelayed(new Runnable() {
				@Override
				public void run() {
					mInterceptEventEnable = true;
					setFooterState(STATE_RESET);
				}
			}, SCROLL_DURATION);
			resetFooterLayout();
			mInterceptEventEnable = false;
		}
	}

	/** Called by subclasses when the content has been scrolled and come to rest. */
	protected void onContentScrollIdle() {
		if (mScrollLoadEnabled && mPullUpState != STATE_REFRESHING && isReadyForPullUp()) {
			startLoading();
			resetFooterLayout();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mHeaderHeight = mHeaderLayout.getMeasuredHeight();
		mFooterHeight = mFooterLayout.getMeasuredHeight();
		setPadding(getPaddingLeft(), -mHeaderHeight, getPaddingRight(), -mFooterHeight);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mInterceptEventEnable || (!mPullLoadEnabled && !mPullRefreshEnabled)) {
			return false;
		}
		final int action = ev.getAction();
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsHandledTouchEvent = false;
			return false;
		}
		if (action != MotionEvent.ACTION_DOWN && mIsHandledTouchEvent) {
			return true;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = ev.getY();
			mIsHandledTouchEvent = false;
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getY() - mLastMotionY;
			if (Math.abs(deltaY) > mTouchSlop || mPullDownState == STATE_REFRESHING
					|| mPullUpState == STATE_REFRESHING) {
				mLastMotionY = ev.getY();
				mIsHandledTouchEvent = isPullingDown(deltaY) || isPullingUp(deltaY);
			}
			break;
		}
		return mIsHandledTouchEvent;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = ev.getY();
			mIsHandledTouchEvent = false;
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getY() - mLastMotionY;
			mLastMotionY = ev.getY();
			if (isPullingDown(deltaY)) {
				pullHeaderLayout(deltaY / OFFSET_RADIO);
				handled = true;
			} else if (isPullingUp(deltaY)) {
				pullFooterLayout(deltaY / OFFSET_RADIO);
				handled = true;
			} else {
				mIsHandledTouchEvent = false;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (mIsHandledTouchEvent) {
				mIsHandledTouchEvent = false;
				if (getScrollY() <= 0) {
					if (mPullDownState == STATE_RELEASE_TO_REFRESH) {
						startRefreshing();
						handled = true;
					}
					resetHeaderLayout();
				} else {
					if (mPullUpState == STATE_RELEASE_TO_REFRESH) {
						startLoading();
						handled = true;
					}
					resetFooterLayout();
				}
			}
			break;
		}
		return handled;
	}

	/** Moves one step of a smooth scroll per animation frame. */
	private Runnable mSmoothScrollRunnable = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				scrollTo(0, mScroller.getCurrY());
				postOnAnimation(this);
			}
		}
	};

	/** A move belongs to the header while it shows, or when it pulls down the top of the content. */
	private boolean isPullingDown(float deltaY) {
		return mPullRefreshEnabled && isReadyForPullDown()
				&& (getScrollY() < 0 || (getScrollY() == 0 && deltaY > 0));
	}

	/** A move belongs to the footer while it shows, or when it pulls up the bottom of the content. */
	private boolean isPullingUp(float deltaY) {
		return mPullLoadEnabled && isReadyForPullUp()
				&& (getScrollY() > 0 || (getScrollY() == 0 && deltaY < 0));
	}

	private void pullHeaderLayout(float delta) {
		mScroller.forceFinished(true);
		scrollTo(0, Math.min(0, getScrollY() - (int) delta));
		if (mPullDownState != STATE_REFRESHING) {
			mPullDownState = Math.abs(getScrollY()) > mHeaderHeight ? STATE_RELEASE_TO_REFRESH
					: STATE_PULL_TO_REFRESH;
			setHeaderState(mPullDownState);
		}
	}

	private void pullFooterLayout(float delta) {
		mScroller.forceFinished(true);
		scrollTo(0, Math.max(0, getScrollY() - (int) delta));
		if (mPullUpState != STATE_REFRESHING) {
			mPullUpState = Math.abs(getScrollY()) > mFooterHeight ? STATE_RELEASE_TO_REFRESH
					: STATE_PULL_TO_REFRESH;
			setFooterState(mPullUpState);
		}
	}

	private void resetHeaderLayout() {
		smoothScrollTo(mPullDownState == STATE_REFRESHING ? -mHeaderHeight : 0, SCROLL_DURATION);
	}

	private void resetFooterLayout() {
		smoothScrollTo(mPullUpState == STATE_REFRESHING ? mFooterHeight : 0, SCROLL_DURATION);
	}

	private void smoothScrollTo(int y, int duration) {
		mScroller.forceFinished(true);
		mScroller.startScroll(0, getScrollY(), 0, y - getScrollY(), duration);
		removeCallbacks(mSmoothScrollRunnable);
		postOnAnimation(mSmoothScrollRunnable);
	}

	private void startRefreshing() {
		if (mPullDownState == STATE_REFRESHING) {
			return;
		}
		mPullDownState = STATE_REFRESHING;
		setHeaderState(STATE_REFRESHING);
		if (mRefreshListener != null) {
			postDelayed(new Runnable() {
				@Override
				public void run() {
					mRefreshListener.onPullDownToRefresh(PullToRefreshBase.this);
				}
			}, SCROLL_DURATION);
		}
	}

	private void startLoading() {
		if (mPullUpState == STATE_REFRESHING) {
			return;
		}
		mPullUpState = STATE_REFRESHING;
		setFooterState(STATE_REFRESHING);
		if (mRefreshListener != null) {
			postDelayed(new Runnable() {
				@Override
				public void run() {
					mRefreshListener.onPullUpToRefresh(PullToRefreshBase.this);
				}
			}, SCROLL_DURATION);
		}
	}

	private void setHeaderState(int state) {
		boolean refreshing = state == STATE_REFRESHING;
		mHeaderArrow.setVisibility(refreshing ? View.INVISIBLE : View.VISIBLE);
		mHeaderProgress.setVisibility(refreshing ? View.VISIBLE : View.INVISIBLE);
		// The arrow points up while releasing would start the refresh.
		mHeaderArrow.animate().rotation(state == STATE_RELEASE_TO_REFRESH ? 180 : 0)
				.setDuration(SCROLL_DURATION);
		if (refreshing) {
			mHeaderHint.setText(R.string.lib_list_refresh_loding);
		} else if (state == STATE_RELEASE_TO_REFRESH) {
			mHeaderHint.setText(R.string.lib_list_refresh_ready);
		} else {
			mHeaderHint.setText(R.string.lib_list_refresh_hint);
		}
	}

	private void setFooterState(int state) {
		mFooterProgress.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
		if (state == STATE_REFRESHING) {
			mFooterHint.setText(R.string.lib_list_refresh_loding);
		} else if (state == STATE_RELEASE_TO_REFRESH) {
			mFooterHint.setText(R.string.lib_list_refresh_ready);
		} else {
			mFooterHint.setText(R.string.lib_list_loading_hint);
		}
	}
}
