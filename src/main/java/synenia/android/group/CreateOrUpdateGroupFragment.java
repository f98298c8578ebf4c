/*
 * Drives one form screen that creates, edits or upgrades a group, with the mode chosen from the
 * host activity's bundle when the view is built. Form values live in instance fields. They are
 * filled from an existing NewGroupInfo, from dialogs, and from other screens whose results come
 * back through the host's text field, the application's address, shared preferences or
 * onActivityResult. Tapping submit checks the name, the target count and the picture, packs
 * everything into a JSON request and sends it with HttpHelper to one of three endpoints. On a
 * non-null reply it either opens the new group's screen or returns to the previous one, and a
 * delayed handler message re-enables the submit button after ten seconds.
 */
package synenia.android.group;

import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.AceVerticalDialog;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.entity.AceAddress;
import synenia.entity.NewGroupInfo;
import synenia.util.AceConstant;
import synenia.util.AceUtil;
import synenia.util.Base64;
import synenia.util.HttpHelper;
import synenia.util.HttpUtil;
import synenia.util.ImageLoaderManager;
import synenia.util.PreferenceSetting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建或修改群组界面
 */
public class CreateOrUpdateGroupFragment extends AceFragment implements
		View.OnClickListener {

	/**
	 * Host activity, also used as a shared mailbox: its bundle, text, picture and title bar fields
	 * carry data into and out of this screen.
	 */
	private ParentActivity mParent;
	private View v;
	private EditText et_group_name, et_explain, et_group_number;
	// 群组名字
	private String groupName;
	private ImageView iv_add_pro;
	private Button btn_search;
	private RelativeLayout rl_group_type, rl_group_zczy, rl_group_industry,
			rl_group_position, rl_group_zc_number;
	/**
	 * Selected index into groupTypes, starting at 0; it is converted to a catalog id only when
	 * sent or stored.
	 */
	private Integer type = 0;
	/**
	 * Industry catalog id sent as industryCatalogId when the user never picks one and the edited
	 * group has none.
	 */
	private Integer industry = 114;
	private TextView tv_group_type, tv_group_zczy, tv_group_industry,
			tv_group_position, tv_group_zc_number;
	private String[] groupTypes;
	// 群组照片
	private byte[] photoBytes;
	// 图片base64字符串格式
	private String imageData;
	private CheckBox cb_space_visibility, cb_member_visibility,
			cb_member_invite;
	/**
	 * Required-invite count chosen from arrayNumber; each entry's text equals its index, so the
	 * index is stored directly.
	 */
	private int selectNumber = 1;
	/**
	 * The visibility and invite flags hold 1 for checked and 0 for unchecked, mirroring the three
	 * checkboxes.
	 */
	private int space_visibility = 1;
	private int member_invite = 1;
	private int member_visibility = 1;
	private AceApplication app;
	/**
	 * Address picked on the address screen, delivered through app.address in onStart or through
	 * onActivityResult; null means no new address was chosen.
	 */
	private AceAddress aceAddress;
	private String address;
	/**
	 * Purpose text, shown only for group type 1 and reloaded from mParent.text in onStart.
	 */
	private String purpose = "";
	// 群组类别为1时显示
	private LinearLayout ll_group_zczy;
	/**
	 * Base64 of the last picture loaded; submission requires it unless modifying.
	 */
	private String pictureStr;
	private NewGroupInfo groupInfo;
	private String[] industryNames;
	private String[] arrayNumber = { "0", "1", "2", "3" };
	// 0: 创建, 1: 修改, 2: 升级
	private int titileId = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mParent = (ParentActivity) getActivity();
		app = (AceApplication) mParent.getApplication();
		groupTypes = getResources().getStringArray(R.array.grouptypes);
		industryNames = getActivity().getResources().getStringArray(
				R.array.array_industry_name);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = LayoutInflater.from(mParent).inflate(
				R.layout.fragment_group_create, null);
		initView();
		// A bundle on the host means an existing group was passed in: update == 1 selects upgrade
		// mode and any other value selects modify mode, while no bundle leaves create mode.
		if (mParent.bundle != null) {
			groupInfo = (NewGroupInfo) mParent.bundle
					.getSerializable("intentobject");
			Log.d("jack", groupInfo.toString());
			int update = mParent.bundle.getInt("update");
			titileId = 1;
			if (update == 1) {
				titileId = 2;
			}
			setViewInfo();
		}

		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (mParent != null && mParent.titleBarName != null) {
			String str = null;
			if (titileId == 0) {
				str = "创建人脉众筹群";
			} else if (titileId == 1) {
				str = "修改群组";
			} else if (titileId == 2) {
				str = "升级群组";
			}
			mParent.titleBarName.setText(str);
		}
		// The industry picker is launched with startActivity, so its choice arrives through
		// preferences: isSava, set at launch, marks that industryName and industryId are ready,
		// and all three keys are reset after reading so a choice is applied only once. An id of 0
		// keeps the current industry.
		boolean isSava = PreferenceSetting.getBooleanValues(getActivity(),
				"isSava");
		if (isSava) {
			String inName = PreferenceSetting.getStringValues(getActivity(),
					"industryName");
			if (inName != null && !inName.equals("")) {
				String industryName = inName;
				tv_group_industry.setText(industryName);
			}
			int inId = PreferenceSetting.getIntValues(getActivity(),
					"industryId");
			if (inId != 0) {
				industry = inId;
			}
			PreferenceSetting.setBooleanValues(getActivity(), "isSava", false);
			PreferenceSetting.setStringValues(getActivity(), "industryName", "");
			PreferenceSetting.setIntValues(getActivity(), "industryId", 0);
		}
		// purpose is reloaded from mParent.text on every start; onClick fills that same field
		// before showing the purpose screen.
		if (mParent != null) {
			purpose = mParent.text;
			if (mParent.titleBarRightA != null) {
				mParent.titleBarRightA.setVisibility(View.GONE);
			}
			if (mParent.titleBarRightB != null) {
				mParent.titleBarRightB.setVisibility(View.INVISIBLE);
			}
			if (mParent.titleBarRightC != null) {
				mParent.titleBarRightC.setVisibility(View.INVISIBLE);
			}
		}
		// An address left on the application object is taken once and then set to null, so a later
		// start does not overwrite a newer choice; a blank address shows the prompt text instead.
		if (app != null) {
			if (app.address != null) {
				if (app.address.getAddress() != null) {
					aceAddress = app.address;
					address = aceAddress.getAddress();
					if (address != null && !"".equals(address.trim())) {
						tv_group_position.setText(address);
					} else {
						tv_group_position.setText("选择群组地址");
					}
					app.address = null;
				}
			}
		}
		// The purpose row is visible only for type 1, the same rule the type dialog applies.
		if (type != null && type == 1) {
			ll_group_zczy.setVisibility(View.VISIBLE);
		} else {
			ll_group_zczy.setVisibility(View.GONE);
		}
		if (!AceUtil.judgeStr(purpose)) {
			tv_group_zczy.setText(purpose);
		} else {
			tv_group_zczy.setText("无");
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (et_group_name != null) {
			// Hides the soft keyboard when the screen leaves view.
			AceUtil.closeKeyBoard(mParent, et_group_name.getWindowToken());
		}
	}

	private void initView() {
		et_group_name = (EditText) v.findViewById(R.id.et_group_name);
		// onTextChanged keeps the current text so afterTextChanged can cap it at 15 characters;
		// setText re-enters this watcher, but the shortened text is then at the limit and is left
		// alone. For example, typing a 16th character keeps the first 15 and moves the cursor to
		// the end.
		et_group_name.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (temp.length() > 15) {
					AceUtil.showToast(getActivity(), "群组名字的长度不能大于15字！");
					String ss = temp.toString().substring(0, 15);
					et_group_name.setText(ss);
					et_group_name.setSelection(ss.length());
				}
			}
		});
		rl_group_type = (RelativeLayout) v.findViewById(R.id.rl_group_type);
		rl_group_type.setOnClickListener(this);
		tv_group_type = (TextView) v.findViewById(R.id.tv_group_type);
		rl_group_industry = (RelativeLayout) v
				.findViewById(R.id.rl_group_industry);
		rl_group_industry.setOnClickListener(this);
		tv_group_industry = (TextView) v.findViewById(R.id.tv_group_industry);
		rl_group_position = (RelativeLayout) v
				.findViewById(R.id.rl_group_position);
		rl_group_position.setOnClickListener(this);
		ll_group_zczy = (LinearLayout) v.findViewById(R.id.ll_group_zczy);
		rl_group_zczy = (RelativeLayout) v.findViewById(R.id.rl_group_zczy);
		rl_group_zczy.setOnClickListener(this);
		tv_group_zczy = (TextView) v.findViewById(R.id.tv_group_zczy);
		tv_group_position = (TextView) v.findViewById(R.id.tv_group_position);
		et_explain = (EditText) v.findViewById(R.id.et_explain);
		// Same capping pattern as the name field, with a limit of 1000 characters.
		et_explain.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (temp.length() > 1000) {
					AceUtil.showToast(getActivity(), "群说明的长度不能大于1000字！");
					String ss = temp.toString().substring(0, 1000);
					et_explain.setText(ss);
					et_explain.setSelection(ss.length());
				}
			}
		});
		iv_add_pro = (ImageView) v.findViewById(R.id.iv_add_pro);
		iv_add_pro.setOnClickListener(this);
		cb_space_visibility = (CheckBox) v
				.findViewById(R.id.cb_space_visibility);
		cb_space_visibility.setOnClickListener(this);
		cb_member_visibility = (CheckBox) v
				.findViewById(R.id.cb_member_visibility);
		cb_member_visibility.setOnClickListener(this);
		cb_member_invite = (CheckBox) v.findViewById(R.id.cb_member_invite);
		cb_member_invite.setOnClickListener(this);
		btn_search = (Button) v.findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);
		et_group_number = (EditText) v.findViewById(R.id.et_group_number);
		// Caps the target count at 1000: any larger value is replaced by "1000" and the cursor
		// placed after its four characters. An empty field is skipped before parsing.
		et_group_number.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (temp.length() > 0) {
					if (Integer.parseInt(temp.toString()) > 1000) {
						AceUtil.showToast(getActivity(), "目标人数不能大于1000人");
						et_group_number.setText("1000");
						et_group_number.setSelection(4);
					}
				}
			}
		});
		rl_group_zc_number = (RelativeLayout) v
				.findViewById(R.id.rl_group_zc_number);
		rl_group_zc_number.setOnClickListener(this);
		tv_group_zc_number = (TextView) v.findViewById(R.id.tv_group_zc_number);
	}

	/**
	 * Copies an existing group into the form. In upgrade mode only the name is copied and the
	 * method returns, so every other field keeps its default.
	 */
	private void setViewInfo() {
		if (groupInfo != null) {
			if (!AceUtil.judgeStr(groupInfo.getGroupName())) {
				et_group_name.setText(groupInfo.getGroupName());
			}
			if (titileId == 2) {
				return;
			}
			// onStart runs after this, so handing purpose to mParent.text lets onStart load it
			// into purpose.
			mParent.text = groupInfo.getPurpose();
			if (groupInfo.getGroupCatalogId() != null) {
				// catalog ids 0 and 3 are swapped relative to the type array
				type = groupInfo.getGroupCatalogId() % 3 == 0 ? 3 - groupInfo.getGroupCatalogId() : groupInfo.getGroupCatalogId();
				// For example, catalog id 3 gives 3 % 3 == 0, so type = 0, while id 2 leaves type
				// = 2.
				int position = type;
				tv_group_type.setText(groupTypes[position]);
			}
			if (groupInfo.getGroupIndustry() != null) {
				industry = groupInfo.getGroupIndustry();
				// The value from AceUtil.getIndustry is used as an index into industryNames, while
				// the raw id stays in industry for sending.
				int industryId = AceUtil.getIndustry(groupInfo
						.getGroupIndustry());
				tv_group_industry.setText(industryNames[industryId]);
			} else {
				tv_group_industry.setText("");
			}
			tv_group_position.setText(groupInfo.getGroupAddress());
			et_explain.setText(groupInfo.getDescription());
			if (!AceUtil.judgeStr(groupInfo.getGroupAlbum())) {
				ImageLoaderManager.chatDisImage(groupInfo.getGroupAlbum(),
						iv_add_pro);
			}
			// Only the hint is set, so the field's text stays empty until the user types a value;
			// a missing target shows 100.
			if (groupInfo.getRmzcTargetNum() != null) {
				et_group_number.setHint(groupInfo.getRmzcTargetNum() + "");
			} else {
				et_group_number.setHint("100");
			}
			if (groupInfo.getRmzcNeedInviteNum() != null) {
				selectNumber = groupInfo.getRmzcNeedInviteNum();
				tv_group_zc_number.setText(groupInfo.getRmzcNeedInviteNum()
						+ "");
			} else {
				tv_group_zc_number.setText("1");
			}
			// Each flag counts as on only when it equals 1; null or any other value clears both
			// the flag and its checkbox.
			if (groupInfo.getGroupMemberIsVisible() != null
					&& groupInfo.getGroupMemberIsVisible().equals(1)) {
				member_visibility = 1;
				cb_member_visibility.setChecked(true);
			} else {
				member_visibility = 0;
				cb_member_visibility.setChecked(false);
			}
			if (groupInfo.getUserInvite() != null
					&& groupInfo.getUserInvite().equals(1)) {
				member_invite = 1;
				cb_member_invite.setChecked(true);
			} else {
				member_invite = 0;
				cb_member_invite.setChecked(false);
			}
			if (groupInfo.getSpaceIsVisible() != null
					&& groupInfo.getSpaceIsVisible().equals(1)) {
				space_visibility = 1;
				cb_space_visibility.setChecked(true);
			} else {
				cb_space_visibility.setChecked(false);
				space_visibility = 0;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Submit checks the input, builds the request, writes edits into groupInfo when modifying,
		// and sends it.
		case R.id.btn_search:
			groupName = et_group_name.getText().toString();
			if (AceUtil.judgeStr(groupName)) {
				AceUtil.showToast(getActivity(), "群组名字不能为空！");
				break;
			}
			String group_number = et_group_number.getText().toString();
			// A length below two rejects a one-digit entry: "9" fails and "10" passes. An empty
			// field fails as well.
			if (group_number == null || group_number.length() < 2) {
				AceUtil.showToast(getActivity(), "目标人数不能少于10人！");
				break;
			}
			JSONObject params = new JSONObject();
			try {
				params.put("userId", AceApplication.userID);
				// isExit marks that the old address and coordinates were reused, which stops the
				// next block from sending a new address.
				boolean isExit = false;
				if (titileId == 1 && groupInfo != null) {
					if (aceAddress == null) {
						params.put("address", groupInfo.getGroupAddress());
						params.put("longitude", groupInfo.getLongitude());
						params.put("latitude", groupInfo.getLatitude());
						isExit = true;
					}
					params.put("groupId", groupInfo.getGroupId());
				} else {
					if (titileId == 2 && groupInfo != null) {
						params.put("groupId", groupInfo.getGroupId());
					}
					if (type == -1) {
						type = null;
					}
				}
				// A newly picked address is sent in every mode; when modifying it is also copied
				// into groupInfo so the previous screen receives it.
				if (!isExit && aceAddress != null) {
					params.put("address", aceAddress.getAddress());
					params.put("longitude", aceAddress.getLongitude());
					params.put("latitude", aceAddress.getLatitude());
					if (titileId == 1 && groupInfo != null) {
						groupInfo.setGroupAddress(tv_group_position.getText()
								.toString());
						groupInfo.setLatitude(aceAddress.getLatitude());
						groupInfo.setLongitude(aceAddress.getLongitude());
					}
				}
				params.put("groupName", groupName);
				params.put("description", et_explain.getText().toString());
				// Sends the catalog id, not the list index: index 0 goes out as 3, index 3 as 0,
				// and 1 and 2 unchanged.
				params.put("type", type % 3 == 0 ? 3 - type : type);
				params.put("industryCatalogId", industry);
				params.put("spaceIsVisible", space_visibility);
				params.put("groupMemberIsVisible", member_visibility);
				params.put("isMemberInvite", member_invite);
				params.put("purpose", purpose);
				// 100 is the fallback target when AceUtil.judgeStr counts the field text as blank.
				int number = 100;
				if (!AceUtil.judgeStr(group_number)) {
					number = Integer.parseInt(group_number);
				}
				params.put("rmzcNeedInviteNum", selectNumber);
				params.put("rmzcTargetNum", number);
				// A picture is required for create and upgrade; this break leaves the switch
				// before anything is sent, even though it sits inside the try.
				if (titileId != 1 && AceUtil.judgeStr(pictureStr)) {
					AceUtil.showToast(mParent, "群组头像不能为空！");
					break;
				}
				params.put("pictureStr", pictureStr);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.d("jack", params.toString());
			String postUrl = null;
			// Modify mode also writes the edits into groupInfo so the reply handler can pass the
			// updated object back.
			if (titileId == 1) {
				postUrl = HttpUtil.MODIFYGROUP;
				groupInfo.setDescription(et_explain.getText().toString());
				groupInfo.setGroupName(groupName);
				groupInfo.setGroupCatalogId(type % 3 == 0 ? 3 - type : type);
				groupInfo.setGroupIndustry(industry);
				groupInfo.setGroupMemberIsVisible(member_visibility);
				groupInfo.setSpaceIsVisible(space_visibility);
				groupInfo.setUserInvite(member_invite);
				groupInfo.setPurpose(purpose);
			} else if (titileId == 0) {
				postUrl = HttpUtil.CREATEGROUP;
			} else if (titileId == 2) {
				postUrl = HttpUtil.UPDATEGROUP;
			}
			Log.d("jack", params.toString());
			// The button stays disabled during the request and is re-enabled by a non-null reply
			// or by the delayed handler message.
			btn_search.setClickable(false);
			HttpHelper helper = new HttpHelper<NewGroupInfo>(postUrl, params,
					NewGroupInfo.class.getName(), null, getActivity());
			helper.setOnDataLoadCompletedListener(new HttpHelper.OnDataLoadCompleteListener() {

				@Override
				public <T> void OnLoadDataCompleted(T loadData) {
					if (loadData != null) {
						// Create: opens the new group's screen (fragment 5502) with a reduced
						// NewGroupInfo, then closes this host through onActivityDestory.
						if (titileId == 0) {
							NewGroupInfo info = (NewGroupInfo) loadData;
							NewGroupInfo temp = new NewGroupInfo(
									info.getGroupId(), info.getGroupName(),
									info.getDescription(),
									info.getGroupAvatar(),
									info.getGroupShareURL());
							Intent intent = new Intent(getActivity(),
									ParentActivity.class);
							intent.putExtra("intentFragmentId", 5502);
							intent.putExtra("groupId", info.getGroupId());
							intent.putExtra("isCreate", true);
							intent.putExtra("group", temp);
							startActivity(intent);
							mParent.onActivityDestory();
						} else if (titileId == 1) {
							// Modify: sets app.flag and leaves the updated group and the current
							// picture on the host for the screen being returned to.
							app.flag = true;
							mParent.bundle = new Bundle();
							mParent.picture = iv_add_pro.getDrawable();
							mParent.bundle.putSerializable("intentobject",
									groupInfo);
							mParent.onBackPressed();
						} else if (titileId == 2) {
							mParent.onBackPressed();
						}
						btn_search.setClickable(true);
					}
				}
			});
			helper.loadSingleData(true, null);
			// 10秒后恢复按钮可点击
			mhandler.sendEmptyMessageDelayed(1, 10000);
			break;

		case R.id.rl_group_industry:
			// Industry picker: the current id is passed in, and isSava is set so onStart reads the
			// choice back from preferences.
			Intent intent = new Intent(getActivity(), ParentActivity.class);
			intent.putExtra("intentFragmentId", 5003);
			intent.putExtra("intentFragmentTitle", "行业选择");
			intent.putExtra("industryId", industry);
			PreferenceSetting.setBooleanValues(getActivity(), "isSava", true);
			startActivity(intent);
			break;
		case R.id.rl_group_position:
			// onActivityResult treats any request code other than 100 and 101 as an address result
			// carrying an AceAddress.
			mParent.showFragment(5510,
					GroupAddressChooseFragment.class.getName(), this, null);
			break;
		case R.id.rl_group_type:
			createGroupTypeAlert();
			break;
		case R.id.rl_group_zczy:
			// Hands the current purpose to the purpose screen through mParent.text; onStart reads
			// that field back.
			mParent.text = purpose;
			mParent.showFragment(9012, GroupZCZY.class.getName(), this,
					null);
			break;
		case R.id.iv_add_pro:
			createPhotoDialog();
			break;
		case R.id.rl_group_zc_number:
			createSelectDialog();
			break;
		case R.id.cb_space_visibility:
			// The checkbox has already toggled by the time onClick runs, so isChecked gives the
			// new state.
			space_visibility = 0;
			if (cb_space_visibility.isChecked()) {
				space_visibility = 1;
			}
			break;
		case R.id.cb_member_visibility:
			member_visibility = 0;
			if (cb_member_visibility.isChecked()) {
				member_visibility = 1;
			}
			break;
		case R.id.cb_member_invite:
			member_invite = 0;
			if (cb_member_invite.isChecked()) {
				member_invite = 1;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 群组类别选择弹出窗
	 */
	private void createGroupTypeAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mParent);
		builder.setTitle("群组类别");
		// 设置单选列表
		builder.setSingleChoiceItems(groupTypes, type,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The checked item starts at the current type; picking type 1 shows the
						// purpose row and any other type hides it.
						type = which;
						String typeName = groupTypes[which];
						tv_group_type.setText(typeName);
						if (type != null && type == 1) {
							ll_group_zczy.setVisibility(View.VISIBLE);
						} else {
							ll_group_zczy.setVisibility(View.GONE);
						}
						dialog.cancel();
					}
				});
		builder.create();
		builder.show();
	}

	/**
	 * 获取图片弹出窗
	 */
	public void createPhotoDialog() {
		// The strings passed match the names of this fragment's public methods
		// choosePhotoFromGallery and choosePhotoFromCamera, and the fragment itself is given to
		// the dialog.
		AceVerticalDialog dialog = new AceVerticalDialog(getActivity(), this);
		dialog.setDialogTitle("获取图片");
		dialog.addFunction("选取相册图片", "choosePhotoFromGallery");
		dialog.addFunction("拍摄图片", "choosePhotoFromCamera");
		dialog.showDialog();
	}

	/**
	 * 从相册选取本地图片
	 */
	public void choosePhotoFromGallery() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		// Request code 100 marks a gallery pick in onActivityResult.
		startActivityForResult(intent, 100);
	}

	/**
	 * 拍照，图片保存到 AceConstant.tmp
	 */
	public void choosePhotoFromCamera() {
		// The camera writes its image to AceConstant.tmp, and request code 101 tells
		// onActivityResult to read that file rather than the returned intent.
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(AceConstant.tmp));
		startActivityForResult(intent, 101);
	}

	private void createSelectDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mParent);
		builder.setTitle("众筹目标人数选择");
		// 设置单选列表
		builder.setSingleChoiceItems(arrayNumber, selectNumber,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Because each label equals its index, which is both the stored count and
						// the text shown.
						selectNumber = which;
						tv_group_zc_number.setText(selectNumber + "");
						dialog.cancel();
					}
				});
		builder.create();
		builder.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, including a cancelled picker, is ignored.
		if (resultCode != Activity.RESULT_OK) {
			return;
		} else {
			Uri uri = null;
			// Codes other than 100 and 101 are treated as an address result: the AceAddress is
			// stored and shown, and a null extra leaves the label unchanged.
			if (requestCode != 100 && requestCode != 101) {
				aceAddress = (AceAddress) data
						.getSerializableExtra("intentobject");
				if (aceAddress != null) {
					tv_group_position.setText(aceAddress.getAddress());
				}
			} else {
				// code tells AceUtil.compressBitmap the source: 1 for gallery, 2 for camera.
				int code = 1;
				if (requestCode == 100 && data != null) {
					uri = data.getData();
				} else {
					if (requestCode == 101) {
						uri = Uri.fromFile(AceConstant.tmp);
						code = 2;
						if (uri == null) {
							return;
						}
					}
				}
				sendPhto(uri, requestCode, code);
			}
		}
	}

	/**
	 * Turns a picked image into picture state: AceUtil compresses the stream, the result is
	 * buffered into photoBytes, Base64-encoded into pictureStr, and decoded again for the preview.
	 * An exception before encoding leaves the previous pictureStr in place, and any exception
	 * shows a toast.
	 */
	public void sendPhto(Uri uri, int requestCode, int code) {
		ContentResolver cr = getActivity().getContentResolver();
		try {
			InputStream is = cr.openInputStream(uri);
			ByteArrayInputStream picStream = AceUtil.compressBitmap(is,
					AceConstant.tmp, code);
			loadPhotoBytes(picStream);
			loadBase64String();
			pictureStr = imageData;
			ByteArrayInputStream bais = new ByteArrayInputStream(photoBytes);
			Drawable picture = Drawable.createFromStream(bais, "temp");
			iv_add_pro.setImageDrawable(picture);
		} catch (Exception e) {
			e.printStackTrace();
			AceUtil.showToast(getActivity(), "图片读取失败，请重新选择！");
		}
	}

	/**
	 * 取得图片的字节数组
	 */
	private void loadPhotoBytes(ByteArrayInputStream picStream) {
		// Reads the stream in 256-byte chunks until read returns -1 at its end; for example, 600
		// bytes arrive as chunks of 256, 256 and 88.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buff = new byte[256];
		int count = 0;
		while ((count = picStream.read(buff, 0, buff.length)) > 0) {
			baos.write(buff, 0, count);
		}
		photoBytes = baos.toByteArray();
		baos.reset();
	}

	/**
	 * 保存图片并转为base64字符串格式
	 */
	private void loadBase64String() {
		// First writes the bytes through AceUtil.saveContentToSd under a name made unique by the
		// current time in milliseconds, then encodes them for the request.
		AceUtil.saveContentToSd(photoBytes, "head" + System.currentTimeMillis(),
				1);
		imageData = Base64.encodeToString(photoBytes, 0);
	}

	/**
	 * Message 1, sent ten seconds after each submit, dismisses the progress toast and re-enables
	 * submit whether or not a reply has come.
	 */
	private Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				HttpUtil.cancelPgToast();
				btn_search.setClickable(true);
				break;

			default:
				break;
			}
		}
	};
}
