/*
 * Account screen: a header with fixed investment, value and yield figures sits above an
 * ExpandableAceListView2 that posts userId to PEOPLEYOUMAYKNOW_3 with the key
 * "peopleYouMayKnowExt" and draws rows through AccountAdapter. The list view is built once per
 * fragment instance and reused by later onCreateView calls, after being detached from any earlier
 * parent. AccountAdapter ignores the data it is given and renders 20 identical rows of fixed
 * project text.
 */
package synenia.android.own;

import synenia.android.AceAdapter;
import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.ExpandableAceListView2;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.entity.AceUser;
import synenia.util.HttpUtil;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OwnAccountFragment extends AceFragment implements View.OnClickListener{
	
	private View headerView;
	
	/**
	 * Built by init on the first onCreateView and kept for the fragment's lifetime.
	 */
	private ExpandableAceListView2<AceUser> mAceListView;// 可展开列表
	
	
	private ParentActivity mParent;
	private List data = new ArrayList();
	private ListView mListView;

	/**
	 * Built once per fragment; init puts the current userId into it.
	 */
	private  JSONObject params = new JSONObject();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mParent = (ParentActivity) this.getActivity();
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		headerView = inflater.inflate(R.layout.component_header_account, null);
		initHeader();
		// Later view creations reuse the existing list instead of issuing a new request.
		if(mAceListView==null){
			init();
		}
		
		// A View can have only one parent; returning it while still attached to the old container
		// would make adding it to the new one throw IllegalStateException.
		ViewGroup p = (ViewGroup) mAceListView.getParent();
		if (p != null) {
			p.removeView(mAceListView);
		}
		
		return mAceListView;
	}

	@Override
	public void onClick(View v) {
	}
	private void initHeader(){
		TextView investment=(TextView)headerView.findViewById(R.id.tv_investment);
		TextView value=(TextView)headerView.findViewById(R.id.tv_value);
		TextView yield=(TextView)headerView.findViewById(R.id.tv_yield);
		
		investment.setText("30,000.00");
		value.setText("35,000.00");
		yield.setText("35%");
	}
	
	private void init() {
		AccountAdapter adapter = new AccountAdapter(getActivity(), data);

		
		try {
			params.put("userId", AceApplication.userID);//用户Id
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		String httpPost = HttpUtil.PEOPLEYOUMAYKNOW_3;
		// Takes the activity, adapter, an AceUser instance, the URL, the params, the
		// "peopleYouMayKnowExt" key, the header view and null.
		mAceListView = new ExpandableAceListView2<AceUser>(mParent, adapter, new AceUser(),
				httpPost, params, "peopleYouMayKnowExt", headerView,null);
		
		mListView = mAceListView.getRefreshableView();
		// Transparent selector, so pressed rows show no highlight.
		mListView.setSelector(android.R.color.transparent);
	}
	class AccountAdapter extends AceAdapter {

		private List<String> data;
		private LayoutInflater mInflater;

		/**
		 * The data argument is ignored; the rows are the strings "0" to "19".
		 */
		public AccountAdapter(Context context, List data) {
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < 20; i++) {
				list.add(i+"");
			}
			this.data = list;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public <T> void setData(List<T> data) {
			
		}

		@Override
		public int getCount() {
			// Always 20, from the list built in the constructor.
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
			HolderView hv = null;
			// Finds the five text views once per new row and keeps them in the view's tag for
			// reuse.
			if (convertView == null) {
				hv = new HolderView();
				convertView = mInflater.inflate(R.layout.item_account, null);
				
				hv.projectName = (TextView) convertView.findViewById(R.id.tv_projectName);
				hv.projectState = (TextView) convertView
						.findViewById(R.id.tv_projectState);
				hv.investment = (TextView) convertView.findViewById(R.id.tv_investment);

				hv.value = (TextView) convertView.findViewById(R.id.tv_value);

				hv.yield = (TextView) convertView
						.findViewById(R.id.tv_yield);

				convertView.setTag(hv);
			} else {
				hv = (HolderView) convertView.getTag();
			}
			// Every row shows the same text whatever its position.
			hv.projectName.setText("智慧陆家嘴");
			hv.projectState.setText("投资中");
			hv.investment.setText("10,000.00");
			hv.value.setText("12,000.00");
			hv.yield.setText("12%");
			return convertView;
		}

		class HolderView {
			private TextView projectName;
			private TextView projectState;
			private TextView investment;//投资额
			private TextView value;//价值
			private TextView yield;// 收益率
		}
	}
}
