package synenia.android;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Text of a list row (chat preview, leave message). A tap on a link in it is handled by the
 * link; any other touch reaches the row.
 */
public class AceTextView extends TextViewFixTouchConsume {

	public AceTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
