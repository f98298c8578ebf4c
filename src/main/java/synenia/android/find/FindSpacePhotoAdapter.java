/*
 * Shows a grid of space photos and opens the album screen when one is tapped. The constructor
 * wraps each string of both input lists in an AcePhoto, giving two lists: data supplies the cells
 * and the count, and bigData is what the album receives. Each cell first tries a locally stored
 * bitmap keyed by the MD5 of its entry's big-photo URL, and otherwise falls back to the image
 * loader with the shared options. clearList releases both lists and the options, after which
 * getCount reports zero.
 */
package synenia.android.find;

import synenia.android.AlbumActivity;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.entity.AcePhoto;
import synenia.util.AceUtil;
import synenia.util.ImageLoaderManager;
import synenia.util.MD5Util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class FindSpacePhotoAdapter extends BaseAdapter{
	
	private List<AcePhoto> data;
	private List<AcePhoto> bigData;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Images are scaled exactly to the view, show a placeholder while loading and a failure image
	 * for an empty URI or an error, are cached on disk but not in memory, and decode as RGB_565 at
	 * two bytes per pixel instead of four.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
    .imageScaleType(ImageScaleType.EXACTLY)
    .showImageOnLoading(R.drawable.ic_photo_default)
    .showImageForEmptyUri(R.drawable.ic_photo_failed)
    .showImageOnFail(R.drawable.ic_photo_failed)
    .cacheOnDisc(true)
    .cacheInMemory(false)
    .considerExifParams(true)
    .bitmapConfig(Bitmap.Config.RGB_565)
    .build();
	
	/**
	 * Both lists are fresh ArrayLists, so later changes to the caller's string lists do not reach
	 * the adapter; nothing here requires the two lists to be the same length.
	 */
	public FindSpacePhotoAdapter(Context context,List<String> data,List<String> bigData){
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.data = new ArrayList<AcePhoto>();
		this.bigData = new ArrayList<AcePhoto>();
		for (int i = 0; i < data.size(); i++) {
			AcePhoto photo = new AcePhoto(data.get(i));
			this.data.add(photo);
		}
		for (int i = 0; i < bigData.size(); i++) {
			AcePhoto photo = new AcePhoto(bigData.get(i));
			this.bigData.add(photo);
		}
	}

	@Override
	public int getCount() {
		// The count comes from data only, and is zero once clearList has nulled it.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		Holder holder = null;
		if(convertView == null){
			holder = new Holder();
			// With a null parent, the inflater does not apply layout params from the item layout's
			// root.
			convertView = inflater.inflate(R.layout.fragment_tab_find_space_photo_item,null);
			holder.photo = (ImageView)convertView.findViewById(R.id.iv_photo);
			convertView.setTag(holder);
		}else
			holder = (Holder)convertView.getTag();
		
		// The listener is set again on every bind, so a recycled cell opens the album at its
		// current position rather than the position it was created for.
		holder.photo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//跳转至相册界面
				ParentActivity.photos = bigData;
				// The big-photo list goes through the static ParentActivity.photos just before
				// this, and only the tapped position travels in the intent.
				Intent intent = new Intent(context,AlbumActivity.class);
				intent.putExtra("position", position);
				context.startActivity(intent);
			}
		});
		
		// A lone photo gets a fixed 150 by 150 dip cell; with two or more, the cell keeps its
		// layout size.
		if(data != null && data.size() == 1)
			AceUtil.setDipforView(context,holder.photo,150,150);
		Bitmap bit1 =AceUtil.getBitmapTemp(MD5Util.encode(data.get(position).getPhotoBigUrl()));
		if(bit1 != null){
			// Cancelling first stops a pending loader task on this recycled view from later
			// overwriting the bitmap that is about to be set.
			ImageLoader.getInstance().cancelDisplayTask(holder.photo);
			holder.photo.setImageDrawable(new BitmapDrawable(bit1));
			Reference<Bitmap> ref = new SoftReference<Bitmap>(bit1);
			bit1 = null;
		}else
			ImageLoaderManager.chatDisplayImage(data.get(position).getPhotoBigUrl(), holder.photo,options);
		return convertView;
	}
	
	/**
	 * After this, getCount returns zero, so an attached list view asks for no rows.
	 */
	public void clearList(){
		if(data != null){
			data.clear();
			data = null;
		}
		if(bigData != null){
			bigData.clear();
			bigData = null;
		}
		if(options != null)
			options = null;
	}
	
	class Holder{
		ImageView photo;
	}
}
