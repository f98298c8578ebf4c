/*
 * Shows the signed-in user's avatar, name and ID, and sends a fixed invitation text with a bitmap
 * to either of two WeChat share targets through AceUtil.shareWeixin. onCreate sets the text and
 * remembers the avatar URL. onCreateView inflates the layout, and initView fills it from
 * AceApplication.userInfo and wires both share icons to onClick. The bitmap is built on the first
 * click, reused by later clicks from either icon, and released in onPause.
 */
package synenia.android.own;

import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.R;
import synenia.util.AceUtil;
import synenia.util.HttpUtil;
import synenia.util.ImageLoaderManager;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 分享到微信
 * */
public class OwnDayTaskShareWeChatFragment extends AceFragment implements View.OnClickListener{

	/*
	 * 分享内容
	 * */
	private String shareContent;
	/*
	 * 图片路径
	 * */
	private String url;

	private View v;
	private ImageView iv_pro,//头像
					  iv_sahre_wechat_chat,
					  iv_sahre_wechat_chatfriend;
	private TextView  tv_nam,//姓名
			   		  tv_userid,
			   		  shareChatText;
	/**
	 * Shared by both click branches; null means the next click must rebuild it, which onPause
	 * forces after recycling it.
	 */
	private Bitmap bit;//头像BitMap

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shareContent="我邀请你加入AceBridge，优质人脉众筹平台，迅速倍增人脉资源！加入我们，注定不凡！";
		// With no signed-in user, url stays null and the header fields in initView are left empty
		// as well.
		if(AceApplication.userInfo!=null){
			url=AceApplication.userInfo.getUserAvatar();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout params are not resolved against
		// container.
		v = inflater.inflate(R.layout.fragment_ownmain_task_sharechat, null);
		shareChatText = (TextView) v.findViewById(R.id.tv_shareChatText);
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
		 * 微信好友
		 * */
		iv_sahre_wechat_chat = (ImageView) v.findViewById(R.id.iv_sahre_wechat_chat);
		// Both icons use this fragment as listener; onClick tells them apart by view ID.
		iv_sahre_wechat_chat.setOnClickListener(this);
		/*
		 * 微信朋友圈
		 * */
		iv_sahre_wechat_chatfriend = (ImageView) v.findViewById(R.id.iv_sahre_wechat_chatfriend);
		iv_sahre_wechat_chatfriend.setOnClickListener(this);
		
		//将信息填充
		if(AceApplication.userInfo!=null){
			ImageLoaderManager.chatDisImage(AceApplication.userInfo.getUserAvatar(), iv_pro);
			tv_nam.setText(AceApplication.userInfo.getUserName());
			tv_userid.setText("ID:"+AceApplication.userInfo.getUserId());
		}
	}

	@Override
	public void onClick(View v) {
		// The toast shown before branching is paired with the HttpUtil.cancelPgToast call in
		// onPause.
		HttpUtil.showToast(getActivity(),true);
		switch (v.getId()) {
		case R.id.iv_sahre_wechat_chat:
			// Reuses a bitmap from an earlier click. Otherwise it takes the avatar from the image
			// caches (this is the UI thread) when judgeStr(url) is false, and decodes the bundled
			// ace_event drawable when there is none.
			if(bit==null){
				if(!AceUtil.judgeStr(url)){
					bit=ImageLoaderManager.getBitmapFromMemory(url);//头像
				}
				if(bit==null){
					//本地logo
					Resources res=getResources();
					bit = BitmapFactory.decodeResource(res, R.drawable.ace_event);
				}
			}
			// The chat branch passes 0 and the moments branch passes 1; title, text, link and
			// bitmap are otherwise identical.
			AceUtil.shareWeixin(this.getActivity(), 0, "SyneNia", shareContent, "http://a.app.qq.com/o/simple.jsp?pkgname=synenia.android",bit);
			break;
		case R.id.iv_sahre_wechat_chatfriend:
			// Same lazy lookup as the chat branch, so whichever icon is clicked first fills bit
			// for both.
			if(bit==null){
				if(!AceUtil.judgeStr(url)){
					bit=ImageLoaderManager.getBitmapFromMemory(url);//头像
				}
				if(bit==null){
					//本地logo
					Resources res=getResources();
					bit = BitmapFactory.decodeResource(res, R.drawable.ace_event);
				}
			}
			AceUtil.shareWeixin(this.getActivity(), 1, "SyneNia", shareContent, "http://a.app.qq.com/o/simple.jsp?pkgname=synenia.android",bit);
			break;

		default:
			break;
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		HttpUtil.cancelPgToast();
		// Recycling frees the pixel memory, and nulling bit makes the first click after resuming
		// build a new bitmap instead of passing a recycled one. System.gc only requests a
		// collection.
		if(bit!=null){
			bit.recycle();
			bit=null;
			System.gc();
		}
	}
}
