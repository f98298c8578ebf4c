/*
 * Renders one row per investment log in a project's follow-investor list, reusing row views
 * through a HolderView stored in each view's tag. Each row shows the investor's avatar, name,
 * company, industry icon, time, amount, expected return and comment, plus a leader badge when the
 * log is flagged. Tapping the avatar stores the investor's id on the ParentActivity and shows the
 * user info fragment over the given fragment. Data arrives through setData, and until then the
 * list has no rows.
 */
package synenia.android.crowdfunding;

import synenia.android.AceAdapter;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.android.UserInfoFragment;
import synenia.entity.ProjectInvestLog;
import synenia.util.AceUtil;
import synenia.util.ImageLoaderManager;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 跟投logadapter类
 */
public class FollowInvestAdapter extends AceAdapter {

    private ParentActivity mContext;

    private LayoutInflater mInflater;

    private List<ProjectInvestLog> data;

    /**
     * Passed to every AceUtil.setTextView call in getView, so one buffer serves the amount and
     * return text of all rows.
     */
    private StringBuffer sb = new StringBuffer();
    private Fragment fragment;
    private int[] images;

    public FollowInvestAdapter(ParentActivity mContext, Fragment fragment) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        // Icon resources that getView looks up by the index AceUtil.getIndustry returns for the
        // investor's industry catalog id.
        this.images= AceUtil.industryArray;
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        // Reports zero rows while setData has not yet been called, so the list can be shown before
        // the data loads.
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
        HolderView holder;
        // A new row view is inflated only when none is offered for reuse; otherwise its cached
        // holder is taken from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.component_crowfunding_info_followitem, parent, false);
            holder = new HolderView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
        }
        final ProjectInvestLog item = data.get(position);
        final ProjectInvestLog.userInfo info = item.getUserInfo();
        ImageLoaderManager.chatDisImage(info.getAvatar(), holder.image);
        // The listener captures this row's info, so each getView binds a recycled row's avatar to
        // its current investor.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.userId = info.getId();
                mContext.showFragment(11001, UserInfoFragment.class.getName(), fragment);
            }
        });
        // A leader flag of 1 shows the badge and caps the name width at a quarter of the screen
        // width minus 50 px; for example, 1080 px wide gives 220. The else branch resets both,
        // since a recycled row may still carry a leader's cap and badge.
        if (item.getLeadFlag() == 1) {
            WindowManager wm = mContext.getWindowManager();
            int width = wm.getDefaultDisplay().getWidth();
            holder.tv_name.setMaxWidth(width / 4 - 50);
            holder.ll_investor.setVisibility(View.VISIBLE);
        } else {
            holder.tv_name.setMaxWidth(Integer.MAX_VALUE);
            holder.ll_investor.setVisibility(View.GONE);
        }
        holder.tv_name.setText(info.getName());
        holder.tv_position.setText(info.getFirstCompanyName());
        // The index from AceUtil.getIndustry must fall within the bounds of AceUtil.industryArray.
        int industryId= images[AceUtil.getIndustry(info.getIndustryCatalogId())];
        holder.tv_industry.setImageResource(industryId);
        holder.tv_time.setText(item.getCreateTime());
        // 投资金额
        AceUtil.setTextView(mContext, "投资金额", item.getPayments() + "万元", holder.tv_money, R.style.AceTextview1, sb);
        // 预期收益
        AceUtil.setTextView(mContext, "预期收益", item.getExpectPercent() + "%", holder.tv_lucre, R.style.AceTextview1, sb);
        holder.tv_descrip.setText(item.getComment());
        return convertView;

    }

    @Override
    public <T> void setData(List<T> data) {
        this.data = (List<ProjectInvestLog>) data;
    }

    /**
     * Caches a row's child views so that recycled rows skip the findViewById lookups.
     */
    private class HolderView {
        // 头像
        private ImageView image;
        // 名称
        private TextView tv_name;
        // 金额
        private TextView tv_money;
        // 行业图标
        private ImageView tv_industry;
        // 公司
        private TextView tv_position;
        // 收益
        private TextView tv_lucre;
        // 描述
        private TextView tv_descrip;
        // 时间
        private TextView tv_time;
        //领投人
        private LinearLayout ll_investor;

        public HolderView(View v) {
            image = (ImageView) v.findViewById(R.id.iv_pro);
            tv_name = (TextView) v.findViewById(R.id.tv_name);
            tv_money = (TextView) v.findViewById(R.id.tv_money);
            tv_industry = (ImageView) v.findViewById(R.id.tv_industry);
            tv_position = (TextView) v.findViewById(R.id.tv_position);
            tv_lucre = (TextView) v.findViewById(R.id.tv_lucre);
            tv_descrip = (TextView) v.findViewById(R.id.tv_descrip);
            tv_time = (TextView) v.findViewById(R.id.tv_time);
            ll_investor = (LinearLayout) v.findViewById(R.id.ll_investor);
        }
    }
}
