/*
 * Shows the user's personal photo album as a refreshable grid loaded from the server, and lets the
 * user add photos from the gallery or the camera, or switch the grid into delete mode. The title
 * bar's right buttons carry the mode: A opens a popup with add and delete, delete mode hides A and
 * shows C, and pressing C returns to browsing. An added photo is compressed, read into bytes,
 * Base64-encoded and posted, and the server's reply object is appended to mPhotos before the
 * adapter is refreshed. The grid is built once in init and reused each time the fragment's view is
 * recreated.
 */
package synenia.android.own;

import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.AceGridView;
import synenia.android.AceVerticalDialog;
import synenia.android.ParentActivity;
import synenia.android.PhotoAdapter;
import synenia.android.R;
import synenia.entity.AcePhoto;
import synenia.library.http.TextHttpResponseHandler;
import synenia.popup.ActionItem;
import synenia.popup.MyTitlePopup;
import synenia.util.AceConstant;
import synenia.util.AceUtil;
import synenia.util.Base64;
import synenia.util.HttpHelper;
import synenia.util.HttpUtil;
import synenia.util.InterfaceUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/******************************************************************************* 
 * 
 *         我的相册 包含从相册选取 拍摄图片 本地缓存管理
 ******************************************************************************/
public class OwnAlbumFragment extends AceFragment implements View.OnClickListener, InterfaceUtil.InListviewPublic {

	private ParentActivity mParen;
	/**
	 * Kept from onCreateView for inflating the popup layout, so the popup menu needs the view to
	 * have been created first.
	 */
	private LayoutInflater inflater;

	// 上拉刷新
	private AceGridView mAceGridView;
	private GridView mGridView;

	// 相册
	private String[] photos = { "选取相册图片", "拍摄图片" };

	private int indexs = 1;

	/**
	 * Latest photo list. It is replaced by the grid's load callback or by setNewList and grows
	 * with each upload, and the adapter is pointed at it after every change.
	 */
	private List<AcePhoto> mPhotos;
	private PhotoAdapter mAdapter;

	private MyTitlePopup popup;

	// 上传图片
	private byte[] photoBytes;
	/**
	 * Working values for one upload: photoBytes is encoded into imageData, which is copied to
	 * pictureStr and sent.
	 */
	private String pictureStr;
	private String imageData;
	private AlertDialog photoAlert;
	private String time;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mParen = (ParentActivity) getActivity();

		// Sets up browsing mode: A shows the menu icon and opens the popup, B and C are hidden,
		// and C is already wired to leave delete mode, with its label set.
		if (mParen != null) {
			if (mParen.titleBarRightA != null) {
				mParen.titleBarRightA.setVisibility(View.VISIBLE);
				mParen.titleBarRightAIcon.setImageResource(R.drawable.ic_titlebar_menu);
				mParen.titleBarRightA.setOnClickListener(this);
			}
			if (mParen.titleBarRightB != null) {
				mParen.titleBarRightB.setVisibility(View.INVISIBLE);
			}
			if (mParen.titleBarRightC != null) {
				mParen.titleBarRightC.setVisibility(View.INVISIBLE);
				mParen.titleBarRightC.setOnClickListener(this);
			}
			if (mParen.titleBarRightCText != null) {
				mParen.titleBarRightCText.setText("完成");
			}
		}

		// init runs here so that the adapter exists for the call below; onCreateView then skips
		// init because mAceGridView is already set.
		init();

		if (mAdapter != null) {
			mAdapter.isLookBigPic(true);
		}

	}

	/**
	 * Puts the album menu back on button A each time the album comes on screen, since onStop gives
	 * A the general more icon.
	 */
	@Override
	public void onStart() {
		super.onStart();

		if (mParen != null) {
			if (mParen.titleBarRightA != null) {
				mParen.titleBarRightA.setVisibility(View.VISIBLE);
				mParen.titleBarRightAIcon.setImageResource(R.drawable.ic_titlebar_menu);
				mParen.titleBarRightA.setOnClickListener(this);
			}
			if (mParen.titleBarRightB != null) {
				mParen.titleBarRightB.setVisibility(View.INVISIBLE);
			}
			if (mParen.titleBarRightC != null) {
				mParen.titleBarRightC.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		HttpUtil.cancelPgToast();

		if (mParen != null) {
			if (mParen.titleBarRightA != null) {
				mParen.titleBarRightA.setVisibility(View.VISIBLE);
				mParen.titleBarRightAIcon.setImageResource(R.drawable.ic_titlebar_more);
				mParen.titleBarRightA.setOnClickListener(this);
			}
			if (mParen.titleBarRightB != null) {
				mParen.titleBarRightB.setVisibility(View.INVISIBLE);
			}
			if (mParen.titleBarRightC != null) {
				mParen.titleBarRightC.setVisibility(View.INVISIBLE);
			}

		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (mAceGridView == null) {
			init();
		}
		// The same grid is returned on every view recreation, so it must first be detached from
		// its previous parent, or adding it to the new container throws IllegalStateException.
		ViewGroup parent = (ViewGroup) mAceGridView.getParent();
		if (parent != null) {
			parent.removeView(mAceGridView);
		}
		this.inflater = inflater;
		return mAceGridView;
	}

	private void init() {
		// The adapter starts empty; AceGridView fills it from PERSONALPHOTOLIST_URL, using the
		// user's id and the key photoList.
		mAdapter = new PhotoAdapter(getActivity(), this, new ArrayList<AcePhoto>());

		JSONObject params = new JSONObject();
		try {
			params.put("userId", AceApplication.userID);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mAceGridView = new AceGridView<AcePhoto>(getActivity(), mAdapter, new AcePhoto(),
				HttpUtil.PERSONALPHOTOLIST_URL, params, "photoList");
		mAceGridView.setOnDataLoadCompletedListener(new HttpHelper.OnDataLoadCompleteListener() {

			@Override
			public <T> void OnLoadDataCompleted(T loadData) {
				// This is an unchecked cast: the grid hands over its loaded list here, and that
				// list replaces mPhotos.
				mPhotos = (List<AcePhoto>) loadData;

			}
		});
		mGridView = mAceGridView.getRefreshableView();

		// Both callbacks set the same adapter flags, so they fire on every scroll frame as well as
		// on each change of scroll state.
		mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (mAdapter != null) {
					mAdapter.setClearPro(true);
					mAdapter.isLoadFirstRefush = false;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (mAdapter != null) {
					mAdapter.setClearPro(true);
					mAdapter.isLoadFirstRefush = false;
				}

			}
		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mPhotos != null) {
			mPhotos.clear();
			mPhotos = null;
		}

		if (popup != null) {
			popup.cleanAction();
			popup = null;
		}

		// init always runs during onCreate, so mAceGridView is not null-checked here.
		mAceGridView.clearList();
		mAceGridView = null;

		if (mAdapter != null) {
			mAdapter.clear();
		}

		mAdapter = null;
		photoAlert = null;

		HttpUtil.cancelPgToast();
	}

	@Override
	public void onClick(View v) {
		// Clicks after onDestroy are ignored, since title-bar button A can still have this
		// fragment as its listener.
		if (mAdapter == null) {
			return;
		}
		switch (v.getId()) {

		case R.id.ll_titlebar_right_C:
			// C is visible only in delete mode. Finishing restores A, hides the delete marks and
			// turns full-size viewing back on.
			mParen.titleBarRightA.setVisibility(View.VISIBLE);
			mParen.titleBarRightB.setVisibility(View.INVISIBLE);
			mParen.titleBarRightC.setVisibility(View.INVISIBLE);

			mAdapter.setIsShowDel(false);
			mAdapter.setClearPro(false);
			mAdapter.notifyDataSetChanged();
			if (mAdapter != null) {
				mAdapter.isLookBigPic(true);
			}

			break;
		case R.id.ll_titlebar_right_A:
			Titlepupu2Menu();
			break;

		default:
			break;
		}
	}

	/**
	 * 标题旁边的popmenu
	 */
	private void Titlepupu2Menu() {
		// 提供自定义的view
		View view = inflater.inflate(R.layout.title_popup, null);
		// A new popup is built on each press and replaces the field, so onDestroy cleans up only
		// the last one.
		popup = new MyTitlePopup(getActivity(), AceUtil.getwidth(getActivity()), ViewGroup.LayoutParams.WRAP_CONTENT, view);

		popup.addAction(new ActionItem(getActivity(), "添加", 0));
		popup.addAction(new ActionItem(getActivity(), "删除", 0));

		popup.show(mParen.titleBarRightA);
		popup.setItemOnClickListener(new MyPopMenuListener());
	}

	private class MyPopMenuListener implements MyTitlePopup.OnItemOnClickListener {
		@Override
		public void onItemClick(ActionItem item, int position) {
			// Positions follow the addAction order: 0 is add, and any other position means delete.
			if (position == 0) {// 添加

				createPhotoDialog();
			} else {// 删除
				// Delete mode shows the delete marks, hides A and shows C, which onCreate labelled
				// as the finish button.
				mAdapter.isLoadFirstRefush = false;
				mAdapter.setIsShowDel(true);
				mAdapter.setClearPro(false);
				mAdapter.notifyDataSetChanged();
				mParen.titleBarRightA.setVisibility(View.INVISIBLE);
				mParen.titleBarRightB.setVisibility(View.INVISIBLE);
				mParen.titleBarRightC.setVisibility(View.VISIBLE);

			}
		}
	}

	public void createPhotoDialog() {
		AceVerticalDialog dialog = new AceVerticalDialog(getActivity(), this);
		dialog.setDialogTitle("获取图片");
		// The dialog receives method names as strings together with this fragment; they match
		// choosePhotoFromGallery and choosePhotoFromCamera.
		dialog.addFunction(photos[0], "choosePhotoFromGallery");
		dialog.addFunction(photos[1], "choosePhotoFromCamera");
		dialog.showDialog();
	}

	public void choosePhotoFromGallery() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		// Request code 100 marks a gallery pick in onActivityResult.
		startActivityForResult(intent, 100);
	}

	public void choosePhotoFromCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes to AceConstant.tmp, and for code 101 the image is read back from that
		// file rather than from the result intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(AceConstant.tmp));
		startActivityForResult(intent, 101);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or capture does nothing.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 100 || requestCode == 101) {

				// 查看大图
				if (mAdapter != null) {
					// Full-size viewing is switched off here and switched back on only in the
					// upload's success reply.
					mAdapter.isLookBigPic(false);
				}

				Uri uri = null;

				// code is 1 for a gallery pick and 2 for a camera shot, and it is passed to
				// compressBitmap along with AceConstant.tmp.
				int code = 1;

				// A gallery result with no data leaves uri null, so the pick is dropped with no
				// message.
				if (requestCode == 100 && data != null) {
					uri = data.getData();
				} else if (requestCode == 101) {
					uri = Uri.fromFile(AceConstant.tmp);
					code = 2;
				}

				if (uri != null) {

					ContentResolver cr = getActivity().getContentResolver();
					try {

						InputStream is = cr.openInputStream(uri);

						ByteArrayInputStream picStream = AceUtil.compressBitmap(is, AceConstant.tmp, code);

						loadPhotoBytes(picStream);
						loadBase64String();

						pictureStr = imageData;
						// 开始上传到服务器

						JSONObject params = new JSONObject();
						try {
							params.put("userId", AceApplication.userID);
							params.put("pictureStr", pictureStr);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						HttpUtil.post(HttpUtil.UPLOADPERSONALALBUM, params, mHandler, getActivity(), true, null);

					} catch (Exception e) {
						e.printStackTrace();
						AceUtil.showToast(getActivity(), "图片读取失败，请重新选择！");
					}
				}
			}
		}
	}

	@Override
	public Activity getParentActivity() {
		return getActivity();
	}

	@Override
	public void setNewList(List lists) {
		// Replaces the adapter's data with the given list and turns the delete marks on.
		if (lists != null && mAdapter != null) {
			mPhotos = lists;
			mAdapter.setData(mPhotos);
			mAdapter.setIsShowDel(true);
			mAdapter.notifyDataSetChanged();
		}

	}

	private TextHttpResponseHandler mHandler = new TextHttpResponseHandler(getActivity()) {

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			if (responseString != null && !responseString.equals("")) {
				try {
					JSONObject jSONObject = new JSONObject(responseString);
					int opResult = jSONObject.getInt("opResult");
					if (opResult == 1) {
						// 上传成功 把新图片加入列表并显示
						String message = jSONObject.getString("personalAlbum");
						// The reply's personalAlbum string becomes one AcePhoto that is appended,
						// so the new photo shows at the end without reloading the grid.
						AcePhoto ap = AceUtil.convert(message, AcePhoto.class);
						// mPhotos is still null when no load has completed yet.
						if (mPhotos == null) {
							mPhotos = new ArrayList<AcePhoto>();
						}

						mPhotos.add(ap);
						if (mAdapter != null) {
							mAdapter.isLookBigPic(true);
							mAdapter.setData(mPhotos);
							mAdapter.notifyDataSetChanged();
						}

					} else {
						String errMessage = jSONObject.getString("errMessage");
						AceUtil.showToast(OwnAlbumFragment.this.getActivity(), errMessage);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			HttpUtil.cancelPgToast();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			AceUtil.showToast(OwnAlbumFragment.this.getActivity(), "失败");
			HttpUtil.cancelPgToast();
		}
	};

	private void loadPhotoBytes(ByteArrayInputStream picStream) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buff = new byte[256];
		int count = 0;
		// ByteArrayInputStream.read returns -1 at the end, which stops the loop; a 600-byte stream
		// is copied in reads of 256, 256 and 88 bytes.
		while ((count = picStream.read(buff, 0, 256)) > 0) {
			baos.write(buff, 0, count);
		}
		photoBytes = baos.toByteArray();
		baos.reset();
	}

	private void loadBase64String() {
		// A copy is saved under "head" plus the current milliseconds before encoding, so
		// photoBytes must be loaded first.
		AceUtil.saveContentToSd(photoBytes, "head" + System.currentTimeMillis(), 1);
		imageData = Base64.encodeToString(photoBytes, 0);
	}
}
