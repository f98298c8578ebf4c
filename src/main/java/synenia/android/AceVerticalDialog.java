/*
 * Shows a list dialog in which each entry runs a no-argument method of a host object through
 * reflection. Callers construct it with the host, optionally set a title, add entries with
 * addFunction, and then call showDialog. showDialog builds the adapter from the entries at that
 * moment, so entries added later appear only on the next show. Picking an entry dismisses the
 * dialog and then invokes the stored Method on the host.
 */
package synenia.android;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class AceVerticalDialog {
	private Context context;
	private LayoutInflater inflater;
	
	private Dialog dialog;
	private View popupWindow;
	private TextView titleName;
	private LinearLayout divider;
	private ListView list;
	
	private String title;
	private Object obj;
	private Class clz;
	private List<DialogItem> data;
	
	public AceVerticalDialog(Context context,Object obj) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.obj = obj;
		// obj must be non-null; its runtime class is where addFunction looks up methods.
		clz = obj.getClass();
		data = new ArrayList<DialogItem>();
		initDialogView();
	}
	
	private void initDialogView() {
		popupWindow = inflater.inflate(R.layout.component_aceverticaldialog, null);
		titleName = (TextView) popupWindow.findViewById(R.id.tv_titleName);
		divider = (LinearLayout) popupWindow.findViewById(R.id.ll_divider);
		list = (ListView) popupWindow.findViewById(R.id.lv_list);
	}
	
	private void initDialog() {
		// A null title hides both the title text and the divider below it.
		if (title == null){
			titleName.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
		}else{
			titleName.setVisibility(View.VISIBLE);
			titleName.setText(title);
			divider.setVisibility(View.VISIBLE);
		}
		MyAdapter adapter = new MyAdapter(context, data);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				DialogItem item = (DialogItem) parent.getItemAtPosition(position);
				Method method = item.getMethod();
				// The dialog is dismissed before the method runs, and an entry without a method
				// only dismisses. Exceptions thrown inside the method arrive as
				// InvocationTargetException and are only printed.
				if (method != null){
					try {
						cancelDialog();
						// 通过反射调用宿主对象中的无参方法
						method.setAccessible(true);
						method.invoke(obj);
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				}else{
					cancelDialog();
				}
			}
		});
	}
	
	public void setDialogTitle(String title) {
		this.title = title;
	}
	
	// 按方法名查找宿主类中声明的无参方法，找不到时条目只关闭对话框
	public void addFunction(String itemName,String methodName) {
		Method method = null;
		try {
			// getDeclaredMethod finds private methods, but only those declared on the runtime
			// class itself, not inherited ones. Overloads that take parameters are not matched.
			method = clz.getDeclaredMethod(methodName);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		data.add(new DialogItem(itemName,method));
	}
	
	public void showDialog() {
		initDialog();
		dialog = new Dialog(context,R.style.NoTitleDialog);
		// A view can have only one parent, so the content is detached from an earlier Dialog
		// before reuse.
		if (popupWindow.getParent() instanceof ViewGroup){
			((ViewGroup) popupWindow.getParent()).removeView(popupWindow);
		}
		dialog.setContentView(popupWindow);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	public void cancelDialog() {
		if (dialog != null){
			dialog.dismiss();
		}
	}
	
	class DialogItem{
		private String itemName;
		private Method method;
		
		public DialogItem(String itemName, Method method) {
			super();
			this.itemName = itemName;
			this.method = method;
		}

		public String getItemName() {
			return itemName;
		}

		public void setItemName(String itemName) {
			this.itemName = itemName;
		}

		public Method getMethod() {
			return method;
		}

		public void setMethod(Method method) {
			this.method = method;
		}
		
	}
	
	class MyAdapter extends AceAdapter{
		private LayoutInflater inflater;
		private List<DialogItem> data;
		
		public MyAdapter(Context context,List<DialogItem> data) {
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
			// A fresh row is inflated for every position, and convertView is ignored.
			View view = inflater.inflate(R.layout.component_aceverticaldialog_item, null);
			TextView text = (TextView) view.findViewById(R.id.tv_function);
			DialogItem item = (DialogItem) getItem(position);
			String itemName = item.getItemName();
			text.setText(itemName);
			return view;
		}

		@Override
		public <T> void setData(List<T> data) {
		}
	}
}
