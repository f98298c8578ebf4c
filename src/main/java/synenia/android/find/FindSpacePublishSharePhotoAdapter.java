/*
 * Feeds the photo grid of the publish screen from a list of drawables in which a null entry stands
 * for the add-photo cell. The adapter holds the caller's list itself rather than a copy, so
 * setData and clear change the fragment's list too. getView inflates a new cell on every call and
 * shows either the add icon or the drawable.
 */
package synenia.android.find;

import synenia.android.AceAdapter;
import synenia.android.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class FindSpacePublishSharePhotoAdapter extends AceAdapter{

	private List<Drawable> data;
	private LayoutInflater inflater;
	private ImageView photo;
	DisplayImageOptions options = new DisplayImageOptions.Builder()
    .imageScaleType(ImageScaleType.EXACTLY)
    .showImageOnLoading(R.drawable.ic_photo_default)
    .showImageForEmptyUri(R.drawable.ic_photo_failed)
    .showImageOnFail(R.drawable.ic_photo_failed)
    .cacheOnDisc(true)
    .considerExifParams(true)
    .bitmapConfig(Bitmap.Config.RGB_565)
    .build();
	
	public FindSpacePublishSharePhotoAdapter(Context context,List<Drawable> data){
		this.inflater = LayoutInflater.from(context);
		this.data = data;
	}
	
	/**
	 * Empties the shared list itself, not only this reference.
	 */
	public void clear(){
		if(options != null)
			options = null;
		if(data != null){
			data.clear();
			data = null;
		}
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

		// convertView is never reused, so every call inflates a new cell and the photo field ends
		// up holding the last cell built.
		View view = inflater.inflate(R.layout.fragment_tab_find_space_photo_item,null);
		photo = (ImageView)view.findViewById(R.id.iv_photo);
		if(data.get(position) == null)//添加
			photo.setImageResource(R.drawable.ic_space_add_photo);
		else//设置图片
			photo.setImageDrawable(data.get(position));
		return view;
	}

	@Override
	public <T> void setData(List<T> data){
		this.data = (List<Drawable>) data;
		boolean flag = true;
		for (int i = 0; i < this.data.size(); i++) {
			if(this.data.get(i) == null){
				flag = false;
				this.data.remove(i);
				if(this.data.size() < 6)
					this.data.add(null);
				break;
			}
		}
		if(flag && this.data.size() < 6)
			this.data.add(null);
	}

}
