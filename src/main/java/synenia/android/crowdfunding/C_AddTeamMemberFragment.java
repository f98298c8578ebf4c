/*
 * Collects a new project team member's name, title, introduction, contact details and an optional
 * photo, posts them to the server, and hands the saved member back to the previous screen.
 * onCreate takes the project id from the activity's shared bundle and then clears it. The title
 * bar's right button triggers onClick, which validates the fields, builds the request and builds a
 * ProjectMember. The photo path runs from createPhotoDialog through an activity result into
 * photoBytes, fileName and pictureStr, which the submit step reads. On a success code the handler
 * stores the server's member id and returns the member through the shared bundle.
 */
package synenia.android.crowdfunding;

import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.AceVerticalDialog;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.entity.ProjectMember;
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

/*
 * 创业融资（我要融资）： 添加团队成员
 */
public class C_AddTeamMemberFragment extends AceFragment implements View.OnClickListener
{

	private EditText et_member_name,et_member_posiition,et_member_moble,et_member_email,et_project_team_descrip;
	private ImageView iv_member_pro;
	private ParentActivity mParent;
	private View v;
	private InputMethodManager imm;
	
	private int projectId;
	
	private ProjectMember memeber;
	
	/**
	 * The callbacks read mParent each time they run, so the loader and toasts use the activity set
	 * in onCreate. A response for which judgeStr is true only hides the loader; nothing is shown
	 * or returned.
	 */
	private TextHttpResponseHandler handler = new TextHttpResponseHandler(mParent)
	{

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString)
		{
			mParent.loader.setVisibility(View.GONE);
			Log.e("C_AddTeamMemberFragment", "" + responseString);
			if (!AceUtil.judgeStr(responseString))
			{
				try
				{
					JSONObject json = new JSONObject(responseString);
					String result = json.getString("result");
					// Only the code 0000 counts as success. The returned member id replaces the
					// placeholder 0 given when the member was built, and type 1 plus the member
					// are left in the shared bundle for the screen that back navigation returns
					// to.
					if (result.equals("0000")){
						int memberId = json.getInt("memberId");
						memeber.setId(memberId);
						
						
						if(mParent.bundle==null){
							mParent.bundle = new Bundle();
						}
						mParent.bundle.putInt("type", 1);
						mParent.bundle.putSerializable("object", memeber);
						mParent.onBackPressed();
					}
					else
					{
						// Any other code goes to showErrorMsg. A body that is not JSON, or that
						// lacks result or memberId, falls through to the generic failure toast.
						AceUtil.showErrorMsg(result, mParent);
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					AceUtil.showToast(mParent, "添加成员失败");
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable)
		{
			Log.e("C_AddLeadFundFragment:faile",
					responseString + ":" + statusCode);
			AceUtil.showToast(mParent, "添加成员失败");
			mParent.loader.setVisibility(View.GONE);
		}

	};
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);		
		
		// The shared bundle's Id entry is the project this member joins; without a bundle
		// projectId stays 0. The bundle is set to null once read, so the one this screen fills on
		// success starts fresh.
		mParent = (ParentActivity)getActivity();
		
		if(mParent.bundle!=null){
			projectId = mParent.bundle.getInt("Id");
		}
		
		// The title bar's right button belongs to the activity; registering here routes its click,
		// with id ll_titlebar_right_C, to onClick, while onStart and onStop only show and hide it.
		mParent.titleBarRightC.setOnClickListener(this);
		imm = (InputMethodManager) mParent.getSystemService(Context.INPUT_METHOD_SERVICE);
		mParent.bundle = null;
	}
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		v = inflater.inflate(R.layout.component_crowfunding_create_financing_addteammember, null);
		
		init();
		return v;
	}
	
	@Override
	public void onStart(){
		super.onStart();
		if(mParent!=null){
			mParent.titleBarName.setText("添加团队成员");
			
			mParent.titleBarRightC.setVisibility(View.VISIBLE);
			mParent.titleBarRightCText.setText("确定");
		}
	}
	
	@Override
	public void onStop(){
		super.onStop();
		if(mParent!=null){
			mParent.titleBarRightC.setVisibility(View.GONE);
		}
		
		// Uses the name field's window token, so the view from onCreateView must exist by the time
		// the fragment stops.
		imm.hideSoftInputFromWindow(et_member_name.getWindowToken(), 0);
	}
	
	
	
	private void init(){
	
		iv_member_pro = (ImageView)v.findViewById(R.id.iv_member_pro);
		iv_member_pro.setOnClickListener(this);
		
		
		et_member_name = (EditText)v.findViewById(R.id.et_member_name);
		
		et_member_posiition = (EditText)v.findViewById(R.id.et_member_posiition);
		
		et_member_moble = (EditText)v.findViewById(R.id.et_member_moble);
		
		et_member_email = (EditText)v.findViewById(R.id.et_member_email);
		
		et_project_team_descrip = (EditText)v.findViewById(R.id.et_project_team_descrip);
	}

	
	@Override
	public void onClick(View v)
	{
		switch(v.getId()){
			case R.id.iv_member_pro:
				createPhotoDialog(); 
				break;
			case R.id.ll_titlebar_right_C:
				String memberName = et_member_name.getText().toString();
				// judgeStr acts as the emptiness test: each required field it rejects stops
				// submission with a toast, checked in the order name, title, introduction.
				if(AceUtil.judgeStr(memberName)){
					AceUtil.showToast(mParent, "姓名不能为空");
					return;
				}
				
				String memberTitle = et_member_posiition.getText().toString();
				if(AceUtil.judgeStr(memberTitle)){
					AceUtil.showToast(mParent, "职位不能为空");
					return;
				}
			
				String teamDescrip = et_project_team_descrip.getText().toString();
				if(AceUtil.judgeStr(teamDescrip)){
					AceUtil.showToast(mParent, "介绍不能为空");
					return;
				}
				
				String memberEmail = et_member_email.getText().toString();
				String memberMobile = et_member_moble.getText().toString();
				
				// At least one of email or mobile is required; a filled one is checked below and
				// the other may stay empty.
				if(AceUtil.judgeStr(memberEmail)&&AceUtil.judgeStr(memberMobile)){
					AceUtil.showToast(mParent, "手机与邮箱二选一！");
					return;
				}
				
				if(!AceUtil.judgeStr(memberMobile)){
					// A login type of 1 accepts the text as it is. Any other type needs exactly 11
					// characters and a type other than 0, so with a type other than 1 a
					// 10-character entry such as 1380013800 is rejected.
					short loginType = AceUtil.getLoginType(memberMobile);
					if (loginType == 1)
					{

					} else
					{
						if (memberMobile.length() < 11
								|| memberMobile.length() > 11 || loginType == 0)
						{
							AceUtil.showToast(mParent, "请输入正确的号码");
							return;
						}
					}
				}
			
				if(!AceUtil.judgeStr(memberEmail)&&!AceUtil.isValidEmail(memberEmail)){
					AceUtil.showToast(mParent, "邮箱格式不对，请重新输入！");
					return;
				}
				
				// Email and mobile are sent only when filled. memberImgStr is null if no photo was
				// chosen, since pictureStr is set only after an image loads successfully.
				Map<String,Object> values = new HashMap<String,Object>();
				values.put("userId", AceApplication.userID);
				values.put("token", AceApplication.token);
				values.put("memberName", memberName);
				values.put("memberTitle", memberTitle);
				if(!AceUtil.judgeStr(memberEmail)) values.put("memberEmail", memberEmail);
				if(!AceUtil.judgeStr(memberMobile)) values.put("memberMobile", memberMobile);
				values.put("projectId", projectId);
				values.put("memberIntroduce", teamDescrip);
				values.put("memberImgStr", pictureStr);
				mParent.loader.setVisibility(View.VISIBLE);
				
				// Built before the request so the handler can give it the server id. fileName is
				// the saved photo's name, or null when no photo was chosen.
				memeber  = new ProjectMember(0, fileName, memberEmail, memberMobile, memberName, memberTitle);
				HttpUtil.post(HttpUtil.CROWFUNDINADDPROJECTMEMBER, handler, mParent,
						HttpUtil.setPostUrlByNew(values));
				break;
		}
	}
	
	// 创建选择图片弹出窗口
		public void createPhotoDialog()
		{
			AceVerticalDialog dialog = new AceVerticalDialog(getActivity(), this);
			dialog.setDialogTitle("获取图片");
			// The dialog is given method names as strings, so choosePhotoFromGallery and
			// choosePhotoFromCamera must keep these exact names and take no parameters.
			dialog.addFunction("选取相册图片", "choosePhotoFromGallery");// 函数名为实现类中不需要参数的函数
			dialog.addFunction("拍摄图片", "choosePhotoFromCamera");
			dialog.showDialog();
		}

		// 选择图片
		public void choosePhotoFromGallery()
		{
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			// Request code 100 marks a gallery pick in onActivityResult.
			startActivityForResult(intent, 100);
		}

		// 拍摄图片
		public void choosePhotoFromCamera()
		{
			// With EXTRA_OUTPUT set, the camera writes its picture to AceConstant.tmp, so
			// onActivityResult reads that file under request code 101.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(AceConstant.tmp));
			startActivityForResult(intent, 101);
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data)
		{
			super.onActivityResult(requestCode, resultCode, data);
			if (resultCode == Activity.RESULT_OK)
			{
				if (requestCode == 100 || requestCode == 101)
				{

					// code tells compressBitmap where the image came from: 1 for the gallery, 2
					// for the camera. A gallery result without data leaves uri null and is
					// ignored.
					Uri uri = null;
					int code = 1;
					if (requestCode == 100 && data != null)
					{
						uri = data.getData();
					}
					else if (requestCode == 101)
					{
						uri = Uri.fromFile(AceConstant.tmp);
						code = 2;
					}

					if (uri != null)
					{
						ContentResolver cr = getActivity()
								.getContentResolver();

						try
						{
							InputStream is = cr.openInputStream(uri);
							ByteArrayInputStream picStream = AceUtil
									.compressBitmap(is, AceConstant.tmp, code);
							// Order matters: loadPhotoBytes fills photoBytes, which
							// loadBase64String then saves and encodes, and the preview is decoded
							// from the same bytes. Any exception here, such as an unreadable
							// stream, leaves pictureStr as it was and shows a retry toast.
							loadPhotoBytes(picStream);
							loadBase64String();
							pictureStr = imageData;
							Drawable picture = Drawable
									.createFromStream(new ByteArrayInputStream(
											photoBytes), "temp");
							iv_member_pro.setImageDrawable(picture);
						}
						catch (Exception e)
						{
							e.printStackTrace();
							AceUtil.showToast(getActivity(), "图片读取失败，请重新选择！");
						}
					}
				}
			}

		}

		// 转化成二进制字节
		private byte[] photoBytes;

		// 为压缩过的图片
		private void loadPhotoBytes(ByteArrayInputStream picStream)
		{
			// Copies the compressed stream in 256-byte chunks until read returns no data. A
			// 600-byte image arrives as 256, 256 and 88 bytes, and then the end-of-stream -1 stops
			// the loop.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buff = new byte[256];
			int count = 0;
			while ((count = picStream.read(buff, 0, 256)) > 0)
			{
				baos.write(buff, 0, count);
			}
			photoBytes = baos.toByteArray();
			baos.reset();
		}

		// base64字符串
		private String imageData;
		
		private String pictureStr;
		
		private String fileName = null;

		// 图片压缩后转化成字符串
		private void loadBase64String()
		{
			// 设定图片文件名称
			fileName = "head" + System.currentTimeMillis();
			// fileName is head followed by the current time in milliseconds. The photo bytes are
			// saved under that name, and onClick also stores it on the ProjectMember.
			AceUtil.saveContentToSd(photoBytes, fileName, 1);
			// imageData is the Base64 text that onClick later sends as memberImgStr.
			imageData = Base64.encodeToString(photoBytes, 0);
		}
}
