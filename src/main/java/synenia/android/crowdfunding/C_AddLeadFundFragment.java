/*
 * Form screen, hosted in ParentActivity, for adding a lead fund to a project. It collects name,
 * amount, description, case history, website and an optional image, posts them, and hands the
 * saved record back to the previous screen. It borrows the host's title bar: onCreate makes this
 * fragment the listener for the right-hand button, onStart shows and labels it, and onStop hides
 * it again. The image runs from the chooser dialog through onActivityResult, which compresses the
 * picture, keeps its bytes, writes a copy and Base64-encodes it into pictureStr for the post. The
 * response handler stores the new id in info and returns through onBackPressed with the result in
 * the host's bundle.
 */
package synenia.android.crowdfunding;

import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.AceVerticalDialog;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.entity.projectLeadInfo;
import synenia.library.http.TextHttpResponseHandler;
import synenia.util.AceConstant;
import synenia.util.AceUtil;
import synenia.util.Base64;
import synenia.util.HttpUtil;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明:添加领投基金<br>
 * 
 */
public class C_AddLeadFundFragment extends AceFragment implements
		OnClickListener {

	private View v;
	private InputMethodManager imm;
	/**
	 * Built just before the post and completed with the server id in the handler; null until the
	 * first submit.
	 */
	private projectLeadInfo info; // 领投信息
	private ParentActivity mParent;
	/**
	 * Read from the host bundle key "Id" in onCreate; stays 0 when the host has no bundle, and is
	 * overwritten with the projectId echoed in a success response.
	 */
	private int projectId;
	private EditText et_leadfund_name, et_leadfund_present, et_leadfund_case,
			et_leadfund_url;
	private EditText tv_leadfund_money;
	private ImageView iv_lead_pro;
	private String imageData;
	/**
	 * Parameter names for the post, spelled the same as the map keys filled in onClick; a key
	 * added to one must be added to the other.
	 */
	private String[] keys;
	/**
	 * Name of the saved image copy; stays null when no image was picked, and is passed into info
	 * as its picture name.
	 */
	private String fileName = null;
	/**
	 * Base64 form of the chosen image, sent as leadFundStr; null if no image was picked.
	 */
	private String pictureStr;
	private byte[] photoBytes;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mParent = (ParentActivity) getActivity();
		mParent.titleBarRightC.setOnClickListener(this);

		if (mParent.bundle != null) {
			projectId = mParent.bundle.getInt("Id");
		}
		imm = (InputMethodManager) mParent
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		keys = new String[] { "userId", "token", "projectId", "leadFundName",
				"leadFundUrl", "leadFundHistory", "leadFundDesc",
				"leadFundStr", "leadFundPayment" };
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(
				R.layout.component_crowfunding_create_financing_addleadfund,
				null);
		init();

		return v;
	}

	private void init() {
		et_leadfund_name = (EditText) v.findViewById(R.id.et_leadfund_name);
		tv_leadfund_money = (EditText) v.findViewById(R.id.tv_leadfund_money);
		et_leadfund_present = (EditText) v
				.findViewById(R.id.et_leadfund_present);
		et_leadfund_case = (EditText) v.findViewById(R.id.et_leadfund_case);
		et_leadfund_url = (EditText) v.findViewById(R.id.et_leadfund_url);
		iv_lead_pro = (ImageView) v.findViewById(R.id.iv_lead_pro);
		iv_lead_pro.setOnClickListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		if (mParent != null) {
			mParent.titleBarName.setText("添加领投基金");
			mParent.titleBarRightC.setVisibility(View.VISIBLE);
			mParent.titleBarRightCText.setText("确定");
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mParent != null) {
			mParent.titleBarRightC.setVisibility(View.GONE);
		}
		// Relies on onCreate and onCreateView having already set imm and the name field.
		imm.hideSoftInputFromWindow(et_leadfund_name.getWindowToken(), 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_lead_pro:
			createPhotoDialog();
			break;
		case R.id.ll_titlebar_right_C:
			// Fields are checked in on-screen order, and the first blank one stops the submit with
			// its own toast; the website must also pass isUrl.
			String leadfund_name = et_leadfund_name.getText().toString();
			if (AceUtil.judgeStr(leadfund_name)) {
				AceUtil.showToast(mParent, "名称不能为空");
				break;
			}
			String leadfund_money = tv_leadfund_money.getText().toString();
			if (AceUtil.judgeStr(leadfund_money)) {
				AceUtil.showToast(mParent, "金额不能为空");
				break;
			}
			String leadfund_present = et_leadfund_present.getText().toString();
			if (AceUtil.judgeStr(leadfund_present)) {
				AceUtil.showToast(mParent, "介绍不能为空");
				break;
			}
			String leadfund_case = et_leadfund_case.getText().toString();
			if (AceUtil.judgeStr(leadfund_case)) {
				AceUtil.showToast(mParent, "案例不能为空");
				break;
			}
			String leadfund_url = et_leadfund_url.getText().toString();
			if (AceUtil.judgeStr(leadfund_url)) {
				AceUtil.showToast(mParent, "网址不能为空");
				break;
			}
			if (!AceUtil.isUrl(leadfund_url)) {
				AceUtil.showToast(mParent, "请输入正确的url");
				break;
			}
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userId", AceApplication.userID);
			map.put("token", AceApplication.token);
			map.put("projectId", projectId);
			map.put("leadFundName", leadfund_name);
			map.put("leadFundUrl", leadfund_url);
			map.put("leadFundHistory", leadfund_case);
			map.put("leadFundDesc", leadfund_present);
			map.put("leadFundStr", pictureStr);
			map.put("leadFundPayment", leadfund_money);

			// The record passed back mirrors the posted values, with id 0 until the server assigns
			// one.
			info = new projectLeadInfo(0, fileName, leadfund_present,
					leadfund_case, leadfund_name, leadfund_money, leadfund_url);

			HttpUtil.post(HttpUtil.CROWFUNDINGADDLEADFUND, handler, mParent,
					HttpUtil.setPostUrl(keys, map));
			// The host's loading indicator stays up until the handler's success or failure
			// callback hides it.
			mParent.loader.setVisibility(View.VISIBLE);

			break;

		default:
			break;
		}
	}

	// 选择领投基金图片
	public void createPhotoDialog() {
		AceVerticalDialog dialog = new AceVerticalDialog(getActivity(), this);
		dialog.setDialogTitle("获取图片");
		// The second argument matches the name of a public method below; keep them in step if
		// either is renamed.
		dialog.addFunction("选取相册图片", "choosePhotoFromGallery");
		dialog.addFunction("拍摄图片", "choosePhotoFromCamera");
		dialog.showDialog();
	}

	/**
	 * 从图库
	 */
	public void choosePhotoFromGallery() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		// Request code 100 marks a gallery pick in onActivityResult.
		startActivityForResult(intent, 100);
	}

	/**
	 * 从摄像头
	 */
	public void choosePhotoFromCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes its full picture to AceConstant.tmp, so the result is read back from
		// that file rather than from the returned intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(AceConstant.tmp));
		startActivityForResult(intent, 101);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 100
					|| requestCode == 101) {
				Uri uri = null;
				// The code is passed to compressBitmap: 1 for a gallery image, 2 for a camera
				// shot.
				int code = 1;
				if (requestCode == 100
						&& data != null) {
					uri = data.getData();
				} else if (requestCode == 101) {
					uri = Uri.fromFile(AceConstant.tmp);
					code = 2;
				}
				if (uri != null) {
					ContentResolver cr = getActivity().getContentResolver();

					try {
						InputStream is = cr.openInputStream(uri);

						ByteArrayInputStream picStream = AceUtil
								.compressBitmap(is, AceConstant.tmp, code);

						// Order matters here: loadBase64String and the preview both read
						// photoBytes, which loadPhotoBytes fills from the compressed stream.
						loadPhotoBytes(picStream);
						loadBase64String();

						pictureStr = imageData;

						Drawable picture = Drawable
								.createFromStream(new ByteArrayInputStream(
										photoBytes), "temp");
						iv_lead_pro.setImageDrawable(picture);

					} catch (Exception e) {
						e.printStackTrace();
						AceUtil.showToast(mParent, "图片读取失败，请重新选择");
					}
				}
			}
		}
	}

	private void loadPhotoBytes(ByteArrayInputStream picStream) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buff = new byte[256];
		int count = 0;
		// Copies in 256-byte chunks until read returns -1 at the end of the stream.
		while ((count = picStream.read(buff, 0, buff.length)) > 0) {
			baos.write(buff, 0, count);
		}
		photoBytes = baos.toByteArray();
		baos.reset();
	}

	private void loadBase64String() {
		// The current time in milliseconds sets each pick's name apart, as "head" followed by the
		// millisecond count.
		fileName = "head" + System.currentTimeMillis();
		AceUtil.saveContentToSd(photoBytes, fileName, 1);

		imageData = Base64.encodeToString(photoBytes, 0);
	}

	/**
	 * Shared by every submit from this fragment; it handles the response to the post made in
	 * onClick.
	 */
	private TextHttpResponseHandler handler = new TextHttpResponseHandler(
			mParent) {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			// A blank body is ignored; otherwise the loader is hidden before parsing.
			if (!AceUtil.judgeStr(responseString)) {
				Log.e("CreateCrowfundingFragment", responseString);
				mParent.loader.setVisibility(View.GONE);
				JSONObject json;
				try {
					json = new JSONObject(responseString);
					String result = json.getString("result");
					// Only "0000" counts as success; any other code is turned into a message by
					// showErrorMsg.
					if (result.equals("0000")) {
						projectId = json.getInt("projectId");
						int memberId = json.getInt("leadFundId");
						info.setId(memberId);
						if (mParent.bundle == null) {
							mParent.bundle = new Bundle();
						}
						// Type 2 tags the returned object as a lead fund, while the add-trends
						// screen uses 3 for its record.
						mParent.bundle
								.putInt("type", 2);
						mParent.bundle.putSerializable(
								"object", info);
						// Going back lets the previous screen pick up the type and object from the
						// shared bundle.
						mParent.onBackPressed();
					} else {
						AceUtil.showErrorMsg(result, mParent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					AceUtil.showToast(mParent, "数据解析失败");
				}

			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			Log.e("C_AddLeadFundFragment:faile", responseString + ":"
					+ statusCode);
			mParent.loader.setVisibility(View.GONE);
		}
	};
}
