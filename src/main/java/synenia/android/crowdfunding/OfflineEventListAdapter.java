/*
 * Shows each EventInfo of a project as a row with avatar, name, address and start date. Rows are
 * reused through a holder kept in the view tag. setData must supply a list of EventInfo before
 * rows appear, and getCount treats a null list as empty. OnlineListAdapter extends this class
 * without changes.
 */
package synenia.android.crowdfunding;

import synenia.android.AceAdapter;
import synenia.android.R;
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

/**
 * 项目详情---线下活动: avatar, name, address and start date of each event of the project.
 */
public class OfflineEventListAdapter extends AceAdapter {

	private LayoutInflater mInflater;
	private List<EventInfo> lists;
	/**
	 * The event_pro picture is shown while loading, for an empty URI and on failure. Images are
	 * cached on disk but not in memory, are turned by their EXIF orientation, and are decoded as
	 * RGB_565, which takes two bytes per pixel instead of four.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.event_pro).showImageForEmptyUri(R.drawable.event_pro)
			.showImageOnFail(R.drawable.event_pro).cacheInMemory(false).cacheOnDisc(true)
			.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	public OfflineEventListAdapter(Context mContext) {
		mInflater = LayoutInflater.from(mContext);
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
		holderView holder;
		// First use inflates the row and stores a holder with its four views in the tag; a
		// recycled row gets that holder back from the tag, so the views are not looked up again.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.component_crowfunding_info_offline_event_item, null);
			holder = new holderView(convertView);
			convertView.setTag(holder);
		} else {
			holder = (holderView) convertView.getTag();
		}
		EventInfo info = lists.get(position);
		// Every field is set on each bind, so a recycled row never keeps the previous event's
		// avatar or text.
		ImageLoaderManager.chatDisplayImage(info.getEventAvatarName(), holder.iv_event_pro, options);
		holder.tv_event_name.setText(info.getEventName());
		holder.tv_event_location.setText(info.getEventAddress());
		holder.tv_event_date.setText(info.getFromDate());
		return convertView;
	}

	@Override
	public <T> void setData(List<T> data) {
		this.lists = (List<EventInfo>) data;
	}

	private class holderView {
		private ImageView iv_event_pro;
		private TextView tv_event_name, tv_event_location, tv_event_date;

		public holderView(View v) {
			iv_event_pro = (ImageView) v.findViewById(R.id.iv_event_pro);
			tv_event_name = (TextView) v.findViewById(R.id.tv_event_name);
			tv_event_location = (TextView) v.findViewById(R.id.tv_event_location);
			tv_event_date = (TextView) v.findViewById(R.id.tv_event_date);
		}
	}
}
