/*
 * Second registration step: collects a portrait, name, gender, birthday, location, industry and,
 * when the host intent's type is 1, a company, then either submits directly or hands the data to
 * the next step. onCreate reads the type and registers this fragment as the host's picture-load
 * callback. onStart binds the title-bar button, and the row clicks open dialogs or pickers that
 * write into shared fields such as gender, cityId, industryId and imageData. A chosen photo goes
 * through gallery or camera, then system crop, then compression, Base64 and an immediate avatar
 * upload whose reply updates AceApplication.userInfo. The title-bar click checks the fields, then
 * posts for type 1 or stores them in userInfo and shows the next fragment, chosen by industryId.
 */
package synenia.android.register;

import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.AceVerticalDialog;
import synenia.android.MainActivity;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.entity.AceUser;
import synenia.library.http.TextHttpResponseHandler;
import synenia.util.AceConstant;
import synenia.util.AceUtil;
import synenia.util.Base64;
import synenia.util.HttpUtil;
import synenia.util.InterfaceUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册第二步
 * 
 */
public class RegisterTwoEditFragment extends AceFragment implements
		View.OnClickListener, InterfaceUtil.InUpdateDay, InterfaceUtil.InPictureLoad {
	/**
	 * Obtained in onCreateView and used only to hide the keyboard once the title-bar action has
	 * passed its checks.
	 */
	private InputMethodManager imm;
	private View view;
	/**
	 * Set in onCreate by a cast, so the host must be a RegisterParentActivity or onCreate throws
	 * ClassCastException.
	 */
	private RegisterParentActivity activity;
	private ImageView iv_portrait;
	private EditText et_name;
	private TextView tv_gender, tv_birthday, tv_location, tv_industry;
	private RelativeLayout rl_protrait, rl_gender, rl_birthday, rl_location,
			rl_industry, rl_company;
	private AutoCompleteTextView et_company;
	private AlertDialog confirmDlg;
	private List<String> comList;
	/**
	 * birthday is reread from tv_birthday on each birthday-row and title-bar click; imageData
	 * holds the Base64 portrait, and while it is null the title-bar submit stops at the portrait
	 * check.
	 */
	private String birthday = "1985-01-01", imageData;
	private Bitmap bit;

	/**
	 * Kept apart from codes 0 (industry), 100 (gallery) and 101 (camera) so that onActivityResult
	 * can route each result.
	 */
	private static final int REQUEST_CODE_CROP = 199; // 裁切

	/**
	 * The chosen index is stored as the gender value, so the order of these two entries sets what
	 * 0 and 1 mean.
	 */
	private String[] genders = new String[] { "女", "男" };
	private String[] cityNames;
	private AlertDialog genderDialog, locationDialog;
	private int gender = 0; // 默认性别为女
	/**
	 * cityIndextId is the row checked when the location dialog is built; cityId is looked up by
	 * city name, and the default is kept if no city is picked.
	 */
	private int cityIndextId = 1;
	private int cityId = 101;
	/**
	 * Passed to the industry picker and replaced by its result; it also picks which fragment comes
	 * next on submit.
	 */
	private int industryId = 114;
	private Map<String, Integer> locationMap;
	private String time, pictureStr;
	/**
	 * Filled by loadPhotoBytes and then read by loadBase64String and the preview, so it must be
	 * loaded before either runs.
	 */
	private byte[] photoBytes;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		comList = new ArrayList<String>();
		cityNames = getResources().getStringArray(R.array.cityName);
		activity = (RegisterParentActivity) getActivity();
		// Missing extra gives 0; only 1 shows the company row and takes the direct-post branch on
		// submit.
		type = activity.getIntent().getIntExtra("intenttext", 0);
		// Lets the host forward activity results through pictureload; undone in onDestroy by
		// clearPictureLoad.
		activity.setInpictureLoad(this);
		locationMap = AceUtil.getLocationMap();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_reg_details, null);
		// Must come after the inflate above, because init looks up every row through view.
		init();
		imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		AceUtil.TouchOnFocus(getActivity(), view);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so the title text and company row always match type, even after
		// returning from a picker.
		if (type==1) {
			activity.tv_title_right.setText(R.string.register_finish);
			rl_company.setVisibility(View.VISIBLE);
		} else {
			activity.tv_title_right.setText(R.string.register_next);
			rl_company.setVisibility(View.GONE);
		}
		
		// Bound here and unbound in onStop, so only the started fragment reacts to the shared
		// title-bar button.
		activity.ll_titlebar_right_area.setOnClickListener(this);
		activity.mTitleBarName.setText("注册");
		activity.mTitleBarBack.setVisibility(View.GONE);
	}

	@Override
	public void onStop() {
		super.onStop();
		activity.ll_titlebar_right_area.setOnClickListener(null);
	}

	/**
	 * Binds the row views and sets this fragment as the click listener for every row except
	 * company, which is only a text field.
	 */
	public void init() {
		rl_protrait = (RelativeLayout) view.findViewById(R.id.rl_protrait);
		rl_protrait.setOnClickListener(this);
		iv_portrait = (ImageView) view.findViewById(R.id.iv_portrait);
		et_name = (EditText) view.findViewById(R.id.et_name);

		rl_gender = (RelativeLayout) view.findViewById(R.id.rl_gender);
		tv_gender = (TextView) view.findViewById(R.id.tv_gender);
		// Matches the default gender 0, so the label and the stored value agree before any choice.
		tv_gender.setText(genders[0]);
		rl_gender.setOnClickListener(this);

		rl_birthday = (RelativeLayout) view.findViewById(R.id.rl_birthday);
		tv_birthday = (TextView) view.findViewById(R.id.tv_birthday);
		rl_birthday.setOnClickListener(this);

		rl_location = (RelativeLayout) view.findViewById(R.id.rl_location);
		tv_location = (TextView) view.findViewById(R.id.tv_location);
		rl_location.setOnClickListener(this);

		rl_industry = (RelativeLayout) view.findViewById(R.id.rl_industry);
		tv_industry = (TextView) view.findViewById(R.id.tv_industry);
		rl_industry.setOnClickListener(this);

		rl_company = (RelativeLayout) view.findViewById(R.id.rl_company);
		et_company = (AutoCompleteTextView) view.findViewById(R.id.et_company);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_protrait:
			createPhotoDialog();
			break;
		case R.id.rl_gender:
			createGenderDialog();

			break;
		case R.id.rl_birthday:
			birthday = tv_birthday.getText().toString();
			// The placeholder text is replaced by null, so setDate is never handed the placeholder
			// as a date.
			if (birthday.equals("请选择出生日期")) {
				birthday = null;
			}
			AceUtil.setDate(getActivity().getLayoutInflater(), tv_birthday,
					this, null, 1, birthday);
			break;
		case R.id.rl_location:
			createLocationDialog();
			break;
		case R.id.rl_industry:
			// Started from the host activity, so the result first reaches the host; request code 0
			// is the branch handled in onActivityResult below.
			Intent intent = new Intent(getActivity(), ParentActivity.class);
			intent.putExtra("intentFragmentId", 5003);
			intent.putExtra("intentFragmentTitle", "行业选择");
			intent.putExtra("industryId", industryId);
			activity.startActivityForResult(intent, 0);
			break;
		case R.id.ll_titlebar_right_area:
			// Checks run in order portrait, name, then company for type 1; the first failure shows
			// a toast and returns, leaving the keyboard open.
			birthday = tv_birthday.getText().toString();
			// Created on demand so the setters below always have a target.
			if (AceApplication.userInfo == null) {
				AceApplication.userInfo = new AceUser();
			}
			if (imageData == null) {
				AceUtil.showToast(getActivity(), "头像不能为空");
				return;
			}

			String userName = et_name.getText().toString();
			if ("".equals(userName)) {
				AceUtil.showToast(getActivity(), "名字不能为空");
				return;
			}

			if (type == 1) {
				String company = et_company.getText().toString();
				if ("".equals(company)) {
					AceUtil.showToast(getActivity(), "公司不能为空");
					return;
				}
				JSONObject params = new JSONObject();
				try {
					params.put("", "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				HttpUtil.post("", params, handler, getActivity(), true, null);
			} else {
				AceApplication.userInfo.setUserName(userName);
				AceApplication.userInfo.setGender(gender);
				AceApplication.userInfo.setBirthday(birthday);
				AceApplication.userInfo.setLocationId(cityId);
				// Industry 113 goes to RegisterFourUniversityFragment under id 5104, and any other
				// value, including the default 114, goes to RegisterThreeCompanyFragment under
				// 5103.
				int standardIndustryId = industryId;
				AceApplication.userInfo.setIndustryCatalogId(standardIndustryId);
				if (standardIndustryId == 113) {
					activity.showFragment(5104,RegisterFourUniversityFragment.class.getName(), this);
				} else {
					activity.showFragment(5103,RegisterThreeCompanyFragment.class.getName(), this);
				}

			}
			imm.hideSoftInputFromWindow(et_name.getWindowToken(), 0);
			break;
		default:
			break;
		}
	}

	/** 打开图片提示框 */
	public void createPhotoDialog() {
		// The second argument of each addFunction call is the name of one of the two public
		// methods below.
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
		// The picked image Uri comes back in the result data under request 100.
		startActivityForResult(intent, 100);
	}

	public void choosePhotoFromCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the photo to AceConstant.tmp, which onActivityResult reads back for
		// request 101 instead of using the result data.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(AceConstant.tmp));
		startActivityForResult(intent, 101);
	}

	/** 打开性别选择提示框 */
	public void createGenderDialog() {
		// Built once and reused, so later openings show the same dialog instance.
		if (genderDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("选择性别")
					.setCancelable(true)
					.setSingleChoiceItems(genders, 0,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									if (which == 0) {
										tv_gender.setText(genders[which]);
									} else {
										tv_gender.setText(genders[which]);
									}
									// Stores 0 or 1, the index into genders.
									gender = which;
									dialog.cancel();

								}

							});
			genderDialog = builder.create();
		}
		genderDialog.show();
	}

	/** 打开所在地区提示框 */
	public void createLocationDialog() {
		// Built once; the row checked at build time is cityIndextId, 1 unless a city was picked
		// earlier.
		if (locationDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("地区")
					.setCancelable(true)
					.setSingleChoiceItems(cityNames, cityIndextId,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// If locationMap has no entry for the name, unboxing the null
									// throws; the catch swallows it, so cityId and the label keep
									// their old values while cityIndextId has already moved.
									try {
										cityIndextId = which;
										String cityName = cityNames[which];
										cityId = locationMap.get(cityName);

										tv_location.setText(cityName);
										dialog.cancel();
									} catch (Exception e) {

									}
								}
							});
			locationDialog = builder.create();
		}
		locationDialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed pickers are ignored entirely.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 0) {
				Bundle b = data.getExtras();
				if (b != null) {
					String postname = b.getString("name");
					industryId = b.getInt("industryid");
					tv_industry.setText(postname);
				}
			} else if (requestCode == 100 || requestCode == 101) {
				Uri uri = null;
				// Gallery results carry the Uri in data, while camera results rely on the file
				// written to tmp; with no Uri, crop is skipped.
				if (requestCode == 100 && data != null) {
					uri = data.getData();
				}
				else if(requestCode == 101) {
					uri = Uri.fromFile(AceConstant.tmp);
				}
				if (uri != null) {
					crop(uri);
				}
			} else if (requestCode == REQUEST_CODE_CROP) {
				// Crop was told to write to tmp, so the cropped image is read from there.
				Uri uri = Uri.fromFile(AceConstant.tmp);
				ContentResolver cr = getActivity().getContentResolver();
				try {
					InputStream is = cr.openInputStream(uri);
					
					ByteArrayInputStream picStream = AceUtil.compressBitmap(is,
							AceConstant.tmp, 1);
					
					// Order matters: loadPhotoBytes fills photoBytes, loadBase64String encodes it
					// into imageData, and pictureStr then copies that string.
					loadPhotoBytes(picStream);
					loadBase64String();
					
					pictureStr = imageData;
					// The preview is decoded from the same bytes that are uploaded.
					Drawable picture = Drawable.createFromStream(
							new ByteArrayInputStream(photoBytes), "temp");
					iv_portrait.setImageDrawable(picture);

					JSONObject params = new JSONObject();
					try {
						params.put("userId", AceApplication.userID);
						params.put("appType", 0);
						params.put("pictureStr", pictureStr);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Uploads right after cropping, without the confirm dialog, and the reply goes
					// to mSingleHandler.
					HttpUtil.post(HttpUtil.SAVEAVATAR, params, mSingleHandler,
							getActivity(), true, null);
					AceUtil.showToast(getActivity(), "正在上传图像请稍等...");

				} catch (Exception e) {
					e.printStackTrace();
					AceUtil.showToast(getActivity(), "获取图片资源失败！");
				}
			}
		}
	}

	/**
	 * 调用系统的裁切功能
	 */
	public void crop(Uri uri) {
		// Asks the system cropper for a 1:1 square scaled to 300 by 300 JPEG, written to tmp so
		// the REQUEST_CODE_CROP branch can read it.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(AceConstant.tmp));
		startActivityForResult(intent, REQUEST_CODE_CROP);
	}

	/**
	 * Compresses the image, passing requestCode as the third compressBitmap argument, encodes it
	 * into imageData under a timestamped name and then asks for upload confirmation; failures are
	 * only printed.
	 */
	public void sendPhto(Uri uri, int requestCode) {

		ContentResolver cr = getActivity().getContentResolver();
		try {
			InputStream is = cr.openInputStream(uri);
			ByteArrayInputStream picStream = AceUtil.compressBitmap(is,
					AceConstant.tmp, requestCode);
			// 图片名
			time = System.currentTimeMillis() + "";
			imageData = AceUtil.getBase64String("head" + time, picStream, true,
					1);

			createConfirmDialog();
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Built once and not cancelable, so the user must press one of the two buttons.
	 */
	private void createConfirmDialog() {
		if (confirmDlg == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("是否上传照片").setCancelable(false)
					.setPositiveButton("确定", okListener)
					.setNegativeButton("取消", cancelListener);
			confirmDlg = builder.create();
		}
		confirmDlg.show();

	}

	private DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id) {
			// Cancelling deletes the temporary file but leaves imageData as it is.
			if (AceConstant.tmp.exists()) {
				AceConstant.tmp.delete();
			}
			dialog.cancel();
		}
	};

	private DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id) {
			// Uploads whatever imageData holds, with the same userId, appType and pictureStr
			// fields as the post-crop upload.
			if (imageData != null) {
				JSONObject params = new JSONObject();
				try {
					params.put("userId", AceApplication.userID);
					params.put("appType", 0);
					Log.e("user", params.toString());
					params.put("pictureStr", imageData);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				HttpUtil.post(HttpUtil.SAVEAVATAR, params, mSingleHandler,
						getActivity(), true, null);
			} else {
				AceUtil.showToast(getActivity(), "获取图片资源失败！");
			}
		}
	};

	/**
	 * Handles avatar upload replies: opResult 1 stores userAvatar on userInfo when it exists,
	 * other values show errMessage, and both callbacks clear the progress indicator.
	 */
	private TextHttpResponseHandler mSingleHandler = new TextHttpResponseHandler(
			getActivity()) {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			// A null or empty reply skips parsing but still clears the progress indicator below.
			if (responseString != null && !responseString.equals("")) {
				try {
					Log.d("mr", responseString);
					JSONObject jsonObject = new JSONObject(responseString);
					if (jsonObject.getInt("opResult") == 1) {
						String userAvatar = jsonObject.getString("userAvatar");
						if (AceApplication.userInfo != null) {
							AceApplication.userInfo.setUserAvatar(userAvatar);
						}
					} else {
						AceUtil.showToast(getActivity(),
								jsonObject.getString("errMessage"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			HttpUtil.cancelPgToast();

		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			AceUtil.showToast(getActivity(), "请求失败");
			HttpUtil.cancelPgToast();
		}

	};

	/**
	 * 0 unless onCreate reads another value from the host intent.
	 */
	int type = 0;
	/**
	 * Handles the reply to the type-1 submit post.
	 */
	TextHttpResponseHandler handler = new TextHttpResponseHandler(getActivity()) {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			// Every reply clears the progress indicator; a success reply then leaves for MainActivity.
			HttpUtil.cancelPgToast();
			// The reply is parsed only when AceUtil.judgeStr returns false for it.
			if (!AceUtil.judgeStr(responseString)) {
				if (AceApplication.isDebug) {
					Log.e("responseString", responseString);
				}
				try {
					JSONObject object = new JSONObject(responseString);
					// opResult 1 opens MainActivity and finishes the host, so Back does not lead
					// into registration; otherwise errMessage is shown.
					if (object.getInt("opResult") == 1) {
						HttpUtil.cancelPgToast();
						Intent i = new Intent(getActivity(), MainActivity.class);
						startActivity(i);
						getActivity().finish();
					} else {
						AceUtil.showToast(getActivity(),
								object.getString("errMessage"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString,
				Throwable throwable) {
			HttpUtil.cancelPgToast();
		}
	};

	/**
	 * Gives callers of the callback interface the host activity.
	 */
	@Override
	public Activity getParentActivity() {
		return getActivity();
	}

	/**
	 * Present only to meet InterfaceUtil.InUpdateDay; it does nothing.
	 */
	@Override
	public void setUpdateValues(String values, int type) {
	}

	/**
	 * Releases the list, bitmap and map and removes the picture-load registration made in
	 * onCreate.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (comList != null) {
			comList.clear();
			comList = null;
		}
		if (bit != null) {
			bit.recycle();
			bit = null;
		}
		System.gc();
		if (activity != null) {
			activity.clearPictureLoad();
		}
		if (locationMap != null) {
			locationMap.clear();
			locationMap = null;
		}
	}

	@Override
	public void pictureload(int requestCode, int resultCode, Intent data) {
		onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Copies the stream in 256-byte chunks until read returns -1; for example, 1000 bytes take
	 * three full reads and one of 232.
	 */
	private void loadPhotoBytes(ByteArrayInputStream picStream) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buff = new byte[256];
		int count;
		while ((count = picStream.read(buff, 0, 256)) > 0) {
			baos.write(buff, 0, count);
		}
		photoBytes = baos.toByteArray();
		// toByteArray has already returned its own array, so resetting the buffer leaves
		// photoBytes intact.
		baos.reset();
	}
	private void loadBase64String(){
		// Saves the bytes under a timestamped "head" name and then encodes them with flag 0 into
		// imageData, so this runs only after loadPhotoBytes.
		AceUtil.saveContentToSd(photoBytes, "head" + System.currentTimeMillis(), 1);
		imageData = Base64.encodeToString(photoBytes, 0);
	}

}
