/*
 * Binds HomePageInfo groups to home_page_group_item rows showing poster, name, description and
 * member count, with the recommend header hidden. Rows are recycled through a GroupViewHolder kept
 * in the view tag, so every bind sets each view's content and visibility afresh. setData supplies
 * the list, and a null list counts as empty.
 */
package synenia.android.homepage;

import synenia.android.AceAdapter;
import synenia.android.R;
import synenia.entity.HomePageInfo;
import synenia.util.AceUtil;
import synenia.util.ImageLoaderManager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * 资源圈子(更多群组)的adapter; rows use the group layout of the home page.
 */
public class HomePageGroupAdapter extends AceAdapter {

	private List<HomePageInfo> listG;
	private LayoutInflater inflater;

	public HomePageGroupAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return listG != null ? listG.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listG.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.home_page_group_item, null);
			holder = new GroupViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		HomePageInfo info = listG.get(position);
		// This list is the "more" page itself, so the recommend header is never shown.
		holder.ll_recommend_group.setVisibility(View.GONE);
		//群头像
		if (!AceUtil.judgeStr(info.getGroupPoster())) {
			// A poster that passes the judgeStr check goes to the image loader. Otherwise the
			// default group picture is set, which also replaces any poster left over in a recycled
			// row.
			ImageLoaderManager.display(info.getGroupPoster(), holder.iv);
		} else {
			holder.iv.setImageResource(R.drawable.ic_group_pro);
		}
		//群昵称
		if (!AceUtil.judgeStr(info.getGroupName())) {
			// Visibility is set in both branches because rows are recycled. A row hidden for a
			// group without a name would otherwise stay hidden when it is reused for a group that
			// has one.
			holder.tvName.setVisibility(View.VISIBLE);
			holder.tvName.setText(info.getGroupName());
		} else {
			holder.tvName.setVisibility(View.GONE);
		}
		//群的描述
		if (!AceUtil.judgeStr(info.getGroupDisp())) {
			holder.tvDescrip.setVisibility(View.VISIBLE);
			holder.tvDescrip.setText(info.getGroupDisp());
		} else {
			holder.tvDescrip.setVisibility(View.GONE);
		}
		//参与人数
		holder.tv_count.setText("参与人数：" + info.getGroupMemberCount());
		return convertView;
	}

	@Override
	public <T> void setData(List<T> data) {
		listG = (List<HomePageInfo>) data;
	}

	/**
	 * Holds the five views, found once per inflated row. ll_recommend_group is kept as a plain
	 * View because only its visibility changes.
	 */
	class GroupViewHolder {
		ImageView iv;
		TextView tvName;
		TextView tvDescrip;
		View ll_recommend_group;
		TextView tv_count;

		public GroupViewHolder(View v) {
			iv = (ImageView) v.findViewById(R.id.iv_portrait);
			tvName = (TextView) v.findViewById(R.id.tv_name);
			tvDescrip = (TextView) v.findViewById(R.id.tv_descrip);
			ll_recommend_group = v.findViewById(R.id.ll_recommend_group);
			tv_count = (TextView) v.findViewById(R.id.tv_count);
		}
	}
}
