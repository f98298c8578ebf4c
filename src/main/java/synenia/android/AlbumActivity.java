/*
 * Pages through one user's photos, starting at the intent's position. It takes its photos from the
 * static ParentActivity.photos hand-off, and rewrites each big-photo URL through AceTools unless
 * type is 1. On destroy it evicts type-1 images from ImageManager2's cache and then drops the
 * list, the adapter and the pager's views.
 */
package synenia.android;

import synenia.entity.AcePhoto;
import synenia.util.AceTools;
import synenia.util.ImageManager2;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 个人图片展示页面
 */
public class AlbumActivity extends AllParentActivity {

	
	private PhotoPagerAdapter adapter;
	private ViewPager album;
	private List<AcePhoto> mPhotos;
	private int currentPosition;
	/* 1.表示本地路径的图片，还没上传至服务器 */
	private int type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AceApplication.getAppManager().addActivity(this);
		setContentView(R.layout.component_album);
		currentPosition = getIntent().getIntExtra("position", 0);
		type = getIntent().getIntExtra("type", 0);
		mPhotos = new ArrayList<AcePhoto>();

		// The static list is copied and then cleared and nulled, so it is used once; opening again
		// without refilling it shows an empty pager.
		if (ParentActivity.photos != null) {
			mPhotos.addAll(ParentActivity.photos);
			ParentActivity.photos.clear();
			ParentActivity.photos = null;
		}
		// Type 1 photos are local paths not yet uploaded, so their URLs are left as they are.
		if (type != 1) {
			for (int i = 0; i < mPhotos.size(); i++) {
				String photoBigUrl = AceTools.ChangePhotoUrlToBigOne(mPhotos.get(i).getPhotoBigUrl());
				mPhotos.get(i).setPhotoBigUrl(photoBigUrl);
			}
		}

		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initView() {
		adapter = new PhotoPagerAdapter(this, mPhotos);
		adapter.setType(type);
		album = (ViewPager) findViewById(R.id.vp_album);
		album.setAdapter(adapter);
		album.setCurrentItem(currentPosition);
		album.setOffscreenPageLimit(0);
		album.setPageMargin(40);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mPhotos != null) {
			// Only type-1 images, the local ones, are removed from the image cache, keyed by the
			// same big URL the pager loaded.
			if(type==1){
				for (int i = 0; i < mPhotos.size(); i++) {
					ImageManager2.from(this).removeImageCache(mPhotos.get(i).getPhotoBigUrl());
				}
			}
			mPhotos.clear();
			mPhotos = null;
		}

		if (adapter != null) {
			adapter.clear();
			adapter = null;
		}
		if(album!=null){
			album.removeAllViews();
		}
		
		System.gc();
		AceApplication.getAppManager().finishActivity(this);
	}
}
