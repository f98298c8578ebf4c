/*
 * Binds group space messages into rows showing the author's avatar, name, shortened date, text, an
 * optional photo and a nested list of replies driven by its own FindGroupSpaceMsgListAdapter. Row
 * taps go back to the owning FindGoupSpaceFragment, which shows or hides its input box, or to the
 * ParentActivity, which receives a Bundle or user id and then opens a photo, message detail or
 * user info fragment. isShowKeyBoard is set true only by the reply button and false by every other
 * tap. Reply adapters are kept in a map keyed by each row's nested ListView so setShowItemOnclik
 * and clear can reach them.
 */
package synenia.android.find;

import synenia.android.AceAdapter;
import synenia.android.FragmentBigBitmap;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.android.UserInfoFragment;
import synenia.entity.ReplyMsgInfo;
import synenia.util.AceUtil;
import synenia.util.ImageLoaderManager;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群空间消息列表的适配器
 */
public class FindGroupSpaceFragmentAdapter extends AceAdapter {
    private List<ReplyMsgInfo> lists;
    private LayoutInflater inflater;
    private FindGoupSpaceFragment context;
    /**
     * Keyed by the nested ListView rather than by position, so rebinding a recycled row replaces
     * its entry; an entry stays when the row is rebound to a message without replies.
     */
    private Map<ListView, FindGroupSpaceMsgListAdapter> adapters = new HashMap<ListView, FindGroupSpaceMsgListAdapter>(); // 每行消息回复的适配器
    /**
     * Public so the owning fragment can read it; true after the reply button, false after the
     * photo, details, hide-input or avatar taps.
     */
    public boolean isShowKeyBoard = false;
    private boolean isShow;
    DisplayImageOptions options;

    public FindGroupSpaceFragmentAdapter(List<ReplyMsgInfo> lists, FindGoupSpaceFragment context) {
        super();
        this.lists = lists;
        this.context = context;
        this.inflater = LayoutInflater.from(context.getActivity());
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(false).resetViewBeforeLoading(true).cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))// 图片加载好后渐入的动画时间
                .build(); // 创建配置过得DisplayImageOption对象
    }

    /**
     *
     * 设置是否显示外面的监听
     *
     */
    public void setShowItemOnclik(boolean isOnclick) {
        // Reaches only reply adapters still in the map; each keeps the flag for its own name-tap
        // handling.
        for (FindGroupSpaceMsgListAdapter adapter : adapters.values()) {
            adapter.setShowItemOnclik(isOnclick);
        }
    }

    /**
     *
     * 此方法用于清除内存
     *
     */
    public void clear() {
        options = null;
        // Clearing before dropping the reference also empties the list object the caller passed
        // in.
        if (lists != null) {
            lists.clear();
            lists = null;
        }

        adapters.clear();
    }

    @Override
    public int getCount() {
        // Zero after clear, so the list requests no rows.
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

    public void showMessagePosition(boolean isShow) {

    }

    static class HolderView {
        ImageView iv_pro;
        ImageView iv_msg_eventpro; // 消息的照片
        TextView tv_name;
        TextView tv_date;
        TextView tv_msgcontent;
        TextView tv_hidmessage;
        Button btn_reply;
        LinearLayout ll_listview;
        ListView listview;
        LinearLayout rl_hindinput;
        LinearLayout ll_into_details;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final HolderView holder;
        if (convertView == null) {
            holder = new HolderView();
            convertView = inflater.inflate(R.layout.fragment_tab_find_space_item, null);
            holder.ll_listview = (LinearLayout) convertView.findViewById(R.id.ll_listview);
            holder.rl_hindinput = (LinearLayout) convertView.findViewById(R.id.rl_hindinput);
            holder.iv_pro = (ImageView) convertView.findViewById(R.id.iv_msg_pro);
            holder.tv_hidmessage = (TextView) convertView.findViewById(R.id.tv_hidmessage);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_msg_name);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_msg_date);
            holder.tv_msgcontent = (TextView) convertView.findViewById(R.id.tv_msgcontent);
            holder.iv_msg_eventpro = (ImageView) convertView.findViewById(R.id.iv_msg_eventpro);
            holder.btn_reply = (Button) convertView.findViewById(R.id.btn_reply);
            holder.listview = (ListView) convertView.findViewById(R.id.listview);
            holder.ll_into_details = (LinearLayout) convertView.findViewById(R.id.ll_into_details);
            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
            // The placeholder portrait is restored on recycled rows so the old avatar does not
            // show while the new one loads.
            holder.iv_pro.setImageResource(R.drawable.ic_portrait);
        }
        final ReplyMsgInfo msgInfo = lists.get(position);
        // Only the first row shows tv_hidmessage; every other row hides it, so recycling cannot
        // leave it visible further down.
        if (position == 0) {
            holder.tv_hidmessage.setVisibility(View.VISIBLE);
        } else {
            holder.tv_hidmessage.setVisibility(View.GONE);
        }
        // 显示头像
        ImageLoaderManager.chatDisImage(msgInfo.getUserAvatar(), holder.iv_pro);

        // 用户名
        holder.tv_name.setText(msgInfo.getUserName().trim());

        // 时间
        if (msgInfo.getMessageDate() != null && !msgInfo.getMessageDate().equals("")) {
            // Drops the first five characters and keeps the rest, so the string must be at least
            // five characters long. A null or empty date leaves the recycled row's previous date
            // text in place.
            String date = msgInfo.getMessageDate().substring(5, msgInfo.getMessageDate().length());
            holder.tv_date.setText(date);
        }

        //内容
        holder.tv_msgcontent.setText(msgInfo.getMessage());

        /**
         * 显示消息分享照片
         */
        if (msgInfo.getMessagePhoto() != null && !msgInfo.getMessagePhoto().equals("")) {
            holder.iv_msg_eventpro.setVisibility(View.VISIBLE);
            // Captured for the click listener, which hands the photo address to the big-image
            // fragment through the activity's bundle under the key userAvatar.
            final String userAvatar = msgInfo.getMessagePhoto();
            // 设置图片
            ImageLoaderManager.chatDisImage(userAvatar, holder.iv_msg_eventpro);

            holder.iv_msg_eventpro.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Each navigating tap first clears the keyboard flag and has the fragment hide
                    // its input box before switching fragments.
                    isShowKeyBoard = false;
                    context.hindEditext();
                    ParentActivity mParent = (ParentActivity) context.getActivity();
                    // A new Bundle replaces whatever the activity held, so the next fragment reads
                    // only this photo address.
                    mParent.bundle = new Bundle();
                    mParent.bundle.putString("userAvatar", userAvatar);
                    mParent.showFragment(5001, FragmentBigBitmap.class.getName(), context);
                }
            });

        } else {
            holder.iv_msg_eventpro.setVisibility(View.GONE);
        }

        // Kept as Integer for the listeners; putInt in the details listener unboxes it, so a
        // message with a null id throws when that area is tapped.
        final Integer Id = msgInfo.getId();
        // Each bound row with replies gets a new reply adapter, kept by the row's reply list for
        // setShowItemOnclik and clear.
        if (msgInfo.getReplyList() != null && msgInfo.getReplyList().size() > 0) {
            holder.ll_listview.setVisibility(View.VISIBLE);
            FindGroupSpaceMsgListAdapter adapter = new FindGroupSpaceMsgListAdapter(msgInfo.getReplyList(), context);
            adapters.put(holder.listview, adapter);
            // The message id and row position set here are what the reply adapter passes to
            // showEditext when one of its lines is tapped.
            adapter.setSpaceId(msgInfo.getId(), position);
            holder.listview.setAdapter(adapter);
            // Runs after setAdapter so it works from the new adapter's rows rather than the
            // recycled ones.
            AceUtil.setListViewHeightBasedOnChildren(holder.listview);
        } else {
            holder.ll_listview.setVisibility(View.GONE);
        }

        // 评论模块
        holder.btn_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isShowKeyBoard = true;

                // Passes 0 and null where the reply adapter passes a reply author's id and name,
                // together with this row's position.
                context.showEditext(Id, 0, null, position);
            }
        });

        // 进入消息群的详情
        holder.ll_into_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowKeyBoard = false;
                context.hindEditext();
                ParentActivity activity = (ParentActivity) context.getActivity();
                activity.bundle = new Bundle();
                // The detail fragment receives the message id under the key Id in a fresh Bundle.
                activity.bundle.putInt("Id", Id);
                activity.showFragment(1304, FindSpaceMsgDetailsFragment.class.getName(), context, "消息详情");
            }
        });

        // 隐藏输入框
        holder.rl_hindinput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowKeyBoard = false;
                context.hindEditext();
            }
        });

        // 个人信息
        final int userId = msgInfo.getUserId();
        holder.iv_pro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowKeyBoard = false;
                ParentActivity mParen = (ParentActivity) context.getActivity();
                // The user id is handed over twice: on the activity field and as the int array
                // passed to showFragment.
                mParen.userId = userId;

                mParen.showFragment(11001, UserInfoFragment.class.getName(), context,
                        new int[] { msgInfo.getUserId() });
                // Unlike the other taps, here the input box is hidden after the fragment switch is
                // requested.
                context.hindEditext();
            }
        });

        return convertView;
    }

    @Override
    public <T> void setData(List<T> data) {
        // Replaces the reference with an unchecked cast; reply adapters already in the map keep
        // the old messages' reply lists until their rows are rebound.
        this.lists = (List<ReplyMsgInfo>) data;
    }

}
