/*
 * Investor list screen: inflates crowfunding_investor and fills its pull-to-refresh list with an
 * InvestorLAdapter of type 0, so rows have no checkboxes. Pull-down is enabled and its label set
 * to the creation time, but both refresh callbacks are empty, so pulling reloads nothing. It also
 * shows the look-investor button and hides the rl_crow section.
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

public class InvestorListFragment extends Fragment implements View.OnClickListener{

	private PullToRefreshListView sortListView;
	
	private InvestorLAdapter adapter;
	private View v;
	private ParentActivity mParent;
	private ListView listview;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assumes the host activity is a ParentActivity; onStart sets its title bar text.
		this.mParent = (ParentActivity) this.getActivity();
	}
	@Override
	public void onStart() {
		super.onStart();
		mParent.titleBarName.setText("投资人");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.crowfunding_investor, null);
		// init needs v, since it finds the list and button inside it.
		init();

		return v;
	}
	
	private void init() {
		sortListView = (PullToRefreshListView) v.findViewById(R.id.lv_investor);
		sortListView.setPullRefreshEnabled(true);
		sortListView.setPullLoadEnabled(false);
		sortListView.setScrollLoadEnabled(false);
		// The label is set once here and not updated afterwards.
		setLastUpdateTime();
		sortListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				 
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				
			}
			
		});
		listview = sortListView.getRefreshableView();
		// Transparent selector and zero divider height, so rows show no highlight or separator.
		listview.setSelector(R.color.default_transparent);
		listview.setScrollbarFadingEnabled(false);
		listview.setDividerHeight(0);
		// Type 0 hides the checkboxes, and no fragment is attached, so no money changes are
		// reported.
		adapter = new InvestorLAdapter(mParent, 0);
		listview.setAdapter(adapter);
		
		Button btn_look_investor = (Button) v.findViewById(R.id.btn_look_investor);
		btn_look_investor.setVisibility(View.VISIBLE);
		// Clicks reach onClick, whose switch has only a default case, so they do nothing.
		btn_look_investor.setOnClickListener(this);
		RelativeLayout rl_crow = (RelativeLayout) v.findViewById(R.id.rl_crow);
		rl_crow.setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
	public void setLastUpdateTime() {
      // Formats the current system time with AceUtil.formatDateTime.
      String text = AceUtil.formatDateTime(System.currentTimeMillis());
      sortListView.setLastUpdatedLabel(text);
    }
	
}
