/*
 * Lets the current user vouch for another user. When the view is created, the info area is hidden
 * and the parent's loader shows while ATTESTATIONUSERINFO is fetched for the intent's
 * targetUserId. The result fills the profile and picks the top or bottom section from
 * isAttestation. Confirm posts ATTESTATION with the chosen relationship as content, puts the
 * response in the parent's bundle, and switches to AuthenticateSelfFragment; cancel finishes the
 * parent.
 */
package synenia.android;

import synenia.entity.ServiceMessage;
import synenia.util.HttpHelper;
import synenia.util.HttpUtil;
import synenia.util.ImageLoaderManager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 用户认证其他好友
 *
 */
public class AuthenticateOthersFragment extends AceFragment implements View.OnClickListener {

	private Spinner relationShip;
	private ArrayAdapter<CharSequence> adapter;
	private View layout;
	/**
	 * Set in onCreate by a cast, so the fragment must be hosted by a ParentActivity or a
	 * ClassCastException follows.
	 */
	private ParentActivity mParent;
	private Button btnConfirm;
	private Button btnCancel;
	private String[] relationShips;
	private ServiceMessage sm;
	/**
	 * Becomes 0 when the intent has no targetUserId extra.
	 */
	private Integer targetUserId;
	private ImageView ivAvatar;
	/**
	 * Holds the default relation until the spinner reports a selection; onNothingSelected sets it
	 * back to this value.
	 */
	private String content = "朋友";
	private LinearLayout llInfo;
	private LinearLayout llBottom;
	private LinearLayout llTop;
	private LinearLayout llPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mParent = (ParentActivity)getActivity();
		targetUserId = getActivity().getIntent().getIntExtra("targetUserId", 0);
		// This is the same array resource the spinner adapter uses, so a spinner position indexes
		// the same entry, and position 2 gives relationShips[2].
		relationShips = getResources().getStringArray(R.array.relationShip);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (adapter != null)
				adapter = null;
			if(relationShips!=null)
				relationShips = null;
		} catch (Exception e) {
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		layout =inflater.inflate(R.layout.fragment_authenticate_others, null);
		llInfo = (LinearLayout)layout.findViewById(R.id.ll_info);
		llInfo.setVisibility(View.GONE);
		mParent.loader.setVisibility(View.VISIBLE);
		initView();
		
		// The request starts after initView, so the top and bottom sections exist when the
		// callback calls initAuthUser.
		attestationUserInfo();
		return layout;
	}
	
	public void attestationUserInfo(){
		String postUrl = HttpUtil.ATTESTATIONUSERINFO;
		JSONObject params = new JSONObject();
		try {
			params.put("userId", AceApplication.userID);
			params.put("targetUserId", targetUserId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpHelper helper = new HttpHelper(postUrl, params,mParent);
		helper.setOnDataLoadCompletedListener(new HttpHelper.OnDataLoadCompleteListener() {
			
			@Override
			public <T> void OnLoadDataCompleted(T loadData) {
				// A null result leaves the info area hidden and the parent's loader showing.
				if(loadData!=null){
					sm = (ServiceMessage) loadData;
					initAuthUser();
				}
			}
		});
		helper.loadServiceData(false, null);
	}
	
	private void initView(){
		relationShip = (Spinner)layout.findViewById(R.id.sp_relationShip);
		adapter = ArrayAdapter
				.createFromResource(getActivity(), R.array.relationShip,
						android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		relationShip.setAdapter(adapter);
		relationShip.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				content = relationShips[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				content = "朋友";
			}
		});
		
		relationShip.setVisibility(View.VISIBLE);
		btnConfirm = (Button)layout.findViewById(R.id.btn_confirm);
		btnConfirm.setOnClickListener(this);
		btnCancel = (Button)layout.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(this);
		llTop = (LinearLayout)layout.findViewById(R.id.ll_top);
		llBottom = (LinearLayout)layout.findViewById(R.id.ll_buttom);
	}
	
	private void initAuthUser(){
		llPosition = (LinearLayout) layout.findViewById(R.id.ll_position);
		ivAvatar =(ImageView)layout.findViewById(R.id.iv_avatar);
		TextView tvName = (TextView)layout.findViewById(R.id.tv_name);
		TextView tvCorU = (TextView)layout.findViewById(R.id.tv_CorU);
		TextView tvPosition = (TextView)layout.findViewById(R.id.tv_position);
		TextView tvCharm = (TextView)layout.findViewById(R.id.tv_charm);
		TextView tvRanking = (TextView)layout.findViewById(R.id.tv_ranking);
		// The industry is compared, ignoring case, with the student string; students show their
		// university and hide the position row, and everyone else shows company and position.
		if("学生".equalsIgnoreCase(sm.getIndustry())){
			llPosition.setVisibility(View.GONE);
			tvCorU.setText(sm.getUniversity());
		}else{
			llPosition.setVisibility(View.VISIBLE);
			tvCorU.setText(sm.getCompany());
			tvPosition.setText(sm.getPosition());
		}
		ImageLoaderManager.chatDisImage(sm.getUserAvatar(),ivAvatar);
		tvName.setText(sm.getUserName());
		tvCharm.setText(sm.getExp()+"");
		tvRanking.setText(sm.getTopZ());
		// Only an isAttestation of exactly 0 shows the top section; null or any other value shows
		// the bottom one.
		if(sm.getIsAttestation()!=null && sm.getIsAttestation().intValue() == 0){
			llTop.setVisibility(View.VISIBLE);
			llBottom.setVisibility(View.GONE);
		}else{
			llTop.setVisibility(View.GONE);
			llBottom.setVisibility(View.VISIBLE);
		}
		mParent.loader.setVisibility(View.GONE);
		llInfo.setVisibility(View.VISIBLE);
	}

	/*
	 * 给其他好友一个认证信息
	 */
	private void attestation(){
		JSONObject params = new JSONObject();
		try {
			params.put("userId", AceApplication.userID);
			// The target comes from the loaded ServiceMessage, not from the intent's targetUserId.
			params.put("targetUserId", sm.getUserId());
			params.put("content", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String postUrl = HttpUtil.ATTESTATION;
		HttpHelper helper = new HttpHelper(postUrl, params, mParent);
		helper.setOnDataLoadCompletedListener(new HttpHelper.OnDataLoadCompleteListener() {

			@Override
			public <T> void OnLoadDataCompleted(T loadData) {
				if (loadData != null) {
					// This local sm hides the field, so the response is passed on and not stored
					// in the fragment.
					ServiceMessage sm = (ServiceMessage)loadData;
					Bundle bundle = new Bundle();
					bundle.putSerializable("sm", sm);
					bundle.putString("topZ_Af", sm.getTopZ_Af());
					// The bundle is set on the parent before showFragment, and 30001 is passed
					// unchanged as the first argument.
					mParent.bundle = bundle;
					mParent.showFragment(
							30001,
							AuthenticateSelfFragment.class.getName(),
							AuthenticateOthersFragment.this);
				}
			}
		});
		helper.loadServiceData(true, null);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			// The parent's flag is set before the request starts, whatever its outcome.
			mParent.flag = true;
			attestation();
			break;
		case R.id.btn_cancel:
			mParent.finish();
			break;
		}
	}
}
