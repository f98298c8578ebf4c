/*
 * Sizes a chat image view to keep its bitmap's aspect ratio, scaling so the width falls between a
 * third and a half of AceApplication.screenWidth; the LinearLayout params are set before the
 * bitmap.
 */
package synenia.view;

import synenia.android.AceApplication;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ChatImageView extends ImageView {

	/**
	 * Read once when the class loads, so screenWidth must be set before the class is first used.
	 */
	private static final int MAX_WIDTH = AceApplication.screenWidth / 2;
	private static final int MIN_WIDTH = AceApplication.screenWidth / 3;

	public ChatImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ChatImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ChatImageView(Context context) {
		this(context, null);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		float width = bm.getWidth();
		float height = bm.getHeight();
		float scale = 1;
		if (width < MIN_WIDTH) {
			// Example with screenWidth 1080: a 200×100 bitmap scales by 1.8 to 360×180, and a
			// 1000×500 one scales to 540×270.
			scale = MIN_WIDTH / width;
		} else if(width <= MAX_WIDTH){
			scale = 1;
		}else {
			scale = MAX_WIDTH / width;
		}
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				(int) (width * scale), (int) (height * scale));
		setLayoutParams(layoutParams);
		super.setImageBitmap(bm);
	}
}
