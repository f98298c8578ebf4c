/*
 * Binds event members to swipeable list rows. Each row shows avatar, online dot, name, gender,
 * industry icon, company or school, up to three interest tags and a friend badge, plus a sign-in
 * checkbox and a slide-out delete area. The host InListviewPublic supplies the activity for
 * SlideView and HttpHelper, and it gets the list back after a kick. Ticked rows are tracked twice:
 * state holds them by row position and sets the checkbox on rebind, and signInMembers holds them
 * by user id for the fragment to submit. onSlide keeps only one row's slide menu open.
 */
package synenia.android.event;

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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动成员列表用的adapter
 */
public class EventMemberAdapter extends AceAdapter implements SlideView.OnSlideListener {

	private LayoutInflater mInflater;

	private List<AceUser> mData;

	/**
	 * Icon resource table; AceUtil.getIndustry maps a member's industry to an index into it when a
	 * row is bound. clear() sets it to null.
	 */
	private int[] images;

	private int eventId;

	/**
	 * Host that provides the activity for SlideView and HttpHelper, and that receives the
	 * shortened list through setNewList after a successful kick.
	 */
	private InterfaceUtil.InListviewPublic InList;

	private Context context;
	
	/**
	 * Compared with AceApplication.userID in KickedOut, so only this user may remove members.
	 */
	private int eventCreatorId;

	public EventMemberAdapter(Context context, List<AceUser> data,
			InterfaceUtil.InListviewPublic InList,int eventId,int eventCreatorId) {
		this.mInflater = LayoutInflater.from(context);
		this.mData = data;
		this.InList = InList;
		this.eventId = eventId;
		this.context = context;
		this.eventCreatorId = eventCreatorId;
		// 加载行业图片
		images = AceUtil.industryArray;
	}

	/**
	 * Sign-in mode: while true every bound row shows its checkbox. The fragment toggles it and
	 * then calls notifyDataSetChanged so rows already on screen change too.
	 */
	private boolean flag = false;

	public void setFlag(boolean b) {
		this.flag = b;
	}

	@Override
	public int getCount() {
		// Reports 0 once clear() has set mData to null.
		return mData != null ? mData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when a member is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SlideView slideView = (SlideView) convertView;
		final HolderView holder;
		if (convertView == null) {
			View v = mInflater.inflate(
					R.layout.fragment_tab_event_member_item, null);
			slideView = new SlideView(InList.getParentActivity());// "SlideView" is a custom layout
			slideView.setContentView(v);// setting "header" and "content" view
			holder = new HolderView(slideView);
			// set the last SlideView has slide event's flag to null if others is sliding
			slideView.setOnSlideListener(this);
			slideView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
			// Resets the avatar so a recycled row does not keep the previous member's picture
			// while the new one loads.
			holder.iv_pro.setImageResource(R.drawable.ace_user);
		}
		final AceUser info = mData.get(position);
		// The member keeps a reference to its current row. The row is collapsed so a menu opened
		// on a recycled view does not reappear under another member.
		info.slideView = slideView;
		info.slideView.shrink();

		// 判断是否被选中
		final HolderView view = holder;
		// The listener is replaced before setChecked runs below. The check change made during
		// binding is then reported for this position, not for the member the view showed before.
		// CompoundButton calls the listener only when the checked state actually changes.
		holder.cb_signIn
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							state.put(position, isChecked);
							if(info.getUserId()!=null){
								if(!signInMembers.contains(info.getUserId()))
									signInMembers.add(info.getUserId());
							}
						} else {
							// Unchecking a member whose signIn is 1 is undone. setChecked(true)
							// calls this listener again with isChecked true, which puts the
							// position back into state and keeps the user id in signInMembers.
							state.remove(position);
							if(info.getSignIn()!=null&&info.getSignIn().equals(1)){
								view.cb_signIn.setChecked(true);
								AceUtil.showToast(context, "签到后不能取消");
							}else  if(info.getUserId()!=null&&signInMembers.contains(info.getUserId())){
								if(info.getUserId()!=null){
									signInMembers.remove(info.getUserId());
								}
							}
						}

					}
				});
		if (flag) {
			holder.cb_signIn.setVisibility(View.VISIBLE);
		} else {
			holder.cb_signIn.setVisibility(View.GONE);
		}

		String urlPro = info.getUserAvatar();
		// A usable avatar URL (judgeStr false) goes to the image loader with the rounded options.
		// Otherwise the default avatar is shown.
		if (!AceUtil.judgeStr(urlPro)) {
			ImageLoaderManager.chatDisplayImage(info.getUserAvatar(),
					holder.iv_pro, options);
		} else {
			holder.iv_pro.setImageResource(R.drawable.ace_user);
		}
		// 判断在线状态，显示在线，非在线，
		Integer onlineState = info.getOnline();
		if(onlineState != null && onlineState.equals(1)){
			holder.iv_state.setImageResource(R.drawable.ic_state_online);
		}else{
			holder.iv_state.setImageResource(R.drawable.ic_state_unonline);
		}
		if (!AceUtil.judgeStr(info.getUserName())) {
			holder.tv_username.setText(info.getUserName());
		} else {
			holder.tv_username.setText("");
		}
		// 判断性别
		Integer gender = info.getGender();
		if (gender != null && gender.equals(1)) {
			holder.iv_sex.setImageResource(R.drawable.ic_gender_male);
		} else {
			holder.iv_sex.setImageResource(R.drawable.ic_gender_female);
		}

		// 判断行业和个人公司或学校
		if (info.getIndustry() != null) {
			int industryId = images[AceUtil.getIndustry(info.getIndustry())];
			holder.iv_industry.setImageResource(industryId);
		} else {
			holder.iv_industry.setImageResource(android.R.color.transparent);
		}
		if (!AceUtil.judgeStr(info.getDispCorU())) {
			holder.tv_company.setText(info.getDispCorU());
		} else {
			holder.tv_company.setText("");
		}
		holder.deleteHolder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KickedOut(position);
			}
		});

		// Tags are cleared first because the view may be recycled. A member with two tags leaves
		// tv_tag_3 empty, and a null entry leaves its slot empty. The loop stops at the third tag.
		holder.tv_tag_1.setText("");
		holder.tv_tag_2.setText("");
		holder.tv_tag_3.setText("");
		List<Interest> tags = info.getTabList();
		if (tags != null && tags.size() > 0) {
			for (int i = 0; i < tags.size(); i++) {
				if (i == 0 && tags.get(0) != null) {
					holder.tv_tag_1.setText(tags.get(0).getName());
				} else if (i == 1 && tags.get(1) != null) {
					holder.tv_tag_2.setText(tags.get(1).getName());
				} else if (i == 2 && tags.get(2) != null) {
					holder.tv_tag_3.setText(tags.get(2).getName());
					break;
				}
			}
		}
		Integer state = info.getOnline();
		// 在线
		if(state != null && state.equals(1)){
			holder.iv_state.setImageResource(R.drawable.ic_state_online);
		}else{
			holder.iv_state.setImageResource(R.drawable.ic_state_unonline);
		}
		// 显示朋友关系
		if(info.getUserId()!=null&&!info.getUserId().equals(AceApplication.userID)){
			Integer isFriend = info.getIsFriend();
			Integer commonFriend = info.getCommonFriend();
			if(isFriend !=null && isFriend.equals(1)){
				holder.iv_friend.setImageResource(R.drawable.ic_friend_1);
			}else if(commonFriend !=null && commonFriend.equals(1)){
				holder.iv_friend.setImageResource(R.drawable.ic_friend_2);
			}else{
				holder.iv_friend.setImageResource(android.R.color.transparent);
			}
		}else{
			holder.iv_friend.setImageResource(android.R.color.transparent);
		}
		// A row is checked if it was ticked in this session (state holds its position) or if the
		// server already marks it signed in. If this changes the checkbox, the listener above
		// runs, so binding a signed-in member can also add its id to signInMembers.
		holder.cb_signIn.setChecked((this.state.get(position) != null)
				|| (info.getSignIn()!=null&&info.getSignIn().equals(1)));
		if(info.getSignIn()!=null&&info.getSignIn().equals(1)){
			holder.cb_signIn.setChecked(true);
		}
		
		return slideView;

	}

	/**
	 *活动管理员把成员踢出活动的方法
	 */
	private void KickedOut(final int position) {
		// Only the event creator may kick members, and not themselves. Each refused case ends with
		// a toast and sends no request.
		if (AceApplication.userID==eventCreatorId) {
			if (AceApplication.userID==((AceUser)getItem(position)).getUserId()) {
				AceUtil.showToast(context, "组织者不能被剔除活动！");
			}else{
				// The member is captured now because the position may refer to another member by
				// the time the server answers.
				final AceUser target = (AceUser)getItem(position);
				String postUrl = HttpUtil.KICKOFFEVENTMEMBER_3;
				JSONObject params = new JSONObject();
				try {
					params.put("userId", AceApplication.userID);
					params.put("eventId",eventId);
					params.put("targetUserId",((AceUser)getItem(position)).getUserId());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The completion listener is registered before loadSimpleData starts the request.
				// The callback receives only success or failure.
				HttpHelper helper = new HttpHelper<>(postUrl, params, InList.getParentActivity());
				helper.setOnRequestCompleteListener(new HttpHelper.OnRequestCompleteListener() {
					
					@Override
					public void OnRequestCompleted(boolean state) {
						if (state) {
							// The member captured when the row was bound is looked up again. On success the entry
							// is removed from the shared list and handed back to the list owner.
							int index = mData.indexOf(target);
							if (index >= 0) {
								mData.remove(index);
								dropStateAt(index);
							}
							// setNewList receives the adapter's own list object, so host and
							// adapter keep working on one list.
							InList.setNewList(mData);
						}
						
					}
				});
				helper.loadSimpleData(true, null);
			}
		} else {
			AceUtil.showToast(context, "你不是组织者！");
		}
		
	}

	/**
	 * Keeps the position-keyed check marks aligned after mData.remove(index): the removed row's
	 * entry is dropped and every later key moves down by one. Example: keys {1, 3, 5} with index 3
	 * become {1, 4}.
	 */
	private void dropStateAt(int index) {
		HashMap<Integer, Boolean> shifted = new HashMap<Integer, Boolean>();
		for (Integer key : state.keySet()) {
			if (key < index) {
				shifted.put(key, state.get(key));
			} else if (key > index) {
				shifted.put(key - 1, state.get(key));
			}
		}
		state = shifted;
	}

	@Override
	public <T> void setData(List<T> data) {
		// Replaces the bound list without notifying the view. The fragment calls
		// notifyDataSetChanged right after this.
		mData = (List<AceUser>) data;
	}

	/**
	 * The row whose slide menu was last reported open. It is shrunk when another row slides.
	 */
	private SlideView mLastSlideViewWithStatusOn;

	@Override
	public void onSlide(View view, int status) {
		// A slide on a different row collapses the one left open, so only the latest menu stays
		// expanded.
		if (mLastSlideViewWithStatusOn != null
				&& mLastSlideViewWithStatusOn != view) {
			mLastSlideViewWithStatusOn.shrink();
		}

		// 2: 侧滑菜单已展开
		if (status == 2) {
			mLastSlideViewWithStatusOn = (SlideView) view;
		}
	}

	/**
	 * Child views of one row, cached as the SlideView's tag so recycled rows skip findViewById.
	 */
	class HolderView {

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
		public ViewGroup deleteHolder;
		CheckBox cb_signIn;
		ImageView iv_friend;

		HolderView(View v) {
			iv_pro = (ImageView) v.findViewById(R.id.iv_portrait);
			iv_state = (ImageView) v.findViewById(R.id.iv_state);
			tv_username = (TextView) v.findViewById(R.id.tv_username);
			iv_sex = (ImageView) v.findViewById(R.id.iv_sex);
			iv_industry = (ImageView) v.findViewById(R.id.iv_industry);
			tv_company = (TextView) v.findViewById(R.id.tv_company);
			tv_tag_1 = (TextView) v.findViewById(R.id.tv_tag_1);
			tv_tag_2 = (TextView) v.findViewById(R.id.tv_tag_2);
			tv_tag_3 = (TextView) v.findViewById(R.id.tv_tag_3);
			date_distance = (TextView) v.findViewById(R.id.date_distance);
			deleteHolder = (ViewGroup) v.findViewById(R.id.holder);
			cb_signIn = (CheckBox) v.findViewById(R.id.cb_signIn);
			iv_friend = (ImageView) v.findViewById(R.id.iv_friend);
		}
	}

	/**
	 * Ticked rows by list position. The checkbox listener writes it, getView reads it on bind, and
	 * dropStateAt shifts it when a member is removed.
	 */
	HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();
	/**
	 * User ids to sign in, kept in tick order without duplicates. The fragment joins them into its
	 * request.
	 */
	public List<Integer> signInMembers = new ArrayList<Integer>();

	/**
	 * Options for rounded avatars in getView. Loading, empty and failed images all fall back to
	 * the same default avatar that recycled rows are reset to.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
	// 设置图片加载期间显示的图片
			.showImageOnLoading(R.drawable.ace_user)
			// 设置图片Uri为空的时候显示的图片
			.showImageForEmptyUri(R.drawable.ace_user)
			// 设置图片加载/解码过程中错误时候显示的图片
			.showImageOnFail(R.drawable.ace_user)
			// 设置下载的图片是否缓存在内存中
			.cacheInMemory(false)
			.cacheOnDisc(true)
			.considerExifParams(true)
			// 设置图片以圆角方式显示
			.displayer(
					new RoundedBitmapDisplayer(10))
			// 设置图片的解码类型
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	/**
	 * Releases the list, icon table, options and both check collections. mData may be the host's
	 * own list object, which is emptied too.
	 */
	public void clear() {
		
		if(mData!=null){
			mData.clear();
			mData = null;
		}
		images = null;
		options = null;
		if(state!=null){
			state.clear();
			state = null;
		}
		if(signInMembers!=null){
			signInMembers.clear();
			signInMembers = null;
		}
	}
}
