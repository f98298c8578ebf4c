/*
 * Binds EventMessage rows, each with a rounded avatar, the author's name, the date and the message
 * text, into a list. It keeps the caller's list by reference, reports 0 rows once clear() has
 * nulled it, and takes a replacement through setData.
 */
package synenia.android.find;

import synenia.android.AceAdapter;
import synenia.android.R;
import synenia.entity.EventMessage;
import synenia.util.ImageLoaderManager;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class FindGoupLeaveMsgAdapter extends AceAdapter {

	private Context context;
	private List<EventMessage> list;
	private LayoutInflater inflater;
	DisplayImageOptions options;
	
	public FindGoupLeaveMsgAdapter(Context context, List<EventMessage> list) {
		this.context=context;
		this.list=list;
		inflater = LayoutInflater.from(context);
		// RoundedBitmapDisplayer(15) rounds avatar corners with a 15-pixel radius; ic_portrait
		// covers loading, an empty URI and failure, and images are cached on disc only.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(false)
		.showImageOnLoading(R.drawable.ic_portrait)
		.showImageForEmptyUri(R.drawable.ic_portrait)
		.showImageOnFail(R.drawable.ic_portrait)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(15))
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	
	public void clear(){
		options = null;
		if (list != null) {
			list.clear();
			list=null;
		}
	}

	@Override
	public int getCount() {
		return list!=null?list.size():0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {	
			convertView = inflater.inflate(R.layout.fragment_item_event_leavemsg, null);
			// The holder looks up the four child views once per inflated row and is stored in the
			// tag for reuse.
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled row is reset to the portrait placeholder so the previous message's avatar
			// does not show while the new one loads.
			holder.iv_chat_icon.setImageResource(R.drawable.ic_portrait);
		}
		final EventMessage info=list.get(position);
		// A null entry leaves the recycled row's old name, date and text in place; only the icon
		// has been reset.
		if(info!=null){
			ImageLoaderManager.chatDisplayImage(info.getUserAvatar(), holder.iv_chat_icon, options);
			holder.tv_chat_name.setText(info.getUserName());
			holder.tv_chat_date.setText(info.getDate());
			holder.tv_chat_content.setText(info.getMessageContent());
		}
		return convertView;
	}

	private static class ViewHolder {
		public ImageView iv_chat_icon;
		public TextView tv_chat_name;
		public TextView tv_chat_date;
		public TextView tv_chat_content;
		ViewHolder(View v){
			iv_chat_icon=(ImageView)v.findViewById(R.id.iv_chat_icon);
			tv_chat_name=(TextView)v.findViewById(R.id.tv_chat_name);
			tv_chat_date=(TextView)v.findViewById(R.id.tv_chat_date);
			tv_chat_content=(TextView)v.findViewById(R.id.tv_chat_content);
		}
	}
	@SuppressWarnings("unchecked")
	@Override
	public <T> void setData(List<T> data) {
		// Unchecked because of erasure: a list of another element type is caught only later, when
		// getView reads a row as EventMessage.
		this.list=(List<EventMessage>)data;
	}
	static class HolderView {
	}
	
}
