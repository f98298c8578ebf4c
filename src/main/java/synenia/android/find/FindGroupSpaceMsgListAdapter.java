/*
 * Renders one message's replies as single text lines made of the author, an optional " 回复 " plus
 * target name, " : " and the trimmed reply text. Author and target names are clickable spans that
 * open that user's info through the owning fragment, while a tap elsewhere on the line opens the
 * fragment's input box aimed at the reply's author. The isOnclick flag is shared by all rows and
 * decides whether a line tap may open the box; name taps set it and only setShowItemOnclik clears
 * it. setSpaceId supplies the message id and outer row the box is opened for, both 0 until it is
 * called.
 */
package synenia.android.find;

import synenia.android.AceAdapter;
import synenia.android.R;
import synenia.entity.ReplyMsgInfo;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * 群消息回复的适配器
 */
public class FindGroupSpaceMsgListAdapter extends AceAdapter {
    private List<ReplyMsgInfo> lists;
    private LayoutInflater inflater;
    private FindGoupSpaceFragment context;
    private int spaceId; // 获取评论的消息id
    private int groupPosition; // message的position
    /**
     * Shared by every row of this adapter; once a name span sets it, line taps stop opening the
     * input box until setShowItemOnclik(false) is called.
     */
    boolean isOnclick = false;

    public FindGroupSpaceMsgListAdapter(List<ReplyMsgInfo> lists, FindGoupSpaceFragment context) {
        super();
        this.lists = lists;
        this.context = context;
        this.inflater = LayoutInflater.from(context.getActivity());
    }

    public void setShowItemOnclik(boolean isOnclick) {
        this.isOnclick = isOnclick;
    }

    public void setSpaceId(int id, int position) {
        this.spaceId = id;
        this.groupPosition = position;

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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final HolderView holder;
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

        // The author name must be non-null, since its length fixes where the first span ends.
        String str = msgInfo.getUserName();
        buffer.append(str);
        int startStr = str.length();

        int toUserName = 0;
        String toStr = msgInfo.getToUserName();
        // An empty target name still appends " 回复 " but gives length 0, so no second span is made.
        if (toStr != null) {
            toUserName = toStr.length();
            buffer.append(" 回复 ").append(toStr);
        }
        // The reply text must be non-null because it is trimmed.
        String content = msgInfo.getReplyContext().trim();
        buffer.append(" : ").append(content);

        SpannableString spannable = new SpannableString(buffer.toString());

        // The author span covers offsets 0 up to startStr; for author abc that is characters 0 to
        // 2.
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                isOnclick = true;
                holder.tv_replycontent.setBackgroundResource(R.drawable.press_text_option1);
                context.hindEditext();
                context.intoUserInfo(msgInfo.getUserId());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setARGB(255, 0, 122, 232);

            }
        }, 0, startStr, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // For author abc and target de the text is "abc 回复 de : ...", so the target span runs from
        // 3+4=7 to 3+2+4=9, covering exactly de.
        if (toUserName > 0) {
            // 跳过 " 回复 " 这4个字符
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    isOnclick = true;
                    context.hindEditext();
                    holder.tv_replycontent.setBackgroundResource(R.drawable.press_text_option1);
                    context.intoUserInfo(msgInfo.getToUserId());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setARGB(255, 0, 122, 232);// 设置字体的颜色

                }

            }, startStr + 4, startStr + toUserName + 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        holder.tv_replycontent.setText(spannable);
        // LinkMovementMethod lets the spans receive taps; without it the names would not be
        // clickable.
        holder.tv_replycontent.setMovementMethod(LinkMovementMethod.getInstance());

        // 回复消息模块
        holder.tv_replycontent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This pressed background is applied on every line tap, even when the input box
                // stays closed.
                holder.tv_replycontent.setBackgroundResource(R.drawable.press_text_option2);
                if (!isOnclick) {
                    // Opens the input box for the parent message (spaceId) and its outer row,
                    // aimed at this reply's author.
                    context.showEditext(spaceId, msgInfo.getUserId(), msgInfo.getUserName(), groupPosition);
                    // Setting false here leaves the flag unchanged, since this branch runs only
                    // while it is already false.
                    isOnclick = false;
                }
            }
        });

        return convertView;
    }

    class HolderView {
        TextView tv_replycontent;
    }

    @Override
    public <T> void setData(List<T> data) {
        // Unchecked cast; items that are not ReplyMsgInfo fail when getView reads them.
        this.lists = (List<ReplyMsgInfo>) data;
    }
}
