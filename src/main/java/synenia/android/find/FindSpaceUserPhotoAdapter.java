/*
 * Shows one avatar per AcePhoto by loading its big photo URL into the row image. The list comes in
 * through the constructor or setData. clear drops both the list and the display options, and
 * setData rebuilds the options if clear removed them.
 */
package synenia.android.find;

import synenia.android.R;
import synenia.entity.AcePhoto;
import synenia.util.AceUtil;
import synenia.util.ImageLoaderManager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * Avatars of the users who liked a space post; each AcePhoto holds an avatar URL.
 */
public class FindSpaceUserPhotoAdapter extends BaseAdapter {

	private List<AcePhoto> data;
	private LayoutInflater inflater;
	private DisplayImageOptions options;

	public FindSpaceUserPhotoAdapter(Context context, List<AcePhoto> data) {
		this.data = data;
		this.inflater = LayoutInflater.from(context);
		options = AceUtil.createDisOptions(R.drawable.ic_portrait, 5);
	}

	public void setData(List<AcePhoto> data) {
		this.data = data;
		// Needed after clear, which sets the options to null.
		if (options == null) {
			options = AceUtil.createDisOptions(R.drawable.ic_portrait, 5);
		}
	}

	/**
	 * After clear, getCount returns 0 until setData is called.
	 */
	public void clear() {
		data = null;
		// With no data getCount returns 0, so the list asks for no rows and getView does not use
		// the null options until setData restores them.
		options = null;
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView photo;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fragment_tab_find_space_user_photo_item, null);
			photo = (ImageView) convertView.findViewById(R.id.iv_photo);
			// The tag holds the ImageView itself rather than a holder object.
			convertView.setTag(photo);
		} else {
			photo = (ImageView) convertView.getTag();
			// Resets a recycled row to the default portrait so the previous user's avatar is not
			// shown while the new one loads.
			photo.setImageResource(R.drawable.ic_portrait);
		}
		ImageLoaderManager.chatDisplayImage(data.get(position).getPhotoBigUrl(), photo, options);
		return convertView;
	}
}
