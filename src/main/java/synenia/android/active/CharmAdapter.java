/*
 * List adapter for a ranking of users. Each row shows an avatar, name, gender icon, industry icon,
 * company text, up to three interest tags, a rank and charm points. Rows reuse inflated views
 * through HolderView, so getView sets or clears every bound field on each call to keep a previous
 * user's data out of a recycled row.
 */
package synenia.android.active;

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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class CharmAdapter extends AceAdapter {
	/**
	 * Avatars get 10-pixel rounded corners, disk but no memory caching, RGB_565 bitmaps, and the
	 * ace_user picture while loading, for an empty URL and on failure.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(false).imageScaleType(ImageScaleType.EXACTLY)
			.showImageOnLoading(R.drawable.ace_user)
			.showImageForEmptyUri(R.drawable.ace_user)
			.showImageOnFail(R.drawable.ace_user).cacheOnDisc(true)
			.considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(10))
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	private LayoutInflater mInflater;
	private List<AceUser> mData;
	/**
	 * Industry icon resources, indexed by the position AceUtil.getIndustry returns.
	 */
	private int[] images;

	public CharmAdapter(Context context, List<AceUser> data) {
		mInflater = LayoutInflater.from(context);
		mData = data;
		// 行业
		images = AceUtil.industryArray;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, which is also the state after clear.
		return mData != null ? mData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Assumes position is below getCount.
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder = null;
		if (convertView == null) {
			holder = new HolderView();
			convertView = mInflater.inflate(
					R.layout.fragment_tab_active_item_charm, null);
			holder.iv_pro = (ImageView) convertView
					.findViewById(R.id.iv_portrait);
			holder.tv_username = (TextView) convertView
					.findViewById(R.id.tv_username);
			holder.iv_sex = (ImageView) convertView.findViewById(R.id.iv_sex);
			holder.iv_industry = (ImageView) convertView
					.findViewById(R.id.iv_industry);
			holder.tv_company = (TextView) convertView
					.findViewById(R.id.tv_company);
			holder.tv_tag_1 = (TextView) convertView.findViewById(R.id.tv_tag_1);
			holder.tv_tag_2 = (TextView) convertView
					.findViewById(R.id.tv_tag_2);
            holder.tv_tag_3 = (TextView) convertView
                    .findViewById(R.id.tv_tag_3);
			holder.tv_rank = (TextView) convertView.findViewById(R.id.tv_rank);
            holder.tv_likeNum = (TextView) convertView.findViewById(R.id.tv_likenum);
			holder.tv_charmPoint = (TextView) convertView
					.findViewById(R.id.tv_charmPoint);

			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
			// Resets the recycled avatar before the new image loads, so the old picture does not
			// show meanwhile.
			holder.iv_pro.setImageResource(R.drawable.ace_user);
		}
		AceUser info = mData.get(position);
		if (!AceUtil.judgeStr(info.getUserAvatar())) {
			ImageLoaderManager.chatDisplayImage(info.getUserAvatar(),
					holder.iv_pro, options);
		} else {
			holder.iv_pro.setImageResource(R.drawable.ace_user);
		}
		if (!AceUtil.judgeStr(info.getUserName())) {
			holder.tv_username.setText(info.getUserName());
		} else {
			holder.tv_username.setText("");
		}
		Integer gender = info.getGender();
		// Only a gender of 1 gets the male icon; null or any other value gets the female one.
		if (gender != null && gender == 1) {
			holder.iv_sex.setImageResource(R.drawable.ic_gender_male);
		} else {
			holder.iv_sex.setImageResource(R.drawable.ic_gender_female);
		}
		if (info.getIndustry() != null) {
			// The index from AceUtil.getIndustry must lie within AceUtil.industryArray.
			int industryId = images[AceUtil.getIndustry(info.getIndustry())];
			holder.iv_industry.setImageResource(industryId);
		} else {
			holder.iv_industry.setImageDrawable(null);
		}
		if (!AceUtil.judgeStr(info.getDispCorU())) {
			holder.tv_company.setText(info.getDispCorU());
		} else {
			holder.tv_company.setText("");
		}
		List<Interest> tags = info.getTabList();
		// All three tags are blanked first, since a row may have fewer tags than the row it was
		// recycled from.
		holder.tv_tag_1.setText("");
		holder.tv_tag_2.setText("");
		holder.tv_tag_3.setText("");
		if (tags != null && tags.size() > 0) {
			for (int i = 0; i < tags.size(); i++) {
				if (i == 0 && tags.get(0) != null) {
					holder.tv_tag_1.setText(tags.get(0).getName());
				}
				if (i == 1 && tags.get(1) != null) {
					holder.tv_tag_2.setText(tags.get(1).getName());
				}
                // The third tag appears only on screens at least 540 pixels wide; with three tags
                // on a 480-pixel screen, two are shown.
                if (i == 2 && tags.get(2) != null && AceApplication.screenWidth >= 540) {
                    holder.tv_tag_3.setText(tags.get(2).getName());
                }
			}
		}
		if (info.getToptenz() != null) {
			holder.tv_rank.setText(info.getToptenz() + "");
		} else {
			holder.tv_rank.setText("");
		}
		if (info.getExp() != null) {
			holder.tv_charmPoint.setText("魅力值:" + info.getExp());
		} else {
			holder.tv_charmPoint.setText("");
		}
		return convertView;
	}

	/**
	 * Keeps the given list by reference without checking its element type.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T> void setData(List<T> data) {
		mData = (List<AceUser>) data;
	}

	/**
	 * Caches each row's child views, so findViewById runs only when a row is first inflated.
	 */
	static class HolderView {
		TextView tv_username;
		ImageView iv_sex, iv_industry;
		ImageView iv_pro;
		TextView tv_company, tv_tag_1, tv_tag_2, tv_tag_3, tv_rank, tv_charmPoint, tv_likeNum;
	}

	/**
	 * Empties the held list object in place, then drops the references; afterwards getCount
	 * reports 0.
	 */
	public void clear() {
		if (mData != null) {
			mData.clear();
			mData = null;
		}
		images = null;
		options = null;
	}
}
