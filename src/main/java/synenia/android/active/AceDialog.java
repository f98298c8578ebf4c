/*
 * People-filter screen. It restores the gender, age and range codes saved under "peopleFilter",
 * checks the matching radio buttons and updates the codes as the user picks. Confirming returns
 * the codes as extras with result code 1001 and saves them back; cancel just closes. On the visit
 * before the "showABPDialog" preference is stored as true, confirming first shows a cost notice.
 */
package synenia.android.active;

import synenia.android.AceApplication;
import synenia.android.AceRadioGroup;
import synenia.android.AllParentActivity;
import synenia.android.R;
import synenia.util.PreferenceSetting;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

public class AceDialog extends AllParentActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	private Button done;
	private Button cancel;
	private RadioGroup filterAge;
	private RadioGroup filterGender;
	private AceRadioGroup filterPurpose;
	/**
	 * Radio button rb_gender_1 stores 2, rb_gender_2 stores 1 and rb_gender_3 stores 0 through
	 * genders; checkButton applies the reverse mapping.
	 */
	private int gender = 2; // 性别/0:女3 1:男2;2.全部1
	private int[] genders = new int[] { 2, 1, 0 };
	private int range = 1; // 0：同公司、1：附近3公里、2：常住区域、3：本国、5：全部
	/**
	 * rb_purpose_1 to rb_purpose_5 map to 1, 3, 5, 0, 2. The button order differs from the code
	 * values, so change checkButton together with this table.
	 */
	private int[] ranges = new int[] { 1, 3, 5, 0, 2 };
	/**
	 * rb_age_1 to rb_age_4 map to 0, 3, 1, 2; checkButton must mirror this order.
	 */
	private int[] ages = new int[] { 0, 3, 1, 2 };
	private int age = 0; // 0:全部1;1:23-26/2:27-30/3:31岁以上2
	private LayoutInflater mInflater;
	private Dialog dialog;
	private boolean isShowABPDialog;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		AceApplication.getAppManager().addActivity(this);
		setContentView(R.layout.component_dialog);
		// The value is read before the preference is set, so this visit still shows the cost
		// notice, while later visits skip it.
		isShowABPDialog = PreferenceSetting.getBooleanValues(AceDialog.this,
				"showABPDialog");
		if (isShowABPDialog == false) {
			PreferenceSetting.setBooleanValues(AceDialog.this,
					"showABPDialog", true);
		}
		// The defaults 2, 0 and 1 match the field initialisers and apply when nothing has been
		// saved yet.
		SharedPreferences sp = getSharedPreferences("peopleFilter",
				MODE_PRIVATE);
		gender = sp.getInt("gender", 2);
		age = sp.getInt("age", 0);
		range = sp.getInt("range", 1);
		mInflater = LayoutInflater.from(this);
		initView();
		setFilter();
	}

	private void initView() {
		done = (Button) findViewById(R.id.btn_done);
		done.setOnClickListener(this);
		cancel = (Button) findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(this);
		filterGender = (RadioGroup) findViewById(R.id.rg_filter_gender);
		filterAge = (RadioGroup) findViewById(R.id.rg_filter_age);
		filterPurpose = (AceRadioGroup) findViewById(R.id.rg_filter_purpose);
		checkButton();
	};

	/**
	 * A saved code outside the listed cases leaves that group unchecked.
	 */
	private void checkButton() {
		switch (gender) {
		case 0:
			filterGender.check(R.id.rb_gender_3);
			break;
		case 1:
			filterGender.check(R.id.rb_gender_2);
			break;
		case 2:
			filterGender.check(R.id.rb_gender_1);
			break;
		}
		switch (age) {
		case 0:
			filterAge.check(R.id.rb_age_1);
			break;
		case 1:
			filterAge.check(R.id.rb_age_3);
			break;
		case 2:
			filterAge.check(R.id.rb_age_4);
			break;
		case 3:
			filterAge.check(R.id.rb_age_2);
			break;
		}
		switch (range) {
		case 0:
			filterPurpose.check(R.id.rb_purpose_4);
			break;
		case 1:
			filterPurpose.check(R.id.rb_purpose_1);
			break;
		case 3:
			filterPurpose.check(R.id.rb_purpose_2);
			break;
		case 5:
			filterPurpose.check(R.id.rb_purpose_3);
			break;
		case 2:
			filterPurpose.check(R.id.rb_purpose_5);
			break;
		}
	}

	private void setFilter() {
		// Listeners are attached only after checkButton has restored the saved choice.
		filterGender.setOnCheckedChangeListener(this);
		filterAge.setOnCheckedChangeListener(this);
		filterPurpose
				.setOnCheckedChangeListener(new AceRadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(AceRadioGroup group,
							int checkedId) {
						switch (checkedId) {
						case R.id.rb_purpose_1:
							range = ranges[0];
							break;
						case R.id.rb_purpose_2:
							range = ranges[1];
							break;
						case R.id.rb_purpose_3:
							range = ranges[2];
							break;
						case R.id.rb_purpose_4:
							range = ranges[3];
							break;
						case R.id.rb_purpose_5:
							range = ranges[4];
							break;
						}
					}
				});
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.btn_done:
			// Only the continue button leads on to filter; the cancel button and a touch outside
			// just close the notice and keep this screen open.
			if (!isShowABPDialog) {
				View popupWindow = mInflater.inflate(R.layout.dialog_abp, null);
				((TextView) popupWindow.findViewById(R.id.tv_text))
						.setText("每一次条件筛选会消耗1ABP!");
				Button left = (Button) popupWindow
						.findViewById(R.id.btn_left);
				left.setText("取消");
				left.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
				Button right = (Button) popupWindow
						.findViewById(R.id.btn_right);
				right.setText("继续筛选");
				right.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dialog != null) {
							dialog.dismiss();
						}
						filter();
					}
				});
				dialog = new Dialog(this, R.style.NoTitleDialog);
				dialog.setContentView(popupWindow);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
			} else {
				filter();
			}
			break;
		}
	}

	private void filter() {
		Intent it = new Intent();
		it.putExtra("gender", gender);
		it.putExtra("age", age);
		it.putExtra("range", range);
		// The caller reads gender, age and range from these extras under result code 1001.
		setResult(1001, it);
		SharedPreferences sp = getSharedPreferences("peopleFilter",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("gender", gender);
		editor.putInt("age", age);
		editor.putInt("range", range);
		// commit writes synchronously, so the saved choice is in place before the screen finishes.
		editor.commit();
		finish();
	}

	@Override
	public void onCheckedChanged(RadioGroup arg0, int arg1) {
		switch (arg1) {
		case R.id.rb_gender_1:
			gender = genders[0];
			break;
		case R.id.rb_gender_2:
			gender = genders[1];
			break;
		case R.id.rb_gender_3:
			gender = genders[2];
			break;
		case R.id.rb_age_1:
			age = ages[0];
			break;
		case R.id.rb_age_2:
			age = ages[1];
			break;
		case R.id.rb_age_3:
			age = ages[2];
			break;
		case R.id.rb_age_4:
			age = ages[3];
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters from the application's activity manager, pairing with addActivity in
		// onCreate.
		AceApplication.getAppManager().finishActivity(this);
	}
}
