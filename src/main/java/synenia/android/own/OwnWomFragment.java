/*
 * Shows rating details for the user held in AceApplication.userInfo: avatar, name, level, gender,
 * age, average score, judge count and a paged list of WOMJudge entries. onCreateView hides the
 * info block and calls loadData. When the WOM result arrives, initValue fills the header, feeds
 * the first page to JudgeAdapter and reveals the block. The list footer then loads further pages
 * through moreJudge, using pageNo as the next page to ask for. The judge button opens a share
 * dialog for the loaded WOM.
 */
package synenia.android.own;

import synenia.android.AceAdapter;
import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.AceShareDialog;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.entity.AceUser;
import synenia.entity.WOM;
import synenia.entity.WOMJudge;
import synenia.util.AceUtil;
import synenia.util.HttpHelper;
import synenia.util.HttpUtil;
import synenia.util.ImageLoaderManager;
import synenia.view.AceProgressBar;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OwnWomFragment extends AceFragment implements View.OnClickListener {
	
	private ParentActivity mParent;
	private AceUser user;
	private Layout layout;
	private JudgeAdapter adapter;
	private WOM wom;
	private View footerView;
	private View view;
	private View layoutParent;
	/**
	 * Avatars are cached on disk but not in memory, decoded as RGB_565, and show ace_usered while
	 * loading, for an empty URL and on failure.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(false).showImageOnLoading(R.drawable.ace_usered).showImageForEmptyUri(R.drawable.ace_usered).showImageOnFail(R.drawable.ace_usered).cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();	
	/**
	 * Starts at 1. initValue raises it to 2 after the first page, and moreJudge raises it again
	 * only after a full page.
	 */
	private int pageNo = 1;
	private final int NUMS_OF_PAGE = 10;
	/**
	 * The list handed to JudgeAdapter; addData appends later pages into this same list.
	 */
	private List<WOMJudge> data;
	private int judgeCount = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mParent = (ParentActivity) getActivity();
		user = AceApplication.userInfo;
		if (user == null) {
			// An empty AceUser stands in when none is stored, so later calls on user do not meet
			// null.
			user = new AceUser();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_own_wom, null);
		footerView = inflater.inflate(R.layout.component_footerview_wom, null);
		// onClick acts on this view only if the footer root carries the id ll_moreJudge.
		footerView.setOnClickListener(this);
		layoutParent = view.findViewById(R.id.info);
		
		// The info block stays hidden until initValue has data to show.
		layoutParent.setVisibility(View.GONE);
		initLayout();
		
		loadData();
		
		return view;
	}
	
	@Override
	public void onStart() {
		// The title bar is shared by the activity, so the title is set again each time this screen
		// starts.
		super.onStart();
		// 设置标题
		mParent.titleBarName.setText("口碑评价");
	}
	
	private void initLayout() {
		layout = new Layout();
		layout.avatar = (ImageView) view.findViewById(R.id.iv_avatar);
		layout.name = (TextView) view.findViewById(R.id.tv_name);
		layout.level = (TextView) view.findViewById(R.id.tv_level);
		layout.gender = (ImageView) view.findViewById(R.id.iv_gender);
		layout.age = (TextView) view.findViewById(R.id.tv_age);
		layout.pbWom = (AceProgressBar) view.findViewById(R.id.pb_wom);
		layout.btnJudge = (Button) view.findViewById(R.id.btn_judge);
		layout.btnJudge.setOnClickListener(this);
		layout.judgeCount = (TextView) view.findViewById(R.id.tv_judgeCount);
		layout.judgeList = (ListView) view.findViewById(R.id.lv_judgeList);
	}
	
	private void initValue() {
		
		if (layout == null) {
			initLayout();
		}
		
		// The avatar URL is loaded only when AceUtil.judgeStr returns false; otherwise the default
		// drawable is shown.
		if (!AceUtil.judgeStr(wom.getAvatar())) {
			ImageLoaderManager.chatDisplayImage(wom.getAvatar(), layout.avatar, options);
		}else {
			layout.avatar.setImageResource(R.drawable.ace_usered);
		}

		layout.name.setText("" + wom.getName());
		layout.level.setText("" + wom.getLevel());

		// Gender 1 shows the male icon, and any other value shows the female icon.
		if (wom.getGender() == 1) {
			layout.gender.setImageResource(R.drawable.ic_gender_male);
		} else {
			layout.gender.setImageResource(R.drawable.ic_gender_female);
		}

		// An age of zero or below hides the field.
		if (wom.getAge() > 0) {
			layout.age.setText("" + wom.getAge());
			layout.age.setVisibility(View.VISIBLE);
		}else {
			layout.age.setVisibility(View.GONE);
		}
		double avgScroe = wom.getAvgScroe();
		// Scores below 1 are raised to 1 before display. For example, 0.4 shows as 1.0, while 3.5
		// stays 3.5.
		if (avgScroe < 1) {
			layout.pbWom.setCurrentCount((float) 1.00);
		}else {
			layout.pbWom.setCurrentCount((float) avgScroe);
		}

		judgeCount = wom.getJudgeCount();
		layout.judgeCount.setText("已有" + judgeCount + "人评价");
		
		// The first page is copied into a new list, so paging appends to that list and not to
		// wom's own list.
		data = new ArrayList<WOMJudge>();
		data.addAll(wom.getJudgeList());
		
		// The footer is added before setAdapter, an order older Android versions require. Passing
		// false keeps the footer row from being selectable.
		layout.judgeList.addFooterView(footerView, null, false);
		layout.judgeList.setDivider(getResources().getDrawable(R.drawable.ace_line));
		layout.judgeList.setDividerHeight(1);
		adapter = new JudgeAdapter(mParent, data);
		layout.judgeList.setAdapter(adapter);

		pageNo++;

		layout.judgeCount.setVisibility(View.VISIBLE);
		layout.judgeList.setVisibility(View.VISIBLE);

		// A first page with fewer than 10 entries means there is nothing more to load, so the
		// footer is hidden. With 10 it stays visible.
		if (wom.getJudgeList().size() < 10) {
			footerView.setVisibility(View.GONE);
		}
		
		layoutParent.setVisibility(View.VISIBLE);
	}
	
	class Layout {
		private ImageView avatar;
		private TextView name;
		private TextView level;
		private ImageView gender;
		private TextView age;
		private AceProgressBar pbWom;
		private Button btnJudge;
		private TextView judgeCount;
		private ListView judgeList;
	}

	private void loadData() {
		JSONObject params = new JSONObject();
		try {
			params.put("userId", AceApplication.userID);
			params.put("targetUserId", user.getUserId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		String postUrl = HttpUtil.OTHERJUDGESCOREDETAIL;
		HttpHelper<WOM> helper = new HttpHelper<WOM>(postUrl, params, WOM.class.getName(), null, mParent);
		
		helper.setOnDataLoadCompletedListener(new HttpHelper.OnDataLoadCompleteListener() {

			@Override
			@SuppressWarnings("unchecked")
			public <T> void OnLoadDataCompleted(T loadData) {

				// A null result counts as failure. The loader is hidden in both cases.
				if (loadData != null) {
					wom = (WOM) loadData;
					initValue();
				}else {
					AceUtil.showToast(mParent, "请求失败");
				}

				mParent.loader.setVisibility(View.GONE);
			}
		});
		
		helper.loadSingleData(false, null);
		// The loader is shown once the request is issued, and the completion callback hides it.
		mParent.loader.setVisibility(View.VISIBLE);
	}
	
	private void moreJudge() {

		JSONObject params = new JSONObject();
		try {
			params.put("userId", AceApplication.userID);
			params.put("targetUserId", user.getUserId());
			// The page number goes into the request itself, and the helper is told below not to
			// set one automatically.
			params.put("pageNo", pageNo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String postUrl = HttpUtil.MOREJUDGESCOREDETAIL;
		HttpHelper<WOMJudge> helper = new HttpHelper<WOMJudge>(postUrl, params, WOMJudge.class.getName(),"judgeList", new ArrayList<WOMJudge>(), mParent);
		helper.setOnDataLoadCompletedListener(new HttpHelper.OnDataLoadCompleteListener() {

			@Override
			@SuppressWarnings("unchecked")
			public <T> void OnLoadDataCompleted(T loadData) {

				if (loadData != null) {
					List<WOMJudge> judges = (List<WOMJudge>) loadData;
					// An empty page changes nothing: the footer stays and pageNo is not advanced.
					// With 10 entries pageNo goes up by one; with 4 the footer is hidden.
					if (judges.size() > 0) {
						adapter.addData(judges);
						adapter.notifyDataSetChanged();

						if (judges.size() < 10) {
							footerView.setVisibility(View.GONE);
						} else {
							pageNo++;
						}
					}
				}else {
					AceUtil.showToast(mParent, "请求失败");
				}

				// Turns the footer back on after any reply. onClick turned it off so a second tap
				// cannot start a duplicate request.
				footerView.setClickable(true);
				mParent.loader.setVisibility(View.GONE);
			}
		});
		
		helper.isAutoSetPageNo(false);
		helper.loadListData(false, null);
		mParent.loader.setVisibility(View.VISIBLE);

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_moreJudge:
			footerView.setClickable(false);
			moreJudge();
			break;
		case R.id.btn_judge:
			// wom is set only after loadData succeeds. The button lives in the info block, which
			// stays hidden until then.
			wom.setShareUrl(user.getShareProfileURL());
			AceShareDialog dialog = new AceShareDialog(mParent, 8, wom);
			dialog.showDialog();
			break;
		}
	}
	
	/**
	 * List adapter over WOMJudge rows. It shares its list with the fragment's data field, and
	 * addData appends in place, so the caller must call notifyDataSetChanged afterward.
	 */
	class JudgeAdapter extends AceAdapter {

		private LayoutInflater inflater;
		private List<WOMJudge> data;

		public JudgeAdapter(Context context, List<WOMJudge> data) {
			inflater = LayoutInflater.from(context);
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			WOMJudge wom = (WOMJudge) getItem(position);
			Holder holder;

			// A new row is inflated only when there is no recycled view; recycled rows reuse the
			// Holder stored in their tag, which avoids repeated findViewById calls.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.fragment_wom_item, null);
				holder = new Holder();

				holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.scroe = (RatingBar) convertView.findViewById(R.id.rb_scroe);
				holder.judge = (TextView) convertView.findViewById(R.id.tv_judge);
				holder.judgeDate = (TextView) convertView.findViewById(R.id.tv_judgeDate);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			
			if (!AceUtil.judgeStr(wom.getAvatar())) {
				ImageLoaderManager.loadImage(wom.getAvatar(), holder.avatar, options);
			}else {
				holder.avatar.setImageResource(R.drawable.ace_usered);
			}
			
			holder.name.setText("" + wom.getUserName());
			holder.judge.setText("" + wom.getJudge());
			holder.judgeDate.setText("" + wom.getJudgeDate());
			double scroe = wom.getScroe();
			// The score is a double and is cast to float for the RatingBar.
			holder.scroe.setRating((float) scroe);

			return convertView;
		}

		@Override
		public <T> void setData(List<T> data) {
			// The cast is unchecked. After this call the adapter no longer shares the fragment's
			// data list.
			this.data = (List<WOMJudge>) data;
		}

		public void addData(List<WOMJudge> judges) {

			// Creates a list if none is set, so appending never hits null.
			if (this.data == null) {
				this.data = new ArrayList<WOMJudge>();
			}

			this.data.addAll(judges);
		}

		class Holder {
			private ImageView avatar;
			private TextView name;
			private RatingBar scroe;
			private TextView judge;
			private TextView judgeDate;
		}
	}
}
