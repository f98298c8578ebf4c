package synenia.popup;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One entry of the title bar menu: a title and an optional icon (drawableId 0 means none).
 */
public class ActionItem {

	public Drawable mDrawable;
	public CharSequence mTitle;

	public ActionItem(Context context, CharSequence title, int drawableId) {
		this.mTitle = title;
		if (drawableId != 0) {
			this.mDrawable = context.getResources().getDrawable(drawableId);
		}
	}
}
