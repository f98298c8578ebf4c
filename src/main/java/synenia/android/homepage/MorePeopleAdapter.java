/*
 * Binds a list of HomePageInfo records to rows inflated from fragment_tab_find_item_people,
 * keeping each row's view lookups in a PersonViewHolder stored as the row's tag so recycled rows
 * skip findViewById. getView fills in the avatar, last-login text, name, gender icon, industry
 * icon, company, up to three comma-separated interest tags and a friend mark. It also shows a
 * "more" header for records of type 1 whose isTrue() holds. Tapping that header goes through
 * startActivity, which opens ParentActivity with a fragment id and title. setData swaps the list
 * that getCount, getItem and getView read, and ignores null.
 */
package synenia.android.homepage;

import synenia.android.AceAdapter;
import synenia.android.AceApplication;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.entity.HomePageInfo;
import synenia.util.AceUtil;
import synenia.util.ImageLoaderManager;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 会员推荐的adapter
 */
public class MorePeopleAdapter extends AceAdapter {

	/**
	 * Held by reference, not copied, so edits the caller makes to this list are what the adapter
	 * shows. It stays null if the constructor got null and setData has not run yet; getCount
	 * treats null as 0 rows.
	 */
	private List<HomePageInfo> listP;
	/**
	 * 行业图片索引
	 */
	private int[] images;
	private LayoutInflater inflater;
	private Context mContext;

	public MorePeopleAdapter(Context context, final List<HomePageInfo> listP) {
		mContext = context;
		if (listP != null) {
			this.listP = listP;
		}
		// Industry icon table; getView indexes it with the position that AceUtil.getIndustry
		// returns for a record's industry value.
		images = AceUtil.industryArray;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return listP != null ? listP.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listP.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		getItemViewType(position);
		PersonViewHolder personHolder;
		// A row is inflated and its holder built only when no recycled view is supplied; otherwise
		// the holder stored as its tag is reused.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fragment_tab_find_item_people, null);
			personHolder = new PersonViewHolder(convertView);

			convertView.setTag(personHolder);
		} else {
			personHolder = (PersonViewHolder) convertView.getTag();
		}
		final HomePageInfo info = listP.get(position);
		// The state icon is hidden on every row, including recycled ones.
		personHolder.iv_state.setVisibility(View.GONE);

//会员推荐标签
		if (info.getType() == 1 && info.isTrue()) {
			// The header shows only when both conditions hold. The GONE branch below matters
			// because a recycled row that once showed the header would otherwise keep it.
			personHolder.ll_recommend_person.setVisibility(View.VISIBLE);
			personHolder.tv_more_person.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes null as paramsStr, so only the fragment id 10037 and the title are
					// put on the Intent.
					startActivity(null, 0, 10037, "会员推荐");
				}
			});
		} else {
			personHolder.ll_recommend_person.setVisibility(View.GONE);
		}


		//头像
		if (!AceUtil.judgeStr(info.getUserAvatar())) {
			// When AceUtil.judgeStr returns false for the avatar string it is loaded through
			// ImageLoaderManager. Otherwise the default ace_user picture is set, which also
			// replaces an avatar left over from a recycled row.
			ImageLoaderManager.chatDisImage(info.getUserAvatar(), personHolder.iv_pro);
		} else {
			personHolder.iv_pro.setImageResource(R.drawable.ace_user);

		}

		//时间
		if (info.getBiko() != null) {
			// A null value gets an empty string rather than being skipped, so a recycled row never
			// keeps the previous user's login time.
			personHolder.date_distance.setText("最后登录时间：" + info.getBiko());
		} else {
			personHolder.date_distance.setText("");
		}

		//姓名
		if (!AceUtil.judgeStr(info.getUserName())) {
			personHolder.tv_username.setText(info.getUserName());
		} else {
			personHolder.tv_username.setText("");
		}

		//性别
		Integer gender = info.getGender();
		// Only a non-null 1 picks the male icon. For example, null, 0 or 2 all give the female
		// icon.
		if (gender != null && gender == 1) {
			personHolder.iv_sex.setImageResource(R.drawable.ic_gender_male);
		} else {
			personHolder.iv_sex.setImageResource(R.drawable.ic_gender_female);
		}

		//行业
		if (info.getIndustry() != null) {
			// The record's industry value is turned into an index into the icon table, and the
			// drawable id at that index is shown.
			int id = images[AceUtil.getIndustry(info.getIndustry())];
			personHolder.iv_industry.setImageResource(id);
		} else {
			// Transparent rather than left alone, so a recycled row loses the previous user's
			// industry icon.
			personHolder.iv_industry.setImageResource(android.R.color.transparent);
		}

		//单位职务
		if (!AceUtil.judgeStr(info.getDispCorU())) {
			personHolder.tv_company.setText(info.getDispCorU());
		} else {
			personHolder.tv_company.setText("");
		}

		//标签
		if (!AceUtil.judgeStr(info.getInterestStr())) {
			personHolder.rl_lable.setVisibility(View.VISIBLE);
			// Tags come as one comma-separated string. For example, "a,b" gives two entries, and
			// the third view stays blank because of the clearing below.
			String[] str = info.getInterestStr().split(",");
			// All three tag views are blanked first, because a recycled row may still hold up to
			// three tags from another user.
			personHolder.tv_tag_1.setText("");
			personHolder.tv_tag_2.setText("");
			personHolder.tv_tag_3.setText("");
			// Fills the tag views by position and stops after the third. For example, "a,b,c,d"
			// shows a, b and c, and d is dropped.
			for (int j = 0; j < str.length; j++) {
				if (j == 0 && str[0] != null) {
					personHolder.tv_tag_1.setText(str[0]);
				} else if (j == 1 && str[1] != null) {
					personHolder.tv_tag_2.setText(str[1]);
				} else if (j == 2 && str[2] != null) {
					personHolder.tv_tag_3.setText(str[2]);
					break;
				}
			}
		} else {
			personHolder.rl_lable.setVisibility(View.GONE);
		}

		//判断好友关系
		if (info.getUserId() != null && !info.getUserId().equals(AceApplication.userID)) {
			// The friend mark applies only to another user's row. isFriend equal to 1 wins over
			// commonFriend equal to 1. Any other case, including a null id or the current user's
			// own row, clears the icon to transparent.
			Integer isFriend = info.getIsFriend();
			Integer commonFriend = info.getCommonFriend();
			if (isFriend != null && (isFriend.equals(1))) {
				personHolder.iv_friend.setImageResource(R.drawable.ic_friend_1);
			} else if (commonFriend != null && (commonFriend.equals(1))) {
				personHolder.iv_friend.setImageResource(R.drawable.ic_friend_2);
			} else {
				personHolder.iv_friend.setImageResource(android.R.color.transparent);
			}
		} else {
			personHolder.iv_friend.setImageResource(android.R.color.transparent);
		}

		return convertView;
	}

	/**
	 * Builds an Intent for ParentActivity with the constructor's context, putting the fragment id
	 * and title under fixed keys. It adds an extra named paramsStr with value id only when
	 * paramsStr is not null.
	 */
	private void startActivity(String paramsStr, int id, int fragmentId, String fragmentTitle) {
		Intent intent = new Intent(mContext, ParentActivity.class);

		intent.putExtra("intentFragmentId", fragmentId);
		intent.putExtra("intentFragmentTitle", fragmentTitle);
		if (paramsStr != null) {
			intent.putExtra(paramsStr, id);
		}

		mContext.startActivity(intent);
	}

	@Override
	public <T> void setData(List<T> data) {
		// Null is ignored and the old list kept. The unchecked cast means the list must hold
		// HomePageInfo, or the cast fails later, when getView reads an element.
		if (data != null)
			listP = (List<HomePageInfo>) data;
	}

	/**
	 * Looks each child view up once, when the row is first inflated; getView then only sets values
	 * on these references.
	 */
	class PersonViewHolder {
		ImageView iv_pro;       //头像
		TextView tv_username;   //姓名
		ImageView iv_sex;       //性别
		ImageView iv_industry;  //行业
		TextView tv_company;    //单位职务
		TextView tv_tag_1;      //标签
		TextView tv_tag_2;      //标签
		TextView tv_tag_3;      //标签
		TextView date_distance;    //距离
		ImageView iv_friend;    //好友
		RelativeLayout rl_lable;
		//会员推荐字段
		LinearLayout ll_recommend_person;
		TextView tv_more_person;
		ImageView iv_state;

		public PersonViewHolder(View convertView) {
			iv_pro = (ImageView) convertView.findViewById(R.id.iv_portrait);
			tv_username = (TextView) convertView.findViewById(R.id.tv_username);
			iv_sex = (ImageView) convertView.findViewById(R.id.iv_sex);
			iv_industry = (ImageView) convertView.findViewById(R.id.iv_industry);
			tv_company = (TextView) convertView.findViewById(R.id.tv_company);
			tv_tag_1 = (TextView) convertView.findViewById(R.id.tv_tag_1);
			tv_tag_2 = (TextView) convertView.findViewById(R.id.tv_tag_2);
			tv_tag_3 = (TextView) convertView.findViewById(R.id.tv_tag_3);
			date_distance = (TextView) convertView.findViewById(R.id.date_distance);
			iv_friend = (ImageView) convertView.findViewById(R.id.iv_friend);
			rl_lable = (RelativeLayout) convertView.findViewById(R.id.rl_lable);
			ll_recommend_person = (LinearLayout) convertView.findViewById(R.id.ll_recommend_person);
			tv_more_person = (TextView) convertView.findViewById(R.id.tv_more_person);
			iv_state = (ImageView) convertView.findViewById(R.id.iv_state);
		}

	}
}
