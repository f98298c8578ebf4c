/*
 * Shows the details of one abutment project, chosen by the abutmentId the host activity passes in,
 * and lets the current user dock with it. onCreate reads the id, and onCreateView inflates the
 * layout, hides the content, binds its widgets into a Layout holder and posts the detail request.
 * The request callback stores the returned AbutmentProject and calls setViewValue, which fills the
 * header, tags, dock button and receiver list and only then reveals the content. Clicks on the
 * info text open CrowdFundingInfoFragment. Clicks on the dock button post a dock request and
 * return to the previous screen on success; the activity's loader is shown while either request is
 * pending.
 */
package synenia.android.group;

import synenia.android.AceAdapter;
import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.NoScrollListView;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.android.crowdfunding.CrowdFundingInfoFragment;
import synenia.entity.AbutmentProject;
import synenia.entity.PacketReceiver;
import synenia.util.AceTools;
import synenia.util.AceUtil;
import synenia.util.HttpHelper;
import synenia.util.HttpUtil;
import synenia.util.ImageLoaderManager;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

import org.json.JSONObject;

public class PacketFragment extends AceFragment implements View.OnClickListener{
	
	/**
	 * Host activity, cast in onCreate; it supplies the passed params, the shared bundle, the
	 * loader and the title bar used throughout.
	 */
	private ParentActivity mActivity;
	
	/**
	 * Stays null until the detail request succeeds; onClick can rely on it because setViewValue
	 * attaches the click listeners only after it is set.
	 */
	private AbutmentProject abutmentProject;
	
	/**
	 * Set to true by setViewValue when the current user is already in the receiver list; this
	 * makes the dock button show the disabled state.
	 */
	private boolean isDocked = false;
	
	/**
	 * Sent as "abutmentId" with both the detail request and the dock request.
	 */
	private int abutmentId;
	
	private Layout layout;
	
	/**
	 * Scrollable content container, kept GONE until setViewValue has filled it so empty widgets
	 * never show.
	 */
	private View view;
	
	private View v;


	@Override
	public void onClick(View v) {
		// The dock button only gets this listener in its active state, so its case runs only while
		// docking is still allowed.
		switch(v.getId()){
		case R.id.tv_projectInfo:
			// A fresh bundle carries only projectId to the info screen; the id arrives as a
			// string, so a non-numeric value throws NumberFormatException here.
			mActivity.bundle = new Bundle();
			mActivity.bundle.putInt("projectId", Integer.parseInt(abutmentProject.getProjectId()));
			mActivity.showFragment(10017, CrowdFundingInfoFragment.class.getName(), PacketFragment.this);
			break;
		case R.id.btn_projectDock:
			dockProject();
			break;
		}
	}
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (ParentActivity)getActivity();
		// Unboxing the map value throws NullPointerException if the caller did not pass
		// "abutmentId".
		abutmentId = (Integer)(mActivity.getPassedParams().get("abutmentId"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_acepacket, null);
		view = v.findViewById(R.id.sv_view);
		view.setVisibility(View.GONE);
		// initLayout must run before postData, because the request callback writes into the layout
		// holder it creates.
		initLayout();
		postData();
		return v;
	}
	@Override
	public void onStart() {
		super.onStart();
		// Only the fragment the activity currently shows sets the title, so a fragment starting
		// behind another does not overwrite it.
		if(mActivity.currentFragment == this){
			mActivity.titleBarName.setText("红包详情");
		}
	}
	
	private void initLayout(){
		layout = new Layout();
		layout.pAvatar = (ImageView)v.findViewById(R.id.iv_projectAvatar);
		layout.pName = (TextView)v.findViewById(R.id.tv_projectName);
		layout.pClickText = (TextView)v.findViewById(R.id.tv_projectInfo);
		layout.pTag = (LinearLayout)v.findViewById(R.id.ll_projectTag);
		layout.tag1 = (TextView)v.findViewById(R.id.tv_tag_1);
		layout.tag2 = (TextView)v.findViewById(R.id.tv_tag_2);
		layout.tag3 = (TextView)v.findViewById(R.id.tv_tag_3);
		layout.pDock = (Button)v.findViewById(R.id.btn_projectDock);
		layout.pList = (NoScrollListView)v.findViewById(R.id.lv_list);
	}
	private void postData(){
		JSONObject params = new JSONObject();
		try {
			params.put("userId", AceApplication.userID);
			params.put("abutmentId", abutmentId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String postUrl = HttpUtil.ABUTMENTPROJECT_DETAIL;
		HttpHelper helper = new HttpHelper<AbutmentProject>(postUrl, params,
				AbutmentProject.class.getName(), mActivity);
		helper.setOnDataLoadCompletedListener(new HttpHelper.OnDataLoadCompleteListener() {
			@Override
			public <T> void OnLoadDataCompleted(T loadData) {
				// A null result counts as failure and only shows a toast; the loader is hidden in
				// both cases.
				if(loadData != null){
					abutmentProject = (AbutmentProject) loadData;
					setViewValue();
				}else{
					AceUtil.showToast(mActivity, "请求失败");
				}
				mActivity.loader.setVisibility(View.GONE);
			}
		});
		helper.loadData();
		mActivity.loader.setVisibility(View.VISIBLE);
	}
	private void dockProject(){
		JSONObject params = new JSONObject();
		try {
			params.put("userId", AceApplication.userID);
			params.put("abutmentId", abutmentId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String postUrl = HttpUtil.ABUTMENTUSER;
		HttpHelper helper = new HttpHelper(postUrl, params,
				mActivity);
		helper.setOnRequestCompleteListener(new HttpHelper.OnRequestCompleteListener() {
			@Override
			public void OnRequestCompleted(boolean state) {
				// On failure nothing is shown and the user stays on this screen with the button
				// still active.
				if(state){
					AceTools.showToast("提交成功！");
					mActivity.onBackPressed();
				}
				mActivity.loader.setVisibility(View.GONE);
			}
		});
		helper.loadSimpleData(false, null);
		mActivity.loader.setVisibility(View.VISIBLE);
	}
	private void setViewValue(){
		// Round avatar, cached on disk only; RGB_565 uses 2 bytes per pixel instead of 4, so a
		// 200×200 poster takes about 80 KB rather than 160 KB.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(180))
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		ImageLoaderManager.display(abutmentProject.getProjectPoster(), layout.pAvatar, options);
		layout.pName.setText(abutmentProject.getProjectName());
		layout.pClickText.setOnClickListener(this);
		// setProjectTag fills up to three tag views from the request list, and its boolean result
		// decides whether the tag row is shown.
		boolean flag = AceTools.setProjectTag(abutmentProject.getRequestList(), new TextView[]{layout.tag1, layout.tag2, layout.tag3});
		if(flag){
			layout.pTag.setVisibility(View.VISIBLE);
		}else{
			layout.pTag.setVisibility(View.GONE);
		}
		List<PacketReceiver> list = abutmentProject.getRecevieList();
		for(int i = 0; i < list.size(); i++){
			// Receiver ids are strings, so the numeric user id is converted first; userID 42
			// matches a receiver whose id is "42".
			if(list.get(i).getUserId().equals(String.valueOf(AceApplication.userID))){
				isDocked = true;
				break;
			}
		}
		// Three button states: already docked, or the receive count is "0" or negative, both give
		// a gray button with no listener; otherwise a blue "dock" button that calls dockProject.
		if(isDocked){
			layout.pDock.setText("已对接");
			layout.pDock.setOnClickListener(null);
			layout.pDock.setBackgroundColor(mActivity.getResources().getColor(R.color.default_text_gray_light));
		}else{
			if(Integer.parseInt(abutmentProject.getAbutmentReceiveCount()) <= 0){
				layout.pDock.setText("已领完");
				layout.pDock.setOnClickListener(null);
				layout.pDock.setBackgroundColor(mActivity.getResources().getColor(R.color.default_text_gray_light));
			}else{
				layout.pDock.setText("我要对接");
				layout.pDock.setOnClickListener(this);
				layout.pDock.setBackgroundColor(mActivity.getResources().getColor(R.color.default_blue));
			}
		}
		PacketUserAdapter adapter = new PacketUserAdapter(mActivity, abutmentProject.getRecevieList());
		layout.pList.setAdapter(adapter);
		view.setVisibility(View.VISIBLE);
	}
	
	/**
	 * One row per receiver showing avatar, name and text; rows reuse their views through
	 * ViewHolder.
	 */
	class PacketUserAdapter extends AceAdapter{
		
		public PacketUserAdapter(Context context,List data) {
			super(context, data);
		}

		@Override
		public <T> void setData(List<T> data) {
			this.data = data;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Views are found once per inflated row and cached in the tag, so recycled rows skip
			// findViewById.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_common, null);
				holder.avatar = (ImageView)(convertView.findViewById(R.id.iv_avatar));
				holder.name = (TextView)(convertView.findViewById(R.id.tv_name));
				holder.text = (TextView)(convertView.findViewById(R.id.tv_text));
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)(convertView.getTag());
			}
			PacketReceiver receiver = (PacketReceiver)this.getItem(position);
			ImageLoaderManager.display(receiver.getUserAvatar(), holder.avatar);
			holder.name.setText(receiver.getUserName());
			holder.text.setText(receiver.getReceiveContext());
			return convertView;
		}
		
		class ViewHolder{
			ImageView avatar;
			TextView name;
			TextView text;
		}
	}
	/**
	 * Widget references found once in initLayout and read by setViewValue.
	 */
	class Layout{
		ImageView pAvatar;
		TextView pName;
		TextView pClickText;
		
		LinearLayout pTag;
		TextView tag1;
		TextView tag2;
		TextView tag3;
		
		Button pDock;
		NoScrollListView pList;
	}
	
}
