/*
 * Shows the signed-in user's profile fields in a single screen and lets each row be edited, either
 * inline through dialogs (gender, city, birthday, graduation date, avatar) or by opening another
 * fragment or activity. Edits made elsewhere come back through the parent activity's shared user
 * and updateType fields, which onStart reads before repainting every row from mUser. Gender, city
 * and avatar changes all post through the same response handler, and the upType field tells it
 * which field the pending response commits. A new avatar goes through pick or capture, then crop,
 * then compression, then Base64 upload.
 */
package synenia.android.own;

import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.AceVerticalDialog;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.entity.AceUser;
import synenia.entity.Interest;
import synenia.library.http.TextHttpResponseHandler;
import synenia.util.AceConstant;
import synenia.util.AceUtil;
import synenia.util.Base64;
import synenia.util.HttpHelper;
import synenia.util.HttpUtil;
import synenia.util.ImageLoaderManager;
import synenia.util.InterfaceUtil;
import synenia.util.PreferenceSetting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OwnDetailsFragment extends AceFragment implements InterfaceUtil.InUpdateDay,
		InterfaceUtil.InPictureLoad {
	/**
	 * Request code for the crop activity; its result is read back from the shared temp file rather
	 * than from the returned intent.
	 */
	private static final int REQUEST_CODE_CROP = 199;
	private ParentActivity mParent;
	private View v;

	private RelativeLayout mLocationOption, mGenderOption, mPortraitOption,
			mNameOption, mBirthDayOption, mIndustryOption, mCompanyOption,
			mPositionOption, mFloorOption, mUniversityOption,
			mCampusOption, mSpecialtyOption, mGraduationOption, mPurposeOption,
			mTagOption, mGradeOption;
	private TextView mLocation, mPosition, mFloor;
	private TextView mUniversity, mSpecialty;
	private ImageView mPortrait;
	private TextView mGender, mName, mCompany, mIndustry, mCampus, mGrade,
			mGraduation, mBirthday, mPurpose, mTag;
	private AceUser mUser;
	/**
	 * cityIndextId is the row preselected in the city dialog: an index into cityNames once
	 * matched, otherwise the raw location id. gender mirrors the value being shown or sent, 0 or
	 * 1, which indexes genders.
	 */
	private Integer cityIndextId, gender;
	private String[] genders = new String[] { "女", "男" };
	private AlertDialog genderDialog, locationDialog;
	private String[] cityNames;
	private Integer cityId;
	private Integer industryId;
	private String locationName;
	/**
	 * City name to location id, used to turn the picked dialog row into the id that is sent to the
	 * server.
	 */
	private Map<String, Integer> locationMap;
	/**
	 * Avatar cropped on this device; while it is set, setInformation will not overwrite mPortrait
	 * with the remote avatar.
	 */
	private Drawable picture;
	// Which field the pending request updates: 1 gender, 2 location, otherwise avatar
	private int upType;

	/**
	 * Falls back to an empty AceUser so later getters never run on null, and registers this
	 * fragment with the parent so picture and industry results started by the parent get passed
	 * back here through pictureload.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUser = AceApplication.userInfo;
		if (mUser == null) {
			mUser = new AceUser();
		}

		mParent = (ParentActivity) getActivity();
		mParent.setInpictureLoad(this);

		cityNames = getResources().getStringArray(R.array.cityName);
		locationMap = AceUtil.getLocationMap();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_mydetails, null);
		initView();
		return v;
	}

	/**
	 * updateInformation must run before setInformation, so that a user object edited by a child
	 * fragment replaces mUser before all rows are repainted from it.
	 */
	@Override
	public void onStart() {
		super.onStart();
		mParent.titleBarName.setText("我的详情");
		updateInformation();
		setInformation();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Hides any progress toast left by a request still in flight, so it does not stay on
		// screen after the fragment goes away.
		HttpUtil.cancelPgToast();
	}

	/**
	 * Picks up edits returned from an editor fragment: intoUpdate and the tag and purpose rows
	 * store mUser and a type code on the parent, and here that user is adopted and only the
	 * matching row is refreshed. Types 8 and 9 (campus, specialty) have no case, so they rely on
	 * setInformation repainting afterwards.
	 */
	private void updateInformation() {
		try {
			if (mParent.user != null) {
				mUser = mParent.user;
				switch (mParent.updateType) {
				case 1:
					mName.setText("" + mUser.getUserName());
					break;
				case 2:
					mCompany.setText("" + mUser.getFirstCompanyName());
					break;
				case 3:
					mPosition.setText("" + mUser.getPosition());
					break;
				case 4:
					mFloor.setText("" + mUser.getBuildingName());
					break;
				case 5:
					mUniversity.setText("" + mUser.getFirstUniversityName());
					break;
				case 6:
					setInterest(mUser.getInterestCatalogArray());
					break;
				case 7:
					setFriendGoal();
					break;
				}
				// Cleared so the same edit is not applied again on the next onStart.
				mParent.user = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * One listener class serves every row, choosing the action from the clicked view id; the codes
	 * passed to intoUpdate must match the ones updateInformation switches on.
	 */
	class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_mydetails_portrait:
				createPhotoDialog();
				break;
			case R.id.rl_mydetails_name:
				intoUpdate(1, "姓名修改");
				break;
			case R.id.rl_mydetails_gender:
				createGenderDialog();
				break;
			case R.id.rl_mydetails_birthday:
				JSONObject p = new JSONObject();
				// The trailing 1 marks a birthday; setDate is expected to report back through
				// setUpdateValues with that same type.
				AceUtil.setDate(getActivity().getLayoutInflater(),
						mBirthday, OwnDetailsFragment.this, p, 1, mUser.getBirthday());
				break;
			case R.id.rl_mydetails_location:
				createLocationDialog();
				break;
			// The picker is started on the parent activity with request code 0, so its result
			// reaches onActivityResult through pictureload and takes the requestCode 0 branch. The
			// current industryId is passed along, which may be null if the user has none.
			case R.id.rl_mydetails_industry:
				Intent intent = new Intent(getActivity(),
						ParentActivity.class);
				intent.putExtra("intentFragmentId", 5003);
				intent.putExtra("intentFragmentTitle", "行业选择");
				Log.d("dev", "industryId:"+String.valueOf(industryId));
				intent.putExtra("industryId", industryId);
				mParent.startActivityForResult(intent, 0);
				break;
			case R.id.rl_mydetails_company:
				intoUpdate(2, "公司修改");
				break;
			case R.id.rl_mydetails_position:
				intoUpdate(3, "职能修改");
				break;
			case R.id.rl_mydetails_tag:
				// Same handoff as intoUpdate, but with type 6 (tags) or 7 (purposes) so that
				// updateInformation rebuilds the joined tag or purpose text on return.
				mParent.updateType = 6;
				mParent.user = mUser;
				mParent.showFragment(5204,
						UpdateLableFragment.class.getName(), OwnDetailsFragment.this,
						"个性标签", new int[] {});
				break;
			case R.id.rl_mydetails_grade:
				mParent.showFragment(5203,
						OwnDetailsGradeFragment.class.getName(),
						OwnDetailsFragment.this, "等级", new int[] {});
				break;
			case R.id.rl_mydetails_floor:
				intoUpdate(4, "办公楼修改");
				break;
			case R.id.rl_mydetails_university:
				intoUpdate(5, "学校修改");
				break;
			case R.id.rl_mydetails_campus:
				intoUpdate(8, "校区修改");
				break;
			case R.id.rl_mydetails_specialty:
				intoUpdate(9, "专业修改");
				break;
			case R.id.rl_mydetails_graduation:
				JSONObject dateParams = new JSONObject();
				// Type 2 makes setUpdateValues store the result as the graduation date instead of
				// the birthday.
				AceUtil.setDate(getActivity().getLayoutInflater(),
						mGraduation, OwnDetailsFragment.this, dateParams, 2, mUser.getGraduateDate());
				break;
			case R.id.rl_mydetails_purpose:
				mParent.updateType = 7;
				mParent.user = mUser;
				mParent.showFragment(5205,
						UpdateFriendGoalFragment.class.getName(),
						OwnDetailsFragment.this, "交友目的", new int[] {});
				break;

			}
		}
	}

	private void initView() {
		mPortraitOption = (RelativeLayout) v
				.findViewById(R.id.rl_mydetails_portrait);
		mPortraitOption.setOnClickListener(new MyOnClickListener());
		mPortrait = (ImageView) v.findViewById(R.id.iv_mydetails_portrait);

		mGradeOption = (RelativeLayout) v.findViewById(R.id.rl_mydetails_grade);
		mGradeOption.setOnClickListener(new MyOnClickListener());
		mGrade = (TextView) v.findViewById(R.id.tv_mydetails_grade);

		mNameOption = (RelativeLayout) v.findViewById(R.id.rl_mydetails_name);
		mNameOption.setOnClickListener(new MyOnClickListener());
		mName = (TextView) v.findViewById(R.id.tv_mydetails_name);

		mGenderOption = (RelativeLayout) v
				.findViewById(R.id.rl_mydetails_gender);
		mGenderOption.setOnClickListener(new MyOnClickListener());
		mGender = (TextView) v.findViewById(R.id.tv_mydetails_gender);

		mBirthDayOption = (RelativeLayout) v
				.findViewById(R.id.rl_mydetails_birthday);
		mBirthDayOption.setOnClickListener(new MyOnClickListener());
		mBirthday = (TextView) v.findViewById(R.id.tv_mydetails_birthday);

		mLocationOption = (RelativeLayout) v
				.findViewById(R.id.rl_mydetails_location);
		mLocation = (TextView) v.findViewById(R.id.tv_mydetails_loaction);
		mLocationOption.setOnClickListener(new MyOnClickListener());

		mIndustryOption = (RelativeLayout) v
				.findViewById(R.id.rl_mydetails_industry);
		mIndustryOption.setOnClickListener(new MyOnClickListener());
		mIndustry = (TextView) v.findViewById(R.id.tv_mydetails_industry);
		// AceUtil.getIndustry turns the stored catalog id into an index in the industry name
		// array; with no id the label stays at its layout default.
		String[] industryNames = getActivity().getResources().getStringArray(
				R.array.array_industry_name);
		if(mUser!=null && mUser.getIndustryCatalogId()!=null) {
			industryId = mUser.getIndustryCatalogId();
			mIndustry.setText(industryNames[AceUtil.getIndustry(industryId)]);
		}

		mCompanyOption = (RelativeLayout) v
				.findViewById(R.id.rl_mydetails_company);
		mCompanyOption.setOnClickListener(new MyOnClickListener());
		mCompany = (TextView) v.findViewById(R.id.tv_mydetails_company);

		mPositionOption = (RelativeLayout) v
				.findViewById(R.id.rl_mydetails_position);
		mPositionOption.setOnClickListener(new MyOnClickListener());
		mPosition = (TextView) v.findViewById(R.id.tv_mydetails_position);

		mFloorOption = (RelativeLayout) v.findViewById(R.id.rl_mydetails_floor);
		mFloorOption.setOnClickListener(new MyOnClickListener());
		mFloor = (TextView) v.findViewById(R.id.tv_mydetails_floor);

		mUniversityOption = (RelativeLayout) v
				.findViewById(R.id.rl_mydetails_university);
		mUniversityOption.setOnClickListener(new MyOnClickListener());
		mUniversity = (TextView) v.findViewById(R.id.tv_mydetails_university);

		mCampusOption = (RelativeLayout) v
				.findViewById(R.id.rl_mydetails_campus);
		mCampusOption.setOnClickListener(new MyOnClickListener());
		mCampus = (TextView) v.findViewById(R.id.tv_mydetails_campus);

		mSpecialtyOption = (RelativeLayout) v
				.findViewById(R.id.rl_mydetails_specialty);
		mSpecialtyOption.setOnClickListener(new MyOnClickListener());
		mSpecialty = (TextView) v.findViewById(R.id.tv_mydetails_specialty);

		mGraduationOption = (RelativeLayout) v
				.findViewById(R.id.rl_mydetails_graduation);
		mGraduationOption.setOnClickListener(new MyOnClickListener());
		mGraduation = (TextView) v.findViewById(R.id.tv_mydetails_graduation);

		mPurposeOption = (RelativeLayout) v
				.findViewById(R.id.rl_mydetails_purpose);
		mPurposeOption.setOnClickListener(new MyOnClickListener());
		mPurpose = (TextView) v.findViewById(R.id.tv_mydetails_purpose);

		mTagOption = (RelativeLayout) v.findViewById(R.id.rl_mydetails_tag);
		mTagOption.setOnClickListener(new MyOnClickListener());
		mTag = (TextView) v.findViewById(R.id.tv_mydetails_tag);

	}

	/**
	 * Repaints every row from mUser, skipping a setter wherever AceUtil.judgeStr rejects the
	 * value. Specialty and campus are the exceptions and are set to an empty string instead.
	 */
	private void setInformation() {
		if (mUser != null) {
			if (!AceUtil.judgeStr(mUser.getUserAvatar()) && picture == null) {
				ImageLoaderManager.chatDisImage(mUser.getUserAvatar(),
						mPortrait);
			}
			if (!AceUtil.judgeStr(mUser.getLevel())) {
				mGrade.setText(mUser.getLevel());
			}
			if (!AceUtil.judgeStr(mUser.getUserName())) {
				mName.setText(mUser.getUserName());
			}

			// Anything other than 1, null included, is shown as index 0 and written back as 0.
			// This ensures createGenderDialog can call intValue on the stored gender.
			gender = mUser.getGender();
			if (gender != null && gender.intValue() == 1) {
				mGender.setText(genders[1]);
			} else {
				mUser.setGender(0);
				mGender.setText(genders[0]);
			}

			if (!AceUtil.judgeStr(mUser.getBirthday())) {
				mBirthday.setText(mUser.getBirthday());
			}

			// With a positive location id, the loop replaces it with the index of the last
			// cityNames entry equal to the stored name, so the city dialog preselects that row. If
			// no entry matches, the raw id is kept as the index.
			cityIndextId = mUser.getLocationId();
			if (!AceUtil.judgeStr(mUser.getLocationName())) {
				if (cityIndextId != null && cityIndextId > 0) {
					for (int i = 0; i < cityNames.length; i++) {
						if (mUser.getLocationName().equals(cityNames[i])) {
							cityIndextId = i;
						}
					}
				}
				mLocation.setText("" + mUser.getLocationName());
			}

			if (!AceUtil.judgeStr(mUser.getFirstCompanyName())) {
				mCompany.setText("" + mUser.getFirstCompanyName());
			}

			if (!AceUtil.judgeStr(mUser.getPosition())) {
				mPosition.setText("" + mUser.getPosition());
			}

			if (!AceUtil.judgeStr(mUser.getBuildingName())) {
				mFloor.setText("" + mUser.getBuildingName());
			}

			if (!AceUtil.judgeStr(mUser.getFirstUniversityName())) {
				mUniversity.setText("" + mUser.getFirstUniversityName());
			}

			mSpecialty.setText(AceUtil.judgeStr(mUser.getSpecialty()) ? "" : mUser.getSpecialty());

			mCampus.setText(AceUtil.judgeStr(mUser.getSchoolZone()) ? "" : mUser.getSchoolZone());

			if (!AceUtil.judgeStr(mUser.getGraduateDate())) {
				mGraduation.setText("" + mUser.getGraduateDate());
			}

			setFriendGoal();
			List<Interest> tags = mUser.getInterestCatalogArray();
			setInterest(tags);
		}
	}

	/**
	 * Joins the label of every purpose flag equal to 1 with "|" and then drops the trailing
	 * separator. For example, only the partner and customer flags set gives "找合伙人|找客户". With no
	 * flags set, the row is cleared.
	 */
	private void setFriendGoal() {
		StringBuffer purposeText = new StringBuffer();
		if (mUser.getPurposeIdsHhr() != null
				&& mUser.getPurposeIdsHhr().equals(1)) {
			purposeText.append("找合伙人").append("|");
		}
		if (mUser.getPurposeIdsTz() != null
				&& mUser.getPurposeIdsTz().equals(1)) {
			purposeText.append("找投资").append("|");
		}
		if (mUser.getPurposeIdsKh() != null
				&& mUser.getPurposeIdsKh().equals(1)) {
			purposeText.append("找客户").append("|");
		}
		if (mUser.getPurposeIdsSchz() != null
				&& mUser.getPurposeIdsSchz().equals(1)) {
			purposeText.append("找市场合作").append("|");
		}
		if (mUser.getPurposeIdsPro() != null
				&& mUser.getPurposeIdsPro().equals(1)) {
			purposeText.append("职业发展").append("|");
		}
		if (mUser.getPurposeIdsInt() != null
				&& mUser.getPurposeIdsInt().equals(1)) {
			purposeText.append("兴趣爱好").append("|");
		}
		if (mUser.getPurposeIdsDat() != null
				&& mUser.getPurposeIdsDat().equals(1)) {
			purposeText.append("交友").append("|");
		}
		if (purposeText.length() > 0) {
			purposeText.deleteCharAt(purposeText.length() - 1);
			mPurpose.setText(purposeText);
		} else {
			mPurpose.setText("");
		}
	}

	/**
	 * Joins tag names with "|", so names A and B give "A|B". A null or empty list leaves mTag
	 * unchanged rather than clearing it.
	 */
	public void setInterest(List<Interest> tags) {
		if (tags != null && tags.size() > 0) {
			StringBuffer tagText = new StringBuffer();
			for (int i = 0; i < tags.size(); i++) {
				tagText.append(tags.get(i).getName()).append("|");
			}
			if (tagText.length() > 0) {
				tagText.deleteCharAt(tagText.length() - 1);
				mTag.setText(tagText);
			}
		}
	}

	/**
	 * Hands the current user and a field code to the parent, then opens the shared text editor
	 * fragment. The code tells updateInformation which row to refresh when the editor returns.
	 */
	private void intoUpdate(int updateType, String title) {
		mParent.user = mUser;
		mParent.updateType = updateType;
		mParent.showFragment(2003, OwnUpdateOwnDetailsFragment.class.getName(),
				this, title, new int[] {});
	}

	/**
	 * Shared by the gender, city and avatar posts. Only an opResult of 1 commits anything, and
	 * upType chooses what to commit; the progress toast is cancelled on every path, including an
	 * empty body.
	 */
	private TextHttpResponseHandler mSingleHandler = new TextHttpResponseHandler(
			getActivity()) {
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			if (responseString != null && !responseString.equals("")) {
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					int opResult = jsonObject.getInt("opResult");
					if (opResult == 1) {
						if (upType == 1) {
							mUser.setGender(gender);
							// The value is committed to mUser only here, after the server accepts
							// it; the dialog has only staged it in the gender field.
							mGender.setText(genders[gender]);
							upType = 0;
						} else if (upType == 2) {
							// The label was already updated when the row was picked; the id and
							// name reach mUser only on success.
							mUser.setLocationId(cityId);
							mUser.setLocationName(locationName);
							upType = 0;
						} else {
							// Any upType other than 1 or 2 is treated as an avatar upload. The
							// server's avatar value is copied into both mUser and the app-wide
							// user, and the isUpdatePro preference is set.
							String userAvatar = jsonObject.getString("userAvatar");
							mUser.setUserAvatar(userAvatar);
							if(AceApplication.userInfo != null){
								AceApplication.userInfo.setUserAvatar(userAvatar);
							}
							PreferenceSetting.setBooleanValues(getActivity(), "isUpdatePro",
									true);
						}
					} else {
						AceUtil.showToast(getActivity(), "请求失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			HttpUtil.cancelPgToast();
		}

		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			AceUtil.showToast(getActivity(), "网络异常，请稍后重试！");
			HttpUtil.cancelPgToast();
		}
	};

	/**
	 * Each entry passes the name of one of the public methods below together with this fragment,
	 * so the strings must follow those method names.
	 */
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
		// Request code 100: the chosen image's Uri arrives in the result intent and is then sent
		// to crop.
		startActivityForResult(intent, 100);
	}

	public void choosePhotoFromCamera() {
		// Request code 101: the camera writes into AceConstant.tmp, which is also where the result
		// branch reads the photo from.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(AceConstant.tmp));
		startActivityForResult(intent, 101);
	}

	/**
	 * The dialog is built once and cached, so its initial selection comes from cityIndextId as it
	 * was on the first open.
	 */
	private void createLocationDialog() {
		if (locationDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("地区")
					.setCancelable(true)
					.setSingleChoiceItems(cityNames,
							cityIndextId != null ? cityIndextId : -1,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									try {
										// The label is updated right away, while cityId and
										// locationName are kept so the handler can store them
										// after a successful post. upType is set before the post
										// so the response is read as a city change.
										cityIndextId = which;
										locationName = cityNames[which];
										mLocation.setText(locationName);
										cityId = locationMap.get(locationName);

										JSONObject params = new JSONObject();
										params.put("userId", mUser.getUserId());
										params.put("locationId", cityId);
										upType = 2;
										HttpUtil.post(
												HttpUtil.MODIFYUSERINFOBASE,
												params, mSingleHandler,
												getActivity(), true, null);
										dialog.cancel();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});

			locationDialog = builder.create();
		}
		locationDialog.show();
	}

	public void createGenderDialog() {
		if (genderDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("选择性别")
					.setCancelable(true)
					.setSingleChoiceItems(genders,
							mUser.getGender().intValue(),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									JSONObject params = new JSONObject();

									// Staged in the field because the handler reads gender to
									// update mUser and the label once the server confirms.
									gender = which;
									try {
										params.put("userId",
												mUser.getUserId());
										params.put("gender", gender);
									} catch (JSONException e) {
										e.printStackTrace();
									}
									upType = 1;
									HttpUtil.post(HttpUtil.MODIFYUSERINFOBASE,
											params, mSingleHandler,
											getActivity(), true, null);
									gender = which;
									dialog.cancel();
								}
							});

			genderDialog = builder.create();
		}
		genderDialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Uri uri = null;
		if (resultCode == Activity.RESULT_OK) {
			// Industry picker result: the extras carry the display name and the new id. The label
			// and mUser change only when the request completes successfully.
			if(requestCode == 0) {
				Bundle bundle = data.getExtras();
				if(bundle != null) {
					final String postname = bundle.getString("name");
					industryId = bundle.getInt("industryid");
					JSONObject params = new JSONObject();
					try {
						params.put("userId", AceApplication.userID);
						params.put("industryCatalogId", industryId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					final HttpHelper<Object> helper = new HttpHelper<Object>(HttpUtil.MODIFYINDUSTRY, params, getActivity());
					helper.loadSimpleData(true, null);
					helper.setOnRequestCompleteListener(new HttpHelper.OnRequestCompleteListener() {
						
						@Override
						public void OnRequestCompleted(boolean state) {
							if(state) {
								mIndustry.setText(postname);
								mUser.setIndustryCatalogId(industryId);
							} else {
								AceUtil.showToast(mParent,"网络连接异常，请重试");
							}
						}
					});
				}
			}else if (requestCode == 101
					|| requestCode == 100) {
				// Gallery results carry the image Uri in the intent, while camera results live in
				// the temp file. Either one is cropped next; a gallery result without data is
				// dropped.
				if (requestCode == 100 && data != null) {
					uri = data.getData();
				} else if (requestCode == 101) {
					uri = Uri.fromFile(AceConstant.tmp);
				}
				if (uri != null) {
					crop(uri);
				}
			} else if (requestCode == REQUEST_CODE_CROP) {
				// The crop output is read from the temp file and compressed, then drained into
				// photoBytes and Base64-encoded into imageData. It is shown locally at once and
				// uploaded with upType 0, so the handler treats the reply as an avatar. The stream
				// is closed in finally whether or not this succeeds.
				ByteArrayInputStream picStream = null;
				uri = Uri.fromFile(AceConstant.tmp);
				ContentResolver cr = getActivity().getContentResolver();
				InputStream is = null;
				try {
					is = cr.openInputStream(uri);
					picStream = AceUtil.compressBitmap(is,
							AceConstant.tmp, 1);
					loadPhotoBytes(picStream);
					loadBase64String();
					pictureStr = imageData;
					picture = Drawable.createFromStream(
							new ByteArrayInputStream(photoBytes), "temp");
					mPortrait.setImageDrawable(picture);

					JSONObject params = new JSONObject();
					try {
						params.put("userId", AceApplication.userID);
						params.put("pictureStr", pictureStr);
						params.put("appType", 0);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					upType = 0;
					HttpUtil.post(HttpUtil.SAVEAVATAR, params, mSingleHandler,
							getActivity(), true, null);
					AceUtil.showToast(getActivity(), "正在上传图像请稍等...");

				} catch (Exception e) {
					e.printStackTrace();
					AceUtil.showToast(getActivity(), "图片读取失败，请重新选择！");
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}

		}

	}

	/**
	 * Asks for a square 300 by 300 JPEG crop written to the same temp file, so the
	 * REQUEST_CODE_CROP branch can read it from there.
	 */
	public void crop(Uri uri) {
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
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(AceConstant.tmp));
		startActivityForResult(intent, REQUEST_CODE_CROP);
	}

	/**
	 * Cancels any shown dialog and drops the cached instance, so the next open builds it again.
	 */
	private void closeDialog() {
		if (genderDialog != null) {
			genderDialog.cancel();
			genderDialog = null;
		}
		if (locationDialog != null) {
			locationDialog.cancel();
			locationDialog = null;
		}
	}

	@Override
	public Activity getParentActivity() {
		return getActivity();
	}

	/**
	 * Callback for the date pickers: type 1 stores the birthday and type 2 the graduation date. A
	 * null value or any other type is ignored.
	 */
	@Override
	public void setUpdateValues(String values, int type) {
		if (values != null) {
			if (type == 1) {
				mUser.setBirthday(values);
			} else if(type == 2){
				mUser.setGraduateDate(values);
			}
		}
	}

	/**
	 * Unregisters from the parent's picture-load hook so later results are no longer forwarded
	 * here, and drops the dialogs and lookup tables.
	 */
	public void onDestroy() {
		super.onDestroy();
		closeDialog();
		if (cityNames != null) {
			cityNames = null;
		}

		genderDialog = null;
		locationDialog = null;
		mParent.clearPictureLoad();
		if (locationMap != null) {
			locationMap.clear();
			locationMap = null;
		}
		System.gc();
	}

	/**
	 * Entry point for results the parent activity receives for this fragment; they take the same
	 * path as the fragment's own results.
	 */
	@Override
	public void pictureload(int requestCode, int resultCode, Intent data) {

		onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Scratch buffers for the avatar pipeline: loadPhotoBytes fills photoBytes, and
	 * loadBase64String turns photoBytes into imageData, which the crop branch copies into
	 * pictureStr.
	 */
	private String pictureStr;
	private byte[] photoBytes;
	private String imageData;

	/**
	 * Copies the stream in 256-byte chunks until read returns zero or less. A 600-byte stream, for
	 * example, gives reads of 256, 256 and 88, then -1.
	 */
	private void loadPhotoBytes(ByteArrayInputStream picStream) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buff = new byte[256];
		while (true) {
			int count = picStream.read(buff, 0, 256);
			if (count > 0) {
				baos.write(buff, 0, count);
			} else {
				break;
			}
		}
		photoBytes = baos.toByteArray();
		baos.reset();
	}

	/**
	 * Must run after loadPhotoBytes. It saves a copy of the bytes under a "head" name stamped with
	 * the current time, then Base64-encodes them with flag 0 for upload.
	 */
	private void loadBase64String() {
		AceUtil.saveContentToSd(photoBytes,
				"head" + System.currentTimeMillis(), 1);
		imageData = Base64.encodeToString(photoBytes, 0);
	}

}
