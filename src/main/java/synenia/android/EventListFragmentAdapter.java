/*
 * Binds EventInfo records to list rows showing an event image, name, address and from-date. The
 * list reference comes from the constructor or from setData and is not copied, so the owning
 * fragment and its AceListView share it. clear empties the list and drops it, after which getCount
 * reports 0.
 */
package synenia.android;

import synenia.entity.EventInfo;
import synenia.util.ImageLoaderManager;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class EventListFragmentAdapter extends AceAdapter {

	private List<EventInfo> lists;
	private LayoutInflater inflater;
	DisplayImageOptions options;

	public EventListFragmentAdapter(List<EventInfo> lists, Context context) {
		this.lists = lists;
		inflater = LayoutInflater.from(context);
		// Every image state falls back to the event_pro drawable. Images are cached on disk only,
		// and RGB_565 uses 2 bytes per pixel instead of 4.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.event_pro).showImageForEmptyUri(R.drawable.event_pro)
				.showImageOnFail(R.drawable.event_pro).cacheInMemory(false)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public void clear() {
		if (lists != null) {
			lists.clear();
			lists = null;
		}
	}

	@Override
	public int getCount() {
		// Returns 0 once clear has dropped the list, so the list view shows no rows.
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
		final HolderView holder;
		// A row is inflated only when no recycled view is offered; the HolderView kept in the tag
		// saves the findViewById lookups when a view is reused.
		if (convertView == null) {
			holder = new HolderView();
			convertView = inflater.inflate(
					R.layout.fragment_tab_userinfo_item_event, null);
			holder.iv_event_icon = (ImageView) convertView
					.findViewById(R.id.iv_event_icon);
			holder.tv_event_name = (TextView) convertView
					.findViewById(R.id.tv_event_name);
			holder.tv_event_location = (TextView) convertView
					.findViewById(R.id.tv_event_location);
			holder.tv_event_date = (TextView) convertView
					.findViewById(R.id.tv_event_date);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		final EventInfo info = lists.get(position);
		ImageLoaderManager.chatDisplayImage(info.getEventAvatarName(),holder.iv_event_icon, options);
		holder.tv_event_name.setText(info.getEventName());
		holder.tv_event_location.setText(info.getEventAddress());
		holder.tv_event_date.setText(info.getFromDate());
		return convertView;
	}

	@Override
	public <T> void setData(List<T> data) {
		// Unchecked cast: callers must pass EventInfo items, or getView throws ClassCastException
		// when it binds a row.
		lists = (List<EventInfo>) data;
	}

	static class HolderView {
		ImageView iv_event_icon;
		TextView tv_event_name, tv_event_location, tv_event_date;
	}

}
