/*
 * Wraps a caller-built list of page views for a ViewPager: instantiateItem attaches the view at a
 * position to the container and returns that same view as the page key, which isViewFromObject
 * matches by identity and destroyItem detaches.
 */
package synenia.android.chat;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the emoji panel of the chat screen, one grid view per page.
 */
public class ChatContentMsgFacePagerAdapter extends PagerAdapter {

	private List<View> views;

	public ChatContentMsgFacePagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages.
		return views != null ? views.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
