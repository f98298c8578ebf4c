/*
 * Binds AceUser records to rows inflated from fragment_tab_all_user, building a HolderView on
 * first inflation and reusing it from the row's tag after that. Each row gets an avatar, name,
 * gender icon, industry icon, company, up to three tag names or a grey "no tags" note, and a
 * friend mark. The avatar is loaded through ImageLoaderManager with shared options. showCreator
 * switches a mode in which row 0 shows a creator badge and every row shows rank and contribution;
 * rows bound after the call pick it up. clear empties the data list and drops the icon table and
 * options.
 */
package synenia.android.own;

import synenia.android.AceAdapter;
import synenia.android.AceApplication;
import synenia.android.R;
import synenia.entity.AceUser;
import synenia.entity.Interest;
import synenia.util.AceUtil;
import synenia.util.ImageLoaderManager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 全部好友列表
 */
public class AllFriendListShowAdapter extends AceAdapter {
    /**
     * Creator mode, set only through showCreator. It decides the badge on position 0 and whether
     * rank and contribution are visible.
     */
    private boolean isShow = false;
    private LayoutInflater mInflater;
    /**
     * Held by reference from the constructor or setData, so clear() also empties the caller's
     * list. getCount treats null as 0 rows.
     */
    public List<AceUser> mData;
    /**
     * 行业图片索引
     */
    private int[] images;

    /**
     * Avatars are decoded with EXACTLY scaling and RGB_565, which uses 2 bytes per pixel instead
     * of 4 for ARGB_8888. For example, a 100×100 avatar takes 20,000 bytes instead of 40,000. They
     * are cached on disk but not in memory, and ace_user is shown while loading, for an empty URI
     * and on failure.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            // 设置图片的解码类型
            .imageScaleType(ImageScaleType.EXACTLY) // 设置图片以如何的编码方式显示
            // 设置下载的图片是否缓存在内存中
            .cacheInMemory(false)
            // 设置图片在下载期间显示的图片
            .showImageOnLoading(R.drawable.ace_user)
            // 设置图片Uri为空或是错误的时候显示的图片
            .showImageForEmptyUri(R.drawable.ace_user)
            // 设置图片加载或解码过程中发生错误显示的图片
            .showImageOnFail(R.drawable.ace_user)
            // 设置下载的图片是否缓存在SD卡中
            .cacheOnDisc(true).considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
            .bitmapConfig(Bitmap.Config.RGB_565).build();// 构建完成

    public AllFriendListShowAdapter(Context context, List<AceUser> data) {
        mInflater = LayoutInflater.from(context);
        this.mData = data;
        images = AceUtil.industryArray;
    }

    public void showCreator(boolean flag) {
        isShow = flag;
    }

    @Override
    public int getCount() {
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

    // 每一行看到的
    @Override
    public View getView(final int position, View convertView,
                        final ViewGroup parent) {
        final HolderView holder;
        if (convertView == null) {
            holder = new HolderView();
            convertView = mInflater.inflate(R.layout.fragment_tab_all_user, null);
            holder.iv_pro = (ImageView) convertView.findViewById(R.id.iv_portrait);       //头像
            holder.iv_state = (ImageView) convertView.findViewById(R.id.iv_state);       //状态
            holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);   //姓名
            holder.iv_sex = (ImageView) convertView.findViewById(R.id.iv_sex);       //性别
            holder.iv_industry = (ImageView) convertView.findViewById(R.id.iv_industry);  //行业
            holder.tv_company = (TextView) convertView.findViewById(R.id.tv_company);    //单位职务
            holder.tv_tag_1 = (TextView) convertView.findViewById(R.id.tv_tag_1);      //标签
            holder.tv_tag_2 = (TextView) convertView.findViewById(R.id.tv_tag_2);      //标签
            holder.tv_tag_3 = (TextView) convertView.findViewById(R.id.tv_tag_3);      //标签
            holder.date_distance = (TextView) convertView.findViewById(R.id.date_distance);    //距离
            holder.btn_pass = (TextView) convertView.findViewById(R.id.btn_pass);    //拒绝
            holder.iv_friend = (ImageView) convertView.findViewById(R.id.iv_friend);    //好友
            holder.iv_group_creator = (ImageView) convertView.findViewById(R.id.iv_group_creator);//group creator mark
            holder.tv_rank = (TextView) convertView.findViewById(R.id.tv_rank);           //排名.
            holder.tv_dedicate = (TextView) convertView.findViewById(R.id.tv_dedicate);        //贡献度

            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
            // A recycled row is reset to the default avatar first, so the previous user's picture
            // does not show while the new one loads.
            holder.iv_pro.setImageResource(R.drawable.ace_user);
        }
        AceUser info = mData.get(position);
        // Logs each bound user's name and toString under the tag "devlog" on every getView call.
        String s = info.getUserName() + "/" + info.toString();
        Log.d("devlog", s);
        // Only the first row gets the creator badge, and only in creator mode. Every other row
        // hides it, so recycled rows do not carry it.
        if (isShow && position == 0) {
            holder.iv_group_creator.setVisibility(View.VISIBLE);
        } else {
            holder.iv_group_creator.setVisibility(View.GONE);
        }
        //拒绝按钮
        holder.btn_pass.setVisibility(View.GONE);
        //头像
        if (!AceUtil.judgeStr(info.getUserAvatar()))
            ImageLoaderManager.chatDisplayImage(info.getUserAvatar(),
                    holder.iv_pro, options);
        else
            holder.iv_pro.setImageResource(R.drawable.ace_user);
        //状态
        holder.iv_state.setVisibility(View.GONE);
        //名字
        if (!AceUtil.judgeStr(info.getUserName()))
            holder.tv_username.setText(info.getUserName());
        else
            holder.tv_username.setText("");
        //性别
        Integer gender = info.getGender();
        // Only a non-null 1 gives the male icon. For example, null or 2 both give the female icon.
        if (gender != null && gender.equals(1)) {
            holder.iv_sex.setImageResource(R.drawable.ic_gender_male);
        } else {
            holder.iv_sex.setImageResource(R.drawable.ic_gender_female);
        }
        //行业
        if (info.getIndustry() != null) {
            // The industry value is mapped by AceUtil.getIndustry to an index into the icon table,
            // and the drawable at that index is shown.
            int id = images[AceUtil.getIndustry(info.getIndustry())];
            holder.iv_industry.setImageResource(id);
        } else {
            // Clears the icon so a recycled row loses the previous user's industry picture.
            holder.iv_industry.setImageDrawable(null);
        }

        //单位职务
        if (!AceUtil.judgeStr(info.getDispCorU())) {
            holder.tv_company.setText(info.getDispCorU());
        } else {
            holder.tv_company.setText("");
        }
        //标签
        List<Interest> tags = info.getTabList();
        if (tags != null && tags.size() > 0) {
            // Colours are set again here because the empty branch turns tv_tag_1 grey. A recycled
            // row must undo that. Only the first three tags are shown, and a null entry leaves its
            // view blank.
            holder.tv_tag_1.setBackgroundColor(0xFFE9F5FF);
            holder.tv_tag_1.setTextColor(0xFF558D8F);
            holder.tv_tag_1.setText("");
            holder.tv_tag_2.setText("");
            holder.tv_tag_3.setText("");
            // Positions are checked one by one. For example, tags [A, null, C, D] show A, leave
            // the second view blank and show C; the loop stops at index 2, so D is never read.
            for (int j = 0; j < tags.size(); j++) {
                if (j == 0 && tags.get(0) != null) {
                    holder.tv_tag_1.setText(tags.get(0).getName());
                } else if (j == 1 && tags.get(1) != null) {
                    holder.tv_tag_2.setText(tags.get(1).getName());
                } else if (j == 2 && tags.get(2) != null) {
                    holder.tv_tag_3.setText(tags.get(2).getName());
                    break;
                }
            }
        } else {
            // The no-tags state reuses tv_tag_1 as a grey note on a transparent background and
            // blanks the other two views. This is why the filled branch above sets the colours
            // back.
            holder.tv_tag_1.setBackgroundColor(0x00000000);
            holder.tv_tag_1.setTextColor(Color.GRAY);
            holder.tv_tag_1.setText("该用户暂无标签");
            holder.tv_tag_2.setText("");
            holder.tv_tag_3.setText("");
        }

        //判断好友关系
        if (info.getUserId() != null && !info.getUserId().equals(AceApplication.userID)) {
            // Same rule as the other list: isFriend equal to 1 shows ic_friend_1, otherwise
            // commonFriend equal to 1 shows ic_friend_2, otherwise transparent. The user's own row
            // and rows with a null id always get transparent.
            Integer isFriend = info.getIsFriend();
            Integer commonFriend = info.getCommonFriend();
            if (isFriend != null && (isFriend.equals(1))) {
                holder.iv_friend.setImageResource(R.drawable.ic_friend_1);
            } else if (commonFriend != null && (commonFriend.equals(1))) {
                holder.iv_friend.setImageResource(R.drawable.ic_friend_2);
            } else {
                holder.iv_friend.setImageResource(android.R.color.transparent);
            }
        } else {
            holder.iv_friend.setImageResource(android.R.color.transparent);
        }
        // Rank and contribution are filled and shown only in creator mode, with contribution
        // prefixed by its label. Outside that mode both are GONE, so a recycled row never shows
        // stale values.
        if (isShow) {
            holder.tv_rank.setText(info.getRank());
            holder.tv_dedicate.setText("贡献度:" + info.getDedicate());
            holder.tv_rank.setVisibility(View.VISIBLE);
            holder.tv_dedicate.setVisibility(View.VISIBLE);
        } else {
            holder.tv_rank.setVisibility(View.GONE);
            holder.tv_dedicate.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public <T> void setData(List<T> data) {
        // Unlike the other list adapter, null is accepted here, and getCount then reports 0. The
        // list must hold AceUser, or the unchecked cast fails later, when getView reads an
        // element.
        this.mData = (List<AceUser>) data;
    }

    /**
     * Static, so a holder carries no reference to the adapter; it only caches the row's child
     * views.
     */
    static class HolderView {
        ImageView iv_pro;       //头像
        ImageView iv_state;     //状态
        TextView tv_username;   //姓名
        ImageView iv_sex;       //性别
        ImageView iv_industry;  //行业
        TextView tv_company;    //单位职务
        TextView tv_tag_1;      //标签
        TextView tv_tag_2;      //标签
        TextView tv_tag_3;      //标签
        TextView date_distance;    //距离
        TextView btn_pass;    //拒绝
        ImageView iv_friend;    //好友
        ImageView iv_group_creator;
        TextView tv_rank;
        TextView tv_dedicate;
    }

    /**
     * Empties mData, which may be the caller's own list since it is held by reference. It then
     * nulls the list, the icon table and the image options, so getCount reports 0 afterwards.
     */
    public void clear() {
        images = null;
        if (mData != null) {
            mData.clear();
            mData = null;
        }
        options = null;
    }
}
