/*
 * Full-screen viewer for one image inside ParentActivity. onCreate takes the address from the
 * parent's bundle and rewrites the size segment to the large image. onCreateView shows it in a
 * ZoomImageView with a spinner during loading, and a single tap calls the parent's back handling.
 * onStart sets the parent's title only while this fragment is the current one.
 */
package synenia.android;

import synenia.util.AceUtil;
import synenia.util.ImageLoaderManager;
import synenia.view.ZoomImageView;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 查看大图。图片地址由上一界面放在mParent.bundle的"userAvatar"中，
 * 缩略图地址（medium/small）换成大图地址加载，单击图片返回。
 */
public class FragmentBigBitmap extends AceFragment {

	private ParentActivity mParent;
	private String url;
	private ZoomImageView photo;
	private ProgressBar loader;

	/**
	 * The image is cached on disk but not in memory, and decoded as RGB_565 at 2 bytes per pixel
	 * instead of 4 to keep the large bitmap smaller. EXIF orientation is applied.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheOnDisc(true).resetViewBeforeLoading(true)
			.cacheInMemory(false).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mParent = (ParentActivity) getActivity();
		if (mParent.bundle != null) {
			url = mParent.bundle.getString("userAvatar");
		}
		// medium is checked before small, and String.replace changes every occurrence; for
		// example, a path with /small/a.jpg becomes /big/a.jpg. An address with neither word is
		// loaded unchanged.
		if (url != null) {
			if (url.contains("medium")) {
				url = url.replace("medium", "big");
			} else if (url.contains("small")) {
				url = url.replace("small", "big");
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.component_album_item, null);
		loader = (ProgressBar) v.findViewById(R.id.pb_imageloader);
		loader.setVisibility(View.GONE);
		v.findViewById(R.id.iv_temp).setVisibility(View.GONE);
		photo = (ZoomImageView) v.findViewById(R.id.iv_photo);
		photo.setOnSingleTapListener(new ZoomImageView.OnSingleTapListener() {
			@Override
			public void onSingleTap(View v) {
				mParent.onBackPressed();
			}
		});
		if (!AceUtil.judgeStr(url)) {
			// The spinner shows when loading starts and hides on every outcome; only a failure
			// shows a toast.
			ImageLoaderManager.chatDisplayImageListener(url, photo, options, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					loader.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					loader.setVisibility(View.GONE);
					AceUtil.showToast(getActivity(), "图片加载失败...");
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					loader.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					loader.setVisibility(View.GONE);
				}
			});
		}
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Other fragments share the parent's title bar, so the title is set only when this one is
		// in front.
		if (mParent != null && mParent.currentFragment == this) {
			mParent.titleBarName.setText("查看大图");
		}
	}
}
