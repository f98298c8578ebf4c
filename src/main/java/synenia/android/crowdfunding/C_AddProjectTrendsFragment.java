/*
 * Form screen for adding a dated project update, with a description and a link, to a project. Like
 * the lead-fund screen, it drives the host's title-bar confirm button, validates the fields in
 * order and posts them with the keys listed in onCreate. On success it returns a
 * ProjectDynamicInfo through the host's bundle, tagged with type 3. The date field starts at today
 * and is changed through AceUtil.setDate, for which this fragment acts as the InUpdateDay
 * callback.
 */
package synenia.android.crowdfunding;

import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.entity.ProjectDynamicInfo;
import synenia.library.http.TextHttpResponseHandler;
import synenia.util.AceUtil;
import synenia.util.DateUtil;
import synenia.util.HttpUtil;
import synenia.util.InterfaceUtil.InUpdateDay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明:添加项目动态<br>
 * 
 */
public class C_AddProjectTrendsFragment extends AceFragment implements
		OnClickListener, InUpdateDay {

	private View v;
	private InputMethodManager imm;
	private ProjectDynamicInfo info; // 项目动态信息
	private ParentActivity mParent;
	private int projectId;
	private EditText et_project_trends_descrip, et_leadfund_link;
	private TextView et_leadfund_url, et_date;
	private RelativeLayout rl_date;
	private String time;
	/**
	 * Captured when the fragment is created; onCreate formats it into time.
	 */
	private Date currentDateTime = new Date(System.currentTimeMillis());

	private String[] keys;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mParent = (ParentActivity) getActivity();
		mParent.titleBarRightC.setOnClickListener(this);
		if (mParent.bundle != null) {
			projectId = mParent.bundle.getInt("Id");
		}
		imm = (InputMethodManager) mParent
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		keys = new String[] { "userId", "token", "projectId", "dynamicTime",
				"dynamicDesc", "dynamicLinkUrl" };
		// The host bundle is cleared once the Id is read, so the bundle built on success holds
		// only this screen's result.
		mParent.bundle = null;

		// The pattern yyyy-MM-dd gives a four-digit year with two-digit month and day; time is
		// both the date shown first and the picker's starting value.
		time = DateUtil.formatDatetoString(currentDateTime, "yyyy-MM-dd");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater
				.inflate(
						R.layout.component_crowfunding_create_financing_addproject_trends,
						null);
		init();

		return v;
	}

	private void init() {
		rl_date = (RelativeLayout) v.findViewById(R.id.rl_date);
		rl_date.setOnClickListener(this);
		et_date = (TextView) v.findViewById(R.id.et_date);
		et_date.setText(time);
		et_project_trends_descrip = (EditText) v
				.findViewById(R.id.et_project_trends_descrip);
		et_leadfund_link = (EditText) v.findViewById(R.id.et_leadfund_link);
	}

	@Override
	public void onStart() {
		super.onStart();
		if (mParent != null) {
			mParent.titleBarName.setText("添加项目动态");
			mParent.titleBarRightC.setVisibility(View.VISIBLE);
			mParent.titleBarRightCText.setText("确定");
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mParent != null) {
			mParent.titleBarRightC.setVisibility(View.GONE);
		}
		imm.hideSoftInputFromWindow(et_project_trends_descrip.getWindowToken(),
				0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_date:

			// The date view, this fragment as the callback and the constant 1 go to the shared
			// picker helper, with time as the starting date.
			AceUtil.setDate(LayoutInflater.from(mParent), et_date, this, null,
					1, time);

			break;
		case R.id.ll_titlebar_right_C:
			// The date is read from the view, so whatever text the view holds at submit time is
			// what gets posted.
			String date = et_date.getText().toString();
			if (AceUtil.judgeStr(date)) {
				AceUtil.showToast(mParent, "日期不能为空");
				break;
			}
			String descrip = et_project_trends_descrip.getText().toString();
			if (AceUtil.judgeStr(descrip)) {
				AceUtil.showToast(mParent, "描述不能为空");
				break;
			}
			String link = et_leadfund_link.getText().toString();
			if (AceUtil.judgeStr(link)) {
				AceUtil.showToast(mParent, "链接不能为空");
				break;
			}
			if (!AceUtil.isUrl(link)) {
				AceUtil.showToast(mParent, "请输入正确的url");
				break;
			}
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userId", AceApplication.userID);
			map.put("token", AceApplication.token);
			map.put("projectId", projectId);
			map.put("dynamicTime", date);
			map.put("dynamicDesc", descrip);
			map.put("dynamicLinkUrl", link);

			// The id stays 0 until the handler copies in the dynamicId from the response.
			info = new ProjectDynamicInfo(0, date, descrip, link);

			HttpUtil.post(HttpUtil.CROWFUNDINGADDDYNAMIC, handler, mParent,
					HttpUtil.setPostUrl(keys, map));
			mParent.loader.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}

	}

	private TextHttpResponseHandler handler = new TextHttpResponseHandler(
			mParent) {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			if (!AceUtil.judgeStr(responseString)) {
				Log.e("CreateCrowfundingFragment", responseString);
				JSONObject json;
				try {
					json = new JSONObject(responseString);
					String result = json.getString("result");
					// "0000" is the success code.
					if (result.equals("0000")) {
						projectId = json.getInt("projectId");
						int memberId = json.getInt("dynamicId");
						info.setId(memberId);
						if (mParent.bundle == null) {
							mParent.bundle = new Bundle();
						}
						// Type 3 tags the record as a project update for the screen that reads the
						// bundle after onBackPressed.
						mParent.bundle.putInt("type", 3);
						mParent.bundle.putSerializable(
								"object", info);
						// Each outcome of a non-blank response hides the loader in its own branch.
						mParent.loader.setVisibility(View.GONE);
						mParent.onBackPressed();
					} else {
						mParent.loader.setVisibility(View.GONE);
						AceUtil.showErrorMsg(result, mParent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mParent.loader.setVisibility(View.GONE);
					AceUtil.showToast(mParent, "数据解析失败");
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			Log.e("C_AddLeadFundFragment:faile", responseString + ":"
					+ statusCode);
			mParent.loader.setVisibility(View.GONE);
		}
	};

	@Override
	public Activity getParentActivity() {
		return mParent;
	}

	@Override
	public void setUpdateValues(String values, int typeOld) {

	}

}
