/*
 * Adapter for a list of RecommendInfo rows that mixes group rows (non-null group id) with person
 * rows, reusing one item layout and hiding parts of it per row. Section headers depend on
 * position: the group header appears only at row 0, and the person header at row 0 or at the first
 * person after a group row, so groups are expected before people. A person row's button sends a
 * friend request, and on success that person is removed and the list refreshed.
 */
package synenia.android.crowdfunding;

import synenia.android.AceAdapter;
import synenia.android.AceApplication;
import synenia.android.R;
import synenia.entity.RecommendInfo;
import synenia.util.AceUtil;
import synenia.util.HttpHelper;
import synenia.util.HttpUtil;
import synenia.util.ImageLoaderManager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**项目的推荐的adapter*/
public class CrowFundingRelatedRecommentAdapter extends AceAdapter {

	private LayoutInflater mInflater;
	private List<RecommendInfo> lists;
	private Context mContext;
	private int[] images;

	public CrowFundingRelatedRecommentAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
		images=AceUtil.industryArray;
	}

	@Override
	public int getCount() {
		// When no data has been set, the list shows no rows.
		if(lists!=null)
			return lists.size();
		else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holderView holder = null;
		// The holder is built on first inflation and kept in the view's tag, so recycled rows
		// reuse their looked-up child views.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.component_crowfunding_recommend_item,null);
			holder = new holderView(convertView);
			convertView.setTag(holder);
		} else {
			holder = (holderView) convertView.getTag();
		}
		// Views are recycled, so the header is hidden first and shown again on the first group row
		// and the first person row.
		holder.ll_title.setVisibility(View.GONE);
		final RecommendInfo info = lists.get(position);
		String poster = null ;
		if(info.getGroupId()!=null){
			//群
			holder.ll_person.setVisibility(View.GONE);
			holder.tv_group_name.setVisibility(View.VISIBLE);
			// Only the first row gets the group header, so a group row after a person row has no
			// header.
			if(position==0){
				holder.ll_title.setVisibility(View.VISIBLE);
			}
			holder.tv_title.setText("相关群推荐");
			holder.tv_group_name.setText(info.getGroupName());
			poster=info.getGroupPoster();
		}else{
			//人
			holder.tv_group_name.setVisibility(View.GONE);
			holder.ll_person.setVisibility(View.VISIBLE);
			// With groups at rows 0 and 1 and people from row 2, only row 2 shows the person
			// header.
			if(position==0||lists.get(position-1).getGroupId()!=null){
				holder.ll_title.setVisibility(View.VISIBLE);
				holder.tv_title.setText("相关人推荐");
			}
			poster=info.getUserAvatar();
			holder.tv_username.setText(info.getUserName());
			Integer gender = info.getUserGender();
			// A null gender or any value other than 1 shows the female icon.
			if(gender!=null&&gender==1){
				holder.iv_sex.setImageResource(R.drawable.ic_gender_male);
			}else{
				holder.iv_sex.setImageResource(R.drawable.ic_gender_female);
			}
			int industryId =images[AceUtil.getIndustry(2)];
			holder.iv_industry.setImageResource(industryId);
			holder.tv_company.setText(info.getUserCorU());
			holder.tv_tag_1.setText("同行");
			holder.btn_pass.setText("添加好友");
			// A new listener is set on every bind so that a recycled row's button acts on the
			// current info.
			holder.btn_pass.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only person rows get this button.
					addFriend(info);
				}
			});
		}
		// poster holds the group poster or the user avatar, depending on the row type.
		ImageLoaderManager.chatDisImage(poster,holder.iv_pro );
		return convertView;
	}
	/**添加好友*/
	public void addFriend(final RecommendInfo info){
		// Sends userId and targetUserId as JSON; a JSONException while building them is only
		// printed, and the request is still sent.
		String postUrl = HttpUtil.SENDFRIENDREQUEST;
		JSONObject params = new JSONObject();
		try {
			params.put("userId", AceApplication.userID);
			params.put("targetUserId", info.getUserId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpHelper helper = new HttpHelper(postUrl, params, mContext);
		helper.loadSimpleData(true, null);
		helper.setOnRequestCompleteListener(new HttpHelper.OnRequestCompleteListener() {
			@Override
			public void OnRequestCompleted(boolean state) {
				if(state){//如果添加好友成功，就从本地移除一个推荐的人
					// The contains check covers the person having already been removed before the
					// reply arrives.
					if(lists!=null&&lists.contains(info)){
						lists.remove(info);
						notifyDataSetChanged();
					}
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> void setData(List<T> list) {
		// The caller's list is kept as is, so removals in addFriend change it too; getView shows
		// new data only after the next notifyDataSetChanged.
		lists = (List<RecommendInfo>) list;
	}
	/**
	 * Holds one row's child views so getView does not search the layout on every bind.
	 */
	private class holderView {
		private FrameLayout ll_person;
		private ImageView iv_pro;
		private TextView tv_title;
		private TextView tv_group_name;
		TextView tv_username;
		ImageView iv_sex;
		ImageView iv_industry;
		TextView tv_company;
		TextView tv_tag_1;
		TextView tv_tag_2;
		TextView tv_tag_3;
		TextView btn_pass;
		private LinearLayout ll_title;
		public holderView(View v) {
			ll_title = (LinearLayout) v.findViewById(R.id.ll_title);
			tv_title = (TextView) v.findViewById(R.id.tv_title);
			iv_pro = (ImageView) v.findViewById(R.id.iv_pro);
			tv_group_name = (TextView) v.findViewById(R.id.tv_group_name);
			tv_username = (TextView) v.findViewById(R.id.tv_username);
			iv_sex = (ImageView) v.findViewById(R.id.iv_sex);
			iv_industry = (ImageView) v.findViewById(R.id.iv_industry);
			tv_company = (TextView) v.findViewById(R.id.tv_company);
			tv_tag_1 = (TextView) v.findViewById(R.id.tv_tag_1);
			tv_tag_2 = (TextView) v.findViewById(R.id.tv_tag_2);
			tv_tag_3 = (TextView) v.findViewById(R.id.tv_tag_3);
			btn_pass = (TextView) v.findViewById(R.id.btn_pass);
			ll_person = (FrameLayout) v.findViewById(R.id.ll_person);
		}
	}
}
