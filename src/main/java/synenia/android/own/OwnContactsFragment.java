/*
 * Shows the user's contacts in two modes: a searchable alphabetical list with a letter side bar,
 * and tabs that group the same contacts by industry, company or university. loadDate asks
 * ContactsHttp for the contacts, and the result comes back through setListAdapter. That callback
 * copies the result into lists, resets the cached groups, rebuilds the open tab and puts a fixed
 * assistant entry with user id 0 at the top. Text typed in the filter box narrows lists into list,
 * which the alphabetical adapter then shows. Tapping a group hands its name and members to the
 * parent activity and opens OwnContatcsResultFragment; onCreateView calls initView before loadDate
 * so the views and adapters the callback touches already exist.
 */
package synenia.android.own;

import synenia.android.AceAdapter;
import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.AceInterestFragment;
import synenia.android.ClearEditText;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.android.SideBar;
import synenia.android.chat.ChatActivitySendCardAdapter;
import synenia.android.chat.ChatContentActivity;
import synenia.android.find.SlideListview;
import synenia.entity.ContactsType;
import synenia.library.database_model.FriendInfo;
import synenia.library.database_model.MessagelistInfo;
import synenia.util.AceUtil;
import synenia.util.ContactsHttp;
import synenia.util.HttpUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/*
 * 显示通讯录界面的Fragment
 */
public class OwnContactsFragment extends AceFragment implements ContactsHttp.IHandlerContacts, View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {

	private RadioGroup filterRadioGroup;//筛选条件的RadioGroup
	/**
	 * Holds only the search subset; it is cleared and refilled on every keystroke, while lists
	 * keeps the full set.
	 */
	private List<FriendInfo> list = new ArrayList<FriendInfo>();//最终显示的数据集合
	private ClearEditText filter_edit;
	private ContactsHttp contactsHttp;// 联系人
	private ParentActivity mParent;
	private ListView mListView;
	/**
	 * Full contact set, handed to the alphabetical adapter at creation; setListAdapter changes it
	 * in place rather than replacing the reference.
	 */
	private ArrayList<FriendInfo> lists;
	private ChatActivitySendCardAdapter adapter;//数据适配器
	private SideBar sideBar;//右侧的字母列表
	private TextView dialog;
	private LinearLayout interest;
	private LinearLayout filterLinearLayout;//所有其他类型的容器
	private SlideListview sortListView;
	private LinearLayout contactsLinearLayout;//所有联系人的容器
	private View v;
	private View headerView;
	private MyAdapter mAdapter;
	private ListView contactsListView;//所有类型的ListView
	private List<ContactsType> industryTypeList = new ArrayList<ContactsType>();//行业ListView的数据
	private List<ContactsType> companyTypeList = new ArrayList<ContactsType>();//公司ListView的数据
	private List<ContactsType> universityTypeList = new ArrayList<ContactsType>();//大学ListView的数据
	/**
	 * Each tab's groups are built on its first selection after contacts arrive. New contacts reset
	 * them and rebuild the tab that is open.
	 */
	private boolean isFirstIndustry = true;
	private boolean isFirstCompany = true;
	private boolean isFirstUniversity = true;
	/**
	 * Counts setListAdapter calls; when it is 1 (the second call) the loader is hidden even if
	 * that call brought no contacts.
	 */
	private int count = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity must be a ParentActivity, otherwise this cast throws
		// ClassCastException.
		mParent = (ParentActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_contacts, null);
		headerView = inflater.inflate(R.layout.component_headerview_interest, null);
		initView();
		loadDate();
		return v;
	}

	
	public void loadDate(){
		// The loader stays visible until setListAdapter hides it.
		if (mParent != null && mParent.loader != null) {
			mParent.loader.setVisibility(View.VISIBLE);
		}
		contactsHttp = new ContactsHttp();
		// The fragment passes itself as the callback, so results arrive in setListAdapter.
		contactsHttp.getContactsLists(this, true, null);
	}
	
	
	public void initView() {
		filterRadioGroup = (RadioGroup) v.findViewById(R.id.rg_filter);//初始化筛选条件的RadioGroup
		filterRadioGroup.setOnCheckedChangeListener(this);//设置单选框选中监听
		contactsLinearLayout = (LinearLayout) v.findViewById(R.id.ll_contacts);//初始化所有联系人的布局容器
		filterLinearLayout = (LinearLayout) v.findViewById(R.id.ll_filter);//初始化筛选类型的布局容器
		contactsListView = (ListView) v.findViewById(R.id.lv_contacts);//初始化筛选类型的ListView
		// Starts with null data, so getCount returns 0 until a grouping tab supplies a list.
		mAdapter = new MyAdapter(mParent, null);
		contactsListView.setAdapter(mAdapter);
		contactsListView.setOnItemClickListener(this);
		interest = (LinearLayout) headerView.findViewById(R.id.ll_interest);//初始化兴趣联系人
		interest.setOnClickListener(this);
		// Keeps contacts already loaded if the view is built again later in the fragment's life.
		if (lists == null)
			lists = new ArrayList<FriendInfo>();

		adapter = new ChatActivitySendCardAdapter(getActivity(), lists);
		sideBar = (SideBar) v.findViewById(R.id.sidrbar);
		dialog = (TextView) v.findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		// 设置触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				if (s.length() > 0) {
					// 该字母首次出现的位置
					int position = adapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						// The interest header takes list row 0, so an adapter index of 4 becomes
						// row 5.
						mListView.setSelection(position + mListView.getHeaderViewsCount());
					}
				}
			}
		});
		sortListView = (SlideListview) v.findViewById(R.id.country_lvcountry);
		sortListView.setPullRefreshEnabled(false);
		sortListView.setPullLoadEnabled(false);
		sortListView.setScrollLoadEnabled(false);

		mListView = sortListView.getRefreshableView();
		// The header is added before setAdapter, which older Android versions require;
		// isSelectable false keeps taps on it away from the item listener, and the interest layout
		// handles its own clicks.
		mListView.addHeaderView(headerView, null, false);
		mListView.setAdapter(adapter);
		mListView.setOnTouchListener((view, event) -> sortListView.onTouch(event, mListView, 3));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// parent.getAdapter() here wraps the header, so position counts the header row and
				// getItem maps it back to the right contact.
				FriendInfo info = (FriendInfo) parent.getAdapter().getItem(position);
				int userId = info.getUserId();
				// User id 0 marks the assistant entry added in setListAdapter: it opens a chat
				// after getAceMsg stores a message entry, instead of a profile.
				if (userId == 0) {
					getAceMsg();
					startActivity(new Intent(mParent, ChatContentActivity.class));
				}else{
					skipUserInfoFragment(getActivity(),userId);
				}

			}
		});
		filter_edit = (ClearEditText) v.findViewById(R.id.filter_edit);
		ProgressBar pb = (ProgressBar) v.findViewById(R.id.pb_loader);
		pb.setVisibility(View.GONE);
		// 根据输入框输入值的改变来过滤搜索
		filter_edit.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An empty box restores the full list instead of filtering.
				if (s.length() > 0) {
					onTextChange(s.toString());
				} else {
					adapter.setDate(lists);
					adapter.notifyDataSetChanged();
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	/** 根据文本框输入改变查询条件过滤结果 **/
	public void onTextChange(String chart) {
		// Matches on the user name first and falls back to getUserNameFirstChar, both
		// case-insensitive; isTrue stops a contact matching both from being added twice.
		if (list != null)
			list.clear();
		else
			list = new ArrayList<FriendInfo>();
		if (lists != null && lists.size() > 0) {
			for (FriendInfo cci : lists) {
				boolean isTrue = false;
				String chianName = cci.getUserName();
				if (chianName.toLowerCase().contains(chart.toLowerCase())) {
					isTrue = true;
					list.add(cci);
				}
				String letters = cci.getUserNameFirstChar();
				// For example, typing "zh" keeps a contact whose name lacks "zh" only if its
				// first-char field contains it.
				if (!isTrue) {
					if (letters.toLowerCase().contains(chart.toLowerCase())) {
						list.add(cci);
					}
				}
			}
			if (list != null) {
				adapter.setDate(list);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 手指点击后事件监听判断
	 */
	class MyOnTouchListener implements View.OnTouchListener {
		int position1;
		float startRawX, x, y;

		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				x = event.getX();
				y = event.getY();
				// pointToPosition gives -1 when the touch is not over a row, and the checks below
				// use that to ignore such touches.
				position1 = ((ListView) v).pointToPosition((int) x, (int) y);
				startRawX = event.getRawX();
				break;
			case MotionEvent.ACTION_UP:
				float allRawx, allRawy;
				allRawx = startRawX - event.getRawX();
				allRawy = y - event.getY();
				if (allRawy < 0) {
					allRawy = -allRawy;
				}
				if (position1 >= 0) {
					// A release counts as a tap only when the finger moved left by 0 up to 45 px
					// and vertically by under 20 px. For example, down at rawX 300 and up at 280
					// gives 20 and qualifies; up at 310 gives -10 and does not.
					if (allRawx >= 0 && allRawx < 45 && allRawy < 20) {
						if (position1 == 0) {
							getAceMsg();
							startActivity(new Intent(mParent, ChatContentActivity.class));
						} else {
							skipUserInfoFragment(getActivity(), ((FriendInfo) adapter.getItem(position1)).getUserId());
						}
					}
				}
				break;
			default:
				break;
			}
			if (position1 >= 0)
				sortListView.onTouch(event, mListView, 3);
			// Returning false leaves the events to the list, so scrolling and its own click
			// handling still work.
			return false;
		}
	}

	
		/**
		 * 通过UserId跳到用户详细信息
		 * @param context
		 * @param userId
		 */
		private void skipUserInfoFragment(Context context,int userId){
			// Opens a new ParentActivity and passes the fragment id 11001, a title and the user id
			// as extras.
			Intent intent = new Intent(context, ParentActivity.class);
			intent.putExtra("intentFragmentId", 11001);
			intent.putExtra("intentFragmentTitle", "用户详细");
			intent.putExtra("userid", userId);
			context.startActivity(intent);
		}
		
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_tab_all://选中的是所有好友
			contactsLinearLayout.setVisibility(View.VISIBLE);
			filterLinearLayout.setVisibility(View.GONE);
			// The all tab clears the group adapter's data, so the hidden group list holds nothing.
			mAdapter.setData(null);
			break;
		case R.id.rb_tab_industry://选中的是行业好友
			filterLinearLayout.setVisibility(View.VISIBLE);
			contactsLinearLayout.setVisibility(View.GONE);
			if(isFirstIndustry){
				SparseArray<List<FriendInfo>> map = filterByIndustryId(lists);
				for(int i = 0; i < map.size(); i++){
					int key = map.keyAt(i);
					List<FriendInfo> value = map.get(key);
					String[] industryNames = getActivity().getResources().getStringArray(R.array.array_industry_name);
					// The group's title comes from its first member, since the members of a bucket
					// share a key; AceUtil.getIndustry turns the raw id into an index into
					// array_industry_name.
					int industryId = AceUtil.getIndustry(value.get(0).getIndustryId());
					String typeName = industryNames[industryId];
					Integer typeCount = value.size();
					industryTypeList.add(new ContactsType(typeName, typeCount, value));
				}
				isFirstIndustry = false;
			}
			mAdapter.setData(industryTypeList);
			break;
		case R.id.rb_tab_company://选中的是公司好友
			filterLinearLayout.setVisibility(View.VISIBLE);
			contactsLinearLayout.setVisibility(View.GONE);
			if(isFirstCompany){
				SparseArray<List<FriendInfo>> map = filterByCompanyId(lists);
				for(int i = 0; i < map.size(); i++){
					int key = map.keyAt(i);
					List<FriendInfo> value = map.get(key);
					String typeName = value.get(0).getStandardCompanyName();
					// Contacts with company id 0 share one bucket, which gets a fixed catch-all
					// label instead of a company name.
					if(value.get(0).getCompanyId() == 0)
						typeName = "其他";
					Integer typeCount = value.size();
					companyTypeList.add(new ContactsType(typeName, typeCount, value));
				}
				isFirstCompany = false;
			}
			mAdapter.setData(companyTypeList);
			break;
		case R.id.rb_tab_university://选中的是大学好友
			filterLinearLayout.setVisibility(View.VISIBLE);
			contactsLinearLayout.setVisibility(View.GONE);
			if(isFirstUniversity){
				SparseArray<List<FriendInfo>> map = filterByUniversityId(lists);
				for(int i = 0; i < map.size(); i++){
					int key = map.keyAt(i);
					List<FriendInfo> value = map.get(key);
					String typeName = value.get(0).getStandardUniversityName();
					// As with companies, university id 0 gets the catch-all label.
					if(value.get(0).getUniversityId() == 0)
						typeName = "其他";
					Integer typeCount = value.size();
					universityTypeList.add(new ContactsType(typeName, typeCount, value));
				}
				isFirstUniversity = false;
			}
			mAdapter.setData(universityTypeList);
			break;
			
		default:
			break;
		}
		// Runs for every tab, including the all tab, so the group list redraws from whatever data
		// was just set.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
				switch(v.getId()){
				case R.id.ll_interest://兴趣好友
					// Shows the interest fragment under id 9001, with this fragment passed along.
					mParent.showFragment(9001, AceInterestFragment.class.getName(), this);
				break;
				}
	}

	@Override
	public void onResume() {
		super.onResume();
	}


	@Override
	public void onStart() {
		super.onStart();
		mParent.titleBarName.setText("我的好友");
	}


	@Override
	public void onStop() {
		super.onStop();
		// Dismisses any pending progress toast once the screen is no longer visible.
		HttpUtil.cancelPgToast();
	}


	@Override
	public void onDestroy() {
		// Drops the contact lists, the adapter and ContactsHttp's list, and clears
		// AceApplication.msginfo, so the assistant message set by getAceMsg does not outlive this
		// screen.
		super.onDestroy();
		if (lists != null) {
			lists.clear();
			lists = null;
		}
		if (list != null) {
			list.clear();
			list = null;
		}
		if (contactsHttp != null && contactsHttp.ContactsList != null) {
			contactsHttp.ContactsList.clear();
			contactsHttp.ContactsList = null;
		}
		if (adapter != null) {
			adapter.clear();
		}
		contactsHttp = null;
		adapter = null;

		AceApplication.msginfo = null;

	}

	/**
	 * Called by ContactsHttp with the fetched contacts; the parameter list hides the field of the
	 * same name. It does nothing but count the call when the adapter is null, which is the case
	 * after onDestroy.
	 */
	@Override
	public void setListAdapter(List list) {
		HttpUtil.cancelPgToast();
		if (lists == null)
			lists = new ArrayList<FriendInfo>();
		if (adapter != null) {
			mListView.setSelected(true);
			if (list != null && list.size() > 0) {// 有数据
				lists.clear();
				lists.addAll(list);
				// A non-empty result re-arms isExit, so the assistant entry is put back once at
				// the top of the new data.
				isExit = true;
				isFirstIndustry = isFirstCompany = isFirstUniversity = true;
				industryTypeList.clear();
				companyTypeList.clear();
				universityTypeList.clear();
				// Rebuilds the open tab's groups with the reset flags; this runs before the
				// assistant entry is added, so those groups hold only fetched contacts.
				onCheckedChanged(filterRadioGroup, filterRadioGroup.getCheckedRadioButtonId());
			}
			
			// The first call adds the assistant entry even with no data. A later empty result
			// leaves lists and isExit untouched, so the entry is never doubled.
			if(isExit){ // 加上Ace助手的Item
				 lists.add(0, new FriendInfo(0, "Ace助手", "SyneNia", "A"));
				isExit = false;
			}
			adapter.notifyDataSetChanged();
			if ((list != null && list.size() > 0) || count == 1) {
				mParent.loader.setVisibility(View.GONE);
			}
			if (lists.size() > 0) {
				// Posting the selection lets it run after the current message, once the list has
				// handled the data change.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mListView.setSelection(0);
					}
				}, 0);
			}
			if (list != null) {
				// Empties the caller's list after its contents were copied into lists by addAll.
				list.clear();
			}
		}
		count ++;
	}
	/**
	 * True while the assistant entry still has to be added to lists; it starts true so the first
	 * callback adds it.
	 */
	private boolean isExit = true;
	@Override
	public Activity getActivitys() {
		return getActivity();
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The group's name and members go into fields on the parent activity, which
		// OwnContatcsResultFragment reads in its onCreate.
		ContactsType cType = (ContactsType) parent.getItemAtPosition(position);
		mParent.title = cType.getTypeName();
		mParent.listData = cType.getContactsList();
		mParent.showFragment(9002, OwnContatcsResultFragment.class.getName(), this);
	}
	
	
	class MyAdapter extends AceAdapter{
		private LayoutInflater inflater;
		private List<ContactsType> data;
		class Holder{
			TextView typeName;
			TextView typeCount;
		}
		public MyAdapter(Context context, List<ContactsType> data){
			inflater = LayoutInflater.from(context);
			this.data = data;
		}
		
		
		@Override
		public <T> void setData(List<T> data) {
			// Unchecked cast: callers must pass a ContactsType list or null.
			this.data = (List<ContactsType>) data;
		}
		
		
		@Override
		public int getCount() {
			return this.data == null ? 0 : this.data.size();
		}

		@Override
		public Object getItem(int position) {
			// The null branch never reaches getView, because getCount is then 0.
			return this.data == null ? null : this.data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			ContactsType info = (ContactsType) getItem(position);
			if(convertView == null){
				holder = new Holder();
				convertView = inflater.inflate(R.layout.item_contacts_type, null);
				holder.typeName = (TextView) convertView.findViewById(R.id.tv_typeName);
				holder.typeCount = (TextView) convertView.findViewById(R.id.tv_typeCount);
				convertView.setTag(holder);
			}else{
				holder = (Holder) convertView.getTag();
			}
			holder.typeName.setText(info.getTypeName());
			// Shows the member count in parentheses, for example "( 3 )".
			holder.typeCount.setText("( " + info.getTypeCount() + " )");
			return convertView;
		}
		
	}
	
	/*************************** 私有Method *************************************************************/
	/** Ace消息实体 **/
	private void getAceMsg() {
		// Builds a fixed MessagelistInfo for the assistant using the current user id, a key from
		// AceUtil.createMsgKey and the current time in milliseconds as text, then stores it in
		// AceApplication.msginfo.
		MessagelistInfo infos = new MessagelistInfo(AceApplication.userID, 0, 0, AceUtil.createMsgKey(4, 0), 3, "Ace助手", 0, "欢迎使用AceBridge，针对时尚菁英打造的精准社交平台！我是您的Ace助手，如遇任何问题，可以随时反馈给我，谢谢！", "", System.currentTimeMillis() + "", 0);
		AceApplication.msginfo = infos;
	}
	
	/**
	 * 根据行业id筛选联系人
	 * @param list
	 * @return
	 */
	private SparseArray<List<FriendInfo>> filterByIndustryId(List<FriendInfo> list){
		// Buckets contacts by industry id and skips null ids. Ids below 100 get 100 added, so 5
		// and 105 share one bucket. SparseArray keeps keys sorted, so the tab lists groups in
		// ascending id order.
		SparseArray<List<FriendInfo>> map = new SparseArray<List<FriendInfo>>();
		for(int i = 0; i < list.size(); i++){
			FriendInfo info = list.get(i);
			Integer typeId = info.getIndustryId();

			if(typeId == null){
				continue;
			}
			if(typeId < 100){
				typeId = typeId + 100;
			}
			if(map.get(typeId) == null){
				List<FriendInfo> value = new ArrayList<FriendInfo>();
				value.add(info);
				map.put(typeId, value);
			}else{
				List<FriendInfo> value = map.get(typeId);
				value.add(info);
				map.put(typeId, value);
			}
		}
		return map;
	}
	
	/**
	 * 根据公司id筛选联系人
	 * @param list
	 * @return
	 */
	private SparseArray<List<FriendInfo>> filterByCompanyId(List<FriendInfo> list){
		// Same bucketing by company id, without the shift; id 0 forms the catch-all group.
		SparseArray<List<FriendInfo>> map = new SparseArray<List<FriendInfo>>();
		for(int i = 0; i < list.size(); i++){
			FriendInfo info = list.get(i);
			Integer typeId = info.getCompanyId();
			if(typeId == null)
				continue;
			if(map.get(typeId) == null){
				List<FriendInfo> value = new ArrayList<FriendInfo>();
				value.add(info);
				map.put(typeId, value);
			}else{
				List<FriendInfo> value = map.get(typeId);
				value.add(info);
				map.put(typeId, value);
			}
		}
		return map;
	}
	
	/**
	 * 根据大学id筛选联系人
	 * @param list
	 * @return
	 */
	private SparseArray<List<FriendInfo>> filterByUniversityId(List<FriendInfo> list){
		// Same bucketing by university id; id 0 again forms the catch-all group.
		SparseArray<List<FriendInfo>> map = new SparseArray<List<FriendInfo>>();
		for(int i = 0; i < list.size(); i++){
			FriendInfo info = list.get(i);
			Integer typeId = info.getUniversityId();
			if(typeId == null)
				continue;
			if(map.get(typeId) == null){
				List<FriendInfo> value = new ArrayList<FriendInfo>();
				value.add(info);
				map.put(typeId, value);
			}else{
				List<FriendInfo> value = map.get(typeId);
				value.add(info);
				map.put(typeId, value);
			}
		}
		return map;
	}
		
}
