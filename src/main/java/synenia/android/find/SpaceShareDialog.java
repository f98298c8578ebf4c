/*
 * An activity shown as a share dialog for a space post, which arrives as the serializable `space`
 * extra. Its list rows come from the parallel arrays `shareNames` and `shareIcons`, and tapping a
 * row passes the row position to `eventShare`. `eventShare` prepares a thumbnail bitmap and calls
 * an `AceUtil` share helper with the post's message and a detail link built from the post id. The
 * bitmap is cached in `bit` and recycled in `onPause` and `onDestroy`, so the next share after a
 * resume builds it again. The analytics agent is notified in `onResume` and `onPause`.
 */
package synenia.android.find;

import synenia.android.AllParentActivity;
import synenia.android.R;
import synenia.entity.AceSpace;
import synenia.util.AceUtil;
import synenia.util.HttpUtil;
import synenia.util.ImageLoaderManager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: ACE-发现-文字分享
 */
public class SpaceShareDialog extends AllParentActivity {

	private TextView shareTitle;
	private Button shareCancel;
	private ListView shareList;
	private Bitmap bit;
	public String[] shareTitles = { "Ace人脉圈分享" };
	/**
	 * Index i of `shareNames` and `shareIcons` forms row i, and `eventShare` cases 0 to 2 follow
	 * the same order. A new target needs an entry in both arrays and a new case.
	 */
	public String[] shareNames = { "微信好友", "微信朋友圈", "微博好友"};
	public int[] shareIcons = { R.drawable.weixin_friend_iv,
			R.drawable.weixin_py, R.drawable.weibo_iv };

	public List<EventShare> data = new ArrayList<>();
	private AceSpace space;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.component_dialog_event_share);
		// If the extra is missing, `space` is null and every share branch shows the "分享失败！" toast
		// instead.
		space=(AceSpace) getIntent().getSerializableExtra("space");
		shareTitle = (TextView) findViewById(R.id.tv_sharetitle);
		shareTitle.setText(shareTitles[0]);
		shareCancel = (Button) findViewById(R.id.btn_shareCancel);
		shareCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		shareList = (ListView) findViewById(R.id.lv_sharelist);
		// The loop is bounded by `shareNames`, so `shareIcons` needs at least as many entries.
		for (int i = 0; i < shareNames.length; i++) {
			data.add(new EventShare(shareNames[i], shareIcons[i]));
		}
		ListViewAdapter adapter = new ListViewAdapter();
		shareList.setAdapter(adapter);
		shareList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				eventShare(position);

			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(SpaceShareDialog.this);
	}

	private void eventShare(int position) {
		// The progress toast is shown before any share starts, and `HttpUtil.cancelPgToast()` in
		// `onPause` removes it.
		HttpUtil.showToast(SpaceShareDialog.this, true);
		switch (position) {
		case 0:
			// The bitmap is built only once and reused until onPause recycles it. The avatar is
			// taken from the image caches only, since this is the UI thread, and the launcher icon
			// is used when there is no avatar or it is not cached.
			if (bit == null && space != null) {
				if (!AceUtil.judgeStr(space.getUserAvatar()))
					bit = ImageLoaderManager.getBitmapFromMemory(space
							.getUserAvatar());
				if (bit == null)
					bit = BitmapFactory.decodeResource(getResources(),
							R.drawable.ic_launcher);
			}
			if (space != null)
				AceUtil.shareWeixin(SpaceShareDialog.this, 0, "Ace人脉圈分享", space.getMessage(),
						"http://203.0.113.10/wapPage/spaceDetail.html?spaceId=" + space.getId(), bit);
			else
				AceUtil.showToast(SpaceShareDialog.this, "分享失败！");
			break;
		case 1:
			if (bit == null && space != null) {
				if (!AceUtil.judgeStr(space.getUserAvatar()))
					bit = ImageLoaderManager.getBitmapFromMemory(space
							.getUserAvatar());
				if (bit == null)
					bit = BitmapFactory.decodeResource(getResources(),
							R.drawable.ic_launcher);
			}
			// This differs from case 0 only in the second argument, 1 instead of 0, matching the
			// order of the two "微信" rows.
			if (space != null)
				AceUtil.shareWeixin(SpaceShareDialog.this, 1, "Ace人脉圈分享", space.getMessage(),
						"http://203.0.113.10/wapPage/spaceDetail.html?spaceId=" + space.getId(), bit);
			else
				AceUtil.showToast(SpaceShareDialog.this, "分享失败！");
			break;
		case 2:
			// The bitmap step is the same as in case 0, so a bitmap made by one row is reused by
			// the others until `onPause`.
			if (bit == null && space != null) {
				if (!AceUtil.judgeStr(space.getUserAvatar()))
					bit = ImageLoaderManager.getBitmapFromMemory(space
							.getUserAvatar());
				if (bit == null)
					bit = BitmapFactory.decodeResource(getResources(),
							R.drawable.ic_launcher);
			}
			// The third row uses `shareMethod` with the `SinaWeibo` platform name. Besides the
			// bitmap, it also passes the post's message photo.
			if (space != null)
				AceUtil.shareMethod(SpaceShareDialog.this, SinaWeibo.NAME,
						"Ace人脉圈分享", space.getMessage(), bit, null,
						"http://203.0.113.10/wapPage/spaceDetail.html?spaceId=" + space.getId(), space.getMessagePhoto());
			else
				AceUtil.showToast(SpaceShareDialog.this, "分享失败！");
			break;
		}

	}

	/**
	 * Holds one row's label and drawable resource id.
	 */
	class EventShare {
		public String shareName;
		public int shareIcon;

		public EventShare(String shareName, int shareIcon) {
			super();
			this.shareName = shareName;
			this.shareIcon = shareIcon;
		}

		@Override
		public String toString() {
			return "EventShare [shareName=" + shareName + ", shareIcon="
					+ shareIcon + "]";
		}

	}

	class ListViewAdapter extends BaseAdapter {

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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call instead of reusing `convertView`.
			View v = getLayoutInflater().inflate(
					R.layout.component_dialog_event_share_item, null);
			ImageView shareIcon = (ImageView) v.findViewById(R.id.iv_shareicon);
			TextView shareName = (TextView) v.findViewById(R.id.tv_sharename);
			shareIcon.setImageResource(data.get(position).shareIcon);
			shareName.setText(data.get(position).shareName);
			return v;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(SpaceShareDialog.this);
		HttpUtil.cancelPgToast();
		// Pausing, for example while another app handles the share, recycles the bitmap. A later
		// tap then rebuilds it from the image cache or the launcher icon.
		if (bit != null) {
			bit.recycle();
			bit = null;
			System.gc();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// `data` is set to null here, so the adapter must not be asked for rows after destruction.
		if (data != null) {
			data.clear();
			data = null;
		}
		// This only runs if `bit` survived `onPause`, which normally runs first and has already
		// set it to null.
		if (bit != null) {
			bit.recycle();
			bit = null;

		}
	}
}
