/*
 * Hosts the charm ranking pages for male, female and overall in a tabbed view pager. The three
 * page fragments are created once in onCreate. Each view creation wraps the newly inflated layout
 * in a ViewPagerMenuAdapter that opens on the first tab.
 */
package synenia.android.active;

import synenia.android.AceFragment;
import synenia.android.R;
import synenia.android.ViewPagerMenuAdapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 魅力榜主页：男榜、女榜、总榜
 *
 */
public class CharmMainFragment extends AceFragment {

	private List<Fragment> mFragments;
	private ViewPagerMenuAdapter adapter;
	/**
	 * Tab labels are matched to mFragments by index, so both lists must keep the same order.
	 */
	private String[] mOptionNames = { "男榜", "女榜", "总榜" }; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        mFragments = new ArrayList<Fragment>(); 
        mFragments.add(new CharmMaleListFragment());
        mFragments.add(new CharmFemaleListFragment());
        mFragments.add(new CharmListFragment());  
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {	 	
		View view = inflater.inflate(R.layout.component_viewpager_menu, null);
        // The child fragment manager is used because the pages are nested inside this fragment.
        // Index 0 selects the male board first.
        adapter = new ViewPagerMenuAdapter(view, getChildFragmentManager(), mFragments, mOptionNames, 0);
        // No extra page-change callback is needed here.
        adapter.setOnExtraPageChangeListener(null);
		return view;
	}
	
	@Override
	public void onDestroy() { 
		super.onDestroy();
		// Drops the page fragments so the list cannot outlive this fragment.
		mFragments.clear();
		mFragments = null;
		adapter = null;
		mOptionNames = null;
	}
}
