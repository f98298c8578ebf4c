/*
 * Lets the user pick an event address from a list whose first row is the location the caller
 * passed in and whose other rows come from a Geocoder search limited to the given city. onCreate
 * reads the extras, builds the list and starts a search at once when an initial address text is
 * given. search runs SearchTask off the main thread, and its onPostExecute passes the results to
 * showResult, which rebuilds the parallel data and names lists behind the adapter. Tapping row n
 * passes data.get(n) to choose, which stores the address and finishes with a result.
 */
package synenia.android;

import synenia.entity.AceAddress;
import synenia.util.AceUtil;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 选择活动地址：第一项为当前定位的地址，其余为按输入内容在当前城市搜索到的地址。
 * 选中后存入默认SharedPreferences的地址集合（JSON字符串）并放到app.address，
 * 返回RESULT_OK和flag=true，让地址列表界面一起关闭。
 * extras: "city"、"address"（输入的文字）、"location"（定位地址）、"latitude"、"longitude"。
 */
public class MapActivity extends AllParentActivity implements View.OnClickListener {

	/**
	 * 保存地址的集合名，活动为"SET_ADDRESS"，群组为"SET_ADDRESS_GROUP"
	 */
	protected String addressKey = "SET_ADDRESS";

	private EditText etAddress;
	private ProgressBar loader;
	/**
	 * showResult keeps data and names in step: row n of the list shows names.get(n), and a tap on
	 * that row chooses data.get(n).
	 */
	private List<AceAddress> data = new ArrayList<AceAddress>();
	private List<String> names = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	/**
	 * Never null after onCreate; an empty string means no city prefix is added to searches.
	 */
	private String city;
	/**
	 * Null when no usable location extra was given, and then the list has no current-position row.
	 */
	private AceAddress current;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);

		Intent intent = getIntent();
		city = intent.getStringExtra("city");
		if (city == null) {
			city = "";
		}
		String location = intent.getStringExtra("location");
		// The location row is built only when the text passes judgeStr's check; latitude and
		// longitude default to 0 when those extras are missing.
		if (!AceUtil.judgeStr(location)) {
			current = new AceAddress(location, intent.getDoubleExtra("latitude", 0),
					intent.getDoubleExtra("longitude", 0));
		}

		LinearLayout titleBarLeft = (LinearLayout) findViewById(R.id.ll_titlebar_left);
		titleBarLeft.setVisibility(View.VISIBLE);
		titleBarLeft.setOnClickListener(this);
		TextView titleBarName = (TextView) findViewById(R.id.tv_titlebar_name);
		titleBarName.setText("选择地址");

		loader = (ProgressBar) findViewById(R.id.pb_loader);
		Button btnSearch = (Button) findViewById(R.id.btn_search);
		btnSearch.setOnClickListener(this);
		etAddress = (EditText) findViewById(R.id.et_address);
		etAddress.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard's search action runs the same search as the button, and returning
				// true consumes the action.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
					return true;
				}
				return false;
			}
		});

		ListView listView = (ListView) findViewById(R.id.lv_list);
		adapter = new ArrayAdapter<String>(this, R.layout.item_event_address,
				R.id.tv_eventAddress, names);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position can index data directly because showResult filled data and names in the
				// same order.
				choose(data.get(position));
			}
		});

		// Before any search result arrives, the list shows only the current-position row, if there
		// is one.
		showResult(new ArrayList<AceAddress>());
		String address = intent.getStringExtra("address");
		if (!AceUtil.judgeStr(address)) {
			etAddress.setText(address);
			search();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_titlebar_left:
			finish();
			break;
		case R.id.btn_search:
			search();
			break;
		default:
			break;
		}
	}

	private void search() {
		String key = etAddress.getText().toString().trim();
		// Text that judgeStr flags stops here with the enter-an-address prompt, so no task is
		// started for it.
		if (AceUtil.judgeStr(key)) {
			AceUtil.showToast(this, "请输入地址");
			return;
		}
		AceUtil.closeKeyBoard(this, etAddress.getWindowToken());
		// Geocoder.isPresent is false when the device has no geocoding service, so no search is
		// attempted.
		if (!Geocoder.isPresent()) {
			AceUtil.showToast(this, "暂不支持地址搜索");
			return;
		}
		loader.setVisibility(View.VISIBLE);
		// The city is prefixed unless the text already starts with it: city 北京 and key 朝阳公园 send
		// 北京朝阳公园, while 北京朝阳公园 is sent unchanged. With an empty city, startsWith always holds and
		// the key is sent as is.
		new SearchTask().execute(key.startsWith(city) ? key : city + key);
	}

	/**
	 * 定位地址在前，搜索结果在后
	 */
	private void showResult(List<AceAddress> result) {
		// Both lists are cleared and refilled in place because the ArrayAdapter was built on names
		// itself; notifyDataSetChanged then redraws the rows.
		data.clear();
		names.clear();
		if (current != null) {
			data.add(current);
			names.add("[当前位置] " + current.getAddress());
		}
		for (AceAddress addr : result) {
			data.add(addr);
			names.add(addr.getAddress());
		}
		adapter.notifyDataSetChanged();
	}

	private void choose(AceAddress addr) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		Set<String> old = sp.getStringSet(addressKey, null);
		// SharedPreferences返回的集合不能直接修改
		Set<String> addressSet = old == null ? new HashSet<String>() : new HashSet<String>(old);
		// A set is used, so choosing an address whose toJsonString text is already stored adds
		// nothing.
		addressSet.add(addr.toJsonString());
		// commit writes synchronously, so the set is stored before the activity finishes.
		sp.edit().putStringSet(addressKey, addressSet).commit();

		((AceApplication) getApplication()).address = addr;

		Intent intent = new Intent();
		intent.putExtra("flag", true);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	private class SearchTask extends AsyncTask<String, Void, List<AceAddress>> {

		@Override
		protected List<AceAddress> doInBackground(String... params) {
			// Null is returned only when an exception is thrown, and onPostExecute reports that as
			// a network failure; an empty list means nothing matched.
			List<AceAddress> result = new ArrayList<AceAddress>();
			try {
				Geocoder geocoder = new Geocoder(MapActivity.this, Locale.CHINA);
				// At most 10 candidates are requested. The call runs on AsyncTask's background
				// thread because the lookup can block on network I/O.
				List<Address> list = geocoder.getFromLocationName(params[0], 10);
				if (list != null) {
					for (Address a : list) {
						// Entries without both coordinates are skipped because each AceAddress
						// carries a latitude and a longitude.
						if (!a.hasLatitude() || !a.hasLongitude()) {
							continue;
						}
						// The first address line is preferred; getMaxAddressLineIndex is -1 when
						// there are no lines, so the feature name is used instead. If judgeStr
						// flags that text, the query itself becomes the label.
						String text = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0)
								: a.getFeatureName();
						if (AceUtil.judgeStr(text)) {
							text = params[0];
						}
						result.add(new AceAddress(text, a.getLatitude(), a.getLongitude()));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<AceAddress> result) {
			// Skips the update when the activity is already finishing, so a closing screen is not
			// touched.
			if (isFinishing()) {
				return;
			}
			loader.setVisibility(View.GONE);
			if (result == null) {
				AceUtil.showToast(MapActivity.this, "搜索失败，请检查网络");
				return;
			}
			// An empty result still goes through showResult, so old results are replaced by just
			// the current-position row.
			if (result.size() == 0) {
				AceUtil.showToast(MapActivity.this, "没有找到相关地址");
			}
			showResult(result);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
