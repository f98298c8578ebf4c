/*
 * Keeps a ViewPager of fragments and a radio-button tab bar of up to three tabs in step with each
 * other. The constructor stores its arguments and runs init, which wires the pager adapter and
 * both listeners, checks the starting tab and labels the buttons. Selecting a page checks the tab
 * at that index, and checking a tab moves the pager to that button's index among the group's
 * children, so child order must match fragment order. An optional OnExtraPageChangeListener is
 * told about each page selection.
 */
package synenia.android;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.List;

public class ViewPagerMenuAdapter implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

    private List<Fragment> mFragments;
    private ViewPager mContent;
    private String[] mOptionNames;
    private RadioButton mOptionFirst, mOptionSecond, mOptionThrid;
    public RadioGroup mMenuTab;
    private View mView;
    private FragmentManager mFragmentManager;
    private OnExtraPageChangeListener mOnExtraPageChangeListener;
    /**
     * Starting tab index; only 0, 1 and 2 check a button, so any other value leaves no tab
     * checked.
     */
    private int positon;

    public void setOnExtraPageChangeListener(
            OnExtraPageChangeListener onExtraPageChangeListener) {
        this.mOnExtraPageChangeListener = onExtraPageChangeListener;
    }

    public ViewPagerMenuAdapter(View view, FragmentManager fragmentManager,
            List<Fragment> fragments, String[] optionNames, int position) {
        this.mView = view;
        this.mFragments = fragments;
        this.mOptionNames = optionNames;
        this.mFragmentManager = fragmentManager;
        this.positon = position;
        init();
    }

    /**
     * Only pages 0 to 2 are handled; checking a button goes through onCheckedChanged, which moves
     * the pager.
     */
    public void setCurrentPage(int page) {
        switch (page) {
            case 0:
                mOptionFirst.setChecked(true);
                break;
            case 1:
                mOptionSecond.setChecked(true);
                break;
            case 2:
                mOptionThrid.setChecked(true);
                break;
        }
    }

    private void init() {
        mContent = (ViewPager) mView.findViewById(R.id.vp_content);
        ViewPagerAdapter adapter = new ViewPagerAdapter(mFragmentManager, mFragments);
        mContent.setAdapter(adapter);
        mContent.setOnPageChangeListener(this);
        mMenuTab = (RadioGroup) mView.findViewById(R.id.rg_menutab);
        // The check listener is registered before the starting button is checked, so that initial
        // check also moves the pager off page 0 to the starting page.
        mMenuTab.setOnCheckedChangeListener(this);
        mOptionFirst = (RadioButton) mView.findViewById(R.id.rb_option_first);
        mOptionSecond = (RadioButton) mView.findViewById(R.id.rb_option_second);
        mOptionThrid = (RadioButton) mView.findViewById(R.id.rb_option_third);
        switch (positon) {
            case 0:
                mOptionFirst.setChecked(true);
                break;
            case 1:
                mOptionSecond.setChecked(true);
                break;
            case 2:
                mOptionThrid.setChecked(true);
                break;
        }
        setOptionNames();
    }

    /**
     * At least two names are required; the third button gets text and is made visible only when a
     * third name exists.
     */
    private void setOptionNames() {
        mOptionFirst.setText(mOptionNames[0]);
        mOptionSecond.setText(mOptionNames[1]);
        if (mOptionNames.length > 2) {
            mOptionThrid.setText(mOptionNames[2]);
            mOptionThrid.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The extra listener is notified before the tab bar is updated.
        if (mOnExtraPageChangeListener != null) {
            mOnExtraPageChangeListener.OnExtraPageChanged(position);
        }
        // The page index is used as a child index of the RadioGroup; checking that child calls
        // onCheckedChanged, which sets the pager to the same index.
        mMenuTab.check(mMenuTab.getChildAt(position).getId());
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Finds the checked button's position among the group's children; if no child matches, the
        // pager is left where it is.
        for (int i = 0; i < mMenuTab.getChildCount(); i++) {
            if (mMenuTab.getChildAt(i).getId() == checkedId) {
                mContent.setCurrentItem(i);
                break;
            }
        }
    }

    /**
     * Callback for code that must react to page selections besides the tab bar.
     */
    public interface OnExtraPageChangeListener {
        public void OnExtraPageChanged(int position);
    }

}
