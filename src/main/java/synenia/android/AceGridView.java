/*
 * Provides a pull-to-refresh three-column grid that pages through server data. Pulling down posts
 * mParams to mPostUrl with pageNo 1 and replaces the list. Pulling up posts the next page and
 * appends to it. The shared handler parses the JSON array stored under the key mStr into objects
 * of mTargetObject's class, collects them in mLoadList, and passes that list to the listener and
 * the adapter. pageNo, loadedPageNo and isRefresh carry state from the pull listener to the
 * handler. The constructor without URL or params sets neither, so its pulls send no request.
 */
package synenia.android;

import synenia.library.http.TextHttpResponseHandler;
import synenia.library.list.PullToRefreshBase;
import synenia.library.list.PullToRefreshGridView;
import synenia.util.AceUtil;
import synenia.util.HttpHelper;
import synenia.util.HttpUtil;

import android.content.Context;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AceGridView<T> extends PullToRefreshGridView{
	private Context context;
	private AceAdapter mAdapter;
	/**
	 * Holds every page loaded so far. clearList sets it to null, and after that successful
	 * responses no longer touch the adapter.
	 */
	private List<T> mLoadList = new ArrayList<T>();
	private JSONObject mParams;
	/**
	 * pageNo is the page being requested, and loadedPageNo is the last page the handler kept; the
	 * handler resets pageNo to loadedPageNo whenever it rolls back.
	 */
	private int pageNo = 1;
	private int loadedPageNo = 0;
	private T mTargetObject;
	private String mPostUrl;
	private String mStr;
	private HttpHelper.OnDataLoadCompleteListener mOnDataLoadCompleteListener;
	/**
	 * Tells the handler whether the response replaces the list (pull down) or is appended to it
	 * (pull up).
	 */
	private boolean isRefresh=true;

	public void setOnDataLoadCompletedListener(HttpHelper.OnDataLoadCompleteListener li){
		mOnDataLoadCompleteListener = li;
	}
	/**
	 * When false, both pull directions are disabled, no refresh listener is installed and no
	 * refresh is started. The first constructor leaves it at true.
	 */
	private boolean refresh = true;
	public AceGridView(Context context, AceAdapter adapter, T targetObject, String Url,
					   JSONObject p, String str){
		super(context);
		this.context = context;
		this.mAdapter = adapter;
		this.mTargetObject = targetObject;
		this.mPostUrl = Url;
		this.mParams = p;
		this.mStr = str;
		init();
	}

	public AceGridView(Context context, AceAdapter adapter,boolean refresh){
		super(context);
		this.context = context;
		this.mAdapter = adapter;
		this.refresh = refresh;
		init();
	}

	private void init(){
		setPullRefreshEnabled(refresh);
		setPullLoadEnabled(refresh);
		setScrollLoadEnabled(false);
		setLastUpdateTime();
		if(refresh){
			setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
					// mParams is null with the second constructor or after clearList, and then the
					// pull sends no request.
					if(mParams!=null){
						isRefresh = true;
						try {
							pageNo = 1;
							mParams.put("pageNo", pageNo);
							} catch (JSONException e) {
							e.printStackTrace();
						}

						HttpUtil.post(mPostUrl, mParams, mHandler , getContext(), false, null);
					}

				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
					if(mParams!=null){
						isRefresh = false;

						// The page number is raised before the request. onFailure and an opResult
						// other than 1 set it back to the pages shown, so a failed page is requested
						// again on the next pull. For example, page 3 fails, pageNo drops back to 2, and the
						// next pull asks for 3.
						pageNo++;
						try {
							mParams.put("pageNo", pageNo);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						HttpUtil.post(mPostUrl, mParams, mHandler , getContext(), false, null);
					}

				}
			});

			doPullRefreshing(true, 500);
		}


	}


	public void setLastUpdateTime() {

		String text = AceUtil.formatDateTime(System.currentTimeMillis());
		setLastUpdatedLabel(text);

	}


	@Override
	public GridView getRefreshableView() {
		// Reassigns the adapter and layout on every call: 3 stretched columns, 7 px spacing each
		// way and 7 px side padding.
		GridView mGridView = super.getRefreshableView();
		mGridView.setAdapter(mAdapter);
		mGridView.setOnScrollListener(null);
		mGridView.setNumColumns(3);
		mGridView.setHorizontalSpacing(7);
		mGridView.setVerticalSpacing(7);
		mGridView.setPadding(7, 0, 7, 0);
		mGridView.setSelector(R.color.default_transparent);
		mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		return mGridView;
	}


	/**
	 * Counts onRetry calls for the current request. From 2 on, onFinish shows the
	 * network-failure toast and resets the count.
	 */
	private int retry;
	private TextHttpResponseHandler mHandler = new TextHttpResponseHandler(getContext()) {

		@Override
		public void onRetry(int retryNo) {
			retry++;
		}

		@Override
		public void onFinish() {
			onPullDownRefreshComplete();
			onPullUpRefreshComplete();
			if(retry>=2){
				AceUtil.showToast(context, "网络请求失败， 请检查网络...");
			}
			retry = 0;
					}

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {

			// Closes only the header or footer that matches the pull direction; onFinish closes
			// both later anyway.
			if(isRefresh) onPullDownRefreshComplete();
			else onPullUpRefreshComplete();
			setLastUpdateTime();

			// A null or empty body leaves the list unchanged, yet loadedPageNo still takes pageNo.
			// For example, a pull up to page 3 that gets an empty body commits page 3, so the next
			// pull asks for page 4.
			if(responseString!=null&&!responseString.equals("")){
				try {
					JSONObject jo = new JSONObject(responseString);
					int opResult = jo.getInt("opResult");

					if (opResult == 1) {
						// getString throws JSONException if the key is missing, which takes the
						// rollback path in the catch.
						String info = jo.getString(mStr);
						if (info != null) {
							JSONArray jsonArray = new JSONArray(info);
							if (mLoadList != null) {
								if(isRefresh)mLoadList.clear();
								// each array entry is converted to the type of the target object
								for (int i = 0; i < jsonArray.length(); i++) {
									// Uses the runtime class of mTargetObject, so the first
									// constructor needs a non-null target object.
									T d = (T) AceUtil.convert(jsonArray.getString(i).toString(), mTargetObject.getClass());
									mLoadList.add(d);
								}
								mOnDataLoadCompleteListener.OnLoadDataCompleted(mLoadList);
								mAdapter.setData(mLoadList);
							}
						}
					}else{
						// The server reported failure, so the page goes back to the pages shown.
						pageNo = loadedPageNo;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					pageNo = loadedPageNo;
				}
			}
			// Commits the page. After a rollback this assigns loadedPageNo to itself.
			loadedPageNo = pageNo;
			HttpUtil.cancelPgToast();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			// Any failed request shows a toast and rolls the page back, so the next pull up asks
			// for the same page again.
			AceUtil.showToast(context, "网络异常！");
			pageNo = loadedPageNo;
			HttpUtil.cancelPgToast();
		}
	};

	/**
	 * Afterwards pulls send nothing, because mParams is null.
	 */
	public void clearList(){
		if (mLoadList != null){
			mLoadList.clear();
			mLoadList = null;
		}
		mAdapter = null;
		mParams = null;
	}
}
