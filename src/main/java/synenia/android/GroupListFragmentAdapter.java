package synenia.android;

import synenia.entity.NewGroupInfo;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Shows groups with section headers. The "created" header goes above groups whose master is
 * AceApplication.userID and the "joined" header above the rest; createFlag and joinFlag record
 * whether each header has been placed.
 */
public class GroupListFragmentAdapter extends AceAdapter {
	private List<NewGroupInfo> lists;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private String[] groupTypes;
	private int createFlag = 0;
	private int joinFlag = 0;
	private int createPosition = 0;
	private int joinPosition = 0;
    private boolean notCreator = false;
	public GroupListFragmentAdapter(List<NewGroupInfo> lists, Context ctx) {
		super();
		this.lists = lists;
		inflater = LayoutInflater.from(ctx);
		// Memory caching is off and disc caching is on for the group icons. RGB_565 uses 2 bytes
		// per pixel against 4 for ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnLoading(R.drawable.ic_group_newpro)
				.showImageForEmptyUri(R.drawable.ic_group_newpro)
				.showImageOnFail(R.drawable.ic_group_newpro)
				.cacheInMemory(false)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		groupTypes = ctx.getResources().getStringArray(R.array.grouptypes);
	}
	public int getCreateFlag() {
		return createFlag;
	}
	public void setCreateFlag(int createFlag) {
		this.createFlag = createFlag;
	}
	public int getJoinFlag() {
		return joinFlag;
	}
	public void setJoinFlag(int joinFlag) {
		this.joinFlag = joinFlag;
	}
	/**
	 * This empties the caller's own list, since the constructor keeps the reference rather than a
	 * copy. getCount then returns 0.
	 */
	public void clear() {
		options = null;
		if(lists != null) {
			lists.clear();
			lists = null;
		}
	}

	@Override
	public int getCount() {
		return lists != null ? lists.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Valid only while a list is set and position is below getCount().
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    public void setNotCreator(boolean notCreator) {
        this.notCreator = notCreator;
    }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Groups created by the current user come first, followed by joined groups
		List<NewGroupInfo> lists1 = new ArrayList<NewGroupInfo>();
		List<NewGroupInfo> lists2 = new ArrayList<NewGroupInfo>();
		for (int i = 0; i < lists.size(); i++) {
			int userId = lists.get(i).getMasterUserId();
			if (AceApplication.userID == userId) {
				lists1.add(lists.get(i));
			} else {
				lists2.add(lists.get(i));
			}
		}
		// The split keeps each half in its original relative order. Writing it back into lists in
		// place makes getItem(position) and the caller's list match the rows as drawn; this runs
		// on every getView call.
		lists1.addAll(lists2);
		lists.clear();
		lists.addAll(lists1);
		NewGroupInfo info = lists1.get(position);
		Log.d("jack", "myGroupList:" + info.toString());
		HolderView holder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.fragment_tab_userinfo_item_group,null);
			holder = new HolderView(convertView);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
			// A recycled row still holds the previous group's icon, so it is reset to the
			// placeholder before the new image loads.
			holder.iv_group_icon.setImageResource(R.drawable.ic_group_newpro);
		}
        boolean flag = info.getMasterUserId().equals(AceApplication.userID);
		// Row 0 gets "创建的群" only if it is the user's group. "参与的群" goes on the first non-owned row
		// while joinFlag is 0, then stays on joinPosition; joinFlag is only cleared through
		// setJoinFlag.
		if (flag && position == 0) {
			holder.placeholderText.setText("创建的群");
			holder.placeholder.setVisibility(View.VISIBLE);
			setCreateFlag(1);
			createPosition = position;
		} else if ((!flag && joinFlag == 0)
				|| position == joinPosition) {
			holder.placeholderText.setText("参与的群");
			holder.placeholder.setVisibility(View.VISIBLE);
			setJoinFlag(1);
			joinPosition = position;
		} else {
			holder.placeholderText.setText("");
			holder.placeholder.setVisibility(View.GONE);
		}
		
        if(info.getMasterUserId() != null) {
                boolean flag1 = info.getMasterUserId().equals(AceApplication.userID);
                if (flag1) {
                    holder.iv_group_creator.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_group_creator.setVisibility(View.GONE);
                }
		} else {
            holder.iv_group_creator.setVisibility(View.GONE);
		}
		
		// An empty or failed URI falls back to the same placeholder drawable set in options.
		ImageLoaderManager.chatDisplayImage(info.getGroupAvatarName(),
				holder.iv_group_icon, options);
		
		
		holder.tv_group_name.setText(info.getGroupName());
		
		
		if (info.getGroupCatalogId() != null) {
			int i = info.getGroupCatalogId();
			// catalog ids 0 and 3 are swapped relative to the grouptypes array
			if (i == 0) {
				i = 3;
			} else if (i == 3) {
				i = 0;
			}
			// The swapped id must lie in 0..groupTypes.length-1; for example, id 0 shows
			// groupTypes[3].
			holder.iv_group_location.setText(groupTypes[i]);
		}
		holder.tv_group_description.setText(info.getDescription());
		// The unread badge is hidden for zero, so a recycled row never keeps an old count.
		if (info.getIsNew() > 0) {
			holder.tv_groupcount.setVisibility(View.VISIBLE);
			holder.tv_groupcount.setText(info.getIsNew() + "");
		} else {
			holder.tv_groupcount.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public <T> void setData(List<T> data) {
		// The cast is unchecked and the list is kept by reference. The header flags and positions
		// are not reset here.
		this.lists = (List<NewGroupInfo>) data;
		
	}
	
	static class HolderView {
		LinearLayout placeholder;
		TextView placeholderText;
		ImageView iv_group_icon;
		TextView tv_group_name;
		TextView iv_group_location;
		TextView tv_group_description;
		TextView tv_sh;
		ImageView iv_group_creator;
		TextView tv_member_number;
		TextView tv_groupcount;

		public HolderView(View v) {
			placeholder = (LinearLayout) v.findViewById(R.id.ll_placeholder);
			placeholderText = (TextView) v.findViewById(R.id.tv_placeholder);
			iv_group_icon = (ImageView) v.findViewById(R.id.iv_group_icon);
			tv_group_name = (TextView) v.findViewById(R.id.tv_group_name);
			iv_group_location = (TextView) v.findViewById(R.id.tv_group_location);
			tv_group_description = (TextView) v.findViewById(R.id.tv_group_description);
			tv_sh = (TextView) v.findViewById(R.id.tv_sh);
			iv_group_creator = (ImageView) v.findViewById(R.id.iv_group_creator);
			tv_member_number = (TextView) v.findViewById(R.id.tv_member_number);
			tv_groupcount = (TextView) v.findViewById(R.id.tv_groupcount);
		}
	}
}
