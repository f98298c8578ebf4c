/*
 * Builds a form for booking an online roadshow for a project, with a title, description, start and
 * end time and a cover image, and posts it as a project event. Times are shown in a Chinese long
 * format and converted to yyyy-MM-dd HH:mm only when the form is submitted. The cover comes from
 * the gallery or the camera and is compressed. It is then kept as bytes for the preview and as a
 * Base64 string for the request. A successful reply sets a flag on the host activity and goes
 * back.
 */
package synenia.android.crowdfunding;

import synenia.android.AceFragment;
import synenia.android.AceVerticalDialog;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.util.AceConstant;
import synenia.util.AceDateTimePicker;
import synenia.util.AceUtil;
import synenia.util.Base64;
import synenia.util.DateUtil;
import synenia.util.HttpHelper;
import synenia.util.HttpUtil;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 创建路演fragment
 *
 */
public class Crow_ThemeEventFragment extends AceFragment implements
		View.OnClickListener {

	private ParentActivity mParen;
	private View v;
	private TextView tv_start_time, tv_end_time;
	private EditText et_theme, et_theme_description;
	private ImageView iv_theme_avatar;
	/**
	 * Captured once when the fragment is created; it is the default start time shown.
	 */
	private Date currentDateTime = new Date(System.currentTimeMillis());
	private AceDateTimePicker picker;
	private Button btn_start;
	private String startTime, endTime;
	/**
	 * Set only when the start time picker opens. The end time picker falls back to it if the start
	 * text is empty.
	 */
	private Date initTimeDate;
	private byte[] photoBytes;
	private String imageData;
	/**
	 * The Base64 cover sent as eventAvatar; it stays null until a photo has been processed.
	 */
	private String pictureStr;
	private int projectId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mParen = (ParentActivity) getActivity();
		if (mParen.bundle != null) {
			projectId = mParen.bundle.getInt("projectId");
			mParen.bundle = null;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (mParen != null) {
			mParen.titleBarName.setText("预约线上路演");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.component_crowfunding_info_createtheme,
				null);
		init();
		return v;
	}

	private void init() {
		et_theme = (EditText) v.findViewById(R.id.et_theme);// 标题
		tv_start_time = (TextView) v.findViewById(R.id.tv_start_time);// 路演开始时间
		tv_start_time.setOnClickListener(this);
		tv_start_time.setText(DateUtil.formatDatetoString(currentDateTime,
				"yyyy年MM月dd日 E HH:mm"));
		tv_end_time = (TextView) v.findViewById(R.id.tv_end_time);// 路演结束时间
		// The end time defaults to two hours after now: 2 * 60 * 60 * 1000 = 7,200,000 ms.
		tv_end_time.setText(DateUtil.formatDatetoString(new Date(
				System.currentTimeMillis() + 2 * 60 * 60 * 1000),
				"yyyy年MM月dd日 E HH:mm"));// 设置默认结束日期为两个小时
		tv_end_time.setOnClickListener(this);
		et_theme_description = (EditText) v.findViewById(R.id.et_theme_description);
		iv_theme_avatar = (ImageView) v.findViewById(R.id.iv_theme_avatar);
		iv_theme_avatar.setOnClickListener(this);
		btn_start = (Button) v.findViewById(R.id.btn_start);
		btn_start.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_start_time:

			startTime = tv_start_time.getText().toString();

			// The picker starts from the time currently shown rather than from currentDateTime, so
			// opening it again keeps the last choice.
			initTimeDate = DateUtil.parseStringtoDate(startTime,
					"yyyy年MM月dd日 E HH:mm");
			picker = new AceDateTimePicker(getActivity(), initTimeDate);
			// Both text views are handed to the start picker.
			picker.showDateTimePickerDialog(tv_start_time, tv_end_time);

			break;
		case R.id.tv_end_time:

			Date endtime;
			startTime = tv_start_time.getText().toString();
			// getText().toString() never returns null, so the else branch runs only when the start
			// text is empty. For example, a start of 10:00 opens the end picker at 12:00.
			if (startTime != null && !"".equals(startTime)) {
				Date endtime1 = DateUtil.parseStringtoDate(startTime,
						"yyyy年MM月dd日 E HH:mm");
				endtime = new Date(endtime1.getTime() + 2 * 60 * 60 * 1000);
			} else {
				endtime = initTimeDate;
			}
			picker = new AceDateTimePicker(getActivity(), endtime);
			picker.showDateTimePickerDialog(tv_end_time);
			break;
		case R.id.iv_theme_avatar:// 路演封面

			createPhotoDialog();

			break;
		case R.id.btn_start:// 预约：项目的线上活动（类别18）
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("projectId", projectId);
			params.put("eventName", et_theme.getText().toString());
			// The display format, with its weekday, is rewritten as yyyy-MM-dd HH:mm for the
			// server; the end time gets the same conversion.
			params.put("eventStartTime", DateUtil.changeDateStringFormat(tv_start_time.getText().toString(), "yyyy年MM月dd日 E HH:mm", "yyyy-MM-dd HH:mm"));
			params.put("eventEndTime", DateUtil.changeDateStringFormat(tv_end_time.getText().toString(), "yyyy年MM月dd日 E HH:mm", "yyyy-MM-dd HH:mm"));
			// Catalog 18 and type 2 are fixed values sent with every booking.
			params.put("eventCatalogId", 18);
			params.put("eventType", 2);
			params.put("eventDescription", et_theme_description.getText().toString());
			params.put("eventAvatar", pictureStr);
			HttpHelper httpHelper = new HttpHelper<>(
					mParen, HttpUtil.POSTPROJECTEVENT, params);
			httpHelper.setOnJsonDataReturnListener(new HttpHelper.OnJsonDataReturnListener() {
						@Override
						public void OnJsonDataReturned(JSONObject json,
								String responseString) {
							// Only result "0000" counts as success. Any other code goes to
							// AceUtil.showErrorMsg, and a null json does nothing.
							if (json != null && "0000".equals(json.optString("result"))) {
								// eventSucces is set on the activity before going back, so the
								// previous screen can read it.
								mParen.eventSucces = true;
								mParen.onBackPressed();
							} else if (json != null) {
								AceUtil.showErrorMsg(json.optString("result"), mParen);
							}
						}
					});
			httpHelper.requestDataByNew();

			break;
		default:
			break;
		}

	}

	/**
	 * 选择照片、拍照的dialog
	 */
	public void createPhotoDialog() {
		AceVerticalDialog mVerticalDialog = new AceVerticalDialog(
				getActivity(), this);
		mVerticalDialog.setDialogTitle("获取图片");
		// The second argument of each entry matches the name of a public method of this fragment,
		// which is also passed to the dialog. Keep the two in step when renaming.
		mVerticalDialog.addFunction("选取相册图片", "choosePhotoFromGallery");
		mVerticalDialog.addFunction("拍摄图片", "choosePhotoFromCamera");
		mVerticalDialog.showDialog();
	}

	/**
	 * 从相册中获取照片
	 */
	public void choosePhotoFromGallery() {
		// Request code 100 marks a gallery result in onActivityResult.
		Intent intent = new Intent();
		// 开启Pictures画面Type设定为image
		intent.setType("image/*");
		// 使用Intent.ACTION_GET_CONTENT这个Action
		intent.setAction(Intent.ACTION_GET_CONTENT);
		// 取得相片后返回本画面
		startActivityForResult(intent, 100);
	}

	/**
	 * 从照相中设置照片
	 */
	public void choosePhotoFromCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes straight to AceConstant.tmp, so its result Intent is not read; request
		// code 101 marks it.
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(AceConstant.tmp));
		startActivityForResult(intent, 101);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Activity activity = getActivity();
		// Cancelled or failed picks are ignored.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 100
					|| requestCode == 101) {
				Uri uri = null;
				int uploadType = 1;
				// A gallery result needs the returned Intent's Uri, and a null Intent leaves uri
				// null so nothing happens. A camera result reads the temp file and passes
				// uploadType 2 instead of 1 to the compression.
				if (requestCode == 100 && data != null) {
					uri = data.getData();
				} else if (requestCode == 101) {
					uri = Uri.fromFile(AceConstant.tmp);
					uploadType = 2;
				}
				if (uri != null) {
					ContentResolver cr = getActivity().getContentResolver();
					try {
						InputStream is = cr.openInputStream(uri); // 将URI转化为输入流
						ByteArrayInputStream picStream = AceUtil
								.compressBitmap(is, AceConstant.tmp, uploadType);
						// Order matters: loadPhotoBytes fills photoBytes, loadBase64String encodes
						// those bytes into imageData, and imageData becomes pictureStr. The
						// preview is also decoded from photoBytes.
						loadPhotoBytes(picStream);
						loadBase64String();
						pictureStr = this.imageData;
						Drawable picture = Drawable.createFromStream(
								new ByteArrayInputStream(photoBytes), "temp");
						iv_theme_avatar.setImageDrawable(picture);
					} catch (Exception e) {
						// Any failure while opening, compressing, encoding or decoding shows a
						// toast asking the user to choose again.
						e.printStackTrace();
						Toast.makeText(activity, "图片处理失败，请重新选择", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	private void loadPhotoBytes(ByteArrayInputStream picStream) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// A 256-byte buffer (1024 >> 2). read returns -1 at the end of the stream, which ends the
		// loop; for example, 600 bytes are copied as 256, 256 and 88.
		byte[] buff = new byte[1024 >> 2];
		int count;
		while ((count = picStream.read(buff, 0, buff.length)) > 0) {
			baos.write(buff, 0, count);
		}
		photoBytes = baos.toByteArray();
		// toByteArray has already returned a copy, so reset does not affect photoBytes.
		baos.reset();

	}

	private void loadBase64String() {
		// Before encoding, the bytes are also written through AceUtil.saveContentToSd under the
		// name head plus the current milliseconds.
		AceUtil.saveContentToSd(photoBytes, "head"
				+ System.currentTimeMillis(), 1);
		imageData = Base64.encodeToString(photoBytes, 0);
	}
}
