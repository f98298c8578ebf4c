/*
 * Switches the main screen's tab fragments inside one container whenever the RadioGroup selection
 * changes. The child at position i of the group maps to mFragments at index i. The constructor
 * adds only the initial tab's fragment and registers the adapter as the group's listener. On each
 * change the current fragment's onStop is called, the target is added on first use or has onStart
 * called otherwise, the optional listener is told, and showTab shows the target, hides the rest
 * and records it as current.
 */
package synenia.android;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

/**
 * 主页tab切换的适配器
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {
	private List<Fragment> mFragments;
	private RadioGroup mTabRg;
	private FragmentActivity mFragmentActivity;
	private int mFragmentContentId;  
	/**
	 * Index into mFragments of the visible tab; only showTab and the constructor set it.
	 */
	private int mCurrentTab;
	private  OnTabCheckedChangeListener mOnTabCheckedChangeListener;
	
	public interface OnTabCheckedChangeListener{
		/*从当前页切换到别的tab
		    *回传的参数有 新当前页、RadioGroup、选中的Id、第几个tab
		    */
		void OnTabCheckedChanged(Fragment newCurrentFragment, RadioGroup group, int checkedId, int index);
	}
	/*主页Tab切换监听**/
	public void setOnTabCheckedChangeListener(OnTabCheckedChangeListener onTabCheckedChangeListener){
		this.mOnTabCheckedChangeListener = onTabCheckedChangeListener;
	}
	
	public FragmentTabAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments,
			int fragmentContentId, RadioGroup rg, int initTab) {
		this.mFragments = fragments;
		this.mTabRg = rg;
		this.mFragmentActivity = fragmentActivity;
		this.mFragmentContentId = fragmentContentId;
		this.mCurrentTab=initTab;
		
		FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
		// Only the initial fragment is added here; the others are added the first time their tab
		// is chosen.
		ft.add(fragmentContentId, fragments.get(initTab));
		ft.commitAllowingStateLoss();
		rg.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Matching is by child position, so the order of the group's children must match the order
		// of mFragments.
		for (int i = 0; i < mTabRg.getChildCount(); i++) {
			if (mTabRg.getChildAt(i).getId() == checkedId) {
				Fragment fragment = mFragments.get(i);
				FragmentTransaction ft = obtainFragmentTransaction(i);
				
				// Lifecycle calls are made directly on the fragments because showing and hiding
				// alone do not stop or start them.
				getCurrentFragment().onStop(); // 隐藏当前tab
				if (fragment != null && fragment.isAdded()) {
					if(mOnTabCheckedChangeListener != null){
						mOnTabCheckedChangeListener.OnTabCheckedChanged(fragment, group, checkedId, i);
					}
					fragment.onStart(); // 启动目标tab
				} else {
					// The add is committed at the end of this iteration, after showTab has
					// committed its own transactions.
					ft.add(mFragmentContentId, fragment);
					if(mOnTabCheckedChangeListener != null){
						mOnTabCheckedChangeListener.OnTabCheckedChanged(fragment, group, checkedId, i);
					}
				}
				
				showTab(i); // 显示目标tab
				ft.commitAllowingStateLoss();
				
			}
		}
	}
	
	private void showTab(int tabId){
		// Each fragment gets its own transaction. Only the fragment at tabId is shown, and all the
		// others that were added are hidden (hiding one not yet added would create it).
		for (int i = 0; i <mFragments.size(); i++) {
			Fragment fragment = mFragments.get(i);
			// The argument is not used; every call returns a new transaction.
			FragmentTransaction ft = obtainFragmentTransaction(tabId);
			
			if (tabId==i) {
				ft.show(fragment);
			}else if (fragment.isAdded()) {
				ft.hide(fragment);
			}
			
			ft.commitAllowingStateLoss();
		}
		mCurrentTab=tabId;
	}

	private FragmentTransaction obtainFragmentTransaction(int index) {
		FragmentTransaction ft = mFragmentActivity.getSupportFragmentManager().beginTransaction();
		return ft;
	}

	private Fragment getCurrentFragment() {
		return mFragments.get(mCurrentTab);
	}
}
