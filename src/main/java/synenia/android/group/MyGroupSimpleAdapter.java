/*
 * Binds NewGroupInfo items to rows of fragment_my_group_item, showing each group's avatar, name
 * and member count. Each row's child views are looked up once and cached in a ViewHolder stored as
 * the row's tag, so recycled rows skip findViewById. The list given to the constructor is kept by
 * reference; setData replaces it and clear empties it. MyGroupSimpleFragment builds this adapter
 * over its own list.
 */
package synenia.android.group;

import synenia.android.AceAdapter;
import synenia.android.R;
import synenia.entity.NewGroupInfo;
import synenia.util.AceUtil;
import synenia.util.ImageLoaderManager;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 我参加的群组的列表的Adapter
 * 
 */
public class MyGroupSimpleAdapter extends AceAdapter {
	private LayoutInflater inflater;
	private List<NewGroupInfo> lists;
	/**
	 * The same group placeholder is shown while loading, for an empty URI and on failure. Images
	 * are cached on disk, not in memory, and decoded as RGB_565, which uses 2 bytes per pixel
	 * against 4 for ARGB_8888.
	 */
	private DisplayImageOptions options;

	public MyGroupSimpleAdapter(List<NewGroupInfo> list, Context c) {
		lists = list;
		inflater = LayoutInflater.from(c);
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnLoading(R.drawable.ic_group_newpro)
				.showImageForEmptyUri(R.drawable.ic_group_newpro)
				.showImageOnFail(R.drawable.ic_group_newpro).cacheInMemory(false)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Because the list is held by reference, clear also empties the caller's list.
	 */
	public void clear() {
		options = null;
		if (lists != null) {
			lists.clear();
			lists = null;
		}
	}

	@Override
	public int getCount() {
		// After clear the list is null, so the view shows 0 rows instead of throwing.
		return lists != null ? lists.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// A row's id is just its position, so ids move when items are added or removed.
		return position;
	}

	class ViewHolder {
		LinearLayout holder;
		ImageView avatar;
		TextView name;
		TextView joinNum;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		NewGroupInfo item = this.lists.get(position);
		ViewHolder holder = null;
		// A new row is inflated only when there is no view to recycle, and its holder is stored in
		// the tag for later reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.fragment_my_group_item,
					null);
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_group_name);
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.iv_group_avatar);
			holder.joinNum = (TextView) convertView
					.findViewById(R.id.tv_group_joinNumber);
			holder.holder = (LinearLayout) convertView
					.findViewById(R.id.ll_holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Log.d("groupdebug", item.toString());
		// Both branches are needed because rows are recycled; without the GONE branch, a view
		// first used as row 0 would keep its header visible at other positions.
		if (position == 0) {
			holder.holder.setVisibility(View.VISIBLE);
		} else {
			holder.holder.setVisibility(View.GONE);
		}
		// When AceUtil.judgeStr returns false, the avatar name is loaded through the image loader;
		// otherwise the built-in group icon is used. Each branch sets the image so a recycled row
		// does not keep an old picture.
		if (!AceUtil.judgeStr(item.getGroupAvatarName())) {
			ImageLoaderManager.loadImage(item.getGroupAvatarName(),
					holder.avatar, options);
		} else {
			holder.avatar.setImageResource(R.drawable.ace_group);
		}

		if (!AceUtil.judgeStr(item.getGroupName())) {
			holder.name.setText(item.getGroupName());
		} else {
			holder.name.setText("");
		}
		// Example: a member number of 12 shows as "（12人）"; null clears the text.
		if (item.getGroupMemberNumber() != null) {
			holder.joinNum.setText("（" + item.getGroupMemberNumber() + "人）");
		} else {
			holder.joinNum.setText("");
		}
		return convertView;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> void setData(List<T> data) {
		// The cast is not checked, so a list of another element type fails only later, when
		// getView reads an item as NewGroupInfo.
		this.lists = (List<NewGroupInfo>) data;
	}
}
