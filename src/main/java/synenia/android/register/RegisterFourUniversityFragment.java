/*
 * Collects the user's university, campus, major and graduation date during registration and moves
 * on to the tag fragment. School names from a string-array resource feed an auto-complete adapter
 * on the university field. On the title-bar button, setUniversityInfo checks and stores the
 * values, and only if it succeeds does the parent activity show fragment 5105. Tapping the
 * graduation field opens a date picker through AceUtil.setDate, which gets this fragment as its
 * InUpdateDay callback.
 */
package synenia.android.register;

import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.R;
import synenia.entity.AceUser;
import synenia.util.AceUtil;
import synenia.util.InterfaceUtil;
import synenia.util.PreferenceSetting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 基本的大学信息
 * 
 * 
 */
public class RegisterFourUniversityFragment extends AceFragment implements
		View.OnClickListener, InterfaceUtil.InUpdateDay {
	private EditText  et_campus, et_specialty;
	private AutoCompleteTextView et_university;
	private String[] universitys;
	private ArrayAdapter<String> adapter;
	private RegisterParentActivity activity;
	private View v;
	private TextView et_graduation;

	// 输入法
	private InputMethodManager imm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (RegisterParentActivity) getActivity();
		// Making sure the shared user object exists here lets setUniversityInfo write to it later
		// without creating it.
		if (AceApplication.userInfo == null) {
			AceApplication.userInfo = new AceUser();
		}
		// 对于学校进行自动匹配
		universitys = this.getResources().getStringArray(
				R.array.register_university);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_reg_university, null);
		AceUtil.TouchOnFocus(getActivity(), v);
		initView();
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		activity.tv_title_right.setText(R.string.register_next);
		activity.ll_titlebar_right_area.setOnClickListener(this);
		activity.mTitleBarName.setText("注册");
		activity.mTitleBarBack.setVisibility(View.VISIBLE);
	}

	/**
	 * 注销关系
	 */
	@Override
	public void onStop() {
		super.onStop();
		activity.ll_titlebar_right_area.setOnClickListener(null);
	}

	/**
	 * init view
	 */
	private void initView() {
		et_university = (AutoCompleteTextView) v
				.findViewById(R.id.et_university);
		// The auto-complete adapter is set up only when the school array was loaded.
		if (universitys != null) {
			adapter = new ArrayAdapter<String>(getActivity(),
					R.layout.autoncom_item, R.id.autocom_items, universitys);
			et_university.setAdapter(adapter);

		}
		et_campus = (EditText) v.findViewById(R.id.et_campus);
		et_specialty = (EditText) v.findViewById(R.id.et_specialty);
		et_graduation = (TextView) v.findViewById(R.id.et_graduation);
		et_graduation.setOnClickListener(this);
	}

	/**
	 * 关闭键盘
	 */
	private void closeInput() {
		imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// 隐藏软键盘
		imm.hideSoftInputFromWindow(et_university.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(et_campus.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(et_specialty.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(et_graduation.getWindowToken(), 0);
	}

	/**
	 * 保存学校信息
	 */

	private boolean setUniversityInfo() {

		// 校验空值
		String university = et_university.getText().toString();

		// Only an empty university is rejected; the other fields are stored even when they are
		// blank.
		if ("".equals(university)) {
			AceUtil.showToast(getActivity(), "学校不能为空！");
			return false;
		}

		if (AceApplication.userInfo != null) {
			AceApplication.userInfo.setFirstUniversityName(university);
		}
		String campus = et_campus.getText().toString();
		// Campus goes to preferences, not to the user object, unlike the university, major and
		// graduation date.
		PreferenceSetting.setStringValues(getActivity(),
				PreferenceSetting.REGISTER_CAMPUS, campus);

		String specialty = et_specialty.getText().toString();
		AceApplication.userInfo.setSpecialty(specialty);
		String graduation = et_graduation.getText().toString();
		AceApplication.userInfo.setGraduateDate(graduation);

		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_titlebar_right_area:

			// The fragment is switched only after the checks pass; a failed check keeps the user
			// on this page with a toast.
			if (setUniversityInfo()) {
				// 进入标签页
				activity.showFragment(5105,
						RegisterfiveLableFragment.class.getName(), this);
			}
			// Runs whether or not the checks passed, so the keyboard is closed either way.
			closeInput();
			break;
		case R.id.et_graduation:
			String content = null;
			// Any date already chosen is passed to the picker as its starting value.
			if (AceApplication.userInfo != null) {
				content = AceApplication.userInfo.getGraduateDate();
			}
			AceUtil.setDate(getActivity().getLayoutInflater(),
					et_graduation, this, null, 0,content);

			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The name array and adapter references are dropped when the fragment is destroyed.
		if (universitys != null) {
			universitys = null;
		}
		if (adapter != null) {
			adapter = null;

		}
	}

	/**
	 * Supplies the activity that the InUpdateDay interface asks for, here the fragment's current
	 * host.
	 */
	@Override
	public Activity getParentActivity() {
		return this.getActivity();
	}

	@Override
	public void setUpdateValues(String values, int type) {
		
	}
}
