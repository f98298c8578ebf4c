/*
 * Lets the user pick images from two folders under external storage and returns the chosen paths
 * to the caller. onCreate first seeds the selection from the "selectList" extra. getDCIMPhoto then
 * scans the folders on a background thread and fills the grid adapter. Grid toggles come back
 * through the adapter's item-click callback, and picks made in the grid are capped at eight. Each
 * selected path lives in selectLists and, with its strip thumbnail, in hashMap; the adapter holds
 * its own copy of the selection, so every change is followed by setSelectDate. The add button
 * returns the selection, while the title-bar button returns none.
 */
package synenia.android;

import synenia.entity.AcePhoto;
import synenia.util.ImageManager2;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MultiImageChooserActivity extends AllParentActivity implements
		View.OnClickListener {
	/**
	 * Scan results shown in the grid. onDestroy sets this to null, which is how a late
	 * onPostExecute knows to do nothing.
	 */
	private List<String> lists = new ArrayList<String>();
	/**
	 * Selected paths in the order they were picked, which is also the order of the thumbnails in
	 * the strip.
	 */
	private List<String> selectLists = new ArrayList<String>();

	private MultiImageChooserAdapter adapter;
	private GridView gv_photo;

	private ProgressBar pb_loader;

	private LinearLayout ll_select_photo;
	private Button bt_add;

	/**
	 * Maps each selected path to its strip thumbnail, so its keys match selectLists; removePath
	 * uses it to tell whether a path is currently selected.
	 */
	private HashMap<String, ImageView> hashMap = new HashMap<String, ImageView>();
	/**
	 * Both folders are resolved against the external storage root, and only their subfolders are
	 * searched for images.
	 */
	private String cameraDir = "/DCIM/";
	private String cameraDir1 = "/相机/";

	private TextView tv_notphoto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multiimage_chooser_main);
		init();

		// Paths preselected by the caller get strip thumbnails before the scan starts. Like
		// picks made in the grid, they are recorded in hashMap.
		ArrayList<String> array = getIntent().getStringArrayListExtra(
				"selectList");
		if (array != null && array.size() > 0) {
			selectLists.addAll(array);
			for (String string : array) {
				hashMap.put(string, creatImageView(string));
			}
			array.clear();
			adapter.setSelectDate(selectLists);
		}

		getDCIMPhoto();
	}

	private void init() {
		LinearLayout titleBarLeft = (LinearLayout) findViewById(R.id.ll_titlebar_left);
		titleBarLeft.setVisibility(View.VISIBLE);
		titleBarLeft.setOnClickListener(this);
		// 标题
		TextView titleBarName = (TextView) findViewById(R.id.tv_titlebar_name);
		titleBarName.setText("选择照片");
		gv_photo = (GridView) findViewById(R.id.gv_photo);
		adapter = new MultiImageChooserAdapter(lists, selectLists, this);
		gv_photo.setAdapter(adapter);
		initListener();

		pb_loader = (ProgressBar) findViewById(R.id.pb_loader);

		ll_select_photo = (LinearLayout) findViewById(R.id.ll_select_photo);
		bt_add = (Button) findViewById(R.id.bt_add);
		bt_add.setOnClickListener(this);

		tv_notphoto = (TextView) findViewById(R.id.tv_notphoto);
	}

	private void initListener() {
		adapter.setOnItemClickListener(new MultiImageChooserAdapter.OnItemClickListener() {

			@Override
			public void OnItemClick(ToggleButton toggleBtn, boolean isCheck,
					int position, String path) {
				// At the limit every tap is undone. Tapping one of the eight selected items still
				// deselects it, because removePath succeeds; tapping a ninth item fails removePath
				// and shows the limit toast instead.
				if (selectLists.size() >= 8) {
					toggleBtn.setChecked(false);
					if (!removePath(path)) {
						Toast.makeText(MultiImageChooserActivity.this,
								"一次最多只能选择8张", Toast.LENGTH_LONG).show();
					}
				} else {
					// isCheck is the toggle's state after the click, so true means the user is
					// adding this path.
					if (isCheck) {
						ImageView image = creatImageView(path);
						hashMap.put(path, image);
						selectLists.add(path);
						adapter.setSelectDate(selectLists);
						// Label shows the count over the cap, for example 3/8.
						bt_add.setText("已选择(" + selectLists.size() + "/8)");
					} else {
						removePath(path);
					}

				}

			}
		});
	}

	/**
	 * Returns true only if the path had a thumbnail. It then drops the view, the map entry and the
	 * list entry, and refreshes the adapter copy and the label, so an unselected path changes
	 * nothing.
	 */
	private boolean removePath(String path) {
		boolean remove = false;
		if (hashMap.containsKey(path)) {
			ImageView image = hashMap.get(path);
			ll_select_photo.removeView(image);
			hashMap.remove(path);
			removeOneData(selectLists, path);
			adapter.setSelectDate(selectLists);
			bt_add.setText("已选择(" + selectLists.size() + "/8)");
			remove = true;
		}
		return remove;
	}

	/**
	 * Removes only the first equal entry; the break also stops the loop before indexes shift.
	 */
	private void removeOneData(List<String> selectList, String path) {
		for (int i = 0; i < selectList.size(); i++) {
			if (selectList.get(i).equals(path)) {
				selectList.remove(i);
				break;
			}
		}
	}

	/**
	 * Shared across calls and overwritten by each new thumbnail. After addView the child count is
	 * at least 1, so it always becomes count - 1.
	 */
	int position = 0;

	/**
	 * The tag holds the thumbnail's child index at creation. It is not renumbered when earlier
	 * thumbnails are removed, so the current child index is sent to AlbumActivity as "position".
	 */
	private ImageView creatImageView(String path) {
		// Thumbnails are requested at 100x100; onDestroy evicts the cache under the path followed
		// by "100100", the concatenation of these two sizes.
		final ImageView image = new ImageView(this);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
		image.setLayoutParams(params);
		image.setPadding(30, 0, 0, 2);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageManager2.from(this).displayImage(image, path,
				R.drawable.crow_file, 100, 100);
		ll_select_photo.addView(image);
		int count = ll_select_photo.getChildCount();
		if (count > 0) {
			position = count - 1;
		}
		image.setTag(position);
		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap rebuilds the static photo list from the whole selection. AlbumActivity
				// gets the thumbnail's current index, which matches its place in selectLists as
				// long as the strip holds only these thumbnails.
				ParentActivity.photos = new ArrayList<AcePhoto>();
				for (int i = 0; i < selectLists.size(); i++) {
					ParentActivity.photos.add(new AcePhoto(selectLists.get(i)));
				}
				Intent intent = new Intent(MultiImageChooserActivity.this,
						AlbumActivity.class);
				intent.putExtra("position", ll_select_photo.indexOfChild(image));
				intent.putExtra("type", 1);
				startActivity(intent);
			}
		});
		return image;
	}

	private void getDCIMPhoto() {
		// Shows the progress bar, collects paths off the UI thread, then copies them into lists
		// and the adapter on the UI thread.
		new AsyncTask<Void, Void, ArrayList<String>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				pb_loader.setVisibility(View.VISIBLE);
			}

			protected ArrayList<String> doInBackground(Void... params) {
				ArrayList<String> arrayList = null;
				List<String> list = getDate(cameraDir);
				List<String> list1 = getDate(cameraDir1);
				// getDate never returns null, so this only checks whether the second folder found
				// anything. Example: 5 paths and 3 paths give 8, with the DCIM ones first; 5 and 0
				// give the first list alone. The cast holds because getDate builds an ArrayList.
				if (list != null && list1 != null && list1.size() > 0) {
					list.addAll(list1);
					arrayList = (ArrayList<String>) list;
				} else {
					arrayList = (ArrayList<String>) list;
				}
				return arrayList;
			}

			protected void onPostExecute(ArrayList<String> result) {
				super.onPostExecute(result);
				// The activity was destroyed while scanning, so the views and adapter are no
				// longer updated.
				if (lists == null) {
					return;
				}
				pb_loader.setVisibility(View.GONE);
				if (result != null && result.size() > 0) {
					lists.clear();
					lists.addAll(result);
					// setData appends to the adapter's own list, so it relies on this running once
					// per scan.
					adapter.setData(lists);
					result.clear();
				} else {
					// An empty scan shows the no-photo text instead of the grid.
					tv_notphoto.setVisibility(View.VISIBLE);
				}
				adapter.notifyDataSetChanged();
			};
		}.execute();
	}

	/**
	 * Passes each non-hidden entry of dir to addFile. Plain files add nothing because their
	 * listFiles is null, so images lying directly in dir are not listed. Any exception ends the
	 * loop, keeping the paths found so far.
	 */
	private List<String> getDate(String dir) {
		final List<String> listF = new ArrayList<String>();
		File fileDir = new File(Environment.getExternalStorageDirectory() + dir);
		if (fileDir.isDirectory()) {
			File[] files = fileDir.listFiles();
			if (files != null) {
				try {
					for (File file : files) {
						if (!file.getName().substring(0, 1).equals(".")) {
							file.listFiles();
							addFile(file, listF);
						}
					}
				} catch (Exception e) {

				}
			}
		}
		return listF;
	}

	/**
	 * Per folder, PNGs come before JPGs; endsWith is case-sensitive, so a name ending in ".JPG" is
	 * not matched.
	 */
	private void addFile(File file, List<String> listF) {
		File[] filsPs = file.listFiles(new MyFileNameFilter(".png"));
		if (filsPs != null) {
			for (File file1 : filsPs) {
				listF.add(file1.getPath());
			}
		}
		File[] filsJs = file.listFiles(new MyFileNameFilter(".jpg"));
		if (filsJs != null) {
			for (File file2 : filsJs) {
				listF.add(file2.getPath());
			}
		}
	}

	class MyFileNameFilter implements FilenameFilter {
		private String type;

		public boolean accept(File dir, String filename) {
			return filename.endsWith(type);
		}

		public MyFileNameFilter(String type) {
			this.type = type;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_add:
			closeActivity(selectLists);
			break;
		case R.id.ll_titlebar_left:
			closeActivity(null);
			break;
		default:
			break;
		}
	}

	/**
	 * Always reports RESULT_OK with finish=true. The list extra is added only when the selection
	 * is non-empty, so adding with nothing selected looks the same to the caller as going back.
	 */
	private void closeActivity(List<String> date) {
		Intent i = new Intent();
		i.putExtra("finish", true);
		if (date != null && date.size() > 0) {
			pb_loader.setVisibility(View.VISIBLE);
			i.putStringArrayListExtra("selectList", (ArrayList<String>) date);
		}
		setResult(RESULT_OK, i);
		finish();
	}

	/**
	 * Evicts the 100x100 cache entry of every scanned and selected path, then sets the lists to
	 * null so that a scan still running skips its update.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adapter != null) {
			adapter.clear();
		}
		if (pb_loader != null) {
			pb_loader.setVisibility(View.GONE);
		}
		if (hashMap != null) {
			hashMap.clear();
			hashMap = null;
		}
		if (lists != null) {
			for (String str : lists) {
				ImageManager2.from(this).removeImageCache(str + 100 + 100);
			}
			lists.clear();
			lists = null;
		}
		if (selectLists != null) {
			for (String str : selectLists) {
				ImageManager2.from(this).removeImageCache(str + 100 + 100);
			}
			selectLists.clear();
			selectLists = null;
		}
		ImageManager2.from(this).stop();
	}
}
