/*
 * Pairs a TextView subclass with a LinkMovementMethod variant. The movement method runs inside
 * super.onTouchEvent, looks for a ClickableSpan under the touch and, on a hit, sets the view's
 * linkHit flag. onTouchEvent resets the flag before each event and returns it, so only touches on
 * a link are consumed. The flag is set only by LocalLinkMovementMethod, so it has to be the view's
 * movement method for links to be consumed.
 */
package synenia.android;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * TextView whose links stay clickable while a touch outside the links is not consumed, so it
 * reaches the list row or parent. Works with {@link LocalLinkMovementMethod}.
 */
public class TextViewFixTouchConsume extends TextView {

	private boolean linkHit;

	public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		linkHit = false;
		// The result of super is ignored; what decides consumption is whether the movement method
		// saw a link during this call.
		super.onTouchEvent(event);
		return linkHit;
	}

	/**
	 * Link movement method that handles taps on a ClickableSpan and lets other touches through.
	 */
	public static class LocalLinkMovementMethod extends LinkMovementMethod {

		private static LocalLinkMovementMethod sInstance;

		public static LocalLinkMovementMethod getInstance() {
			// Created on first use and then shared by every view that uses it.
			if (sInstance == null) {
				sInstance = new LocalLinkMovementMethod();
			}
			return sInstance;
		}

		@Override
		public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
			int action = event.getAction();
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
				// Converts the touch to text coordinates by subtracting padding and adding scroll,
				// then asks the layout for the character offset at that point.
				int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
				int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
				Layout layout = widget.getLayout();
				int line = layout.getLineForVertical(y);
				int off = layout.getOffsetForHorizontal(line, x);
				ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
				if (link.length != 0) {
					// The click runs on ACTION_UP; ACTION_DOWN only selects the span's range as
					// feedback.
					if (action == MotionEvent.ACTION_UP) {
						link[0].onClick(widget);
					} else {
						Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
					}
					if (widget instanceof TextViewFixTouchConsume) {
						((TextViewFixTouchConsume) widget).linkHit = true;
					}
					return true;
				}
				// Away from a link, the selection is cleared and Touch handles scrolling, but
				// false is returned so the event is not consumed and goes on to the parent.
				Selection.removeSelection(buffer);
				Touch.onTouchEvent(widget, buffer, event);
				return false;
			}
			return Touch.onTouchEvent(widget, buffer, event);
		}
	}
}
