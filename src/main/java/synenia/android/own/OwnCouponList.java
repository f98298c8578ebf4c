/*
 * Builds a coupon list screen around a single ListView, created in init on the first onCreateView
 * and reused on every later call. The view is detached from any old parent before it is returned.
 * The adapter is created with the activity and nothing here feeds it data; tapping any row opens a
 * coupon dialog.
 */
package synenia.android.own;

import synenia.android.AceApplication;
import synenia.android.AceCouponAdapter;
import synenia.android.AceCouponDialog;
import synenia.android.AceFragment;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.util.HttpUtil;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

public class OwnCouponList extends AceFragment {

	private ParentActivity mParent;

	private AceApplication app;

	private ListView mAceListView;
	private AceCouponAdapter mAdapter;
	private ListView mListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mParent = (ParentActivity) getActivity();
		app = (AceApplication) mParent.getApplication();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only the first call builds the view; later calls hand back the same ListView with its
		// adapter and click listener.
		if (null == mAceListView) {
			try {
				init();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// A reused ListView can still be attached to the container from an earlier onCreateView,
		// and a view that already has a parent can't be added again.
		ViewGroup par = (ViewGroup) mAceListView.getParent();
		if (par != null) {
			par.removeView(mAceListView);
		}
		return mAceListView;
	}

	private void init() {
		try {
			mAdapter = new AceCouponAdapter(mParent);
			String reUrl = HttpUtil.RECENTLYEVENT_3;

			mAceListView = new ListView(mParent);
			mAceListView.setDivider(getResources().getDrawable(R.color.default_white));
			mAceListView.setDividerHeight(2);
			mAceListView.setAdapter(mAdapter);

			mAceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// Every row opens the same dialog; the position and id of the tapped row are
					// not passed on.
					AceCouponDialog dialog = new AceCouponDialog(mParent);
					dialog.showDialog();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
