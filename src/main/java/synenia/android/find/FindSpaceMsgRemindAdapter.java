/*
 * List adapter for space reply reminders. Each row shows the replier's avatar, name, reply text
 * and date, plus either the original post's photo or its text. Rows are recycled through a Holder
 * kept in the view tag. setData only swaps the list reference, so callers follow it with
 * notifyDataSetChanged.
 */
package synenia.android.find;

import synenia.android.AceAdapter;
import synenia.android.R;
import synenia.library.database_model.SpaceReplyMessage;
import synenia.util.ImageLoaderManager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class FindSpaceMsgRemindAdapter extends AceAdapter {

	private List<SpaceReplyMessage> data;
	private LayoutInflater inflater;

	public FindSpaceMsgRemindAdapter(Context context,
			List<SpaceReplyMessage> data) {
		inflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(
					R.layout.fragment_tab_find_space_msg_item, null);
			holder.userAdapter = (ImageView) convertView
					.findViewById(R.id.iv_user_avatar);
			holder.userName = (TextView) convertView
					.findViewById(R.id.tv_user_name);
			holder.msgContentPhoto = (ImageView) convertView
					.findViewById(R.id.iv_msg_content_photo);
			holder.msgContentText = (TextView) convertView
					.findViewById(R.id.tv_msg_content_text);
			holder.msgTypeText = (TextView) convertView
					.findViewById(R.id.tv_msg_type_text);
			holder.msgDate = (TextView) convertView
					.findViewById(R.id.tv_msg_date);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
			// A recycled row first gets the default avatar, so the previous row's picture is not
			// shown while the new one loads.
			holder.userAdapter.setImageResource(R.drawable.ic_photo_default);
		}
		SpaceReplyMessage info = data.get(position);
		ImageLoaderManager.chatDisImage(info.getUserAvatar(),
				holder.userAdapter);
		holder.userName.setText(info.getUserName());
		holder.msgTypeText.setText(info.getReplyContext());
		holder.msgDate.setText(info.getReplyDate());
		// A photo URL that is not blank after trimming shows the photo and hides the text;
		// otherwise the text is shown. Both views are set every time because recycled rows keep
		// the last state.
		if (info.getPhotoUrl() != null
				&& !info.getPhotoUrl().trim().equals("")) {
			holder.msgContentPhoto.setVisibility(View.VISIBLE);
			holder.msgContentText.setVisibility(View.GONE);
			ImageLoaderManager.chatDisImage(info.getPhotoUrl(),
					holder.msgContentPhoto);
		} else {
			holder.msgContentText.setVisibility(View.VISIBLE);
			holder.msgContentPhoto.setVisibility(View.GONE);
			holder.msgContentText.setText(info.getContext());
		}
		return convertView;
	}

	/**
	 * Unchecked cast: the list must hold SpaceReplyMessage items, or getView fails with a
	 * ClassCastException.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T> void setData(List<T> data) {
		this.data = (List<SpaceReplyMessage>) data;
	}

	class Holder {
		ImageView userAdapter; // 用户头像
		TextView userName;
		ImageView msgContentPhoto;
		TextView msgContentText;
		TextView msgTypeText;
		TextView msgDate;
	}

}
