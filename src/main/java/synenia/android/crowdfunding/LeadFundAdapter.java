/*
 * Binds a list of projectLeadInfo records to rows showing a lead investor's avatar, name, amount,
 * description, history and an optional web link. Records arrive through setData and getCount
 * reports their number. getView inflates or recycles a row, caches its child views in a holderView
 * tag and fills them. A link that passes AceUtil.isUrl is underlined and opens through an
 * ACTION_VIEW intent started on the constructor's context.
 */
package synenia.android.crowdfunding;

import synenia.android.AceAdapter;
import synenia.android.R;
import synenia.entity.projectLeadInfo;
import synenia.util.AceUtil;
import synenia.util.ImageLoaderManager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class LeadFundAdapter extends AceAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<projectLeadInfo> list;
	
	public LeadFundAdapter(Context mContext){
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		// Stays 0 until setData has run, so the list never asks getItem or getView for rows of a
		// null list.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		holderView holder;
		if(convertView == null){
			// A row is inflated only when no recycled view is offered; its holder is kept as the
			// tag so later calls skip the findViewById lookups.
			convertView = mInflater.inflate(R.layout.component_crowfunding_create_leadfund_item, null);
			holder = new holderView(convertView);
			convertView.setTag(holder);
		} else {
			holder = (holderView) convertView.getTag();
		}
		
		final projectLeadInfo info = list.get(position);
		// Avatar sources are tried in order: a bitmap from AceUtil.getBitmapTemp if it returns
		// one, then ImageLoaderManager.chatDisImage with the same string, and the default drawable
		// when judgeStr flags the string.
		if(!AceUtil.judgeStr(info.getLeadFundAvator())){  //不能为空
			Bitmap bit = AceUtil.getBitmapTemp(info.getLeadFundAvator());
			if(bit != null){
				holder.iv_pro.setImageBitmap(bit);
			} else {
				ImageLoaderManager.chatDisImage(info.getLeadFundAvator(), holder.iv_pro);
			}
		} else {
			holder.iv_pro.setImageResource(R.drawable.ic_crow_pro);
		}
		
		holder.tv_name.setText(info.getLeadFundName());
		// The amount gets a currency sign and unit, e.g. payment 50 shows as "￥50万".
		holder.tv_money.setText("￥"+info.getLeadFundPayment()+"万");
		holder.tv_descrip.setText(info.getLeadFundDesc());
		holder.tv_case.setText(info.getLeadFundHistory());
	
		final String url = info.getLeadFundUrl();
		// Rows are recycled, so any handler left by an earlier row with a link is dropped first;
		// otherwise a row without a link would still open the old address.
		holder.tv_url.setOnClickListener(null);
		holder.tv_url.setClickable(false);
		if(!AceUtil.judgeStr(url)){
			if(AceUtil.isUrl(url)){
				String newUrl;
				if(url.startsWith("http")){
					newUrl = url;
				} else {
					newUrl = "http://"+url;
				}
				final Uri uri = Uri.parse(newUrl);
				holder.tv_url.setText(Html.fromHtml("<u>"+url+"</u>"));// 下划线
				holder.tv_url.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(uri);
						mContext.startActivity(i);
					}
				});
			} else {
				holder.tv_url.setText(url);
			}
		} else {
			holder.tv_url.setText("");
		}
		
		return convertView;
	}

	@Override
	public <T> void setData(List<T> data) {
		// Unchecked cast: elements that are not projectLeadInfo only fail later, with a
		// ClassCastException in getView.
		this.list = (List<projectLeadInfo>) data;
	}

	private class holderView {
		private ImageView iv_pro;
		private TextView tv_name, tv_money, tv_descrip, tv_case, tv_url;
		
		public holderView(View v){ 
			
			iv_pro = (ImageView) v.findViewById(R.id.iv_crowd_leadfund);
			tv_name = (TextView) v.findViewById(R.id.tv_leadfund_name);
			tv_money = (TextView) v.findViewById(R.id.tv_leadfund_money);
			tv_descrip = (TextView) v.findViewById(R.id.tv_leadfund_descrip);
			tv_case = (TextView) v.findViewById(R.id.tv_crowfunding_leadfund_case);
			tv_url = (TextView) v.findViewById(R.id.tv_crowfunding_leadfund_url);
		}
	}
}
