/*
 * Supplies the avatars of a horizontal list from a list of image URLs, one per item. getView
 * reuses item views through a ViewHolder kept in the view's tag and loads each URL with the shared
 * image loader, using options built once with ic_portrait as the placeholder.
 */
package synenia.android;

import synenia.util.AceUtil;
import synenia.util.ImageLoaderManager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * Avatar strip of a HorizontalListView; each item is an avatar URL.
 */
public class PhotoGalleryAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<String> mData;
	private DisplayImageOptions options;

	public PhotoGalleryAdapter(Context context, List<String> data) {
		this.mData = data;
		this.mInflater = LayoutInflater.from(context);
		options = AceUtil.createDisOptions(R.drawable.ic_portrait, 5);
	}

	@Override
	public int getCount() {
		// A null list shows as empty. getItem and getView index mData directly, so they are
		// reached only when getCount is above 0.
		return mData != null ? mData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.component_gallery_item, null);
			holder.galleryImage = (ImageView) convertView.findViewById(R.id.iv_gallery_item);
			holder.galleryText = (TextView) convertView.findViewById(R.id.tv_gallery_item);
			// The caption is hidden once, when the view is inflated; recycled views keep it hidden
			// because nothing here shows it again.
			holder.galleryText.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled item shows the placeholder until the new avatar loads.
			holder.galleryImage.setImageResource(R.drawable.ic_portrait);
		}
		// The URL at the same position is loaded into the reused ImageView, replacing the
		// placeholder set above once it arrives.
		ImageLoaderManager.chatDisplayImage(mData.get(position), holder.galleryImage, options);
		return convertView;
	}

	class ViewHolder {
		ImageView galleryImage;
		TextView galleryText;
	}
}
