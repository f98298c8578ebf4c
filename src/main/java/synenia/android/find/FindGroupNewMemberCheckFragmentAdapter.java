/*
 * Binds pending group members into rows that each sit inside a SlideView, showing avatar, online
 * state, name, gender, industry icon, company text and up to three interest tags. Tapping the
 * agree button or the revealed holder view passes the row position, the shared member list and the
 * group id to AceUtil.delOrAgreeMember, with 1 for the button and 2 for the holder. The adapter is
 * the slide listener of every row it builds, and onSlide keeps one expanded row at a time by
 * collapsing the one it recorded before. clear empties the list the adapter was given.
 */
package synenia.android.find;

import synenia.android.AceAdapter;
import synenia.android.R;
import synenia.entity.AceUser;
import synenia.entity.Interest;
import synenia.util.AceUtil;
import synenia.util.ImageLoaderManager;
import synenia.util.InterfaceUtil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * 创建天天微聚-群消息-新成员认证适配器的类
 */
public class FindGroupNewMemberCheckFragmentAdapter extends AceAdapter implements SlideView.OnSlideListener {
    /**
     * Same list object the caller passes to the constructor or setData, so clear empties the
     * caller's list too.
     */
    private List<AceUser> mData;
    /**
     * Filled from AceUtil.industryArray and indexed by AceUtil.getIndustry; set to null by clear.
     */
    private int[] iamges; // 行业图标
    private LayoutInflater mInflater;
    private Context context;
    private InterfaceUtil.InListviewPublic mInListviewPublic;
    private int posotion;
    private int groupId;
    /**
     * Last row that reported status 2 to onSlide; it is shrunk when another row slides and after
     * an agree tap.
     */
    private SlideView mLastSlideViewWithStatusOn;
    private SlideView slideView;

    // 构造函数，在Adapter里就有LayoutInflater的初始化
    public FindGroupNewMemberCheckFragmentAdapter(Context context, List<AceUser> data, InterfaceUtil.InListviewPublic ListInte, int groupId) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        mData = data;
        this.mInListviewPublic = ListInte;
        this.groupId = groupId;
        iamges = AceUtil.industryArray;
    }

    @Override
    public int getCount() { // 如果没有集合就返回长度为0
        // Zero after clear or a null setData, so the list requests no rows.
        return mData != null ? mData.size() : 0;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Every row this adapter returns is a SlideView built below, so a recycled convertView can
        // be cast directly and its tag holds the ViewHolder.
        SlideView slideView = (SlideView) convertView;
        ViewHolder holder;
        /** 没有holder这个实例就实例化它 */
        if (slideView == null) {
            View itemView = mInflater.inflate(R.layout.fragment_findgrou_newmember_item, null);
            slideView = new SlideView(context);
            slideView.setContentView(itemView);
            holder = new ViewHolder(slideView);
            slideView.setOnSlideListener(this);
            slideView.setTag(holder);
        } else { /** 如果有holder的实例就拿过来用 */
            holder = (ViewHolder) convertView.getTag();
            // The placeholder portrait is restored before the new avatar loads, so a recycled row
            // does not show the previous member's picture meanwhile.
            holder.iv_pro.setImageResource(R.drawable.ic_portrait);
        }

        final AceUser info = mData.get(position);
        // Stores the row's SlideView on the member and collapses it, so a recycled row that was
        // left open shows closed for its new member.
        info.slideView = slideView;
        info.slideView.shrink();
        ImageLoaderManager.chatDisImage(info.getUserAvatar(), holder.iv_pro);
         Integer state= info.getOnline();
         // Only an online value of exactly 1 shows the online icon; null or any other value shows
         // the offline one.
         if(state!=null && state==1 ){
             holder.iv_state.setImageResource(R.drawable.ic_state_online);
         }else {
             holder.iv_state.setImageResource(R.drawable.ic_state_unonline);
         }

        holder.tv_username.setText(info.getUserName());
        Integer gender = info.getGender();
        // Likewise 1 selects the male icon, and null or any other value the female icon.
        if (gender != null && gender == 1) {
            holder.iv_sex.setImageResource(R.drawable.ic_gender_male);
        } else {
            holder.iv_sex.setImageResource(R.drawable.ic_gender_female);
        }
        if (info.getIndustry() != null) {
            // AceUtil.getIndustry maps the industry value to an index into the icon array; a null
            // industry clears the icon instead of leaving the recycled one.
            int indu = iamges[AceUtil.getIndustry(info.getIndustry())];
            holder.iv_industry.setImageResource(indu);
        } else {
            holder.iv_industry.setImageDrawable(null);
        }
        holder.tv_company.setText(info.getDispCorU());
        List<Interest> tags = info.getTabList();
        // All three tag views are emptied first so a member with fewer tags does not keep a
        // recycled row's tags.
        holder.tv_tag_1.setText("");
        holder.tv_tag_2.setText("");
        holder.tv_tag_3.setText("");
        if (tags != null) {
            // At most the first three tags are shown, and the loop stops after the third. A null
            // entry is skipped and leaves that slot empty.
            for (int i = 0; i < tags.size(); i++) {
                if (i == 0 && tags.get(0) != null) {
                    holder.tv_tag_1.setText(tags.get(0).getName());
                } else if (i == 1 && tags.get(1) != null) {
                    holder.tv_tag_2.setText(tags.get(1).getName());
                } else if (i == 2 && tags.get(2) != null) {
                    holder.tv_tag_3.setText(tags.get(2).getName());
                    break;
                }
            }
        }
        // Listeners are set again on every bind so the captured position matches the member now in
        // the row.
        holder.deleteHolder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Code 2 for the holder view; unlike the agree path, no row is collapsed here.
                AceUtil.delOrAgreeMember(mInListviewPublic, position, mData, 2, groupId);

            }
        });

        holder.btn_agree_true.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 1 for agree; afterwards the recorded expanded row, if any, is collapsed.
                AceUtil.delOrAgreeMember(mInListviewPublic, position, mData, 1, groupId);
                if (mLastSlideViewWithStatusOn != null) {
                    mLastSlideViewWithStatusOn.shrink();
                }

            }
        });

        return slideView;
    }

    @Override
    public <T> void setData(List<T> data) {
        // Swaps the reference with an unchecked cast; the list must hold AceUser items or getView
        // fails when it reads a row.
        mData = (List<AceUser>) data;
    }

    @Override
    public void onSlide(View view, int status) {
        /**
         * 收起上一个展开的条目，并记录当前展开的条目
         */
        if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
            // A callback from any other row collapses the recorded row, whatever the new status
            // is.
            mLastSlideViewWithStatusOn.shrink();
        }

        // 2: 已展开
        if (status == 2) {
            // Only status 2 replaces the record; other statuses from the recorded row itself leave
            // it in place.
            mLastSlideViewWithStatusOn = (SlideView) view;
        }

    }

    /**
     * 实例化的View，holder身上的
     */
    private static class ViewHolder {
        public TextView tv_username;
        public ImageView iv_sex;
        public ImageView iv_pro;
        public ImageView iv_state;
        public Button btn_agree_true;
        public ImageView iv_industry;
        public TextView tv_company;
        public TextView date_distance;
        public TextView tv_tag_1;
        public TextView tv_tag_2;
        public TextView tv_tag_3;
        public ViewGroup deleteHolder;

        /**
         * Looks the child views up once through the SlideView, which holds the inflated item as
         * its content.
         */
        ViewHolder(View convertView) {
            iv_pro = (ImageView) convertView.findViewById(R.id.iv_portrait);
            iv_state = (ImageView) convertView.findViewById(R.id.iv_state);
            tv_username = (TextView) convertView.findViewById(R.id.tv_username); // 用户名
            iv_sex = (ImageView) convertView.findViewById(R.id.iv_sex);// 性别
            iv_industry = (ImageView) convertView.findViewById(R.id.iv_industry);// 行业
            tv_company = (TextView) convertView.findViewById(R.id.tv_company);// 公司
            tv_tag_1 = (TextView) convertView.findViewById(R.id.tv_tag_1);// 标签1
            tv_tag_2 = (TextView) convertView.findViewById(R.id.tv_tag_2);// 标签2
            tv_tag_3 = (TextView) convertView.findViewById(R.id.tv_tag_3);// 标签3

            date_distance = (TextView) convertView.findViewById(R.id.date_distance);// 距离
            deleteHolder = (ViewGroup) convertView.findViewById(R.id.holder);// 删除
            btn_agree_true = (Button) convertView.findViewById(R.id.btn_agree_true);
        }
    }

    /**
     *
     * 此方法用于提供清空内存的;
     *
     */
    public void clear() {

        // Clearing before dropping the reference empties the list shared with the caller as well.
        if (mData != null) {
            mData.clear();
            mData = null;
        }
        iamges = null;
    }

}
