/*
 * Shows a paged list in a pull-to-refresh ListView that is fed by JSON posted to one URL. A pull
 * down, or RefreshData, posts mParams with pageNo set to 1 and replaces the list; a pull up posts
 * the next page and appends to it. Every response goes to the shared handler mHandler. It uses
 * isRefresh to tell a replace from an append, turns each item into an object of mTargetObject's
 * class, hands the list to the adapter, and keeps pageNo and loadedPageNo in step. A summary built
 * from each parsed response goes to the OnDataLoadCompleteListener.
 */
package synenia.android;

import synenia.entity.ServiceMessage;
import synenia.library.http.TextHttpResponseHandler;
import synenia.library.list.PullToRefreshBase;
import synenia.library.list.PullToRefreshListView;
import synenia.util.AceUtil;
import synenia.util.HttpUtil;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpandableAceListView<T> extends PullToRefreshListView {

	private AceAdapter mAdapter;
	private String mPostUrl;
	private JSONObject mParams = null;
	/**
	 * Key of the response field whose value holds the item array, or the string "null" when there
	 * are no items.
	 */
	private String mStr;
	public List<T> mLoadList = new ArrayList<T>();
	/**
	 * pageNo is the page last requested and loadedPageNo the page last accepted; a failed page 3
	 * sets pageNo back to 2, so the next pull up asks for page 3 again.
	 */
	private int pageNo = 1;
	private int loadedPageNo = 0;
	/**
	 * isRefresh says whether the request in flight replaces (true) or appends (false); refresh
	 * only chooses whether pulling is enabled at all.
	 */
	private boolean isRefresh = true;
	private boolean refresh = true;
	/**
	 * Only the runtime class of this sample is used, as the target type of each converted item, so
	 * it must be non-null once a response carries items.
	 */
	private T mTargetObject;
	private Context context;
	private int retry = 0;
	private View headerView = null;
	private View footerView = null;

	private OnDataLoadCompleteListener mOnDataLoadCompleteListener;
	private OnPullDownCompleteListener mOnPullDownCompleteListener;

	/**
	 * 默认下拉刷新
	 * 
	 * @param context
	 * @param adapter
	 * @param targetObject
	 * @param Url
	 * @param params
	 * @param mStr
	 */
	public ExpandableAceListView(Context context, AceAdapter adapter,
			T targetObject, String Url, JSONObject params, String mStr) {
		super(context);
		this.context = context;
		mAdapter = adapter;
		mTargetObject = targetObject;
		this.mPostUrl = Url;
		this.mParams = params;
		this.mStr = mStr;
		init();
	}

	// 带headerview footerview
	public ExpandableAceListView(Context context, AceAdapter adapter,
			T targetObject, String Url, JSONObject params, String mStr,
			View headerView, View footerView) {
		super(context);
		this.context = context;
		mAdapter = adapter;
		mTargetObject = targetObject;
		this.mPostUrl = Url;
		this.mParams = params;
		this.mStr = mStr;
		this.headerView = headerView;
		this.footerView = footerView;
		init();
	}

	/**
	 * 不下拉刷新
	 * 
	 * @param context
	 * @param adapter
	 * @param refresh
	 */
	public ExpandableAceListView(Context context, AceAdapter adapter,
			boolean refresh) {
		// This form leaves context, URL and params unset; with mParams null, the pull handlers
		// post nothing.
		super(context);
		mAdapter = adapter;
		this.refresh = refresh;
		init();
	}

	/**
	 * 清空数据列表
	 */
	public void clear() {
		if (mLoadList != null) {
			mLoadList.clear();
			// With the list set to null, later responses no longer fill it, because onSuccess
			// skips the list when mLoadList is null.
			mLoadList = null;
		}
	}

	private void init() {

		// Pull down and pull up both follow refresh; scroll loading stays off, so further pages
		// load only by pulling up.
		setPullRefreshEnabled(refresh);
		setPullLoadEnabled(refresh);
		setScrollLoadEnabled(false);
		setLastUpdateTime();

		if (refresh) {
			setOnRefreshListener(new OnRefreshListener<ListView>() {
				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					isRefresh = true;
					if (mParams != null) {
						try {
							// Resetting pageNo to 1 before the post makes every pull down reload
							// from the first page.
							pageNo = 1;
							mParams.put("pageNo", pageNo);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						HttpUtil.post(mPostUrl, mParams, mHandler,
								getContext(), false, null);
					}
				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					isRefresh = false;
					// pageNo grows before the request is sent; onFailure, or an error result, sets
					// it back to loadedPageNo.
					pageNo++;
					if (mParams != null) {
						try {
							mParams.put("pageNo", pageNo);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						HttpUtil.post(mPostUrl, mParams, mHandler,
								getContext(), false, null);
					}
				}
			});
			// Starts the first load through the pull-down listener above.
			doPullRefreshing(true, 500);
		}

	}

	public void setLastUpdateTime() {
		String text = AceUtil.formatDateTime(System.currentTimeMillis());
		setLastUpdatedLabel(text);
	}

	@Override
	public ListView getRefreshableView() {

		ListView mListView = super.getRefreshableView();

		// Header and footer are added as non-selectable items, and before setAdapter, the order
		// that older ListView versions require.
		if (headerView != null) {
			mListView.addHeaderView(headerView, null, false);
		}
		if (footerView != null) {
			mListView.addFooterView(footerView, null, false);
		}

		mListView.setAdapter(mAdapter);

		mListView.setDivider(getResources().getDrawable(R.drawable.ace_line));
		mListView.setDividerHeight(1);

		mListView.setOnScrollListener(null);
		mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);

		return mListView;
	}

	/**
	 * The field initializer runs after super(context), so getContext() is available; all posts
	 * from this view share this handler and its retry count.
	 */
	private TextHttpResponseHandler mHandler = new TextHttpResponseHandler(
			getContext()) {

		@Override
		public void onRetry(int retryNo) {
			retry++;
		}

		@Override
		public void onFinish() {
			// Both pull states are ended whatever the outcome. retry counts the retries of the
			// current request, so the timeout toast shows from its second retry on.
			onPullDownRefreshComplete();
			onPullUpRefreshComplete();
			if (retry >= 2) {
				AceUtil.showToast(context, "网络请求超时， 请检查网络后重试...");
			}
			retry = 0;
		};

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			Log.d("jack", "" + responseString);

			// Ends only the pull state that started this request; onFinish later ends both.
			if (isRefresh) {
				onPullDownRefreshComplete();
			} else {
				onPullUpRefreshComplete();
			}
			setLastUpdateTime();

			// A null or empty body skips parsing, but pageNo is still recorded as loaded at the
			// end.
			if (responseString != null && !responseString.equals("")) {
				try {
					JSONObject jsonObject = new JSONObject(responseString);

					int opResult = jsonObject.getInt("opResult");
					// "avatar_re" and "count_re" are read before opResult is checked, so a
					// response missing either throws and leaves the list unchanged, and the
					// listener gets this summary even when opResult is not 1.
					ServiceMessage mServiceMessage = new ServiceMessage(
							jsonObject.getString("avatar_re"),
							jsonObject.getInt("count_re"));

					Log.d("jack", mServiceMessage.toString());

					if (mOnDataLoadCompleteListener != null) {
						mOnDataLoadCompleteListener.OnLoadDataCompleted(mServiceMessage);
					}

					if (opResult == 1) {
						String info = jsonObject.getString(mStr);
						if (mLoadList != null) {
							// A "null" value empties the list on a refresh but leaves it as it is
							// on a pull up, so a page past the end adds nothing.
							if ("null".equals(info)) {
								if (isRefresh) {
									mLoadList.clear();
									if (mAdapter != null) {
										mAdapter.setData(mLoadList);
										mAdapter.notifyDataSetChanged();
									}
								}
							} else {
								JSONArray jsonArray = new JSONArray(info);
								if (isRefresh) {
									// Clearing only on a refresh is what makes a pull up append:
									// page 1 with 10 items, then page 2 with 10, gives 20 entries.
									mLoadList.clear();
								}
								for (int i = 0; i < jsonArray.length(); i++) {

									T object = (T) AceUtil.convert(jsonArray
											.getString(i).toString(),
											mTargetObject.getClass());
									mLoadList.add(object);

								}
								if (mAdapter != null) {
									mAdapter.setData(mLoadList);
									mAdapter.notifyDataSetChanged();
								}
							}
						}
					} else {
						// On a rejected request pageNo goes back, so the assignment after the try
						// leaves loadedPageNo unchanged.
						pageNo = loadedPageNo;
						AceUtil.showToast(context,
								jsonObject.getString("errMessage"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			loadedPageNo = pageNo;
			HttpUtil.cancelPgToast();
		};

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			// A transport failure only rolls the page back; onFinish still ends the pull state and
			// decides on the timeout toast.
			pageNo = loadedPageNo;
			HttpUtil.cancelPgToast();
		};
	};

	public void RefreshData() {
		isRefresh = true;
		if (mParams != null) {
			try {
				pageNo = 1;
				mParams.put("pageNo", pageNo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Passes true as the fifth argument, where the pull handlers pass false.
			HttpUtil.post(mPostUrl, mParams, mHandler, getContext(), true, null);
		}
	}

	public void RefreshData(JSONObject params) {
		isRefresh = true;
		// The new params are taken only when params were set before, and the given object itself
		// then receives pageNo.
		if (mParams != null) {
			try {
				mParams = params;
				pageNo = 1;
				mParams.put("pageNo", pageNo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			HttpUtil.post(mPostUrl, mParams, mHandler, getContext(), true, null);
		}
	}

	/**
	 * 清空信息
	 */
	public void clearList() {
		// Besides the list, this drops the adapter, handler, params and context; clear() drops
		// only the list.
		if (mLoadList != null) {
			mLoadList.clear();
			mLoadList = null;
		}
		mTargetObject = null;
		mAdapter = null;
		mHandler = null;
		mParams = null;
		context = null;
	}

	/**
	 * 结束网络请求
	 */
	public void cancelPost() {
		HttpUtil.client.cancelRequests(context, false);
	}

	/**
	 * 获取完数据回调接口
	 */
	public interface OnDataLoadCompleteListener {
		/**
		 * Called with the ServiceMessage built from each parsed response.
		 */
		public <T> void OnLoadDataCompleted(T mServiceMessage);
	}

	/**
	 * 设置获取完数据回调接口
	 * 
	 * @param onDataLoadCompleteListener
	 */
	public void setOnDataLoadCompletedListener(
			OnDataLoadCompleteListener onDataLoadCompleteListener) {
		mOnDataLoadCompleteListener = onDataLoadCompleteListener;
	}

	/**
	 * 下拉刷新完成回调
	 * 
	 */
	public interface OnPullDownCompleteListener {

		public void OnPullDownCompleted();
	}

	/**
	 * 设置下拉刷新完成回调
	 * 
	 * @param onPullDownCompleteListener
	 */
	public void setOnPullDownCompletedListener(
			OnPullDownCompleteListener onPullDownCompleteListener) {
		this.mOnPullDownCompleteListener = onPullDownCompleteListener;
	}
}
