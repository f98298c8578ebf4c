/*
 * Top-level crowdfunding screen that hosts NowInCrowdFundingFragment and PreHeatProjectFragment as
 * pages of a titled view pager, and owns the title bar's filter and create buttons while it is the
 * current screen. onStart wires both buttons to onClick, and onStop hides them and clears their
 * listeners. The filter button is disabled while its dialog is open and enabled again in
 * onActivityResult.
 */
package synenia.android.crowdfunding;

import synenia.android.AceFragment;
import synenia.android.MainActivity;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.android.UserHelpActivity;
import synenia.android.ViewPagerMenuAdapter;
import synenia.popup.ActionItem;
import synenia.popup.MyTitlePopup;
import synenia.util.AceUtil;
import synenia.util.PreferenceSetting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 定增界面（菜单）
 *
 */
public class CrowdfundingMainFragment extends AceFragment implements
		View.OnClickListener {

	private LayoutInflater inflater;
	static final int REQUESTCODE_FLITER = 1;

	private MainActivity mParent;
	private ViewPagerMenuAdapter pageAdapter;
	private List<Fragment> listF;
	private String[] menuNames;
	private MyTitlePopup popup;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// userHelp
		boolean unActiveHelp = PreferenceSetting.getBooleanValues(
				getActivity(), "userHelpCrow");
		// The help pages appear only on the first visit: the flag is saved as true before
		// UserHelpActivity starts, so later visits skip it.
		if (!unActiveHelp) {
			PreferenceSetting.setBooleanValues(getActivity(), "userHelpCrow",
					true);
			Intent intent = new Intent(getActivity(), UserHelpActivity.class);
			intent.putExtra("userHelpPage", 8);
			startActivity(intent);
		}
		mParent = (MainActivity) getActivity();
		menuNames = getResources().getStringArray(R.array.crowdfunding_title);
		listF = new ArrayList<Fragment>();
		listF.add(new NowInCrowdFundingFragment());
		// The pages and menuNames are passed together to ViewPagerMenuAdapter with the child
		// fragment manager, so the pages are managed inside this fragment.
		listF.add(new PreHeatProjectFragment());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		View v = inflater
				.inflate(R.layout.component_viewpager_menu, null);
		pageAdapter = new ViewPagerMenuAdapter(v, getChildFragmentManager(),
				listF, menuNames, 0);
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		// When the activity starts all its fragments at once, only the current one may take over
		// the shared title bar, so a tab started in the background leaves it alone.
		if (!mParent.isAllFragmentsStart || mParent.currentFragment == this) {
			mParent.titleBarFilter.setText("筛选");
			mParent.titleBarFilter.setVisibility(View.VISIBLE);
			mParent.titleBarFilter.setOnClickListener(this);
			mParent.titleBarRightCText.setText("创建需求");
			mParent.titleBarRightC.setOnClickListener(this);
			mParent.titleBarRightC.setVisibility(View.VISIBLE);
			mParent.titleBarRightA.setVisibility(View.GONE);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mParent != null) {
			mParent.titleBarFilter.setVisibility(View.GONE);
			mParent.titleBarFilter.setOnClickListener(null);
			mParent.titleBarRightC.setVisibility(View.GONE);
			// Restores the right button's text to 完成 and drops this fragment's listeners, so
			// another screen's title bar does not call back here.
			mParent.titleBarRightCText.setText("完成");
			mParent.titleBarRightC.setOnClickListener(null);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Enables the filter button again for any result, including a cancelled dialog; the
		// request code is not checked.
		mParent.titleBarFilter.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_titlebar_filter:
			// The listener is removed before the dialog starts so that repeated taps cannot open
			// it twice; onActivityResult puts it back.
			mParent.titleBarFilter.setOnClickListener(null);
			Intent intent = new Intent(getActivity(), FilterDialog.class);
			startActivityForResult(intent, REQUESTCODE_FLITER);
			break;
		case R.id.ll_titlebar_right_C:
			//创建项目
			Intent i = new Intent(mParent, ParentActivity.class);
			i.putExtra("intentFragmentId", 10012);
			i.putExtra("intentFragmentTitle", "发布项目");
			startActivity(i);
			break;
		default:

			break;
		}

	}

	/**
	 * 标题栏弹出菜单
	 * 
	 */
	private void Titlepupu2Menu() {
		View view = inflater.inflate(R.layout.title_popup, null);
		popup = new MyTitlePopup(getActivity(),
				AceUtil.getwidth(getActivity()),
				ViewGroup.LayoutParams.WRAP_CONTENT, view);
		popup.addAction(new ActionItem(getActivity(), "项目需求", 0));
		popup.addAction(new ActionItem(getActivity(), "资源圈子", 0));
		popup.show(mParent.titleBarRightA);
		popup.setItemOnClickListener(new MyPopMenuListener());
	}

	/**
	 * 标题栏弹出菜单响应器
	 * 
	 */
	private class MyPopMenuListener implements MyTitlePopup.OnItemOnClickListener {

		@Override
		public void onItemClick(ActionItem item, int position) {

			Intent i = new Intent(mParent, ParentActivity.class);
			if (position == 0) {
				i.putExtra("intentFragmentId", 10012);
				i.putExtra("intentFragmentTitle", "发布项目");
			} else {
				i.putExtra("intentFragmentId", 5505);
				i.putExtra("intentFragmentTitle", "创建群组");
			}
			startActivity(i);
		}
	}

}
