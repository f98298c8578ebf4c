package synenia.android.crowdfunding;

import synenia.android.AceAdapter;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.entity.ProjectMember;
import synenia.util.AceUtil;
import synenia.util.ImageLoaderManager;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * 团队成员adapter: avatar, name and position of each project member. The list may be null until
 * setData is called.
 */
public class TeamListAdapter extends AceAdapter {

	private LayoutInflater mInflater;
	private List<ProjectMember> list;

	public TeamListAdapter(Context mContext, List<ProjectMember> list, ParentActivity mParent, Fragment fragment) {
		this.mInflater = LayoutInflater.from(mContext);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holderView holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.component_crowfunding_team_item, null);
			holder = new holderView(convertView);
			convertView.setTag(holder);
		} else {
			holder = (holderView) convertView.getTag();
		}
		ProjectMember info = list.get(position);
		// A member added on this device has the name of its locally saved picture as avatar; a
		// bitmap held for it is shown directly, otherwise the image loader fetches the avatar.
		if (!AceUtil.judgeStr(info.getMemberAvator())) {
			Bitmap bit = AceUtil.getBitmapTemp(info.getMemberAvator());
			if (bit != null) {
				holder.iv_pro.setImageBitmap(bit);
			} else {
				ImageLoaderManager.chatDisImage(info.getMemberAvator(), holder.iv_pro);
			}
		} else {
			holder.iv_pro.setImageResource(R.drawable.ic_portrait);
		}
		holder.tv_name.setText(info.getMemberName());
		holder.tv_position.setText(info.getMemberTitle());
		return convertView;
	}

	@Override
	public <T> void setData(List<T> data) {
		this.list = (List<ProjectMember>) data;
	}

	private class holderView {
		private ImageView iv_pro;
		private TextView tv_name, tv_position;

		public holderView(View v) {
			iv_pro = (ImageView) v.findViewById(R.id.iv_member_pro);
			tv_name = (TextView) v.findViewById(R.id.tv_member_name);
			tv_position = (TextView) v.findViewById(R.id.tv_member_position);
		}
	}
}
