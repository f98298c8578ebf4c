/*
 * Renders AceUser rows in a list, and each row has an add-friend button. getView reuses row views
 * through a cached holder and resets every field on each bind, so recycled rows show nothing
 * stale. The button posts a friend request, and on success the user is removed from the shown
 * list. setData swaps in a new list, and clear drops the adapter's references.
 */
package synenia.android;

import synenia.entity.AceUser;
import synenia.util.AceUtil;
import synenia.util.HttpHelper;
import synenia.util.HttpUtil;
import synenia.util.ImageLoaderManager;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AceInterestAdapter extends AceAdapter {

	private LayoutInflater mInflater;
	/**
	 * Icon resource ids, indexed by the position AceUtil.getIndustry returns for a user's
	 * industry.
	 */
	private int[] images;
	private Context context;

	/**
	 * The default avatar is shown while loading, for an empty URL and on failure. Images are
	 * cached on disk only, and RGB_565 uses 2 bytes per pixel instead of 4.
	 */
	DisplayImageOptions options= new DisplayImageOptions.Builder()
		.imageScaleType(ImageScaleType.EXACTLY)
		.cacheInMemory(false)
		.showImageOnLoading(R.drawable.ace_user)
		.showImageForEmptyUri(R.drawable.ace_user)
		.showImageOnFail(R.drawable.ace_user)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();


	/**
	 * The same list object the caller passed in, so removals here and clear() also change the
	 * caller's list.
	 */
	private List<AceUser> mData;

	public AceInterestAdapter(Context context, List<AceUser> data){
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.mData = data;
		this.images = AceUtil.industryArray;

	}

	@Override
	public int getCount() {
		// A null list gives zero rows, which is the state after clear().
		return mData != null ? mData.size() : 0;
	}

	@Override
	public Object getItem(int pos) {
		return mData.get(pos);
	}

	@Override
	public long getItemId(int id) {
		// A row's id is just its position.
		return id;
	}

	@Override
	public View getView(int pos, View view, ViewGroup group) {
		HolderView holder = null;

		// Inflates and looks up child views only for a new row, then caches them in the view's tag
		// for later binds.
		if(view==null){
			holder = new HolderView();
			view = mInflater.inflate(R.layout.fragment_interest, null);
			holder.iv_pro = (ImageView) view.findViewById(R.id.iv_portrait);
			holder.tv_username = (TextView) view.findViewById(R.id.tv_username);
			holder.iv_sex = (ImageView) view.findViewById(R.id.iv_sex);
			holder.iv_industry = (ImageView) view.findViewById(R.id.iv_industry);
			holder.tv_company = (TextView) view.findViewById(R.id.tv_company);

			holder.iv_showContacts = (ImageView) view.findViewById(R.id.iv_showContacts);
			holder.iv_showCompany = (ImageView) view.findViewById(R.id.iv_showCompany);
			holder.iv_showIndustry = (ImageView) view.findViewById(R.id.iv_showIndustry);
			holder.iv_showUniversity = (ImageView) view.findViewById(R.id.iv_showUniversity);
			holder.iv_showFriends = (ImageView) view.findViewById(R.id.iv_showFriends);
			holder.addFriend = (Button) view.findViewById(R.id.btn_addfriend);

			view.setTag(holder);
		}else{
			holder = (HolderView) view.getTag();
		}

		// Resets to the default first, so a recycled row does not show the previous user's avatar
		// while the new one loads.
		holder.iv_pro.setImageResource(R.drawable.ace_user);

		final AceUser info = mData.get(pos);
		if(!AceUtil.judgeStr(info.getUserAvatar())) {
			ImageLoaderManager.chatDisplayImage(info.getUserAvatar(), holder.iv_pro, options);
		}else{
			holder.iv_pro.setImageResource(R.drawable.ace_user);
		}

		// Text is set only when judgeStr is false. Otherwise it is cleared, so a recycled row
		// does not keep its last text.
		if(!AceUtil.judgeStr(info.getUserName()))
			holder.tv_username.setText(info.getUserName());
		else
			holder.tv_username.setText("");
		Integer gender = info.getGender();
		// A null gender or any value other than 1 shows the female icon; for example, 0, 2 and
		// null all do.
		if (gender!=null&&gender==1) {
			holder.iv_sex.setImageResource(R.drawable.ic_gender_male);
		}else{			holder.iv_sex.setImageResource(R.drawable.ic_gender_female);}

		if (info.getIndustry()!=null) {
			// The returned position indexes images directly. A null industry clears the icon
			// instead.
			int position = AceUtil.getIndustry(info.getIndustry());
			int image_resource = images[position];
			holder.iv_industry.setImageResource(image_resource);
		}else{
			holder.iv_industry.setImageDrawable(null);
		}
		if(!AceUtil.judgeStr(info.getCompany()))
			holder.tv_company.setText(info.getCompany());
		else
			holder.tv_company.setText("");

		// Each badge is visible only when its flag is exactly 1. Null or other values set GONE, so
		// the badge takes no space.
		if (info.getContUser()!=null&&info.getContUser()==1){
			holder.iv_showContacts.setVisibility(View.VISIBLE);
		}else{
			holder.iv_showContacts.setVisibility(View.GONE);
		}
		if (info.getIsCompany()!=null&&info.getIsCompany()==1){
			holder.iv_showCompany.setVisibility(View.VISIBLE);
		}else{
			holder.iv_showCompany.setVisibility(View.GONE);
		}
		if (info.getIsIndustryId()!=null&&info.getIsIndustryId()==1){
			holder.iv_showIndustry.setVisibility(View.VISIBLE);
		}else{
			holder.iv_showIndustry.setVisibility(View.GONE);
		}
		if (info.getIsUniversity()!=null&&info.getIsUniversity()==1){
			holder.iv_showUniversity.setVisibility(View.VISIBLE);
		}else{
			holder.iv_showUniversity.setVisibility(View.GONE);
		}
		if (info.getIsFriends()!=null&&info.getIsFriends()==1){
			holder.iv_showFriends.setVisibility(View.VISIBLE);
		}else{
			holder.iv_showFriends.setVisibility(View.GONE);
		}

		// A new listener is made on every bind, so it captures this position's user and not the
		// user the recycled row showed before.
		holder.addFriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				addFriend(info);
			}
		});
		return view;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> void setData(List<T> t) {
		mData = (List<AceUser>) t;
		notifyDataSetChanged();
	}

	static class HolderView{
		ImageView iv_pro;
		TextView tv_username;
		ImageView iv_sex;
		ImageView iv_industry;
		TextView tv_company;
		ImageView iv_showContacts;
		ImageView iv_showCompany;
		ImageView iv_showIndustry;
		ImageView iv_showUniversity;
		ImageView iv_showFriends;
		Button addFriend;
	}

	/**
	 * This empties the shared list, so the caller's list becomes empty as well.
	 */
	public void clear(){
		images = null;
		if(mData != null){
			mData.clear();
		}
		mData = null;
		options = null;

	}

	public void addFriend(final AceUser user) {
		String postUrl = HttpUtil.SENDFRIENDREQUEST;
		JSONObject params = new JSONObject();
		try {
			params.put("userId", AceApplication.userID);
			params.put("targetUserId", user.getUserId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpHelper<AceUser> helper = new HttpHelper<>(postUrl,params,context);
		helper.loadSimpleData(true,null);
		// once the request succeeds the user is removed from the list
		helper.setOnRequestCompleteListener(new HttpHelper.OnRequestCompleteListener(){
			@Override
			public void OnRequestCompleted(boolean isSuccess) {
				// The contains check skips the removal when the list was cleared or the user is
				// already gone. For example, a second success from a double tap leaves the list
				// alone.
				if(isSuccess && mData != null && mData.contains(user)) {
					mData.remove(user);
					notifyDataSetChanged();
				}
			}
		});
	}
}
