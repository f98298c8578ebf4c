package synenia.util;

import synenia.android.AceApplication;
import synenia.entity.ServiceMessage;
import synenia.library.http.RequestHandle;
import synenia.library.http.TextHttpResponseHandler;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求帮助类。
 * 移动端接口（HTTP_BASE_URL）以JSON请求，返回opResult为1表示成功，返回内容按类名转换为对象或列表；
 * 众筹接口（HTTP_BASE_URL1）以表单请求，返回result为"0000"表示成功，由调用方解析。
 */
public class HttpHelper<T> {

	private static final int LOAD_SIMPLE = 0;
	private static final int LOAD_SINGLE = 1;
	private static final int LOAD_SERVICE = 2;
	private static final int LOAD_LIST = 3;
	private static final int LOAD_JSON = 4;

	private Context context;
	private String url;
	private JSONObject params;
	private Map<String, Object> values;

	/** 返回对象的类名 */
	private String className;
	/** 对象或列表在返回JSON中的key，对象的key为null时整个返回转换为对象 */
	private String key;
	/** 列表数据追加到此list */
	private List<T> targetList;

	private int pageNo = 1;
	private boolean isAutoSetPageNo = true;

	private RequestHandle requestHandle;

	private OnRequestCompleteListener mOnRequestCompleteListener;
	private OnDataLoadCompleteListener mOnDataLoadCompleteListener;
	private OnJsonDataReturnListener mOnJsonDataReturnListener;

	public HttpHelper(String url, JSONObject params, Context context) {
		this.url = url;
		this.params = params;
		this.context = context;
	}

	public HttpHelper(String url, JSONObject params, String className, Context context) {
		this(url, params, context);
		this.className = className;
	}

	public HttpHelper(String url, JSONObject params, String className, String key, Context context) {
		this(url, params, className, context);
		this.key = key;
	}

	public HttpHelper(String url, JSONObject params, String className, String listKey, List<T> targetList,
			Context context) {
		this(url, params, className, listKey, context);
		this.targetList = targetList;
	}

	/**
	 * 众筹接口，values可为null，userId和token自动加入
	 */
	public HttpHelper(Context context, String url, Map<String, Object> values) {
		this.context = context;
		this.url = url;
		this.values = values;
	}

	public HttpHelper(Context context, String url) {
		this(context, url, null);
	}

	public HttpHelper(Context context) {
		this(context, null, null);
	}

	public void setOnRequestCompleteListener(OnRequestCompleteListener onRequestCompleteListener) {
		this.mOnRequestCompleteListener = onRequestCompleteListener;
	}

	public void setOnDataLoadCompletedListener(OnDataLoadCompleteListener onDataLoadCompleteListener) {
		this.mOnDataLoadCompleteListener = onDataLoadCompleteListener;
	}

	public void setOnJsonDataReturnListener(OnJsonDataReturnListener onJsonDataReturnListener) {
		this.mOnJsonDataReturnListener = onJsonDataReturnListener;
	}

	/**
	 * 是否由HttpHelper设置页码，默认从第1页开始每次加1
	 */
	public void isAutoSetPageNo(boolean isAutoSetPageNo) {
		this.isAutoSetPageNo = isAutoSetPageNo;
	}

	/**
	 * 只返回请求是否成功（OnRequestCompleted）
	 */
	public void loadSimpleData(boolean isShowToast, String title) {
		post(LOAD_SIMPLE, isShowToast, title);
	}

	/**
	 * 返回key对应的对象，key为null时为整个返回（OnLoadDataCompleted，失败为null）
	 */
	public void loadSingleData(boolean isShowToast, String title) {
		post(LOAD_SINGLE, isShowToast, title);
	}

	/**
	 * 整个返回转换为ServiceMessage（OnLoadDataCompleted，失败为null）
	 */
	public void loadServiceData(boolean isShowToast, String title) {
		post(LOAD_SERVICE, isShowToast, title);
	}

	/**
	 * 分页加载列表，数据追加到targetList后返回targetList（OnLoadDataCompleted，失败为null）
	 */
	public void loadListData(boolean isShowToast, String title) {
		if (isAutoSetPageNo) {
			try {
				params.put("pageNo", pageNo);
				pageNo++;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		post(LOAD_LIST, isShowToast, title);
	}

	/**
	 * 整个返回转换为对象，不显示progress框
	 */
	public void loadData() {
		post(LOAD_SINGLE, false, null);
	}

	/**
	 * 返回解析后的JSON和原始内容（OnJsonDataReturned），不显示progress框
	 */
	public void loadJsonData() {
		post(LOAD_JSON, false, null);
	}

	/**
	 * 众筹接口表单请求，返回解析后的JSON和原始内容（OnJsonDataReturned），失败时JSON为null
	 */
	public void requestDataByNew() {
		Map<String, Object> map = new HashMap<String, Object>();
		if (values != null) {
			map.putAll(values);
		}
		map.put("userId", AceApplication.userID);
		map.put("token", AceApplication.token);
		requestHandle = HttpUtil.post(url, new TextHttpResponseHandler(context) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				returnJson(parse(responseString), responseString);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				returnJson(null, responseString);
			}
		}, context, HttpUtil.setPostUrlByNew(map));
	}

	/**
	 * 获取项目参数（地区、阶段、需求、行业、投资偏好、协议），缓存为"projectParams"，
	 * 返回AceTools.getProjectParams()
	 */
	public void loadProjectParams(boolean isShowToast) {
		loadParams(HttpUtil.CROWFUNDINGPROJECTPARAM, "projectParams", false, isShowToast);
	}

	/**
	 * 获取项目筛选参数（地区、行业），缓存为"projectFilterParams"，返回AceTools.getProjectFilterParams()
	 */
	public void loadFilterProjectParams(boolean isShowToast) {
		loadParams(HttpUtil.GRIDFILTERPROJECTPARAMS, "projectFilterParams", true, isShowToast);
	}

	/**
	 * 取消本次请求
	 */
	public void cancelPost() {
		if (requestHandle != null) {
			requestHandle.cancel(true);
		}
	}

	private void loadParams(String paramsUrl, final String cacheKey, final boolean isFilter, boolean isShowToast) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", AceApplication.userID);
		map.put("token", AceApplication.token);
		HttpUtil.showToast(context, isShowToast);
		requestHandle = HttpUtil.post(paramsUrl, new TextHttpResponseHandler(context) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				HttpUtil.cancelPgToast();
				JSONObject json = parse(responseString);
				Map<String, List> data = null;
				if (json != null && "0000".equals(json.optString("result"))) {
					SimpleCache.get(context).put(cacheKey, json);
					data = isFilter ? AceTools.getProjectFilterParams() : AceTools.getProjectParams();
				}
				returnJson(json, responseString);
				dataLoaded(data);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				HttpUtil.cancelPgToast();
				returnJson(null, responseString);
				dataLoaded(null);
			}
		}, context, HttpUtil.setPostUrlByNew(map));
	}

	private void post(final int loadType, boolean isShowToast, String title) {
		requestHandle = HttpUtil.post(url, params, new TextHttpResponseHandler(context) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				HttpUtil.cancelPgToast();
				onResponse(loadType, parse(responseString), responseString);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				HttpUtil.cancelPgToast();
				onResponse(loadType, null, responseString);
			}
		}, context, isShowToast, title);
	}

	/**
	 * 先回调OnRequestCompleted，再回调OnLoadDataCompleted
	 */
	private void onResponse(int loadType, JSONObject json, String responseString) {
		int opResult = json == null ? 0 : json.optInt("opResult");
		// 账号在别处登录或登录失效
		if (opResult == 2 || opResult == 3) {
			AceUtil.allopatryLogin(context);
		}
		if (loadType == LOAD_JSON) {
			returnJson(json, responseString);
			return;
		}
		boolean state = opResult == 1;
		if (mOnRequestCompleteListener != null) {
			mOnRequestCompleteListener.OnRequestCompleted(state);
		}
		if (loadType == LOAD_SIMPLE) {
			return;
		}
		Object data = null;
		if (state) {
			if (loadType == LOAD_SINGLE) {
				data = toObject(json, responseString);
			} else if (loadType == LOAD_SERVICE) {
				data = convert(responseString, ServiceMessage.class.getName());
			} else {
				data = toList(json);
			}
		} else if (loadType == LOAD_LIST && isAutoSetPageNo) {
			// 失败时页码退回，下次仍请求同一页
			pageNo--;
		}
		dataLoaded(data);
	}

	private Object toObject(JSONObject json, String responseString) {
		if (key == null) {
			return convert(responseString, className);
		}
		Object value = json.opt(key);
		// 数组取第一个
		if (value instanceof JSONArray) {
			value = ((JSONArray) value).opt(0);
		}
		if (value == null || value == JSONObject.NULL) {
			return null;
		}
		return convert(value.toString(), className);
	}

	@SuppressWarnings("unchecked")
	private List<T> toList(JSONObject json) {
		String info = json.optString(key);
		// 没有数据时返回的是"null"
		if (!AceUtil.judgeStr(info) && !"null".equals(info)) {
			try {
				JSONArray jsonArray = new JSONArray(info);
				for (int i = 0; i < jsonArray.length(); i++) {
					targetList.add((T) convert(jsonArray.getString(i), className));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return targetList;
	}

	private Object convert(String json, String className) {
		try {
			return AceUtil.convert(json, Class.forName(className));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private JSONObject parse(String responseString) {
		if (responseString == null) {
			return null;
		}
		try {
			return new JSONObject(responseString);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	private void returnJson(JSONObject json, String responseString) {
		if (mOnJsonDataReturnListener != null) {
			mOnJsonDataReturnListener.OnJsonDataReturned(json, responseString == null ? "" : responseString);
		}
	}

	private void dataLoaded(Object data) {
		if (mOnDataLoadCompleteListener != null) {
			mOnDataLoadCompleteListener.OnLoadDataCompleted(data);
		}
	}

	public interface OnRequestCompleteListener {
		public void OnRequestCompleted(boolean state);
	}

	public interface OnDataLoadCompleteListener {
		public <T> void OnLoadDataCompleted(T loadData);
	}

	public interface OnJsonDataReturnListener {
		public void OnJsonDataReturned(JSONObject json, String responseString);
	}
}
