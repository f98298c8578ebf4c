/*
 * Screen for posting a status, made of text and/or one picture, to a group space. onCreate reads
 * the group and building ids from the parent activity's bundle. onStart turns the shared title
 * bar's right C button into the send control, and onStop and onDestroy take it back. The picture
 * button opens a two-choice dialog, and its result comes back through onActivityResult, which
 * compresses the image, keeps its Base64 text in imageData and shows a preview. Sending packs the
 * ids, the text and imageData into a JSON body and posts it; on success the screen closes itself.
 */
package synenia.android.find;

import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.util.AceConstant;
import synenia.util.AceUtil;
import synenia.util.HttpHelper;
import synenia.util.HttpUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class FindGroupSpacePostStateFragment extends AceFragment implements
		View.OnClickListener {

	private ImageView btn_takepic;
	private EditText et_text;
	private int groupId;
	private int bulidingId;
	private ParentActivity mParen;
	private View v;
	// 照片操作
	private AlertDialog photoAlert;
	/**
	 * Item order matters: createPhotoDialog opens the gallery for index 0 and the camera for any
	 * other index.
	 */
	private String[] photos = new String[] { "选取相册图片", "拍摄图片" };

	private String time;// 图片时间戳
	// 提示框
	private AlertDialog confirmDlg;// 确认框
	/**
	 * Base64 picture from the last successful pick, sent as pictureStr. It stays null until a
	 * picture is read, and that null is what lets a text-only post through the send check.
	 */
	private String imageData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mParen = (ParentActivity) getActivity();
		Bundle b = mParen.bundle;
		// Missing keys fall back to 0, and that 0 is posted unchanged.
		groupId = b.getInt("groupId", 0);
		bulidingId = b.getInt("officeBuliding", 0);
	}

	@Override
	public void onStart() {
		super.onStart();
		mParen.titleBarName.setText("发布状态");
		mParen.titleBarRightA.setVisibility(View.GONE);
		mParen.titleBarRightB.setVisibility(View.GONE);
		// 显示发送按钮
		mParen.titleBarRightC.setVisibility(View.VISIBLE);
		mParen.titleBarRightC.setOnClickListener(this);
		mParen.titleBarRightCText.setText("发送");
	}

	@Override
	public void onStop() {
		super.onStop();
		// Undoes onStart's send button, so the shared title bar stops calling this fragment while
		// it is not shown.
		mParen.titleBarRightC.setVisibility(View.INVISIBLE);
		mParen.titleBarRightC.setOnClickListener(null);
		mParen.titleBarRightCText.setText("完成");

		HttpUtil.cancelPgToast();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		v = inflater.inflate(R.layout.fragment_find_groupspace_poststate, null);
		init();
		return v;
	}

	public void init() {
		btn_takepic = (ImageView) v.findViewById(R.id.btn_takepic);
		btn_takepic.setOnClickListener(this);
		et_text = (EditText) v.findViewById(R.id.et_text);

	}
	
	@Override
	public void onDestroy() {
		mParen.titleBarRightC.setVisibility(View.GONE);
		mParen.titleBarRightCText.setText("完成");
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_takepic:
			createPhotoDialog();
			break;
		case R.id.ll_titlebar_right_C:

			String context = et_text.getText().toString();
			// A post needs text or a picture. Text made only of spaces still counts as text,
			// because only the exact empty string is rejected.
			if (imageData == null && context.equals("")) {
				AceUtil.showToast(getActivity(), "请输入要发布的内容或者图片");
				return;
			}
			JSONObject params = new JSONObject();

			try {
				params.put("userId", AceApplication.userID);
				params.put("groupId", groupId);
				params.put("officeBuliding", bulidingId);
				params.put("messageContent", context);
				params.put("pictureStr", imageData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.e("params", params.toString());

			HttpHelper helper = new HttpHelper<>(
					HttpUtil.POSTSPACE, params, getActivity());
			helper.setOnRequestCompleteListener(new HttpHelper.OnRequestCompleteListener() {

				@Override
				public void OnRequestCompleted(boolean state) {
					// Only success sets the application-wide isRefresh flag and leaves through a
					// back press. On failure the typed text and the picture stay, ready for
					// another try.
					if (state) {
						((AceApplication) (getActivity().getApplication())).isRefresh = true;
						mParen.onBackPressed();
					}

				}
			});
			helper.loadSimpleData(true, null);

			break;

		default:
			break;
		}

	}

	// 创建图片选取框
	public void createPhotoDialog() {
		// Built on the first tap and reused on later taps.
		if (photoAlert == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("照片");
			builder.setItems(photos, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == 0) {
						Intent intent = new Intent();
						intent.setType("image/*");
						intent.setAction(Intent.ACTION_GET_CONTENT);
						startActivityForResult(intent, 100);
					} else {
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// The camera writes the full image to AceConstant.tmp, so onActivityResult
						// reads that file instead of the returned intent.
						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(AceConstant.tmp));
						startActivityForResult(intent, 101);
					}
				}
			});
			photoAlert = builder.create();
		}
		photoAlert.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Activity context = getActivity();
		// Cancelled picks and other request codes leave imageData and the preview as they were.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (requestCode != 100 && requestCode != 101) {
			return;
		}

		Uri uri = null;
		if (requestCode == 100 && data != null) {
			uri = data.getData();
		} else if (requestCode == 101) {
			// The camera result may carry no data, so the file given as EXTRA_OUTPUT is opened
			// instead.
			uri = Uri.fromFile(AceConstant.tmp);
		}
		if (uri != null) {
			ContentResolver cr = context.getContentResolver();
			try {
				InputStream is = cr.openInputStream(uri);
				if (is != null) {
					ByteArrayInputStream picStream = AceUtil.compressBitmap(is,
							AceConstant.tmp, requestCode);
					// The same timestamp is passed to getBase64String and to getFile, so the
					// preview is fetched with the key used for encoding.
					time = System.currentTimeMillis() + "";
					imageData = AceUtil.getBase64String(time, picStream, true,
							1);
					InputStream stream = AceUtil.getFile(time);
					if (stream != null) {
						try {
							Bitmap bit = BitmapFactory.decodeStream(stream);
							btn_takepic.setBackgroundDrawable(new BitmapDrawable(bit));
						} finally {
							stream.close();
						}
					}

					picStream.close();
					is.close();
				}
			} catch (Exception e) {
				// A failure in opening, compressing or encoding ends up here and only shows a
				// toast. If encoding did not finish, imageData keeps the earlier picture or stays
				// null.
				e.printStackTrace();
				AceUtil.showToast(getActivity(), "图片读取失败，请重新选择！");
			}
		}
	}
}
