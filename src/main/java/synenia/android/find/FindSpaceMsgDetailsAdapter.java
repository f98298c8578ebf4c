/*
 * Renders each reply as one line, "sender 回复 recipient : content", with the recipient part only
 * when present. Each name is a clickable blue span that hides the owning
 * FindSpaceMsgDetailsFragment's edit box and opens that user's info. Tapping elsewhere on the row
 * asks the fragment to show its reply box for the sender. isOnclick is one flag shared by all
 * rows; name taps and setShowItemOnclik set it, and while true the row tap does nothing.
 */
package synenia.android.find;

import synenia.android.AceAdapter;
import synenia.android.R;
import synenia.entity.ReplyMsgInfo;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class FindSpaceMsgDetailsAdapter extends AceAdapter {
	private List<ReplyMsgInfo> lists;
	private FindSpaceMsgDetailsFragment context;
	private LayoutInflater inflater;
	/**
	 * Adapter-wide, not per row, so a name tap on any row affects row taps on every row.
	 */
	boolean isOnclick = false;
	public FindSpaceMsgDetailsAdapter(List<ReplyMsgInfo> lists, FindSpaceMsgDetailsFragment context) {
		this.lists = lists;
		this.context = context;
		inflater = LayoutInflater.from(context.getActivity());
	}
	
	
	public void setShowItemOnclik(boolean  isOnclick) {
		FindSpaceMsgDetailsAdapter.this.isOnclick = isOnclick;
	}

	@Override
	public int getCount() {
		return lists != null ? lists.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class HolderView {
		TextView tv_replycontent;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		HolderView holder;
		if (convertView == null) {
			holder = new HolderView();
			convertView = inflater.inflate(R.layout.fragment_tab_find_space_itemlistview_item, null);
			holder.tv_replycontent = (TextView) convertView.findViewById(R.id.tv_replycontents);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}

		final ReplyMsgInfo msgInfo = lists.get(position);
		
		StringBuffer buffer = new StringBuffer();
		String str = msgInfo.getUserName();
		buffer.append(str);
		// End of the sender span. userName must be non-null or length() throws.
		int startStr = str.length();

		// Stays 0 when there is no recipient, which skips the second span.
		int fun = 0;
		String toStr = msgInfo.getToUserName();
		if (toStr != null) {
			fun = toStr.length();
			buffer.append(" 回复 ").append(toStr);
		}

		String content = msgInfo.getReplyContext();
		// replyContext must be non-null; trimming drops surrounding whitespace.
		buffer.append(" : ").append(content.trim());

		SpannableString spannable = new SpannableString(buffer.toString());
		final HolderView view = holder;
		spannable.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				view.tv_replycontent.setBackgroundResource(R.drawable.press_text_option1);
				isOnclick = true;
				context.hindEditext();
				context.intoUserInfo(msgInfo.getUserId());
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false);
				// Opaque blue (0, 122, 232) without underline marks the names as tappable.
				ds.setARGB(255, 0, 122, 232);
			}
		}, 0, startStr, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		// The separator " 回复 " is four characters long. For "Amy 回复 Bob : hi", Amy covers 0–3 and
		// Bob covers 7–10, which is startStr + 4 to startStr + 4 + fun.
		if (fun > 0) {
			spannable.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					isOnclick = true;
					view.tv_replycontent.setBackgroundResource(R.drawable.press_text_option1);
					context.hindEditext();
					context.intoUserInfo(msgInfo.getToUserId());
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setUnderlineText(false);
					ds.setARGB(255, 0, 122, 232);
				}
			}, startStr + 4, fun + startStr + 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		}

		if (spannable != null) {
			holder.tv_replycontent.setText(spannable);
		}
		// Without LinkMovementMethod the ClickableSpans would never receive taps.
		holder.tv_replycontent.setMovementMethod(LinkMovementMethod.getInstance());
		holder.tv_replycontent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isOnclick ) {
					view.tv_replycontent.setBackgroundResource(R.drawable.press_text_option2);
					context.showEditext(msgInfo.getUserId(), msgInfo.getUserName());
					isOnclick = false;
				}
			}
		});
		return convertView;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> void setData(List<T> data) {
		// Replaces the list reference without refreshing the view. The cast is unchecked, so the
		// list must hold ReplyMsgInfo or getView fails.
		lists = (List<ReplyMsgInfo>) data;
	}
}
