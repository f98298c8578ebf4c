/*
 * Runs a one-button share screen whose mode comes from the host ParentActivity. When the bundle's
 * intenttext is 1, the button posts an invitation to Sina Weibo through ShareSDK. Otherwise it
 * sends the invitation, with a download link appended, as an SMS via AceUtil.sendSms. onCreate
 * reads the mode and ParentActivity.id, sets the title bar and picks the text. onCreateView picks
 * the explanation text from the id, and initView labels the button and fills the user header.
 * onClick then acts on the mode chosen in onCreate.
 */
package synenia.android.own;

import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.util.AceUtil;
import synenia.util.ImageLoaderManager;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import java.util.HashMap;

/**
 * 分享到微博或者短信
 * */
public class OwnDayTaskShareWeibotOrMsgFragment extends AceFragment implements View.OnClickListener{
/*
 * 分享内容
 * */
 private String shareContent;
 /*
  * 类型 1表示分享微博 其他表示分享短信
  * */
 private int type=0,
			 shareWay=1;
 
 private View v;
 private ImageView iv_pro;
 private TextView  tv_nam,//姓名
		   		   tv_userid,
		   		   shareChatText;
 private Button btn_shareweibo;
 
 private ParentActivity mParen;
 
 @Override
public void onCreate(Bundle savedInstanceState) {
	 super.onCreate(savedInstanceState);
	 // Requires the host to be a ParentActivity whose bundle is already set, or these lines throw.
	 // A missing intenttext key reads as 0, which selects SMS mode.
	 mParen=(ParentActivity) getActivity();
	 // shareWay only picks the explanation text in onCreateView, while type drives the title,
	 // label, content and click action; the two are read from different sources.
	 shareWay=mParen.id;
	 type=mParen.bundle.getInt("intenttext");
	 if(type==1)
	 {
		 mParen.titleBarName.setText("微博分享");
	 }else{
		 mParen.titleBarName.setText("短信分享");
	 }
	 if(type==1){
		 //微博
		 shareContent="我邀请你加入AceBridge，优质人脉众筹平台，迅速倍增人脉资源！加入我们，注定不凡！";
	 }else{
		 //短信
		 shareContent="我邀请你加入AceBridge，优质人脉众筹平台，迅速倍增人脉资源！加入我们，注定不凡！下载连接：http://a.app.qq.com/o/simple.jsp?pkgname=synenia.android";
	 }
	 
}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		/*
		 * 文字内容需要判断为微博或者短信
		 * */
		v = inflater.inflate(R.layout.fragment_ownmain_task_shareweibo, null);
		shareChatText = (TextView) v.findViewById(R.id.tv_shareChatText);
		//判断是  微博还是短信
		if(shareWay==1){
			//微博
			shareChatText.setText(mParen.getResources().getString(R.string.own_day_task_sharechattext_weibo));
		}else{
			//短信
			shareChatText.setText(mParen.getResources().getString(R.string.own_day_task_sharechattext_message));
		}
		initView();
		return v;
	}
	/**
	 * 初始化页面
	 * */
	public void initView(){
		iv_pro = (ImageView) v.findViewById(R.id.iv_pro);
		tv_nam = (TextView) v.findViewById(R.id.tv_nam);
		tv_userid = (TextView) v.findViewById(R.id.tv_userid);
		/*
		 * 微博好友
		 * */
		btn_shareweibo = (Button) v.findViewById(R.id.btn_shareweibo);
		// Same type test as onCreate, so the button label always matches the title bar.
		if(type==1)
		{
			btn_shareweibo.setText(R.string.own_day_task_shareweibo);
		}
		else
		{
			btn_shareweibo.setText(R.string.own_day_task_sharemsg);
		}
		btn_shareweibo.setOnClickListener(this);
		//将信息填充
		if(AceApplication.userInfo!=null){
			ImageLoaderManager.chatDisImage(AceApplication.userInfo.getUserAvatar(), iv_pro);
			tv_nam.setText(AceApplication.userInfo.getUserName()+"");//姓名
			tv_userid.setText("ID:"+AceApplication.userInfo.getUserId());
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_shareweibo:
				// Branches on type from onCreate; shareContent was already chosen to match, with
				// the link only in the SMS text.
				if(type==1){
					// 微薄
					SinaWeibo.ShareParams FParams = new SinaWeibo.ShareParams();
					// Share type 4 goes to ShareSDK as a bare number.
					FParams.setShareType(4);
					FParams.setTitle("SyneNia");
					FParams.setText(shareContent);
					FParams.setUrl("http://www.sharehost.example/show.jsp");
					// The avatar URL is attached as the image only when a user is signed in;
					// otherwise the post carries no image.
					if (AceApplication.userInfo != null) {
						FParams.setImageUrl(AceApplication.userInfo.getUserAvatar());
					}
					Platform Fpf = ShareSDK.getPlatform(getActivity(),SinaWeibo.NAME);
					// When getPlatform returns null the click does nothing and shows nothing.
					if (Fpf != null) {
						// All three callbacks only log, so success, failure and cancel look the
						// same to the user.
						Fpf.setPlatformActionListener(new PlatformActionListener() {

							@Override
							public void onError(Platform platform, int action, Throwable throwable) {
								Log.e("onError", "onError");
							}

							@Override
							public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
								Log.e("onComplete", "onComplete");
							}

							@Override
							public void onCancel(Platform platform, int action) {
								Log.e("onCancel", "onCancel");
							}
						});
						Fpf.share(FParams);
					}
				}else{
					//短信
					AceUtil.sendSms(mParen, null, shareContent, AceApplication.userID);
				}
				break;

			default:
				break;
		}
	}
}
