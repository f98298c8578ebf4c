/*
 * Lets the user enter an investment in a crowdfunding project and passes it on for confirmation.
 * onCreate takes the project object that the previous screen left in the activity's shared object
 * slot, onCreateView binds the views and fills in the project summary, and onStart turns the title
 * bar's right button into the confirm action. Pressing it checks the amount, expected return and
 * message in that order, writes them into the same project object, leaves this screen and opens
 * CrowdFundingJoin_ConfirmFragment with the object placed back in the slot.
 */
package synenia.android.crowdfunding;

import synenia.android.AceAgreement;
import synenia.android.AceFragment;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.entity.ProjectInfoResult;
import synenia.util.AceTools;
import synenia.util.AceUtil;
import synenia.util.ImageLoaderManager;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 
 * 项目投资界面
 * 
 *
 */
public class CrowdFundingJoinFragment extends AceFragment implements
		View.OnClickListener {

	private ParentActivity mParent;
	private View v;
	private TextView tv_complete; //完成率
	private TextView tv_financing;
	private ProjectInfoResult.ProjectInfo mInfo;
	private ImageButton btn_weixin;
	private ImageButton tv_zhifubao;
	private EditText tv_crowfunding_money;
	private EditText tv_income;
	private EditText tv_leavemsg;
	private ImageView iv_pro;
	private TextView tv_crow_name;
	private TextView tv_location;
	private TextView tv_type;
	private TextView tv_round;
	private TextView tv_money;
	private TextView tv_crowmoney; 
	private TextView tv_crowequit;
	private TextView tv_crowincome;
	private TextView tv_time;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mParent = (ParentActivity) getActivity();
		// The activity's object field is a one-item hand-off between screens, and it is cleared
		// after reading so a later screen does not pick up the same project. If it is empty, mInfo
		// stays null, the screen shows no project data and the confirm button does nothing.
		if (mParent.object != null) {
			mInfo = (ProjectInfoResult.ProjectInfo) mParent.object;
			mParent.object = null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.component_crowfunding_join, null);
		init();
		//填充数据
		setViewContent();
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (mParent != null) {
			// The right title-bar button is shared with other screens, so it is shown and pointed
			// at this fragment here and hidden again in onStop.
			mParent.titleBarName.setText("投资");
			mParent.titleBarRightC.setVisibility(View.VISIBLE);
			mParent.titleBarRightC.setOnClickListener(this);
			mParent.titleBarRightCText.setText("确定");
		}
	}

	private void init() {
		iv_pro = (ImageView) v.findViewById(R.id.iv_pro);
		tv_crow_name = (TextView) v.findViewById(R.id.tv_crow_name);
		tv_location = (TextView) v.findViewById(R.id.tv_location);
		tv_type = (TextView) v.findViewById(R.id.tv_type);
		tv_round = (TextView) v.findViewById(R.id.tv_round);
		tv_crowfunding_money = (EditText) v.findViewById(R.id.tv_crowfunding_money);
		tv_income = (EditText) v.findViewById(R.id.tv_income);
		tv_leavemsg = (EditText) v.findViewById(R.id.tv_leavemsg);
		tv_money = (TextView) v.findViewById(R.id.tv_money);
		TextView tv = (TextView) v.findViewById(R.id.tv);
		//协议链接
		String str = getResources().getString(R.string.crowfunding_join_str);
		SpannableString styleSpan = new SpannableString(str);
		// The clickable span covers only the last seven characters of the resource text, so the
		// link wording must stay at the end of that string. Tapping it stores the agreement text
		// on the activity and opens AceAgreement.
		int lenght = str.length();
		styleSpan.setSpan(new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(getResources().getColor(R.color.crow_c));
				ds.setUnderlineText(false);
			}
			@Override
			public void onClick(View widget) {
				mParent.text = AceTools.getAgreement(3);
				mParent.showFragment(10125,
						AceAgreement.class.getName(),
						CrowdFundingJoinFragment.this);
			}
		}, lenght - 7, lenght, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	tv.setText(styleSpan, TextView.BufferType.SPANNABLE);
    	tv.setMovementMethod(LinkMovementMethod.getInstance());
		
		tv_crowmoney = (TextView) v.findViewById(R.id.tv_crowmoney);
		tv_crowequit = (TextView) v.findViewById(R.id.tv_crowequit);
		tv_crowincome = (TextView) v.findViewById(R.id.tv_croweincome);
		tv_time = (TextView) v.findViewById(R.id.tv_time);
		tv_financing = (TextView) v.findViewById(R.id.tv_financing);
		tv_complete = (TextView) v.findViewById(R.id.tv_complete);
	}

	private void setViewContent(){
		if(mInfo!=null){
			//图片
			DisplayImageOptions options = ImageLoaderManager.newBaseOptionsBuilder()
					.showImageOnLoading(R.drawable.abp) // 设置图片下载期间显示的图片
					.showImageOnFail(R.drawable.abp) // 设置图片加载/解码过程中错误时候显示的图片
					.showImageForEmptyUri(R.drawable.abp) // 设置图片Uri为空或是错误的时候显示的图片
					.build(); // 创建配置过得DisplayImageOption对象
			ImageLoaderManager.display(mInfo.getProjectPhoto(), iv_pro, options);
			// The location, field and phase labels are hidden rather than left blank when
			// AceUtil.judgeStr reports the name as empty.
			if (!AceUtil.judgeStr(mInfo.getProjectDistrict().getDistrictName())) {
				tv_location.setVisibility(View.VISIBLE);
				tv_location.setText(mInfo.getProjectDistrict().getDistrictName());
			}else {
				tv_location.setVisibility(View.GONE);
			}
			if (!AceUtil.judgeStr(mInfo.getProjectField().getFieldName())) {
				tv_type.setVisibility(View.VISIBLE);
				tv_type.setText(mInfo.getProjectField().getFieldName());
			}else {
				tv_type.setVisibility(View.GONE);
			}
			if (!AceUtil.judgeStr(mInfo.getProjectPhase().getPhaseName())) {
				tv_round.setVisibility(View.VISIBLE);
				tv_round.setText(mInfo.getProjectPhase().getPhaseName());
			}else {
				tv_round.setVisibility(View.GONE);
			}
			// Amounts are shown in units of ten thousand yuan (万). The confirm screen labels the
			// typed amount with the same unit.
			tv_crowmoney.setText(mInfo.getFundPayment()+"万");
			tv_crowequit.setText(mInfo.getOfferStockPercent()+"%");
			String earnP = "0";
			if(mInfo.getEarnPercent()!=null){
				earnP = mInfo.getEarnPercent();
			}
			tv_crowincome.setText(earnP+"%");
			// A negative remaining-day count shows that the period has ended and zero shows the
			// last day. Any other count, for example 12, shows as 12天.
			int day = mInfo.getRemainDay();
			String dayStr = day+"天";
			if(day<0){
				dayStr= "时间结束";
			}else if(day==0){
				dayStr= "最后一天";
			}
			tv_time.setText(dayStr);
			tv_financing.setText("￥"+mInfo.getCurrentFundPayment()+"万");
			tv_complete.setText(mInfo.getFinishPercent());
			
		}
	}
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ll_titlebar_right_C:
			//确定按钮,判断金额,填入mInfo中去
			String crowfunding_money = tv_crowfunding_money.getText().toString();
			if(AceUtil.judgeStr(crowfunding_money)){
				AceUtil.showToast(mParent, "金额不能为空");
				return;
			}
			
			// Text that cannot be parsed, such as "abc", stops here with the same multiple-of-five
			// toast that an amount of the wrong size gets.
			double money;
			try {
				money = Double.parseDouble(crowfunding_money);
			} catch (NumberFormatException e) {
				AceUtil.showToast(mParent, "金额需是5的倍数");
				return;
			}
			if (mInfo == null) {
				return;
			}
			// Only multiples of five pass: 15 passes, while 12 or 7.5 are rejected. The deposit is
			// 5% of the amount, so 20 gives 1.0. The typed text, not the parsed number, is stored
			// as the payment, so "20.0" stays "20.0".
			if(money%5!= 0){
				AceUtil.showToast(mParent, "金额需是5的倍数");
				return;
			}else{
				mInfo.setCurrentPayment(crowfunding_money);
				double leadMoney = money*0.05;
				mInfo.setLeadMoney(leadMoney);
			}
			// The amount is already written into mInfo before this check. An empty return or
			// message therefore leaves the object partly updated, and the next confirm press
			// overwrites it.
			String income = tv_income.getText().toString();
			if(AceUtil.judgeStr(income)){
				AceUtil.showToast(mParent, "预期收益不能为空");
				return;
			}else{
				// The typed return replaces the project's own earn percent, and the confirm screen
				// later sends it as expectPercent.
				mInfo.setEarnPercent(income);
			}
			String leaveMsg = tv_leavemsg.getText().toString();
			if(AceUtil.judgeStr(leaveMsg)){
				AceUtil.showToast(mParent, "留言不能为空");
				return;
			}else{
				mParent.closeInput();
				// The message is kept in the project summary field, which the confirm screen sends
				// as the comment.
				mInfo.setProjectSummary(leaveMsg);
				// The object must be set before showFragment so that the confirm screen's onCreate
				// finds it. onBackPressed leaves this screen before the confirm screen is opened.
				mParent.object = mInfo;
				mParent.onBackPressed();
				mParent.showFragment(10034, CrowdFundingJoin_ConfirmFragment.class.getName(), mParent.currentFragment);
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
			// Hides the shared button so the next screen does not show a confirm action that it
			// does not handle.
			mParent.titleBarRightC.setVisibility(View.GONE);
		}
	}

}
