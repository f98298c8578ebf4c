/*
 * Binds a list of ShareGroup records to list rows. Each row shows an avatar loaded through
 * ImageLoaderManager, plus the group's name, start time, a fixed catalog label and description.
 * Rows are recycled through a HolderView kept in each view's tag. The list reference can be
 * swapped with setData or dropped with clear, after which getCount reports zero.
 */
package synenia.android.group;

import synenia.android.AceAdapter;
import synenia.android.R;
import synenia.entity.ShareGroup;
import synenia.util.ImageLoaderManager;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class ShareGroupAdapter extends AceAdapter {
    private LayoutInflater inflater;
    // 图片缓存
    private DisplayImageOptions options;
    private List<ShareGroup> lists;

    public ShareGroupAdapter(List<ShareGroup> lists, Context context) {
        this.lists = lists;
        this.inflater = LayoutInflater.from(context);

        // Images are cached on disk but not in memory and decoded as RGB_565. The same placeholder
        // drawable shows while loading, for an empty URI and when loading fails.
        options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .showImageOnLoading(R.drawable.ic_group_newpro)
                .showImageForEmptyUri(R.drawable.ic_group_newpro)
                .showImageOnFail(R.drawable.ic_group_newpro).cacheInMemory(false)
                .cacheOnDisc(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

    }

    /**
     * Empties the list the caller passed in, because the adapter holds that same reference, then
     * drops it. getCount returns 0 afterwards.
     */
    public void clear() {
        options = null;
        if (lists != null) {
            lists.clear();
            lists = null;
        }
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
    public View getView(int position, View convertView, ViewGroup parent) {
        final ShareGroup info = lists.get(position);
        HolderView holder = null;
        // A new row is inflated and its child views are looked up once. Recycled rows reuse the
        // HolderView stored in their tag instead of searching again.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.fragment_sharegroup_list_item, null);

            holder = new HolderView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
        }

        // 设置成员中的数据到控件中
        ImageLoaderManager.chatDisplayImage(info.getGroupAvatarName(),
                holder.avatar, options);
        holder.name.setText(info.getGroupName());
        holder.time.setText(info.getStartTime());
        // The catalog text is the same for every row, whatever the item holds.
        holder.catalog.setText("主题交流");
        holder.description.setText(info.getDescription());

        return convertView;
    }

    static class HolderView {
        ImageView avatar;
        TextView name, time, catalog, description;

        public HolderView(View convertView) {
            avatar = (ImageView) convertView.findViewById(R.id.iv_group_avatar);
            name = (TextView) convertView.findViewById(R.id.tv_group_name);
            time = (TextView) convertView.findViewById(R.id.tv_group_time);
            catalog = (TextView) convertView
                    .findViewById(R.id.tv_group_catalog);
            description = (TextView) convertView
                    .findViewById(R.id.tv_group_description);
        }

    }

    @Override
    public <T> void setData(List<T> data) {
        // This is an unchecked cast, so the elements are assumed to be ShareGroup. The new list
        // replaces the reference, and nothing here refreshes the view.
        lists = (List<ShareGroup>) data;
    }

}
