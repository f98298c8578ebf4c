/*
 * Turns a list of EventInfo into event rows showing time, title, avatar, address and the number of
 * friends joining. getView reuses rows through ViewHolder, shows the top header only on row 0, and
 * picks a layout by event type: type 2 uses modusB with a fixed online icon, other types use
 * modusA with the loaded avatar and address. The share areas open EventShareDialog with the row's
 * event, and tapping the avatar hands its drawable to the application object and opens
 * PhotoActivity. setData swaps the backing list, and clear drops it along with the image options.
 */
package synenia.android.event;

import synenia.android.AceAdapter;
import synenia.android.AceApplication;
import synenia.android.PhotoActivity;
import synenia.android.R;
import synenia.entity.EventInfo;
import synenia.util.AceUtil;
import synenia.util.DateUtil;
import synenia.util.ImageLoaderManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class EventItemAdapter extends AceAdapter implements View.OnClickListener{
	private Context context;
	private Activity activity;
	private LayoutInflater mInflater;
	private List<EventInfo> mData;
	DisplayImageOptions options ;
	
	
	public EventItemAdapter(Context context, List<EventInfo> data) {
		super();
		this.context = context;
		// The context must be an Activity, or this cast throws ClassCastException.
		activity = (Activity) context;
		mInflater = LayoutInflater.from(context);
		mData = data;
		// Images are cached on disc but not in memory, ace_event shows while loading, for an empty
		// URI and on failure, and RGB_565 uses two bytes per pixel.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(false).showImageOnLoading(R.drawable.ace_event).showImageForEmptyUri(R.drawable.ace_event)
		.showImageOnFail(R.drawable.ace_event).cacheOnDisc(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	
	public void clear() {
		options = null;
		if (mData != null) {
			mData.clear();
			mData = null;
		}
	}
	@Override
	public int getCount() {
		// Returns 0 once clear has set mData to null.
		return mData!=null?mData.size():0;
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final EventInfo info = (EventInfo) getItem(position);
		ViewHolder holder = null;
		// Inflates and looks up the child views only for a new row and stores them in the tag;
		// recycled rows read them back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.fragment_tab_event_item, null);
			holder.holder = (LinearLayout) convertView.findViewById(R.id.ll_holder);
			holder.modusA = (LinearLayout) convertView.findViewById(R.id.ll_modusA);
			holder.modusB = (LinearLayout) convertView.findViewById(R.id.ll_modusB);
			holder.time = (TextView) convertView.findViewById(R.id.tv_event_time);
			holder.title = (TextView) convertView.findViewById(R.id.tv_event_title);
			holder.avater = (ImageView) convertView.findViewById(R.id.iv_event_icon);
			holder.address = (TextView) convertView.findViewById(R.id.tv_event_location);
			holder.ll_eventshare = (LinearLayout) convertView.findViewById(R.id.ll_eventshare);
			holder.ll_eventshare_online = (LinearLayout) convertView.findViewById(R.id.ll_eventshare_online);
			holder.friendJoinNum = (TextView) convertView.findViewById(R.id.tv_friendJoinNum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		//只有第一个条目显示顶部的布局
		if (position == 0) {
			holder.holder.setVisibility(View.VISIBLE);
		}else {
			holder.holder.setVisibility(View.GONE);
		}
		//现在做两种活动线上线下的显示,用的是两个线性布局
		if (info.getType() != null) {
			// Type 2 is drawn with the online layout and a fixed icon, and any other non-null type
			// with the offline layout.
			if (info.getType().equals(2)) {	//线上活动2
				holder.modusA.setVisibility(View.GONE);
				holder.modusB.setVisibility(View.VISIBLE);
				holder.avater.setImageResource(R.drawable.ace_event_online);
				holder.ll_eventshare_online.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//分享对话框
						Intent intent = new Intent(context,EventShareDialog.class);
						intent.putExtra("shareType", EventShareDialog.SHARE_TYPE_NORMAL);
						intent.putExtra("event", info);
						context.startActivity(intent);
					}
				});
			}else {		//线下
				holder.modusB.setVisibility(View.GONE);
				holder.modusA.setVisibility(View.VISIBLE);
				// When judgeStr returns false the avatar name is loaded as an image URI; otherwise
				// the default icon is set.
				if (!AceUtil.judgeStr(info.getEventAvatarName())) {
					ImageLoaderManager.loadImage(info.getEventAvatarName(), holder.avater, options);
				}else {
					holder.avater.setImageResource(R.drawable.ace_event);
				}
				
				if (!AceUtil.judgeStr(info.getEventAddress())) {
					holder.address.setText(info.getEventAddress());
				}else {
					// Set to empty so a recycled row does not keep the previous event's address.
					holder.address.setText("");
				}
				holder.ll_eventshare.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//分享对话框
						Intent intent = new Intent(context,EventShareDialog.class);
						intent.putExtra("shareType", EventShareDialog.SHARE_TYPE_NORMAL);
						intent.putExtra("event", info);
						context.startActivity(intent);
					}
				});
			}
		}
		//活动名字
		if (!AceUtil.judgeStr(info.getEventName())) {
			holder.title.setText(info.getEventName());
		}else {
			holder.title.setText("");
		}
		holder.avater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The current drawable goes to PhotoActivity through the application's picture
                    // field, and the avatar name goes along as photoUrl.
                    AceApplication app = (AceApplication) activity.getApplication();
                    ImageView image = (ImageView) v;
                    image.setDrawingCacheEnabled(true);  
					app.picture = image.getDrawable();
					image.setDrawingCacheEnabled(false);
                    Intent intent = new Intent(context, PhotoActivity.class);
                    intent.putExtra("photoUrl", info.getEventAvatarName());
                    context.startActivity(intent);
            }
    });
		//开始时间
		String data = null;
		String weekDay = null;
		String startTime = null;
		// Parts 0, 2 and 1 of splitDate's result are shown in that order, separated by spaces;
		// with no start date the time text is empty.
		if (!AceUtil.judgeStr(info.getFromDate())) {
			List<String> fromData = DateUtil.splitDate(info.getFromDate());
			data = fromData.get(0);
			weekDay = fromData.get(2);
			startTime = fromData.get(1);
		}
		holder.time.setText(data == null ? "" : data+" "+weekDay+" "+ startTime);
		
		// As with the other text fields, the empty fallback clears text left by a recycled row.
		if (!AceUtil.judgeStr(info.getFriendJoinNum())) {
			holder.friendJoinNum.setText(info.getFriendJoinNum());
		}else {
			holder.friendJoinNum.setText("");
		}
		
		return convertView;
	}

	@Override
	public <T> void setData(List<T> data) {
		// The cast is unchecked, so the list must hold EventInfo; a wrong element type only fails
		// when getView casts it.
		mData = (List<EventInfo>) data;
	}

	class ViewHolder{
		LinearLayout holder;
		LinearLayout modusA,modusB,ll_eventshare,ll_eventshare_online;
		TextView time,title,address,friendJoinNum;
		ImageView avater;
	}
	/**
	 * Opens the share dialog with only the share type and no event extra.
	 */
	@Override
	public void onClick(View v) {
		//分享对话框
		Intent intent = new Intent(context,EventShareDialog.class);
		intent.putExtra("shareType", EventShareDialog.SHARE_TYPE_NORMAL);
		context.startActivity(intent);
	}
	
}
