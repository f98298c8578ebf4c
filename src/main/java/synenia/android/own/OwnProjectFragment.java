/*
 * Shows the user's projects in one list, split into three groups by how the user relates to each
 * project: created, invested in, or followed. onCreateView builds a header row and a hidden
 * ListView, then request() fetches all three project lists in a single call and tags each
 * ProjectInfo with its group. On success, init() attaches ProjectAdapter, which reorders the items
 * by group and shows a section title on the first row of each group. Row taps open the project's
 * details, the edit screen, or the download screen. A long press on a created or followed project
 * asks for confirmation and then deletes it or unfollows it.
 */
package synenia.android.own;

import synenia.android.AceAdapter;
import synenia.android.AceDialog;
import synenia.android.AceFragment;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.android.crowdfunding.CrowdFundingInfoFragment;
import synenia.android.crowdfunding.UpdateCrowfundingFragment;
import synenia.entity.ProjectInfo;
import synenia.util.AceUtil;
import synenia.util.HttpHelper;
import synenia.util.HttpUtil;
import synenia.util.ImageLoaderManager;
import synenia.util.Log;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OwnProjectFragment extends AceFragment implements
		View.OnClickListener {

	private View headerView;
	private ListView mListView;
	private ParentActivity mParent;

	/**
	 * Group tags stored on each ProjectInfo via setType; the adapter sorts rows and picks their
	 * actions by these values.
	 */
	private final int TYPE_OWNED = 1;
	private final int TYPE_MARKED = 2;
	private final int TYPE_INVESTED = 3;
	
	/**
	 * Maps a project's publish state code to its display label; getView falls back to a generic
	 * label for codes 0 to 6 are not in this map.
	 */
	private SparseArray<String> publishStates = new SparseArray<String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cast once here and reused for the title bar, the loader, the fragment navigation and the
		// shared bundle.
		mParent = (ParentActivity)getActivity();

		publishStates.put(0, "未提交");
		publishStates.put(1, "发布预热中");
		publishStates.put(2, "正式众筹中");
		publishStates.put(3, "未成功到期已结束");
		publishStates.put(4, "成功项目");
		publishStates.put(5, "审核中");
		publishStates.put(6, "审核失败");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		headerView = inflater.inflate(R.layout.component_header_common, null);
		initHeaderView();
		
		View v = inflater.inflate(R.layout.fragment_own_project_list, null);
		mListView = (ListView) v.findViewById(R.id.lv_list);
		// Stays hidden until init() has data to show, so an empty or failed request leaves the
		// list invisible.
		mListView.setVisibility(View.GONE);
		// A new request runs each time the view is created, so returning to this fragment reloads
		// the data.
		request();
		return v;
	}

	@Override 
	public void onStart() {
		super.onStart(); 
		// Set in onStart rather than onCreate so the title is restored each time the fragment
		// becomes visible again.
		mParent.titleBarName.setText("我的项目");
	}
	
	@Override
	public void onClick(View v) {
		// Only the header view registers this listener, so any click here means the header was
		// tapped.
		mParent.showFragment(10122,
				OwnInvestorDetails.class.getName(), this);
	}
	
	/**
	 * Filled by request() in the order followed, created, invested; ProjectAdapter copies and
	 * reorders it rather than using it directly.
	 */
	private List<ProjectInfo> data = new ArrayList<ProjectInfo>();	
	private void request() {
		HttpHelper<Object> helper = new HttpHelper<Object>(mParent,
				HttpUtil.GRIDAPPPROJECT, null);
		helper.setOnJsonDataReturnListener(new HttpHelper.OnJsonDataReturnListener() {
			@Override
			public void OnJsonDataReturned(JSONObject json, String message) {
				String array;
				try {
					// Only the result code "0000" counts as success; on any other result the list
					// stays hidden, but the loader is still cleared below.
					if (json != null && json.getString("result").equals("0000")) {
						// Cleared first so a repeated response does not duplicate entries.
						data.clear();
						array = json.getString("markedProjectInfoList");
						JSONArray jsonArray = new JSONArray(array);
						ProjectInfo object;
						for (int i = 0; i < jsonArray.length(); i++) {
							object = AceUtil.convert(jsonArray.getString(i)
									.toString(),ProjectInfo.class);
							object.setType(TYPE_MARKED);
							data.add(object);	
						}
						
						array = json.getString("ownedProjectInfoList");
						jsonArray = new JSONArray(array);
						for (int i = 0; i < jsonArray.length(); i++) {
							object = AceUtil.convert(jsonArray.getString(i)
									.toString(), ProjectInfo.class);
							object.setType(TYPE_OWNED);
							data.add(object);
						}
						
						array = json.getString("investedProjectInfoList");
						jsonArray = new JSONArray(array);
						for (int i = 0; i < jsonArray.length(); i++) {
							object = AceUtil.convert(jsonArray.getString(i)
									.toString(), ProjectInfo.class);
							object.setType(TYPE_INVESTED);
							data.add(object);
						}
						// Called only after all three arrays have parsed; a JSONException in any
						// array skips init(), so nothing is shown.
						init();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Runs on success and on failure alike, so the spinner never stays up.
				mParent.loader.setVisibility(View.GONE);
			}
		});
		helper.requestDataByNew();
		mParent.loader.setVisibility(View.VISIBLE);
	}

	private void initHeaderView() {
		headerView.setOnClickListener(this);
		TextView tv = (TextView) headerView.findViewById(R.id.tv_headerTitle);
		tv.setText("申请成为认证投资人");
	}

	private void init() {
		mListView.setSelector(android.R.color.transparent);
		// Added before setAdapter, which older Android versions require; with isSelectable false,
		// the header tap goes only to its own click listener.
		mListView.addHeaderView(headerView, null, false);
		ProjectAdapter adapter = new ProjectAdapter(getActivity(), data);
		mListView.setAdapter(adapter);
		mListView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Keeps its own copy of the projects in group order and computes the adapter position where
	 * each group begins, so getView can decide which row shows a section title.
	 */
	class ProjectAdapter extends AceAdapter {
		private LayoutInflater mInflater;
		private Context context;
		private List data = new ArrayList();
		/**
		 * The project last long-pressed; requestDelete reads it, so it must be set before the
		 * dialog is confirmed.
		 */
		private ProjectInfo project;
		
		List<ProjectInfo> createdList = new ArrayList<ProjectInfo>();
		List<ProjectInfo> investedList = new ArrayList<ProjectInfo>();
		List<ProjectInfo> concernedList = new ArrayList<ProjectInfo>();
		/**
		 * First adapter position of each group; header rows are not counted because ListView gives
		 * getView positions without its headers.
		 */
		private int createdPosition = 0;
		private int investedPosition = 0;
		private int concernedPosition = 0;
		
		public ProjectAdapter(Context context, List<ProjectInfo> data) {
			initData(data);
			mInflater = LayoutInflater.from(context);
			this.context = context;
		}
		
		/**
		 * Splits the input by type tag; any tag other than created or followed goes to the
		 * invested list. Example: 2 created, 3 invested, 1 followed gives createdPosition 0,
		 * investedPosition 2, concernedPosition 5. The lists are built before this.data is
		 * cleared, which is what lets requestDelete pass this.data back in.
		 */
		private void initData(List<ProjectInfo> data) {
			createdList.clear();
			concernedList.clear();
			investedList.clear();
			for(ProjectInfo p : data) {
				if(TYPE_OWNED == p.getType())
					createdList.add(p);
				else if(TYPE_MARKED == p.getType())
					concernedList.add(p);
				else
					investedList.add(p);
			}
			
			// positions where each group's section title is shown: created, then invested, then concerned
			if(createdList.size() > 0) {
				createdPosition = 0;
				if(investedList.size() > 0) {
					investedPosition = createdList.size();
					if(concernedList.size() > 0) {
						concernedPosition = createdList.size() + investedList.size();
					}
				} else {
					// With no invested projects, the followed group starts right after the created
					// group; if it is also empty, this equals the item count and no row matches
					// it.
					concernedPosition = createdList.size();
				}
			} else {
				if(investedList.size() > 0) {
					investedPosition = 0;
					concernedPosition = investedList.size();
				} else {
					concernedPosition = 0;
				}
			} 
			
			this.data.clear();
			this.data.addAll(createdList);
			this.data.addAll(investedList);
			this.data.addAll(concernedList);
			
		}

		/**
		 * Left empty: the adapter's contents change only through the constructor and initData.
		 */
		@Override
		public <T> void setData(List<T> data) {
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holder = null;
			// Recycled rows reuse the HolderView stored in their tag and skip the findViewById
			// lookups.
			if (convertView == null) {
				holder = new HolderView();
				convertView = mInflater.inflate(R.layout.item_myproject, null);

				holder.projectPlaceholder = (LinearLayout) convertView.findViewById(R.id.ll_placeholder);				
				holder.projectType = (TextView) convertView
						.findViewById(R.id.tv_projectType);
				holder.projectAvatar = (ImageView) convertView
						.findViewById(R.id.iv_projectAvatar);
				holder.projectName = (TextView) convertView
						.findViewById(R.id.tv_projectName);
				holder.projectInfo = (TextView) convertView
						.findViewById(R.id.tv_projectInfo);
				holder.projectState = (TextView) convertView
						.findViewById(R.id.tv_projectState);
				holder.projectInvestors = (TextView) convertView
						.findViewById(R.id.tv_projectInvestors);
				holder.projectEdit = (Button) convertView
						.findViewById(R.id.btn_projectEdit);
				holder.project = (LinearLayout) convertView.findViewById(R.id.ll_project);

				convertView.setTag(holder);

			} else {
				holder = (HolderView) convertView.getTag();
			}

			final ProjectInfo p = (ProjectInfo) data.get(position);
			// The type check keeps a row at the same position from another group from getting this
			// title; the followed check has no type test and relies on the position alone.
			if(p.getType() == TYPE_OWNED && createdPosition == position) {
				holder.projectPlaceholder.setVisibility(View.VISIBLE);
				holder.projectType.setText("我创建的项目");
			} else if(p.getType() == TYPE_INVESTED && investedPosition == position) {
				holder.projectPlaceholder.setVisibility(View.VISIBLE);
				holder.projectType.setText("我投资的项目");
			} else if(concernedPosition == position) {
				holder.projectPlaceholder.setVisibility(View.VISIBLE);
				holder.projectType.setText("我关注的项目");
			} else {
				// Needed because recycled rows may still show a section title from an earlier
				// position.
				holder.projectPlaceholder.setVisibility(View.GONE);
			}
			
			ImageLoaderManager.display(p.getProjectPhoto(), holder.projectAvatar);
			holder.projectName.setText(p.getProjectName());
			holder.projectInfo.setText(p.getProjectSummary());
			String publishState;
			if((publishStates.get(p.getPublishState())) == null)
				publishState = "其他状态";
			else
				publishState = publishStates.get(p.getPublishState());
			holder.projectState.setText(publishState);
			// Concatenated into a String because setText with an int would look up a string
			// resource ID.
			holder.projectInvestors.setText(p.getInvestorCount()+"");
			
			holder.project.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A followed project can be opened only when its publish state is 1, 2 or 4;
					// otherwise a toast is shown instead of navigating.
					if(p.getType() == TYPE_MARKED && p.getPublishState() != 1 && p.getPublishState() != 2 && p.getPublishState() != 4) {
						AceUtil.showToast(mParent, "此项目未对外开放，暂不能查看详情！");
					} else {
						// The target fragment reads the project ID from a new bundle on the parent
						// activity.
						mParent.bundle = new Bundle();
						mParent.bundle.putInt("projectId", p.getId());
						mParent.showFragment(10017,
								CrowdFundingInfoFragment.class.getName(), OwnProjectFragment.this);					
					}
				}
			});
			
			holder.project.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Records the pressed project for requestDelete before any dialog opens.
					project = p;
					if(p.getType() == TYPE_OWNED) {
						// Created projects in publish state 1 or 2 cannot be deleted; a toast is
						// shown instead and the press is consumed.
						if(1 == p.getPublishState()  || 2 == p.getPublishState()) {
							AceUtil.showToast(mParent, "正在或者预热众筹时是不能删除的！");
							return true;
						}
						createDeleteDialog(TYPE_OWNED, "是否删除当前项目");
					} else if(p.getType() == TYPE_MARKED) {
						createDeleteDialog(TYPE_MARKED, "是否要取消对当前项目的关注");
					}
					
					// Returns true for every group, including invested projects, which get no
					// dialog, so no click follows the long press.
					return true;
				}
			});

			if(p.getType() == TYPE_OWNED) {
				holder.projectEdit.setText("编辑项目");
				holder.projectEdit.setVisibility(View.VISIBLE);
				holder.projectEdit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mParent.bundle = new Bundle();
						mParent.bundle.putInt("projectId", p.getId());
						mParent.showFragment(10024,
								UpdateCrowfundingFragment.class.getName(), OwnProjectFragment.this);
					}
				});
			} else if(p.getType() == TYPE_INVESTED) {
				holder.projectEdit.setText("下载文件");
				holder.projectEdit.setVisibility(View.VISIBLE);
				holder.projectEdit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The download screen gets the project ID through mParent.id, not through
						// the bundle.
						mParent.id = p.getId();
						mParent.showFragment(10025,
								DownloadFileFragment.class.getName(), OwnProjectFragment.this);
					}
				});
			}else {
				// Followed projects have no action button; it is hidden because a recycled row may
				// have shown it.
				holder.projectEdit.setVisibility(View.GONE);
			}

			return convertView;
		}
		
		/**
		 * The type decides which endpoint the confirm button calls; the project itself comes from
		 * the field set on long press.
		 */
		public void createDeleteDialog(final int type, String content) {
			final AceDialog dialog = new AceDialog(context, false);
			dialog.setDialogTitle("温馨提示");

			dialog.setDialogContent(content);
			dialog.setDialogLeftButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog != null) {
						dialog.cancelDialog();
					}
				}
			}, "取消");

			dialog.setDialogRightButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(type == TYPE_OWNED) {
						requestDelete(HttpUtil.REMOVEPROJECT);
					} else {
						requestDelete(HttpUtil.CrowFundingUnfollowProject);
					}
					// The dialog closes right after the request is sent, without waiting for the
					// response.
					if (dialog != null) {
						dialog.cancelDialog();
					}
				}
			}, "确定");

			dialog.showDialog();
		}

		
		/**
		 * Sends the stored project's ID to the given endpoint; on "0000" the project is removed
		 * from the adapter's list only, so the fragment's data list still holds it.
		 */
		public void requestDelete(String url) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("projectId", project.getId());

			HttpHelper<Object> helper = new HttpHelper<Object>(context, url,
					map);
			helper.setOnJsonDataReturnListener(new HttpHelper.OnJsonDataReturnListener() {
				@Override
				public void OnJsonDataReturned(JSONObject json, String message) {
					Log.e("OwnProjectFragment", message);
					if (json != null) {
						String result;
						try {
							result = json.getString("result");
							if (result.equals("0000")) {
								data.remove(project);
								// Rebuilds the groups and section positions from the shortened
								// list, so the titles move to the new first rows.
								initData(data);
								notifyDataSetChanged();
							} else {
								if(result.equals("0027")) {}
								// Any result other than "0000" is passed to AceUtil.showErrorMsg,
								// and the list stays as it was.
								AceUtil.showErrorMsg(result, mParent);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
			helper.requestDataByNew();
		}
		
		/**
		 * Caches the row's child views so getView can skip looking them up again on each bind.
		 */
		class HolderView {
			private LinearLayout projectPlaceholder;
			private TextView projectType;
			private ImageView projectAvatar;
			private TextView projectName;
			private TextView projectInfo;
			private TextView projectState;
			private TextView projectInvestors;
			private Button projectEdit;
			private LinearLayout project;
		}
	}
}
