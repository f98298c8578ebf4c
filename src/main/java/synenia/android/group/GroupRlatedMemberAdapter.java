/*
 * Binds group member rows for a ListView from the AceUser list held in mData. getView reuses row
 * views through a HolderView tag and resets the fields that vary between rows. It then fills
 * avatar, name, gender, industry, company, up to three tags, the selection mark and a friend icon
 * from each user. setData swaps in the caller's list without copying, so the screen and the
 * adapter work on one list, and clear drops the list, the icon table and the image options.
 */
package synenia.android.group;

import synenia.android.AceAdapter;
import synenia.android.AceApplication;
import synenia.android.R;
import synenia.entity.AceUser;
import synenia.entity.Interest;
import synenia.util.AceUtil;
import synenia.util.ImageLoaderManager;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class GroupRlatedMemberAdapter extends AceAdapter {
	private LayoutInflater mInflater;
	public List<AceUser> mData;
	private boolean isShow = false;
	/** 产业 */
	private int[] images;
	/**
	 * Avatars show ace_user while loading, when the URI is empty or when loading fails; they are
	 * cached on disk but not in memory, drawn with corner radius 10 and decoded as RGB_565.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.imageScaleType(ImageScaleType.EXACTLY)
			.cacheInMemory(false)
			.showImageOnLoading(R.drawable.ace_user) 
			.showImageForEmptyUri(R.drawable.ace_user) 
			.showImageOnFail(R.drawable.ace_user) 
			.cacheOnDisc(true)
			.considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(10)) 
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	/**
	 * Holds a row's child views so that recycled rows skip findViewById.
	 */
	static class HolderView {
		ImageView iv_pro, iv_state, iv_sex, iv_industry, iv_select,iv_friend,iv_group_creator;
		TextView tv_username, tv_company, tv_tag_1, tv_tag_2, tv_tag_3,
				date_distance, btn_pass;
		LinearLayout ll2;
	}

	public GroupRlatedMemberAdapter(Context context, List<AceUser> data) {
		this.mInflater = LayoutInflater.from(context);
		this.mData = data;
		images = AceUtil.industryArray;
	}

	public void showCreator(boolean show) {
		isShow = show;
	}

	@Override
	public int getCount() {
		// A cleared or null list counts as no rows.
		return this.mData != null ? this.mData.size() : 0;

	}

	public Object getItem(int position) {
		return this.mData.get(position);
	}

	public long getItemId(int position) {
		// The id is the position itself, so ids change when rows are reloaded.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder = null;
		if (convertView == null) {
			holder = new HolderView();
			convertView = this.mInflater.inflate(
					R.layout.fragment_tab_all_user, null);
			holder.iv_pro = (ImageView) convertView
					.findViewById(R.id.iv_portrait);
			holder.iv_state = (ImageView) convertView
					.findViewById(R.id.iv_state);
			holder.tv_username = (TextView) convertView
					.findViewById(R.id.tv_username);
			holder.iv_sex = (ImageView) convertView.findViewById(R.id.iv_sex);
			holder.iv_industry = (ImageView) convertView
					.findViewById(R.id.iv_industry);
			holder.tv_company = (TextView) convertView
					.findViewById(R.id.tv_company);
			holder.tv_tag_1 = (TextView) convertView.findViewById(R.id.tv_tag_1);
			holder.tv_tag_2 = (TextView) convertView.findViewById(R.id.tv_tag_2);
			holder.tv_tag_3 = (TextView) convertView.findViewById(R.id.tv_tag_3);
			holder.date_distance = (TextView) convertView
					.findViewById(R.id.date_distance);
			holder.btn_pass = (TextView) convertView.findViewById(R.id.btn_pass);
			holder.iv_friend=(ImageView) convertView.findViewById(R.id.iv_friend);
			holder.iv_group_creator=(ImageView) convertView.findViewById(R.id.iv_group_creator);
			holder.iv_select=(ImageView) convertView.findViewById(R.id.iv_select);
			holder.ll2=(LinearLayout) convertView.findViewById(R.id.ll2);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
			// A recycled row first drops the previous avatar, so the old user's picture does not
			// show while the new one loads.
			holder.iv_pro.setImageResource(R.drawable.ace_user);
		}
		// These views are reset on every bind because recycled rows keep the state of the last
		// user shown.
		holder.ll2.setVisibility(View.VISIBLE);
		holder.btn_pass.setVisibility(View.GONE);
		holder.iv_group_creator.setVisibility(View.GONE);
		holder.iv_state.setVisibility(View.GONE);
		AceUser info = mData.get(position);
		// The check mark follows the select flag that the screen toggles on tap.
		if(info.isSelect()){
			holder.iv_select.setVisibility(View.VISIBLE);
		}else{
			holder.iv_select.setVisibility(View.GONE);
		}
		if (!AceUtil.judgeStr(info.getUserAvatar())) {
			ImageLoaderManager.chatDisplayImage(
					info.getUserAvatar(), holder.iv_pro, options);
		} else {
			holder.iv_pro.setImageResource(R.drawable.ace_user);
		}

		if(!AceUtil.judgeStr(info.getUserName()))
		holder.tv_username.setText(info.getUserName());
		else
		holder.tv_username.setText("");

		Integer gender = info.getGender();
		// Only gender 1 gets the male icon; null or any other value gets the female icon.
		if (gender != null && gender.equals(1)) {
			holder.iv_sex.setImageResource(R.drawable.ic_gender_male);
		} else {
			holder.iv_sex.setImageResource(R.drawable.ic_gender_female);
		}

		if (info.getIndustry() != null) {
			// AceUtil.getIndustry maps the industry value to an index into images.
			int industryId = images[AceUtil.getIndustry(info.getIndustry())];
			holder.iv_industry.setImageResource(industryId);
		} else {
			holder.iv_industry.setImageDrawable(null);
		}
		if (!AceUtil.judgeStr(info.getDispCorU()))
			holder.tv_company.setText(info.getDispCorU());
		else
			holder.tv_company.setText("");

		// Tags are blanked first so that a user with fewer than three tags does not show a
		// recycled row's tags.
		holder.tv_tag_1.setText("");
		holder.tv_tag_2.setText("");
		holder.tv_tag_3.setText("");
		List<Interest> tags = info.getTabList();
		if (null != tags && tags.size() > 0) {
			for (int i = 0; i < tags.size(); i++) {
				// Only the first three tags are shown; a null tag leaves its slot blank, and the
				// loop stops after the third.
				if (i == 0 && tags.get(0) != null) {
					holder.tv_tag_1.setText(tags.get(0).getName());
				} else if (i == 1 && tags.get(1) != null) {
					holder.tv_tag_2.setText(tags.get(1).getName());
				} else if (i == 2 && tags.get(2) != null) {
					holder.tv_tag_3.setText(tags.get(2).getName());
					break;
				}
			}
		}
		// The current user never gets a friend icon; for others a direct friendship wins over a
		// common friend, so isFriend 1 with commonFriend 1 shows ic_friend_1.
		if(info.getUserId()!=null&&!info.getUserId().equals(AceApplication.userID)){
			Integer isFriend = info.getIsFriend();
			Integer commonFriend = info.getCommonFriend();		
			if (isFriend != null && isFriend.equals(1)) {
				holder.iv_friend.setImageResource(R.drawable.ic_friend_1);
			} else if (commonFriend != null && commonFriend.equals(1)) {
				holder.iv_friend.setImageResource(R.drawable.ic_friend_2);
			} else {
				holder.iv_friend.setImageResource(android.R.color.transparent);
			}
		} else {
			holder.iv_friend.setImageResource(android.R.color.transparent);
		}
		return convertView;
	}

	@SuppressWarnings("unchecked")
	public <T> void setData(List<T> data) {
		// Keeps the caller's list itself; the cast is unchecked, so the elements must be AceUser.
		this.mData = (List<AceUser>) data;
	}

	public void clear() {
		// After clear, getCount returns 0.
		this.images = null;
		if (mData != null) {
			this.mData.clear();
			mData = null;
		}
		this.options = null;
	}

}
