/*
 * Lets the user pick a document from the top level of storage volumes whose path contains "sd",
 * and returns it to the caller as a Uri. Volume paths come from StorageManager's getVolumePaths
 * through reflection. Each volume is listed once per allowed suffix to fill lists, and a search
 * lists the same volumes again with the typed text as the suffix into searchL. MyAdapter shows
 * whichever list was last passed to setDate; the back key and the title-bar button leave search
 * mode first, and otherwise finish with RESULT_OK and no file.
 */
package synenia.android;

import synenia.util.AceUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.storage.StorageManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 查找文件夹的目录
 * 
 */
public class FileSelectActivity extends AllParentActivity implements View.OnClickListener {

	private StorageManager manager;

	/**
	 * Null when the reflective lookup or call fails; then no files are listed and search does
	 * nothing.
	 */
	private String[] paths;

	private EditText et_search;

	private Button bt_search;

	private List<File> lists = new ArrayList<File>();

	private ListView listview;

	private MyAdapter adapter;

	private InputMethodManager imm;

	private String content;

	private TextView tv_descrip;

	private List<File> searchL = new ArrayList<File>();

	private boolean isSearch = false;

	private Method method;

	private LayoutInflater mInflater;

	private int type;

	/**
	 * Allowed suffixes; type 2 from the intent leaves out .doc and .docx.
	 */
	public String[] names;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_select_view);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		init();
		mInflater=LayoutInflater.from(this);
		type = getIntent().getIntExtra("type", 0);
		if (type == 2) {
			names = new String[] { ".pdf", ".pptx", ".ppt" };
			content = "没有找到此类格式（pdf、pptx、ppt）相关的文件";
		} else {
			names = new String[] { ".pdf", ".pptx", ".ppt", ".docx", ".doc" };
			content = "没有找到此类格式（pdf、pptx、ppt、doc、docx）相关的文件";
		}
		// Runs after init so that adapter, listview and tv_descrip exist when the result is shown.
		loadFile();
	}

	private void loadFile() {
		manager = (StorageManager) getSystemService(Activity.STORAGE_SERVICE);
		try {
			// hidden StorageManager API, reached by reflection
			method = manager.getClass().getMethod("getVolumePaths");
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		paths = method != null ? getVolumePaths() : null;
		if (paths != null) {
			for (String path : paths) {
				// Case-insensitive match on the path; only the top level of each such volume is
				// scanned, since listFiles does not descend into folders.
				if (path.toLowerCase().contains("sd")) {
					File file = new File(path);
					for (String str : names) {
						MyFilter filter = new MyFilter(str);
						// listFiles returns null when the path is not a readable directory, and
						// that volume is then skipped.
						File[] found = file.listFiles(filter);
						if (found == null) {
							continue;
						}
						for (File f : found) {
							lists.add(f);
						}
					}
				}
			}
			// Shows the empty-state text when nothing matched, then hands the list object itself
			// to the adapter.
			setListViewVisibility(lists);
			adapter.setDate(lists);
		}
	}
	
	
	public String[] getVolumePaths(){
		String[] paths = null;
		try {
			paths = (String[]) method.invoke(manager);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return paths;
	}
	
	
	private void init() {
		LinearLayout titleBarLeft = (LinearLayout) findViewById(R.id.ll_titlebar_left);
		titleBarLeft.setVisibility(View.VISIBLE);
		titleBarLeft.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_titlebar_name)).setText("选择文件");
		listview = (ListView) findViewById(R.id.listview);
		adapter = new MyAdapter();
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File f = (File) parent.getItemAtPosition(position);
				// Any name with a dot is returned; a search can match names without one, for
				// example text "report" matching "myreport", and those only get a toast.
				if (f.getName().indexOf(".") >= 0) {
					Intent i = new Intent();
					// The caller gets RESULT_OK with finish=false and the file Uri as data.
					i.putExtra("finish", false);
					Uri uri = Uri.fromFile(f);
					i.setData(uri);
					setResult(Activity.RESULT_OK, i);
					finish();
				} else {
					AceUtil.showToast(FileSelectActivity.this, "不支持此文件！");
				}
			}
		});
		tv_descrip = (TextView) findViewById(R.id.tv_descrip);
		et_search = (EditText) findViewById(R.id.et_search);
		String hintContent = " 选择以下文件或搜索";
		et_search.setHint(hintContent);
		bt_search = (Button) findViewById(R.id.bt_search);
		bt_search.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_titlebar_left:
			close();
			break;
		case R.id.bt_search:
			isSearch = true;
			imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
			String search = et_search.getText().toString();
			// When AceUtil.judgeStr returns true the search stops with a toast and the shown list
			// stays as it was.
			if (AceUtil.judgeStr(search)) {
				AceUtil.showToast(this, "搜索的内容不能为空");
				return;
			}
			searchL.clear();
			if (paths != null) {
				for (String path : paths) {
					if (path.toLowerCase().contains("sd")) {
						File file = new File(path);
						// The typed text is used as a suffix, not a substring: "ppt" matches
						// "a.ppt" but not "ppt_notes.pdf".
						MyFilter filter = new MyFilter(search);
						File[] files = file.listFiles(filter);
						if (files == null) {
							continue;
						}
						for (File f : files) {
							searchL.add(f);
						}
					}
				}
				setListViewVisibility(searchL);
				adapter.setDate(searchL);
			}
			break;
		default:
			break;
		}
	}

	static class MyFilter implements FilenameFilter {
		private String type;

		public MyFilter(String type) {
			this.type = type;
		}

		@Override
		public boolean accept(File dir, String name) {
			// Case-sensitive suffix test, so "A.PDF" does not pass a ".pdf" filter.
			return name.endsWith(type);
		}
	}

	/**
	 * Switches between the list and the empty-state text by list size; the text is the format
	 * message chosen in onCreate.
	 */
	private void setListViewVisibility(List<File> list) {
		if (list.size() == 0) {
			listview.setVisibility(View.GONE);
			tv_descrip.setVisibility(View.VISIBLE);
			tv_descrip.setText(content);
		} else {
			listview.setVisibility(View.VISIBLE);
			tv_descrip.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns true only when it leaves search mode, which lets onKeyDown consume the back key;
	 * otherwise it finishes with RESULT_OK, finish=false and no data.
	 */
	private boolean close() {
		boolean isClose = false;
		if (isSearch) {
			isSearch = false;
			if (searchL != null) {
				// The adapter still holds searchL here, so it shows an empty list until setDate
				// points it back at lists.
				searchL.clear();
			}
			et_search.setText("");
			setListViewVisibility(lists);
			adapter.setDate(lists);
			isClose = true;
		} else {
			Intent i = new Intent();
			i.putExtra("finish", false);
			setResult(Activity.RESULT_OK, i);
			finish();
		}
		return isClose;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (lists != null) {
			lists.clear();
			lists = null;
		}
		paths = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event of a held key is handled; repeats go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return close();
		}
		return super.onKeyDown(keyCode, event);
	}

	class HolderView {
		TextView tv;

		public HolderView(View v) {
			tv = (TextView) v.findViewById(R.id.tv);
		}
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Zero before setDate is first called.
			return listF != null ? listF.size() : 0;
		}

		private List<File> listF;

		@Override
		public Object getItem(int position) {
			return listF.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holder;
			if (convertView == null) {
				// Rows are inflated once and reused through the tag-held HolderView.
				convertView = mInflater.inflate(R.layout.file_select_view_item, null);
				holder = new HolderView(convertView);
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}
			File file = listF.get(position);
			holder.tv.setText(file.getName());
			return convertView;
		}

		/**
		 * Keeps the given list object rather than a copy, so later clears of that list show
		 * through.
		 */
		public void setDate(List<File> list) {
			this.listF = list;
			notifyDataSetChanged();
		}
	}
}
