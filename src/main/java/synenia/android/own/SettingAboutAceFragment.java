/*
 * Shows a fixed page whose layout is inflated without a parent. onCreate keeps the host activity,
 * cast to ParentActivity, and each onStart writes this page's fixed title into that activity's
 * title bar.
 */
package synenia.android.own;

import synenia.android.AceFragment;
import synenia.android.ParentActivity;
import synenia.android.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SettingAboutAceFragment extends AceFragment {
	private ParentActivity mParen;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mParen = (ParentActivity) getActivity();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tab_own_setting_aboutacebrigde_item, null);
		return view;
	}
	@Override
	public void onStart() {
		super.onStart();
		mParen.titleBarName.setText("关于AceBridge");
	}
}
