/*
 * Binds NewGroupInfo entries to group rows, each showing an avatar, a creator or verify badge,
 * name, catalog label, unread count, a member/capacity bar and a description. setData replaces the
 * backing list, and clear empties and drops it, after which getCount returns 0.
 */
package synenia.android.group;

import synenia.android.AceAdapter;
import synenia.android.AceApplication;
import synenia.android.R;
import synenia.entity.NewGroupInfo;
import synenia.util.ImageLoaderManager;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class MyGroupAdapter extends AceAdapter {
	private List<NewGroupInfo> lists;
	private Context context;
	private LayoutInflater inflater;
	private String[] groupTypes;
	private DisplayImageOptions options;

	public MyGroupAdapter(List<NewGroupInfo> lists, Context context) {
		this.lists = lists;
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Catalog labels, indexed by catalog id after the 0/3 swap in getView.
		groupTypes = context.getResources().getStringArray(R.array.grouptypes);
		// One group placeholder covers loading, empty and failed images; images are cached on disk
		// but not in memory.
		options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY)

				.showImageOnLoading(R.drawable.ic_group_newpro).showImageForEmptyUri(R.drawable.ic_group_newpro)
				.showImageOnFail(R.drawable.ic_group_newpro).cacheInMemory(false).cacheOnDisc(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	/**
	 * The list passed to the constructor is cleared itself, because the adapter keeps that
	 * reference rather than a copy.
	 */
	public void clear(){
		if(this.lists!=null){
			this.lists.clear();
			this.lists=null;
		}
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
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fragment_mygroup_item, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Only the first row shows its ll section.
		if (position == 0) {
			holder.ll.setVisibility(View.VISIBLE);
		} else {
			holder.ll.setVisibility(View.GONE);
		}

		NewGroupInfo info = lists.get(position);

		// 判断是否是创建者
		holder.iv_group_creator.setVisibility(View.GONE);
		// The badge is reset to GONE first because recycled rows keep their last badge. The
		// creator badge wins, and the verify badge shows only when verify equals 0.
		if (info.getMasterUserId() != null && info.getMasterUserId().equals(AceApplication.userID)) {
			holder.iv_group_creator.setVisibility(View.VISIBLE);
			holder.iv_group_creator.setImageResource(R.drawable.ic_group_creator);
		} else if (info.getVerify() != null && info.getVerify().equals(0)) {
			holder.iv_group_creator.setVisibility(View.VISIBLE);
			holder.iv_group_creator.setImageResource(R.drawable.ic_group_verify);
		}
		ImageLoaderManager.chatDisplayImage(info.getGroupAvatarName(), holder.iv_pro, options);
		holder.tv_groupname.setText(info.getGroupName());
		if (info.getGroupCatalogId() != null) {
			// Ids 0 and 3 swap label slots: id 0 shows groupTypes[3], id 3 shows groupTypes[0],
			// and id 1 shows groupTypes[1]. Ids must be below the array length.
			int type = info.getGroupCatalogId();
			if (type == 0) {
				type = 3;
			} else if (type == 3) {
				type = 0;
			}
			holder.tv_group_type.setText(groupTypes[type]);
		} else {
			holder.tv_group_type.setText("");
		}
		// The unread badge appears only for a count above 0.
		if (info.getIsNew() != null && info.getIsNew() > 0) {
			holder.tv_request_message.setVisibility(View.VISIBLE);
			holder.tv_request_message.setText(info.getIsNew() + "");
		} else {
			holder.tv_request_message.setVisibility(View.GONE);
		}

		// A missing capacity or member count becomes 0, so the bar stays valid.
		holder.progressBar1.setMax(info.getMaxCount() != null ? info.getMaxCount() : 0);
		holder.progressBar1.setProgress(info.getGroupMemberNumber() != null ? info.getGroupMemberNumber() : 0);
		holder.progressBar1.setPressed(true);
		holder.tv_group_explain.setText(info.getDescription());

		return convertView;
	}

	/**
	 * Cached in the row's tag so recycled rows skip the findViewById lookups.
	 */
	private class Holder {
		private LinearLayout ll;
		private ImageView iv_pro;
		private ImageView iv_group_creator;
		private TextView tv_request_message;
		private TextView tv_groupname;
		private TextView tv_group_type;
		private TextView tv_group_explain;
		private ProgressBar progressBar1;

		public Holder(View v) {
			ll = (LinearLayout) v.findViewById(R.id.ll);
			iv_pro = (ImageView) v.findViewById(R.id.iv_pro);
			iv_group_creator = (ImageView) v.findViewById(R.id.iv_group_creator);
			tv_request_message = (TextView) v.findViewById(R.id.tv_request_message);
			tv_groupname = (TextView) v.findViewById(R.id.tv_groupname);
			tv_group_type = (TextView) v.findViewById(R.id.tv_group_type);
			tv_group_explain = (TextView) v.findViewById(R.id.tv_group_explain);
			progressBar1 = (ProgressBar) v.findViewById(R.id.progressBar1);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> void setData(List<T> data) {
		// A null list is ignored. Redrawing is left to the caller, because no change notification
		// is sent here.
		if (data != null) {
			this.lists = (List<NewGroupInfo>) data;
		}
	}

}
