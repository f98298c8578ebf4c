/*
 * Screen where the user picks a saved address or searches for a new one on a map. onCreate starts
 * AMap location updates and loads saved addresses into data, the same list the adapter shows.
 * Tapping an item puts it in app.address and goes back. Long-pressing offers a delete that removes
 * the entry from preferences and from the list. Search needs a location fix: without one it shows
 * a waiting dialog, and the next good fix runs search again. With a fix, search opens
 * GroupMapActivity with the city, typed text, address and coordinates. Updates stop in onPause and
 * restart in onResume.
 */
package synenia.android.group;

import synenia.android.AceAdapter;
import synenia.android.AceApplication;
import synenia.android.AceDialog;
import synenia.android.AceFragment;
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
import android.os.Build;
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

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class GroupAddressChooseFragment extends AceFragment implements AMapLocationListener,
        View.OnClickListener {
    private NoScrollListView mEventAddressListView;
    private EditText mAddressEditText;
    private ImageView mSearchImageView;
    private MyAdapter adapter;
    private View layout, popupWindow;
    private ParentActivity mParent;
    private AceApplication app;
    private LayoutInflater mInflater;
    private LocationManagerProxy mLocationManagerProxy;
    /**
     * Used both to start GroupMapActivity and to match its result in onActivityResult.
     */
    private int requestCode = 100;
    // 是否定位成功
    private boolean isLocatedSuccess = false;
    // 城市
    private String city = "";
    //地址信息
    private String location;
    // 纬度
    private double latitude;
    // 经度
    private double longitude;
    /**
     * Filled in onCreate before onCreateView builds the adapter, and that adapter holds this same
     * list instance, so later removals here reach the list view.
     */
    private List<AceAddress> data = new ArrayList<>();
    /**
     * Address chosen by the last long press; deleteAddressFromStorage reads it when the dialog's
     * delete row is clicked.
     */
    private AceAddress tempAddr;
    private Dialog dialog;
    /**
     * Waiting notice shown while no fix exists; search cancels it once the map screen is launched.
     */
    private AceDialog dialog2;
    private String title = "选择地址";
    /**
     * Set by search() and cleared when the map opens; a successful fix in onLocationChanged that
     * arrives while it is set runs search() again.
     */
    private boolean isAutoSearch = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a ParentActivity and its application an AceApplication, or these casts
        // throw.
        mParent = (ParentActivity) getActivity();
        app = (AceApplication) mParent.getApplication();
        mInflater = mParent.getLayoutInflater();
        // init runs here, before onCreateView, so saved addresses are already in data when the
        // adapter is created.
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.fragment_event_address_choose, null);

        mEventAddressListView = (NoScrollListView) layout
                .findViewById(R.id.ll_eventAddress);
        mEventAddressListView.setDivider(getResources().getDrawable(
                R.drawable.ace_line));
        mEventAddressListView.setDividerHeight(1);
        adapter = new MyAdapter(mParent, data);
        mEventAddressListView.setAdapter(adapter);
        // A new delete dialog is built on each long press; returning true consumes the press so
        // the item click does not also fire.
        mEventAddressListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int index, long id) {
                popupWindow = mInflater.inflate(R.layout.component_acedialog, null);
                LinearLayout msgDelete = (LinearLayout) popupWindow.findViewById(R.id.ll_delete);
                msgDelete.setOnClickListener(GroupAddressChooseFragment.this);
                dialog = new Dialog(mParent, R.style.NoTitleDialog);
                dialog.setContentView(popupWindow);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                tempAddr = (AceAddress) parent.getItemAtPosition(index);
                return true;
            }
        });
        mEventAddressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
                // The chosen address goes back to the caller through the shared application field,
                // then this screen is popped.
                AceAddress addr = (AceAddress) parent.getItemAtPosition(index);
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

    /**
     * Requests "lbs" updates with the arguments 10000 and 5, with this fragment as listener, and
     * then loads the stored addresses.
     */
    private void init() {

        mLocationManagerProxy = LocationManagerProxy
                .getInstance(getActivity());
        mLocationManagerProxy.setGpsEnable(true);
        mLocationManagerProxy.requestLocationData("lbs",
                10000, 5, this);

        loadAddressFromStorage();

    }

    /**
     * Each stored string is JSON converted to an AceAddress. A missing or empty set leaves data
     * unchanged, and the set's iteration order decides the list order.
     */
    private void loadAddressFromStorage() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mParent);
        Set<String> addressSet = sp.getStringSet("SET_ADDRESS_GROUP", null);
        if (addressSet != null && addressSet.size() > 0) {
            for (String address : addressSet) {
                AceAddress addr = AceUtil.convert(address, AceAddress.class);
                data.add(addr);
            }
        }
    }

    private void deleteAddressFromStorage() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mParent);
        Set<String> addressSet = sp.getStringSet("SET_ADDRESS_GROUP", null);
        if (addressSet != null) {
            // the set returned by SharedPreferences must not be modified in place
            addressSet = new HashSet<>(addressSet);
            // Removal only happens when tempAddr serialises to exactly a stored string; otherwise
            // preferences, list and view stay as they are.
            String str = tempAddr.toJsonString();
            if (addressSet.contains(str)) {
                addressSet.remove(str);
                SharedPreferences.Editor editor = sp.edit();
                editor.putStringSet("SET_ADDRESS_GROUP", addressSet);
                // commit writes synchronously before the in-memory list is changed.
                editor.commit();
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
                // Only the keyboard's search action starts a search; other actions return false so
                // the editor handles them itself.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();

                    return true;
                }
                return false;
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        // The proxy is null only after onPause, so the first resume after onCreate does not
        // request updates twice.
        if (mLocationManagerProxy == null) {
            mLocationManagerProxy = LocationManagerProxy
                    .getInstance(getActivity());
            mLocationManagerProxy.setGpsEnable(true);
            mLocationManagerProxy.requestLocationData("lbs",
                    10000, 5, this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Updates are requested in onCreate and again in onResume after a pause.
        mLocationManagerProxy.removeUpdates(this);
        mLocationManagerProxy.destroy();
        // Nulling the proxy is what tells onResume to create and register a new one.
        mLocationManagerProxy = null;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Extras are read only for this fragment's request code and RESULT_OK; if the map screen
        // returns flag true, this screen closes as well.
        if (requestCode == this.requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                boolean flag = data.getBooleanExtra("flag", false);
                if (flag) {
                    mParent.onBackPressed();
                }
            }
        }
    }

    private void search() {
        // 隐藏键盘
        isAutoSearch = true;
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method is active and some view has focus.
        if (imm.isActive()) {
            View view = getActivity().getCurrentFocus();
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }

        // Clearing isAutoSearch here stops later fixes from relaunching the map; the intent
        // carries the last fix stored by onLocationChanged.
        if (isLocatedSuccess) {
            isAutoSearch = false;

            Intent intent = new Intent(getActivity(), GroupMapActivity.class);
            intent.putExtra("city", city);
            intent.putExtra("address", mAddressEditText.getText().toString());
            intent.putExtra("location", location);
            intent.putExtra("latitude", latitude);
            intent.putExtra("longitude", longitude);
            startActivityForResult(intent, requestCode);

            if (dialog2 != null) {
                dialog2.cancelDialog();
            }
        } else {
            // A new dialog is made on every search without a fix; when the fix arrives, search
            // runs again and cancels the latest one.
            dialog2 = new AceDialog(mParent, true);
            dialog2.setDialogTitle("温馨提示");
            dialog2.setDialogContent("正在获取您的当前所在的位置信息， 请稍等");
            dialog2.setDialogSingleButton(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (dialog2 != null)
                                dialog2.cancelDialog();
                        }
                    }, "确定");
            dialog2.showDialog();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The delete row closes its dialog, then removes tempAddr from storage and the list.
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
     * 高德地图定位结果回调
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Only a result whose error code is 0 counts. Each such fix overwrites the city, address
        // and coordinates, so the map always gets the latest values.
        if (amapLocation != null
                && amapLocation.getAMapException().getErrorCode() == 0) {

            city = amapLocation.getCity();
            location = amapLocation.getAddress();
            latitude = amapLocation.getLatitude();
            longitude = amapLocation.getLongitude();

            isLocatedSuccess = true;

            // Completes a search the user asked for before any fix existed.
            if (isAutoSearch) {
                search();
            }

        }
    }

    /**
     * AMap fixes arrive through the AMapLocation overload above; this and the other
     * LocationListener callbacks take no action.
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

    /**
     * List adapter that shows each AceAddress's address text in a row.
     */
    class MyAdapter extends AceAdapter {

        private LayoutInflater inflater;
        private List<AceAddress> data;

        public MyAdapter(Context context, List<AceAddress> data) {
            this.inflater = LayoutInflater.from(context);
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
            // Row ids are simply positions.
            return position;
        }

        class Holder {
            TextView address;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Rows are reused: a new row stores its TextView in a Holder tag, and a recycled row
            // reads it back.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_event_address, null);
                holder = new Holder();
                holder.address = (TextView) convertView
                        .findViewById(R.id.tv_eventAddress);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.address.setText(data.get(position).getAddress());
            return convertView;
        }

        /**
         * The cast is unchecked, so callers must pass a list of AceAddress or getView fails when
         * it reads an item.
         */
        @Override
        public <T> void setData(List<T> data) {
            this.data = (List<AceAddress>) data;
        }

    }
}
