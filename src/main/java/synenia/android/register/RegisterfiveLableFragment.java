/*
 * Runs one registration step in which the user picks personality tags, either from three pages of
 * preset tags or by typing custom ones, and then moves on only when three to ten tags are chosen.
 * addGridDate fills the shared gridList with one page's slice of AceConstant.characterTags, and
 * the ViewPager's page listener rebinds the grid of whichever page is shown. Chosen tags are kept
 * in selectList and shown in select_grid1. Each change rebuilds the adapters through
 * chageSelectGridAdapter, which also hands selectList to the adapter. The title-bar "next" action
 * joins the chosen names with commas, stores them in preferences and shows the next fragment.
 */
package synenia.android.register;

import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.R;
import synenia.entity.AceUser;
import synenia.entity.Interest;
import synenia.util.AceConstant;
import synenia.util.AceUtil;
import synenia.util.PreferenceSetting;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册的性格标签选择
 * @类功能 : 性格圈标签
 */
public class RegisterfiveLableFragment extends AceFragment implements View.OnClickListener{
	/**
	 * Holds only the adapter built most recently, because every chageSelectGridAdapter call
	 * replaces it.
	 */
	private MyLableGridApdater adapter;
	/**
	 * Chosen tags in the order they were added; the click handlers keep it at ten or fewer, and
	 * its names are what get saved.
	 */
	private List<Interest> selectList =new ArrayList<Interest>();
	/**
	 * One list reused for whichever page is shown, so an item position from a page grid indexes
	 * the current page's slice.
	 */
	private List<Interest> gridList =new ArrayList<Interest>();
	private GridView gridview1;
	private List<View> list; // Tab页面列表
	private View view;
	private Button btn_append;
	private GridView select_grid1;
	private EditText add_character;
	private ViewPager viewpager;
	private ImageView iv_1,iv_2,iv_3;
	/**
	 * Grid of the last page selected in the pager; it stays null until the first page change, so
	 * the handlers fall back to gridview1.
	 */
	private GridView grid;
	private InputMethodManager imm;
	private RegisterParentActivity activity;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Assumes the host is RegisterParentActivity, because the title-bar views and showFragment
		// used below come from it.
		activity=(RegisterParentActivity) getActivity();
		imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		if(AceApplication.userInfo==null){
			AceApplication.userInfo=new AceUser();
		}
		view = inflater.inflate(R.layout.fragment_reg_character_tags,null);
		initView(); // 初始化控件
		showViewPage(inflater); // 显示标签
		return view;
	}

	@Override
	public void onStart(){
		super.onStart();
		// The title bar belongs to the shared activity, so this step takes over its right-hand
		// click area while visible, and onStop releases it so a hidden step cannot react.
		activity.tv_title_right.setText(R.string.register_next);
		activity.ll_titlebar_right_area.setOnClickListener(this);
		activity.mTitleBarName.setText("个性标签");
		activity.mTitleBarBack.setVisibility(View.VISIBLE);
		
	}

	@Override
	public void onStop(){
		super.onStop();
		activity.ll_titlebar_right_area.setOnClickListener(null);
	}

	
	/**
	 * @描述 :初始化控件
	 */
	public void initView(){
		select_grid1 = (GridView) view.findViewById(R.id.select_grid1);
		viewpager = (ViewPager) view.findViewById(R.id.viewpager);
		iv_1 = (ImageView) view.findViewById(R.id.iv_1);
		iv_2 = (ImageView) view.findViewById(R.id.iv_2);
		iv_3 = (ImageView) view.findViewById(R.id.iv_3);
		
	}
	
	/**
	 * @描述 :动态标签
	 * @param inflater LayoutInflater 
	 */
	public void showViewPage(LayoutInflater inflater){
		// All three pages use the same layout, but only page one is filled here; the other pages
		// get data and a click listener in onPageSelected.
		list = new ArrayList<View>();
		
		View page1 = inflater.inflate(R.layout.fragment_reg_character_viewpager_grid1, null);
		list.add(page1);
		gridview1 = (GridView) page1.findViewById(R.id.grid);
		gridview1.setOnItemClickListener(new MyOnItemClick());
		addGridDate(0);
		
		chageSelectGridAdapter(gridview1,gridList,"gridList");

		View page2 = inflater.inflate(R.layout.fragment_reg_character_viewpager_grid1, null);
		list.add(page2);
		View page3 = inflater.inflate(R.layout.fragment_reg_character_viewpager_grid1, null);
		list.add(page3);
		
		add_character = (EditText) view.findViewById(R.id.add_character);
		add_character.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				temp = s;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Cuts the text to its first ten characters; setText fires this watcher again, but
				// the second pass sees length 10 and stops. For example, typing an eleventh
				// character leaves the first ten with the cursor at the end.
				if (temp.length() > 10) {
					AceUtil.showToast(getActivity(), "自定义标签的长度不能大于10！");
					String ss = temp.toString().substring(0, 10);
					add_character.setText(ss);
					add_character.setSelection(ss.length());
		        }
			}
		});
		
		btn_append = (Button) view.findViewById(R.id.btn_append);
		btn_append.setOnClickListener(this);
		
		select_grid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				//在已选项中删除该项
				selectList.remove(position);
				// Both grids are rebuilt so that the page grid's new adapter also receives the
				// shortened selection through setOldList.
				chageSelectGridAdapter(select_grid1,selectList,"selectList");
				chageSelectGridAdapter(grid!=null?grid:gridview1,gridList,"gridList");
				// chageSelectGridAdapter replaces the adapter field on every call, so this
				// refreshes the grid adapter just built on the line above.
				adapter.notifyDataSetChanged();
			}
		});
		
		// The pages are the prebuilt views in list, and instantiateItem returns the view itself,
		// so identity comparison in isViewFromObject is enough.
		viewpager.setAdapter(new PagerAdapter(){
			@Override
			public boolean isViewFromObject(View arg0, Object arg1){
				return arg0 == arg1;
			}
			
			@Override
			public void destroyItem(ViewGroup container, int position, Object object){
				container.removeView(list.get(position));
			}
			
			@Override
			public Object instantiateItem(ViewGroup container, int position){
				container.addView(list.get(position));
				return list.get(position);
			}
			
			@Override
			public int getCount(){
				return list.size();
			}
			
			@Override
			public int getItemPosition(Object object){
				return super.getItemPosition(object);
			}			
		});
		
		viewpager.setOnPageChangeListener(new MyPageChangeListener());
		
	}
	
	/**
	 * @描述 : 设置每页的标签
	 * @param position int 
	 */
	public void addGridDate(int position){
		// Page 0 takes tags 0–11, page 1 takes tags 12–23, and any other position takes tag 24 to
		// the end, so a table of 30 tags gives the last page 6. The first two pages need at least
		// 24 tags to exist.
		if (gridList != null){
			gridList.clear();
		}
		Interest[] tags = AceConstant.characterTags;
		if (position == 0){ // 处理第一页
			for (int i = 0; i < 12; i++){
				gridList.add(tags[i]);
			}
		}else if (position == 1){ // 处理第二页
			for (int i = 12; i < 24; i++){
				gridList.add(tags[i]);
			}
		}else{
			for (int i = 24; i < tags.length; i++){
				gridList.add(tags[i]);
			}
		}
	}
	
	/**
	 * @描述 : 添加数据聚下面的网格
	 * @param grid GridView
	 * @param list List
	 * @param tag String
	 */
	public void chageSelectGridAdapter(GridView grid,List<Interest> list,String tag){
		// Builds a fresh adapter for the given list and passes selectList to it as the old list,
		// so every grid adapter sees the current selection.
		if (adapter!=null){
			adapter = null;
		}
		adapter = new MyLableGridApdater(getActivity(), list, tag);
		adapter.setOldList(selectList);
		if (grid != null){
			grid.setAdapter(adapter);
		}
		
	}
	
	class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			// The page view is looked up by position in list, which matches the pager adapter's
			// order.
			View view=list.get(position); //选中的页面
			grid = (GridView) view.findViewById(R.id.grid);
			addGridDate(position);
			grid.setAdapter(new MyLableGridApdater(getActivity(), gridList, "gridList"));
			grid.setOnItemClickListener(new MyOnItemClick());
			// Highlights the indicator dot for the selected page and clears the other two.
			if (position==0){
				iv_1.setBackgroundResource(R.drawable.slip1);
				iv_2.setBackgroundResource(R.drawable.slip);
				iv_3.setBackgroundResource(R.drawable.slip);
			}else if(position==1){
				iv_1.setBackgroundResource(R.drawable.slip);
				iv_2.setBackgroundResource(R.drawable.slip1);
				iv_3.setBackgroundResource(R.drawable.slip);
			}else{
				iv_1.setBackgroundResource(R.drawable.slip);
				iv_2.setBackgroundResource(R.drawable.slip);
				iv_3.setBackgroundResource(R.drawable.slip1);
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
	}
	
	/**
	 * @ClassName : MyOnItemClick
	 * @Description : 条目点击
	 */
	class MyOnItemClick implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			// The ten-tag limit is checked before the duplicate check, so at ten tags even a
			// duplicate only gets the limit toast. A tag whose name is already chosen gets a toast
			// and is not added again.
			boolean ischeck=false;
			if(selectList.size()<10){
				Interest inte=gridList.get(position);
				for(int j=0;j<selectList.size();j++){
					Interest inter=selectList.get(j);
					if(inter.getName().equals(inte.getName())){
						AceUtil.showToast(getActivity(), "已在你的选项中了！");
						ischeck=true;
					}	
				}
				if(!ischeck){
					selectList.add(inte);
				}
				chageSelectGridAdapter(select_grid1,selectList,"selectList");
				// Falls back to the first page's grid when no page change has happened yet.
				if(grid!=null){
					chageSelectGridAdapter(grid,gridList,"gridList");
				}else{
					chageSelectGridAdapter(gridview1,gridList,"gridList");
				}
			}else{
				AceUtil.showToast(getActivity(), "标签的个数最多只能选10个");
			}
			
		}
		
	}
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_titlebar_right_area: // 下一步
			if(AceApplication.userInfo==null){
				AceApplication.userInfo=new AceUser();
			}
			if(selectList==null){
				selectList=new ArrayList<Interest>();
				AceUtil.showToast(getActivity(), "标签选择栏中的标签数少于3个，请重新选择");
			}else{
				// Needs at least three tags. Names are joined with a trailing comma that is then
				// dropped, so ["a","b","c"] is stored as "a,b,c".
				if (selectList.size() < 3){
					AceUtil.showToast(getActivity(), "标签选择栏中的标签数少于3个，请重新选择");
				}else{
					 StringBuffer sb=new StringBuffer();
					for (int i = 0; i < selectList.size(); i++) {
						sb.append(selectList.get(i).getName()).append(",");
					}
					if (sb.length() > 0){
					    sb.deleteCharAt(sb.length() - 1);
					}
					PreferenceSetting.setStringValues(getActivity(),PreferenceSetting.INTERESTCATALOGNAMES, sb.toString());
					// Passes this fragment to the host activity together with the next step's
					// class name.
					activity.showFragment(5106, RegisterSixFriendGoalFragment.class.getName(),this);
				}
			}
			break;
		case R.id.btn_append: // ＋号
			String tagName=add_character.getText().toString(); 
			if("".equals(tagName)){
				AceUtil.showToast(getActivity(), "请输入一个的标签名字");
			}else{
				// Custom tags are created with id 0. An existing tag with the same name is removed
				// first, so adding it again moves it to the end.
				Interest tag=Interest.getInstace(0, tagName);
				// The input is cleared and the keyboard hidden whether or not the tag was added.
				if (selectList.size()<10){
					//如果有重复的值，先删除，再追加到末尾
					for (int i = 0; i < selectList.size(); i++) {
						Interest interest = selectList.get(i);
						if(interest.getName().equals(tagName)){
							selectList.remove(i);
						}
					}
					selectList.add(tag);
					chageSelectGridAdapter(select_grid1,selectList,"selectList");
				}else{
					AceUtil.showToast(getActivity(),"标签的个数最多只能选10个");
				}
				add_character.setText("");
				//隐藏手机键盘
				imm.hideSoftInputFromWindow(add_character.getWindowToken(),0);
			}
			break;
		default:
			break;
		}

	}
	
	@Override
	public void onPause(){
		super.onPause();
		// Hides the keyboard when leaving, since focus may still be on the custom-tag field.
		if (imm != null) {
			imm.hideSoftInputFromWindow(add_character.getWindowToken(), 0);
		}
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		
		// Clears and drops the lists when the fragment is destroyed; the onClick branch that
		// recreates selectList covers it being null.
		if (selectList != null){
			selectList.clear();
			selectList = null;
		}
		
		if (gridList != null){
			gridList.clear();
			gridList = null;
		}
		if (list != null){
			list.clear();
			list = null;
		}
	}

}
