/*
 * Lists the current user's projects so one can be chosen for a group. onCreate reads groupId from
 * the activity's passed params. On the first onCreateView, init builds an AceListView that loads
 * from the project endpoint with only userId, reading the JSON key "projectList"; later calls
 * reuse that view. Tapping a row hands groupId and the chosen DockProject to the activity and
 * opens ProjectRelayFragment.
 */
package synenia.android.group;

import synenia.android.AceAdapter;
import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.AceListView;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.util.AceTools;
import synenia.util.HttpUtil;
import synenia.util.ImageLoaderManager;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectListFragment extends AceFragment {

	private ParentActivity mActivity;
	private int groupId;

	private ListView mListView;
	private AceListView mAceListView;

	private MyProjectAdapter myProjectAdapter;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (ParentActivity) getActivity();
		groupId = (Integer) mActivity.getPassedParams().get("groupId");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The list view is built once and kept, so recreating the view does not reload the
		// projects.
		if (mAceListView == null) {
			init();
		}
		// The kept view must leave its old parent before it is returned, because a view can have
		// only one parent.
		ViewGroup parent = (ViewGroup) mAceListView.getParent();
		if (parent != null) {
			parent.removeView(mAceListView);
		}
		return mAceListView;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (mActivity.currentFragment == this) {
			mActivity.titleBarName.setText("选择需要对接的项目");
		}
	}

	private void init() {
		// Only userId goes into the request; groupId is not sent here and is only passed on when a
		// project is chosen.
		JSONObject params = new JSONObject();
		myProjectAdapter = new MyProjectAdapter(mActivity,
				new ArrayList<DockProject>());
		try {
			params.put("userId", AceApplication.userID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String httpPost = HttpUtil.GETABUTMENTPROJECT;
		mAceListView = new AceListView<DockProject>(getActivity(),
				myProjectAdapter, new DockProject(), httpPost, params,
				"projectList", false);
		mListView = mAceListView.getRefreshableView();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The item comes from the ListView rather than from the adapter, so the ListView
				// can account for any header rows in the position.
				DockProject p = (DockProject) parent.getItemAtPosition(position);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("groupId", groupId);
				map.put("project", p);
				// The map must be handed to the activity before showFragment so the next fragment
				// can read groupId and project.
				mActivity.setParams(map);
				mActivity.showFragment(10030, ProjectRelayFragment.class.getName(), ProjectListFragment.this);
			}
		});
	}

	class MyProjectAdapter extends AceAdapter {

		public MyProjectAdapter(Context context, List data) {
			super(context, data);
		}

		@Override
		public <T> void setData(List<T> data) {
			this.data = data;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_project, null);
				holder.projectAvatar = (ImageView) (convertView
						.findViewById(R.id.iv_projectAvatar));
				holder.projectName = (TextView) (convertView
						.findViewById(R.id.tv_projectName));
				holder.projectState = (TextView) (convertView
						.findViewById(R.id.tv_projectState));
				holder.projectTag = (LinearLayout) (convertView
						.findViewById(R.id.ll_projectTag));
				holder.tag1 = (TextView) (convertView.findViewById(R.id.tv_tag_1));
				holder.tag2 = (TextView) (convertView.findViewById(R.id.tv_tag_2));
				holder.tag3 = (TextView) (convertView.findViewById(R.id.tv_tag_3));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) (convertView.getTag());
			}
			DockProject p = (DockProject) this.getItem(position);
			ImageLoaderManager.display(p.getProjectPoster(),
					holder.projectAvatar);
			holder.projectName.setText(p.getProjectName());
			// The state text is shown exactly as the server returned it.
			holder.projectState.setText(p.getProjectStates());
			// The tag row is hidden when setProjectTag reports there are no tags to show.
			boolean flag = AceTools.setProjectTag(p.getRequestList(),
					new TextView[] { holder.tag1, holder.tag2,holder.tag3 });
			if (flag) {
				holder.projectTag.setVisibility(View.VISIBLE);
			} else {
				holder.projectTag.setVisibility(View.GONE);
			}
			return convertView;
		}

		/**
		 * Row widgets found once per inflated row and reused on recycling.
		 */
		class ViewHolder {
			ImageView projectAvatar;
			TextView projectName;
			TextView projectState;
			LinearLayout projectTag;
			TextView tag1;
			TextView tag2;
			TextView tag3;
		}
	}
}
