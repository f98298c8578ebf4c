/*
 * Lists the user's daily tasks: onCreateView builds a ListView with an unselectable spacing
 * header, binds MyAdapter to the fragment's data list and starts loadDate. The same list is handed
 * to HttpHelper along with the "taskList" key. On completion the listener only calls
 * notifyDataSetChanged, so the rows show whatever the shared list holds at that point.
 */
package synenia.android.own;

import synenia.android.AceAdapter;
import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.entity.DayTask;
import synenia.util.HttpHelper;
import synenia.util.HttpUtil;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OwnDayTaskItemFragment extends AceFragment {

	private ParentActivity mParent;
	private ListView mTaskListView;
	private MyAdapter mAdapter;
	/**
	 * One instance is shared by the adapter and HttpHelper; replacing it here would disconnect the
	 * adapter from the loaded rows.
	 */
	private List<DayTask> data = new ArrayList<DayTask>();
	private View headerView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mParent = (ParentActivity) getActivity();
		mTaskListView = new ListView(getActivity());
		//添加padding
		headerView = inflater.inflate(R.layout.header_list_holder, null);
		// false makes the header unselectable; the ListView wraps the adapter, so adapter
		// positions don't count the header.
		mTaskListView.addHeaderView(headerView, null, false);
		mAdapter = new MyAdapter(getActivity(),
				data);
		mTaskListView.setAdapter(mAdapter);
		loadDate();
		return mTaskListView;
	}

	@Override
	public void onStart() {
		// The title is set before super.onStart, overwriting whatever the previous page left in
		// the shared title bar.
		mParent.titleBarName.setText("每日任务");
		mParent.titleBarRightC.setVisibility(View.INVISIBLE);
		super.onStart();
	}

	public void loadDate() {
		JSONObject params = new JSONObject();
		try {
			params.put("userId", AceApplication.userID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		HttpHelper<DayTask> helper=new HttpHelper<>(HttpUtil.FINDUSERTASKDAYS, params, DayTask.class.getName(), "taskList", data, getActivity());
		helper.setOnDataLoadCompletedListener(new HttpHelper.OnDataLoadCompleteListener() {
			
			@Override
			public <T> void OnLoadDataCompleted(T loadData) {
				HttpUtil.cancelPgToast();
				// A null result leaves the list as it was; otherwise the adapter redraws from the
				// shared list.
				if(loadData!=null)
					mAdapter.notifyDataSetChanged();
			}
		});
		helper.loadListData(true,null);
		
	}

	@Override
	public void onStop() {
		super.onStop();
		HttpUtil.cancelPgToast();
	}


	class MyAdapter extends AceAdapter {

		List<DayTask> data;
		LayoutInflater inflater;

		public MyAdapter(Context context, List<DayTask> data) {
			inflater = LayoutInflater.from(context);
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the id; the rows carry no id of their own.
			return position;
		}

		class Holder {
			ImageView taskAvatar;
			TextView taskInfo;
			TextView taskAward;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			DayTask task = data.get(position);
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.item_daytask, null);
				holder.taskAvatar = (ImageView) convertView
						.findViewById(R.id.iv_taskAvatar);
				holder.taskInfo = (TextView) convertView
						.findViewById(R.id.tv_taskInfo);
				holder.taskAward = (TextView) convertView
						.findViewById(R.id.tv_taskAward);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.taskInfo.setText(task.getTaskInfo());
			holder.taskAward.setText(task.getTaskAward());
			return convertView;
		}

		@SuppressWarnings("unchecked")
		@Override
		public <T> void setData(List<T> data) {
			// The cast is unchecked: a list with non-DayTask elements is accepted here and only
			// fails in getView when a row is cast to DayTask.
			this.data = (List<DayTask>)data;
		}

	}
}
