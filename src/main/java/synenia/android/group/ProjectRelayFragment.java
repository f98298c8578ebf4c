/*
 * Lets the user attach a message and AP rewards to a project and submit them for a group. onCreate
 * reads the group id and project from the parent activity's passed parameters. initLayout wires
 * three numeric fields whose watchers keep packetNum, reward and rewardForCreator current and
 * recompute the total through remindAPConsume. onClick validates those values before postData
 * sends them. remindAPConsume also gates the confirm button: when the total exceeds the user's AP
 * its click listener is removed, so submission is reachable only while the balance covers the
 * cost. On success the cached AP balance is reduced by consumeAp and the fragment is popped.
 */
package synenia.android.group;

import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.util.AceTools;
import synenia.util.HttpHelper;
import synenia.util.HttpUtil;
import synenia.util.ImageLoaderManager;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

import org.json.JSONObject;

/**
 * 转发人脉信息
 * 
 */
public class ProjectRelayFragment extends AceFragment implements View.OnClickListener{

	private ParentActivity mActivity;
	private View v;
	
	private int groupId;
	private DockProject p;
	private String leaveMsg;
	private int packetNum;
	private int reward;
	private int rewardForCreator;
	/**
	 * Last total computed by remindAPConsume, capped at Integer.MAX_VALUE; postData subtracts it
	 * from the cached balance once the request succeeds.
	 */
	private int consumeAp = 0;//总共消耗的AP值
	
	private Layout layout;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (ParentActivity) getActivity();
		
		Map<String, Object> params = mActivity.getPassedParams();
		// Unboxing cast: the caller must pass an Integer under "groupId", or this throws before
		// the view is built.
		groupId = (Integer) params.get("groupId");
		p = (DockProject) params.get("project");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_packet_setting, null);
		initLayout();
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The title is set only when this fragment is the activity's current one, so a fragment
		// started behind another does not overwrite the visible title.
		if (mActivity.currentFragment == this) {
			mActivity.titleBarName.setText("设置转发奖励");
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			leaveMsg = layout.leaveMsg.getText().toString();
			// The checks run in this order and the first that fails shows its toast and breaks
			// without posting; a zero count or per-person reward is rejected here even though
			// remindAPConsume accepts it.
			if(leaveMsg.length()<=0){
				AceTools.showToast("请输入评论！");
				break;
			}else if(rewardForCreator <= 0){
				AceTools.showToast("群主奖励不能少于1AP！");
				break;
			}else if (packetNum <=0) {
				AceTools.showToast("红包人数不能够少于1人！");
				break;
			}else if(reward <= 0){
				AceTools.showToast("红包奖励不能少于1AP/人！");
				break;
			}
			postData();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 初始化界面
	 */
	private void initLayout(){
		layout = new Layout();

		layout.leaveMsg = (EditText) v.findViewById(R.id.et_leaveMsg);
		layout.packetNum = (EditText) v.findViewById(R.id.et_num);
		layout.packetNum.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				// Any parse failure, including empty text after deleting every digit or a value
				// beyond int range, resets the field to "0" with the cursor after it and the count
				// to 0. That setText re-enters this watcher with "0", which parses, so the reset
				// happens once. remindAPConsume runs in finally so the total refreshes on both
				// paths.
				try {
					packetNum = Integer.parseInt(str);
				} catch (Exception e) {
					AceTools.showToast("请输入有效数字！");
					layout.packetNum.setText("0");
					layout.packetNum.setSelection(1);
					packetNum = 0;
				}finally{
					remindAPConsume();
				}
			}
		});
		layout.packetReward = (EditText) v.findViewById(R.id.et_reward);
		layout.packetReward.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				// Same parse-or-reset handling as the count field, applied to the per-person
				// reward.
				try {
					reward = Integer.parseInt(str);
				} catch (Exception e) {
					AceTools.showToast("请输入有效数字！");
					layout.packetReward.setText("0");
					layout.packetReward.setSelection(1);
					reward = 0;
				}finally{
					remindAPConsume();
				}
			}
		});
		layout.packetRewardForCreator = (EditText) v.findViewById(R.id.et_rewardForCreator);
		layout.packetRewardForCreator.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				// Same parse-or-reset handling, applied to the creator reward.
				try {
					rewardForCreator = Integer.parseInt(str);
				} catch (Exception e) {
					AceTools.showToast("请输入有效数字！");
					layout.packetRewardForCreator.setText("0");
					layout.packetRewardForCreator.setSelection(1);
					rewardForCreator = 0;
				}finally{
					remindAPConsume();
				}
			}
		});
		layout.pAvatar = (ImageView) v.findViewById(R.id.iv_projectAvatar);
		layout.pName = (TextView) v.findViewById(R.id.tv_projectName);
		layout.pState = (TextView) v.findViewById(R.id.tv_projectState);
		
		layout.pTag = (LinearLayout) v.findViewById(R.id.ll_projectTag);
		layout.tag1 = (TextView) v.findViewById(R.id.tv_tag_1);
		layout.tag2 = (TextView) v.findViewById(R.id.tv_tag_2);
		layout.tag3 = (TextView) v.findViewById(R.id.tv_tag_3);
		layout.remind = (TextView) v.findViewById(R.id.tv_remind);
		
		layout.confirm = (Button) v.findViewById(R.id.btn_confirm);
		layout.confirm.setOnClickListener(this);
		
		// Must run after every view above is looked up, since it writes into those fields.
		setViewValue();
	}
	
	/**
	 * 界面赋值
	 */
	private void setViewValue(){
		ImageLoaderManager.display(p.getProjectPoster(), layout.pAvatar);
		layout.pName.setText(p.getProjectName());
		layout.pState.setText(p.getProjectStates());
		// The tag row is shown only when AceTools.setProjectTag returns true, and hidden with GONE
		// otherwise so it takes no space.
		boolean flag = AceTools.setProjectTag(p.getRequestList(), new TextView[]{layout.tag1,layout.tag2,layout.tag3});
		if (flag) {
			layout.pTag.setVisibility(View.VISIBLE);
		}else{
			layout.pTag.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The total is count times per-person reward plus the creator reward, or just the creator
	 * reward when count or per-person reward is zero. Example: 5 people at 10 AP plus 20 for the
	 * creator gives 5*10+20 = 70, while 0 people gives 20. The product is computed in long so
	 * large inputs do not wrap. The balance check uses the uncapped total: with 50 AP and a total
	 * of 70, 50-70 is negative, so the warning is shown and the button is disabled.
	 */
	private void remindAPConsume(){
		int myAp = AceApplication.userInfo.getAbp();
		long total;
		if(packetNum>0 && reward>0){
			total = (long) packetNum * reward + rewardForCreator;
		}else{
			total = rewardForCreator;
		}
		consumeAp = (int) Math.min(total, Integer.MAX_VALUE);
		if (myAp - total>=0) {
			layout.remind.setTextColor(getResources().getColor(R.color.default_blue));
			layout.remind.setText("总共需要消耗"+consumeAp+"AP");
			layout.confirm.setBackgroundColor(getResources().getColor(R.color.default_blue));
			// Re-registers the listener because the insufficient-AP branch removes it; without
			// this the button would stay dead after the user lowers the amounts.
			layout.confirm.setOnClickListener(this);
		}else{
			layout.remind.setTextColor(getResources().getColor(R.color.red));
			layout.remind.setText("当前AP不足！");
			layout.confirm.setBackgroundColor(getResources().getColor(R.color.default_text_gray_light));
			layout.confirm.setOnClickListener(null);
		}
	}
	
	/**
	 * 提交参数
	 */
	private void postData(){
		// Field names map to request keys: rewardForCreator to masterAp, packetNum to
		// abutmentUserCount, reward to abutmentAp.
		JSONObject params = new JSONObject();
		try{
			params.put("userId", AceApplication.userID);
			params.put("groupId", groupId);
			params.put("projectId", p.getProjectId());
			params.put("masterAp", rewardForCreator);
			params.put("abutmentUserCount", packetNum);
			params.put("abutmentAp", reward);
			params.put("content", leaveMsg);
		}catch(Exception e){
			e.printStackTrace();
		}
		String postUrl = HttpUtil.FORWARDINGAWARDS;
		HttpHelper<?> helper = new HttpHelper(postUrl, params, mActivity);
		helper.setOnRequestCompleteListener(new HttpHelper.OnRequestCompleteListener() {
			
			@Override
			public void OnRequestCompleted(boolean state) {
				if (state) {
					AceTools.showToast("提交成功！");
					int myAbp = AceApplication.userInfo.getAbp();
					// The local balance is lowered by the amount shown to the user rather than
					// reloaded from the server.
					AceApplication.userInfo.setAbp(myAbp - consumeAp);
					mActivity.onBackPressed();
				}else{
					AceTools.showToast("网络请求失败！");
				}
				// Hides the activity's loader after either outcome.
				mActivity.loader.setVisibility(View.GONE);
			}
		});
		helper.loadSimpleData(false, null);
	}
	
	/**
	 * 头部项目信息布局
	 */
	class Layout{
		ImageView pAvatar;//项目头像
		TextView pName;//项目名称
		TextView pState;//项目现状
		LinearLayout pTag;//项目标签
		TextView tag1;
		TextView tag2;
		TextView tag3;
		
		/**
		 * Form inputs; the three numeric ones each carry a watcher set up in initLayout.
		 */
		EditText leaveMsg;
		EditText packetNum;
		EditText packetReward;
		EditText packetRewardForCreator;
		TextView remind;
		Button confirm;
	}

}
