/*
 * Binds ProjectInfo records to project cards for both the current list and the preheat list, with
 * the constructor flag picking the mode. getView recycles rows through a HolderView tag, hides the
 * progress, amount and time sections for preheat mode or preheat items, and fills the image,
 * counts and two-part styled texts. setTextView and getString build "label value" texts with
 * separate styles from one shared StringBuffer. setLines cuts a TextView to three lines once it
 * has been laid out.
 */
package synenia.android.crowdfunding;

import synenia.android.AceAdapter;
import synenia.android.R;
import synenia.entity.ProjectInfo;
import synenia.util.AceTools;
import synenia.util.AceUtil;
import synenia.util.ImageLoaderManager;
import synenia.view.AceCrowFundingProgressBar;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class NowInOrPreHeatFundingAdapter extends AceAdapter {
	
	private List<ProjectInfo> lists;
	/**
	 * Passed as true by NowInCrowdFundingFragment and as false by PreHeatProjectFragment.
	 */
	private boolean isNowCowdFunding = false; 
	

	/**
	 * getString reuses this buffer for every label and clears it before each use; callers only
	 * keep the String it returns, so a later reuse does not change earlier results.
	 */
	private StringBuffer sb = new StringBuffer();
	
	private Context context;
	private LayoutInflater inflater;
	/**
	 * One drawable is shown while loading, on failure and for an empty URI, the same one used
	 * below when judgeStr flags the photo string.
	 */
	private DisplayImageOptions options = ImageLoaderManager
            .newBaseOptionsBuilder().showImageOnLoading(R.drawable.crow_funding_pro) 
            .showImageOnFail(R.drawable.crow_funding_pro)
            .showImageForEmptyUri(R.drawable.crow_funding_pro)
            .build();
	
	public NowInOrPreHeatFundingAdapter(boolean isNowCowdFunding, Context context){
		this.isNowCowdFunding = isNowCowdFunding;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return lists != null ? lists.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if(convertView == null){
			// Inflating against parent without attaching keeps the row layout's own layout
			// parameters.
			convertView = inflater.inflate(R.layout.component_nowinfunding_item, parent, false);
			holder = new HolderView(convertView);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
			ProjectInfo info = lists.get(position);
			boolean isPreheat = false;
			if(info.getPublishState() == 1){ // 发布状态为1时是预热
				isPreheat = true;
			}
			// The sections show only when both hold, current mode and an item not in preheat; in
			// preheat mode every row hides them.
			if(isNowCowdFunding && !isPreheat){ //正式
				holder.rl_accomplish_remaintime.setVisibility(View.VISIBLE);
				holder.progress.setVisibility(View.VISIBLE);
				holder.rl_financing_lucre.setVisibility(View.VISIBLE);
			} else {  //预热
				holder.rl_accomplish_remaintime.setVisibility(View.GONE);
				holder.progress.setVisibility(View.GONE);
				holder.rl_financing_lucre.setVisibility(View.GONE);
			}
			if(!AceUtil.judgeStr(info.getProjectPhoto())){  //图片
				ImageLoaderManager.display(info.getProjectPhoto(), holder.image, options);
			} else {
				holder.image.setImageResource(R.drawable.crow_funding_pro);
			}
			String name = info.getProjectName();
			String descrip = info.getProjectSummary();
			// Name and summary share one TextView, each part in its own style.
			setTextView(name, descrip, R.style.AceTitleName1, R.style.AceTitleName2, holder.tv_name_descrip);

			holder.tv1.setText(info.getLookCount()+"");
			holder.tv2.setText(info.getMarkCount()+"");
			holder.tv3.setText(info.getInvestorCount()+"");
			
			// This test is an "or": in current mode every item is filled, preheat items included,
			// and in preheat mode only items whose state is not 1.
			if(isNowCowdFunding || !isPreheat){ //正式
				setTextView("已筹资", AceTools.judgeIsInteger(info.getCurrentFundPayment())+"万", R.style.AceTextview, R.style.AceTextview1, holder.tv_financing);
				
				// A missing earn percent shows as "0%".
				String percent = "0";
				if(!AceUtil.judgeStr(info.getEarnPercent())){
					percent = info.getEarnPercent();
				}
				setTextView("预期收益", percent+"%", R.style.AceTextview, R.style.AceTextview1, holder.tv_lucre);
				
				holder.tv_accomplish.setText(getString("完成度", info.getFinishPercent() != null ? info.getFinishPercent() : ""));
				// "45%" becomes 45 once the sign is dropped; text that still does not parse, such
				// as "45.5", throws NumberFormatException and the bar falls back to 0.
				try{
					if(info.getFinishPercent() != null){
						holder.progress.setProgress(Integer.valueOf(info.getFinishPercent().replace("%", "")));
					} else {
						holder.progress.setProgress(0);
					}
				} catch(NumberFormatException e){
					e.printStackTrace();
					holder.progress.setProgress(0);
				}
				
				// Negative days show the ended text and 0 the last-day text; otherwise the count
				// gets a day unit, e.g. 7 gives "7天". A null value clears the field.
				if(info.getRemainDay() != null){
					int day = info.getRemainDay();
					String dayStr = day+"天";
					if(day < 0){
						dayStr = "时间结束";				
					} else if(day == 0){
						dayStr = "最后一天";
					}
					holder.tv_remain_time.setText(dayStr);
				} else {
					holder.tv_remain_time.setText("");
				}
			}
			return convertView;
		}
		
		private class HolderView{
			private ImageView image;
			private RelativeLayout rl_financing_lucre;
			private TextView tv_name_descrip;
			private TextView tv_financing, tv_lucre;
			private AceCrowFundingProgressBar progress;
			private RelativeLayout rl_accomplish_remaintime;
			private TextView tv_accomplish, tv_remain_time;
			private TextView tv1, tv2,tv3;
			
			public HolderView(View v) {
				image = (ImageView) v.findViewById(R.id.iv_crowdPro);
				rl_financing_lucre = (RelativeLayout) v.findViewById(R.id.rl_financing_lucre);
				tv_name_descrip = (TextView) v.findViewById(R.id.tv_name_descrip);
				tv_financing = (TextView) v.findViewById(R.id.tv_financing);  //融资金额
				tv_lucre = (TextView) v.findViewById(R.id.tv_lucre);  //收益(不需要，预热状态)
				progress = (AceCrowFundingProgressBar) v.findViewById(R.id.progress);
				rl_accomplish_remaintime = (RelativeLayout) v.findViewById(R.id.rl_accomplish_remaintime);  //不需要，预热状态
				tv_accomplish = (TextView) v.findViewById(R.id.tv_accomplish);// 完成度
				tv_remain_time = (TextView) v.findViewById(R.id.tv_remain_time);// 剩余天数
				tv1 = (TextView) v.findViewById(R.id.tv1);
				tv2 = (TextView) v.findViewById(R.id.tv2);
				tv3 = (TextView) v.findViewById(R.id.tv3);
			}
		}
		
		/**
		 * The label and value are styled apart: "已筹资" with "12万" gives "已筹资 12万", where style1
		 * covers 0–3 and style2 covers 3–7, the space included. A style1 of 0 leaves the label
		 * unstyled.
		 */
		private void setTextView(String part1, String part2, int style1, int style2, TextView tv){
			String all = getString(part1, part2);
			SpannableString spann = new SpannableString(all);
			if(style1 != 0){
				spann.setSpan(new TextAppearanceSpan(context, style1), 0, part1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			spann.setSpan(new TextAppearanceSpan(context, style2), part1.length(), all.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv.setText(spann, TextView.BufferType.SPANNABLE);
		}
		
		/**
		 * Joins the parts with one space, so "完成度" and an empty percent give "完成度 ".
		 */
		private String getString(String part1, String part2){
			if(sb.length() > 0){
				sb.delete(0, sb.length());
			}
			sb.append(part1).append(" ").append(part2);
			return sb.toString();
		}
		
		/**
		 * 文本超过3行时, 截断到第3行末尾并加省略号
		 * @param tv
		 */
		public void setLines(final TextView tv){
			ViewTreeObserver observer = tv.getViewTreeObserver();
			observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// The listener removes itself at once, so the setText below, which lays the
					// view out again, does not run it a second time.
					ViewTreeObserver observer = tv.getViewTreeObserver();
					observer.removeGlobalOnLayoutListener(this);
					if(tv.getLineCount() > 3){
						int lastLength = tv.getText().length();
						// getLineEnd(2) is the end offset of the third line; dropping 3 characters
						// before it leaves room for "...", e.g. offset 60 keeps 57 characters plus
						// the dots.
						int offset = tv.getLayout().getLineEnd(2);
						String text = tv.getText().toString().substring(0, offset-3)+"...";
						tv.setText(text);
					}
				}
			});
		}
		
		@Override
		public <T> void setData(List<T> data) {
			// Unchecked cast; elements of another type fail later in getView with a
			// ClassCastException.
			this.lists = (List<ProjectInfo>) data;
		}
	}
