/*
 * Adapter for five fixed demo investor rows; in type 1 each row shows a checkbox whose state is
 * kept per position in checked. Every tick or untick sends a fixed amount of 65 to the attached
 * EditedInvestorListFragment through setMoney, with a flag telling add from remove. setAllSelect
 * changes every row at once and reports 65 for each row it actually changed. Row text, figures and
 * the industry icon are hard-coded, and setData ignores its input.
 */
package synenia.android.own;

import synenia.android.AceAdapter;
import synenia.android.R;
import synenia.util.AceUtil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class InvestorLAdapter extends AceAdapter{
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Icon resource ids from AceUtil.industryArray, indexed through AceUtil.getIndustry.
	 */
	private int[] images;
	/**
	 * Only 1 shows and wires the checkboxes; any other value leaves them untouched.
	 */
	private int type;
	/**
	 * Optional; while it is null, checkbox changes are not reported anywhere.
	 */
	private EditedInvestorListFragment fragment;
	@Override
	public <T> void setData(List<T> data) {
		
	}

	/**
	 * A single buffer reused by every AceUtil.setTextView call.
	 */
	private StringBuffer sb = new StringBuffer();
	/**
	 * While true, getView ticks every box it binds whatever checked holds; any single checkbox
	 * click sets it back to false.
	 */
	private boolean isAllSelect = false;
	/**
	 * Sized from getCount in the constructor, so it has 5 entries indexed by row position.
	 */
	private boolean[] checked;
	public InvestorLAdapter(Context context, final int type) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		images = AceUtil.industryArray;
		this.type = type;
		checked = new boolean[getCount()];
	}
	
	public void setEditedFragment(EditedInvestorListFragment fragment) {
		this.fragment = fragment;
	}
	
	/**
	 * Example: with rows 0 and 2 ticked, setAllSelect(true) changes 3 rows, so money is 195 and
	 * setMoney(195, true) is sent; a second identical call changes nothing and sends setMoney(0,
	 * true).
	 */
	public void setAllSelect(boolean isAllSelect) {
		// Redraws every row so the checkboxes follow the flag, then passes the money of the rows
		// that changed to the fragment as an addition or a removal.
		this.isAllSelect = isAllSelect;
		money = 0;
		for (int i = 0; i < checked.length; i++) {
			if (checked[i] != isAllSelect) {
				checked[i] = isAllSelect;
				money += 65;
			}
		}
		this.notifyDataSetChanged();
		if(fragment != null) {
			fragment.setMoney(money,isAllSelect);
		}
	}
	
	@Override
	public int getCount() {
		// A fixed count that also sizes checked.
		return 5;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Holds the total from the last setAllSelect; the checkbox listener uses its own local money.
	 */
	private double money=0;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.crowfunding_info_investor_item,null);
			holderView = new HolderView(convertView);
			convertView.setTag(holderView);
		}else {
			holderView = (HolderView)convertView.getTag();
			// Recycled rows start unchecked so a tick from an earlier row does not carry over. The
			// stored state and isAllSelect check below may set it again.
			holderView.checkbox.setChecked(false);
		}
		holderView.tv_name.setText("现金流的");
		holderView.tv_descrip.setText("哈弗的萨菲罗斯会计分录是减肥了减肥");
		holderView.tv_position.setText("是飓风的");
		// Always uses getIndustry(1), so every row shows the same icon.
		int image = images[AceUtil.getIndustry(1)];
		holderView.tv_industry.setImageResource(image);
		
		// Each setTextView call receives a label, a value, the target view, the AceTextview1 style
		// and the shared buffer.
		AceUtil.setTextView(
				mContext,
				"投资金额", "40万元",
				holderView.tv_money,
				R.style.AceTextview1,
				sb);
		AceUtil.setTextView(
				mContext,
				"预期收益", "85%",
				holderView.tv_lucre,
				R.style.AceTextview1,
				sb);
		
		if(type == 1) {
			holderView.checkbox.setVisibility(View.VISIBLE);
			// Restores the row's stored state, which isAllSelect then overrides to true.
			holderView.checkbox.setChecked(checked[position]);
			if(isAllSelect) {
				holderView.checkbox.setChecked(true);
			}
			// Final copies for the listener; the listener is replaced on every bind, so a recycled
			// row reports its current position.
			final CheckBox check = holderView.checkbox;
			final int pos = position;
			holderView.checkbox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean isAdd = false;
					double money;
					// By the time onClick runs, the box already shows its new state.
					checked[pos] = check.isChecked();
					// Both branches send 65; only isAdd differs, so a tick sends (65, true) and an
					// untick sends (65, false).
					if(check.isChecked()) {
						money = 65;
						isAdd = true;
					} else {
						money = 65;
					}
					if(fragment != null) {
						fragment.setMoney(money, isAdd);
					}
					
					isAllSelect = false;
				}
			});
		}
		
		return convertView;
	}

	private class HolderView {
		ImageView iv_pro;
		TextView tv_name;
		TextView tv_money;
		ImageView tv_industry;
		TextView tv_position;
		TextView tv_lucre;
		TextView tv_descrip;
		CheckBox checkbox;
		HolderView(View view) {
			this.iv_pro = (ImageView) view.findViewById(R.id.iv_pro);
			this.tv_name = (TextView) view.findViewById(R.id.tv_name);
			this.tv_money = (TextView) view.findViewById(R.id.tv_money);
			this.tv_industry = (ImageView) view.findViewById(R.id.tv_industry);
			this.tv_position = (TextView) view.findViewById(R.id.tv_position);
			this.tv_lucre = (TextView) view.findViewById(R.id.tv_lucre);
			checkbox = (CheckBox) view.findViewById(R.id.checkbox);
			tv_descrip = (TextView) view.findViewById(R.id.tv_descrip);
		}
	}

}
