package synenia.android.own;

import synenia.android.AceApplication;
import synenia.android.AceDialog;
import synenia.android.AceFragment;
import synenia.android.AceShareDialog;
import synenia.android.AddUserInfoLableApdater;
import synenia.android.HorizontalListView;
import synenia.android.MainActivity;
import synenia.android.ParentActivity;
import synenia.android.PhotoGalleryAdapter;
import synenia.android.R;
import synenia.android.UserHelpActivity;
import synenia.entity.AceUser;
import synenia.entity.Interest;
import synenia.entity.WOM;
import synenia.library.http.TextHttpResponseHandler;
import synenia.util.AceConstant;
import synenia.util.AceTools;
import synenia.util.AceUtil;
import synenia.util.HttpHelper;
import synenia.util.HttpHelper.OnDataLoadCompleteListener;
import synenia.util.HttpUtil;
import synenia.util.ImageLoaderManager;
import synenia.util.PreferenceSetting;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OwnMainFragment extends AceFragment implements OnClickListener{
	
	RelativeLayout mProject, mAccount;
	private RelativeLayout mSpace, mGroup, mEvent, mContacts, mCard, mAlbum, mCoupon, mNewFriends, mAddFriend;
	private LinearLayout mInfo, mVisitors,ll_base;
	private HorizontalListView mGallery;
	private TextView tvRanking,mLevel, tv_own_level_number, tvAuth,
			remindGroup;
	private Button authSelf;
	private RelativeLayout mSetting, mLikeList, rl_own_floor;
	private MainActivity mParent;
	private boolean isFrist = false;
	private RelativeLayout llWom;

	private TextView mId, mName, mABPTextView,tv_own_age;
	private LinearLayout investor;
	private ImageView mPortrait,ivAuth,iv_own_male;
	private ProgressBar progressBar1;
	private AceUser mUser;
	private LayoutInflater mInflater;
	private Dialog dialog;
	private TextView tv_request_message;
	
	
	//话题标签
	private GridView gv_lable;
	private AddUserInfoLableApdater adapter;
	private View v; 
	private boolean initViewCompleted = false;  //是否结束了initView函数
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean unActiveHelp = PreferenceSetting.getBooleanValues(getActivity(), "userHelpOwn");
		if (!unActiveHelp) {
			PreferenceSetting.setBooleanValues(getActivity(), "userHelpOwn", true);
			Intent intent = new Intent(getActivity(), UserHelpActivity.class);
			intent.putExtra("userHelpPage", 5);
			startActivity(intent);
		}
		mParent=(MainActivity) getActivity();
		isFrist = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		
		if (receiver == null) {
			receiver = new MyReceiver();
			IntentFilter filter = new IntentFilter(AceConstant.MYSELRECEIVER);
			getActivity().registerReceiver(receiver, filter);
		}
		v=inflater.inflate(R.layout.fragment_tab_own_main, null);
		PreferenceSetting.setStringValues(mParent, "visitorRefush", "");
		initView();
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		AceTools.judgeRestartApp(mParent);
		if (mParent.isAllFragmentsStart && mParent.currentFragment != this) {
		} else {
			mParent.titleBarRightA.setVisibility(View.GONE);
		}
		if (AceApplication.userInfo!=null) {
			if(AceUtil.judgeStr(AceApplication.userInfo.getUserAvatar()))
			{
				final AceDialog dialog = new AceDialog(mParent,false);
				dialog.setDialogTitle("温馨提示");
				dialog.setDialogContent("请上传个人头像，如果信息不真实完整，部分功能将不能使用。谢谢！");
				dialog.setDialogLeftButton(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						startIntent(5201, "我的详情");
						if(dialog!=null)
						{
							dialog.cancelDialog();
						}			
					}
				}, "马上修改");
				dialog.setDialogRightButton(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(dialog!=null)
						{
							dialog.cancelDialog();
						}				
					}
				}, "知道了");
				dialog.showDialog();
			}
		}
		setBaseContent();
		loadMyInformation();
		updateInformation();
		updateGroupRemind();
		updateRemind();
	}
	
	private void updateInformation() {
		if (AceApplication.userInfo!=null) {
			String userName=AceApplication.userInfo.getUserName();
			if (!AceUtil.judgeStr(userName)) {
				mName.setText(""+userName);
			}
			
			//修改头像
			boolean isUpdatePro = PreferenceSetting.getBooleanValues(getActivity(), "isUpdatePro");
			if (isUpdatePro) {
				ImageLoaderManager.chatDisImage(AceApplication.userInfo.getUserAvatar(), mPortrait);
				PreferenceSetting.setBooleanValues(getActivity(), "isUpdatePro",false);
			}
				
			//修改标签
			boolean isUpdate=PreferenceSetting.getBooleanValues(mParent, PreferenceSetting.OWN_UPDATELABLE);
			if(isUpdate)
			{
				setLable(AceApplication.userInfo.getTabList());
				PreferenceSetting.setBooleanValues(mParent, PreferenceSetting.OWN_UPDATELABLE,false);
			}
			
			//更新接收信息设置
			int isPushMessage = PreferenceSetting.getBooleanDefaultValues(mParent, AceApplication.userID+PreferenceSetting.SETTINGNOTIFACAIONT) ? 1 : 0;
			if(mUser!=null){
				mUser.setIsPushMessage(isPushMessage);
				AceApplication.userInfo.setIsPushMessage(isPushMessage);
			}	
		}
	}
	/**
	 * 初始化所有控件并设置其事件
	 */
	private void initView() {
		mInfo = (LinearLayout)v.findViewById(R.id.ll_own_info);
		mInfo.setOnClickListener(this);
		mId = (TextView)v.findViewById(R.id.tv_userid);
		mPortrait = (ImageView)v.findViewById(R.id.iv_own_portrait);
		mName = (TextView)v.findViewById(R.id.tv_own_name);
		investor=(LinearLayout) v.findViewById(R.id.ll_investor);
		ivAuth=(ImageView) v.findViewById(R.id.iv_Auth);
		iv_own_male=(ImageView)v.findViewById(R.id.iv_own_male);
		tv_own_age=(TextView) v.findViewById(R.id.tv_own_age);
		
		mABPTextView = (TextView)v.findViewById(R.id.tv_abp);
		mABPTextView.setOnClickListener(this);
		
		mLevel = (TextView)v.findViewById(R.id.tv_own_level);
		tv_own_level_number = (TextView)v.findViewById(R.id.tv_own_level_number);
		progressBar1 = (ProgressBar) v.findViewById(R.id.progressBar1);
		tvAuth = (TextView)v.findViewById(R.id.tv_authenticateNum);
		authSelf=(Button) v.findViewById(R.id.btn_authenticateSelf);
		authSelf.setOnClickListener(this);
		tvRanking = (TextView) v.findViewById(R.id.tv_ranking);
		tvRanking.setOnClickListener(this);

		llWom = (RelativeLayout) v.findViewById(R.id.ll_wom);
		llWom.setOnClickListener(this);

		//话题标签
		gv_lable = (GridView) v.findViewById(R.id.gv_lable);
		adapter = null;
		gv_lable.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// 按下标签区域时进入标签编辑，事件继续传递
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: // 按下
					updateLabel();
					break;
				default:
					break;
				}
				return false;
			}
		});
		
		mGallery = (HorizontalListView)v.findViewById(R.id.lv_gallery);
		mVisitors = (LinearLayout)v.findViewById(R.id.ll_visitors);
		mVisitors.setOnClickListener(this);
		mProject = (RelativeLayout) v.findViewById(R.id.rl_own_project);
		mProject.setOnClickListener(this);
		mAccount = (RelativeLayout) v.findViewById(R.id.rl_own_account);
		mAccount.setOnClickListener(this);
		mGroup = (RelativeLayout) v.findViewById(R.id.rl_own_group);
		mGroup.setOnClickListener(this);
		mEvent = (RelativeLayout) v.findViewById(R.id.rl_own_event);
		mEvent.setOnClickListener(this);		
		remindGroup = (TextView) v.findViewById(R.id.tv_remind_group);
		
		mSpace = (RelativeLayout) v.findViewById(R.id.rl_own_space);
		mSpace.setOnClickListener(this);
		mContacts = (RelativeLayout) v.findViewById(R.id.rl_own_contacts);
		mContacts.setOnClickListener(this);
		
		mAddFriend = (RelativeLayout) v.findViewById(R.id.rl_own_addfriend);
		mAddFriend.setOnClickListener(this);
		mNewFriends = (RelativeLayout) v.findViewById(R.id.rl_own_newFriendsList);
		mNewFriends.setOnClickListener(this);

		mCard = (RelativeLayout) v.findViewById(R.id.rl_own_card);
		mCard.setOnClickListener(this);
		mCoupon = (RelativeLayout) v.findViewById(R.id.rl_own_coupon);
		mCoupon.setOnClickListener(this);


		tv_request_message = (TextView) v.findViewById(R.id.tv_request_message);

		mLikeList = (RelativeLayout) v.findViewById(R.id.rl_own_likeList);
		mLikeList.setOnClickListener(this);
		
		rl_own_floor = (RelativeLayout)v.findViewById(R.id.rl_own_floor);
		rl_own_floor.setOnClickListener(this);
			
		mAlbum = (RelativeLayout)v.findViewById(R.id.rl_own_album);
		mAlbum.setOnClickListener(this);
		mSetting = (RelativeLayout)v.findViewById(R.id.rl_own_setting);
		mSetting.setOnClickListener(this);


		ll_base=(LinearLayout) v.findViewById(R.id.ll_base);
		initViewCompleted = true;
		updateRemind();
	}
	
	/**
	 * 设置基础部分内容
	 */
	private void setBaseContent(){
		//UserID
		mId.getBackground().setAlpha(100);
		mId.setText("ID: "+AceApplication.userID);
		if(!(AceApplication.userInfo==null)){
			if (isFrist) {
				ImageLoaderManager.chatDisImage(AceApplication.userInfo.getUserAvatar(), mPortrait);
			}
			String userName=AceApplication.userInfo.getUserName();
			if (userName!=null) {
				mName.setText(userName);
			}			
			Integer gender=AceApplication.userInfo.getGender();
			if (gender!=null && gender.equals(1)) 
				iv_own_male.setImageResource(R.drawable.ic_gender_male);	
			else 
				iv_own_male.setImageResource(R.drawable.ic_gender_female);			
			if (AceApplication.userInfo.getAge()==null) {
				AceApplication.userInfo.setAge(0);
			}
			tv_own_age.setText(""+AceApplication.userInfo.getAge());
		}
		
		
	}
	
	/**
	 * 设置列表部分内容
	 */
	private void setContent(){	
		//UserID
		mId.getBackground().setAlpha(100);
		if(AceApplication.userID == 0){
			AceApplication.userID = AceApplication.userInfo.getUserId();
		}
		mId.setText("ID: "+AceApplication.userID);
		
		if(!(AceApplication.userInfo==null)){
			AceApplication.userInfo.setShareProfileURL(mUser.getShareProfileURL());
			if (isFrist) {
				ImageLoaderManager.chatDisImage(AceApplication.userInfo.getUserAvatar(), mPortrait);
			}
			String userName=AceApplication.userInfo.getUserName();
			if (userName!=null) {
				mName.setText(userName);
				userName.length();
			}
			WindowManager wm=mParent.getWindowManager();
			int width=wm.getDefaultDisplay().getWidth();
			if (AceApplication.userInfo.getInvestor_state()==2) {
				mName.setMaxWidth(width/3);
				investor.setVisibility(View.VISIBLE);
				
			}else {
				mName.setMaxWidth(width/4*2);
				investor.setVisibility(View.GONE);
			}	
			
			Integer gender=AceApplication.userInfo.getGender();
			
			if (gender!=null && gender.equals(1)) 
				iv_own_male.setImageResource(R.drawable.ic_gender_male);	
			else 
				iv_own_male.setImageResource(R.drawable.ic_gender_female);			
			if (AceApplication.userInfo.getAge()==null) {
				AceApplication.userInfo.setAge(0);
			}
			
			tv_own_age.setText(""+AceApplication.userInfo.getAge());
			//活动经验值
			if (mUser.getAbp()!=null) {
				mABPTextView.setText("AP: "+mUser.getAbp());
				AceApplication.userInfo.setAbp(mUser.getAbp());
			}else {
				mABPTextView.setText("AP: 0");
				AceApplication.userInfo.setAbp(0);
			}
			if (!AceUtil.judgeStr(mUser.getLevel())) {
				mLevel.setText(""+mUser.getLevel());
				AceApplication.userInfo.setLevel(mUser.getLevel());
				
			}
			if (mUser.getMaxExp()==null) {
				mUser.setMaxExp(0);
			}
			if (mUser.getExp()==null) {
				mUser.setExp(0);
			}
			tv_own_level_number.setText("经验值"+mUser.getExp()+"/"+mUser.getMaxExp());
			AceApplication.userInfo.setExp(mUser.getExp());
			AceApplication.userInfo.setMaxExp(mUser.getMaxExp());
			if (mUser.getIsAttestation()!=null && mUser.getIsAttestation() == 1) {
				ivAuth.setVisibility(View.VISIBLE);
				AceApplication.userInfo.setIsAttestation(1);
			}else {
				ivAuth.setVisibility(View.GONE);
				AceApplication.userInfo.setIsAttestation(0);
			}
			
			if (mUser.getAttCount()!=null) {
				AceApplication.userInfo.setAttCount(mUser.getAttCount());
			}
			
			
			
			if(mUser.getJudgeCount()>0){
				tvAuth.setText("已有"+mUser.getJudgeCount()+"人评价，口碑指数");
				tvRanking.setVisibility(View.VISIBLE);
				tvRanking.setText(String.valueOf(mUser.getAvgScroe()));
			} else{
				tvAuth.setText("已有"+mUser.getJudgeCount()+"人评价");
				tvRanking.setVisibility(View.GONE);
			}
			AceApplication.userInfo.setTopZ(mUser.getTopZ());
			progressBar1.setMax(mUser.getMaxExp());
			progressBar1.setProgress(mUser.getExp());
			progressBar1.setPressed(true);
						
			if(mUser.getVisitorList() != null && getActivity() != null){
				List<String> visitor = mUser.getVisitorList();
				AceApplication.userInfo.setVisitorList(visitor);
				String firstName=null;
				if(visitor.size()>0){
					String first = visitor.get(0);
					if (!AceUtil.judgeStr(first)) {
						String[] fistList = first.split("/");
						firstName = fistList[fistList.length-1];
					}					
				}
				
				String twoName=null;
				if(visitor.size()>1){
					String two = visitor.get(1);
					if (!AceUtil.judgeStr(two)) {
						String[] twoList = two.split("/");
						twoName = twoList[twoList.length-1];
					}					
				}
				
				boolean isRefush = true;
				String newName = firstName+"_"+twoName;
				String oldName = PreferenceSetting.getStringValues(mParent, "visitorRefush");
				if (newName.equals(oldName)) {
					isRefush = false;
				}
				PreferenceSetting.setStringValues(mParent,"visitorRefush",newName);
				if(isRefush){
					PhotoGalleryAdapter adapter = new PhotoGalleryAdapter(getActivity(), visitor);
					mGallery.setAdapter(adapter);
					mGallery.setOnTouchListener(new OnTouchListener() {					
						@Override
						public boolean onTouch(View v, MotionEvent e) {
							Intent i	= new Intent(getActivity(), ParentActivity.class);
							i.putExtra("loadType", 0);				
							i.putExtra("intentFragmentId", 5306);
							i.putExtra("intentFragmentTitle",AceConstant.userListType[0]);
							if (e.getAction() == MotionEvent.ACTION_UP) startActivity(i);
						return false;
						}
					});			
				}			
				
			}

			List<Interest> lableList=mUser.getTabList();			
			AceApplication.userInfo.setTabList(lableList);
			setLable(lableList);			
		}
		
	}
	
	/**
	 * 设置话题标签
	 */
	private void setLable(List<Interest> lableList){
		if (lableList!=null) {
			if (AceApplication.userInfo!=null) {
				AceApplication.userInfo.setInterestCatalogArray(lableList);
			}
			
			boolean isExit = true;
			if(adapter==null){
				isExit = false;
				adapter = new AddUserInfoLableApdater(mParent,lableList);
			}
			adapter.setType(0);
			// 设置gv_lable高度
			android.widget.LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) gv_lable
					.getLayoutParams();
			int height=40;
			if (AceApplication.screenWidth<=480) {
				height=40;
			}else if (
					(AceApplication.screenWidth>480)
					&&
					(AceApplication.screenWidth<=720)
					) {
				height=50;
			}else {
				height=60;
				
			} 
			if (	
					(lableList.size()>4)	&&	(lableList.size()<=8)	) {
				if (AceApplication.screenWidth<=480) {
					height=80;
				}else if (
						(AceApplication.screenWidth>480)
						&&
						(AceApplication.screenWidth<=720)
						) {
					height=110;
				}else {
					height=150;
				} 
			}else if (	(lableList.size()>8)	) {
				if (AceApplication.screenWidth<=480) {
					height=130;
				}else if (
						(AceApplication.screenWidth>480)
						&&
						(AceApplication.screenWidth<=720)
						) {
					height=180;
				}else {
					height=245;
				} 
			}

			linearParams.height = height;
			gv_lable.setLayoutParams(linearParams);

			if(isExit){
				adapter.setList(lableList);
				adapter.notifyDataSetChanged();
			}
			else{
				gv_lable.setAdapter(adapter);
			}			
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(getActivity(), ParentActivity.class);
		switch(v.getId()){
		case R.id.tv_ranking:
			startIntent(3001, "全球魅力排名");	
			break;
		//查看我的来访用户	
		case R.id.ll_visitors:			
			intent.putExtra("loadType", 0);				
			intent.putExtra("intentFragmentId", 5306);
			intent.putExtra("intentFragmentTitle",AceConstant.userListType[0]);
			startActivity(intent);
			break;
		//进入详情页面	
		case R.id.ll_own_info: 
			startIntent(5201, "我的详情");
			break;
		//ABP提示
		case R.id.tv_abp: 
			showABPDialog();
			break;
		// 口碑评价
		case R.id.ll_wom:
			startIntent(10005, "口碑评价");
			break;	
			
		//验证自己	
		case R.id.btn_authenticateSelf: 			
			WOM wom=new WOM(AceApplication.userInfo.getUserName(), AceApplication.userInfo.getUserAvatar(),
			AceApplication.userInfo.getShareProfileURL());
			AceShareDialog dialog=new AceShareDialog(getActivity(), 8, wom);
			dialog.showDialog();
			break;		
		
		
		/*内容板块点击事件*/		
		// 我的账户		
		case R.id.rl_own_account:			
			intent.putExtra("intentFragmentId", 10120);
			intent.putExtra("intentFragmentTitle","我的账户");
			startActivity(intent);
			break;
		// 我的项目		
		case R.id.rl_own_project:
			intent.putExtra("intentFragmentId", 10121);
			intent.putExtra("intentFragmentTitle", "我的项目");
			startActivity(intent);			
			break;		
		// 人脉圈
		case R.id.rl_own_space:		
			intent.putExtra("userId", AceApplication.userID);
			intent.putExtra("spaceType", 1);
			intent.putExtra("intentFragmentId", 1401);
			intent.putExtra("intentFragmentTitle","人脉圈");
			startActivity(intent);	
			break;
		//我的圈子	
		case R.id.rl_own_group:
			intent.putExtra("intentFragmentId", 5507);
			intent.putExtra("intentFragmentTitle","我的圈子");
			startActivity(intent);
			break;
		//我的活动	
		case R.id.rl_own_event:
			intent.putExtra("intentFragmentId", 10011);
			intent.putExtra("intentFragmentTitle","我的活动");
			startActivity(intent);				
			break;
		//我的好友
		case R.id.rl_own_contacts:	
			startIntent(5302,"我的好友");
			break;	
		//好友申请
		case R.id.rl_own_newFriendsList:
			PreferenceSetting.setIntValues(getActivity(), AceApplication.userID+PreferenceSetting.MYNOTREADFRIENDR, 0);
			intent.putExtra("loadType", 1);				
			intent.putExtra("intentFragmentId", 5305);
			intent.putExtra("intentFragmentTitle","好友申请");
			startActivity(intent);
 			PreferenceSetting.setBooleanValues(getActivity(), "isAddNewFriend", true);
			updateRemind();
			break;	
			
		//我的名片
		case R.id.rl_own_card:			
			intent.putExtra("mUser", mUser);
			intent.putExtra("intentFragmentId", 10004);
			intent.putExtra("intentFragmentTitle","我的名片");
			startActivity(intent);
			break;
			
		//相册	   
		case R.id.rl_own_album:
			startIntent(5307, "我的相册");
			break;
		//我的优惠券	
		case R.id.rl_own_coupon:
			startIntent(10006, "我的优惠券");
			break;
		//发现好友   
		case R.id.rl_own_addfriend:
			startIntent(9003, "发现好友");
			break;
		//点赞成员	 	
		case R.id.rl_own_likeList:
			intent.putExtra("loadType", 4);				
			intent.putExtra("intentFragmentId", 5306);
			intent.putExtra("intentFragmentTitle","点赞成员");
			startActivity(intent);
			break;					
		//我的楼层	 
		case R.id.rl_own_floor:
			AceUtil.showToast(mParent, "此功能暂未开放");
			break;
		//设置	 
		case R.id.rl_own_setting:
			startIntent(5401, "设置");
			break;
		default:
			break;
		}
	}
	
	/**
	 * 标签编辑
	 */
	private void updateLabel() {
		if (mUser!=null&&mUser.getTabList()!=null) {
			mUser.setInterestCatalogArray(mUser.getTabList());
		}
		Intent i = new Intent(getActivity(), ParentActivity.class);
    	i.putExtra("intentobject", mUser);
    	i.putExtra("intenttext", 6);
    	i.putExtra("intentFragmentId",
    			5204);
		i.putExtra("intentFragmentTitle", "个性标签");
		startActivity(i);
	}
	
	/**
	 * 启动Activity
	 * @param type
	 * @param title
	 */
	private void startIntent(int type,String title){
		Intent intent = new Intent(getActivity(), ParentActivity.class);
		intent.putExtra("intentFragmentId", type);
		intent.putExtra("intentFragmentTitle", title);
		startActivity(intent);
	}
	
	
	private void loadMyInformation() {
		JSONObject params = new JSONObject();
		try {
			params.put("userId", AceApplication.userID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpHelper<AceUser> helper = new HttpHelper<AceUser>(HttpUtil.USERINFORMATION_3, params, AceUser.class.getName(),
				null, getActivity());
		helper.setOnDataLoadCompletedListener(new OnDataLoadCompleteListener() {
				
			@Override
			public <T> void OnLoadDataCompleted(T loadData) {

				if (loadData != null) {
					mUser = (AceUser) loadData;
					if (mUser == null) {
						mUser = AceApplication.userInfo;
					}		
					setContent();
					isFrist = false;
				}
			}
		});
		helper.loadSingleData(false,null);
	}
	
	/**
	 * 显示ABP对话框
	 */
	private void showABPDialog() {
		
		View popupWindow=mInflater.inflate(R.layout.dialog_abp, null);
		TextView text=(TextView) popupWindow.findViewById(R.id.tv_text);
		text.setText("ABP:Acebridge积分，可通过悬赏任务获得，更可兑换各种奖励！");
		Button left=(Button) popupWindow.findViewById(R.id.btn_left);
		left.setText("知道了");
		left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (dialog!=null) {
					dialog.dismiss();
				}
				
			}
		});
		Button right=(Button) popupWindow.findViewById(R.id.btn_right);
		right.setText("悬赏任务");
		right.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (dialog!=null) {
					dialog.dismiss();
				}
				startIntent(200, "悬赏任务");
			}
		});
		dialog = new Dialog(mParent, R.style.NoTitleDialog);		
		dialog.setContentView(popupWindow);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * 更新通知栏
	 */
	public void updateRemind() {
		if (mParent!=null&&mParent.tv_message_newFriend!=null) {
			int notCount = PreferenceSetting.getIntValues(getActivity(), AceApplication.userID+PreferenceSetting.MYNOTREADFRIENDR);
			int groupCount = PreferenceSetting.getIntValues(mParent, AceApplication.userID+PreferenceSetting.GROUPCOUNTMESSAGE);							
			int count = groupCount + notCount;
	
			if (count > 0) {			
				if (notCount <= 0) {					
					tv_request_message.setVisibility(View.GONE);
				} else if (notCount > 0 && notCount <= 99) {
					tv_request_message.setVisibility(View.VISIBLE);
					tv_request_message.setText(notCount + "");
				} else {
					tv_request_message.setVisibility(View.VISIBLE);
					tv_request_message.setText("99+");	
				}
				
				if (groupCount <= 0) {					
					remindGroup.setVisibility(View.GONE);
				} else if(groupCount > 0 && groupCount <= 99) {
					remindGroup.setVisibility(View.VISIBLE);
					remindGroup.setText(groupCount + "");
				} else {
					remindGroup.setVisibility(View.VISIBLE);
					remindGroup.setText("99+");
				}

				mParent.tv_message_newFriend.setVisibility(View.VISIBLE);
				if (count > 99) {
					mParent.tv_message_newFriend.setText("99+");
				} else {
					mParent.tv_message_newFriend.setText(count + "");
				}
			} else {
				remindGroup.setVisibility(View.GONE);
				tv_request_message.setVisibility(View.GONE);	
				mParent.tv_message_newFriend.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 更新我的群组通知栏
	 */
	private void updateGroupRemind() {		
		JSONObject params = new JSONObject();
		try {
			params.put("userId", AceApplication.userID);
			params.put("longitude", AceApplication.longitude);
			params.put("latitude", AceApplication.latitude);
			params.put("pageNo", 1);			
			HttpUtil.post(HttpUtil.NEARGROUPS, params, mHandler,getActivity(),false,null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private TextHttpResponseHandler mHandler= new TextHttpResponseHandler(getActivity()) {
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			try {	
				if (responseString != null&&!responseString.equals("")) {					
                    int groupNotReadMessage = new JSONObject(responseString).getInt("groupNotReadMessage");					
					if(groupNotReadMessage > 0){
						PreferenceSetting.setIntValues(mParent, AceApplication.userID+PreferenceSetting.GROUPCOUNTMESSAGE, groupNotReadMessage);
						updateRemind();
					}					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			HttpUtil.cancelPgToast();
		}
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {

		}
	};
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);
	}
	private MyReceiver receiver;
	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(initViewCompleted)
				updateRemind();
		}
	}
}
