/*
 * Compares each layout's bottom with the tallest bottom seen so far and reports INIT on the first
 * layout, then SHOW when the bottom is higher and HIDE when it returns. The listener gets these as
 * the numbers -1, -2 and -3, and a repeated state is not reported twice.
 */
package synenia.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Layout that reports the soft keyboard opening and closing, seen as its bottom moving up
 * (the window is resized) and back down to the tallest height seen.
 */
public class KeyBoardLayout extends LinearLayout {

	private static final int KEYBOARD_STATE_SHOW = -3;
	private static final int KEYBOARD_STATE_HIDE = -2;
	private static final int KEYBOARD_STATE_INIT = -1;

	private boolean mHasInit = false;
	private boolean mHasKeyboard = false;
	private int mHeight;
	private onKybdsChangeListener mListener;

	public KeyBoardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnkbdStateListener(onKybdsChangeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (!mHasInit) {
			mHasInit = true;
			mHeight = b;
			notifyState(KEYBOARD_STATE_INIT);
		} else {
			mHeight = Math.max(mHeight, b);
		}
		// For example, a first bottom of 1800 reports INIT; a later bottom of 1000 reports SHOW
		// once; a return to 1800 reports HIDE. A layout that first appears with the keyboard
		// already open takes that smaller height as its starting height.
		if (mHeight > b) {
			if (mHasKeyboard) {
				return;
			}
			mHasKeyboard = true;
			notifyState(KEYBOARD_STATE_SHOW);
		} else if (mHasKeyboard) {
			mHasKeyboard = false;
			notifyState(KEYBOARD_STATE_HIDE);
		}
	}

	private void notifyState(int state) {
		if (mListener != null) {
			mListener.onKeyBoardStateChange(state);
		}
	}

	public interface onKybdsChangeListener {
		public void onKeyBoardStateChange(int state);
	}
}
