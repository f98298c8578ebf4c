/*
 * Pages a fixed list of prebuilt views. Each page's view is added to the pager when it is
 * instantiated, serves as its own key, and is removed when it is destroyed.
 */
package synenia.android.homepage;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the home banner (the inflated home_page_viewpage_image layouts).
 */
public class HomePageViewAdapter extends PagerAdapter {

	private List<View> views;

	public HomePageViewAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views != null ? views.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because instantiateItem returns the page view itself as the
		// key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view is removed from the pager but stays in the list, so it can be added again when
		// its position comes back.
		container.removeView((View) object);
	}
}
