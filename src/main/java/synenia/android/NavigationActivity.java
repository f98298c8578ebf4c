/*
 * Shows a destination taken from the address, latitude and longitude extras, and on the start
 * button hands a geo: URI to an installed map app to display and route. Missing coordinates
 * default to 0, and a missing address becomes an empty string so it can be shown and encoded.
 */
package synenia.android;

import synenia.util.AceUtil;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

/**
 * 导航到活动地点：显示目的地，点击导航后交给手机上的地图应用（geo:）规划路线。
 * extras: "address"、"latitude"、"longitude"。
 */
public class NavigationActivity extends AllParentActivity implements View.OnClickListener {

	private String address;
	private double latitude;
	private double longitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navigation);
		address = getIntent().getStringExtra("address");
		latitude = getIntent().getDoubleExtra("latitude", 0);
		longitude = getIntent().getDoubleExtra("longitude", 0);
		if (address == null) {
			address = "";
		}

		LinearLayout titleBarLeft = (LinearLayout) findViewById(R.id.ll_titlebar_left);
		titleBarLeft.setVisibility(View.VISIBLE);
		titleBarLeft.setOnClickListener(this);
		TextView titleBarName = (TextView) findViewById(R.id.tv_titlebar_name);
		titleBarName.setText("导航");

		TextView tvAddress = (TextView) findViewById(R.id.tv_navigation_address);
		tvAddress.setText(address);
		TextView tvLocation = (TextView) findViewById(R.id.tv_navigation_location);
		// Shown as longitude first, then latitude, while the geo URI below puts latitude first.
		tvLocation.setText("经度：" + longitude + "  纬度：" + latitude);

		Button btnStart = (Button) findViewById(R.id.btn_start);
		btnStart.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_titlebar_left:
			finish();
			break;
		// The coordinates are joined with Java's double formatting: latitude 39.9 and longitude
		// 116.4 give geo:39.9,116.4?q=39.9,116.4(…), with the address percent-encoded by
		// Uri.encode so spaces or parentheses in it stay inside the label.
		case R.id.btn_start:
			// geo:纬度,经度?q=纬度,经度(地址)，由地图应用显示目的地并导航
			Uri uri = Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + ","
					+ longitude + "(" + Uri.encode(address) + ")");
			// With no app to handle the geo URI, startActivity throws ActivityNotFoundException,
			// and the user gets a toast instead of a crash.
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			} catch (ActivityNotFoundException e) {
				AceUtil.showToast(this, "未找到可用的地图应用");
			}
			break;
		default:
			break;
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
