/*
 * Pages through large album photos, one full-screen zoomable view per photo. Each page is built in
 * instantiateItem from mData at that position and removed in destroyItem. With type 1 the image is
 * loaded by ImageManager2. Any other type uses ImageLoaderManager with a listener that toggles the
 * page's progress bar and shows a toast on failure. A single tap on any photo finishes the hosting
 * activity.
 */
package synenia.android;

import synenia.entity.AcePhoto;
import synenia.util.AceUtil;
import synenia.util.ImageLoaderManager;
import synenia.util.ImageManager2;
import synenia.view.ZoomImageView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * @des 显示相册大图的ViewPager适配器
 */
public class PhotoPagerAdapter extends PagerAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private List<AcePhoto> mData;
	/**
	 * The constructor casts the context to Activity, so it must be an Activity; this reference is
	 * what a tap finishes.
	 */
	private Activity activity;
	DisplayImageOptions options;
	/**
	 * One flag for the whole adapter, not one per page: each instantiateItem resets it to false,
	 * and any page's completed load sets it to true.
	 */
	boolean isImageDownloaded;

    /**
     * 显示图片的类型
     * 1 使用ImageManager2加载
     * 其他 使用ImageLoaderManager加载并显示进度
     */
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    public PhotoPagerAdapter(Context context, List<AcePhoto> data) {
		this.context = context;
		this.activity = (Activity) context;
		this.mInflater = LayoutInflater.from(context);
		this.mData = data;
		// Skips the memory cache and resets the view before loading, so large bitmaps are kept
		// only on disk; a loaded image fades in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.cacheOnDisc(true)
				.resetViewBeforeLoading(true)
				.cacheInMemory(false)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)// 使用RGB-565以节省内存（不保留透明度）
				.considerExifParams(true).displayer(new FadeInBitmapDisplayer(300)).build();
	}

	/**
	 * Empties the list passed to the constructor and drops it, so getCount then returns 0.
	 */
	public void clear() {
		this.options = null;
		if (this.mData != null) {
			this.mData.clear();
			this.mData = null;
		}
	}

	@Override
	public int getCount() {
		return mData != null ? mData.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// instantiateItem returns the inflated page view itself as the key, so identity comparison
		// is enough.
		return view == obj;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		isImageDownloaded = false;
		View v = mInflater.inflate(R.layout.component_album_item, null);
        final ProgressBar loader = (ProgressBar) v.findViewById(R.id.pb_imageloader);
        ZoomImageView photo = (ZoomImageView) v.findViewById(R.id.iv_photo);
        //设置点击事件关闭页面
        photo.setOnSingleTapListener(new ZoomImageView.OnSingleTapListener() {
            @Override
            public void onSingleTap(View v) {
                activity.finish();
            }
        });
		if (type == 1) {

            // The final 0 argument is passed as given to ImageManager2; no progress bar is shown
            // on this path.
            ImageManager2.from(context).displayImage(photo, mData.get(position).getPhotoBigUrl(), 0);

        } else {
            ImageLoaderManager.displayWithListener(mData.get(position).getPhotoBigUrl(), photo, options,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        // The progress bar belongs to this page's own layout, so each page's
                        // listener toggles only its own loader.
                        loader.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        loader.setVisibility(View.INVISIBLE);
                        // Any failure reason shows the same timeout message.
                        AceUtil.showToast(context, "图片加载超时...");
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        loader.setVisibility(View.INVISIBLE);
                        //标记图片已加载完成
                        isImageDownloaded = true;
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
        }
		((ViewPager) container).addView(v);
		return v;
	}

	@Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem added for this position.
        container.removeView((View) object);
    }
}
