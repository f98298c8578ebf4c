/*
 * Lists four help rows. A tap stores the row's page number, 1 to 4, in helpPage, and openHelp
 * starts SettingHelpActivity with it as the "helpPage" extra. onStart sets the title bar text on
 * the host ParentActivity captured in onCreate.
 */
package synenia.android.own;

import synenia.android.AceFragment;
import synenia.android.ParentActivity;
import synenia.android.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class SettingHelpFragment extends AceFragment implements View.OnClickListener{
	private RelativeLayout help1,help2,help3,help4;
	private ParentActivity mParent;
	/**
	 * Set by onClick just before openHelp, which reads it; it is not reset afterwards.
	 */
	private int helpPage;
	private View v;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mParent = (ParentActivity) getActivity();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_tab_own_setting_help, null);
		initView();
		return v;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		mParent.titleBarName.setText("使用帮助");
	}
	private void initView() {
		help1 = (RelativeLayout) v.findViewById(R.id.rl_help_1);
		help1.setOnClickListener(this);
		help2 = (RelativeLayout) v.findViewById(R.id.rl_help_2);
		help2.setOnClickListener(this);
		help3 = (RelativeLayout) v.findViewById(R.id.rl_help_3);
		help3.setOnClickListener(this);
		help4 = (RelativeLayout) v.findViewById(R.id.rl_help_4);
		help4.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_help_1:
			helpPage = 1;
			openHelp();
			break;
		case R.id.rl_help_2:
			helpPage = 2;
			openHelp();
			break;
		case R.id.rl_help_3:
			helpPage = 3;
			openHelp();
			break;
		case R.id.rl_help_4:
			helpPage = 4;
			openHelp();
		default:
			break;
		}
	}
	private void openHelp() {
		Intent intent = new Intent(getActivity(),SettingHelpActivity.class);
		// The key must match the one SettingHelpActivity reads, where the number selects the guide
		// image.
		intent.putExtra("helpPage", helpPage);
		startActivity(intent);
	}
	
}
