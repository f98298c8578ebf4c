/*
 * Shows a group's reputation screen: its name, average score, a paged list of member ratings and,
 * when the server allows it, a form to rate the group. onCreate takes score, groupId and groupName
 * from the parent's passed params; onCreateView hides the info block and calls moreJudge, whose
 * first-page response fills the data list and runs initValue to bind the views and reveal the
 * block. Later pages are appended through the adapter, and the footer fetches more until a page
 * has fewer than ten entries. Submitting a rating posts it in judge, then resets to page 1 and
 * reloads.
 */
package synenia.android.group;

import synenia.android.AceAdapter;
import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.entity.GroupWom;
import synenia.entity.WOMJudge;
import synenia.util.AceUtil;
import synenia.util.HttpHelper;
import synenia.util.HttpUtil;
import synenia.util.ImageLoaderManager;
import synenia.view.AceProgressBar;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WOMGroupFragment extends AceFragment implements View.OnClickListener {
	private ParentActivity mParent;
	private View view;
	/**
	 * Score to submit, set from the rating bar to a whole value from 1 to 5; starts at 3.
	 */
	private int point = 3;
	private Layout layout;
	private View footerView;
	/**
	 * Page that the next moreJudge call requests; it advances only after a full page arrives and
	 * is reset to 1 after a rating is saved.
	 */
	private int pageNo = 1;
	/**
	 * First-page list; the adapter holds this same list object, so its addData on later pages also
	 * grows it.
	 */
	private List<WOMJudge> data;
	private final static int NUMS_OF_PAGE = 10;
	private JudgeAdapter adapter;
	String groupName;
	String score;
	int isJudgeAutority;
	int groupId;
	private View layoutParent;
	/**
	 * Indexed by point minus one, so ratings 1 through 5 pick entries 0 through 4.
	 */
	private final  String[] defaultJudges = new String[]{
			"太不靠谱，重新做人",
			"不靠谱，亟待改进",
			"一般，继续努力",
			"靠谱，值得信赖",
			"非常靠谱，群众楷模"
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mParent = (ParentActivity) getActivity();
		Map<String,Object> params = mParent.getPassedParams();
		score= (String) params.get("score");
		// Casts to Integer and unboxes, so the passed params must hold an Integer under groupId.
		groupId = (Integer) params.get("groupId");
		groupName = (String) params.get("groupName");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.view = inflater.inflate(R.layout.fragment_wom_group, null);
		this.footerView = inflater.inflate(R.layout.component_footerview_wom, null);
		this.footerView.setOnClickListener(this);
		layoutParent =view.findViewById(R.id.info);
		// Kept hidden until the first page loads and initValue fills it.
		layoutParent.setVisibility(View.GONE);
		initLayout();
		moreJudge();
		return view;
	}
	@Override
	public void onStart() {
		super.onStart();
		// Only the fragment currently shown sets the title bar text.
		if(mParent.currentFragment == this){
        	mParent.titleBarName.setText("群口碑");
        }
	}

	private void initLayout(){
		layout = new Layout();
		layout.name = (TextView) view.findViewById(R.id.tv_name);
		layout.pbWom = (AceProgressBar) view.findViewById(R.id.pb_wom);
		layout.mark = (LinearLayout) view.findViewById(R.id.ll_mark);
		layout.rbJudge = (RatingBar) view.findViewById(R.id.rb_judge);
		layout.rbJudge.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
		    public void onRatingChanged(RatingBar ratingBar, float rating,boolean fromUser) {
		    	String str="";
		    	// Ratings below 1 are pushed back to 1 on the bar; a rating of 3.5 truncates to
		    	// point 3 and fills the text with defaultJudges[2], with the cursor at the end.
		    	if(rating < 1){
		    		rating=1;
		    		layout.rbJudge.setRating(rating);
		    	}
		    	int point=(int)rating;
		    	WOMGroupFragment.this.point=point;
	    		switch(point){
	    		case 1:
	    			str = defaultJudges[0];
	    			break;
	    		case 2:
	    			str = defaultJudges[1];
	    			break;
	    		case 3:
	    			str = defaultJudges[2];
	    			break;
	    		case 4:
	    			str = defaultJudges[3];
	    			break;
	    		case 5:
	    			str = defaultJudges[4];
	    			break;
	    		}
	    		layout.etJudge.setText(str);
	    		layout.etJudge.setSelection(str.length());
		    }
		});
		layout.etJudge = (EditText) view.findViewById(R.id.et_judge);
		layout.btnJudge = (Button) view.findViewById(R.id.btn_judge);
		layout.btnJudge.setOnClickListener(this);
		layout.judgeCount2 = (TextView) view.findViewById(R.id.tv_judgeCount2);
		layout.judgeList = (ListView) view.findViewById(R.id.lv_judgeList);
		// Added with isSelectable false, so the footer is not selectable as a list item.
		layout.judgeList.addFooterView(footerView,null,false);
	}
	
	private void initValue(){
		if(layout == null) initLayout();
		// Concatenating with an empty string turns a null name into the text "null" instead of
		// throwing.
		layout.name.setText(""+groupName);
		// score must parse as a double; averages below 1, such as 0.5, are drawn as 1.
		double avgscore=Double.parseDouble(score);
		if(avgscore<1){
			layout.pbWom.setCurrentCount(1);
		}else{
			layout.pbWom.setCurrentCount((float) avgscore);
		}
		
		layout.judgeCount2.setText("查看评论（"+judgeCount+"人评论）");
		// The rating form is shown only when the server reports authority 1.
		if(isJudgeAutority == 1)
			layout.mark.setVisibility(View.VISIBLE);
		else
			layout.mark.setVisibility(View.GONE);
		
		//初始加载评论
		layout.judgeList.setDivider(getResources().getDrawable(R.drawable.ace_line));
		layout.judgeList.setDividerHeight(1);
		// A new adapter over the first page each time, so a reload after rating replaces the old
		// rows.
		adapter = new JudgeAdapter(mParent,this.data);
		layout.judgeList.setAdapter(adapter);
		// Fewer than NUMS_OF_PAGE rows means there are no more pages and the footer hides; a full
		// page moves pageNo from 1 to 2 for the next load.
		if(data.size() < NUMS_OF_PAGE) 
			footerView.setVisibility(View.GONE);
		else pageNo++;
		
		layoutParent.setVisibility(View.VISIBLE);

	}
	
	/**
	 * Posts the rating; the button disabled in onClick is re-enabled and the loader hidden whether
	 * the request succeeds or fails.
	 */
	private void judge(){
		String url = HttpUtil.SAVEJUDGESCORE_GROUP;
		JSONObject params = new JSONObject();
		try {
			params.put("userId", AceApplication.userID);
			params.put("groupId", groupId);
			params.put("point", this.point);
			params.put("content", layout.etJudge.getText().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		HttpHelper<String> loader = new HttpHelper<String>(url,params,mParent);
		loader.setOnRequestCompleteListener(new HttpHelper.OnRequestCompleteListener() {
			@Override
			public void OnRequestCompleted(boolean flag) {
				if(flag){
					AceUtil.showToast(mParent, "评价成功！");
					// On success the footer is shown again, the info block hidden and page 1
					// reloaded, which rebuilds the screen through initValue with the new count.
					footerView.setVisibility(View.VISIBLE);
					layoutParent.setVisibility(View.GONE);
					pageNo = 1;
					moreJudge();
				}
				else AceUtil.showToast(mParent, "请求失败");
				layout.btnJudge.setClickable(true);
				mParent.loader.setVisibility(View.GONE); 
			}
		});
		loader.loadSimpleData(false,null);
	}
	
	/**
	 * Total rating count reported with page 1 and shown in the comments heading.
	 */
	private int judgeCount=0;
	/**
	 * Loads page pageNo of ratings: page 1 rebuilds the screen, later pages append. pageNo is put
	 * into the params here and advanced only by this class's own code.
	 */
	private void moreJudge(){
		String url = HttpUtil.GROUPJUDGESCOREDETAIL;
		JSONObject params = new JSONObject();
		try {
			params.put("userId", AceApplication.userID);
			params.put("groupId", groupId);
			params.put("pageNo", pageNo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpHelper<GroupWom> loader = new HttpHelper<GroupWom>(url,params,GroupWom.class.getName(),mParent);
		loader.setOnDataLoadCompletedListener(new HttpHelper.OnDataLoadCompleteListener() {
			@Override
			public <T> void OnLoadDataCompleted(T loadData) {
				if(loadData != null){
					GroupWom wom = (GroupWom) loadData;
					List<WOMJudge> judges = wom.getJudgeList();
					// Only page 1 carries the count and the rating permission into the fields, so
					// only then does initValue run.
					if(pageNo == 1){
						data = new ArrayList<WOMJudge>();
						data.addAll(judges);
						judgeCount = wom.getJudgeCount();
						isJudgeAutority= wom.getIsJudgeAuthority();
						initValue();
					}else{
						// With pageNo 2, a page of 10 moves it to 3, while a page of 4 or an empty
						// page hides the footer.
						if(judges.size() > 0){
							adapter.addData(judges);
							adapter.notifyDataSetChanged();
							if(judges.size() < NUMS_OF_PAGE) 
								footerView.setVisibility(View.GONE);
							else pageNo++;
						}
						else footerView.setVisibility(View.GONE);
					}
				}else AceUtil.showToast(mParent, "请求失败");
				// Re-enables the footer disabled on click and hides the loader shown after
				// loadData, whatever the outcome.
				footerView.setClickable(true);
				mParent.loader.setVisibility(View.GONE); 
			}
		});
		loader.isAutoSetPageNo(false);
		loader.loadData();		
		mParent.loader.setVisibility(View.VISIBLE);
	}

	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ll_moreJudge:
			// The footer stays unclickable until the load completes, so repeated taps cannot
			// request the same page twice.
			footerView.setClickable(false);
			moreJudge();
			break;
		case R.id.btn_judge:
			String jugdeStr=layout.etJudge.getText().toString();
			// Text must be 1 to 75 characters; while the request runs the button stays unclickable
			// until judge's callback.
			if(jugdeStr.length()>0){
				if(jugdeStr.length()>75){
					AceUtil.showToast(mParent, "评价内容不能超过75个字");
				}else{
					layout.btnJudge.setClickable(false);
					judge();
				}
			}else{
				AceUtil.showToast(mParent, "评价内容不能为空！");
			}
			break;
		}
	}
	
	/**
	 * Binds each WOMJudge to a row, reusing recycled rows and caching their child views in a
	 * Holder stored as the row's tag.
	 */
	class JudgeAdapter extends AceAdapter {
		private LayoutInflater inflater;
		private List<WOMJudge> data;
		
		public JudgeAdapter(Context context,List<WOMJudge> data){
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
			WOMJudge wom= (WOMJudge) getItem(position);
			Holder holder;
			if(convertView == null){
				convertView = inflater.inflate(R.layout.fragment_wom_item,null);
				holder = new Holder();
				holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.scroe = (RatingBar) convertView.findViewById(R.id.rb_scroe);
				holder.judge = (TextView) convertView.findViewById(R.id.tv_judge);
				holder.judgeDate = (TextView) convertView.findViewById(R.id.tv_judgeDate);
				convertView.setTag(holder);
			}else holder = (Holder) convertView.getTag();
			
			// The avatar URL is set as the image view's tag before loading; when AceUtil.judgeStr
			// returns true the default avatar resource is shown instead.
			if(!AceUtil.judgeStr(wom.getAvatar())){
				holder.avatar.setTag(wom.getAvatar());
				ImageLoaderManager.display(wom.getAvatar(), holder.avatar);
			}else holder.avatar.setImageResource(R.drawable.ace_usered);
			holder.name.setText(""+wom.getUserName());
			holder.judge.setText(""+wom.getJudge());
			holder.judgeDate.setText(""+wom.getJudgeDate());
			double scroe=wom.getScroe();
			holder.scroe.setRating((float)scroe);
			return convertView;
		}

		@SuppressWarnings("unchecked")
		@Override
		public <T> void setData(List<T> data) {
			// Replaces the list reference through an unchecked cast, so callers must pass WOMJudge
			// items.
			this.data = (List<WOMJudge>) data;
		}
		
		public void addData(List<WOMJudge> data){
			// Creates a list when none is held, so appending still works after setData with null.
			if(this.data == null)
				this.data = new ArrayList<WOMJudge>();
			this.data.addAll(data);
		}
		
		public void clearData(){
			if(this.data != null)
				this.data.clear();
		}
		
		class Holder{
			private ImageView avatar;
			private TextView name;
			private TextView judge;
			private RatingBar scroe;
			private TextView judgeDate;
		}
	}

	/**
	 * View references looked up once in initLayout and then used by initValue, judge and the
	 * listeners.
	 */
	class Layout{
		private TextView name;
		private LinearLayout mark;
		private AceProgressBar pbWom;
		private RatingBar rbJudge;
		private EditText etJudge;
		private Button btnJudge;
		private TextView judgeCount2;
		private ListView judgeList;
		
	}

}
