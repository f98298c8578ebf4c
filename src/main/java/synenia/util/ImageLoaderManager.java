/*
 * Wraps the Universal Image Loader singleton to show images in ImageView widgets. The display
 * overloads and the deprecated chat and load helpers all funnel into the five-argument display,
 * which forces memory caching on any supplied options before calling ImageLoader.displayImage. The
 * shared static state is a scroll listener that pauses loading while a list scrolls, plus a
 * listener that fades an image in only the first time its URI appears. That URI record stays in a
 * static list until clearDisplayedImages empties it. The class also offers a cache-only bitmap
 * lookup and an inSampleSize calculator for decoding large bitmaps.
 */
package synenia.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImageLoaderManager {

	public static AbsListView.OnScrollListener mPauseOnScrollListener;
	public static AnimationFirstDisplayListener mAnimationFirstDisplayListener;
	public static ImageLoader mImageLoader;
	public static ImageLoader mChatImage;

	static {
		mChatImage = ImageLoader.getInstance();
		// The arguments true and false pause loading during touch scrolling but not during flings.
		// The listener only takes effect once it is set on a list.
		mPauseOnScrollListener = new PauseOnScrollListener(mChatImage, true, false);
		mAnimationFirstDisplayListener = new AnimationFirstDisplayListener();
	}

	/**
	 * 从内存缓存或磁盘缓存中获取图片（不走网络）
	 */
	@Deprecated
	public static Bitmap getBitmapFromMemory(String path) {
		Bitmap bitmap = null;
		try {
			bitmap = mChatImage.getMemoryCache().get(path);
			if (bitmap == null) {
				// Falls back to the disk cache file and decodes it at full size, so nothing here
				// starts a network load.
				File fileInDB = mChatImage.getDiscCache().get(path);
				if (fileInDB != null && fileInDB.isFile() && fileInDB.exists()) {
					bitmap = BitmapFactory.decodeFile(fileInDB.getPath());
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return bitmap;
	}

	public static int calculateInSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		// Worked case: for a 4000x3000 image and an 800x600 request, the halves are 2000x1500. The
		// checks pass at 1 and at 2, so the size doubles to 4. At 4 the halves give 500x375, which
		// is below the request, so 4 is returned and the decode is 1000x750, still at least the
		// requested size.
		if (height > reqHeight || width > reqWidth) {
			int halfHeight = height / 2;
			int halfWidth = width / 2;
			while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	public static void clearDisplayedImages() {
		AnimationFirstDisplayListener.displayedImages.clear();
	}

	public static void displayImageWithAnimate(String imageUrl, ImageView imageView, DisplayImageOptions displayOptions) {
		mChatImage.displayImage(imageUrl, imageView, displayOptions, mAnimationFirstDisplayListener);
	}

	public static class AnimationFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Because the list is static, every listener instance shares it and it lasts until
		 * clearDisplayedImages. It is synchronized so concurrent add and contains calls do not
		 * corrupt it.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				// The cast requires the listener to be attached only to ImageView targets.
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
				// The bitmap is set only if the view's tag equals the URI, so a view recycled for
				// another image keeps its newer content. The fade animation above still runs.
				if (imageUri.equals(imageView.getTag())){
					imageView.setImageBitmap(loadedImage);
				}
			}
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			super.onLoadingFailed(imageUri, view, failReason);
		}
	}

	/** 聊天显示图片 */
	@Deprecated
	public static void chatDisplayImage(String imageUrl, ImageView imageView, DisplayImageOptions options) {
		// Kept only as a forwarding alias to display.
		display(imageUrl, imageView, options);
	}

	@Deprecated
	public static void displayRingImage(String imageUrl, ImageView imageView, DisplayImageOptions options) {
		display(imageUrl, imageView, options);
	}

	/**
	 * uri长度小于40时从本地加载图片,否则交给ImageLoader加载
	 */
	public static void displayWithListener(String uri, ImageView imageView,DisplayImageOptions options, ImageLoadingListener listener){
		// Any exception is caught and printed and leaves the view unchanged. This includes the
		// NullPointerException from calling length() on a null uri.
		try {
			// A URI shorter than 40 characters is taken as a local key. It loads the file named by
			// its MD5 under /synenia/image/ on external storage. If that file is missing,
			// createFromPath yields null and the view is cleared.
			if(uri.length()<40){
				String path= Environment.getExternalStorageDirectory() + "/synenia/image/" + MD5Util.encode(uri);
				Drawable drawable = Drawable.createFromPath(path);
				imageView.setImageDrawable(drawable);
			}else{
				display(uri, imageView,options,listener);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/** 聊天显示图片 */
	@Deprecated
	public static void chatDisplayImageListener(String imageUrl, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener) {
		display(imageUrl, imageView, options,listener);
	}

	@Deprecated
	public static void chatDisImage(String uri, ImageView imageView){
		display(uri, imageView);
	}

	@Deprecated
	public static void chatDisImage(String uri, ImageView imageView, ImageLoadingListener listener){
		display(uri, imageView,listener);
	}

	@Deprecated
	public static void loadImage(String uri, ImageView imageView, DisplayImageOptions options) {
		display(uri, imageView,options);
	}

	public static void display(String url,ImageView imageView){
		display(url, imageView,null,null);
	}


	public static void display(String uri, ImageView imageView,DisplayImageOptions options){
		display(uri, imageView,options,null);
	}

	public static void display(String uri, ImageView imageView,ImageLoadingListener listener){
		display(uri, imageView,null,listener);
	}

	public static void display(String uri, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener){
		display(uri, imageView,options,listener,null);
	}

	public static void display(String uri,ImageView imageView,
			DisplayImageOptions options,ImageLoadingListener listener,
			ImageLoadingProgressListener imageLoadingProgressListener) {
		// This local variable shadows the static mImageLoader field, and the singleton is fetched
		// on each call.
		ImageLoader mImageLoader = ImageLoader.getInstance();
		mImageLoader.displayImage(uri, imageView, newOptionsWithCacheInMemery(options), listener, imageLoadingProgressListener);
	}

	public static DisplayImageOptions newOptionsWithCacheInMemery(DisplayImageOptions options) {
		if(options!=null){
			// Null options are passed through as null. Otherwise a copy is built with
			// cacheInMemory forced on, which leaves the caller's options unchanged.
			options = new DisplayImageOptions.Builder().cloneFrom(options).cacheInMemory(true).build();
		}
		return options;
	}


	public static DisplayImageOptions.Builder newBaseOptionsBuilder() {
		// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, which halves bitmap memory.
		// considerExifParams applies the image's EXIF orientation. Callers add their own settings
		// before calling build().
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565);
	}

}
