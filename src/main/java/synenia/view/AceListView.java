/*
 * Shows a paged pull-to-refresh list backed by a JSON API: each pull posts mParams, with a
 * "pageNo" value, to mPostUrl through the shared mHandler. A pull-down or RefreshData reloads page
 * 1 and replaces mLoadList, while a pull-up asks for the next page and appends to it. mHandler
 * checks the success flag in one of two response formats, chosen by setResolveWay. It then
 * converts the array found under mStr into objects, pushes the list to the adapter and calls the
 * optional listeners. pageNo and loadedPageNo together let a failed page be asked for again.
 */
package synenia.view;

import synenia.android.AceAdapter;
import synenia.android.R;
import synenia.library.http.TextHttpResponseHandler;
import synenia.library.list.PullToRefreshBase;
import synenia.library.list.PullToRefreshListView;
import synenia.util.AceUtil;
import synenia.util.HttpUtil;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AceListView<T> extends PullToRefreshListView {

	private AceAdapter mAdapter;
	public List<T> mLoadList = new ArrayList<T>();
	private T mTargetObject;
	/**
	 * Set only by the two URL constructors; the adapter-only constructor leaves it null.
	 */
	private Context context;
	private String mPostUrl;
	private JSONObject mParams;
	private String mStr;
	/**
	 * pageNo is the page being requested; loadedPageNo is the last page whose response was
	 * accepted, and pageNo is reset to it when a request fails or the server reports an error.
	 */
	private int pageNo = 1;
	private int loadedPageNo = 0;
	/**
	 * True while the current request is a pull-down or RefreshData reload that replaces the list;
	 * false for a pull-up that appends.
	 */
	private boolean isRefresh = true;
	/**
	 * When false, pulling is disabled and no refresh listener or first load is set up; only the
	 * adapter-only constructor can make it false.
	 */
	private boolean refresh = true;
	private int retry = 0;
	private View headerView = null, footerView = null;
	private boolean isResolveWay = false;

	public AceListView(Context context, AceAdapter adapter, T targetObject,String Url, JSONObject params, String str) {
		super(context);
		this.context = context;
		mAdapter = adapter;
		mTargetObject = targetObject;
		mPostUrl = Url;
		mParams = params;
		mStr = str;
		init();
	}
	
	public AceListView(Context context, AceAdapter adapter, T targetObject,String Url, JSONObject params, String str, View headerView, View footerView) {
		super(context);
		this.context = context;
		mAdapter = adapter;
		mTargetObject = targetObject;
		mPostUrl = Url;
		mParams = params;
		mStr = str;
		this.headerView = headerView;
		this.footerView = footerView;
		init();
	}
	
	public AceListView(Context context, AceAdapter adapter, boolean refresh) {
		super(context);
		mAdapter = adapter;
		this.refresh = refresh;
		init();
	}
	
	public void setResolveWay(boolean isResolveWay){
		this.isResolveWay = isResolveWay;
	}

	public interface OnRefreshStartListener
	{
	    /**
	     * 下拉刷新开始时回调。
	     */
	    public void OnRefreshStarted();
	}
	private OnRefreshStartListener mOnRefreshStartListener;
	/**
	 * 下拉刷新开始监听。
	 */
	@SuppressWarnings("unused")
	public void setOnRefreshStartListener(OnRefreshStartListener onRefreshStartListener)
	{
	    mOnRefreshStartListener = onRefreshStartListener;
	}
	
	public interface OnPullDownCompleteListener 
	{
	    /**
	     * 下拉刷新完成监听。
	     */
	    public void OnPullDownCompleted();
	}
	private OnPullDownCompleteListener mOnPullDownCompleteListener;
	/**
	 * 下拉刷新完成监听。
	 */
	@SuppressWarnings("unused")
	public void setOnPullDownCompletedListener(OnPullDownCompleteListener onPullDownCompleteListener)
	{
	    mOnPullDownCompleteListener = onPullDownCompleteListener;
	}
	
	private OnDataLoadCompleteListener mOnDataLoadCompleteListener;
	
	public interface OnDataLoadCompleteListener 
	{
	    /**
	     * 加载数据完成后的回调。
	     */
	    public <T> void OnLoadDataCompleted(T data);
	}
	/**
	 * 加载数据完成后回调。
	 */
	@SuppressWarnings("unused")
	public void setOnDataLoadCompletedListener(OnDataLoadCompleteListener onDataLoadCompleteListener)
	{
	    mOnDataLoadCompleteListener = onDataLoadCompleteListener;
	}
	
	/**
	 * After this mLoadList is null, and onSuccess then skips every list and adapter update.
	 */
	public void clear(){
		if(mLoadList != null){
			mLoadList.clear();
			mLoadList = null;
		}
	}

	private void init() {

		setPullRefreshEnabled(refresh);
		setPullLoadEnabled(refresh);
		setScrollLoadEnabled(false);
		
		setLastUpdateTime();

		if(refresh){
			setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					if (mOnRefreshStartListener != null)
						mOnRefreshStartListener.OnRefreshStarted();
					
					isRefresh = true;
					// Without params no request is sent, so a view built with the adapter-only
					// constructor never loads data on a pull.
					if(mParams != null){
						try {
							pageNo = 1;
							mParams.put("pageNo", pageNo);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						HttpUtil.post(mPostUrl, mParams, mHandler, getContext(), false, null);
					}
				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					isRefresh = false;
					// pageNo moves forward before the request; if the request fails, the handler
					// resets it to loadedPageNo so the same page is asked for next time.
					pageNo++;
					if(mParams != null){
						try {
							mParams.put("pageNo", pageNo);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						HttpUtil.post(mPostUrl, mParams, mHandler, getContext(), false, null);
					}
				}
			});
			doPullRefreshing(true, 500L);
		}
	}
	
	private void setLastUpdateTime() {  
		String text = AceUtil.formatDateTime(System.currentTimeMillis());
		setLastUpdatedLabel(text);  
	}
	
	private TextHttpResponseHandler mHandler = new TextHttpResponseHandler(getContext()) {
		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			Log.e("responseString", "" + responseString);
			if(isRefresh){
				onPullDownRefreshComplete();
				if (mOnPullDownCompleteListener != null)
					mOnPullDownCompleteListener.OnPullDownCompleted();
			}else{
				onPullUpRefreshComplete();
			}
			setLastUpdateTime();
			
			if (responseString != null && !responseString.equals("")){
				try {
					JSONObject jsonObject;
					jsonObject = new JSONObject(responseString);
					int opResult = 0;
					if(isResolveWay){
						// In this format only a result of "0000" counts as success and maps to
						// opResult 1; any other value leaves 0.
						if(jsonObject.getString("result").equals("0000"))
							opResult = 1;
					}else{
						opResult = jsonObject.getInt("opResult");
					}
					
					if(opResult == 1){
						if (mOnDataLoadCompleteListener != null)
							mOnDataLoadCompleteListener.OnLoadDataCompleted(jsonObject);
						
						// mStr names the field that holds the item array. A JSON null there reads
						// as the string "null": on a reload this empties the list, and on a
						// pull-up it changes nothing.
						String info = jsonObject.getString(mStr);
						if(mLoadList != null){
							if("null".equals(info)){
								if(isRefresh){
									mLoadList.clear();
									if (mAdapter != null) {
										mAdapter.setData(mLoadList);
										mAdapter.notifyDataSetChanged();
									}
								}
							}else{
								JSONArray jsonArray = new JSONArray(info);
								if(isRefresh) mLoadList.clear();
								for(int i = 0; i < jsonArray.length(); i++){
									// Each array element is parsed into the runtime class of
									// mTargetObject, so that object must be non-null whenever
									// items arrive.
									T object = (T) AceUtil.convert(jsonArray.getString(i).toString(),mTargetObject.getClass());
									mLoadList.add(object);
								}
								if (mAdapter != null) {
									mAdapter.setData(mLoadList);
									mAdapter.notifyDataSetChanged();
								}
							}
						}
					}else{
						// Example: loadedPageNo is 2, a pull-up asks for page 3 and the server
						// replies opResult 0; pageNo goes back to 2, so the next pull-up asks for
						// 3 again.
						pageNo = loadedPageNo;
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			// Records the page as loaded; when pageNo was rolled back above, this leaves
			// loadedPageNo unchanged.
			loadedPageNo = pageNo;
			HttpUtil.cancelPgToast();
		}
		
		@Override
		public void onRetry(int retryNo) {
			// Counts retries of the current request. onFinish shows the timeout toast once the
			// count reaches 2, then resets it.
			retry++;
		}
		
		@Override
		public void onFinish() {
			// Ends whichever pull state is active, after failures as well as successes.
			onPullDownRefreshComplete();
			onPullUpRefreshComplete();
			if (retry >= 2) {
				AceUtil.showToast(context, "网络请求超时， 请检查网络后重试...");
			}
			retry = 0;
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
			Log.e("responseString", responseString + "");
			// Undoes a pull-up's page advance; only a reload calls the pull-down-complete listener
			// here.
			pageNo = loadedPageNo;
			if (isRefresh && mOnPullDownCompleteListener != null)
				mOnPullDownCompleteListener.OnPullDownCompleted();
			HttpUtil.cancelPgToast();
		}
	};

	@Override
	public ListView getRefreshableView() {
		ListView mListView = super.getRefreshableView();
		// Header and footer are added before setAdapter, which older ListView versions require,
		// and are passed as non-selectable with no data.
		if(headerView != null) mListView.addHeaderView(headerView, null, false);
		if(footerView != null) mListView.addFooterView(footerView, null, false);
		mListView.setAdapter(mAdapter);
		mListView.setDivider(getResources().getDrawable(R.drawable.ace_line));
		mListView.setDividerHeight(1);
		mListView.setOnScrollListener(null);
		mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
		// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2);
		mListView.setLayoutParams(params);
		return mListView;
	}
	
	/**
	 * Needs mParams to be non-null, because it writes to it directly, unlike the pull handlers,
	 * which check first.
	 */
	public void RefreshData() {
		isRefresh = true;
		try {
			pageNo = 1;
			mParams.put("pageNo", pageNo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtil.post(mPostUrl, mParams, mHandler, getContext(), true, null);
	}
	
	public void RefreshData(JSONObject params) {
		isRefresh = true;
		try {
			// Replaces the stored params, so later pulls page through the new query as well.
			mParams = params;
			pageNo = 1;
			mParams.put("pageNo", pageNo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtil.post(mPostUrl, mParams, mHandler, getContext(), true, null);
	}
	
	public void cancelPost(){
		// Cancels the shared client's requests tied to the context stored by the constructor.
		HttpUtil.client.cancelRequests(context, false);
	}
}
