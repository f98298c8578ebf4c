/*
 * Backs a list of friend-request users in which each row is wrapped in a SlideView. A row shows
 * the avatar, name, gender, industry icon, company and up to three tags. The row button either
 * accepts a pending request or sends a new one. pass and delete post to the server and, on
 * success, drop the row from the shared list, push the list back through InList, and fire the
 * data-cleared listener once it is empty. onSlide keeps at most one row slid open at a time.
 */
package synenia.android.own;

import synenia.android.AceAdapter;
import synenia.android.AceApplication;
import synenia.android.R;
import synenia.android.find.SlideView;
import synenia.entity.AceUser;
import synenia.entity.Interest;
import synenia.util.AceUtil;
import synenia.util.HttpHelper;
import synenia.util.HttpUtil;
import synenia.util.ImageLoaderManager;
import synenia.util.InterfaceUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendRequestShowAdapter extends AceAdapter implements SlideView.OnSlideListener 
{

	private List<AceUser> mData;
	private LayoutInflater mInflater;
	/**
	 * Industry icon table; rows index it with AceUtil.getIndustry's result.
	 */
	private int[] images;
	private InterfaceUtil.InListviewPublic InList;
	/**
	 * Scratch value reset on every bind; click handlers use their own captured copy.
	 */
	private int types;
	private OnDataClearListener mOnDataClearedListener;
	/**
	 * Avatars are cached on disk but not in memory and decoded as RGB_565, with the ace_user image
	 * while loading, for empty URIs and on failure.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ace_user)
               .showImageForEmptyUri(R.drawable.ace_user)
	           .showImageOnFail(R.drawable.ace_user) 
	           .cacheInMemory(false)
	           .cacheOnDisc(true)
	           .considerExifParams(true)
	           .displayer(new RoundedBitmapDisplayer(10))  //设置图片的显示为圆角形状
	           .bitmapConfig(Bitmap.Config.RGB_565)
	           .build();
	/**
	 * The row currently slid open, so opening another can close it first.
	 */
	private SlideView mLastSlideViewWithStatusOn;
	
	public FriendRequestShowAdapter(Context context, List<AceUser> data,InterfaceUtil.InListviewPublic InList) 
	{
		mInflater = LayoutInflater.from(context);
		mData = data;
		this.InList = InList;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{	
		if( mData != null && mData.size() <= 0 ){
            // Precondition: setOnDataClearedListener must have been called, or this dereferences
            // null whenever the adapter binds with an empty list.
            mOnDataClearedListener.OnDataCleared(true);
		}
		SlideView slideView = (SlideView) convertView;
		final HolderView holder;
		if (convertView == null) 
		{
			View v = mInflater.inflate(R.layout.fragment_tab_all_user, null);		
			slideView = new SlideView(InList.getParentActivity());
			slideView.setContentView(v);
			holder = new HolderView(slideView);
			slideView.setOnSlideListener(this);
			slideView.setTag(holder);
		} 
		else 
		{
			holder = (HolderView) convertView.getTag();
			// Reset to the placeholder so a recycled row does not show the previous user's avatar
			// while the new one loads.
			holder.iv_pro.setImageResource(R.drawable.ace_user);
		}
     
		AceUser info = mData.get(position);
		info.slideView = slideView;
		// Closes a recycled row that was left slid open, and records the view on the user object.
		info.slideView.shrink();
		if (!AceUtil.judgeStr(info.getUserAvatar())) {
			ImageLoaderManager.chatDisplayImage(info.getUserAvatar(), holder.iv_pro, options);
		}
		
		holder.iv_state.setVisibility(View.GONE);
		if(!AceUtil.judgeStr(info.getUserName()))
		{
			holder.tv_username.setText(info.getUserName());
		}
		else
		{
			holder.tv_username.setText("");
		}
	   Integer gender = info.getGender();
	   // Gender 1 shows the male icon; any other value, including null, shows the female icon.
	   if(gender != null && gender == 1){
       holder.iv_sex.setImageResource(R.drawable.ic_gender_male);
		}else{
	   holder.iv_sex.setImageResource(R.drawable.ic_gender_female);
		}
	   if(info.getIndustry()!=null){
	   int industryId = images[AceUtil.getIndustry(info.getIndustry())];
       holder.iv_industry.setImageResource(industryId);
	   }else{
       holder.iv_industry.setImageDrawable(null);
	   }
	   if(!AceUtil.judgeStr(info.getDispCorU())){
       holder.tv_company.setText(info.getDispCorU());
	   }else{
       holder.tv_company.setText("");
	   }
     final int userId = info.getUserId();
     types = 0;
   holder.btn_pass.setVisibility(View.VISIBLE);
   // friendType 0 marks a request awaiting this user's approval, so the button accepts it (type
   // 1); every other case sends a friend request (type 2).
   if(info.getFriendType()!=null && info.getFriendType() == 0)
	 {
      holder.btn_pass.setText("通过验证");
      types = 1;
	 }else{
         types = 2;
         holder.btn_pass.setText("添加好友");
     }
         
     final TextView tv = holder.btn_pass;
     // type of this row, not of the last row bound
     final int rowType = types;
	 holder.btn_pass.setOnClickListener(new View.OnClickListener() {
 
		@Override
		public void onClick(View v) {			
			pass(userId, position, rowType, tv);
	}
    });
			
     List<Interest> tags = info.getTabList();
     // All three tag views are cleared first because recycled rows keep the previous user's text.
     holder.tv_tag_1.setText("");
     holder.tv_tag_2.setText("");
     holder.tv_tag_3.setText("");
     if ( tags != null && tags.size() > 0 )
     {
        for (int i = 0; i < tags.size(); i++) 
        {
          // Fills the first three tags in order; a null entry leaves its slot blank, and the loop
          // stops after the third.
          if (i == 0 && tags.get(0) != null) 
          {
		    holder.tv_tag_1.setText(tags.get(0).getName());
          }else if (i == 1 && tags.get(1) != null) 
          {
			holder.tv_tag_2.setText(tags.get(1).getName());
	      } else if (i == 2 && tags.get(2) != null) {
			holder.tv_tag_3.setText(tags.get(2).getName());
			break;
		  }
		}
	}
		
	return slideView;
}
	
	
public void pass(int userId,final int position,final int type,final TextView tv) {
		// Captures the row object now so the completion handler removes this user even if
		// positions have shifted meanwhile.
		final AceUser row = mData.get(position);

		String postUrl = HttpUtil.SENDFRIENDREQUEST;
		JSONObject params = new JSONObject();
		try {
			params.put("userId", AceApplication.userID);
			params.put("targetUserId", userId);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpHelper<String> helper = new HttpHelper<String>(postUrl, params,
				InList.getParentActivity());
		helper.loadSimpleData(true, null);
		helper.setOnRequestCompleteListener(new HttpHelper.OnRequestCompleteListener() {

			@Override
			public void OnRequestCompleted(boolean state) {
				if (state) {
					// On success an accepted request (type 1) removes its row, while an add
					// request only relabels the button.
					if (type == 1) {
						// Covers clear() having run before the request finished.
						if (mData == null) return;
						mData.remove(row);
						InList.setNewList(mData);
						if (mData != null && mData.size() <= 0) {
							mOnDataClearedListener.OnDataCleared(true);
				         }
					}else{
						// An add request only relabels the button it was sent from; the row stays.
						tv.setText("等待验证");
					}
					
				}
			}
		});
	}

public void delete(int userId,final int position,int type) {
		// Resolved by position at call time; removal later goes by object, not index.
		final AceUser row = mData.get(position);

		String postUrl = HttpUtil.DELETEFREIENDREQUEST;
		JSONObject params = new JSONObject();
		try {
			params.put("userId", AceApplication.userID);
			params.put("targetUserId", userId);
			// type is passed through to the server as given.
			params.put("type", type);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpHelper<String> helper = new HttpHelper<String>(postUrl, params,
				InList.getParentActivity());
		helper.loadSimpleData(true, null);
		helper.setOnRequestCompleteListener(new HttpHelper.OnRequestCompleteListener() {

			@Override
			public void OnRequestCompleted(boolean state) {
				if (state) {
	                  mData.remove(row);
	                  InList.setNewList(mData);
	                  if (mData != null && mData.size() <= 0) {
                              mOnDataClearedListener.OnDataCleared(true);
				               }				
				}
			}
		});
	}	
	
	
static class HolderView{
		ImageView iv_pro,iv_state;
		TextView tv_username,date_distance;
		ImageView iv_sex;
		ImageView iv_industry;
		TextView tv_company,btn_pass;
		TextView tv_tag_1,tv_tag_2,tv_tag_3;
		public ViewGroup deleteHolder;
		
		HolderView(View v){
			
			iv_pro = (ImageView)v.findViewById(R.id.iv_portrait);
			iv_state = (ImageView)v.findViewById(R.id.iv_state);
			tv_username = (TextView) v.findViewById(R.id.tv_username);
			iv_sex = (ImageView)v.findViewById(R.id.iv_sex);
			iv_industry = (ImageView)v.findViewById(R.id.iv_industry);
			tv_company = (TextView)v.findViewById(R.id.tv_company);
			tv_tag_1 = (TextView)v.findViewById(R.id.tv_tag_1);
			tv_tag_2 = (TextView)v.findViewById(R.id.tv_tag_2);
			tv_tag_3 = (TextView)v.findViewById(R.id.tv_tag_3);
			date_distance = (TextView)v.findViewById(R.id.date_distance);
			btn_pass = (TextView)v.findViewById(R.id.btn_pass);
			deleteHolder = (ViewGroup) v.findViewById(R.id.holder);
		}
	}


@SuppressWarnings("unchecked")
	@Override
	public <T> void setData(List<T> data) {
		mData = (List<AceUser>) data;
	}

	@Override
	public void onSlide(View view, int status) {
		if (mLastSlideViewWithStatusOn != null
				&& mLastSlideViewWithStatusOn != view) {
			// Shrinks the previously opened row when a different one starts sliding.
			mLastSlideViewWithStatusOn.shrink();
		}
		// 2: slid open
		if (status == 2) {
			mLastSlideViewWithStatusOn = (SlideView) view;
		}

	}

	
	public void clear(){
		// Drops references for teardown; after this, getCount returns 0 and pending completions
		// return early.
		images = null;
		if( mData != null ){
            mData.clear();
            mData = null;
		}
		
		options = null;
	}
	
	
	
	public void setOnDataClearedListener(OnDataClearListener mOnDataClearedListener) {
		this.mOnDataClearedListener = mOnDataClearedListener;
	}

	
	/**
	 * 清空数据接口
	 */
	public interface OnDataClearListener{
		public <T> void OnDataCleared(boolean state);
	}
	
}
