/*
 * Backs the home page list by turning each HomePageInfo entry into one of two row layouts: a group
 * card or a member card. getItemViewType picks the layout. getView reuses the holder stored in a
 * recycled row's tag and fills it from the entry. Entries flagged with type 1 and isTrue also show
 * a "more" header whose click opens ParentActivity through startActivity. The adapter keeps the
 * list reference it receives in the constructor or in setData, so changes the caller makes to that
 * list appear on the next redraw.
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
 *首页：群组和会员列表适配器
 *
 */
public class HomePageAdapter extends AceAdapter {
	/**
	 * The two view types must be 0 and 1, because ListView requires type values in the range 0 to
	 * getViewTypeCount() - 1, and getViewTypeCount returns 2.
	 */
	final int TYPE_1=0;
	final int TYPE_2=1;
	
	private List<HomePageInfo> listP;
	private Context mContext;
	private LayoutInflater inflater;
	
	private int[] images;

	public HomePageAdapter(Context mContext,List<HomePageInfo> listP){
		this.mContext=mContext;
		// A null list leaves listP null, and getCount then reports an empty list.
		if(listP!=null){
			this.listP=listP;
		}
		// Table of industry icon resources, indexed in getView by the value AceUtil.getIndustry
		// returns for an entry.
		images=AceUtil.industryArray;
		inflater=LayoutInflater.from(mContext);
	}
	
	
	
	public int getCount() {
		return listP!=null?listP.size():0;
	}

	public Object getItem(int position) {
		return listP.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	 /**
	  * Only positions 0 and 1 can get the group layout, and only when the entry's groupId is
	  * positive. isGroup is set when groupId is zero or less, which forces the member layout. For
	  * example, position 1 with groupId 5 gives TYPE_1, position 1 with groupId 0 gives TYPE_2,
	  * and position 2 always gives TYPE_2.
	  */
	 public int getItemViewType(int position) {
		 boolean isGroup=false;
		 if(listP!=null&&listP.size()>0&&listP.get(position).getGroupId()<=0){
			 isGroup=true;
		 }
		return position<=1&&!isGroup?TYPE_1:TYPE_2;
	 }
	 public int getViewTypeCount() {
		return 2;
	 }

	@SuppressWarnings("deprecation")
	public View getView(int position, View convertView, ViewGroup parent) {
		
		GroupViewHolder vHolderG=null;
		PersonViewHolder vHolderP=null;
		// The type is computed once and used for inflating, reading the tag and binding, so the
		// holder cast always matches the layout ListView recycled for that type.
		int type=getItemViewType(position);
		if(convertView==null){
			//前两项中的群使用群组样式，其余使用会员样式
			switch (type)
			{
			case TYPE_1:
				convertView=inflater.inflate(R.layout.home_page_group_item, null);
				vHolderG=new GroupViewHolder(convertView);
				convertView.setTag(vHolderG);
				break;
			case TYPE_2:
				convertView=inflater.inflate(R.layout.fragment_tab_find_item_people, null);
				vHolderP=new PersonViewHolder(convertView);
				convertView.setTag(vHolderP);
				break;
			}
		}else{
			switch (type)
			{
			case TYPE_1:
				vHolderG=(GroupViewHolder)convertView.getTag();
				break;
			case TYPE_2:
				vHolderP=(PersonViewHolder)convertView.getTag();
				break;
			}
		}
		// Each branch below sets or resets every field it touches, because a recycled row still
		// shows the values of the entry it last displayed.
		HomePageInfo info=listP.get(position);
		switch (type)
		{
		case TYPE_1:
			//++++++++++++++++++++++++++++++++++++++++++++++++++++群组列表+++++++++++++++++++++++++++++++++++++++++++++++++++
			//推荐群组标题栏
			if(info.getType()==1&&info.isTrue()){
				vHolderG.ll_recommend_group.setVisibility(View.VISIBLE);
				// The listener is reassigned on every bind. It passes a null paramsStr, so only
				// the fragment id and title reach the Intent.
				vHolderG.tv_more_group.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						startActivity(null, 0, 10036, "资源圈子");
					}
				});
			}else {
				vHolderG.ll_recommend_group.setVisibility(View.GONE);
			}
			//群头像
			if(!AceUtil.judgeStr(info.getGroupPoster())){
				vHolderG.iv.setTag(info.getGroupPoster());
				ImageLoaderManager.display(info.getGroupPoster(), vHolderG.iv);
			}else {
				vHolderG.iv.setImageResource(R.drawable.ic_group_pro);
			}
			//群昵称
			if(!AceUtil.judgeStr(info.getGroupName())){
				vHolderG.tvName.setVisibility(View.VISIBLE);
				vHolderG.tvName.setText(info.getGroupName());
			}else {
				vHolderG.tvName.setVisibility(View.GONE);
			}
			//群的描述
			if(!AceUtil.judgeStr(info.getGroupDisp())){
				vHolderG.tvDescrip.setVisibility(View.VISIBLE);
				vHolderG.tvDescrip.setText(info.getGroupDisp());
			}else {
				vHolderG.tvDescrip.setVisibility(View.GONE);
			}
			//参与人数
			vHolderG.tv_count.setText("参与人数："+info.getGroupMemberCount());
			break;
		case TYPE_2:
			//++++++++++++++++++++++++++++++++++++++++++++++++++++会员列表+++++++++++++++++++++++++++++++++++++++++++++++++++
			vHolderP.iv_state.setVisibility(View.GONE);
			//推荐会员标题栏
			if(info.getType()==1&&info.isTrue()){
				vHolderP.ll_recommend_person.setVisibility(View.VISIBLE);
				vHolderP.tv_more_person.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						startActivity(null, 0, 10037, "会员推荐");
					}
				});
			}else {
				vHolderP.ll_recommend_person.setVisibility(View.GONE);
			}
			
			if(!AceUtil.judgeStr(info.getUserAvatar())){
				ImageLoaderManager.chatDisImage(info.getUserAvatar(), vHolderP.iv_pro);
			}else{
				vHolderP.iv_pro.setImageResource(R.drawable.ace_user);
			}
			// A null value clears the text rather than leaving the text of the entry previously
			// bound to this row.
			if(info.getBiko()!=null){
				vHolderP.date_distance.setText("最后登录时间："+info.getBiko());
			}else {
				vHolderP.date_distance.setText("");
			}
			if(!AceUtil.judgeStr(info.getUserName())){
				vHolderP.tv_username.setText(info.getUserName());
			}else {
				vHolderP.tv_username.setText("");
			}
			Integer gender=info.getGender();
			// A gender of 1 gives the male icon. Any other value, including null, gives the female
			// icon.
			if(gender!=null&&gender.intValue()==1){
				vHolderP.iv_sex.setImageResource(R.drawable.ic_gender_male);
			}else {
				vHolderP.iv_sex.setImageResource(R.drawable.ic_gender_female);
			}
			//行业
			if(info.getIndustry()!=null){
				//行业
				int industryId=images[AceUtil.getIndustry(info.getIndustry())];
				vHolderP.iv_industry.setImageResource(industryId);
			}else {
				vHolderP.iv_industry.setImageDrawable(null);
			}
			//++++公司名称++说明
			if(!AceUtil.judgeStr(info.getDispCorU())){
				vHolderP.tv_company.setText(info.getDispCorU());
			}else {
				vHolderP.tv_company.setText("");
			}
			if(!AceUtil.judgeStr(info.getInterestStr())){
				vHolderP.rl_lable.setVisibility(View.VISIBLE);
				// Splits on commas and fills at most three tag views in order. For "a,b,c,d", the
				// tags show a, b and c, and the loop breaks at index 2, so d is dropped. For "a",
				// tags 2 and 3 keep the blank text set just below.
				String str[]=info.getInterestStr().split(",");	
				vHolderP.tv_tag_1.setText("");
				vHolderP.tv_tag_2.setText("");
				vHolderP.tv_tag_3.setText("");
				for (int i = 0; i < str.length; i++) {
					if (i == 0&&str[0]!=null) {
						vHolderP.tv_tag_1.setText(str[0]);
					} else if (i == 1&&str[1]!=null) {
						vHolderP.tv_tag_2.setText(str[1]);
					} else if (i == 2&&str[2]!=null) {
						vHolderP.tv_tag_3.setText(str[2]);
						break;
					}

				}
			}else {
				vHolderP.rl_lable.setVisibility(View.GONE);
			}
			//如果是本人则隐藏好友标识
			if(info.getUserId()!=null&&!info.getUserId().equals(AceApplication.userID)){
				Integer isFriend=info.getIsFriend();
				Integer commonFriend=info.getCommonFriend();
				if(isFriend!=null&&isFriend.equals(1)){
					vHolderP.iv_friend.setImageResource(R.drawable.ic_friend_1);
				}else if(commonFriend!=null&&commonFriend.equals(1)){
					vHolderP.iv_friend.setImageResource(R.drawable.ic_friend_2);
				}else {
					vHolderP.iv_friend.setImageResource(android.R.color.transparent);
				}
			}else {
				vHolderP.iv_friend.setImageResource(android.R.color.transparent);
			}
			break;
		}
		
		
		return convertView;
	}
	
	/**
	 * 页面跳转
	 * @param paramsStr传入的value key值
	 * @param id 传入的value值
	 * @param fragmentId跳转的页面id
	 * @param fragmentTitle跳转页面标题
	 */
	private void startActivity(String paramsStr,int id,int fragmentId,String fragmentTitle){
		// Opens ParentActivity with the target fragment id and title as extras. An extra keyed by
		// paramsStr and holding id is added only when paramsStr is not null.
		Intent intent=new Intent(mContext,ParentActivity.class);
		intent.putExtra("intentFragmentId", fragmentId);
		intent.putExtra("intentFragmentTitle", fragmentTitle);
		if(paramsStr!=null){
			intent.putExtra(paramsStr, id);
		}
		mContext.startActivity(intent);
	}

	/**
	 * Looks up the member row's child views once per inflated row. getView stores the holder as
	 * the row's tag for reuse.
	 */
	class PersonViewHolder{
		ImageView iv_pro;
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
		LinearLayout ll_recommend_person;
		TextView tv_more_person;
		ImageView iv_state;
		public PersonViewHolder(View convertView){
			iv_pro=(ImageView)convertView.findViewById(R.id.iv_portrait);
			tv_username=(TextView)convertView.findViewById(R.id.tv_username);
			iv_sex=(ImageView)convertView.findViewById(R.id.iv_sex);
			iv_industry=(ImageView)convertView.findViewById(R.id.iv_industry);
			tv_company=(TextView)convertView.findViewById(R.id.tv_company);
			tv_tag_1=(TextView)convertView.findViewById(R.id.tv_tag_1);
			tv_tag_2=(TextView)convertView.findViewById(R.id.tv_tag_2);
			tv_tag_3=(TextView)convertView.findViewById(R.id.tv_tag_3);
			date_distance=(TextView)convertView.findViewById(R.id.date_distance);
			iv_friend=(ImageView)convertView.findViewById(R.id.iv_friend);
			rl_lable=(RelativeLayout)convertView.findViewById(R.id.rl_lable);
			ll_recommend_person=(LinearLayout)convertView.findViewById(R.id.ll_recommend_person);
			tv_more_person=(TextView)convertView.findViewById(R.id.tv_more_person);
			iv_state=(ImageView)convertView.findViewById(R.id.iv_state);
		}
	}
	/**
	 * Looks up the group card's child views once per inflated row, stored as the row's tag in the
	 * same way.
	 */
	class GroupViewHolder {
		ImageView iv;
		TextView tvName;
		TextView tvDescrip;
		
		LinearLayout ll_recommend_group;
		TextView tv_more_group;
		TextView tv_count;
		
		public GroupViewHolder(View v){
			iv = (ImageView)v.findViewById(R.id.iv_portrait);
			tvName = (TextView)v.findViewById(R.id.tv_name);
			tvDescrip=(TextView) v.findViewById(R.id.tv_descrip);
			ll_recommend_group=(LinearLayout)v.findViewById(R.id.ll_recommend_group);
			tv_more_group=(TextView)v.findViewById(R.id.tv_more_group);
			tv_count=(TextView)v.findViewById(R.id.tv_count);
		}
		
	}
	/**
	 * The unchecked cast requires a list of HomePageInfo, or getView fails when it reads an
	 * element. Null data is ignored, and the previous list stays in place.
	 */
	@Override
	public <T> void setData(List<T> data) {
		if(data!=null){
			listP=(List<HomePageInfo>) data;
		}
	}
	

}
