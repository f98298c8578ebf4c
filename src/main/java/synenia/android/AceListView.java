/*
 * Pages through a JSON endpoint inside a pull-to-refresh list: pulling down posts page 1 and
 * pulling up posts the next page, with "pageNo" written into the shared params object. One
 * response handler takes every reply. On a refresh it empties the shared list first, then converts
 * each element of the array under the configured key to the target object's class and appends it
 * before handing the list to the adapter. Error replies roll pageNo back, and a failure restores
 * the last loaded page. clearList drops the list, adapter, handler, params and context, so the
 * view is not reused afterwards.
 */
package synenia.android;

import synenia.android.group.GroupNearAdapter;
import synenia.library.http.TextHttpResponseHandler;
import synenia.library.list.PullToRefreshBase;
import synenia.library.list.PullToRefreshListView;
import synenia.util.AceUtil;
import synenia.util.HttpUtil;

import android.content.Context;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AceListView<T> extends PullToRefreshListView {

	private Context context;
	private AceAdapter mAdapter = null;
	/**
	 * Holds items from every loaded page in order; a successful refresh clears it, and each parsed
	 * page is appended to it.
	 */
	public List<T> mLoadList = new ArrayList<T>();

	/**
	 * Only its runtime class is used, as the conversion target for each array element, so it must
	 * be non-null whenever array data arrives.
	 */
	private T mTargetObject = null;
	private String mPostUrl = null;
	private JSONObject mParams = null;

	private int pageNo = 1;

	/**
	 * Set to pageNo at the end of each success reply; onFailure restores pageNo from it.
	 */
	private int loadedPageNo = 0;

	private OnDataLoadCompleteListener mOnDataLoadCompleteListener;

	/**
	 * Chooses between clearing the list (page 1) and appending to it (later pages) when a reply
	 * arrives.
	 */
	private boolean isRefresh = true;
	/**
	 * Response key whose value is the array text to parse.
	 */
	private String mStr;
	/**
	 * Optional key of an integer count in the reply that is passed to nearAdapter; only the
	 * constructor that takes it sets nearAdapter.
	 */
	private String groupCrowd;
	
	private GroupNearAdapter nearAdapter;
	
	/**
	 * False disables pull-up paging, leaving only pull-down refresh.
	 */
	private boolean refresh = true;
	
	private int retry = 0;

	public AceListView(Context context, AceAdapter adapter, T targetObject, String Url, JSONObject params, String mStr) {
		super(context);
		this.context = context;
		mAdapter = adapter;
		mTargetObject = targetObject;
		mPostUrl = Url;
		mParams = params;
		this.mStr = mStr;
		init();
	}

	/**
	 * Casts the adapter, so it must be a GroupNearAdapter or a ClassCastException is thrown.
	 */
	public AceListView(Context context, AceAdapter adapter, T targetObject, String Url,JSONObject params, String mStr, String groupCrowd) {
		super(context);
		this.context = context;
		mAdapter = adapter;
		mTargetObject = targetObject;
		mPostUrl = Url;
		mParams = params;
		this.mStr = mStr;
		this.groupCrowd = groupCrowd;
		nearAdapter = (GroupNearAdapter)adapter;
		init();
	}
	
	public AceListView(Context context, AceAdapter adapter, T targetObject, String Url, JSONObject params, String mStr,boolean refresh) {
		super(context);
		this.context = context;
		mAdapter = adapter;
		mTargetObject = targetObject;
		mPostUrl = Url;
		mParams = params;
		this.mStr = mStr;
		this.refresh = refresh;
		init();
	}

	private void init() {
		setPullRefreshEnabled(true);
		setPullLoadEnabled(refresh);
		setScrollLoadEnabled(false);
		setLastUpdateTime();
		
		setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Created lazily so pulls work when the view was built with null params.
				if (mParams == null) {
					mParams = new JSONObject();
				}
				isRefresh = true;
				try {
					pageNo = 1;
					mParams.put("pageNo", pageNo);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// clearList sets mHandler to null; after that, pulls post nothing.
				if (mHandler != null) {
					HttpUtil.post(mPostUrl, mParams, mHandler, context, false, null);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (mParams == null) {
					mParams = new JSONObject();
				}
				isRefresh = false;

				// Advanced before the request; the handler rolls it back if the page cannot be
				// loaded.
				pageNo += 1;
				try {
					mParams.put("pageNo", pageNo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (mHandler != null) {
					HttpUtil.post(mPostUrl, mParams, mHandler, context, false, null);
				}
			}

		});
		//自动显示刷新
        doPullRefreshing(true, 500);
	}

	public void setLastUpdateTime() {
		String text = AceUtil.formatDateTime(System.currentTimeMillis());
		setLastUpdatedLabel(text);
	}

	/**
	 * Field initialisers run after super(context) returns but before the constructor body, so this
	 * handler exists when init() wires up the pull listeners.
	 */
	private TextHttpResponseHandler mHandler = new TextHttpResponseHandler(getContext()) {

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			// The list is cleared before the body is parsed, so a refresh whose reply holds no
			// usable data leaves the list empty.
			if (isRefresh && mLoadList != null && mAdapter != null) {
				mLoadList.clear();
				mAdapter.notifyDataSetChanged();
				onPullDownRefreshComplete();
			} else {
				onPullUpRefreshComplete();
			}
			setLastUpdateTime();
			if ((responseString != null) && (!responseString.equals(""))) {
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					int opResult = jsonObject.getInt("opResult");
					String info = jsonObject.optString(mStr);

					// Example: with mStr "list", {"opResult":1,"list":"[...]"} takes this branch;
					// a missing or blank "list" falls through to the final else.
					if ((opResult == 1) && (!AceUtil.judgeStr(info))) {
						if(!AceUtil.judgeStr(groupCrowd)){
							int rmzcCount = jsonObject.getInt(groupCrowd);
							nearAdapter.setcrowdfundingCount(rmzcCount);
						}
						if (mLoadList != null) {
							// A JSON null under the key comes back from optString as the text
							// "null"; a refresh then pushes the emptied list, while a page load
							// changes nothing.
							if ("null".equals(info)) {
								if (isRefresh) {
									mAdapter.setData(mLoadList);
									mAdapter.notifyDataSetChanged();
								}
							} else {
								JSONArray jsonArray = new JSONArray(info);
								for (int i = 0; i < jsonArray.length(); i++) {
									T object = (T) AceUtil.convert(jsonArray.getString(i).toString(), mTargetObject.getClass());
									mLoadList.add(object);
								}
								if (mOnDataLoadCompleteListener != null) {
									mOnDataLoadCompleteListener.OnLoadDataCompleted(mLoadList);
								}
								mAdapter.setData(mLoadList);
								mAdapter.notifyDataSetChanged();
							}
						}
					} else if (opResult == 0) {
						// Example: a pull-up from page 2 asks for 3; this reply sets pageNo back
						// to 2, so the next pull asks for 3 again.
						pageNo -= 1;
						AceUtil.showToast(context, jsonObject.getString("errMessage"));
						if (mOnDataLoadCompleteListener != null) {
							mOnDataLoadCompleteListener.OnLoadDataCompleted(null);
						}
					} else {
						// Also reached when opResult is 1 but the key is missing or blank, which
						// is treated as no more data.
						pageNo -= 1;
						AceUtil.showToast(context,"没有更多的数据！");
						if (mOnDataLoadCompleteListener != null) {
							mOnDataLoadCompleteListener.OnLoadDataCompleted(null);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Runs even when parsing threw or the body was empty.
			loadedPageNo = pageNo;
			HttpUtil.cancelPgToast();
		}

		@Override
		public void onRetry(int retryNo) {
			// Retries are counted per request; from 2 on, onFinish shows a timeout
			// notice.
			retry++;
		}

		@Override
		public void onFinish() {
			// Both are completed because the handler cannot tell here whether a pull-down or a
			// pull-up started the request.
			onPullDownRefreshComplete();
			onPullUpRefreshComplete();
			
			if(retry >= 2){
				AceUtil.showToast(context,"网络请求超时， 请检查网络后重试...");
			}
			retry = 0;
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			// Example: loaded through page 2, the pull-up for page 3 fails, so pageNo returns to 2
			// and the next pull-up retries page 3.
			pageNo = loadedPageNo;
			HttpUtil.cancelPgToast();
		}
	};

	@Override
	public ListView getRefreshableView() {
		ListView mListView = super.getRefreshableView();

		mListView.setAdapter(mAdapter);
		mListView.setDivider(getResources().getDrawable(R.drawable.ace_line));
		mListView.setDividerHeight(1);
		mListView.setOnScrollListener(null);
		mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
		return mListView;
	}

	/**
	 * mParams must already be non-null here, unlike the pull handlers, which create it; the post
	 * passes true where pulls pass false.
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
			// The caller's object is kept and gets "pageNo" written into it.
			mParams = params;
			pageNo = 1;
			mParams.put("pageNo", pageNo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtil.post(mPostUrl, mParams, mHandler, getContext(), true, null);
	}

	public void clearList() {
		if (mLoadList != null) {
			mLoadList.clear();
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			mLoadList = null;
		}
		mTargetObject = null;
		mAdapter = null;
		mHandler = null;
		mParams = null;
		context = null;
	}

	/**
	 * Uses the stored context, so call it before clearList, which sets context to null.
	 */
	public void cancelPost() {
		HttpUtil.client.cancelRequests(context, false);
	}

	public void setOnDataLoadCompletedListener(OnDataLoadCompleteListener onDataLoadCompleteListener) {
		this.mOnDataLoadCompleteListener = onDataLoadCompleteListener;
	}

	public interface OnDataLoadCompleteListener {
		/**
		 * Receives the whole accumulated list after a page is appended, or null after an error
		 * reply.
		 */
		public <T> void OnLoadDataCompleted(T localObject);
	}
}
