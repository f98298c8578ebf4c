/*
 * Backs a list of Industry rows. Each row shows the name, an icon taken from AceUtil.industryArray
 * by row position, and a selection mark on the row whose index equals selectPos. The adapter holds
 * the caller's own list, not a copy, so updateSelection and clear act on the same objects the
 * caller reads.
 */
package synenia.android;

import synenia.entity.Industry;
import synenia.util.AceUtil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class IndustryAdapter extends BaseAdapter {
    /**
     * Zero-based row index; a negative value means no row is selected, as when the fragment passes
     * 0 - 1.
     */
    private int selectPos = 0;
    private Context context;
    private List<Industry> lists;
    private LayoutInflater mInflater;
    private short type;
    int[] images;

    public IndustryAdapter(final Context _context, List<Industry> languages,
                           int selectid) {
        context = _context;
        lists = languages;
        this.mInflater = LayoutInflater.from(context);
        images = AceUtil.industryArray;
        selectPos = selectid;
    }

    /**
     * Only moves the index: unlike updateSelection, it leaves the Industry select flags as they
     * are and does not redraw.
     */
    public void selectPos(int pos) {
        selectPos = pos;
    }

    @Override
    public int getCount() {
        // lists is null after clear(), so the count falls to 0.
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

    /**
     * Moves the flag from the old row to the new one. For example, with selectPos -1 and a tap on
     * row 2, nothing is cleared, row 2 is flagged and selectPos becomes 2.
     */
    public void updateSelection(int position) {
        if (selectPos >= 0) {
            lists.get(selectPos).setSelect(false);
        }
        lists.get(position).setSelect(true);
        selectPos = position;
        this.notifyDataSetChanged();
    }

    public int getSelectPos() {
        return selectPos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        // Inflates and caches child views only for new rows; recycled views reuse the holder
        // stored in their tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.industry_listitem, null);
            holder = new ItemViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.select = (ImageView) convertView.findViewById(R.id.select);
            holder.industryPic = (ImageView) convertView
                    .findViewById(R.id.industryPic);
            convertView.setTag(holder);

        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        Industry indu = lists.get(position);

        String industryName = indu.getIndustryName();

        holder.name.setText(industryName);
        // Rows past the end of the icon array get no icon set here.
        if (position < images.length) {
            holder.industryPic
                    .setBackgroundResource(images[position]);
        }
        // A recycled view may arrive hidden, so the mark is made visible first. It is then hidden
        // unless this row is selectPos; the Industry flag is not consulted.
        holder.select.setVisibility(View.VISIBLE);
        if (selectPos == position) {
            holder.select.setBackgroundResource(R.drawable.select_foucs);

        } else {
            holder.select.setVisibility(View.GONE);

        }

        return convertView;
    }

    static class ItemViewHolder {
        TextView name;
        ImageView select;
        ImageView industryPic;
    }

    /**
     * Empties the list shared with the caller and drops the references.
     */
    public void clear() {
        images = null;
        if (lists != null) {
            lists.clear();
            lists = null;
        }
    }
}
