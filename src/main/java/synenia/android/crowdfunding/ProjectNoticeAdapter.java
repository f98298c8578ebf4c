/*
 * Binds ProjectDynamicInfo records to notice rows that show a shortened time and a description.
 * Records come in through setData, getCount stays 0 until then, and getView recycles rows through
 * a holderView tag that caches the two text views.
 */
package synenia.android.crowdfunding;

import synenia.android.AceAdapter;
import synenia.android.R;
import synenia.entity.ProjectDynamicInfo;
import synenia.util.AceUtil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * 创建项目---项目公告
 *
 */
public class ProjectNoticeAdapter extends AceAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<ProjectDynamicInfo> lists;
	
	
	
	public ProjectNoticeAdapter(Context mContext){
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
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
		
		holderView holder;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.component_crowfunding_create_project_notice, null);
			holder = new holderView(convertView);
			convertView.setTag(holder);
		} else {
			holder = (holderView) convertView.getTag();
		}
		
		ProjectDynamicInfo info = lists.get(position);
		String notice_time = info.getDynamicTime();
		// When judgeStr flags the time the field is cleared, so a recycled row does not keep the
		// previous notice's time.
		if(!AceUtil.judgeStr(notice_time)){  //不能空
			// Only the text before the first space is kept: "a b" becomes "a", and a string
			// without a space is shown whole.
			String[] temp = notice_time.split(" ");
			notice_time = temp[0];  // 只保留空格前的日期部分
			holder.tv_notice_time.setText(notice_time);
		} else {
			holder.tv_notice_time.setText("");
		}
		
		holder.tv_notice_title.setText(info.getDescription());
		return convertView;
	}

	@Override
	public <T> void setData(List<T> data) {
		// Unchecked cast; elements of another type only fail later, in getView.
		this.lists = (List<ProjectDynamicInfo>) data;
	}

	private class holderView {
		private TextView tv_notice_time, tv_notice_title;
		
		public holderView(View v){ 
			tv_notice_time = (TextView) v.findViewById(R.id.tv_notice_time);
			tv_notice_title = (TextView) v.findViewById(R.id.tv_notice_title);
		}
	}
	
}
