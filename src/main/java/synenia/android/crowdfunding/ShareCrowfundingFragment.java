/*
 * Shows the share step for a crowdfunding project. The project info comes from the hosting
 * ParentActivity's object field and is handed to an AceShareDialog when the finish button is
 * pressed. When the dialog reports a completed share, the fragment goes back. While visible it
 * titles the shared title bar "分享" and keeps the right-side control hidden, and it hides that
 * control again on stop.
 */
package synenia.android.crowdfunding;

import synenia.android.AceFragment;
import synenia.android.AceShareDialog;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.entity.CreateProjectInfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

/**
 * @describe 分享
 */
public class ShareCrowfundingFragment extends AceFragment implements View.OnClickListener{
	private View v;
	private ParentActivity mParent;
	private TextView tv_name,tv_money;
	private CreateProjectInfo info;
	private Button btn_finish;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mParent = (ParentActivity) getActivity();
		// If the activity carries no object, info stays null and is passed to the share dialog as
		// null.
		if(mParent.object!=null){
			info=(CreateProjectInfo)mParent.object;
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.component_crowfunding_join_share,null);
		init();
		return v;
	}


	@Override
	public void onStart() {
		super.onStart();
		if (mParent != null) {

			mParent.titleBarName.setText("分享");
			mParent.titleBarRightC.setVisibility(View.GONE);

		}
	}
	@Override
	public void onStop() {
		super.onStop();
		if(mParent!=null){
			mParent.titleBarRightC.setVisibility(View.GONE);
		}
	}

	private void init(){
		tv_name=(TextView) v.findViewById(R.id.tv_name);
		tv_money=(TextView) v.findViewById(R.id.tv_money);
		btn_finish=(Button)v.findViewById(R.id.btn_finish);
		btn_finish.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_finish:
				AceShareDialog dialog=new AceShareDialog(getActivity(),10,info);
				dialog.setOnShareListener(new AceShareDialog.OnShareListener() {
					@Override
					public void OnShared() {
						// Going back only after OnShared fires keeps this screen open if the
						// dialog is closed without sharing.
						mParent.onBackPressed();
					}
				});
				dialog.showDialog();
				break;

			default:
				break;
		}
	}


}
