/*
 * Collects group search criteria (number, name, type and industry) and opens the result list. The
 * industry is picked in a separate activity: onClick sets the "isSava" preference before starting
 * it, and onStart reads the chosen industry back from preferences, then clears them so a later
 * start does not reapply it. The type comes from a single-choice dialog that is built once and
 * reused. On search, the criteria plus a location are written to the parent activity's
 * searchParams. The location is the device fix, or the application's stored coordinates when there
 * is none. SearchGroupListFragment is then shown and reads those parameters.
 */
package synenia.android.group;

import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.android.find.SearchMainFragment;
import synenia.util.AceUtil;
import synenia.util.LoctionUtil;
import synenia.util.PreferenceSetting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群组查询
 * 
 */
public class SearchGroupFragment extends AceFragment implements
		View.OnClickListener {

	private ParentActivity mParent;
	private Button btn_search;
	private EditText et_group_number, et_group_name;
	private RelativeLayout rl_group_type, rl_group_industry;
	private TextView tv_group_type, tv_group_industry;
	/**
	 * -1 means no filter; onClick turns it into null before the request is built.
	 */
	private Integer type = -1;
	private Integer industry = -1;
	private AlertDialog groupTypeDialog;
	private String[] groupTypes;
	/**
	 * Index of the last choice in the type dialog, used as its preselected item.
	 */
	private int groupType = 0;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mParent = (ParentActivity) getActivity();
		groupTypes = getResources().getStringArray(R.array.grouptypes);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_group_search_info, null);
		initView(v);
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		
		// The flag is true only after onClick has launched the industry picker, so ordinary starts
		// skip this block.
		boolean isSava = PreferenceSetting.getBooleanValues(getActivity(), "isSava");
		if(isSava){
			String inName = PreferenceSetting.getStringValues(getActivity(), "industryName");
			if (inName!=null && !inName.equals("")) {
				String industryName=inName;
				tv_group_industry.setText(industryName);
			}
			int inId = PreferenceSetting.getIntValues(getActivity(), "industryId");
			// Ids 99 and 100 reset the filter to -1. A stored 0 means no choice was saved and
			// leaves industry unchanged.
			if(inId ==99 || inId ==100 ){
				industry = -1;
			}else if(inId != 0){
				industry = inId; 
			}
			// Clears all three values so the next onStart does not apply the same choice again.
			PreferenceSetting.setBooleanValues(getActivity(), "isSava", false);
			PreferenceSetting.setStringValues(getActivity(), "industryName", "");
			PreferenceSetting.setIntValues(getActivity(), "industryId", 0);
		}
		if (mParent != null) {
			 mParent.titleBarName.setText("搜索");
		}
		if (SearchMainFragment.pageAdapter != null) {
			 SearchMainFragment.pageAdapter.mMenuTab.setVisibility(View.VISIBLE);
		}
		 
	}

	public void initView(View v) {

		et_group_number = (EditText) v.findViewById(R.id.et_group_number);
		et_group_number.addTextChangedListener(new TextWatcher() {

			// Text as of the latest onTextChanged, read in afterTextChanged.
			private CharSequence tmp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				tmp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Caps the input at 9 digits so the parse in onClick stays in int range:
				// 999,999,999 is below 2,147,483,647. Longer text is replaced by nine nines with
				// the cursor at the end.
				if (tmp.length() > 9) {
					AceUtil.showToast(getActivity(),"群组号不能大于9位数！");
					et_group_number.setText("999999999");
					et_group_number.setSelection(9);
				}
			}
		});
		et_group_name = (EditText) v.findViewById(R.id.et_group_name);

		rl_group_type = (RelativeLayout) v.findViewById(R.id.rl_group_type);
		rl_group_type.setOnClickListener(this);
		tv_group_type = (TextView) v.findViewById(R.id.tv_group_type);

		rl_group_industry = (RelativeLayout) v
				.findViewById(R.id.rl_group_industry);
		rl_group_industry.setOnClickListener(this);
		tv_group_industry = (TextView) v.findViewById(R.id.tv_group_industry);

		btn_search = (Button) v.findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		AceUtil.closeKeyBoard(mParent, et_group_number.getWindowToken());
		AceUtil.closeKeyBoard(mParent, et_group_name.getWindowToken());
		if (SearchMainFragment.pageAdapter != null) {
			 SearchMainFragment.pageAdapter.mMenuTab.setVisibility(View.GONE);
		}
	}
	 
	 

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.rl_group_industry:
			Intent intent = new Intent(getActivity(),ParentActivity.class);
			intent.putExtra("intentFragmentId", 5003);
			intent.putExtra("intentFragmentTitle", "行业选择");
			intent.putExtra("industryId", industry);
			PreferenceSetting.setBooleanValues(getActivity(), "isSava",true);
			startActivity(intent);
			break;
		case R.id.rl_group_type:
			createGroupTypeAlert();
			break;
		case R.id.btn_search:
			// 查询
			String strGroupCode = et_group_number.getText().toString();
			int groupCode=0;
			// An empty field matches [0-9]* too. The parse below is skipped when AceUtil.judgeStr
			// returns true, leaving groupCode at 0.
			Pattern p = Pattern.compile("[0-9]*"); 
			if(p.matcher(strGroupCode).matches()==false){
				AceUtil.showToast(getActivity(),"群组号只能是数字！");
				break;
			}
			if(!AceUtil.judgeStr(strGroupCode)){
				groupCode = Integer.parseInt(strGroupCode); 
			}
			String groupName = et_group_name.getText().toString();
			
			Location location = LoctionUtil.getLocation(getActivity());
			
			mParent.searchParams = new JSONObject();
			// org.json's put with a null value removes the key, so an unset type or industry is
			// left out of the request. The fields stay null afterwards until a new choice is made.
			if(type!=null && type==-1){
				type=null; 
			}
			if(industry!=null && industry==-1){
				industry=null; 
			}
			try {
				
				mParent.searchParams.put("userId", AceApplication.userID);
				mParent.searchParams.put("groupId", groupCode);
				mParent.searchParams.put("groupName", groupName);
				mParent.searchParams.put("type", type);
				mParent.searchParams.put("industryCatalogId", industry);
				// Falls back to the application-wide coordinates when no location fix is
				// available.
				if (location != null) {
					mParent.searchParams
							.put("longitude", location.getLongitude());
					mParent.searchParams.put("latitude", location.getLatitude());
				} else {
					mParent.searchParams
							.put("longitude", AceApplication.longitude);
					mParent.searchParams.put("latitude", AceApplication.latitude);
				}

			} catch (JSONException e) {
				e.printStackTrace();				
			}		

			// searchParams must be filled before this call, since the list fragment builds its
			// request from it while it is being created.
			mParent.showFragment(
					5504,
					SearchGroupListFragment.class.getName(), this, null);
			// GPS is closed once the coordinates have been taken.
			LoctionUtil.closeGps(getActivity());
			
			break;
			
			default:
			break;
		}
	}

	/**
	 * The dialog is built on the first call only; later calls just show the same instance, which
	 * keeps the previous selection.
	 */
	public void createGroupTypeAlert() {
		if (groupTypeDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mParent);
			builder.setTitle("群组类别");
			// 获取群组类别的key和Value
			if (groupTypes == null) {
				groupTypes = getResources().getStringArray(R.array.grouptypes);
			}

			if (type == null) {
				type = -1;
			}

			if (groupTypes != null) {
				builder.setSingleChoiceItems(groupTypes, groupType,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// List positions 0 and 3 swap their type codes; every other
								// position is sent as its own index. Example: picking position 0
								// sends 3, and position 2 sends 2.
								if (which == 0) {
									type = 3;
								} else if (which == 3) {
									type = 0;
								} else {
									type = which;
								}
								

								groupType = which;
								String typeName = groupTypes[which];
								tv_group_type.setText(typeName);
								dialog.cancel();
							}

						});

				groupTypeDialog = builder.create();
			}
		}
		if (groupTypeDialog != null) {
			groupTypeDialog.show();
		}
	}
}
