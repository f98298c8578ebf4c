/*
 * Builds display options for Universal Image Loader and configures its global ImageLoader. The
 * instance is created on the first getInstance call and reused after that. The options from
 * getOptions, getDisplayerOptions and getDisplayerNotOptions all skip the memory cache and keep
 * decoded images on disk in RGB_565, and they differ only in placeholder behaviour. One of the
 * init methods must run before ImageLoader.getInstance() loads anything. Only
 * initImageLoaderWithDefaults installs the passed options as the loader's defaults.
 */
package synenia.util;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class BitmapConfig {

	static BitmapConfig bitConfig=null;

	public static BitmapConfig getInstance()
	{
		// The check-then-create has no synchronisation; it relies on callers using it from one
		// thread.
		if(bitConfig==null) bitConfig=new BitmapConfig();
		return bitConfig;
	}

	/**
	 * 获取图片显示配置类
	 * @param defaultres 默认加载的图片
	 * @param faileres 显示失败的图片
	 * @return
	 */
	public DisplayImageOptions getOptions(int defaultres,int faileres)
	{
		// defaultres shows while loading. faileres covers both an empty URI and a failed load.
		// EXACTLY decodes to the target view's size, keeping memory lower than the full image.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.imageScaleType(ImageScaleType.EXACTLY)//显示图片的样式：原图还是被压缩过的
		.cacheInMemory(false)//是否在内存中做缓存
		.showImageOnLoading(defaultres)//加载中显示的图片
		.showImageForEmptyUri(faileres)//图片url为空时显示的图片
		.showImageOnFail(faileres)//加载失败显示的图片
		.cacheOnDisc(true)//是否在硬盘缓存
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)//RGB_565 比 ARGB_8888 占用内存少
		.build();
		return options;
	}

	/**
	 * 仅仅用于显示图片的时候
	 * @return
	 */
	public DisplayImageOptions getOnlyOptions()
	{
		// No placeholder or failure image is set. Instead the view is cleared before each load,
		// and the image fades in over 300 ms.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.resetViewBeforeLoading(true)
		.cacheOnDisc(true)
		.cacheInMemory(false)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();
		return options;
	}

	/**
	 * 获得带默认图和失败图的显示配置
	 * @param round 未使用
	 * @return
	 */
	public DisplayImageOptions getDisplayerOptions(int round,int defaultres,int faileres)
	{
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(false)
		.imageScaleType(ImageScaleType.EXACTLY)
		.showImageOnLoading(defaultres)
		.showImageForEmptyUri(faileres)
		.showImageOnFail(faileres)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		return options;
	}

	public DisplayImageOptions getDisplayerNotOptions(int round,int defaultres,int faileres)
	{
		// Passing null for the loading and empty-URI images leaves the view blank in those states.
		// Only a failed load shows faileres.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(false)
		.imageScaleType(ImageScaleType.EXACTLY)
		.showImageOnLoading(null)
		.showImageForEmptyUri(null)
		.showImageOnFail(faileres)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		return options;
	}

	/**
	 * 初始化ImageLoader
	 * @param context
	 * @param options
	 */
	public void initImageLoader(Context context,DisplayImageOptions options)
	{
		// Four worker threads below normal priority take requests LIFO, so the most recently
		// requested images, usually the ones on screen, load first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
		.threadPoolSize(4)
	    .threadPriority(Thread.NORM_PRIORITY-2)
	    .tasksProcessingOrder(QueueProcessingType.LIFO)
	    .memoryCache(new WeakMemoryCache())
	    .memoryCacheSize(2* 1024 * 1024)//可以通过自己的内存缓存实现
	    .discCacheFileCount(100)
	    .discCacheSize(10 * 1024 * 1024)
		.memoryCacheSizePercentage(2)//设置缓存的内存大小占应用内存的百分比
		.writeDebugLogs() // Remove for release app
	    .denyCacheImageMultipleSizesInMemory()//当同一个Uri获取不同大小的图片，缓存到内存时，只缓存一个。默认会缓存多个不同的大小的相同图片
	    .discCacheFileNameGenerator(new Md5FileNameGenerator())
		.build();

		ImageLoader.getInstance().init(config);
	}

	/**
	 * Same settings as initImageLoader, but with the given options installed as the default for
	 * every display call that passes none.
	 */
	public void initImageLoaderWithDefaults(Context context,DisplayImageOptions options)
	{
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.defaultDisplayImageOptions(options)
				.threadPoolSize(4)
				.threadPriority(Thread.NORM_PRIORITY-2)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.memoryCache(new WeakMemoryCache())
				.memoryCacheSize(2* 1024 * 1024)//可以通过自己的内存缓存实现
				.discCacheFileCount(100)
				.discCacheSize(10 * 1024 * 1024)
				.memoryCacheSizePercentage(2)//设置缓存的内存大小占应用内存的百分比
				.writeDebugLogs() // Remove for release app
				.denyCacheImageMultipleSizesInMemory()//当同一个Uri获取不同大小的图片，缓存到内存时，只缓存一个。默认会缓存多个不同的大小的相同图片
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.build();

		ImageLoader.getInstance().init(config);
	}

}
