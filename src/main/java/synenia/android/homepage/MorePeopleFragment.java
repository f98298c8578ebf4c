/*
 * Shows the member recommendation list. An AceListView is built around a MorePeopleAdapter and
 * given the list URL HttpUtil.MAINUSERLIST, a JSON body with the current userId and pageSize 20,
 * and the key "userList". onCreate builds everything once, and onCreateView hands back that same
 * list view after detaching it from any earlier parent. Tapping a row opens UserInfoFragment for
 * that user, and the title bar's right button opens ActiveMainFragment. onStart and onStop show
 * and hide that button, and onDestroy cancels the request and drops the references.
 */
package synenia.android.homepage;

import synenia.android.AceApplication;
import synenia.android.AceFragment;
import synenia.android.AceListView;
import synenia.android.ParentActivity;
import synenia.android.R;
import synenia.android.UserInfoFragment;
import synenia.android.active.ActiveMainFragment;
import synenia.entity.HomePageInfo;
import synenia.util.HttpUtil;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MorePeopleFragment extends AceFragment implements View.OnClickListener {

    private MorePeopleAdapter mAdapter;
    private ParentActivity mParent;
    /**
     * The same list object is given to the adapter in init, so whatever fills it is what the
     * adapter shows; onDestroy empties it.
     */
    private List<HomePageInfo> list = new ArrayList<>();
    /**
     * Request body sent with each load. init puts userId and pageSize into it, and a second init
     * call overwrites the same two keys.
     */
    private JSONObject params = new JSONObject();
    private String title = "会员推荐";
    private AceListView mAceListView;
    private ListView mListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must be a ParentActivity or this cast throws. It has to be set before
        // init, which passes it to the adapter and uses it in the click listener.
        mParent = (ParentActivity) getActivity();
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the list view here too if none exists yet, so onCreateView always has a view to
        // return.
        if (mAceListView == null) {
            init();
        }

        // 如果视图不是空，那么我们已经有内容了。
        ViewGroup parent = (ViewGroup) mAceListView.getParent();
        // The view is kept across view recreation. It must be removed from its old parent first,
        // because Android throws IllegalStateException when a view that already has a parent is
        // added to another.
        if (parent != null) {
            parent.removeView(mAceListView);
        }
        return mAceListView;
    }

    private void init() {
        mAdapter = new MorePeopleAdapter(mParent, list);
        try {
            params.put("userId", AceApplication.userID);
            params.put("pageSize", 20);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String httpPost = HttpUtil.MAINUSERLIST;

        // The empty HomePageInfo, URL, body and "userList" key are handed to AceListView together
        // with the adapter, which then shows what the list view loads.
        mAceListView = new AceListView<HomePageInfo>(getActivity(), mAdapter, new HomePageInfo(), httpPost, params, "userList");

        mListView = mAceListView.getRefreshableView();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // getUserId is unboxed to int, so a row with a null id throws here. The catch
                    // below logs it and the tap does nothing.
                    HomePageInfo info = (HomePageInfo) parent.getItemAtPosition(position);
                    int userId = info.getUserId();

                    // The chosen id is stored on the activity and also passed in the int array
                    // when UserInfoFragment is shown as fragment 11001.
                    mParent.userId = userId;

                    mParent.showFragment(11001, UserInfoFragment.class.getName(), MorePeopleFragment.this, new int[]{userId});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sets the title and the right-hand button text each time the fragment becomes visible,
        // and routes the button's clicks to onClick here.
        mParent.titleBarName.setText(title);
        mParent.titleBarRightCText.setText("划一划");
        mParent.titleBarRightC.setOnClickListener(this);
        mParent.titleBarRightC.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // INVISIBLE rather than GONE hides the button but keeps its space in the title bar.
        mParent.titleBarRightC.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pending request is cancelled before the list is cleared and the references are
        // dropped.
        mAceListView.cancelPost();
        if (list != null) {
            list.clear();
            list = null;
        }
        mAceListView.clearList();
        mAceListView = null;
        params = null;
        mAdapter = null;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the title bar's right button is handled. It sets the activity title and opens
            // ActiveMainFragment as fragment 9005.
            case R.id.ll_titlebar_right_C:
                mParent.title = "推荐";
                mParent.showFragment(9005, ActiveMainFragment.class.getName(), this);
                break;
        }
    }
}
