/*
 * Shows the addresses saved in default SharedPreferences under "SET_ADDRESS" and lets the user
 * pick one, delete one or search for a new one on a map. Tapping an item stores it in the
 * application object and goes back, and a long press opens a dialog whose delete row removes that
 * entry from both the list and storage. AMap location updates are requested in onCreate, stopped
 * in onPause and requested again in onResume. A search before the first successful fix only shows
 * a waiting dialog and sets isAutoSearch, so the next fix runs the search again and opens
 * MapActivity. If MapActivity returns OK with "flag" true, this screen also closes.
 */
package synenia.android.event;

import synenia.android.AceAdapter;
import synenia.android.AceApplication;
import synenia.android.AceDialog;
import synenia.android.AceFragment;
import synenia.android.MapActivity;
import synenia.android.NoScrollListView;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.entity.AceAddress;
import synenia.util.AceUtil;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 选择地址
 */
@SuppressLint("NewApi")
@TargetApi(11)
public class EventAddressChooseFragment extends AceFragment implements AMapLocationListener, View.OnClickListener {

	private ParentActivity mParent;
	private View layout;
	private EditText mAddressEditText;
	private AceApplication app;
	private NoScrollListView mEventAddressListView;
	private MyAdapter adapter;
	private LayoutInflater mInflater;
	private View popupWindow;
	private Dialog dialog;
	/**
	 * Passed to startActivityForResult and checked again in onActivityResult; the method parameter
	 * of the same name there is shadowing this field.
	 */
	private int requestCode = 100;
	private ImageView mSearchImageView;
	private LocationManagerProxy mLocationManagerProxy;
	/**
	 * Set to true on the first successful fix and never reset, so later searches use the most
	 * recent stored fix.
	 */
	private boolean isLocatedSuccess = false;
	private String city = "";
	private String location;
	private double latitude;
	private double longitude;
	private List<AceAddress> data = new ArrayList<>();
	/**
	 * Set by a long press and read by deleteAddressFromStorage once the dialog's delete row is
	 * clicked.
	 */
	private AceAddress tempAddr;
	private String title = "选择地址";
	private boolean isAutoSearch = false;
	private AceDialog dialog2;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mParent = (ParentActivity) getActivity();
		app = (AceApplication) mParent.getApplication();
		mInflater = mParent.getLayoutInflater();
		// This fills data before onCreateView builds the adapter over that same list.
		initLocation();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		layout = inflater.inflate(R.layout.fragment_event_address_choose, null);
		mEventAddressListView = (NoScrollListView) layout.findViewById(R.id.ll_eventAddress);
		mEventAddressListView.setDivider(getResources().getDrawable(R.drawable.ace_line));
		mEventAddressListView.setDividerHeight(1);
		// The adapter keeps a reference to this same list, so changes to data appear after
		// notifyDataSetChanged.
		adapter = new MyAdapter(mParent, data);
		mEventAddressListView.setAdapter(adapter);

		mEventAddressListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				popupWindow = mInflater.inflate(R.layout.component_acedialog, null);
				LinearLayout msgDelete = (LinearLayout) popupWindow.findViewById(R.id.ll_delete);
				msgDelete.setOnClickListener(EventAddressChooseFragment.this);
				dialog = new Dialog(mParent, R.style.NoTitleDialog);
				dialog.setContentView(popupWindow);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();

				// The delete row's clicks go to this fragment's onClick under R.id.ll_delete,
				// which acts on this address.
				tempAddr = (AceAddress) parent.getItemAtPosition(position);

				return true;
			}
		});
		
		mEventAddressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				AceAddress addr = (AceAddress) parent.getItemAtPosition(position);
				// The chosen address is handed back through a field on the application object.
				app.address = addr;
				mParent.onBackPressed();
				
				
			}
		});

		initView();

		return layout;
	}

	@Override
	public void onStart() {
		super.onStart();
		mParent.titleBarName.setText(title);
	}
	
	
	private void initLocation() {
		
		mLocationManagerProxy = LocationManagerProxy.getInstance(getActivity());
		mLocationManagerProxy.setGpsEnable(true);
		// Asks AMap for "lbs" updates at most every 10000 ms or every 5.0 meters moved, delivered
		// to onLocationChanged(AMapLocation).
		mLocationManagerProxy.requestLocationData("lbs", 10000L, 5.0F, this);
		loadAddressFromStorage();
	}

	private void loadAddressFromStorage() {
		
		// Each entry is a JSON string, the same form toJsonString produces for deletion. A null or
		// empty set leaves the list empty, and the list follows the set's iteration order, which a
		// Set does not fix.
		Set<String> addressSet = PreferenceManager.getDefaultSharedPreferences(mParent).getStringSet("SET_ADDRESS", null);
		if (addressSet != null && addressSet.size() > 0) {
		
			for (String address : addressSet) {
				
				AceAddress addr = AceUtil.convert(address, AceAddress.class);
				data.add(addr);
			}
		}
		
	}


	/**
	 * 删除sharedPreference里面保存的地址
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("unchecked")
	private void deleteAddressFromStorage() {
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mParent);
		Set<String> addressSet = sp.getStringSet("SET_ADDRESS", null);
		if (addressSet != null) {
			
			// The entry is removed only if tempAddr serializes to exactly the stored string;
			// otherwise nothing changes.
			String str = tempAddr.toJsonString();
			if (addressSet.contains(str)) {
				
				//如果包含地址，写入新的集合，否则修改不会被保存
				Set<String> newSet = new HashSet<String>(addressSet);
				newSet.remove(str);
				SharedPreferences.Editor editor = sp.edit();
				editor.putStringSet("SET_ADDRESS", newSet);
				editor.commit();
				
				//移除当前地址
				data.remove(tempAddr);
				
				adapter.setData(data);
				adapter.notifyDataSetChanged();
				
				
			}
		}
	}


	private void initView() {

		mSearchImageView = (ImageView) layout.findViewById(R.id.iv_search);
		mSearchImageView.setOnClickListener(this);
		
		
		mAddressEditText = (EditText) layout.findViewById(R.id.et_address);
		
		mAddressEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				// Only the keyboard's search action starts a search; returning false leaves other
				// actions to default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					
					search();
					return true;

				} 
					return false;
				
			}
		});

	}
	
	

	@Override
	public void onPause() {

		super.onPause();
		// Updates stop while paused and are requested again in onResume.
		mLocationManagerProxy.removeUpdates(this);
		mLocationManagerProxy.destroy();
		// Setting this to null tells onResume to create a new proxy. On the first resume,
		// initLocation has already created one, so no second request is made.
		mLocationManagerProxy = null;
	}

	@Override
	public void onResume() {

		super.onResume();
		if (mLocationManagerProxy == null) {
			mLocationManagerProxy = LocationManagerProxy.getInstance(getActivity());
			mLocationManagerProxy.setGpsEnable(true);
			mLocationManagerProxy.requestLocationData("lbs", 10000L, 5.0F, this);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {

			boolean flag = data.getBooleanExtra("flag", false);
			// MapActivity sets this flag when this screen should close as well.
			if (flag) {

				mParent.onBackPressed();
			}
		}

	}
	

	/**
	 * 显示地图界面，如果当前处于获取定位的过程，那么等待获取成功后，就会触发这个事件
	 */
	private void search() {

		// Set before the fix check, so if no location is known yet, the next successful fix calls
		// search again.
		isAutoSearch = true;

		/**
		 * 获取输入法
		 */
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		/**
		 * 如果输入法是活动的
		 */
		if (imm.isActive()) {

			/**
			 * 获取输入焦点
			 */
			View view = getActivity().getCurrentFocus();

			if (view != null) {
				/**
				 * 隐藏输入法
				 */
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}

		}
		
		if (isLocatedSuccess) {
			isAutoSearch = false;

			Intent intent = new Intent(getActivity(), MapActivity.class);
			intent.putExtra("city", city);
			intent.putExtra("address", mAddressEditText.getText().toString());
			intent.putExtra("location", location);
			intent.putExtra("latitude", latitude);
			intent.putExtra("longitude", longitude);
			// The extras carry the typed text together with the last fix's city, address and
			// coordinates.
			startActivityForResult(intent, requestCode);
			
			// Closes the waiting dialog if an earlier search showed one.
			if (dialog2 != null) {
				dialog2.cancelDialog();
			}
	
		} else {
			
			// Each search made before a fix creates a new dialog and replaces the reference to the
			// previous one.
			dialog2 = new AceDialog(mParent, true);
			dialog2.setDialogTitle("温馨提示");
			dialog2.setDialogContent("正在获取您的当前所在的位置信息， 请稍等");
			dialog2.setDialogSingleButton(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					if (dialog2 != null) {
						dialog2.cancelDialog();
					}
					
				}
			}, "确定");
			dialog2.showDialog();
			
		}
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {

		case R.id.ll_delete:
			if (dialog != null) {
				
				dialog.dismiss();
			}
			deleteAddressFromStorage();
			break;
			
			
		case R.id.iv_search:
			
			search();
			break;

		default:
			break;
		}
		
	}

	/**
	 * The plain Location callbacks are empty; only the AMapLocation overload below updates state.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		
		if (amapLocation != null ) {
			
			// Only a non-null location with error code 0 is used; any other result leaves the
			// previous fix in place.
			if (amapLocation.getAMapException().getErrorCode() == 0) {
				//定位成功回调信息，设置相关消息  
				city = amapLocation.getCity();
				location = amapLocation.getAddress();
				latitude = amapLocation.getLatitude();
				longitude = amapLocation.getLongitude();
				isLocatedSuccess = true;
				// isAutoSearch is cleared once the map opens, so only a fix awaited by a search
				// opens it.
				if (isAutoSearch) {
					
					search();
				}
				
				
			}
		}
	}
	

	class MyAdapter extends AceAdapter {

		private LayoutInflater inflater;
		private List<AceAddress> data;

		public MyAdapter(Context context, List<AceAddress> data) {

			inflater = LayoutInflater.from(context);
			this.data = data;
		}

		@Override
		public int getCount() {

			return data.size();
		}

		@Override
		public Object getItem(int position) {

			return data.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused: a new row is inflated only when convertView is null, and its
			// TextView is cached in the tag.
			Holder holder;
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.item_event_address,
						null);
				holder = new Holder();
				holder.address = (TextView) convertView.findViewById(R.id.tv_eventAddress);
				convertView.setTag(holder);
			} else {

				holder = (Holder) convertView.getTag();
			}
			
			holder.address.setText(data.get(position).getAddress());
			
			
			return convertView;
		}

		class Holder {
			
			TextView address;
		}

		@Override
		public <T> void setData(List<T> data) {

			// The cast is unchecked, so callers must pass a list of AceAddress.
			this.data = (List<AceAddress>) data;
		}
	}

}
