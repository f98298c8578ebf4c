/*
 * Search screen hosted by ParentActivity, with two tabs in a view pager: group search and
 * SearchTempMainFragment. Tab titles come from the tab_search_tabs string array. onCreateView
 * creates new tab fragments and a new pager adapter on every call. It stores the adapter in a
 * static field, and a page-change hook closes the soft keyboard for whatever view has focus.
 */
package synenia.android.find;

import synenia.android.AceFragment;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.android.ViewPagerMenuAdapter;
import synenia.android.group.SearchGroupFragment;
import synenia.util.AceUtil;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SearchMainFragment extends AceFragment {

	private View view;
	private ParentActivity mParent;
	private String[] mOptionNames;
	private List<Fragment> mFragments;
	/**
	 * Static, so other classes can reach the current pager adapter; each onCreateView replaces it.
	 */
	public static ViewPagerMenuAdapter pageAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mOptionNames = getResources().getStringArray(R.array.tab_search_tabs);
		mParent = (ParentActivity) getActivity();
	}

	@Override
	public void onStart() {
		super.onStart();
		if (mParent != null) {
			mParent.titleBarName.setText("搜索");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.component_viewpager_menu, null);

		mFragments = new ArrayList<Fragment>();
		mFragments.add(new SearchGroupFragment());
		mFragments.add(new SearchTempMainFragment());

		// The last argument, 0, is passed through to ViewPagerMenuAdapter unchanged.
		pageAdapter = new ViewPagerMenuAdapter(view, getChildFragmentManager(),
				mFragments, mOptionNames, 0);
		pageAdapter
				.setOnExtraPageChangeListener(new ViewPagerMenuAdapter.OnExtraPageChangeListener() {

					@Override
					public void OnExtraPageChanged(int position) {
						// Both tab fragments share the host activity, so this finds the focused
						// view of the whole activity. The keyboard is closed only when a view
						// actually has focus.
						View focus = mFragments.get(position).getActivity()
								.getCurrentFocus();
						if (focus != null) {
							AceUtil.closeKeyBoard(getActivity(),
									focus.getWindowToken());
						}

					}
				});
		return view;
	}

}
