/*
 * Shows an album's photos as a grid or list, one row per photo, with each row's click action
 * depending on two flags. While isShowDel is set, tapping a row posts a delete request for that
 * photo and, on success, drops it from the list and hands the list to inListView. Otherwise, when
 * isLookBigPic has enabled large view, tapping opens AlbumActivity at that row, sharing the list
 * through ParentActivity.photos. Images load asynchronously through ImageLoaderManager with the
 * options below, and setData or clear replace or release the data.
 */
package synenia.android;

import synenia.entity.AcePhoto;
import synenia.util.AceUtil;
import synenia.util.HttpHelper;
import synenia.util.HttpUtil;
import synenia.util.ImageLoaderManager;
import synenia.util.InterfaceUtil;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @des 相册照片的Adapter
 */
public class PhotoAdapter extends AceAdapter {

	private Context context;
	/**
	 * Read on every getView call, so a change takes effect once the list is redrawn, for example
	 * through setData's notifyDataSetChanged.
	 */
	private boolean isShowDel = false; // 是否显示删除按钮
	/******************* 显示图片的配置 ********************************/
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.imageScaleType(ImageScaleType.EXACTLY)
			.showImageOnLoading(R.drawable.ic_photo_default)
			.showImageForEmptyUri(R.drawable.ic_photo_failed)
			.showImageOnFail(R.drawable.ic_photo_failed).cacheOnDisc(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)// 使用RGB-565以节省内存（不保留透明度）
			.build();
	

	public boolean isLoadFirstRefush = false;
	boolean isClearPro = false;

	private LayoutInflater mInfalter;
	/**
	 * Holds the caller's list itself, not a copy, so removals and clear() here also change the
	 * caller's list.
	 */
	private List<AcePhoto> mData;
	private InterfaceUtil.InListviewPublic inListView;
	private boolean isBigPic;

	/**
	 * Clearing empties the list that was passed in; afterwards mData is null, so getCount returns
	 * 0.
	 */
	public void clear() {
		this.options = null;
		if (this.mData != null) {
			this.mData.clear();
			this.mData = null;
		}
	}

	public void isLookBigPic(boolean is) {
		this.isBigPic = is;
	}

	public void setClearPro(boolean isClearPro) {
		this.isClearPro = isClearPro;
	}

	public void setIsShowDel(boolean is) {
		this.isShowDel = is;
	}

	/**
	 * 
	 * @param context
	 * @param inListView
	 *            删除照片后用于刷新列表
	 * @param data
	 */
	public PhotoAdapter(Context context, InterfaceUtil.InListviewPublic inListView, List<AcePhoto> data) {
		this.mInfalter = LayoutInflater.from(context);
		this.mData = data;
		this.inListView = inListView;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty so the adapter can be shown before any data arrives.
		return mData != null ? mData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row positions double as ids; they are not stable once a photo is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates a row only when there is no recycled view; the ViewHolder kept in the tag saves
		// repeated findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInfalter.inflate(R.layout.fragment_tab_own_item_album, null);
			holder.photo = (ImageView) convertView.findViewById(R.id.iv_photo);
			holder.image_delete = (ImageView) convertView
					.findViewById(R.id.image_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final AcePhoto photo = mData.get(position);
		// Recycled rows keep their old visibility, so the delete icon is reset before it is shown
		// again.
		holder.image_delete.setVisibility(View.GONE);

		// Both branches set a new click listener on the row, so a recycled view never keeps the
		// previous row's action.
		if (isShowDel) {
			holder.image_delete.setVisibility(View.VISIBLE);
			delete(photo, convertView, position);
		} else {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isBigPic) {// 大图
						// With no network, large view is refused with a toast rather than opening
						// an activity that could not load images.
						if(!AceApplication.getAppManager().isNetWorkAvailable(context)){
							AceUtil.showToast(context, "当前网络不可用！");
							return;
						}
						// AlbumActivity reads this static list and starts at the row's position,
						// for example row 3 opens the fourth photo.
						ParentActivity.photos = mData;
						Intent intent = new Intent(context, AlbumActivity.class);
						intent.putExtra("position", position);
						context.startActivity(intent);
					}
				}
			});
		}

		// Loads only when AceUtil.judgeStr returns false for the medium URL; otherwise the default
		// drawable is set directly, which also clears any image left in a recycled view.
		if (!AceUtil.judgeStr(photo.getPhotoMediumUrl())) {
			// Tags the ImageView with the URL it is meant to show.
			holder.photo.setTag(photo.getPhotoMediumUrl());
			ImageLoaderManager.displayImageWithAnimate(photo.getPhotoMediumUrl(), holder.photo,
					options);
		}else{
			holder.photo.setImageResource(R.drawable.ic_photo_default);
		}

		return convertView;
	}

	class ViewHolder {
		ImageView photo;
		ImageView image_delete;
	}
	
	/**
	 * Only attaches the click listener; no request is sent until the row is tapped.
	 */
	public void delete(final AcePhoto photo, View convertView, final int position) {
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request identifies the user, the photo name, the photo id and the album id;
				// a JSONException is only printed, and the request is still sent.
				JSONObject params = new JSONObject();
				try {
					params.put("userId", AceApplication.userID);
					params.put("pictureStr", photo.getPhotoName());
					params.put("photoId", photo.getPhotoId());
					params.put("albumId", photo.getAlbumId());
					Log.d("jack", params.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Posts to HttpUtil.DELETEPHOTO; the listener is set before loadSimpleData starts
				// the request.
				HttpHelper helper = new HttpHelper<AcePhoto>(HttpUtil.DELETEPHOTO, params,
						context);
				helper.setOnRequestCompleteListener(new HttpHelper.OnRequestCompleteListener() {
					@Override
					public void OnRequestCompleted(boolean state) {
						if (state) {
							// Removes the photo bound to this row, then hands
							// the same list to inListView so the list can be refreshed.
							mData.remove(photo);
							inListView.setNewList(mData);
						}
					}
				});
				helper.loadSimpleData(true, null);
			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> void setData(List<T> data) {
		// Unchecked cast: callers must pass a list of AcePhoto. Redraws immediately, then resets
		// isClearPro.
		mData = (List<AcePhoto>) data;
		this.notifyDataSetChanged();
		isClearPro = false;
	}
}
