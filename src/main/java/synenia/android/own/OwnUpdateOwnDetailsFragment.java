/*
 * Lets the user edit one profile field in a single text box, then either posts the new value to
 * the server or hands it back to the host activity. The host ParentActivity supplies the user
 * object, the field code (updateType) and, for code 10, the starting text. onStart shows the
 * shared title-bar button and routes it to onClick, and init picks the current value, the endpoint
 * and, for some fields, an autocomplete list. onClick checks the text and posts only a changed
 * value; mHandler writes an accepted value back into the user object, closes the screen and
 * refreshes the fragment stored under key 5201.
 */
package synenia.android.own;

import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.entity.AceUser;
import synenia.library.http.TextHttpResponseHandler;
import synenia.util.AceUtil;
import synenia.util.HttpUtil;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;

public class OwnUpdateOwnDetailsFragment extends AceFragment implements View.OnClickListener {

	private ParentActivity mActivity;
	private AceUser info;
	/**修改类型*/
	private int updateType;
	private AutoCompleteTextView et_intput;
	private InputMethodManager imm;
	private View v;
	/**
	 * Starting text for the box, taken from the user object or, when there is none, from
	 * mActivity.text.
	 */
	private String autoContent;
	/**
	 * Copy of the starting text; onClick compares against it to skip a request when nothing
	 * changed.
	 */
	private String oldStr;
	private String[] companys;
	private String[] floors;
	private String[] universities;
	private ArrayAdapter<String> universityAdapter;
	private ArrayAdapter<String> buildAdapter;
	private ArrayAdapter<String> companyAdapter;
	/**
	 * Endpoint chosen by init; it stays null for unlisted codes and when there is no user, and
	 * then onClick posts nothing.
	 */
	private String httpUrl;
	/**
	 * Held as a field because mHandler reads it when the reply arrives, after onClick has
	 * returned.
	 */
	private String content;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be a ParentActivity whose user and updateType are already set, since both
		// are read once here.
		mActivity = (ParentActivity) getActivity();
		info = mActivity.user;
		updateType = mActivity.updateType;
		imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// All three suggestion arrays are loaded, but init attaches only the one that matches
		// updateType.
		companys = getResources().getStringArray(R.array.register_company);
		floors = getResources().getStringArray(R.array.register_floor);
		universities = getResources().getStringArray(R.array.register_university);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_tab_own_update_username_or_position, null);
		
		et_intput = (AutoCompleteTextView) v.findViewById(R.id.et_intput);
		return v;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		if (mActivity != null) {
			mActivity.titleBarRightC.setVisibility(View.VISIBLE);
			mActivity.titleBarRightC.setOnClickListener(this);
		}
		// init runs on every start, so coming back to this screen resets the box to the stored
		// value.
		init();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// The title-bar button belongs to the activity, so its visibility and listener are undone
		// here to keep later screens from inheriting this handler.
		mActivity.titleBarRightC.setVisibility(View.GONE);
		mActivity.titleBarRightC.setOnClickListener(null);
		imm.hideSoftInputFromWindow(et_intput.getWindowToken(), 0);
		HttpUtil.cancelPgToast();
	}
	/**
	 * 初始化类型
	 */
	private void init() {
		if (info != null) {
			// Codes 6 and 7 fall to default and leave autoContent and httpUrl as they were.
			switch (updateType) {
			case 1:
				//更新的姓名
				autoContent = info.getUserName();
				httpUrl = HttpUtil.MODIFYUSERINFOBASE;
				break;
			case 2:
				//当前工作公司
				autoContent = info.getFirstCompanyName();
				httpUrl = HttpUtil.MODIFYUSERINFOCOMPANY;
				if (companys != null && et_intput != null && getActivity() != null) {
					// The array is copied into an ArrayList because an adapter over Arrays.asList
					// is fixed-size, and the clear() in onDestroy would then throw
					// UnsupportedOperationException.
					companyAdapter = new ArrayAdapter<String>(getActivity(), R.layout.autoncom_item, R.id.autocom_items,new ArrayList<String>(Arrays.asList(companys))); 
					et_intput.setAdapter(companyAdapter); 
				}
				break;
			case 3:
				//职位
				autoContent = info.getPosition();
				httpUrl = HttpUtil.MODIFYUSERINFOPOSITION;
				break;
			case 4:
				//楼层号
				autoContent = info.getBuildingName();
				httpUrl = HttpUtil.MODIFYUSERINFOBUILDING;
				if (floors != null && et_intput != null && getActivity() != null) {
					buildAdapter = new ArrayAdapter<String>(getActivity(), R.layout.autoncom_item, R.id.autocom_items,new ArrayList<String>(Arrays.asList(floors))); 
					et_intput.setAdapter(buildAdapter); 
				}
				break;
			case 5:
				//毕业院校
				autoContent = info.getFirstUniversityName();
				httpUrl = HttpUtil.MODIFYUSERINFOUNIVERSITY;
				if (universities != null && et_intput != null && getActivity() != null) {
					universityAdapter = new ArrayAdapter<String>(getActivity(), R.layout.autoncom_item, R.id.autocom_items,new ArrayList<String>(Arrays.asList(universities))); 
					et_intput.setAdapter(universityAdapter); 
				}
				break;
			case 8:
				//校区
				autoContent = info.getSchoolZone();
				httpUrl = HttpUtil.MODIFYUSERINFOSHOOLZONE;
				break;
			case 9:
				//专业
				autoContent = info.getSpecialty();
				httpUrl = HttpUtil.MODIFYUSERINFOSPECIALTY;
				break;
			default:
				break;
			}
		}else{
			// mActivity.text is used only when there is no user; code 10 with a user present
			// starts with no preset text.
			autoContent = mActivity.text;
		}
		et_intput.setText(autoContent);
		oldStr = autoContent;
		// Moves the cursor after the preset text only when there is some; a null or empty value
		// leaves it alone.
		if (autoContent != null) {
			if (!autoContent.equals("")) {
				et_intput.setSelection(et_intput.length());
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		JSONObject params = new JSONObject();
		String contentKey = null;
		content = et_intput.getText().toString();
		// The 30-character limit applies to every code, including 10. For example, a 31-character
		// entry only shows the toast and nothing is sent or returned.
		if (content != null && content.length() > 30) {
			AceUtil.showToast(mActivity, "长度不能超过30个字符");
		}else{
			//类型10只回传文本，不提交服务器
			if (updateType != 10) {
				switch (updateType) {
				case 1:
					contentKey = "name";
					// Only the name is required; other fields may be cleared by sending an empty
					// string.
					if (content == null || content.equals("")) {
						AceUtil.showToast(mActivity, "姓名不能为空！");
						return;
					}
					break;
				case 2:
					contentKey = "firstCompanyName";
					break;
				case 3:
					contentKey = "position";
					break;
				case 4:
					contentKey = "buildingName";
					break;
				case 5:
					contentKey = "firstUniversityName";
					break;
				case 8:
					contentKey = "schoolZone";
					break;
				case 9:
					contentKey = "specialty";
					break;
				default:
					break;
				}
				
				try {
					// Without a user init never sets httpUrl, so these empty params are never
					// posted.
					if (info != null) {
						params.put("userId", info.getUserId());
						params.put(contentKey, content);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// For example, a starting position of "Dev" left as "Dev" just closes the screen.
				// If the starting value was null, any text, even empty, goes to the server.
				if (oldStr != null && oldStr.equals(content)) {
					//未修改，直接返回
					mActivity.onBackPressed();
				}else if (httpUrl != null) {
					HttpUtil.post(httpUrl, params, mHandler,getActivity(),true,null);
				}
			}else{
				// Code 10 stores the text on the activity for the previous screen to read, then
				// closes without a request.
				imm.hideSoftInputFromWindow(et_intput.getWindowToken(), 0);
				mActivity.text = content;
				mActivity.onBackPressed();
			}
		}
	}
	
	/**
	 * 更新信息的方法
	 */
	private TextHttpResponseHandler mHandler = new TextHttpResponseHandler(getActivity()) {

		// Reads the reply as JSON. Only opResult 1, with a user and text present, applies the
		// change. Any other case shows the server's errMessage, and a parse error is only logged.
		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			//解析返回数据
			if (!"".equals(responseString) && responseString != null) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(responseString);
					
					if (jsonObject.getInt("opResult") == 1 && info != null && content != null) {
						switch (updateType) {
						case 1:
							info.setUserName(content);
							// Only the name, and for code 4 the building id, is also written to
							// AceApplication.userInfo; other fields change only on the user object
							// from the activity.
							if (AceApplication.userInfo != null) {
								AceApplication.userInfo.setUserName(content);
							}
							break;
						case 2:
							info.setFirstCompanyName(content);
							break;
						case 3:
							info.setPosition(content);
							break;
						case 4:
							info.setBuildingName(content);
							// The id defaults to 0 and the empty catch keeps a missing or
							// non-integer buildingId from aborting the update.
							int id = 0;
							try {
								id = jsonObject.getInt("buildingId");
							} catch (Exception e) {
							}
							if (AceApplication.userInfo != null) {
								AceApplication.userInfo.setBuildingId(id);
							}
							break;
						case 5:
							info.setFirstUniversityName(content);
							break;
						case 8:
							info.setSchoolZone(content);
							break;
						case 9:
							info.setSpecialty(content);
							break;
						default:
							break;
						}
						
						imm.hideSoftInputFromWindow(et_intput.getWindowToken(), 0);
						//自己返回
						mActivity.onBackPressed();
						
						// After this screen closes, the fragment registered under 5201 gets
						// onStart called again, but only if it is attached, so it can show the
						// updated values.
						if (mActivity.loadFragments != null) {
							Fragment f = mActivity.loadFragments.get(5201);
							if (f != null) {
								if (f.isAdded()) {
									//刷新已加载的页面
									f.onStart();
								}
							}
						}
					}else {
						//更新失败显示
						AceUtil.showToast(getActivity(), jsonObject.getString("errMessage"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			// Runs after every successful reply, including empty bodies and parse errors.
			HttpUtil.cancelPgToast();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			// On failure the screen stays open with the text intact so the user can tap again.
			AceUtil.showToast(getActivity(), "请求失败");
			HttpUtil.cancelPgToast();
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (companys != null) {
			companys = null;
		}
		if (floors != null) {
			floors = null;
		}
		if (universities != null) {
			universities = null;
		}
		// clear() works here because each adapter was built over a resizable ArrayList.
		if (universityAdapter != null) {
			universityAdapter.clear();
			universityAdapter = null;
		}
		if (companyAdapter != null) {
			companyAdapter.clear();
			companyAdapter = null;
		}
		if (buildAdapter != null) {
			buildAdapter.clear();
			buildAdapter = null;
		}
	}
}
