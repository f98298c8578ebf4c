/*
 * Adapts a list of NewGroupInfo into group rows showing avatar, name, category, member count,
 * description, a creator badge and a new-item count. The list reference comes from the constructor
 * or setData and is read directly by getCount, getItem and getView. getView recycles rows through
 * the HolderView tag and loads avatars with shared display options built once. clear releases the
 * options and the list together.
 */
package synenia.android;

import synenia.entity.NewGroupInfo;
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

import java.util.List;

public class GroupListAdapter extends AceAdapter{
	
	private List<NewGroupInfo> lists;
    private Context context;
    private LayoutInflater inflater;
	private DisplayImageOptions options;
	private String[] groupTypes;
	private boolean notCreator=false;

	public GroupListAdapter(List<NewGroupInfo> lists,Context context) {
		this.lists = lists;
		this.context = context;
		inflater=LayoutInflater.from(context);
		// Loading, empty and failed avatars all show the same placeholder; images are cached on
		// disc but not in memory and decoded as RGB_565.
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
		
		// Indexed by catalog id after the 0/3 swap in getView.
		groupTypes = context.getResources().getStringArray(R.array.grouptypes);
		
	}
	public void clear(){
		options = null;
		if(lists != null){
			// Empties the caller's list object too, because the adapter holds the same reference;
			// getCount returns 0 afterwards.
			lists.clear();
			lists = null;
		}
	}
	@Override
	public int getCount() {
		return (lists!=null) ? lists.size() : 0;
	}

	@Override
	public Object getItem(int position) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		 
		HolderView holder ;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.fragment_tab_userinfo_item_group, null);
			holder=new HolderView(convertView);
			convertView.setTag(holder);
		}else{
			holder=(HolderView)convertView.getTag();
			// A recycled row is reset to the placeholder so the previous group's avatar does not
			// show while the new one loads.
			holder.iv_group_icon.setImageResource(R.drawable.ic_group_newpro);
		}
		
		NewGroupInfo info = lists.get(position);
		// The creator badge appears only when the group's master id equals the logged-in user's
		// id.
		if(info.getMasterUserId()!=null && info.getMasterUserId().equals(AceApplication.userID) ){
			holder.iv_group_creator.setVisibility(View.VISIBLE);
		}else{
			holder.iv_group_creator.setVisibility(View.GONE);
		}
		if(info.getIsNew()!=null && info.getIsNew()>0){
			holder.tv_groupcount.setVisibility(View.VISIBLE);
			holder.tv_groupcount.setText(""+info.getIsNew());
		}else{
			holder.tv_groupcount.setVisibility(View.GONE);
		}
		ImageLoaderManager.chatDisplayImage(info.getGroupAvatarName(), holder.iv_group_icon ,options);
		//群名字
		holder.tv_group_name.setText(info.getGroupName());
		//群分类
		if(info.getGroupCatalogId()!=null){
			int type = info.getGroupCatalogId();
			// 分类 0 与 3 在显示时互换
			if (type == 0) {
				type = 3;
			} else if (type == 3) {
				type = 0;
			}
			// For example, catalog id 0 displays groupTypes[3] and id 3 displays groupTypes[0];
			// other ids index the array directly.
			holder.iv_group_location.setText(groupTypes[type]);
		}
		holder.tv_member_number.setVisibility(View.VISIBLE);
		int count = info.getGroupMemberNumber();
		// A negative count is shown as 0, so -1 members with a limit of 50 displays "0/50".
		if(count < 0){
			count = 0;
		}
		holder.tv_member_number.setText(count+"/"+info.getMaxCount());
		
		holder.tv_group_description.setText(info.getDescription());
		return convertView;
	}
	
	static class HolderView{
		ImageView iv_group_icon;
		TextView tv_group_name,iv_group_location,tv_group_description,tv_sh;
		ImageView iv_group_creator;
		TextView tv_groupcount, tv_member_number;

		public HolderView(View convertView) {
			iv_group_icon = (ImageView) convertView.findViewById(R.id.iv_group_icon);
			tv_group_name = (TextView) convertView.findViewById(R.id.tv_group_name);
			iv_group_location = (TextView) convertView.findViewById(R.id.tv_group_location);
			tv_group_description = (TextView) convertView.findViewById(R.id.tv_group_description);
			tv_sh = (TextView) convertView.findViewById(R.id.tv_sh);
			iv_group_creator = (ImageView) convertView.findViewById(R.id.iv_group_creator);
			tv_groupcount = (TextView) convertView.findViewById(R.id.tv_groupcount);
			tv_member_number = (TextView) convertView.findViewById(R.id.tv_member_number);
		}
		
	}
	@Override
	public <T> void setData(List<T> data) {
	 // Replaces the reference without copying; the unchecked cast assumes the data holds
	 // NewGroupInfo elements.
	 lists = (List<NewGroupInfo>) data;
	}

}
