/*
 * Full-screen viewer for one photo URL that a single tap closes. With isBigPicture it shows a
 * local file named by the URL's MD5. Otherwise it shows the bitmap already in memory if there is
 * one; if not, it shows an enlarged placeholder and loads the "big" URL once the view has been
 * laid out. The placeholder size (minWidth/minHeight), the view size (vWidth/vHeight) and the
 * loaded size (maxWidth/maxHeight) feed setHideScale, whose factors createShowAnimation uses to
 * grow the image from placeholder size to its fitted size.
 */
package synenia.android;

import synenia.util.AceTools;
import synenia.util.AceUtil;
import synenia.util.ImageLoaderManager;
import synenia.util.MD5Util;
import synenia.view.ZoomImageView;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

public class PhotoActivity extends AllParentActivity implements
		View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {
	private ZoomImageView photo;
	private ImageView temp;
	private String updateUrl;
	private ProgressBar loader;
	private Bitmap bm;
	private float hideScaleX, hideScaleY;
	private float maxWidth, maxHeight, minWidth, minHeight, vWidth, vHeight;
	// 当本地有缓存图片时
	private boolean isLoadImageFromMemory;
	private AceApplication app;
	private final float scale = 1.5f;
	private boolean isBigPicture;

	public PhotoActivity() {
		super();
	}

	/**
	 * Caches on disk but not in memory, decodes at RGB_565 (2 bytes per pixel) and fades in over
	 * 100 ms.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()// 缓存磁盘
			.cacheOnDisc(true).resetViewBeforeLoading(true)// 缓存内存
			.cacheInMemory(false).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
			.displayer(new FadeInBitmapDisplayer(100)).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (AceApplication) getApplication();
		setContentView(R.layout.component_album_item);
		String photoUrl = getIntent().getStringExtra("photoUrl");
		// Asks for the large variant by replacing every "medium" or "small" in the URL with "big";
		// a URL with neither is loaded as is.
		if (photoUrl.contains("medium")) {
			updateUrl = photoUrl.replace("medium", "big");
		} else if (photoUrl.contains("small")) {
			updateUrl = photoUrl.replace("small", "big");
		} else {
			updateUrl = photoUrl;
		}
		isBigPicture = getIntent().getBooleanExtra("isBigPicture", false);
		Log.d("mr", "000000:" + updateUrl);
		loader = (ProgressBar) findViewById(R.id.pb_imageloader);
		temp = (ImageView) findViewById(R.id.iv_temp);
		photo = (ZoomImageView) findViewById(R.id.iv_photo);
		photo.setOnSingleTapListener(new ZoomImageView.OnSingleTapListener() {

			@Override
			public void onSingleTap(View v) {
				finish();
			}
		});
		if (!isBigPicture) {
			// The memory lookup uses the original URL, not updateUrl. A hit sets
			// isLoadImageFromMemory, which stops onGlobalLayout from starting a network load.
			bm = ImageLoaderManager.getBitmapFromMemory(photoUrl);
			if (bm != null) {
				isLoadImageFromMemory = true;
				photo.setImageBitmap(bm);
			} else {
				// 未命中内存缓存时，先显示放大的占位图
				isLoadImageFromMemory = false;
				temp.setVisibility(View.VISIBLE);
				Drawable drawable = null;
				if (app.picture == null) {
					Drawable d = getResources().getDrawable(R.drawable.ace_event);
					drawable = AceTools.zoomDrawable(d, scale, scale);
				} else {
					drawable = AceTools.zoomDrawable(app.picture, scale, scale);
				}
				// The scaled placeholder's intrinsic size is the size the show animation starts
				// from.
				minWidth = drawable.getIntrinsicWidth();
				minHeight = drawable.getIntrinsicHeight();
				Log.d("mr", "1111111:" + minWidth + "/" + minHeight);
				temp.setImageDrawable(drawable);
			}
		} else {
			// The file name is the MD5 of the URL under /synenia/image/. No network load
			// follows, because onGlobalLayout skips this mode.
			String filePath = Environment.getExternalStorageDirectory() + "/synenia/image/" + MD5Util.encode(photoUrl);
			photo.setImageDrawable(Drawable.createFromPath(filePath));
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the shared placeholder held by the application and recycles the memory bitmap,
		// if one was shown.
		if (app.picture != null)
			app.picture = null;
		if (bm != null) {
			bm.recycle();
			bm = null;
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	private ViewTreeObserver vto;

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Kept so that onDetachedFromWindow removes the listener from the same observer.
		vto = photo.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(this);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// 必要的判断，否则会报错：
		// java.lang.IllegalStateException:
		// This ViewTreeObserver is not alive, call getViewTreeObserver()
		// again.
		if (vto.isAlive()) {
			vto.removeGlobalOnLayoutListener(this);
		}
	}

	/**
	 * Global layout fires many times, so this lets the load start only once, on the first pass
	 * where the view has a non-zero size.
	 */
	private boolean justOnce = true;

	@Override
	public void onGlobalLayout() {
		if (!isBigPicture) {
			if (!isLoadImageFromMemory) {
				vWidth = photo.getWidth();
				vHeight = photo.getHeight();
				if (vWidth > 0 && vHeight > 0 && justOnce) {
					Log.d("mr", "222222:" + vWidth + "/" + vHeight);
					justOnce = false;
					loadImage();
				}
			}
		}
	}

	private void loadImage() {
		// Without a URL, the default image is shown centred instead.
		if (updateUrl != null && !updateUrl.equals("")) {
			ImageLoaderManager.chatDisplayImageListener(updateUrl, photo, options, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					loader.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					loader.setVisibility(View.GONE);
					AceUtil.showToast(PhotoActivity.this, "图片加载失败...");
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					loader.setVisibility(View.GONE);
					// The bitmap size must be recorded before setHideScale, and the placeholder is
					// hidden just as the animated photo appears.
					maxWidth = loadedImage.getWidth();
					maxHeight = loadedImage.getHeight();
					setHideScale();
					temp.setVisibility(View.GONE);
					createShowAnimation(photo);
					photo.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					loader.setVisibility(View.GONE);
				}
			});
		} else {
			photo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			photo.setImageResource(R.drawable.ace_event);
		}
	}

	/**
	 * Fits the bitmap into the view keeping its aspect ratio, then divides by the placeholder
	 * size. Example: a 2000x1000 bitmap in a 1000x1500 view has ratio 2.0 >= 0.67, so it fits to
	 * 1000x500; with a 150x150 placeholder that gives 6.67 and 3.33.
	 */
	private void setHideScale() {
		Log.d("mr", "333333:" + maxWidth + "/" + maxHeight);
		float maxW = 0, maxH = 0;
		if (maxWidth / maxHeight >= vWidth / vHeight) {
			maxW = vWidth;
			maxH = maxHeight * vWidth / maxWidth;
		} else {
			maxW = (maxWidth * vHeight) / maxHeight;
			maxH = vHeight;
		}
		maxW = maxW > vWidth ? vWidth : maxW;
		maxH = maxH > vHeight ? vHeight : maxH;
		Log.d("mr", "444444:" + maxW + "/" + maxH);
		hideScaleX = maxW / minWidth;
		hideScaleY = maxH / minHeight;
	}

	private void createShowAnimation(View v) {
		// Starting at 1/hideScale (about 0.15 and 0.3 in that example) makes the photo first match
		// the placeholder size, then grow about its centre to full size in 300 ms; fillAfter keeps
		// the end state.
		ScaleAnimation scale = new ScaleAnimation(1 / hideScaleX, 1, 1 / hideScaleY, 1,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		scale.setDuration(300);
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(scale);
		set.setFillAfter(true);
		v.startAnimation(set);
	}
}
