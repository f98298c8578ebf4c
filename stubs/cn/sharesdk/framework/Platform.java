/*
 * Stand-in for the ShareSDK framework, which no registry serves: a sign-in and share platform.
 * authorize() and share() always succeed and report onComplete to the PlatformActionListener,
 * posted to the main looper as the real service answers later; the account data comes from
 * PlatformDb.
 */
package cn.sharesdk.framework;

import android.graphics.Bitmap;

import java.util.HashMap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class Platform {

	private static final int ACTION_AUTHORIZING = 1;
	private static final int ACTION_SHARE = 9;

	private final PlatformDb db;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private PlatformActionListener listener;

	protected Platform(Context context, String name) {
		db = new PlatformDb(context, name);
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * true means sign in through the web page instead of the platform's own app. This stand-in
	 * signs in the same way either way.
	 */
	public void SSOSetting(boolean disable) {
	}

	public void authorize() {
		complete(ACTION_AUTHORIZING);
	}

	public void share(ShareParams params) {
		complete(ACTION_SHARE);
	}

	public PlatformDb getDb() {
		return db;
	}

	private void complete(final int action) {
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				l.onComplete(Platform.this, action, new HashMap<String, Object>());
			}
		});
	}

	/**
	 * What is shared: a web page (share type 4) with title, text, link and image.
	 */
	public static class ShareParams {
		private int shareType;
		private String title;
		private String text;
		private String url;
		private String imageUrl;
		private Bitmap imageData;

		public void setImageData(Bitmap imageData) {
			this.imageData = imageData;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}
	}
}
