/*
 * Binds a list of AceUser records to rows of the nearby-people list. Each row shows an avatar,
 * online state, a time-or-online text with distance, name, gender, industry icon, company, up to
 * three interest tags and a friend badge. getView inflates a row once, caches its child views in a
 * HolderView stored as the row's tag, and fills every field on each call so recycled rows never
 * keep another user's values. The list passed to the constructor or setData is used directly, not
 * copied. clear() empties that list and drops the adapter's resources.
 */
package synenia.android.find;

import synenia.android.AceAdapter;
import synenia.android.AceApplication;
import synenia.android.R;
import synenia.entity.AceUser;
import synenia.entity.Interest;
import synenia.util.AceUtil;
import synenia.util.DateUtil;
import synenia.util.ImageLoaderManager;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class FindPeopleAdapter extends AceAdapter {

	/**
	 * Uses the ace_user drawable for loading, empty-URI and failed loads, so a row never shows a
	 * blank portrait. Images are cached on disk but not in memory, and decoded as RGB_565.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(false)
			.showImageOnLoading(R.drawable.ace_user)
			.showImageForEmptyUri(R.drawable.ace_user)
			.showImageOnFail(R.drawable.ace_user).cacheOnDisc(true)
			.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	private LayoutInflater mInflater;
	// 指定的图片索引
	private int[] images;
	// 条目类型
	private int type;
	/**
	 * Holds the child views found once per inflated row, so recycled rows skip repeated
	 * findViewById calls.
	 */
	static class HolderView {
		ImageView iv_pro;
		ImageView iv_state;
		TextView tv_username;
		ImageView iv_sex;
		ImageView iv_industry;
		TextView tv_company;
		TextView tv_tag_1;
		TextView tv_tag_2;
		TextView tv_tag_3;
		TextView date_distance;
		ImageView iv_friend;
		RelativeLayout rl_lable;

	}

	/**
	 * Used as given and never copied, so clear() also empties the caller's list. It may be null,
	 * in which case getCount returns 0.
	 */
	private List<AceUser> mData;

	public FindPeopleAdapter(Context context, List<AceUser> data, int type) {
		mInflater = LayoutInflater.from(context);
		this.mData = data;
		this.type = type;
		images = AceUtil.industryArray;
	}

	@Override
	public int getCount() {
		return mData != null ? mData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are only stable while the list order is
		// unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder = null;
		String timeText = null;
		// A new row is built only when no recycled view is offered; otherwise its holder comes
		// back from the tag.
		if (convertView == null) {
			holder = new HolderView();
			convertView = mInflater.inflate(
					R.layout.fragment_tab_find_item_people, null);
			holder.iv_pro = (ImageView) convertView
					.findViewById(R.id.iv_portrait);
			holder.iv_state = (ImageView) convertView.findViewById(R.id.iv_state);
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
			holder.iv_friend = (ImageView) convertView
					.findViewById(R.id.iv_friend);
			holder.rl_lable = (RelativeLayout) convertView
					.findViewById(R.id.rl_lable);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		AceUser info = mData.get(position);
		// Loads the avatar only when AceUtil.judgeStr returns false for it; otherwise it resets to
		// the default image, which replaces any portrait left by a recycled row.
		if (!AceUtil.judgeStr(info.getUserAvatar())) {
			ImageLoaderManager.loadImage(info.getUserAvatar(),
					holder.iv_pro, options);
		} else {
			holder.iv_pro.setImageResource(R.drawable.ace_user);
		}
		
		Integer state = info.getOnline();
		// The online indicator appears only for adapters built with type 1, as FindPeopleFragment
		// does, and only when the online flag is known.
		if (state != null && type == 1) {
			holder.iv_state.setVisibility(View.VISIBLE);
			if (state != null && state == 1) {
				holder.iv_state.setImageResource(R.drawable.ic_state_online);
			} else {
				holder.iv_state
						.setImageResource(R.drawable.ic_state_unonline);
			}
		} else {
			holder.iv_state.setVisibility(View.GONE);
		}
		timeText = DateUtil.formatTimeSpan(info
				.getTimeSpan());
		// Online users get the fixed text "当前在线"; others get the formatted time span. Both are
		// joined with " | " and the display distance. If the distance were "1km", an online row
		// would read "当前在线 | 1km".
		if (info.getOnline() != null && info.getOnline() == 1) {
			holder.date_distance
					.setText("当前在线" + " | " + info.getDispDistance());

		} else {
			holder.date_distance
					.setText(timeText + " | " + info.getDispDistance());
		}

		// The name is cleared rather than left alone, so a recycled row cannot show a previous
		// user's name.
		if (!AceUtil.judgeStr(info.getUserName())) {
			holder.tv_username.setText(info.getUserName());
		} else {
			holder.tv_username.setText("");
		}
		Integer gender = info.getGender();
		// Only a gender of 1 gives the male icon; null or any other value shows the female icon.
		if (gender != null && gender == 1) {
			holder.iv_sex.setImageResource(R.drawable.ic_gender_male);
		} else {
			holder.iv_sex.setImageResource(R.drawable.ic_gender_female);
		}
		if (info.getIndustry() != null) {
			// The industry value is mapped by AceUtil.getIndustry to an index into
			// AceUtil.industryArray.
			int imageID = images[AceUtil.getIndustry(info.getIndustry())];
			holder.iv_industry.setImageResource(imageID);
		} else {
			holder.iv_industry.setImageResource(android.R.color.transparent);
		}
		if (!AceUtil.judgeStr(info.getCompany())) {
			holder.tv_company.setText(info.getCompany());
		} else {
			holder.tv_company.setText("");
		}
		List<Interest> tags = info.getTabList();
		// All three tag views are blanked first. Then the first three non-null tags by position
		// are written, and the loop stops after index 2. If the list is null or empty, the whole
		// label block is hidden.
		if (tags != null && tags.size()>0) {
			holder.rl_lable.setVisibility(View.VISIBLE);
			holder.tv_tag_1.setText("");
			holder.tv_tag_2.setText("");
			holder.tv_tag_3.setText("");
			for (int i = 0; i < tags.size(); i++) {
				if (i == 0 && tags.get(0)!=null) {
					holder.tv_tag_1.setText(tags.get(0).getName());
				} else if (i == 1 && tags.get(1)!=null) {
					holder.tv_tag_2.setText(tags.get(1).getName());
				} else if (i == 2 && tags.get(2)!=null) {
					holder.tv_tag_3.setText(tags.get(2).getName());
					break;
				}
			}
		} else {
			holder.rl_lable.setVisibility(View.GONE);
		}
		
		// The current user's own row never gets a badge. For others, being a friend (1) takes
		// precedence over having a common friend (1), and any other value clears the badge.
		if (info.getUserId() != null && !info.getUserId().equals(AceApplication.userID)) {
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
	@Override
	public <T> void setData(List<T> data) {
		// The cast is unchecked, so a list holding anything but AceUser fails only later, when
		// getView reads an item.
		this.mData = (List<AceUser>) data;
	}

	/**
	 * 清除
	 */
	public void clear() {
		// After this the adapter must not bind rows again, since images and options are null.
		// notifyDataSetChanged runs while the list is empty, before mData is dropped.
		images = null;
		if (mData != null) {
			mData.clear();
		}
		notifyDataSetChanged();
		mData = null;
		options = null;
	}
}
