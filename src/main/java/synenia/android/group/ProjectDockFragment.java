/*
 * Shows a group's pending abutment requests and lets the user agree to or refuse each one.
 * onCreate reads groupId from the activity's passed params. On the first onCreateView, init builds
 * an AceListView that loads the list from the audit endpoint with userId and groupId, reading the
 * JSON key "abutmentAuditList"; later calls reuse that same view. Each row's agree and refuse
 * buttons post the row's abutmentId with userId and groupId, disable the clicked button until the
 * reply, and leave the screen on success.
 */
package synenia.android.group;

import synenia.android.AceAdapter;
import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.AceListView;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.entity.AbutmentAudit;
import synenia.util.AceTools;
import synenia.util.HttpHelper;
import synenia.util.HttpUtil;
import synenia.util.ImageLoaderManager;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectDockFragment extends AceFragment {
	private ParentActivity mActivity;
	private int groupId;

	private ListView mListView;
	private AceListView mAceListView;

	private DockAdapter mDockAdapter;

	/**
	 * Request body for the list, filled once in init and then handed to AceListView.
	 */
	private JSONObject params = new JSONObject();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (ParentActivity) getActivity();
		groupId = (Integer) mActivity.getPassedParams().get("groupId");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The list view is built only once and kept across view recreation, so returning to this
		// fragment shows the existing list instead of rebuilding it.
		if (mAceListView == null) {
			init();
		}
		// A view can have only one parent, so the kept list must be detached from its old
		// container before it is returned again; otherwise Android throws IllegalStateException
		// when it is attached.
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
			mActivity.titleBarName.setText("对接需求");
		}
	}

	private void init() {
		mDockAdapter = new DockAdapter(mActivity,
				new ArrayList<AbutmentAudit>());
		try {
			params.put("userId", AceApplication.userID);
			params.put("groupId", groupId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String httpPost = HttpUtil.GETABUTMENTPROJECT_AUDIT;
		// AceListView gets the adapter, a prototype AbutmentAudit, the endpoint, the params and
		// the JSON key that holds the list.
		mAceListView = new AceListView<AbutmentAudit>(getActivity(),
				mDockAdapter, new AbutmentAudit(), httpPost, params,
				"abutmentAuditList", false);

		mListView = mAceListView.getRefreshableView();
		mListView.setDivider(null);
	}

	class DockAdapter extends AceAdapter {

		public DockAdapter(Context context, List data) {
			super(context, data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_dock, null);
				holder.projectAvatar = (ImageView) (convertView
						.findViewById(R.id.iv_projectAvatar));
				holder.projectName = (TextView) (convertView
						.findViewById(R.id.tv_projectName));
				holder.projectTag = (LinearLayout) (convertView
						.findViewById(R.id.ll_ProjectTag));
				holder.tag1 = (TextView) (convertView.findViewById(R.id.tv_tag_1));
				holder.tag2 = (TextView) (convertView.findViewById(R.id.tv_tag_2));
				holder.tag3 = (TextView) (convertView.findViewById(R.id.tv_tag_3));
				holder.rewardForCreator = (TextView) (convertView
						.findViewById(R.id.tv_rewardForCreator));
				holder.num = (TextView) (convertView.findViewById(R.id.tv_num));
				holder.reward = (TextView) (convertView
						.findViewById(R.id.tv_reward));
				holder.leaveMsg = (EditText) (convertView
						.findViewById(R.id.et_leaveMsg));
				holder.agree = (Button) (convertView.findViewById(R.id.btn_agree));
				holder.refuse = (Button) (convertView
						.findViewById(R.id.btn_refuse));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) (convertView.getTag());
			}
			// Final so the click listeners can capture it; the listeners are set again on every
			// bind, so a recycled row always acts on its current item.
			final AbutmentAudit a = (AbutmentAudit) this.getItem(position);

			ImageLoaderManager.display(a.getProjectPoster(),
					holder.projectAvatar);
			holder.projectName.setText(a.getProjectName());
			boolean flag = AceTools.setProjectTag(a.getRequestList(),
					new TextView[] { holder.tag1, holder.tag2,
							holder.tag3 });
			if (flag) {
				holder.projectTag.setVisibility(View.VISIBLE);
			} else {
				holder.projectTag.setVisibility(View.GONE);
			}
			// Labels join the values with their units, e.g. masterAbp "50" gives "群主奖励：50AP".
			holder.rewardForCreator.setText("群主奖励：" + a.getMasterAbp() + "AP");
			holder.num.setText("红包人数：" + a.getAbutmentNum() + "人");
			holder.reward.setText("红包奖励：" + a.getAbutmentAbp() + "AP/人");
			// The message is rewritten on every bind, so a recycled row always shows its current
			// item's text.
			holder.leaveMsg.setText(a.getContext());
			holder.agree.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The abutment id is a string, so a non-numeric value throws
					// NumberFormatException on click.
					agree(v ,Integer.parseInt(a.getAbutmentId()) );
				}
			});
			holder.refuse.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					refuse(v ,Integer.parseInt(a.getAbutmentId()));
				}
			});
			return convertView;
		}
	
		@Override
		public <T> void setData(List<T> data) {
			this.data = data;
		}

		private void agree(final View v, int abutmentId) {
			// The clicked button stays disabled until the reply comes back, so repeated taps do
			// not send duplicate requests; the callback enables it again on both success and
			// failure.
			v.setClickable(false);
			JSONObject params = new JSONObject();
			try {
				params.put("userId", AceApplication.userID);
				params.put("groupId", groupId);
				params.put("abutmentId", abutmentId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			String postUrl = HttpUtil.APPLYABUTMENTPROJECT;
			HttpHelper helper = new HttpHelper(postUrl, params, mActivity);
			helper.setOnRequestCompleteListener(new HttpHelper.OnRequestCompleteListener() {
				@Override
				public void OnRequestCompleted(boolean state) {
					if (state) {
						AceTools.showToast("转发成功！");
						// After a successful agree the user is sent back to the previous screen.
						mActivity.onBackPressed();
					}else {
						AceTools.showToast("网络请求失败！");
					}
					mActivity.loader.setVisibility(View.GONE);
					v.setClickable(true);
				}
			});
			helper.loadSimpleData(false, null);
			mActivity.loader.setVisibility(View.VISIBLE);
		}

		/**
		 * Follows the same steps as agree, with the refuse endpoint and a different success
		 * message.
		 */
		private void refuse(final View v, int abutmentId) {
			v.setClickable(false);
			JSONObject params = new JSONObject();
			try {
				params.put("userId", AceApplication.userID);
				params.put("groupId", groupId);
				params.put("abutmentId", abutmentId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			String postUrl = HttpUtil.REFUSEABUTMENTPROJECT;
			HttpHelper helper = new HttpHelper(postUrl, params, mActivity);
			helper.setOnRequestCompleteListener(new HttpHelper.OnRequestCompleteListener() {
				@Override
				public void OnRequestCompleted(boolean state) {
					if (state) {
						AceTools.showToast("提交成功！");
						mActivity.onBackPressed();
					}else{
						AceTools.showToast("网络请求失败！");
					}
					mActivity.loader.setVisibility(View.GONE);
					v.setClickable(true);
				}
			});
			helper.loadSimpleData(false, null);
			mActivity.loader.setVisibility(View.VISIBLE);
		}

		/**
		 * Row widgets cached in the row's tag on first inflation.
		 */
		class ViewHolder {
			ImageView projectAvatar;
			TextView projectName;
			LinearLayout projectTag;
			TextView tag1;
			TextView tag2;
			TextView tag3;

			TextView rewardForCreator;
			TextView num;
			TextView reward;

			EditText leaveMsg;
			Button agree;
			Button refuse;
		}
	}
}
