/*
 * Activity shown as a share dialog with four targets. The "intenttext" extra picks what is shared:
 * 0 an event, 1 a user card, anything else a space. onCreate reads that payload, sets the heading,
 * fills the rows and builds eventMessage from the event's dates and address or the user's company,
 * name and id. A tap calls eventShare: target 0 posts the event to a space or opens
 * ChatActivitySendCard, and targets 1 to 3 build a thumbnail through createBit and pass text, link
 * and bitmap to AceUtil share helpers. The card's user moves through the static
 * AceConstant.aceUser.
 */
package synenia.android.event;

import synenia.android.AceApplication;
import synenia.android.AllParentActivity;
import synenia.android.R;
import synenia.android.chat.ChatActivitySendCard;
import synenia.entity.AceSpace;
import synenia.entity.AceUser;
import synenia.entity.EventInfo;
import synenia.util.AceConstant;
import synenia.util.AceUtil;
import synenia.util.DateUtil;
import synenia.util.HttpHelper;
import synenia.util.HttpUtil;
import synenia.util.ImageLoaderManager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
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

import org.json.JSONException;
import org.json.JSONObject;

public class EventShareDialog extends AllParentActivity {

	private TextView shareTitle;
	private Button shareCancel;
	private ListView shareList;
	// 标题
	private String[] shareTitles = new String[] { "活动不错，邀请好友一起参与",
			"报名成功， 邀请好友一起参与", "发布成功， 邀请好友一起参与", "分享名片", "人脉圈分享" };
	// 名字
	private String[] shareNames = new String[] { "Ace人脉圈", "微信好友", "微信朋友圈",
			"微博好友" };
	// 图标
	private int[] shareIcons = new int[] { R.drawable.group_share_ace,
			R.drawable.weixin_friend_iv, R.drawable.weixin_py,
			R.drawable.weibo_iv };

	// 要分享的活动信息
	private EventInfo event;

	/**
	 * One row per target, built in onCreate from shareNames and shareIcons by index; both arrays
	 * must stay the same length and in the order of the eventShare switch cases.
	 */
	private List<EventShare> data = new ArrayList<EventShare>();

	// 分享类型 活动参与不同 分享显示不同文字 新增代表新建活动
	private int shareType = 0;
	/**
	 * shareType indexes shareTitles: 0, 1 and 2 come from the caller's "shareType" extra in event
	 * mode, while onCreate sets 3 for cards and 4 for spaces.
	 */
	public static int SHARE_TYPE_NORMAL = 0;
	private static int SHARE_TYPE_JOIN = 1;
	private static int SHARE_TYPE_LAUNCH = 2;

	private String eventMessage;
	/**
	 * Any value other than 0 or 1 is treated as a space share.
	 */
	private int shareCarOrEvent = 0;// 0分享活动 1分享名片
	private AceUser user;

	/**
	 * Thumbnail used by the external targets; built lazily by createBit and recycled in onPause
	 * and onDestroy.
	 */
	private Bitmap bit;
	/**
	 * Set for event and card shares only; it stays null in space mode.
	 */
	private String title;

	private AceSpace space;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.component_dialog_event_share);

		// Read first because the mode decides which extra carries the payload.
		shareCarOrEvent = getIntent().getIntExtra("intenttext", 0);
		if (shareCarOrEvent == 0) {
			event = (EventInfo) getIntent().getSerializableExtra("event");
			shareType = getIntent().getIntExtra("shareType", 0);
			title = "Ace活动分享";
		} else if (shareCarOrEvent == 1) {
			user = AceConstant.aceUser;
			shareType = 3;
			title = "Ace名片分享";
			// The static slot is cleared once read; eventShare sets it again just before opening
			// ChatActivitySendCard.
			AceConstant.aceUser = null;
		} else {// 分享人脉圈
			space = (AceSpace) getIntent().getSerializableExtra("space");
			shareType = 4;
		}

		shareTitle = (TextView) findViewById(R.id.tv_sharetitle);
		shareCancel = (Button) findViewById(R.id.btn_shareCancel);
		shareCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		shareList = (ListView) findViewById(R.id.lv_sharelist);

		for (int i = 0; i < shareNames.length; i++) {
			// Card mode renames only the first row and keeps its icon; the other rows are
			// identical in every mode.
			if (i == 0 && shareCarOrEvent == 1) {
				data.add(new EventShare("Ace好友", shareIcons[i]));
			} else {
				data.add(new EventShare(shareNames[i], shareIcons[i]));
			}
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

		// 要显示的内容的message
		StringBuffer msb = new StringBuffer();

		if (shareCarOrEvent == 0) {
			List<String> eventTime = null;
			String eventStartDate = null;
			// Dates are split only when AceUtil.judgeStr returns false for the string; element 1
			// of splitDate is used as the time part and, on the end-date path, element 0 as the
			// date.
			if (event != null && !AceUtil.judgeStr(event.getFromDate())) {
				eventTime = DateUtil.splitDate(event.getFromDate());
				DateUtil.getWeekDayFromDate(event.getFromDate());
				eventStartDate = eventTime.get(1);
			}
			String eventDate = null, eventEndDate = null;
			if (event != null && !AceUtil.judgeStr(event.getToDate())) {
				List<String> eventEndTime = DateUtil.splitDate(event.getToDate());
				eventDate = eventTime.get(0);
				eventEndDate = eventEndTime.get(1);
			}
			// Example: with date D, start S and end E the first line reads "D  S-E"; any part that
			// was never set appears as the text null, because string concatenation renders null
			// that way.
			String str = eventDate + "  " + eventStartDate
					+ "-" + eventEndDate + "\n";
			msb.append(str);
			if (event != null && event.getEventAddress() != null) {
				msb.append("地点： " + event.getEventAddress() + "。");
			}
			Log.e("===========", msb.toString());
		} else if (shareCarOrEvent == 1 && user != null) {
			// With a company the sentence names company, user name and id; without one, only name
			// and id.
			if (user.getCompany() != null) {
				msb.append("我向您推荐了 " + user.getCompany() + "的"
						+ user.getUserName() + "（SyneNia Id:"
						+ user.getUserId() + "），即刻下载AceBridge结识更多优质人脉。");
			} else {
				msb.append("我向您推荐" + user.getUserName() + "（SyneNia"
						+ user.getUserId() + "）" + "，即刻下载AceBridge结识更多优质人脉。");
			}

		}
		eventMessage = msb.toString();

		// Card mode uses a fixed heading rather than shareTitles[shareType].
		if (shareCarOrEvent == 1) {
			shareTitle.setText("名片分享");
		} else {
			shareTitle.setText(shareTitles[shareType]);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	private void eventShare(int position) {
		// The progress toast is shown for event and space modes only; onPause and a successful
		// space share cancel it.
		if (shareCarOrEvent != 1)
			HttpUtil.showToast(EventShareDialog.this, true);

		switch (position) {
		case 0: // Ace好友
			// In event mode target 0 posts to the space endpoint; in card mode it opens the chat
			// picker; in space mode it does nothing.
			if (shareCarOrEvent == 0 && event != null)
				shareEventToSpace();
			else if (shareCarOrEvent == 1) {
				Intent intent = new Intent(EventShareDialog.this,
						ChatActivitySendCard.class);
				intent.putExtra("intenttext", 1);
				AceConstant.aceUser = user;
				startActivity(intent);
			}
			break;
		case 1: // 微信好友
			if (shareCarOrEvent == 0) {
				// Event thumbnails use the event album and fall back to ace_event_default; card
				// thumbnails use the user avatar and fall back to ic_launcher.
				if (bit == null) {
					createBit(event.getEventAlbum(),
							R.drawable.ace_event_default);
				}
				// Case 1 passes 0 and case 2 passes 1 as shareWeixin's second argument.
				AceUtil.shareWeixin(EventShareDialog.this, 0,
						event.getEventName(), eventMessage,
						event.getShareUrl(), bit);
			} else if (shareCarOrEvent == 1) {
				if (bit == null) {
					createBit(user.getUserAvatar(), R.drawable.ic_launcher);
				}
				AceUtil.shareWeixin(EventShareDialog.this, 0, title,
						eventMessage,
						"http://a.app.qq.com/o/simple.jsp?pkgname=synenia.android",
						bit);
			}
			break;
		case 2: // 微信朋友圈
			if (shareCarOrEvent == 0) {
				if (bit == null) {
					createBit(event.getEventAlbum(),
							R.drawable.ace_event_default);
				}
				// 分享内容前拼入活动名称
				String shareContent = event.getEventName() + "," + eventMessage;
				// The timeline text is the event name, a comma, then eventMessage.
				AceUtil.shareWeixin(EventShareDialog.this, 1,
						event.getEventName(), shareContent,
						event.getShareUrl(), bit);
			} else if (shareCarOrEvent == 1) {
				if (bit == null) {
					createBit(user.getUserAvatar(), R.drawable.ic_launcher);
				}
				AceUtil.shareWeixin(EventShareDialog.this, 1, title,
						eventMessage,
						"http://a.app.qq.com/o/simple.jsp?pkgname=synenia.android",
						bit);
			}

			break;
		case 3: // 微博好友
			if (shareCarOrEvent == 0) {
				if (bit == null) {
					createBit(event.getEventAlbum(),
							R.drawable.ace_event_default);
				}
				// eventMessage is passed twice, alongside the event's share URL and avatar name.
				AceUtil.shareMethod(EventShareDialog.this, SinaWeibo.NAME,
						event.getEventName(), eventMessage, bit, eventMessage,
						event.getShareUrl(), event.getEventAvatarName());
			} else if (shareCarOrEvent == 1) {
				if (bit == null) {
					createBit(user.getUserAvatar(), R.drawable.ic_launcher);
				}
				// Card mode sends a literal title and the user's avatar here instead of the title
				// field.
				AceUtil.shareMethod(EventShareDialog.this, SinaWeibo.NAME,
						"Ace活动分享", eventMessage, bit, eventMessage,
						"http://a.app.qq.com/o/simple.jsp?pkgname=synenia.android",
						user.getUserAvatar());
			}
			break;
		case 4: // 人脉圈

			break;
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
		public View getView(int position, View convertview, ViewGroup parent) {

			// A new row is inflated on each call; icon and name come from the EventShare at the
			// same position.
			View v = getLayoutInflater().inflate(
					R.layout.component_dialog_event_share_item, null);
			ImageView shareIcon = (ImageView) v.findViewById(R.id.iv_shareicon);
			TextView shareName = (TextView) v.findViewById(R.id.tv_sharename);

			shareIcon.setImageResource(data.get(position).shareIcon);
			shareName.setText(data.get(position).shareName);
			return v;
		}

	}

	/**
	 * Row model holding the label and the drawable id shown by ListViewAdapter.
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

	/**
	 * Does nothing while a bitmap is held. If judgeStr accepts share, the image is taken from the
	 * image caches only, since share clicks run on the UI thread; when there is none or it is not
	 * cached, the drawable result is decoded.
	 */
	public void createBit(String share, int result) {
		if (bit == null) {
			if (!AceUtil.judgeStr(share)) {
				bit = ImageLoaderManager.getBitmapFromMemory(share);
			}
			if (bit == null) {
				bit = BitmapFactory.decodeResource(getResources(), result);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		HttpUtil.cancelPgToast();
		// bit is nulled after recycling, so createBit builds a fresh bitmap on the next tap after
		// resume.
		if (bit != null) {
			bit.recycle();
			bit = null;
			System.gc();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (data != null) {
			data.clear();
			data = null;
		}
		// Usually already null because onPause recycled it; the check avoids a second recycle.
		if (bit != null) {
			bit.recycle();
			bit = null;
		}
	}

	/**
	 * 将活动分享到某个人脉圈
	 */
	private void shareEventToSpace() {
		// Body carries the current user id and the event id.
		JSONObject json = new JSONObject();
		try {
			json.put("userId", AceApplication.userID);
			json.put("eventId", event.getEventId());
		} catch (JSONException e2) {
			e2.printStackTrace();
		}

		String postUrl = HttpUtil.SHAREEVENTTOSPACE_3;
		HttpHelper requestHelper = new HttpHelper<AceUser>(postUrl, json,
				EventShareDialog.this);
		requestHelper
				.setOnRequestCompleteListener(new HttpHelper.OnRequestCompleteListener() {
					@Override
					public void OnRequestCompleted(boolean success) {
						// The dialog closes whether or not the request succeeded; only success
						// shows the toast and cancels the progress toast.
						if (success) {
							AceUtil.showToast(EventShareDialog.this, "分享成功");
							HttpUtil.cancelPgToast();
						}
						finish();
					}
				});
		requestHelper.loadSimpleData(true, null);
	}
}
