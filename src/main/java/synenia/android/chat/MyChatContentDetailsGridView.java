package synenia.android.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Member grid of the chat details page. It sits in a scrolling page, so it is as tall as all
 * its rows and does not scroll.
 */
public class MyChatContentDetailsGridView extends GridView {

	public MyChatContentDetailsGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
