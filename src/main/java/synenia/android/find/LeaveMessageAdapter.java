/*
 * List adapter for message entries, each showing an avatar, a name, a date and the message text.
 * Rows are recycled through a ViewHolder stored in the view tag. Avatars load asynchronously
 * through ImageLoaderManager with rounded, disk-cached options. Tapping an avatar sets the
 * ParentActivity's userId and shows the user-info fragment over the given Fragment. A message
 * addressed to another user gets a styled "@name" prefix as a clickable span. clear() and setData
 * let the owner empty or replace the list.
 */
package synenia.android.find;

import synenia.android.AceAdapter;
import synenia.android.AceTextView;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.android.TextViewFixTouchConsume;
import synenia.android.UserInfoFragment;
import synenia.entity.SpaceLeaveMessage;
import synenia.util.ImageLoaderManager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class LeaveMessageAdapter extends AceAdapter {
	/**
	 * Memory caching is off and disk caching is on; the portrait placeholder covers loading, an
	 * empty URI and failure. Corners are rounded with radius 15, and RGB_565 halves the memory per
	 * pixel compared with ARGB_8888.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(false).showImageOnLoading(R.drawable.ic_portrait)
			.showImageForEmptyUri(R.drawable.ic_portrait)
			.showImageOnFail(R.drawable.ic_portrait).cacheOnDisc(true)
			.considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(15))
			.bitmapConfig(Bitmap.Config.RGB_565).build();
	private List<SpaceLeaveMessage> data;
	private LayoutInflater inflater;
	private ParentActivity activity;
	private Fragment f;

	public LeaveMessageAdapter(Context context, List<SpaceLeaveMessage> data,
			ParentActivity activity, Fragment f) {
		this.data = data;
		inflater = LayoutInflater.from(context);
		this.activity = activity;
		this.f = f;
	}

	public void clear() {
		// After clear, getCount reports 0 because data is null.
		options = null;
		if (data != null) {
			data.clear();
			data = null;
		}
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.component_leave_msg_item, null);

			holder = new ViewHolder();

			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.content = (AceTextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled row still holds the previous user's bitmap; the placeholder is reset here
			// so the old image does not show while the new one loads.
			holder.avatar.setImageResource(R.drawable.ic_portrait);
		}
		final SpaceLeaveMessage info = data.get(position);
		if (info != null) {
			// The listener is replaced on every bind, so a recycled row always opens the user
			// shown in it now.
			holder.avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.userId = info.getUserId();
					activity.showFragment(11001, UserInfoFragment.class
							.getName(), f,
							new int[] { info.getUserId() });
				}
			});
			ImageLoaderManager.chatDisplayImage(info.getUserAvatar(),
					holder.avatar, options);
			holder.name.setText(info.getUserName());
			holder.date.setText(info.getDate());
			// Both the target id and the target name are required; if either is missing, the plain
			// text is shown.
			if (info.getToUserId() != null && info.getToUserName() != null) {
				String clickableStr = "@" + info.getToUserName() + "\t\t";
				String newString = clickableStr + info.getText();
				int start = 0;
				// The span stops one character early and leaves out the final tab. For example,
				// with the name "ab", clickableStr is "@ab\t\t" (length 5), so the span covers
				// indices 0 to 3, which is "@ab\t".
				int end = clickableStr.length() - 1;
				SpannableString ss = new SpannableString(newString);
				ss.setSpan(new Clickable(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				}), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.content.setText(ss);
				// Clickable spans respond to taps only when the TextView has a link movement
				// method installed.
				holder.content
						.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod
								.getInstance());
			} else {
				holder.content.setText(info.getText());
			}
		}

		return convertView;
	}

	class ViewHolder {
		public ImageView avatar;
		public TextView name;
		public TextView date;
		public AceTextView content;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> void setData(List<T> data) {
		// Unchecked cast: the caller must pass a list of SpaceLeaveMessage, or getView fails with
		// ClassCastException when it reads an item.
		this.data = (List<SpaceLeaveMessage>) data;
	}

	class Clickable extends ClickableSpan implements View.OnClickListener {
		private final View.OnClickListener mListener;

		public Clickable(View.OnClickListener l) {
			mListener = l;
		}

		@Override
		public void onClick(View v) {
			mListener.onClick(v);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Draws the span text in an opaque blue (RGB 0, 122, 232) and removes the default link
			// underline.
			ds.setColor(Color.argb(255, 0, 122, 232));
			ds.setUnderlineText(false);
		}

	}
}
