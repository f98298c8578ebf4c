/*
 * Shows nearby groups in a two-column waterfall list, fetched page by page from the server with
 * the user's id and location. onCreate builds one shared JSON request body. onStart then asks for
 * page 1 as a refresh, and the list's load-more callback asks for the next page. Every response
 * goes to mHandler, which parses it into NewGroupInfo items and either replaces the list or
 * appends to it. The flags isRefresh and isNeedRestore, and the counter pageNo, are shared by the
 * callbacks and the handler, so each request must set them before it is posted.
 */
package synenia.android.group;

import synenia.android.AceAdapter;
import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.android.UserHelpActivity;
import synenia.entity.NewGroupInfo;
import synenia.library.http.TextHttpResponseHandler;
import synenia.util.AceUtil;
import synenia.util.HttpUtil;
import synenia.util.ImageLoaderManager;
import synenia.util.LoctionUtil;
import synenia.util.PreferenceSetting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huewu.pla.lib.MultiColumnListView;
import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to clicks itself so it can serve as the title bar's right button listener, which is set
 * in onStart and removed in onStop.
 */
public class GroupMainFragment extends AceFragment implements View.OnClickListener {

    /**
     * Assigned in onCreateView, so the response handler checks it for null before using it.
     */
    private MultiColumnListView waterFall;

    private WaterFullAdapter mAdapter;

    /**
     * Cast from getActivity() in onCreate, so this fragment only works inside a ParentActivity;
     * any other host throws ClassCastException.
     */
    private ParentActivity mParent;

    /**
     * True for page-1 loads started in onStart and false for load-more requests; the handler uses
     * it to choose between replacing and appending.
     */
    private boolean isRefresh = true;
    /**
     * Page last asked for. Load-more raises it, a failed load-more lowers it again, and the
     * handler sets it back to 1 whenever it replaces the list.
     */
    private int pageNo = 1;
    /**
     * The adapter is given this same list object, so clearing or adding to it changes what the
     * list shows.
     */
    public List<NewGroupInfo> mLoadList = new ArrayList<NewGroupInfo>();

    /**
     * Only the first post of this fragment instance shows the parent's loader; after that the flag
     * stays false.
     */
    private boolean isNeedProgressBar = true;
    /**
     * Set only by load-more; it marks a page increase that must be undone if the response is
     * empty, fails or cannot be parsed.
     */
    private boolean isNeedRestore = false;

    /**
     * Sent unchanged with every request except pageNo, which is overwritten just before each post.
     */
    private JSONObject params;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is saved before the help screen starts, so the help screen appears on the first
        // visit only.
        boolean unActiveHelp = PreferenceSetting.getBooleanValues(getActivity(), "userHelpGroup");
        if(!unActiveHelp)
        {
            PreferenceSetting.setBooleanValues(getActivity(), "userHelpGroup", true);
            Intent i = new Intent(getActivity(), UserHelpActivity.class);
            i.putExtra("userHelpPage", 7);
            startActivity(i);
        }

        mParent = (ParentActivity) getActivity();

        // Prefers the device location and falls back to the app-wide coordinates when none is
        // available.
        Location location = LoctionUtil.getLocation(getActivity());
        params = new JSONObject();
        // JSONObject.put throws for NaN or infinite doubles; the exception is only logged, which
        // leaves the body without the remaining keys.
        try {
            params.put("userId", AceApplication.userID);
            if(location != null) {
                params.put("longitude", location.getLongitude());
                params.put("latitude", location.getLatitude());
            } else {
                params.put("longitude", AceApplication.longitude);
                params.put("latitude", AceApplication.latitude);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root means the layout_* attributes on the layout's root are not
        // applied against the container.
        View v = inflater.inflate(R.layout.fragment_group, null);
        waterFall = (MultiColumnListView) v.findViewById(R.id.lv_waterfall);
        // Must run after waterFall is found, because it sets the adapter and listeners on that
        // view.
        initWaterFall();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The title bar belongs to the parent activity, so only the fragment the parent is
        // currently showing takes it over.
        if (mParent != null && mParent.currentFragment == GroupMainFragment.this) {
            mParent.titleBarName.setText("发现圈子");
            mParent.titleBarRightA.setVisibility(View.VISIBLE);
            mParent.titleBarRightAIcon.setImageResource(R.drawable.ic_titlebar_search);
            mParent.titleBarRightA.setOnClickListener(this);
        }

        // Each start reloads page 1 as a refresh. pageNo is reset only if the handler then
        // replaces the list, so an unchanged list lets the next load-more carry on from the last
        // page.
        isRefresh = true;
        try {
            params.put("pageNo", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Undoes the onStart changes so that the next fragment does not keep this fragment's
        // search click listener.
        if (mParent != null) {
            mParent.titleBarRightA.setOnClickListener(null);
            mParent.titleBarRightAIcon.setImageResource(R.drawable.ic_titlebar_more);
            mParent.titleBarRightA.setVisibility(View.INVISIBLE);
        }
    }

    private void initWaterFall() {
        // The adapter holds the same list object as mLoadList.
        mAdapter = new WaterFullAdapter(getActivity(), mLoadList);
        waterFall.setAdapter(mAdapter);
        waterFall.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
                NewGroupInfo item = (NewGroupInfo) parent.getItemAtPosition(position);
                Intent i = new Intent(getActivity(), ParentActivity.class);
                i.putExtra("intentFragmentId", 5502);
                i.putExtra("intentFragmentTitle", "群详情");
                // A group without an id is opened as id 0, the same default that idOf uses.
                int groupId = 0;
                if(item.getGroupId() != null) {
                    groupId = item.getGroupId();
                }
                i.putExtra("groupId", groupId);
                startActivity(i);
            }
        });
        waterFall.setOnLoadMoreListener(new MultiColumnListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // For example, with pageNo at 2 this requests page 3 as an append and marks it for
                // rollback if the request fails.
                pageNo++;
                isRefresh = false;
                isNeedRestore = true;
                try {
                    params.put("pageNo", pageNo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                post();
            }

        });
    }

    /**
     * Both branches send the same request; only the first call also shows the parent's loader.
     */
    private void post() {
        if(isNeedProgressBar) {
            isNeedProgressBar = false;
            HttpUtil.post(HttpUtil.NEARGROUPS, params, mHandler, getActivity(), false, null);
            mParent.loader.setVisibility(View.VISIBLE);
        } else {
            HttpUtil.post(HttpUtil.NEARGROUPS, params, mHandler, getActivity(), false, null);
        }
    }

    /**
     * Every outcome hides the parent's loader. Every error path that follows a load-more lowers
     * pageNo again and calls onLoadMoreComplete, so the next load-more asks for the same page;
     * with pageNo at 3, a failure sets it back to 2.
     */
    private TextHttpResponseHandler mHandler = new TextHttpResponseHandler(getActivity()) {
        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              String responseString) {
            // An empty body is handled like a failure; a refresh with an empty body leaves the
            // list as it is.
            if (responseString == null || responseString.equals("")) {
                if (isNeedRestore) {
                    isNeedRestore = false;
                    pageNo--;
                    if(waterFall!=null)
                    {
                        waterFall.onLoadMoreComplete();
                    }
                }
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    int opResult = jsonObject.getInt("opResult");
                    String info = jsonObject.getString("nearByGroupList");
                    // Items are only used when opResult is 1 and AceUtil.judgeStr does not flag
                    // the list string; any other result takes the error path below.
                    if (opResult == 1 && !AceUtil.judgeStr(info)) {
                        if (mLoadList == null) {
                            mLoadList = new ArrayList<NewGroupInfo>();
                        }
                        // The list comes as a string, which is parsed again as an array, and
                        // AceUtil.convert turns each element into a NewGroupInfo.
                        JSONArray jsonArray = new JSONArray(info);
                        List<NewGroupInfo> tempData = new ArrayList<NewGroupInfo>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            NewGroupInfo group = AceUtil.convert(
                                    jsonArray.getString(i).toString(),
                                    NewGroupInfo.class);
                            tempData.add(group);
                        }
                        if (isRefresh) {

                            /* 刷新时只有群id有变化或数据不足 才清除所有数据 */
                            StringBuffer buffer = new StringBuffer();
                            // Fewer than two groups is too little data to compare, so it replaces
                            // the list.
                            if (tempData.size() < 2) {
                                // This branch does not save the comparison key, so the stored key
                                // stays as it was.
                                pageNo = 1;
                                mLoadList.clear();
                                mLoadList.addAll(tempData);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                int firstId = idOf(tempData.get(0));
                                // idOf() returns an int, so adding it to the int firstId
                                // is numeric addition, not string joining. The key is the sum of
                                // the first two ids: ids 12 and 30 give "42". Pairs with the same
                                // sum, such as 20 and 22, count as unchanged.
                                buffer.append(idOf(tempData.get(1)) + firstId);
                                String judgeGroupStr = buffer.toString();
                                String oldStr = PreferenceSetting.getStringValues(mParent,
                                        "judgeGroupStr");
                                // True only when a key was stored before and differs from the new
                                // one. If the lookup returns null, as on a first run, replacement
                                // depends only on whether the list holds fewer than two items.
                                boolean isRefreshData = oldStr != null && !judgeGroupStr.equals(oldStr);

                                // When neither condition holds, the page just fetched is dropped
                                // and the shown list stays as it is.
                                if (isRefreshData || mLoadList.size() < 2) {
                                    pageNo = 1;
                                    mLoadList.clear();
                                    mLoadList.addAll(tempData);

                                    // mLoadList now holds exactly tempData, so this saves the same
                                    // sum as judgeGroupStr, for example "42" for ids 12 and 30.
                                    if(mLoadList.size() >= 2) {
                                        /* 存储需要判断是否清除的String */
                                        StringBuffer buffer2 = new StringBuffer();
                                        int firstLoadedId = idOf(mLoadList.get(0));
                                        buffer2.append(idOf(mLoadList.get(1)) + firstLoadedId);
                                        PreferenceSetting.setStringValues(mParent, "judgeGroupStr",
                                                buffer2.toString());
                                    }

                                    mAdapter.setData(mLoadList);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            Log.d("mike", "page:" + pageNo + "/refresh:" + isRefresh);

                            // The page arrived, so the rollback flag is cleared before the items
                            // are appended.
                            isNeedRestore = false;
                            waterFall.onLoadMoreComplete();
                            mLoadList.addAll(tempData);
                            mAdapter.setData(mLoadList);
                            mAdapter.notifyDataSetChanged();
                        }

                        // The items were already copied into mLoadList by addAll, so clearing
                        // tempData does not remove them from the list.
                        if (tempData != null) {
                            tempData.clear();
                        }
                    } else {

                        // Only opResult 0 shows the server's errMessage; other values fail without
                        // a message.
                        if (opResult == 0) {
                            AceUtil.showToast(GroupMainFragment.this.getActivity(), jsonObject.getString("errMessage"));
                        }
                        if (isNeedRestore) {
                            isNeedRestore = false;
                            pageNo--;
                            if(waterFall!=null)
                            {
                                waterFall.onLoadMoreComplete();
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Reached for a body that is not valid JSON or lacks opResult, nearByGroupList
                    // or errMessage; it gets the same load-more rollback.
                    e.printStackTrace();
                    if (isNeedRestore) {
                        isNeedRestore = false;
                        pageNo--;
                        if(waterFall!=null)
                        {
                            waterFall.onLoadMoreComplete();
                        }
                    }
                }
            }
            // Runs after every success outcome, whether items were used or not.
            HttpUtil.cancelPgToast();
            mParent.loader.setVisibility(View.GONE);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              String responseString, Throwable throwable) {
            if (isNeedRestore) {
                isNeedRestore = false;
                pageNo--;
                if(waterFall!=null)
                {
                    waterFall.onLoadMoreComplete();
                }
            }
            HttpUtil.cancelPgToast();
            mParent.loader.setVisibility(View.GONE);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // Hides the loader again after the base handling, whichever callback ran before.
            mParent.loader.setVisibility(View.GONE);
        }

    };

    @Override
    public void onClick(View v) {
        Intent i = new Intent(getActivity(), ParentActivity.class);
        // The title bar's right button is the only view handled; it opens the search fragment
        // through the parent.
        switch (v.getId()) {
            case R.id.ll_titlebar_right_A:
                mParent.showFragment(5503,  SearchGroupFragment.class.getName(), this);
                break;
        }
    }

    /**
     * Shows each NewGroupInfo as a card whose image height depends on its position; its data list
     * is shared with the fragment.
     */
    class WaterFullAdapter extends AceAdapter {

        List<NewGroupInfo> data;
        LayoutInflater inflater;

        /**
         * One placeholder covers loading, empty and failed images. Images are cached on disk but
         * not in memory, and RGB_565 uses two bytes per pixel.
         */
        private DisplayImageOptions options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .showImageOnLoading(R.drawable.ic_photo_default)
                .showImageForEmptyUri(R.drawable.ic_photo_default)
                .showImageOnFail(R.drawable.ic_photo_default)
                .cacheInMemory(false).cacheOnDisc(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        public WaterFullAdapter(Context context, List<NewGroupInfo> data) {
            this.data = data;
            inflater = LayoutInflater.from(context);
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
        public long getItemId(final int position) {
            // Uses the position as the id, so ids are not stable when the list is replaced.
            return position;
        }

        @Override
        public <T> void setData(List<T> data) {
            // The cast is unchecked, so callers must pass a list of NewGroupInfo; a list of
            // another type would only fail when getView reads an item.
            this.data = (List<NewGroupInfo>) data;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            NewGroupInfo group = data.get(position);
            // Child views are looked up once per inflated row and kept in a Holder tag, so
            // recycled rows skip findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.fragment_group_item, null);
                holder = new Holder();
                holder.recommend = (FrameLayout) convertView.findViewById(R.id.fl_recommend);
                holder.avatar = (ImageView) convertView.findViewById(R.id.iv_group_avatar);
                holder.description = (TextView) convertView.findViewById(R.id.tv_description);
                holder.progress = (ProgressBar) convertView.findViewById(R.id.pb_progress);
                holder.progressText = (TextView) convertView.findViewById(R.id.tv_progress);
                holder.title = (TextView) convertView.findViewById(R.id.tv_title);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // Vary the image height by position to give the waterfall a staggered look
            int height = 0;
            // Positions 0, 4 and 8 get 150dp, and 2 and 6 get 230dp. Odd multiples of three, such
            // as 3 and 9, get 180dp, and other odd positions, such as 1, 5 and 7, get 250dp.
            if (position % 2 == 0) {
                if (position % 4 == 0 ) {
                    height = dip2px(150);
                } else {
                    height = dip2px(230);
                }
            } else {
                if (position % 3 == 0 ) {
                    height = dip2px(180);
                } else {
                    height = dip2px(250);
                }
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, height);
            holder.avatar.setLayoutParams(params);

            // The recommend badge appears only when isVip is exactly 1; null or any other value
            // hides it.
            if(group.getIsVip() != null && group.getIsVip()==1) {
                holder.recommend.setVisibility(View.VISIBLE);
            } else {
                holder.recommend.setVisibility(View.GONE);
            }

            if(!(AceUtil.judgeStr(group.getGroupName()))) {
                holder.title.setVisibility(View.VISIBLE);
                holder.title.setText(group.getGroupName());
            } else {
                holder.title.setVisibility(View.GONE);
            }

            // The image URL is also stored as the view's tag; when there is no URL, the default
            // photo is set directly.
            if(!(AceUtil.judgeStr(group.getGroupAvatarName()))) {
                holder.avatar.setTag(group.getGroupAvatarName());
                ImageLoaderManager.displayImageWithAnimate(group.getGroupAvatarName(), holder.avatar, options);
            } else {
                holder.avatar.setImageResource(R.drawable.ic_photo_default);
            }

            if(!(AceUtil.judgeStr(group.getDescription()))) {
                holder.description.setVisibility(View.VISIBLE);
                holder.description.setText(group.getDescription());
            } else {
                holder.description.setVisibility(View.GONE);
            }


            // The bar shows only for a positive member count. Its maximum is the needed invite
            // count when present, otherwise the max count, otherwise 0.
            if(group.getGroupMemberNumber() != null && group.getGroupMemberNumber() > 0) {
                Log.d("mike", "groupMemberNumber:"+group.getGroupMemberNumber());
                holder.progress.setVisibility(View.VISIBLE);
                if(group.getRmzcNeedInviteNum() != null) {
                    holder.progress.setMax(group.getRmzcNeedInviteNum());
                    Log.d("mike", "rmzcTargetNum:"+group.getRmzcNeedInviteNum());
                } else {
                    holder.progress.setMax(group.getMaxCount() != null ? group.getMaxCount() : 0);
                    Log.d("mike", "maxCount:"+group.getMaxCount());
                }
                holder.progress.setProgress(group.getGroupMemberNumber());
            } else {
                holder.progress.setVisibility(View.GONE);
            }

            // A missing member count or max count counts as 0. With float
            // division, 0/0 gives NaN, which rounds to 0. Any n/0 rounds to Integer.MAX_VALUE,
            // which is then capped to 100. For example, 37 of 50 shows 74%.
            float ratio = ((float) (group.getGroupMemberNumber() != null ? group.getGroupMemberNumber() : 0))
                    / ((float) (group.getMaxCount() != null ? group.getMaxCount() : 0));
            int percent = Math.round(ratio*100);
            if(percent >= 100)
            {
                percent=100;
            }
            // The member count is added to the text as it is, so a null count appears as "null"
            // while the percentage treats it as 0.
            holder.progressText.setText("完成度"+percent+"%" + "已有"+ group.getGroupMemberNumber() +"人参加");

            return convertView;
        }

        class Holder {
            public FrameLayout recommend;
            public ImageView avatar;
            public TextView description;
            public TextView title;
            public ProgressBar progress;
            public TextView progressText;
        }

    }


    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: at density 2.0, 150dp gives 300.5,
     * which becomes 300; at density 1.5, 230dp gives 345.5, which becomes 345.
     */
    private int dip2px(float dpValue) {
        final float scale = mParent.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    // A group with no id counts as id 0, as when it is opened.
    private int idOf(NewGroupInfo group) {
        Integer id = group.getGroupId();
        return id != null ? id : 0;
    }
}
