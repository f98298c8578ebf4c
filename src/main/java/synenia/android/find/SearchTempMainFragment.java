/*
 * Builds the search form for finding people: gender, online state, region, industry, name, company
 * and university, which `load()` packs into the parent activity's `searchParams` JSON before
 * asking the parent to show `SearchResultFragment`. The gender, online and region choices come
 * from single-choice dialogs that are built on first use and then reused. Industry is picked in a
 * separate `ParentActivity` launch. Its result comes back through the preference keys
 * `isNeedIndustry`, `industryName` and `industryId`, which `onStart` reads and then resets. While
 * this fragment is started it also keeps the shared `SearchMainFragment.pageAdapter` menu tab
 * visible.
 */
package synenia.android.find;

import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.util.AceUtil;
import synenia.util.LoctionUtil;
import synenia.util.PreferenceSetting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: ACE-找人-搜索
 */
public class SearchTempMainFragment extends AceFragment implements
		View.OnClickListener {

	private LayoutInflater mInflater;
	private View v;
	private ParentActivity mParent;
	private Dialog dialog;

	private RelativeLayout rlGender, rlIsOnline, rl_location, actvIndustry;
	private Button search;

	private AutoCompleteTextView  actvUniversity, actvCompany;

	private TextView tvGender, tvIsOnline,  tv_location,
			tv_industry;

	private AutoCompleteTextView actvName;
	private Location location;

	private String[] genders = new String[] { "女", "男", "全部", }, isOnline = new String[] { "离线", "在线",
			"全部" };
	/**
	 * `gender` and `online` index into `genders` and `isOnline`, so the starting value 2 selects
	 * "全部" in both. `cityIndextId` is the checked row of the region dialog. `cityId` is the id
	 * looked up for that row, and it stays 0 until a region is chosen.
	 */
	private int gender = 2, online = 2, industryId = 0, cityIndextId = 0,cityId=0;
	
	/**
	 * This is the value sent as `industryCatalogId`. It is recomputed on every search click from
	 * `industryId` and `isIgnoreIndustrySearch`.
	 */
	private int industryCatalogId;// 行业类别ID,

	private String title = "搜索", name, locationName, industryName, company,
			university;
	
	private AlertDialog locationDialog, genderDialog, onlineDialog;

	private boolean isShowABPDialog = false;

	/**
	 * This stays true until the industry row is tapped once. While it is true, searches send
	 * industry 0 whatever `industryId` holds.
	 */
	private boolean isIgnoreIndustrySearch = true;// 是否忽略行业搜索

	private String[] cityNames;

	private Map<String, Integer>  locationMap;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The location is read once, at creation. `load()` falls back to the coordinates in
		// `AceApplication` when it is null.
		location = LoctionUtil.getLocation(getActivity());
		mParent = (ParentActivity) getActivity();
		// Maps the display names from the `cityName` array to ids for the region dialog. It is
		// cleared in `onDestroy`.
		locationMap=AceUtil.getLocationMap();


	}

	@Override
	public void onStart() {
		super.onStart();

		// The flag is set to true just before the industry picker is started, so it is only true
		// on the first `onStart` after returning from the picker.
		boolean flag = PreferenceSetting.getBooleanValues(getActivity(),
				"isNeedIndustry");
		if (mParent != null) {
			mParent.titleBarName.setText(title);
		}
		if (flag) {
			String inName = PreferenceSetting.getStringValues(getActivity(),
					"industryName");
			// An empty or missing name keeps the label and `industryName` from before.
			if (inName != null && !inName.equals("")) {
				industryName = inName;
				tv_industry.setText(industryName);
			}
			int inId = PreferenceSetting.getIntValues(getActivity(),
					"industryId");
			// Ids 99 and 100 reset the filter to 0, any other nonzero id replaces it, and 0 leaves
			// it unchanged. For example, a returned 7 gives `industryId` 7, while a returned 99
			// gives 0.
			if (inId == 99 || inId == 100) {
				industryId = 0;
			}
			else if (inId != 0)
				industryId = inId;

			// All three keys are reset so that a later `onStart`, such as one after an unrelated
			// pause, does not apply the same selection again.
			PreferenceSetting.setBooleanValues(getActivity(),
					"isNeedIndustry", false);
			PreferenceSetting.setStringValues(getActivity(), "industryName",
					"");
			PreferenceSetting.setIntValues(getActivity(), "industryId", 0);
		}
		// `pageAdapter` is static and may be null. The tab is shown here and hidden again in
		// `onStop`.
		if (SearchMainFragment.pageAdapter != null)
			SearchMainFragment.pageAdapter.mMenuTab.setVisibility(View.VISIBLE);
	}

	@Override
	public void onStop() {
		super.onStop();
		if (SearchMainFragment.pageAdapter != null)
			SearchMainFragment.pageAdapter.mMenuTab.setVisibility(View.GONE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		// `v` must be assigned before `initView()`, which finds every child view through it.
		v = inflater.inflate(R.layout.fragment_tab_find_search_people, null);
		AceUtil.TouchOnFocus(getActivity(), v);
		initView();
		return v;
	}

	private void initView() {
		rlGender = (RelativeLayout) v.findViewById(R.id.rl_gender);
		rlGender.setOnClickListener(this);
		tvGender = (TextView) v.findViewById(R.id.tv_gender);
		// The labels start from the current indices. The industry label starts at "不限" until
		// `onStart` writes a returned name.
		tvGender.setText(genders[gender]);
		rlIsOnline = (RelativeLayout) v.findViewById(R.id.rl_isOnline);
		rlIsOnline.setOnClickListener(this);
		tvIsOnline = (TextView) v.findViewById(R.id.tv_isOnline);
		tvIsOnline.setText(isOnline[online]);
		actvName = (AutoCompleteTextView) v.findViewById(R.id.actv_name);
		rl_location = (RelativeLayout) v.findViewById(R.id.rl_location);
		tv_location = (TextView) v.findViewById(R.id.tv_location);
		rl_location.setOnClickListener(this);
		actvIndustry = (RelativeLayout) v.findViewById(R.id.rl_industry);
		actvIndustry.setOnClickListener(this);
		tv_industry = (TextView) v.findViewById(R.id.tv_industry);
		tv_industry.setText("不限");
		actvCompany = (AutoCompleteTextView) v.findViewById(R.id.actv_company);
		actvUniversity = (AutoCompleteTextView) v
				.findViewById(R.id.actv_university);
		search = (Button) v.findViewById(R.id.btn_search);
		search.setOnClickListener(this);
	}



	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_search:
			// The industry filter is only sent after the industry picker has been opened at least
			// once.
			if (isIgnoreIndustrySearch) {
				industryCatalogId = 0;
			} else {
				industryCatalogId = industryId;
			}
			// The text fields are read at click time. Empty fields are sent as empty strings,
			// never as null.
			company = actvCompany.getText().toString();
			university = actvUniversity.getText().toString();
			name = actvName.getText().toString();

			if (industryCatalogId > 0 || !AceUtil.judgeStr(company)
					|| !AceUtil.judgeStr(university) || AceUtil.judgeStr(name)) {


			}

			isShowABPDialog = PreferenceSetting.getBooleanValues(mParent,
					"showABPDialogSearchPeople");

			load();
			break;
		case R.id.rl_gender:
			createGenderDialog();
			break;

		case R.id.rl_location:
			createLocationDialog();
			break;

		case R.id.rl_industry:
			// Setting this to false here means a later search uses `industryId` even if the picker
			// is left without a choice.
			isIgnoreIndustrySearch = false;
			Intent intent = new Intent(getActivity(), ParentActivity.class);
			intent.putExtra("intentFragmentId", 5003);
			intent.putExtra("intentFragmentTitle", "行业选择");
			intent.putExtra("industryId", industryId);
			PreferenceSetting.setBooleanValues(getActivity(),
					"isNeedIndustry", true);
			startActivity(intent);

			break;

		case R.id.rl_isOnline:
			createOnline();
			break;

		default:
			break;
		}
	}

	public void load() {
		// Each search replaces the previous params object on the parent instead of passing the
		// params to `showFragment`.
		mParent.searchParams = new JSONObject();
		try {
			mParent.searchParams.put("userId", AceApplication.userID);
			// Coordinates come from the location captured in `onCreate`, or from the
			// `AceApplication` fields when that location is null.
			if(location!=null){
				mParent.searchParams.put("longitude", location.getLongitude());
				mParent.searchParams.put("latitude", location.getLatitude());
			}else{
				mParent.searchParams.put("longitude", AceApplication.longitude);
				mParent.searchParams.put("latitude", AceApplication.latitude);
			}
			mParent.searchParams.put("gender", gender);
			mParent.searchParams.put("online", online);
			mParent.searchParams.put("name", name);
			mParent.searchParams.put("industryCatalogId", industryCatalogId);
			mParent.searchParams.put("firstCompanyName", company);
			mParent.searchParams.put("firstUniversityName", university);
			mParent.searchParams.put("locationId", cityId);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		mParent.showFragment(1002,
				SearchResultFragment.class.getName(), this,
				new int[] { new Random().nextInt(99999999) });
		// GPS is closed once the search has been handed off. `onDestroy` closes it again.
		LoctionUtil.closeGps(mParent);
	}

	/**
	 * 地区
	 */
	public void createLocationDialog() {
		// The city names are loaded once. The dialog is also built once, so its checked row comes
		// from `cityIndextId` only at creation and afterwards from the dialog's own state.
		if(cityNames==null)
			cityNames=getResources().getStringArray(R.array.cityName);
		if (locationDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("地区")
					.setCancelable(true)
					.setSingleChoiceItems(cityNames,
							cityIndextId, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									try {
										// The fields are set in order: index, name, then the id
										// lookup. If a name has no entry in `locationMap`,
										// unboxing throws, the catch runs, `cityId` and the label
										// keep their old values, and the dialog stays open.
										cityIndextId = which;
										locationName = cityNames[which];
										cityId=locationMap.get(locationName);
										tv_location.setText(locationName);
										dialog.cancel();
									} catch (Exception e) {
										e.printStackTrace();
									}

								}
							});
			locationDialog = builder.create();
		}
		locationDialog.show();
	}

	/**
	 * 性别
	 */
	public void createGenderDialog() {
		if (genderDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("选择性别")
					.setCancelable(true)
					.setSingleChoiceItems(genders, gender,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// `which` is the position in `genders`, so 0 is "女", 1 is "男"
									// and 2 is "全部". That index is sent as `gender`.
									gender = which;
									tvGender.setText(genders[gender]);
									dialog.cancel();
								}
							});
			genderDialog = builder.create();
		}
		genderDialog.show();
	}

	/**
	 *在线
	 */
	public void createOnline() {

		if (onlineDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.own_onlinestate);

			builder.setSingleChoiceItems(isOnline, online,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// As with gender, the position in `isOnline` is the value sent as
							// `online`.
							online = which;
							tvIsOnline.setText(isOnline[online]);
							dialog.cancel();
						}
					});
			onlineDialog = builder.create();
		}

		onlineDialog.show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The cached dialogs are dropped together with the fragment. GPS is closed again, and the
		// location map is emptied.
		genderDialog = null;
		onlineDialog = null;
		LoctionUtil.closeGps(mParent);
		location = null;
		if(locationMap!=null){
			locationMap.clear();
			locationMap=null;
		}
	}
	
}
