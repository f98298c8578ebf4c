package synenia.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Rows of the coupon list. Coupons are not loaded from the server yet (the coupon dialog also
 * shows empty values), so the list shows a fixed number of blank coupons.
 */
public class AceCouponAdapter extends BaseAdapter {

	private static final int COUPON_COUNT = 3;

	private LayoutInflater mInflater;

	public AceCouponAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return COUPON_COUNT;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.coupon_item, parent, false);
		}
		return convertView;
	}
}
