/*
 * Lets the user pick up to ten interest tags, either from a three-page pager of preset tags or by
 * typing custom ones, and then submit them. onCreateView reads the user and activity.updateType,
 * builds the pager and preloads any existing tags into selectList. Clicks on a pager grid append
 * to selectList, and clicks on the selection grid remove from it; each change rebuilds the shared
 * adapter field. The title-bar button submits: update types 6 and 7 post the comma-joined names to
 * the server, and any other type stores them in preferences and opens the next fragment. Type 7
 * edits another user's tags, so it allows only one tag beyond those already held.
 */
package synenia.android.own;

import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.android.register.MyLableGridApdater;
import synenia.entity.AceUser;
import synenia.entity.Interest;
import synenia.library.http.TextHttpResponseHandler;
import synenia.util.AceConstant;
import synenia.util.AceUtil;
import synenia.util.HttpUtil;
import synenia.util.PreferenceSetting;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户标签选择
 */
public class UpdateLableFragment extends AceFragment implements View.OnClickListener {
    /**
     * Used to hide the soft keyboard after a custom tag is added.
     */
    private InputMethodManager imm;
    /**
     * Always the adapter built most recently by chageSelectGridAdapter, so which grid it serves
     * depends on call order.
     */
    private MyLableGridApdater adapter;
    /**
     * Preset tags from AceConstant.characterTags, shown twelve per pager page.
     */
    private Interest[] tags;
    private ParentActivity activity;
    /**
     * Tags chosen so far, in display order; every adapter also receives this list through
     * setOldList.
     */
    private List<Interest> selectList = new ArrayList<>();
    /**
     * Preset tags of the current pager page, refilled by addGridDate on each page change.
     */
    private List<Interest> gridList = new ArrayList<>();
    /**
     * select_grid1 shows selectList; gridview1 is the first page's grid; grid is the current
     * page's grid once a page has been selected, and null before that.
     */
    private GridView select_grid1, gridview1, grid;
    private Button btn_append;
    private EditText add_character;
    private View view;
    private ViewPager viewpager;
    /**
     * Page views for the ViewPager, indexed by page position.
     */
    private List<View> list;
    private ImageView iv_1, iv_2, iv_3;
    /**
     * User whose tags are edited; it receives the server's tag list after a successful update.
     */
    private AceUser info;
    /**
     * Number of tags the user held when loaded; in type 7 it caps the selection at lableCount + 1
     * and marks the one removable entry.
     */
    private int lableCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity and tag array are captured here because onCreateView depends on both.
        super.onCreate(savedInstanceState);
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        activity = (ParentActivity) getActivity();
        tags = AceConstant.characterTags;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        info = activity.user;
        // With no user on the activity, the user and update type come from the launching intent
        // instead.
        if (info == null) {
            AceUser user = (AceUser) getActivity().getIntent().getSerializableExtra("intentobject");
            if (user != null) {
                info = user;
            }
            // The update type is read only on this path and defaults to 6 when the intent lacks
            // the extra.
            activity.updateType = getActivity().getIntent().getIntExtra("intenttext", 6);
        }
        view = inflater.inflate(R.layout.fragment_reg_character_tags, null);
        // inti must run before showViewPage, which uses select_grid1 and viewpager.
        inti();
        showViewPage(inflater);
        // Existing tags are preloaded only for update types 6 and 7; other flows start with an
        // empty selection.
        if (info != null && (activity.updateType == 6 || activity.updateType == 7)) {
            List<Interest> list = info.getInterestCatalogArray();
            if (list != null) {
                lableCount = list.size();
                selectList.addAll(list);
                chageSelectGridAdapter(select_grid1, selectList, "selectList");
                // Rebuilt last so that the adapter field ends on the preset grid.
                chageSelectGridAdapter(gridview1, gridList, "gridList");
            }
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The title-bar submit button is wired only when the activity is not starting all
        // fragments at once, or when this fragment is the current one.
        if (!activity.isAllFragmentStart || activity.currentFragment == this) {
            activity.titleBarRightC.setVisibility(View.VISIBLE);
            activity.titleBarRightC.setOnClickListener(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides and detaches the shared title-bar button so another fragment does not inherit this
        // listener, and drops any progress toast.
        activity.titleBarRightC.setVisibility(View.GONE);
        activity.titleBarRightC.setOnClickListener(null);
        HttpUtil.cancelPgToast();
    }

    public void inti() {
        select_grid1 = (GridView) view.findViewById(R.id.select_grid1);
        viewpager = (ViewPager) view.findViewById(R.id.viewpager);
        iv_1 = (ImageView) view.findViewById(R.id.iv_1);
        iv_2 = (ImageView) view.findViewById(R.id.iv_2);
        iv_3 = (ImageView) view.findViewById(R.id.iv_3);
    }

    /**
     * Inflates three identical pages, but only the first gets data and a click listener here; the
     * other two are filled when onPageSelected first reaches them.
     */
    public void showViewPage(LayoutInflater inflater) {
        list = new ArrayList<>();
        View view1 = inflater.inflate(R.layout.fragment_reg_character_viewpager_grid1, null);
        list.add(view1);
        gridview1 = (GridView) view1.findViewById(R.id.grid);
        gridview1.setOnItemClickListener(new MyOnItemClick());
        addGridDate(0);
        chageSelectGridAdapter(gridview1, gridList, "gridList");
        View view2 = inflater.inflate(R.layout.fragment_reg_character_viewpager_grid1, null);
        list.add(view2);
        View view4 = inflater.inflate(R.layout.fragment_reg_character_viewpager_grid1, null);
        list.add(view4);

        add_character = (EditText) view.findViewById(R.id.add_character);
        add_character.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Caps custom tags at ten characters: an eleven-character entry is cut to its
                // first ten and the cursor moves to the end. The setText call re-enters this
                // watcher with length ten, so the cut does not repeat.
                if (temp.length() > 10) {
                    AceUtil.showToast(getActivity(), "自定义标签的长度不能大于10！");
                    String ss = temp.toString().substring(0, 10);
                    add_character.setText(ss);
                    add_character.setSelection(ss.length());

                }
            }
        });
        //按钮添加自定义标签
        btn_append = (Button) view.findViewById(R.id.btn_append);
        btn_append.setOnClickListener(this);

        select_grid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // In type 7 only the item whose id equals lableCount, the one tag added in this
                // session, can be removed; type 6 can remove any tag, and other types cannot
                // remove any.
                if (activity.updateType == 7 && id == lableCount) {
                    changeLable(position);
                } else if (activity.updateType == 6) {
                    changeLable(position);
                }
            }
        });
        // Serves the prebuilt page views: instantiateItem attaches the view at the position and
        // returns it as the key, which isViewFromObject compares by identity.
        viewpager.setAdapter(new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                container.removeView(list.get(position));

            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(list.get(position));
                return list.get(position);
            }

            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public int getItemPosition(Object object) {
                return super.getItemPosition(object);
            }
        });

        // 设置页卡切换的事件
        viewpager.setOnPageChangeListener(new MyPageChangeListener());
    }

    /*
     * 取消兴趣标签的选择
     */
    public void changeLable(int position) {
        // Removes the tapped selection and rebuilds both grids, the preset one on the current page
        // if one was selected, otherwise on the first page.
        Interest inte = selectList.get(position);
        selectList.remove(position);
        chageSelectGridAdapter(select_grid1, selectList, "selectList");
        chageSelectGridAdapter(grid != null ? grid : gridview1, gridList, "gridList");
        // At this point the adapter field holds the preset-grid adapter, the last one built.
        adapter.notifyDataSetChanged();
    }

    /**
     * 添加Gridview的数据
     */
    public void addGridDate(int position) {
        // Fills gridList in place with the preset tags of one page: page 0 holds tags 0 to 11,
        // page 1 tags 12 to 23, and any other page tags 24 to the end. For example, page 1 gives
        // twelve tags starting at tags[12]. Pages 0 and 1 need at least 24 preset tags.
        if (gridList != null) {
            gridList.clear();
        }
        if (position == 0) {
            for (int i = 0; i < 12; i++) {
                gridList.add(tags[i]);
            }
        } else if (position == 1) {
            for (int i = 12; i < 24; i++) {
                gridList.add(tags[i]);
            }
        } else {
            for (int i = 24; i < tags.length; i++) {
                gridList.add(tags[i]);
            }
        }
    }

    /**
     * 相应的GridView的adapter
     */
    public void chageSelectGridAdapter(GridView grid, List<Interest> list, String type) {
        // Builds a fresh adapter on every call instead of updating the old one, so the grid always
        // shows the list's current contents.
        if (adapter != null) {
            adapter =null;
        }
        adapter = new MyLableGridApdater(getActivity(), list, type);
        adapter.setOldList(selectList);
        // A null grid still leaves the new adapter in the field.
        if (grid != null) {
            grid.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_append:
                //自定义标签的添加
                String tagName = add_character.getText().toString();
                // An empty field is rejected with a toast before anything else is checked.
                if ("".equals(tagName)) {
                    AceUtil.showToast(getActivity(), "请输入一个的标签名字");
                    return;
                }
                // In type 7 the selection may grow by only one tag beyond the lableCount tags
                // already held.
                if (activity.updateType == 7 && selectList.size() >= lableCount + 1) {
                    AceUtil.showToast(activity, "最多只能添加一个");
                    return;
                }
                // Custom tags are created with id 0, unlike preset tags taken from the array.
                Interest customTag = Interest.getInstace(0, tagName);
                if (selectList.size() < 10) {
                    // Drops an earlier entry with the same name, so re-adding a tag moves it to
                    // the end instead of duplicating it.
                    for (int i = 0; i < selectList.size(); i++) {
                        Interest inte = selectList.get(i);
                        if (inte.getName().equals(tagName)) {
                            selectList.remove(i);
                        }
                    }
                    selectList.add(customTag);
                    chageSelectGridAdapter(select_grid1, selectList, "selectList");
                } else {
                    // At ten tags the new tag is refused, but the input is still cleared below.
                    AceUtil.showToast(getActivity(), "标签的个数最多只能选10个");
                }
                // The input is cleared and the keyboard hidden after any attempt that got past the
                // checks above.
                add_character.setText("");
                imm.hideSoftInputFromWindow(add_character.getWindowToken(), 0);
                break;
            case R.id.ll_titlebar_right_C:
                // Type 6 needs at least three tags before it submits; other types may submit
                // fewer, even none.
                if (selectList == null && activity.updateType == 6) {
                    selectList = new ArrayList<>();
                    AceUtil.showToast(getActivity(), "标签选择栏中的标签数少于3个，请重新选择");
                    return;
                } else if (selectList.size() < 3 && activity.updateType == 6) {
                    AceUtil.showToast(getActivity(), "标签选择栏中的标签数少于3个，请重新选择");
                    return;
                }
                List<String> industryName = new ArrayList<>();
                for (int i = 0; i < selectList.size(); i++) {
                    Interest tags = selectList.get(i);
                    String tagsName = tags.getName();
                    industryName.add(tagsName);
                }
                StringBuffer sb = new StringBuffer();
                // Joins the names with commas and then drops the trailing comma, so A, B, C gives
                // "A,B,C" and an empty selection gives "".
                for (int i = 0; i < selectList.size(); i++) {
                    sb.append(selectList.get(i).getName()).append(",");
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                // Types 6 and 7 save to the server; any other type keeps the names in preferences
                // and moves on to the friend-goal fragment.
                if (activity.updateType == 6 || activity.updateType == 7) {
                    request(sb.toString());
                } else {
                    PreferenceSetting.setStringValues(getActivity(), PreferenceSetting.INTERESTCATALOGNAMES, sb.toString());
                    activity.showFragment(5106, UpdateFriendGoalFragment.class.getName(), this, "交友目的");
                }
                break;
        }
    }

    /**
     * Appends the tapped preset tag to selectList if fewer than ten are chosen, the type 7 cap
     * allows it and no chosen tag has the same name.
     */
    class MyOnItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            if (selectList != null) {
                if (selectList.size() < 10) {
                    // Reads from gridList, which at this point holds the tags of the page last
                    // selected.
                    Interest inte = gridList.get(position);
                    if (activity.updateType == 7 && selectList.size() >= lableCount + 1) {
                        AceUtil.showToast(activity, "最多只能添加一个");
                        return;
                    }
                    boolean ischeck = false;
                    for (int i = 0; i < selectList.size(); i++) {
                        Interest interest = selectList.get(i);
                        if (interest.getName().equals(inte.getName())) {
                            AceUtil.showToast(getActivity(), "已在你的选项中了！");
                            ischeck = true;
                        }
                    }
                    if (!ischeck) {
                        selectList.add(inte);
                    }
                    // Both grids are rebuilt even when the tag was a duplicate, so the preset
                    // grid's adapter is the last one built.
                    chageSelectGridAdapter(select_grid1, selectList, "selectList");
                    if (grid != null) {
                        chageSelectGridAdapter(grid, gridList, "gridList");
                    } else {
                        chageSelectGridAdapter(gridview1, gridList, "gridList");
                    }
                } else {
                    AceUtil.showToast(getActivity(), "标签的个数最多只能选10个");
                }
            }
        }
    }


    /**
     * Handles the tag-update response: opResult 1 means success, and anything else shows the
     * server's errMessage.
     */
    private TextHttpResponseHandler mHandler = new TextHttpResponseHandler(this.getActivity()) {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            Log.e("responseString", "" + responseString);
            try {
                if (responseString != null && !responseString.equals("")) {
                    JSONObject jsonObject = new JSONObject(responseString);
                    int opResult = jsonObject.getInt("opResult");
                    if (opResult == 1) {
                        // On success it sets a preference flag, parses each entry of "list" into
                        // an Interest and stores the result on info.
                        PreferenceSetting.setBooleanValues(activity, PreferenceSetting.OWN_UPDATELABLE, true);
                        String listinfo = jsonObject.getString("list");
                        JSONArray array = new JSONArray(listinfo);
                        List<Interest> lists = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            Interest interest = AceUtil.convert(array.getString(i).toString(), Interest.class);
                            lists.add(interest);
                        }
                        info.setInterestCatalogArray(lists);
                        // The global user's tag list changes only for the user's own tags, not
                        // when editing another user in type 7.
                        if (AceApplication.userInfo != null && activity.updateType != 7){
                            AceApplication.userInfo.setTabList(lists);
                        }
                        // Hands the updated user back to the activity before leaving, so the
                        // previous screen can read it.
                        activity.user = info;
                        activity.onBackPressed();
                    } else {
                        AceUtil.showToast(getActivity(), jsonObject.getString("errMessage"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The progress toast is cancelled whether parsing succeeds or throws.
            HttpUtil.cancelPgToast();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            AceUtil.showToast(getActivity(), "请求失败");
            HttpUtil.cancelPgToast();
        }
    };

    /**
     * 更新标签
     */
    public void request(String custom) {
        // Sends the user id and the comma-joined names; type 7 also sends the target user's id and
        // uses the endpoint for another user.
        JSONObject params = new JSONObject();
        try {
            params.put("userId", AceApplication.userID);
            params.put("interestCatalogName", custom);
            String url = HttpUtil.MODIFYUSERINFOINTEREST;
            if (activity.updateType == 7) {
                params.put("targetUserId", info.getUserId());
                url = HttpUtil.MODIFYINTERESTTOTARGET;
            }
            HttpUtil.post(url, params, mHandler, this.getActivity(), true, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only onPageSelected does work; scroll events are ignored.
     */
    class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Points grid at the selected page's view and refills the shared gridList with that
            // page's tags, then rebuilds both grids.
            View view = list.get(position);
            grid = (GridView) view.findViewById(R.id.grid);
            addGridDate(position);
            chageSelectGridAdapter(select_grid1, selectList, "selectList");
            chageSelectGridAdapter(grid, gridList, "gridList");
            // A listener is attached each time the page is selected, since pages 2 and 3 get none
            // when inflated.
            grid.setOnItemClickListener(new MyOnItemClick());
            // The indicator for the selected page gets slip1 and the other two get slip.
            if (position == 0) {
                iv_1.setBackgroundResource(R.drawable.slip1);
                iv_2.setBackgroundResource(R.drawable.slip);
                iv_3.setBackgroundResource(R.drawable.slip);
            } else if (position == 1) {
                iv_1.setBackgroundResource(R.drawable.slip);
                iv_2.setBackgroundResource(R.drawable.slip1);
                iv_3.setBackgroundResource(R.drawable.slip);
            } else {
                iv_1.setBackgroundResource(R.drawable.slip);
                iv_2.setBackgroundResource(R.drawable.slip);
                iv_3.setBackgroundResource(R.drawable.slip1);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears and drops the lists, views and adapter held by this fragment so they are released
        // with it.
        if (selectList != null) {
            selectList.clear();
            selectList = null;
        }
        if (gridList != null) {
            gridList.clear();
            gridList = null;
        }
        if (list != null) {
            list.clear();
            list = null;
        }
        viewpager.removeAllViews();
        adapter = null;
        info = null;
        tags = null;
        imm = null;
    }

}
