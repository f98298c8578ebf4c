/*
 * Lets the user pick a share category from a list and returns the choice to the calling activity.
 * The caller's int extra "type" selects which label array fills the list. A click converts the row
 * position into a share-type code, puts it in the result intent as "shareType" with result code
 * 701, and closes the dialog.
 */
package synenia.android.find;

import synenia.android.AllParentActivity;
import synenia.android.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class FindSpaceShareTypeDialog extends AllParentActivity {

	/**
	 * Labels shown when "type" is 0; the row order here drives the position-to-code mapping in the
	 * click listener.
	 */
	private String[] shareTypes = { "个人动态", "人脉众筹", "热点推荐", "资金、项目", "职业、人才",
			"重磅消息" };
	private ListView lvShareList;
	private int type;
	/**
	 * Labels for any non-zero "type"; only index 0 differs from shareTypes, so the two lists map
	 * rows 1 to 5 the same way.
	 */
	private String[] shareTypes2 = { "全部", "人脉众筹", "热点推荐", "资金、项目", "职业、人才",
			"重磅消息" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.component_dialog_space_share_type);

		// A missing extra defaults to 0, so the first label set is used.
		type = getIntent().getIntExtra("type", 0);
		lvShareList = (ListView) findViewById(R.id.lv_shareList);
		lvShareList.setDivider(getResources().getDrawable(R.drawable.ace_line));
		lvShareList.setDividerHeight(1);
		lvShareList.setSelector(android.R.color.transparent);
		MyAdapter adapter;
		if (type == 0) {
			adapter = new MyAdapter(shareTypes);
		} else {
			adapter = new MyAdapter(shareTypes2);
		}
		lvShareList.setAdapter(adapter);
		lvShareList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				int shareType;
				// Row 1 always maps to 6, and rows 2 to 5 keep their position as the code. In the
				// first list row 0 becomes 1; in the second it stays 0. For example, clicking row
				// 0 returns 1 for type 0 but 0 for any other type.
				if (type == 0) {
					if (position == 0) {
						shareType = position + 1;
					} else if (position == 1) {
						shareType = 6;
					} else {
						shareType = position;
					}
				} else {
					if (position == 1) {
						shareType = 6;
					} else {
						shareType = position;
					}
				}
				intent.putExtra("shareType", shareType);
				setResult(701, intent);
				finish();
			}
		});
	}

	class MyAdapter extends BaseAdapter {
		String[] data;

		public MyAdapter(String[] data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.length;
		}

		@Override
		public Object getItem(int position) {
			return data[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is never reused; this is
			// affordable because the list holds only six fixed items.
			View v = LayoutInflater.from(FindSpaceShareTypeDialog.this).inflate(
					R.layout.component_dialog_space_share_type_item, null);
			TextView tvShareType = (TextView) v.findViewById(R.id.tv_shareType);
			tvShareType.setText(data[position]);
			return v;
		}

	}
}
