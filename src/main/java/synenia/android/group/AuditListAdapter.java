/*
 * Fills rows for users waiting to join a group and lets the viewer approve each one. setData
 * stores the caller's list as the public lists field. getView reads that field by position, and
 * AuditListFragment also removes entries from it. Each row's agree button sends an approval
 * request for that user with the adapter's groupId. When the request reports success, the user is
 * removed from lists, the GROUPSPACE preference is set to true and the rows are redrawn.
 */
package synenia.android.group;

import synenia.android.AceAdapter;
import synenia.android.AceApplication;
import synenia.android.R;
import synenia.entity.AceUser;
import synenia.entity.Interest;
import synenia.util.AceUtil;
import synenia.util.HttpHelper;
import synenia.util.HttpUtil;
import synenia.util.ImageLoaderManager;
import synenia.util.PreferenceSetting;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 审核列表 adapter
 */
public class AuditListAdapter extends AceAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Public so the owning fragment can remove a rejected user directly. It is null until setData
     * is called, and then it is the same object the caller passed, not a copy.
     */
    public List<AceUser> lists;
    /**
     * Industry icon resources, indexed by the position AceUtil.getIndustry returns for a user's
     * industry.
     */
    private int[] images;
    /**
     * Sent as groupId with every approval, so one adapter serves a single group.
     */
    private int groupId;

    public AuditListAdapter(Context context, int groupId) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.images = AceUtil.industryArray;
        this.groupId = groupId;
    }

    @Override
    public int getCount() {
        return null == lists ? 0 : lists.size();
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
        // Rows are recycled through ViewHolder tags, so each field below is set on every call,
        // including blanks, to keep the previous user's data from showing.
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_group_audit_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final AceUser info = lists.get(position);

        ImageLoaderManager.display(info.getUserAvatar(), holder.iv_portrait);
        holder.tv_username.setText(info.getUserName());
        if (!AceUtil.judgeStr(info.getUserName())) {
            holder.tv_username.setText(info.getUserName());
        }
        // A null industry clears the icon, because a recycled row may still show an earlier one.
        if (info.getIndustry() != null) {
            int industryId = images[AceUtil.getIndustry(info.getIndustry())];
            holder.iv_industry.setImageResource(industryId);
        } else {
            holder.iv_industry.setImageDrawable(null);
        }
        if (!AceUtil.judgeStr(info.getDispCorU())) {
            holder.tv_company.setText(info.getDispCorU());
        } else {
            holder.tv_company.setText("");
        }
        holder.tv_applycause.setText(info.getReason());
        List<Interest> tags = info.getTabList();
        // All three tag views are blanked first, then filled from the first three tags; a null
        // entry leaves its slot blank. For example, two tags fill tag 1 and tag 2 and leave tag 3
        // empty, and five tags stop after the third.
        holder.tv_tag_1.setText("");
        holder.tv_tag_2.setText("");
        holder.tv_tag_3.setText("");
        if (tags != null && tags.size() > 0) {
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

        // A new listener is bound on each getView call, so a recycled row approves the user it now
        // shows, captured as info.
        holder.btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request body carries the viewer's id, the group and the applicant's id. A
                // JSONException only prints its stack trace, and the request is still sent.
                JSONObject params = new JSONObject();
                try {
                    params.put("userId", AceApplication.userID);
                    params.put("groupId", groupId);
                    params.put("targetUserId", info.getUserId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                HttpHelper<AceUser> helper = new HttpHelper<AceUser>(HttpUtil.AGREEGROPUMEMBER, params, context);
                helper.setOnRequestCompleteListener(new HttpHelper.OnRequestCompleteListener() {
                    @Override
                    public void OnRequestCompleted(boolean state) {
                        if (state) {
                            // Removes by object, so it matches the AceUser instance shown in the
                            // row even if positions shifted after earlier removals.
                            lists.remove(info);
                            PreferenceSetting.setBooleanValues(context, PreferenceSetting.GROUPSPACE, true);
                            notifyDataSetChanged();
                        }
                    }

                });
                helper.loadSimpleData(true, null);
            }
        });
        // The source line shows only when getFromAbutment is non-empty. Otherwise it is GONE and
        // takes no space.
        if (!TextUtils.isEmpty(info.getFromAbutment())) {
            holder.fromAbutment.setVisibility(View.VISIBLE);
            holder.fromAbutment.setText(info.getFromAbutment());
        } else {
            holder.fromAbutment.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public <T> void setData(List<T> data) {
        // A null argument is ignored, and the previous list stays.
        if (null != data)
            lists = (List<AceUser>) data;
    }

    private class ViewHolder {
        // 头像
        ImageView iv_portrait;
        // 名称
        TextView tv_username;
        // 行业
        ImageView iv_industry;
        // 公司
        TextView tv_company;
        // 标签
        TextView tv_tag_1;
        // 标签
        TextView tv_tag_2;
        // 标签
        TextView tv_tag_3;
        // 同意
        TextView btn_search;
        //申请理由
        TextView tv_applycause;
        //来自对接对象
        TextView fromAbutment;

        ViewHolder(View v) {
            iv_portrait = (ImageView) v.findViewById(R.id.iv_portrait);
            tv_username = (TextView) v.findViewById(R.id.tv_username);
            iv_industry = (ImageView) v.findViewById(R.id.iv_industry);
            tv_company = (TextView) v.findViewById(R.id.tv_company);
            tv_tag_1 = (TextView) v.findViewById(R.id.tv_tag_1);
            tv_tag_2 = (TextView) v.findViewById(R.id.tv_tag_2);
            tv_tag_3 = (TextView) v.findViewById(R.id.tv_tag_3);
            btn_search = (TextView) v.findViewById(R.id.btn_search);
            tv_applycause = (TextView) v.findViewById(R.id.tv_applycause);
            fromAbutment = (TextView) v.findViewById(R.id.tv_fromAbutment);
        }
    }

}
