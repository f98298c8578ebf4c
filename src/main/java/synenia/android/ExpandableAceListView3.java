/*
 * A pull-to-refresh list that pages through a JSON endpoint and fills an adapter with converted
 * items. Pull-down and RefreshData ask for page 1 and replace the list, while pull-up raises
 * pageNo by one and appends. Every request goes through requestDataByNew, which adds userId and
 * token to the shared mParams map and posts it with mHandler. mHandler checks the success flag and
 * hands the whole response to the data-load listener. It then turns each element of the array
 * under key mStr into an instance of mTargetObject's class and pushes mLoadList to the adapter,
 * with pageNo and loadedPageNo rolling the page back when a request fails.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpandableAceListView3<T> extends PullToRefreshListView {

    private Context context;

    /**
     * Only its runtime class is read, as the conversion target for each array element; the
     * instance itself is never added to the list.
     */
    private T mTargetObject;

    private AceAdapter mAdapter;

    /**
     * Key in the response whose value is the text of a JSON array of items, or "null" when there
     * are none.
     */
    private String mStr;

    private String mPostUrl;

    private OnDataLoadCompleteListener mOnDataLoadCompleteListener;

    private OnPullDownCompleteListener mOnPullDownCompleteListener;

    private OnRefreshStartListener mOnRefreshStartListener;

    /**
     * Items shown so far, in server order; a refresh replaces them and a load-more appends. After
     * clear or clearList it is null, and responses then leave the list and adapter untouched.
     */
    public List<T> mLoadList = new ArrayList<T>();

    /**
     * pageNo is the page being requested and loadedPageNo the last one confirmed. Example: with
     * page 2 loaded, pull-up sets pageNo to 3; on failure it returns to 2, so the next pull-up
     * asks for 3 again.
     */
    private int pageNo = 1;
    private int loadedPageNo = 0;

    /**
     * Page size, sent as the "rows" parameter.
     */
    private int rows = 10;

    /**
     * True while the current request is for page 1; it decides replace versus append and which
     * pull state completes.
     */
    private boolean isRefresh = true;

    /**
     * Whether pull gestures and the refresh at setup are enabled; only the three-argument
     * constructor can turn it off.
     */
    private boolean refresh = true;

    private int retry = 0;

    private View headerView = null;

    private View footerView = null;

    /**
     * Chooses how success is read: a "result" string equal to "0000", or otherwise an integer
     * "opResult" equal to 1.
     */
    private boolean isResolveWay = false;

    private Map<String, Object> mParams;

    private TextHttpResponseHandler mHandler = new TextHttpResponseHandler(getContext()) {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            Log.e("responseString", "" + responseString);
            // Ends only the pull state that matches the request direction, and stamps the update
            // label even when the body later proves to be a failure.
            if (isRefresh) {
                onPullDownRefreshComplete();
            } else {
                onPullUpRefreshComplete();
            }
            setLastUpdateTime();
            // An empty or missing body returns before loadedPageNo is updated, so pageNo keeps the
            // number just requested.
            if (responseString == null || responseString.equals("")) {
                HttpUtil.cancelPgToast();
                return;
            }
            int opResult = 0;
            try {
                JSONObject jsonObject = new JSONObject(responseString);
                if (isResolveWay) {
                    if (jsonObject.getString("result").equals("0000")) {
                        opResult = 1;
                    }
                } else {
                    opResult = jsonObject.getInt("opResult");
                }
                if (opResult == 1) {
                    // The listener gets the whole response object before the list changes, so it
                    // can read fields other than mStr.
                    if (mOnDataLoadCompleteListener != null) {
                        mOnDataLoadCompleteListener.OnLoadDataCompleted(jsonObject);
                    }
                    String info = jsonObject.getString(mStr);
                    if (mLoadList != null) {
                        // For a refresh, "null" empties the list and the adapter; for a load-more
                        // it leaves the shown items as they are.
                        if ("null".equals(info)) {
                            if (isRefresh) {
                                mLoadList.clear();
                                if (mAdapter != null) {
                                    mAdapter.setData(mLoadList);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // A refresh clears only after the array text has parsed, so a
                            // malformed value keeps the old items and goes to the catch below.
                            JSONArray jsonArray = new JSONArray(info);
                            if (isRefresh) {
                                mLoadList.clear();
                            }
                            // Each element is taken as JSON text and converted by AceUtil into the
                            // class of mTargetObject.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                @SuppressWarnings("unchecked")
                                T object = (T) AceUtil.convert(jsonArray.getString(i).toString(),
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
                    // If the result is not a success, the page counter goes back to the pages
                    // shown, so the next pull-up asks for the same page again.
                    pageNo = loadedPageNo;
                }
            } catch (JSONException e) {
                // A missing key or unparsable text is treated like a failed result and rolls the
                // page back.
                e.printStackTrace();
                pageNo = loadedPageNo;
            }
            // On success this confirms the requested page; after a rollback it restates the old
            // value.
            loadedPageNo = pageNo;
            HttpUtil.cancelPgToast();
        }

        @Override
        public void onRetry(int retryNo) {
            // retry is counted per request and reset in onFinish. After two retries, onFinish
            // shows the timeout toast.
            retry++;
        }

        @Override
        public void onFinish() {
            // Runs after onSuccess or onFailure, so both pull states are closed here whatever the
            // outcome; only a refresh notifies the pull-down listener.
            onPullDownRefreshComplete();
            if (isRefresh && mOnPullDownCompleteListener != null) {
                mOnPullDownCompleteListener.OnPullDownCompleted();
            }
            onPullUpRefreshComplete();
            if (retry >= 2) {
                AceUtil.showToast(context, "网络请求超时， 请检查网络后重试...");
            }
            retry = 0;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            Log.e("responseString", "" + responseString);
            // Goes back to the pages shown, so the failed page number is requested again next
            // time.
            pageNo = loadedPageNo;
            HttpUtil.cancelPgToast();
        }
    };

    public static interface OnDataLoadCompleteListener {
        /**
         * Receives the parsed response object on each successful result, before its items are
         * converted.
         */
        public <T> void OnLoadDataCompleted(T t);
    }
    
    public static interface OnPullDownCompleteListener {
        public void OnPullDownCompleted();
    }
    
    public static interface OnRefreshStartListener {
        public void OnRefreshStarted();
    }

    /**
     * Leaves context, target object, URL, params and key unset, so pull gestures send no request
     * until RefreshData(params) supplies a map; refresh false turns off pulls and the refresh at
     * setup.
     */
    public ExpandableAceListView3(Context context, AceAdapter adapter, boolean refresh) {
        super(context);
        mAdapter = adapter;
        this.refresh = refresh;
        init();
    }

    /**
     * The given map is kept by reference: init and every request write "rows", "page", "userId"
     * and "token" into it.
     */
    public ExpandableAceListView3(Context context, AceAdapter adapter, T targetObject,
            String Url, Map<String, Object> requestParams, String str) {
        super(context);
        this.context = context;
        mAdapter = adapter;
        mTargetObject = targetObject;
        mPostUrl = Url;
        mParams = requestParams;
        mStr = str;
        init();
    }
    
    /**
     * Same as the previous constructor, plus a header and footer that getRefreshableView adds to
     * the list.
     */
    public ExpandableAceListView3(Context context, AceAdapter adapter, T targetObject,
            String Url, Map<String, Object> requestParams, String str, View headerView, View footerView) {
        super(context);
        this.context = context;
        mAdapter = adapter;
        mTargetObject = targetObject;
        mPostUrl = Url;
        mParams = requestParams;
        mStr = str;
        this.headerView = headerView;
        this.footerView = footerView;
        init();
    }

    /**
     * After this, responses no longer update the list or adapter, because each list update is
     * guarded by a null check.
     */
    public void clear() {
        if (mLoadList != null) {
            mLoadList.clear();
            mLoadList = null;
        }
    }

    public void setResolveWay(boolean isResolveWay) {
        this.isResolveWay = isResolveWay;
    }

    private void init() {
        // mParams is null when the three-argument constructor was used. The page size of 10 is
        // written into the shared map before any request is made.
        if (mParams != null) {
            mParams.put("rows", rows + "");
        }
        // Pull-down and pull-up follow the same refresh flag; scroll loading stays off, so pull-up
        // is the only way to load the next page.
        setPullRefreshEnabled(refresh);
        setPullLoadEnabled(refresh);
        setScrollLoadEnabled(false);
        setLastUpdateTime();
        if (refresh) {
            setOnRefreshListener(new OnRefreshListener<ListView>() {

                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    if (mOnRefreshStartListener != null) {
                        mOnRefreshStartListener.OnRefreshStarted();
                    }
                    isRefresh = true;
                    if (mParams != null) {
                        // Page 1 is set only when params exist; without a map a pull-down changes
                        // nothing but the flag.
                        pageNo = 1;
                        mParams.put("page", pageNo + "");
                        requestDataByNew();
                    }
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    isRefresh = false;
                    // pageNo rises before the request; a failed or unreadable response sets it
                    // back to loadedPageNo.
                    pageNo++;

                    if (mParams != null) {
                        mParams.put("page", pageNo + "");
                        requestDataByNew();;
                    }
                }
            });
            // Starts a pull-down refresh once setup is done; true and 500 are passed as given.
            doPullRefreshing(true, 500);
        }
    }

    /**
     * Applies a response object to the list the same way as the success branch of mHandler,
     * without checking a success flag or touching the page counters.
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
                        @SuppressWarnings("unchecked")
                        T object = (T) AceUtil.convert(jsonArray.getString(i).toString(),
                                mTargetObject.getClass());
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

    /**
     * Each call adds the header and footer, when given, as non-selectable rows, attaches mAdapter,
     * and sets a 1-pixel divider, no scroll listener and no transcript scrolling.
     */
    @Override
    public ListView getRefreshableView() {
        ListView mListView = super.getRefreshableView();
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
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        mListView.setLayoutParams(params);
        return mListView;
    }

    /**
     * Reloads page 1 with the current parameters; mParams must already exist, as it does after the
     * six- or eight-argument constructor or RefreshData(params).
     */
    public void RefreshData() {
        isRefresh = true;
        pageNo = 1;
        mParams.put("page", pageNo + "");
        requestDataByNew();
    }

    /**
     * 提供条件搜索刷新数据
     * 
     * @param params
     */
    public void RefreshData(Map<String, Object> params) {
        isRefresh = true;
        // The new map replaces the old one, so "rows" is written again here and earlier filters
        // are dropped.
        mParams = params;
        pageNo = 1;
        mParams.put("page", pageNo + "");
        mParams.put("rows", rows + "");
        requestDataByNew();
    }

    /**
     * After this the list and adapter are gone, and requests have no handler, parameters or
     * context.
     */
    public void clearList() {
        // 销毁对象内存分配
        if (mLoadList != null) {
            mLoadList.clear();
            mLoadList = null;
        }
        mTargetObject = null;
        mAdapter = null;
        mHandler=null;
        mParams=null;
        context=null;
    }

    /**
     * Cancels requests on the shared HttpUtil client that are tied to the stored context.
     */
    public void cancelPost(){
        HttpUtil.client.cancelRequests(context, false);
    }
    
    public void setOnDataLoadCompletedListener(OnDataLoadCompleteListener onDataLoadCompleteListener) {
        mOnDataLoadCompleteListener = onDataLoadCompleteListener;
    }
    
    public void setOnPullDownCompletedListener(OnPullDownCompleteListener onPullDownCompleteListener) {
        mOnPullDownCompleteListener = onPullDownCompleteListener;
    }
    
    public void setOnRefreshStartListener(OnRefreshStartListener onRefreshStartListener) {
        mOnRefreshStartListener = onRefreshStartListener;
    }

    /**
     * Creates a map if none exists and overwrites userId and token from AceApplication on each
     * call; page and rows are sent only if already in the map.
     */
    public void requestDataByNew(){
        if (mParams == null) {
            mParams = new HashMap<String, Object>();
        }
        mParams.put("userId",AceApplication.userID);
        mParams.put("token",AceApplication.token);
        HttpUtil.post(mPostUrl, mHandler, getContext(),HttpUtil.setPostUrlByNew(mParams));
    }
}
