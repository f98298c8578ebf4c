/*
 * Lets the user pick up to ten field tags from a paged grid and returns the choice to the hosting
 * activity. On creation, initField takes the full field list and the previously chosen list from
 * the activity. It marks the matches as selected and splits all fields into pages of 18.
 * onCreateView then wires the shared selectedData list to two views: a top grid of chosen tags,
 * and a ViewPager of per-page grids with one dot per page. Tapping a tag in either view adds or
 * removes it through addCondition/deleteCondition. The title bar button serialises the selection
 * into the activity's bundle and navigates back.
 */
package synenia.android.own;

import synenia.android.AceAdapter;
import synenia.android.AceFragment;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.entity.FieldInfo;
import synenia.util.AceTools;
import synenia.util.AceUtil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class FieldLableFragment extends AceFragment implements OnClickListener
{
	
	/**
	 * Cast from getActivity() in onCreate; initField reads listData, listData2 and the title bar
	 * widgets from it, so a non-ParentActivity host fails at the cast.
	 */
	ParentActivity mParent;
	GridView selectedList;
	LinearLayout navigation;
	ViewPager viewPager;
	SelectedFieldAdapter fieldAdapter;
	FieldPagerAdapter pagerAdapter;
	/**
	 * All selectable fields, from the activity's listData or else the project params "fields"
	 * entry; the FieldInfo objects are shared with pageData and selectedData, so their isSelected
	 * flag is visible in every view.
	 */
	List<FieldInfo> fieldData;
	List<FieldInfo> selectedData;
	/**
	 * fieldData split into consecutive pages of PAGE_FIELD_COUNT; index i lands on page i / 18,
	 * e.g. field 20 goes to page 1.
	 */
	private List<List<FieldInfo>> pageData;
	final int PAGE_FIELD_COUNT = 18;
	private int pageNum = 0;
	private int currentIndex = 0;
	ImageView[] dots;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mParent = (ParentActivity) getActivity();
		// Must run before onCreateView, which hands selectedData and pageData to the adapters.
		initField();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_fieldtag, null);
		selectedList = (GridView) v.findViewById(R.id.gv_selectedFields);
		selectedList.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				FieldInfo field = (FieldInfo) parent
						.getItemAtPosition(position);
				// true because the removed field may sit on any page, and only a pager refresh
				// redraws its unselected background there.
				deleteCondition(field, true);
			}
		});
		viewPager = (ViewPager) v.findViewById(R.id.vp_viewPager);
		viewPager.setOnPageChangeListener(new OnPageChangeListener()
		{

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels)
			{
			}

			@Override
			public void onPageSelected(int position)
			{
                currentIndex = position;
                // Stored index and dot highlight follow the page the user settled on, not
                // intermediate scroll positions.
                setNavigationDot(position);
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{
			}
		});
		navigation = (LinearLayout) v.findViewById(R.id.ll_navigation);
		fieldAdapter = new SelectedFieldAdapter(mParent, selectedData);
		selectedList.setAdapter(fieldAdapter);
		pagerAdapter = new FieldPagerAdapter(mParent, pageData);
		viewPager.setAdapter(pagerAdapter);
		initNavigation();
		return v;
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		// The confirm button is only bound when this fragment is the activity's current one, so
		// another fragment's title bar is left alone.
		mParent.titleBarName.setText("关注领域");
		if (mParent != null && mParent.currentFragment == this)
		{
			mParent.titleBarRightCText.setText("确定");
			mParent.titleBarRightC.setOnClickListener(this);
			mParent.titleBarRightC.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		if (mParent != null && mParent.currentFragment == this)
		{
			// Restores the shared right-hand title button to its previous label and hides it,
			// undoing onStart.
			mParent.titleBarRightCText.setText("完成");
			mParent.titleBarRightC.setOnClickListener(null);
			mParent.titleBarRightC.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.ll_titlebar_right_C:
			request();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Joins ids and names with "|" in selection order, e.g. ids 3 and 7 give "3|7"; the trailing
	 * separator is trimmed, and an empty selection yields empty strings. The new bundle replaces
	 * any earlier one before onBackPressed.
	 */
	private void request()
	{
		StringBuffer fieldId = new StringBuffer();
		StringBuffer fieldName = new StringBuffer();
		for (int i = 0; i < selectedData.size(); i++)
		{
			fieldId.append(selectedData.get(i).getId()).append("|");
			fieldName.append(selectedData.get(i).getFieldName()).append("|");
		}
		if (fieldId.length() > 0)
		{
			fieldId.deleteCharAt(fieldId.length() - 1);
		}
		if (fieldName.length() > 0)
		{
			fieldName.deleteCharAt(fieldName.length() - 1);
		}
		mParent.bundle = new Bundle();
		mParent.bundle.putString("favFields", fieldId.toString());
		mParent.bundle.putString("favFieldsText", fieldName.toString());
		mParent.onBackPressed();		
	}
	
	@SuppressWarnings("unchecked")
	private void initField()
	{
		selectedData = new ArrayList<FieldInfo>();
		// history aliases the activity's listData2 when present, so the matching removals below
		// shrink that list itself.
		List<FieldInfo> history = new ArrayList<FieldInfo>();
		boolean flag = false;
		if (mParent.listData2 != null)
		{
			history = mParent.listData2;
		}
		if (mParent.listData != null)
		{
			fieldData = mParent.listData;
		}else{
			fieldData= (List<FieldInfo>) AceTools.getProjectParams().get("fields");
		}
		for (int i = 0; i < fieldData.size(); i++)
		{
			// Stops scanning once every history entry has been matched, or immediately if there
			// was none.
			if(history.size() <= 0){
				history.clear();
               break;
			}
			for (int j = 0; j < history.size(); j++)
			{
				// Fields are matched by content, not identity; the matched history entry is
				// removed so it can select at most one field.
				flag = fieldData.get(i).getContent().equals(history.get(j).getContent());
				if(flag){
					fieldData.get(i).setIsSelected(true);
					selectedData.add(fieldData.get(i));
					history.remove(j);
					break;
				}
			}			
		}
		// 36 fields give 2 pages, 40 give 3, 5 give 1; an empty list takes the first branch and
		// yields 0 pages, hence no dots.
		if (fieldData.size() % PAGE_FIELD_COUNT == 0)
		{
			pageNum = fieldData.size() / PAGE_FIELD_COUNT;
		}
		else if (fieldData.size() > PAGE_FIELD_COUNT)
		{
			pageNum = fieldData.size() / PAGE_FIELD_COUNT + 1;
		}
		else
		{
			pageNum = 1;
		}
		pageData = new ArrayList<List<FieldInfo>>();
		for (int i = 0; i < pageNum; i++)
		{
			pageData.add(new ArrayList<FieldInfo>());
		}
		for (int i = 0; i < fieldData.size(); i++)
		{
			pageData.get(i / PAGE_FIELD_COUNT).add(fieldData.get(i));
		}
	}
	
	private void initNavigation()
	{
		// Expects navigation to be empty, since dots[i] is read back as child i right after each
		// add.
		dots = new ImageView[pageNum];
		for (int i = 0; i < pageNum; i++)
		{
			ImageView image = new ImageView(mParent);
			image.setImageResource(R.drawable.slip);
			LayoutParams params = new LayoutParams(20, 20);
			params.setMargins(5, 0, 5, 0);
			navigation.addView(image, params);
			dots[i] = (ImageView) navigation.getChildAt(i);
		}
		setNavigationDot(0);
	}
	
	/**
	 * The parameter shadows the field; the dot at that index gets slip1 and all others slip.
	 */
	private void setNavigationDot(int currentIndex)
	{
        for (int i = 0; i < dots.length; i++)
        {
           if(i == currentIndex){
        	   dots[i].setImageResource(R.drawable.slip1);
           }else{
        	   dots[i].setImageResource(R.drawable.slip);
           }
        }
	}

	private void addCondition(FieldInfo field)
	{
		// Caps the selection at ten; beyond that a toast is shown and the field stays unselected.
		if (selectedData.size() >= 10)
		{
			AceUtil.showToast(mParent, "选择的标签不能大于10条");
		}
		else
		{
			field.setIsSelected(true);
			selectedData.add(field);
			// Only the top grid is refreshed here; the page grid that was tapped notifies its own
			// adapter afterwards.
			fieldAdapter.notifyDataSetChanged();
		}
	}
	
	private void deleteCondition(FieldInfo field, boolean refreshViewPager)
	{
		field.setIsSelected(false);
		selectedData.remove(field);
		fieldAdapter.notifyDataSetChanged();
		if (refreshViewPager)
		{
			// Every page is rebuilt, because getItemPosition returns POSITION_NONE for every page.
			pagerAdapter.notifyDataSetChanged();
		}
	}
	
	class FieldPagerAdapter extends PagerAdapter
	{
		private LayoutInflater inflater;
		private Context context;
		private List<List<FieldInfo>> data;

		public FieldPagerAdapter(Context context, List<List<FieldInfo>> data)
		{
			this.data = data;
			this.context = context;
			inflater = LayoutInflater.from(context);		
		}

		@Override
		public int getCount()
		{
			return data.size();
		}

		@Override
		public int getItemPosition(Object object)
		{		
			// Forces ViewPager to destroy and re-instantiate every page on notifyDataSetChanged,
			// so selection backgrounds are redrawn.
			return PagerAdapter.POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object o)
		{
			return view == o;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			// Each page gets its own GridView and FieldAdapter over that page's slice of fields.
			View v = inflater.inflate(R.layout.item_field_pager, null);
			GridView fieldList = (GridView) v.findViewById(R.id.gv_fields);
			final FieldAdapter adapter = new FieldAdapter(context, data.get(position));
			fieldList.setAdapter(adapter);
			fieldList.setOnItemClickListener(new OnItemClickListener()
			{

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id)
				{
					FieldInfo field = (FieldInfo) parent.getItemAtPosition(position);
					if (field.isSelected())
					{
						deleteCondition(field, false);
					}
					else
					{
						addCondition(field);
					}
					// Redraws this page so the tapped tag's background reflects its new isSelected
					// state, including when the ten-tag cap rejected it.
					adapter.notifyDataSetChanged();
				}
			});
			
			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView((View) object);
		}
		
	}
	
	
	class FieldAdapter extends AceAdapter
	{
		private List<FieldInfo> data;
		private LayoutInflater inflater;

		public FieldAdapter(Context context, List<FieldInfo> data)
		{
			this.data = data;
			inflater = LayoutInflater.from(context);
		}

		@SuppressWarnings("unchecked")
		@Override
		public <T> void setData(List<T> data)
		{
			this.data = (List<FieldInfo>) data;
		}

		@Override
		public int getCount()
		{
			return data.size();
		}

		@Override
		public Object getItem(int position)
		{
			return data.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Inflates a fresh row each time without reusing convertView; the background encodes
			// isSelected.
			View v = inflater.inflate(R.layout.item_crowdfunding_field, null);
			LinearLayout field = (LinearLayout) v.findViewById(R.id.ll_field);
			if (data.get(position).isSelected())
			{
				field.setBackgroundResource(R.drawable.shape_item_cf_field_selected);
			}
			else
			{
				field.setBackgroundResource(R.drawable.shape_item_cf_field);
			}
			TextView fieldName = (TextView) v.findViewById(R.id.tv_field);
			fieldName.setText(data.get(position).getFieldName());
			return v;
		}

	}
	
	class SelectedFieldAdapter extends AceAdapter
	{
		private List<FieldInfo> data;
		private LayoutInflater inflater;

		public SelectedFieldAdapter(Context context, List<FieldInfo> data)
		{
			this.data = data;
			inflater = LayoutInflater.from(context);
		}

		@SuppressWarnings("unchecked")
		@Override
		public <T> void setData(List<T> data)
		{
			this.data = (List<FieldInfo>) data;
		}

		@Override
		public int getCount()
		{
			return data.size();
		}

		@Override
		public Object getItem(int position)
		{
			return data.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Shows only the field name; taps are handled by the listener set on selectedList.
			View v = inflater.inflate(R.layout.item_crowdfunding_field_selected, null);
			TextView typeName = (TextView) v.findViewById(R.id.tv_type);
			typeName.setText(data.get(position).getFieldName());
			return v;
		}

	}	
	
}
