/*
 * Shows a share sheet after registration or after joining a group. The intent supplies a url, an
 * optional message that replaces the default text, and a type: 0 gives the new-user title, any
 * other value the group title. Each target tap builds the shared bitmap only if none is held, then
 * sends title, text, url and image to WeChat or Weibo through AceUtil. onPause and onDestroy
 * recycle the bitmap and null it, so the next tap rebuilds it.
 */
package synenia.android;

import synenia.util.AceUtil;
import synenia.util.HttpUtil;
import synenia.util.ImageLoaderManager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;

import com.umeng.analytics.MobclickAgent;

public class MainShareDialog extends AllParentActivity implements View.OnClickListener{

	private LinearLayout ll_weixin;
	private LinearLayout ll_weixin_friend;
	private LinearLayout ll_weibo;

	private String url;
	private Button shareCancel;
	private TextView tv_sharetitle;
	private int type;
	private Bitmap bit;
	private String title;
	private String eventMessage = "我注册了AceBridge，首个优质人脉众筹门户，帮助迅速倍增人脉资源；赶快一起来加入！";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.component_dialog_main_share);
		shareCancel = (Button) findViewById(R.id.btn_shareCancel);
		shareCancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		tv_sharetitle = (TextView) findViewById(R.id.tv_sharetitle);

		ll_weixin = (LinearLayout) findViewById(R.id.ll_weixin);
		ll_weixin.setOnClickListener(this);

		ll_weixin_friend = (LinearLayout) findViewById(R.id.ll_weixin_friend);
		ll_weixin_friend.setOnClickListener(this);

		ll_weibo = (LinearLayout) findViewById(R.id.ll_weibo);
		ll_weibo.setOnClickListener(this);


		url = getIntent().getStringExtra("url");
		String message = getIntent().getStringExtra("message");
		if (message != null) {
			eventMessage = message;
		}
		// A missing type defaults to 0.
		type = getIntent().getIntExtra("type", 0);
		if (type == 0) {
			tv_sharetitle.setText("恭喜您成为Ace用户，赶快分享给您的好友！");
			title = "Ace优质人脉众筹门户";
		} else {
			tv_sharetitle.setText("恭喜您加入ace群组，赶快分享给您的好友！");
			title = "Ace人脉众筹群分享";
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_shareCancel:
			finish();
			break;
		case R.id.ll_weixin: 
			// Builds a bitmap only when none is held; onPause clears it, so a tap after returning
			// rebuilds it.
			if (bit == null) {
				createBit(null);
			}
			AceUtil.shareWeixin(this, 0,title, eventMessage, url, bit);
			break;
		case R.id.ll_weixin_friend:
			if (bit == null) {
				createBit(null);
			}
			AceUtil.shareWeixin(this, 1,title, eventMessage, url, bit);
			break;
		case R.id.ll_weibo:
			if (bit == null) {
				// Weibo falls back to a different bundled drawable than the WeChat targets.
				bit = BitmapFactory.decodeResource(getResources(), R.drawable.ace_event);
			}
			AceUtil.shareMethod(this, SinaWeibo.NAME,title, eventMessage, bit, eventMessage, url, null);
			break; 
		}
	}

	public void onResume() {

		super.onResume();
		MobclickAgent.onResume(this);
	}

		/**
		 * When judgeStr returns false, loads the image from url synchronously through the chat
		 * image loader; otherwise decodes the launcher icon. Does nothing if a bitmap is already
		 * held.
		 */
		public void createBit(String url) {
			if (bit == null) {
				if (!AceUtil.judgeStr(url)) {
					bit = ImageLoaderManager.mChatImage.loadImageSync(url);
				} else {
					bit = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
				}
			}
		}
	
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		HttpUtil.cancelPgToast();
		// Nulling the field after recycle stops onDestroy from recycling the same bitmap a second
		// time.
		if (bit != null) {
			bit.recycle();
			bit = null;
			System.gc();
		}
	}
	
	protected void onDestroy() {
		super.onDestroy();
		if (bit != null) {
			bit.recycle();
			bit = null;
		}
	}
}
