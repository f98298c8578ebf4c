/*
 * Shows the ABP exchange rules as one remote image inside the host ParentActivity, borrowing its
 * title bar and loader spinner. onCreate captures the host, and onCreateView inflates the layout
 * and starts the image load. onStart rewrites the title bar each time the fragment becomes
 * visible.
 */
package synenia.android;

import synenia.util.ImageLoaderManager;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * ABP兑换规则
 *
 */
public class ABPRegulation extends AceFragment{

	private ParentActivity mParent;
	private ImageView regulation;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast assumes the host is always a ParentActivity. Every later step reaches the title
		// bar and the loader through this reference.
		mParent = (ParentActivity) getActivity();
	}

	@Override
	public void onStart() {
		super.onStart();
		mParent.titleBarName.setText("ABP兑换规则");
		// The right-hand title button belongs to the shared host, so it is hidden and its listener
		// cleared to drop any action a previous screen left on it.
		mParent.titleBarRightC.setVisibility(View.GONE);
		mParent.titleBarRightC.setOnClickListener(null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_abp_regulation, null);
		regulation = (ImageView) v.findViewById(R.id.iv_regulation);
		// A JVM system property can override the image address. Without it, the built-in default
		// address is used.
		String uri = System.getProperty("synenia.abp.rule", "http://media.example:8088/data/ABP_rule.png");

		// The loader is shown before the load starts, since a cached image completes inside the
		// call. The failed, complete and cancelled callbacks each hide it.
		mParent.loader.setVisibility(View.VISIBLE);
		ImageLoaderManager.chatDisImage(uri, regulation, new ImageLoadingListener(){
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}
			@Override
			public void onLoadingFailed(String imageUri, View view,
										FailReason failReason) {
					mParent.loader.setVisibility(View.GONE);
			}
			@Override
			public void onLoadingComplete(String imageUri, View view,
										  Bitmap loadedImage) {
				// The image view is made visible only on a successful load, so a failed or
				// cancelled load leaves it as the layout set it.
				regulation.setVisibility(View.VISIBLE);
				mParent.loader.setVisibility(View.GONE);
			}
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				    mParent.loader.setVisibility(View.GONE);				
			}
		});

		return v;
	}

}
