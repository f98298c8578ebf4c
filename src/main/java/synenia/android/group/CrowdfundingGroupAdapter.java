/*
 * Fills rows for a list of groups with an avatar, the name, the member count against capacity, a
 * type label and a description. setData stores the caller's list, and getView reads it by position
 * with ViewHolder recycling. clearList empties that same list and drops the type labels when the
 * owning fragment is destroyed.
 */
package synenia.android.group;

import synenia.android.AceAdapter;
import synenia.android.R;
import synenia.entity.NewGroupInfo;
import synenia.util.AceUtil;
import synenia.util.ImageLoaderManager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

/**
 * @Description: 众筹组
 */
public class CrowdfundingGroupAdapter extends AceAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<NewGroupInfo> lists;
    /**
     * Type labels from the grouptypes string array, indexed by the group's catalog id after the
     * swap in getView.
     */
    private String[] groupTypes;

    public CrowdfundingGroupAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        groupTypes = context.getResources().getStringArray(R.array.grouptypes);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_group_near_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NewGroupInfo ace = lists.get(position);
        // Otherwise the default group picture is set, so a recycled row does not keep another
        // group's image.
        if (!AceUtil.judgeStr(ace.getGroupAvatarName())) {
            ImageLoaderManager.chatDisImage(ace.getGroupAvatarName(), holder.iv_group_pro);
        } else {
            holder.iv_group_pro.setImageResource(R.drawable.ic_group_newpro);
        }
        holder.tv_group_name.setText(ace.getGroupName());
        // Null counts show as 0. For example, 12 members with no maximum gives "12/0".
        int grouopMemberNumber = 0;
        if (ace.getGroupMemberNumber() != null) {
            grouopMemberNumber = ace.getGroupMemberNumber();
        }
        int maxCunt = 0;
        if (ace.getMaxCount() != null) {
            maxCunt = ace.getMaxCount();
        }
        holder.tv_group_number.setText(grouopMemberNumber + "/" + maxCunt);
        // Catalog ids 0 and 3 are swapped before indexing groupTypes; other ids index directly.
        // For example, id 0 shows groupTypes[3], id 3 shows groupTypes[0] and id 1 shows
        // groupTypes[1].
        if (ace.getGroupCatalogId() != null) {
            int type = ace.getGroupCatalogId();
            if (type == 0) {
                type = 3;
            } else if (type == 3) {
                type = 0;
            }
            holder.tv_group_type.setText(groupTypes[type]);
        } else {
            holder.tv_group_type.setText("");
        }
        holder.tv_group_explain.setText(ace.getDescription());

        return convertView;
    }

    /**
     * Attaches a listener whose body is empty, so the view becomes clickable but a click has no
     * effect.
     */
    public void onclick(RelativeLayout view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public <T> void setData(List<T> data) {
        if (null != data)
            lists = (List<NewGroupInfo>) data;
    }

    /**
     * Empties the list object given to setData, not a copy, so any other holder of that list sees
     * it empty, and getCount then returns 0.
     */
    public void clearList() {
        if (lists != null) {
            lists.clear();
            lists = null;
        }
        groupTypes = null;
    }

    private class ViewHolder {
        // 头像
        ImageView iv_group_pro;
        // 名称
        TextView tv_group_name;
        //群成员 人数
        TextView tv_group_number;
        //种类
        TextView tv_group_type;
        //介绍
        TextView tv_group_explain;
        TextView tv_group_spaceread_number;

        public ViewHolder(View v) {
            iv_group_pro = (ImageView) v.findViewById(R.id.iv_group_pro);
            tv_group_name = (TextView) v.findViewById(R.id.tv_group_name);
            tv_group_number = (TextView) v.findViewById(R.id.tv_group_number);
            tv_group_type = (TextView) v.findViewById(R.id.tv_group_type);
            tv_group_explain = (TextView) v.findViewById(R.id.tv_group_explain);
            tv_group_spaceread_number = (TextView) v.findViewById(R.id.tv_group_spaceread_number);

        }
    }

}
