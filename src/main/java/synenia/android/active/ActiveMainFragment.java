/*
 * Shows recommended users as a stack of swipeable cards: it builds filter and location parameters,
 * loads the list through HttpHelper into mCards, and keeps at most two user cards in mCardParent,
 * adding the next card beneath as each one animates away. Touches on a card go to one shared
 * GestureDetector: a tap opens the user's detail page, and a horizontal fling sends a like (right)
 * or an ignore (left) request. When the server answers isMutual = 1, the user is saved in DBUtil
 * and a local "ACTION_MUTUAL_LIKE" broadcast is sent. The receiver then pops queued mutual likes
 * one at a time through MutualLikeActivity, gated by app.isMutualLikePushed.
 */
package synenia.android.active;

import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.android.UserHelpActivity;
import synenia.entity.AceUser;
import synenia.entity.Interest;
import synenia.library.database_model.LikeUserInfo;
import synenia.util.AceConstant;
import synenia.util.AceUtil;
import synenia.util.DBUtil;
import synenia.util.HttpHelper;
import synenia.util.HttpUtil;
import synenia.util.ImageLoaderManager;
import synenia.util.LoctionUtil;
import synenia.util.PreferenceSetting;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现显示卡片界面 左右滑动决定喜欢、忽略
 * 点击进入用户详细信息页面
 */
public class ActiveMainFragment extends AceFragment implements View.OnTouchListener, View.OnClickListener {

    private View v;

    private ParentActivity mParent;
    /**
     * Launcher icon decoded lazily for the share buttons; onPause and onDestroy recycle it and
     * null it, so each share re-decodes it when it is null.
     */
    private Bitmap bit;
    private FrameLayout retry;
    private FrameLayout mCardParent;
    private View card;
    private View defaultCard;
    /**
     * Industry icon resources, indexed by the position AceUtil.getIndustry returns for a user's
     * industry.
     */
    private int[] imags;
    private LayoutInflater mInflater;
    /**
     * One listener serves every card; onTouch points it at the touched card and its user before
     * each event reaches mDetector.
     */
    private OnAceCardGestureListener mGestureListener;
    private GestureDetector mDetector;
    /**
     * Kept after initData so the reload button on the default card can repeat the same request
     * with the same parameters.
     */
    private HttpHelper<AceUser> mHttpHelper;
    private LinearLayout llLocation;
    private ImageView ivImage;
    private TextView tvDistance;
    private TextView tvName;
    private ImageView ivGender;
    private TextView tvAge;
    private TextView tvLikeNum;
    private ImageView ivFriend;
    private ImageView ivIndustry;
    private TextView tvCompany;
    private TextView tvTag;
    private TextView tvRMZC;
    private ProgressBar loader;
    private AceApplication app;
    /**
     * True between onStart/onResume and onStop/onPause; the broadcast receiver reads it to decide
     * whether to show a mutual like at once.
     */
    private boolean isWorked;
    private LocalBroadcastManager lbm;
    private MutualLikeBroadcastReceiver receiver;
    private LikeUserInfo mutualUser;
    /**
     * Set when onStart has already popped a queued mutual like and cleared again in onResume, so
     * onActivityResult does not pop a second one in the same return.
     */
    private boolean mutualLikeLoadedOnStart;
    /**
     * In-memory copy of the mutual-like rows from the database, consumed from the front by
     * loadMutualLikeData.
     */
    private List<LikeUserInfo> mutualList;
    private DBUtil db;
    
    DisplayImageOptions options = new DisplayImageOptions.Builder()
    .imageScaleType(ImageScaleType.EXACTLY)
    .showImageOnLoading(R.drawable.ic_photo_default) // resource or drawable
    .showImageForEmptyUri(R.drawable.ic_photo_failed) // resource or drawable
    .showImageOnFail(R.drawable.ic_photo_failed) // resource or drawable
    .cacheOnDisc(true)
    .considerExifParams(true)
    .bitmapConfig(Bitmap.Config.RGB_565)
    .build();
    
    /**
     * Filled by HttpHelper, which is handed this list; each card that is shown is removed, so
     * get(0) is always the next user to display.
     */
    private List<AceUser> mCards = new ArrayList<AceUser>();
    /**
     * Filter defaults match the fallbacks used for the saved preferences and the filter dialog's
     * extras; range 2 is the value that shows the distance row on cards.
     */
    private int gender = 2;
    private int range = 1;
    private int purposeId = 0;
    private int age = 0;
    private Integer groupId = null;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShareSDK.initSDK(getActivity());
		// The help page is started only while the stored flag reads false, and the flag is set
		// first so the page appears at most once.
		boolean unActiveHelp = PreferenceSetting.getBooleanValues(getActivity(), "userHelpActive");
    	if (!unActiveHelp) {
    		PreferenceSetting.setBooleanValues(getActivity(), "userHelpActive", true);
    		Intent intent = new Intent(getActivity(), UserHelpActivity.class);
    		intent.putExtra("userHelpPage", 1);
    		startActivity(intent);
    	}
    	imags = AceUtil.industryArray;
    	lbm = LocalBroadcastManager.getInstance(getActivity());
    	receiver = new MutualLikeBroadcastReceiver();
    	IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_MUTUAL_LIKE");
		// Registered here and unregistered in onDestroy, so broadcasts are received for the
		// fragment's whole life, including while it is stopped.
		lbm.registerReceiver(receiver, filter);
		db = DBUtil.getInstance(getActivity());
		mGestureListener = new OnAceCardGestureListener();
		mDetector = new GestureDetector(getActivity(), mGestureListener);
		// The fragment must be hosted by ParentActivity; the title bar widgets and showFragment
		// used below come from it.
		mParent = (ParentActivity) getActivity();
		app = (AceApplication) getActivity().getApplication();
	}
    
    public class MutualLikeBroadcastReceiver extends BroadcastReceiver {
  

		@Override
		public void onReceive(Context context, Intent intent) {
			// Acts only when no mutual like is pending. Setting the flag first makes later
			// broadcasts no-ops until loadMutualLikeData finds the queue empty and clears it.
			if (!app.isMutualLikePushed) {
				if (isWorked || mParent.currentFragment != ActiveMainFragment.this) {
					app.isMutualLikePushed = true;
					loadMutualLikeData();
				}
			}
			
		}
    	
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mInflater = inflater;
		v = inflater.inflate(R.layout.fragment_tab_active_main, null);
		mCardParent = (FrameLayout) v.findViewById(R.id.fl_cards);
		loader = (ProgressBar) v.findViewById(R.id.pb_loader);
		retry = (FrameLayout) v.findViewById(R.id.fl_retry);
		retry.setOnClickListener(this);
		// The first load uses the filter saved in the "peopleFilter" preferences.
		initData(null);
		return v;
	}
	
	public void onStart() {
		// isWorked is set before the pending mutual like is shown, so broadcasts arriving from now
		// on are handled at once.
		isWorked = true;
		super.onStart();
		if (mParent != null) {
			// A mutual like that was queued while the fragment was stopped is shown as soon as it
			// returns.
			if (app.isMutualLikePushed) {
				loadMutualLikeData();
				mutualLikeLoadedOnStart = true;
			}
			
			// Title bar button A opens the ranking and B opens the filter dialog; both clicks go
			// to onClick.
			mParent.titleBarRightA.setVisibility(View.VISIBLE);
			mParent.titleBarRightAIcon.setImageResource(R.drawable.ic_titlebar_ranking);
			mParent.titleBarRightA.setOnClickListener(this);
			mParent.titleBarRightB.setVisibility(View.VISIBLE);
			mParent.titleBarRightBIcon.setImageResource(R.drawable.ic_titlebar_filter);
			mParent.titleBarRightB.setOnClickListener(this);
		}
		if (mParent.title != null) {
			mParent.titleBarName.setText(mParent.title);
		}
	}

	@Override
	public void onStop() {
		isWorked = false;
		super.onStop();
		if (mParent != null) {
			// The shared title bar buttons are reset and their listeners removed, so they no
			// longer call into this fragment while another screen owns the bar.
			mParent.titleBarRightA.setOnClickListener(null);
			mParent.titleBarRightAIcon.setImageResource(R.drawable.ic_titlebar_more);
			mParent.titleBarRightA.setVisibility(View.INVISIBLE);
			mParent.titleBarRightB.setOnClickListener(null);
			mParent.titleBarRightB.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Builds the recommendation request. A null params means "use the saved filter", which also
	 * refreshes the gender/range/age fields read by initCard. Given params (from the filter
	 * dialog) skip the preferences entirely.
	 */
	private void initData(JSONObject params) {
		Location location = LoctionUtil.getLocation(getActivity());
        if (params == null) {
        	params = new JSONObject();
        	SharedPreferences sp = getActivity().getSharedPreferences("peopleFilter", Context.MODE_PRIVATE);
			gender = sp.getInt("gender", 2);
			range = sp.getInt("range", 1);
			age = sp.getInt("age", 0);
        	try {
				params.put("gender", gender);
				params.put("range", range);
				params.put("age", age);
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
		try {
			params.put("userId", AceApplication.userID);
			// Falls back to the coordinates stored on AceApplication when LoctionUtil returns no
			// fix.
			if (location != null) {
				params.put("longitude", location.getLongitude());
				params.put("latitude", location.getLatitude());
			} else {
				params.put("longitude", AceApplication.longitude);
				params.put("latitude", AceApplication.latitude);
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
        // mCards is passed as the target list and "recommendPeopleList" as the key, so the loaded
        // users arrive directly in the same list the cards are drawn from.
        mHttpHelper = new HttpHelper<AceUser>(HttpUtil.RECOMMENDPEOPLE_3, params, AceUser.class.getName(), "recommendPeopleList", mCards, getActivity());
        mHttpHelper.setOnRequestCompleteListener(new HttpHelper.OnRequestCompleteListener() {
        	
			@Override
			public void OnRequestCompleted(boolean state) {
				// When the helper reports the request complete, leftover users and all card views
				// are dropped; the data-load callback then builds cards from mCards, or only hides
				// the spinner when nothing was loaded.
				if (mCards != null && mCards.size() > 0) {
					mCards.clear();
				}
				if (mCardParent != null && mCardParent.getChildCount() > 0) {
					mCardParent.removeAllViews();
				}
			}
		});
        mHttpHelper.setOnDataLoadCompletedListener(new HttpHelper.OnDataLoadCompleteListener() {

			@Override
			public <T> void OnLoadDataCompleted(T loadData) {
				if (loadData != null) {
					initFirstCard();
				} else {
					loader.setVisibility(View.GONE);
				}
				
			}
		});
        mHttpHelper.loadListData(false, null);
        loader.setVisibility(View.VISIBLE);
        // GPS is closed once the location has been read for this request.
        LoctionUtil.closeGps(mParent);
	}
	
	/**
	 * Adds up to two cards. Because addAceCard inserts at index 0 and removes the user from
	 * mCards, with users A, B, C loaded, A ends on top, B lies beneath it, and only C remains in
	 * mCards. An empty list shows the reload/share card instead.
	 */
	private void initFirstCard() {
		retry.setVisibility(View.GONE);
		for (int i = 0; i < 2 && mCards != null && mCards.size() > 0; i++) {
			addAceCard(mCards.get(0));
		}
		if (mCardParent.getChildCount() == 0) {
			initDefualtCard();
			mCardParent.addView(defaultCard);
		}
		loader.setVisibility(View.GONE);
		retry.setVisibility(View.GONE);
	}
	
	/**
	 * 创建卡片视图
	 * @param card
	 * @param info
	 */
	private void initCard(View card, AceUser info) {
		// These fields are rebound for every card, so after this call they refer to the views of
		// the most recently built card.
		llLocation = (LinearLayout) card.findViewById(R.id.ll_location);
        ivImage = (ImageView) card.findViewById(R.id.iv_card_image);
        tvDistance = (TextView) card.findViewById(R.id.tv_distance);
        tvName = (TextView) card.findViewById(R.id.tv_name);
        ivGender = (ImageView) card.findViewById(R.id.iv_gender);
        tvAge = (TextView) card.findViewById(R.id.tv_age);
        tvLikeNum = (TextView) card.findViewById(R.id.tv_like);
        ivFriend = (ImageView) card.findViewById(R.id.iv_friend);
        ivIndustry = (ImageView) card.findViewById(R.id.iv_industry);
        tvCompany = (TextView) card.findViewById(R.id.tv_company);
        tvTag = (TextView) card.findViewById(R.id.tv_tag);
        tvRMZC = (TextView) card.findViewById(R.id.tv_RMZC);
        tvRMZC.setOnClickListener(this);
        if (2 == range) {
        	llLocation.setVisibility(View.VISIBLE);
        } else {
        	llLocation.setVisibility(View.GONE);
        }
        
		// A placeholder is shown instead of calling the image loader when AceUtil.judgeStr flags
		// the avatar URL.
		if (!AceUtil.judgeStr(info.getUserAvatar())) {
			ImageLoaderManager.chatDisplayImage(info.getUserAvatar(), ivImage, options);
        } else {
        	ivImage.setImageResource(R.drawable.ic_photo_failed);
        }
        
        if (!AceUtil.judgeStr(info.getDispDistance())) {
        	tvDistance.setText(info.getDispDistance());
        }
        tvName.setText(info.getUserName());
        Integer gender = info.getGender();
        // Only gender 1 shows the male icon; null and every other value show the female icon.
        if (gender != null && gender.intValue() == 1) {
        	ivGender.setImageResource(R.drawable.ic_gender_male);
        } else {
        	ivGender.setImageResource(R.drawable.ic_gender_female);
        }
        if (info.getAge() == null || info.getAge().equals(0)) {
        	tvAge.setVisibility(View.GONE);
        } else {
        	tvAge.setVisibility(View.VISIBLE);
        	tvAge.setText(""+info.getAge());
        }
		
		// A null like count is written back as 0 on the entity before it is displayed.
		if (info.getLikeNum() == null) {
			info.setLikeNum(0);
		}
		tvLikeNum.setText(""+info.getLikeNum());
        
        if (info.getSameFriendCount() == null) {
        	info.setSameFriendCount(0);
        }
        // No friend badge is shown on the user's own card or when the id is missing; isFriend
        // values 1 and 2 select the two badges, and anything else shows none.
        if (info.getUserId() == null || info.getUserId().equals(AceApplication.userID)) {
        	ivFriend.setImageResource(android.R.color.transparent);
        } else {
        	Integer isFriend = info.getIsFriend();
        	if (isFriend != null && isFriend.equals(1)) {
        		ivFriend.setImageResource(R.drawable.ic_friend_1);
        	} else if (isFriend != null && isFriend.equals(2)){
        		ivFriend.setImageResource(R.drawable.ic_friend_2);
        	} else {
        		ivFriend.setImageResource(android.R.color.transparent);
        	}
        }
        
        if (info.getIndustry() != null) {
            int industryId = imags[AceUtil.getIndustry(info.getIndustry())];
            ivIndustry.setImageResource(industryId);
        }
        
        if (!AceUtil.judgeStr(info.getCompany())) {
        	tvCompany.setText(info.getCompany());
        }
        
        // Users with isRmzc = 1 show the group label instead of tags. The group id is stored in
        // the label's tag for the tv_RMZC click, which shows a toast when the id is null.
        if (info != null && info.getIsRmzc() != null && info.getIsRmzc().intValue() == 1) {
        	tvRMZC.setText(info.getIsRmzcDisp());
        	tvRMZC.setVisibility(View.VISIBLE);
        	tvTag.setVisibility(View.GONE);
        	tvRMZC.setTag(info.getGroupId());
        } else {
        	tvRMZC.setVisibility(View.GONE);
        	tvTag.setVisibility(View.VISIBLE);
        	List<Interest> tags = info.getTabList();
        	if (tags != null && tags.size() > 0) {
        		StringBuffer buffer = new StringBuffer();
        		// Shows at most three tag names: the loop breaks after index 2. For example, five
        		// tags "a".."e" give "a  b  c  ".
        		for(int i = 0; i < tags.size(); i++) {
            		buffer.append(tags.get(i).getName()).append("  ");
            		if (i >= 2) {
						break;
					}
            	}
            	tvTag.setText(buffer);
        	}
        }
       
	}

	/**
	 * The card is tagged with its AceUser for onTouch and flingRequest and inserted at index 0,
	 * beneath the visible card. Removing the user from mCards is what advances the queue.
	 */
	private void addAceCard(AceUser info) {
		card = mInflater.inflate(R.layout.component_acecard, null);
		card.setOnTouchListener(this);
		card.setTag(info);
		initCard(card, info);
		mCardParent.addView(card,0);
		mCards.remove(info);
	}
	
	/**
	 * The reload area and all four share icons are routed to onClick.
	 */
	private void initDefualtCard() {
		defaultCard = mInflater.inflate(R.layout.component_acecard_default, null);
		LinearLayout load = (LinearLayout) defaultCard.findViewById(R.id.ll_load);
		load.setOnClickListener(this);
		ImageView message = (ImageView) defaultCard.findViewById(R.id.iv_share_message);
		message.setOnClickListener(this);
		ImageView weixin = (ImageView) defaultCard.findViewById(R.id.iv_share_weixin);
		weixin.setOnClickListener(this);
		ImageView weibo = (ImageView) defaultCard.findViewById(R.id.iv_share_weibo);
		weibo.setOnClickListener(this);
		ImageView renren = (ImageView) defaultCard.findViewById(R.id.iv_share_renren);
		renren.setOnClickListener(this);
	}
	
	private void createAnimation(final View v, int dir) {
		// Absolute pixel offsets: the card moves from x 0.5 to minus or plus the screen width (dir
		// -1 left, otherwise right), and y ends at 0. fillAfter keeps it off screen until
		// onAnimationEnd removes it.
		TranslateAnimation translate = new TranslateAnimation(0.5f, dir==-1?(float) -AceApplication.screenWidth:AceApplication.screenWidth, 0.5f, 0.0f);
		translate.setDuration(300);
		translate.setFillAfter(true);
		translate.setFillBefore(true);
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(translate);
		v.startAnimation(set);
		translate.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Each swipe removes one card and adds the next one underneath, so at most two
				// user cards sit in the parent. Once the list is used up and the last card is gone,
				// the reload/share card is added instead.
				mCardParent.removeView(v);
				if (mCards != null && mCards.size() > 0) {
					addAceCard(mCards.get(0));
				} else if (mCardParent.getChildCount() == 0) {
					mCards.clear();
					initDefualtCard();
					mCardParent.addView(defaultCard, 0);
				}
			}
		});
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result from the filter dialog started with request code 1000. Unlike the preference path
		// in initData, these params also carry purposeId.
		if (requestCode == 1000 && resultCode == 1001) {
			gender = data.getIntExtra("gender", 2);
			age = data.getIntExtra("age", 0);
			range = data.getIntExtra("range", 1);
			purposeId = data.getIntExtra("purposeId", 0);
			JSONObject params = new JSONObject();
			try {
				params.put("gender", gender);
				params.put("range", range);
				params.put("purposeId", purposeId);
				params.put("age", age);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			initData(params);
		} else if (requestCode == 100 && resultCode == 101 && !mutualLikeLoadedOnStart) {
			loadMutualLikeData();
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		AceUser info = (AceUser) v.getTag();
		mGestureListener.setGestureView(v);
		mGestureListener.setAceUser(info);
		mDetector.onTouchEvent(event);
		return false;
	}
	
	class OnAceCardGestureListener implements GestureDetector.OnGestureListener{
		
		private View v;
		private AceUser info;
		
		public void setGestureView(View v) {
			this.v = v;
		}
		
		public void setAceUser(AceUser info) {
			this.info = info;
		}
		
		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Opens the detail screen for the card's user inside ParentActivity, with fragment id
			// 11001.
			Intent intent = new Intent(getActivity(), ParentActivity.class);
			intent.putExtra("intentFragmentId", 11001);
			intent.putExtra("intentFragmentTitle", "用户详细");
			intent.putExtra("userid", info.getUserId());
			startActivity(intent);
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			JSONObject params = new JSONObject();
			try {
				params.put("userId", AceApplication.userID);
				params.put("targetUserId", info.getUserId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (e1.getX() - e2.getX() > 100) {
				// The first fling in each direction shows an explanatory dialog, and the card
				// moves only if OK is pressed. The flag is saved before the dialog is shown, so it
				// appears once even if cancelled.
				boolean leftFling = PreferenceSetting.getBooleanValues(getActivity(), "leftFling");
				if (!leftFling) {
					PreferenceSetting.setBooleanValues(getActivity(), "leftFling", true);
					createFlingDialog(v, params, -1, "将照片滑动至左侧表示您忽略");
				} else {
					flingRequest(v, params, -1);
				}
			} else if (e1.getX() - e2.getX() < -100) {
				boolean rightFling = PreferenceSetting.getBooleanValues(getActivity(), "rightFling");
				if (!rightFling) {
					PreferenceSetting.setBooleanValues(getActivity(), "rightFling", true);
					createFlingDialog(v, params, 1, "将照片滑动至右侧表示您赞");
				} else {
					flingRequest(v, params, 1);
				}
			}
			return true;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_share_message:
			AceUtil.sendSms(getActivity(), null, AceUtil.getMessage(AceApplication.userID), AceApplication.userID);
			break;
			
		case R.id.iv_share_weixin:
			// The same lazily decoded bitmap is shared by the three share buttons.
			if (bit == null) {
				bit = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
			}
			String content = "我邀请你加入AceBridge，优质人脉众筹平台，迅速倍增人脉资源！加入我们，注定不凡！";
			AceUtil.shareWeixin(getActivity(), 1, "Ace优质人脉众筹门户", content, "http://www.appchina.com/app/synenia.android/", bit);
			break;
			
		case R.id.iv_share_weibo:
			if (bit == null) {
				bit = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
			}
			AceUtil.shareMethod(getActivity(), SinaWeibo.NAME, "Ace优质人脉众筹门户", AceConstant.getMessage(AceApplication.userID), bit, null, "http://www.appchina.com/app/synenia.android/",null);
			break;
			
		case R.id.iv_share_renren:
			if (bit == null) {
				bit = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
			}
			String str = "我邀请你加入AceBridge，优质人脉众筹平台，迅速倍增人脉资源！加入我们，注定不凡！";
			// Differs from the iv_share_weixin case only in the second argument passed to
			// AceUtil.shareWeixin (0 here, 1 there).
			AceUtil.shareWeixin(getActivity(), 0, "Ace优质人脉众筹门户", str, "http://www.appchina.com/app/synenia.android/", bit);
			break;
			
		case R.id.ll_load:
			// Reloads with the helper and parameters of the last initData call.
			if (mCardParent != null && mCardParent.getChildCount() > 0) {
				mCardParent.removeAllViews();
			}
			mHttpHelper.loadListData(false, null);
			loader.setVisibility(View.VISIBLE);
			break;
			
		case R.id.ll_titlebar_right_A:
			mParent.showFragment(3001, CharmTempFragment.class.getName(), this, "全球魅力排名", new int[]{});
			break;

		case R.id.ll_titlebar_right_B:
			// The result returns to onActivityResult with request code 1000.
			Intent intent = new Intent(getActivity(), AceDialog.class);
			startActivityForResult(intent, 1000);
			break;
			
		case R.id.tv_RMZC:
			groupId = (Integer) v.getTag();
			if (groupId == null) {
				AceUtil.showToast(mParent, "该用户暂时没有人脉众筹群");
			} else {
				Bundle bundle = new Bundle();
				bundle.putInt("groupId", groupId);
				// The group id reaches GroupInfoFragment both through mParent.bundle and through
				// the int array passed to showFragment.
				mParent.bundle = bundle;
				mParent.showFragment(130001, synenia.android.group.GroupInfoFragment.class.getName(), this, "群", new int[]{groupId});
			}
			break;
		case R.id.fl_retry:
			retry.setVisibility(View.GONE);
			loader.setVisibility(View.VISIBLE);
			// A retry reloads with the saved filter rather than the dialog's last parameters.
			initData(null);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Pops one queued mutual like. The in-memory list is refilled from the database only when it
	 * is empty. When both are empty, the pending flag is cleared so the next broadcast starts
	 * again.
	 */
	private void loadMutualLikeData() {
		if (mutualUser != null) {
			mutualUser = null;
		}
		if (mutualList == null || mutualList.size() == 0) {
			mutualList = db.getLikeUserInfo();
			if (mutualList == null || mutualList.size() == 0) {
				app.isMutualLikePushed = false;
				return;
			}
		}
		mutualUser = mutualList.get(0);
		popMutualLike();
		// The entry is deleted from the database and the list right after its screen is started,
		// so each mutual like is shown once.
		db.delLikeUserInfo(mutualUser.getUserId());
		mutualList.remove(mutualUser);
	}
	
	 /**
     * 跳转 相互喜欢界面
     */
    private void popMutualLike(){
    	   Intent intent = new Intent(getActivity(),MutualLikeActivity.class);
           intent.putExtra("mutualUser", mutualUser); 
           // Request code 100; a 101 result makes onActivityResult show the next queued entry.
           startActivityForResult(intent, 100);
	}
	
	private void createFlingDialog(final View view, final JSONObject params, final int dir, String contentText) {
		View layout = getActivity().getLayoutInflater().inflate(R.layout.component_dialog_fling, null);
		final AlertDialog dlg = new AlertDialog.Builder(getActivity()).setView(layout).show();
		Window window = dlg.getWindow();
		// The window's content is replaced with the same layout, so the buttons are looked up in
		// the window, not in the inflated layout.
		window.setContentView(R.layout.component_dialog_fling);
		TextView content = (TextView) window.findViewById(R.id.tv_fling_content);
		Button ok = (Button) window.findViewById(R.id.btn_fling_ok);
		Button cancel = (Button) window.findViewById(R.id.btn_fling_cancel);
		
		content.setText(contentText);
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// OK sends the request and animates the card away; cancel only closes the dialog
				// and leaves the card in place.
				dlg.cancel();
				flingRequest(view, params, dir);
			}
		});
		
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}
	
	/**
	 * dir -1 selects the cancel-like endpoint, and any other value selects the like endpoint. The
	 * response is read as an Integer under the key "isMutual".
	 */
	private void flingRequest(final View v, JSONObject params, int dir) {
		String s = dir==-1?HttpUtil.FRIENDLIKECANCEL_3:HttpUtil.FRIENDLIKE_3;
		// The card animates away before the request is sent, so the card is gone whatever the
		// server answers.
		createAnimation(v, dir);
		HttpHelper<Integer> helper = new HttpHelper<Integer>(s, params, Integer.class.getName(), "isMutual", getActivity());
		helper.setOnDataLoadCompletedListener(new HttpHelper.OnDataLoadCompleteListener() {
			
			@Override
			public <T> void OnLoadDataCompleted(T isMutual) {
				// 对方也赞过我：存入相互喜欢队列并通知
				if (Integer.valueOf(1).equals(isMutual) && db != null) {
					// The user comes from the card's tag, which is still readable after the
					// animation has removed the card from its parent.
					AceUser u = (AceUser) v.getTag();
					db.savaLikeUserInfo(new LikeUserInfo(null, u.getUserId(), u.getUserName(), u.getUserAvatar(), u.getIsFriend()));
					// Delivered to this fragment's own receiver, which shows the mutual like at
					// once or leaves it queued in the database.
					lbm.sendBroadcast(new Intent("ACTION_MUTUAL_LIKE"));
				}
			}
		});
		helper.loadSingleData(false, null);
	}

	@Override
	public void onResume() {
		isWorked = true;
		// Ends the guard set in onStart, so later results from MutualLikeActivity can pop the next
		// entry again.
		mutualLikeLoadedOnStart = false;
		super.onResume();
	}
	
	@Override
	public void onPause() {
		isWorked = false;
		super.onPause();
		// The share bitmap is released whenever the fragment pauses; onClick decodes it again if
		// needed.
		if (bit != null) {
			bit.recycle();
			bit = null;
			System.gc();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (lbm != null && receiver != null) {
			// Pairs with the registration in onCreate.
			lbm.unregisterReceiver(receiver);
			receiver = null;
		}
		if (bit != null) {
			bit.recycle();
			bit = null;
		}
		if (mCards != null) {
			mCards.clear();
			mCards = null;
		}
		if (mutualList != null) {
			mutualList.clear();
			mutualList = null;
		}
		mHttpHelper = null;
		imags = null;
		options = null;
		// GPS is closed again when the fragment is destroyed.
		LoctionUtil.closeGps(mParent);
		db = null;
	}
	
}
