/*
 * Backs a ViewPager with a caller-supplied list of fragments: the pager asks getCount for the page
 * total and getItem for the fragment at each page position.
 */
package synenia.android;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page per fragment of the list, in list order.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> mFragments;

	public ViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
