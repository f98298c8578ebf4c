/*
 * Loads another user's profile from the server through OTHERUSERINFO for the id captured in
 * onCreate, then fills every view in initValue and only then reveals the content block. onClick
 * either sends a request (friend request, adding to or removing from the blacklist) whose callback
 * updates the views, mUser and the local database, or puts targetUserId into mParent.bundle and
 * opens the next fragment through showFragment. While this fragment is the host's current one,
 * onStart shows the title bar's more button and onStop clears it. The menu, share, message and
 * contacts actions check mUser first, which stays null until the load succeeds.
 */
package synenia.android;

import synenia.android.xmpp.ChatXmpp;
import synenia.android.chat.ChatContentActivity;
import synenia.android.find.FindSpaceFragment;
import synenia.android.own.AllFriendListShowFragment;
import synenia.entity.AcePhoto;
import synenia.entity.AceUser;
import synenia.entity.Interest;
import synenia.library.database_model.MessagelistInfo;
import synenia.util.AceConstant;
import synenia.util.AceUtil;
import synenia.util.DBUtil;
import synenia.util.HttpHelper;
import synenia.util.HttpUtil;
import synenia.util.ImageLoaderManager;
import synenia.util.PreferenceSetting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户详细（11001）：他人的资料、标签、相册和关系，可加好友、发消息、分享名片、保存电话到通讯录，
 * 右上角菜单可举报或加入/移出黑名单。目标用户为打开时的mParent.userId。
 */
public class UserInfoFragment extends AceFragment implements View.OnClickListener {

	/**
	 * The host activity, cast once in onCreate; the shared title bar, loader, bundle and id fields
	 * are reached through it.
	 */
	private ParentActivity mParent;
	private View v;
	private int targetUserId;
	/**
	 * Null until the profile request succeeds.
	 */
	private AceUser mUser;
	private DBUtil db;

	private LinearLayout llHide;
	private ImageView ivAvatar, ivGender;
	private TextView tvName, tvAge, tvLevel, tvLocation;
	private LinearLayout llNoStudent, llIsStudent;
	private TextView tvIndustry, tvCompany, tvPosition, tvFloor, tvUniversity, tvMajor;
	private TextView tvPhone;
	private Button btnSaveContacts;
	private NoScrollGridView gvLabel;
	private TextView tvCommon, tvFriend, tvGroup;
	private HorizontalListView lvGalleryPhoto;
	private LinearLayout llMakeFriend, llMessage;
	private TextView teIsFriend;

	/**
	 * Avatar options: the same placeholder for loading, an empty URI and failure, caching on disk
	 * but not in memory, and RGB_565 decoding, which uses less memory than ARGB_8888.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.imageScaleType(ImageScaleType.EXACTLY)
			.showImageOnLoading(R.drawable.ace_usered)
			.showImageForEmptyUri(R.drawable.ace_usered)
			.showImageOnFail(R.drawable.ace_usered)
			.cacheInMemory(false).cacheOnDisc(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mParent = (ParentActivity) getActivity();
		// 打开后mParent.userId可能被下一个界面改写，这里保存目标用户
		targetUserId = mParent.userId;
		db = DBUtil.getInstance(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_userinfo, null);
		initView();
		// loadData runs on every onCreateView, so the profile is fetched again whenever the view
		// is rebuilt.
		loadData();
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The host's title bar views are shared, so only the fragment the host marks as current
		// sets them.
		if (mParent != null && mParent.currentFragment == this) {
			mParent.titleBarName.setText(AceConstant.FRAGMENT_USERINFO_TITLE);
			// 右上角更多：举报、黑名单（自己的资料不显示）
			if (targetUserId != AceApplication.userID) {
				mParent.titleBarRightA.setVisibility(View.VISIBLE);
				mParent.titleBarRightAIcon.setImageResource(R.drawable.ic_titlebar_more);
				mParent.titleBarRightA.setOnClickListener(this);
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mParent != null) {
			// On stop, the listener is removed and the button hidden, so the next fragment does
			// not inherit this menu.
			mParent.titleBarRightA.setOnClickListener(null);
			mParent.titleBarRightA.setVisibility(View.INVISIBLE);
		}
		// Cancels any progress toast a request is still showing when the fragment leaves the
		// screen.
		HttpUtil.cancelPgToast();
	}

	private void initView() {
		llHide = (LinearLayout) v.findViewById(R.id.ll_hide);
		// 数据加载完成前不显示内容
		llHide.setVisibility(View.GONE);
		ivAvatar = (ImageView) v.findViewById(R.id.iv_avatar);
		ivGender = (ImageView) v.findViewById(R.id.iv_gender);
		tvName = (TextView) v.findViewById(R.id.tv_name);
		tvAge = (TextView) v.findViewById(R.id.tv_age);
		tvLevel = (TextView) v.findViewById(R.id.tv_level);
		tvLocation = (TextView) v.findViewById(R.id.tv_location);
		v.findViewById(R.id.other_share).setOnClickListener(this);

		gvLabel = (NoScrollGridView) v.findViewById(R.id.gv_label);

		llNoStudent = (LinearLayout) v.findViewById(R.id.ll_no_student);
		llIsStudent = (LinearLayout) v.findViewById(R.id.ll_is_student);
		tvIndustry = (TextView) v.findViewById(R.id.tv_industry);
		tvCompany = (TextView) v.findViewById(R.id.tv_company);
		tvPosition = (TextView) v.findViewById(R.id.tv_position);
		tvFloor = (TextView) v.findViewById(R.id.tv_floor);
		tvUniversity = (TextView) v.findViewById(R.id.tv_university);
		tvMajor = (TextView) v.findViewById(R.id.tv_major);
		tvPhone = (TextView) v.findViewById(R.id.tv_phone);
		btnSaveContacts = (Button) v.findViewById(R.id.btn_saveContacts);
		btnSaveContacts.setOnClickListener(this);

		tvCommon = (TextView) v.findViewById(R.id.tv_common);
		tvFriend = (TextView) v.findViewById(R.id.tv_friend);
		tvGroup = (TextView) v.findViewById(R.id.tv_group);
		v.findViewById(R.id.ll_common).setOnClickListener(this);
		v.findViewById(R.id.ll_friend).setOnClickListener(this);
		v.findViewById(R.id.ll_group).setOnClickListener(this);
		v.findViewById(R.id.ll_space).setOnClickListener(this);
		v.findViewById(R.id.ll_poto).setOnClickListener(this);
		lvGalleryPhoto = (HorizontalListView) v.findViewById(R.id.lv_gallery_photo);
		lvGalleryPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showAlbum();
			}
		});

		llMakeFriend = (LinearLayout) v.findViewById(R.id.ll_makefriend);
		llMakeFriend.setOnClickListener(this);
		teIsFriend = (TextView) v.findViewById(R.id.te_isfriend);
		llMessage = (LinearLayout) v.findViewById(R.id.ll_message);
		llMessage.setOnClickListener(this);
		// 查看自己时不显示加好友、发消息
		if (targetUserId == AceApplication.userID) {
			llMakeFriend.setVisibility(View.GONE);
			llMessage.setVisibility(View.GONE);
		}
	}

	private void loadData() {
		JSONObject params = new JSONObject();
		try {
			// userId is the viewer and targetUserId the profile owner; every request in this class
			// sends this same pair.
			params.put("userId", AceApplication.userID);
			params.put("targetUserId", targetUserId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpHelper<AceUser> helper = new HttpHelper<AceUser>(HttpUtil.OTHERUSERINFO, params,
				AceUser.class.getName(), null, getActivity());
		helper.setOnDataLoadCompletedListener(new HttpHelper.OnDataLoadCompleteListener() {
			@Override
			public <T> void OnLoadDataCompleted(T loadData) {
				// The callback hides the host loader for both outcomes; a null result means the
				// load failed, and the content block stays hidden.
				mParent.loader.setVisibility(View.GONE);
				if (loadData != null) {
					mUser = (AceUser) loadData;
					initValue();
				} else {
					AceUtil.showToast(mParent, "读取数据失败！");
				}
			}
		});
		helper.loadSingleData(false, null);
		// The host loader is shown once the request has been started and is hidden again in the
		// callback.
		mParent.loader.setVisibility(View.VISIBLE);
	}

	private void initValue() {
		// 返回前已离开本界面
		if (v == null || getActivity() == null) {
			return;
		}
		ImageLoaderManager.chatDisplayImage(mUser.getUserAvatar(), ivAvatar, options);
		tvName.setText(mUser.getUserName());
		// Gender 1 shows the male icon; any other value, including null, shows the female icon.
		if (mUser.getGender() != null && mUser.getGender() == 1) {
			ivGender.setImageResource(R.drawable.ic_gender_male);
		} else {
			ivGender.setImageResource(R.drawable.ic_gender_female);
		}
		// The age is shown only when it is positive; null or 0 hides it.
		if (mUser.getAge() != null && mUser.getAge() > 0) {
			tvAge.setText(mUser.getAge() + "");
			tvAge.setVisibility(View.VISIBLE);
		} else {
			tvAge.setVisibility(View.GONE);
		}
		tvLevel.setText(AceUtil.judgeStr(mUser.getLevel()) ? "" : mUser.getLevel());
		tvLocation.setText(mUser.getLocationName());

		List<Interest> tags = mUser.getTabList();
		if (tags != null && tags.size() > 0) {
			// 最多显示8个标签
			List<Interest> show = new ArrayList<Interest>(tags.subList(0, Math.min(8, tags.size())));
			gvLabel.setAdapter(new AddUserInfoLableApdater(getActivity(), show));
			gvLabel.setVisibility(View.VISIBLE);
		} else {
			gvLabel.setVisibility(View.GONE);
		}

		// 行业序号12为学生，显示学校和专业
		int industryId = AceUtil.getIndustry(mUser.getIndustry());
		if (industryId == 12) {
			llIsStudent.setVisibility(View.VISIBLE);
			llNoStudent.setVisibility(View.GONE);
			tvUniversity.setText(AceUtil.judgeStr(mUser.getUniversity())
					? mUser.getFirstUniversityName() : mUser.getUniversity());
			tvMajor.setText(mUser.getSpecialty());
		} else {
			llNoStudent.setVisibility(View.VISIBLE);
			llIsStudent.setVisibility(View.GONE);
			String[] industryNames = getResources().getStringArray(R.array.array_industry_name);
			// industryId indexes the array_industry_name resource directly.
			tvIndustry.setText(industryNames[industryId]);
			tvCompany.setText(mUser.getCompany());
			tvPosition.setText(mUser.getPosition());
			tvFloor.setText(mUser.getBuildingName());
		}

		// When judgeStr flags the phone number, the save-to-contacts button is hidden;
		// saveContacts checks the same condition again.
		if (AceUtil.judgeStr(mUser.getCellphone())) {
			tvPhone.setText("该用户暂无留下联系方式");
			btnSaveContacts.setVisibility(View.GONE);
		} else {
			tvPhone.setText("联系电话：" + mUser.getCellphone());
			btnSaveContacts.setVisibility(View.VISIBLE);
		}

		// value turns a null count into 0, so a null friend count shows as Ta的好友（0）.
		tvCommon.setText("共同好友（" + value(mUser.getCommonFriend()) + "）");
		tvFriend.setText("Ta的好友（" + value(mUser.getFriendNumber()) + "）");
		tvGroup.setText("Ta的群组（" + value(mUser.getGroupNumber()) + "）");

		// Only the small photo URLs go to the strip, and a null photo list gives an empty strip.
		List<String> photos = new ArrayList<String>();
		if (mUser.getPhotoList() != null) {
			for (AcePhoto photo : mUser.getPhotoList()) {
				photos.add(photo.getPhotoSmallUrl());
			}
		}
		lvGalleryPhoto.setAdapter(new PhotoGalleryAdapter(getActivity(), photos));

		setFriendState();
		// The content is revealed only after every view has been filled.
		llHide.setVisibility(View.VISIBLE);
	}

	private int value(Integer i) {
		return i == null ? 0 : i;
	}

	private void setFriendState() {
		// Only isFriend == 1 counts as a friend, and the add button then stops taking taps.
		if (mUser != null && mUser.getIsFriend() != null && mUser.getIsFriend() == 1) {
			teIsFriend.setText("已是好友");
			llMakeFriend.setClickable(false);
		} else {
			teIsFriend.setText("加为好友");
			llMakeFriend.setClickable(true);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_titlebar_right_A:
			// The menu needs the loaded name and blacklist state, so it opens only after the
			// profile arrives. The method names passed to addFunction are the public methods
			// below.
			if (mUser != null) {
				AceVerticalDialog dialog = new AceVerticalDialog(mParent, this);
				dialog.setDialogTitle(mUser.getUserName());
				dialog.addFunction("举报", "reportUser");
				// isBlack == 1 offers removal; any other value, including null, offers adding.
				if (mUser.getIsBlack() != null && mUser.getIsBlack() == 1) {
					dialog.addFunction("移出黑名单", "removeBlackList");
				} else {
					dialog.addFunction("加入黑名单", "addBlackList");
				}
				dialog.showDialog();
			}
			break;
		case R.id.other_share:
			if (mUser != null) {
				new AceShareDialog(mParent, AceShareDialog.SHARE_TYPE_USER, mUser).showDialog();
			}
			break;
		case R.id.ll_makefriend:
			makeFriend();
			break;
		case R.id.ll_message:
			sendMessage();
			break;
		case R.id.btn_saveContacts:
			saveContacts();
			break;
		case R.id.ll_common:
			showUserList(9);
			break;
		case R.id.ll_friend:
			showUserList(10);
			break;
		case R.id.ll_group:
			// Each navigation sets a new Bundle on the host's single bundle field before
			// showFragment, so no extras carry over from an earlier screen.
			mParent.bundle = new Bundle();
			mParent.bundle.putInt("targetUserId", targetUserId);
			mParent.showFragment(1102, GroupListFragment.class.getName(), this, "群组列表",
					new int[] { targetUserId });
			break;
		case R.id.ll_space:
			// spaceType 2: Ta的人脉圈
			mParent.bundle = new Bundle();
			// spaceType and targetUserId go in together, so the space fragment gets both the kind
			// of circle and its owner.
			mParent.bundle.putInt("spaceType", 2);
			mParent.bundle.putInt("targetUserId", targetUserId);
			mParent.showFragment(AceConstant.FRAGMENT_SPACE_ID, FindSpaceFragment.class.getName(), this,
					new int[] { targetUserId });
			break;
		case R.id.ll_poto:
			showAlbum();
			break;
		default:
			break;
		}
	}

	/**
	 * 好友列表：9 共同好友，10 Ta的好友
	 */
	private void showUserList(int loadType) {
		mParent.bundle = new Bundle();
		// loadType picks which of the two lists the friend-list fragment shows, and targetUserId
		// says whose list it is.
		mParent.bundle.putInt("loadType", loadType);
		mParent.bundle.putInt("targetUserId", targetUserId);
		mParent.showFragment(5306, AllFriendListShowFragment.class.getName(), this,
				new int[] { targetUserId });
		PreferenceSetting.setBooleanValues(getActivity(), "isGetBundle", true);
	}

	private void showAlbum() {
		// The target user is stored in the host's id field before the album fragment is shown.
		mParent.id = targetUserId;
		mParent.showFragment(AceConstant.FRAGMENT_USERINFOPHOTO_ID,
				UserInfoAlbumFragment.class.getName(), this, "相册列表", new int[] { targetUserId });
	}

	private void makeFriend() {
		JSONObject params = new JSONObject();
		try {
			params.put("userId", AceApplication.userID);
			params.put("targetUserId", targetUserId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpHelper helper = new HttpHelper(HttpUtil.SENDFRIENDREQUEST, params, getActivity());
		helper.setOnRequestCompleteListener(new HttpHelper.OnRequestCompleteListener() {
			@Override
			public void OnRequestCompleted(boolean state) {
				// The progress toast is cancelled for both outcomes. On success the label changes
				// to 等待验证 and the button stops taking taps, while mUser's isFriend stays
				// unchanged.
				HttpUtil.cancelPgToast();
				if (state) {
					AceUtil.showToast(getActivity(), "好友请求已发送");
					teIsFriend.setText("等待验证");
					llMakeFriend.setClickable(false);
				} else {
					AceUtil.showToast(getActivity(), "请求失败");
				}
			}
		});
		helper.loadSimpleData(true, null);
	}

	private void sendMessage() {
		if (mUser == null) {
			return;
		}
		// getMsgListInfo builds the conversation entry for this user as a personal chat, and the
		// avatar is set on it before it is handed over.
		MessagelistInfo info = AceUtil.getMsgListInfo(getActivity(), targetUserId, ChatXmpp.MSG_TYPE_PERSONAL,
				mUser.getUserName());
		info.setMsg_portrait(mUser.getUserAvatar());
		// 会话通过AceApplication.msginfo交给聊天界面
		AceApplication.msginfo = info;
		startActivity(new Intent(getActivity(), ChatContentActivity.class));
	}

	/**
	 * 把对方的姓名、电话、公司和职位交给系统通讯录新建联系人
	 */
	private void saveContacts() {
		// Nothing happens before the profile has loaded, or when judgeStr flags the phone number.
		if (mUser == null || AceUtil.judgeStr(mUser.getCellphone())) {
			return;
		}
		Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
		// Insert.ACTION with the RawContacts content type opens the system's new-contact editor,
		// filled in from the extras below.
		intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
		intent.putExtra(ContactsContract.Intents.Insert.NAME, mUser.getUserName());
		intent.putExtra(ContactsContract.Intents.Insert.PHONE, mUser.getCellphone());
		intent.putExtra(ContactsContract.Intents.Insert.COMPANY, mUser.getCompany());
		intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, mUser.getPosition());
		try {
			// With no app to handle the insert, ActivityNotFoundException is caught and a toast is
			// shown instead.
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			AceUtil.showToast(getActivity(), "无法打开通讯录");
		}
	}

	/**
	 * 菜单"举报"，通过AceVerticalDialog反射调用
	 */
	public void reportUser() {
		// The report fragment gets its target through the shared bundle, like the other
		// navigations here.
		mParent.bundle = new Bundle();
		mParent.bundle.putInt("type", 1);
		mParent.bundle.putInt("targetId", targetUserId);
		mParent.showFragment(AceConstant.FRAGMENT_REPORT_ID, ReportOthersFragment.class.getName(),
				this, AceConstant.FRAGMENT_REPORT_TITLE);
	}

	/**
	 * 菜单"加入黑名单"：服务器成功后也记入本地黑名单，不再接收对方的消息
	 */
	public void addBlackList() {
		postBlackList(HttpUtil.TOFRIENDBLACKLIST, true);
	}

	/**
	 * 菜单"移出黑名单"
	 */
	public void removeBlackList() {
		postBlackList(HttpUtil.DELFRIENDBLACKLIST, false);
	}

	/**
	 * Adding and removing share this request; isAdd picks the local database change and the
	 * isBlack value that the next opening of the menu reads.
	 */
	private void postBlackList(String url, final boolean isAdd) {
		JSONObject params = new JSONObject();
		try {
			params.put("userId", AceApplication.userID);
			params.put("targetUserId", targetUserId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpHelper helper = new HttpHelper(url, params, getActivity());
		helper.setOnRequestCompleteListener(new HttpHelper.OnRequestCompleteListener() {
			@Override
			public void OnRequestCompleted(boolean state) {
				HttpUtil.cancelPgToast();
				if (!state) {
					AceUtil.showToast(getActivity(), "请求失败");
					return;
				}
				if (isAdd) {
					// The blacklist table for this user is set up before the entry is saved on
					// every add.
					db.createBlackListTable(AceApplication.userID, getActivity());
					db.savaBlack(AceApplication.userID, targetUserId, getActivity());
					// isBlack is updated locally, so the menu offers the opposite action next time
					// without reloading the profile.
					mUser.setIsBlack(1);
					AceUtil.showToast(getActivity(), "已加入黑名单");
				} else {
					db.deleteBlackList(AceApplication.userID, targetUserId, getActivity());
					mUser.setIsBlack(0);
					AceUtil.showToast(getActivity(), "已移出黑名单");
				}
			}
		});
		helper.loadSimpleData(true, null);
	}
}
