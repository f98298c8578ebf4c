/*
 * Composes and posts a space update made of text, up to six photos, a share type and invited
 * contacts. Photos come from the gallery (request 100) or the camera (request 101). Each is
 * compressed, saved locally under a timestamped name and Base64-encoded, and three lists are kept
 * index-aligned: sharePhotos holds the grid drawables plus a null add-slot, photoStrings holds the
 * encoded data sent to the server, and fileNames holds the local file names. isUpdatePhoto and
 * photoPosition, set by the grid and dialog callbacks, decide whether a result replaces an entry
 * or appends one. After a successful post, the local files are renamed to the MD5 of the returned
 * picture URLs, refresh flags are set and the screen closes.
 */
package synenia.android.find;

import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.AceVerticalDialog;
import synenia.android.NoScrollGridView;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.library.http.TextHttpResponseHandler;
import synenia.util.AceConstant;
import synenia.util.AceUtil;
import synenia.util.Base64;
import synenia.util.HttpUtil;
import synenia.util.InterfaceUtil;
import synenia.util.MD5Util;
import synenia.util.PreferenceSetting;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindSpacePublishFragment extends AceFragment implements View.OnClickListener,InterfaceUtil.InPictureLoad{

	private EditText etShareContent;
	private NoScrollGridView gvSharePhoto;
	private TextView tvNeed,tvRemind;
	private RelativeLayout rlNeed,rlRemind;
	private View layout;
	private ParentActivity mParent;
	private String imageData;
	private byte[] photoBytes;
	private FindSpacePublishSharePhotoAdapter adapter;
	/**
	 * Defaults to 1 until the type dialog returns a different value through request 700.
	 */
	private int shareType = 1;
	private String phoneList = "",nameList = "";
	private String messageContent = "";
	private String title = "发布动态";
	/**
	 * When true, the next picture result replaces the entry at photoPosition instead of appending
	 * a new one.
	 */
	private boolean isUpdatePhoto = false;
	private int photoPosition = 0;
	/**
	 * This same list instance is given to the adapter, whose setData edits it in place.
	 */
	private List<Drawable> sharePhotos = new ArrayList<Drawable>();
	private List<String> photoStrings = new ArrayList<String>();
	private List<String> fileNames = new ArrayList<String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mParent = (ParentActivity)getActivity();
		// Registers this fragment to receive picture results forwarded by the parent; onDestroy
		// unregisters it.
		mParent.setInpictureLoad(this);
		// The null entry is the grid's add-photo cell, and the adapter keeps it last while there
		// are fewer than six photos.
		sharePhotos.add(null);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		this.layout = inflater.inflate(R.layout.fragment_tab_find_space_publish, null);
		initView();
		return layout;
	}

	@Override
	public void onStart() {
		super.onStart();
		if(mParent != null){
			mParent.titleBarName.setText(title);
			mParent.titleBarRightCText.setText("完成");
			mParent.titleBarRightC.setOnClickListener(FindSpacePublishFragment.this);
			mParent.titleBarRightC.setVisibility(View.VISIBLE);
			if(mParent.titleBarPullDownMenu != null)
				mParent.titleBarPullDownMenu.setVisibility(View.INVISIBLE);
			if(mParent.titleBarRightA != null)
				mParent.titleBarRightA.setVisibility(View.INVISIBLE);
			if(mParent.titleBarRightB != null)
				mParent.titleBarRightB.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if(mParent != null){
			mParent.titleBarRightC.setVisibility(View.GONE);
			mParent.titleBarRightC.setOnClickListener(null);
			mParent.titleBarRightCText.setText("完成");
			if(mParent.titleBarRightA != null)
				mParent.titleBarRightA.setVisibility(View.INVISIBLE);
			if(mParent.titleBarRightB != null)
				mParent.titleBarRightB.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_titlebar_right_C://完成发布
			publish();
			break;
		case R.id.rl_need://选择动态类型
			Intent intent = new Intent(getActivity(), FindSpaceShareTypeDialog.class);
			intent.putExtra("type", 0);
			// This is started from the parent activity, so its result comes back with custom
			// result code 701 and is handled in the else branch of onActivityResult.
			mParent.startActivityForResult(intent, 700);
			break;
		case R.id.rl_remind://选择邀请对象
			Intent intent2 = new Intent(getActivity(), UserInviteActivity.class);
			mParent.startActivityForResult(intent2, 500);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Picture pickers answer with RESULT_OK, while the type and invite screens answer with
		// their own codes 701 and 501, which land in the else branch.
		if(resultCode == Activity.RESULT_OK){
			if (requestCode == 100 || requestCode == 101) {
				Log.d("jack", "isComing");
				Uri uri = null;
				int code = 1;
				// The gallery returns a content URI in the intent; the camera wrote to
				// AceConstant.tmp because of EXTRA_OUTPUT, so its result is read from that file
				// and the intent is not used.
				if (requestCode == 100 && data != null) {
					uri = data.getData();
				} else if (requestCode == 101) {
					uri = Uri.fromFile(AceConstant.tmp);
					code = 2;
				}
				if (uri != null) {
					ContentResolver cr = mParent.getContentResolver();
					try {
						InputStream is = cr.openInputStream(uri);
						ByteArrayInputStream picStream = AceUtil.compressBitmap(is, AceConstant.tmp,code);
						// Order matters: loadPhotoBytes fills photoBytes, and loadBase64String
						// then reads it, saves it to storage and records its file name.
						loadPhotoBytes(picStream);
						loadBase64String();
						if(isUpdatePhoto){
							photoStrings.set(photoPosition, imageData);
							sharePhotos.set(photoPosition, Drawable.createFromStream(new ByteArrayInputStream(photoBytes), "temp"));
						}else{
							photoStrings.add(imageData);
							sharePhotos.add(Drawable.createFromStream(new ByteArrayInputStream(photoBytes), "temp"));
						}
						// For example, [p1, null] plus a new p2 becomes [p1, null, p2], and
						// setData turns it into [p1, p2, null]; at six photos, no add cell is
						// re-added.
						adapter.setData(sharePhotos);
						adapter.notifyDataSetChanged();
						isUpdatePhoto = false;
					} catch (Exception e) {
						e.printStackTrace();
						// If the error came after loadBase64String appended a file name but before
						// the encoded string was stored, the extra name is dropped to keep
						// fileNames aligned with photoStrings.
						if(!isUpdatePhoto && fileNames.size() > photoStrings.size())
							fileNames.remove(fileNames.size() - 1);
						isUpdatePhoto = false;
						AceUtil.showToast(getActivity(), "图片加载失败，请重试！");
					}
				}
			}
		}else{
			if(requestCode == 700 && resultCode == 701){
				SparseArray<String> shareArray = AceConstant.getShareType();
				// The type code picks its label from the SparseArray, which is cleared afterwards
				// because the map is only needed for this lookup.
				shareType = data.getIntExtra("shareType", 1);
				tvNeed.setText(shareArray.get(shareType));
				shareArray.clear();
			}else if(requestCode == 500 && resultCode == 501){
				phoneList = data.getStringExtra("phoneList");
				nameList = data.getStringExtra("nameList");
				tvRemind.setText(nameList);
			}
		}
	}

	@Override
	public void onDestroy() {
		// The lists and the adapter are released here; the adapter's clear empties the list it
		// shares with sharePhotos.
		super.onDestroy();
		if(mParent != null)
			mParent.setInpictureLoad(null);
		if(sharePhotos != null){
			sharePhotos.clear();
			sharePhotos = null;
		}
		if(photoStrings != null){
			photoStrings.clear();
			photoStrings = null;
		}
		if(photoBytes != null)
			photoBytes = null;
		if(adapter != null){
			adapter.clear();
			adapter = null;
		}
		AceUtil.closeKeyBoard(mParent, etShareContent.getWindowToken());
	}

	private void initView(){
		this.etShareContent = (EditText)layout.findViewById(R.id.et_shareContent);
		this.gvSharePhoto = (NoScrollGridView)layout.findViewById(R.id.gv_sharePhoto);
		this.rlNeed = (RelativeLayout)layout.findViewById(R.id.rl_need);
		rlNeed.setOnClickListener(this);
		this.tvNeed = (TextView)layout.findViewById(R.id.tv_need);
		this.rlRemind = (RelativeLayout)layout.findViewById(R.id.rl_remind);
		rlRemind.setOnClickListener(this);
		// The invite row is hidden when posting inside a group, so phoneList then stays empty.
		if(mParent.groupId != 0)
			rlRemind.setVisibility(View.GONE);
		else
			rlRemind.setVisibility(View.VISIBLE);
		this.tvRemind = (TextView)layout.findViewById(R.id.tv_remind);

		gvSharePhoto.setSelector(R.color.default_transparent);
		gvSharePhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The null cell opens the photo source picker; a photo cell remembers its index
				// and offers replace or delete.
				if(sharePhotos.get(position) == null){//选择照片界面
					isUpdatePhoto = false;
					createPhotoDialog();
				}else{
					photoPosition = position;
					createPhotoOperateDialog();
				}
			}
		});
		adapter = new FindSpacePublishSharePhotoAdapter(getActivity(),sharePhotos);
		gvSharePhoto.setAdapter(adapter);
		
	}

	//发布月友圈信息
	private void publish() {
		messageContent = this.etShareContent.getText().toString();
		// If AceUtil.judgeStr rejects the text, only a toast is shown and nothing is sent.
		if(AceUtil.judgeStr(messageContent))
			AceUtil.showToast(getActivity(), "内容不能为空！");
		else{
			JSONObject params = new JSONObject();
			try {
				params.put("userId", AceApplication.userID);
				// The first photo goes under pictureStr and later ones under numbered keys, so
				// three photos give pictureStr, pictureStr2 and pictureStr3.
				for (int i = 0; i < photoStrings.size(); i++) {
					if(i == 0)
						params.put("pictureStr", photoStrings.get(i));
					else
						params.put("pictureStr"+(i+1), photoStrings.get(i));
				}
				params.put("shareType", shareType);
				params.put("messageContent", messageContent);
				params.put("phoneList", phoneList);
				if(mParent.groupId != 0)
					params.put("groupId", mParent.groupId);
			} catch (JSONException e) {
				// A JSON error is only logged, and the request still goes out with whatever fields
				// were already put.
				e.printStackTrace();
			}
			String postUrl = HttpUtil.POSTSPACE_3;
			if(checkContent()){
				// The done button stays unclickable until the handler reports success or failure,
				// so a second tap cannot send a duplicate post.
				mParent.titleBarRightC.setClickable(false);
				HttpUtil.post(postUrl,params,handler,getActivity(),true,null);
			}else
				AceUtil.showToast(getActivity(), "请完善内容后再发布！");
		}
	}

	//照片操作
	public void createPhotoOperateDialog(){
		// The second argument of each addFunction names a public method of this fragment, so
		// renaming updatePhoto or deletePhoto means updating these strings.
		AceVerticalDialog dialog = new AceVerticalDialog(getActivity(), this);
		dialog.setDialogTitle("图片操作");
		dialog.addFunction("修改该图片", "updatePhoto");
		dialog.addFunction("删除该图片", "deletePhoto");
		dialog.showDialog();
	}

	//更新图片
	public void updatePhoto(){
		// The flag is read later, in loadBase64String and onActivityResult, when the chosen
		// picture comes back.
		isUpdatePhoto = true;
		createPhotoDialog();
	}

	//删除图片
	public void deletePhoto(){
		// The same index is removed from all three lists so they stay aligned; setData then puts
		// the add cell back at the end if there is room.
		sharePhotos.remove(sharePhotos.get(photoPosition));
		photoStrings.remove(photoStrings.get(photoPosition));
		fileNames.remove(fileNames.get(photoPosition));
		adapter.setData(sharePhotos);
		adapter.notifyDataSetChanged();
	}
	
	public void createPhotoDialog() {
		AceVerticalDialog dialog = new AceVerticalDialog(getActivity(), this);
		dialog.setDialogTitle("获取图片");
		dialog.addFunction("选取相册图片", "choosePhotoFromGallery");
		dialog.addFunction("拍摄图片", "choosePhotoFromCamera");
		dialog.showDialog();
	}
	
	public void choosePhotoFromGallery() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, 100);
	}
	
	public void choosePhotoFromCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full image to the shared temp file, which the request 101 branch
		// reads back.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(AceConstant.tmp));
		startActivityForResult(intent, 101);
	}

	/**
	 * The stream is copied in 256-byte chunks until read reports no more data (-1 at the end of a
	 * ByteArrayInputStream).
	 */
	private void loadPhotoBytes(ByteArrayInputStream picStream) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buff = new byte[0x100];
		while (true) {
			int count = picStream.read(buff, 0, buff.length);
			if (count <= 0)
				break;
			baos.write(buff, 0, count);
		}

		photoBytes = baos.toByteArray();
		baos.reset();
	}

	private void loadBase64String() {
		// The timestamp makes each saved file name distinct; it is later renamed to the MD5 of the
		// URL the server returns.
		String fileName = "head" + System.currentTimeMillis();
		if(isUpdatePhoto)
			fileNames.set(photoPosition, fileName);
		else
			fileNames.add(fileName);
		AceUtil.saveContentToSd(photoBytes, fileName,1);
		imageData = Base64.encodeToString(photoBytes, 0);
	}

	//发布信息检测
	private boolean checkContent(){
		// Returns true when the text has non-blank content or at least one photo is attached.
		return (messageContent != null && !messageContent.trim().equals("")) || (photoStrings != null && photoStrings.size() > 0) ? true : false;
	}

	@Override
	public void pictureload(int requestCode, int resultCode, Intent data) {
		// Results that the parent activity receives are passed into the same handling as direct
		// results.
		onActivityResult(requestCode, resultCode, data);
	}

	TextHttpResponseHandler handler = new TextHttpResponseHandler(getActivity()) {

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			mParent.titleBarRightC.setClickable(true);
			if(responseString != null){
				try {
					JSONObject object = new JSONObject(responseString);
					// An opResult of 1 means success, and picUrl is a JSON array string holding
					// one URL per uploaded picture.
					if(object.getInt("opResult") == 1){
						String picUrl = object.getString("picUrl");
						JSONArray array = new JSONArray(picUrl);
						List<String> lists = new ArrayList<String>();
						for (int i = 0; i < array.length(); i++) {
							String url = array.getString(i);
							lists.add(url);
						}
						
						//将tmp文件变为图片Url的md5名称
						if(fileNames != null && fileNames.size() > 0){
							// The i-th saved file is renamed to the MD5 of the i-th returned URL,
							// which relies on fileNames and the server's URL list being in the
							// same order.
							for (int i = 0; i < fileNames.size(); i++) {
								String fileName = fileNames.get(i);
								String dirPath = Environment.getExternalStorageDirectory() + "/synenia/image//";
								File file = new File(dirPath+fileName);
								File file1 = new File(dirPath+MD5Util.encode(lists.get(i)));
								if(file.exists())
									file.renameTo(file1);
							}
						}
						if(getActivity() != null && getActivity().getApplication() != null){
							AceApplication app = (AceApplication)getActivity().getApplication();
							// Sets flags on the application object, and share type 6 also sets
							// isCreateRMZC.
							app.isRefresh = true;
							if(shareType == 6)
								app.isCreateRMZC = true;
						}
						//标记群组动态需要刷新
						if(mParent.groupId != 0)
							PreferenceSetting.setBooleanValues(mParent,PreferenceSetting.GROUPSPACE, true);
						// Leaves the publish screen only after the upload has succeeded and the
						// refresh flags are set.
						mParent.onBackPressed();
					}else
						AceUtil.showToast(getActivity(), object.getString("errMessage"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The progress toast is dismissed whether the response parsed, failed to parse or was
			// null.
			HttpUtil.cancelPgToast();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			HttpUtil.cancelPgToast();
			mParent.titleBarRightC.setClickable(true);
			AceUtil.showToast(mParent, "网络请求异常， 请重试！");
		}
	};
}
