/*
 * Shows a group's business card: name, avatar, id, category, description, member count, and a QR
 * code made from the group's share URL. The group comes from the host ParentActivity's bundle,
 * falling back to an empty NewGroupInfo. onCreateView inflates the layout, and initGroupCard binds
 * the views and fills them. A long press on the card offers a dialog whose action saves an image
 * of the card to storage.
 */
package synenia.android;

import synenia.entity.NewGroupInfo;
import synenia.util.AceTools;
import synenia.util.AceUtil;
import synenia.util.ImageLoaderManager;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class ShareCardGroup extends AceFragment implements View.OnLongClickListener {

	private ParentActivity mParent;
	private View view;
	private NewGroupInfo groupInfo;
	private String[] groupTypes;
	private GroupCard groupCard;

	/**
	 * The same group drawable is shown while loading, for an empty URL and on failure; images are
	 * cached on disk only.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY)
			.showImageOnLoading(R.drawable.group_pro_new).showImageForEmptyUri(R.drawable.group_pro_new)
			.showImageOnFail(R.drawable.group_pro_new)
			.cacheInMemory(false).cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mParent = ((ParentActivity) getActivity());
		groupInfo = (NewGroupInfo) mParent.bundle.getSerializable("group");
		// An empty NewGroupInfo keeps the later getters from failing when no group was passed.
		if (groupInfo == null) {
			groupInfo = new NewGroupInfo();
		}
		// Indexed by the adjusted catalog id in initGroupCardValue.
		groupTypes = getResources().getStringArray(R.array.grouptypes);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.view = inflater.inflate(R.layout.sharecard_group, null);
		initGroupCard();
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Set in onStart rather than onCreate, so the title and hidden button are reapplied
		// whenever the fragment becomes visible again.
		mParent.titleBarName.setText("群名片");
		mParent.titleBarRightA.setVisibility(View.GONE);
	}

	/** 初始化名片数据 **/
	private void initGroupCard() {
		// groupCard is assigned before initGroupCardValue runs, so that method's null check does
		// not call back into initGroupCard.
		groupCard = new GroupCard();
		groupCard.cardView = (LinearLayout) view.findViewById(R.id.ll_card_view);
		groupCard.cardView.setOnLongClickListener(this);
		groupCard.cardAvatar = (ImageView) view.findViewById(R.id.iv_card_avatar);
		groupCard.cardName = (TextView) view.findViewById(R.id.tv_card_name);
		groupCard.cardGroupNum = (TextView) view.findViewById(R.id.tv_card_num);
		groupCard.cardId = (TextView) view.findViewById(R.id.tv_card_id);
		groupCard.cardType = (TextView) view.findViewById(R.id.tv_card_type);
		groupCard.cardDescription = (TextView) view.findViewById(R.id.tv_card_description);
		groupCard.cardCode = (ImageView) view.findViewById(R.id.iv_card_code);

		// 初始化名片
		initGroupCardValue();
	}

	private class GroupCard {
		private LinearLayout cardView;
		private ImageView cardAvatar;
		private TextView cardName;
		private TextView cardGroupNum;
		private TextView cardId;
		private TextView cardType;
		private TextView cardDescription;
		private ImageView cardCode;
	}

	/** 初始化名片的值 **/
	private void initGroupCardValue() {

		if (groupCard == null)
			initGroupCard();

		// Values are turned into text by concatenation with an empty string; ids and counts need
		// no separate conversion.
		groupCard.cardName.setText("" + groupInfo.getGroupName());

		// Loads the avatar only when AceUtil.judgeStr returns false for the album URL; otherwise
		// the default photo drawable is shown.
		if (!AceUtil.judgeStr(groupInfo.getGroupAlbum())) {
			ImageLoaderManager.chatDisplayImage(groupInfo.getGroupAlbum(), groupCard.cardAvatar, options);
		} else {
			groupCard.cardAvatar.setImageResource(R.drawable.ic_photo_default);
		}

		groupCard.cardId.setText("" + groupInfo.getGroupId());
		int type = groupInfo.getGroupCatalogId();
		// catalog ids 0 and 3 are swapped relative to the grouptypes array
		type = type % 3 == 0 ? 3 - type : type;
		groupCard.cardType.setText("" + groupTypes[type]);
		groupCard.cardDescription.setText("" + groupInfo.getDescription());
		groupCard.cardGroupNum.setText("（已有" + groupInfo.getGroupMemberNumber() + "位成员）");

		// The QR code encodes the group's share URL and is generated on every fill.
		Bitmap bm = AceTools.createQRCode(groupInfo.getShareUrl());
		groupCard.cardCode.setImageBitmap(bm);
	}

	private void showSavePictureDialog() {
		AceVerticalDialog dialog = new AceVerticalDialog(mParent, this);
		dialog.setDialogTitle("保存名片");
		// The second argument is the name of the public method savePictureToStorage below, passed
		// as a string with this fragment as the dialog's target.
		dialog.addFunction("保存群名片至本地", "savePictureToStorage");
		dialog.showDialog();
	}

	public void savePictureToStorage() {
		// Renders the whole card layout to an image named after the group; a null path is reported
		// as failure.
		String path = AceTools.printView(view, "群名片_" + groupInfo.getGroupName());
		AceUtil.showToast(mParent, path == null ? "名片保存失败" : "名片成功保存至：" + path);
	}

	@Override
	public boolean onLongClick(View v) {

		showSavePictureDialog();
		// Returning false reports the long press as not consumed.
		return false;
	}

}
