/*
 * Shows a mutual-like match screen for the LikeUserInfo passed in the "mutualUser" intent extra.
 * The screen shows both avatars and offers four actions: ignore, send a message, send a friend
 * request, or open either user's detail page. onCreate inflates the layout, reads the extra, binds
 * views in initView and only then calls loadFriend, which needs those views. Any exception during
 * setup is swallowed. Umeng analytics sessions are opened in onResume and closed in onPause.
 */
package synenia.android.active;

import synenia.android.AceApplication;
import synenia.android.AllParentActivity;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.android.chat.ChatContentActivity;
import synenia.library.database_model.LikeUserInfo;
import synenia.library.database_model.MessagelistInfo;
import synenia.util.AceUtil;
import synenia.util.HttpHelper;
import synenia.util.HttpUtil;
import synenia.util.ImageLoaderManager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class MutualLikeActivity extends AllParentActivity implements View.OnClickListener
{
	private LinearLayout llIgnore;
	private LinearLayout llSendMessage;
	private LinearLayout llMakeFriend;
	
	private ImageView ivFriend;
	private ImageView ivOwn;
	
	private LikeUserInfo mutualUser;
	
	private int targetUserId;
	
	/**
	 * Images are cached on disk only. RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888. A
	 * 180 px corner radius turns avatars up to 360 px wide into circles.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(false).cacheOnDisc(true).considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(180))
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		try
		{
			setContentView(R.layout.activity_mutual_like);
			
			// If the extra is missing, this returns null and loadFriend then throws; the catch
			// below ends setup at that point.
			mutualUser = (LikeUserInfo) getIntent().getSerializableExtra("mutualUser");
			initView();
			
			loadFriend();
		}
		catch (Exception e)
		{
			// Every setup exception ends here and is only answered with a garbage-collection
			// request.
			System.gc();
		}
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() 
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void loadFriend()
	{
		targetUserId = mutualUser.getUserId();
		ImageLoaderManager.chatDisplayImage(mutualUser.getUserAvatar(), ivFriend, options);
		
		// getIsFriends returns a boxed value, so it is checked for null before unboxing. Only 1
		// counts as already being friends.
		if (mutualUser.getIsFriends() != null && mutualUser.getIsFriends() == 1)
		{
			llMakeFriend.setBackgroundResource(R.drawable.bg_mutual_friend_already);
			// This must run after initView, because setOnClickListener there also makes the view
			// clickable and would undo this false.
			llMakeFriend.setClickable(false);
		}
		else
		{
			llMakeFriend.setBackgroundResource(R.drawable.bg_mutual_friend);
			llMakeFriend.setClickable(true);
		}
	}
	
	private void initView()
	{
		llIgnore = (LinearLayout) findViewById(R.id.ll_ignore);
		llIgnore.setOnClickListener(this);
		
		ivOwn = (ImageView) findViewById(R.id.iv_own);

		if(AceApplication.userInfo != null)
			ImageLoaderManager.chatDisplayImage(AceApplication.userInfo.getUserAvatar(), ivOwn, options);
		
		ivOwn.setOnClickListener(this);
		
		ivFriend = (ImageView) findViewById(R.id.iv_friend);		
		ivFriend.setOnClickListener(this);
		
		llSendMessage = (LinearLayout) findViewById(R.id.ll_sendMessage);
		llSendMessage.setOnClickListener(this);
		
		llMakeFriend = (LinearLayout) findViewById(R.id.ll_makeFriend);
		llMakeFriend.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.ll_ignore:
			// Result code 101 with no data tells the caller that the match was ignored.
			this.setResult(101, null);
			finish();
			break;
		
		case R.id.iv_own:
			// Tapping the user's own avatar opens their own detail page.
			loadUserInfo(AceApplication.userID);
			break;
			
		case R.id.iv_friend:
			loadUserInfo(targetUserId);
			break;
			
		case R.id.ll_sendMessage:
			sendMessage();
			break;
			
		case R.id.ll_makeFriend:
			makeFriends();
			break;

		default:
			break;
		}	
	}
	
	private void sendMessage()
	{
		// The message-list entry is built from the matched user's id and name, and the avatar is
		// added afterwards.
		MessagelistInfo info = 
				AceUtil.getMsgListInfo(this, mutualUser.getUserId(), 1, mutualUser.getUserName());
		info.setMsg_portrait(mutualUser.getUserAvatar());
		// The chat screen receives no extras; the conversation is handed over through the static
		// AceApplication.msginfo, which must be set before the activity starts.
		AceApplication.msginfo = info;
		startActivity(new Intent(this, ChatContentActivity.class));
	}
	
	private void makeFriends()
	{
		String postUrl = HttpUtil.SENDFRIENDREQUEST;
		JSONObject params = new JSONObject();
		try {
			params.put("userId", AceApplication.userID);
			// targetUserId was copied from mutualUser in loadFriend.
			params.put("targetUserId", targetUserId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpHelper helper = new HttpHelper(postUrl, params, this);	
		helper.setOnRequestCompleteListener(new HttpHelper.OnRequestCompleteListener() {
		
			@Override
			public void OnRequestCompleted(boolean state) {
				// On success the button switches to a waiting background and stops responding, so
				// a second request cannot be sent from this screen.
				if(state){ 
					llMakeFriend.setBackgroundResource(R.drawable.bg_mutual_wait);
					llMakeFriend.setClickable(false);
				}else{
					// On failure the button stays clickable, so the user can retry.
					AceUtil.showToast(MutualLikeActivity.this, "请求出错");
				}
			}
		});
		helper.loadSimpleData(true, null);
	}
	
	private void loadUserInfo(int userId)
	{
		Intent mIntent = new Intent(this, ParentActivity.class);
		mIntent.putExtra("intentFragmentId", 11001);
		mIntent.putExtra("intentFragmentTitle", "用户详细");
		// The same user detail route as the ranking lists, with the user id chosen by which avatar
		// was tapped.
		mIntent.putExtra("userid", userId);
		startActivity(mIntent);
	}
	
	@Override
	public void onStop(){
		super.onStop();
		// Cancels HttpUtil's toast so it does not outlive the activity's visible period.
		HttpUtil.cancelPgToast();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mutualUser != null)
		{
			// Releases the passed-in user once the activity is destroyed.
			mutualUser = null;
		}
	}
}
