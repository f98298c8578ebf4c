/*
 * Shows a paged list in a pull-to-refresh ListView that is fed by JSON posted to one URL. A pull
 * down, or RefreshData, posts mParams with pageNo set to 1 and replaces the list; a pull up posts
 * the next page and appends to it. The shared handler mHandler reads success either from
 * "opResult" or, when setResolveWay(true) was called, from a "result" code. On success it passes
 * the whole response to the OnDataLoadCompleteListener and converts each item into mTargetObject's
 * class for the adapter; on anything else it rolls pageNo back to loadedPageNo. Optional listeners
 * report when a pull down starts and when a refresh request finishes.
 */
package synenia.android;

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

public class ExpandableAceListView2<T> extends PullToRefreshListView {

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
	/**
	 * False reads success from the integer "opResult"; true reads it from the string "result".
	 */
	private boolean isResolveWay = false;

	private OnDataLoadCompleteListener mOnDataLoadCompleteListener;
	private OnPullDownCompleteListener mOnPullDownCompleteListener;
	private OnRefreshStartListener mOnRefreshStartListener;

	public void setResolveWay(boolean isResolveWay) {
		this.isResolveWay = isResolveWay;
	}

	/**
	 * 默认下拉刷新
	 * @param context
	 * @param adapter
	 * @param targetObject
	 * @param Url
	 * @param params
	 * @param mStr
	 */
	public ExpandableAceListView2(Context context,
	                              AceAdapter adapter,
	                              T targetObject,
	                              String Url,
	                              JSONObject params,
	                              String mStr) {
		super(context);
		this.context = context;
		this.mAdapter = adapter;
		this.mTargetObject = targetObject;
		this.mPostUrl = Url;
		this.mParams = params;
		this.mStr = mStr;
		init();
	}

	//带headerview footerview
	public ExpandableAceListView2(Context context,
	                              AceAdapter adapter,
	                              T targetObject,
	                              String Url,
	                              JSONObject params,
	                              String mStr,
	                              View headerView,
	                              View footerView) {
		super(context);
		this.context = context;
		this.mAdapter = adapter;
		this.mTargetObject = targetObject;
		this.mPostUrl = Url;
		this.mParams = params;
		this.mStr = mStr;
		this.headerView = headerView;
		this.footerView = footerView;
		init();
	}

	/**
	 * 不下拉刷新
	 * @param context
	 * @param adapter
	 * @param refresh
	 */
	public ExpandableAceListView2(Context context,
	                              AceAdapter adapter,
	                              boolean refresh) {
		// This form leaves context, URL and params unset; with mParams null, the pull handlers
		// post nothing.
		super(context);
		this.mAdapter = adapter;
		this.refresh = refresh;
		init();
	}

	/**
	 * 清空数据列表
	 */
	public void clear() {
		// The list object is kept, so later responses still fill it.
		if (mLoadList != null) {
			mLoadList.clear();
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
					// Fires only for a pull-down gesture, not for RefreshData.
					if (null != mOnRefreshStartListener) {
						mOnRefreshStartListener.OnRefreshStarted();
					}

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
					// pageNo grows before the request is sent; onFailure, an error result or a
					// parse error sets it back to loadedPageNo.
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

	/**
	 * Sends the whole response to the load listener and then fills the list the same way onSuccess
	 * does: a "null" value clears it only on a refresh, and an array replaces it or is appended to
	 * it.
	 */
	private void resolveInfo(JSONObject jsonObject) {
		if (mOnDataLoadCompleteListener != null) {
			mOnDataLoadCompleteListener.OnLoadDataCompleted(jsonObject);
		}
		try {
			String info = jsonObject.getString(mStr);
			if (mLoadList != null) {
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
						mLoadList.clear();
					}
					for (int i = 0; i < jsonArray.length(); i++) {

						T object = (T) AceUtil.convert(jsonArray
								.getString(i).toString(), mTargetObject
								.getClass());
						mLoadList.add(object);

					}
					if (mAdapter != null) {
						mAdapter.setData(mLoadList);
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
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

		// These FrameLayout parameters give the list the full width of its parent and a height
		// that wraps its content.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		mListView.setLayoutParams(params);
		return mListView;
	}

	/**
	 * The field initializer runs after super(context), so getContext() is available; all posts
	 * from this view share this handler and its retry count.
	 */
	private TextHttpResponseHandler mHandler = new TextHttpResponseHandler(getContext()) {

		@Override
		public void onRetry(int retryNo) {
			retry++;
		}

		@Override
		public void onFinish() {
			// The pull-down listener runs here once per pull-down request, on success or failure.
			onPullDownRefreshComplete();
			// Since RefreshData also sets isRefresh, the listener fires after those requests as
			// well, not only after a pull down.
			if (isRefresh && mOnPullDownCompleteListener != null) {
				mOnPullDownCompleteListener.OnPullDownCompleted();
			}
			onPullUpRefreshComplete();
			// retry counts the retries of the current request and is reset when it finishes, so
			// the timeout toast shows from the second retry on.
			if (retry >= 2) {
				AceUtil.showToast(context, "网络请求超时， 请检查网络后重试...");
			}
			retry = 0;
		};

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			Log.e("responseString", "" + responseString);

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
					int opResult = 0 ;
					// "result" == "0000" means success in the alternative response format
					if(isResolveWay) {
						if(jsonObject.getString("result").equals("0000")) {
							// Any other result value leaves opResult at 0, which lowers pageNo after a
							// pull up.
							opResult = 1;
						}
					} else {
						// A missing or non-integer "opResult" throws, and the catch below rolls
						// the page back.
						opResult = jsonObject.getInt("opResult");
					}
					if (opResult == 1) {
						// The listener receives the whole response object, and only after a
						// successful result.
						if (mOnDataLoadCompleteListener != null) {
							mOnDataLoadCompleteListener
									.OnLoadDataCompleted(jsonObject);
						}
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
						// Rolling back here makes the assignment after the try leave loadedPageNo
						// unchanged.
						pageNo = loadedPageNo;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					pageNo = loadedPageNo;
				}
			}
			loadedPageNo = pageNo;
			HttpUtil.cancelPgToast();
		};

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			Log.e("responseString", "" + responseString);
			// A transport failure only rolls the page back; onFinish still ends the pull state and
			// decides on the timeout toast.
			pageNo = loadedPageNo;
			HttpUtil.cancelPgToast();
		};
	};

	public void RefreshData() {
		isRefresh = true;

		try {
			pageNo = 1;
			mParams.put("pageNo", pageNo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Passes true as the fifth argument, where the pull handlers pass false.
		HttpUtil.post(mPostUrl, mParams, mHandler, getContext(), true, null);
	}

	public void RefreshData(JSONObject params) {
		isRefresh = true;

		try {
			// The given object itself receives pageNo and is kept for later pulls.
			mParams = params;
			pageNo = 1;
			mParams.put("pageNo", pageNo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtil.post(mPostUrl, mParams, mHandler, getContext(), true, null);
	}



	/**
	 * 清空信息
	 */
	public void clearList() {
		// Besides the list, this drops the adapter, handler, params and context; clear() keeps the
		// list object.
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
		HttpUtil.client.cancelRequests(context,false);
	}

	/**
	 * 获取完数据回调接口
	 */
	public interface OnDataLoadCompleteListener {
		/**
		 * Called with the whole parsed JSONObject of a successful response.
		 */
		public <T> void OnLoadDataCompleted(T mServiceMessage);
	}

	/**
	 * 设置获取完数据回调接口
	 * @param onDataLoadCompleteListener
	 */
	public void setOnDataLoadCompletedListener(OnDataLoadCompleteListener onDataLoadCompleteListener) {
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
	 * @param onPullDownCompleteListener
	 */
	public void setOnPullDownCompletedListener(OnPullDownCompleteListener onPullDownCompleteListener) {
		mOnPullDownCompleteListener = onPullDownCompleteListener;
	}


	/**
	 * 设置刷新开始的监听
	 * @param onRefreshStartListener
	 */
	public void setOnRefreshStartListener(OnRefreshStartListener onRefreshStartListener) {
		this.mOnRefreshStartListener = onRefreshStartListener;
	}

	/**
	 * 刷新开始
	 */
	public interface OnRefreshStartListener {
		/**
		 * Called at the start of each pull-down gesture, before its request is posted.
		 */
		public void OnRefreshStarted();
	}
}
