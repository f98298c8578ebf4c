/*
 * Binds a list of EventInfo records to rows showing an icon, name, address and date, keeping a
 * HolderView in each row's tag. Images load through ImageLoaderManager with options built once in
 * the constructor: one placeholder for loading, empty and failed URIs, disk caching without memory
 * caching, and RGB_565 decoding. setData swaps the backing list, and clear releases it so getCount
 * then reports zero.
 */
package synenia.android.own;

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

public class OwnEventAdapter extends AceAdapter {

	private List<EventInfo> lists;// 活动列表
	private LayoutInflater inflater;
	DisplayImageOptions options;

	public OwnEventAdapter(List<EventInfo> lists, Context context) {
		this.lists = lists;
		inflater = LayoutInflater.from(context);

		// RGB_565 stores two bytes per pixel instead of four, halving bitmap memory. With memory
		// caching off, shown icons are read back from the disk cache rather than held in RAM.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.event_pro).showImageForEmptyUri(R.drawable.event_pro)// 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.event_pro) // 设置图片加载或解码过程中发生错误显示的图片
		// 设置下载的图片是否缓存在内存中
		.cacheInMemory(false).cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
		.considerExifParams(true)
		// 是否考虑JPEG图像EXIF参数（旋转，翻转）
		.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
		.build();// 构建完成
	}

	/**
	 * lists is the same object the caller passed in, so clear() empties the caller's list too, not
	 * only this adapter's reference.
	 */
	public void clear() {
		options = null;
		if (lists != null) {
			lists.clear();
			lists = null;
		}
	}

	@Override
	public int getCount() {
		// The null check keeps the count at 0 after clear() or setData(null).
		return lists != null ? lists.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the ID, so IDs shift whenever the data changes.
		return position;
	}

	@Override
	public <T> void setData(List<T> data) {
		// Unchecked cast; callers must pass EventInfo elements or getView fails when it reads
		// them.
		lists = (List<EventInfo>) data;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holder = null;
		if (convertView == null) {
			holder = new HolderView();
			// Rows are inflated only when the list has no recycled view, and findViewById runs
			// once per row thanks to the holder.
			convertView = inflater.inflate(R.layout.fragment_tab_userinfo_item_event, null);
			holder.iv_event_icon = (ImageView) convertView.findViewById(R.id.iv_event_icon);
			holder.tv_event_name = (TextView) convertView.findViewById(R.id.tv_event_name);
			holder.tv_event_location = (TextView) convertView.findViewById(R.id.tv_event_location);
			holder.tv_event_date = (TextView) convertView.findViewById(R.id.tv_event_date);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
			// A recycled row still shows the previous item's icon; resetting it to the placeholder
			// hides that until the new image arrives.
			holder.iv_event_icon.setImageResource(R.drawable.event_pro);
		}
		EventInfo info = lists.get(position);
		ImageLoaderManager.chatDisplayImage(info.getEventAvatarName(),holder.iv_event_icon,options);
		holder.tv_event_name.setText(info.getEventName());
		holder.tv_event_location.setText(info.getEventAddress());
		holder.tv_event_date.setText(info.getFromDate());
		return convertView;
	}

	static class HolderView {
		ImageView iv_event_icon;// 活动icon
		TextView tv_event_name;// 活动名称
		TextView tv_event_location;// 活动地址
		TextView tv_event_date;// 活动日期
	}
}
