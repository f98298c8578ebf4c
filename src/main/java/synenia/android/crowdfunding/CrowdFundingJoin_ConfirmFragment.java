/*
 * Shows the chosen project, amount and deposit together with the signed-in user's name and phone,
 * and submits the investment to the server. It reads the project object from the activity's shared
 * slot in onCreate, fills the views once in init, and posts the fields to HttpUtil.INVESTPROJECT
 * when the confirm button is pressed. A result of "0000" turns the project into a
 * CreateProjectInfo, hands it on through the same slot and opens the share screen. Other results
 * go to AceUtil.showErrorMsg.
 */
package synenia.android.crowdfunding;

import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.entity.CreateProjectInfo;
import synenia.entity.ProjectInfoResult;
import synenia.util.AceUtil;
import synenia.util.HttpHelper;
import synenia.util.HttpUtil;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目投资->确认投资界面
 * 
 *
 */
public class CrowdFundingJoin_ConfirmFragment extends AceFragment implements
		View.OnClickListener {

	private ParentActivity mParent;
	private View v;
	private ProjectInfoResult.ProjectInfo mInfo;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mParent = (ParentActivity) getActivity();
		if (mParent.object != null) {
			mInfo = (ProjectInfoResult.ProjectInfo) mParent.object;
			mParent.object = null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.component_crowfunding_join_confirm, null);
		init();
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (mParent != null) {
			String name = "投资项目";
			if(mInfo!=null){
				// A lead flag of 1 switches the title to the lead-investment wording. Any other
				// value, or a missing project, keeps the plain investment title.
				if(mInfo.getLeadFlag() == 1){
					name = "领投项目";
				}
			}
			mParent.titleBarName.setText(name);
			mParent.titleBarRightC.setVisibility(View.GONE);
		}
	}

	private void init() {
		TextView tv_crow_name = (TextView) v.findViewById(R.id.tv_crow_name);
		TextView tv_crow_money = (TextView) v.findViewById(R.id.tv_crow_money);
		TextView tv_crow_gold = (TextView) v.findViewById(R.id.tv_crow_gold);
		TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
		TextView tv_phone = (TextView) v.findViewById(R.id.tv_phone);
		Button btn_confirm = (Button) v.findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);
		if(mInfo!=null){
			tv_crow_name.setText("项目名称："+mInfo.getProjectName());
			// The amount and deposit are the values that CrowdFundingJoinFragment wrote into the
			// project: the typed amount and 5% of it.
			tv_crow_money.setText("认筹金额："+mInfo.getCurrentPayment()+"万人民币");
			tv_crow_gold.setText("需付意向金："+mInfo.getLeadMoney()+"万人民币");
		}
		
		// When no user is signed in, the name and phone views keep their layout text.
		if(AceApplication.userInfo!=null){
			tv_name.setText("投资人姓名："+AceApplication.userInfo.getUserName());
			tv_phone.setText("联系方式："+AceApplication.userInfo.getMobile());
		}
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_confirm:
			//确定
			if(mInfo!=null){
				// expectPercent and comment carry the typed return and message, which the join
				// screen stored in earnPercent and projectSummary.
				final Map<String, Object> map = new HashMap<String, Object>();
				map.put("projectId", mInfo.getId());
				map.put("expectPercent", mInfo.getEarnPercent());
				map.put("payments", mInfo.getCurrentPayment());
				map.put("comment", mInfo.getProjectSummary());
				map.put("applyLead", mInfo.getLeadFlag());
				HttpHelper helper = new HttpHelper<ProjectInfoResult.ProjectInfo>(mParent,
						HttpUtil.INVESTPROJECT, map);
				helper.setOnJsonDataReturnListener(new HttpHelper.OnJsonDataReturnListener() {

					@Override
					public void OnJsonDataReturned(JSONObject json,
							String responseString) {
						// The loader is hidden and the activity flag is set on every reply, before
						// the result is checked, so a null or failed reply also clears the loading
						// state.
						mParent.loader.setVisibility(View.GONE);
						mParent.flag = true;
						if (json == null) {
						} else {
							try {
								String result = json.getString("result");
								if (result.equals("0000")) {
									mParent.closeInput();
									//生成一个项目实体，以传递到分享页
									CreateProjectInfo   project=new CreateProjectInfo(Integer.valueOf(mInfo.getId()), mInfo.getProjectName(), mInfo.getProjectPhoto(), mInfo.getProjectDesc(), mInfo.getEndTime(), mInfo.getCurrentPayment(), mInfo.getEarnPercent()+"", mInfo.getOfferStockPercent()+"");
									// The share screen receives the new object through the shared
									// slot, so the slot is set before this screen is left and the
									// share screen is opened.
									mParent.object=project;
									mParent.onBackPressed();
									mParent.showFragment(10019,ShareCrowfundingFragment.class.getName(), mParent.currentFragment);
								} else {
									// 错误显示
									AceUtil.showErrorMsg(result, mParent);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}

				});
				helper.requestDataByNew();
				// The loader is shown after the request is started and is hidden again in the
				// reply callback.
				mParent.loader.setVisibility(View.VISIBLE);
			}
			
			break;
		default:
			break;
		}

	}
	private boolean getInteger(String str, String showContent) {
		boolean flag = true;
		int a = Integer.parseInt(str);
		if (a > 100) {
			AceUtil.showToast(mParent, showContent);
			flag = false;
		}
		return flag;
	}
	@Override
	public void onStop() {
		super.onStop();
		if (mParent != null) {
			mParent.titleBarRightC.setVisibility(View.GONE);
		}
	}

}
