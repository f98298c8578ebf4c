/*
 * Supplies the fixed action grid of the chat panel from two parallel static arrays, with the label
 * and the platform icon for a cell sharing one index; the item id is simply the position.
 */
package synenia.android.chat;

import synenia.android.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The six cells of the chat "more" panel, in the order ChatContentActivity handles them: camera,
 * gallery, card, group, event, create event.
 */
public class ChatContentMsgMoreAdapter extends BaseAdapter {

	private static final String[] NAMES = { "拍照", "图片", "名片", "群组", "活动", "发起活动" };
	/**
	 * Must keep the same length and order as NAMES: getView reads both arrays by position, while
	 * getCount uses only NAMES, so a shorter ICONS array would throw on its last cells.
	 */
	private static final int[] ICONS = { android.R.drawable.ic_menu_camera,
			android.R.drawable.ic_menu_gallery, android.R.drawable.ic_menu_info_details,
			android.R.drawable.ic_menu_myplaces, android.R.drawable.ic_menu_my_calendar,
			android.R.drawable.ic_menu_add };

	private LayoutInflater inflater;

	public ChatContentMsgMoreAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return NAMES.length;
	}

	@Override
	public Object getItem(int position) {
		return NAMES[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused as is; both the icon and the label are set on every call, so
		// it never keeps the previous position's content.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_chatcontent_msgmore, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.image)).setImageResource(ICONS[position]);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(NAMES[position]);
		return convertView;
	}
}
