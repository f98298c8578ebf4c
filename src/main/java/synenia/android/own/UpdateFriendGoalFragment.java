/*
 * Lets the user tick or untick eight purpose flags on their profile and save them to the server.
 * onCreateView inflates the layout, and initView sets each checkbox and its matching boolean from
 * the activity's user object. onClick keeps each boolean in step with its checkbox. The title-bar
 * button calls updateGoal, which posts the flags as 1 or 0. On success, mHandler copies the
 * server's returned values into the user object and goes back.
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

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateFriendGoalFragment extends AceFragment implements View.OnClickListener{
	
	/**
	 * Root view inflated in onCreateView; initView looks up every checkbox inside it, so it must
	 * be set before initView runs.
	 */
	private View v;
	private ParentActivity activity;
	private CheckBox cb_purpose_hhr,cb_purpose_tz,cb_purpose_kh,cb_purpose_schz,cb_purpose_pro,cb_purpose_new,cb_purpose_int,cb_purpose_dat;
	/**
	 * Each flag mirrors one checkbox and starts true; initView clears it when the stored value is
	 * not 1, so after setup a flag is true only when its box is checked.
	 */
	private boolean check_hhr = true,check_tz = true,check_kh = true,check_schz = true,check_pro= true,check_new= true,check_int= true,check_dat= true;
	private AceUser info;
	/**
	 * Request body reused on every save; each put overwrites the same keys, so a second save sends
	 * the current state rather than adding entries.
	 */
	JSONObject params = new JSONObject();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (ParentActivity) getActivity();
		// This is the activity's own user object, so the setters called in mHandler change the
		// object the activity holds.
		info = activity.user;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_reg_friendgoal, null);
		initView();
		return v;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// The shared title-bar button is shown only while this fragment is started and sends its
		// clicks to onClick, which saves; onStop hides it and detaches the listener again.
		activity.titleBarRightC.setVisibility(View.VISIBLE);
		activity.titleBarRightC.setOnClickListener(this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		activity.titleBarRightC.setVisibility(View.GONE);
		activity.titleBarRightC.setOnClickListener(null);
		// Clears any progress indicator still shown by a request that has not answered yet.
		HttpUtil.cancelPgToast();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		params = null;
		info = null;
	}

	@Override
	public void onClick(View v) {
		
		// One listener handles the save button and all eight checkboxes; each checkbox case copies
		// its new checked state into the matching flag, e.g. unticking cb_purpose_tz sets check_tz
		// to false.
		switch (v.getId()) {
		case R.id.ll_titlebar_right_C:
			updateGoal();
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
		case R.id.cb_purpose_hhr:
			if (cb_purpose_hhr.isChecked()) {
				check_hhr = true;
			} else {
				check_hhr = false;
			}
			break;
		case R.id.cb_purpose_tz:
			if (cb_purpose_tz.isChecked()) {
				check_tz = true;
			} else {
				check_tz = false;
			}
			break;
		case R.id.cb_purpose_kh:
			if (cb_purpose_kh.isChecked()) {
				check_kh = true;
			} else {
				check_kh = false;
			}
			break;
		case R.id.cb_purpose_schz:
			if (cb_purpose_schz.isChecked()) {
				check_schz = true;
			} else {
				check_schz = false;
			}
			break;

		default:
			break;
		}
	}
	
	private void initView() {
		cb_purpose_hhr = (CheckBox) v.findViewById(R.id.cb_purpose_hhr);
		cb_purpose_hhr.setOnClickListener(this);
		cb_purpose_tz = (CheckBox) v.findViewById(R.id.cb_purpose_tz);
		cb_purpose_tz.setOnClickListener(this);
		cb_purpose_kh = (CheckBox) v.findViewById(R.id.cb_purpose_kh);
		cb_purpose_kh.setOnClickListener(this);
		cb_purpose_schz = (CheckBox) v.findViewById(R.id.cb_purpose_schz);
		cb_purpose_schz.setOnClickListener(this);
		cb_purpose_pro = (CheckBox) v.findViewById(R.id.cb_purpose_pro);
		cb_purpose_pro.setOnClickListener(this);
		cb_purpose_new = (CheckBox) v.findViewById(R.id.cb_purpose_new);
		cb_purpose_new.setOnClickListener(this);
		cb_purpose_int = (CheckBox) v.findViewById(R.id.cb_purpose_int);
		cb_purpose_int.setOnClickListener(this);
		cb_purpose_dat = (CheckBox) v.findViewById(R.id.cb_purpose_dat);
		cb_purpose_dat.setOnClickListener(this);
		
		// A stored value counts as selected only when it is non-null and exactly 1; null, 0 or 2
		// leave the box unchecked and clear the flag.
		if (info.getPurposeIdsHhr() != null && info.getPurposeIdsHhr().intValue() == 1) {
			cb_purpose_hhr.setChecked(true);
		} else {
			cb_purpose_hhr.setChecked(false);
			check_hhr = false;
		}
		if (info.getPurposeIdsTz() != null && info.getPurposeIdsTz().intValue() == 1) {
			cb_purpose_tz.setChecked(true);
		} else {
			cb_purpose_tz.setChecked(false);
			check_tz = false;
		}
		if (info.getPurposeIdsKh() != null && info.getPurposeIdsKh().intValue() == 1) {
			cb_purpose_kh.setChecked(true);
		} else {
			cb_purpose_kh.setChecked(false);
			check_kh = false;
		}
		if (info.getPurposeIdsSchz() !=null && info.getPurposeIdsSchz().intValue() == 1) {
			cb_purpose_schz.setChecked(true);
		} else {
			cb_purpose_schz.setChecked(false);
			check_schz = false;
		}
		if (info.getPurposeIdsPro() != null && info.getPurposeIdsPro().intValue() == 1) {
			cb_purpose_pro.setChecked(true);
		} else {
			cb_purpose_pro.setChecked(false);
			check_pro = false;
		}
		
		if (info.getPurposeIdsDat() != null && info.getPurposeIdsDat().intValue() == 1) {
			cb_purpose_dat.setChecked(true);
		} else {
			cb_purpose_dat.setChecked(false);
			check_dat = false;
		}
		if (info.getPurposeIdsInt() != null && info.getPurposeIdsInt().intValue() == 1) {
			cb_purpose_int.setChecked(true);
		} else {
			cb_purpose_int.setChecked(false);
			check_int = false;
		}
		if (info.getPurposeIdsNew() != null && info.getPurposeIdsNew().intValue() == 1) {
			cb_purpose_new.setChecked(true);
		} else {
			cb_purpose_new.setChecked(false);
			check_new = false;
		}
	}
	
	private void updateGoal() {
		try {
			params.put("userId", AceApplication.userID);
			// Each flag is sent as the number 1 when true and 0 when false.
			params.put("purposeIdsHhr", check_hhr?1:0);
			params.put("purposeIdsTz", check_tz?1:0);
			params.put("purposeIdsKh", check_kh?1:0);
			params.put("purposeIdsSchz", check_schz?1:0);
			params.put("purposeIdsPro", check_pro?1:0);
			params.put("purposeIdsNew", check_new?1:0);
			params.put("purposeIdsInt", check_int?1:0);
			params.put("purposeIdsDat", check_dat?1:0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d("jack","目的参数："+params.toString());
		// The response arrives in mHandler, which either updates the user and leaves or shows the
		// server's error text.
		HttpUtil.post(HttpUtil.MODIFYUSERINFOPURPOSE, params, mHandler, getActivity(), true, null);
	}
	
	private TextHttpResponseHandler mHandler = new TextHttpResponseHandler(getActivity()) {
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			Log.d("jack","目的参数："+responseString);
			JSONObject jsonObject= null;
			// A null or empty body skips parsing, but the code still reaches the progress cancel
			// at the end.
			if (responseString != null && !responseString.equals("")) {
				try {
					jsonObject = new JSONObject(responseString);
					// An opResult of 1 means the save succeeded; any other value shows the
					// server's errMessage instead.
					int opResult = jsonObject.getInt("opResult");
					if (opResult == 1) {
						// getString throws if a key is missing; the broad catch below swallows it.
						// All reads come before any setter, so a missing key leaves the user
						// object unchanged.
						String ids_dat = jsonObject.getString("purposeIdsDat");
						String ids_int = jsonObject.getString("purposeIdsInt");
						String ids_new = jsonObject.getString("purposeIdsNew");
						String ids_pro = jsonObject.getString("purposeIdsPro");
						String ids_hhr = jsonObject.getString("purposeIdsHhr");
						String ids_tz = jsonObject.getString("purposeIdsTz");
						String ids_kh = jsonObject.getString("purposeIdsKh");
						String ids_schz = jsonObject.getString("purposeIdsSchz");
						// values that are not integers fall back to 0
						Integer purposeIdsDat = (Integer)(isInteger(ids_dat)?Integer.parseInt(ids_dat):0);
						Integer purposeIdsInt = (Integer)(isInteger(ids_int)?Integer.parseInt(ids_int):0);
						Integer purposeIdsNew = (Integer)(isInteger(ids_new)?Integer.parseInt(ids_new):0);
						Integer purposeIdsPro = (Integer)(isInteger(ids_pro)?Integer.parseInt(ids_pro):0);
						Integer purposeIdsHhr = (Integer)(isInteger(ids_hhr)?Integer.parseInt(ids_hhr):0);
						Integer purposeIdsTz = (Integer)(isInteger(ids_tz)?Integer.parseInt(ids_tz):0);
						Integer purposeIdsKh = (Integer)(isInteger(ids_kh)?Integer.parseInt(ids_kh):0);
						Integer purposeIdsSchz = (Integer)(isInteger(ids_schz)?Integer.parseInt(ids_schz):0);
						// The values the server returned, not the local flags, are written into
						// the user object, so a later initView shows what the server actually
						// stored.
						info.setPurposeIdsDat(purposeIdsDat);
						info.setPurposeIdsInt(purposeIdsInt);
						info.setPurposeIdsNew(purposeIdsNew);
						info.setPurposeIdsPro(purposeIdsPro);
						info.setPurposeIdsHhr(purposeIdsHhr);
						info.setPurposeIdsTz(purposeIdsTz);
						info.setPurposeIdsKh(purposeIdsKh);
						info.setPurposeIdsSchz(purposeIdsSchz);
						activity.user = info;
						// After a successful save, leaves this screen through the activity's back
						// handling.
						activity.onBackPressed();
					} else {
						AceUtil.showToast(getActivity(), jsonObject.getString("errMessage"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Runs on every path of onSuccess, including parse errors and a non-1 opResult, so the
			// progress indicator never stays up.
			HttpUtil.cancelPgToast();
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			// A failed request shows a toast, keeps the screen open, and also clears the progress
			// indicator.
			AceUtil.showToast(getActivity(), "请求失败");
			HttpUtil.cancelPgToast();
		}
	};
	
	/**
	 * Returns true only when Integer.parseInt accepts str: "1" and "-3" give true, while "",
	 * "1.0", a value beyond int range, or null give false, because parseInt throws
	 * NumberFormatException for each of them.
	 */
	private static boolean isInteger(String str) {
		try {
			Integer.parseInt(str);
			return true;
		} catch (NumberFormatException e) {
		}
		return false;
	}

}
