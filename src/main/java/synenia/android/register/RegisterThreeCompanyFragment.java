/*
 * Registration step that collects company, building, position and university, with auto-completion
 * from string-array resources. Pressing the title bar's right button validates the fields, writes
 * them into the shared AceApplication.userInfo and asks RegisterParentActivity to show
 * RegisterfiveLableFragment next. The soft keyboard is closed after each press and whenever the
 * step pauses.
 */
package synenia.android.register;

import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.R;
import synenia.entity.AceUser;
import synenia.util.AceUtil;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

public class RegisterThreeCompanyFragment extends AceFragment implements
		View.OnClickListener {
	private RegisterParentActivity activity;
	private InputMethodManager imm;
	private View v;
	private String[] conpanys, floors, universitys;

	private EditText et_position;
	private AutoCompleteTextView et_compnay, et_university, et_floor;
	private ArrayAdapter<String> companyAdapter, floorAdapter,
			universityAdapter;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (RegisterParentActivity) getActivity();
		// Creating an empty user here lets setCompanyInfo write into userInfo even when no earlier
		// step created one.
		if(AceApplication.userInfo == null){
			AceApplication.userInfo = new AceUser();
		}
		// Suggestion arrays are loaded once per fragment instance and released in onDestroy.
		conpanys = getResources().getStringArray(R.array.register_company);
		floors = getResources().getStringArray(R.array.register_floor);
		universitys = getResources()
				.getStringArray(R.array.register_university);

	}

	/**
	 * 为 Fragment 实例化用户界面视图。 大多数 Fragment 覆盖此函数，但这不是必需做的。 如果这种方法返回一个
	 * View，那它就是 Fragment 的布局根视图。 如果 Fragment 没有提供用户界面，则可以返回 null。
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_reg_company, null);
		AceUtil.TouchOnFocus(getActivity(), v);
		initView();
		return v;
	}

	/**
	 * Fragment 进入“已启动”状态时调用。此时，Fragment 将变得可见。
	 */
	@Override
	public void onStart() {
		super.onStart();
		// The right button is bound only between onStart and onStop, which RegisterParentActivity
		// also calls directly when it switches steps.
		activity.ll_titlebar_right_area.setOnClickListener(this);
		activity.mTitleBarName.setText("注册");
		activity.tv_title_right.setText(R.string.register_next);
		activity.mTitleBarBack.setVisibility(View.VISIBLE);

	}

	public void onStop() {
		super.onStop();
		// 将右键取消点击事件
		activity.ll_titlebar_right_area.setOnClickListener(null);
	}

	private void initView() {
		et_compnay = (AutoCompleteTextView) v.findViewById(R.id.et_company);
		// An adapter is attached only when its array, its view and the activity all exist;
		// otherwise the field takes free text with no suggestions.
		if (conpanys != null && et_compnay != null && getActivity() != null) {
			companyAdapter = new ArrayAdapter<String>(getActivity(),
					R.layout.autoncom_item, R.id.autocom_items, conpanys);
			et_compnay.setAdapter(companyAdapter);
		}

		et_floor = (AutoCompleteTextView) v.findViewById(R.id.et_floor);
		if (floors != null && et_floor != null && getActivity() != null) {
			floorAdapter = new ArrayAdapter<String>(getActivity(),
					R.layout.autoncom_item, R.id.autocom_items, floors);
			et_floor.setAdapter(floorAdapter);
		}

		et_position = (EditText) v.findViewById(R.id.et_position);

		et_university = (AutoCompleteTextView) v
				.findViewById(R.id.et_university);
		if (universitys != null && et_university != null
				&& getActivity() != null) {
			universityAdapter = new ArrayAdapter<String>(getActivity(),
					R.layout.autoncom_item, R.id.autocom_items, universitys);
			et_university.setAdapter(universityAdapter);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_titlebar_right_area:
			// With no extra argument, showFragment stores the next step under 5105 + 0 + 1000 =
			// 6105.
			if(setCompanyInfo()){
				activity.showFragment(5105, RegisterfiveLableFragment.class.getName(), this);
			}
			// The keyboard is closed whether or not validation passed.
			closeInput();
			break;
		default:
			break;
		}
	}

	
	/**
	 * Returns true only when company and building are both non-empty; position and university may
	 * be empty. The checks use equals(""), so text made only of spaces passes.
	 */
	private boolean setCompanyInfo() {
		boolean b = false;
		String company = et_compnay.getText().toString();
		if ("".equals(company)) {
			AceUtil.showToast(getActivity(), "公司不能为空！");
		} else {
			if(AceApplication.userInfo != null){
				// The company is stored before the building is checked, so a press that fails on
				// the building still leaves the company in userInfo.
				AceApplication.userInfo.setFirstCompanyName(company);
			}
			String floor = et_floor.getText().toString();
			if ("".equals(floor)) {
				AceUtil.showToast(getActivity(), "楼不能为空！");
			}else {
				// This relies on onCreate having created userInfo when it was null.
				AceApplication.userInfo.setBuildingName(floor);
				String position = et_position.getText().toString();
				AceApplication.userInfo.setPosition(position);
				String university = et_university.getText().toString();
				AceApplication.userInfo.setFirstUniversityName(university);
				b = true;
			}
		}

		
		return b;
	}

	// 关闭软键盘
	private void closeInput() {
		// Each field's window token is passed, so this needs initView to have bound all four
		// fields.
		imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_compnay.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(et_floor.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(et_university.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(et_position.getWindowToken(), 0);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closing on pause keeps the keyboard from staying open when another step or activity
		// takes over.
		closeInput();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the references to adapters and arrays once the fragment is destroyed.
		if(universityAdapter != null){
			universityAdapter = null;
		}
		if(companyAdapter != null){
			companyAdapter = null;
		}
		if(floorAdapter != null){
			floorAdapter = null;
		}
		if(conpanys != null){
			conpanys = null;
		}
		if(floors != null){
			floors = null;
		}
		if(universitys != null){
			universitys = null;
		}
	}
}
