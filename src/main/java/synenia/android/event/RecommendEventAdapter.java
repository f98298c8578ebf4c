/*
 * Feeds a ListView with EventInfo rows, each showing an avatar, a name and a join count. The
 * constructor keeps the caller's list by reference, so clear() empties that same list and setData
 * swaps in another. getView reuses recycled rows through a ViewHolder tag and passes avatar
 * loading to ImageLoaderManager with options built once.
 */
package synenia.android.event;

import synenia.android.AceAdapter;
import synenia.android.R;
import synenia.entity.EventInfo;
import synenia.util.AceUtil;
import synenia.util.ImageLoaderManager;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class RecommendEventAdapter extends AceAdapter
{
	private List<EventInfo> mData;// 数据源
	private LayoutInflater mInflater;
	DisplayImageOptions options;

	public RecommendEventAdapter(Context context, List<EventInfo> data)
	{
		this.mInflater = LayoutInflater.from(context);
		this.mData = data;
		
		// Images are cached on disc but not in memory and decoded as RGB_565, which uses 2 bytes
		// per pixel against 4 for ARGB_8888; ace_event shows while loading, for an empty URI and
		// on failure.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(false)
		.showImageOnLoading(R.drawable.ace_event)
		.showImageForEmptyUri(R.drawable.ace_event)
		.showImageOnFail(R.drawable.ace_event)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}

	/**
	 * After this call mData is null, so getCount reports 0 until setData supplies a new list.
	 */
	public void clear()
	{
	
		options=null;
		if (mData != null)
		{
			mData.clear();
			mData = null;
		}
	
	}

	@Override
	public int getCount()
	{
		return mData != null ? mData.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return mData.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		EventInfo info = (EventInfo) getItem(position);
		ViewHolder holder;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.fragment_recommend_event_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_event_name);
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_event_avatar);
			holder.joinNum = (TextView) convertView.findViewById(R.id.tv_event_joinNumber);
			holder.holder = (LinearLayout) convertView.findViewById(R.id.ll_holder);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the first row shows the ll_holder block; each recycled row must reset it, or a view
		// once used at position 0 would keep it visible elsewhere.
		if (position == 0)
		{
			holder.holder.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.holder.setVisibility(View.GONE);
		}

		/**
		 * 显示头像
		 */
		if (!AceUtil.judgeStr(info.getEventAvatarName()))
		{
			ImageLoaderManager.loadImage(info.getEventAvatarName(), holder.avatar, options);

		}
		else
		{
			// The placeholder is set explicitly so a recycled row does not keep the previous
			// event's avatar.
			holder.avatar.setImageResource(R.drawable.ace_event);

		}

		/**
		 * 活动名
		 */
		if (!AceUtil.judgeStr(info.getEventName()))
		{
			holder.name.setText(info.getEventName());
		}
		else
		{
			holder.name.setText("");
		}
		/**
		 * 参加人数
		 */
		if (info.getJoinEventNumber() != null)
		{
			// A count of 12 renders as （12人） with full-width parentheses; a null count clears the
			// text.
			holder.joinNum.setText("（" + info.getJoinEventNumber() + "人）");
		}
		else
		{
			holder.joinNum.setText("");
		}
		return convertView;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> void setData(List<T> data)
	{
		// The cast is unchecked because of erasure; a list of another element type fails only
		// later, at the EventInfo cast in getView.
		this.mData = (List<EventInfo>) data;

	}

	class ViewHolder
	{
		TextView name;
		ImageView avatar;
		TextView joinNum;
		LinearLayout holder;

		

	}

}
