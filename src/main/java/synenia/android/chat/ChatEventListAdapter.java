/*
 * Shows event group conversations in the shared chat row layout, hiding the title, group-name,
 * portrait-grid and group-icon parts so only the info block appears. Rows come from a list of
 * MessagelistInfo that setData replaces and clear empties and drops. Only clear calls
 * notifyDataSetChanged; after setData the caller must trigger the redraw. Each row shows the
 * portrait or a default icon, an unread badge, the name, the formatted time and the latest
 * content.
 */
package synenia.android.chat;

import synenia.android.AceAdapter;
import synenia.android.R;
import synenia.library.database_model.MessagelistInfo;
import synenia.util.AceUtil;
import synenia.util.InterfaceUtil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * 活动群聊列表的adapter: one row per event group conversation, in the chat list row layout.
 */
public class ChatEventListAdapter extends AceAdapter {
	private List<MessagelistInfo> list;
	private LayoutInflater inflater;
	private Context context;

	public ChatEventListAdapter(Context context, List<MessagelistInfo> list,
			InterfaceUtil.InListviewPublic inLists, InterfaceUtil.InChangeMainAlert inChangeMainAlert) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * After this the list is null and getCount returns 0 until setData.
	 */
	public void clear() {
		// The adapter holds the list it was given, not a copy, so this also empties the caller's
		// list in place.
		if (list != null) {
			list.clear();
			list = null;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fragment_tab_chat, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MessagelistInfo info = list.get(position);
		// These parts of the shared layout are unused for event groups; they are hidden on every
		// bind so only the info block shows.
		holder.ll_title.setVisibility(View.GONE);
		holder.tv_group_name.setVisibility(View.GONE);
		holder.gv_portrait.setVisibility(View.GONE);
		holder.iv_group.setVisibility(View.GONE);
		holder.rl_info.setVisibility(View.VISIBLE);
		// 群头像
		if (!AceUtil.judgeStr(info.getMsg_portrait())) {
			// The tag records which portrait URL this recycled image view was last bound to.
			holder.iv_chat_icon.setTag(info.getMsg_portrait());
			AceUtil.showImage(context, info.getMsg_portrait(), holder.iv_chat_icon, R.drawable.ic_group_newpro);
		} else {
			holder.iv_chat_icon.setImageResource(R.drawable.ic_group_newpro);
		}
		// 未读消息数, 99以上显示99+
		if (info.getMsg_count() > 0) {
			holder.tv_chat_count.setVisibility(View.VISIBLE);
			// Counts of 0 or below hide the badge; for example 7 shows "7", 99 shows "99" and 150
			// shows "99+".
			holder.tv_chat_count.setText(info.getMsg_count() > 99 ? "99+" : info.getMsg_count() + "");
		} else {
			holder.tv_chat_count.setVisibility(View.GONE);
		}
		holder.tv_chat_name.setText(info.getMsg_name());
		// 消息最新时间 (毫秒)
		if (!AceUtil.judgeStr(info.getDate())) {
			// The date is epoch milliseconds in a string; a non-empty value that is not a number
			// makes parseLong throw, and an empty one clears the text so a recycled row keeps no
			// old date.
			holder.tv_chat_date.setText(AceUtil.formatDateTime(Long.parseLong(info.getDate())));
		} else {
			holder.tv_chat_date.setText("");
		}
		holder.tv_chat_content.setText(info.getMsg_content());
		return convertView;
	}

	@Override
	public <T> void setData(List<T> data) {
		// Unchecked cast: a list of another element type is accepted here and fails only when
		// getView reads an element.
		list = (List<MessagelistInfo>) data;
	}

	/**
	 * Caches the child views once per inflated row, so a recycled row skips the findViewById
	 * lookups.
	 */
	private class ViewHolder {
		private ImageView iv_chat_icon, iv_group;
		private View gv_portrait, rl_info, ll_title;
		private TextView tv_chat_count, tv_chat_name, tv_chat_date, tv_chat_content, tv_group_name;

		ViewHolder(View v) {
			iv_chat_icon = (ImageView) v.findViewById(R.id.iv_chat_icon);
			iv_group = (ImageView) v.findViewById(R.id.iv_group);
			gv_portrait = v.findViewById(R.id.gv_portrait);
			rl_info = v.findViewById(R.id.rl_info);
			ll_title = v.findViewById(R.id.ll_title);
			tv_chat_count = (TextView) v.findViewById(R.id.tv_chat_count);
			tv_chat_name = (TextView) v.findViewById(R.id.tv_chat_name);
			tv_chat_date = (TextView) v.findViewById(R.id.tv_chat_date);
			tv_chat_content = (TextView) v.findViewById(R.id.tv_chat_content);
			tv_group_name = (TextView) v.findViewById(R.id.tv_group_name);
		}
	}
}
