package synenia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地图片加载，在后台线程解码并缓存在内存中。
 * 指定宽高时缓存key为 路径+宽+高，否则为路径
 */
public class ImageManager2 {

	private static ImageManager2 imageManager;

	public LruCache<String, Bitmap> mMemoryCache;

	private Context context;
	private ExecutorService pool;
	private Handler handler = new Handler(Looper.getMainLooper());

	private ImageManager2(Context context) {
		this.context = context.getApplicationContext();
		// 使用最大可用内存的1/8作为缓存
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	public static ImageManager2 from(Context context) {
		if (imageManager == null) {
			imageManager = new ImageManager2(context);
		}
		return imageManager;
	}

	/**
	 * 按屏幕大小显示图片
	 */
	public void displayImage(ImageView imageView, String path, int resId) {
		displayImage(imageView, path, resId, 0, 0);
	}

	/**
	 * 显示图片，resId为加载中显示的图片（0为不显示）。imageView的tag设为path
	 */
	public void displayImage(final ImageView imageView, final String path, int resId, final int width,
			final int height) {
		final String key = width > 0 ? path + width + height : path;
		imageView.setTag(path);
		Bitmap bitmap = mMemoryCache.get(key);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		if (resId != 0) {
			imageView.setImageResource(resId);
		} else {
			imageView.setImageDrawable(null);
		}
		if (pool == null) {
			pool = Executors.newFixedThreadPool(3);
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decodeFile(path, width, height);
				if (bitmap == null) {
					return;
				}
				mMemoryCache.put(key, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// 列表复用的ImageView已经显示其他图片时不再设置
						if (path.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	public void removeImageCache(String key) {
		mMemoryCache.remove(key);
	}

	/**
	 * 停止所有加载
	 */
	public void stop() {
		if (pool != null) {
			pool.shutdownNow();
			pool = null;
		}
	}

	private Bitmap decodeFile(String path, int width, int height) {
		if (width <= 0 || height <= 0) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			width = dm.widthPixels;
			height = dm.heightPixels;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int inSampleSize = 1;
		while (options.outWidth / (inSampleSize * 2) >= width && options.outHeight / (inSampleSize * 2) >= height) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		try {
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}
	}
}
