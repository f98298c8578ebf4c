/*
 * Shows the avatars of a FriendInfo list in a horizontal strip. Each item loads its entry's avatar
 * through the image loader with options built around the default portrait, and hides the item's
 * text label. A recycled item is reset to the portrait before loading, so an old avatar does not
 * remain visible while the new one loads.
 */
package synenia.android.chat;

import synenia.android.AceAdapter;
import synenia.android.R;
import synenia.library.database_model.FriendInfo;
import synenia.util.AceUtil;
import synenia.util.ImageLoaderManager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class ChatContactsHorizontalListviewAdapter extends AceAdapter{
	private LayoutInflater mInflater;
	private List<FriendInfo> mData;
	DisplayImageOptions options;
	
	public ChatContactsHorizontalListviewAdapter(Context context, List<FriendInfo> data) {
		this.mData = data;
		this.mInflater = LayoutInflater.from(context);
		// Display options use the default portrait as their drawable.
		options=AceUtil.createDisOptions(R.drawable.ic_portrait, 5);
	}
	/**
	 * Empties the caller's list itself and drops the reference, after which getCount returns 0.
	 */
	public void clear(){
		options = null;
		if(mData!=null){
			mData.clear();
			mData = null;
		}
	}
	@Override
	public int getCount() {
		return mData!=null?mData.size():0;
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
	public View getView( int position, View convertView, ViewGroup parent) {
		// The item is fetched before any check, so position must be valid.
		FriendInfo user=(FriendInfo) getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			holder=new ViewHolder();
			convertView = mInflater.inflate(R.layout.component_gallery_item, null);
			holder.galleryImage = (ImageView) convertView.findViewById(R.id.iv_gallery_item);
			holder.galleryText = (TextView) convertView.findViewById(R.id.tv_gallery_item);
			
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
			holder.galleryImage.setImageResource(R.drawable.ic_portrait);
		}
		// A failure while loading is ignored, leaving the placeholder visible.
		try {
			ImageLoaderManager.chatDisplayImage(user.getUserAvatar(), holder.galleryImage, options);
			holder.galleryText.setVisibility(View.GONE);
		} catch (Exception e) {
		}
		return convertView;
	}
	
	class ViewHolder {
		public ImageView galleryImage;
		public TextView galleryText;
	}
	/**
	 * Does nothing; the strip only reflects changes made to the list passed to the constructor.
	 */
	@Override
	public <T> void setData(List<T> data) {
	}
}
