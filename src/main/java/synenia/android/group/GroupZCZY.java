/*
 * Lets the user tick any of four purpose options and hands the choice back as a comma-joined
 * string in the parent activity's shared text field. onStart reads that field and sets the
 * checkboxes from it. Clicks on each box copy its checked state into a flag. The title-bar "完成"
 * button joins the flagged labels and goes back.
 */
package synenia.android.group;

import synenia.android.AceFragment;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.util.HttpUtil;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class GroupZCZY extends AceFragment implements View.OnClickListener {
	private ParentActivity activity;
	private CheckBox cb_purpose_pro, cb_purpose_new, cb_purpose_int,
			cb_purpose_dat;
	/**
	 * Each flag mirrors one checkbox and is the only state updateGroupZCZY reads.
	 */
	private boolean check_pro = false, check_new = false, check_int = false,
			check_dat = false;
	private String text;
	JSONObject params = new JSONObject();
	private View v;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (ParentActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_group_zczy, null);
		initView();
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		activity.titleBarRightCText.setText("完成");
		activity.titleBarRightC.setVisibility(View.VISIBLE);
		activity.titleBarRightC.setOnClickListener(this);
		// The text is reread on every start, so the boxes reflect the parent's current value.
		text = activity.text;
		checkView();
	}

	@Override
	public void onStop() {
		super.onStop();
		activity.titleBarRightC.setVisibility(View.GONE);
		activity.titleBarRightC.setOnClickListener(null);
		// Dismisses any progress toast still showing when the screen leaves.
		HttpUtil.cancelPgToast();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		params = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_titlebar_right_C:
			updateGroupZCZY();
			break;
		case R.id.cb_purpose_pro:
			if (cb_purpose_pro.isChecked()) {
				check_pro = true;
			} else {
				check_pro = false;
			}
			break;
		case R.id.cb_purpose_new:
			if (cb_purpose_new.isChecked()) {
				check_new = true;
			} else {
				check_new = false;
			}
			break;
		case R.id.cb_purpose_int:
			if (cb_purpose_int.isChecked()) {
				check_int = true;
			} else {
				check_int = false;
			}
			break;
		case R.id.cb_purpose_dat:
			if (cb_purpose_dat.isChecked()) {
				check_dat = true;
			} else {
				check_dat = false;
			}
			break;
		default:
			break;
		}
	}

	private void initView() {
		cb_purpose_pro = (CheckBox) v.findViewById(R.id.cb_purpose_pro);
		cb_purpose_pro.setOnClickListener(this);
		cb_purpose_new = (CheckBox) v.findViewById(R.id.cb_purpose_new);
		cb_purpose_new.setOnClickListener(this);
		cb_purpose_int = (CheckBox) v.findViewById(R.id.cb_purpose_int);
		cb_purpose_int.setOnClickListener(this);
		cb_purpose_dat = (CheckBox) v.findViewById(R.id.cb_purpose_dat);
		cb_purpose_dat.setOnClickListener(this);
	}

	/**
	 * Labels must match exactly after splitting on commas: "投资人,客户" sets pro and dat and clears
	 * the others. A null text leaves the flags from earlier clicks.
	 */
	private void checkView() {
		if (text != null) {
			String[] temp = text.split(",");
			List<String> array = Arrays.asList(temp);
			check_pro = array.contains("投资人");
			check_dat = array.contains("客户");
			check_int = array.contains("市场资源");
			check_new = array.contains("合伙人");
		}
		if (check_pro) {
			cb_purpose_pro.setChecked(true);
		} else {
			cb_purpose_pro.setChecked(false);
		}
		if (check_dat) {
			cb_purpose_dat.setChecked(true);
		} else {
			cb_purpose_dat.setChecked(false);
		}
		if (check_int) {
			cb_purpose_int.setChecked(true);
		} else {
			cb_purpose_int.setChecked(false);
		}
		if (check_new) {
			cb_purpose_new.setChecked(true);
		} else {
			cb_purpose_new.setChecked(false);
		}

	}

	/**
	 * The output order is always pro, new, int, dat, whatever the input order. Ticking pro and dat
	 * gives "投资人,客户" once the trailing comma is dropped, and nothing ticked gives "".
	 */
	private void updateGroupZCZY() {
		StringBuffer buffer = new StringBuffer();
		if (check_pro) {
			buffer.append("投资人").append(",");
		}
		if (check_new) {
			buffer.append("合伙人").append(",");
		}
		if (check_int) {
			buffer.append("市场资源").append(",");
		}
		if (check_dat) {
			buffer.append("客户").append(",");
		}
		if (buffer.length() > 0) {
			buffer.deleteCharAt(buffer.length() - 1);
		}
		activity.text = buffer.toString();
		activity.onBackPressed();
	}
}
