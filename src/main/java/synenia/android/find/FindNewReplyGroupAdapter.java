/*
 * List adapter for reply notices. Each row shows the replier's avatar and name, the original
 * message text and photo, a shortened reply date, and the reply text after a label. Rows reuse a
 * view holder kept in the row's tag. setData swaps the backing list without notifying, so the
 * caller follows it with notifyDataSetChanged.
 */
package synenia.android.find;

import synenia.android.AceAdapter;
import synenia.android.R;
import synenia.entity.ReplyMsgInfo;
import synenia.util.ImageLoaderManager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class FindNewReplyGroupAdapter extends AceAdapter {

	private List<ReplyMsgInfo> lists = new ArrayList<ReplyMsgInfo>();
	private LayoutInflater inflater;
	private Context context;

	public FindNewReplyGroupAdapter(List<ReplyMsgInfo> lists, Context context) {
		this.lists = lists;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Only the count checks for null; getItem and getView assume a non-null list.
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
		if (convertView == null) {
			holder = new HolderView();
			convertView = inflater.inflate(
					R.layout.fragment_tab_find_newreplygroup_item, null);
			holder.image_pro = (ImageView) convertView
					.findViewById(R.id.iv_regply_pro);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_maincontent = (TextView) convertView
					.findViewById(R.id.tv_maincontent);

			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_replycontent);
			holder.iv_replycontent = (ImageView) convertView
					.findViewById(R.id.iv_replycontent);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
			// Recycled rows reset both images first, so the previous row's pictures do not stay if
			// the new load sets nothing.
			holder.image_pro.setImageResource(R.drawable.ic_portrait);
			holder.iv_replycontent.setImageBitmap(null);
		}
		ReplyMsgInfo info = lists.get(position);
		holder.tv_maincontent.setText(info.getContext());
		ImageLoaderManager.chatDisImage(info.getUserAvatar(),
				holder.image_pro);
		holder.tv_name.setText(info.getUserName());
		String date;
		if (info.getReplyDate() != null && !info.getReplyDate().equals("")) {
			// Drops the first five characters of the date, so a value like ABCDEFGH shows as FGH.
			date = info.getReplyDate().substring(5, info.getReplyDate().length());
			holder.tv_date.setText(date);
		} else {
			holder.tv_date.setText("");
		}

		holder.tv_content.setText("回复:" + info.getReplyContext());
		ImageLoaderManager.chatDisImage(info.getMessagePhoto(),
				holder.iv_replycontent);

		return convertView;
	}

	static class HolderView {
		ImageView iv_replycontent;

		ImageView image_pro;
		TextView tv_name, tv_content, tv_date, tv_maincontent;

	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> void setData(List<T> data) {
		// Unchecked cast: the list must hold ReplyMsgInfo items, or getView throws
		// ClassCastException.
		lists = (List<ReplyMsgInfo>) data;
	}

}
