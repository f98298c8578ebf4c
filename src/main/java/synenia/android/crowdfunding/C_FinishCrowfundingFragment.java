/*
 * Final step after a crowdfunding project is created: it offers to share the project held in the
 * shared bundle, and every way out replaces that bundle with one carrying the project's id.
 * Sharing and the title bar's skip button both open the recommendation screen. The title bar's
 * back button and the hardware back key both open the project's info screen with closeType 1; the
 * back key is routed here because onCreate registers this fragment.
 */
package synenia.android.crowdfunding;

import synenia.android.AceFragment;
import synenia.android.AceShareDialog;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.entity.CreateProjectInfo;
import synenia.util.InterfaceUtil;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class C_FinishCrowfundingFragment extends AceFragment implements
		View.OnClickListener,InterfaceUtil.InGetBackBoardKey
{

	private ParentActivity mParent;
	private Button btn_finish;
	private View v;
	private CreateProjectInfo info;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mParent = (ParentActivity) getActivity();
		mParent.setFragmentBackBoard(this);
		// info stays null without a bundle, and the next screens then get a bundle without
		// projectId.
		if(mParent.bundle!=null){
			info = (CreateProjectInfo) mParent.bundle.getSerializable("object");
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		v = inflater.inflate(
				R.layout.component_crowfunding_create_crowfunding_finish, null);
		init();
		return v;
	}

	@Override
	public void onStart(){
		super.onStart();
		if(mParent!=null){
			mParent.titleBarName.setText("分享");
			mParent.titleBarRightCText.setText("跳过");
			
			mParent.titleBarRightC.setOnClickListener(this);
			mParent.titleBarRightC.setVisibility(View.VISIBLE);
			
			mParent.titleBarLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showFragment();
				}
			});
		}
	}
	
	@Override
	public void onStop(){
		super.onStop();
		if(mParent!=null){
			mParent.titleBarRightC.setVisibility(View.GONE);
		}
	}
	
	private void init()
	{
		btn_finish = (Button) v.findViewById(R.id.btn_finish);
		btn_finish.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_finish:
			// The recommendation screen is opened from the share callback, after the dialog
			// reports that a share happened.
			AceShareDialog dialog = new AceShareDialog(getActivity(),9,info);
			dialog.setOnShareListener(new AceShareDialog.OnShareListener() {
				
				@Override
				public void OnShared() {
					mParent.bundle= new Bundle();
					if(info!=null){
						mParent.bundle.putInt("projectId",info.getId());
					}
					mParent.showFragment(10020, CrowFundingRelatedRecommentFragment.class.getName(), C_FinishCrowfundingFragment.this);
				}
			});
			dialog.showDialog();
			break;
		case R.id.ll_titlebar_right_C:
			mParent.bundle= new Bundle();
			if(info!=null){
				mParent.bundle.putInt("projectId",info.getId());
			}
			mParent.showFragment(10020, CrowFundingRelatedRecommentFragment.class.getName(), C_FinishCrowfundingFragment.this);
			break;
		case R.id.ll_titlebar_left:
			showFragment();
			break;
		}
	}

	/**
	 * A new bundle replaces whatever was there, so the info screen sees only projectId and
	 * closeType, or nothing if info is null.
	 */
	private void showFragment(){
		mParent.bundle = new Bundle();
		if(info!=null){
			mParent.bundle.putInt("projectId", info.getId());
			mParent.bundle.putInt("closeType", 1);
		}
		mParent.showFragment(10017, CrowdFundingInfoFragment.class.getName(),C_FinishCrowfundingFragment.this);
	}
	@Override
	public boolean OnBackBoarKey() {
		showFragment();
		return false;
	}
}
