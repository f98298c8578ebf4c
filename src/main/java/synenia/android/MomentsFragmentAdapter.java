/*
 * Backs a grid of avatars and names built from a list of FriendInfo. setListInfo replaces the
 * shown list, optionally keeping only the people who share one profile field with the current user
 * in AceApplication.userInfo, and then triggers a redraw. getView binds each cell through a
 * HolderView stored as the view's tag and loads avatars with a placeholder option set.
 */
package synenia.android;

import synenia.entity.AceUser;
import synenia.library.database_model.FriendInfo;
import synenia.util.AceUtil;
import synenia.util.ImageLoaderManager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the people found by the radar or in an online event: avatar and name.
 */
public class MomentsFragmentAdapter extends BaseAdapter {

	private List<FriendInfo> lists;
	private LayoutInflater inflater;
	private DisplayImageOptions options;

	public MomentsFragmentAdapter(List<FriendInfo> lists, Context context) {
		this.lists = lists;
		this.inflater = LayoutInflater.from(context);
		options = AceUtil.createDisOptions(R.drawable.ic_portrait, 5);
	}

	/**
	 * Shows the given people. type 0 shows them all; in an online event the tabs 1 to 5 (行业, 公司,
	 * 职能, 办公楼, 学校) keep those who share that item with the current user.
	 */
	public void setListInfo(List<FriendInfo> listInfo, int type) {
		AceUser me = AceApplication.userInfo;
		// With no current user or a null list, no filtering is done and the given list is shown as
		// it is; getCount treats a null list as 0 rows.
		if (type == 0 || me == null || listInfo == null) {
			lists = listInfo;
		} else {
			// Filtering collects matches into a new list, so the caller's list is left unchanged.
			lists = new ArrayList<FriendInfo>();
			for (FriendInfo info : listInfo) {
				if (isSame(me, info, type)) {
					lists.add(info);
				}
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Any type outside 1 to 5 keeps every person. Types 2 to 5 go through isSameText, while type 1
	 * compares the industries with equals directly.
	 */
	private boolean isSame(AceUser me, FriendInfo info, int type) {
		switch (type) {
		case 1:
			return me.getIndustry().equals(info.getIndustry());
		case 2:
			return isSameText(me.getCompany(), info.getCompany());
		case 3:
			return isSameText(me.getPosition(), info.getPosition());
		case 4:
			return isSameText(me.getBulidingName(), info.getOfficeBulidingName());
		case 5:
			return isSameText(me.getUniversity(), info.getUniversity());
		default:
			return true;
		}
	}

	/**
	 * When judgeStr flags the current user's own value, nothing matches, even another person with
	 * the same value.
	 */
	private boolean isSameText(String mine, String other) {
		return !AceUtil.judgeStr(mine) && mine.equals(other);
	}

	/**
	 * Drops the list and options; getCount then reports 0.
	 */
	public void clear() {
		lists = null;
		options = null;
	}

	@Override
	public int getCount() {
		return lists != null ? lists.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids shift whenever setListInfo changes the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if (convertView == null) {
			holder = new HolderView();
			convertView = inflater.inflate(R.layout.pressonscollview_item, null);
			holder.iv_portrait = (ImageView) convertView.findViewById(R.id.iv_portrait);
			holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
			// A recycled cell first shows the placeholder, so the previous person's avatar is not
			// seen while the new one loads.
			holder.iv_portrait.setImageResource(R.drawable.ic_portrait);
		}
		FriendInfo info = lists.get(position);
		ImageLoaderManager.chatDisplayImage(info.getUserAvatar(), holder.iv_portrait, options);
		holder.tv_username.setText(info.getUserName());
		return convertView;
	}

	static class HolderView {
		ImageView iv_portrait;
		TextView tv_username;
	}
}
