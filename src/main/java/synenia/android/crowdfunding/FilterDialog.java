/*
 * Lets the user pick crowdfunding filter conditions in three categories (industry, region and
 * publish state) and then opens a filtered project list. Industry and region options come from
 * AceTools.getProjectFilterParams or, if that returns null, from an HttpHelper request. setDate,
 * initFilterCondition and initView then run in that order, so the views get their listeners only
 * once the option lists exist. Each option is one Type object shared by its category list and
 * selectedTypes, so flipping its isSelected flag updates both grids. On confirm, doFilter saves
 * the selection to SimpleCache under crowdfundingFilterCondition, which initFilterCondition reads
 * back on the next open.
 */
package synenia.android.crowdfunding;

import synenia.android.AceAdapter;
import synenia.android.AceApplication;
import synenia.android.AllParentActivity;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.entity.DistrictInfo;
import synenia.entity.FieldInfo;
import synenia.util.AceTools;
import synenia.util.AceUtil;
import synenia.util.HttpHelper;
import synenia.util.SimpleCache;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 众筹筛选页面界面
 *
 */
public class FilterDialog extends AllParentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener{


	/**
	 * Category codes. Their values 0, 1 and 2 are also the literals that initFilterCondition
	 * compares against when sorting saved conditions.
	 */
	private final int TYPE_INDUSTRY = 0;
	private final int TYPE_REGION = 1;
	private final int TYPE_STATE = 2;

	/**
	 * Tells which category list the top grid shows. addCondition and deleteCondition rebind that
	 * list after a change, and onCheckedChanged switches it.
	 */
	private int currentType = TYPE_INDUSTRY;
	private RadioGroup filterRadioGroup;
	ProgressBar loader;

	private GridView typeList;
	private GridView selectedList;

	private List<Type> industryTypes = new ArrayList<Type>();
	private List<Type> regionTypes = new ArrayList<Type>();
	private List<Type> stateTypes = new ArrayList<Type>();
	/**
	 * Holds every selected option across all categories, as the same objects the category lists
	 * hold. addCondition caps it at 10.
	 */
	private List<Type> selectedTypes = new ArrayList<Type>();

	private SelectedAdapter selectedAdapter;


	private MyAdapter mAdapter;

	private SimpleCache cache;

	/**
	 * doFilter fills these with the chosen ids of each category joined by '|', then sends them as
	 * intent extras.
	 */
	StringBuffer fieldType = new StringBuffer();
	StringBuffer districtType = new StringBuffer();
	StringBuffer publishState = new StringBuffer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AceApplication.getAppManager().addActivity(this);
		setContentView(R.layout.component_dialog_filter_crowdfunding);
		cache = SimpleCache.get(this);
		loadParams();
	}

	/**
	 * 加载行业、地区列表
	 * */
	private void loadParams() {

		// Cached filter params are used when present. Otherwise the same setDate path runs from
		// the HTTP callback once the data arrives.
		final Map<String, List> map = AceTools.getProjectFilterParams();
		if(map != null){
			setDate(map);
		}else{
			HttpHelper helper = new HttpHelper(this);
			helper.setOnDataLoadCompletedListener(new HttpHelper.OnDataLoadCompleteListener() {
				@Override
				public <T> void OnLoadDataCompleted(T loadData) {
					if (loadData != null) {
						Map<String, List> map = (Map<String , List>)loadData;
						if(map != null){
							setDate(map);
						}
					}
				}
			});
			helper.loadFilterProjectParams(false);
		}
	}

	/**
	 * 设置行业信息、地区信息
	 * @param map
	 */
	private void setDate(Map<String, List> map){
		// The map must hold the keys fields and districts. Each entry becomes a Type whose typeId
		// is the entity id as an int.
		List<FieldInfo> fieldData = map.get("fields");
		List<DistrictInfo> districtData = map.get("districts");
		int i = 0;
		for (i = 0; i < fieldData.size(); i++) {
			industryTypes.add(new Type(TYPE_INDUSTRY, fieldData.get(i).getId().intValue(), fieldData.get(i).getFieldName()));  //行业
		}
		for (i = 0; i < districtData.size(); i++) {
			regionTypes.add( new Type(TYPE_REGION,districtData.get(i).getId().intValue() ,districtData.get(i).getDistrictName()));    //地区
		}
		initFilterCondition();
	}

	/**
	 * 获取历史筛选条件
	 * */
	private void initFilterCondition(){
		// Publish states are fixed here rather than loaded. Their ids 1, 2 and 4 are what doFilter
		// sends as publishState.
		stateTypes.add(new Type(TYPE_STATE,1,"预热中"));
		stateTypes.add(new Type(TYPE_STATE,2,"众筹中"));
		stateTypes.add(new Type(TYPE_STATE,4,"成功项目"));

		// Saved conditions are split by their type code, and any value other than 0 or 1 goes to
		// the state list. An exception while reading stops the loop, but the conditions sorted so
		// far are still applied below.
		JSONArray jsonArray = cache.getAsJSONArray("crowdfundingFilterCondition");
		List<Type> industry = new ArrayList<Type>();
		List<Type> region = new ArrayList<Type>();
		List<Type> state = new ArrayList<Type>();
		Type type = null;
		try{
			for(int i = 0; i < jsonArray.length(); i++) {
				type = AceUtil.convert(jsonArray.getString(i).toString(), Type.class);
				if(type.getType() == 0){
					industry.add(type);
				}else if(type.getType() == 1){
					region.add(type);
				}else{
					state.add(type);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		// Restoring marks matching options as selected and adds them to selectedTypes before
		// initView builds the adapters, so both grids start with the saved selection.
		initHistoryCondition(industryTypes,industry);
		initHistoryCondition(regionTypes,region);
		initHistoryCondition(stateTypes,state);
		initView();
	}

	/**
	 * 初始化历史筛选条件
	 * @param conditions
	 * @param historyConditions
	 */
	private void initHistoryCondition(List<Type> conditions,List<Type> historyConditions){

		// Matches by getContent, so a saved option is restored only if its category, id and name
		// are all unchanged. Each matched history entry is removed so it selects only one option,
		// and the loop stops early once the history list is empty.
		for(int i = 0; i < conditions.size(); i++){
			if(historyConditions.size() <= 0){
				historyConditions.clear();
				break;
			}else{
				for(int j = 0; j < historyConditions.size(); j++){
					boolean flag = conditions.get(i).getContent().equals(historyConditions.get(j).getContent());
					if(flag){
						conditions.get(i).setIsSelected(true);
						selectedTypes.add(conditions.get(i));
						historyConditions.remove(j);
						break;
					}
				}
			}
		}
	}

	/**
	 * TYPE 行业：0；地区；1；状态：2
	 */
	class Type{
		/**
		 * Drives the colours in MyAdapter and the tap action in initView. doFilter also writes it
		 * into the saved JSON.
		 */
		private boolean isSelected;//是否被选中
		private int type;          //0；行业；1；地区；2；状态
		private int typeId;
		private String typeName;   //内容

		/**
		 * Identity key used to match saved conditions; for example type 1, id 12, name X gives
		 * 1_12_X. Type does not override equals, so list removal still works by object identity.
		 */
		public String getContent(){
			return type + "_" +  typeId + "_" + typeName;
		}

		public Type(int type,int typeId,String typeName) {
			this.type=type;
			this.typeId=typeId;
			this.typeName=typeName;
		}

		@Override
		public String toString() {
			return "Type{" +
					"type=" + type +
					", typeId=" + typeId +
					", typeName='" + typeName + '\'' +
					", isSelected=" + isSelected +
					'}';
		}

		public boolean isSelected() {
			return isSelected;
		}

		public void setIsSelected(boolean isSelected) {
			this.isSelected = isSelected;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public int getTypeId() {
			return typeId;
		}

		public void setTypeId(int typeId) {
			this.typeId = typeId;
		}

		public String getTypeName() {
			return typeName;
		}

		public void setTypeName(String typeName) {
			this.typeName = typeName;
		}
	}


	private void initView() {
		filterRadioGroup = (RadioGroup) findViewById(R.id.rg_filter);
		filterRadioGroup.setOnCheckedChangeListener(this);

		Button cancel = (Button) findViewById(R.id.btn_left);
		cancel.setOnClickListener(this);
		Button filter = (Button) findViewById(R.id.btn_right);
		filter.setOnClickListener(this);
		mAdapter = new MyAdapter(this, industryTypes);
		typeList = (GridView) findViewById(R.id.gv_types);
		typeList.setAdapter(mAdapter);
		typeList.setSelector(android.R.color.transparent); //不显示gridview点透出来的灰色

		// Tapping an option toggles it: a selected one is removed, and an unselected one is added
		// subject to the 10-item cap.
		typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Type type = (Type) parent.getItemAtPosition(position);
				if(type.isSelected){
					deleteCondition(type);
				}else {
					addCondition(type);
				}
			}
		});
		//选择条件adapter
		selectedAdapter = new SelectedAdapter(this,selectedTypes);
		selectedList = (GridView)findViewById(R.id.gv_selected) ;
		selectedList.setAdapter(selectedAdapter);
		selectedList.setSelector(android.R.color.transparent); //不显示gridview点透出来的灰色
		// Tapping a chip in the selected grid always removes it, even when its category is not the
		// current tab. That tab's grid shows the change when onCheckedChanged rebinds it.
		selectedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Type type = (Type) parent.getItemAtPosition(position);
				deleteCondition(type);
			}
		});
	}

	/**
	 * 增加筛选条件
	 */
	private void addCondition(Type type){
		// The cap counts all categories together, so with 10 chosen the eleventh tap only shows a
		// toast and changes nothing.
		if(selectedTypes.size() >= 10){
			AceUtil.showToast(FilterDialog.this, "筛选条件不能大于10条");
		}else{
			type.setIsSelected(true);
			// The flag is set on the shared object before the rebind, so the redraw shows the new
			// colour.
			if(currentType == TYPE_INDUSTRY){
				mAdapter.setData(industryTypes);
			}else if(currentType == TYPE_REGION){
				mAdapter.setData(regionTypes);
			}else {
				mAdapter.setData(stateTypes);
			}
			mAdapter.notifyDataSetChanged();
			selectedTypes.add(type);
			selectedAdapter.setData(selectedTypes);
			selectedAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 删除筛选条件
	 * @param type
	 */
	private void deleteCondition (Type type){
		type.setIsSelected(false); //删除的时候改变条件的选中状态
		if(currentType == TYPE_INDUSTRY){
			mAdapter.setData(industryTypes);
		}else if(currentType == TYPE_REGION){
			mAdapter.setData(regionTypes);
		}else{
			mAdapter.setData(stateTypes);
		}
		mAdapter.notifyDataSetChanged();
		// remove relies on Type's default equals, so it drops exactly this object. Restored
		// history entries are the same objects as in the category lists, so they can be removed
		// too.
		selectedTypes.remove(type);   //移除已选中条件
		selectedAdapter.setData(selectedTypes);
		selectedAdapter.notifyDataSetChanged();

	}

	/**
	 * 筛选 数据
	 */
	private void doFilter(){
		// Builds one id string per category; for example industries 3 and 7 give 3|7. A category
		// with nothing selected stays empty.
		for(Type type : selectedTypes){
			if(type.getType() == TYPE_INDUSTRY){
				this.fieldType.append(type.getTypeId()).append("|");
			}else if(type.getType() == TYPE_REGION){
				this.districtType.append(type.getTypeId()).append("|");
			}else{
				this.publishState.append(type.getTypeId()).append("|");
			}
		}

		//删除结尾分隔符
		if(fieldType.length() > 0){
			// The trailing separator is dropped only when something was appended, so an empty
			// buffer is left as is.
			fieldType.deleteCharAt(fieldType.length()-1);
		}
		if(districtType.length() > 0){
			districtType.deleteCharAt(districtType.length()-1);
		}
		if(publishState.length() > 0){
			publishState.deleteCharAt(publishState.length()-1);
		}
		Gson gson = new Gson();
		// Gson writes each field of every selected Type, isSelected included. The result is stored
		// as a JSONArray for initFilterCondition to read on the next open.
		String json = gson.toJson(selectedTypes);
		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		cache.remove("crowdfundingFilterCondition");
		cache.put("crowdfundingFilterCondition",jsonArray);

		Intent i = new Intent(this, ParentActivity.class);
		//方式1，根据碎片编号启动
		i.putExtra("intentFragmentId", 10124);
		i.putExtra("intentFragmentTitle", "筛选结果");
		// These extra keys are the ones FilterListFragment reads from its host activity's intent.
		i.putExtra("fieldType", this.fieldType.toString());
		i.putExtra("districtType",this.districtType.toString());
		i.putExtra("publishState",this.publishState.toString());
		startActivity(i);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Switching tabs only swaps the list the top grid shows. Selection state lives in the Type
		// objects and survives the switch.
		switch (checkedId) {
			case R.id.rb_tab_industry:
				currentType = TYPE_INDUSTRY;
				mAdapter.setData(industryTypes);
				break;
			case R.id.rb_tab_region:
				currentType = TYPE_REGION;
				mAdapter.setData(regionTypes);
				break;
			case R.id.rb_tab_state:
				currentType = TYPE_STATE;
				mAdapter.setData(stateTypes);
				break;

		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_left:{
				finish();
				break;
			}
			case R.id.btn_right:{
				// Confirm filters and then closes. Cancel closes without touching the cache, so
				// the previously saved selection remains.
				doFilter();
				finish();
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addActivity in onCreate, removing this activity from the app manager.
		AceApplication.getAppManager().finishActivity(this);

	}


	/**
	 * Renders the selected chips, one label per Type. A new row view is inflated on every getView
	 * call instead of reusing convertView.
	 */
	class SelectedAdapter extends AceAdapter{
		private List<Type> data;
		private Context context;
		private LayoutInflater mInflater;

		public SelectedAdapter(Context context,List<Type> data) {
			this.data = data;
			this.context = context;
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public <T> void setData(List<T> data) {
			this.data = (List<Type>) data;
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
			Type t = data.get(position);
			convertView = this.mInflater.inflate(R.layout.item_selected_item, null);

			LinearLayout layout = (LinearLayout)convertView.findViewById(R.id.ll_delete);
			TextView typeName = (TextView)convertView.findViewById(R.id.tv_type);
			typeName.setText(t.getTypeName());
			return convertView;
		}
	}
	/**
	 * Renders the options of the current category. Selected ones get a blue background with white
	 * text, and the others the reverse.
	 */
	class MyAdapter extends AceAdapter {

		private List<Type> data;

		private Context context;

		private LayoutInflater mInflater;

		public MyAdapter(Context context, List<Type> data) {
			this.data = data;
			this.context = context;
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public <T> void setData(List<T> data) {
			this.data = (List<Type>) data;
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
			convertView = this.mInflater.inflate(R.layout.item_crowdfunding_type, null);

			LinearLayout type = (LinearLayout) convertView.findViewById(R.id.ll_type);
			TextView typeName = (TextView)convertView.findViewById(R.id.tv_type);

			Type t = data.get(position);
			if(t.isSelected){
				type.setBackgroundColor(context.getResources().getColor(R.color.default_blue));
				typeName.setTextColor(context.getResources().getColor(R.color.default_white));
			}else{
				type.setBackgroundColor(context.getResources().getColor(R.color.default_white));
				typeName.setTextColor(context.getResources().getColor(R.color.default_blue));
			}
			typeName.setText(t.getTypeName());
			return convertView;
		}

	}

}
