/*
 * Activity that shows nine event-type images in a grid. A tap maps the grid position through
 * AceConstant.getEventCatalogs to a catalog id. In launch mode that id opens ParentActivity on
 * fragment 4001. Otherwise it is returned to the caller as a RESULT_OK result. When editing,
 * choosing catalog 18 shows a toast instead and sets no result. The dialog finishes after every
 * tap.
 */
package synenia.android.event;

import synenia.android.AllParentActivity;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.util.AceConstant;
import synenia.util.AceUtil;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

public class EventTypeDialog extends AllParentActivity {

	private GridView gridView;
	/**
	 * 活动类型图片资源的id
	 */
	private int[] typeImages = new int[] { R.drawable.ic_event_type_custom,
			R.drawable.ic_event_type_rmzc, R.drawable.ic_event_type_lectures,
			R.drawable.ic_event_type_tydj, R.drawable.ic_event_type_kjjl,
			R.drawable.ic_event_type_xxhd, R.drawable.ic_event_type_meeting,
			R.drawable.ic_event_type_movie, R.drawable.ic_event_type_online };

	/**
	 * True when the caller wants a new event started; false means the chosen id is returned as a
	 * result.
	 */
	private boolean isEventLaunch = false;
	private boolean isUpdate;// 是否为更改活动信息选择活动类型页面
	/**
	 * Maps grid position to catalog id; it must follow the order of typeImages.
	 */
	private SparseIntArray catalogs;

	private int eventCatalogId = 0;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.component_dialog_eventtype);

		catalogs = AceConstant.getEventCatalogs();
		isEventLaunch = getIntent().getBooleanExtra("isEventLaunch", false);
		isUpdate = getIntent().getBooleanExtra("isUpdate", false);

		gridView = (GridView) findViewById(R.id.gv_gridview);
		// A transparent selector hides the default press highlight on the grid cells.
		gridView.setSelector(android.R.color.transparent);
		GridViewAdapter adapter = new GridViewAdapter();
		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// SparseIntArray.get returns 0 for a missing key, so a position with no mapping
				// yields catalog id 0.
				eventCatalogId = catalogs.get(position);

				if (isEventLaunch) {
					Intent intent = new Intent(EventTypeDialog.this,
							ParentActivity.class);
					intent.putExtra("intentFragmentId", 4001);
					intent.putExtra("intentFragmentTitle", "发起活动");
					intent.putExtra("eventCatalogId", eventCatalogId);
					startActivity(intent);
				} else {
					/**
					 * 如果是更改活动信息 不能将活动类型改为线上活动（18）
					 */
					if (isUpdate && eventCatalogId == 18) {
						AceUtil.showToast(EventTypeDialog.this, "不能将此活动修改为线上活动");
					} else {
						// The id is returned in the "eventCatalogId" extra, the same key the
						// launch path sends to fragment 4001.
						Intent intent = new Intent();
						intent.putExtra("eventCatalogId", eventCatalogId);
						setResult(Activity.RESULT_OK, intent);
					}
				}
				// Runs on every path; when a blocked edit skips setResult, the caller receives the
				// default RESULT_CANCELED.
				EventTypeDialog.this.finish();
			}
		});

	}

	class GridViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The number of cells comes from typeImages alone; catalogs needs an entry for each of
			// these positions.
			return typeImages.length;
		}

		@Override
		public Object getItem(int position) {
			return typeImages[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			View v = getLayoutInflater().inflate(
					R.layout.component_dialog_eventtype_item, null);
			ImageView eventType = (ImageView) v
					.findViewById(R.id.iv_event_type);
			eventType.setImageResource(typeImages[position]);
			return v;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The image array and the catalog map are released when the dialog is destroyed.
		typeImages = null;
		System.gc();

		if (catalogs != null) {
			catalogs.clear();
			catalogs = null;
		}
	}

}
