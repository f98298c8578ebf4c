/*
 * Edit-investors screen: a pull-to-refresh list backed by an InvestorLAdapter in mode 1, plus a
 * money label and a button. onStart shows the title bar's right button labelled select-all and
 * routes its clicks here, where they select every adapter row; onStop hides it again. The adapter
 * gets a reference back to this fragment through setEditedFragment. setMoney changes the shown
 * total by an amount, never going below zero.
 */
package synenia.android.own;

import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.library.list.PullToRefreshBase;
import synenia.library.list.PullToRefreshListView;
import synenia.util.AceUtil;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 编辑投资人
 * 
 */

public class EditedInvestorListFragment extends Fragment implements
		View.OnClickListener {
	private PullToRefreshListView sortListView;
	private ListView listview;
	private ParentActivity mParent;
	private View v;
	private InvestorLAdapter adapter;
	/** 众筹钱 */
	private TextView tv_money;
	/** 删除按钮 */
	private Button btn_crow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mParent = (ParentActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.crowfunding_investor, null);
		init();
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (mParent != null) {
			mParent.titleBarRightC.setVisibility(View.VISIBLE);
			mParent.titleBarRightCText.setText("全选");
			// onClick acts only on the title-bar id, though the same listener is also set on
			// btn_crow.
			mParent.titleBarRightC.setOnClickListener(this);
			mParent.titleBarName.setText("编辑投资人");
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mParent != null) {
			mParent.titleBarRightC.setVisibility(View.GONE);
		}

	}

	private void init() {
		// 初始化刷新组件
		sortListView = (PullToRefreshListView) v
				.findViewById(R.id.lv_investor);
		// Only pull-down is on, and the update label is set to the current time before the first
		// pull.
		sortListView.setPullRefreshEnabled(true);
		sortListView.setPullLoadEnabled(false);
		sortListView.setScrollLoadEnabled(false);
		setLastUpdateTime();
		sortListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						
					}
				});

		listview = sortListView.getRefreshableView();
		listview.setSelector(R.color.default_transparent);
		listview.setScrollbarFadingEnabled(false);
		listview.setDividerHeight(0);
		adapter = new InvestorLAdapter(mParent, 1);
		listview.setAdapter(adapter);
		
		adapter.setEditedFragment(this);
		

		// The look-investor button is hidden and the area holding the total and the crow button is
		// shown.
		Button btn = (Button) v.findViewById(R.id.btn_look_investor);
		btn.setVisibility(View.GONE);
		RelativeLayout rl_crow = (RelativeLayout) v.findViewById(R.id.rl_crow);
		rl_crow.setVisibility(View.VISIBLE);
		tv_money = (TextView) v.findViewById(R.id.tv_money);
		btn_crow = (Button) v.findViewById(R.id.btn_crow);
		btn_crow.setOnClickListener(this);
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_titlebar_right_C:// 全选
			adapter.setAllSelect(true);
			
			break;
		}

	}
	
	/**
	 * 设置金钱(动态变化金钱)
	 * @param money 金钱
	 * @param isAdd true:增加  false:减少
	 */
	public void setMoney(double money,boolean isAdd) {
		String str = tv_money.getText().toString();
		double count = 0;
		// Text that judgeStr flags leaves the count at 0. Otherwise the leading yen sign
		// is stripped before parsing.
		if (!AceUtil.judgeStr(str)) {
			String newStr = str.substring(1);
			// Throws NumberFormatException if the text after the first character is not a number.
			double old = Double.parseDouble(newStr);
			// For example, "￥100.0" plus 50 shows "￥150.0", while minus 150 gives -50, which is
			// clamped to 0 and shown as "￥0.0".
			if (isAdd) {
				count = old + money;
			} else {
				count = old - money;
				if (count < 0) {
					count = 0;
				}
			}
		}
		
		// Uses Double's default formatting, so whole amounts show with ".0".
		tv_money.setText("￥"+count);
	}
	
	/** 设置刷新显示日期的方法 */
	public void setLastUpdateTime() {
		String text = AceUtil.formatDateTime(System.currentTimeMillis());
		sortListView.setLastUpdatedLabel(text);
	}

}
