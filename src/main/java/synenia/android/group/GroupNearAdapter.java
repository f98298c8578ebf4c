/*
 * Renders group rows for a list view from NewGroupInfo items supplied through setData, showing the
 * avatar, name, member count against the maximum, a type label and the description. Row 0 can also
 * show a crowdfunding banner whose tap calls back into the IntoCrowdList context;
 * setcrowdfundingCount and setShowCrowdfunding control its text and visibility. Rows are recycled
 * through a ViewHolder, so every bind resets each view it touches.
 */
package synenia.android.group;

import synenia.android.AceAdapter;
import synenia.android.R;
import synenia.entity.NewGroupInfo;
import synenia.util.AceUtil;
import synenia.util.ImageLoaderManager;
import synenia.util.InterfaceUtil;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class GroupNearAdapter extends AceAdapter {

	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private List<NewGroupInfo> lists;
	private InterfaceUtil.IntoCrowdList context;
	/**
	 * Stays -1 until setcrowdfundingCount is called, so the banner text shows -1 before then.
	 */
	private int crowdCount=-1;
	/**
	 * True shows the banner on row 0; setShowCrowdfunding turns it off for all rows.
	 */
	private boolean ifRecommCroundfunding=true;
	/**
	 * Type labels, indexed by catalog id in getView.
	 */
	private String groupTypes[];

	public GroupNearAdapter(InterfaceUtil.IntoCrowdList context) {
		this.context = context;
		inflater = LayoutInflater.from(context.getParentActivity());
		groupTypes=context.getParentActivity().getResources().getStringArray(R.array.grouptypes);
		// Uses the same placeholder for loading, empty and failed images, caches on disk only, and
		// decodes as RGB_565, which takes two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnLoading(R.drawable.ic_group_newpro)
				.showImageForEmptyUri(R.drawable.ic_group_newpro)
				.showImageOnFail(R.drawable.ic_group_newpro)
				.cacheInMemory(false).cacheOnDisc(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
	
	public void setcrowdfundingCount(int count){
		crowdCount=count;
	}
	
	public void setShowCrowdfunding(){
		ifRecommCroundfunding=false;
	}

	@Override
	public int getCount() {
		// Reports zero rows until setData has supplied a list.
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fragment_group_near_item,
					null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Visibility is set on every bind because views are recycled; otherwise a recycled row-0
		// view would carry the banner to other positions.
		if (position == 0&&ifRecommCroundfunding) {
			holder.ll_crowdfunding.setVisibility(View.VISIBLE);
			onclick(holder.ll_crowdfunding);
		}else{
			holder.ll_crowdfunding.setVisibility(View.GONE);			
		}
		
		NewGroupInfo ace = lists.get(position);

		holder.tv_crowdfunding_number.setText("目前有"+crowdCount+"个人脉众筹群，赶快加入！");

		// Loads the avatar by name unless AceUtil.judgeStr flags it, in which case the placeholder
		// is set directly so a recycled row does not keep an old image.
		if (!AceUtil.judgeStr(ace.getGroupAvatarName())) {
			ImageLoaderManager.chatDisplayImage(ace.getGroupAvatarName(),
					holder.iv_group_pro, options);
		} else {
			holder.iv_group_pro.setImageResource(R.drawable.ic_group_newpro);
		}

		holder.tv_group_name.setText(ace.getGroupName());

		// Null counts show as 0, e.g. "5/0" when the maximum is missing.
		int grouopMemberNumber = 0;
		if (ace.getGroupMemberNumber() != null) {
			grouopMemberNumber = ace.getGroupMemberNumber();
		}

		int maxCunt = 0;
		if (ace.getMaxCount() != null) {
			maxCunt = ace.getMaxCount();
		}

		holder.tv_group_number.setText(grouopMemberNumber + "/" + maxCunt);

		if (ace.getGroupCatalogId() != null) {
			int type = ace.getGroupCatalogId().intValue();
			// Swaps indexes 0 and 3 before the lookup: id 0 shows groupTypes[3], id 3 shows
			// groupTypes[0], and id 2 shows groupTypes[2].
			if (type == 0) {
				type = 3;
			} else if (type == 3) {
				type = 0;
			}
			holder.tv_group_type.setText(groupTypes[type]);
		} else {
			holder.tv_group_type.setText("");
		}

		holder.tv_group_explain.setText(ace.getDescription());
		return convertView;
	}
	
	public void onclick(RelativeLayout view){
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				context.intoCrowdListFragment();
			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> void setData(List<T> data) {
		// Null data keeps the previous list; the caller's list is held by reference, not copied.
		if (data != null) {
			lists = (List<NewGroupInfo>) data;
		}
	}

	private class ViewHolder {
		RelativeLayout ll_crowdfunding;
		TextView tv_crowdfunding_number;
		ImageView iv_group_pro;
		TextView tv_group_name;
		TextView tv_group_number;
		TextView tv_group_type;
		TextView tv_group_explain;
		public ViewHolder(View v) {
			ll_crowdfunding = (RelativeLayout) v.findViewById(R.id.ll_crowdfunding);
			tv_crowdfunding_number=(TextView) v.findViewById(R.id.tv_crowdfunding_number);
			iv_group_pro = (ImageView) v.findViewById(R.id.iv_group_pro);
			tv_group_name = (TextView) v.findViewById(R.id.tv_group_name);
			tv_group_number = (TextView) v.findViewById(R.id.tv_group_number);
			tv_group_type = (TextView) v.findViewById(R.id.tv_group_type);
			tv_group_explain = (TextView) v.findViewById(R.id.tv_group_explain);
		}
	}

	/**
	 * Because setData keeps the caller's list by reference, clearing here also empties that list.
	 */
	public void clearList() {
		if (lists != null) {
			lists.clear();
			lists = null;
		}
	}
}
